/*
 * Shows the signed-in customer's order history as a vertical list. onCreateView inflates the
 * layout, registers the fragment with the host activity, binds the views and then starts
 * loadOrders. The response callback refills the shared orders list and either builds an adapter
 * over it or shows the empty-state text. OrderClickHandler reads that same list by position, so
 * adapter positions index straight into it. The continue button navigates to fragment 24 after a
 * short delay while activity-wide clicks are held off.
 */
package com.syviren.home.userprofilesetting.orders;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.home.userprofilesetting.ui.adapter.OrderListAdapter;
import com.syviren.home.userprofilesetting.ui.model.OrderSummary;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists orders for AppConfig.customerId, fetched once each time the view is built. Tapping a row
 * passes that order's id under key "id" to openFragment(28).
 */
public class OrderListFragment extends Fragment {
    /**
     * A new dialog is created by each showProgress call, and hideProgress dismisses whichever one
     * is held here. It does nothing while this is still null.
     */
    ProgressDialog progressDialog = null;
    Home_activity homeActivity;
    String text = "";
    Context context;
    View rootView;
    TextView noRecordsView;
    TextView continueButton;
    /**
     * Shared by the response callback, which fills it, the adapter, which displays it, and
     * OrderClickHandler, which reads it by position.
     */
    ArrayList<OrderSummary> orders = new ArrayList<>();
    OrderListAdapter orderAdapter;
    ApiClient apiClient;
    RecyclerView recyclerView;
    /**
     * Milliseconds that Home_activity.clickEnabled stays false after the continue tap.
     */
    long clickDelayMs = 1000;


    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycle_orderlist);
        noRecordsView = rootView.findViewById(R.id.txt_no_records);
        continueButton = rootView.findViewById(R.id.txt_continue);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Block further clicks briefly while navigating
                Home_activity.clickEnabled = false;
                // This delay and the one below both start from the same tap. Navigation fires at
                // 400 ms and clicks return at 1000 ms, so the next fragment appears while the flag
                // is still false.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Home_activity.clickEnabled = true;
                    }
                }, clickDelayMs);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        homeActivity.openFragment(24, null);
                    }
                }, 400);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        context = getActivity();
        // The cast assumes the host is Home_activity. Any other host throws ClassCastException
        // here.
        homeActivity = (Home_activity) getActivity();
        rootView = layoutInflater.inflate(R.layout.show_orderlist_frgmnt, null);
        apiClient = new ApiClient();
        // Registers this instance with the activity under 3 before any request is sent.
        homeActivity.setCurrentFragment(3, this);
        // Must run before loadOrders, because the response callback writes to recyclerView and
        // noRecordsView.
        initViews();
        loadOrders();
        return rootView;
    }

    private void loadOrders() {
        // The dialog is non-cancelable, so it stays up until a callback path calls hideProgress.
        showProgress();
        apiClient.sendRequest(
                context,
                "https://www.shop.example/index.php?route=mobile_api/order/getUserOrderHistoryDetails&token=" + AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        // The token travels in the URL query, and only customer_id is added to the
                        // map that ApiClient supplies.
                        params.put("customer_id", AppConfig.customerId);
                        return params;
                    }

                    @Override
                    public void onError() {
                        // On a failed request only the dialog is dismissed. The list and its views
                        // keep whatever they showed before.
                        hideProgress();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Dismissing first means the dialog is gone even when parsing fails. The
                        // second call in the catch block dismisses the same dialog again.
                        hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optBoolean yields false when "status" is absent, so a reply without
                            // it takes the failure branch.
                            if (jsonObject.optBoolean("status")) {
                                // Clearing keeps a repeated load from appending rows to the
                                // earlier ones.
                                if (orders != null && !orders.isEmpty()) {
                                    orders.clear();
                                }
                                // A missing "orders" array, or a missing key in any entry below,
                                // throws JSONException. Control then jumps to the catch block, and
                                // no adapter is attached on that pass.
                                JSONArray jsonArray = jsonObject.getJSONArray("orders");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        OrderSummary order = new OrderSummary();
                                        String orderId = jsonArray.getJSONObject(i).getString("order_id");
                                        String customerName = jsonArray.getJSONObject(i).getString("name");
                                        String status = jsonArray.getJSONObject(i).getString("status");
                                        String dateAdded = jsonArray.getJSONObject(i).getString("date_added");
                                        String products = jsonArray.getJSONObject(i).getString("products");
                                        String total = jsonArray.getJSONObject(i).getString("total");

                                        order.setOrderId(orderId);
                                        order.setCustomerName(customerName);
                                        order.setStatus(status);
                                        order.setDate(dateAdded);
                                        order.setProducts(products);
                                        order.setTotal(total);
                                        orders.add(order);
                                    }
                                }
                                // For example, "orders": [] leaves size 0, so the no-records text
                                // is shown and the list is hidden.
                                if (orders.size() > 0) {
                                    // A fresh adapter and click handler are built on each
                                    // successful reply, both bound to the same orders list.
                                    orderAdapter = new OrderListAdapter(context, orders, new OrderClickHandler());
                                    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                                    recyclerView.setAdapter(orderAdapter);
                                    noRecordsView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    noRecordsView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                // optString returns "" when "message" is absent, so an empty
                                // message may be shown.
                                AppUtils.showMessage(context, jsonObject.optString("message"));
                                // Session expiry is handled only when "session" is present and
                                // false. A reply that lacks the key only shows the message.
                                if (jsonObject.has("session") && (!jsonObject.optBoolean("session"))) {
                                    AppUtils.handleSessionExpired(context);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgress();
                        }
                    }
                }
        );
    }

    /**
     * Back presses and outside touches can't close this dialog, so only hideProgress removes it.
     */
    public void showProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public class OrderClickHandler {
        public void onItemClick(int position) {
            // position comes from the adapter built over this same list. It therefore indexes
            // orders directly and must be below its size.
            String orderId = orders.get(position).getOrderId();
            Bundle bundle = new Bundle();
            bundle.putString("id", orderId);
            homeActivity.openFragment(28, bundle);
        }
    }
}
