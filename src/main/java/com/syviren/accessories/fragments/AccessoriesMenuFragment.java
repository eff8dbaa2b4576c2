/*
 * Shows accessory categories in one list under two heading tabs, exterior and interior, and passes
 * a tapped category to the host activity. Creating the view wires the views, registers the
 * fragment with the activity and loads the exterior tab first. Each tab tap recolours both
 * headings and fetches the same category endpoint again, then keeps only its own array from the
 * reply. The two category lists are shared state: a successful load fills one list and empties the
 * other. The item click relies on this to decide which list the tapped position indexes.
 */
package com.syviren.accessories.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.accessories.adapters.AccessoriesAdapter;
import com.syviren.productlist.common.data.AccessoryCategory;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessoriesMenuFragment extends Fragment {

    View rootView;
    ListView listView;
    AccessoriesAdapter adapter;
    TextView exteriorHeading, interiorHeading;

    Context context;
    String title = "";
    ProgressDialog progressDialog = null;
    /**
     * savedState holds the instance state given to onCreateView. requestParams is one Bundle
     * reused for every row tap and cleared before each fill, so keys from an earlier tap are not
     * carried over.
     */
    Bundle savedState, requestParams = new Bundle();
    /**
     * Exterior and interior rows from the last successful load. Every successful load clears the
     * other list, so at most one of the two holds items at a time.
     */
    ArrayList<AccessoryCategory> exteriorCategories = new ArrayList<AccessoryCategory>();
    ArrayList<AccessoryCategory> interiorCategories = new ArrayList<AccessoryCategory>();
    /**
     * Ids of the last tapped row, which the item click writes and then copies into requestParams.
     */
    String parentId = "", categoryId = "";

    ApiClient requestHelper;
    Home_activity activity;

    /**
     * Looks up the list and both headings in rootView, so it must run after the layout is
     * inflated. It also attaches the tab and row click handlers.
     */
    private void initViews() {

        listView = (ListView) rootView.findViewById(R.id.listview_exterior);

        exteriorHeading = (TextView) rootView.findViewById(R.id.txt_exteriorheading);
        interiorHeading = (TextView) rootView.findViewById(R.id.txt_interiorheading);
        exteriorHeading.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Marks exterior as the active tab: interior gets grey on light, exterior gets
                // white on the main blue. The interior handler below uses the same colours the
                // other way round.
                interiorHeading.setTextColor(getResources().getColor(R.color.grey_dark));
                interiorHeading.setBackgroundColor(getResources().getColor(R.color.grayish_white_text_color));
                exteriorHeading.setTextColor(getResources().getColor(R.color.white_color));
                exteriorHeading.setBackgroundColor(getResources().getColor(R.color.blue_main_color));

                // Each tap fetches from the server again; nothing is cached between tabs.
                loadExteriorCategories();
            }
        });

        interiorHeading.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                interiorHeading.setTextColor(getResources().getColor(R.color.white_color));
                interiorHeading.setBackgroundColor(getResources().getColor(R.color.blue_main_color));
                exteriorHeading.setTextColor(getResources().getColor(R.color.grey_dark));
                exteriorHeading.setBackgroundColor(getResources().getColor(R.color.grayish_white_text_color));

                loadInteriorCategories();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list on screen is found by which list has items. Each successful load clears
                // the other list, so only one holds data. Exterior rows keep the parent id in the
                // exteriorParentId field, interior rows in interiorParentId. These branches must match the
                // setters in the two loaders.
                if (exteriorCategories.size() > 0) {
                    parentId = exteriorCategories.get(position).getExteriorParentId();
                    categoryId = exteriorCategories.get(position).getCategoryId();
                } else {
                    parentId = interiorCategories.get(position).getInteriorParentId();
                    categoryId = interiorCategories.get(position).getCategoryId();
                }

                // Clearing first means only the two keys below travel with the request. The host
                // opens it under code 19, the same code the filter screen uses.
                requestParams.clear();
                requestParams.putString("parent_id", parentId);
                requestParams.putString("id", categoryId);
                activity.openFragment(19, requestParams);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters here: context and activity must be set before initViews and the first
        // load, because showProgress and the request use context and the click handlers use
        // activity.
        savedState = savedInstanceState;
        rootView = inflater.inflate(R.layout.accessoriesmenu_frgmnt, null);
        context = getActivity();
        activity = (Home_activity) getActivity();
        // Tells the host that this fragment is current, under code 6, before any load starts.
        activity.setCurrentFragment(6, this);
        requestHelper = new ApiClient();
        initViews();
        // Exterior is loaded first, so it is the tab whose rows appear when the view opens.
        loadExteriorCategories();
        return rootView;
    }

    public void showProgress() {
        // Each call builds a new dialog and replaces the field, so hideProgress can only dismiss
        // the latest one. Back presses and outside touches can't cancel it; a response or error
        // callback has to close it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    public void hideProgress() {
        // Checking isShowing as well means a second hide, or a hide before any dialog exists, does
        // nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void loadExteriorCategories() {
        showProgress();
        // Both loaders call this same URL with the shared token. The reply carries both the
        // ext_cate and inte_cate arrays, and each loader reads only one of them.
        String url = "https://www.shop.example/index.php?route=mobile_api/category/getAllAccessorCategories&token=" + AppConfig.token;
        requestHelper.sendRequest(context, url, new ResponseCallback() {

            @Override
            public void onResponse(String response) {
                // The dialog closes before parsing, so it also closes when parsing throws.
                hideProgress();
                try {
                    JSONObject obj = new JSONObject(response);
                    // optBoolean gives false when status is missing or not a boolean. That takes
                    // the else branch and leaves both lists as they were.
                    if (obj.optBoolean("status")) {
                        if (exteriorCategories != null && !exteriorCategories.isEmpty()) {
                            exteriorCategories.clear();
                        }
                        // Emptying the interior list is what lets the item click treat a non-empty
                        // exterior list as the one on screen.
                        interiorCategories.clear();

                        // getJSONArray and getString throw when a key is missing. One bad row
                        // therefore stops the loop and jumps to the catch, with only the rows
                        // before it added.
                        JSONArray exCatArray = obj.getJSONArray("ext_cate");
                        if (exCatArray.length() > 0) {
                            for (int i = 0; i < exCatArray.length(); i++) {
                                AccessoryCategory catItem = new AccessoryCategory();
                                String image = exCatArray.getJSONObject(i).getString("thumb");
                                String name = exCatArray.getJSONObject(i).getString("name");
                                String categoryId = exCatArray.getJSONObject(i).getString("category_id");
                                // The parent id goes into exteriorParentId, the field the item
                                // click reads for exterior rows.
                                String parentId = exCatArray.getJSONObject(i).getString("parent_id");
                                catItem.setExteriorParentId(parentId);
                                catItem.setImage(image);
                                catItem.setName(name);
                                catItem.setCategoryId(categoryId);
                                exteriorCategories.add(catItem);
                            }
                        }
                    } else {
                        // Only an explicit false session value counts as expired. A reply with no
                        // session key goes straight to the size check below, which shows any
                        // exterior rows kept from before.
                        if (obj.has("session") && !obj.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }
                    // A new adapter is built on every non-empty load. When the list is empty, for
                    // example after a failed status with nothing loaded before, the message is
                    // shown and the old adapter is only notified, so the list view keeps the
                    // adapter it had.
                    if (exteriorCategories.size() > 0) {
                        adapter = new AccessoriesAdapter(context, exteriorCategories);
                        listView.setAdapter(adapter);
                    } else {
                        AppUtils.showMessage(context, context.getResources().getString(R.string.Oops_Accessories_not_found));
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A parse error shows no message; the existing adapter, if there is one, is
                    // only told that its data changed.
                    e.printStackTrace();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError() {
                // A network error only closes the dialog; the lists and the adapter stay
                // unchanged.
                hideProgress();
            }
        });
    }

    /**
     * Works like loadExteriorCategories, but reads inte_cate into interiorCategories and empties
     * the exterior list.
     */
    public void loadInteriorCategories() {
        showProgress();
        String url = "https://www.shop.example/index.php?route=mobile_api/category/getAllAccessorCategories&token=" + AppConfig.token;
        requestHelper.sendRequest(context, url, new ResponseCallback() {

            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.optBoolean("status")) {
                        if (interiorCategories != null && !interiorCategories.isEmpty()) {
                            interiorCategories.clear();
                        }
                        // Emptying the exterior list is required: the item click checks the
                        // exterior list first, so leftover exterior rows would be indexed when an
                        // interior row is tapped.
                        exteriorCategories.clear();
                        JSONArray intCatArray = obj.getJSONArray("inte_cate");
                        if (intCatArray.length() > 0) {
                            for (int i = 0; i < intCatArray.length(); i++) {
                                AccessoryCategory catItem = new AccessoryCategory();
                                String image = intCatArray.getJSONObject(i).getString("thumb");
                                String name = intCatArray.getJSONObject(i).getString("name");
                                String categoryId = intCatArray.getJSONObject(i).getString("category_id");
                                String parentId = intCatArray.getJSONObject(i).getString("parent_id");
                                // The parent id goes into interiorParentId, which is the field the
                                // item click reads for interior rows.
                                catItem.setInteriorParentId(parentId);
                                catItem.setImage(image);
                                catItem.setName(name);
                                catItem.setCategoryId(categoryId);
                                interiorCategories.add(catItem);
                            }
                        }
                    } else {
                        if (obj.has("session") && !obj.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }

                    if (interiorCategories.size() > 0) {
                        adapter = new AccessoriesAdapter(context, interiorCategories);
                        listView.setAdapter(adapter);
                    } else {
                        AppUtils.showMessage(context, context.getResources().getString(R.string.Oops_Accessories_not_found));
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError() {
                hideProgress();
            }
        });
    }

}
