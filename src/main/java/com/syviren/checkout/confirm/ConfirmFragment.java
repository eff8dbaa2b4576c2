/*
 * Shows the cart as the order about to be placed, and places it. onCreateView registers the page
 * with Home_activity, shows the payment method from the arguments, and starts loadOrder, which
 * fills the two lists from cart/products. Confirm calls order/confirm; on success the cart count
 * is reset, and if the reply has a payment object, its keys are passed as extras to PayTabActivity
 * and paymentStarted is set. onResume acts only when that flag is set: it reads the SDK's result
 * from PAYMENT_PREFS and passes the transaction and order ids to Success_orderitem. showFailure
 * handles a false status from either request.
 */
package com.syviren.checkout.confirm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.checkout.activity.Success_orderitem;
import com.syviren.checkout.order.adapter.OrderDetailAdapter;
import com.syviren.checkout.order.adapter.OrderTotalAdapter;
import com.syviren.checkout.order.model.OrderItem;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import eldeno.project.PayTabActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout page 14, opened by PaymentFragment with the chosen "payment_method" in its arguments:
 * the cart's lines and totals, and Confirm. The server makes the order from the cart. A card
 * order then goes to the card payment SDK (PayTabActivity), which leaves its outcome in the
 * preferences file PAYMENT_PREFS; when this page shows again, Success_orderitem confirms it.
 */
