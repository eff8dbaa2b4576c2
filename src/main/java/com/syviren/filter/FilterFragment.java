/*
 * Shows the filter options for a product category: brand checkboxes, manufacture-date checkboxes
 * and a range slider. When the arguments carry a category id under "c_id", loadAttributes fetches
 * that category's attributes, refills brands and manufactureDates, builds one adapter per list,
 * and shows or hides each menu. The adapters hold these same list objects and write each checkbox
 * toggle back into its FilterItem. The apply button then reads those selections and joins them
 * into comma-separated strings. It puts them in a bundle with the slider texts and the category
 * id, sets AppConfig.filterPending and opens fragment 15.
 */
package com.syviren.filter;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.filter.adapter.BrandAdapter;
import com.syviren.filter.adapter.DateAdapter;
import com.syviren.catalog.FilterItem;
import com.syviren.customview.CrystalRanger;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterFragment extends Fragment {

    View rootView;
    Context context;
    String emptyText = "";
    /**
     * Comes from the "c_id" argument; it is used both in the request URL and in the bundle sent by
     * apply.
     */
    String categoryId;
    Home_activity homeActivity;
    ProgressDialog progressDialog = null;
    /**
     * Replaced in onCreateView by getArguments(), which can be null; the initial empty Bundle is
     * then discarded.
     */
    Bundle arguments = new Bundle();
    RecyclerView brandRecycler, dateRecycler;
    LinearLayout brandMenu, dateMenu;
    /**
     * These texts are what apply sends as min and max, so they carry the slider values only once
     * the slider has reported a change.
     */
    TextView minRangeText, maxRangeText;
    TextView applyButton;
    CrystalRanger rangeSeekbar;
    ApiClient apiRequest;
    /**
     * Shared by reference with the adapters, so selections made in the rows are visible to the
     * apply handler without copying.
     */
    ArrayList<FilterItem> brands = new ArrayList<>();
    ArrayList<FilterItem> manufactureDates = new ArrayList<>();
    BrandAdapter brandAdapter;
    DateAdapter dateAdapter;

    //textview
    TextView brandHeading, dateHeading;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        homeActivity = (Home_activity) getActivity();
        // Inflated without a parent, so the root's layout_* attributes are not resolved against
        // the container.
        rootView = inflater.inflate(R.layout.filterbytire_fragment, null);
        // Registers this fragment with the host under the number 17.
        homeActivity.setCurrentFragment(17, this);
        apiRequest = new ApiClient();
        initViews();

        arguments = getArguments();
        // Without arguments, nothing is loaded and both lists stay empty, so apply sends empty
        // brand and date strings.
        if (arguments != null) {
            categoryId = arguments.getString("c_id");
            Log.d("-----trieid---------", categoryId);
            loadAttributes();

        }

        return rootView;
    }

    private void initViews() {
        minRangeText = (TextView) rootView.findViewById(R.id.txt_minranger);
        maxRangeText = (TextView) rootView.findViewById(R.id.txt_maxranger);
        brandMenu = (LinearLayout) rootView.findViewById(R.id.lyt_filtermenu1);
        dateMenu = (LinearLayout) rootView.findViewById(R.id.lyt_filtermenu2);
        brandRecycler = (RecyclerView) rootView.findViewById(R.id.filter_recycleview1);
        dateRecycler = (RecyclerView) rootView.findViewById(R.id.filtermenu_recycleview2);

        brandHeading = (TextView) rootView.findViewById(R.id.txt_heading1);
        dateHeading = (TextView) rootView.findViewById(R.id.txt_heading2);
        rangeSeekbar = (CrystalRanger) rootView.findViewById(R.id.rangeSeekbar);
        // Slider bounds run from 120 to 65000.
        rangeSeekbar.setMinValue(120.0F);
        rangeSeekbar.setMaxValue(65000.0F);
        rangeSeekbar.setOnRangeSeekbarChangeListener(new com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Each slider move rewrites both labels with the Number's toString, and apply
                // sends exactly that text.
                minRangeText.setText(minValue.toString());
                maxRangeText.setText(maxValue.toString());
            }
        });

        applyButton = (TextView) rootView.findViewById(R.id.txt_applyfilter);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder selectedBrands = new StringBuilder();
                StringBuilder selectedDates = new StringBuilder();
                // Builds a comma list of filter ids. For example, selected items with ids 7 and 9
                // give "7,9", and no selection gives "". A comma is added only once something has
                // been written.
                for (FilterItem item : brands) {
                    if (item.isSelected()) {
                        if (selectedBrands.length() > 0)
                            selectedBrands.append(",");
                        selectedBrands.append(item.getFilterId());
                    }
                }
                for (FilterItem item : manufactureDates) {
                    if (item.isSelected()) {
                        if (selectedDates.length() > 0) {
                            selectedDates.append(",");
                        }
                        // Dates are joined by their stored date string, since date items carry no
                        // filter id.
                        selectedDates.append(item.getExtra());
                    }
                }
                Log.d("-----stringbulider----", selectedBrands.toString());
                Log.d("-----stringbulider11---", selectedDates.toString());


                Bundle bundle = new Bundle();
                bundle.putString("brand", selectedBrands.toString());
                bundle.putString("manufacter", selectedDates.toString());
                bundle.putString("max", maxRangeText.getText().toString());
                bundle.putString("min", minRangeText.getText().toString());
                bundle.putString("c_id", categoryId);
                // The flag is set before fragment 15 is opened, so it is already true when that
                // fragment is created.
                AppConfig.filterPending = true;
                homeActivity.openFragment(15, bundle);
            }
        });
    }

    private void loadAttributes() {
        // Shows a non-cancelable dialog that every callback path dismisses through hideProgress.
        showProgress();
        // categoryId is passed as the path parameter, and no body parameters are added.
        apiRequest.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/getAttributesForProduct&path=" + categoryId + "&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                return params;
            }

            @Override
            public void onError() {
                // A transport error only dismisses the dialog; the lists and menus keep their
                // previous state.
                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                hideProgress();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {
                        // Earlier results are cleared so a repeated load doesn't append
                        // duplicates. Both lists are cleared together.
                        if (brands != null) {
                            brands.clear();
                            manufactureDates.clear();
                        }

                        // getJSONObject and getString throw when a key is missing. The rest of the
                        // parse is then skipped, the lists keep only what was added so far, and
                        // the adapters and menus are left unchanged.
                        JSONObject product_details = jsonObject.getJSONObject("product_details");
                        String productname = product_details.getString("name");
                        Log.d("----------name-------", productname);
                        // The first heading takes its text from product_details.name.
                        brandHeading.setText(productname);
                        JSONArray jsonArray = product_details.getJSONArray("brands");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FilterItem filterModel = new FilterItem();
                                String brand_name = jsonArray.getJSONObject(i).getString("name");
                                Log.d("-----brand_name-------", brand_name);


                                String filterid = jsonArray.getJSONObject(i).getString("filter_id");

                                String filtergid = jsonArray.getJSONObject(i).getString("filter_group_id");

                                // Each brand keeps its filter id, group id and name. Apply reads
                                // only the filter id, and the row label uses the name.
                                filterModel.setFilterId(filterid);
                                filterModel.setFilterGroupId(filtergid);
                                filterModel.setName(brand_name);
                                brands.add(filterModel);

                            }
                        }

                        JSONObject manufacture = jsonObject.getJSONObject("manufacture");
                        Log.d("------manu=----", manufacture.toString());
                        String productName = manufacture.getString("name");
                        Log.d("-------mmname-------", productName);
                        dateHeading.setText(productName);
                        JSONArray jsonArray1 = manufacture.getJSONArray("get_manufacture_date");
                        Log.d("------manuarry-----", jsonArray1.toString());

                        if (jsonArray1.length() > 0) {
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                FilterItem filterModel = new FilterItem();
                                String manufacturedate = jsonArray1.getJSONObject(i).getString("manufacture_date");
                                Log.d("-----date-------", manufacturedate);
                                // The date string is stored as the item's extra, which is both its
                                // row label and the value apply sends.
                                filterModel.setExtra(manufacturedate);
                                manufactureDates.add(filterModel);
                            }
                        }

                        // A new adapter is built on every successful load. The brand menu is
                        // hidden entirely when the reply lists no brands.
                        if (brands.size() > 0) {
                            brandAdapter = new BrandAdapter(context, brands, new FilterCallback());
                            brandRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            brandRecycler.setAdapter(brandAdapter);
                            brandMenu.setVisibility(View.VISIBLE);
                        } else {
                            brandMenu.setVisibility(View.GONE);
                        }

                        // The date menu follows the same rule and is hidden when no dates came
                        // back.
                        if (manufactureDates.size() > 0) {
                            dateAdapter = new DateAdapter(context, manufactureDates, new FilterCallback());
                            dateRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

                            dateRecycler.setAdapter(dateAdapter);
                            dateMenu.setVisibility(View.VISIBLE);

                        } else {
                            dateMenu.setVisibility(View.GONE);

                        }

                    } else {
                        // A failed status only checks for session expiry; no message is shown.
                        if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }
        });

    }

    // Handed to the filter adapters; carries no behaviour of its own.
    public class FilterCallback {
    }

    /**
     * Creates a new dialog on each call and keeps only the latest one, which is the one
     * hideProgress dismisses. It cannot be cancelled by back or by an outside touch.
     */
    public void showProgress() {
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage(this.context.getResources().getString(R.string.Please_Wait___));
        this.progressDialog.show();
    }

    public void hideProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
}
