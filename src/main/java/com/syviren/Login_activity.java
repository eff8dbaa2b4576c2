/*
 * Signs a customer in with email and password. The login button checks the fields in order, and
 * only when every check passes does it hide the keyboard and call login, which posts the
 * credentials along with the device token and type. On a reply with a true status, login passes
 * Customer_details to storeCustomer, which writes the customer to SessionPrefs and to the static
 * AppConfig fields, and then replaces the whole task with Home_activity. Any other reply shows the
 * server's message, and a reply carrying session false also runs the expired-session handling.
 * storeCustomer is public and static, so any screen that receives the same reply shape can record
 * a customer with it.
 */
package com.syviren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.SessionPrefs;
import com.syviren.utilities.callback.ApiCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen. Posts email and password to userLogin the way CheckoutFragment does, stores the
 * customer the same way, then opens a fresh Home_activity so the drawer and header show the
 * signed-in customer. "Create an account" opens RegisterOTP_activity.
 */
public class Login_activity extends AppCompatActivity {
    /**
     * These views are looked up once in onCreate, after setContentView, and the click listeners
     * read them later.
     */
    EditText emailEdit, passwordEdit;
    TextView loginButton, registerText;
    Context context;
    ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The activity is held here so the anonymous listeners and the ApiCallback can reach it
        // for messages, intents and the progress dialog.
        context = this;
        apiClient = new ApiClient();
        // The static SessionPrefs setters need an instance constructed first.
        new SessionPrefs(this);

        // findViewById finds these views only after setContentView has inflated activity_login, so
        // these lookups must stay below that call.
        emailEdit = (EditText) findViewById(R.id.edit_login_email);
        passwordEdit = (EditText) findViewById(R.id.edit_login_password);
        loginButton = (TextView) findViewById(R.id.txt_login);
        registerText = (TextView) findViewById(R.id.txt_login_register);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed before it is checked and sent, so spaces around it neither
                // fail the format check nor reach the server; the password is never trimmed.
                String email = emailEdit.getText().toString().trim();
                if (AppUtils.isEmpty(email)) {
                    AppUtils.showMessage(context, getResources().getString(R.string.Please_enter_your_email_id));
                } else if (!AppUtils.isValidEmail(email)) {
                    AppUtils.showMessage(context, getResources().getString(R.string.Please_enter_valid_email_id));
                } else if (passwordEdit.length() == 0) {
                    AppUtils.showMessage(context, getResources().getString(R.string.Please_enter_your_password));
                } else {
                    AppUtils.hideKeyboard(context, passwordEdit);
                    login(email, passwordEdit.getText().toString());
                }
            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterOTP_activity.class);
                // With CLEAR_TOP, an earlier RegisterOTP_activity in the back stack and everything
                // above it are cleared before the new one shows, so repeated visits do not keep
                // growing the stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Both arguments are final because the anonymous callback reads them later, when ApiClient
     * asks for the request parameters.
     */
    private void login(final String email, final String password) {
        // ApiClient closes this dialog itself when the reply or an error arrives.
        apiClient.showProgress(context);
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/userLogin&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                // The map ApiClient passes in is filled and returned rather than replaced, and
                // device_type is always the fixed string 1.
                params.put("device_token", AppConfig.deviceToken);
                params.put("device_type", "1");
                params.put("email", email);
                params.put("password", password);
                return params;
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean gives false when status is missing or not a boolean, so a
                    // malformed reply takes the failure branch and shows its message, which is
                    // empty if absent.
                    if (jsonObject.optBoolean("status")) {
                        // getJSONObject throws when Customer_details is missing, which jumps to
                        // the catch below and shows the generic error instead of signing in.
                        JSONObject customerDetails = jsonObject.getJSONObject("Customer_details");
                        storeCustomer(customerDetails);

                        Intent intent = new Intent(context, Home_activity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task,
                        // including whatever opened this screen, so Back from Home_activity cannot
                        // return to a signed-out page; finish then ends this activity as well.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        // Only an explicit session value of false runs the expired-session
                        // handling; a reply without the key just shows its message.
                        if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or that lacks Customer_details, ends here with the
                    // generic message and no sign-in.
                    AppUtils.showMessage(context, getResources().getString(R.string.Something_went_wrong));
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Keeps a signed-in customer from the server's Customer_details: in SessionPrefs, for the next
     * start, and in AppConfig, for the pages now. Missing keys are kept as empty strings; the
     * mobile value fills both mobile and registeredMobile, and the address fields are emptied.
     */
    public static void storeCustomer(JSONObject customerDetails) {
        String customerId = customerDetails.optString("customer_id");
        String firstName = customerDetails.optString("firstname");
        String lastName = customerDetails.optString("lastname");
        String customerEmail = customerDetails.optString("email");
        String telephone = customerDetails.optString("telephone");
        String mobile = customerDetails.optString("mobile");
        String mobileCode = customerDetails.optString("mobile_code");
        String fax = customerDetails.optString("fax");

        // Other screens that call this static method must have constructed SessionPrefs first, as
        // onCreate here does, before these setters run.
        SessionPrefs.setLoggedIn(true);
        SessionPrefs.setCustomerId(customerId);
        SessionPrefs.setFirstName(firstName);
        SessionPrefs.setLastName(lastName);
        SessionPrefs.setEmail(customerEmail);
        SessionPrefs.setTelephone(telephone);
        SessionPrefs.setMobile(mobile);
        SessionPrefs.setFax(fax);
        SessionPrefs.setRegisteredMobile(mobile);
        SessionPrefs.setMobileCode(mobileCode);
        // Home_activity shows customerName in its header when it starts, and the
        // welcome screen restores it from SessionPrefs on the next launch.
        SessionPrefs.setCustomerName(firstName);

        // The same values are copied into the static AppConfig fields, which pages read while the
        // app runs; customerName and firstName both receive the first name.
        AppConfig.customerId = customerId;
        AppConfig.customerName = firstName;
        AppConfig.firstName = firstName;
        AppConfig.lastName = lastName;
        AppConfig.email = customerEmail;
        AppConfig.telephone = telephone;
        AppConfig.mobile = mobile;
        AppConfig.fax = fax;
        AppConfig.registeredMobile = mobile;
        AppConfig.mobileCode = mobileCode;
        // Clearing these fields means an address AppConfig held from before this sign-in is not
        // left attached to the newly signed-in customer.
        AppConfig.addressLine = "";
        AppConfig.addressPostcode = "";
        AppConfig.addressCity = "";
        AppConfig.addressCountry = "";
        AppConfig.addressZone = "";
    }
}
