/*
 * Searches products by the part number passed as the "part_no" argument and lists the results
 * vertically. PartActions lets the adapter add an item to the cart, open product screen 4, or open
 * screen 5 by part number. onCreateView registers the fragment as screen 7, and initViews binds
 * the recycler and starts searchParts when arguments exist. Results live in the shared parts list,
 * and every PartActions method indexes it by adapter position, so positions must follow the order
 * of parts. onDestroy clears CacheUtils.
 */
package com.syviren.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.home.adapter.PartsAdapter;
import com.syviren.home.data.PartSearchResult;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.CacheUtils;
import com.syviren.utilities.callback.ApiCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartSearchFragment extends Fragment {
    View rootView;
    Bundle savedState;
    PartsAdapter partsAdapter;
    RecyclerView partsRecycler;
    Home_activity activity;
    ProgressDialog progressDialog = null;
    ApiClient requestSender;
    Bundle arguments = new Bundle();
    Context context;
    String partNo;
    ArrayList<PartSearchResult> parts = new ArrayList<>();
    /**
     * Index of the last parsed product: 3 products leave it at 2. A later search with no products
     * does not reset it.
     */
    int lastIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_searchbyparts,
                null);
        savedState = savedInstanceState;

        activity = (Home_activity) getActivity();
        context = getActivity();
        // Index 7 is distinct from the index 3 used by the other fragments here.
        activity.setCurrentFragment(7, PartSearchFragment.this);

        requestSender = new ApiClient();
        // May be null; initViews then sends no search and the list stays empty.
        arguments = getArguments();
        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the shared cache is emptied whenever this screen is
        // destroyed.
        CacheUtils.clear();

    }

    private void initViews() {
        partsRecycler = (RecyclerView) rootView.findViewById(R.id.searchpart_recycler_view);


        if (arguments != null) {
            partNo = arguments.getString("part_no");
            Log.d("-----partnumber------", partNo);
            searchParts(partNo);
        }
    }

    /**
     * query is final so that getParams in the anonymous callback can read it when the request is
     * built.
     */
    public void searchParts(final String query) {

        showProgress();
        String url = "https://www.shop.example/index.php?route=mobile_api/vehicleParts/search&token=" + AppConfig.token;
        requestSender.sendRequest(context, url, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("search", query);
                return params;
            }

            @Override
            public void onError() {
                dismissProgress();
            }

            @Override
            public void onResponse(String responseJSON) {
                dismissProgress();
                try {
                    JSONObject object = new JSONObject(responseJSON);
                    boolean status = object.optBoolean("status");
                    if (status) {
                        // Cleared before refilling, so a new search replaces earlier results
                        // instead of appending to them.
                        if (parts != null && !parts.isEmpty()) {
                            parts.clear();
                        }

                        // optJSONArray returns null when "products" is missing or is not an array.
                        JSONArray array = object.optJSONArray("products");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                PartSearchResult details = new PartSearchResult();
                                // getString throws on any missing key. The catch then ends
                                // parsing, and earlier entries stay in parts without an adapter
                                // being set.
                                String productId = array.getJSONObject(i).getString("product_id");
                                String productname = array.getJSONObject(i).getString("name");
                                String imagepath = array.getJSONObject(i).getString("thumb");
                                String description = array.getJSONObject(i).getString("description");
                                String partNo = array.getJSONObject(i).getString("part_no");
                                String price = array.getJSONObject(i).getString("price");
                                String Quantity = array.getJSONObject(i).getString("quantity");
                                String category = array.getJSONObject(i).getString("category");
                                String subcategory = array.getJSONObject(i).getString("sub_categoy");
                                String vehilceid = array.getJSONObject(i).getString("vehicle_id");

                                details.setCategory(category);
                                details.setSubCategory(subcategory);
                                details.setVehicleId(vehilceid);
                                details.setProductId(productId);
                                details.setName(productname);
                                details.setImageUrl(imagepath);
                                details.setDescription(description);
                                details.setPartNumber(partNo);
                                details.setPrice(price);
                                details.setQuantity(Quantity);

                                parts.add(details);
                                lastIndex = i;
                                System.out.println("_----------image thumnms---------" + imagepath);
                            }
                        }
                        // Each search builds a new adapter with a new PartActions instance; both
                        // share the parts list.
                        if (parts.size() > 0) {
                            partsAdapter = new PartsAdapter(context, parts, new PartActions());
                            partsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            partsRecycler.setAdapter(partsAdapter);

                        }

                    } else {
                        // A failed status shows no message here; only an explicit session=false
                        // reaches the session handler.
                        if (object.has("session") && !object.optBoolean("session"))
                            AppUtils.handleSessionExpired(context);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A non-static inner class; each method reads parts, activity and requestSender from the
     * enclosing fragment.
     */
    public class PartActions {

        public void addToCart(final int position) {
            showProgress();
            String url = "https://www.shop.example/index.php?route=mobile_api/cart/add&token=" + AppConfig.token;
            requestSender.sendRequest(context, url, new ApiCallback() {
                @Override
                public Map<String, String> getParams(Map<String, String> params) {
                    // The product id sent is whatever getProductId returns for the entry at this
                    // position.
                    params.put("product_id", parts.get(position).getProductId());// id
                    // The quantity is fixed at "1", so each call adds one unit.
                    params.put("quantity", "1");
                    return params;

                }

                @Override
                public void onError() {
                    dismissProgress();
                }

                @Override
                public void onResponse(String responseJSON) {
                    dismissProgress();
                    try {
                        JSONObject object = new JSONObject(responseJSON);

                        boolean status = object.optBoolean("status");
                        if (status) {
                            // optString yields "" when "total" is missing, and that empty value is
                            // still passed to the activity.
                            String total = object.optString("total");
                            activity.updateCartTotal(total);
                            AppUtils.showMessage(context, object.optString("message"));

                        } else {
                            AppUtils.showMessage(context, object.optString("message"));
                            if (object.has("session") && !object.optBoolean("session"))
                                AppUtils.handleSessionExpired(context);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The dialog was already dismissed at the top of onResponse, so this
                        // second dismiss adds nothing.
                        dismissProgress();
                    }
                }
            });
        }

        /**
         * Navigates only when the getProductId value is non-empty. That value also becomes
         * AppConfig.highlightProductId after screen 4 is opened.
         */
        public void openProduct(int position) {

            // avlality holds the product id; the other three values are forwarded unchecked, so
            // null or empty ones pass through as they are.
            String avlality = parts.get(position).getProductId();
            String category = parts.get(position).getCategory();
            String subcategory = parts.get(position).getSubCategory();
            String vehilce_id = parts.get(position).getVehicleId();


            if (!AppUtils.isEmpty(avlality)) {
                Bundle b = new Bundle();
                b.putString("product", avlality);
                b.putString("category", category);
                b.putString("sub_categroy", subcategory);
                b.putString("vehicle_id", vehilce_id);

                activity.openFragment(4, b);
                AppConfig.highlightProductId = avlality;
                System.out.println("-----bundle-------" + b);
            }
        }

        /**
         * Opens screen 5 with the entry's getPartNumber value as "part_no".
         */
        public void openPartDetails(int position) {

            // Unlike openProduct, this does not check for emptiness, so an empty part number is
            // forwarded as well.
            Bundle b = new Bundle();
            b.putString("part_no", parts.get(position).getPartNumber());
            activity.openFragment(5, b);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Each call replaces progressDialog with a new non-cancelable dialog; dismissProgress only
     * closes the one held last.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }
}
