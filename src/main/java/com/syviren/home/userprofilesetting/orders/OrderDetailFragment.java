/*
 * Shows one order's full details and lets the user review its products. onCreateView binds the
 * views, then, when arguments exist, calls loadOrder, whose reply fills the header lines, both
 * address blocks and three lists, each shown in its own RecyclerView. A ProductActions instance
 * goes to the product adapter and either opens a product screen or shows a review dialog whose
 * delayed submit calls submitReview. Both requests share one ProgressDialog field through
 * showProgress and hideProgress. The rating, the pending-submit flag and the dialog's input views
 * are fragment fields shared by the dialog listeners and the delayed runnables.
 */
package com.syviren.home.userprofilesetting.orders;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.checkout.order.adapter.OrderTotalAdapter;
import com.syviren.home.userprofilesetting.ui.adapter.OrderHistoryAdapter;
import com.syviren.home.userprofilesetting.ui.adapter.ProductAdapter;
import com.syviren.home.userprofilesetting.ui.model.OrderItem;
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
 * Must be hosted by Home_activity; the fields below are shared with the inner ProductActions class
 * and with the request callbacks.
 */
public class OrderDetailFragment extends Fragment {
    Context context;
    View rootView;
    Home_activity homeActivity;
    RecyclerView historyRecycler,productRecycler,totalsRecycler;
    TextView orderIdView,dateAddedView,paymentMethodView,shippingMethodView,paymentFirstNameView,paymentCompanyView,
            paymentAddress1View,paymentAddress2View,paymentCityView,paymentZoneView,paymentCountryView,shipFirstNameView,shipCompanyView,shipAddress1View,shipAddress2View,shipCityView,shipZoneView,shipCountryView,continueView,submitView;
    EditText nameEdit,reviewEdit;
    RatingBar ratingBar;
    /**
     * Empty until a successful load stores the server's order_id here; openProductDetail copies it
     * into the Bundle.
     */
    String orderId = "";
    String placeholder = "";
    /**
     * Text form of the RatingBar value, so four stars are sent as "4.0" and three and a half as
     * "3.5".
     */
    String rating= "0";
    /**
     * Null until the first showProgress; hideProgress dismisses the dialog but keeps the
     * reference, so isShowing stays meaningful later.
     */
    ProgressDialog progressDialog = null;
    /**
     * True from a submit tap until its delayed runnable starts 400 ms later.
     */
    boolean submitPending = false;
    /**
     * Replaced in onCreateView by getArguments(), which returns null when the fragment was created
     * without arguments.
     */
    Bundle arguments = new Bundle();
    /**
     * A new instance is made each time the view is created, and both requests go through it.
     */
    ApiClient requestHelper;
    /**
     * totals use the checkout OrderItem, which has title and total. products and histories use the
     * ui.model OrderItem.
     */
    ArrayList<com.syviren.checkout.order.model.OrderItem> totals = new ArrayList<>();
    /**
     * Product rows; setOrderId on these items stores the product_id, and ProductActions reads it
     * back with getOrderId.
     */
    ArrayList<OrderItem> products = new ArrayList<>();
    ArrayList<OrderItem> histories = new ArrayList<>();
    /**
     * The three adapters are rebuilt on every successful load whose matching list is non-empty.
     */
    ProductAdapter productAdapter;
    OrderHistoryAdapter historyAdapter;
    OrderTotalAdapter totalsAdapter;

