/*
 * Shows an edit-account form prefilled from the profile values held in AppConfig static fields and
 * sends the edited values to the server. onCreateView inflates the layout, registers under index 3
 * with the hosting Home_activity, and bindViews fills the fields and wires two buttons. Back
 * returns to fragment 24; continue validates names, email and phone 400 ms after the tap, then
 * updateAccount posts the form. On a successful reply the fragment opens 24 and copies the form
 * into AppConfig and SessionPrefs, so the next time this form opens it shows the saved values.
 */
package com.syviren.home.userprofilesetting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.SessionPrefs;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.callback.ApiCallback;
import com.hbb20.CountryCodePicker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAccountFragment extends Fragment {

    EditText firstNameField, lastNameField, emailField, telephoneField, faxField, phoneField;
    TextView backButton, continueButton;
    Home_activity activity;
    Context context;
    View rootView;
    ApiClient apiClient;
    CountryCodePicker countryCodePicker;
    ProgressDialog progressDialog = null;
    /**
     * Milliseconds clickEnabled stays false after a tap, longer than the 400 ms before each action
     * runs.
     */
    long delayMillis = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        activity = (Home_activity) getActivity();
        apiClient = new ApiClient();
        rootView = inflater.inflate(R.layout.activity_edit_account_info, null);
        // Registers under index 3, the same index ChangePasswordFragment uses.
        activity.setCurrentFragment(3, this);
        bindViews();
        return rootView;
    }

    @SuppressLint("SetTextI18n")
    private void bindViews() {

        // Copied on every bindViews, so editCountryCode starts each visit equal to the stored
        // mobile code; this fragment does not read it again.
        AppConfig.editCountryCode = AppConfig.mobileCode;
        firstNameField = (EditText) rootView.findViewById(R.id.edit_firstName);
        lastNameField = (EditText) rootView.findViewById(R.id.edit_lastName);
        emailField = (EditText) rootView.findViewById(R.id.edit_Email);
        telephoneField = (EditText) rootView.findViewById(R.id.edit_Telephone);
        faxField = (EditText) rootView.findViewById(R.id.edit_Fax);
        continueButton = (TextView) rootView.findViewById(R.id.txt_addcontinuebtn);
        backButton = (TextView) rootView.findViewById(R.id.txt_editbackbtn);
        phoneField = (EditText) rootView.findViewById(R.id.et_phone);
        countryCodePicker = (CountryCodePicker) rootView.findViewById(R.id.ccp);

        // Fields show whatever AppConfig holds when the view is created; null values leave a field
        // empty.
        firstNameField.setText(AppConfig.firstName);
        lastNameField.setText(AppConfig.lastName);
        emailField.setText(AppConfig.email);
        telephoneField.setText(AppConfig.telephone);
        faxField.setText(AppConfig.fax);
        // Integer.parseInt throws NumberFormatException if AppConfig.mobileCode is null, empty or
        // not all digits. It must hold a numeric calling code such as "44".
        countryCodePicker.setCountryForPhoneCode(Integer.parseInt(AppConfig.mobileCode));
        phoneField.setText(AppConfig.mobile);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.clickEnabled = false;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.clickEnabled = true;
                    }
                }, delayMillis);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.openFragment(24, null);
                    }
                }, 400);
            }
        });
        // Unlike the continue button of ChangePasswordFragment, this one also pauses clickEnabled.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                activity.clickEnabled = false;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.clickEnabled = true;
                    }
                }, delayMillis);


                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        EditText focusView = null;
                        // Checks run in order: first name, last name, empty email, valid email,
                        // then phone length; the first failure shows its message and stops.
                        if (firstNameField.getText().toString().length() == 0) {
                            AppUtils.showMessage(context, context.getResources().getString(R.string.Please_enter_your_first_name));
                            focusView = firstNameField;
                        } else if (lastNameField.getText().toString().length() == 0) {
                            AppUtils.showMessage(context, context.getResources().getString(R.string.Please_enter_your_last_name));
                            focusView = lastNameField;
                        } else if (emailField.getText().toString().length() == 0) {
                            AppUtils.showMessage(context, context.getResources().getString(R.string.Please_enter_your_email_id));
                            // Returns without moving focus, unlike the other failing branches.
                            return;
                        } else if (AppUtils.isValidEmail(emailField.getText().toString())) {
                            // The country code comes from the picker's current selection, not from
                            // AppConfig, so a changed country is what gets sent.
                            String code = countryCodePicker.getSelectedCountryCode();
                            String number = phoneField.getText().toString();
                            System.out.println("------country code-------" + code + "---" + number);

                            // Counts characters only, with no digit check. Example: "1234" (4)
                            // shows the mobile-number message and sends nothing; "12345" (5) calls
                            // updateAccount.
                            if (phoneField.getText().toString().length() >= 5)
                                updateAccount(number, code);
                            else
                                AppUtils.showMessage(context, getResources().getString(R.string.Please_enter_Mobile_number));
                            // This return also skips the focus step after the phone message.
                            return;
                        } else {

                            AppUtils.showMessage(context, context.getResources().getString(R.string.Please_enter_valid_email_id));
                            focusView = emailField;
                        }
                        if (focusView != null) {
                            focusView.requestFocus();
                        }
                    }
                }, 400);
            }
        });

    }

    /**
     * The phone number and code are fixed at validation time through the final parameters, while
     * the other values are read from the fields when getParams runs.
     */
    private void updateAccount(final String phoneNumber, final String countryCode) {
        showProgressDialog();
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/editAccount&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                // customer_id is sent as stored; this path does not check it for empty, unlike the
                // password form.
                params.put("customer_id", AppConfig.customerId);
                params.put("firstname", firstNameField.getText().toString());
                params.put("lastname", lastNameField.getText().toString());
                params.put("email", emailField.getText().toString());
                params.put("telephone", telephoneField.getText().toString());
                params.put("fax", faxField.getText().toString());
                // Bracket keys name the number and code parts of a single mobile_number field, a
                // form convention PHP parses into an array.
                params.put("mobile_number[number]", phoneNumber);
                params.put("mobile_number[code]", countryCode);
                Log.d("-----params-------", params.toString());
                return params;
            }

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog closes on every reply.
                dismissProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A missing status reads as false through optBoolean and takes the failure
                    // branch.
                    if (jObj.optBoolean("status")) {
                        AppUtils.showMessage(context, jObj.optString("message"));
                        activity.openFragment(24, null);
                        // The picker is read again here rather than reusing the countryCode that
                        // was sent. The other values are read from this fragment's views after
                        // openFragment(24) is called.
                        String editcountrycode = countryCodePicker.getSelectedCountryCode();
                        // SessionPrefs below copies from these AppConfig fields, so they must be
                        // assigned first.
                        AppConfig.mobile = phoneField.getText().toString();
                        // The stored code later feeds Integer.parseInt in bindViews, so it must be
                        // all digits for the form to open again.
                        AppConfig.mobileCode = editcountrycode;
                        AppConfig.firstName = firstNameField.getText().toString();
                        AppConfig.lastName = lastNameField.getText().toString();
                        AppConfig.email = emailField.getText().toString();
                        AppConfig.telephone = telephoneField.getText().toString();
                        AppConfig.fax = faxField.getText().toString();

                        SessionPrefs.setFirstName(AppConfig.firstName);
                        SessionPrefs.setLastName(AppConfig.lastName);
                        SessionPrefs.setEmail(AppConfig.email);
                        SessionPrefs.setTelephone(AppConfig.telephone);
                        SessionPrefs.setMobile(AppConfig.mobile);
                        SessionPrefs.setFax(AppConfig.fax);
                        // The mobile number is saved twice, as mobile and as registered mobile.
                        SessionPrefs.setRegisteredMobile(AppConfig.mobile);
                        SessionPrefs.setMobileCode(AppConfig.mobileCode);

                    } else {
                        AppUtils.showMessage(context, jObj.optString("message"));
                        // Session expiry is handled only when a session key is present and reads
                        // false.
                        if (jObj.has("session") && !jObj.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The dialog was already dismissed at the top of onResponse, so this second
                    // call has no further effect.
                    dismissProgressDialog();
                }

            }

            @Override
            public void onError() {
                // On request failure the dialog closes with no message.
                dismissProgressDialog();
            }

        });


    }

    /**
     * Creates a fresh non-cancelable dialog each call and overwrites the field, so only the latest
     * one can be dismissed.
     */
    public void showProgressDialog() {

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Null only before the first show; afterwards it dismisses the most recent dialog.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
