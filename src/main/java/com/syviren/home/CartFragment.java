/*
 * Shows the shopping cart: it fetches the cart's products and totals from the server and lists
 * them in two list views sized to their content. It also lets the user apply a coupon or gift
 * voucher, get a shipping quote for a chosen country and region, change quantities, remove lines
 * and go on to checkout. onCreateView inflates the layout, binds the views, starts loadCart and
 * wires the two spinners. Each server action shows a blocking progress dialog and posts through
 * the shared ApiClient with AppConfig.token in the query; most successful actions call loadCart
 * again so both lists match the server. Country and region choices are kept in the countryId and
 * zoneId fields, which getShippingQuote reads, and a returned quote opens a dialog whose apply
 * button saves the shipping method.
 */
package com.syviren.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.checkout.address.Address;
import com.syviren.checkout.adapter.SelectSpinnerAdapter;
import com.syviren.home.adapter.AddCartAdapter;
import com.syviren.home.adapter.TotalsAdapter;
import com.syviren.home.data.CartProduct;
import com.syviren.home.data.CartTotal;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;
import com.syviren.utilities.callback.ResponseCallback;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by Home_activity, because onCreateView casts getActivity() to that type and a
 * different host would throw a ClassCastException there.
 */
public class CartFragment extends Fragment {
    /**
     * Either reused or freshly inflated in onCreateView; bindViews looks up every control from it,
     * so it must be set before bindViews runs.
     */
    View rootView;
    TextView applyShippingButton;
    /**
     * One dialog is created in onCreateView and reused for every quote: showShippingDialog resets
     * its content each time, and saveShippingMethod dismisses it when the server replies.
     */
    Dialog shippingDialog;
    RelativeLayout couponLayout, giftCertificateLayout, shipTaxLayout;
    LinearLayout couponContent, giftCertificateContent, shipTaxContent;
    /**
     * Each flag is true while its section's content is hidden. The header click handlers in
     * bindViews flip the flag, the visibility and the plus or minus icon together, so the three
     * always agree.
     */
    boolean couponCollapsed = true, shipTaxCollapsed = true, giftCertificateCollapsed = true;
    ImageView couponIcon, shipTaxIcon, giftCertificateIcon;
    ListView cartListView, totalsListView;
    AddCartAdapter cartAdapter;
    TotalsAdapter totalsAdapter;
    TextView emptyCartText;
    // get coupon
    EditText couponCodeInput;
    // countries
    Spinner countrySpinner, stateSpinner;
    // btns
    TextView getCouponButton, getQuotesButton, applyGiftButton, continueButton, checkoutButton;
    /**
     * Holds whichever spinner adapter was built last. After loadCountries that is the region
     * adapter, and loadZones may replace it, so a lookup through this field reads the region
     * entries.
     */
    SelectSpinnerAdapter spinnerAdapter;
    /**
     * Used to switch screens by number, to receive this fragment as the current one and to receive
     * the cart total after edits and removals.
     */
    Home_activity homeActivity;
    /**
     * Every request method passes it the context, a route URL that carries AppConfig.token, and a
     * callback that fills the post parameters and handles the reply or the error.
     */
    ApiClient requestHelper;
    EditText postcodeInput, giftCertificateInput;
    /**
     * The hosting activity, used for resources, dialogs, toasts and the session-expired handler;
     * it is only set once onCreateView runs.
     */
    Context context;
    MaterialRippleLayout checkoutButtonLayout;

