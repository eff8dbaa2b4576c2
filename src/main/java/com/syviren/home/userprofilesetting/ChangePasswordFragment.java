/*
 * Shows a change-password form with password and confirmation fields, a back button and a continue
 * button, inside the hosting Home_activity under index 3. Back navigates to fragment 24 with the
 * same clickEnabled pause as the other settings screens. Continue validates the two fields 400 ms
 * after the tap and, when they pass and a customer id is known, updatePassword posts them with
 * AppConfig.token and the user id. The reply closes the progress dialog, shows the server message,
 * and on success returns to fragment 24.
 */
package com.syviren.home.userprofilesetting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment {


    Home_activity activity;
    View view;
    ApiClient apiClient;
    Context context;
    EditText passwordField, confirmPasswordField;
    TextView backButton, continueButton;
    String message = "";
    ProgressDialog progressDialog = null;
    /**
     * Only the back button uses this delay; the continue listener never changes clickEnabled.
     */
    long clickDelayMillis = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        activity = (Home_activity) getActivity();
        apiClient = new ApiClient();
        view = inflater.inflate(R.layout.change_password_frgmnt, null);
        activity.setCurrentFragment(3, this);
        bindViews();

        return view;
    }

    private void bindViews() {
        passwordField = (EditText) view.findViewById(R.id.edit_password);
        confirmPasswordField = (EditText) view.findViewById(R.id.edit_comfpassword);
        continueButton = (TextView) view.findViewById(R.id.txt_pass_continuebtn);
        backButton = (TextView) view.findViewById(R.id.txt_passbackbtn);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.clickEnabled = false;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.clickEnabled = true;
                    }
                }, clickDelayMillis);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.openFragment(24, null);
                    }
                }, 400);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fields are read when the runnable runs, 400 ms after the tap, so edits made
                // in that window are what get checked.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        EditText focusView = null;
                        // Checks run in order: empty password, length at least 4, empty
                        // confirmation, then a match. For example "abc" falls to the
                        // minimum-length message, and "abcd" with confirmation "abce" gets the
                        // mismatch message.
                        if (passwordField.getText().toString().length() == 0) {
                            AppUtils.showMessage(context, context.getResources().getString(R.string.Please_enter_your_password));
                            focusView = passwordField;
                        } else if (passwordField.getText().toString().length() >= 4) {
                            if (confirmPasswordField.getText().toString().length() == 0) {
                                AppUtils.showMessage(context, context.getResources().getString(R.string.Please_enter_your_confirm_password));
                                focusView = confirmPasswordField;
                            } else if (confirmPasswordField.getText().toString().equals(passwordField.getText().toString())) {
                                // With an empty customer id nothing is sent and no message shows;
                                // the return skips the focus step either way.
                                if (!AppUtils.isEmpty(AppConfig.customerId))
                                    updatePassword();
                                return;
                            } else {
                                AppUtils.showMessage(context, context.getResources().getString(R.string.Password_and_confirm_password));
                                focusView = confirmPasswordField;
                            }
                        } else {
                            AppUtils.showMessage(context, context.getResources().getString(R.string.Password_should_have_minimum_4_characters));
                            focusView = passwordField;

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
     * Shows the dialog before sending so it covers the whole request; the token is appended to the
     * URL query rather than the parameters.
     */
    private void updatePassword() {
        showProgressDialog();
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/register/updatePassword&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                // Fields are read when getParams runs, so the sent text is whatever they hold
                // then.
                params.put("password", passwordField.getText().toString());
                params.put("confirm", confirmPasswordField.getText().toString());
                params.put("user_id", AppConfig.customerId);
                return params;
            }

            @Override
            public void onResponse(String response) {
                // Dismissed first so every reply, even one that fails to parse, closes the dialog.
                dismissProgressDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // optBoolean gives false when status is missing, so such a reply is handled as
                    // a failure.
                    if (jObj.optBoolean("status")) {
                        AppUtils.showMessage(context, jObj.optString("message"));
                        activity.openFragment(24, null);
                    } else {
                        AppUtils.showMessage(context, jObj.optString("message"));
                        // Session expiry is handled only when the reply has a session key whose
                        // value reads false; with no key only the message shows.
                        if (jObj.has("session") && !jObj.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged; no message reaches the user.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError() {
                // On request failure the dialog closes and nothing else happens.
                dismissProgressDialog();
            }

        });


    }

    /**
     * Builds a new dialog each call and replaces the field, so dismissProgressDialog closes only
     * the latest one; setCancelable(false) keeps back presses from closing it.
     */
    public void showProgressDialog() {

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // The null check covers dismissal before any dialog was shown.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

}
