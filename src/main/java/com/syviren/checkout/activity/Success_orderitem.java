/*
 * Final checkout screen: it reads a transaction id and an order id from the launching Intent,
 * shows the transaction number and, when that id is non-empty, posts both to the server to confirm
 * the payment. The server's status flag decides whether the screen keeps its success look or
 * switches colours, icon and text to a failure state. A network error or a reply that is not a
 * JSON object shows the generic failure text. The request runs under a progress dialog held in a
 * field, so onDestroy can dismiss it if the activity closes first. Once visible, the button clears
 * the task and returns to Home_activity.
 */
package com.syviren.checkout.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class Success_orderitem extends AppCompatActivity {
    TextView successButton;
    Context context;
    ApiClient apiClient;
    TextView orderNoText,statusText;
    RelativeLayout successLayout;
    ImageView successImage;
    /**
     * Stays null until showProgress first runs. hideProgress checks for null, so onDestroy can
     * call it even when no request was ever sent.
     */
    ProgressDialog progressDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_orderitem);
        // Kept as a field because the anonymous callbacks use it to reach resources and show
        // messages after onCreate has returned.
        context=this;
        apiClient=new ApiClient();
        // initViews must come after setContentView, because it looks up views and may start the
        // confirmation request straight away.
        initViews();
    }

    /**
     * Posts transaction_id and order_id. A progress dialog is opened before the request and
     * dismissed in onResponse or onError.
     */
    private void confirmPayment(final String transactionId, final String orderId) {
        showProgress();
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/order/confirmOrderPayment&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public void onError() {
                hideProgress();
                successButton.setVisibility(View.VISIBLE);
                statusText.setText(context.getResources().getString(R.string.Something_went_wrong));
            }

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("transaction_id", transactionId);
                params.put("order_id", orderId);
                return params;
            }

            @Override
            public void onResponse(String json) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    // The server's status flag picks the branch. The button is made visible in
                    // both branches and on a failure, so the user can always leave this screen.
                    if (jsonObject.optBoolean("status")){
                        successButton.setVisibility(View.VISIBLE);
                        statusText.setText(context.getResources().getString(R.string.Your_Order_is_Successful));
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                    }else{
                        successButton.setVisibility(View.VISIBLE);
                        successButton.setBackgroundColor(context.getResources().getColor(R.color.orangelight_color));
                        successLayout.setBackgroundColor(context.getResources().getColor(R.color.orange_light));
                        successImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cancel_transaction));
                        statusText.setText(context.getResources().getString(R.string.Something_went_wrong));
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        // Session expiry is handled only when the reply has a session key set to
                        // false. A reply without that key leaves the session alone.
                        if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed as a JSON object lands here. It shows the
                    // failure text and the button, so the user is not left on a screen without a
                    // way out.
                    hideProgress();
                    successButton.setVisibility(View.VISIBLE);
                    statusText.setText(context.getResources().getString(R.string.Something_went_wrong));
                }
            }
        });

    }
    @SuppressLint("SetTextI18n")
    private void initViews() {
        orderNoText=(TextView)findViewById(R.id.text_order_no);
        successButton=(TextView)findViewById(R.id.success_btn);
        successLayout=(RelativeLayout)findViewById(R.id.success_lyt);
        successImage=(ImageView)findViewById(R.id.imageview_sucess);
        statusText=(TextView)findViewById(R.id.text_sucees);
        getIntent().getStringExtra("code");
        String transactionId = getIntent().getStringExtra("id");
        String orderId = getIntent().getStringExtra("order_id");
        // Without a transaction id no request is sent, and the button keeps the visibility the
        // layout gives it.
        if(!AppUtils.isEmpty(transactionId)){
            // With the localized label and an id of 12345, the text reads "<label>:- 12345".
            orderNoText.setText(context.getResources().getString(R.string.Transaction_number)+":- "+transactionId);
            confirmPayment(transactionId, orderId);
        }
        successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Handler is created on the UI thread, so the navigation runs there 400 ms
                // after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent=new Intent(Success_orderitem.this, Home_activity.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from Home
                        // cannot return to this screen or to the checkout steps before it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        Success_orderitem.this.finish();
                    }
                }, 400);
            }
        });
    }

    public void showProgress() {
        // Each call creates a new dialog and overwrites the field. Only the latest dialog can
        // later be dismissed through hideProgress.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing first means a dialog that is still showing is not left attached to an
        // activity being destroyed.
        hideProgress();
        super.onDestroy();
    }
}
