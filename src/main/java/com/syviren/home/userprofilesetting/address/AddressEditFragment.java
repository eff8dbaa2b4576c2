/*
 * Lets the user edit one saved address and send the changes to the shop API. onCreateView binds
 * the form, fills it from the fragment arguments and calls loadCountries with the address's
 * country id. The country list fills the country spinner and preselects that country by name, and
 * each real country picked there runs loadZones, which fills the zone spinner and preselects the
 * saved zone once. The spinner listeners keep countryId and zoneId in fields that submitAddress
 * sends with the text fields and the default flag from the radio group, while showProgress and
 * hideProgress share one dialog across the three requests.
 */
package com.syviren.home.userprofilesetting.address;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.checkout.adapter.SelectSpinnerAdapter;
import com.syviren.checkout.address.Address;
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
 * State lives in package-private fields shared by the view listeners and the three request
 * callbacks, so any callback can change what a later listener or request reads.
 */
public class AddressEditFragment extends Fragment {
    Context context;
    Spinner zoneSpinner, countrySpinner;
    String text = "";
    SelectSpinnerAdapter optionAdapter;
    ProgressDialog progressDialog = null;
    ArrayList<String> countryNames = new ArrayList<String>();
    ArrayList<String> zoneNames = new ArrayList<String>();
    /**
     * Each names list is filled together with its items list, placeholder first, so index i of
     * countryNames labels countryItems index i; a country Address keeps its id in firstName and
     * its name in lastName.
     */
    ArrayList<Address> countryItems = new ArrayList<Address>();
    /**
     * A zone Address keeps its id in street and its name in region, and zoneNames holds the same
     * names in the same order.
     */
    ArrayList<Address> zoneItems = new ArrayList<Address>();
    /**
     * countryId and zoneId are the values submitAddress sends; only the spinner listeners set
     * them, and choosing a new country resets zoneId to empty.
     */
    String countryName = "", countryId = "", zoneId = "", zoneName = "", currentZoneId;
    Bundle arguments = new Bundle();
    /**
     * selectedCountryName and selectedZoneName carry a name found by id while parsing to the
     * spinner code that selects it, and are emptied after use; pendingZoneId holds the saved zone
     * id until a zone list containing it arrives.
     */
    String selectedCountryName = "", selectedZoneName = "", pendingZoneId = "";
    Home_activity activity;
    String addressId = "",
            firstName = "",
            lastName = "",
            company = "",
            address1 = "",
            address2 = "",
            postcode = "",
            customField = "",
            initialCountryId = "",
            city = "";
    EditText firstNameField, lastNameField, companyField, address1Field,postcodeField, cityField,address2Field;
    TextView cancelText, continueText;
    RadioGroup defaultGroup;
    RadioButton yesButton, noButton;
    /**
     * Time in milliseconds that the continue button keeps Home_activity.clickEnabled false, longer
     * than the 400 ms before the request starts.
     */
    long resetDelayMs = 1000;
    /**
     * Becomes "1" for yes or "0" for no once a radio button is checked; until then it stays empty
     * and submission is refused.
     */
    String defaultValue = "";
    View rootView;
    ApiClient apiClient;

