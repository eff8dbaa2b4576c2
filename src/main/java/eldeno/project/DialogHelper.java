/*
 * Builds and immediately shows a modal alert with a title, a message, a success or failure icon
 * and one OK button, and returns the already-shown dialog so the caller can keep or dismiss it.
 */
package eldeno.project;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

    public AlertDialog showDialog(Context context, boolean isSuccess, String title, String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setIcon(isSuccess ? R.drawable.sucess : R.drawable.fail);
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // The button dismisses the dialog on its own, so this listener adds nothing.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        return alertDialog;
    }
}
