/*
 * Runs a card-payment screen from start to finish. On launch it reads merchant, customer and
 * address details from the launching Intent. A background task then checks the amount,
 * connectivity, phone, secret key and merchant info with the gateway, and only after that builds
 * the form and starts a countdown. Pressing Pay validates the fields, copies the card data into
 * static fields and runs PaymentTask, which posts everything to the prepare endpoint and records
 * the response code and transaction id in the caller-named SharedPreferences. The response code
 * then decides which screen opens next. Most state is static and shared between the tasks, the
 * form and those screens, so MerchantInfoTask must complete before initViews reads what it saved.
 */
package eldeno.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.TlsVersion;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTabActivity extends Activity{

    EditText amountInput;
    EditText cardNameInput;
    EditText cardLastNameInput;

    EditText cardNumberInput;
    EditText cvvInput;
    EditText signatureInput;
    EditText phoneInput;
    EditText discountInput;
    EditText pinInput;

    EditText expMonthInput;
    EditText expYearInput;
    EditText emailInput;
    TextView slashLabel;

    RatingBar ratingBar;
    EditText tokenCardNumberInput; //for tokenization
    public static String pendingStatus;
    public static String pendingMessage;

    Button payButton;
    Spinner typeSpinner;

    /**
     * Merchant credentials and amounts, filled by loadMerchantInfo from the Intent extras and the
     * merchant-info reply, then read by submitPayment on its background thread; being static, they
     * hold their values across instances for the life of the process.
     */
    static String secretKey;
    static String merchantEmail;
    static String merchantTitle;
    static String merchantPhone;
    static String paymentAmount;
    static String currency;

    /**
     * Values from the authentication_array of a 0909 prepare reply, forwarded unchanged as extras
     * to SecurePayment.
     */
    String vpcAccessCode,vpcAmount,vpcCardExp,vpcCardNum,vpcCardSecurityCode,vpcCommand,vpcCurrency,vpcMerchTxnRef,vpcMerchant,vpcOrderInfo,vpcReturnUrl,vpcVersion,vpcCard,vpcGateway,secureHash;
    String transactionUrl;

    DialogHelper dialogHelper;
    String transactionTitle;

    /**
     * Written by submitPayment on the background thread and read by showPaymentResult on the UI
     * thread; result starts as "" so the amex_ksa_pin comparison has a non-null receiver even when
     * the reply carried no result.
     */
    String responseCode;
    String result="";
    String transactionId;
    String amexPinId="";

    /**
     * Filled only in the 0900 branch of showPaymentResult from the payerAuthEnrollReply object and
     * forwarded to SecurePayment.
     */
    String merchantId, decision;
    String reasonCode;
    String acsUrl;
    String proofXml;
    String paReq;


    String xid;
    JSONObject responseJson;
    final String logTag = "pt_gatewise";

    Bitmap logoBitmap = null;
    static String merchantLogo;

    //device fingerprint data
    static String deviceFpSessionId;
    static String deviceFpOrgId;

    /**
     * currencyCode comes from the Intent, while transactionAmount and transactionCurrency come
     * from the server reply; the latter two are what is posted and what initViews later shows.
     */
    static String currencyCode;
    static String transactionAmount;
    static String transactionCurrency;

    /**
     * Customer, order, billing and shipping details copied verbatim from the Intent extras by
     * loadMerchantInfo and sent unchanged in the prepare form.
     */
    static String requestedAmount;
    static String customerPhone;
    static String orderId;
    static String productName;
    static String customerEmail;

    static String countryBilling;
    static String addressBilling;
    static String cityBilling;
    static String stateBilling;
    static String postalCodeBilling;

    static String countryShipping;
    static String addressShipping;
    static String cityShipping;
    static String stateShipping;
    static String postalCodeShipping;
    /**
     * Server-supplied transaction_exchange_rate, posted back as exchange_rate with the payment.
     */
    static String exchangeRate;


    /**
     * String flags from the Intent; tokenization fields are added to the prepare form only when
     * isTokenization is exactly "TRUE".
     */
    static String isTokenization;
    static String isExistingCustomer;

    /**
     * Defaults of "" let fetchMerchantInfo call isEmpty on these without a null check when the
     * Intent omits the token extras; as statics they keep a previous run's values unless
     * overwritten.
     */
    static String token = "";
    static String tokenCustomerPassword = "";
    static String tokenCustomerEmail = "";
    /**
     * Set when a prepare reply contains a tokenization object; the code 100 branch then forwards
     * the token credentials to the result screen.
     */
    static boolean tokenizationDone;
    /**
     * Set by fetchMerchantInfo when merchant info includes tokenization; initViews then hides the
     * manual card fields, and the Pay handler skips every card check.
     */
    boolean hasTokenization = false;

    //timeout
    CountDownTimer timeoutTimer = null;
    /**
     * Server-supplied timeout in seconds, used only when the launching Intent has no
     * timeout_in_seconds extra.
     */
    String paymentTimeout;

    //the card holder name as entered, passed on to the Amex KSA PIN activity
    static String enteredCardHolderName;
    /**
     * Name of the caller's SharedPreferences file from the pt_shared_prefs_name extra;
     * pt_response_code and pt_transaction_id are written there so the caller can read the outcome.
     */
    static String sharedPrefsName;

    /**
     * Builds a new client for each call, with redirects followed, retries on connection failure,
     * no response cache and 10-second connect, write and read timeouts.
     */
    private static OkHttpClient createHttpClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .followRedirects(true)
                        .followSslRedirects(true)
                        .retryOnConnectionFailure(true)
                        .cache(null)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS);
        // Added as an application interceptor, so ServerSetting sees every request made by this
        // client.
        builder.addInterceptor(new ServerSetting());

        return enableTls12(builder).build();

    }





    // Enables TLS 1.2 on Android API 16 to 21
    public static OkHttpClient.Builder enableTls12(OkHttpClient.Builder clientBuilder) {
        // JELLY_BEAN is API 16 and LOLLIPOP_MR1 is API 22, so this block runs on API 16 through
        // 21; on other versions the builder is returned untouched.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {

            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null key managers, trust managers and random source make the context use the
                // platform defaults.
                sc.init(null, null, null);
                // The context's factory is wrapped in TlsSocketFactory before OkHttp uses it for
                // every TLS socket.
                clientBuilder.sslSocketFactory(new TlsSocketFactory(sc.getSocketFactory()));

                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                // The TLS 1.2-only spec is listed first, with COMPATIBLE_TLS after it; CLEARTEXT
                // must stay in the list, because without it OkHttp refuses plain-http URLs such as
                // the IP lookup in submitPayment.
                List<ConnectionSpec> specs = new ArrayList<ConnectionSpec>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                clientBuilder.connectionSpecs(specs);

            } catch (Exception exc) {
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }

        return clientBuilder;
    }



    /**
     * Loads and checks merchant data before the form exists: onPreExecute clears the caller's
     * result keys and shows a blocking dialog, doInBackground runs loadMerchantInfo, and
     * onPostExecute hands over to showMerchantInfoResult. Errors travel through the message field,
     * where an empty message means success; the returned value is always null.
     */
    public class MerchantInfoTask extends AsyncTask {
        ProgressDialog progressDialog;
        String errorText = null;
        String message = "";
        /**
         * Field initialisers run when onCreate constructs the task on the UI thread, so the Intent
         * and its extras are captured before the background work starts.
         */
        Intent intent = getIntent();

        Bundle extras = intent.getExtras();


        @Override
        protected Object doInBackground(Object[] params) {



            // onCreate passes new String[0], which Java hands over directly as the varargs array,
            // so the runtime type is String[] and this cast succeeds; a bare execute() would pass
            // an Object[] and throw here.
            return loadMerchantInfo((String[]) params);
        }

        @Override
        protected void onPreExecute() {

            // Both result keys are reset to "" before any work, so a caller reading its
            // preferences after an abandoned attempt does not see a previous payment's code or id.
            sharedPrefsName = getIntent().getExtras().getString("pt_shared_prefs_name");
            SharedPreferences sharedPreferences = getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("pt_response_code", "");
            editor.putString("pt_transaction_id", "");
            // commit writes synchronously, so the reset is stored before the dialog appears.
            editor.commit();

            progressDialog = new ProgressDialog(PayTabActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.msg_preparing_for_payments)
                    + "\n" + getResources().getString(R.string.msg_please_wait) + "...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            showMerchantInfoResult((String) o);
        }




        /**
         * Runs on the background thread and copies the extras into static fields. It then checks,
         * in order, that the amount parses, the device is connected, the phone is valid, the
         * secret key is accepted, merchant info loads and the amount is in range. Each failure
         * sets message and returns at once, and success leaves message empty.
         */
        protected String loadMerchantInfo(String... params) {

            merchantEmail=extras.getString("pt_merchant_email");
            secretKey=extras.getString("pt_secret_key");
            paymentAmount=extras.getString("pt_amount");
            transactionTitle = extras.getString("pt_transaction_title");
            currencyCode=extras.getString("pt_currency_code");

            requestedAmount=extras.getString("pt_amount");
            customerPhone=extras.getString("pt_customer_phone_number");
            customerEmail=extras.getString("pt_customer_email");
            orderId=extras.getString("pt_order_id");
            productName=extras.getString("pt_product_name");

            countryBilling=extras.getString("pt_country_billing");
            addressBilling=extras.getString("pt_address_billing");
            cityBilling=extras.getString("pt_city_billing");
            stateBilling=extras.getString("pt_state_billing");
            postalCodeBilling=extras.getString("pt_postal_code_billing");

            countryShipping=extras.getString("pt_country_shipping");
            addressShipping=extras.getString("pt_address_shipping");
            cityShipping=extras.getString("pt_city_shipping");
            stateShipping=extras.getString("pt_state_shipping");
            postalCodeShipping=extras.getString("pt_postal_code_shipping");


            // These optional extras overwrite the static token fields only when present; otherwise
            // the defaults or a previous run's values remain.
            if (intent.hasExtra("pt_is_tokenization")) {
                isTokenization = extras.getString("pt_is_tokenization");
            }
            if (intent.hasExtra("pt_is_existing_customer")) {
                isExistingCustomer = extras.getString("pt_is_existing_customer");
            }
            if(intent.hasExtra("pt_customer_password")) {
                // The extra keys pt_customer_password, pt_pt_token and pt_customer_email feed the
                // token credentials; pt_customer_email was also read into customerEmail above.
                tokenCustomerPassword = getIntent().getExtras().getString("pt_customer_password");
            }
            if(intent.hasExtra("pt_pt_token")) {
                token = getIntent().getExtras().getString("pt_pt_token");
            }
            if(intent.hasExtra("pt_customer_email")) {
                tokenCustomerEmail  = getIntent().getExtras().getString("pt_customer_email");
            }

            try{

                // The parse only validates the amount: "12.5" passes, while "12,5" throws
                // NumberFormatException and ends with the invalid-amount message.
                Float.parseFloat(paymentAmount);

            } catch (NumberFormatException e){
                message = PayTabActivity.this.getResources().getString(R.string.invalid_amount);
                return null;
            }


            // The connectivity check runs before any network call, so an offline device gets the
            // no-internet message rather than a timeout.
            if ( !(new ConnectionChecker(PayTabActivity.this).isConnected())) {
                message = getResources().getString(R.string.err_no_internet);
                Log.d(logTag, message);
                return null;
            }
            if (!InputValidator.isValidPhone(customerPhone)) {
                message = "Invalid Phone number";
                Log.d(logTag, message);
                return null;
            }

            // validateSecretKey returns 0 to continue, 1 when the gateway rejects the key (auth
            // error) and 2 on a network or parse failure (unknown error).
            int r = validateSecretKey(merchantEmail, secretKey);
            if (r == 1) {
                message = getResources().getString(R.string.err_auth);
                Log.d(logTag, message);
                return null;
            } else if (r == 2) {
                message = getResources().getString(R.string.err_unknown);
                Log.d(logTag, message + " (Invalid Secret Key)");
                return null;
            }

            try {

                // A null reply means fetchMerchantInfo hit an I/O or JSON error.
                JSONObject response = fetchMerchantInfo();


                if (response == null) {
                    message = getResources().getString(R.string.err_unknown);
                    Log.d(logTag, message);
                    return null;
                } else if (response.getString("result") == "" || !response.getString("response_code").equals("4000")){

                    // Only codes 4001 and 4015 stop here, showing the server's own result text;
                    // any other code falls through to the field reads below, where a missing key
                    // throws JSONException and ends in the unknown error.
                    if (response.getString("response_code").equals("4001")){
                        message = response.getString("result");
                        Log.d(logTag, message);
                        return null;
                    } else if (response.getString("response_code").equals("4015")){
                        message = response.getString("result");
                        Log.d(logTag, message);
                        return null;
                    }

                }

                // Every one of these keys is required, because getString throws JSONException on a
                // missing key, which leads to the unknown-error message.
                merchantTitle = response.getString("merchant_title");
                merchantPhone = response.getString("merchant_phone");
                currency = response.getString("transaction_currency");

                String minimum = response.getString("min_amount");
                String maximum = response.getString("max_amount");
                merchantLogo = response.getString("merchant_logo_file");
                deviceFpSessionId = response.getString("device_fp_session_id");
                deviceFpOrgId = response.getString("device_fp_org_id");
                paymentTimeout = response.getString("payment_timeout");
                exchangeRate = response.getString("transaction_exchange_rate");
                transactionAmount = response.getString("transaction_amount");
                transactionCurrency = response.getString("transaction_currency");

                //Save merchant info for next time:
                SharedPreferences sharedPreferences = getSharedPreferences("PT_SDK", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("merchant_title", merchantTitle);
                editor.putString("merchant_phone", merchantPhone);
                editor.putString("amount", paymentAmount);
                editor.putString("currency", currency);
                editor.putString("merchant_logo_string", merchantLogo);
                editor.putString("secret_key", secretKey);
                editor.commit();


                // Decode the store logo
                byte[] decodedString = Base64.decode(merchantLogo.getBytes(), Base64.DEFAULT);
                logoBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                // The check uses the requested pt_amount against the server limits: an amount of 5
                // with min 10 and max 500 sets the message to the amount error followed by the
                // currency label, 10, "and", the label again and 500. The method returns normally,
                // but the non-empty message still stops the form.
                boolean outOfRange = false;
                if (  Float.parseFloat(paymentAmount)  <  Float.parseFloat(minimum) || Float.parseFloat(paymentAmount)  >  Float.parseFloat(maximum)  ){
                    outOfRange = true;
                }
                if (outOfRange) {
                    message = getResources().getString(R.string.err_amount) + " "
                            + getResources().getString((getCurrencyResId(currency))) + " " + minimum + " "
                            + getResources().getString(R.string.and) + " " + getResources().getString((getCurrencyResId(currency)))
                            + " " + maximum;
                }

            } catch (JSONException e) {
                message = getResources().getString(R.string.err_unknown);
                Log.d(logTag, message + " Exception");
                return null;
            }
            return null;
        }

        /**
         * Runs on the UI thread. It dismisses the progress dialog, then either shows an error
         * dialog whose OK finishes the activity, or starts the timeout and builds the form.
         */
        protected void showMerchantInfoResult(String result) {

            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (message.length() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PayTabActivity.this);
                builder.setTitle(getResources().getString(R.string.error))
                        .setMessage(message)
                        .setCancelable(false)
                        .setIcon(R.drawable.fail)
                        .setNegativeButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        PayTabActivity.this.finish();
                                    }
                                });

                AlertDialog alert = builder.create();
                alert.show();

            } else { //Show the payment form:

                //start timeout here:
                if ( PayTabActivity.this.getIntent().getExtras().containsKey("timeout_in_seconds")){

                    startTimeout(Float.parseFloat(PayTabActivity.this.getIntent().getExtras().getString("timeout_in_seconds")));

                    Log.d(logTag, "payment timeout merchant send is "+PayTabActivity.this.getIntent().getExtras().getString("timeout_in_seconds"));

                }
                else if(!PayTabActivity.this.paymentTimeout.isEmpty()){
                    startTimeout(Float.parseFloat(paymentTimeout));

                    Log.d(logTag, "Getting the timeout from Gatewise merchant account "+Float.parseFloat(paymentTimeout));
                }
                // The form is built only on success, after the timer has started, so the countdown
                // covers the time the user spends filling it in.
                initViews();
            }

        }

    }



    /**
     * Submits the payment: onPreExecute shows a blocking dialog, submitPayment posts on a
     * background thread, and showPaymentResult routes to the next screen. Results pass through the
     * outer fields responseJson, responseCode, result, transactionId, amexPinId and the token
     * statics, not through the return value, which is always null.
     */
    public class PaymentTask extends AsyncTask {
        String errorText = null;
        ProgressDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {

            return submitPayment((String[]) params);
        }

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(PayTabActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.msg_payment_in_progress)
                    + "\n" + getResources().getString(R.string.msg_please_wait) + "...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            showPaymentResult((String) o);
        }



        protected String submitPayment(String... params) {

            try {

                //cancel timeout received
                if (timeoutTimer != null){
                    timeoutTimer.cancel();
                }


                // The card values come from the static fields that the Pay click handler filled
                // just before it called execute.
                String expMonth = cardExpMonth;
                String expYear = cardExpYear;
                String customerIP = "";
                // Looks up the device's public IP from a JSON lookup service, where the "query"
                // field holds the address. An I/O failure leaves customerIP as "" and the payment
                // continues, while a malformed reply throws JSONException into the outer catch, so
                // no prepare request is sent.
                OkHttpClient client = createHttpClient();
                Request request = new Request.Builder()
                        .url("http://ip-api.com/json")
                        .build();

                try {
                    String responseString = client.newCall(request).execute().body().string();
                    JSONObject ipInfo = new JSONObject(responseString);
                    customerIP = ipInfo.getString("query");

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The amount and currency posted are the server's transactionAmount and
                // transactionCurrency. card_exp is year then month, so "27" and "04" become
                // "2704". trim removes only leading and trailing spaces, so "4111 1111 1111 1111"
                // keeps the spaces the watcher inserted.
                FormBody.Builder formBodyBuilder = new FormBody.Builder()
                        .add("secret_key", secretKey)
                        .add("merchant_email", merchantEmail)
                        .add("amount", transactionAmount)

                        .add("title", transactionTitle)
                        .add("cc_first_name", cardFirstName)
                        .add("cc_last_name", cardLastName)
                        .add("card_exp", expYear + expMonth)
                        .add("cvv", cardCvv)
                        .add("card_number", cardNumber.trim())
                        .add("original_assignee_code","SDK")

                        .add("currency", transactionCurrency)

                        .add("email", merchantEmail)
                        .add("skip_email", "1")
                        .add("customer_ip", customerIP)
                        .add("phone_number", customerPhone)

                        .add("order_id", orderId)
                        .add("product_name", productName)
                        .add("customer_email", customerEmail)

                        .add("country_billing", countryBilling)
                        .add("address_billing", addressBilling)
                        .add("city_billing", cityBilling)
                        .add("state_billing", stateBilling)
                        .add("postal_code_billing", postalCodeBilling)

                        .add("country_shipping", countryShipping)
                        .add("address_shipping", addressShipping)
                        .add("city_shipping", cityShipping)
                        .add("state_shipping", stateShipping)
                        .add("postal_code_shipping", postalCodeShipping)
                        .add("exchange_rate",exchangeRate) ;

                //If tokenization implemented
                if(isTokenization!=null && !isTokenization.isEmpty() && isTokenization.equals("TRUE")) {
                    formBodyBuilder.add("is_tokenization", isTokenization);
                    formBodyBuilder.add("is_existing_customer", isExistingCustomer);
                    formBodyBuilder.add("pt_token", token);
                    formBodyBuilder.add("pt_customer_email",tokenCustomerEmail);
                    formBodyBuilder.add("pt_customer_password", tokenCustomerPassword);
                }

                FormBody formBody = formBodyBuilder.build();

                Request prepareRequest = new Request.Builder()
                        .post(formBody)
                        .url("https://www.gatewise.example/apiv3/prepare_transaction")
                        .build();

                // On IOException responseJson is not reassigned, and the response handling below
                // is skipped when it is null.
                try {
                    String prepareReply = client.newCall(prepareRequest).execute().body().string();
                    responseJson = new JSONObject(prepareReply);


                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (responseJson != null) {


                    // response_code and result are required and throw JSONException when missing,
                    // while transaction_id is optional and defaults to "".
                    responseCode = responseJson.getString("response_code");
                    result = responseJson.getString("result");
                    transactionId = "";
                    if (responseJson.has("transaction_id")) {
                        transactionId = responseJson.getString("transaction_id");
                    }

                    // The outcome is written to the caller's preferences here, before any
                    // navigation, so the caller can read it even after this activity finishes.
                    SharedPreferences sharedPreferences = getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("pt_transaction_id", transactionId);
                    editor.putString("pt_response_code", responseCode);
                    editor.commit();

                    // in case of tokenization
                    if(  responseJson.has("tokenization") ){
                        tokenizationDone = true;

                        JSONObject tokenJson=responseJson.getJSONObject("tokenization");

                        token = tokenJson.getString("pt_token");
                        tokenCustomerPassword = tokenJson.getString("pt_customer_password");
                        tokenCustomerEmail = tokenJson.getString("pt_customer_email");

                    }

                    //in case of AMEX KSA Pin
                    if (responseJson.has("amex_pin_id")){
                        amexPinId = responseJson.getString("amex_pin_id");
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Routes on the trimmed response code. 0909 and 0900 open SecurePayment with processor 2
         * or 1; 1, 0/4001 and 100 open TransactionResultActivity with different extras; a result
         * of amex_ksa_pin opens AmexKSAPINActivity, and any other code opens the result screen.
         * Any exception, including a missing key or a null responseCode, falls to the generic
         * error dialog at the end.
         */
        protected void showPaymentResult(String result) {

            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try{
                String resultText;

                // Every key read in this branch is required; a missing one throws JSONException,
                // which the outer catch turns into the error dialog, so SecurePayment is not
                // opened with partial data.
                if (responseCode.trim().equals("0909")) {

                    transactionId = responseJson.getString("transaction_id");
                    responseJson.getString("merchant_id");
                    secureHash = responseJson.getString("secure_hash");
                    transactionUrl = responseJson.getString("transaction_url");

                    JSONObject authenticationArray = responseJson.getJSONObject("authentication_array");

                    vpcAccessCode = authenticationArray.getString("vpc_AccessCode");
                    vpcAmount = authenticationArray.getString("vpc_Amount");
                    vpcCardExp = authenticationArray.getString("vpc_CardExp");
                    vpcCardNum = authenticationArray.getString("vpc_CardNum");
                    vpcCardSecurityCode = authenticationArray.getString("vpc_CardSecurityCode");
                    vpcCommand = authenticationArray.getString("vpc_Command");
                    vpcCurrency = authenticationArray.getString("vpc_Currency");
                    vpcMerchTxnRef = authenticationArray.getString("vpc_MerchTxnRef");
                    vpcMerchant = authenticationArray.getString("vpc_Merchant");
                    vpcOrderInfo = authenticationArray.getString("vpc_OrderInfo");
                    vpcReturnUrl = authenticationArray.getString("vpc_ReturnURL");
                    vpcVersion = authenticationArray.getString("vpc_Version");
                    vpcCard = authenticationArray.getString("vpc_card");
                    vpcGateway = authenticationArray.getString("vpc_gateway");

                    // Both 3-D Secure branches finish this activity after starting SecurePayment,
                    // so Back does not return to the filled-in form.
                    Intent intent = new Intent(PayTabActivity.this, SecurePayment.class);

                    intent.putExtra("local_transaction_id", transactionId);
                    intent.putExtra("merchant_id", merchantId);
                    intent.putExtra("rating", "3");
                    intent.putExtra("type", typeSpinner.getSelectedItem().toString());
                    intent.putExtra("signature", "test");
                    intent.putExtra("amount", paymentAmount);
                    intent.putExtra("currency", currency);
                    intent.putExtra("store_name", merchantTitle);
                    intent.putExtra("cc_holder_name",cardHolderFullName);
                    intent.putExtra("processor", 2);
                    intent.putExtra("vpc_AccessCode", vpcAccessCode);
                    intent.putExtra("vpc_Amount", vpcAmount);
                    intent.putExtra("vpc_CardExp", vpcCardExp);
                    intent.putExtra("vpc_CardNum", vpcCardNum);
                    intent.putExtra("vpc_CardSecurityCode", vpcCardSecurityCode);
                    intent.putExtra("vpc_Command", vpcCommand);
                    intent.putExtra("vpc_Currency", vpcCurrency);
                    intent.putExtra("vpc_MerchTxnRef", vpcMerchTxnRef);
                    intent.putExtra("vpc_Merchant", vpcMerchant);
                    intent.putExtra("vpc_OrderInfo", vpcOrderInfo);
                    intent.putExtra("vpc_ReturnURL", vpcReturnUrl);
                    intent.putExtra("vpc_Version", vpcVersion);
                    intent.putExtra("vpc_card", vpcCard);
                    intent.putExtra("vpc_gateway", vpcGateway);
                    intent.putExtra("vpc_SecureHash", secureHash);
                    intent.putExtra("vpc_SecureHashType", "SHA256");
                    intent.putExtra("migs3dUrl", transactionUrl);
                    intent.putExtra("is_tokenization", isTokenization);
                    intent.putExtra("is_existing_customer",isExistingCustomer);

                    PayTabActivity.this.startActivity(intent);
                    PayTabActivity.this.finish();

                } else if (!responseCode.trim().equals("0900")){

                    if (responseCode.trim().equals("1")) {
                        try {

                            resultText = responseJson.getString("result");
                            String resultTransactionId = responseJson.getString("transaction_id");
                            Intent intent = new Intent(PayTabActivity.this, TransactionResultActivity.class);

                            intent.putExtra("result", resultText);
                            intent.putExtra("transaction_id", resultTransactionId);
                            intent.putExtra("response_code", responseCode);
                            intent.putExtra("amount", paymentAmount);
                            intent.putExtra("currency", currency);
                            intent.putExtra("store_name", merchantTitle);
                            intent.putExtra("cc_holder_name",cardHolderFullName);


                            PayTabActivity.this.startActivity(intent);
                            PayTabActivity.this.finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    else if (responseCode.trim().equals("0") || responseCode.trim().equals("4001")){ // in case one of either 0 or 4001
                        try {
                            resultText = responseJson.getString("result");

                            Intent intent = new Intent(PayTabActivity.this, TransactionResultActivity.class);
                            intent.putExtra("result", resultText);
                            intent.putExtra("response_code", responseCode);
                            intent.putExtra("transaction_id", "");

                            PayTabActivity.this.startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                    else  if(PayTabActivity.this.result.equals("amex_ksa_pin")){
                        enteredCardHolderName = cardNameInput.getText().toString();
                        Intent intent = new Intent(PayTabActivity.this, AmexKSAPINActivity.class);
                        intent.putExtra("amex_pin_id", amexPinId);
                        intent.putExtra("merchant_id", merchantEmail);
                        intent.putExtra("currency", currency);
                        intent.putExtra("amount",paymentAmount);
                        // The name splits at its first space, so "Jane Ann Doe" gives "Jane" and
                        // "Ann Doe"; when card checks run, the Pay handler has already required a
                        // space.
                        intent.putExtra("cc_first_name",enteredCardHolderName.substring(0, enteredCardHolderName.indexOf(' ')));
                        intent.putExtra("cc_last_name",enteredCardHolderName.substring(enteredCardHolderName.indexOf(' ') + 1));
                        intent.putExtra("store_name",merchantTitle);

                        // These cc_* extras use the same keys that initViews reads to prefill the
                        // form when this activity is launched with cc_no.
                        intent.putExtra("cc_no",cardNumberInput.getText().toString());
                        intent.putExtra("cc_name",cardNameInput.getText().toString());
                        intent.putExtra("cc_exp_month",expMonthInput.getText().toString());
                        intent.putExtra("cc_exp_year",expYearInput.getText().toString());
                        intent.putExtra("cc_cvv",cvvInput.getText().toString());
                        PayTabActivity.this.startActivity(intent);
                        PayTabActivity.this.finish();
                    }


                    else if (responseCode.trim().equals("100")) {

                        // For code 100 a missing result is tolerated and sent as null; amount,
                        // currency, store and holder name go along, plus the token credentials
                        // when the prepare reply issued them.
                        String fullResult = null;

                        try {
                            fullResult = responseJson.getString("result");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(PayTabActivity.this, TransactionResultActivity.class);
                        intent.putExtra("result", fullResult);
                        intent.putExtra("response_code", responseCode);
                        intent.putExtra("transaction_id", transactionId);
                        intent.putExtra("amount", paymentAmount);
                        intent.putExtra("currency", currency);
                        intent.putExtra("store_name", merchantTitle);
                        intent.putExtra("cc_holder_name",cardHolderFullName);
                        if (tokenizationDone){
                            intent.putExtra("pt_token", token);
                            intent.putExtra("pt_token_customer_password", tokenCustomerPassword);
                            intent.putExtra("pt_token_customer_email", tokenCustomerEmail);
                        }
                        PayTabActivity.this.startActivity(intent);
                        PayTabActivity.this.finish();

                    }


                    else {
                        // Any other code opens the result screen with only the result text, the
                        // code and the transaction id.
                        String fullResult = null;

                        try {
                            fullResult = responseJson.getString("result");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(PayTabActivity.this, TransactionResultActivity.class);
                        intent.putExtra("result", fullResult);
                        intent.putExtra("response_code", responseCode);
                        intent.putExtra("transaction_id", transactionId);

                        PayTabActivity.this.startActivity(intent);

                        PayTabActivity.this.finish();
                    }
                }




                else { // response code 0900: 3-D Secure enrollment
                    // JSONException is caught locally in this branch, so missing enrollment fields
                    // leave those fields null or holding earlier values, and SecurePayment still
                    // opens.
                    try {

                        merchantId = responseJson.getString("merchant_id");
                        decision = responseJson.getString("decision");
                        transactionId = responseJson.getString("local_transaction_id");

                        JSONObject payerAuthEnrollReply = responseJson.getJSONObject("payerAuthEnrollReply");

                        acsUrl = payerAuthEnrollReply.getString("acsURL");
                        paReq = payerAuthEnrollReply.getString("paReq");
                        xid = payerAuthEnrollReply.getString("xid");
                        reasonCode = payerAuthEnrollReply.getString("reasonCode");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(PayTabActivity.this, SecurePayment.class);

                    intent.putExtra("processor", 1);
                    intent.putExtra("acsUrl", acsUrl);
                    intent.putExtra("paReq", paReq);
                    intent.putExtra("xid", xid);
                    intent.putExtra("proofXML", proofXml);
                    intent.putExtra("local_transaction_id", transactionId);
                    intent.putExtra("merchant_id", merchantId);
                    intent.putExtra("rating", "3");
                    intent.putExtra("type", typeSpinner.getSelectedItem().toString());
                    intent.putExtra("signature", "test");
                    intent.putExtra("amount", paymentAmount);
                    intent.putExtra("currency", currency);
                    intent.putExtra("store_name", merchantTitle);
                    intent.putExtra("cc_holder_name", cardHolderFullName);
                    intent.putExtra("is_tokenization", isTokenization);
                    intent.putExtra("is_existing_customer", isExistingCustomer);

                    PayTabActivity.this.startActivity(intent);

                    PayTabActivity.this.finish();

                }





                // This is reached only without an exception; in most branches the activity has
                // already called finish by this point.
                payButton.setClickable(true);

            }

            catch (Exception e){
                // Any failure while routing shows the generic error dialog, and its OK finishes
                // the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(PayTabActivity.this);
                builder.setTitle(getResources().getString(R.string.error))
                        .setMessage(getResources().getString(R.string.err_unknown))
                        .setCancelable(false)
                        .setIcon(R.drawable.fail)
                        .setNegativeButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        PayTabActivity.this.finish();
                                    }
                                });

                AlertDialog alert = builder.create();
                alert.show();
            }




        }



    }





    /**
     * Filled by the Pay click handler on the UI thread and read by submitPayment on the background
     * thread; as statics they keep the last card details for the life of the process.
     */
    static String cardExpMonth;
    static String cardExpYear;
    static String cardCvv;
    static String cardHolderFullName;
    static String cardNumber;
    static String cardFirstName;
    static String cardLastName;


    /**
     * Maps sixteen currency codes to their label resources and returns 0 for anything else, such
     * as "EUR"; a null code throws NullPointerException.
     */
    public static int getCurrencyResId(String code){
        if (code.equals("USD")){ return R.string.USD;               }
        if (code.equals("BHD")){ return R.string.BHD;               }
        if (code.equals("SAR")){return R.string.SAR;                 }
        if (code.equals("AED")){return R.string.AED;                 }
        if (code.equals("KWD")){ return R.string.KWD;               }
        if (code.equals("QAR")){return R.string.QAR;                 }
        if (code.equals("OMR")){return R.string.OMR;                 }
        if (code.equals("EGP")) {return R.string.EGP;                 }
        if (code.equals("JOD")){return R.string.JOD;                 }
        if (code.equals("LBP")){return R.string.LBP;                 }
        if (code.equals("YER")){return R.string.YER;                 }
        if (code.equals("MAD")){return R.string.MAD;                 }
        if (code.equals("DZD")){return R.string.DZD;                 }
        if (code.equals("TND")){return R.string.TND;                 }
        if (code.equals("INR")) {return R.string.INR;                 }
        if (code.equals("PKR")) {return R.string.PKR;                 }
        return 0;
    }

    // Returns 0 if the key is valid, 1 if it is rejected, 2 on a network or parse error
    public static int validateSecretKey(String merchantEmail, String secretKey) {

        // A blocking network call that must run off the main thread; loadMerchantInfo calls it
        // from doInBackground. Only a result of exactly "valid" gives 0, any other text gives 1,
        // and a missing "result" key or an I/O error gives 2.
        int result;
        OkHttpClient client;
        client = createHttpClient();

        FormBody.Builder formBodyBuilder = new FormBody.Builder()
                .add("merchant_email", merchantEmail)
                .add("secret_key", secretKey);

        FormBody formBody = formBodyBuilder.build();

        Request request = new Request.Builder()
                .url("https://www.gatewise.example/apiv3/validate_secret_key")
                .post(formBody)
                .build();
        try {

            String responseString = client.newCall(request).execute().body().string();
            JSONObject responseJSON = new JSONObject(responseString);
            String tempResult = responseJSON.getString("result");
            result = tempResult.equals("valid") ? 0 : 1;

        } catch (IOException e) {
            e.printStackTrace();
            result = 2;
        } catch (JSONException e) {
            e.printStackTrace();
            result = 2;
        }

        return result;

    }

    /**
     * Converts float seconds to milliseconds, so 90.5 becomes 90500 ms; the one-second ticks do
     * nothing.
     */
    private void startTimeout(float timeout){
        timeoutTimer = new CountDownTimer((long)(timeout*1000), 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {

                // On expiry the caller's preferences get response code "0", and putString with
                // null removes the transaction id and token keys, so the caller sees a timed-out
                // payment with no id.
                sharedPrefsName = getIntent().getExtras().getString("pt_shared_prefs_name");
                SharedPreferences sharedPreferences = getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("pt_response_code", "0");
                editor.putString("pt_transaction_id", null);
                editor.putString("pt_token", null);
                editor.putString("pt_token_customer_password", null);
                editor.putString("pt_token_customer_email", null);
                editor.commit();

                // The dialog cannot be dismissed by Back or an outside tap; its only exit is OK,
                // which finishes the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder(PayTabActivity.this);
                builder.setTitle(getResources().getString(R.string.error))
                        .setMessage(getResources().getString(R.string.err_timeout))
                        .setCancelable(false)
                        .setIcon(R.drawable.fail)
                        .setNegativeButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        PayTabActivity.this.finish();
                                    }
                                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        };


        timeoutTimer.start();
    }



    /**
     * Builds the form. It reloads merchant data from the "PT_SDK" preferences, shows the logo,
     * amount and store, finds every view, hides the manual card fields when tokenized, prefills
     * from cc_* extras, then installs the watchers and the Pay handler. A merchant logo must
     * already be saved and transactionCurrency must already be set, either by MerchantInfoTask or
     * by an earlier run in the same process.
     */
    private void initViews() {


        this.setContentView(R.layout.eldeno_main);


        SharedPreferences sharedPreferences = getSharedPreferences("PT_SDK", MODE_PRIVATE);
        merchantLogo = sharedPreferences.getString("merchant_logo_string", null);
        merchantTitle = sharedPreferences.getString("merchant_title", null);
        merchantPhone = sharedPreferences.getString("merchant_phone", null);

        // From here on currency and paymentAmount hold the server's transaction values, so the
        // converted amount, not the requested pt_amount, is what later screens receive.
        currency = transactionCurrency;
        paymentAmount = transactionAmount;
        secretKey = sharedPreferences.getString("secret_key", null);


        // The logo is decoded again from the saved string because this method also runs on the
        // cc_no path, where MerchantInfoTask is skipped.
        byte[] decodedString = Base64.decode(merchantLogo.getBytes(), Base64.DEFAULT);
        logoBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        ((ImageView) findViewById(R.id.imageViewStoreLogo)).setImageBitmap(logoBitmap);

        String currencyName = getResources().getString(getCurrencyResId(currency));
        TextView currencyView = ((TextView) findViewById(R.id.textViewCurrency));
        currencyView.setText(currencyName);
        TextView amountView = ((TextView) findViewById(R.id.textViewAmount));
        amountView.setText(paymentAmount);

        TextView storeView = ((TextView) findViewById(R.id.textviewStore));
        storeView.setText(merchantTitle);
        slashLabel = ((TextView) findViewById(R.id.textViewSlash));

        tokenCardNumberInput=(EditText)findViewById(R.id.edTokenCardNumber);

        dialogHelper = new DialogHelper();

        // A static field of SecurePayment is set before any SecurePayment screen can be launched
        // from this form.
        SecurePayment.paymentMode=1;

        cardNameInput = (EditText) findViewById(R.id.edtCardHolderName);
        cardLastNameInput = (EditText) findViewById(R.id.edtCardHolderLastName);

        try {
            cvvInput = (EditText) findViewById(R.id.edtCvv);
        } catch (Exception ex) {
            ex.getMessage();
        }
        amountInput = (EditText) findViewById(R.id.edtAmount);
        amountInput.setHint("Amount To Pay" + " (" + currency + ")");
        amountInput.requestFocus();
        // The amount field is prefilled with the transaction amount whenever it is non-blank.
        if (!paymentAmount.trim().equals(null) && !paymentAmount.trim().equals("")) {
            amountInput.setText(paymentAmount);
        }
        phoneInput = (EditText) findViewById(R.id.edtCustomerPhone);
        emailInput = (EditText) findViewById(R.id.edtEmail);
        discountInput = (EditText) findViewById(R.id.edtDiscount);
        cardNumberInput = (EditText) findViewById(R.id.edtCardNumber);
        cardNumberInput.addTextChangedListener(cardNumberWatcher);
        signatureInput = (EditText) findViewById(R.id.edtSignature);
        expMonthInput = (EditText) findViewById(R.id.edtCardExpMonth);
        expMonthInput.addTextChangedListener(expMonthWatcher);
        expYearInput = (EditText) findViewById(R.id.edtCardExpYear);
        expYearInput.addTextChangedListener(expYearWatcher);
        pinInput = (EditText) findViewById(R.id.edtPin);
        ratingBar = (RatingBar) findViewById(R.id.rating);

        typeSpinner = (Spinner) findViewById(R.id.type);
        payButton = (Button) findViewById(R.id.btnPay);

        // With a stored token, only the saved card number is shown, read-only, and the number,
        // CVV, name and expiry inputs are hidden.
        if (hasTokenization){

            tokenCardNumberInput.setVisibility(View.VISIBLE);
            tokenCardNumberInput.setText(tokenCardNumber);
            tokenCardNumberInput.setEnabled(false);
            cardNumberInput.setVisibility(View.GONE);
            cvvInput.setVisibility(View.GONE);
            cardNameInput.setVisibility(View.GONE);
            expMonthInput.setVisibility(View.GONE);
            expYearInput.setVisibility(View.GONE);
            slashLabel.setVisibility(View.GONE);
        }

        String prefilledCardNumber = null;
        String prefilledYear = null;
        String prefilledName = null;
        String prefilledCVV = null;

        // Prefills the form from cc_* extras; the preferences name is read again here because
        // MerchantInfoTask, which normally sets it, does not run on this path.
        if (getIntent().hasExtra("cc_no")) {
            prefilledCardNumber = getIntent().getExtras().getString("cc_no");
            prefilledYear = getIntent().getExtras().getString("cc_exp_year");
            expMonthInput.setText(getIntent().getExtras().getString("cc_exp_month"));
            prefilledName = getIntent().getExtras().getString("cc_name");
            prefilledCVV = getIntent().getExtras().getString("cc_cvv");
            cardNumberInput.setText(prefilledCardNumber);
            cardNameInput.setText(prefilledName);
            expYearInput.setText(prefilledYear);
            cvvInput.setText(prefilledCVV);

            sharedPrefsName = getIntent().getExtras().getString("pt_shared_prefs_name");

        }


        // CVV text starts right-aligned for Arabic; the watcher below keeps it right-aligned only
        // while empty and switches to left once digits are typed.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            cvvInput.setGravity(Gravity.RIGHT);
        } else {
            cvvInput.setGravity(Gravity.LEFT);
        }

        this.cvvInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (cvvInput.getText().toString().isEmpty() && Locale.getDefault().getLanguage().equals("ar")) {
                    cvvInput.setGravity(Gravity.RIGHT);
                } else {

                    cvvInput.setGravity(Gravity.LEFT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }


        });


        // The spinner offers "1" and "2", and the selected value is sent as the "type" extra to
        // SecurePayment.
        setupTypeSpinner();

        cvvInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key hides the soft keyboard and consumes the event; other actions fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager mgr = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // Without connectivity only a toast is shown. Otherwise every old error is cleared, then
        // each rule runs and sets its own error, so the user sees all problems at once rather than
        // only the first.
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (new ConnectionChecker(PayTabActivity.this).isConnected()) {

                    amountInput.setError(null);
                    cardNameInput.setError(null);
                    cardNumberInput.setError(null);
                    cvvInput.setError(null);
                    expMonthInput.setError(null);
                    expYearInput.setError(null);
                    emailInput.setError(null);
                    phoneInput.setError(null);

                    // valid starts from whether an amount was entered; each later check can only
                    // turn it false.
                    boolean valid = amountInput.getText().length() > 0;

                    if ((!valid) || amountInput.getText().length() == 0) {
                        amountInput.setError("Amount can't be empty");
                    }

                    // When card checks run, the name must be longer than 3 characters after
                    // trimming and contain a space, so "Al Li" passes and "Alice" fails.
                    if (!hasTokenization && (!(cardNameInput.getText().toString().trim().length() > 3)
                            || !(cardNameInput.getText().toString().trim().indexOf(' ') != -1))) {
                        cardNameInput.setError(getResources().getString(R.string.err_card_name));
                        valid = false;
                    }


                    if (!hasTokenization && cardNumberInput.getText().length() < 15) {
                        cardNumberInput.setError(getResources().getString(R.string.err_card_no));
                        valid = false;
                    }

                    // Accepts whole digit strings only, by leading digits and length: for example
                    // 16 digits starting with 4, 16 digits starting 51 to 55, or 14 digits
                    // starting 36. "4111111111111111" matches the first alternative.
                    Pattern ccExpression = Pattern.compile(
                            "^(?:4[0-9]{12}(?:[0-9]{3})?"
                                    + "|5[1-5][0-9]{14}"
                                    + "|6(?:011|5[0-9][0-9])[0-9]{12}"
                                    + "|3(?:0[0-5]|[68][0-9])[0-9]{11}"
                                    + "|(?:2131|1800|35[0-9]{3})[0-9]{11}"
                                    + "|(?:5[0678][0-9][0-9]|6304|6390|67[0-9][0-9])[0-9]{8,15}"
                                    + "|(?:2[0-9]{12}(?:[0-9]{3})))$");

                    // Spaces inserted by the card-number watcher are removed before matching, so
                    // "4111 1111 1111 1111" is tested as 16 digits.
                    Matcher ccMatcher = ccExpression.matcher(cardNumberInput.getText().toString().replace(" ", ""));
                    if (!hasTokenization && !ccMatcher.matches()) {
                        cardNumberInput.setError(getResources().getString(R.string.err_card_no));
                        valid = false;
                    }

                    // Month and year must each be exactly two characters, so "4" fails and "04"
                    // passes; the range checks come from the watchers.
                    if (!hasTokenization && expMonthInput.getText().length() != 2) {
                        expMonthInput.setError(getResources().getString(R.string.err_card_exp));
                        valid = false;
                    }
                    if (!hasTokenization && expYearInput.getText().length() != 2) {
                        expYearInput.setError(getResources().getString(R.string.err_card_exp));
                        valid = false;
                    }

                    // A non-empty email is validated and the phone is then ignored; the phone is
                    // checked only when the email is blank.
                    if (emailInput.getText().length() > 0) {
                        if (!InputValidator.isValidEmail(emailInput.getText().toString())) {
                            emailInput.setError("Please enter a valid email or leave it blank");
                            valid = false;
                        }
                    }else if (phoneInput.getText().length() > 0){
                        if (!InputValidator.isValidPhone(phoneInput.getText().toString())) {
                            phoneInput.setError("Please enter a valid mobile number or leave it blank");
                            valid = false;
                        }
                    }



                    // Payment also requires the watcher flags. The button is made unclickable to
                    // block a second submission while PaymentTask runs, and the name splits at its
                    // first space, so "Jane Doe" gives "Jane" and "Doe"; a name without a space
                    // gives "" for both.
                    if (valid && expMonthValid && expYearValid) {
                        payButton.setClickable(false);
                        cardExpMonth =expMonthInput.getText().toString();
                        cardExpYear = expYearInput.getText().toString();
                        cardCvv = cvvInput.getText().toString();
                        cardHolderFullName = cardNameInput.getText().toString();
                        cardNumber = cardNumberInput.getText().toString();

                        int spaceIndex = cardHolderFullName.indexOf(' ');

                        cardFirstName = spaceIndex < 0 ? "" : cardHolderFullName.substring(0, spaceIndex);
                        cardLastName = spaceIndex < 0 ? "" : cardHolderFullName.substring(spaceIndex + 1);


                        new PaymentTask().execute(new String[0]);

                    } else if (!expMonthValid) {
                        expMonthInput.setError(getResources().getString(R.string.err_invalid_exp_month));
                    } else if (!expYearValid) {
                        expYearInput.setError(getResources().getString(R.string.err_invalid_exp_year));
                    }
                } else {
                    Toast.makeText(PayTabActivity.this, getResources().getString(R.string.err_no_internet), Toast.LENGTH_LONG).show();
                }
            }
        });

    }



    /**
     * Range-checks the month only when the text reaches two characters by insertion (before == 0):
     * "13" or "00" is flagged and "07" passes. Deleting characters, or any other length, clears
     * the error and sets expMonthValid true, and the Pay handler reads that flag.
     */
    private TextWatcher expMonthWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            //Validating the month:
            String input = s.toString();

            boolean valid = true;
            if (input.length() == 2 && before == 0) {
                if (Integer.parseInt(input) < 1 || Integer.parseInt(input) > 12) {
                    valid = false;
                    // Once a bad month is typed, a two-character length filter is installed on the
                    // field.
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(2);
                    expMonthInput.setFilters(filterArray);
                }
            }

            if (!valid && input.length() == 2) {
                expMonthInput.setError(getResources().getString(R.string.err_invalid_exp_month));
                expMonthValid = false;
            } else {
                expMonthInput.setError(null);
                expMonthValid = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Two-digit years are compared with the last two digits of the current year, taken as
     * substring(2, 4) of the four-digit year. If those digits are N, entries N through N+7 pass,
     * and "00" always fails; other lengths clear the error.
     */
    private TextWatcher expYearWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            //Validating the year:
            String input = s.toString();
            boolean valid = true;
            if (input.length() == 2) {

                Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);

                int yearLastTwoDigits = Integer.parseInt(Integer.toString(year).substring(2, 4));
                int yearEntered = Integer.parseInt(input.substring(0, 2));

                if (yearEntered < yearLastTwoDigits || Integer.parseInt(input.substring(0, 2)) > yearLastTwoDigits + 7
                        || yearEntered == 0) {
                    valid = false;
                }
            }

            if (!valid && input.length() == 2) {
                expYearInput.setError(getResources().getString(R.string.err_invalid_exp_year));
                expYearValid = false;
            } else {
                expYearInput.setError(null);
                expYearValid = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Both flags start true so an untouched expiry field does not block payment; the Pay handler's
     * length checks cover empty fields.
     */
    boolean expMonthValid = true;
    boolean expYearValid = true;

    /**
     * Fills the spinner with the fixed choices "1" and "2", using text_layout for the closed view
     * and the platform dropdown layout for the list.
     */
    public void setupTypeSpinner() {
        typeSpinner = ((Spinner) findViewById(R.id.type));

        List<String> list = new ArrayList<String>();
        list.add("1");
        list.add("2");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.text_layout, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(dataAdapter);
    }


    /**
     * A blocking call made from loadMerchantInfo on the background thread. It posts the
     * credentials, get_logo=1, and the amount and currency code taken directly from the extras. It
     * returns the parsed reply, or null on an I/O error or a body that is not JSON.
     */
    public JSONObject fetchMerchantInfo() {
        OkHttpClient client = createHttpClient();

        FormBody.Builder formBodyBuilder = new FormBody.Builder()
                .add("merchant_email", merchantEmail)
                .add("secret_key", secretKey)
                .add("get_logo", "1")
                .add("amount", getIntent().getExtras().getString("pt_amount"))
                .add("currency_code", getIntent().getExtras().getString("pt_currency_code"));

        // Token credentials are sent only when the existing-customer flag and all three
        // credentials are non-empty.
        if(isExistingCustomer!=null && !isExistingCustomer.isEmpty()&&!token.isEmpty()&&!tokenCustomerEmail.isEmpty()&&!tokenCustomerPassword.isEmpty()) {
            formBodyBuilder.add("is_tokenization", isTokenization);
            formBodyBuilder.add("is_existing_customer", isExistingCustomer);
            formBodyBuilder.add("pt_token", token);
            formBodyBuilder.add("pt_customer_email", tokenCustomerEmail);
            formBodyBuilder.add("pt_customer_password", tokenCustomerPassword);
        }

        FormBody formBody = formBodyBuilder.build();
        Request request = new Request.Builder()
                .url("https://www.gatewise.example/apiv3/get_merchant_info")
                .post(formBody)
                .build();


        JSONObject merchantInfo = null;

        try {
            String responseString = client.newCall(request).execute().body().string();


            merchantInfo = new JSONObject(responseString);

            // A tokenization object switches the form to stored-card mode and records card_num for
            // display; if that object is malformed, the exception is caught after the reply was
            // assigned, so the reply is still returned.
            if(merchantInfo.has("tokenization")){
                hasTokenization=true;
                JSONObject tokenObject=merchantInfo.getJSONObject("tokenization");
                tokenCardNumber = tokenObject.getString("card_num");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return merchantInfo;

    }

    /**
     * Card number shown read-only in stored-card mode, taken from the merchant-info reply.
     */
    String tokenCardNumber="";

    // Inserts a space after every group of four digits
    private TextWatcher cardNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Typing "41111" reaches length 5 with a digit at the end, so a space goes before it and
        // gives "4111 1". The insert re-runs this watcher at length 6, which changes nothing, and
        // deleting back to "4111 " removes the trailing space. Once four groups exist the split
        // count exceeds 3 and no further spaces are added.
        @Override
        public void afterTextChanged(Editable s) {


            if (s.length() > 0 && (s.length() % 5) == 0) {
                final char c = s.charAt(s.length() - 1);
                if (' ' == c) {
                    s.delete(s.length() - 1, s.length());
                }
            }
            if (s.length() > 0 && (s.length() % 5) == 0) {
                final char c = s.charAt(s.length() - 1);
                if (Character.isDigit(c)) {
                    if ( TextUtils.split(s.toString(), String.valueOf(' ')).length <= 3) {
                        s.insert(s.length() - 1, String.valueOf(' '));
                    }
                }
            }


        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 returns scanned card data: the first two characters of expdate become the
        // month and the last two the year, so "04/27" gives "04" and "27". An empty name keeps
        // whatever was typed, and setting the text runs the same watchers as typing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String cardNumber = data.getStringExtra("card_number");
                String expDate = data.getStringExtra("expdate");
                String name = data.getStringExtra("Name");
                cardNumberInput.setText(cardNumber);
                if (!name.isEmpty()) {
                    cardNameInput.setText(name);
                }
                expMonthInput.setText(expDate.substring(0, 2));
                expYearInput.setText(expDate.substring(expDate.length() - 2));

            }
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onFinish from writing a timeout result and showing a dialog after
        // the activity is destroyed.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // With cc_no present the merchant fetch is skipped and the form is built from values saved
        // by an earlier run, so no timeout starts on that path; otherwise MerchantInfoTask runs
        // first and builds the form itself when it succeeds.
        if (getIntent().hasExtra("cc_no")) {
            initViews();
        } else {
            MerchantInfoTask merchantInfoTask = new MerchantInfoTask();
            merchantInfoTask.execute(new String[0]);
        }


    }






}
