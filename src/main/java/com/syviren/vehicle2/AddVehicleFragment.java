/*
 * A fragment for adding a vehicle, where five spinners are filled one level at a time: make, then
 * year, model, trim and engine. Each spinner's selection listener stores the chosen id and name in
 * fields and calls the loader for the next level. That loader posts the ids chosen so far through
 * ApiClient and rebuilds the next spinner's adapter from the JSON "result" array. Each item list
 * and its name list are filled in step, and both start with a placeholder entry whose id is "".
 * loadMakes must run first because it creates all five adapters, and the add button later posts
 * whatever ids the fields hold.
 */
package com.syviren.vehicle2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.home.adapter.EngineAdapter;
import com.syviren.home.adapter.MakeSpinnerAdapter;
import com.syviren.home.adapter.ModelSpinnerAdapter;
import com.syviren.home.adapter.TrimAdapter;
import com.syviren.home.adapter.YearSpinnerAdapter;
import com.syviren.home.data.VehicleYear;
import com.syviren.home.data.VehicleTrim;
import com.syviren.home.data.ItemGroup;
import com.syviren.home.data.LabelValueOption;
import com.syviren.home.data.NameValueEntry;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The selection state lives in plain fields that the spinner listeners write and the request
 * callbacks' getParams read, so a request sends the ids that are current when its parameters are
 * built.
 */
public class AddVehicleFragment extends Fragment {
    TextView addButton;

    View rootView;
    /**
     * The spinners form a chain in which a choice in one reloads the options of the next: make,
     * year, model, trim, engine.
     */
    Spinner makeSpinner,yearSpinner,modelSpinner,trimSpinner,engineSpinner;
    Context context;
    /**
     * The host activity, cast in onCreateView, so the host must be a Home_activity; it receives
     * setCurrentFragment and, after a successful add, openFragment.
     */
    Home_activity activity;
    ApiClient requester;
    String label="";
    /**
     * Holds the most recently shown dialog; showProgress replaces it on each call and hideProgress
     * dismisses only the one held here.
     */
    ProgressDialog progressDialog=null;
    MakeSpinnerAdapter makeAdapter;
    YearSpinnerAdapter yearAdapter;
    ModelSpinnerAdapter modelAdapter;
    TrimAdapter trimAdapter;
    EngineAdapter engineAdapter;
    /**
     * Scratch values for where each adapter reports its placeholder text; they are used only to
     * move a spinner back to its placeholder before its list is refilled.
     */
    int yearPosition,modelPosition,trimPosition,enginePosition;
    /**
     * An id of "" means nothing has been chosen at that level, and addVehicle sends it as is; the
     * names are compared against the placeholder strings to decide whether to load the next level.
     */
    String makeId="",trimId="",trimName="",engineId="",engineName="",makeName="",yearName="",yearId="",modelId="",modelName="";
    /**
     * Milliseconds that Home_activity.clickEnabled stays false after the add button is pressed or
     * after a successful add.
     */
    long clickDelay=1000;
    // variables for spinners begin
    ArrayList<String> disabledMakes=new ArrayList<>();
    /**
     * Each item list runs parallel to the name list of the same level, so spinner position i reads
     * item i; index 0 is always the placeholder with an empty id.
     */
    ArrayList<ItemGroup> makeItems=new ArrayList<>();
    ArrayList<VehicleYear> yearItems=new ArrayList<>();
    ArrayList<LabelValueOption> modelItems=new ArrayList<>();
    ArrayList<VehicleTrim> trimItems=new ArrayList<>();
    ArrayList<NameValueEntry> engineItems=new ArrayList<>();
    /**
     * Display strings given to the adapters; loaders clear them and re-add the placeholder when an
     * upper level changes.
     */
    ArrayList<String> makeNames=new ArrayList<>();
    ArrayList<String> yearNames=new ArrayList<>();
    ArrayList<String> modelNames=new ArrayList<>();
    ArrayList<String> trimNames=new ArrayList<>();
    ArrayList<String> engineNames=new ArrayList<>();
    // variables for spinners end

