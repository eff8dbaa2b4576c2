/*
 * Loads accessory categories for a vehicle identified by make, year, model, trim and engine ids
 * taken from the fragment arguments, and shows them in a grid. Tapping a category fetches its
 * subcategories and lists them in a dialog; picking one opens screen 4 with the category id,
 * subcategory id and vehicle ids. The category response supplies vehicleIds, which both the
 * subcategory request and the final navigation reuse, so subcategories only make sense after a
 * successful category load. preferredCid carries a category that matches
 * AppConfig.selectedCategoryId from the category load into an automatic subcategory load. The
 * Bundle received from getArguments is also the one written to and passed on.
 */
package com.syviren.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.home.adapter.CategoryGridAdapter;
import com.syviren.home.adapter.SubCategoryAdapter;
import com.syviren.home.data.Banner;
import com.syviren.home.data.Link;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.callback.ApiCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {

    Context context;
    View rootView;
    Home_activity activity;
    GridView categoryGrid;
    CategoryGridAdapter categoryAdapter;
    SubCategoryAdapter subCategoryAdapter;
    /**
     * Each Banner stores cid as title, name as subtitle, "desc" via setImageUrl and "image" via
     * setLink. The grid click handler relies on getTitle returning the cid.
     */
    ArrayList<Banner> categories = new ArrayList<>();
    /**
     * Each Link stores the subcategory id as label and its name as href; the dialog's click
     * handler reads them back in that order.
     */
    ArrayList<Link> subCategories = new ArrayList<>();
    /**
     * Replaced in onCreateView by getArguments(). Later the same Bundle receives c_id, sub_cid and
     * v_id and is handed to openFragment(4).
     */
    Bundle arguments = new Bundle();
    RelativeLayout noRecordsLayout;
    ApiClient requestSender;
    ListView subCategoryList;
    ProgressDialog progressDialog = null;
    /**
     * All start as "". vehicleIds comes from the category response's "vehicles" value; selectedCid
     * is set by a grid tap or taken over from preferredCid.
     */
    String makeId = "", yearId = "", modelId = "", trimId = "", engineId = "", makeName = "", yearName = "",
            modelName = "", trimName = "", engineName = "",vehicleIds = "",selectedCid = "",preferredCid = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.show_categroy_frg, null);
        activity = (Home_activity) getActivity();
        // Index 3 is also used by BrandFragment and WebViewFragment.
        activity.setCurrentFragment(3, CategoryFragment.this);
        context = getActivity();
        requestSender = new ApiClient();
        // Must run before loadCategories, whose response writes into categoryGrid and
        // noRecordsLayout.
        bindViews();
        arguments = getArguments();
        // Without arguments no request is sent, the grid stays empty and every id keeps its ""
        // default.
        if (arguments != null) {
            makeId = arguments.getString("make_id");
            yearId = arguments.getString("year_id");
            modelId = arguments.getString("model_id");
            trimId = arguments.getString("trim_id");
            engineId = arguments.getString("engine_id");
            makeName = arguments.getString("make_name");
            yearName = arguments.getString("year_name");
            modelName = arguments.getString("model_name");
            trimName = arguments.getString("trim_name");
            engineName = arguments.getString("engine_name");
            loadCategories();
        }

        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos indexes the same categories list the adapter was built from, so the cid is
                // read through the title slot described above.
                selectedCid = categories.get(pos).getTitle();
                Log.d("-----cid-----------",selectedCid);
                Log.d("------vid-------",vehicleIds);
                // If preferredCid is still set, loadSubCategories overrides this tap with it.
                // loadSubCategories clears preferredCid as soon as it has used it.
                loadSubCategories();

            }
        });
        return rootView;
    }

    private void bindViews() {
        categoryGrid = (GridView) rootView.findViewById(R.id.categroy_grid_view);
        noRecordsLayout = (RelativeLayout) rootView.findViewById(R.id.rel_norecords);
    }

    public void showProgress() {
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

    private void loadCategories() {
        showProgress();
        // The vehicle ids are not part of the URL; they are sent through getParams below.
        String url = "https://www.shop.example/index.php?route=mobile_api/getAccessorCategory&token=" + AppConfig.token;
        requestSender.sendRequest(context, url, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("make_id", makeId);
                params.put("year_id", yearId);
                params.put("model_id", modelId);
                params.put("trim_id", trimId);
                params.put("engine_id", engineId);
                return params;
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String responseJSON) {
                hideProgress();
                try {
                    JSONObject object = new JSONObject(responseJSON);
                    boolean status = object.optBoolean("status");
                    if (status) {
                        if (categories != null && !categories.isEmpty()) {
                            categories.clear();
                        }
                        // getString throws when "vehicles" is missing. The catch below then skips
                        // the rest of this block, after categories has already been cleared.
                        vehicleIds = object.getString("vehicles");

                        JSONArray array = object.getJSONArray("categories");
                        for (int i = 0; i < array.length(); i++) {
                            Banner category = new Banner();
                            // Any entry missing one of these four keys throws and ends the loop.
                            // Entries added so far stay in categories, but no adapter is attached
                            // by this response.
                            String name = array.getJSONObject(i).getString("name");
                            String descpription = array.getJSONObject(i).getString("desc");
                            String imageUrl = array.getJSONObject(i).getString("image");
                            String cid = array.getJSONObject(i).getString("cid");
                            Log.d("----cidss--------",cid);
                            category.setTitle(cid);
                            category.setSubtitle(name);
                            category.setImageUrl(descpription);
                            category.setLink(imageUrl);

                            categories.add(category);

                            // A category matching AppConfig.selectedCategoryId is remembered; if several
                            // match, the last one wins. Its subcategories then open automatically
                            // once the grid is filled.
                            if (AppConfig.selectedCategoryId.equals(cid)) {
                                preferredCid = cid;
                            }
                        }
                        if (categories.size() > 0) {
                            categoryAdapter = new CategoryGridAdapter(context, categories);
                            categoryGrid.setAdapter(categoryAdapter);
                            noRecordsLayout.setVisibility(View.GONE);
                            // Example: with AppConfig.selectedCategoryId "12" and a returned cid
                            // "12", preferredCid becomes "12" and its subcategories load without a
                            // tap.
                            if(!AppUtils.isEmpty(preferredCid)) {
                              loadSubCategories();
                            }



                        }

                    } else {
                        // getString throws when "message" is absent, and the session check on the
                        // next line is then skipped.
                        AppUtils.showMessage(context, object.getString("message"));
                       if (object.has("session") && !object.optBoolean("session"))
                            AppUtils.handleSessionExpired(context);

                    }

                } catch (JSONException e) {
                    // hideProgress already ran at the top of onResponse; calling dismiss again on
                    // the same dialog here has no further effect.
                    hideProgress();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the selected cid together with the vehicleIds from the last category load, then
     * refills subCategories and shows them in a dialog.
     */
    public void loadSubCategories() {
        showProgress();
        // A remembered preferred category takes precedence over the tapped one, once.
        if(!AppUtils.isEmpty(preferredCid)){
            selectedCid = preferredCid;
            preferredCid = "";
        }
        String url = "https://www.shop.example/index.php?route=mobile_api/getAccessorCategory/subcategory&token=" + AppConfig.token;
        requestSender.sendRequest(context, url, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                // getParams reads the fields when the request is built, after any preferredCid
                // override above has been applied.
                params.put("cid", selectedCid);
                params.put("vid", vehicleIds);
                return params;
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String responseJSON) {
                try {
                    // The dialog is dismissed before parsing, so a JSON failure below cannot leave
                    // it on screen.
                    hideProgress();
                    JSONObject object = new JSONObject(responseJSON);
                    boolean status = object.optBoolean("status");
                    if (status) {
                        if (subCategories != null && !subCategories.isEmpty()) {
                            subCategories.clear();
                        }
                        String cid = object.optString("cid");
                        Log.d("------cid11--------", cid);
                        String vid = object.optString("vid");
                        Log.d("-----vid11----------",vid);
                        String catImage = object.optString("cat_image");
                        // getJSONArray throws when "subCategories" is missing; the catch only
                        // prints it, and no dialog appears.
                        JSONArray array = object.getJSONArray("subCategories");
                        for (int i = 0; i < array.length(); i++) {
                            Link label = new Link();
                            String sub_cid = array.getJSONObject(i).getString("scid");
                            String label_name = array.getJSONObject(i).getString("name");
                            label.setLabel(sub_cid);
                            label.setHref(label_name);

                            subCategories.add(label);

                        }
                        // Called even for an empty array; in that case the dialog method shows a
                        // not-found message instead of the list.
                        showSubCategoryDialog();

                    }
                    else{
                        AppUtils.showMessage(context, context.getResources().getString(R.string.Data_not_found));
                        if (object.has("session") && !object.optBoolean("session"))
                            AppUtils.handleSessionExpired(context);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showSubCategoryDialog() {
        // A new Dialog is built on every call; earlier dialogs are not reused.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.listview_item);
        dialog.setCancelable(true);
        subCategoryList = (ListView) dialog.findViewById(R.id.customlist_view);

        // This notifies the previous adapter, which is replaced a few lines below whenever the
        // list has entries.
        if (subCategoryAdapter != null) {
            subCategoryAdapter.notifyDataSetChanged();
        }

        if (subCategories.size() > 0) {
            subCategoryAdapter = new SubCategoryAdapter(context, subCategories);
            subCategoryList.setAdapter(subCategoryAdapter);


            // preferredCid was already cleared when its load started, so later taps on the grid
            // use their own cid. AppConfig.subCategoryId is reset here.
            preferredCid = "";
            AppConfig.subCategoryId = "";

            dialog.show();
        } else {
             AppUtils.showMessage(context, context.getResources().getString(R.string.Oops_Data_not_found));
            // The dialog was never shown on this path; cancel just discards it.
            dialog.cancel();
        }

        // The listener is attached on both paths, but it can only fire when the dialog was shown.
        subCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Log.d("------position--------",String.valueOf(pos));
                String name = subCategories.get(pos).getHref();
                String id = subCategories.get(pos).getLabel();
                Log.d("------name------",name);
                Log.d("------id--------",id);
                // The keys are written before the id check, so an empty id leaves them in the
                // Bundle without navigating.
                arguments.putString("c_id", selectedCid);
                arguments.putString("sub_cid", id);
                arguments.putString("v_id", vehicleIds);
                if (!AppUtils.isEmpty(id)) {
                    dialog.dismiss();
                    activity.openFragment(4, arguments);
                }else{
                    AppUtils.showMessage(context, context.getResources().getString(R.string.Something_went_wrong));
                }
            }
        });
    }
}
