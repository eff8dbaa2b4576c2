/*
 * Collects a new customer's name, email and mobile number, then runs a two-step one-time-code
 * exchange with the server. Both buttons call checkDetails first. Send posts to register/sendOtp;
 * Verify, once a code has been typed, posts the same fields plus the code to register/verifyOtp.
 * send builds the request for either route from the fields' current contents and shows the
 * server's message for every reply it can parse. Only a true status on the verify route moves on
 * to Register_activity with the returned id.
 */
package com.syviren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First step of registering a new customer (opened from CheckoutFragment's register choice and
 * from Login_activity): the account's name, email and mobile number, then the one-time code the
 * server sends to that mobile. Once the server accepts the code it keeps the account, and
 * Register_activity sets its password for the returned id.
 */
public class RegisterOTP_activity extends AppCompatActivity {
    /**
     * The fields are read again for every request, so edits made between sending and verifying the
     * code go into the verify request.
     */
    EditText firstNameEdit, lastNameEdit, emailEdit, mobileCodeEdit, mobileEdit, codeEdit;
    Context context;
    ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_otp);
        context = this;
        apiClient = new ApiClient();
        firstNameEdit = (EditText) findViewById(R.id.edit_otp_firstname);
        lastNameEdit = (EditText) findViewById(R.id.edit_otp_lastname);
        emailEdit = (EditText) findViewById(R.id.edit_otp_email);
        mobileCodeEdit = (EditText) findViewById(R.id.edit_otp_mobilecode);
        mobileEdit = (EditText) findViewById(R.id.edit_otp_mobile);
        codeEdit = (EditText) findViewById(R.id.edit_otp_code);

        findViewById(R.id.txt_otp_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkDetails()) {
                    send("register/sendOtp");
                }
            }
        });
        findViewById(R.id.txt_otp_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verify repeats the detail checks because the fields may have been edited after
                // the code was sent.
                if (!checkDetails()) {
                    return;
                }
                if (codeEdit.length() == 0) {
                    AppUtils.showMessage(context, getResources().getString(R.string.register_enter_code));
                } else {
                    send("register/verifyOtp");
                }
            }
        });
    }

    /** The checks of the details, in the order of the fields; the first failing one is shown. */
    private boolean checkDetails() {
        // Each test runs only if all those before it passed, and 0 stands for "all passed", which
        // works because no resource id is 0. For example, a filled first name and an empty last
        // name picks Please_enter_your_last_name, and the email is never examined. Either the
        // country code or the number being empty gives the same mobile message.
        int message = firstNameEdit.getText().toString().trim().isEmpty() ? R.string.Please_enter_your_first_name
                : lastNameEdit.getText().toString().trim().isEmpty() ? R.string.Please_enter_your_last_name
                : emailEdit.getText().toString().trim().isEmpty() ? R.string.Please_enter_your_email_id
                : !AppUtils.isValidEmail(emailEdit.getText().toString().trim()) ? R.string.Please_enter_valid_email_id
                : mobileCodeEdit.length() == 0 || mobileEdit.length() == 0 ? R.string.Please_enter_Mobile_number : 0;
        if (message != 0) {
            AppUtils.showMessage(context, getResources().getString(message));
        }
        return message == 0;
    }

    /** Sends the code request or the code; the verified account goes on to Register_activity. */
    private void send(final String route) {
        AppUtils.hideKeyboard(context, mobileEdit);
        apiClient.showProgress(context);
        // route is joined into the query string without escaping, so it must be one of the two
        // fixed literals the listeners pass.
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/" + route + "&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("firstname", firstNameEdit.getText().toString().trim());
                params.put("lastname", lastNameEdit.getText().toString().trim());
                params.put("email", emailEdit.getText().toString().trim());
                params.put("mobile_code", mobileCodeEdit.getText().toString().trim());
                // The mobile number is sent under the key telephone, not mobile; the code field is
                // sent on both routes, and is possibly empty when requesting a code.
                params.put("telephone", mobileEdit.getText().toString().trim());
                params.put("otp", codeEdit.getText().toString().trim());
                return params;
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The message is shown before the outcome is checked, so success and failure
                    // both display it, as empty text when it is absent.
                    AppUtils.showMessage(context, jsonObject.optString("message"));
                    // endsWith tells the two routes apart; a successful sendOtp reply only shows
                    // its message and leaves this screen open for the code.
                    if (jsonObject.optBoolean("status") && route.endsWith("verifyOtp")) {
                        Intent intent = new Intent(context, Register_activity.class);
                        // getString throws when id is missing; the catch below then runs after the
                        // message has already shown, and this screen stays open.
                        intent.putExtra("id", jsonObject.getString("id"));
                        startActivity(intent);
                        finish();
                    } else if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                        AppUtils.handleSessionExpired(context);
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only logged, and no message is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
            }
        });
    }
}
