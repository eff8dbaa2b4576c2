/*
 * Shows one return request in detail. onCreateView inflates the layout and binds the views. When
 * arguments are present, it posts the return_id with the customer id to the return info endpoint.
 * The response callback fills the return and product rows and rebuilds the shared histories list
 * from the response's histories array. That list goes to a ReturnHistoryAdapter, or the no-history
 * text is shown instead. A non-cancelable progress dialog is opened by showProgress before the
 * request and closed by hideProgress in the callbacks. The continue view asks the host activity to
 * open another screen after a short delay.
 */
package com.syviren.home.userprofilesetting.returns;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.home.userprofilesetting.returns.adapter.ReturnHistoryAdapter;
import com.syviren.home.userprofilesetting.profile.ProfileDetails;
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
 * Fragment to display detailed information about a specific return request.
 * Shows return details, product info, and history.
 */
public class ReturnDetailFragment extends Fragment {

    // View Components - Return Details
    TextView returnIdView, dateAddedView, orderIdView, orderDateView;

    // View Components - Product Information
    TextView productNameView, reasonRecordView, modelView, quantityView;
    TextView reasonView, openedView, actionView;
    LinearLayout productInfoLayout;

    // View Components - History
    TextView historyRecordView, emptyCartView;
    RecyclerView historyList;

    // Other
    TextView continueButton;

    // Data
    Context context;
    /**
     * Created once per fragment instance and cleared before each successful response is parsed, so
     * a repeated load replaces the entries instead of appending to them.
     */
    ArrayList<ProfileDetails> histories = new ArrayList<>();
    /**
     * Rebuilt on every response that has at least one history entry; it holds a reference to
     * histories rather than its own list.
     */
    ReturnHistoryAdapter historyAdapter;

    // Utils
    ApiClient apiClient;
    View rootView;
    /**
     * Overwritten in onCreateView by getArguments(), so it is null when the fragment was opened
     * without a bundle.
     */
    Bundle arguments = new Bundle();
    /**
     * Null until showProgress first runs; hideProgress checks this, so calling it before any
     * request does nothing.
     */
    ProgressDialog progressDialog = null;
    Home_activity activity;
    String emptyString = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The cast requires the hosting activity to be a Home_activity; any other host throws
        // ClassCastException here.
        activity = (Home_activity) getActivity();
        apiClient = new ApiClient();

        // Inflated with a null root, so the layout's own root layout parameters are not applied
        // against container.
        rootView = inflater.inflate(com.syviren.R.layout.show_user_return_view, null);

        // Registers this fragment with the activity under code 3 before any view work.
        activity.setCurrentFragment(3, this);

        // Must run before loadReturnInfo, because the response callback writes into the views
        // found here.
        initViews();

        arguments = getArguments();

        // Without arguments no request is sent and every view keeps its layout defaults.
        if (arguments != null) {
            // Null if the bundle has no return_id key; the value is passed on to the request
            // unchanged.
            String returnId = arguments.getString("return_id");
            loadReturnInfo(returnId);
        }

