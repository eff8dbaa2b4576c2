/*
 * Builds the home screen: five spinners form a make, year, model, trim and engine chooser, and two
 * horizontal lists show categories and brands, all filled from server responses delivered to
 * ApiCallback objects. Each level's list opens with a placeholder entry; choosing a real entry
 * fires that spinner's listener, which clears the lower ids and requests the next level. The load
 * methods also take a stored id and select the matching entry, whose selection fires the next
 * listener, so a stored vehicle is rebuilt level by level. The listeners compare choices with
 * AppConfig ids and the saved* fields to pick restoring or plain reloading.
 */
package com.syviren.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.Login_activity;
import com.syviren.R;
import com.syviren.home.adapter.BrandAdapter;
import com.syviren.home.adapter.CategoryAdapter;
import com.syviren.home.adapter.EngineAdapter;
import com.syviren.home.adapter.MakeSpinnerAdapter;
import com.syviren.home.adapter.ModelSpinnerAdapter;
import com.syviren.home.adapter.TrimAdapter;
import com.syviren.home.adapter.YearSpinnerAdapter;
import com.syviren.home.data.VehicleYear;
import com.syviren.home.data.VehicleTrim;
import com.syviren.home.data.ImageCaption;
import com.syviren.home.data.ItemGroup;
import com.syviren.home.data.LabelValueOption;
import com.syviren.home.data.NameValueEntry;
import com.syviren.home.data.Slide;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.ItemClickListener;
import com.syviren.utilities.SessionPrefs;
import com.syviren.utilities.callback.ApiCallback;
import com.syviren.vehicle.VehicleDialog;
import com.syviren.vehicle.VehicleSelectDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted by Home_activity, which getActivity() is cast to in onCreateView. The fragment registers
 * itself there as current fragment 1 and calls back into the activity to open other fragments by
 * number, so it cannot run inside any other activity type.
 */
