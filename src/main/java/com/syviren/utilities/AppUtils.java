/*
 * Static helpers for UI and input checks: a session-expired dialog that restarts the app at its
 * launcher screen, keyboard hiding, null-tolerant toasts, an email pattern check, and an emptiness
 * test that also counts the text null.
 */
package com.syviren.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.syviren.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    public static void handleSessionExpired(final Context context) {
        AlertDialog pDialog = new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.Message))
                .setMessage(context.getResources().getString(R.string.Session_expire))
                .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {
                        // The package must declare a launcher activity, since
                        // getLaunchIntentForPackage returns null otherwise; NEW_TASK with
                        // CLEAR_TASK removes the existing activities so the app starts fresh.
                        Intent i = context.getPackageManager()
                                .getLaunchIntentForPackage(context.getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(i);
                        dialog.dismiss();
                    }

                }).create();
        // With cancel off, OK is the only way to close the dialog, so the user must go through the
        // restart.
        pDialog.setCancelable(false);
        pDialog.show();


    }

    public static void hideKeyboard(final Context context, final View view) {
        try {
            // Posting defers the call until the view's queue runs it; the catch covers only the
            // posting, not the later run.
            view.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showMessage(Context context, String s) {
        if (context != null) {
            try {
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static boolean isValidEmail(String email) {
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*" + "(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Nothing is trimmed and the comparison is case-sensitive, so " " and "NULL" both return
     * false.
     */
    public static boolean isEmpty(String s) {
        if (s == null) {
            return true;
        } else if (s.equals("null") || s.equals("")) {
            return true;

        }
        return false;

    }
}
