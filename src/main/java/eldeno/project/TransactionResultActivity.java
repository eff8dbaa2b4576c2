/*
 * Shows the result of a payment attempt from the launching intent's extras, with response code
 * "100" meaning success. It saves the response code, transaction ID and token fields to shared
 * preferences. It fills the header from the "PT_SDK" preferences and takes amount and currency
 * from static fields on PayTabActivity. The continue button opens ReceiptActivity on success, or
 * reopens PayTabActivity with the card details when there is no transaction ID. onActivityResult
 * handles request code 1 from SignatureActivity, relaunching it on cancel until it returns OK.
 */
package eldeno.project;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class TransactionResultActivity extends Activity {

    TextView resultView;
    Button continueButton;

    /**
     * Both values are filled at the end of onCreate. The click handler and onActivityResult read
     * them later.
     */
    String apiKey, cardHolderName;

    String amount = "", currency = "", storeTitle = "";
    /**
     * onCreate overwrites this from the intent, and all later success checks compare it with
     * "100".
     */
    String responseCode = "0";
    String transactionId, smsMessage, result;

    // eldeNo token
    String token = "", tokenPassword = "", tokenEmail = "";


    /**
     * Only request code 1 is handled. OK forwards the same extras as the continue button to
     * ReceiptActivity and finishes. Cancel reopens SignatureActivity with code 1 again, so the
     * result comes back here. Other result codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, ReceiptActivity.class);
                intent.putExtra("transaction_id", transactionId);
                intent.putExtra("currency", currency);
                intent.putExtra("amount", amount);
                intent.putExtra("cc_holder_name", cardHolderName);
                intent.putExtra("api_key", apiKey);
                intent.putExtra("sms", smsMessage);

                startActivity(intent);
                finish();
            }
            if (resultCode == RESULT_CANCELED) {
                Intent intent = new Intent(this, SignatureActivity.class);
                intent.putExtra("transaction_id", transactionId);
                intent.putExtra("api_key", apiKey);

                startActivityForResult(intent, 1);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_result);


        resultView = (TextView) findViewById(R.id.txtViewResult);

        continueButton = (Button) findViewById(R.id.btnContinue);

        Intent passedIntent = getIntent();
        // getExtras is dereferenced without a check, so the launching intent must carry extras.
        Bundle bundle = passedIntent.getExtras();
        result = bundle.getString("result");
        if (passedIntent.hasExtra("pt_token")) {
            token = bundle.getString("pt_token");
            tokenPassword = bundle.getString("pt_token_customer_password");
            tokenEmail = bundle.getString("pt_token_customer_email");
        }
        transactionId = bundle.getString("transaction_id");
        responseCode = bundle.getString("response_code");

        if (bundle.containsKey("pt_token")) {
            //You can add your code here !!!
            bundle.getInt("your key here");
        }
        // The results go to the preferences file named by PayTabActivity.sharedPrefsName. commit
        // writes synchronously, and its boolean result is ignored.
        SharedPreferences.Editor saveEdit = this.getSharedPreferences(PayTabActivity.sharedPrefsName, MODE_PRIVATE).edit();
        saveEdit.putString("pt_response_code", responseCode);
        saveEdit.putString("pt_transaction_id", transactionId);
        saveEdit.putString("pt_token", token);
        // The customer password is not kept in the preferences file; nothing reads it back.
        saveEdit.remove("pt_token_customer_password");
        saveEdit.putString("pt_token_customer_email", tokenEmail);
        saveEdit.commit();


        // The logo and title come from a separate "PT_SDK" preferences file, not the one written
        // above.
        SharedPreferences prefs = getSharedPreferences("PT_SDK", MODE_PRIVATE);

        String merchantLogoString = prefs.getString("merchant_logo_string", "");
        storeTitle = prefs.getString("merchant_title", "");

        // Amount and currency are read from static fields, so they hold whatever PayTabActivity
        // last stored, not values passed in this intent.
        amount = PayTabActivity.requestedAmount;
        currency = PayTabActivity.currencyCode;


        byte[] merchantLogoDec = Base64.decode(merchantLogoString.getBytes(), Base64.DEFAULT);
        // If the bytes can't be decoded, decodeByteArray returns null and the logo view is left
        // without an image.
        Bitmap merchantLogoBitmap = BitmapFactory.decodeByteArray(merchantLogoDec, 0, merchantLogoDec.length);


        ((ImageView) findViewById(R.id.imageViewStoreLogo)).setImageBitmap(merchantLogoBitmap);
        ((TextView) findViewById(R.id.textviewStore)).setText(storeTitle);

        ImageView resultImageView = (ImageView) findViewById(R.id.imageViewResult);
        TextView resultTitle = (TextView) findViewById(R.id.txtViewResultTitle);
        TextView transactionIdLabel = (TextView) findViewById(R.id.txtViewTrans);
        // Only the exact string "100" counts as success. Any other code hides the transaction ID
        // label and relabels the continue button.
        if (responseCode.equals("100")) {

            resultImageView.setImageResource(R.drawable.accept);
            resultTitle.setText(getResources().getString(R.string.trans_success));
            resultView.setText(result);
            resultView.setTextColor(getResources().getColor(R.color.store));
            transactionIdLabel.setVisibility(View.VISIBLE);
            transactionIdLabel.setText(getResources().getString(R.string.ur_trans_id) + " " + transactionId);

        } else {
            resultImageView.setImageResource(R.drawable.reject);
            resultTitle.setText(getResources().getString(R.string.trans_fail));
            resultView.setText(result);
            resultView.setTextColor(getResources().getColor(R.color.store));
            transactionIdLabel.setVisibility(View.INVISIBLE);
            continueButton.setText(getResources().getString(R.string.lbl_continue));
        }

        // The key is read as "apikey" but passed on to later screens as "api_key".
        apiKey = getIntent().getExtras().getString("apikey");
        cardHolderName = getIntent().getExtras().getString("cc_holder_name");
        // This is built after currency, amount and storeTitle are set, so currency "USD", amount
        // "10.00" and title "Shop" give "You have successfully paid USD 10.00 to Shop". It only
        // goes into receipt intents.
        smsMessage = "You have successfully paid " + currency + " " + amount + " to " + storeTitle;

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With a non-empty ID and code "100" the receipt opens. With a non-empty ID and
                // any other code nothing opens. With an empty ID and a cc_no extra, payment
                // restarts with the card fields.
                Intent continueIntent = null;
                // transactionId is dereferenced here, so a missing transaction_id extra would make
                // it null.
                if (!transactionId.isEmpty()) {
                    if (responseCode.equals("100")) {

                        continueIntent = new Intent(TransactionResultActivity.this, ReceiptActivity.class);
                        continueIntent.putExtra("transaction_id", transactionId);
                        continueIntent.putExtra("currency", currency);
                        continueIntent.putExtra("amount", amount);
                        continueIntent.putExtra("cc_holder_name", cardHolderName);
                        continueIntent.putExtra("api_key", apiKey);
                        continueIntent.putExtra("sms", smsMessage);
                        TransactionResultActivity.this.startActivity(continueIntent);

                    }
                } else {
                    // The check reads the intent that started this activity, so a retry is only
                    // possible when the card fields were handed to this screen.
                    if (TransactionResultActivity.this.getIntent().hasExtra("cc_no")) {
                        continueIntent = new Intent(TransactionResultActivity.this, PayTabActivity.class);
                        continueIntent.putExtra("cc_no", TransactionResultActivity.this.getIntent().getExtras().getString("cc_no"));
                        continueIntent.putExtra("cc_name", TransactionResultActivity.this.getIntent().getExtras().getString("cc_name"));
                        continueIntent.putExtra("cc_exp_month", TransactionResultActivity.this.getIntent().getExtras().getString("cc_exp_month"));
                        continueIntent.putExtra("cc_exp_year", TransactionResultActivity.this.getIntent().getExtras().getString("cc_exp_year"));
                        continueIntent.putExtra("cc_cvv", TransactionResultActivity.this.getIntent().getExtras().getString("cc_cvv"));
                        // The same preferences file name is passed along, so the retried payment
                        // writes to the file this screen used.
                        continueIntent.putExtra("pt_shared_prefs_name", PayTabActivity.sharedPrefsName);
                        TransactionResultActivity.this.startActivity(continueIntent);
                    }
                }

                // This runs on every path, including when no new screen was started.
                TransactionResultActivity.this.finish();
            }
        });

    }


}
