/*
 * Shows a tire search screen with two swappable forms: one picks front tire width, profile and rim
 * size, plus optional different rear sizes; the other picks a vehicle make, then year, then model,
 * each list loaded from the server. The loaders send requests through ApiClient.sendRequest. In
 * their callbacks they fill name and item lists that share indexes and start with a placeholder
 * entry, then attach new spinner adapters. Spinner listeners copy the chosen ids into the
 * selected* fields, and choosing a make or a year starts the year or model request in turn.
 * searchProducts, or searchTiresByFilter when AppConfig.filterPending is set at view creation,
 * posts the criteria and rebuilds tireProducts and rearTireProducts as position-matched lists for
 * ProductListAdapter. ProductCallbacks turns a list position back into a product id for wishlist
 * and cart requests, and every request path shares the one progressDialog field.
 */
package com.syviren.filter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.productlist.ProductListAdapter;
import com.syviren.accessories.adapters.TextSpinnerAdapter;
import com.syviren.catalog.FilterItem;
import com.syviren.catalog.ProductDetail;
import com.syviren.home.adapter.MakeSpinnerAdapter;
import com.syviren.home.adapter.ModelSpinnerAdapter;
import com.syviren.home.adapter.YearSpinnerAdapter;
import com.syviren.home.data.VehicleYear;
import com.syviren.home.data.ItemGroup;
import com.syviren.home.data.LabelValueOption;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;
import com.syviren.utilities.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that onClick can handle the two tab texts and the rear-size
 * toggle button. The other clickable views get their own anonymous listeners, which post
 * searchProducts or the filter screen after a 400 ms delay.
 */