    /**
     * bindViews must run before loadOrder, because the reply callback writes into the views it
     * caches.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The cast throws ClassCastException unless getActivity() returns a Home_activity.
        homeActivity=(Home_activity )getActivity();
        // Inflated with no parent, so the layout's root layout parameters are not applied against
        // the container.
        rootView = inflater.inflate(R.layout.orderlist_userview_frgmnt, null);
        requestHelper = new ApiClient();
        homeActivity.setCurrentFragment(3,this);
        // When this is null no request is sent and every view keeps its layout defaults.
        arguments = getArguments();
        bindViews();
        if (arguments != null)
        {
            // getString returns null when the "id" key is absent, and that null is what getParams
            // then puts as order_id.
            loadOrder(arguments.getString("id"));
        }
        return rootView;
    }
    /**
     * Posts one product review; on success the dialog is dismissed, while on failure it stays open
     * with the server's message shown, so the user can edit and submit again.
     */
    private void submitReview(Dialog dialog,String productId,String name ,String text,String rating)
    {
        showProgress();
        // The token goes in the query string; the form fields come from getParams below.
        requestHelper.sendRequest(context, "https://www.store.example/index.php?route=mobile_api/review/addProductReview&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("product_id", productId);
                params.put("customer_id", AppConfig.customerId);
                params.put("name",name);
                params.put("text", text);
                params.put("rating", rating);
                return params;
            }

            @Override
            public void onError() {
                // Only the spinner is cleared; no message is shown for a failed request.
                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean gives false for a missing status key, so such a reply takes the
                    // failure branch.
                    if (jsonObject.optBoolean("status")) {
                        if (dialog!=null && dialog.isShowing())
                        {
                            dialog.dismiss();
                        }
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                    } else {
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        // Only an explicit session value of false triggers the expired-session
                        // handling; without the key only the message is shown.
                        if (jsonObject.has("session")) {
                            if (jsonObject.optBoolean("session") == false) {
                                AppUtils.handleSessionExpired(context);
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    AppUtils.showMessage(context, context.getResources().getString(R.string.Something_went_wrong));
                }
            }
        });
    }
    /**
     * Caches every view the reply callback fills; the payment and shipping views are only made
     * visible later, when their values are non-empty.
     */
    private void bindViews()
    {
        orderIdView=(TextView)rootView.findViewById(R.id.txt_order_id);
        dateAddedView=(TextView)rootView.findViewById(R.id.txt_date_add);
        paymentMethodView=(TextView)rootView.findViewById(R.id.txt_payment_method);
        shippingMethodView=(TextView)rootView.findViewById(R.id.txt_shipping_method);
        paymentFirstNameView=(TextView)rootView.findViewById(R.id.txt_firstname);
        paymentCompanyView=(TextView)rootView.findViewById(R.id.txt_pay_company);
        paymentAddress1View=(TextView)rootView.findViewById(R.id.txt_pay_address1);
        paymentAddress2View=(TextView)rootView.findViewById(R.id.txt_pay_address2);
        paymentCityView=(TextView)rootView.findViewById(R.id.txt_pay_city);
        paymentZoneView=(TextView)rootView.findViewById(R.id.txt_pay_zone);
        paymentCountryView=(TextView)rootView.findViewById(R.id.txt_pay_country);
        totalsRecycler=(RecyclerView)rootView.findViewById(R.id.recycleview_totaldetail);
        productRecycler=(RecyclerView)rootView.findViewById(R.id.recyclew_orderlist);
        historyRecycler=(RecyclerView)rootView.findViewById(R.id.recycleview_historys);
        shipFirstNameView=(TextView)rootView.findViewById(R.id.txt_firstname1);
        shipCompanyView=(TextView)rootView.findViewById(R.id.txt_ship_company);
        shipAddress1View=(TextView)rootView.findViewById(R.id.txt_ship_address1);
        shipAddress2View=(TextView)rootView.findViewById(R.id.txt_ship_address2);
        shipCityView=(TextView)rootView.findViewById(R.id.txt_ship_city);
        shipZoneView=(TextView)rootView.findViewById(R.id.txt_ship_zone);
        shipCountryView=(TextView)rootView.findViewById(R.id.txt_ship_country);
        continueView=(TextView)rootView.findViewById(R.id.txt_continue);
        continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Handler is created on the main thread inside onClick, so the navigation runs
                // there after a 400 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeActivity.openFragment(27, null);
                    }
                },400);
            }
        });
    }
    /**
     * Requests one order and, on success, fills every view and list; the lists are rebuilt from
     * the reply rather than merged.
     */
    private void loadOrder(final String orderIdArg)
    {
        showProgress();
        requestHelper.sendRequest(context, "https://www.store.example/index.php?route=mobile_api/order/orderInfo&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("order_id", orderIdArg);
                params.put("customer_id", AppConfig.customerId);
                return params;
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {
                        // All three lists are cleared together, but only when products already
                        // holds items; for example, on a first load products is empty and the
                        // clear is skipped.
                        if (products !=null && !products.isEmpty())
                        {
                            histories.clear();
                            totals.clear();
                            products.clear();
                        }
                        // Each getString throws JSONException when its key is missing, which jumps
                        // to the catch, so the views written before that key keep their new
                        // values.
                        orderId = jsonObject.getString("order_id");
                        String dateAdd = jsonObject.getString("date_added");
                        String shipName = jsonObject.getString("shipping_method");
                        String payMethod = jsonObject.getString("payment_method");
                        // With the label "Order ID" and an order id of 42 this builds "<b>Order
                        // ID: </b> #42", which Html.fromHtml shows with a bold label.
                        String orderIdText = "<b>"+context.getResources().getString(R.string.Order_ID) +": </b>"+" #"+orderId;
                        orderIdView.setText(Html.fromHtml(orderIdText));
                        String dateText = "<b>"+context.getResources().getString(R.string.Date_Added) +": </b>"+" "+dateAdd;
                        dateAddedView.setText(Html.fromHtml(dateText));
                        String payMethodText = "<b>"+context.getResources().getString(R.string.Payment_Method) +": </b>"+" "+payMethod;
                        paymentMethodView.setText(Html.fromHtml(payMethodText));
                        String shipNameText = "<b>"+context.getResources().getString(R.string.Shipping_Method) +": </b>"+" "+shipName;
                        shippingMethodView.setText(Html.fromHtml(shipNameText));
                        // payment_address must be an object holding all ten keys, including
                        // zone_code, whose value is read and dropped.
                        JSONObject paymentObject = jsonObject.getJSONObject("payment_address");
                        String firstName = paymentObject.getString("firstname");
                        String lastName = paymentObject.getString("lastname");
                        String company = paymentObject.getString("company");
                        String address1 = paymentObject.getString("address_1");
                        String address2 = paymentObject.getString("address_2");
                        String city = paymentObject.getString("city");
                        String postCode = paymentObject.getString("postcode");
                        String zone = paymentObject.getString("zone");
                        // The value is discarded; the call only requires the key to exist,
                        // otherwise it throws.
                        paymentObject.getString("zone_code");
                        String country = paymentObject.getString("country");
                        // Each payment view is shown only when its value is non-empty by
                        // AppUtils.isEmpty; this code never hides a view.
                        if (!AppUtils.isEmpty(firstName))
                        {
                            // The last name is appended unchecked, so an empty last name leaves a
                            // trailing space.
                            paymentFirstNameView.setText(firstName+" "+lastName);
                            paymentFirstNameView.setVisibility(View.VISIBLE);
                        }if (!AppUtils.isEmpty(company))
                        {
                            paymentCompanyView.setText(company);
                            paymentCompanyView.setVisibility(View.VISIBLE);
                        }if (!AppUtils.isEmpty(address1))
                        {
                            paymentAddress1View.setText(address1);
                            paymentAddress1View.setVisibility(View.VISIBLE);
                        }if (!AppUtils.isEmpty(address2))
                        {
                            paymentAddress2View.setText(address2);
                            paymentAddress2View.setVisibility(View.VISIBLE);
                        }if (!AppUtils.isEmpty(city))
                        {
                            // The postcode is shown only when the city is present; for example,
                            // city "Springfield" and postcode "12345" give "Springfield 12345".
                            paymentCityView.setText(city +" "+ postCode);
                            paymentCityView.setVisibility(View.VISIBLE);
                        }if (!AppUtils.isEmpty(zone))
                        {
                            paymentZoneView.setText(zone);
                            paymentZoneView.setVisibility(View.VISIBLE);
                        }if (!AppUtils.isEmpty(country))
                        {
                            paymentCountryView.setText(country);
                            paymentCountryView.setVisibility(View.VISIBLE);
                        }JSONObject shippingObject = jsonObject.getJSONObject("shipping_address");
                        String sfirstName = shippingObject.getString("firstname");
                        String slastName = shippingObject.getString("lastname");
                        String scompany = shippingObject.getString("company");
                        String saddress1 = shippingObject.getString("address_1");
                        String saddress2 = shippingObject.getString("address_2");
                        String scity = shippingObject.getString("city");
                        String spostCode = shippingObject.getString("postcode");
                        String szone = shippingObject.getString("zone");
                        shippingObject.getString("zone_code");
                        String scountry = shippingObject.getString("country");
                        if (!AppUtils.isEmpty(sfirstName))
                        {
                            shipFirstNameView.setText(sfirstName+" "+slastName);
                            shipFirstNameView.setVisibility(View.VISIBLE);
                        }if (!AppUtils.isEmpty(scompany))
                        {
                            shipCompanyView.setText(scompany);
                            shipCompanyView.setVisibility(View.VISIBLE);
                        }if (!AppUtils.isEmpty(saddress1))
                        {
                            shipAddress1View.setText(saddress1);
                            shipAddress1View.setVisibility(View.VISIBLE);
                        }if (!AppUtils.isEmpty(saddress2))
                        {
                            shipAddress2View.setText(saddress2);
                            shipAddress2View.setVisibility(View.VISIBLE);
                        }if (!AppUtils.isEmpty(scity))
                        {
                            shipCityView.setText(scity +" "+ spostCode);
                            shipCityView.setVisibility(View.VISIBLE);
                        }if (!AppUtils.isEmpty(szone))
                        {
                            shipZoneView.setText(szone);
                            shipZoneView.setVisibility(View.VISIBLE);
                        }if (!AppUtils.isEmpty(scountry))
                        {
                            shipCountryView.setText(scountry);
                            shipCountryView.setVisibility(View.VISIBLE);
                        }
                        // Every product entry needs all six keys; product_id goes into setOrderId,
                        // which later feeds the review and detail actions.
                        JSONArray productArray = jsonObject.getJSONArray("products");
                        if (productArray.length() > 0) {
                            for (int i = 0; i < productArray.length(); i++) {
                                OrderItem item = new OrderItem();
                                String pId = productArray.getJSONObject(i).getString("product_id");
                                String title = productArray.getJSONObject(i).getString("name");
                                String modelName = productArray.getJSONObject(i).getString("model");
                                String qnty = productArray.getJSONObject(i).getString("quantity");
                                String prcUnit = productArray.getJSONObject(i).getString("price");
                                String total = productArray.getJSONObject(i).getString("total");
                                item.setOrderId(pId);
                                item.setProductName(title);
                                item.setModel(modelName);
                                item.setQuantity(qnty);
                                item.setPrice(prcUnit);
                                item.setTotal(total);
                                products.add(item);
                            }
                        }
                        // The server's formatted text is stored as the total, so the amounts
                        // appear exactly as the server sent them.
                        JSONArray totalArray = jsonObject.getJSONArray("totals");
                        if (totalArray.length() > 0) {
                            for (int i = 0; i < totalArray.length(); i++) {
                                com.syviren.checkout.order.model.OrderItem item = new com.syviren.checkout.order.model.OrderItem();
                                String title = totalArray.getJSONObject(i).getString("title");
                                String text = totalArray.getJSONObject(i).getString("text");
                                item.setTitle(title);
                                item.setTotal(text);
                                totals.add(item);
                            }
                        }
                        // Each history entry needs date_added, status and comment.
                        JSONArray historyArray = jsonObject.getJSONArray("histories");
                        if (historyArray.length() > 0) {
                            for (int i = 0; i < historyArray.length(); i++) {
                                OrderItem item = new OrderItem();
                                String orderDate = historyArray.getJSONObject(i).getString("date_added");
                                String orderStatus = historyArray.getJSONObject(i).getString("status");
                                String comment = historyArray.getJSONObject(i).getString("comment");
                                item.setDateAdded(orderDate);
                                item.setStatus(orderStatus);
                                item.setComments(comment);
                                histories.add(item);
                            }
                        }
                        // With an empty list no adapter is created, so that RecyclerView keeps any
                        // adapter it already had.
                        if (totals.size() > 0) {
                            totalsAdapter = new OrderTotalAdapter(context, totals);
                            totalsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            totalsRecycler.setAdapter(totalsAdapter);
                        }
                        if (products.size() > 0) {
                            // ProductActions is an inner class, so its callbacks read this
                            // fragment's products and orderId as they stand when a row is tapped.
                            productAdapter = new ProductAdapter(context, products, new ProductActions());
                            productRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            productRecycler.setAdapter(productAdapter);
                        }
                        if (histories.size() > 0) {
                            historyAdapter = new OrderHistoryAdapter(context, histories);
                            historyRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            historyRecycler.setAdapter(historyAdapter);
                        }
                    } else {
                        // Unlike submitReview, no server message is shown here; only an explicit
                        // session value of false is acted on.
                        if (jsonObject.has("session")) {
                            if (jsonObject.optBoolean("session") == false) {
                                AppUtils.handleSessionExpired(context);
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // The error is only logged; the screen keeps whatever was filled in before the
                    // failure.
                    e.printStackTrace();
                    hideProgress();
                }
            }
        });
    }
    /**
     * The dialog cannot be cancelled by the user, so it stays up until a callback calls
     * hideProgress.
     */
    public void showProgress() {
        // Each call first dismisses the dialog of an earlier call, then makes a new one.
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    /**
     * Safe to call before the first showProgress, since the null check skips the dismiss.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    // Actions triggered from the product list of the order
    public class ProductActions
    {
        /**
         * position indexes products directly, so it must be a valid index into the current list or
         * get throws.
         */
        public void openProductDetail(int position)
        {
            String pId = products.get(position).getOrderId();
            // This writes into the same Bundle that was assigned from getArguments() in onCreateView(...). After the
            // call it holds order_id and product_id next to whatever keys it already had.
            arguments.putString("order_id",orderId);
            // The product id here is the product_id that loadOrder stored with setOrderId.
            arguments.putString("product_id",pId);
            homeActivity.openFragment(29, arguments);

        }
        /**
         * rating is a fragment field that each dialog resets to "0" and the bar then changes.
         */
        public void showReviewDialog(final int position)
        {
            // A new dialog is made on every call; only the latest one's views stay in the fragment
            // fields.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.review_dialog);
            dialog.setCancelable(true);
            // These fields are overwritten each time, so a submit reads the views of the most
            // recently opened dialog.
            nameEdit = (EditText) dialog.findViewById(R.id.edit_name);
            reviewEdit=(EditText) dialog.findViewById(R.id.edit_review);
            ratingBar=(RatingBar) dialog.findViewById(R.id.product_rating);
            dialog.show();
            // The reset comes after show(), so a submit without touching the bar sends "0".
            rating = "0";
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rate, boolean fromUser) {
                    // Reads the bar's current value rather than the rate argument; both hold the
                    // same number.
                    rating = String.valueOf(ratingBar.getRating());
                }
            });
            submitView=(TextView)dialog.findViewById(R.id.txt_submit);
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap while the submit below waits schedules nothing.
                    if (submitPending) return;
                    // The flag stays set for 400 ms, so only the first tap in that window
                    // schedules a submit.
                    submitPending = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            submitPending = false;
                            // When a progress dialog is still showing, this submit is dropped
                            // rather than queued, and the user must tap again.
                            if (progressDialog != null && progressDialog.isShowing()) return;
                            // The name, review text and rating are read when the runnable runs,
                            // not at tap time.
                            submitReview(dialog,products.get(position).getOrderId(),nameEdit.getText().toString(),reviewEdit.getText().toString(),rating);
                        }
                    }, 400);
                }
            });
        }
    }
}