    private void initViews() {

        // Runs after rootView is inflated in onCreateView, because every lookup here searches that
        // view.
        makeSpinner=(Spinner)rootView.findViewById(R.id.vehicle_spnr_make);
        yearSpinner=(Spinner)rootView.findViewById(R.id.vehicle_spnr_year);
        modelSpinner=(Spinner)rootView.findViewById(R.id.vehicle_spnr_model);
        trimSpinner=(Spinner)rootView.findViewById(R.id.vehicle_spnrtrim);
        engineSpinner=(Spinner)rootView.findViewById(R.id.vehicle_spnrengine);
        addButton=(TextView)rootView.findViewById(R.id.vehicle_add_btn);

        // The press turns the shared click flag off at once and runs two delayed tasks on the main
        // thread: one restores the flag after clickDelay, the other calls addVehicle after 400 ms.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // block further clicks until the delay has passed
                Home_activity.clickEnabled=false;
                // After clickDelay (1000 ms) the static flag is set back to true, whether or not
                // the request has finished.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Home_activity.clickEnabled = true;
                    }
                }, clickDelay);
                // The request starts 400 ms after the press, which is before the flag comes back
                // at 1000 ms; it sends whatever ids the fields hold at that moment.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    addVehicle();
                    }
                }, 400);
            }
        });
    }
    /**
     * Posts the customer id and the five chosen ids to the add-vehicle endpoint; success shows the
     * server message and switches the activity to another fragment, and failure shows the message
     * and checks for an expired session.
     */
    private void addVehicle() {
        System.out.println("---cust id-------"+AppConfig.customerId);
        // The dialog is not cancelable, so it stays up until onError or onResponse calls
        // hideProgress.
        showProgress();
        requester.sendRequest(context,
                "https://www.vehicle-shop.example/index.php?route=mobile_api/activeVehicle/addActiveVehicle&token=" + AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        // Empty strings are sent for levels that were never chosen or were reset
                        // by an upper-level change, for example year, model and trim after a new
                        // make.
                        params.put("cust_id", AppConfig.customerId);
                        params.put("make_id", makeId);
                        params.put("year_id", yearId);
                        params.put("model_id",modelId);
                        params.put("trim_id",trimId);
                        params.put("engine_id", engineId);
                        return params;
                    }


                    @Override
                    public void onError() {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(String json) {
                        hideProgress();
                        JSONObject response = null;
                        try {
                            response = new JSONObject(json);
                            // optBoolean yields false when "status" is missing or not a boolean,
                            // so such a reply takes the failure branch.
                            if (response.optBoolean("status")) {
                                // getString throws JSONException if "message" is absent, which
                                // skips the rest of this branch and lands in the catch below.
                                AppUtils.showMessage(context, response.getString("message"));
                                // Clicks are blocked for clickDelay again so a tap cannot land
                                // during the switch to the next fragment.
                                Home_activity.clickEnabled=false;
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Home_activity.clickEnabled = true;
                                    }
                                }, clickDelay);

                                activity.openFragment(21,(Bundle) null);

                            } else {
                                AppUtils.showMessage(context, response.getString("message"));
                                // The has() check is needed because optBoolean would also return
                                // false for a missing key; only an explicit session=false is
                                // treated as an expired session.
                                if(response.has("session"))
                                    if(response.optBoolean("session")==false)
                                    {
                                        AppUtils.handleSessionExpired(context);
                                    }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; the progress dialog was already
                            // hidden at the top of onResponse.
                            e.printStackTrace();
                            hideProgress();
                        }
                    }

                }
        );
    }
    /**
     * Fetches the make list without parameters and, on success, resets every level: all five item
     * lists are rebuilt with only their placeholder, the makes are appended, and all five adapters
     * are recreated and set on their spinners.
     */
    private void loadMakes() {
        showProgress();
        requester.sendRequest(context, "https://www.vehicle-shop.example/index.php?route=mobile_api/vehicle/getMake&token=" + AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        return params;
                    }

                    @Override
                    public void onError() {
                        hideProgress();
                    }
                    @Override
                    public void onResponse(String response1) {
                        hideProgress();
                        try {
                            JSONObject response = new JSONObject(response1);
                            // On a false status the spinners keep their current adapters and only
                            // the message and session check run.
                            if (response.optBoolean("status")) {
                                // Clears all names and disabled makes only when earlier data
                                // exists. The clear is skipped on the first load.
                                if(makeNames!=null&& !makeNames.isEmpty())
                                {
                                    makeNames.clear();
                                    disabledMakes.clear();
                                    yearNames.clear();
                                    modelNames.clear();
                                    trimNames.clear();
                                    engineNames.clear();
                                }

                                // initialization begin
                                yearItems=new ArrayList<>();
                                VehicleYear year=new VehicleYear();
                                year.setCode("");
                                year.setDescription(context.getResources().getString(R.string.Chooseyear));
                                yearItems.add(year);
                                yearNames.add(context.getResources().getString(R.string.Chooseyear));

                                makeItems=new ArrayList<>();
                                ItemGroup group=new ItemGroup();
                                // The make placeholder has an empty title, which is where the make
                                // id goes, and the prompt text as its subtitle; the make listener
                                // relies on that prompt text to skip loading years for it.
                                group.setTitle("");

                                group.setSubtitle(context.getResources().getString(R.string.Choose_make));
                                makeItems.add(group);
                                makeNames.add(context.getResources().getString(R.string.Choose_make));

                                modelItems=new ArrayList<>();
                                LabelValueOption option=new LabelValueOption();
                                option.setLabel("");
                                option.setValue(context.getResources().getString(R.string.Choose_model));
                                modelItems.add(option);
                                modelNames.add(context.getResources().getString(R.string.Choose_model));

                                trimItems=new ArrayList<>();
                                VehicleTrim trim=new VehicleTrim();
                                trim.setTrimId("");
                                trim.setTrimName(context.getResources().getString(R.string.Choose_trim));
                                trimItems.add(trim);
                                trimNames.add(context.getResources().getString(R.string.Choose_trim));

                                engineItems=new ArrayList<>();
                                NameValueEntry valueEntry=new NameValueEntry();
                                valueEntry.setName("");
                                valueEntry.setValue(context.getResources().getString(R.string.Choose_engine));
                                engineItems.add(valueEntry);
                                engineNames.add(context.getResources().getString(R.string.Choose_engine));
                                // initialization end

                                JSONObject jsonObjectmake = response.getJSONObject("makes");
                                JSONArray jsonArraymakes=jsonObjectmake.optJSONArray("enabled");
                                // optJSONArray returns null when "enabled" is absent or not an
                                // array, so the count falls back to 0 and no enabled makes are
                                // added.
                                int count=jsonArraymakes == null ? 0 : jsonArraymakes.length();
                                if(count>0) {
                                    for (int i = 0; i < jsonArraymakes.length(); i++) {

                                        ItemGroup vehicleGroup1 = new ItemGroup();
                                        // The make id is stored as the group's title and the name
                                        // as its subtitle; optString returns "" for a missing
                                        // field instead of throwing.
                                        String makeIdc = jsonArraymakes.getJSONObject(i).optString("make_id");
                                        String makeName = jsonArraymakes.getJSONObject(i).optString("name");
                                        vehicleGroup1.setSubtitle(makeName);
                                        vehicleGroup1.setTitle(makeIdc);
                                        makeItems.add(vehicleGroup1);
                                        makeNames.add(makeName);
                                    }
                                }

                                // Disabled makes are appended after the enabled ones. For example,
                                // enabled A and B and disabled C give makeNames = [prompt, A, B,
                                // C] and disabledMakes = [C].
                                JSONArray jsonArraymakes1=jsonObjectmake.optJSONArray("disabled");

                                if(jsonArraymakes1!=null) {
                                    for (int i1 = 0; i1 < jsonArraymakes1.length(); i1++) {

                                        ItemGroup vehicleGroup1 = new ItemGroup();
                                        String makeId1 = jsonArraymakes1.getJSONObject(i1).optString("make_id");
                                        String makeName1 = jsonArraymakes1.getJSONObject(i1).optString("name");
                                        vehicleGroup1.setTitle(makeId1);
                                        vehicleGroup1.setSubtitle(makeName1);

                                        makeNames.add(makeName1);
                                        disabledMakes.add(makeName1);
                                        // The same growing list is set on each disabled group, so
                                        // once the loop ends every disabled group refers to the
                                        // full set of disabled names.
                                        vehicleGroup1.setDisabledNames(disabledMakes);
                                        makeItems.add(vehicleGroup1);
                                    }
                                }
                                    makeItems.size();
                                    // The adapter receives the name list and the parallel item
                                    // list, so a selected position maps directly to its ItemGroup.
                                    makeAdapter=new MakeSpinnerAdapter(context,R.layout.spinner_make_item,makeNames,makeItems);
                                    makeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                    makeSpinner.setAdapter(makeAdapter);


                                    //*****************Year***********
                                    //now initialize the adapter by calling its constructor (you'll get context from your activity context)
                                    yearAdapter=new YearSpinnerAdapter(context,R.layout.spinner_make_item,yearNames,yearItems);
                                    //set the adapter with drop down layout
                                    yearAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                    yearSpinner.setAdapter(yearAdapter);

                                    //*****************Model*********************
                                    //now initialize the adapter by calling its constructor  (you'll get context from your activity context)
                                    modelAdapter=new ModelSpinnerAdapter(context,R.layout.spinner_make_item,modelNames,modelItems);
                                    //set the adapter with drop down layout
                                    modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                    modelSpinner.setAdapter(modelAdapter);

                                    //*********************Trim*********************
                                    //now initialize the adapter by calling its constructor (you'll get context from your activity context)
                                    trimAdapter=new TrimAdapter(context,R.layout.spinner_make_item,trimNames,trimItems);
                                    //set the adapter with drop down layout
                                    trimAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                    trimSpinner.setAdapter(trimAdapter);

                                    //*********************Engine**********************
                                    //now initialize the adapter by calling its constructor (you'll get context from your activity context)
                                    engineAdapter=new EngineAdapter(context,R.layout.spinner_make_item,engineNames,engineItems);
                                    //set the adapter with drop down layout
                                    engineAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                    engineSpinner.setAdapter(engineAdapter);

                            }
                            else {
                                // optString is used here, so a missing message shows an empty
                                // string instead of throwing as the other loaders do.
                                AppUtils.showMessage(context,response.optString("message"));
                                if(response.has("session"))
                                    if(response.optBoolean("session")==false)
                                    {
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
     * Sets up the shared objects before anything uses them: context and activity first, then the
     * inflated view, then the ApiClient, which loadMakes needs, then the views and the first
     * request, and finally the five selection listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        activity=(Home_activity)getActivity();
        // The layout is inflated with a null parent, so it is not attached here; the returned view
        // is the one the fragment shows.
        rootView =inflater.inflate(R.layout.addvehicle_fragment, null);
        // Registers this fragment with the host activity under the code 3.
        activity.setCurrentFragment(3, this);
        requester = new ApiClient();
        initViews();
        loadMakes();
        // Methods for spinners
        makeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // if item selected is not the first position[first item is "Choose Make"]
                if (!makeItems.get(position).getSubtitle().equals("")) {
                    makeName = makeItems.get(position).getSubtitle();
                    Log.d("--------choose_make--",makeName);
                    makeId=makeItems.get(position).getTitle();
                    Log.d("---------chooseid----", makeId);
                    // Only a real make triggers loadYears; the prompt text marks the placeholder.
                    if(!makeName.equals(context.getResources().getString(R.string.Choose_make)))
                    {   loadYears();

                    }
                    // Year, model and trim ids are cleared, and engineId is left alone until the
                    // engine spinner fires again.
                    yearId=modelId=trimId="";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The year placeholder has code "", so choosing position 0 neither changes yearId nor
        // loads models.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!yearItems.get(position).getCode().equals("")) {
                    // The year item keeps the year_id in its code and the display name in its
                    // description.
                    yearId = yearItems.get(position).getCode();
                    Log.d("---------year-------", yearId);
                    yearName = yearItems.get(position).getDescription();
                    Log.d("------yearname-----", yearName);
                    // A second guard against the prompt text, in case a year from the server has a
                    // non-empty code and a name equal to the prompt.
                    if(!yearName.equals(context.getResources().getString(R.string.Chooseyear)))
                    {
                        loadModels();
                    }
                    // A new year invalidates the chosen model and trim, so their ids go back to ""
                    // while the models reload.
                    modelId=trimId="";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> lParent) {
            }

        });
        // The model item keeps model_id in its label and the name in its value; the placeholder's
        // label is "", so it triggers nothing.
        modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!modelItems.get(position).getLabel().equals("")) {
                    modelId = modelItems.get(position).getLabel();
                    Log.d("-------modelid-------", modelId);
                    modelName = modelItems.get(position).getValue();
                    Log.d("------modelname-------", modelName);

                    if(!modelName.equals(context.getResources().getString(R.string.Choose_model)))
                    {
                        // Trims depend on make, year and model together, which loadTrims sends as
                        // parameters.
                        loadTrims();
                    }
                    // Only trimId is cleared, and the earlier level's ids stay as they are.
                    trimId="";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        // Trim items keep the trim_id in getTrimId; the placeholder's is "", so choosing it leaves
        // trimId unchanged and loads no engines.
        trimSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!trimItems.get(position).getTrimId().equals("")) {
                    trimId = trimItems.get(position).getTrimId();
                    Log.d("------trimid-------", trimId);
                    trimName = trimItems.get(position).getTrimName();
                    Log.d("---trimname-------", trimName);

                    if(!trimName.equals(context.getResources().getString(R.string.Choose_trim)))
                    {
                        loadEngines();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        // The engine listener clears both fields first, so choosing the engine placeholder leaves
        // engineId as "" and addVehicle sends no engine.
        engineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                                                {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                                               long id) {engineId="";
                                                        engineName="";
                                                        // The engine item keeps engine_id in getName and the
                                                        // display name in getValue.
                                                        if (!engineItems.get(position).getName().equals("")){
                                                            engineId=engineItems.get(position).getName();
                                                            Log.d("----engineid-------",engineId);
                                                            engineName=engineItems.get(position).getValue();
                                                            Log.d("-------enginemname--",engineName);
                                                        }

                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> arg0) {
                                                    }

                                                }
        );
        return rootView;
    }
    /**
     * Requests the trims for the chosen make, year and model; on success it resets the engine
     * spinner to its prompt and, for a non-empty result, replaces the trim adapter with the prompt
     * followed by the returned trims.
     */
    public  void loadTrims()
    {
        showProgress();
        requester.sendRequest(context, "https://www.vehicle-shop.example/index.php?route=mobile_api/vehicle/getTrim&token="+ AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        // The ids are read from the fields when getParams runs, so a selection
                        // made in between is what gets sent.
                        params.put("make_id",makeId);
                        params.put("year_id",yearId);
                        params.put("model_id",modelId);
                        return params;
                    }

                    @Override
                    public void onError() {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(String response1) {
                        hideProgress();
                        try {
                            JSONObject response = new JSONObject(response1);
                            if (response.optBoolean("status")) {
                                // Skipped when trimNames is already empty. Otherwise engine
                                // choices tied to the previous trim are cut down to the prompt,
                                // and the engine spinner is pointed at the position its adapter
                                // reports for the prompt.
                                if (trimNames != null && !trimNames.isEmpty()) {
                                    trimNames.clear();
                                    engineNames.clear();
                                    engineNames.add(context.getResources().getString(R.string.Choose_engine));
                                    enginePosition = engineAdapter.getPosition(context.getResources().getString(R.string.Choose_engine));
                                    engineSpinner.setSelection(enginePosition);
                                }
                                // getJSONArray throws if "result" is missing or not an array,
                                // ending the handler in the catch.
                                JSONArray jsonArraytrim = response.getJSONArray("result");
                                Log.d("---jsonarray----", jsonArraytrim.toString());
                                // Only a non-empty result rebuilds the list; with an empty array
                                // trimItems and the trim adapter are left as they were.
                                if (jsonArraytrim.length() > 0 && jsonArraytrim != null) {
                                    trimItems = new ArrayList<VehicleTrim>();
                                    VehicleTrim empty = new VehicleTrim();
                                    empty.setTrimId("");
                                    empty.setTrimName(context.getResources().getString(R.string.Choose_trim));
                                    trimItems.add(empty);
                                    trimNames.add(context.getResources().getString(R.string.Choose_trim));
                                    // For example, two trims returned give trimItems =
                                    // [placeholder, t1, t2] and trimNames = [prompt, n1, n2], so
                                    // spinner position 2 resolves to t2's trim_id.
                                    for (int i = 0; i < jsonArraytrim.length(); i++) {
                                        VehicleTrim trim = new VehicleTrim();
                                        String trimId = jsonArraytrim.getJSONObject(i).getString("trim_id");
                                        String trimName = jsonArraytrim.getJSONObject(i).getString("name");
                                        trim.setTrimId(trimId);
                                        trim.setTrimName(trimName);
                                        trimItems.add(trim);
                                        trimNames.add(trimName);
                                    }
                                    // This always holds here because the prompt was added just
                                    // before the loop.
                                    if (trimNames.size() > 0) {
                                        trimAdapter = new TrimAdapter(context, R.layout.spinner_make_item, trimNames, trimItems);
                                        trimAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                        trimSpinner.setAdapter(trimAdapter);
                                        //notifying the adapter of the changes // optional
                                        trimAdapter.notifyDataSetChanged();

                                    }


                                }

                            } else {
                                // getString throws if the failure reply has no "message", which
                                // also skips the session check and the reset below.
                                AppUtils.showMessage(context, response.getString("message"));
                                if(response.has("session"))
                                    if(response.optBoolean("session")==false)
                                    {
                                        AppUtils.handleSessionExpired(context);
                                    }

                                // On failure the visible trim names are cut down to the prompt,
                                // but trimItems keeps its previous contents.
                                if (trimNames != null && !trimNames.isEmpty()) {
                                    trimNames.clear();
                                    trimNames.add(context.getResources().getString(R.string.Choose_trim));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                });
    }
    /**
     * Requests the engines for the chosen make, year, model and trim; for a non-empty result it
     * replaces the engine adapter with the prompt followed by the returned engines.
     */
    public  void loadEngines()
    {
        showProgress();
        requester.sendRequest(context, "https://www.vehicle-shop.example/index.php?route=mobile_api/vehicle/getEngine&token="+ AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        params.put("make_id",makeId);
                        params.put("year_id",yearId);
                        params.put("model_id",modelId);
                        params.put("trim_id",trimId);
                        return params;
                    }

                    @Override
                    public void onError() {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(String response1) {
                        hideProgress();
                        try {
                            JSONObject response = new JSONObject(response1);
                            if (response.optBoolean("status")) {
                                // The name list is emptied and the spinner is moved to whatever
                                // position the current adapter reports for the prompt, before the
                                // new list is built.
                                if (engineNames != null && !engineNames.isEmpty()){
                                    engineNames.clear();
                                    enginePosition = engineAdapter.getPosition(context.getResources().getString(R.string.Choose_engine));
                                    engineSpinner.setSelection(enginePosition);
                                }
                                JSONArray jsonArrayengine = response.getJSONArray("result");
                                Log.d("---jsonarray----", jsonArrayengine.toString());
                                // Only a non-empty result rebuilds; an empty array leaves
                                // engineNames empty and the old engineItems and adapter in place.
                                if (jsonArrayengine.length() > 0 && jsonArrayengine != null) {
                                    engineItems = new ArrayList<>();
                                    NameValueEntry valueEntry=new NameValueEntry();
                                    valueEntry.setName("");
                                    valueEntry.setValue(context.getResources().getString(R.string.Choose_engine));
                                    engineItems.add(valueEntry);
                                    engineNames.add(context.getResources().getString(R.string.Choose_engine));
                                    for (int i = 0; i < jsonArrayengine.length(); i++) {
                                        NameValueEntry engine = new NameValueEntry();
                                        // These locals shadow the fields, so parsing does not
                                        // change the engine id that addVehicle sends.
                                        String engineId = jsonArrayengine.getJSONObject(i).getString("engine_id");
                                        String engineName = jsonArrayengine.getJSONObject(i).getString("name");
                                        engine.setName(engineId);
                                        engine.setValue(engineName);
                                        engineItems.add(engine);
                                        engineNames.add(engineName);
                                    }
                                    // This is always true once the prompt has been added above.
                                    if (engineNames.size() > 0) {
                                        engineAdapter = new EngineAdapter(context, R.layout.spinner_make_item, engineNames, engineItems);
                                        engineAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                        engineSpinner.setAdapter(engineAdapter);

                                    }
                                }
                            } else {
                                // Same failure handling as the other loaders: the message is
                                // shown, and only an explicit session=false starts the
                                // expired-session handling.
                                AppUtils.showMessage(context, response.getString("message"));
                                if(response.has("session"))
                                    if(response.optBoolean("session")==false)
                                    {
                                        AppUtils.handleSessionExpired(context);
                                    }

                                // The engine names are reduced to the prompt, while engineItems
                                // keeps the last loaded entries.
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
    //online functions
    public  void showProgress()
    {
        // Each call builds a new dialog that back presses and outside touches cannot dismiss; the
        // field then points at this newest one.
        progressDialog= new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }
    /**
     * Dismisses only the dialog currently held in the field; it does nothing if none has been
     * shown yet.
     */
    public  void hideProgress()
    {
        if(progressDialog!=null)
            progressDialog.dismiss();
    }
    /**
     * Requests the years for the chosen make. On success it resets the model, trim and engine
     * spinners to their prompts and replaces the year adapter with the prompt followed by the
     * returned years.
     */
    public  void loadYears()
    {
        showProgress();
        requester.sendRequest(context,
                "https://www.vehicle-shop.example/index.php?route=mobile_api/vehicle/getYear&token=" + AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        // Only the make id is needed, and makeId is read when getParams runs.
                        params.put("make_id", makeId);
                        return params;
                    }


                    @Override
                    public void onError() {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(String response1) {
                        try {
                            // The dialog is hidden inside the try here; the catch hides it again,
                            // which only repeats the dismissal.
                            hideProgress();
                            JSONObject response = new JSONObject(response1);
                            if (response.optBoolean("status")) {
                                // Skipped on the first year load, when yearNames holds only the
                                // prompt from loadMakes; that list is non-empty, so in practice
                                // the block also runs then. It resets the three lower name lists
                                // to their prompts and selects the prompt position in all four
                                // lower spinners.
                                if (yearNames != null && !yearNames.isEmpty()){
                                    yearNames.clear();
                                    modelNames.clear();
                                    modelNames.add(context.getResources().getString(R.string.Choose_model));
                                    trimNames.clear();
                                    trimNames.add(context.getResources().getString(R.string.Choose_trim));
                                    engineNames.clear();
                                    engineNames.add(context.getResources().getString(R.string.Choose_engine));
                                    // The position comes from the old year adapter, which is
                                    // replaced a few lines below.
                                    yearPosition = yearAdapter.getPosition(context.getResources().getString(R.string.Chooseyear));
                                    yearSpinner.setSelection(yearPosition);
                                    modelPosition = modelAdapter.getPosition(context.getResources().getString(R.string.Choose_model));
                                    modelSpinner.setSelection(modelPosition);
                                    trimPosition = trimAdapter.getPosition(context.getResources().getString(R.string.Choose_trim));
                                    trimSpinner.setSelection(trimPosition);
                                    enginePosition = engineAdapter.getPosition(context.getResources().getString(R.string.Choose_engine));
                                    engineSpinner.setSelection(enginePosition);
                                }
                                // The year list is rebuilt from scratch with the placeholder
                                // first, keeping positions aligned with yearNames.
                                yearItems=new ArrayList<VehicleYear>();
                                VehicleYear empty=new VehicleYear();
                                empty.setCode("");
                                empty.setDescription(context.getResources().getString(R.string.Chooseyear));
                                yearItems.add(empty);
                                yearNames.add(context.getResources().getString(R.string.Chooseyear));
                                // Unlike models and trims, an empty result still rebuilds the
                                // adapter, leaving the year spinner with just the prompt.
                                JSONArray jsonArrayyear = response.getJSONArray("result");
                                for (int i = 0; i < jsonArrayyear.length(); i++) {

                                    VehicleYear vehicleYear1 = new VehicleYear();
                                    // The local yearId only names the parsed value and leaves the
                                    // field untouched.
                                    String yearId = jsonArrayyear.getJSONObject(i).getString("year_id");
                                    String yeatName = jsonArrayyear.getJSONObject(i).getString("name");
                                    vehicleYear1.setCode(yearId);
                                    vehicleYear1.setDescription(yeatName);
                                    yearItems.add(vehicleYear1);
                                    yearNames.add(yeatName);

                                }

                                // The prompt is always present, so this check always passes.
                                if(yearNames.size()>0) {
                                    yearAdapter = new YearSpinnerAdapter(context, R.layout.spinner_make_item, yearNames, yearItems);
                                    yearAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                    yearSpinner.setAdapter(yearAdapter);
                                    //notifying the adapter of the changes // optional
                                    yearAdapter.notifyDataSetChanged();

                                }
                            }
                            else {
                                AppUtils.showMessage(context, response.getString("message"));
                                if(response.has("session"))
                                    if(response.optBoolean("session")==false)
                                    {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                // On failure all four lower name lists are emptied without
                                // re-adding prompts, while their item lists keep their entries.
                                if (yearNames != null && !yearNames.isEmpty()){
                                    yearNames.clear();
                                    modelNames.clear();
                                    trimNames.clear();
                                    engineNames.clear();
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
     * Requests the models for the chosen make and year; on success it resets trims and engines to
     * their prompts and, for a non-empty result, replaces the model adapter with the prompt
     * followed by the returned models.
     */
    public  void loadModels()
    {
        showProgress();
        requester.sendRequest(context, "https://www.vehicle-shop.example/index.php?route=mobile_api/vehicle/getModel&token="+ AppConfig.token,
                new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> params) {
                        // Sends makeId and yearId as they stand when getParams runs.
                        params.put("make_id",makeId);
                        params.put("year_id",yearId);
                        return params;
                    }

                    @Override
                    public void onError() {
                        hideProgress();
                    }

                    @Override
                    public void onResponse(String response1) {
                        hideProgress();
                        try {
                            JSONObject response = new JSONObject(response1);
                            if (response.optBoolean("status")) {
                                // Clears the model names and narrows the trim and engine lists to
                                // their prompts, moving both spinners to the positions their
                                // adapters report for those prompts.
                                if (modelNames != null && !modelNames.isEmpty()){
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
                                JSONArray jsonArraymodel = response.getJSONArray("result");
                                Log.d("---jsonarray----", jsonArraymodel.toString());
                                // Only a non-empty result replaces modelItems and the adapter; an
                                // empty array leaves modelNames empty.
                                if (jsonArraymodel.length() > 0 && jsonArraymodel != null) {
                                    modelItems = new ArrayList<>();
                                    LabelValueOption option = new LabelValueOption();
                                    option.setLabel("");
                                    option.setValue(context.getResources().getString(R.string.Choose_model));
                                    modelItems.add(option);
                                    modelNames.add(context.getResources().getString(R.string.Choose_model));
                                    for (int i = 0; i < jsonArraymodel.length(); i++) {
                                        LabelValueOption model=new LabelValueOption();
                                        // These locals shadow the fields, so parsing does not
                                        // change the model id that addVehicle sends.
                                        String modelId = jsonArraymodel.getJSONObject(i).getString("model_id");
                                        String modelName = jsonArraymodel.getJSONObject(i).getString("name");
                                        model.setLabel(modelId);
                                        model.setValue(modelName);
                                        modelItems.add(model);
                                        modelNames.add(modelName);
                                    }
                                    // The prompt guarantees at least one name, so this branch
                                    // always runs inside the non-empty case.
                                    if (modelNames.size() > 0) {
                                        modelAdapter = new ModelSpinnerAdapter(context, R.layout.spinner_make_item, modelNames, modelItems);
                                        modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                                        modelSpinner.setAdapter(modelAdapter);
                                        //notifying the adapter of the changes // optional
                                        modelAdapter.notifyDataSetChanged() ;
                                    }
                                }
                            }
                            else {
                                // A missing "message" throws here, which also skips the session
                                // check and the reset below.
                                AppUtils.showMessage(context, response.getString("message"));
                                if(response.has("session"))
                                    if(response.optBoolean("session")==false)
                                    {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                // On failure the model and trim names are emptied and no prompts
                                // are re-added, and the engine list is left untouched.
                                if (modelNames != null && !modelNames.isEmpty()){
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

}
