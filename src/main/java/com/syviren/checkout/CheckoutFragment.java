/*
 * Shows the checkout choice screen inside Home_activity, where the user either goes on to
 * registration or logs in with email and password. onCreateView inflates the layout, registers the
 * fragment with the host and wires two click listeners in initViews. Each tap is acted on 400 ms
 * later through a Handler. Continue starts RegisterOTP_activity with status_account set to false,
 * and login posts the typed credentials to the login endpoint. A successful login passes the
 * customer details on, refreshes the host's name and menus and opens fragment 10; a failure shows
 * the server message and handles an expired session.
 */
package com.syviren.checkout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.Login_activity;
import com.syviren.R;
import com.syviren.RegisterOTP_activity;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutFragment extends Fragment {

    View rootView;
    EditText emailField,passwordField;
    ProgressDialog progressDialog = null;
    Context context;
    Home_activity homeActivity;
    Bundle savedState;
    private RadioGroup radioGroup;
    private RadioButton registerRadio;
    private TextView continueText,loginText;
    ApiClient apiRequest;

    /**
     * One Bundle is kept for the fragment's life and reused on every continue tap; putBoolean
     * overwrites the same key each time.
     */
    Bundle bundle = new Bundle();

    /**
     * Only ever set to false here, and that value is what goes into the bundle as status_account.
     */
    private boolean statusAccount = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // savedState is null on first creation.
        this.savedState = savedInstanceState;
        // A null parent means the XML root's layout_* attributes are not resolved against the
        // container.
        this.rootView = inflater.inflate(R.layout.checkout_option, null);
        // The cast requires the hosting activity to be Home_activity; any other host throws
        // ClassCastException here.
        homeActivity = (Home_activity) getActivity();
        context = getActivity();
        // Registers this fragment with the host under the number 8.
        homeActivity.setCurrentFragment(8,this);
        apiRequest = new ApiClient();
        // Must run after rootView is inflated, because every view is looked up from it.
        initViews();
        return this.rootView;
    }

    private void initViews() {
        radioGroup = (RadioGroup)rootView.findViewById(R.id.radiogroup1);
        registerRadio  = (RadioButton)rootView.findViewById(R.id.register_rbtn);
        continueText = (TextView)rootView.findViewById(R.id.txt_radiocontinue);
        loginText = (TextView)rootView.findViewById(R.id.checkout_login);
        emailField = (EditText) rootView.findViewById(R.id.edit_useremail);
        passwordField = (EditText) rootView.findViewById(R.id.edit_userpassword);
        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Runnable reads the radio state when it runs, 400 ms after the tap, not at
                // the moment of the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Both the checked id and isChecked must agree. With no selection the id
                        // is -1, and with another option checked nothing happens.
                        if (radioGroup.getCheckedRadioButtonId() == registerRadio.getId()) {
                            if (registerRadio.isChecked()) {
                                statusAccount = false;
                                bundle.putBoolean("status_account",statusAccount);
                                Log.d("-----bundle1----", String.valueOf(bundle));
                                Intent intent = new Intent(context, RegisterOTP_activity.class);
                                // If RegisterOTP_activity is already in the task, the activities
                                // above it are cleared and that instance receives the intent.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    }
                },400);
            }
        });
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Login likewise starts 400 ms after the tap, using whatever text the
                        // fields hold at that time.
                        performLogin();
                    }
                },400);

            }
        });
    }
    private void performLogin() {
        // The token goes in the query string, while getParams supplies the form fields.
        apiRequest.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/userLogin&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                // device_type is sent as "1". Email and password are read from the fields when the
                // request builds its parameters.
                params.put("device_token", AppConfig.deviceToken);
                params.put("device_type", "1");
                params.put("email", emailField.getText().toString());
                params.put("password", passwordField.getText().toString());
                return params;
            }

            @Override
            public void onError() {
                // A transport error only dismisses the dialog; the user sees no message.
                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean yields false when status is missing or not boolean, so such
                    // replies take the failure branch.
                    if (jsonObject.optBoolean("status")) {
                        // optJSONObject returns null when Customer_details is absent, and that
                        // null is passed on as is.
                        JSONObject customerDetails = jsonObject.optJSONObject("Customer_details");
                        Login_activity.storeCustomer(customerDetails);
                        // AppConfig.firstName is read only after storeCustomer has received the
                        // details.
                        homeActivity.setUserName(AppConfig.firstName);
                        homeActivity.updateVehicleMenu();
                        homeActivity.updateProfileMenu();
                        AppUtils.hideKeyboard(context,rootView);
                        homeActivity.openFragment(10, null);

                    } else {
                        AppUtils.showMessage(context, jsonObject.optString("message"));

                        // Expiry is handled only when a session key is present and false; a reply
                        // without that key just shows the message.
                        if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    // A reply that is not valid JSON produces the generic error string.
                    AppUtils.showMessage(context, context.getResources().getString(R.string.Something_went_wrong));
                }
            }
        });

    }
    /**
     * Null-safe, so it can be called from every callback branch.
     */
    public void hideProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
}