        return rootView;
    }

    private void initViews() {
        // Return Details Views
        returnIdView = (TextView) rootView.findViewById(com.syviren.R.id.txt_order_id);
        dateAddedView = (TextView) rootView.findViewById(com.syviren.R.id.txt_date_add);
        // The order ID text is written into the view with id txt_payment_method, and the order
        // date into txt_shipping_method.
        orderIdView = (TextView) rootView.findViewById(com.syviren.R.id.txt_payment_method);
        orderDateView = (TextView) rootView.findViewById(com.syviren.R.id.txt_shipping_method);

        // Product Information Views
        productNameView = (TextView) rootView.findViewById(com.syviren.R.id.txt_productname);
        modelView = (TextView) rootView.findViewById(com.syviren.R.id.txt_model);
        quantityView = (TextView) rootView.findViewById(com.syviren.R.id.txt_quantity);
        reasonView = (TextView) rootView.findViewById(com.syviren.R.id.txt_reason);
        openedView = (TextView) rootView.findViewById(com.syviren.R.id.txt_opened);
        actionView = (TextView) rootView.findViewById(com.syviren.R.id.txt_action);
        productInfoLayout = (LinearLayout) rootView.findViewById(com.syviren.R.id.lyt_productinfo);

        // History Views
        historyRecordView = (TextView) rootView.findViewById(com.syviren.R.id.txt_history_record);
        emptyCartView = (TextView) rootView.findViewById(com.syviren.R.id.txt_emptycart);
        // Shown only when the response has an empty product name.
        reasonRecordView = (TextView) rootView.findViewById(com.syviren.R.id.txt_reason_record);
        historyList = (RecyclerView) rootView.findViewById(com.syviren.R.id.recycle_history);

        // Other Views
        continueButton = (TextView) rootView.findViewById(com.syviren.R.id.txt_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Handler is tied to the thread running onClick, which is the UI thread, so
                // openFragment runs there 400 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        activity.openFragment(30, null);
                    }
                }, 400L);
            }
        });
    }

    /**
     * Loads return information from server.
     */
    private void loadReturnInfo(final String returnId) {
        // Each call makes a new dialog and overwrites progressDialog, so only the latest one can
        // be dismissed by hideProgress.
        showProgress();

        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/return/info&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                // The body carries AppConfig.customerId and the requested return id, while the
                // token travels in the query string.
                params.put("customer_id", AppConfig.customerId);
                params.put("return_id", returnId);
                return params;
            }

            @Override
            public void onError() {
                // A failed request only closes the dialog; the views keep whatever they showed
                // before.
                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes whether or not the JSON is valid.
                hideProgress();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // optBoolean yields false when status is missing or not a boolean, which sends
                    // the response to the session check below.
                    if (jsonObject.optBoolean("status")) {
                        if (histories != null && !histories.isEmpty()) {
                            histories.clear();
                        }

                        // optString returns an empty string for a missing key, so absent fields
                        // reach the AppUtils.isEmpty checks as empty rather than null.
                        String returnIdValue = jsonObject.optString("return_id");
                        String orderId = jsonObject.optString("order_id");
                        String dateOrdered = jsonObject.optString("date_ordered");
                        String dateAdded = jsonObject.optString("date_added");
                        jsonObject.optString("firstname");
                        jsonObject.optString("lastname");
                        jsonObject.optString("email");
                        jsonObject.optString("telephone");
                        String product = jsonObject.optString("product");
                        String model = jsonObject.optString("model");
                        String quantity = jsonObject.optString("quantity");
                        String reason = jsonObject.optString("reason");
                        String opened = jsonObject.optString("opened");
                        jsonObject.optString("comment");
                        String action = jsonObject.optString("action");

                        // Set Return Details
                        String returnIdString = "<b>" + context.getResources().getString(R.string.Return_ID) + ": </b>"
                                + " #" + returnIdValue;
                        // Html.fromHtml renders the label in bold. For example, return_id 15 gives
                        // the bold label, a colon, then " #15".
                        returnIdView.setText(Html.fromHtml(returnIdString));

                        String dateAddedString = "<b>" + context.getResources().getString(R.string.Date_Added) + ": </b>"
                                + " " + dateAdded;
                        dateAddedView.setText(Html.fromHtml(dateAddedString));

                        String orderIdString = "<b>" + context.getResources().getString(R.string.Order_ID) + ": </b>"
                                + " #" + orderId;
                        orderIdView.setText(Html.fromHtml(orderIdString));

                        String dateOrderedString = "<b>" + context.getResources().getString(R.string.Order_date) + ": </b>"
                                + " " + dateOrdered;
                        orderDateView.setText(Html.fromHtml(dateOrderedString));

                        // Set Product Information
                        if (!AppUtils.isEmpty(product)) {
                            productNameView.setText(product);
                            productNameView.setVisibility(View.VISIBLE);
                        } else {
                            productNameView.setVisibility(View.GONE);
                            reasonRecordView.setVisibility(View.VISIBLE);
                        }

                        // The model, quantity, opened and action rows change only when their value
                        // is non-empty; an empty value leaves the row's existing visibility and
                        // text.
                        if (!AppUtils.isEmpty(model)) {
                            modelView.setText(model);
                            modelView.setVisibility(View.VISIBLE);
                        }

                        if (!AppUtils.isEmpty(quantity)) {
                            quantityView.setText(quantity);
                            quantityView.setVisibility(View.VISIBLE);
                        }

                        if (!AppUtils.isEmpty(reason)) {
                            reasonView.setText(reason);
                            reasonView.setVisibility(View.VISIBLE);
                        } else {
                            // An empty reason leaves reasonView untouched and reveals the
                            // emptyCartView text instead.
                            emptyCartView.setVisibility(View.VISIBLE);
                        }

                        if (!AppUtils.isEmpty(opened)) {
                            openedView.setText(opened);
                            openedView.setVisibility(View.VISIBLE);
                        }

                        if (!AppUtils.isEmpty(action)) {
                            actionView.setText(action);
                            actionView.setVisibility(View.VISIBLE);
                        }

                        // Set History
                        JSONArray historyArray = jsonObject.getJSONArray("histories");
                        if (historyArray.length() > 0) {
                            for (int i = 0; i < historyArray.length(); i++) {
                                // Each entry needs date_added, status and comment; getString
                                // throws for any missing key. Entries read before the failing one
                                // stay in histories but are never shown.
                                ProfileDetails historyDetails = new ProfileDetails();

                                String historyDate = historyArray.getJSONObject(i).getString("date_added");
                                String historyStatus = historyArray.getJSONObject(i).getString("status");
                                String historyComment = historyArray.getJSONObject(i).getString("comment");

                                // ProfileDetails fields are reused as slots: email holds the date,
                                // address the status and city the comment. ReturnHistoryAdapter
                                // reads them back through getEmail, getAddress and getCity.
                                historyDetails.setEmail(historyDate);
                                historyDetails.setAddress(historyStatus);
                                historyDetails.setCity(historyComment);

                                histories.add(historyDetails);
                            }
                        }

                        // With two history entries the list is shown and historyRecordView hidden.
                        // With none, the reverse happens.
                        if (histories.size() > 0) {
                            historyAdapter = new ReturnHistoryAdapter(context, histories);
                            // Vertical, non-reversed layout, so entries appear in the order the
                            // server sent them.
                            historyList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            historyList.setAdapter(historyAdapter);
                            historyList.setVisibility(View.VISIBLE);
                            historyRecordView.setVisibility(View.GONE);
                        } else {
                            historyList.setVisibility(View.GONE);
                            historyRecordView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // Only an explicit session value of false triggers the expiry handling; a
                        // failed status without a session key changes nothing on screen.
                        if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // hideProgress already ran at the start of onResponse; this second call
                    // dismisses the same dialog again.
                    hideProgress();
                }
            }
        });
    }

    /**
     * Shows the loading progress dialog.
     */
    public void showProgress() {
        // The message comes from the Please_Wait___ string resource. Back presses and outside
        // touches cannot dismiss the dialog, so only hideProgress closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    /**
     * Hides the loading progress dialog.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