public class TiresSearchFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated in onCreateView with no parent; bindViews looks up the tab texts, containers and
     * result views inside it, so it must run after inflation.
     */
    View rootView;

    /**
     * The host activity, set in onCreateView and used for requests, resources, dialogs and
     * adapters, so none of those may run before onCreateView has assigned it.
     */
    Context context;

    /**
     * Holds the current search form; onClick removes every child before adding the other form's
     * freshly inflated layout.
     */
    LinearLayout mainLayout;
    LinearLayout searchCarLayout;

    /**
     * The same object as context, cast to Home_activity, so onCreateView throws ClassCastException
     * under any other activity type; it is used for registration, navigation and the wishlist and
     * cart badges.
     */
    Home_activity homeActivity;

    /**
     * Tapping it goes through onClick, which toggles rearTypeLayout between GONE and VISIBLE to
     * show or hide the rear-size spinners.
     */
    FloatingActionButton rearTypeFab;
    LinearLayout rearTypeLayout;

    /**
     * Tab texts: partSearchText shows the width/profile/rim form and searchSizeText the
     * make/year/model form; onClick swaps their colours to mark the active one.
     */
    TextView partSearchText;
    TextView searchSizeText;

    /**
     * Search triggers inside each form: tireCarPartText belongs to the width form and tireSizeText
     * to the vehicle form; both post searchProducts after 400 ms.
     */
    TextView tireCarPartText;
    TextView tireSizeText;

    /**
     * Gets a click listener only when the fragment has arguments; it then opens another screen
     * with the same Bundle.
     */
    TextView filterButton;

    /**
     * Scratch values, used only by loadYears to move the year and model spinners back to their
     * placeholder rows.
     */
    int yearPosition, modelPosition;

    YearSpinnerAdapter yearAdapter;

    ModelSpinnerAdapter modelAdapter;

    /**
     * Reassigned by the width, profile, rim size and tires loaders, so it ends up as whichever was
     * built last; each spinner keeps the adapter it was given, and each front/rear pair shares one
     * instance.
     */
    TextSpinnerAdapter spinnerAdapter;

    RecyclerView productRecycler;
    TextView noProductText;

    /**
     * Bound by bindSizeSearchViews; their listeners index makeItems, yearItems and modelItems by
     * spinner position, so each adapter's rows must match its item list.
     */
    Spinner makeSpinner, yearSpinner, modelSpinner;

    Spinner tiresSpinner;

    MakeSpinnerAdapter makeAdapter;

    /**
     * Bound by bindPartSearchViews. These fields keep pointing at the last bound views even after
     * the vehicle form replaces them in mainLayout, and searchProducts reads them from both forms.
     */
    Spinner widthSpinner, profileSpinner, rimSizeSpinner;

    /**
     * Share adapters with the matching front spinners, so they offer the same values and the same
     * placeholder text, which searchProducts compares against.
     */
    Spinner rearWidthSpinner, rearProfileSpinner, rearRimSizeSpinner;

    /**
     * Overwritten in onCreateView by getArguments(), which can be null; the initial empty Bundle
     * does not survive that assignment.
     */
    Bundle arguments = new Bundle();

    /**
     * Read from the c_id argument and passed only to searchTiresByFilter; it stays null when the
     * fragment has no arguments.
     */
    String categoryId;

    String placeholderText = "";

    /**
     * Created once in onCreateView and shared by every loader, both searches and ProductCallbacks.
     */
    ApiClient requestHelper;
    ProductListAdapter productAdapter;

    /**
     * Holds the most recently shown dialog; hideProgress dismisses it but leaves the reference
     * set, so later calls dismiss the same dialog again.
     */
    ProgressDialog progressDialog = null;

    //MODELS

    ArrayList<FilterItem> products = new ArrayList<>();
    ArrayList<FilterItem> searchResults = new ArrayList<>();

    /**
     * Display strings for the spinners. Each list stays index-aligned with its item list below,
     * with the placeholder prompt at index 0.
     */
    ArrayList<String> makeNames = new ArrayList<>();
    ArrayList<String> yearNames = new ArrayList<>();
    ArrayList<String> modelNames = new ArrayList<>();
    ArrayList<String> extraNames = new ArrayList<>();

    /**
     * Replaced with a new list each time its loader rebuilds it, together with a new adapter built
     * from it, so listener positions and adapter rows refer to the same entries.
     */
    ArrayList<ItemGroup> makeItems = new ArrayList<>();
    ArrayList<VehicleYear> yearItems = new ArrayList<>();
    ArrayList<LabelValueOption> modelItems = new ArrayList<>();
    /**
     * Set by the spinner listeners and sent by the loaders and searchProducts. Picking the make
     * placeholder sets selectedMakeId to "" and the name to the prompt text. Picking the year or
     * model placeholder leaves those fields at their previous values.
     */
    String selectedMakeName = "";
    String selectedYearName = "";
    String selectedYearId = "";
    String selectedModelId = "";
    String selectedModelName = "";
    String selectedMakeId = "";

    /**
     * Rebuilt by the width, profile and rim size loaders as a placeholder followed by one
     * tire_attribute value per server entry.
     */
    ArrayList<String> widthNames = new ArrayList<>();
    ArrayList<String> profileNames = new ArrayList<>();
    ArrayList<String> rimSizeNames = new ArrayList<>();
    /**
     * After loadTiresSpinner it always holds the single fixed TIRES entry.
     */
    ArrayList<String> tiresNames = new ArrayList<>();

    /**
     * Parallel lists rebuilt by both search requests: entry k of rearTireProducts belongs to entry
     * k of tireProducts, or is null when that product has no rear tire. Both lists are cleared
     * together and each gains one entry per product, so their sizes stay equal.
     */
    ArrayList<ProductDetail> tireProducts = new ArrayList<>();
    ArrayList<ProductDetail> rearTireProducts = new ArrayList<>();

    /**
     * Start empty, so a rear size never chosen is sent as an empty string; searchProducts
     * overwrites each one only when its spinner holds something other than its placeholder.
     */
    String rearWidth = "", rearProfile = "", rearRimSize = "";



    /**
     * Runs the tire product request with the price, attribute, make and category filters passed in
     * from the filter screen's arguments, and renders the results the same way searchProducts
     * does. It does not show the progress dialog itself, but dismisses whichever dialog is showing
     * when the response or error arrives.
     */
    private void searchTiresByFilter(String catId, String minValue, String maxValue, String brandValue, String makeValue) {
        String url = "https://www.tireshop.example/index.php?route=mobile_api/tires/getTireProduct&token=" + AppConfig.token;

        requestHelper.sendRequest(context, url, new ApiCallback() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so every exit from this callback, including a parse
                // failure, leaves no dialog up.
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean yields false when status is missing, so such a response takes the
                    // failure branch below.
                    boolean status = jsonObject.optBoolean("status");
                    if (status) {

                        // Cleared only when tireProducts has entries; rearTireProducts is cleared
                        // with it because both lists grow together and are empty together.
                        if (tireProducts != null && !tireProducts.isEmpty()) {
                            tireProducts.clear();
                            rearTireProducts.clear();

                        }
                        // getJSONArray throws when products is absent, which jumps to the catch
                        // without touching the recycler or the empty-state text.
                        final JSONArray product = jsonObject.getJSONArray("products");
                        Log.d("-----product-----------", String.valueOf(product));
                        if (product.length() > 0) {
                            for (int loop = 0; loop < product.length(); loop++) {

                                ProductDetail productDetail = new ProductDetail();

                                // Each getString or getBoolean here throws JSONException if its
                                // key is missing, which stops the loop at this product; products
                                // already appended stay in both lists.
                                String product_id = product.getJSONObject(loop).getString("product_id");
                                String size = product.getJSONObject(loop).getString("size");
                                String thumb = product.getJSONObject(loop).getString("thumb");
                                String brand_image = product.getJSONObject(loop).getString("brand_image");
                                String creation_date = product.getJSONObject(loop).getString("creation_date");
                                String name = product.getJSONObject(loop).getString("name");
                                String description = product.getJSONObject(loop).getString("description");
                                String price = product.getJSONObject(loop).getString("price");
                                String tax = product.getJSONObject(loop).getString("tax");
                                String minimum = product.getJSONObject(loop).getString("minimum");
                                String rating = product.getJSONObject(loop).getString("rating");
                                boolean special = product.getJSONObject(loop).getBoolean("special");

                                // Field mapping that anything reading these objects has to follow:
                                // product_id goes to modelName (ProductCallbacks reads it back as
                                // the product id), name to makeName, size to yearTo, creation_date
                                // to engineSize, thumb to fuelType, brand_image to tyreSize,
                                // rating to priceText and price to sku.
                                productDetail.setModelName(product_id);
                                productDetail.setMakeName(name);
                                productDetail.setYearTo(size);
                                productDetail.setEngineSize(creation_date);
                                productDetail.setFuelType(thumb);
                                productDetail.setTyreSize(brand_image);
                                productDetail.setPriceText(rating);
                                productDetail.setSku(price);

                                tireProducts.add(productDetail);

                                // getJSONArray throws if rearTire is missing, so every product
                                // needs the key; an empty array is how a product without a rear
                                // tire is expressed.
                                final JSONArray rearTire = product.getJSONObject(loop).getJSONArray("rearTire");

                                Log.d("-----rear-----", String.valueOf(rearTire));


                                if (rearTire.length() > 0) {

                                    // Each product gets one rear entry, its first rear tire (null
                                    // when it has none), so rear and front positions match.
                                    for (int rear_loop = 0; rear_loop < 1; rear_loop++) {

                                        ProductDetail rearproductDetail = new ProductDetail();

                                        String rear_product_id = rearTire.getJSONObject(rear_loop).getString("product_id");
                                        String rear_size = rearTire.getJSONObject(rear_loop).getString("size");
                                        String rear_thumb = rearTire.getJSONObject(rear_loop).getString("thumb");
                                        String rear_brand_image = rearTire.getJSONObject(rear_loop).getString("brand_image");
                                        String rear_creation_date = rearTire.getJSONObject(rear_loop).getString("creation_date");
                                        String rear_name = rearTire.getJSONObject(rear_loop).getString("name");
                                        String rear_description = rearTire.getJSONObject(rear_loop).getString("description");
                                        String rear_minimum = rearTire.getJSONObject(rear_loop).getString("minimum");
                                        String rear_rating = rearTire.getJSONObject(rear_loop).getString("rating");

                                        // Rear tires use a different mapping: product_id to
                                        // description (addRearToCart reads it back), name to
                                        // imageUrl, size to thumbUrl, creation_date to rating,
                                        // thumb to stock, brand_image to weight and rating to
                                        // location.
                                        rearproductDetail.setDescription(rear_product_id);
                                        rearproductDetail.setImageUrl(rear_name);
                                        rearproductDetail.setThumbUrl(rear_size);
                                        rearproductDetail.setRating(rear_creation_date);
                                        rearproductDetail.setStock(rear_thumb);
                                        rearproductDetail.setWeight(rear_brand_image);
                                        rearproductDetail.setLocation(rear_rating);
                                        rearTireProducts.add(rearproductDetail);


                                    }
                                } else {
                                    // The null keeps rearTireProducts as long as tireProducts. For
                                    // example, products A (with a rear tire) and B (without) give
                                    // tireProducts [A, B] and rearTireProducts [A's rear, null].
                                    rearTireProducts.add(null);
                                }


                                // This check runs inside the loop, right after an append, so its
                                // first branch is the one taken and a new adapter is attached once
                                // per product; the adapter from the last pass, over the full
                                // lists, is the one that remains.
                                if (tireProducts.size() > 0) {
                                    System.out.println("----inside------");
                                    productAdapter = new ProductListAdapter(context, tireProducts, rearTireProducts, new ProductCallbacks());
                                    productRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                                    productRecycler.setAdapter(productAdapter);
                                    productRecycler.setVisibility(View.VISIBLE);
                                    noProductText.setVisibility(View.GONE);
                                } else {
                                    noProductText.setVisibility(View.VISIBLE);
                                    productRecycler.setVisibility(View.GONE);
                                }

                            }
                        } else {
                            // Reached for an empty products array; the lists were already emptied
                            // above if they held entries.
                            noProductText.setVisibility(View.VISIBLE);
                            productRecycler.setVisibility(View.GONE);
                        }

                    } else {
                        // Failure response: hide the list and show the server message. getString
                        // throws if message is absent, and that jump to the catch also skips the
                        // session check.
                        noProductText.setVisibility(View.VISIBLE);
                        productRecycler.setVisibility(View.GONE);
                        AppUtils.showMessage(context, jsonObject.getString("message"));

                        // Session rule shared by every request here: only an explicit
                        // session=false calls handleSessionExpired, while true or an absent flag
                        // does nothing further.
                        if (jsonObject.has("session")) {
                            boolean session = jsonObject.optBoolean("session");
                            if (session) {

                            } else {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }

            @Override
            public void onError() {
                // On a transport failure only the dialog is dismissed; the lists and views keep
                // their previous state.
                hideProgress();
            }

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                // The price bounds travel as one value joined by an underscore, e.g. min "100" and
                // max "500" give "100_500"; a null bound becomes the text null through string
                // concatenation.
                params.put("filter_price_search", minValue + "_" + maxValue);
                // brandValue is sent as filter_attribute_id and makeValue as filter_make_id, next
                // to the category id under c_id.
                params.put("filter_attribute_id", brandValue);
                params.put("filter_make_id", makeValue);
                params.put("c_id", catId);
                Log.d("-----params--------", String.valueOf(params));

                return params;
            }

        });

    }




    /**
     * Looks up the fragment's fixed views in rootView; only the two tab texts are wired to this
     * fragment's onClick here, and the form-specific views are bound when a form is inflated.
     */
    private void bindViews() {
        mainLayout = (LinearLayout) rootView.findViewById(R.id.main_linearlayout);
        searchCarLayout = (LinearLayout) rootView.findViewById(R.id.main_searchcar);
        filterButton = (TextView) rootView.findViewById(R.id.filter_btn);
        partSearchText = (TextView) rootView.findViewById(R.id.text_serarchpart);
        searchSizeText = (TextView) rootView.findViewById(R.id.text_searchsize);
        productRecycler = (RecyclerView) rootView.findViewById(R.id.accessories_recycleview);
        noProductText = (TextView) rootView.findViewById(R.id.txt_noproductlist);

        partSearchText.setOnClickListener(this);
        searchSizeText.setOnClickListener(this);
    }


    /**
     * Fetches tire widths and gives the front and rear width spinners one shared adapter. Of the
     * three loaders that bindPartSearchViews starts, only this one shows the dialog, and its
     * success path does not hide it. The dialog is dismissed by loadRimSizes's response, or by any
     * error or parse failure.
     */
    private void loadWidths() {
        showProgress();
        String url = "https://www.tireshop.example/index.php?route=mobile_api/tires/getAllTiresProductWidth&token=" + AppConfig.token;
        requestHelper.sendRequest(context, url, new ResponseCallback() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.optBoolean("status");
                    if (status) {
                        // The same list object is refilled rather than replaced, so it is emptied
                        // first and the placeholder goes back in at index 0.
                        if (widthNames != null && !widthNames.isEmpty()) {
                            widthNames.clear();

                        }

                        widthNames.add(context.getResources().getString(R.string.Choose_width));

                        // Example: entries with tire_attribute "205" and "225" leave widthNames as
                        // [placeholder, "205", "225"], while an empty array leaves only the
                        // placeholder.
                        final JSONArray widthArray = jsonObject.getJSONArray("width");
                        if (widthArray.length() > 0) {
                            for (int loop = 0; loop < widthArray.length(); loop++) {

                                String title = widthArray.getJSONObject(loop).getString("tire_attribute");
                                widthNames.add(title);
                            }
                        }
                        // Always true here, since the placeholder was just added.
                        if (widthNames.size() > 0) {
                            spinnerAdapter = new TextSpinnerAdapter(context, R.layout.spinner_make_item, widthNames);
                            spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            widthSpinner.setAdapter(spinnerAdapter);
                            rearWidthSpinner.setAdapter(spinnerAdapter);
                        }

                    } else {
                        AppUtils.showMessage(context, jsonObject.getString("message"));
                        if (jsonObject.has("session")) {
                            boolean session = jsonObject.optBoolean("session");
                            if (session) {

                            } else {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                        // On failure the list is cut back to just the placeholder if it held
                        // anything; the spinners keep their current adapters. A missing message
                        // key throws earlier and skips this reset.
                        if (widthNames != null && !widthNames.isEmpty()) {
                            widthNames.clear();
                            widthNames.add(context.getResources().getString(R.string.Choose_width));

                        }


                    }

                } catch (JSONException e) {
                    // A parse failure leaves the previous list and adapters untouched.
                    e.printStackTrace();
                    hideProgress();
                }
            }

            @Override
            public void onError() {
                hideProgress();
            }

        });
    }




    //Get Profiles from server
    private void loadProfiles() {
        // Same flow as loadWidths, applied to the profile list, filling profileNames and the front
        // and rear profile spinners. On success it neither shows nor hides the dialog.
        String url = "https://www.tireshop.example/index.php?route=mobile_api/tires/getAllTiresProductProfile&token=" + AppConfig.token;
        requestHelper.sendRequest(context, url, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.optBoolean("status");
                    if (status) {
                        if (profileNames != null && !profileNames.isEmpty()) {
                            profileNames.clear();

                        }
                        profileNames.add(context.getResources().getString(R.string.Choose_profile));

                        // Each entry's tire_attribute becomes one spinner row after the
                        // placeholder; a missing profile key throws and lands in the catch.
                        final JSONArray profileArray = jsonObject.getJSONArray("profile");
                        if (profileArray.length() > 0) {
                            for (int loop = 0; loop < profileArray.length(); loop++) {

                                String title = profileArray.getJSONObject(loop).getString("tire_attribute");

                                profileNames.add(title);
                            }
                        }
                        if (profileNames.size() > 0) {
                            spinnerAdapter = new TextSpinnerAdapter(context, R.layout.spinner_make_item, profileNames);
                            spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            profileSpinner.setAdapter(spinnerAdapter);
                            rearProfileSpinner.setAdapter(spinnerAdapter);
                        }

                    } else {
                        AppUtils.showMessage(context, jsonObject.getString("message"));
                        if (jsonObject.has("session")) {
                            boolean session = jsonObject.optBoolean("session");
                            if (session) {

                            } else {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                        // On failure the list shrinks back to just the placeholder, and the
                        // spinners keep the adapters they already have.
                        if (profileNames != null && !profileNames.isEmpty()) {
                            profileNames.clear();
                            profileNames.add(context.getResources().getString(R.string.Choose_profile));

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }

            @Override
            public void onError() {
                hideProgress();
            }

        });
    }


    //Get Rim Sizes from server
    private void loadRimSizes() {
        // Same flow for rim sizes. Unlike the width and profile loaders, it hides the dialog as
        // soon as its response arrives, even if the other two responses are still outstanding.
        String url = "https://www.tireshop.example/index.php?route=mobile_api/tires/getAllTiresProductRimSize&token=" + AppConfig.token;
        requestHelper.sendRequest(context, url, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.optBoolean("status");
                    if (status) {

                        if (rimSizeNames != null && !rimSizeNames.isEmpty()) {
                            rimSizeNames.clear();

                        }
                        rimSizeNames.add(context.getResources().getString(R.string.Choose_Size));

                        // A missing rim_size key throws here and is handled by the catch, leaving
                        // the rim size spinners as they were.
                        final JSONArray rimSizeArray = jsonObject.getJSONArray("rim_size");
                        if (rimSizeArray.length() > 0) {
                            for (int loop = 0; loop < rimSizeArray.length(); loop++) {

                                String title = rimSizeArray.getJSONObject(loop).getString("tire_attribute");
                                rimSizeNames.add(title);
                            }
                        }

                        if (rimSizeNames.size() > 0) {
                            spinnerAdapter = new TextSpinnerAdapter(context, R.layout.spinner_make_item, rimSizeNames);
                            spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            rimSizeSpinner.setAdapter(spinnerAdapter);
                            rearRimSizeSpinner.setAdapter(spinnerAdapter);
                        }

                    } else {
                        AppUtils.showMessage(context, jsonObject.getString("message"));
                        if (jsonObject.has("session")) {
                            boolean session = jsonObject.optBoolean("session");
                            if (session) {

                            } else {
                                AppUtils.handleSessionExpired(context);
                            }
                        }

                        // On failure rimSizeNames is reduced to the Choose_Size placeholder when
                        // it held entries.
                        if (rimSizeNames != null && !rimSizeNames.isEmpty()) {
                            rimSizeNames.clear();
                            rimSizeNames.add(context.getResources().getString(R.string.Choose_Size));

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }

            @Override
            public void onError() {
                hideProgress();
            }

        });
    }




    //Tires spinner with a single fixed entry
    private void loadTiresSpinner() {
        // Resets tiresNames to the single TIRES row; no request is made, so this spinner only ever
        // offers that one fixed value.
        if (tiresNames != null && !tiresNames.isEmpty()) {
            tiresNames.clear();

        }

        tiresNames.add("TIRES");
        if (tiresNames.size() > 0) {
            spinnerAdapter = new TextSpinnerAdapter(context, R.layout.spinner_make_item, tiresNames);
            spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            tiresSpinner.setAdapter(spinnerAdapter);
        }
    }



    /**
     * Wires the make/year/model form: binds its spinners, posts searchProducts 400 ms after a tap
     * on tireSizeText, starts loadMakes, and installs the listeners that chain make to year to
     * model.
     */
    private void bindSizeSearchViews(RelativeLayout layout) {
        makeSpinner = (Spinner) layout.findViewById(R.id.spnr_access_make);
        yearSpinner = (Spinner) layout.findViewById(R.id.spnr_access_year);
        modelSpinner = (Spinner) layout.findViewById(R.id.spnr_access_model);
        tireSizeText = (TextView) layout.findViewById(R.id.text_srch_tiresize);


        tireSizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A Handler created here on the UI thread runs the search on that same thread once
                // the 400 ms delay has passed.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchProducts();
                    }
                }, 400);
            }
        });
        // loadMakes rebuilds all three spinners, giving year and model only their placeholders
        // until a make is chosen.
        loadMakes();

        //Listenr for car make spinner

        makeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes makeItems, which matches the adapter rows. The placeholder
                // row has a non-empty subtitle, so picking it still sets selectedMakeId to "" and
                // selectedMakeName to the prompt, but the next check skips loadYears.
                if (!makeItems.get(i).getSubtitle().equals("")) {
                    selectedMakeName = makeItems.get(i).getSubtitle();
                    Log.d("--------choose_make--", selectedMakeName);
                    selectedMakeId = makeItems.get(i).getTitle();
                    Log.d("-------chooseid------", selectedMakeId);

                    // Only a real make starts the year request, which sends selectedMakeId as
                    // make_id.
                    if (!selectedMakeName.equals(context.getResources().getString(R.string.Choose_make))) {
                        loadYears();
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Listenr for car year spinner
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println("----item-----" + yearItems.get(i).getCode());
                // The placeholder year has code "", so picking it skips this block and keeps the
                // previous selectedYearId.
                if (!yearItems.get(i).getCode().equals("")) {
                    selectedYearId = yearItems.get(i).getCode();
                    Log.d("---------year-------", selectedYearId);

                    selectedYearName = yearItems.get(i).getDescription();

                    Log.d("------yearname-----", selectedYearName);

                    System.out.println("--inside11----");

                    // A real year starts loadModels, which sends the current make and year ids.
                    if (!selectedYearName.equals(context.getResources().getString(R.string.Chooseyear))) {
                        loadModels();

                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Listenr for car model spinner
        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder model has label "" and is skipped, keeping the previous
                // selectedModelId; a real row stores its model_id in selectedModelId and its name
                // in selectedModelName.
                if (!modelItems.get(i).getLabel().equals("")) {
                    selectedModelId = modelItems.get(i).getLabel();
                    Log.d("-------modelid-------", selectedModelId);

                    selectedModelName = modelItems.get(i).getValue();
                    Log.d("-------modelname-------", selectedModelName);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Stores the activity, inflates the layout, registers with the host, binds views and reads the
     * arguments. It then runs a pending filter search if AppConfig.filterPending is set, and shows
     * the width/profile/rim form by default.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context must be set before bindViews and before any loader, since all of them use it.
        context = getActivity();

        homeActivity = (Home_activity) getActivity();

        rootView = inflater.inflate(R.layout.tiresmenu_fragment, null);

        homeActivity.setCurrentFragment(15, this);


        requestHelper = new ApiClient();
        bindViews();

        // getArguments() may return null; in that case filterButton gets no listener and
        // categoryId stays null.
        arguments = getArguments();

        if (arguments != null) {

            categoryId = arguments.getString("c_id");

            // The delayed call passes the same arguments Bundle on, so the values read here, such
            // as c_id, reach the opened screen.
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homeActivity.openFragment(17, arguments);
                        }
                    }, 400);

                }
            });

            Log.d("-----bundle------", arguments.toString());

        }


        // AppConfig.filterPending is a global flag. When it is set, this view creation runs
        // searchTiresByFilter once with min, max, brand and manufacter from the arguments and then
        // clears the flag, so recreating the view does not repeat the search. This branch reads
        // arguments and so needs them to be non-null.
        if (AppConfig.filterPending) {
            System.out.println("---------filter--------");

            searchTiresByFilter(categoryId, arguments.getString("min"), arguments.getString("max"), arguments.getString("brand"), arguments.getString("manufacter"));
            AppConfig.filterPending = false;

        }


        // Inflates the width/profile/rim form without a parent and adds it to mainLayout, as
        // tapping partSearchText does, but without changing the tab colours.
        searchCarLayout.setVisibility(View.VISIBLE);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.
                from(context).inflate(R.layout.tires_searchbypart, null);
        mainLayout.addView(layout);
        bindPartSearchViews(layout);


        return rootView;
    }


    /**
     * Binds the width/profile/rim form and starts its three list requests plus the fixed tires
     * spinner. onClick calls it again each time this tab is chosen, so the requests repeat and the
     * rear section starts in the visibility set by the freshly inflated layout.
     */
    public void bindPartSearchViews(RelativeLayout layout) {
        widthSpinner = (Spinner) layout.findViewById(R.id.spnr_width);
        profileSpinner = (Spinner) layout.findViewById(R.id.spnr_profile);
        rimSizeSpinner = (Spinner) layout.findViewById(R.id.spnr_rimsize);
        rearProfileSpinner = (Spinner) layout.findViewById(R.id.spnr_rearprofile);
        rearWidthSpinner = (Spinner) layout.findViewById(R.id.spnr_rearwidth);
        rearRimSizeSpinner = (Spinner) layout.findViewById(R.id.spnr_rearrimsize);
        tireCarPartText = (TextView) layout.findViewById(R.id.text_srch_tirecarpart);
        tiresSpinner = (Spinner) layout.findViewById(R.id.spnr_tires);


        rearTypeFab = (FloatingActionButton) layout.findViewById(R.id.fab_reartype);
        rearTypeLayout = (LinearLayout) layout.findViewById(R.id.lyt_diff_reartype);
        rearTypeFab.setOnClickListener(this);

        // loadWidths shows the dialog; loadProfiles and loadRimSizes do not, and it is the
        // response to loadRimSizes that hides it.
        loadWidths();
        loadProfiles();
        loadRimSizes();
        loadTiresSpinner();

        // The same 400 ms delayed searchProducts call that tireSizeText uses in the vehicle form.
        tireCarPartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchProducts();
                    }
                }, 400);

            }
        });
    }


    /**
     * Requests the years for selectedMakeId and rebuilds the year spinner with a placeholder
     * first. When a year list already exists, it first empties the year and model names, puts the
     * model placeholder back and moves both spinners to their placeholder rows, which resets the
     * shown year and model when the make changes.
     */
    public void loadYears() {
        showProgress();
        String url = "https://www.tireshop.example/index.php?route=mobile_api/vehicle/getYear&token=" + AppConfig.token;
        requestHelper.sendRequest(context, url, new ApiCallback() {
            @Override
            public void onResponse(String response) {

                Log.d("----resy------", response);
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    boolean status = jsonObject.optBoolean("status");
                    if (status) {
                        if (yearNames != null && !yearNames.isEmpty()) {
                            yearNames.clear();
                            modelNames.clear();
                            modelNames.add(context.getResources().getString(R.string.Choose_model));

                            // These lookups use the adapters from the previous load; the year
                            // adapter is rebuilt further down, while the model spinner keeps its
                            // adapter until loadModels runs.
                            yearPosition = yearAdapter.getPosition(context.getResources().getString(R.string.Chooseyear));
                            yearSpinner.setSelection(yearPosition);

                            modelPosition = modelAdapter.getPosition(context.getResources().getString(R.string.Choose_model));
                            modelSpinner.setSelection(modelPosition);

                        }

                        // yearItems becomes a new list, while yearNames is the same list refilled;
                        // both get the placeholder at index 0 and then one entry per result.
                        // Example: a single result with year_id "7" and name "A" gives yearItems
                        // [("", placeholder), ("7", "A")] and yearNames [placeholder, "A"].
                        yearItems = new ArrayList<VehicleYear>();

                        VehicleYear chooseYear = new VehicleYear();
                        chooseYear.setCode("");
                        chooseYear.setDescription(context.getResources().getString(R.string.Chooseyear));
                        yearItems.add(chooseYear);
                        yearNames.add(context.getResources().getString(R.string.Chooseyear));

                        // optJSONArray gives null for a missing or non-array result, so the loop
                        // is skipped and only the placeholder remains.
                        final JSONArray result = jsonObject.optJSONArray("result");
                        for (int i = 0; result != null && i < result.length(); i++) {
                            VehicleYear year = new VehicleYear();
                            String code = result.getJSONObject(i).getString("year_id");
                            String name = result.getJSONObject(i).getString("name");
                            year.setCode(code);
                            year.setDescription(name);
                            yearItems.add(year);
                            yearNames.add(name);
                        }

                        if (yearNames.size() > 0) {
                            yearAdapter = new YearSpinnerAdapter(context, R.layout.spinner_make_item, yearNames, yearItems);
                            yearAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            yearSpinner.setAdapter(yearAdapter);
                            yearAdapter.notifyDataSetChanged();
                        }


                    } else {
                        AppUtils.showMessage(context, jsonObject.getString("message"));
                        if (jsonObject.has("session")) {
                            boolean session = jsonObject.optBoolean("session");
                            if (session) {

                            } else {
                                AppUtils.handleSessionExpired(context);
                            }
                        }

                        // On failure both name lists are emptied if years existed, but the
                        // spinners keep their adapters and yearItems is left unchanged.
                        if (yearNames != null && !yearNames.isEmpty()) {
                            yearNames.clear();
                            modelNames.clear();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }

            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                // Years are requested per make, so only make_id is sent.
                params.put("make_id", selectedMakeId);
                return params;
            }
        });
    }



    /**
     * Fetches models for the selected make and year. An empty or missing result leaves only the
     * placeholder in modelItems and the model spinner.
     */
    public void loadModels() {
        showProgress();
        String url = "https://www.tireshop.example/index.php?route=mobile_api/vehicle/getModel&token=" + AppConfig.token;
        requestHelper.sendRequest(context, url, new ApiCallback() {
            @Override
            public void onResponse(String response) {

                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    boolean status = jsonObject.optBoolean("status");
                    if (status) {
                        if (modelNames != null && !modelNames.isEmpty()) {
                            modelNames.clear();
                        }
                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // either case yields an empty array and result is never null below.
                        final JSONArray result = jsonObject.isNull("result") ? new JSONArray() : jsonObject.getJSONArray("result");

                        Log.d("---jsonarray----", result.toString());


                        if (result != null) {
                            modelItems = new ArrayList<LabelValueOption>();


                            // The placeholder model has label "", which the model listener treats
                            // as no choice.
                            LabelValueOption chooseModel = new LabelValueOption();
                            chooseModel.setLabel("");
                            chooseModel.setValue(context.getResources().getString(R.string.Choose_model));
                            modelItems.add(chooseModel);
                            modelNames.add(context.getResources().getString(R.string.Choose_model));


                            // Each model adds its model_id as label and its name as value, keeping
                            // modelItems and modelNames aligned by index.
                            for (int i = 0; i < result.length(); i++) {
                                LabelValueOption labelValueOption = new LabelValueOption();
                                String code = result.getJSONObject(i).getString("model_id");
                                String name = result.getJSONObject(i).getString("name");
                                labelValueOption.setLabel(code);
                                labelValueOption.setValue(name);
                                modelItems.add(labelValueOption);
                                modelNames.add(name);
                            }


                            if (modelNames.size() > 0) {
                                // Building a new adapter each time ties the spinner to the new
                                // modelItems list.
                                modelAdapter = new ModelSpinnerAdapter(context, R.layout.spinner_make_item, modelNames, modelItems);
                                modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                modelSpinner.setAdapter(modelAdapter);
                                modelAdapter.notifyDataSetChanged();
                            }

                        }

                    } else {
                        AppUtils.showMessage(context, jsonObject.getString("message"));
                        if (jsonObject.has("session")) {
                            boolean session = jsonObject.optBoolean("session");
                            if (session) {

                            } else {
                                AppUtils.handleSessionExpired(context);
                            }
                        }

                        // On failure modelNames is emptied, but modelItems and the spinner's
                        // adapter are left as they were.
                        if (modelNames != null && !modelNames.isEmpty()) {
                            modelNames.clear();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }


            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                // The model list depends on both the chosen make and the chosen year.
                params.put("make_id", selectedMakeId);
                params.put("year_id", selectedYearId);
                return params;
            }


        });

    }

    /**
     * Each call dismisses the dialog shown before, then creates and shows a new non-cancellable
     * dialog and stores it in progressDialog.
     */
    public void showProgress() {
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));

        progressDialog.show();
    }

    /**
     * Does nothing before the first showProgress; after that it dismisses the stored dialog on
     * every call, because the field is never cleared.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }


    /**
     * Collects the tire sizes and the vehicle selection, runs the same product request that
     * searchTiresByFilter uses, then fills the parallel product lists and the recycler in the same
     * way.
     */
    public void searchProducts() {

        // getSelectedItem is null when a spinner has no adapter or no rows, as before the width,
        // profile or rim responses arrive; the search is then refused with a generic message.
        if (widthSpinner.getSelectedItem() == null || profileSpinner.getSelectedItem() == null || rimSizeSpinner.getSelectedItem() == null) {
            AppUtils.showMessage(context, context.getResources().getString(R.string.Something_went_wrong));
            return;
        }
        System.out.println("------width-------" + widthSpinner.getSelectedItem().toString());
        System.out.println("------profile-------" + profileSpinner.getSelectedItem().toString());
        System.out.println("------size-------" + rimSizeSpinner.getSelectedItem().toString());
        System.out.println("------bwidth-------" + rearWidthSpinner.getSelectedItem().toString());
        System.out.println("------bprofile-------" + rearProfileSpinner.getSelectedItem().toString());
        System.out.println("------bsize-------" + rearRimSizeSpinner.getSelectedItem().toString());

        // A rear value is taken only when its spinner shows something other than its placeholder;
        // otherwise the field keeps what it already had, which is "" until some search stored a
        // real value.
        if (!rearWidthSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.Choose_width))) {
            rearWidth = rearWidthSpinner.getSelectedItem().toString();
        }
        if (!rearProfileSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.Choose_profile))) {
            rearProfile = rearProfileSpinner.getSelectedItem().toString();
        }
        if (!rearRimSizeSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.Choose_Size))) {
            rearRimSize = rearRimSizeSpinner.getSelectedItem().toString();
        }


        // Shows the dialog here; onResponse and onError both dismiss it.
        showProgress();
        String url = "https://www.tireshop.example/index.php?route=mobile_api/tires/getTireProduct&token=" + AppConfig.token;

        requestHelper.sendRequest(context, url, new ApiCallback() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.optBoolean("status");
                    if (status) {

                        // From here on the response handling matches searchTiresByFilter step for
                        // step: the same key reads, the same ProductDetail mapping, one rear entry
                        // or null per product, and the same empty and failure handling.
                        if (tireProducts != null && !tireProducts.isEmpty()) {
                            tireProducts.clear();
                            rearTireProducts.clear();

                        }
                        final JSONArray product = jsonObject.getJSONArray("products");
                        Log.d("-----product-----------", String.valueOf(product));
                        if (product.length() > 0) {
                            for (int loop = 0; loop < product.length(); loop++) {

                                ProductDetail productDetail = new ProductDetail();

                                String product_id = product.getJSONObject(loop).getString("product_id");
                                String size = product.getJSONObject(loop).getString("size");
                                String thumb = product.getJSONObject(loop).getString("thumb");
                                String brand_image = product.getJSONObject(loop).getString("brand_image");
                                String creation_date = product.getJSONObject(loop).getString("creation_date");
                                String name = product.getJSONObject(loop).getString("name");
                                String description = product.getJSONObject(loop).getString("description");
                                String price = product.getJSONObject(loop).getString("price");
                                String tax = product.getJSONObject(loop).getString("tax");
                                String minimum = product.getJSONObject(loop).getString("minimum");
                                String rating = product.getJSONObject(loop).getString("rating");
                                boolean special = product.getJSONObject(loop).getBoolean("special");

                                // product_id is kept in modelName because addToWishlist and
                                // addToCart read the product id back through getModelName.
                                productDetail.setModelName(product_id);
                                productDetail.setMakeName(name);
                                productDetail.setYearTo(size);
                                productDetail.setEngineSize(creation_date);
                                productDetail.setFuelType(thumb);
                                productDetail.setTyreSize(brand_image);
                                productDetail.setPriceText(rating);
                                productDetail.setSku(price);

                                tireProducts.add(productDetail);

                                final JSONArray rearTire = product.getJSONObject(loop).getJSONArray("rearTire");

                                Log.d("-----rear-----", String.valueOf(rearTire));


                                // As in searchTiresByFilter, only rearTire index 0 is read; any
                                // further rear entries are ignored.
                                if (rearTire.length() > 0) {

                                    for (int rear_loop = 0; rear_loop < 1; rear_loop++) {

                                        ProductDetail rearproductDetail = new ProductDetail();

                                        String rear_product_id = rearTire.getJSONObject(rear_loop).getString("product_id");
                                        String rear_size = rearTire.getJSONObject(rear_loop).getString("size");
                                        String rear_thumb = rearTire.getJSONObject(rear_loop).getString("thumb");
                                        String rear_brand_image = rearTire.getJSONObject(rear_loop).getString("brand_image");
                                        String rear_creation_date = rearTire.getJSONObject(rear_loop).getString("creation_date");
                                        String rear_name = rearTire.getJSONObject(rear_loop).getString("name");
                                        String rear_description = rearTire.getJSONObject(rear_loop).getString("description");
                                        String rear_minimum = rearTire.getJSONObject(rear_loop).getString("minimum");
                                        String rear_rating = rearTire.getJSONObject(rear_loop).getString("rating");

                                        // The rear product_id goes into description, which is
                                        // where addRearToCart reads it from.
                                        rearproductDetail.setDescription(rear_product_id);
                                        rearproductDetail.setImageUrl(rear_name);
                                        rearproductDetail.setThumbUrl(rear_size);
                                        rearproductDetail.setRating(rear_creation_date);
                                        rearproductDetail.setStock(rear_thumb);
                                        rearproductDetail.setWeight(rear_brand_image);
                                        rearproductDetail.setLocation(rear_rating);
                                        rearTireProducts.add(rearproductDetail);

                                    }
                                } else {
                                    // The null entry keeps the rear list aligned by position with
                                    // the front list.
                                    rearTireProducts.add(null);
                                }


                                // Runs on every pass of the loop, so the recycler ends up with the
                                // adapter built after the last product was added.
                                if (tireProducts.size() > 0) {
                                    System.out.println("----inside------");
                                    productAdapter = new ProductListAdapter(context, tireProducts, rearTireProducts, new ProductCallbacks());
                                    productRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                                    productRecycler.setAdapter(productAdapter);
                                    productRecycler.setVisibility(View.VISIBLE);
                                    noProductText.setVisibility(View.GONE);
                                } else {
                                    noProductText.setVisibility(View.VISIBLE);
                                    productRecycler.setVisibility(View.GONE);
                                }

                            }
                        } else {
                            noProductText.setVisibility(View.VISIBLE);
                            productRecycler.setVisibility(View.GONE);
                        }

                    } else {
                        noProductText.setVisibility(View.VISIBLE);
                        productRecycler.setVisibility(View.GONE);
                        AppUtils.showMessage(context, jsonObject.getString("message"));

                        if (jsonObject.has("session")) {
                            boolean session = jsonObject.optBoolean("session");
                            if (session) {

                            } else {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public Map<String, String> getParams(Map<String, String> params) {

                // Front values are sent as the selected text even when that text is the
                // placeholder, while the rear ones are "" or an earlier real choice.
                params.put("width", widthSpinner.getSelectedItem().toString());
                params.put("profile", profileSpinner.getSelectedItem().toString());
                params.put("rim_size", rimSizeSpinner.getSelectedItem().toString());
                params.put("bwidth", rearWidth);
                params.put("bprofile", rearProfile);
                params.put("brim_size", rearRimSize);
                // The vehicle ids come from the last selections made in the vehicle form; they are
                // "" if that form was never used.
                params.put("make", selectedMakeId);
                params.put("year", selectedYearId);
                params.put("model", selectedModelId);
                Log.d("-----params--------", String.valueOf(params));

                return params;
            }

        });

    }



    /**
     * Load Car makes
     */
    public void loadMakes() {
        // Requests the make list with no extra parameters and hands the parsed JSON to
        // MakeListParser, which also resets the year and model spinners. A body that is not valid
        // JSON is only logged, and the spinners stay as they were.
        showProgress();
        String url = "https://www.tireshop.example/index.php?route=mobile_api/vehicle/getMake&token=" + AppConfig.token;
        requestHelper.sendRequest(context, url, new ApiCallback() {
            @Override
            public void onResponse(String response) {
                // hideProgress runs before parsing, so the dialog closes even when the body fails
                // to parse.
                hideProgress();
                MakeListParser makeListParser = new MakeListParser();

                try {
                    makeListParser.parseMakes(new JSONObject(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                // Returns the map unchanged, adding no parameters of its own.
                return params;
            }
        });

    }


    /**
     * Handles the rear toggle and the two tabs. Each tab press recolours both tabs, empties
     * mainLayout, inflates a fresh copy of its form, then rebinds the fields and reruns that
     * form's loaders. Earlier spinner choices are therefore not kept on screen, though
     * selectedMakeId and the other selected fields keep their values.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab_reartype) {

            // Flips between GONE and VISIBLE; INVISIBLE does not equal GONE, so it becomes GONE.
            rearTypeLayout.setVisibility(rearTypeLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        } else if (v.getId() == R.id.text_serarchpart) {

            // Marks this tab as active (white on the main blue) and the other as inactive (dark
            // grey on greyish white).
            partSearchText.setTextColor(getResources().getColor(R.color.white_color));
            partSearchText.setBackgroundColor(getResources().getColor(R.color.blue_main_color));

            searchSizeText.setTextColor(getResources().getColor(R.color.grey_dark));
            searchSizeText.setBackgroundColor(getResources().getColor(R.color.grayish_white_text_color));

            // Removing the old form first leaves a single form in mainLayout.
            mainLayout.removeAllViews();

            RelativeLayout layout = (RelativeLayout) LayoutInflater.
                    from(context).inflate(R.layout.tires_searchbypart, null);
            mainLayout.addView(layout);
            bindPartSearchViews(layout);


        } else if (v.getId() == R.id.text_searchsize) {

            partSearchText.setTextColor(getResources().getColor(R.color.grey_dark));
            partSearchText.setBackgroundColor(getResources().getColor(R.color.grayish_white_text_color));

            searchSizeText.setTextColor(getResources().getColor(R.color.white_color));
            searchSizeText.setBackgroundColor(getResources().getColor(R.color.blue_main_color));

            mainLayout.removeAllViews();
            RelativeLayout layout = (RelativeLayout) LayoutInflater.
                    from(context).inflate(R.layout.tires_searchbysize, null);
            mainLayout.addView(layout);
            // bindSizeSearchViews calls loadMakes, so every switch to this tab reloads the makes
            // and resets year and model to their placeholders.
            bindSizeSearchViews(layout);


        } else if (v.getId() == R.id.text_srch_tirecarpart) {

        } else if (v.getId() == R.id.text_srch_tiresize) {

        }
    }


    /**
     * Parses the make response and rebuilds the make, year and model spinners together, with only
     * placeholders for year and model. It is an inner class because it writes the fragment's
     * lists, adapters and spinners directly.
     */
    public class MakeListParser {
        public void parseMakes(JSONObject response) {

            try {
                boolean status = response.optBoolean("status");

                if (status) {
                    // When makes were loaded before, all three name lists are cleared together, so
                    // a re-entered vehicle form starts from placeholders only.
                    if (makeNames != null && !makeNames.isEmpty()) {
                        makeNames.clear();
                        yearNames.clear();
                        modelNames.clear();
                    }


                    // Each spinner is backed by a name list and an item list kept index-aligned,
                    // with a placeholder at index 0, and the listeners use the spinner position to
                    // index the item list. Items map ids and names as ItemGroup title/subtitle
                    // (make_id/name), VehicleYear code/description (year_id/name) and LabelValueOption
                    // label/value (model_id/name).
                    yearItems = new ArrayList<VehicleYear>();

                    VehicleYear chooseYear = new VehicleYear();
                    chooseYear.setCode("");
                    chooseYear.setDescription(context.getResources().getString(R.string.Chooseyear));
                    yearItems.add(chooseYear);
                    yearNames.add(context.getResources().getString(R.string.Chooseyear));


                    // The placeholder make has title "" and the prompt as subtitle; the make
                    // listener accepts it because of the non-empty subtitle and skips loadYears
                    // because of the prompt text.
                    makeItems = new ArrayList<ItemGroup>();
                    ItemGroup chooseMake = new ItemGroup();
                    chooseMake.setTitle("");
                    chooseMake.setSubtitle(context.getResources().getString(R.string.Choose_make));
                    makeItems.add(chooseMake);
                    makeNames.add(context.getResources().getString(R.string.Choose_make));

                    modelItems = new ArrayList<LabelValueOption>();
                    LabelValueOption chooseModel = new LabelValueOption();
                    chooseModel.setLabel("");
                    chooseModel.setValue(context.getResources().getString(R.string.Choose_model));
                    modelItems.add(chooseModel);
                    modelNames.add(context.getResources().getString(R.string.Choose_model));

                    // getJSONObject throws if makes is missing, and the catch below handles it; an
                    // absent enabled array yields no makes besides the placeholder.
                    JSONObject makes = response.getJSONObject("makes");
                    final JSONArray enabled = makes.optJSONArray("enabled");
                    if (enabled != null && enabled.length() > 0) {
                        for (int i = 0; i < enabled.length(); i++) {
                            ItemGroup itemGroup = new ItemGroup();
                            // optString gives "" for a missing key, so a make without make_id
                            // still gets a selectable row with an empty id; a make without a name
                            // gets an empty subtitle, which the make listener ignores.
                            String code = enabled.getJSONObject(i).optString("make_id");
                            String name = enabled.getJSONObject(i).optString("name");
                            itemGroup.setSubtitle(name);
                            itemGroup.setTitle(code);
                            makeItems.add(itemGroup);

                            makeNames.add(name);

                        }
                    }

                    final JSONArray disabled = makes.optJSONArray("disabled");

                    // Always true because of the placeholder; all three adapters are rebuilt here,
                    // so the year and model spinners show only their placeholders.
                    if (makeItems.size() > 0) {
                        makeAdapter = new MakeSpinnerAdapter(context, R.layout.spinner_make_item, makeNames, makeItems);
                        makeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        makeSpinner.setAdapter(makeAdapter);
                        makeAdapter.notifyDataSetChanged();

                        yearAdapter = new YearSpinnerAdapter(context, R.layout.spinner_make_item, yearNames, yearItems);
                        yearAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        yearSpinner.setAdapter(yearAdapter);
                        yearAdapter.notifyDataSetChanged();

                        modelAdapter = new ModelSpinnerAdapter(context, R.layout.spinner_make_item, modelNames, modelItems);
                        modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        modelSpinner.setAdapter(modelAdapter);
                        modelAdapter.notifyDataSetChanged();
                    }


                } else {
                    // Unlike the other loaders, a failed make response shows no message; only the
                    // session flag is checked.
                    if (response.has("session")) {
                        boolean session = response.optBoolean("session");
                        if (session) {

                        } else {
                            AppUtils.handleSessionExpired(context);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Actions the product list adapter calls with a list position. Front positions index
     * tireProducts and rear positions index rearTireProducts, one entry per front. A newer search
     * replaces the contents of both lists, so positions only hold for the lists as they are now.
     */
    public class ProductCallbacks {
        /**
         * Posts the customer id and the id of the front product at position. On success it updates
         * the host's wishlist count from total and shows the success text. position must be a
         * valid index into the current tireProducts.
         */
        public void addToWishlist(int position) {

            final String productId = tireProducts.get(position).getModelName();
            showProgress();
            String url = "https://www.tireshop.example/index.php?route=mobile_api/wishlist/add&token=" + AppConfig.token;
            requestHelper.sendRequest(context, url, new ApiCallback() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before parsing, so a malformed body cannot leave the dialog up.
                    hideProgress();
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        boolean status = jsonObject.optBoolean("status");
                        if (status) {
                            homeActivity.updateWishlistCount(jsonObject.optString("total"));
                            AppUtils.showMessage(context, jsonObject.optString("success"));
                        } else {
                            // optString avoids an exception here, unlike the getString used for
                            // message in the search and loader failure branches.
                            AppUtils.showMessage(context, jsonObject.optString("message"));
                            if (jsonObject.has("session")) {
                                boolean session = jsonObject.optBoolean("session");
                                if (session) {

                                } else {
                                    AppUtils.handleSessionExpired(context);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgress();
                    }
                }

                @Override
                public void onError() {
                    hideProgress();
                }

                @Override
                public Map<String, String> getParams(Map<String, String> params) {
                    params.put("customer_id", AppConfig.customerId);
                    params.put("product_id", productId);
                    return params;
                }
            });

        }

        /**
         * Adds quantity of the front product at position to the cart, sending quantity exactly as
         * given; on success the host's cart total is updated from total.
         */
        public void addToCart(int position, String quantity) {

            final String productId = tireProducts.get(position).getModelName();
            showProgress();
            String url = "https://www.tireshop.example/index.php?route=mobile_api/cart/add&token=" + AppConfig.token;
            requestHelper.sendRequest(context, url, new ApiCallback() {
                @Override
                public void onResponse(String response) {
                    hideProgress();

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        boolean status = jsonObject.optBoolean("status");
                        if (status) {
                            // optString gives "" when total is missing, and that empty value is
                            // what updateCartTotal then receives.
                            String total = jsonObject.optString("total");
                            Log.d("-----total------------", total);
                            homeActivity.updateCartTotal(total);
                            AppUtils.showMessage(context, jsonObject.optString("message"));
                        } else {
                            AppUtils.showMessage(context, jsonObject.optString("message"));
                            if (jsonObject.has("session")) {
                                boolean session = jsonObject.optBoolean("session");
                                if (session) {

                                } else {
                                    AppUtils.handleSessionExpired(context);
                                }
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                        hideProgress();
                    }
                }

                @Override
                public void onError() {
                    hideProgress();
                }

                @Override
                public Map<String, String> getParams(Map<String, String> params) {
                    params.put("product_id", productId);
                    params.put("quantity", quantity);
                    return params;
                }
            });

        }


        /**
         * The same cart request for the rear tire paired with position. rearTireProducts holds
         * null for products without a rear tire, so this needs a position whose product has one.
         */
        public void addRearToCart(int position, String quantity){

            // The search parsing stored the rear product id in description.
            final String productId = rearTireProducts.get(position).getDescription();
            showProgress();
            String url = "https://www.tireshop.example/index.php?route=mobile_api/cart/add&token=" + AppConfig.token;
            requestHelper.sendRequest(context, url, new ApiCallback() {
                @Override
                public void onResponse(String response) {
                    hideProgress();

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        boolean status = jsonObject.optBoolean("status");
                        if (status) {
                            String total = jsonObject.optString("total");
                            Log.d("-----total------------", total);
                            homeActivity.updateCartTotal(total);
                            AppUtils.showMessage(context, jsonObject.optString("message"));
                        } else {
                            AppUtils.showMessage(context, jsonObject.optString("message"));
                            if (jsonObject.has("session")) {
                                boolean session = jsonObject.optBoolean("session");
                                if (session) {

                                } else {
                                    AppUtils.handleSessionExpired(context);
                                }
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                        hideProgress();
                    }
                }

                @Override
                public void onError() {
                    hideProgress();
                }

                @Override
                public Map<String, String> getParams(Map<String, String> params) {
                    params.put("product_id", productId);
                    params.put("quantity", quantity);
                    return params;
                }
            });

        }
    }

}
