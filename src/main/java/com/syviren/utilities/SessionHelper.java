package com.syviren.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SessionHelper {

    String tokenPrefs = "syviren_token";
    Activity activity;
    SharedPreferences prefs;
    Editor editor;

    public SessionHelper(Activity activity) {
        this.activity = activity;
        // Opens the same "syviren_token" file that SessionPrefs uses for key_id, so both see the
        // same data.
        prefs = activity.getSharedPreferences(tokenPrefs, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
}
