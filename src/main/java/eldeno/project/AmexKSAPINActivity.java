/*
 * Shows a PIN entry screen for a payment whose details arrive as intent extras, with the merchant
 * logo and title read from the PT_SDK preferences. Pressing continue with a non-empty PIN starts
 * PinAuthTask, which posts the PIN and payment values to the amex_ksa_auth endpoint on a
 * background thread and keeps the parsed reply in responseJson. Back on the UI thread the reply's
 * response_code picks the next step: an invalid-PIN dialog that keeps this screen open,
 * TransactionResultActivity with a varying set of extras, or an error dialog whose OK closes this
 * activity.
 */
package eldeno.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AmexKSAPINActivity extends Activity {


    EditText pinInput;
    Button continueButton;

    /**
     * Copied from the launching intent's extras in onCreate; PinAuthTask posts them, and some are
     * forwarded to the result screen.
     */
    String amexPinId, merchantId, amount, currency, ccFirstName, ccLastName, storeName;
    /**
     * Written by PinAuthTask.doInBackground and read by onPostExecute; null when the request or
     * parsing failed.
     */
    JSONObject responseJson;
    /**
     * Shows the invalid-PIN dialog; the dialog it returns is kept in PinAuthTask.alertDialog.
     */
    DialogHelper dialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amex_ksapin);

        dialogHelper = new DialogHelper();
        // The launching intent must carry extras: getExtras() returns null otherwise, and this
        // call then throws.
        amexPinId = getIntent().getExtras().getString("amex_pin_id");
        merchantId = getIntent().getExtras().getString("merchant_id");
        amount = getIntent().getExtras().getString("amount");
        currency = getIntent().getExtras().getString("currency");
        ccFirstName = getIntent().getExtras().getString("cc_first_name");
        ccLastName = getIntent().getExtras().getString("cc_last_name");
        storeName = getIntent().getExtras().getString("store_name");


        pinInput = (EditText) findViewById(R.id.edtpin);
        continueButton = (Button) findViewById(R.id.btnContinue);

        // Missing preference keys default to an empty string.
        SharedPreferences sharedPreferences = getSharedPreferences("PT_SDK", MODE_PRIVATE);
        String logoString = sharedPreferences.getString("merchant_logo_string", "");
        String title = sharedPreferences.getString("merchant_title", "");

        // The logo is stored as Base64 text; decodeByteArray returns null for bytes that are not a
        // decodable image, and the view then shows no bitmap.
        byte[] imageAsBytes = Base64.decode(logoString.getBytes(), Base64.DEFAULT);
        Bitmap logoBitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

        ImageView logoView = (ImageView) findViewById(R.id.imageViewStoreLogo);
        logoView.setImageBitmap(logoBitmap);


        TextView tvTitle = (TextView) findViewById(R.id.textviewStore);
        tvTitle.setText(title);


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty PIN only marks the field with an error message; no request is sent.
                if (pinInput.getText().toString().isEmpty()) {
                    pinInput.setError(getResources().getString(R.string.err_enter_pin));
                } else {
                    // A new task is made for each click, because an AsyncTask instance can be
                    // executed only once.
                    PinAuthTask pinAuthTask = new PinAuthTask();
                    pinAuthTask.execute();
                }
            }
        });
    }


    /**
     * Sends the PIN off the UI thread, then on the UI thread routes to the result screen or an
     * error dialog.
     */
    public class PinAuthTask extends AsyncTask<Void, Void, Void> {

        /**
         * Created and shown in onPreExecute and dismissed at the start of onPostExecute.
         */
        ProgressDialog progressDialog;
        /**
         * Set only when this task shows the invalid-PIN dialog.
         */
        AlertDialog alertDialog;

        @Override
        protected Void doInBackground(Void... params) {


            // The form carries the secret key from PayTabActivity, the values from the intent and
            // the PIN as typed.
            OkHttpClient client = ServerSetting.client();
            FormBody formBody = new FormBody.Builder()
                    .add("secret_key", PayTabActivity.secretKey)
                    .add("amex_pin_id", amexPinId)
                    .add("merchant_id", merchantId)
                    .add("amount", amount)
                    .add("currency", currency)
                    .add("cc_first_name", ccFirstName)
                    .add("cc_last_name", ccLastName)
                    .add("amex_pin", pinInput.getText().toString())
                    .build();

            Request request = new Request.Builder().url("https://api.payments.example/apiv3/amex_ksa_auth")
                    .post(formBody)
                    .build();

            String jsonData = "";
            // An IOException or JSONException is only logged. onPostExecute then finds
            // responseJson null, which ends in the catch block's error dialog.
            responseJson = null;
            try {

                // execute() blocks this background thread until the reply arrives; the body is
                // read in full and must parse as one JSON object.
                jsonData = client.newCall(request).execute().body().string();
                responseJson = new JSONObject(jsonData);


            } catch (IOException e) {

                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The outcome is passed through responseJson rather than as the task's result.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog is closed before any branch below runs.
            if (progressDialog.isShowing()) progressDialog.dismiss();

            try {
                // A reply without response_code ends in the catch block's error dialog.
                if (responseJson.has("response_code")) {
                    // Codes are compared as trimmed text, so a reply of " 1 " takes the "1"
                    // branch.
                    if (responseJson.getString("response_code").trim().equals("0")) {
                        // Code "0" with result invalid_pin keeps this activity open so the user
                        // can enter another PIN and press continue again.
                        if (responseJson.getString("result").trim().equals("invalid_pin")) {
                            alertDialog = dialogHelper.showDialog(AmexKSAPINActivity.this, false, getResources().getString(R.string.error), getResources().getString(R.string.err_pin));
                            if (progressDialog.isShowing()) progressDialog.dismiss();
                            return;
                        } else {
                            // Any other code-"0" result forwards the server's result text with an
                            // empty transaction id, plus the card fields taken from this
                            // activity's own intent.
                            Intent i = new Intent(AmexKSAPINActivity.this, TransactionResultActivity.class);
                            i.putExtra("result", responseJson.getString("result"));
                            i.putExtra("transaction_id", "");
                            i.putExtra("response_code", "0");
                            i.putExtra("cc_no", getIntent().getExtras().getString("cc_no"));
                            i.putExtra("cc_name", getIntent().getExtras().getString("cc_name"));
                            i.putExtra("cc_exp_month", getIntent().getExtras().getString("cc_exp_month"));
                            i.putExtra("cc_exp_year", getIntent().getExtras().getString("cc_exp_year"));
                            i.putExtra("cc_cvv", getIntent().getExtras().getString("cc_cvv"));
                            AmexKSAPINActivity.this.startActivity(i);

                        }
                    } else if (responseJson.getString("response_code").trim().equals("1")) {
                        String resultText = responseJson.getString("result");
                        // getString throws when transaction_id is missing, which leads to the
                        // error dialog.
                        String transactionId = responseJson.getString("transaction_id");

                        Intent i = new Intent(AmexKSAPINActivity.this, TransactionResultActivity.class);
                        i.putExtra("result", resultText);
                        i.putExtra("transaction_id", transactionId);
                        i.putExtra("response_code", "1");
                        i.putExtra("amount", amount);
                        i.putExtra("currency", currency);
                        i.putExtra("store_name", storeName);
                        // The holder name is the first and last name joined by one space.
                        i.putExtra("cc_holder_name", ccFirstName + " " + ccLastName);
                        AmexKSAPINActivity.this.startActivity(i);

                    } else {
                        // Any other code opens the result screen with only that code and an empty
                        // transaction id; the return skips finish(), so this activity stays on the
                        // back stack.
                        Intent i = new Intent(AmexKSAPINActivity.this, TransactionResultActivity.class);
                        i.putExtra("transaction_id", "");
                        i.putExtra("response_code", responseJson.getString("response_code"));
                        AmexKSAPINActivity.this.startActivity(i);
                        return;
                    }

                    // Reached only from the code-"0" success path and from code "1".
                    AmexKSAPINActivity.this.finish();
                } else {
                    // A missing response_code is sent down the same error path as a malformed
                    // reply.
                    throw new JSONException("No response_code");
                }
            } catch (Exception ex) {
                // The catch takes any Exception, so a null responseJson also lands here; the
                // dialog cannot be cancelled, and its OK button closes this activity.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AmexKSAPINActivity.this);
                alertDialogBuilder.setTitle(getResources().getString(R.string.error))
                        .setMessage(getResources().getString(R.string.err_unknown))
                        .setCancelable(false)
                        .setIcon(R.drawable.fail)
                        .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                AmexKSAPINActivity.this.finish();
                            }
                        });
                alertDialogBuilder.create().show();
            }


        }


        @Override
        protected void onPreExecute() {
            // Built on the UI thread before doInBackground starts; since it cannot be cancelled,
            // the user has to wait for the reply.
            progressDialog = new ProgressDialog(AmexKSAPINActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.msg_payment_in_progress) + "\n" + getResources().getString(R.string.msg_please_wait) + "...");

            if (progressDialog != null)
                progressDialog.show();

            if (alertDialog != null)
                if (alertDialog.isShowing())
                    alertDialog.dismiss();

            super.onPreExecute();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.amex_ksapin, menu);
        // Returning true displays the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no further action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
