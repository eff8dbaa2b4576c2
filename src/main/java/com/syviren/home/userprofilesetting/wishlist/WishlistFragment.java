/*
 * Shows the customer's wishlist. It posts customer_id and AppConfig.token to a wishlist endpoint,
 * parses the "products" array into WishlistItem objects in the shared items list, and displays
 * them in a RecyclerView through WishlistAdapter, or shows an empty-state text instead. Row taps
 * come back through the inner WishlistActionHandler, which adds a product to the cart, removes it
 * from the wishlist, or opens another fragment. Removal reloads the list and refreshes the host's
 * cart total and wish count only after the user confirms a dialog. All requests share one
 * progressDialog field, and the host activity must be a Home_activity.
 */
package com.syviren.home.userprofilesetting.wishlist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.syviren.home.userprofilesetting.wishlist.adapter.WishlistAdapter;
import com.syviren.home.userprofilesetting.wishlist.item.WishlistItem;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishlistFragment extends Fragment {
    Context context;
    Home_activity homeActivity;
    View rootView;
    ApiClient apiClient;
    String message = "";
    RecyclerView recyclerView;
    /**
     * Holds only the most recently created dialog; showProgress replaces it and hideProgress
     * dismisses whichever one is stored.
     */
    ProgressDialog progressDialog = null;
    /**
     * The same list object is handed to each WishlistAdapter, and handler positions index into it,
     * so clearing or refilling it changes what those positions refer to.
     */
    ArrayList<WishlistItem> items = new ArrayList<>();
    WishlistAdapter adapter ;
    TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
    {
        this.context = getActivity();
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        this.homeActivity=(Home_activity)getActivity();

        apiClient = new ApiClient();
        rootView = inflater.inflate(R.layout.show_wishlist_fragmnt,null);
        // Registers this fragment with the host under index 3 before the views are bound and the
        // first load starts.
        homeActivity.setCurrentFragment(3,this);
       bindViews();
       return rootView;

    }

    /**
     * Builds a dialog that cannot be cancelled, so OK is the only way out. Tapping it reloads the
     * list from the server, passes the cartTotal returned by the remove request to the host,
     * reloads the wish count, and then dismisses.
     */
    private void showMessageDialog(String message,final String cartTotal)
    {
        android.support.v7.app.AlertDialog dialog =
                new android.support.v7.app.AlertDialog.Builder(context)
                        .setTitle(context.getResources().getString(R.string.Message))
                        .setMessage(message).setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                loadWishlist();
                                homeActivity.updateCartTotal(cartTotal);
                                homeActivity.loadWishCount();
                                dialog.dismiss();

                            }
                        }).create();
        // Without this, Back could close the dialog and skip the reload, leaving the removed row
        // on screen.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * The views must be looked up before loadWishlist runs, because its response handler toggles
     * recyclerView and emptyView.
     */
    private void bindViews()
    {
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycle_wishlist);
        emptyView = (TextView)rootView.findViewById(R.id.txt_emptywish);
        loadWishlist();
    }

    /**
     * Fetches the wishlist and rebuilds the list. On success it clears items, refills them from
     * "products" and attaches a fresh adapter, or shows the empty view when the array is empty. If
     * status is false it shows the server message and may trigger session-expiry handling.
     */
    private void loadWishlist()
    {
        // The progress dialog shown here is dismissed on the error path, the response path and the
        // parse-failure path.
        showProgress();
    apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/wishlist&token=" + AppConfig.token, new ApiCallback() {
        @Override
        public Map<String, String> getParams(Map<String, String> params) {
            params.put("customer_id", AppConfig.customerId);
            return params;
        }

        @Override
        public void onError()
        {
            hideProgress();
        }

        @Override
        public void onResponse(String response)
        {
            hideProgress();
            try
            {
                JSONObject mainObject = new JSONObject(response);
                // optBoolean gives false when "status" is missing or not a boolean, so such
                // replies take the message branch.
                if (mainObject.optBoolean("status"))
                {
                    // Clearing first keeps a reload, such as after a removal, from appending
                    // duplicate rows.
                    if(items!=null && !items.isEmpty())
                        items.clear();
                    // getJSONArray throws if "products" is missing, which lands in the catch block
                    // with the list left cleared.
                    JSONArray products = mainObject.getJSONArray("products");
                    // An empty array skips the loop, so items stays empty and the size check below
                    // does not replace the empty view.
                    if(products.length()>=1)
                    {
                        for (int i = 0; i < products.length(); i++)
                        {
                            WishlistItem item = new WishlistItem();
                            // optString returns "" for a missing key, so the item fields set from
                            // this parse are never null.
                            String productId = products.getJSONObject(i).optString("product_id");
                            String name = products.getJSONObject(i).optString("name");
                            String model = products.getJSONObject(i).optString("model");
                            String stock = products.getJSONObject(i).optString("stock");
                            String price = products.getJSONObject(i).optString("price");
                            Boolean thumb = products.getJSONObject(i).optBoolean("thumb");
                            String vehicleId = products.getJSONObject(i).optString("vehicle_id");
                            String categoryId = products.getJSONObject(i).optString("category_id");
                            String subCategoryId = products.getJSONObject(i).optString("sub_category_id");
                            Boolean special = products.getJSONObject(i).optBoolean("special");

                            item.setProductId(productId);
                            item.setName(name);
                            item.setModel(model);
                            item.setStock(stock);
                            item.setPrice(price);
                            item.setVehicleId(vehicleId);
                            item.setCategoryId(categoryId);
                            item.setSubCategoryId(subCategoryId);
                            items.add(item);


                        }
                    }
                    else
                    {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // Example: three products give size 3, so a new adapter and layout manager are
                    // attached and the list is shown. After removing the last product, the reply
                    // has zero products, items is empty, and only the empty view remains.
                    if(items.size()>0)
                    {
                        adapter = new WishlistAdapter(context,items,new WishlistActionHandler());
                        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                    }
                }
                else
                {
                    AppUtils.showMessage(context, mainObject.optString("message"));
                    // Session expiry is handled only when the "session" key is present and false;
                    // a reply without the key just shows the message.
                    if (mainObject.has("session") && !mainObject.optBoolean("session"))
                        AppUtils.handleSessionExpired(context);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                hideProgress();
            }

        }
    });
}

