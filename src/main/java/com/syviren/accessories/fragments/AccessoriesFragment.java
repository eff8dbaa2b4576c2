/*
 * Lists the accessory products for one category path, fetching them from the store API and showing
 * them in a vertical RecyclerView, or an empty-text view when none come back. onCreateView reads
 * parent_id and id from the arguments. If the global AppConfig.filterApplied flag is set, it loads
 * with the filter values min, max, brand and car and then clears the flag; otherwise it loads
 * unfiltered. Both loaders refill the shared products list and rebuild ProductListAdapter over it.
 * The adapter gets a ProductActions whose wishlist and cart requests look up products by row index
 * in that same list, and every request shares the one progressDialog field.
 */
package com.syviren.accessories.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.productlist.ProductListAdapter;
import com.syviren.catalog.ProductDetail;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessoriesFragment extends Fragment {

    Context context;

    /**
     * The host cast to Home_activity; it is used to register this fragment, to open fragment 20
     * and to update the wishlist and cart counters.
     */
    Home_activity activity; View rootView;

    ApiClient httpClient;

    TextView filterButton, emptyText;

    RecyclerView  recyclerView;

    ProgressDialog progressDialog = null;

    /**
     * Starts as an empty bundle, but onCreateView replaces it with getArguments(), which may be
     * null; the filter button forwards whatever it holds.
     */
    Bundle arguments = new Bundle();

    ProductListAdapter adapter;

    /**
     * The one list behind the adapter: each successful load clears and refills it, and
     * ProductActions resolves a row index against it, so it must stay in step with what is shown.
     */
    ArrayList<ProductDetail> products = new ArrayList<>();

    /**
     * Uses the same endpoint and path as loadProducts, plus three filter params. For parentId 5
     * and id 12 the path is 5_12, and for minPrice 10 and maxPrice 200 filter_price_search is
     * 10_200. Java string concatenation turns a null argument into the text null, so a missing
     * bundle value still produces a param.
     */
    private void loadFilteredProducts(String parentId, String id, final String minPrice,
                                      final String maxPrice, final String attributeId, final String makeId){

        String url = "https://store.example/index.php?route=mobile_api/accessoriesProduct/products&path=" + parentId + "_" + id + "&token=" + AppConfig.token;

        httpClient.sendRequest(context, url, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("filter_price_search", minPrice + "_" + maxPrice);
                params.put("filter_attribute_id", attributeId);
                params.put("filter_make_id", makeId);
                Log.d("-----param-----",params.toString());
                return params;
            }

            @Override
            public void onError() {
                hideProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                hideProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean yields false when status is absent, so such a reply takes the
                    // error branch.
                    boolean status = jsonObject.optBoolean("status");

                    if (status) {

                        // getJSONArray throws when products is missing, which lands in the catch
                        // and shows the empty text.
                        JSONArray jsonarray = jsonObject.getJSONArray("products");

                        // Cleared before parsing so a repeated load replaces the products rather
                        // than appending to them.
                        if (products != null && !products.isEmpty()) {
                            products.clear();
                        }

                        if (jsonarray.length() > 0) {

                            for (int i = 0; i < jsonarray.length(); i++) {

                                ProductDetail item = new ProductDetail();

                                // Every key read with getString or getBoolean is required: one
                                // missing key throws, which ends the loop with only the earlier
                                // products added and no adapter rebuilt.
                                String product_id = jsonarray.getJSONObject(i).getString("product_id");
                                Log.d("------productid------",product_id);
                                String brandImage = jsonarray.getJSONObject(i).getString("brand_image");

                                String thumb = jsonarray.getJSONObject(i).getString("thumb");

                                String name = jsonarray.getJSONObject(i).getString("name");

                                String price = jsonarray.getJSONObject(i).getString("price");

                                String description = jsonarray.getJSONObject(i).getString("description");

                                String minimum = jsonarray.getJSONObject(i).getString("minimum");

                                String rating = jsonarray.getJSONObject(i).getString("rating");
                                boolean isSpecial = jsonarray.getJSONObject(i).getBoolean("special");


                                // The product id goes into the model-name slot, which is where
                                // ProductActions reads it back. Name, description, thumb, brand
                                // image, rating and price likewise go into the make-name,
                                // year-from, fuel-type, tyre-size, price-text and sku slots.
                                item.setModelName(product_id);


                                item.setMakeName(name);

                                item.setYearFrom(description);

                                item.setFuelType(thumb);
                                item.setTyreSize(brandImage);

                                item.setPriceText(rating);
                                item.setSku(price);


                                products.add(item);
                            }

                        }


                        // A fresh adapter and layout manager are set on each successful load, with
                        // a new ProductActions bound to the same products list.
                        if (products.size() > 0) {
                            System.out.println("----inside------");
                            adapter = new ProductListAdapter(context, products, new ProductActions());
                            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(adapter);
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                        }

                    } else {
                        String message = jsonObject.optString("message");
                        AppUtils.showMessage(context, message);
                        emptyText.setVisibility(View.VISIBLE);
                        // Session expiry is handled only when the session key is present and
                        // false; a reply without that key just shows the message.
                        if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    hideProgressDialog();
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    private void initViews(){

        filterButton = (TextView) rootView.findViewById(R.id.filter_btn);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.accessories_recycleview);

        emptyText = (TextView) rootView.findViewById(R.id.txt_noproductlist);


        // Opens host fragment 20, the same number this fragment registers under, after a 400 ms
        // delay, passing the current arguments bundle.
        filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Handler() binds to the looper of the calling thread, here the main thread since
                // onClick runs there, so run executes on the UI thread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        activity.openFragment(20,arguments);
                    }
                }, 400);

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast throws ClassCastException if the host activity is not a Home_activity.
        context = getActivity();

        activity = (Home_activity) getActivity() ;

        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied.
        rootView = inflater.inflate(R.layout.tiresmenu_fragment, null);

        httpClient = new ApiClient();

        activity.setCurrentFragment(20, this);



        initViews();

        // Overwrites the empty default; with no arguments nothing is loaded, and the list and the
        // empty text stay as inflated.
        arguments = this.getArguments();

        if (arguments != null) {
            String acc_pid = arguments.getString("parent_id");
            String acc_id  = arguments.getString("id");
            Log.d("------acc_paent_id---",acc_pid);
            Log.d("-----acc_id----",acc_id);
            Log.d("------bundle----------",arguments.toString());
            Log.d("------Appfilter------",String.valueOf(AppConfig.filterApplied));
            // The filter flag is global and consumed once: clearing it after the filtered load
            // makes the next creation load unfiltered unless the flag is set again.
            if (AppConfig.filterApplied) {

                System.out.println("---------filter--------");
                // Bundle keys map to loader params: min and max form the price range, brand
                // becomes filter_attribute_id and car becomes filter_make_id.
                loadFilteredProducts(acc_pid,acc_id,arguments.getString("min"),arguments.getString("max"),arguments.getString("brand"),arguments.getString("car"));
                AppConfig.filterApplied = false;
            }else {

                System.out.println("----without filter--------");

                loadProducts(acc_pid, acc_id);
            }


        }

        return rootView;
    }


    /**
     * Shows the progress dialog, then requests the category path with no extra params. The reply
     * is parsed with the same field mapping as the filtered load, but tax is also a required key
     * here.
     */
    public void loadProducts(String parentId, String id) {

        showProgressDialog();


        httpClient.sendRequest(context, "https://store.example/index.php?route=mobile_api/accessoriesProduct/products&path=" + parentId + "_" + id + "&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {


                return params;
            }

            @Override
            public void onError() {

                // A network failure only dismisses the dialog; the list keeps whatever it showed
                // before.
                hideProgressDialog();

            }

            @Override
            public void onResponse(String response) {
                hideProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.optBoolean("status");

                    if (status) {

                        if (products != null && !products.isEmpty()) {
                            products.clear();
                        }

                        JSONArray jsonarray = jsonObject.getJSONArray("products");

                        if (jsonarray.length() > 0) {

                            for (int i = 0; i < jsonarray.length(); i++) {

                                ProductDetail item = new ProductDetail();

                                String product_id = jsonarray.getJSONObject(i).getString("product_id");
                                Log.d("-----productid--------",product_id);
                                String brandImage = jsonarray.getJSONObject(i).getString("brand_image");

                                String thumb = jsonarray.getJSONObject(i).getString("thumb");

                                String name = jsonarray.getJSONObject(i).getString("name");
                                Log.d("-------name-----------",name);
                                String description = jsonarray.getJSONObject(i).getString("description");

                                String price = jsonarray.getJSONObject(i).getString("price");

                                String tax = jsonarray.getJSONObject(i).getString("tax");

                                String minimum = jsonarray.getJSONObject(i).getString("minimum");

                                String rating = jsonarray.getJSONObject(i).getString("rating");
                                boolean isSpecial = jsonarray.getJSONObject(i).getBoolean("special");


                                item.setModelName(product_id);

                                item.setMakeName(name);

                                item.setYearFrom(description);

                                item.setFuelType(thumb);

                                item.setTyreSize(brandImage);

                                item.setPriceText(rating);
                                item.setSku(price);


                                products.add(item);
                            }

                        }


                        if (products.size() > 0) {

                            adapter = new ProductListAdapter(context, products, new ProductActions());
                            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(adapter);

                        } else {
                            // An empty result shows the empty text, but a filled result leaves its
                            // visibility unchanged.
                            emptyText.setVisibility(View.VISIBLE);
                        }


                    } else {
                        String message = jsonObject.optString("message");
                        AppUtils.showMessage(context, message);
                        emptyText.setVisibility(View.VISIBLE);
                        if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    // progress dialog
    public void showProgressDialog() {

        // Dismissing first means a second call does not leave the earlier dialog on screen with no
        // field referring to it.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        // The dialog can't be cancelled by the back key or an outside touch, so only
        // hideProgressDialog dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    public void hideProgressDialog() {

        // The field stays set after dismissing, so later calls dismiss the same dialog again.
        if (progressDialog != null)
            progressDialog.dismiss();
    }



    /**
     * Given to ProductListAdapter. Each method takes a row index that must be valid in products at
     * call time, or the lookup throws IndexOutOfBoundsException.
     */
    public class ProductActions{

        public void addToWishlist(int index) {
            // Reads the product id from the model-name slot, where both loaders stored product_id.
            final String  productId = products.get(index).getModelName();
            showProgressDialog();
            httpClient.sendRequest(context, "https://store.example/index.php?route=mobile_api/wishlist/add&token="+ AppConfig.token, new ApiCallback() {
                @Override
                public Map<String, String> getParams(Map<String, String> params) {
                    // Sends the customer id from AppConfig along with the product id; the token
                    // travels in the URL.
                    params.put("customer_id", AppConfig.customerId);
                    params.put("product_id", productId);
                    return params;
                }

                @Override
                public void onError() {
                    hideProgressDialog();
                }

                @Override
                public void onResponse(String response) {

                    hideProgressDialog();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.optBoolean("status");

                        // On success the wishlist counter takes the reply's total, or an empty
                        // string when it is absent, since optString defaults to that.
                        if (status) {
                            // success
                            activity.updateWishlistCount(jsonObject.optString("total"));
                            AppUtils.showMessage(context, jsonObject.optString("success"));

                        } else {
                            String message = jsonObject.optString("message");
                            AppUtils.showMessage(context, message);
                            if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }
                }
            });
        }

        /**
         * Same request flow as addToWishlist, sending the product id and the quantity string as
         * given, and no customer id.
         */
        public void addToCart(int index, final String quantity) {
            final String productId = products.get(index).getModelName();
            showProgressDialog();
            httpClient.sendRequest(context, "https://store.example/index.php?route=mobile_api/cart/add&token="+ AppConfig.token, new ApiCallback() {
                @Override
                public Map<String, String> getParams(Map<String, String> params) {
                    params.put("product_id", productId);
                    params.put("quantity", quantity);
                    return params;
                }

                @Override
                public void onError() {
                    hideProgressDialog();
                }

                @Override
                public void onResponse(String response) {
                    hideProgressDialog();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean status = jsonObject.optBoolean("status");

                        if (status) {
                            String totalValue = jsonObject.optString("total");
                            Log.d("-----total------------",totalValue);
                            // The cart total text from the reply goes to the host's cart counter;
                            // the message shown comes from the message key, whereas the wishlist
                            // request reads success.
                            activity.updateCartTotal(totalValue);

                            AppUtils.showMessage(context, jsonObject.optString("message"));

                        } else {
                            String message = jsonObject.optString("message");

                            AppUtils.showMessage(context, message);
                            if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressDialog();
                    }
                }
            });
        }

    }


}
