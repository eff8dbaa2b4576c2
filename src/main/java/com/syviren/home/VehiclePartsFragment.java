/*
 * Shows the parts list for one vehicle and sub-category. onCreateView takes the selection ids from
 * the fragment arguments, and loadParts posts them and turns the JSON reply into a group image, a
 * title and the flat list parts that backs PartListAdapter. The adapter calls PartActions with row
 * positions, and each action reads that row of parts to add it to the cart or wishlist or to open
 * a detail screen. Every request runs between showProgress and hideProgress. A false status shows
 * the server message and, when session is also false, calls AppUtils.handleSessionExpired.
 */
package com.syviren.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.home.adapter.PartListAdapter;
import com.syviren.home.data.EmptyModel;
import com.syviren.home.data.PartItem;
import com.syviren.home.data.Payload;
import com.syviren.imageloading.SvgRequestListener;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.SessionPrefs;
import com.syviren.utilities.callback.ApiCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects a Home_activity host, because onCreateView casts getActivity() to it and uses it to
 * register itself, switch screens and update the cart and wishlist totals. With any other host
 * activity the cast throws a ClassCastException.
 */
public class VehiclePartsFragment extends android.support.v4.app.Fragment {

    View rootView;
    Bundle savedState;
    ImageView partImageView, backButton;
    TextView titleText, reviewImageText;
    TextView incorrectText, missingText;
    LinearLayout headingLayout, imageMissingLayout;

    // Arguments
    Bundle arguments = new Bundle();
    /**
     * Selection ids sent with every parts and image-report request. They start as empty strings,
     * but onCreateView overwrites them from the arguments, where a missing key gives null.
     * product, category, subCategory and argVehicleId hold the second argument form read in
     * onCreateView.
     */
    String categoryId = "", subCategoryId = "", selectedVehicleId = "", product, category, subCategory, argVehicleId;
    /**
     * Rebuilt on each successful loadParts that yields rows. It is given parts itself, so the
     * positions it passes to PartActions index straight into that list.
     */
    PartListAdapter partsAdapter;

    // Utils
    Context context;
    /**
     * One client serves every request here, and each call passes the fragment's context.
     */
    ApiClient requester;
    SessionPrefs helper;
    /**
     * One dialog field is shared by all requests. showProgress replaces the dialog and
     * hideProgress dismisses it without clearing the field.
     */
    ProgressDialog progressDialog = null;
    /**
     * Separate from the dialog: it covers only the group image load, which can finish after the
     * request's dialog is gone.
     */
    private ProgressBar progressBar;

    // Vehicle part list
    RecyclerView partsRecycler;

    // Vehicle Information
    ArrayList<EmptyModel> vehicleGroups = new ArrayList<>();
    ArrayList<Payload> extraGroups = new ArrayList<>();
    /**
     * Display names and ids of the chosen vehicle. The ids are first filled from the arguments and
     * then replaced by the ids in each successful parts reply. The names come only from the reply
     * and feed the detail-screen bundles.
     */
    String make = "", year = "", model = "", trim = "", engine = "", makeId = "", yearId = "", modelId = "", trimId = "", engineId = "";

    /**
     * Flat list of display rows: each main part is followed by its superseded rows and then its
     * after-market rows, in reply order. Example: part A with superseded S1 and S2 and
     * after-market M1, then part B with neither, gives [A, S1, S2, M1, B] at positions 0 to 4.
     */
    ArrayList<PartItem> parts = new ArrayList<>();
    ArrayList<PartItem> supersededParts = new ArrayList<>();
    /**
     * Ids of every after-market and superseded row across the whole reply, in order. Their sizes
     * are copied to the AppConfig counters, and both lists are handed to the adapter.
     */
    ArrayList<String> afterMarketPartIds = new ArrayList<>();
    ArrayList<String> supersededPartIds = new ArrayList<>();
    Home_activity activity;
    /**
     * Glide builder made only when Picasso fails to load the group image, so that the image can be
     * retried as an SVG PictureDrawable.
     */
    private RequestBuilder<PictureDrawable> imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        savedState = savedInstanceState;