public class HomeFragment extends android.support.v4.app.Fragment {
    MakeSpinnerAdapter makeAdapter;
    public Resources resources;
    LinearLayout signInLayout;
    String logTag = "---------homefragment----------";
    Spinner makeSpinner, yearSpinner, modelSpinner, trimSpinner, engineSpinner;
    /**
     * The item classes are used by field and not by meaning. Makes keep the id in title and the
     * name in subtitle. Years keep them in code and description, models in label and value, trims
     * in trimId and trimName, and engines in name and value. The selection listeners read them
     * back through the same fields.
     */
    ArrayList<ItemGroup> makes = new ArrayList();
    /**
     * These item lists are replaced with new ArrayList objects whenever a level is rebuilt, so any
     * code that keeps a reference to an old list sees stale entries; the listeners always read the
     * field, which holds the newest list.
     */
    ArrayList<VehicleYear> years = new ArrayList();
    ArrayList<LabelValueOption> models = new ArrayList();
    ArrayList<VehicleTrim> trims = new ArrayList();
    ArrayList<NameValueEntry> engines = new ArrayList();
    ArrayList<Slide> categories = new ArrayList();
    ArrayList<ImageCaption> brands = new ArrayList();
    /**
     * Display strings handed to each spinner adapter together with the matching item list. A
     * listener looks up the item list at the selected position, so every name list is filled in
     * the same order as its item list: placeholder first, then the server entries in response
     * order.
     */
    ArrayList<String> makeNames = new ArrayList();
    ArrayList<String> yearNames = new ArrayList();
    ArrayList<String> modelNames = new ArrayList();
    ArrayList<String> trimNames = new ArrayList();
    ArrayList<String> engineNames = new ArrayList();
    /**
     * Positions of the placeholder entries, looked up through the current adapters whenever a
     * higher level changes, so the lower spinners can be set back to their placeholder before
     * their new lists arrive.
     */
    int yearPosition, modelPosition, trimPosition, enginePosition;
    /**
     * Names of makes from the response's disabled array. They are appended to makeNames after
     * every enabled make and passed to each disabled ItemGroup through setDisabledNames; the list
     * is cleared whenever the make list is rebuilt with earlier makes present.
     */
    ArrayList<String> disabledMakeNames = new ArrayList();
    YearSpinnerAdapter yearAdapter;
    ModelSpinnerAdapter modelAdapter;
    TrimAdapter trimAdapter;
    EngineAdapter engineAdapter;
    /**
     * Refers only to the dialog created by the latest showProgress call; hideProgress dismisses
     * that one. The field stays null until the first request that shows a dialog.
     */
    ProgressDialog progressDialog = null;
    /**
     * Current selection. The spinner listeners set these, and the search button, openCategories
     * and the reload methods read them. Choosing a level empties the ids of every level below it,
     * so a search never sends a trim that belongs to an earlier model.
     */
    String makeName = "", yearName = "", yearId = "", modelId = "", modelName = "";
    String makeId = "", trimId = "", trimName = "", engineId = "", engineName = "";
    /**
     * Ids of the customer's active vehicle, filled by loadActiveVehicle. The listeners compare
     * each new choice with them to decide between restoring (a load method given the saved child
     * id) and plain reloading; loadEngines empties all five once the saved engine is selected,
     * which ends the restore.
     */
    String savedMake = "", savedYear = "", savedModel = "", savedTrim = "", savedEngine = "";
    /**
     * Names of the entries whose ids matched a saved id while a list was parsed; they are used to
     * find the spinner position to select, because the adapters are searched by display name.
     * lastEngineName records the engine spinner text after reloadTrims resets it and is only
     * written to the log.
     */
    String savedMakeName = "", savedEngineName = "", savedYearName = "", savedTrimName = "",
            savedModelName = "", lastEngineName = "";
    Bundle arguments;
    View rootView;
    /**
     * One client for every request of this fragment. Each call passes its own ApiCallback:
     * getParams fills the request parameters, onResponse gets the raw body as a string, and
     * onError runs when the request fails.
     */
    ApiClient apiClient;
    RecyclerView categoryRecycler, brandRecycler;
    CategoryAdapter categoryAdapter;
    BrandAdapter brandAdapter;
    TextView searchButton, noRecordCategory, noRecordBrand;
    /**
     * Set in onCreateView from getActivity(); used to open other fragments by number, to mark this
     * fragment as current, and to update the home page and vehicle menu.
     */
    Home_activity activity;
    Context context;
    /**
     * Value of SystemClock.elapsedRealtime at the last accepted search click; the search button
     * ignores clicks less than 1000 ms after it.
     */
    private long lastClickTime = 0L;
    /**
     * Attached to the year spinner, not the make spinner. When a touch on the year spinner ends
     * and the year adapter has at most one entry, only the placeholder is there, so no make has
     * been chosen and a hint asks for one. Returning false lets the spinner still handle the touch
     * and open its list.
     */
    private View.OnTouchListener makeTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // No adapter exists until the first make list has been parsed, so touches before
                // then show nothing.
                if (yearSpinner.getAdapter() != null) {
                    if (yearSpinner.getAdapter().getCount() <= 1) {
                        AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Make));
                    }
                }
            }

            return false;
        }
    };
    /**
     * Attached to the model spinner. It speaks only when the model list holds just its
     * placeholder, then picks the message by how far the chain got: a year list with only its
     * placeholder means the make is missing too, otherwise only the year is missing.
     */
    private View.OnTouchListener yearTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (yearSpinner.getAdapter() != null) {
                    if (modelSpinner.getAdapter().getCount() <= 1) {
                        if (yearSpinner.getAdapter().getCount() <= 1) {
                            AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Make_Year));
                        } else {
                            AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Year));
                        }
                    }
                }
            }

            return false;
        }
    };
    /**
     * Attached to the trim spinner. The checks run from the highest missing level down, so the
     * first that matches names every level still to choose. Example: years loaded, models and
     * trims holding one entry each gives the year-and-model message; models loaded but trims still
     * at one entry gives the model message.
     */
    private View.OnTouchListener modelTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (yearSpinner.getAdapter() != null) {
                    if (yearSpinner.getAdapter().getCount() <= 1 && modelSpinner.getAdapter().getCount() <= 1) {
                        AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Make_Year_Model));
                    } else if (modelSpinner.getAdapter().getCount() <= 1 && trimSpinner.getAdapter().getCount() <= 1) {
                        AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Year_Model));
                    } else if (trimSpinner.getAdapter().getCount() <= 1) {
                        AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Model));
                    }
                }
            }

            return false;
        }
    };
    /**
     * Attached to the engine spinner, with the same top-down order across four levels. Example:
     * make and year chosen, so years and models are loaded while trims and engines hold only
     * placeholders; the first two tests fail and the third shows the model-and-trim message. A
     * filled engine list shows nothing.
     */
    private View.OnTouchListener trimTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (yearSpinner.getAdapter() != null) {
                    if (yearSpinner.getAdapter().getCount() <= 1 && modelSpinner.getAdapter().getCount() <= 1 && trimSpinner.getAdapter().getCount() <= 1) {
                        AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Make_Year_Model_Trim));
                    } else if (modelSpinner.getAdapter().getCount() <= 1 && trimSpinner.getAdapter().getCount() <= 1 && engineSpinner.getAdapter().getCount() <= 1) {
                        AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Year_Model_Trim));
                    } else if (trimSpinner.getAdapter().getCount() <= 1 && engineSpinner.getAdapter().getCount() <= 1) {
                        AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Model_Trim));
                    } else if (engineSpinner.getAdapter().getCount() <= 1) {
                        AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Trim));
                    }
                }
            }

            return false;
        }
    };

    /**
     * Turns a getMake response into the make list and resets every lower level to a lone
     * placeholder. loadMakeList uses it when there is no stored make to select, so nothing is
     * preselected afterwards.
     */
    public class MakeParser {

        /**
         * Works only when status is true. Because it rebuilds all five item lists and gives every
         * spinner a new adapter, any earlier choice below make is dropped. Example: enabled [A, B]
         * and disabled [C] give makeNames [Choose make, A, B, C] and disabledMakeNames [C].
         */
        public void parseMakes(JSONObject response) {

            try {
                if (response.optBoolean("status")) {
                    // The name lists are cleared only when makeNames already holds entries; on the
                    // very first parse they are all still empty, so nothing needs clearing.
                    if (makeNames != null && !makeNames.isEmpty()) {
                        makeNames.clear();
                        disabledMakeNames.clear();
                        yearNames.clear();
                        modelNames.clear();
                        trimNames.clear();
                        engineNames.clear();

                    }

                    /////////  year name initialization here ///////

                    years = new ArrayList();
                    // Each level begins with a placeholder carrying an empty id and the matching
                    // "Choose ..." text. The year, model, trim and engine listeners skip an entry
                    // whose id is empty, and the touch hints treat a count of one as nothing
                    // loaded.
                    VehicleYear item = new VehicleYear();
                    item.setCode("");
                    item.setDescription(context.getResources().getString(R.string.Chooseyear));
                    years.add(item);
                    yearNames.add(context.getResources().getString(R.string.Chooseyear));

                    /////////  make name initialization here ///////
                    makes = new ArrayList();
                    // The make placeholder keeps its "Choose make" text in subtitle, which is the
                    // field the make listener tests for emptiness, so this entry passes that first
                    // test and is screened out later by comparing makeName with the same text.
                    ItemGroup item_make = new ItemGroup();
                    item_make.setTitle("");
                    item_make.setSubtitle(context.getResources().getString(R.string.Choose_make));
                    makes.add(item_make);
                    makeNames.add(context.getResources().getString(R.string.Choose_make));


                    /////////  model name initialization here ///////
                    models = new ArrayList();
                    LabelValueOption model = new LabelValueOption();
                    model.setLabel("");
                    model.setValue(context.getResources().getString(R.string.Choose_model));
                    models.add(model);
                    modelNames.add(context.getResources().getString(R.string.Choose_model));

                    /////////  trim name initialization here ///////

                    trims = new ArrayList();
                    VehicleTrim item_trim = new VehicleTrim();
                    item_trim.setTrimId("");
                    item_trim.setTrimName(context.getResources().getString(R.string.Choose_trim));
                    trims.add(item_trim);
                    trimNames.add(context.getResources().getString(R.string.Choose_trim));


                    /////////  engine name initialization here ///////
                    engines = new ArrayList();
                    NameValueEntry item_engine = new NameValueEntry();
                    item_engine.setName("");
                    item_engine.setValue(context.getResources().getString(R.string.Choose_engine));
                    engines.add(item_engine);
                    engineNames.add(context.getResources().getString(R.string.Choose_engine));

                    // The response must contain a "makes" object; a missing "enabled" or
                    // "disabled" array adds no makes.
                    JSONObject jsonObject = response.getJSONObject("makes");
                    // Enabled makes are appended before disabled ones, so in the spinner the
                    // enabled makes come right after the placeholder and every disabled make
                    // follows them. Entries missing make_id or name get empty strings from
                    // optString instead of failing.
                    JSONArray jsonArray = jsonObject.optJSONArray("enabled");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ItemGroup group = new ItemGroup();
                            String getId = jsonArray.getJSONObject(i).optString("make_id");
                            String getName = jsonArray.getJSONObject(i).optString("name");
                            group.setSubtitle(getName);
                            group.setTitle(getId);
                            makes.add(group);
                            makeNames.add(getName);
                        }
                    }
                    // An empty or missing disabled array simply adds nothing. Each disabled group
                    // is given disabledMakeNames after its own name has been appended to it, and
                    // every disabled name also goes into makeNames so the spinner can show it.
                    JSONArray jsonArray2 = jsonObject.optJSONArray("disabled");
                    if (jsonArray2 != null) {
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            ItemGroup group = new ItemGroup();
                            String getid = jsonArray2.getJSONObject(j).optString("make_id");
                            String getname = jsonArray2.getJSONObject(j).optString("name");
                            group.setTitle(getid);
                            group.setSubtitle(getname);
                            makeNames.add(getname);
                            disabledMakeNames.add(getname);
                            group.setDisabledNames(disabledMakeNames);
                            makes.add(group);
                        }
                    }

                    // All five spinners get fresh adapters over the rebuilt lists here, so after
                    // this call every spinner below make shows only its placeholder and the touch
                    // hints start asking for a make.
                    if (makes.size() > 0) {
                        makeAdapter = new MakeSpinnerAdapter(context, R.layout.spinner_make_item, makeNames, makes);
                        makeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        makeSpinner.setAdapter(makeAdapter);
                        makeAdapter.notifyDataSetChanged();

                        yearAdapter = new YearSpinnerAdapter(context, R.layout.spinner_make_item, yearNames, years);
                        yearAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        yearSpinner.setAdapter(yearAdapter);
                        yearAdapter.notifyDataSetChanged();

                        modelAdapter = new ModelSpinnerAdapter(context, R.layout.spinner_make_item, modelNames, models);
                        modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        modelSpinner.setAdapter(modelAdapter);
                        modelAdapter.notifyDataSetChanged();

                        trimAdapter = new TrimAdapter(context, R.layout.spinner_make_item, trimNames, trims);
                        trimAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        trimSpinner.setAdapter(trimAdapter);
                        trimAdapter.notifyDataSetChanged();

                        engineAdapter = new EngineAdapter(context, R.layout.spinner_make_item, engineNames, engines);
                        engineAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                        engineSpinner.setAdapter(engineAdapter);
                        engineAdapter.notifyDataSetChanged();
                    }


                } else {
                    // A false status shows no message in this method. Only an explicit "session"
                    // value of false hands over to AppUtils.handleSessionExpired; a response
                    // without that key is silently ignored.
                    if (response.has("session")) {
                        if (!response.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }
                }
            } catch (JSONException e) {
                // A missing "makes" object or an array element that is not an object ends parsing
                // here; the error is only printed and the spinners keep the adapters they already
                // had.
                e.printStackTrace();
            }
        }


    }

    /**
     * Handed to BrandAdapter in loadBrands. open() asks the activity for fragment 23 after a 400
     * ms delay, posted on a Handler bound to the looper of the thread that calls open().
     */
    public class NavigationCallback {

        public void open() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.openFragment(23, null);

                }
            }, 400);

        }
    }

    // load spinner with car years
    private void loadYears(final String carMake, final String previousSavedYearId) {

        // Fetches the years for carMake and selects the one whose id equals previousSavedYearId.
        // The make listener calls it when the chosen make matches AppConfig.makeId or the saved
        // make, so the restore can continue downwards; reloadYears is the variant that selects
        // nothing.
        showProgress();

        // Every request in this fragment carries AppConfig.token in the query string and adds its
        // own parameters through getParams; here make_id is the only one.
        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getYear&token=" + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("make_id", carMake);

                return params;
            }

            @Override
            public void onError() {

                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it goes away even when the body turns
                // out to be malformed.
                hideProgress();

                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.optBoolean("status")) {

                        // When a year list already exists, the lower name lists fall back to lone
                        // placeholders and all four spinners are set back to their placeholder
                        // positions through the adapters still in place. This drops a previous
                        // model, trim and engine before the new years arrive.
                        if (yearNames != null && !yearNames.isEmpty()) {
                            yearNames.clear();
                            modelNames.clear();
                            modelNames.add(context.getResources().getString(R.string.Choose_model));
                            trimNames.clear();
                            trimNames.add(context.getResources().getString(R.string.Choose_trim));
                            engineNames.clear();
                            engineNames.add(context.getResources().getString(R.string.Choose_engine));

                            yearPosition = yearAdapter.getPosition(context.getResources().getString(R.string.Chooseyear));
                            yearSpinner.setSelection(yearPosition);

                            modelPosition = modelAdapter.getPosition(context.getResources().getString(R.string.Choose_model));
                            modelSpinner.setSelection(modelPosition);

                            trimPosition = trimAdapter.getPosition(context.getResources().getString(R.string.Choose_trim));
                            trimSpinner.setSelection(trimPosition);

                            enginePosition = engineAdapter.getPosition(context.getResources().getString(R.string.Choose_engine));
                            engineSpinner.setSelection(enginePosition);

                        }

                        // The year item list is rebuilt from scratch, placeholder first, matching
                        // the placeholder just added to yearNames so positions line up.
                        years = new ArrayList();
                        VehicleYear item = new VehicleYear();
                        item.setCode("");
                        item.setDescription(context.getResources().getString(R.string.Chooseyear));
                        years.add(item);
                        yearNames.add(context.getResources().getString(R.string.Chooseyear));

                        // A missing "result" leaves only the placeholder. A missing field in any
                        // entry makes getString throw JSONException, which abandons the rest of
                        // the list.
                        JSONArray jsonArray = jObj.optJSONArray("result");
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            VehicleYear year = new VehicleYear();
                            String getId = jsonArray.getJSONObject(i).getString("year_id");
                            String getName = jsonArray.getJSONObject(i).getString("name");
                            //getting required parameters from json obj

                            year.setCode(getId);
                            year.setDescription(getName);
                            years.add(year);

                            //highlight previously saved car year
                            if (previousSavedYearId.equals(getId)) {
                                savedYearName = jsonArray.getJSONObject(i).getString("name");
                            }
                            yearNames.add(getName);
                        }

                        if (yearNames.size() > 0) {
                            yearAdapter = new YearSpinnerAdapter(context, R.layout.spinner_make_item, yearNames, years);
                            yearAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            yearSpinner.setAdapter(yearAdapter);

                            // The saved name is looked up in the new adapter and selected;
                            // choosing a real year this way fires the year listener, which carries
                            // the restore on to the models. When no id matched, savedYearName
                            // keeps the value from an earlier call.
                            if (savedYearName != null) {
                                int spinnerPosition = yearAdapter.getPosition(savedYearName);
                                yearSpinner.setSelection(spinnerPosition);
                            }
                        }
                    } else {

                        // getString throws when the body has no "message", which skips the session
                        // check and the reset below and lands in the catch block.
                        AppUtils.showMessage(context, jObj.getString("message"));
                        if (jObj.has("session")) {
                            if (!jObj.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                        // On a false status every level below make falls back to a lone
                        // placeholder and the four spinners are set to it, so no stale year,
                        // model, trim or engine stays visible.
                        if (yearNames != null && !yearNames.isEmpty()) {
                            yearNames.clear();
                            modelNames.clear();

                            trimNames.clear();

                            engineNames.clear();

                            yearNames.add(getResources().getString(R.string.Chooseyear));
                            modelNames.add(getResources().getString(R.string.Choose_model));

                            trimNames.add(getResources().getString(R.string.Choose_trim));
                            engineNames.add(getResources().getString(R.string.Choose_engine));

                            yearPosition = yearAdapter.getPosition(getResources().getString(R.string.Chooseyear));
                            yearSpinner.setSelection(yearPosition);

                            modelPosition = modelAdapter.getPosition(getResources().getString(R.string.Choose_model));
                            modelSpinner.setSelection(modelPosition);

                            trimPosition = trimAdapter.getPosition(getResources().getString(R.string.Choose_trim));
                            trimSpinner.setSelection(trimPosition);

                            enginePosition = engineAdapter.getPosition(getResources().getString(R.string.Choose_engine));
                            engineSpinner.setSelection(enginePosition);
                        }
                    }

                } catch (JSONException e) {
                    // hideProgress here repeats the dismissal done at the start of onResponse and
                    // does nothing when the dialog is already gone.
                    e.printStackTrace();
                    hideProgress();
                }

            }
        });
    }

    // load spinner with car model

    private void loadModels(final String carMake, final String carYear, final String previousSavedModelId) {

        // Requests the models for the given make and year and selects the one whose id equals
        // previousSavedModelId. Unlike loadYears it does not show a dialog of its own; it is
        // reached from the year listener while restoring a stored vehicle.
        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getModel&token=" + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("make_id", carMake);
                params.put("year_id", carYear);

                return params;
            }

            @Override
            public void onError() {


                hideProgress();
            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.optBoolean("status")) {

                        // The reset of model, trim and engine names runs before the result is
                        // checked, so a successful response with an empty or missing result leaves
                        // modelNames empty while the models list and ModelSpinnerAdapter stay as
                        // they were.
                        if (modelNames != null && !modelNames.isEmpty()) {
                            modelNames.clear();
                            trimNames.clear();
                            trimNames.add(context.getResources().getString(R.string.Choose_trim));

                            trimPosition = trimAdapter.getPosition(context.getResources().getString(R.string.Choose_trim));
                            trimSpinner.setSelection(trimPosition);

                            engineNames.clear();
                            engineNames.add(context.getResources().getString(R.string.Choose_engine));

                            enginePosition = engineAdapter.getPosition(context.getResources().getString(R.string.Choose_engine));
                            engineSpinner.setSelection(enginePosition);
                        }

                        JSONArray jsonArray = jObj.optJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            // The model item list is rebuilt with the placeholder first, so
                            // position 0 in both models and modelNames is the "Choose model" entry
                            // the model listener ignores by its empty label.
                            models = new ArrayList();
                            LabelValueOption placeholder = new LabelValueOption();
                            placeholder.setLabel("");
                            placeholder.setValue(context.getResources().getString(R.string.Choose_model));
                            models.add(placeholder);
                            modelNames.add(context.getResources().getString(R.string.Choose_model));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                LabelValueOption model = new LabelValueOption();
                                String getId = jsonArray.getJSONObject(i).getString("model_id");
                                String getName = jsonArray.getJSONObject(i).getString("name");

                                model.setLabel(getId);
                                model.setValue(getName);
                                models.add(model);

                                //highlight previously saved car model
                                if (previousSavedModelId.equals(getId)) {
                                    savedModelName = jsonArray.getJSONObject(i).getString("name");
                                }

                                modelNames.add(getName);
                            }

                            if (modelNames.size() > 0) {
                                modelAdapter = new ModelSpinnerAdapter(context, R.layout.spinner_make_item, modelNames, models);
                                modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                modelSpinner.setAdapter(modelAdapter);

                                // Selecting the saved model fires the model listener, which calls
                                // loadTrims with the saved or AppConfig trim id and so continues
                                // the restore one level down.
                                if (savedModelName != null) {
                                    int spinnerPosition = modelAdapter.getPosition(savedModelName);
                                    modelSpinner.setSelection(spinnerPosition);
                                }
                            }
                        }

                    } else {

                        // As elsewhere, a body without "message" throws here and ends in the catch
                        // block before the session check.
                        AppUtils.showMessage(context, jObj.getString("message"));
                        if (jObj.has("session")) {
                            if (!jObj.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }

                        // On a false status the model and trim name lists are emptied without
                        // placeholders; the spinners keep their current adapters.
                        if (modelNames != null && !modelNames.isEmpty()) {
                            modelNames.clear();

                            trimNames.clear();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }

            }
        });
    }

    // load spinner with car trim


    private void loadTrims(final String carMake, final String carYear, final String carModel, final String previousSavedTrimId) {


        // Requests the trims for the given make, year and model and selects the one whose id
        // equals previousSavedTrimId; the model listener calls it while restoring a stored
        // vehicle.
        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getTrim&token=" + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("make_id", carMake);
                params.put("year_id", carYear);
                params.put("model_id", carModel);

                return params;
            }

            @Override
            public void onError() {


                hideProgress();
            }

            @Override
            public void onResponse(String response) {

                try {
                    // The dialog is dismissed inside the try block, before the body is parsed, so
                    // it closes even when parsing fails.
                    hideProgress();
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.optBoolean("status")) {

                        // Choosing a new model invalidates the engine, so the engine names fall
                        // back to the placeholder and the engine spinner is set to it before the
                        // trims are rebuilt.
                        if (trimNames != null && !trimNames.isEmpty()) {
                            trimNames.clear();

                            engineNames.clear();
                            engineNames.add(getResources().getString(R.string.Choose_engine));
                            enginePosition = engineAdapter.getPosition(context.getResources().getString(R.string.Choose_engine));
                            engineSpinner.setSelection(enginePosition);
                        }

                        JSONArray jsonArray = jObj.optJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            trims = new ArrayList();
                            VehicleTrim placeholder = new VehicleTrim();
                            placeholder.setTrimId("");
                            placeholder.setTrimName(context.getResources().getString(R.string.Choose_trim));
                            trims.add(placeholder);
                            trimNames.add(context.getResources().getString(R.string.Choose_trim));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                VehicleTrim trim = new VehicleTrim();
                                String getId = jsonArray.getJSONObject(i).getString("trim_id");
                                String getName = jsonArray.getJSONObject(i).getString("name");
                                //getting required parameters from json obj
                                trim.setTrimId(getId);
                                trim.setTrimName(getName);

                                trims.add(trim);

                                //highlight previously saved car trim
                                if (previousSavedTrimId.equals(getId)) {
                                    savedTrimName = jsonArray.getJSONObject(i).getString("name");
                                }

                                trimNames.add(getName);
                            }
                            if (trimNames.size() > 0) {
                                trimAdapter = new TrimAdapter(context, R.layout.spinner_make_item, trimNames, trims);
                                trimAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                trimSpinner.setAdapter(trimAdapter);


                                // Selecting the saved trim fires the trim listener, which calls
                                // loadEngines and finishes the restore at the engine level.
                                if (savedTrimName != null) {
                                    int spinnerPosition = trimAdapter.getPosition(savedTrimName);
                                    trimSpinner.setSelection(spinnerPosition);
                                }
                            }

                        }
                    } else {

                        AppUtils.showMessage(context, jObj.getString("message"));
                        if (jObj.has("session")) {
                            if (!jObj.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                        // On a false status only the trim names are reset to the placeholder; the
                        // engine list keeps what it had.
                        if (trimNames != null && !trimNames.isEmpty()) {
                            trimNames.clear();
                            trimNames.add(context.getResources().getString(R.string.Choose_trim));

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }

            }
        });
    }

    //Load spinner with car engine

    private void loadEngines(final String carMake, final String carYear, final String carModel, final String carTrim, final String previousSavedEngineId) {

        // Requests the engines for the given make, year, model and trim and selects the one whose
        // id equals previousSavedEngineId. It is the last step of a restore started by loadMakes.
        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getEngine&token=" + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("make_id", carMake);
                params.put("year_id", carYear);
                params.put("model_id", carModel);
                params.put("trim_id", carTrim);

                return params;
            }

            @Override
            public void onError() {


                hideProgress();
            }

            @Override
            public void onResponse(String response) {

                // Dismissed before parsing, as in loadYears, so a malformed body still closes the
                // dialog.
                hideProgress();
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.optBoolean("status")) {

                        // Only the engine names are cleared here, since engine is the last level
                        // and nothing hangs below it.
                        if (engineNames != null && !engineNames.isEmpty()) {
                            engineNames.clear();

                        }

                        JSONArray jsonArray = jObj.optJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            engines = new ArrayList();
                            NameValueEntry placeholder = new NameValueEntry();
                            placeholder.setName("");
                            placeholder.setValue(context.getResources().getString(R.string.Choose_engine));
                            engines.add(placeholder);
                            engineNames.add(context.getResources().getString(R.string.Choose_engine));

                            for (int i = 0; i < jsonArray.length(); i++) {
                                NameValueEntry engine = new NameValueEntry();
                                String getId = jsonArray.getJSONObject(i).getString("engine_id");
                                String getName = jsonArray.getJSONObject(i).getString("name");

                                engine.setName(getId);
                                engine.setValue(getName);
                                engines.add(engine);

                                //highlight previously saved car engine
                                if (previousSavedEngineId.equals(getId)) {
                                    savedEngineName = jsonArray.getJSONObject(i).getString("name");
                                }

                                engineNames.add(getName);
                            }
                            if (engineNames.size() > 0) {
                                engineAdapter = new EngineAdapter(context, R.layout.spinner_make_item, engineNames, engines);
                                engineAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                engineSpinner.setAdapter(engineAdapter);

                                // With the saved engine selected the restore is complete, so the
                                // saved ids are emptied; later choices then differ from them and
                                // go through the reload methods. The clearing is skipped when
                                // savedMake is already empty, and AppConfig ids are not touched
                                // here.
                                if (savedEngineName != null) {
                                    int spinnerPosition = engineAdapter.getPosition(savedEngineName);
                                    engineSpinner.setSelection(spinnerPosition);
                                    if (!AppUtils.isEmpty(savedMake)) {
                                        savedMake = "";
                                        savedYear = "";
                                        savedModel = "";
                                        savedTrim = "";
                                        savedEngine = "";
                                    }
                                }
                            }
                        }
                    } else {

                        // A body without "message" throws here and goes to the catch block,
                        // skipping the session check and the engine reset.
                        AppUtils.showMessage(context, jObj.getString("message"));
                        if (jObj.has("session")) {
                            if (!jObj.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                        if (engineNames != null && !engineNames.isEmpty()) {
                            engineNames.clear();
                            engineNames.add(context.getResources().getString(R.string.Choose_engine));

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }

            }
        });
    }

    //bind views
    private void bindViews() {

        // Looks up the views in rootView, so it must run after inflation in onCreateView and
        // before any listener or request callback touches a spinner or list, since those read the
        // fields set here.
        categoryRecycler = (RecyclerView) rootView.findViewById(R.id.category_recycler_view);

        brandRecycler = (RecyclerView) rootView.findViewById(R.id.brand_recycler_view);

        searchButton = (TextView) rootView.findViewById(R.id.search_btn);

        makeSpinner = (Spinner) rootView.findViewById(R.id.spnr_make);

        yearSpinner = (Spinner) rootView.findViewById(R.id.spnr_year);

        modelSpinner = (Spinner) rootView.findViewById(R.id.spnr_model);

        trimSpinner = (Spinner) rootView.findViewById(R.id.spnrtrim);

        engineSpinner = (Spinner) rootView.findViewById(R.id.spnrengine);

        signInLayout = (LinearLayout) rootView.findViewById(R.id.lyt_signIn);

        noRecordCategory = (TextView) rootView.findViewById(R.id.no_record_category);

        noRecordBrand = (TextView) rootView.findViewById(R.id.no_record_brand);

        /*On Touch Methods*/
        yearSpinner.setOnTouchListener(makeTouchListener);

        // Each spinner carries the touch listener named after the level above it, because its hint
        // describes what has to be chosen before that spinner has entries; the make spinner gets
        // no hint.
        modelSpinner.setOnTouchListener(yearTouchListener);

        trimSpinner.setOnTouchListener(modelTouchListener);

        engineSpinner.setOnTouchListener(trimTouchListener);

        // The sign-in row shows only for guests, judged by an empty AppConfig.customerId at the
        // moment the view is bound; logging in elsewhere does not hide it until the view is
        // created again.
        if (AppUtils.isEmpty(AppConfig.customerId)) {
            signInLayout.setVisibility(View.VISIBLE);
        } else {
            signInLayout.setVisibility(View.GONE);
        }

        //search button
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Debounce: a click less than 1000 ms after the last accepted one is dropped.
                // Example: an accepted click at 5000 ms stores 5000; a click at 5600 gives 600 and
                // is ignored; a click at 6100 gives 1100 and proceeds.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                System.out.println("----------------------mLastClickTime----------------" + lastClickTime);
                // The button stays disabled during the 400 ms delay and is enabled again at the
                // end of the posted runnable, whichever branch runs.
                searchButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The bundle carries both ids and display names of the current selection;
                        // openCategories hands it to the next fragment unchanged when categories
                        // exist.
                        Bundle bundle = new Bundle();
                        bundle.putString("make_id", makeId);
                        bundle.putString("year_id", yearId);
                        bundle.putString("model_id", modelId);
                        bundle.putString("trim_id", trimId);
                        bundle.putString("engine_id", engineId);
                        bundle.putString("make_name", makeName);
                        bundle.putString("year_name", yearName);
                        bundle.putString("model_name", modelName);
                        bundle.putString("trim_name", trimName);
                        bundle.putString("engine_name", engineName);
                        Log.d("---new engineid11-----", lastEngineName);
                        // A trim is the minimum for a search; engine may still be empty. On
                        // success the ids go into AppConfig, so when this fragment is created
                        // again onCreateView calls loadMakes(AppConfig.makeId) and the listeners,
                        // finding matching AppConfig ids, restore the same vehicle.
                        if (!AppUtils.isEmpty(trimId)) {
                            AppConfig.makeId = makeId;
                            AppConfig.yearId = yearId;
                            AppConfig.modelId = modelId;
                            AppConfig.trimId = trimId;
                            AppConfig.engineId = engineId;
                            openCategories(bundle);
                        } else {
                            AppUtils.showMessage(context, getResources().getString(R.string.Please_select_your_vehicle));
                        }
                        searchButton.setEnabled(true);
                    }
                }, 400);
            }
        });

        // Opens the login activity after the same 400 ms delay used by the other taps in this
        // fragment.
        signInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent loginIntent = new Intent(context, Login_activity.class);
                        startActivity(loginIntent);
                    }
                }, 400);
            }
        });
    }


    /**
     * Asks for the logged-in customer's active vehicle. On success its ids become the saved*
     * fields and loadMakes selects the saved make, which starts the restore; on a false status the
     * plain make list is loaded instead. onCreateView calls it only for a logged-in customer with
     * no AppConfig.makeId.
     */
    private void loadActiveVehicle() {


        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/activeVehicle/getActiveUserVehicle&token=" + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> param) {
                // The customer id comes straight from AppConfig; onCreateView checks it is not
                // empty before this request is made.
                param.put("cust_id", AppConfig.customerId);
                return param;
            }

            @Override
            public void onError() {


                hideProgress();
            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);

                    if (jObj.optBoolean("status")) {
                        // optString yields an empty string for a missing key, so a vehicle stored
                        // without, say, a trim restores down to the model; the trim listener then
                        // finds no match and reloads instead.
                        savedMake = jObj.optString("make");
                        savedYear = jObj.optString("year");
                        savedModel = jObj.optString("model");
                        savedTrim = jObj.optString("trim");
                        savedEngine = jObj.optString("engine");

                        loadMakes(savedMake);
                    } else {
                        // The dialog is dismissed before loadMakeList, which shows a dialog of its
                        // own for the make request.
                        hideProgress();
                        loadMakeList();
                        if (jObj.has("session")) {
                            if (!jObj.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }

            }
        });
    }

    /*English Language*/
    private void setEnglishLanguage() {


        // Posts code "en-gb" to the language route. Only when status is true is "en" stored in
        // SessionPrefs and applied through setLocale; a false status shows the server message and
        // leaves the stored language as it was.
        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/language/language&token=" + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {

                // The server expects the regional code "en-gb", while SessionPrefs and setLocale
                // use the two-letter "en".
                params.put("code", "en-gb");

                return params;
            }

            @Override
            public void onError() {

                hideProgress();
            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean status = jObj.optBoolean("status");
                    if (status) {
                        SessionPrefs.setLanguage(context, "en");
                        setLocale("en");
                    } else {
                        AppUtils.showMessage(context, jObj.optString("message"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        });

    }

    /*Arabic Language*/
    private void setArabicLanguage() {


        // Same exchange as setEnglishLanguage with code "ar"; on success "ar" is stored and
        // applied, and the dialog is dismissed before the body is parsed.
        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/language/language&token=" + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {

                params.put("code", "ar");

                return params;
            }

            @Override
            public void onError() {

                hideProgress();
            }

            @Override
            public void onResponse(String response) {

                hideProgress();
                try {
                    JSONObject jObj = new JSONObject(response);

                    boolean status = jObj.optBoolean("status");
                    if (status) {
                        SessionPrefs.setLanguage(context, "ar");
                        setLocale("ar");
                    } else {
                        AppUtils.showMessage(context, jObj.optString("message"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }
        });

    }

    //get all the makes for chosen vehicle
    private void loadMakes(final String savedCarMake) {
        // Same rebuild as MakeParser.parseMakes, but it also records the name of the enabled make
        // whose id equals savedCarMake and selects it, which fires the make listener and starts
        // the chain down to engine. It is called with AppConfig.makeId or with the active
        // vehicle's make.
        showProgress();
        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getMake&token=" + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {


                return params;
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jObj = new JSONObject(response);

                    if (jObj.optBoolean("status")) {

                        // Make and disabled names are cleared only when earlier makes exist; on
                        // the first load both lists are still empty.
                        if (makeNames != null && !makeNames.isEmpty()) {
                            makeNames.clear();
                            disabledMakeNames.clear();
                        }
                        /////////  year name initialization here ///////
                        years = new ArrayList();
                        VehicleYear item = new VehicleYear();
                        item.setCode("");
                        item.setDescription(context.getResources().getString(R.string.Chooseyear));
                        years.add(item);
                        yearNames.add(context.getResources().getString(R.string.Chooseyear));

                        /////////  make name initialization here ///////
                        makes = new ArrayList();
                        ItemGroup item_make = new ItemGroup();
                        item_make.setTitle("");
                        item_make.setSubtitle(context.getResources().getString(R.string.Choose_make));
                        makes.add(item_make);
                        makeNames.add(context.getResources().getString(R.string.Choose_make));

                        /////////  model name initialization here ///////
                        models = new ArrayList();
                        LabelValueOption model = new LabelValueOption();
                        model.setLabel("");
                        model.setValue(context.getResources().getString(R.string.Choose_model));

                        models.add(model);
                        modelNames.add(context.getResources().getString(R.string.Choose_model));

                        /////////  trim name initialization here ///////
                        trims = new ArrayList();
                        VehicleTrim item_trim = new VehicleTrim();
                        item_trim.setTrimId("");
                        item_trim.setTrimName(context.getResources().getString(R.string.Choose_trim));
                        trims.add(item_trim);
                        trimNames.add(context.getResources().getString(R.string.Choose_trim));

                        /////////  engine name initialization here ///////
                        engines = new ArrayList();
                        NameValueEntry item_engine = new NameValueEntry();
                        item_engine.setName("");
                        item_engine.setValue(context.getResources().getString(R.string.Choose_engine));
                        engines.add(item_engine);
                        engineNames.add(context.getResources().getString(R.string.Choose_engine));

                        //// getting makes from api ///////

                        JSONObject jsonObject = jObj.getJSONObject("makes");
                        JSONArray jsonArray = jsonObject.optJSONArray("enabled");
                        // The response must contain "makes"; a missing "enabled" or "disabled"
                        // array adds no makes.
                        if (jsonArray != null && jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                ItemGroup group = new ItemGroup();
                                String getId = jsonArray.getJSONObject(i).optString("make_id");
                                String getName = jsonArray.getJSONObject(i).optString("name");
                                group.setSubtitle(getName);
                                group.setTitle(getId);
                                makes.add(group);

                                // Only enabled makes are compared with savedCarMake, so a saved
                                // make listed in the disabled array is not selected and the
                                // restore does not start.
                                if (savedCarMake.equals(getId)) {
                                    savedMakeName = jsonArray.getJSONObject(i).optString("name");
                                }

                                makeNames.add(getName);
                            }
                        }
                        JSONArray jsonArray2 = jsonObject.optJSONArray("disabled");
                        if (jsonArray2 != null) {
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                ItemGroup group = new ItemGroup();
                                String getid = jsonArray2.getJSONObject(i).optString("make_id");
                                String getname = jsonArray2.getJSONObject(i).optString("name");
                                group.setTitle(getid);
                                group.setSubtitle(getname);
                                makeNames.add(getname);
                                disabledMakeNames.add(getname);
                                group.setDisabledNames(disabledMakeNames);
                                makes.add(group);
                            }
                        }
                        if (makes.size() > 0) {
                            makeAdapter = new MakeSpinnerAdapter(context, R.layout.spinner_make_item, makeNames, makes);
                            makeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            makeSpinner.setAdapter(makeAdapter);

                            // Selecting the saved make fires the make listener, which calls
                            // loadYears when the id matches AppConfig.makeId or the saved make of
                            // a logged-in customer.
                            if (savedMakeName != null) {
                                int spinnerPosition = makeAdapter.getPosition(savedMakeName);
                                makeSpinner.setSelection(spinnerPosition);
                            }

                            // The lower spinners get fresh adapters over their placeholder lists,
                            // so until the chain reaches them they show only "Choose ..." entries.
                            yearAdapter = new YearSpinnerAdapter(context, R.layout.spinner_make_item, yearNames, years);
                            yearAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            yearSpinner.setAdapter(yearAdapter);

                            modelAdapter = new ModelSpinnerAdapter(context, R.layout.spinner_make_item, modelNames, models);
                            modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            modelSpinner.setAdapter(modelAdapter);

                            trimAdapter = new TrimAdapter(context, R.layout.spinner_make_item, trimNames, trims);
                            trimAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            trimSpinner.setAdapter(trimAdapter);

                            engineAdapter = new EngineAdapter(context, R.layout.spinner_make_item, engineNames, engines);
                            engineAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            engineSpinner.setAdapter(engineAdapter);
                        }

                    } else {
                        // A false status shows no message here; only an explicit "session" value
                        // of false triggers AppUtils.handleSessionExpired.
                        if (jObj.has("session")) {
                            if (!jObj.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }

            }
        });
    }

    //open categories
    private void openCategories(final Bundle bundle) {
        // Checks whether any categories exist for the chosen vehicle before navigating. The bundle
        // built by the search button goes to fragment 3 when there are categories, and a separate
        // bundle of names to fragment 5 when there are none. The request reads the id fields
        // directly, not the bundle.
        showProgress();
        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/getAccessorCategory&token=" + AppConfig.token, new ApiCallback() {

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
            public void onResponse(String response) {
                hideProgress();

                try {
                    JSONObject jObj = new JSONObject(response);

                    if (jObj.optBoolean("status")) {
                        // getJSONArray throws when "categories" is missing, which lands in the
                        // catch block and opens no fragment.
                        JSONArray jsonArray = jObj.getJSONArray("categories");
                        if (jsonArray.length() > 0) {
                            activity.openFragment(3, bundle);
                            // The pending part number is emptied only after the category fragment
                            // has been requested, and only on this path.
                            AppConfig.pendingPartNo = "";
                        } else {
                            AppUtils.showMessage(context, context.getResources().getString(R.string.There_are_currently_no_parts_for_the_selected_vehicle));
                            // With no categories, fragment 5 receives the display names rather
                            // than the ids, with part_no and dscp set to empty strings.
                            Bundle partnobundle = new Bundle();
                            partnobundle.putString("make", (makeName));
                            partnobundle.putString("year", (yearName));
                            partnobundle.putString("model", (modelName));
                            partnobundle.putString("trim", (trimName));
                            partnobundle.putString("engine", (engineName));
                            partnobundle.putString("part_no", "");
                            partnobundle.putString("dscp", "");
                            Log.d("----bundles-----", partnobundle.toString());
                            activity.openFragment(5, partnobundle);
                        }

                    } else {
                        // A body without "message" throws here and ends in the catch block,
                        // skipping the session check.
                        AppUtils.showMessage(context, jObj.getString("message"));
                        if (jObj.has("session")) {
                            if (!jObj.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                    }
                } catch (JSONException e) {
                    hideProgress();
                    e.printStackTrace();
                }
            }
        });
    }

    /*Set Locale Language/Direction*/
    private void setLocale(String lang) {

        // Changes the locale on the shared Resources configuration, so later string lookups
        // through these resources use the new language; views already inflated keep the text they
        // show. Only the language is set, from "en" or "ar".
        Locale myLocale = new Locale(lang);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }


    /**
     * Everything that loads data sits behind Home_activity.shouldLoadHome, while the tap and
     * selection listeners are attached on every call. The fields context, activity and apiClient
     * must be set and bindViews must run before any request starts, because the callbacks and
     * listeners read them.
     */
    @SuppressLint("LongLogTag")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arguments = savedInstanceState;
        activity = (Home_activity) getActivity();
        // Inflated with a null parent, so the layout parameters declared on the layout's root are
        // not applied from a container.
        rootView = inflater.inflate(R.layout.home_fragment_new, null);
        resources = getActivity().getResources();
        context = getActivity();
        // Registers this fragment with the activity as fragment number 1 before any request is
        // started.
        activity.setCurrentFragment(1, this);
        apiClient = new ApiClient();
        // getting reference of views
        bindViews();

        if (Home_activity.shouldLoadHome) {
            loadBrands();
            loadCategories();
            activity.setHomePage();
            System.out.println("------Customer Id-------" + AppConfig.customerId);
            // Any stored language other than "en" takes the Arabic branch.
            if (SessionPrefs.getLanguage(context).equals("en")) {
                setEnglishLanguage();
            } else {
                setArabicLanguage();
            }
            // Load the Cars List inside spinner
            if (!AppUtils.isEmpty(AppConfig.customerId)) {

                if (!AppUtils.isEmpty(AppConfig.makeId)) {
                    loadMakes(AppConfig.makeId);
                } else {
                    loadActiveVehicle();
                }

                activity.updateVehicleMenu();
            } else {
                if (!AppUtils.isEmpty(AppConfig.makeId)) {
                    loadMakes(AppConfig.makeId);
                } else {
                    loadMakeList();
                }
            }
            System.out.println("--------------------Home Api Called-----------Home Api Called------------------------");
        }


        // brand item clicks
        brandRecycler.addOnItemTouchListener(new ItemClickListener(context, new ItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The tap is handled 400 ms later, so the list is checked again at that
                        // point; a position equal to the size is rejected, and a brand whose id is
                        // empty opens nothing.
                        if (brands != null && brands.size() > 0 && brands.size() != position) {
                            if (!AppUtils.isEmpty(brands.get(position).getTitle())) {
                                String selectedBrandId = brands.get(position).getTitle();
                                VehicleDialog.show((android.support.v7.app.AppCompatActivity) getContext(), selectedBrandId);
                            }
                        }

                    }
                }, 400);

            }
        }));


        // category item clicks
        categoryRecycler.addOnItemTouchListener(new ItemClickListener(context, new ItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The category id is placed in AppConfig.selectedCategoryId before the
                        // dialog opens; the dialog call itself receives only the activity.
                        AppConfig.selectedCategoryId = categories.get(position).getTitle();
                        VehicleSelectDialog.showDialog((android.support.v7.app.AppCompatActivity) getContext());

                    }
                }, 400);

            }
        }));


        //MAKE SPINNER
        makeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

                // Only an entry with an empty subtitle is skipped. The placeholder's subtitle is
                // the "Choose make" text, so it is screened out only by the name comparison in the
                // branch where AppConfig.makeId is empty.
                if (!makes.get(position).getSubtitle().equals("")) {
                    makeName = makes.get(position).getSubtitle();
                    Log.d("--------choose_make--", makeName);

                    makeId = makes.get(position).getTitle();
                    Log.d("---------chooseid--------", makeId);
                    //here load year

                    if (!AppUtils.isEmpty(AppConfig.makeId)) {
                        // With AppConfig ids present, a different make abandons the stored
                        // vehicle: all five AppConfig ids are emptied and years reload for the new
                        // make; the same make restores with AppConfig.yearId. Example:
                        // AppConfig.makeId "7" and choosing id "9" empties AppConfig and calls
                        // reloadYears with makeId "9".
                        if (!makeId.equals(AppConfig.makeId)) {
                            AppConfig.makeId = "";
                            AppConfig.modelId = "";
                            AppConfig.yearId = "";
                            AppConfig.trimId = "";
                            AppConfig.engineId = "";
                            reloadYears();
                        } else {
                            loadYears(AppConfig.makeId, AppConfig.yearId);
                        }
                    } else {
                        // Without AppConfig ids, a guest always reloads; a logged-in customer
                        // restores only when the make equals the active vehicle's saved make,
                        // which loadEngines empties after one complete restore, so later changes
                        // reload.
                        if (!makeName.equals(context.getResources().getString(R.string.Choose_make))) {
                            if (AppUtils.isEmpty(AppConfig.customerId)) {
                                reloadYears();
                            } else {
                                if (!makeId.equals(savedMake)) {
                                    reloadYears();
                                } else {
                                    loadYears(savedMake, savedYear);
                                }
                            }


                        }
                    }

                    //clear previous engine id on changing make
                    engineId = "";
                    // These run after the request has been started and leave makeId alone, which
                    // is the only id the year requests read.
                    yearId = modelId = trimId = "";

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        //YEAR SPINNER
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

                // The placeholder has an empty code and is ignored, so choosing it keeps the
                // current lower ids and lists.
                if (!years.get(position).getCode().equals("")) {
                    yearId = years.get(position).getCode();
                    Log.d("---------year-------", yearId);

                    yearName = years.get(position).getDescription();
                    Log.d("----------yearname-------", yearName);

                    if (!AppUtils.isEmpty(AppConfig.yearId)) {
                        // Same decision as the make listener one level down: a year different from
                        // AppConfig.yearId empties every AppConfig id and reloads models for the
                        // current make and year, while a match restores with AppConfig.modelId.
                        if (!yearId.equals(AppConfig.yearId)) {
                            AppConfig.makeId = "";
                            AppConfig.modelId = "";
                            AppConfig.yearId = "";
                            AppConfig.trimId = "";
                            AppConfig.engineId = "";
                            reloadModels();
                        } else {
                            loadModels(AppConfig.makeId, AppConfig.yearId, AppConfig.modelId);
                        }

                    } else {
                        // There is no guest check here; a guest's savedYear is empty, so any real
                        // year differs from it and reloadModels runs.
                        if (!yearName.equals(context.getResources().getString(R.string.Chooseyear))) {
                            if (!yearId.equals(savedYear)) {
                                reloadModels();
                            } else {
                                loadModels(savedMake, savedYear, savedModel);
                            }
                        }
                    }

                    //clear previous engine id on changing year
                    engineId = "";
                    // Model and trim ids are emptied after the request starts; reloadModels reads
                    // only makeId and yearId.
                    modelId = trimId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

                // The model placeholder's label is empty, so choosing it changes nothing.
                if (!models.get(position).getLabel().equals("")) {
                    modelId = models.get(position).getLabel();
                    Log.d("-------modelid-------", modelId);

                    modelName = models.get(position).getValue();
                    Log.d("---------modelname---------", modelName);

                    if (!AppUtils.isEmpty(AppConfig.modelId)) {
                        // A model different from AppConfig.modelId drops the stored vehicle and
                        // reloads trims; a matching model restores with AppConfig.trimId. Without
                        // AppConfig ids the choice is compared with savedModel in the same way.
                        if (!modelId.equals(AppConfig.modelId)) {
                            AppConfig.makeId = "";
                            AppConfig.modelId = "";
                            AppConfig.yearId = "";
                            AppConfig.trimId = "";
                            AppConfig.engineId = "";
                            reloadTrims();
                        } else {
                            loadTrims(AppConfig.makeId, AppConfig.yearId, AppConfig.modelId, AppConfig.trimId);
                        }
                    } else {
                        if (!modelName.equals(context.getResources().getString(R.string.Choose_model))) {

                            if (!modelId.equals(savedModel)) {
                                reloadTrims();
                            } else {
                                loadTrims(savedMake, savedYear, savedModel, savedTrim);

                            }


                        }
                    }
                    //clear previous engine id on changing model
                    engineId = "";
                    // trimId is emptied after the request starts; reloadTrims reads only make,
                    // year and model ids.
                    trimId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        trimSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                // The trim placeholder has an empty trimId, so choosing it changes nothing.
                if (!trims.get(position).getTrimId().equals("")) {
                    trimId = trims.get(position).getTrimId();
                    Log.d("------trimid-------", trimId);

                    trimName = trims.get(position).getTrimName();
                    Log.d("-------trimname----------", trimName);

                    if (!AppUtils.isEmpty(AppConfig.trimId)) {
                        // A trim different from AppConfig.trimId empties every AppConfig id and
                        // reloads engines for the current trim; a matching trim restores with
                        // AppConfig.engineId. Without AppConfig ids the choice is compared with
                        // savedTrim.
                        if (!trimId.equals(AppConfig.trimId)) {
                            AppConfig.makeId = "";
                            AppConfig.modelId = "";
                            AppConfig.yearId = "";
                            AppConfig.trimId = "";
                            AppConfig.engineId = "";
                            reloadEngines();
                        } else {
                            loadEngines(AppConfig.makeId, AppConfig.yearId, AppConfig.modelId, AppConfig.trimId, AppConfig.engineId);
                        }
                    } else {
                        if (!trimName.equals(context.getResources().getString(R.string.Choose_trim))) {

                            if (!trimId.equals(savedTrim)) {
                                reloadEngines();
                            } else {
                                loadEngines(savedMake, savedYear, savedModel, savedTrim, savedEngine);

                            }


                        }
                    }

                    //clear previous engine id on changing trim
                    engineId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

                System.out.println("---------------onNothingSelected----------------------");
            }
        });

        engineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {

                // The last level only records its id and name for the search button; no further
                // request follows, and the placeholder's empty name is skipped.
                if (!engines.get(position).getName().equals("")) {
                    engineId = engines.get(position).getName();
                    Log.d("-------engineid---------------", engineId);

                    engineName = engines.get(position).getValue();
                    Log.d("-----------enginemname------", engineName);


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        return rootView;
    }

    /**
     * Requests models for the current makeId and yearId fields without selecting any saved entry;
     * the year listener uses it when the chosen year matches no stored vehicle.
     */
    public void reloadModels() {
        showProgress();
        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getModel&token=" + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {

                params.put("make_id", makeId);
                params.put("year_id", yearId);

                return params;
            }

            @Override
            public void onError() {

                hideProgress();
            }

            @Override
            public void onResponse(String response) {

                hideProgress();

                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.optBoolean("status")) {

                        // As in loadModels, trim and engine fall back to their placeholders before
                        // the result is read, so a new year never keeps an old trim or engine on
                        // screen.
                        if (modelNames != null && !modelNames.isEmpty()) {
                            modelNames.clear();
                            trimNames.clear();
                            trimNames.add(getResources().getString(R.string.Choose_trim));

                            trimPosition = trimAdapter.getPosition(getResources().getString(R.string.Choose_trim));
                            trimSpinner.setSelection(trimPosition);

                            engineNames.clear();
                            engineNames.add(getResources().getString(R.string.Choose_engine));

                            enginePosition = engineAdapter.getPosition(getResources().getString(R.string.Choose_engine));
                            engineSpinner.setSelection(enginePosition);
                        }

                        JSONArray jsonArray = jObj.optJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            models = new ArrayList();
                            LabelValueOption placeholder = new LabelValueOption();
                            placeholder.setLabel("");
                            placeholder.setValue(getResources().getString(R.string.Choose_model));
                            models.add(placeholder);
                            modelNames.add(getResources().getString(R.string.Choose_model));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                LabelValueOption model = new LabelValueOption();
                                String getId = jsonArray.getJSONObject(i).getString("model_id");
                                String getName = jsonArray.getJSONObject(i).getString("name");

                                model.setLabel(getId);
                                model.setValue(getName);
                                models.add(model);

                                modelNames.add(getName);
                            }

                            if (modelNames.size() > 0) {
                                modelAdapter = new ModelSpinnerAdapter(context, R.layout.spinner_make_item, modelNames, models);
                                modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                modelSpinner.setAdapter(modelAdapter);
                                // The new adapter is set over the rebuilt models list, whose
                                // placeholder sits at position 0 like every other level.
                                modelAdapter.notifyDataSetChanged();
                            }
                        }

                    } else {

                        AppUtils.showMessage(context, jObj.getString("message"));
                        if (jObj.has("session")) {
                            if (!jObj.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }

                        // On a false status the model and trim name lists are emptied without
                        // placeholders, and the spinners keep their current adapters.
                        if (modelNames != null && !modelNames.isEmpty()) {
                            modelNames.clear();

                            trimNames.clear();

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
     * Requests trims for the current makeId, yearId and modelId fields without selecting any saved
     * entry; the model listener uses it when the chosen model matches no stored vehicle.
     */
    public void reloadTrims() {

        showProgress();
        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getTrim&token=" + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("make_id", makeId);
                params.put("year_id", yearId);
                params.put("model_id", modelId);

                return params;
            }

            @Override
            public void onError() {


                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.optBoolean("status")) {

                        if (trimNames != null && !trimNames.isEmpty()) {
                            trimNames.clear();

                            engineNames.clear();
                            engineNames.add(getResources().getString(R.string.Choose_engine));
                            enginePosition = engineAdapter.getPosition(getResources().getString(R.string.Choose_engine));
                            engineSpinner.setSelection(enginePosition);
                            // Records the engine spinner's text right after it was set to the
                            // placeholder; the search button only logs this value.
                            lastEngineName = engineSpinner.getSelectedItem().toString();
                        }

                        JSONArray jsonArray = jObj.optJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            // The trim list is rebuilt placeholder first, so position 0 is the
                            // entry the trim listener skips by its empty trimId.
                            trims = new ArrayList();
                            VehicleTrim placeholder = new VehicleTrim();
                            placeholder.setTrimId("");
                            placeholder.setTrimName(getResources().getString(R.string.Choose_trim));
                            trims.add(placeholder);
                            trimNames.add(getResources().getString(R.string.Choose_trim));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                VehicleTrim trim = new VehicleTrim();
                                String getId = jsonArray.getJSONObject(i).getString("trim_id");
                                String getName = jsonArray.getJSONObject(i).getString("name");
                                //getting required parameters from json obj
                                trim.setTrimId(getId);
                                trim.setTrimName(getName);

                                trims.add(trim);

                                trimNames.add(getName);
                            }
                            if (trimNames.size() > 0) {
                                trimAdapter = new TrimAdapter(context, R.layout.spinner_make_item, trimNames, trims);
                                trimAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                trimSpinner.setAdapter(trimAdapter);
                                trimAdapter.notifyDataSetChanged();
                            }

                        }
                    } else {

                        AppUtils.showMessage(context, jObj.getString("message"));
                        if (jObj.has("session")) {
                            if (!jObj.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }

                        // On a false status only the trim names are reset to the placeholder.
                        if (trimNames != null && !trimNames.isEmpty()) {
                            trimNames.clear();
                            trimNames.add(getResources().getString(R.string.Choose_trim));

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Requests engines for the current make, year, model and trim fields without selecting any
     * saved entry; the trim listener uses it when the chosen trim matches no stored vehicle.
     */
    public void reloadEngines() {

        showProgress();
        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getEngine&token=" + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("make_id", makeId);
                params.put("year_id", yearId);
                params.put("model_id", modelId);
                params.put("trim_id", trimId);

                return params;
            }

            @Override
            public void onError() {


                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                hideProgress();

                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.optBoolean("status")) {

                        // Only engine names are cleared here, since nothing lies below engine.
                        if (engineNames != null && !engineNames.isEmpty()) {
                            engineNames.clear();

                        }

                        JSONArray jsonArray = jObj.optJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            engines = new ArrayList();
                            NameValueEntry placeholder = new NameValueEntry();
                            placeholder.setName("");
                            placeholder.setValue(getResources().getString(R.string.Choose_engine));
                            engines.add(placeholder);
                            engineNames.add(getResources().getString(R.string.Choose_engine));

                            for (int i = 0; i < jsonArray.length(); i++) {
                                NameValueEntry engine = new NameValueEntry();
                                String getId = jsonArray.getJSONObject(i).getString("engine_id");
                                String getName = jsonArray.getJSONObject(i).getString("name");

                                engine.setName(getId);
                                engine.setValue(getName);
                                engines.add(engine);

                                engineNames.add(getName);
                            }
                            if (engineNames.size() > 0) {
                                engineAdapter = new EngineAdapter(context, R.layout.spinner_make_item, engineNames, engines);
                                engineAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                engineSpinner.setAdapter(engineAdapter);
                            }
                        }
                    } else {


                        // On a false status this method shows no message; it runs the session
                        // check and sets the engine names back to the placeholder.
                        if (jObj.has("session")) {
                            if (!jObj.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                        if (engineNames != null && !engineNames.isEmpty()) {
                            engineNames.clear();
                            engineNames.add(context.getResources().getString(R.string.Choose_engine));

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Fills the category strip. It shows no progress dialog and ignores request errors. Each entry
     * must have category_id, name and image_front, or getString throws and parsing stops before
     * any adapter is set.
     */
    public void loadCategories() {


        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/browseByCategory&token=" + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {

                return params;
            }

            @Override
            public void onError() {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);

                    if (jObj.optBoolean("status")) {
                        // The list is cleared in place, so the category tap listener, which reads
                        // this same list, sees only the new entries.
                        if (categories != null && !categories.isEmpty()) {
                            categories.clear();
                        }
                        JSONArray jsonArray = jObj.getJSONArray("categories");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Slide category = new Slide();
                                String getId = jsonArray.getJSONObject(i).getString("category_id");
                                String getName = jsonArray.getJSONObject(i).getString("name");
                                String getImage = jsonArray.getJSONObject(i).getString("image_front");
                                //getting required parameters from json obj

                                category.setTitle(getId);
                                category.setDescription(getName);
                                category.setThumbnail(getImage);
                                categories.add(category);
                            }
                        }
                        if (categories.size() > 0) {
                            categoryAdapter = new CategoryAdapter(context, categories);
                            // Horizontal with reverse layout, so the row starts from the end
                            // instead of the start; nested scrolling is turned off so the strip
                            // does not take scroll events from its parent.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            layoutManager.setReverseLayout(true);
                            categoryRecycler.setLayoutManager(layoutManager);
                            categoryRecycler.setNestedScrollingEnabled(false);
                            categoryRecycler.setAdapter(categoryAdapter);
                            categoryRecycler.setVisibility(View.VISIBLE);
                            noRecordCategory.setVisibility(View.GONE);
                        } else {
                            noRecordCategory.setVisibility(View.VISIBLE);
                            categoryRecycler.setVisibility(View.GONE);
                        }

                    } else {

                        // optString is used here, so a missing message shows as an empty text
                        // rather than throwing, and the empty-state text is always shown for a
                        // false status.
                        AppUtils.showMessage(context, jObj.optString("message"));
                        noRecordCategory.setVisibility(View.VISIBLE);
                        if (jObj.has("session")) {
                            if (!jObj.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Fills the brand strip from the enabled makes. brands is emptied before the status is
     * checked, so a false status leaves it empty. "makes" and "enabled" must be present, and each
     * entry needs make_id, name and image, or getString throws and no adapter is set.
     */
    public void loadBrands() {

        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/shopeByBrands&token=" + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {

                return params;
            }

            @Override
            public void onError() {
            }

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);

                    if (brands != null && !brands.isEmpty()) {
                        brands.clear();
                    }
                    if (jObj.optBoolean("status")) {
                        JSONObject jsonObject = jObj.getJSONObject("makes");
                        JSONArray jsonArray = jsonObject.getJSONArray("enabled");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ImageCaption brand = new ImageCaption();
                            String getId = jsonArray.getJSONObject(i).getString("make_id");
                            String getName = jsonArray.getJSONObject(i).getString("name");
                            String getImage = jsonArray.getJSONObject(i).getString("image");
                            //getting required parameters from json obj
                            brand.setTitle(getId);
                            brand.setCaption(getName);
                            brand.setImageUrl(getImage);
                            //add data to ArrayList
                            brands.add(brand);
                        }
                        if (brands.size() > 0) {
                            // The adapter receives a NavigationCallback, so opening fragment 23
                            // from a brand item goes through the activity after the 400 ms delay.
                            brandAdapter = new BrandAdapter(context, brands, new NavigationCallback());
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            layoutManager.setReverseLayout(true);
                            brandRecycler.setLayoutManager(layoutManager);
                            // setHasFixedSize tells the RecyclerView that item changes do not
                            // change its own size, so it can skip a full relayout when data
                            // changes.
                            brandRecycler.setHasFixedSize(true);
                            brandRecycler.setAdapter(brandAdapter);
                            brandRecycler.setVisibility(View.VISIBLE);
                            noRecordBrand.setVisibility(View.GONE);
                        } else {
                            brandRecycler.setVisibility(View.GONE);
                            noRecordBrand.setVisibility(View.VISIBLE);

                        }

                    } else {
                        noRecordBrand.setVisibility(View.VISIBLE);
                        if (jObj.has("session")) {
                            if (!jObj.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Each call creates a new dialog that cannot be dismissed by the back key or by tapping
     * outside, so it stays up until hideProgress runs; it replaces the reference held in
     * progressDialog.
     */
    public void showProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing when no dialog has been created or the latest one is already dismissed, so
        // callbacks may call it more than once.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    //get make list callback
    public void loadMakeList() {
        // Requests the plain make list and passes the parsed body to MakeParser, so nothing is
        // preselected; used for guests and when no active vehicle is returned.
        showProgress();
        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getMake&token=" + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {


                return params;
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed first; a body that is not valid JSON throws in the
                // JSONObject constructor and is only printed.
                hideProgress();
                MakeParser makeParser = new MakeParser();
                try {
                    JSONObject jObj = new JSONObject(response);
                    makeParser.parseMakes(jObj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Reload Year list
    public void reloadYears() {
        // Same flow as loadYears for the current makeId field, but without selecting a saved year;
        // the make listener calls it when the chosen make matches no stored vehicle.
        showProgress();
        apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getYear&token=" + AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("make_id", makeId);
                return params;
            }

            @Override
            public void onError() {

                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.optBoolean("status")) {

                        // As in loadYears, every lower level is set back to its placeholder before
                        // the new years arrive, so choosing a new make clears model, trim and
                        // engine on screen.
                        if (yearNames != null && !yearNames.isEmpty()) {
                            yearNames.clear();
                            modelNames.clear();
                            modelNames.add(getResources().getString(R.string.Choose_model));
                            trimNames.clear();
                            trimNames.add(getResources().getString(R.string.Choose_trim));
                            engineNames.clear();
                            engineNames.add(getResources().getString(R.string.Choose_engine));

                            yearPosition = yearAdapter.getPosition(getResources().getString(R.string.Chooseyear));
                            yearSpinner.setSelection(yearPosition);

                            modelPosition = modelAdapter.getPosition(getResources().getString(R.string.Choose_model));
                            modelSpinner.setSelection(modelPosition);

                            trimPosition = trimAdapter.getPosition(getResources().getString(R.string.Choose_trim));
                            trimSpinner.setSelection(trimPosition);

                            enginePosition = engineAdapter.getPosition(getResources().getString(R.string.Choose_engine));
                            engineSpinner.setSelection(enginePosition);

                        }

                        years = new ArrayList();
                        VehicleYear item = new VehicleYear();
                        item.setCode("");
                        item.setDescription(getResources().getString(R.string.Chooseyear));
                        years.add(item);
                        yearNames.add(getResources().getString(R.string.Chooseyear));

                        // A missing "result" leaves only the placeholder. A missing year_id or name
                        // in any entry throws JSONException and stops the loop.
                        JSONArray jsonArray = jObj.optJSONArray("result");
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            VehicleYear year = new VehicleYear();
                            String getId = jsonArray.getJSONObject(i).getString("year_id");
                            String getName = jsonArray.getJSONObject(i).getString("name");


                            //getting required parameters from json obj
                            year.setCode(getId);
                            year.setDescription(getName);

                            years.add(year);

                            yearNames.add(getName);
                        }

                        // The year adapter is rebuilt over the new lists; with no saved year
                        // nothing beyond the adapter's default is selected.
                        if (yearNames.size() > 0) {
                            yearAdapter = new YearSpinnerAdapter(context, R.layout.spinner_make_item, yearNames, years);
                            yearAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            yearSpinner.setAdapter(yearAdapter);
                            yearAdapter.notifyDataSetChanged();
                        }
                    } else {

                        AppUtils.showMessage(context, jObj.getString("message"));
                        if (jObj.has("session")) {
                            if (!jObj.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                        // On a false status every lower level falls back to a lone placeholder and
                        // the spinners are set to it.
                        if (yearNames != null && !yearNames.isEmpty()) {
                            yearNames.clear();
                            modelNames.clear();

                            trimNames.clear();

                            engineNames.clear();

                            yearNames.add(getResources().getString(R.string.Chooseyear));
                            modelNames.add(getResources().getString(R.string.Choose_model));

                            trimNames.add(getResources().getString(R.string.Choose_trim));
                            engineNames.add(getResources().getString(R.string.Choose_engine));

                            yearPosition = yearAdapter.getPosition(getResources().getString(R.string.Chooseyear));
                            yearSpinner.setSelection(yearPosition);

                            modelPosition = modelAdapter.getPosition(getResources().getString(R.string.Choose_model));
                            modelSpinner.setSelection(modelPosition);

                            trimPosition = trimAdapter.getPosition(getResources().getString(R.string.Choose_trim));
                            trimSpinner.setSelection(trimPosition);

                            enginePosition = engineAdapter.getPosition(getResources().getString(R.string.Choose_engine));
                            engineSpinner.setSelection(enginePosition);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }

            }
        });
    }


    @Override
    public void onPause() {
        // The dialog cannot be cancelled by the user, so it is dismissed when the fragment leaves
        // the foreground; a response arriving later calls hideProgress again, which then does
        // nothing.
        hideProgress();
        super.onPause();

    }

    @Override
    public void onStop() {
        // Repeats the dismissal for the case where the fragment stops; the second call has no
        // effect when onPause already closed the dialog.
        hideProgress();
        super.onStop();
    }


}
