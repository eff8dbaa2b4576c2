// Stand-in for Fabric (io.fabric.sdk.android), which no registry serves: the builder the app
// calls, and with(), which starts each kit once.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric current;
    private final Context context;
    private final Kit[] kits;
    private final boolean debuggable;

    private Fabric(Context context, Kit[] kits, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.debuggable = debuggable;
    }

    public static synchronized Fabric with(Fabric fabric) {
        if (current == null) {
            current = fabric;
            for (Kit kit : fabric.kits) {
                // Kits start here synchronously, on the caller's thread; the real Fabric
                // initializes kits on a background executor.
                kit.onStart(fabric.context, fabric.debuggable);
            }
        }
        return current;
    }

    public static class Builder {
        private final Context context;
        private Kit[] kits = new Kit[0];
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(context, kits, debuggable);
        }
    }
}