        // Inflated with a null parent, so the layout params on the root tag of
        // show_vehiclepart_frg are not resolved against container.
        rootView = inflater.inflate(R.layout.show_vehiclepart_frg, null);
        activity = (Home_activity) getActivity();
        // Registers this fragment with the activity under number 4 before any other use of
        // activity.
        activity.setCurrentFragment(4, this);
        context = getActivity();
        // A new ApiClient and SessionPrefs are made each time the view is created. Every request
        // below goes through requester with context as its Context.
        requester = new ApiClient();
        helper = new SessionPrefs(getActivity());
        // initViews must run before loadParts, because the load callback writes to the views it
        // finds and the tap listeners it attaches read the id fields.
        initViews();
        arguments = getArguments();

        // With no arguments the ids stay as empty strings, and loadParts still runs with them.
        if (arguments != null) {
            categoryId = arguments.getString("c_id");
            subCategoryId = arguments.getString("sub_cid");
            selectedVehicleId = arguments.getString("v_id");
            makeId = arguments.getString("make_id");
            yearId = arguments.getString("year_id");
            modelId = arguments.getString("model_id");
            trimId = arguments.getString("trim_id");
            engineId = arguments.getString("engine_id");
            product = arguments.getString("product");
            category = arguments.getString("category");
            subCategory = arguments.getString("sub_categroy");
            argVehicleId = arguments.getString("vehicle_id");
            // Two argument forms are accepted. When a non-empty product is given, the category,
            // sub_categroy and vehicle_id values replace c_id, sub_cid and v_id. Otherwise the
            // first three keys stand.
            if (!AppUtils.isEmpty(product)) {
                categoryId = category;
                subCategoryId = subCategory;
                selectedVehicleId = argVehicleId;
            }
        }
        // Starts the network load. The view is returned at once and filled in when the reply
        // arrives.
        loadParts();
        return rootView;
    }

    /**
     * Finds every view in rootView and wires the tap handlers, so rootView must already be
     * inflated.
     */
    private void initViews() {
        titleText = rootView.findViewById(R.id.title_vehiclepart);
        reviewImageText = rootView.findViewById(R.id.text_reviewimg);
        imageMissingLayout = rootView.findViewById(R.id.lyt_imgmissing);
        incorrectText = rootView.findViewById(R.id.txt_incorrect);
        missingText = rootView.findViewById(R.id.txt_missing);
        partImageView = rootView.findViewById(R.id.part_imageview);
        headingLayout = rootView.findViewById(R.id.lyt_heading);
        backButton = rootView.findViewById(R.id.back_btn);
        partsRecycler = rootView.findViewById(R.id.recycle_part);
        progressBar = rootView.findViewById(R.id.progress);

        // Back goes to screen 3 with the five vehicle ids. These are the values from the last
        // successful load if one has finished, and otherwise the values from the arguments.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("make_id", makeId);
                bundle.putString("year_id", yearId);
                bundle.putString("model_id", modelId);
                bundle.putString("trim_id", trimId);
                bundle.putString("engine_id", engineId);
                activity.openFragment(3, bundle);
            }
        });
        reviewImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the panel that holds the missing and incorrect report links. Any state
                // other than GONE, INVISIBLE included, becomes GONE.
                imageMissingLayout.setVisibility(imageMissingLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        incorrectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report call starts 400 ms after the tap. The Handler is created on the main
                // thread inside the click handler, so reportIncorrectImage runs on that thread
                // too.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportIncorrectImage();
                    }
                }, 400);
            }
        });
        missingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 400 ms delayed start as the incorrect link, here for reportMissingImage.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportMissingImage();
                    }
                }, 400);
            }
        });
        // Tapping the title goes to screen 3 with the same ids as the back button.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("make_id", makeId);
                bundle.putString("year_id", yearId);
                bundle.putString("model_id", modelId);
                bundle.putString("trim_id", trimId);
                bundle.putString("engine_id", engineId);
                activity.openFragment(3, bundle);
            }
        });
    }

    /**
     * Reports the image as missing by posting type 0 with the current category, sub-category and
     * vehicle ids. reportIncorrectImage differs only in sending type 1. The server message is
     * shown whether status is true or false.
     */
    private void reportMissingImage() {
        showProgress();
        // The token is appended to the query string, and the ids go into the params map that
        // ApiClient asks for through getParams.
        requester.sendRequest(context, "https://www.parts-store.example/index.php?route=mobile_api/vehicleParts/trackUserImageMissingAndIncorrect&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("category_id", categoryId);
                params.put("subcategory_id", subCategoryId);
                params.put("type", "0");
                params.put("vehicle_id", selectedVehicleId);
                return params;
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String result) {
                hideProgress();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // getBoolean throws when status is absent or not a boolean, and that case
                    // lands in the catch block. The other replies in this class use optBoolean,
                    // which treats that case as false.
                    if (jsonObject.getBoolean("status")) {
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                    } else {
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        // Session expiry is handled only when the key is present and not true. A
                        // reply without session just shows its message.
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

    /**
     * Same request and reply handling as reportMissingImage, with type 1.
     */
    private void reportIncorrectImage() {
        showProgress();
        requester.sendRequest(context, "https://www.parts-store.example/index.php?route=mobile_api/vehicleParts/trackUserImageMissingAndIncorrect&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("category_id", categoryId);
                params.put("subcategory_id", subCategoryId);
                params.put("type", "1");
                params.put("vehicle_id", selectedVehicleId);
                return params;
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String result) {
                hideProgress();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("status")) {
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                    } else {
                        AppUtils.showMessage(context, jsonObject.optString("message"));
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

    /**
     * Dismisses the current dialog if one was ever shown, but leaves the field set, so later calls
     * dismiss the same object again.
     */
    public void hideProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }


    /**
     * Posts cid, vid and scid and, when status is true, replaces the header, the group image, the
     * title and the rows from the reply. Each call rebuilds parts and the id lists from scratch
     * and attaches a new adapter, so calling it again refreshes the screen.
     */
    public void loadParts() {
        showProgress();
        requester.sendRequest(context, "https://www.parts-store.example/index.php?route=mobile_api/vehicleParts&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("cid", categoryId);
                params.put("vid", selectedVehicleId);
                params.put("scid", subCategoryId);
                return params;
            }

            @Override
            public void onError() {
                // On a transport error only the dialog goes. The previous list and views stay as
                // they were.
                hideProgress();
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(String result) {
                // Dismissed before parsing, so a malformed reply leaves no dialog on screen.
                hideProgress();
                JSONObject jsonObject;
                JSONArray partsArray;
                JSONArray supersededChildArray;
                JSONArray afterMarketChildArray;

                String title = "";

                // Each field is read with getString or getJSONArray, which throw on a missing key.
                // The catch block then ends the update partway: fields set before the missing key
                // keep their new values, and later ones keep the old.
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.optBoolean("status")) {
                        if (parts != null && !parts.isEmpty()) {
                            parts.clear();
                        }
                        vehicleGroups.clear();
                        extraGroups.clear();

                        title = jsonObject.getString("title");
                        make = jsonObject.getString("make");
                        year = jsonObject.getString("year");
                        model = jsonObject.getString("model");
                        trim = jsonObject.getString("trim");
                        engine = jsonObject.getString("engine");
                        // These ids overwrite the ones from the arguments, and from now on the
                        // back and title taps send them.
                        makeId = jsonObject.getString("make_id");
                        yearId = jsonObject.getString("year_id");
                        modelId = jsonObject.getString("model_id");
                        trimId = jsonObject.getString("trim_id");
                        engineId = jsonObject.getString("engine_id");

                        // final because the Picasso and Glide callbacks read it after onResponse
                        // returns.
                        final String groupImage = jsonObject.getString("group_image");


                        Log.d("-------group_image-------------", groupImage);
                        // An empty URL skips the image load, shows the large placeholder and
                        // leaves progressBar as it was.
                        if (!AppUtils.isEmpty(groupImage)) {
                            progressBar.setVisibility(View.VISIBLE);
                            // The progress bar is hidden on the plain load path and on both
                            // outcomes of the SVG retry in onError().
                            Picasso.with(context).load(groupImage).into(partImageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    Log.e("-----", "Load Success");
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    // Fall back to loading the group image as SVG
                                    imageLoader = Glide.with(context)
                                            .as(PictureDrawable.class)
                                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                                            .listener(new SvgRequestListener());
                                    // The SVG retry uses the same groupImage string that Picasso
                                    // failed on.
                                    Uri webSvgImageUri = Uri.parse(groupImage);
                                    imageLoader.load(webSvgImageUri)
                                            .into(new com.bumptech.glide.request.target.ImageViewTarget<PictureDrawable>(partImageView) {
                                                @Override
                                                public void onLoadFailed(Drawable errorDrawable) {
                                                    super.onLoadFailed(errorDrawable);
                                                    progressBar.setVisibility(View.GONE);
                                                }

                                                @Override
                                                protected void setResource(PictureDrawable resource) {
                                                    // Setting the drawable here replaces
                                                    // ImageViewTarget's default handling, so progressBar
                                                    // can be hidden in the same step.
                                                    partImageView.setImageDrawable(resource);
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            });
                                }
                            });

                        } else  partImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_lgplaceholder));


                        // The title and its heading row are shown only when the title is
                        // non-empty.
                        if (title == null || title.equals("")) {
                            titleText.setVisibility(View.GONE);
                            headingLayout.setVisibility(View.GONE);
                        } else {
                            titleText.setVisibility(View.VISIBLE);
                            headingLayout.setVisibility(View.VISIBLE);
                            titleText.setText(title);
                        }

                        // Get parts

                        partsArray = jsonObject.getJSONArray("parts");
                        // Cleared here together with the three id lists, so every load starts the
                        // flattening from empty.
                        parts.clear();
                        supersededParts.clear();
                        supersededPartIds.clear();
                        afterMarketPartIds.clear();
                        // An empty parts array shows the not-found message. parts then stays
                        // empty, so the later size check shows the unavailable message as well.
                        if (partsArray.length() > 0) {
                            for (int i = 0; i < partsArray.length(); i++) {
                                String quantity, id;
                                PartItem partItem;
                                Payload payload = new Payload();

                                partItem = new PartItem();
                                id = partsArray.getJSONObject(i).getString("product_id");
                                String partNumber = partsArray.getJSONObject(i).getString("part_number");
                                String partName = partsArray.getJSONObject(i).getString("part_name");
                                String partImage = partsArray.getJSONObject(i).getString("part_image");
                                String description = partsArray.getJSONObject(i).getString("description");
                                String partIndex = partsArray.getJSONObject(i).getString("part_index");
                                quantity = partsArray.getJSONObject(i).getString("quantity");
                                String price = partsArray.getJSONObject(i).getString("price");
                                String groupId = partsArray.getJSONObject(i).getString("group_id");
                                // The main row takes the reply index i as its index and kind 0.
                                // Once earlier parts have added child rows, i no longer matches
                                // the row's position in parts: in the example on the parts field,
                                // B has i equal to 1 but sits at position 4.
                                parts.add(new PartItem(i, id, partNumber, partName, partImage, description, partIndex, quantity, price, groupId, 0));
                                Log.d("---------------quantity---------", quantity);
                                partItem.setProductId(id);

                                // Every part must carry superseded and after_market arrays, even
                                // empty ones. A missing key throws and ends the load.
                                supersededChildArray = partsArray.getJSONObject(i).getJSONArray("superseded");
                                PartItem partItem1;

                                if (supersededChildArray.length() > 0) {

                                    for (int b = 0; b < supersededChildArray.length(); b++) {
                                        EmptyModel emptyModel;
                                        partItem1 = new PartItem();
                                        emptyModel = new EmptyModel();
                                        String partId = supersededChildArray.getJSONObject(b).getString("part_id");
                                        Log.d("-------supserseded---partid------------", partId);
                                        String partNo = supersededChildArray.getJSONObject(b).getString("part_no");
                                        String manufacturer = supersededChildArray.getJSONObject(b).getString("manufacturer");
                                        String dscrp = supersededChildArray.getJSONObject(b).getString("description");
                                        String sPrice = supersededChildArray.getJSONObject(b).getString("price");
                                        String sQuantity = supersededChildArray.getJSONObject(b).getString("quantity");
                                        // This constructor takes the id before the index, while
                                        // the after-market one below takes the index first. b is
                                        // the position inside this part's superseded array only.
                                        parts.add(new PartItem(partId, b, partNo, manufacturer, dscrp, sPrice, sQuantity, 2));
                                        partItem1.setSupersededPartId(partId);

                                        // supersededPartIds is cleared once per load, so
                                        // supersededCount is a running total across all parts.
                                        // Example: A with two superseded rows and B with one
                                        // leaves it at 3. When no part has superseded rows, the
                                        // counter keeps the value it had before.
                                        supersededPartIds.add(partId);
                                        AppConfig.supersededCount = supersededPartIds.size();
                                    }
                                    // This flag is rewritten for each part, so after the loop it
                                    // reflects only the last part in the array: empty when that
                                    // part had superseded rows and "1" when it had none.
                                    AppConfig.supersededFlag = "";
                                } else {
                                    System.out.println("-------------------susperseded part not found --------");
                                    AppConfig.supersededFlag = "1";
                                }

                                afterMarketChildArray = partsArray.getJSONObject(i).getJSONArray("after_market");
                                if (afterMarketChildArray.length() > 0) {

                                    for (int b = 0; b < afterMarketChildArray.length(); b++) {
                                        String afterMarketId = afterMarketChildArray.getJSONObject(b).getString("part_id");
                                        Log.d("----------partid------------", afterMarketId);
                                        String partNo = afterMarketChildArray.getJSONObject(b).getString("part_no");
                                        String manufacturer = afterMarketChildArray.getJSONObject(b).getString("manufacturer");
                                        String dscrp = afterMarketChildArray.getJSONObject(b).getString("description");

                                        String sPrice = afterMarketChildArray.getJSONObject(b).getString("price");
                                        String sQuantity = afterMarketChildArray.getJSONObject(b).getString("quantity");
                                        // After-market rows take the index first and kind 1, and b
                                        // restarts at 0 for each part.
                                        parts.add(new PartItem(b, afterMarketId, partNo, manufacturer, dscrp, sPrice, sQuantity, 1));
                                        afterMarketPartIds.add(afterMarketId);
                                        // Like supersededCount, a running total over the whole
                                        // reply, left unchanged when no part has after-market
                                        // rows.
                                        AppConfig.afterMarketCount = afterMarketPartIds.size();
                                    }
                                    AppConfig.afterMarketFlag = "";
                                } else {
                                    Log.d("------", "------after market not found------");
                                    // Like supersededFlag, it is set for each part, so the last
                                    // part decides it: empty or "2".
                                    AppConfig.afterMarketFlag = "2";

                                }
                            }
                        } else {
                            AppUtils.showMessage(context, context.getResources().getString(R.string.Oops_Data_not_found));
                        }

                        // Rows of any kind count here, so the adapter is built whenever the reply
                        // had at least one part.
                        if (parts.size() > 0) {
                            // The adapter gets parts itself and a new PartActions, so its row
                            // positions map one to one onto parts for the action methods.
                            partsAdapter = new PartListAdapter(context, parts, new PartActions(), supersededParts, supersededPartIds, afterMarketPartIds);
                            partsRecycler.setHasFixedSize(true);
                            partsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            partsRecycler.setAdapter(partsAdapter);
                            partsRecycler.setNestedScrollingEnabled(false);
                        } else  AppUtils.showMessage(context, context.getResources().getString(R.string.Oops_Partsunavailable));

                    } else {
                        // A false status keeps the previous list on screen.
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An earlier dialog is dismissed before a new one is built. The dialog cannot be cancelled by
     * back or an outside touch, so only hideProgress in a callback removes it.
     */
    public void showProgress() {
        // Because each start replaces the dialog, overlapping requests share one visible dialog,
        // and the first reply to arrive dismisses it.
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    /**
     * Callbacks that the adapter calls with a row position. Every method reads parts at that
     * position, so positions must come from the adapter built over the current list. Main rows use
     * the product id, superseded rows the superseded part id, and after-market rows the
     * after-market part id.
     */
    public class PartActions {

        @SuppressLint("LongLogTag")
        public void addToCart(int position) {
            final String productId = parts.get(position).getProductId();
            System.out.println("------safdffsds----");
            if (!productId.equals("") && !productId.isEmpty()) {
                Log.d("--------vehicle id-------------", selectedVehicleId);
                showProgress();
                requester.sendRequest(context, "https://www.parts-store.example/index.php?route=mobile_api/cart/add&token=" + AppConfig.token, new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        params.put("product_id", productId);
                        params.put("quantity", "1");
                        params.put("vehicle_id", selectedVehicleId);
                        return params;
                    }

                    @Override
                    public void onError() {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(String result) {
                        JSONObject jsonObject;
                        try {
                            hideProgress();
                            jsonObject = new JSONObject(result);
                            if (jsonObject.optBoolean("status")) {
                                String total = jsonObject.optString("total");
                                // With a stock status of "0" the cart total is not updated, and
                                // the detail screen opens with the same bundle that openPartDetail
                                // builds. Any other status updates the cart total from the reply
                                // and shows its message.
                                if (parts.get(position).getStockStatus().equals("0")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("make", make);
                                    bundle.putString("year", year);
                                    bundle.putString("model", model);
                                    bundle.putString("trim", trim);
                                    bundle.putString("engine", engine);
                                    bundle.putString("part_no", parts.get(position).getPartNumber());
                                    bundle.putString("dscp", parts.get(position).getDescription());
                                    activity.openFragment(5, bundle);
                                } else {
                                    activity.updateCartTotal(total);
                                    AppUtils.showMessage(context, jsonObject.optString("message"));
                                }
                            } else {
                                AppUtils.showMessage(context, jsonObject.optString("message"));
                                if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                                    AppUtils.handleSessionExpired(context);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }

        /**
         * Cart add for a superseded row. It sends part_id rather than product_id, and no vehicle
         * id. Nothing is sent when the id is empty.
         */
        public void addSupersededToCart(int position) {
            final String productId = parts.get(position).getSupersededPartId();
            if (!productId.equals("") && !productId.isEmpty()) {
                showProgress();
                requester.sendRequest(context, "https://www.parts-store.example/index.php?route=mobile_api/cart/add&token=" + AppConfig.token, new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        params.put("part_id", productId);
                        params.put("quantity", "1");
                        return params;
                    }

                    @Override
                    public void onError() {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(String result) {
                        JSONObject jsonObject;
                        try {
                            hideProgress();
                            jsonObject = new JSONObject(result);
                            if (jsonObject.optBoolean("status")) {
                                String total = jsonObject.optString("total");
                                // For stock status "0" this opens screen 5 with a null bundle
                                // rather than the part details. Otherwise the text shown comes
                                // from the success key, not message.
                                if (parts.get(position).getSuperStockStatus().equals("0")) {
                                    activity.openFragment(5, null);
                                } else {
                                    activity.updateCartTotal(total);
                                    AppUtils.showMessage(context, jsonObject.optString("success"));
                                }

                            } else {
                                AppUtils.showMessage(context, jsonObject.optString("message"));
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
        }

        /**
         * Adds a main row to the wishlist with its group id and AppConfig.customerId. Unlike the
         * cart methods, it sends the request without checking for an empty id.
         */
        public void addToWishlist(final int position) {
            final String productId = parts.get(position).getProductId();
            showProgress();
            requester.sendRequest(context, "https://www.parts-store.example/index.php?route=mobile_api/wishlist/add&token=" + AppConfig.token, new ApiCallback() {
                @Override
                public Map<String, String> getParams(Map<String, String> params) {
                    params.put("group_id", parts.get(position).getGroupId());
                    params.put("customer_id", AppConfig.customerId);
                    params.put("product_id", productId);
                    return params;
                }

                @Override
                public void onError() {
                    hideProgress();
                }

                @Override
                public void onResponse(String result) {
                    hideProgress();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optBoolean("status")) {
                            // The total in the reply becomes the activity's wishlist count.
                            activity.updateWishlistCount(jsonObject.optString("total"));
                            AppUtils.showMessage(context, jsonObject.optString("success"));
                        } else {
                            AppUtils.showMessage(context, jsonObject.optString("message"));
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

        /**
         * Same wishlist request as addToWishlist, with the superseded part id as product_id. The
         * group id is read from the same row.
         */
        public void addSupersededToWishlist(final int position) {
            final String productId = parts.get(position).getSupersededPartId();
            showProgress();
            requester.sendRequest(context, "https://www.parts-store.example/index.php?route=mobile_api/wishlist/add&token=" + AppConfig.token, new ApiCallback() {
                @Override
                public Map<String, String> getParams(Map<String, String> params) {
                    params.put("group_id", parts.get(position).getGroupId());
                    params.put("customer_id", AppConfig.customerId);
                    params.put("product_id", productId);
                    return params;
                }

                @Override
                public void onError() {
                    hideProgress();
                }

                @Override
                public void onResponse(String result) {
                    hideProgress();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optBoolean("status")) {
                            activity.updateWishlistCount(jsonObject.optString("total"));
                            AppUtils.showMessage(context, jsonObject.optString("success"));
                        } else {
                            AppUtils.showMessage(context, jsonObject.optString("message"));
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


        @SuppressLint("LongLogTag")
        public void addAfterMarketToCart(int position) {
            final String productId = parts.get(position).getAfterMarketPartId();
            System.out.println("------safdffsds----");
            if (!productId.equals("") && !productId.isEmpty()) {
                Log.d("--------vehicle id-------------", selectedVehicleId);
                showProgress();
                requester.sendRequest(context, "https://www.parts-store.example/index.php?route=mobile_api/cart/add&token=" + AppConfig.token, new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        params.put("product_id", productId);
                        params.put("quantity", "1");
                        params.put("vehicle_id", selectedVehicleId);
                        return params;
                    }

                    @Override
                    public void onError() {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(String result) {
                        JSONObject jsonObject;
                        try {
                            hideProgress();
                            jsonObject = new JSONObject(result);
                            if (jsonObject.optBoolean("status")) {
                                String total = jsonObject.optString("total");
                                // Stock status "0" opens screen 5 with no bundle, as for
                                // superseded rows.
                                if (parts.get(position).getAfterStockStatus().equals("0")) {
                                    activity.openFragment(5, null);
                                } else {
                                    activity.updateCartTotal(total);
                                    AppUtils.showMessage(context, jsonObject.optString("message"));
                                }
                            } else {
                                AppUtils.showMessage(context, jsonObject.optString("message"));
                                if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                                    AppUtils.handleSessionExpired(context);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        /**
         * Wishlist add that sends the after-market part id as product_id, with the row's group id
         * and AppConfig.customerId.
         */
        public void addAfterMarketToWishlist(final int position) {
            final String productId = parts.get(position).getAfterMarketPartId();
            showProgress();
            requester.sendRequest(context, "https://www.parts-store.example/index.php?route=mobile_api/wishlist/add&token=" + AppConfig.token, new ApiCallback() {
                @Override
                public Map<String, String> getParams(Map<String, String> params) {
                    params.put("group_id", parts.get(position).getGroupId());
                    params.put("customer_id", AppConfig.customerId);
                    params.put("product_id", productId);
                    return params;
                }

                @Override
                public void onError() {
                    hideProgress();
                }

                @Override
                public void onResponse(String result) {
                    hideProgress();

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optBoolean("status")) {
                            activity.updateWishlistCount(jsonObject.optString("total"));

                            AppUtils.showMessage(context, jsonObject.optString("success"));
                        } else {
                            AppUtils.showMessage(context, jsonObject.optString("message"));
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

        /**
         * Opens screen 5 with the vehicle display names, not the ids, plus the row's part number
         * and description.
         */
        public void openPartDetail(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("make", make);
            bundle.putString("year", year);
            bundle.putString("model", model);
            bundle.putString("trim", trim);
            bundle.putString("engine", engine);
            bundle.putString("part_no", parts.get(position).getPartNumber());
            bundle.putString("dscp", parts.get(position).getDescription());
            activity.openFragment(5, bundle);
        }

        /**
         * Same bundle as openPartDetail, with the superseded part number and description.
         */
        public void openSupersededPartDetail(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("make", make);
            bundle.putString("year", year);
            bundle.putString("model", model);
            bundle.putString("trim", trim);
            bundle.putString("engine", engine);
            bundle.putString("part_no", parts.get(position).getSupersededPartNumber());
            bundle.putString("dscp", parts.get(position).getSuperDescription());
            activity.openFragment(5, bundle);
        }

        /**
         * Same bundle as openPartDetail, with the after-market part number and description.
         */
        public void openAfterMarketPartDetail(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("make", make);
            bundle.putString("year", year);
            bundle.putString("model", model);
            bundle.putString("trim", trim);
            bundle.putString("engine", engine);
            bundle.putString("part_no", parts.get(position).getAfterMarketPartNumber());
            bundle.putString("dscp", parts.get(position).getAfterDescription());
            activity.openFragment(5, bundle);
        }

    }
}
