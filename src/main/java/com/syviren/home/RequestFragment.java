/*
 * Shows a part-inquiry form with contact fields, a part number and five vehicle fields, the
 * vehicle fields filled through cascading server lookups. Makes load when the view is created.
 * Each pick of a make, year, model or trim sends the ids picked so far to fetch the next list, and
 * the shared lists plus makeId, yearId, modelId and trimId carry that state between callbacks.
 * Submitting validates the contact and part fields after a short delay, then sends the typed texts
 * while a non-cancellable progress dialog shows. In every request here, a reply with status false
 * and session false goes to AppUtils.handleSessionExpired.
 */
package com.syviren.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.home.ui.adapter.EngineAdapter;
import com.syviren.home.ui.adapter.MakeAdapter;
import com.syviren.home.ui.adapter.ModelAdapter;
import com.syviren.home.ui.adapter.TrimAdapter;
import com.syviren.home.ui.adapter.YearAdapter;
import com.syviren.home.data.VehicleYear;
import com.syviren.home.data.VehicleTrim;
import com.syviren.home.data.ItemGroup;
import com.syviren.home.data.LabelValueOption;
import com.syviren.home.data.NameValueEntry;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.SessionPrefs;
import com.syviren.utilities.callback.ApiCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestFragment extends Fragment {
    EditText nameInput, contactInput, emailInput;
    /**
     * partNoView shows the part number from the arguments and is the only source of the part
     * number that is sent. submitButton is a TextView used as the submit control.
     */
    TextView partNoView, submitButton;
    AutoCompleteTextView makeInput, modelInput, yearInput, engineInput, trimInput;
    /**
     * These are filled from the fragment arguments and shown in the inputs. Submitting reads the
     * views, not these strings.
     */
    String partNo, description, make, model, year, trim, engine;
    /**
     * Stays null until the first showProgress. sendInquiry treats a showing dialog as an inquiry
     * still in flight.
     */
    ProgressDialog progressDialog = null;
    /**
     * True from a submit tap until its delayed validation starts, so further taps within those 400
     * ms are ignored.
     */
    boolean submitPending = false;
    ApiClient httpClient;
    /**
     * onCreateView replaces this with getArguments(), which can be null, and the prefill step
     * checks for that.
     */
    Bundle arguments = new Bundle();
    View rootView;
    Context context;
    Home_activity activity;
    MakeAdapter makeAdapter;
    YearAdapter yearAdapter;
    ModelAdapter modelAdapter;
    TrimAdapter trimAdapter;
    EngineAdapter engineAdapter;
    /**
     * These option lists for the five cascading fields are shared between the load callbacks. A
     * successful load clears its own list and every list below it before refilling, but only when
     * its own list already had entries.
     */
    ArrayList<ItemGroup> makes = new ArrayList<>();
    ArrayList<VehicleYear> years = new ArrayList<>();
    ArrayList<LabelValueOption> models = new ArrayList<>();
    ArrayList<VehicleTrim> trims = new ArrayList<>();
    ArrayList<NameValueEntry> engines = new ArrayList<>();

    /**
     * Server ids of the current picks, empty until the user chooses from a dropdown. Typed or
     * prefilled text never sets them, and each later lookup sends every id above it.
     */
    String makeId = "", yearId = "", modelId = "", trimId = "";


    String intentHolder = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // With a null parent, the root's layout_ attributes from the XML are not applied.
        rootView = inflater.inflate(R.layout.requesting_form, null);
        context = getActivity();
        // The host must be Home_activity. Any other activity makes this cast throw
        // ClassCastException.
        activity = (Home_activity) getActivity();
        activity.setCurrentFragment(5, RequestFragment.this);

        // One client serves all five lookups and the inquiry.
        httpClient = new ApiClient();

        // The views must be bound before the prefill below writes into them.
        findViews();

        // The keys read are make, engine, trim, year, model, part_no and dscp.
        arguments = this.getArguments();
        if (arguments != null) {
            Log.d("----bundle--------", String.valueOf(arguments));
            make = arguments.getString("make");
            engine = arguments.getString("engine");
            trim = arguments.getString("trim");
            year = arguments.getString("year");
            model = arguments.getString("model");
            partNo = arguments.getString("part_no");
            description = arguments.getString("dscp");
            // Prefilled text fires no item-click listener. makeId, yearId, modelId and trimId
            // therefore stay empty, and no lower list loads until the user picks from a dropdown.
            makeInput.setText(make);
            engineInput.setText(engine);
            trimInput.setText(trim);
            yearInput.setText(year);
            modelInput.setText(model);
            partNoView.setText(partNo);
        }

        // Prefill contact details for a logged-in customer
        if (!AppUtils.isEmpty(AppConfig.customerId)) {
            // The full name is the first and last name joined by a single space.
            nameInput.setText(SessionPrefs.getFirstName() + " " + SessionPrefs.getLastName());
            emailInput.setText(SessionPrefs.getEmail());
            contactInput.setText(SessionPrefs.getContactNo());
        }


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs 400 ms after the tap. The Handler is created on the thread
                // handling the click, so the delayed code runs on that same looper and can touch
                // the views. A tap while that validation waits schedules nothing.
                if (submitPending) return;
                submitPending = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before validating, so the next tap can schedule again whether or
                        // not this run passes.
                        submitPending = false;
                        // The checks run in order and stop at the first failure: empty email,
                        // invalid email, then a part number that is blank after trimming. For
                        // example, a part number of three spaces trims to length 0 and shows the
                        // part-number message with focus on that view.
                        if (emailInput.getText().toString().length() == 0) {
                            AppUtils.showMessage(context, context.getResources().getString(R.string.Please_enter_your_email_id));
                            emailInput.requestFocus();
                        } else if (!AppUtils.isValidEmail(emailInput.getText().toString())) {
                            AppUtils.showMessage(context, context.getResources().getString(R.string.Please_enter_valid_email_id));
                            emailInput.requestFocus();
                        } else if (partNoView.getText().toString().trim().length() == 0) {
                            AppUtils.showMessage(context, context.getResources().getString(R.string.Please_enter_Part_number));
                            partNoView.requestFocus();
                        } else {
                            // The vehicle fields go out as their visible text, not as the picked
                            // ids. The part number is trimmed, so " AB12 " is sent as "AB12".
                            sendInquiry(makeInput.getText().toString(), yearInput.getText().toString(), modelInput.getText().toString(), trimInput.getText().toString(), engineInput.getText().toString(), partNoView.getText().toString().trim());
                        }
                    }
                }, 400L);
            }
        });

        // Starts the first lookup. Its reply fills makes asynchronously, so the make field offers
        // no suggestions until it arrives.
        loadMakes();

        // Each selection loads the options of the next field: make -> year -> model -> trim -> engine
        makeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The title holds make_id as set in loadMakes. An entry with an empty id is
                // ignored and loads nothing.
                if (!((ItemGroup) parent.getItemAtPosition(position)).getTitle().isEmpty()) {
                    makeId = ((ItemGroup) parent.getItemAtPosition(position)).getTitle();
                    loadYears(makeId);
                }
            }
        });

        yearInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The code holds year_id from loadYears, and it becomes yearId for the model and
                // later lookups.
                if (!((VehicleYear) parent.getItemAtPosition(position)).getCode().isEmpty()) {
                    yearId = ((VehicleYear) parent.getItemAtPosition(position)).getCode();
                    loadModels();
                }
            }
        });

        modelInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The label holds model_id from loadModels, and it becomes modelId for the trim
                // and engine lookups.
                if (!((LabelValueOption) parent.getItemAtPosition(position)).getLabel().isEmpty()) {
                    modelId = ((LabelValueOption) parent.getItemAtPosition(position)).getLabel();
                    loadTrims();
                }
            }
        });

        trimInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // trimId holds trim_id and trimName holds the display name. The pick counts only
                // when the name is non-empty, and the id passed on comes from trimId.
                if (!((VehicleTrim) parent.getItemAtPosition(position)).getTrimName().isEmpty()) {
                    trimId = ((VehicleTrim) parent.getItemAtPosition(position)).getTrimId();
                    loadEngines();
                }
            }
        });


        // engineInput has no item-click listener, so a picked engine reaches the server only as
        // its text.
        return rootView;
    }

    /**
     * The vehicle texts and part number arrive already captured from the views at the moment
     * validation passed.
     */
    private void sendInquiry(final String makeText, final String yearText, final String modelText, final String trimText, final String engineText, final String partNumber) {
        // A second tap's delayed send finds the first inquiry still running and sends nothing.
        if (progressDialog != null && progressDialog.isShowing()) return;
        // The dialog shown here also blocks another send until a reply path calls hideProgress.
        showProgress();
        // The session token travels in the query string, and the form fields go in the body map
        // returned by getParams.
        httpClient.sendRequest(context, "https://www.autoparts-shop.example/index.php?route=mobile_api/sendInquiery&token=" + AppConfig.token, new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> body) {
                        // Name, email and contact are read from the views when getParams runs. The
                        // vehicle texts and part number were fixed before the call.
                        body.put("name", nameInput.getText().toString());
                        body.put("email", emailInput.getText().toString());
                        body.put("contact_no", contactInput.getText().toString());
                        body.put("part_no", partNumber);
                        body.put("input_make", makeText);
                        body.put("input_year", yearText);
                        body.put("input_model", modelText);
                        body.put("input_trim", trimText);
                        body.put("input_engine", engineText);
                        System.out.println("-----params-------" + body);
                        return body;
                    }

                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog goes away on every reply,
                        // including one that is not valid JSON.
                        hideProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optBoolean reads a missing status as false, so such a reply takes
                            // the failure branch.
                            if (jsonObject.optBoolean("status")) {
                                AppUtils.showMessage(context, jsonObject.optString("message"));
                                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an
                                // existing Home_activity in the task rather than stacking another
                                // one on top.
                                Intent j = new Intent(context, Home_activity.class);
                                j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                RequestFragment.this.startActivity(j);

                            } else {
                                // The server message is shown in both branches. The session check
                                // acts only when the reply has a session key set to false; a
                                // missing key or true does nothing more.
                                AppUtils.showMessage(context, jsonObject.optString("message"));
                                if (jsonObject.has("session")) {
                                    if (jsonObject.optBoolean("session")) {
                                    } else {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not a JSON object ends here, with no message shown
                            // to the user.
                            e.printStackTrace();
                            hideProgress();
                        }
                    }

                    @Override
                    public void onError() {
                        // Dismissing on a transport failure lets later submits go through, because
                        // sendInquiry refuses to send while the dialog is showing.
                        hideProgress();
                    }
                }
        );
    }

    /**
     * Binds every view field from rootView, so it must run after inflation. The email input is the
     * view with id reqt_address.
     */
    private void findViews() {
        makeInput = (AutoCompleteTextView) rootView.findViewById(R.id.reqt_carmake);
        yearInput = (AutoCompleteTextView) rootView.findViewById(R.id.reqt_caryear);
        modelInput = (AutoCompleteTextView) rootView.findViewById(R.id.reqt_carmodel);
        trimInput = (AutoCompleteTextView) rootView.findViewById(R.id.reqt_cartrim);
        engineInput = (AutoCompleteTextView) rootView.findViewById(R.id.reqt_caregine);
        nameInput = (EditText) rootView.findViewById(R.id.reqt_name);
        emailInput = (EditText) rootView.findViewById(R.id.reqt_address);
        contactInput = (EditText) rootView.findViewById(R.id.reqt_contacts);
        submitButton = (TextView) rootView.findViewById(R.id.reqt_submit);
        partNoView = (TextView) rootView.findViewById(R.id.text_partno);
    }

    /**
     * Fetches all makes with an empty body and runs once per onCreateView.
     */
    private void loadMakes() {
        httpClient.sendRequest(context, "https://www.autoparts-shop.example/index.php?route=mobile_api/vehicle/getMake&token=" + AppConfig.token, new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> body) {
                        return body;
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optBoolean("status")) {
                                // getJSONObject throws when makes is missing, which skips
                                // everything below and leaves all lists as they were.
                                JSONObject makesObject = jsonObject.getJSONObject("makes");
                                // All five lists are cleared only when makes already has entries,
                                // so a repeat load restarts the whole cascade. On the first load
                                // nothing is cleared.
                                if (makes != null && !makes.isEmpty()) {
                                    makes.clear();
                                    years.clear();
                                    models.clear();
                                    trims.clear();
                                    engines.clear();

                                }

                                // Reads the enabled array of {make_id, name}: make_id becomes the
                                // title and name the subtitle. optString gives "" for a missing
                                // make_id, and the make listener ignores such entries.
                                JSONArray enabledMakes = makesObject.optJSONArray("enabled");
                                if (enabledMakes != null && enabledMakes.length() > 0) {
                                    for (int i = 0; i < enabledMakes.length(); i++) {
                                        ItemGroup itemIds = new ItemGroup();
                                        String ids = enabledMakes.getJSONObject(i).optString("make_id");
                                        itemIds.setSubtitle(enabledMakes.getJSONObject(i).optString("name"));
                                        itemIds.setTitle(ids);
                                        makes.add(itemIds);
                                    }
                                }

                                // The adapter is replaced only when at least one make arrived.
                                // Threshold 1 shows suggestions after one typed character.
                                if (makes.size() > 0) {
                                    makeAdapter = new MakeAdapter(context, R.layout.spinner_make_item, R.id.textname, makes);
                                    makeInput.setThreshold(1);
                                    makeInput.setAdapter(makeAdapter);
                                }

                            } else {
                                // Status false with session false hands off to
                                // handleSessionExpired. Any other failure is silent here.
                                if (jsonObject.has("session")) {
                                    if (jsonObject.optBoolean("session")) {
                                    } else {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Network failures are ignored, which leaves the make field with whatever
                    // adapter it had.
                    @Override
                    public void onError() {
                    }
                }
        );

    }

    /**
     * Needs makeId and yearId from the earlier picks, and both go in the body.
     */
    private void loadModels() {
        httpClient.sendRequest(context, "https://www.autoparts-shop.example/index.php?route=mobile_api/vehicle/getModel&token=" + AppConfig.token, new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> body) {
                        body.put("make_id", makeId);
                        body.put("year_id", yearId);
                        return body;
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optBoolean("status")) {
                                // Clears models, trims and engines when models had entries, while
                                // makes and years keep their lists.
                                if (models != null && !models.isEmpty()) {
                                    models.clear();
                                    trims.clear();
                                    engines.clear();
                                }
                                JSONArray res = jsonObject.optJSONArray("result");
                                for (int i = 0; res != null && i < res.length(); i++) {
                                    LabelValueOption ids = new LabelValueOption();
                                    // getString throws when model_id or name is missing. That ends
                                    // the loop and skips the adapter step, but entries already
                                    // added stay in models.
                                    String id = res.getJSONObject(i).getString("model_id");
                                    String name = res.getJSONObject(i).getString("name");
                                    // label holds model_id and value holds the display name. The
                                    // model listener reads the label back as modelId.
                                    ids.setLabel(id);
                                    ids.setValue(name);
                                    models.add(ids);
                                }

                                if (models.size() > 0) {
                                    modelAdapter = new ModelAdapter(context, R.layout.spinner_make_item, R.id.textname, models);
                                    modelInput.setThreshold(1);
                                    modelInput.setAdapter(modelAdapter);
                                }
                            } else {
                                if (jsonObject.has("session")) {
                                    if (jsonObject.optBoolean("session")) {
                                    } else {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are ignored, so a failed lookup simply offers no new models.
                    @Override
                    public void onError() {

                    }
                }
        );

    }

    /**
     * makeId is the picked make. The reply's result is an array of {year_id, name}. A reload
     * clears years and every list below it; makes is kept.
     */
    private void loadYears(final String makeId) {
        // The makeId parameter shadows the field of the same name. The make listener passes the
        // field's value, so both hold the same id.
        httpClient.sendRequest(context, "https://www.autoparts-shop.example/index.php?route=mobile_api/vehicle/getYear&token=" + AppConfig.token, new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> body) {
                        body.put("make_id", makeId);
                        return body;
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optBoolean("status")) {

                                if (years != null && !years.isEmpty()) {
                                    years.clear();
                                    models.clear();
                                    trims.clear();
                                    engines.clear();
                                }
                                JSONArray res = jsonObject.optJSONArray("result");

                                // A missing result array makes the loop run zero times, adds
                                // nothing and leaves the previous adapter on yearInput.
                                for (int i = 0; res != null && i < res.length(); i++) {
                                    VehicleYear ids = new VehicleYear();
                                    String id = res.getJSONObject(i).getString("year_id");
                                    String name = res.getJSONObject(i).getString("name");
                                    // code holds year_id, which the year listener stores as
                                    // yearId.
                                    ids.setCode(id);
                                    ids.setDescription(name);
                                    years.add(ids);

                                }

                                if (years.size() > 0) {
                                    yearAdapter = new YearAdapter(context, R.layout.spinner_make_item, R.id.textname, years);
                                    yearInput.setThreshold(1);
                                    yearInput.setAdapter(yearAdapter);
                                }

                            } else {
                                if (jsonObject.has("session")) {
                                    if (jsonObject.optBoolean("session")) {
                                    } else {
                                        AppUtils.handleSessionExpired(context);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                }
        );

    }

    /**
     * Sends the make, year and model ids picked so far.
     */
    private void loadTrims() {
        httpClient.sendRequest(context, "https://www.autoparts-shop.example/index.php?route=mobile_api/vehicle/getTrim&token=" + AppConfig.token, new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> body) {
                        body.put("make_id", makeId);
                        body.put("year_id", yearId);
                        body.put("model_id", modelId);
                        return body;
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optBoolean("status")) {
                                // Only trims and engines are cleared; makes, years and models keep
                                // their lists.
                                if (trims != null && !trims.isEmpty()) {
                                    trims.clear();
                                    engines.clear();
                                }
                                JSONArray res = jsonObject.optJSONArray("result");
                                for (int i = 0; res != null && i < res.length(); i++) {
                                    VehicleTrim ids = new VehicleTrim();
                                    // Each item needs both trim_id and name. getString throws if
                                    // either is missing, which ends the loop before the adapter
                                    // step.
                                    String id = res.getJSONObject(i).getString("trim_id");
                                    String name = res.getJSONObject(i).getString("name");
                                    Log.d("-----trimid--------", id);
                                    Log.d("-------trimname--------", name);
                                    // trimId is what the trim listener passes on to the engine
                                    // lookup. trimName only decides whether a pick counts.
                                    ids.setTrimId(id);
                                    ids.setTrimName(name);
                                    trims.add(ids);

                                }

                                if (trims.size() > 0) {
                                    trimAdapter = new TrimAdapter(context, R.layout.spinner_make_item, R.id.textname, trims);
                                    trimInput.setThreshold(1);
                                    trimInput.setAdapter(trimAdapter);
                                }

                            } else {
                                if (jsonObject.has("session")) {
                                    if (jsonObject.optBoolean("session")) {
                                    } else {
                                        AppUtils.handleSessionExpired(context);

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                }
        );

    }

    /**
     * Last lookup in the cascade, sending all four picked ids.
     */
    private void loadEngines() {
        httpClient.sendRequest(context, "https://www.autoparts-shop.example/index.php?route=mobile_api/vehicle/getEngine&token=" + AppConfig.token, new ApiCallback() {
                    @Override
                    public Map<String, String> getParams(Map<String, String> body) {
                        body.put("make_id", makeId);
                        body.put("year_id", yearId);
                        body.put("model_id", modelId);
                        body.put("trim_id", trimId);
                        return body;
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optBoolean("status")) {

                                // Only engines is cleared, since no list sits below it.
                                if (engines != null && !engines.isEmpty()) {
                                    engines.clear();
                                }

                                JSONArray res = jsonObject.optJSONArray("result");
                                for (int i = 0; res != null && i < res.length(); i++) {
                                    NameValueEntry ids = new NameValueEntry();
                                    String id = res.getJSONObject(i).getString("engine_id");
                                    String name = res.getJSONObject(i).getString("name");
                                    // name holds engine_id and value holds the display name. No
                                    // listener reads them back.
                                    ids.setName(id);
                                    ids.setValue(name);
                                    engines.add(ids);

                                }

                                if (engines.size() > 0) {
                                    engineAdapter = new EngineAdapter(context, R.layout.spinner_make_item, R.id.textname, engines);
                                    engineInput.setThreshold(1);
                                    engineInput.setAdapter(engineAdapter);
                                }

                            } else {
                                if (jsonObject.has("session")) {
                                    if (jsonObject.optBoolean("session")) {
                                    } else {
                                        AppUtils.handleSessionExpired(context);

                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                }
        );

    }


    public void showProgress() {
        // An earlier dialog is dismissed before a new one is built. The dialog cannot be cancelled
        // by back or an outside touch while the request runs.
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    public void hideProgress() {
        // dismiss leaves progressDialog non-null, which is why sendInquiry tests isShowing rather
        // than null to decide whether a request is running.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
