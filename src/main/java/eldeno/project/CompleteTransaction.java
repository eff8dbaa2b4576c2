/*
 * Reports a finished payment to the server and then routes to the result screen. onCreate builds a
 * layout in code, sets SecurePayment.status to 1 and, on a first creation only, starts
 * SubmitCompletionTask. The task sends the transaction id, rating, type, signature and secret key
 * to the complete_transaction endpoint, but only if both pending values on PayTabActivity are
 * non-null. It stores the reply's result and error_code in this activity's fields, or keeps any
 * error text in output. showResult then opens TransactionResultActivity, or shows an error dialog
 * that writes pt_response_code "0" and closes this activity. The progressDialog field is shared by
 * the task, showResult and onDestroy.
 */
package eldeno.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteTransaction extends Activity {
    Button finishButton;
    TextView statusView;
    ProgressDialog progressDialog;
    /**
     * Set from the reply's result field; stays null when no reply was parsed.
     */
    String result;
    String apiResult;
    /**
     * Set from the reply's error_code; showResult treats only "100" as success.
     */
    String responseCode = "0";

    String errorCode = "0";
    /**
     * Read from the local_transaction_id extra; it is sent to the server and passed on to the
     * result screen on success.
     */
    String transactionId;
    String rating;
    String type;
    String signature;
    String amount, currency, storeName;
    String ccHolderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        transactionId = getIntent().getExtras().getString("local_transaction_id");
        rating = getIntent().getExtras().getString("rating");
        type = getIntent().getExtras().getString("type");
        signature = getIntent().getExtras().getString("signature");
        amount = getIntent().getExtras().getString("amount");
        currency = getIntent().getExtras().getString("currency");
        storeName = getIntent().getExtras().getString("store_name");
        ccHolderName = getIntent().getExtras().getString("cc_holder_name");

        // Set as soon as this screen is created, before any request is made.
        SecurePayment.status = 1;

        statusView = new TextView(this);
        statusView.setGravity(Gravity.CENTER_VERTICAL);
        statusView.setGravity(Gravity.CENTER_HORIZONTAL);
        statusView.setTextSize(28);

        finishButton = new Button(this);
        finishButton.setVisibility(View.INVISIBLE);
        finishButton.setGravity(Gravity.CENTER);

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        finishButton.setText("Finish");
        finishButton.setLayoutParams(new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        layout.addView(statusView);
        layout.addView(finishButton);
        setContentView(layout);


        // The task runs once, on the first onCreate: a recreated activity (savedInstanceState set)
        // does not send the completion again.
        SubmitCompletionTask submitCompletionTask = new SubmitCompletionTask();
        if (savedInstanceState == null) submitCompletionTask.execute();

        finishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Writes pt_response_code "0" to the preferences named by
                // PayTabActivity.sharedPrefsName; commit() saves synchronously before the activity
                // finishes.
                SharedPreferences sharedPreferences = getSharedPreferences(PayTabActivity.sharedPrefsName, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("pt_response_code", "0");
                editor.commit();
                CompleteTransaction.this.finish();
            }
        });
    }

    // A task still running from before a recreation shows its outcome without this dialog.
    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }


    /**
     * Posts the completion on a background thread, then routes the outcome on the UI thread.
     */
    private class SubmitCompletionTask extends AsyncTask<String, String, String> {

        /**
         * Null unless a network or JSON error happened, in which case it holds the exception's
         * text; showResult treats any non-null value as a failure.
         */
        private String output;

        /**
         * Runs on the background thread through doInBackground; its return value reaches
         * showResult.
         */
        protected String sendCompletion(String... params) {
            // The text reaches updateProgress, whose body is empty, so nothing is displayed.
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            // Both pending values must be non-null. Otherwise no request is made, and result
            // and responseCode keep their previous values, with responseCode starting at "0".
            boolean pendingIsNotNull = (PayTabActivity.pendingMessage != null ? true : false) & (PayTabActivity.pendingStatus != null ? true : false);
            if (pendingIsNotNull) {


                try {
                    // The client comes from ServerSetting.client(); the form carries the
                    // transaction details read from the intent.
                    OkHttpClient client = ServerSetting.client();
                    FormBody formBody = new FormBody.Builder()
                            .add("secret_key", PayTabActivity.secretKey)
                            .add("transaction_id", transactionId)
                            .add("rating", rating)
                            .add("type", type)
                            .add("signature", signature)
                            .build();

                    Request request = new Request.Builder().url(
                            "https://api.payments.example/apiv3/complete_transaction")
                            .post(formBody).build();

                    // IOException is caught here and JSONException by the outer catch; both are
                    // logged and kept in output, which showResult turns into its error dialog. A
                    // reply without result or error_code also ends in the outer catch.
                    try {
                        String jsonData = client.newCall(request).execute().body().string();
                        JSONObject reply = new JSONObject(jsonData);
                        // getString throws when a key is missing; result is read first, so a reply
                        // without error_code updates result but leaves responseCode unchanged.
                        result = reply.getString("result");
                        responseCode = reply.getString("error_code");
                    } catch (IOException e) {
                        e.printStackTrace();
                        output = e.toString();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    output = e.toString();
                }
            }
            // Null after a successful reply, and also when the pending check skipped the request.
            return output;
        }

        protected void updateProgress(String... textToShow) {
        }

        /**
         * Runs on the UI thread with the value returned by sendCompletion.
         */
        protected void showResult(String response) {
            try {
                // Any captured error text is rethrown so that the catch below shows the error
                // dialog.
                if (response != null) throw new IOException(response);
                Intent localIntent;
                localIntent = new Intent(CompleteTransaction.this,
                        TransactionResultActivity.class);
                // Only "100" counts as success. For example, when the request was skipped,
                // responseCode is still "0" and result is null, so the else branch runs.
                if (responseCode.equals("100")) {
                    localIntent.putExtra("result", result);
                    localIntent.putExtra("transaction_id", transactionId);
                    localIntent.putExtra("response_code", responseCode);
                    localIntent.putExtra("amount", amount);
                    localIntent.putExtra("currency", currency);
                    localIntent.putExtra("store_name", storeName);
                    localIntent.putExtra("cc_holder_name", ccHolderName);
                    startActivity(localIntent);

                    CompleteTransaction.this.finish();
                } else {
                    // The else branch sends an empty transaction id and does not finish this
                    // activity.
                    localIntent.putExtra("result", result);
                    localIntent.putExtra("transaction_id", "");
                    localIntent.putExtra("response_code", responseCode);
                    startActivity(localIntent);
                }


            } catch (Exception ex) {
                // Any Exception, including the rethrown error text, ends in a dialog that cannot
                // be cancelled; its OK button writes pt_response_code "0" and closes this
                // activity.
                if (progressDialog.isShowing()) progressDialog.dismiss();

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CompleteTransaction.this);
                alertDialogBuilder.setTitle(getResources().getString(R.string.error))
                        .setMessage(getResources().getString(R.string.err_unknown))
                        .setCancelable(false)
                        .setIcon(R.drawable.fail)
                        .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                SharedPreferences sharedPreferences = getSharedPreferences(PayTabActivity.sharedPrefsName, MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("pt_response_code", "0");
                                editor.commit();

                                CompleteTransaction.this.finish();
                            }
                        });
                alertDialogBuilder.create().show();
            }
            // Also dismisses the progress dialog on the paths that do not fail.
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            // Each AsyncTask callback here forwards to one helper method.
            return sendCompletion(params);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateProgress(values);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        @Override
        protected void onPreExecute() {
            // Assigns the activity's progressDialog field, which showResult and onDestroy also
            // dismiss.
            progressDialog = new ProgressDialog(CompleteTransaction.this);
            progressDialog.setMessage(getResources().getString(R.string.msg_payment_in_progress) + "\n" + getResources().getString(R.string.msg_please_wait) + "...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
