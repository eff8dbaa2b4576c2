/*
 * Drives a return request for one product of an order. When arguments are present,
 * loadReturnDetails fetches the customer, order and product details plus the list of return
 * reasons, fills the form and builds the reason list. The user then sets opened through the radio
 * group, a reason through ReturnReasonClickHandler and, optionally, the order date through a
 * picker dialog. Each choice is stored in a field. Continue calls submitReturn, which reads those
 * fields and the current text of the form views as request parameters. A successful reply opens a
 * non-cancelable dialog whose OK button moves to fragment 24. Both requests share one progress
 * dialog.
 */
package com.syviren.home.userprofilesetting.orders;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.home.userprofilesetting.ui.adapter.ReturnReasonAdapter;
import com.syviren.home.userprofilesetting.ui.model.ReturnReason;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnOrderFragment extends Fragment {
   //views
    TextView orderDateView;
    TextView passBackButton;
    TextView continueButton;
    /**
     * These views hold both the customer and the product data. submitReturn reads them back as
     * text, so any edits the user makes are what gets sent.
     */
    EditText editFirst, editLast, editEmail, editMobile, editOrder,
            txt_productname, txt_productcode, txt_quantity, txt_otherdetail;
    RadioGroup openedGroup;
    RadioButton yesButton, noButton;
    Context context;
    View rootView;
    ProgressDialog progressDialog = null;
    /**
     * Stays true from a continue tap until its delayed runnable runs. This is what stops a second
     * submit from being scheduled in that window.
     */
    boolean submitPending = false;
    Home_activity homeActivity;
    String text = "";
    ReturnReasonAdapter reasonAdapter;
    ApiClient apiClient;
    /**
     * opened stays "" until a radio button is picked, then holds "1" or "0". returnReasonId stays
     * "" until the user picks a reason.
     */
    String orderId = "", productId = "", opened = "", returnReasonId = "", orderDate = "";
    RecyclerView reasonsRecyclerView;
    /**
     * Replaced in onCreateView by getArguments(), which may be null.
     */
    Bundle arguments = new Bundle();
    long clickDelayMs = 1000;

    /**
     * Shared by the details callback, which fills it, the reason adapter, and
     * ReturnReasonClickHandler, which reads it by position.
     */
    ArrayList<ReturnReason> reasons = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        context = getActivity();
        homeActivity = (Home_activity) getActivity();
        apiClient = new ApiClient();
        rootView = layoutInflater.inflate(R.layout.user_return_order_frgmnt, null);
        homeActivity.setCurrentFragment(3, this);
        // Must precede loadReturnDetails, because the response callback writes into the views
        // bound here.
        initViews();
        // When getArguments() returns null nothing is loaded, and orderId and productId stay "". A present
        // bundle without those keys yields null for them instead.
        arguments = getArguments();
        if (arguments != null) {
            Log.d("-----bundle-------", String.valueOf(arguments));
            orderId = arguments.getString("id");
            productId = arguments.getString("product_id");
            // The parameters shadow the fields of the same name but carry the same values.
            // getParams captures these parameters, not the fields.
            loadReturnDetails(orderId, productId);
        }
        return rootView;
    }

    private void loadReturnDetails(String orderId, String productId) {
        // showProgress dismisses any earlier dialog before creating a new one.
        showProgress();
        apiClient.sendRequest(context,
                "https://www.shop.example/index.php?route=mobile_api/return/getReturnProductDetails&token=" + AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        // A key missing from the arguments leaves null here, and that null is put
                        // into the map unchanged.
                        params.put("order_id", orderId);
                        params.put("product_id", productId);
                        Log.d("------params-------", String.valueOf(params));
                        return params;
                    }

                    @Override
                    public void onError() {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optBoolean("status")) {
                                // Clearing keeps a repeated load from appending duplicate reasons.
                                if (reasons != null && !reasons.isEmpty()) {
                                    reasons.clear();
                                }
                                // Each getString throws JSONException when its key is missing. The
                                // catch block then runs, and none of the fields below are filled.
                                String order_id = jsonObject.getString("order_id");
                                String firstName = jsonObject.getString("firstname");
                                String lastName = jsonObject.getString("lastname");
                                String email = jsonObject.getString("email");
                                String telephone = jsonObject.getString("Telephone");
                                String orderDate = jsonObject.getString("order_date");
                                String customerId = jsonObject.getString("customer_id");
                                String productId = jsonObject.getString("product_id");
                                String productName = jsonObject.getString("product_name");
                                String productCode = jsonObject.getString("model");
                                String productQuantity = jsonObject.getString("quantity");
                                // Splitting on a single space keeps only the part before the first
                                // space. A value with no space, including "", is kept whole as
                                // arr[0].
                                String[] arr = orderDate.split(" ");
                                // The qualifier is needed because the local orderDate shadows the
                                // field. This assignment is what submitReturn later sends.
                                ReturnOrderFragment.this.orderDate = arr[0];

                                editFirst.setText(firstName);
                                editLast.setText(lastName);
                                editEmail.setText(email);
                                editMobile.setText(telephone);
                                editOrder.setText(order_id);
                                orderDateView.setText(ReturnOrderFragment.this.orderDate);
                                txt_productname.setText(productName);
                                txt_productcode.setText(productCode);
                                txt_quantity.setText(productQuantity);
                                // This array is read only after the form is filled. If it is
                                // missing, the form stays filled but no reasons are listed.
                                JSONArray jsonArray = jsonObject.getJSONArray("return_reasons");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ReturnReason returnReason = new ReturnReason();
                                        String reasonId = jsonArray.getJSONObject(i).getString("return_reason_id");
                                        String reasonText = jsonArray.getJSONObject(i).getString("name");
                                        returnReason.setReasonText(reasonText);
                                        returnReason.setReasonId(reasonId);
                                        reasons.add(returnReason);
                                    }
                                }
                                // With no reasons no adapter is set, so returnReasonId stays ""
                                // and is sent that way.
                                if (reasons.size() > 0) {
                                    reasonAdapter = new ReturnReasonAdapter(context, reasons, new ReturnReasonClickHandler());
                                    reasonsRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                                    reasonsRecyclerView.setAdapter(reasonAdapter);
                                }
                            } else {
                                // Unlike the other failure branches, no message is shown here.
                                // Only the session check runs.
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

    private void initViews() {
        reasonsRecyclerView = rootView.findViewById(R.id.recycle_return_reason);
        orderDateView = rootView.findViewById(R.id.txt_order_date);
        passBackButton = rootView.findViewById(R.id.txt_passbackbtn);
        continueButton = rootView.findViewById(R.id.txt_pass_continuebtn);
        editFirst = rootView.findViewById(R.id.editbill_first);
        editLast = rootView.findViewById(R.id.editbill_Last);
        editEmail = rootView.findViewById(R.id.editbill_email);
        editMobile = rootView.findViewById(R.id.editbill_mobile);
        editOrder = rootView.findViewById(R.id.edit_order);
        txt_productname = rootView.findViewById(R.id.txt_productname);
        txt_productcode = rootView.findViewById(R.id.txt_productcode);
        txt_quantity = rootView.findViewById(R.id.txt_quantity);
        txt_otherdetail = rootView.findViewById(R.id.txt_otherdetail);
        openedGroup = rootView.findViewById(R.id.radiogroup1);
        yesButton = rootView.findViewById(R.id.radio_yes);
        noButton = rootView.findViewById(R.id.radio_no);

        // A cleared group reports -1, which matches neither button. opened then keeps its earlier
        // value.
        openedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == yesButton.getId()) {
                    opened = "1";
                } else if (checkedId == noButton.getId()) {
                    opened = "0";
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit runs 400 ms after the tap. A tap while that submit waits schedules nothing.
                if (submitPending) return;
                submitPending = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The flag is reset before the check below, so a tap that gets dropped
                        // there still lets the next tap schedule again.
                        submitPending = false;
                        // A progress dialog that is still showing means a request is running,
                        // either the details load or an earlier submit. In that case this tap
                        // sends nothing.
                        if (progressDialog != null && progressDialog.isShowing()) return;
                        submitReturn();
                    }
                }, 400);
            }
        });

        passBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no guard here, so each tap schedules its own popBackStack 400 ms later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getFragmentManager().popBackStack();
                    }
                }, 400);
            }
        });
        orderDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog and picker are built on each tap of the date view.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.expiry_date_picker_dialog);
                final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.expiry_date_picker);
                datePicker.setCalendarViewShown(false);
                // The maximum is now, so later days can't be picked.
                datePicker.setMaxDate((Calendar.getInstance().getTimeInMillis() - 4000));
                TextView done = (TextView) dialog.findViewById(R.id.ok_btn);
                TextView cancel = (TextView) dialog.findViewById(R.id.cancel_btn);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling leaves orderDate and the date view as they were.
                        dialog.cancel();
                    }
                });

                done.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        // DatePicker months start at 0, hence the +1. Month and day are not
                        // zero-padded. submitReturn sends the picked date.
                        orderDateView.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
                        // Reading the date back from the view just set keeps the field and the
                        // displayed text identical.
                        orderDate = orderDateView.getText().toString();
                    }
                });
                dialog.show();
            }
        });
    }


    private void submitReturn() {
        showProgress();
        // All parameters are collected when the request is built, so they reflect the form as it
        // stands at that moment.
        apiClient.sendRequest(context,
                "https://www.shop.example/index.php?route=mobile_api/return/add&token=" + AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        // This is the order id from the arguments, not the order_id shown in
                        // editOrder.
                        params.put("order_id", orderId);
                        params.put("customer_id", AppConfig.customerId);
                        params.put("firstname", editFirst.getText().toString());
                        params.put("lastname", editLast.getText().toString());
                        params.put("email", editEmail.getText().toString());
                        params.put("telephone", editMobile.getText().toString());
                        params.put("product", txt_productname.getText().toString());
                        params.put("model", txt_productcode.getText().toString());
                        params.put("quantity", txt_quantity.getText().toString());
                        // Sent as "" when neither radio button was ever checked.
                        params.put("opened", opened);
                        params.put("return_reason_id", returnReasonId);
                        params.put("comment", txt_otherdetail.getText().toString());
                        // The date trimmed from the server response, or the one picked in the
                        // dialog.
                        params.put("date_ordered", orderDate);
                        return params;
                    }

                    @Override
                    public void onError() {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optBoolean("status")) {
                                // If "return_id" is missing this throws, and the catch block shows
                                // the generic error even though status was true.
                                String returnId = jsonObject.getString("return_id");
                                showMessage(jsonObject.optString("message"));
                            } else {
                                AppUtils.showMessage(context, jsonObject.optString("message"));
                                if (jsonObject.has("session") && (!jsonObject.optBoolean("session"))) {
                                    AppUtils.handleSessionExpired(context);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgress();
                            // Shown only when parsing fails. A network error goes to onError,
                            // which just hides the dialog.
                            AppUtils.showMessage(context, context.getResources().getString(R.string.Something_went_wrong));
                        }

                    }
                }
        );
    }

    private void showMessage(String message) {
        // Setting it non-cancelable below means the OK button is the only way to close it.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.Message))
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Block further clicks briefly while navigating
                        Home_activity.clickEnabled = false;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Home_activity.clickEnabled = true;
                            }
                        }, clickDelayMs);
                        // Unlike the continue button in the order list, navigation here happens at
                        // once, while the click flag is still false.
                        homeActivity.openFragment(24, null);
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void showProgress() {
        // Dismissing any earlier dialog first means only one progress dialog is held and shown at
        // a time.
        hideProgress();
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

    /**
     * A tap makes the tapped reason the one submitted.
     */
    public class ReturnReasonClickHandler {
        public void onReasonClick(int position) {
            // position indexes the same list the adapter displays. Each later tap overwrites the
            // choice, and there is no way to clear it.
            returnReasonId = reasons.get(position).getReasonId();
            Log.d("----id-------", returnReasonId);
        }
    }
}