    // Sets the list height to the sum of its rows so every row is shown without scrolling.
    public static void setListHeightToContent(ListView listView) {
        android.widget.ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is measured with the list's current width as an upper bound and an unbounded
        // height, so each row reports the full height its content needs.
        final int desiredMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int count = 0; count < adapter.getCount(); count++) {
            // No recycled view is passed, so each row is built fresh just to be measured; the
            // views created here are not kept.
            View view = adapter.getView(count, null, listView);
            view.measure(desiredMeasureSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one of them. For example, three rows
        // of 40px with a 2px divider give 120 + 2 × 2 = 124. The callers here only reach this with
        // at least one row.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Fills the shared shipping dialog with a single option labelled "title - text", for example
     * "Flat Rate - 5.00", and shows it. Only the apply button acts: it posts saveShippingMethod
     * with the quote's code, and the dialog stays open until that request returns.
     */
    private void showShippingDialog(final String code, String title, String text) {
        shippingDialog.setCancelable(true);
        // Setting the content view again replaces the previous quote's views, so the button and
        // radio looked up below always belong to the dialog that is about to show.
        shippingDialog.setContentView(R.layout.dialog_shipping_method);
        shippingDialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_background_corner));
        LinearLayout shippingLayout = (LinearLayout) shippingDialog.findViewById(R.id.lyt_shipping);
        RadioButton priceRadioButton = (RadioButton) shippingDialog.findViewById(R.id.radiodly_price);
        applyShippingButton = (TextView) shippingDialog.findViewById(R.id.txt_apply_shipping);
        priceRadioButton.setText(title + " - " + text);
        // The only option is checked up front, so apply can be pressed without the user choosing
        // anything.
        priceRadioButton.setChecked(true);
        shippingDialog.show();
        applyShippingButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Handler handler = new Handler();
                        // Like every button handler in this fragment, the action runs 400 ms after
                        // the click on a Handler created on the clicking thread, not at once.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                saveShippingMethod(code);
                            }
                        }, 400);
                    }
                });
    }

    //initalize controllers
    private void bindViews() {
        // Looks up every control from rootView, attaches the shared clickListener to the five
        // action buttons and adds toggle handlers to the three collapsible section headers. It
        // must run after rootView is set and before any code reads these fields.
        couponLayout = (RelativeLayout) rootView.findViewById(R.id.coupon_code_rel_parent);
        couponContent = (LinearLayout) rootView.findViewById(R.id.coupon_code_lyt_child);
        shipTaxLayout = (RelativeLayout) rootView.findViewById(R.id.ship_tax_rel_parent);
        shipTaxContent = (LinearLayout) rootView.findViewById(R.id.ship_tax_lyt_child);
        giftCertificateLayout = (RelativeLayout) rootView.findViewById(R.id.gift_certificate_rel_parent);
        giftCertificateContent = (LinearLayout) rootView.findViewById(R.id.gift_certificate_lyt_child);
        couponIcon = (ImageView) rootView.findViewById(R.id.icon_plus);
        shipTaxIcon = (ImageView) rootView.findViewById(R.id.icon_plus2);
        giftCertificateIcon = (ImageView) rootView.findViewById(R.id.icon_plus3);
        cartListView = (ListView) rootView.findViewById(R.id.listview_addcart);
        totalsListView = (ListView) rootView.findViewById(R.id.listview_totalamount);
        emptyCartText = (TextView) rootView.findViewById(R.id.txt_emptycart);
        //getCoupon
        couponCodeInput = (EditText) rootView.findViewById(R.id.edit_coupne_code);
        getCouponButton = (TextView) rootView.findViewById(R.id.txt_getcoupon);
        //get quotes
        postcodeInput = (EditText) rootView.findViewById(R.id.edt_postcode);
        getQuotesButton = (TextView) rootView.findViewById(R.id.txt_getquotes);
        //giftcertificate
        giftCertificateInput = (EditText) rootView.findViewById(R.id.edt_giftcertificate);
        applyGiftButton = (TextView) rootView.findViewById(R.id.txt_applygift);
        continueButton = (TextView) rootView.findViewById(R.id.txt_continue);
        checkoutButton = (TextView) rootView.findViewById(R.id.txt_checkouts);
        //country
        countrySpinner = (Spinner) rootView.findViewById(R.id.spnr_addcartcountry);
        stateSpinner = (Spinner) rootView.findViewById(R.id.spnr_addcartstate);
        //checkout and ripple
        checkoutButtonLayout = (MaterialRippleLayout) rootView.findViewById(R.id.mat_checkouts);

        //listeners
        applyGiftButton.setOnClickListener(clickListener);
        getQuotesButton.setOnClickListener(clickListener);
        getCouponButton.setOnClickListener(clickListener);
        continueButton.setOnClickListener(clickListener);
        checkoutButton.setOnClickListener(clickListener);
        ///end of listeners

        //setOnclick for showing and hiding
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click toggles between shown with a minus icon and gone with a plus icon;
                // the flag decides which way the next click goes.
                if (couponCollapsed) {
                    couponContent.setVisibility(View.VISIBLE);
                    couponCollapsed = false;
                    couponIcon.setImageResource(R.drawable.ic_redminus);
                } else {
                    couponContent.setVisibility(View.GONE);
                    couponCollapsed = true;
                    couponIcon.setImageResource(R.drawable.ic_redplus);
                }
            }
        });
        // Expanding this section is the only thing that calls loadCountries, so the country list
        // is fetched again on every expand; collapsing it leaves the spinners untouched.
        shipTaxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shipTaxCollapsed) {
                    shipTaxContent.setVisibility(View.VISIBLE);
                    shipTaxCollapsed = false;
                    shipTaxIcon.setImageResource(R.drawable.ic_redminus);
                    loadCountries();
                } else {
                    shipTaxContent.setVisibility(View.GONE);
                    shipTaxCollapsed = true;
                    shipTaxIcon.setImageResource(R.drawable.ic_redplus);
                }
            }
        });
        giftCertificateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftCertificateCollapsed) {
                    giftCertificateContent.setVisibility(View.VISIBLE);
                    giftCertificateCollapsed = false;
                    giftCertificateIcon.setImageResource(R.drawable.ic_redminus);
                } else {
                    giftCertificateContent.setVisibility(View.GONE);
                    giftCertificateCollapsed = true;
                    giftCertificateIcon.setImageResource(R.drawable.ic_redplus);
                }
            }
        });

    }

    /**
     * Dispatches the five action buttons by view id. Every case posts its work 400 ms later, so
     * the checks inside read the inputs and the selections as they are when the delay ends, not at
     * the moment of the click.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_getcoupon: {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Only an empty coupon field is refused here; any other text is sent
                            // as typed through applyCoupon.
                            if (!couponCodeInput.getText().toString().equals("") && couponCodeInput.getText().toString().length() >= 0) {
                                applyCoupon();
                            } else {
                                AppUtils.showMessage(context, context.getResources().getString(R.string.Please_enter_coupon_number));
                            }
                        }
                    }, 400);
                    break;
                }
                case R.id.txt_getquotes: {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Position 0 in both spinners is the PLEASE_SELECT placeholder added
                            // by loadCountries and loadZones, so a position above 0 means a real
                            // choice. The country is checked first, so with neither chosen only
                            // the country message appears.
                            if (countrySpinner.getSelectedItemPosition() > 0) {
                                if (stateSpinner.getSelectedItemPosition() > 0) {
                                    getShippingQuote();
                                } else {
                                    AppUtils.showMessage(context, context.getResources().getString(R.string.Please_select_a_region_state));
                                }
                            } else {
                                AppUtils.showMessage(context, context.getResources().getString(R.string.Please_select_a_country));
                            }
                        }
                    }, 400);
                    break;
                }
                case R.id.txt_applygift: {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            applyVoucher();

                        }
                    }, 400);
                    break;
                }
                case R.id.txt_continue: {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Restarts Home_activity with CLEAR_TOP, which removes any activities
                            // stacked above an existing instance of it.
                            Intent intent = new Intent(context, Home_activity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 400);
                    break;
                }
                case R.id.txt_checkouts: {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // With a customer id in AppConfig, the customer details are posted
                            // before moving on; without one, the host activity opens screen number
                            // 8 instead.
                            if (!AppUtils.isEmpty(AppConfig.customerId)) {
                                submitCustomerDetails();
                            } else {
                                homeActivity.openFragment(8, null);
                            }
                        }
                    }, 400);
                    break;
                }
            }
        }
    };

    /**
     * Posts the name, contact fields and customer id held in AppConfig, with customer_group_id
     * fixed at "1". On a true status it shows the server's message and asks the host to open
     * screen number 10; on a false one it shows the message and checks the session.
     */
    private void submitCustomerDetails() {
        showProgress();
        requestHelper.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/customer&token=" + AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        params.put("firstname", AppConfig.firstName);
                        params.put("lastname", AppConfig.lastName);
                        params.put("customer_group_id", "1");
                        params.put("customer_id", AppConfig.customerId);
                        params.put("telephone", AppConfig.telephone);
                        params.put("fax", AppConfig.fax);
                        params.put("email", AppConfig.email);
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
                            JSONObject jsonResponse = new JSONObject(response);
                            if (jsonResponse.optBoolean("status")) {
                                // success  //message
                                AppUtils.showMessage(context, jsonResponse.optString("message"));
                                homeActivity.openFragment(10, null);
                            } else {
                                AppUtils.showMessage(context, jsonResponse.optString("message"));
                                // A "session" key that is present and false means the session has
                                // expired and is handed to AppUtils.handleSessionExpired; when the
                                // key is absent, only the message is shown. The other requests
                                // here follow the same rule.
                                if (jsonResponse.has("session")) {
                                    if (!jsonResponse.optBoolean("session")) {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or that lacks a key read with a get
                            // call, is only logged; the progress dialog is hidden here as well as
                            // at the top of onResponse.
                            e.printStackTrace();
                            hideProgress();
                        }

                    }
                });
    }

    /**
     * Both lists are reused across reloads: loadCart clears and refills them in place, and
     * confirmRemove looks up cartProducts by row position, so their order must match the adapter's
     * rows.
     */
    ArrayList<CartProduct> cartProducts = new ArrayList<>();
    ArrayList<CartTotal> totals = new ArrayList<>();

    /**
     * Fetches the cart and rebuilds both lists from its "products" and "totals" arrays. A false
     * status is parsed almost the same way, after showing the message and checking the session. In
     * that case the products array is read with getJSONArray, and checkout stays disabled even
     * when products are listed.
     */
    private void loadCart() {
        showProgress();
        requestHelper.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/cart/products&token=" + AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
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
                            JSONObject jsonResponse = new JSONObject(response);
                            if (jsonResponse.optBoolean("status")) {
                                //success code here.
                                // set Cart data to values

                                if (cartProducts != null && !cartProducts.isEmpty()) {
                                    cartProducts.clear();
                                    totals.clear();
                                }
                                if (totals != null && !totals.isEmpty()) {
                                    totals.clear();
                                }

                                JSONArray productsArray = jsonResponse.optJSONArray("products");
                                // Every product object needs each key read below, since getString
                                // and getBoolean throw on a missing key; the reload then stops in
                                // the catch with cartProducts only partly refilled and the
                                // adapters unchanged.
                                if (productsArray.length() >= 1) {
                                    for (int k = 0; k < productsArray.length(); k++) {

                                        String cart_id = productsArray.getJSONObject(k).getString("cart_id");
                                        String product_id = productsArray.getJSONObject(k).getString("product_id");
                                        String name = productsArray.getJSONObject(k).getString("name");
                                        String model = productsArray.getJSONObject(k).getString("model");
                                        String quantity = productsArray.getJSONObject(k).getString("quantity");
                                        String shipping = productsArray.getJSONObject(k).getString("shipping");
                                        String price = productsArray.getJSONObject(k).getString("price");
                                        String total = productsArray.getJSONObject(k).getString("total");
                                        String reward = productsArray.getJSONObject(k).getString("reward");
                                        Boolean stock = productsArray.getJSONObject(k).getBoolean("stock");

                                        CartProduct cartProduct = new CartProduct();
                                        cartProduct.setCartId(cart_id);
                                        cartProduct.setName(name);
                                        cartProduct.setModel(model);
                                        cartProduct.setQuantity(quantity);
                                        cartProduct.setPrice(price);
                                        cartProduct.setTotal(total);
                                        cartProduct.setStock(stock);

                                        cartProducts.add(cartProduct);
                                    }
                                } else {
                                    //no products in cart
                                    cartListView.setVisibility(View.GONE);
                                    emptyCartText.setVisibility(View.VISIBLE);
                                    // Checkout is disabled together with the greyed background
                                    // drawable; the products block further down sets both back
                                    // when at least one product was parsed.
                                    checkoutButton.setEnabled(false);
                                    checkoutButtonLayout.setBackgroundResource(R.drawable.ic_diableorangebackground);
                                }

                                JSONArray totalsArray = jsonResponse.getJSONArray("totals");
                                if (totalsArray.length() >= 1) {
                                    for (int k = 0; k < totalsArray.length(); k++) {
                                        String type = totalsArray.getJSONObject(k).getString("title");
                                        String value = totalsArray.getJSONObject(k).getString("text");
                                        CartTotal cartTotal = new CartTotal();
                                        cartTotal.setTitle(type);
                                        cartTotal.setText(value);
                                        totals.add(cartTotal);
                                    }

                                } else {
                                    //no totals
                                    cartListView.setVisibility(View.GONE);
                                    checkoutButton.setEnabled(false);
                                    checkoutButtonLayout.setBackgroundResource(R.drawable.ic_diableorangebackground);
                                }

                                //set total amounts
                                if (totals.size() > 0) {
                                    totalsAdapter = new TotalsAdapter(context, totals);
                                    totalsListView.setAdapter(totalsAdapter);
                                    // The height is set after the adapter, because the measuring
                                    // step reads its rows from the adapter.
                                    setListHeightToContent(totalsListView);
                                }

                                // set cart list
                                if (cartProducts.size() > 0) {
                                    // CartItemActions is an inner class, so the instance given to
                                    // the adapter works on this fragment's own fields, such as
                                    // cartProducts and requestHelper.
                                    cartAdapter = new AddCartAdapter(context, cartProducts, new CartItemActions());
                                    cartListView.setAdapter(cartAdapter);
                                    setListHeightToContent(cartListView);
                                    emptyCartText.setVisibility(View.GONE);
                                    cartListView.setVisibility(View.VISIBLE);
                                    checkoutButton.setEnabled(true);
                                    checkoutButtonLayout.setBackgroundResource(R.drawable.ic_orangebackground);
                                }


                            } else {
                                //error code here.
                                AppUtils.showMessage(context, jsonResponse.optString("message"));
                                if (jsonResponse.has("session")) {
                                    if (!jsonResponse.optBoolean("session")) {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                }

                                if (cartProducts != null && !cartProducts.isEmpty()) {
                                    cartProducts.clear();
                                    totals.clear();
                                }
                                if (totals != null && !totals.isEmpty())
                                    totals.clear();

                                // On this branch the products and totals are read with
                                // getJSONArray, so a failed reply without those arrays ends in the
                                // catch with both lists already cleared.
                                JSONArray productsArray = jsonResponse.getJSONArray("products");
                                if (productsArray.length() >= 1) {
                                    for (int k = 0; k < productsArray.length(); k++) {

                                        String cart_id = productsArray.getJSONObject(k).getString("cart_id");
                                        String product_id = productsArray.getJSONObject(k).getString("product_id");
                                        String name = productsArray.getJSONObject(k).getString("name");
                                        String model = productsArray.getJSONObject(k).getString("model");
                                        String quantity = productsArray.getJSONObject(k).getString("quantity");
                                        String shipping = productsArray.getJSONObject(k).getString("shipping");
                                        String price = productsArray.getJSONObject(k).getString("price");
                                        String total = productsArray.getJSONObject(k).getString("total");
                                        String reward = productsArray.getJSONObject(k).getString("reward");
                                        Boolean stock = productsArray.getJSONObject(k).getBoolean("stock");

                                        CartProduct cartProduct = new CartProduct();
                                        cartProduct.setCartId(cart_id);
                                        cartProduct.setName(name);
                                        cartProduct.setModel(model);
                                        cartProduct.setQuantity(quantity);
                                        cartProduct.setPrice(price);
                                        cartProduct.setTotal(total);
                                        cartProduct.setStock(stock);

                                        cartProducts.add(cartProduct);
                                    }
                                } else {
                                    //no products in cart
                                    cartListView.setVisibility(View.GONE);
                                    emptyCartText.setVisibility(View.VISIBLE);
                                }

                                JSONArray totalsArray = jsonResponse.getJSONArray("totals");
                                if (totalsArray.length() >= 1) {
                                    for (int k = 0; k < totalsArray.length(); k++) {
                                        String type = totalsArray.getJSONObject(k).getString("title");
                                        String value = totalsArray.getJSONObject(k).getString("text");
                                        CartTotal cartTotal = new CartTotal();
                                        cartTotal.setTitle(type);
                                        cartTotal.setText(value);
                                        totals.add(cartTotal);
                                    }

                                }

                                //set total amounts
                                if (totals.size() > 0) {
                                    totalsAdapter = new TotalsAdapter(context, totals);
                                    totalsListView.setAdapter(totalsAdapter);
                                    setListHeightToContent(totalsListView);
                                }

                                // set cart list
                                if (cartProducts.size() > 0) {
                                    cartAdapter = new AddCartAdapter(context, cartProducts, new CartItemActions());
                                    cartListView.setAdapter(cartAdapter);
                                    setListHeightToContent(cartListView);
                                    emptyCartText.setVisibility(View.GONE);
                                    cartListView.setVisibility(View.VISIBLE);
                                    // With a false status the rows are still shown, but checkout
                                    // is left disabled with the greyed background.
                                    checkoutButton.setEnabled(false);
                                    checkoutButtonLayout.setBackgroundResource(R.drawable.ic_diableorangebackground);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgress();
                        }

                    }
                });
    }

    /**
     * The current country and region selection, written by the spinner listeners in onCreateView.
     * loadZones posts countryId and getShippingQuote posts both ids; the empty start values mean
     * nothing has been chosen yet.
     */
    String countryName = "", countryId = "", zoneId = "", zoneName = "";
    /**
     * Names and Address entries are kept in step: index i of countryNames labels countries[i], and
     * the same holds for zones, because the spinner listeners look up the Address by the selected
     * position.
     */
    ArrayList<String> countryNames = new ArrayList<>(), zoneNames = new ArrayList<>();
    ArrayList<Address> countries = new ArrayList<>(), zones = new ArrayList<>();

    /**
     * Fetches every country and rebuilds the country spinner with a PLEASE_SELECT entry at
     * position 0, then resets the region spinner to its placeholder alone. Selecting position 1
     * picks the first country in the reply, and the spinner reports that item to its listener,
     * which in turn calls loadZones for it.
     */
    private void loadCountries() {
        showProgress();
        requestHelper.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/register/country&token=" + AppConfig.token,
                new ResponseCallback() {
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
                                // success
                                if (countryNames != null && !countryNames.isEmpty()) {
                                    countryNames.clear();
                                    zoneNames.clear();
                                }
                                countries = new ArrayList<Address>();
                                Address countryPlaceholder = new Address();
                                countryPlaceholder.setCountryId("");
                                // The placeholder pairs an empty id with the PLEASE_SELECT text,
                                // and the spinner listeners test that pair to tell it apart from a
                                // real country.
                                countryPlaceholder.setCountryName(context.getResources().getString(R.string.PLEASE_SELECT));
                                countries.add(countryPlaceholder);
                                countryNames.add(context.getResources().getString(R.string.PLEASE_SELECT));

                                zones = new ArrayList<Address>();
                                Address zonePlaceholder = new Address();
                                zonePlaceholder.setZoneId("");
                                zonePlaceholder.setZoneName(context.getResources().getString(R.string.PLEASE_SELECT));
                                zones.add(zonePlaceholder);
                                zoneNames.add(context.getResources().getString(R.string.PLEASE_SELECT));

                                JSONArray jsonArray = jsonObject.getJSONArray("country");
                                if (jsonArray.length() > 0) {
                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        Address address = new Address();
                                        // Every country object needs all seven keys; a missing one
                                        // throws, and the spinners then keep their previous
                                        // adapters because the adapters are only built after the
                                        // loop.
                                        String country_id = jsonArray.getJSONObject(k).getString("country_id");
                                        String name = jsonArray.getJSONObject(k).getString("name");
                                        String iso_code_2 = jsonArray.getJSONObject(k).getString("iso_code_2");
                                        String iso_code_3 = jsonArray.getJSONObject(k).getString("iso_code_3");
                                        String address_format = jsonArray.getJSONObject(k).getString("address_format");
                                        String postcode_required = jsonArray.getJSONObject(k).getString("postcode_required");
                                        String status = jsonArray.getJSONObject(k).getString("status");

                                        address.setCountryId(country_id);
                                        address.setCountryName(name);
                                        address.setIsoCode2(iso_code_2);
                                        address.setIsoCode3(iso_code_3);
                                        address.setAddressFormat(address_format);
                                        address.setPostcodeRequired(postcode_required);
                                        address.setStatus(status);
                                        countries.add(address);
                                        countryNames.add(name);
                                    }
                                }
                                // The placeholder makes the size at least one, so both spinners
                                // are rebuilt on every successful reply, even one that lists no
                                // countries.
                                if (countries.size() > 0) {
                                    spinnerAdapter = new SelectSpinnerAdapter(context, R.layout.spinner_make_item, countryNames, countries);
                                    spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                    countrySpinner.setAdapter(spinnerAdapter);
                                    countrySpinner.setSelection(1);

                                    spinnerAdapter = new SelectSpinnerAdapter(context, R.layout.spinner_make_item, zoneNames, zones);
                                    spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                    stateSpinner.setAdapter(spinnerAdapter);
                                }
                            } else {
                                // message
                                AppUtils.showMessage(context, jsonObject.getString("message"));
                                // session
                                if (jsonObject.has("session")) {
                                    if (!jsonObject.optBoolean("session")) {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgress();
                        }

                    }
                });
    }

    /**
     * Set while zones are parsed in loadZones; when it is non-empty after parsing, the region
     * spinner is moved to its first real entry.
     */
    String defaultRegion = null;


    //load zones
    private void loadZones() {
        // Fetches the regions of the country in countryId and rebuilds zones and zoneNames with
        // the placeholder first. The lists are reset before the status check, so even a failed
        // reply empties them down to the placeholder, while the region spinner keeps its old
        // adapter.
        showProgress();
        requestHelper.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/register/getRegionBycountry&token=" + AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        params.put("country_id", countryId);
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
                            JSONObject jsonResponse = new JSONObject(response);
                            if (zoneNames != null && !zoneNames.isEmpty()) {
                                zoneNames.clear();
                            }
                            zones = new ArrayList<Address>();
                            Address zonePlaceholder = new Address();
                            zonePlaceholder.setZoneId("");
                            zonePlaceholder.setZoneName(context.getResources().getString(R.string.PLEASE_SELECT));
                            zones.add(zonePlaceholder);
                            zoneNames.add(context.getResources().getString(R.string.PLEASE_SELECT));
                            if (jsonResponse.optBoolean("status")) {
                                // success
                                Address country = new Address();
                                String country_id = jsonResponse.optString("country_id");
                                String name = jsonResponse.optString("name");
                                String iso_code_2 = jsonResponse.optString("iso_code_2");
                                String iso_code_3 = jsonResponse.optString("iso_code_3");
                                String address_format = jsonResponse.optString("address_format");
                                String postcode_required = jsonResponse.optString("postcode_required");
                                String status_id = jsonResponse.optString("status_id");
                                country.setSelectedCountryId(country_id);
                                country.setSelectedCountryName(name);
                                country.setSelectedIsoCode2(iso_code_2);
                                country.setSelectedIsoCode3(iso_code_3);
                                country.setSelectedAddressFormat(address_format);
                                country.setSelectedPostcodeRequired(postcode_required);
                                country.setSelectedStatusId(status_id);

                                JSONArray jsonArray = jsonResponse.getJSONArray("zone");
                                if (jsonArray != null) {
                                    if (jsonArray.length() > 0) {
                                        for (int k = 0; k < jsonArray.length(); k++) {
                                            Address address = new Address();
                                            // A zone missing any of these keys stops the parse in
                                            // the catch; the region spinner then keeps its
                                            // previous adapter, while zones already holds the
                                            // partial list.
                                            String zone_id = jsonArray.getJSONObject(k).getString("zone_id");
                                            String cntry_id = jsonArray.getJSONObject(k).getString("country_id");
                                            String code = jsonArray.getJSONObject(k).getString("code");
                                            String zonename = jsonArray.getJSONObject(k).getString("name");
                                            String status = jsonArray.getJSONObject(k).getString("status");
                                            address.setZoneId(zone_id);
                                            address.setZoneCountryId(cntry_id);
                                            address.setZoneCode(code);
                                            address.setZoneName(zonename);
                                            address.setZoneStatus(status);
                                            zones.add(address);
                                            zoneNames.add(zonename);
                                            // defaultRegion is reset for every zone, so after a
                                            // non-empty loop it holds the last zone's name only
                                            // when that last zone's country_id is "184", and is
                                            // null otherwise.
                                            defaultRegion = null;
                                            if (cntry_id.equals("184")) {
                                                defaultRegion = zonename;
                                            }

                                        }
                                    } else {
                                        // With no zones in the reply, the last-built adapter is
                                        // searched for the placeholder text and the region spinner
                                        // is moved to that position.
                                        int index = spinnerAdapter.getPosition(context.getResources().getString(R.string.PLEASE_SELECT));
                                        stateSpinner.setSelection(index);
                                    }
                                }
                                System.out.println("--------------statrw-----------" + zones + "----" + zones.size());
                                // A size above one means at least one real zone besides the
                                // placeholder, and only then does the region spinner get a new
                                // adapter.
                                if (zones.size() > 1) {
                                    spinnerAdapter = new SelectSpinnerAdapter(context, R.layout.spinner_make_item, zoneNames, zones);
                                    spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                    stateSpinner.setAdapter(spinnerAdapter);
                                    if (!AppUtils.isEmpty(defaultRegion)) {
                                        // Position 1 is the first zone in the order of the reply.
                                        stateSpinner.setSelection(1);
                                    }

                                }
                            } else {
                                AppUtils.showMessage(context, jsonResponse.getString("message"));
                                if (jsonResponse.has("session")) {
                                    if (!jsonResponse.optBoolean("session")) {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Removes one cart line by its id. On success, the cart reload and the update of the host's
     * total wait until the user presses OK in the success dialog.
     */
    private void removeCartItem(final String cartId) {
        showProgress();
        requestHelper.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/cart/remove&token=" + AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        params.put("cart_id", cartId);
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
                            JSONObject jsonResponse = new JSONObject(response);
                            if (jsonResponse.optBoolean("status")) {
                                // success
                                String total = jsonResponse.optString("total");
                                // The server's success text and the new total go to the dialog;
                                // nothing on screen changes until its OK button is pressed.
                                showSuccessDialog(jsonResponse.optString("success"), total);
                            } else {
                                AppUtils.showMessage(context, jsonResponse.optString("message"));
                                if (jsonResponse.has("session")) {
                                    if (jsonResponse.has("session")) {
                                        if (!jsonResponse.optBoolean("session")) {
                                            AppUtils.handleSessionExpired(context);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Posts the quote code chosen in the shipping dialog and reloads the cart on success. The
     * dialog is dismissed when any reply arrives, even one that cannot be parsed, but stays open
     * when onError fires.
     */
    private void saveShippingMethod(final String code) {
        showProgress();
        requestHelper.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/shipping/shipping&token=" + AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        params.put("shipping_method", code);
                        System.out.println("----params---" + params);
                        return params;
                    }

                    @Override
                    public void onError() {
                        hideProgress();

                    }

                    @Override
                    public void onResponse(String response) {
                        hideProgress();
                        shippingDialog.dismiss();
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            if (jsonResponse.optBoolean("status")) {
                                AppUtils.showMessage(context, jsonResponse.optString("message"));
                                loadCart();

                            } else {
                                AppUtils.showMessage(context, jsonResponse.optString("message"));
                                if (jsonResponse.has("session")) {
                                    if (!jsonResponse.optBoolean("session")) {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgress();
                        }
                    }
                });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the existing view when there is one, otherwise inflates without a parent. Either
        // way every setup step below runs again, including a new ApiClient, a new shipping dialog,
        // a fresh view binding and loadCart.
        rootView = getView() != null ? getView() : inflater.inflate(R.layout.addcart_fragment, null);
        homeActivity = (Home_activity) getActivity();
        homeActivity.setCurrentFragment(2, this);
        context = getActivity();
        requestHelper = new ApiClient();
        shippingDialog = new Dialog(context);
        // A window feature has to be requested before any content view is set on the dialog, and
        // showShippingDialog only sets its content later.
        shippingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bindViews();
        // The spinners get no adapter until loadCountries runs, so the listeners attached below
        // are in place before any selection can be reported.
        loadCart();
        //spinners select
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Selecting the placeholder sets countryName to the PLEASE_SELECT text and
                // countryId to an empty string, but the text check below keeps it from calling
                // loadZones.
                if (!countries.get(position).getCountryName().equals("")) {
                    countryName = countries.get(position).getCountryName();
                    Log.d("--------country name--", countryName);
                    countryId = countries.get(position).getCountryId();
                    Log.d("---------country id--------", countryId);
                    if (!countryName.equals(context.getResources().getString(R.string.PLEASE_SELECT))) {
                        loadZones();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The region placeholder has an empty zone id, so choosing it leaves zoneId and
                // zoneName as they were rather than clearing them.
                if (!zones.get(position).getZoneId().equals("")) {
                    zoneId = zones.get(position).getZoneId();
                    Log.d("-------zonelid-------", zoneId);
                    zoneName = zones.get(position).getZoneName();
                    Log.d("---------zonename---------", zoneName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return rootView;
    }

    /**
     * Holds the two row actions: updateQuantity talks to the server directly, while confirmRemove
     * only asks for confirmation and leaves the request itself to removeCartItem.
     */
    public class CartItemActions {
        public void updateQuantity(final String cartId, final String quantity) {

            // Sends the new quantity for one cart line. On success it reloads the cart, passes the
            // server's total to the host activity and shows the success text; a false status shows
            // no message and only checks the session.
            showProgress();
            requestHelper.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/cart/edit&token=" + AppConfig.token,
                    new ApiCallback() {
                        @Override
                        public Map<String, String> getParams(Map<String, String> params) {
                            params.put("cart_id", cartId);
                            params.put("quantity", quantity);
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
                                JSONObject jsonResponse = new JSONObject(response);
                                if (jsonResponse.optBoolean("status")) {
                                    loadCart();
                                    String total = jsonResponse.optString("total");
                                    homeActivity.updateCartTotal(total);
                                    AppUtils.showMessage(context, jsonResponse.optString("success"));

                                } else {
                                    if (jsonResponse.has("session")) {
                                        if (!jsonResponse.optBoolean("session")) {
                                            AppUtils.handleSessionExpired(context);
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hideProgress();
                            }
                        }
                    });

        }

        public void confirmRemove(int position) {

            // This holds the cart id of the row at that position, and
            // removeCartItem sends it as cart_id. The position indexes cartProducts, the list the
            // cart adapter was built from.
            String cartId = cartProducts.get(position).getCartId();
            showConfirmDialog(context.getResources().getString(R.string.Are_you_sure_you_want_to_remove_this_cart), cartId);

        }
    }

    /**
     * A Yes/No dialog that back presses and outside taps cannot close; only Yes calls
     * removeCartItem, with the cart id captured when the dialog was built.
     */
    public void showConfirmDialog(String message, final String cartId) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.Message))
                .setMessage(message)
                .setNegativeButton(context.getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(context.getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeCartItem(cartId);
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Tracks only the most recent progress dialog. hideProgress leaves the field set, so later
     * hide calls dismiss that same dialog again.
     */
    ProgressDialog progressDialog = null;

    /**
     * Sends the gift certificate field exactly as typed, with no empty check such as the coupon
     * button has. On success it shows the message and reloads the cart; on failure it shows the
     * message and checks the session.
     */
    public void applyVoucher() {
        showProgress();
        requestHelper.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/voucher&token=" + AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        params.put("voucher", giftCertificateInput.getText().toString());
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
                            JSONObject jsonResponse = new JSONObject(response);
                            if (jsonResponse.optBoolean("status")) {
                                // success
                                AppUtils.showMessage(context, jsonResponse.optString("message"));
                                loadCart();

                            } else {
                                // error message
                                AppUtils.showMessage(context, jsonResponse.optString("message"));
                                if (jsonResponse.has("session")) {
                                    if (!jsonResponse.optBoolean("session")) {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgress();
                        }
                    }
                });
    }


    public void showProgress() {
        // Each call dismisses an earlier dialog before overwriting the field, since hideProgress
        // reaches only the most recently shown one. Back presses and outside taps cannot close it.
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    /**
     * Does nothing before the first showProgress; after that it dismisses the dialog in the field,
     * which is why the catch blocks can call it again after onResponse already has.
     */
    public void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Shows the server's message with a single OK button. Pressing it reloads the cart and passes
     * the total string to the host, so after a removal the list is not refreshed until the user
     * confirms.
     */
    public void showSuccessDialog(String message, final String total) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.Message))
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        loadCart();
                        homeActivity.updateCartTotal(total);
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Posts the coupon text as typed. On success it shows the server's message and reloads the
     * cart; on a false status it shows the message and checks the session.
     */
    public void applyCoupon() {

        showProgress();
        requestHelper.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/coupon&token=" + AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        params.put("coupon", couponCodeInput.getText().toString());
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
                            JSONObject jsonResponse = new JSONObject(response);
                            if (jsonResponse.optBoolean("status")) {
                                // success
                                AppUtils.showMessage(context, jsonResponse.optString("message"));
                                loadCart();
                            } else {
                                AppUtils.showMessage(context, jsonResponse.optString("message"));
                                if (jsonResponse.has("session")) {
                                    if (!jsonResponse.optBoolean("session")) {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgress();
                        }
                    }
                });

    }


    /**
     * Asks for a shipping quote for countryId, zoneId and the typed postcode. The reply is read
     * along one fixed carrier key, first under shipping_method and then under its quote, so a
     * reply without that key fails getJSONObject, is only logged and opens no dialog.
     */
    public void getShippingQuote() {
        showProgress();
        requestHelper.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/shipping/quote&token=" + AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        params.put("country_id", countryId);
                        params.put("zone_id", zoneId);
                        params.put("postcode", postcodeInput.getText().toString());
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

                            JSONObject jsonResponse = new JSONObject(response);

                            if (jsonResponse.optBoolean("status")) {
                                //success
                                JSONObject shippingMethodObj = jsonResponse.getJSONObject("shipping_method").getJSONObject("aramex");
                                String title = shippingMethodObj.getString("title");
                                String sort_order = shippingMethodObj.getString("sort_order");
                                String error = shippingMethodObj.getString("error");

                                JSONObject quoteObj = shippingMethodObj.getJSONObject("quote").getJSONObject("aramex");
                                String code = quoteObj.getString("code");
                                String title2 = quoteObj.getString("title");
                                String cost = quoteObj.getString("cost");
                                String tax_class_id = quoteObj.getString("tax_class_id");
                                String text = quoteObj.getString("text");

                                //show shipping price in dialog
                                if (!AppUtils.isEmpty(title2))
                                    showShippingDialog(code, title2, text);

                            } else {
                                // error message
                                AppUtils.showMessage(context, jsonResponse.optString("message"));
                                //Session
                                if (jsonResponse.has("session")) {
                                    if (!jsonResponse.optBoolean("session")) {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgress();
                        }
                    }
                });

    }
}