    /**
     * Looks up every form view in rootView and attaches the radio and button listeners, so it must
     * run after rootView is inflated and before onCreateView writes argument values into the
     * fields.
     */
    private void bindViews() {
        firstNameField = (EditText)rootView.findViewById(R.id.editbill_first);
        lastNameField = (EditText)rootView.findViewById(R.id.edibillt_last);
        companyField = (EditText)rootView.findViewById(R.id.editbill_build);
        address1Field = (EditText)rootView.findViewById(R.id.editbill_street);
        address2Field = (EditText)rootView.findViewById(R.id.editbill_district);
        postcodeField = (EditText)rootView.findViewById(R.id.editbill_zip_code);
        cityField = (EditText)rootView.findViewById(R.id.editbill_city);
        countrySpinner = (Spinner) rootView.findViewById(R.id.spnr_addcartcountry);
        zoneSpinner = (Spinner) rootView.findViewById(R.id.spnr_addcartstate);
        defaultGroup = (RadioGroup) rootView.findViewById(R.id.groupbutton);
        yesButton = (RadioButton) rootView.findViewById(R.id.radio_yes);
        noButton = (RadioButton) rootView.findViewById(R.id.radio_no);
        cancelText = (TextView) rootView.findViewById(R.id.txt_cancel);
        continueText = (TextView) rootView.findViewById(R.id.txt_continue);

        defaultGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known buttons change the flag; a check event for any other id
                // leaves defaultValue unchanged.
                if(checkedId == yesButton.getId()){
                    defaultValue = "1";
                } else if(checkedId == noButton.getId()){
                    defaultValue = "0";
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen after 400 ms by handing 24 to the activity's openFragment,
                // with no arguments and without sending anything.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.openFragment(24, null);
                    }
                }, 400);
            }
        });

        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // block further clicks until the delay has passed
                Home_activity.clickEnabled = false;
                // Re-enables clicks after resetDelayMs, for example 1000 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Home_activity.clickEnabled = true;
                    }
                }, resetDelayMs);

                // Runs 400 ms after the tap, while clickEnabled is still false, so the request
                // starts before clicks are allowed again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A checked id of -1 means neither radio button is checked; this is the
                        // only input checked before sending.
                        if(defaultGroup.getCheckedRadioButtonId() == -1){
                            AppUtils.showMessage(context,getResources().getString(R.string.Empty_field));
                        } else {
                            submitAddress();
                        }
                    }
                }, 400);
            }
        });
    }

    /**
     * Sends the edit request through apiClient; getParams copies the current text of each field at
     * send time, addressId from the arguments, the customer id from AppConfig, and the country and
     * zone ids chosen in the spinners.
     */
    private void submitAddress() {
        showProgress();
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/address/edit&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("address_id",addressId);
                params.put("customer_id", AppConfig.customerId);
                params.put("firstname", firstNameField.getText().toString());
                params.put("lastname", lastNameField.getText().toString());
                params.put("company", companyField.getText().toString());
                params.put("address_1", address1Field.getText().toString());
                params.put("address_2", address2Field.getText().toString());
                params.put("postcode", postcodeField.getText().toString());
                params.put("city", cityField.getText().toString());
                // Empty when the country changed and no zone was picked after it, since the
                // country listener clears zoneId.
                params.put("zone_id", zoneId);
                params.put("country_id", countryId);
                // For example, with yes checked this sends default=1, with no checked default=0.
                params.put("default", defaultValue);
                System.out.println("----parames----" + params);
                return params;
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                // The dialog is hidden before parsing, so it closes on success, on a failure
                // status and on a parse error alike.
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        // On success the message is shown and the activity gets 32 through
                        // openFragment.
                        activity.openFragment(32,null);
                    } else {
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        // A failure with session false also runs the session-expired handling; a
                        // failure without a session key only shows the message.
                        if (jsonObject.has("session")) {
                            if (!jsonObject.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    // A response that is not a JSON object ends with the generic error text and no
                    // navigation.
                    AppUtils.showMessage(context, context.getResources().getString(R.string.Something_went_wrong));
                }
            }
        });
    }

    /**
     * Requests the zones of the current countryId and rebuilds zoneNames and zoneItems with a
     * placeholder at index 0, then attaches them to the zone spinner and preselects the saved zone
     * if this list contains it.
     */
    private void loadZones() {
        showProgress();
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/register/getRegionBycountry&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("country_id",countryId);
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
                    JSONObject jsonObject = new JSONObject(response);
                    // zoneNames is cleared in place, so the same list object keeps serving later
                    // adapters.
                    if (zoneNames != null) {
                        if (!zoneNames.isEmpty()) {
                            zoneNames.clear();
                            zoneItems.clear();
                        }
                    }

                    // zoneItems is replaced by a new list, so an adapter built earlier keeps its
                    // old items.
                    zoneItems = new ArrayList<>();

                    // The placeholder's id is empty, which makes the zone listener ignore it when
                    // it is selected.
                    Address zonePlaceholder = new Address();
                    zonePlaceholder.setStreet("");
                    zonePlaceholder.setRegion(context.getResources().getString(R.string.PLEASE_SELECT));
                    zoneItems.add(zonePlaceholder);
                    zoneNames.add(context.getResources().getString(R.string.PLEASE_SELECT));

                    if (jsonObject.optBoolean("status")) {
                        Address countryInfo = new Address();
                        String countryIdZone = jsonObject.optString("country_id");
                        String countryNameZone = jsonObject.optString("name");
                        String iso2 = jsonObject.optString("iso_code_2");
                        String iso3 = jsonObject.optString("iso_code_3");
                        String addressFormat = jsonObject.optString("address_format");
                        String postCodeRequired = jsonObject.optString("postcode_required");
                        String status = jsonObject.optString("status_id");

                        countryInfo.setZone(countryIdZone);
                        countryInfo.setComment(countryNameZone);
                        countryInfo.setPostcode(iso2);
                        countryInfo.setTelephone(iso3);
                        countryInfo.setNotes(addressFormat);
                        countryInfo.setOrderId(postCodeRequired);
                        countryInfo.setTrackingId(status);

                        JSONArray jsonArray = jsonObject.getJSONArray("zone");
                        if (jsonArray.length() > 0) {
                            // Any missing key in a zone row throws JSONException and stops parsing
                            // the rest of the list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Address zone = new Address();
                                // These locals shadow the zoneId and countryId fields, so parsing
                                // a row never changes what submitAddress sends.
                                String zoneId = jsonArray.getJSONObject(i).getString("zone_id");
                                String countryId = jsonArray.getJSONObject(i).getString("country_id");
                                String code = jsonArray.getJSONObject(i).getString("code");
                                String name = jsonArray.getJSONObject(i).getString("name");
                                String zoneStatus = jsonArray.getJSONObject(i).getString("status");

                                zone.setStreet(zoneId);
                                zone.setEmail(countryId);
                                zone.setFax(code);
                                zone.setRegion(name);
                                zone.setZipCode(zoneStatus);
                                zoneItems.add(zone);
                                zoneNames.add(name);
                                // Example: the arguments give zone_id "12" and a row has zone_id
                                // "12" and name "North"; selectedZoneName becomes "North" and
                                // pendingZoneId becomes empty, so a later country change leaves
                                // the zone on its placeholder.
                                if(pendingZoneId.equals(zoneId)){
                                    selectedZoneName = jsonArray.getJSONObject(i).getString("name");
                                    pendingZoneId = "";
                                }
                            }
                        }
                        // The list always holds at least the placeholder here, so with status true
                        // the adapter is always rebuilt, even for a country without zones.
                        if (zoneItems.size() > 0) {                                 //set adapter to spinner
                            optionAdapter = new SelectSpinnerAdapter(context, R.layout.spinner_make_item, zoneNames, zoneItems);
                            optionAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            zoneSpinner.setAdapter(optionAdapter);
                            // Selection goes by name through the adapter's getPosition, then the
                            // name is cleared so it is not applied again.
                            if(!selectedZoneName.equals("")) {
                                int spinnerPos = optionAdapter.getPosition(selectedZoneName);
                                zoneSpinner.setSelection(spinnerPos);
                                selectedZoneName = "";
                            }
                        }
                    } else {
                        // With status false the zone spinner keeps whatever adapter it had, while
                        // the lists were already reset to the placeholder above.
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        if (jsonObject.has("session")) {
                            if (!jsonObject.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; the dialog was already hidden before parsing.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the full country list without extra parameters, fills the country spinner, selects
     * the country whose id equals initialId and resets the zone spinner to its placeholder until
     * that country's zones are loaded.
     */
    private void loadCountries(final String initialId) {
        showProgress();
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/register/country&token=" + AppConfig.token, new ResponseCallback() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {

                        // Both names lists are cleared only when countryNames already has entries.
                        if (countryNames != null) {
                            if (!countryNames.isEmpty()) {
                                countryNames.clear();
                                zoneNames.clear();
                            }
                        }

                        countryItems = new ArrayList<>();

                        // The placeholder's name is the PLEASE_SELECT text and its id is empty;
                        // selecting it clears countryId and zoneId but loads no zones.
                        Address countryPlaceholder = new Address();
                        countryPlaceholder.setFirstName("");
                        countryPlaceholder.setLastName(context.getResources().getString(R.string.PLEASE_SELECT));
                        countryItems.add(countryPlaceholder);
                        countryNames.add(context.getResources().getString(R.string.PLEASE_SELECT));

                        zoneItems = new ArrayList<>();

                        Address zonePlaceholder = new Address();
                        zonePlaceholder.setStreet("");
                        zonePlaceholder.setRegion(context.getResources().getString(R.string.PLEASE_SELECT));
                        zoneItems.add(zonePlaceholder);
                        zoneNames.add(context.getResources().getString(R.string.PLEASE_SELECT));

                        JSONArray jsonArray = jsonObject.getJSONArray("country");
                        if (jsonArray.length() > 0) {
                            // Any missing key in a country row throws JSONException and stops
                            // parsing the remaining rows.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Address country = new Address();
                                String countryId = jsonArray.getJSONObject(i).getString("country_id");
                                String countryName = jsonArray.getJSONObject(i).getString("name");
                                String iso2 = jsonArray.getJSONObject(i).getString("iso_code_2");
                                String iso3 = jsonArray.getJSONObject(i).getString("iso_code_3");
                                String addressFormat = jsonArray.getJSONObject(i).getString("address_format");
                                String postCodeRequired = jsonArray.getJSONObject(i).getString("postcode_required");
                                String status = jsonArray.getJSONObject(i).getString("status");
                                country.setFirstName(countryId);
                                country.setLastName(countryName);
                                country.setCity(iso2);
                                country.setCompany(iso3);
                                country.setAddress1(addressFormat);
                                country.setAddress2(postCodeRequired);
                                country.setCountry(status);
                                countryItems.add(country);
                                countryNames.add(countryName);
                                // Matching is by id but the selection further down goes by name;
                                // for example initialId "99" matching a row named "Spain" stores
                                // "Spain".
                                if (initialId.equals(countryId)) {
                                    selectedCountryName = jsonArray.getJSONObject(i).getString("name");
                                }
                            }
                        }
                        if (countryItems.size() > 0) {                                 //set adapter to spinner
                            optionAdapter = new SelectSpinnerAdapter(context, R.layout.spinner_make_item, countryNames, countryItems);
                            optionAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            countrySpinner.setAdapter(optionAdapter);
                            Log.d("------name-----", selectedCountryName);
                            // The spinner position is looked up from the stored name; selecting a
                            // country then runs the country listener, which loads that country's
                            // zones.
                            if(selectedCountryName!= null) {
                                int spinnerPosition = optionAdapter.getPosition(selectedCountryName);
                                countrySpinner.setSelection(spinnerPosition);
                            }

                            // The zone spinner gets the placeholder-only list so no zone of an
                            // earlier country stays selectable.
                            optionAdapter = new SelectSpinnerAdapter(context, R.layout.spinner_make_item, zoneNames, zoneItems);
                            optionAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            zoneSpinner.setAdapter(optionAdapter);

                            // Cleared so a later country load cannot reuse this name.
                            selectedCountryName = "";
                        }
                    } else {
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        if (jsonObject.has("session")) {
                            if (!jsonObject.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // hideProgress was already called at the start of onResponse, so this call
                    // only repeats it.
                    hideProgress();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both context and activity point to the hosting activity; the cast requires it to be a
        // Home_activity.
        context = getActivity();
        activity = (Home_activity) getActivity();
        apiClient = new ApiClient();

        rootView = inflater.inflate(R.layout.show_user_add_frgmnt, null);
        // Registers this fragment with the activity under 3 before the arguments are read.
        activity.setCurrentFragment(3, this);

        // With null arguments the form stays empty, loadCountries is never called and neither
        // spinner gets an adapter.
        arguments = getArguments();
        bindViews();

        if (arguments != null) {
            addressId = arguments.getString("address_id");
            firstName = arguments.getString("firstname");
            lastName = arguments.getString("lastname");
            company = arguments.getString("company");
            address1 = arguments.getString("address_1");
            address2 = arguments.getString("address_2");
            postcode = arguments.getString("postcode");
            city = arguments.getString("city");
            // The saved zone id is kept as pending because the zone list that can match it arrives
            // only after a country is selected.
            pendingZoneId = arguments.getString("zone_id");
            String zoneName = arguments.getString("zone");
            String zoneCode = arguments.getString("zone_code");
            initialCountryId = arguments.getString("country_id");
            String countryName = arguments.getString("country");
            String iso2 = arguments.getString("iso_code_2");
            String iso3 = arguments.getString("iso_code_3");
            String addressFormat = arguments.getString("address_format");
            customField = arguments.getString("custom_field");

            Log.d("-----bundle------", String.valueOf(arguments));

            currentZoneId = pendingZoneId;
            // The request starts here, and the text fields below are filled while it runs; the
            // spinner choices come from the response.
            loadCountries(initialCountryId);

            firstNameField.setText(firstName);
            lastNameField.setText(lastName);
            companyField.setText(company);
            address1Field.setText(address1);
            address2Field.setText(address2);
            postcodeField.setText(postcode);
            cityField.setText(city);

        }
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Only items with an empty name are ignored; the country placeholder has a name,
                // so choosing it still clears countryId and zoneId.
                if (!countryItems.get(position).getLastName().equals("")) {
                    countryName = countryItems.get(position).getLastName();
                    Log.d("--------country name--", countryName);
                    countryId = countryItems.get(position).getFirstName();
                    Log.d("---------country id--------", countryId);
                    // A zone of the country picked before does not belong to this one.
                    zoneId = "";

                    // Zones are requested only for a real country, never for the placeholder
                    // entry.
                    if (!countryName.equals(context.getResources().getString(R.string.PLEASE_SELECT))) {

                        loadZones();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The zone placeholder has an empty id, so choosing it leaves zoneId as the
                // country listener left it.
                if (!zoneItems.get(position).getStreet().equals("")) {
                    zoneId = zoneItems.get(position).getStreet();
                    Log.d("-------zonelid-------", zoneId);
                    zoneName = zoneItems.get(position).getRegion();
                    Log.d("---------zonename---------", zoneName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return rootView;
    }

    /**
     * Each call first dismisses the dialog of an earlier call, so overlapping requests such as the
     * country and zone loads show one dialog at a time; the dialog cannot be cancelled by back or
     * outside touch.
     */
    public void showProgress() {
        // Each call first dismisses the dialog of an earlier call, then builds a new one.
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    /**
     * The field keeps its reference after dismissing, so every later call dismisses the same
     * dialog again until showProgress replaces it.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
