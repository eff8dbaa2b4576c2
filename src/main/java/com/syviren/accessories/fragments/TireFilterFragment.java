/*
 * Builds a filter screen for the category path received in the fragment arguments and sends the
 * chosen filters on to the host. onCreateView wires the views and, when arguments exist, fetches
 * the attributes for that path. The reply fills the brands and makes lists, sets both headings and
 * shows or hides each section. The apply button reads the selected flag of those same list items,
 * joins their ids, adds the price label texts and the incoming path ids, and opens the next screen
 * under code 19. The price labels are written by the seek bar listener, not read from the bar when
 * apply is tapped.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.accessories.adapters.FilterMenuAdapter;
import com.syviren.accessories.adapters.FilterMenuListAdapter;
import com.syviren.catalog.FilterItem;
import com.syviren.customview.CrystalRanger;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter screen for one category. It lists brand filters and car makes fetched for the category
 * path, adds a price range, and forwards the choice through openFragment(19, ...).
 */
public class TireFilterFragment extends Fragment {

    View rootView;
    Context context;
    /**
     * onCreateView replaces this with getArguments(), so it can end up null.
     */
    Bundle arguments = new Bundle();
    Home_activity activity;
    ProgressDialog progressDialog = null;

    ApiClient requestHelper;

    LinearLayout brandContainer, makeContainer;
    RecyclerView brandRecycler, makeRecycler;
    FilterMenuListAdapter brandAdapter;
    FilterMenuAdapter makeAdapter;

    /**
     * Shared by the fetch and the apply button: the adapters are given these lists, and the button
     * reads each item's isSelected flag from them.
     */
    ArrayList<FilterItem> brands = new ArrayList<>();
    ArrayList<FilterItem> makes = new ArrayList<>();

    CrystalRanger priceRanger;
    TextView applyButton, firstHeading, secondHeading, minRangeText, maxRangeText;
    /**
     * parentId and categoryId come from the arguments and are sent back unchanged on apply.
     */
    String parentId = "", categoryId = "", maxPriceValue = "", minPriceValue = "";
    boolean filtersEnabled = true;

