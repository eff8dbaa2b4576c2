// Stand-in for Fabric's Kit (io.fabric.sdk.android), which no registry serves: a part that
// Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected void onStart(Context context, boolean debuggable) {
    }
}
