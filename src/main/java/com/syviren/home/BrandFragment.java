/*
 * Fetches the list of vehicle makes from the shop API and shows it in two grids of two columns
 * each: one for enabled makes and one for "coming soon" makes. onCreateView inflates the layout,
 * registers the fragment with the hosting activity, binds the views and starts loadBrands.
 * loadBrands shows a blocking progress dialog and sends the request through ApiClient. On a
 * response it hands the parsed JSON to BrandParser, which refills the two shared lists and
 * attaches a fresh adapter to each grid that has entries. A grid's container is made visible only
 * when its list is non-empty, and nothing here hides it again.
 */
package com.syviren.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.home.adapter.BrandGridAdapter;
import com.syviren.home.data.Slide;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.callback.ApiCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandFragment extends Fragment {
    RecyclerView.LayoutManager layoutManager;
    BrandGridAdapter brandAdapter;
    /**
     * Holds makes from the "disabled" array. BrandParser clears it together with enabledBrands on
     * each successful response, so reloading does not duplicate entries.
     */
    ArrayList<Slide> disabledBrands = new ArrayList<>();
    ArrayList<Slide> enabledBrands = new ArrayList<>();
    ApiClient requestSender;
    View rootView;
    String emptyString = "";
    Context context;
    /**
     * Stays null until showProgress runs; each showProgress call replaces it with a new dialog.
     */
    ProgressDialog progressDialog = null;
    Home_activity activity;
    RecyclerView brandRecycler, cmBrandRecycler;
    LinearLayout brandLayout,comingSoonLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        activity = (Home_activity) getActivity();
        requestSender = new ApiClient();
        rootView = inflater.inflate(
                R.layout.brandview_frgmt, null);
        // Registers this instance under index 3. CategoryFragment and WebViewFragment use the same
        // index.
        activity.setCurrentFragment(3, BrandFragment.this);

        // Views must be bound before the request starts, because BrandParser writes into
        // brandRecycler, cmBrandRecycler and both layouts when the response arrives.
        bindViews();
        loadBrands();

        return rootView;

    }

    private void bindViews() {
        brandRecycler = (RecyclerView) rootView.findViewById(R.id.recview_showbrand);
        cmBrandRecycler = (RecyclerView) rootView.findViewById(R.id.recview_CMshowbrand);
        brandLayout = (LinearLayout) rootView.findViewById(R.id.linear_brandview);
        comingSoonLayout = (LinearLayout) rootView.findViewById(R.id.linear_comingsoon);
    }

    /**
     * The null check lets a callback call this even when no dialog has been created yet.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void loadBrands() {
        showProgress();
        // The token travels as a query parameter; getParams below adds nothing, so the request
        // carries no other fields.
        String url = "https://www.shop.example/index.php?route=mobile_api/vehicle/getMake&token=" + AppConfig.token;
        requestSender.sendRequest(context, url, new ApiCallback() {

            @Override
            public void onError() {
                // On a failed request only the dialog goes away; the lists and grids keep whatever
                // a previous load put there.
                dismissProgress();
            }

            @Override
            public void onResponse(String responseJSON) {
                dismissProgress();
                BrandParser parser = new BrandParser();
                try {
                    // If the body is not valid JSON, the exception is only printed; the dialog has
                    // already been dismissed above.
                    parser.parseBrands(new JSONObject(responseJSON));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                return params;
            }
        });
    }

    public void showProgress() {
        // The dialog is made non-cancelable in both ways, so the user cannot close it with back or
        // an outside tap; only a callback dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    /**
     * A non-static inner class, so it reads and writes the fragment's lists, adapter, layout
     * manager and views directly.
     */
    public class BrandParser {
        public void parseBrands(JSONObject data) {
            try {
                // optBoolean yields false when "status" is missing or not a boolean, which sends
                // the response to the session check in the else branch.
                boolean status = data.optBoolean("status");
                if (status) {
                    // Both lists are created at field declaration, so this branch runs on every
                    // successful response and empties them before refilling.
                    if (enabledBrands != null) {
                        enabledBrands.clear();
                        disabledBrands.clear();
                    }

                    // getJSONObject throws when "makes" is absent. The outer catch then only
                    // prints the exception, leaving both lists already cleared and the grids
                    // untouched.
                    JSONObject makes = data.getJSONObject("makes");
                    //------enabled brands-----------------

                    JSONArray enable = makes.optJSONArray("enabled");
                    if (enable != null && enable.length() > 0) {
                        for (int i = 0; i < enable.length(); i++) {
                            Slide branddata = new Slide();
                            // optString returns "" for a missing "image", so such a make still
                            // gets a Slide with an empty thumbnail.
                            String image = enable.getJSONObject(i).optString("image");
                            branddata.setThumbnail(image);
                            enabledBrands.add(branddata);
                        }
                    }

                    //------disabled brands-----------------

                    JSONArray disable = makes.optJSONArray("disabled");
                    if (disable != null && disable.length() > 0) {
                        for (int i = 0; i < disable.length(); i++) {
                            Slide branddata = new Slide();
                            String image = disable.getJSONObject(i).optString("image");
                            branddata.setThumbnail(image);
                            disabledBrands.add(branddata);
                        }
                    }


                    // Each make fills one cell, so 5 enabled makes in a span-2 grid give 3 rows,
                    // the last holding a single cell.
                    if (enabledBrands.size() > 0) {// brands
                        brandAdapter = new BrandGridAdapter(context, enabledBrands);
                        layoutManager = new GridLayoutManager(context, 2);
                        brandRecycler.setLayoutManager(layoutManager);
                        brandRecycler.setAdapter(brandAdapter);
                        brandRecycler.setHasFixedSize(true);
                        brandLayout.setVisibility(View.VISIBLE);
                    }
                    if (disabledBrands.size() > 0) { //coming soon
                        // brandAdapter and layoutManager are reassigned here. When both lists are
                        // non-empty, the fields end up pointing at the coming-soon grid's objects,
                        // while brandRecycler keeps its own.
                        brandAdapter = new BrandGridAdapter(context, disabledBrands);
                        layoutManager = new GridLayoutManager(context, 2);
                        cmBrandRecycler.setLayoutManager(layoutManager);
                        cmBrandRecycler.setAdapter(brandAdapter);
                        cmBrandRecycler.setHasFixedSize(true);
                        comingSoonLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Session handling runs only when the "session" key is present and false; any
                    // other failed status is silently ignored.
                    if (data.has("session") && !data.optBoolean("session"))
                        AppUtils.handleSessionExpired(context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