    /**
     * Needs context, requestHelper and the view fields to be set first; onCreateView ensures this
     * by calling initViews before it.
     */
    private void loadAttributes(final String categoryId, final String parentId) {

        showProgress();
        // The path joins the two ids with an underscore, parent first: parent 20 and category 45
        // give path=20_45. A null id is written into the URL as the text null.
        String url = "https://www.shop.example/index.php?route=mobile_api/getAttributesForProduct&path="+parentId+"_"+categoryId+"&token=" + AppConfig.token;
        // No extra form parameters are added; getParams returns the map it is given.
        requestHelper.sendRequest(context, url, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                return params;
            }
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing or non-boolean status counts as failure, and the reply's message
                    // is shown, or an empty string if it has none.
                    if (obj.optBoolean("status")) {

                        // Both lists are cleared so that a reload replaces their entries instead of
                        // appending to them.
                        if (brands != null && !brands.isEmpty()) {
                            brands.clear();
                        }
                        makes.clear();

                        // product_details must be present or the catch runs. Its name is read with
                        // optString, so a missing name sets an empty first heading.
                        JSONObject productDetails = obj.getJSONObject("product_details");
                        String name= productDetails.optString("name");
                        Log.d("-------name---------",name);
                        firstHeading.setText(name);

                        JSONArray brandArray = productDetails.getJSONArray("brands");
                        if (brandArray.length() > 0) {
                            for (int i = 0; i < brandArray.length(); i++) {
                                FilterItem brand = new FilterItem();
                                String attrName = brandArray.getJSONObject(i).getString("name");
                                String filterId = brandArray.getJSONObject(i).getString("filter_id");
                                String filterGrpId = brandArray.getJSONObject(i).getString("filter_group_id");
                                brand.setFilterId(filterId);
                                brand.setFilterGroupId(filterGrpId);
                                brand.setName(attrName);
                                brands.add(brand);
                            }
                        }

                        // car_make is read with getString and getJSONArray. Unlike the first
                        // heading, a missing name or array sends control to the catch, after the
                        // brands have already been added to the list.
                        JSONObject carMake = obj.getJSONObject("car_make");
                        String carName = carMake.getString("name");
                        Log.d("-----carname-----------", carName);
                        secondHeading.setText(carName);
                        JSONArray makeArray = carMake.getJSONArray("product_make_brands");
                        Log.d("-----make brands----", makeArray.toString());
                        if (makeArray.length() > 0) {
                            for (int i = 0; i < makeArray.length(); i++) {
                                FilterItem makeItem = new FilterItem();
                                String make = makeArray.getJSONObject(i).getString("car_make");
                                String makeId = makeArray.getJSONObject(i).getString("car_make_id");
                                makeItem.setCarMakeId(makeId);
                                makeItem.setCarMake(make);
                                makes.add(makeItem);
                            }
                        }

                        // Each section gets a fresh adapter and a vertical, non-reversed layout
                        // manager when it has items, and is hidden otherwise. A reload with no
                        // entries therefore hides a section that was shown before.
                        if (brands.size() > 0) {
                            brandAdapter = new FilterMenuListAdapter(context, brands, new FilterItemListener());
                            brandRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                            brandRecycler.setAdapter(brandAdapter);
                            brandContainer.setVisibility(View.VISIBLE);
                        } else {
                            brandContainer.setVisibility(View.GONE);
                        }
                        if (makes.size() > 0) {
                            makeAdapter = new FilterMenuAdapter(context, makes, new FilterItemListener());
                            makeRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                            makeRecycler.setAdapter(makeAdapter);
                            makeContainer.setVisibility(View.VISIBLE);
                        } else {
                            makeContainer.setVisibility(View.GONE);
                        }
                    } else {
                        // On failure the server's message is shown first; then an explicit false
                        // session value triggers the expired-session handling.
                        AppUtils.showMessage(context, obj.optString("message"));
                        if (obj.has("session") && !obj.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    // A parse error shows a generic message instead of the server's text.
                    AppUtils.showMessage(context, context.getResources().getString(R.string.Something_went_wrong));
                }
            }
            @Override
            public void onError() {
                // A network error only closes the dialog; the lists, the headings and the section
                // visibility stay as they were.
                hideProgress();
            }
        });
    }

    /**
     * Must run after rootView is inflated; it finds every view that loadAttributes and the apply
     * handler use.
     */
    private void initViews() {

        minRangeText = (TextView) rootView.findViewById(R.id.txt_minranger);
        maxRangeText = (TextView) rootView.findViewById(R.id.txt_maxranger);

        brandContainer = (LinearLayout) rootView.findViewById(R.id.lyt_filtermenu1);
        makeContainer = (LinearLayout) rootView.findViewById(R.id.lyt_filtermenu2);

        brandRecycler = (RecyclerView) rootView.findViewById(R.id.filter_recycleview1);
        makeRecycler = (RecyclerView) rootView.findViewById(R.id.filtermenu_recycleview2);

        firstHeading = (TextView) rootView.findViewById(R.id.txt_heading1);
        secondHeading= (TextView) rootView.findViewById(R.id.txt_heading2);
        applyButton = (TextView) rootView.findViewById(R.id.txt_applyfilter);
        applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Handler handler = new Handler();
                // The selection is read 400 ms after the tap, in a Runnable posted to a Handler
                // created on the main thread. The ids therefore reflect the items' flags at that
                // moment.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        {
                            // comma starts empty and becomes a comma after the first id. Both
                            // loops share it, but each loop adds it only when its own builder
                            // already has text. Example: brands 5 and 9 plus make 3 selected give
                            // brand "5,9" and car "3".
                            String comma = "";
                            StringBuilder brandIds = new StringBuilder();
                            StringBuilder makeIds = new StringBuilder();

                            if (brands != null)
                                for (FilterItem item : brands)
                                    if (item.isSelected()) {
                                        if (brandIds.length() > 0)
                                            brandIds.append(comma);
                                        comma = ",";
                                        brandIds.append(item.getFilterId());
                                    }

                            if (makes != null)
                                for (FilterItem item : makes)
                                    if (item.isSelected()) {
                                        if (makeIds.length() > 0)
                                            makeIds.append(comma);
                                        comma = ",";
                                        makeIds.append(item.getCarMakeId());
                                    }


                            Log.d("--stringbuliderbrand---", makeIds.toString());
                            Log.d("---stringbulidercar---", brandIds.toString());

                            Log.d("-------max----", maxPriceValue);
                            Log.d("-------min-----", minPriceValue);

                            Bundle extras = new Bundle();

                            extras.putString("brand", brandIds.toString());
                            extras.putString("car", makeIds.toString());
                            // max and min are the label texts the seek bar listener last wrote,
                            // not values read from the bar now. Until the bar is moved, they hold
                            // their initial text.
                            extras.putString("max", maxRangeText.getText().toString());
                            extras.putString("min", minRangeText.getText().toString());

                            // These use the same parent_id and id keys that onCreateView reads, so
                            // the next screen gets the category path unchanged.
                            extras.putString("parent_id", parentId);
                            extras.putString("id", categoryId);

                            activity.openFragment(19, extras);

                            // This static flag is set only after openFragment returns.
                            AppConfig.filterApplied = true;


                        }
                    }
                }, 400);

            }
        });

        priceRanger = (CrystalRanger) rootView.findViewById(R.id.rangeSeekbar);
        // The bar spans 120 to 65000, and the listener copies each change into the two labels.
        priceRanger.setMinValue(120.0F);
        priceRanger.setMaxValue(65000.0F);
        priceRanger.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                minRangeText.setText(minValue.toString());
                maxRangeText.setText(maxValue.toString());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and activity are set before initViews and loadAttributes, because both use them.
        context = getActivity();
        activity = (Home_activity) getActivity();
        rootView = inflater.inflate(R.layout.filterbytire_fragment, null);

        // Registers this fragment as current under code 20 before any load starts.
        activity.setCurrentFragment(20, this);
        requestHelper = new ApiClient();

        initViews();

        // Without arguments nothing is fetched, so both lists stay empty and the sections keep
        // their initial visibility.
        arguments = getArguments();
        if (arguments != null) {
            parentId = arguments.getString("parent_id");
            categoryId = arguments.getString("id");
            Log.d("------bundle----------", arguments.toString());
            loadAttributes(categoryId, parentId);
        }
        return rootView;
    }
    public void showProgress() {
        // Each call makes a new dialog that back presses and outside taps can't cancel; only
        // hideProgress closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    public void hideProgress() {
        // Dismisses whenever a dialog has been created, whether or not it is showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Passed to both adapters; it declares no members.
     */
    public class FilterItemListener {
    }
}
