/*
 * Interface of four callbacks: a result code, a result with message and transaction id, a titled
 * message, and a DialogHelper.
 */
package eldeno.callback;

import eldeno.project.DialogHelper;

public interface PaymentCallback {
    void onResponseCode(int resultCode);

    void onResult(int resultCode, String message, String transactionId);

    void onMessage(String msg, String title);

    void setDialogHelper(DialogHelper dialogHelper);
}