/**
 * Creates a new non-cancellable dialog on each call, so the user cannot dismiss it by touch or
 * Back while a request runs.
 */
public void showProgress()
{
    progressDialog = new ProgressDialog(context);
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
    progressDialog.show();
}
/**
 * The null check covers calls made before any dialog has been created.
 */
public void hideProgress()
{
    if (progressDialog != null)
    {
        progressDialog.dismiss();
    }
}

/**
 * Inner, non-static class, so it reads the fragment's items, apiClient and homeActivity directly;
 * the adapter passes it row positions.
 */
public class WishlistActionHandler
{
    /**
     * Posts the product at this position with quantity 1. On success it sends the server's "total"
     * to the host and shows the server message; on failure it shows the message and may handle
     * session expiry.
     */
    public void addToCart(final int position)
    {
        showProgress();
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/cart/add&token=" + AppConfig.token, new ApiCallback()
        {
        @Override
        public Map<String, String> getParams(Map<String, String> params)
        {
            // The position is resolved against items when the params are built, so it must still
            // be a valid index into the current list at that moment.
            params.put("product_id", items.get(position).getProductId());
            params.put("quantity", "1");
            return params;
        }

        @Override
        public void onError()
        {
            hideProgress();
        }

        @Override
        public void onResponse(String response)
        {
            hideProgress();
            try
            {
                JSONObject mainObject = new JSONObject(response);
                if (mainObject.optBoolean("status"))
                {
                    String cartTotal = mainObject.optString("total");
                    homeActivity.updateCartTotal(cartTotal);
                    AppUtils.showMessage(context, mainObject.optString("message"));
                }
                else
                {
                    AppUtils.showMessage(context, mainObject.optString("message"));
                    if (mainObject.has("session") && !mainObject.optBoolean("session"))
                        AppUtils.handleSessionExpired(context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hideProgress();
            }
        }
    });
    }

    /**
     * Posts customer_id and the product's id to the remove endpoint. Unlike addToCart, it shows no
     * progress dialog. On success the list is reloaded only after the confirmation dialog's OK.
     */
    public void removeFromWishlist(final int position)
    {
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/wishlist/remove&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params)
            {
                params.put("customer_id", AppConfig.customerId);
                params.put("product_id", items.get(position).getProductId());
                return params;
            }

            @Override
            public void onError()
            {

            }

            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject mainObject = new JSONObject(response);
                    if (mainObject.optBoolean("status"))
                    {
                        String cartTotal = mainObject.optString("total");
                        // The dialog text comes from the "success" key, while failure replies use
                        // "message".
                        showMessageDialog(mainObject.optString("success"),cartTotal);

                    }
                    else
                    {
                        AppUtils.showMessage(context, mainObject.optString("message"));
                        if (mainObject.has("session") && !mainObject.optBoolean("session"))
                            AppUtils.handleSessionExpired(context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Opens fragment 4 for the product, passing v_id, c_id and sub_cid in a Bundle. When vehicleId
     * is "0", nothing happens. Example: vehicle_id "12", category_id "5" and sub_category_id "9"
     * give v_id=12, c_id=5 and sub_cid=9. A missing vehicle_id parses to "", which is not "0", so
     * the fragment still opens.
     */
    public void openProduct(int position)
    {
        String vehicleId = items.get(position).getVehicleId();
        if (!vehicleId.equals("0"))
        {
            Bundle bundle = new Bundle();
            bundle.putString("v_id", vehicleId);
            bundle.putString("c_id", items.get(position).getCategoryId());
            bundle.putString("sub_cid", items.get(position).getSubCategoryId());

            homeActivity.openFragment(4, bundle);
        }
    }

}
}