public class ConfirmFragment extends Fragment {
    /**
     * The payment SDK receives this file name as pt_shared_prefs_name, and onResume must open the
     * same name to read pt_transaction_id and pt_response_code.
     */
    public static final String PAYMENT_PREFS = "syviren_payment";
    Home_activity homeActivity;
    Context context;
    ApiClient apiClient;
    RecyclerView linesView, totalsView;
    /**
     * Set from the confirm reply and read in onResume, so it must hold the order id before the
     * payment activity returns.
     */
    String orderId = "";
    /**
     * True only between starting PayTabActivity and the next onResume, so ordinary resumes, such
     * as the first show or a return from another screen, ignore payment results.
     */
    boolean paymentStarted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeActivity = (Home_activity) getActivity();
        context = getActivity();
        apiClient = new ApiClient();
        // Inflated without a parent, so the root view's own layout parameters from the XML are not
        // applied.
        View rootView = inflater.inflate(R.layout.confirm_fragment, null);
        homeActivity.setCurrentFragment(9, this);
        Bundle arguments = getArguments();
        // Without arguments, or without the key, the label shows an empty method name after the
        // colon.
        String paymentMethod = arguments == null ? "" : arguments.getString("payment_method", "");
        ((TextView) rootView.findViewById(R.id.txt_confirm_payment)).setText(
                getResources().getString(R.string.Payment_Method) + ": " + paymentMethod);
        linesView = (RecyclerView) rootView.findViewById(R.id.recycler_confirm_lines);
        totalsView = (RecyclerView) rootView.findViewById(R.id.recycler_confirm_totals);
        // Each RecyclerView needs a layout manager before an adapter can lay out its rows.
        linesView.setLayoutManager(new LinearLayoutManager(context));
        totalsView.setLayoutManager(new LinearLayoutManager(context));
        rootView.findViewById(R.id.txt_confirm_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmOrder();
            }
        });
        loadOrder();
        return rootView;
    }

    /** The order to be: the cart's lines and totals. */
    private void loadOrder() {
        apiClient.showProgress(context);
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/cart/products&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                return params;
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A false status shows the message and leaves both lists without adapters.
                    if (!jsonObject.optBoolean("status")) {
                        showFailure(jsonObject);
                        return;
                    }
                    ArrayList<OrderItem> lines = new ArrayList<>();
                    // getJSONArray and getString throw when a key is missing, so one incomplete
                    // product or total aborts the whole load: neither list is shown and only a
                    // stack trace is printed.
                    JSONArray products = jsonObject.getJSONArray("products");
                    for (int i = 0; i < products.length(); i++) {
                        OrderItem line = new OrderItem();
                        line.setProductId(products.getJSONObject(i).getString("product_id"));
                        line.setName(products.getJSONObject(i).getString("name"));
                        line.setModel(products.getJSONObject(i).getString("model"));
                        line.setQuantity(products.getJSONObject(i).getString("quantity"));
                        line.setPrice(products.getJSONObject(i).getString("price"));
                        line.setTotalPrice(products.getJSONObject(i).getString("total"));
                        lines.add(line);
                    }
                    ArrayList<OrderItem> totals = new ArrayList<>();
                    JSONArray totalsArray = jsonObject.getJSONArray("totals");
                    for (int i = 0; i < totalsArray.length(); i++) {
                        OrderItem total = new OrderItem();
                        total.setTitle(totalsArray.getJSONObject(i).getString("title"));
                        // Each total keeps the server's formatted text field rather than a number,
                        // so it is displayed exactly as sent.
                        total.setTotal(totalsArray.getJSONObject(i).getString("text"));
                        totals.add(total);
                    }
                    // Both lists are built in full before either adapter is attached, and each
                    // load replaces the adapters outright.
                    linesView.setAdapter(new OrderDetailAdapter(context, lines));
                    totalsView.setAdapter(new OrderTotalAdapter(context, totals));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    private void confirmOrder() {
        apiClient.showProgress(context);
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/order/confirm&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                return params;
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.optBoolean("status")) {
                        showFailure(jsonObject);
                        return;
                    }
                    // getString throws when order_id is missing; in that case the cart count is
                    // not reset and no payment starts.
                    orderId = jsonObject.getString("order_id");
                    // The server has made the order from the cart, so the cart count shown by
                    // Home_activity is set to 0 at once.
                    homeActivity.updateCartTotal("0");
                    AppUtils.showMessage(context, jsonObject.optString("message"));
                    JSONObject payment = jsonObject.optJSONObject("payment");
                    // A reply without a payment object has no card step: the message has already
                    // been shown, and Home_activity is asked to open page 1.
                    if (payment == null) {
                        homeActivity.openFragment(1, null);
                        return;
                    }
                    Intent intent = new Intent(context, PayTabActivity.class);
                    // Every key of payment is copied as an extra under the same name, so the reply
                    // decides which fields the SDK receives.
                    for (Iterator<String> keys = payment.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        intent.putExtra(key, payment.getString(key));
                    }
                    intent.putExtra("pt_shared_prefs_name", PAYMENT_PREFS);
                    // The flag is set before startActivity so that the onResume following the
                    // SDK's return sees it.
                    paymentStarted = true;
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /** Back from the card payment SDK: its transaction goes to Success_orderitem for confirming. */
    @Override
    public void onResume() {
        super.onResume();
        if (!paymentStarted) {
            return;
        }
        // The flag is cleared first so a later resume does not act on the same result a second
        // time.
        paymentStarted = false;
        SharedPreferences result = context.getSharedPreferences(PAYMENT_PREFS, Context.MODE_PRIVATE);
        // An empty or missing transaction id counts as not paid: the message is shown and
        // Success_orderitem is not started.
        String transactionId = result.getString("pt_transaction_id", "");
        if (AppUtils.isEmpty(transactionId)) {
            AppUtils.showMessage(context, getResources().getString(R.string.checkout_not_paid));
            return;
        }
        Intent intent = new Intent(context, Success_orderitem.class);
        intent.putExtra("id", transactionId);
        intent.putExtra("order_id", orderId);
        // The response code is passed exactly as stored, or as empty if the SDK left none.
        intent.putExtra("code", result.getString("pt_response_code", ""));
        startActivity(intent);
    }

    /**
     * Used by both requests: shows the server's message and runs the expired-session handling only
     * for an explicit session value of false.
     */
    private void showFailure(JSONObject jsonObject) {
        AppUtils.showMessage(context, jsonObject.optString("message"));
        if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
            AppUtils.handleSessionExpired(context);
        }
    }
}
