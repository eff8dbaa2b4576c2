/*
 * Lets a user set a new password. A click on the register text waits 400 ms, then checks the two
 * fields in order. Only when every check passes does it post the password, its confirmation and
 * the user id from the launching intent, with the current AppConfig token. A blocking progress
 * dialog covers the request. Success shows the server message and returns to Login_activity, while
 * failure shows the server error and may hand off to session-expiry handling.
 */
package com.syviren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.callback.ApiCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Register_activity extends AppCompatActivity {
    EditText passwordEdit, confirmPasswordEdit;
    TextView registerButton;
    String password, confirmPassword;
    Context context;
    ApiClient apiClient;
    /**
     * Only the latest dialog is referenced, which is why showProgress dismisses any old one before
     * replacing it.
     */
    ProgressDialog progressDialog = null;
    /**
     * onCreate replaces this with the "id" intent extra, which getStringExtra returns as null when
     * the extra is absent, and it is sent as user_id.
     */
    String userId = "";

    private void initViews() {
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.edit_comfirmpassword);

        registerButton = (TextView) findViewById(R.id.txt_register);

        // The listener reads context only when clicked, after onCreate has assigned it, so
        // initViews can run before that assignment.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        password = passwordEdit.getText().toString();
                        confirmPassword = confirmPasswordEdit.getText().toString();

                        // Checks stop at the first failure and focus the field at fault: an empty
                        // password fails here, "abc" fails the 4-character minimum, "abcd" against
                        // "abce" fails the match check, and "abcd" twice reaches updatePassword.
                        if (passwordEdit.length() == 0) {
                            AppUtils.showMessage(context,
                                    context.getResources().getString(R.string.Please_enter_your_password));
                            passwordEdit.requestFocus();
                        }
                        else if (passwordEdit.length() < 4) {
                            AppUtils.showMessage(context,
                                    context.getResources().getString(R.string.Password_should_have_minimum_4_characters));
                            passwordEdit.requestFocus();
                        }
                        else if (confirmPasswordEdit.length() == 0) {
                            AppUtils.showMessage(context,
                                    context.getResources().getString(R.string.Please_enter_your_confirm_password));
                            confirmPasswordEdit.requestFocus();
                        }
                        else if (!confirmPassword.equals(password)) {
                            AppUtils.showMessage(context,
                                    context.getResources().getString(R.string.Password_and_confirm_password));
                            confirmPasswordEdit.requestFocus();
                        }
                        else {
                            updatePassword();
                        }
                    }
                }, 400);
            }
        });
    }

    /**
     * Parameters are read from the fields again when the client asks for them, not from the
     * strings captured during validation.
     */
    public void updatePassword() {
        showProgress();
        apiClient.sendRequest(context, "https://www.store.example/index.php?route=mobile_api/register/updatePassword&token="
                + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("password", passwordEdit.getText().toString());
                params.put("confirm",confirmPasswordEdit.getText().toString());
                params.put("user_id",userId);
                return params;
            }

            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing or non-boolean status counts as failure, since optBoolean then
                    // returns false.
                    if (object.optBoolean("status")){
                        AppUtils.showMessage(context,object.optString("message"));
                        Intent intent = new Intent(Register_activity.this,Login_activity.class);
                        // If a Login_activity is already in the task, the activities above it are
                        // closed instead of stacking a new screen on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else {
                        AppUtils.showMessage(context,object.optString("error"));
                        // The has check keeps a reply without a session key from counting as an
                        // expired session; only an explicit false triggers it.
                        if (object.has("session") && !object.optBoolean("session")){
                            AppUtils.handleSessionExpired(context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showMessage(context, context.getResources().getString(R.string.Something_went_wrong));
                }
            }

            @Override
            public void onError() {
                // Transport errors only remove the dialog; no message is shown.
                hideProgress();
            }
        });
    }
    public void showProgress() {
        // Dismissing first keeps a repeated call from leaving an earlier dialog on screen with
        // nothing referencing it.
        hideProgress();
        progressDialog = new ProgressDialog(context);
        // Back and outside taps cannot close it, so it stays until a callback calls hideProgress.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        context = Register_activity.this;
        apiClient = new ApiClient();
        userId = getIntent().getStringExtra("id");
    }
}
