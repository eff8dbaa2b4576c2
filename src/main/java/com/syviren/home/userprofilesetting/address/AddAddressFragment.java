/*
 * Shows a form for adding a user address, fills a country spinner and a dependent region spinner
 * from the server, and posts the entered address. On creation the fragment binds its views and
 * requests the country list. Picking a country requests that country's regions, and the spinner
 * listeners copy the picked ids into fields that saveAddress later sends. Continue waits 400 ms,
 * requires a default-address radio choice and then saves, while cancel pops the back stack after
 * the same delay. One progress dialog field is shared by all three requests: each shows it on
 * start and hides it on reply or error.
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

public class AddAddressFragment extends Fragment {
    View rootView;
    Home_activity homeActivity;
    Context context;

    ApiClient requester;

    EditText firstNameField,
            lastNameField,
            districtField,
            buildingField,
            streetField,
            zipCodeField,
            cityField;

    TextView cancelText,
            continueText;

    RadioGroup defaultGroup;
    RadioButton radioYes,
            radioNo;

    Spinner countrySpinner,
            regionSpinner;

    SelectSpinnerAdapter spinnerAdapter;
    String emptyText = "";

    /**
     * Null until the first showProgress. After that it keeps the latest dialog even once
     * dismissed, which is why the continue check also asks isShowing.
     */
    ProgressDialog progressDialog = null;
    /**
     * True from a continue tap until that tap's delayed check runs 400 ms later, so it blocks
     * extra taps in that window only.
     */
    boolean submitPending = false;

    /**
     * Names and items are parallel lists: index 0 of each is the placeholder, and name i is the
     * display text of item i, so a spinner position can be read straight from the items list.
     */
    ArrayList<String> countryNames = new ArrayList<String>();
    ArrayList<String> regionNames = new ArrayList<String>();
    ArrayList<Address> countryItems = new ArrayList<Address>();
    ArrayList<Address> regionItems = new ArrayList<Address>();

    /**
     * How long the app-wide click flag stays off after a continue tap.
     */
    long delayMillis = 1000;

    String countryName = "";
    /**
     * countryId and regionId are set by the spinner listeners and read when requests build their
     * parameters. An empty value is sent as it stands when nothing was picked.
     */
    String countryId = "";
    String regionId = "";
    String regionName = "";

    /**
     * Set while zones are parsed and checked afterwards to decide whether the region spinner moves
     * off its placeholder.
     */
    String preselectedRegion = null;
    /**
     * Empty until a radio button is checked, then "1" for yes or "0" for no. It is sent as the
     * default parameter.
     */
    String isDefaultAddress = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The cast requires the host activity to be Home_activity, or a ClassCastException is
        // thrown here.
        homeActivity = (Home_activity) getActivity();
        requester = new ApiClient();
        rootView = inflater.inflate(R.layout.show_user_add_frgmnt, null);
        homeActivity.setCurrentFragment(3, this);

        bindViews();
        loadCountries();

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder has an empty id but the PLEASE_SELECT name, so this test passes
                // for it too. countryId then becomes "" and the name test below skips the region
                // request.
                if (!countryItems.get(position).getCountryName().equals("")) {
                    countryName = countryItems.get(position).getCountryName();
                    Log.d("--------country name--", countryName);
                    countryId = countryItems.get(position).getCountryId();
                    Log.d("---------country id--------", countryId);
                    // A zone of the country picked before does not belong to this one.
                    regionId = "";
                    if (!countryName.equals(context.getResources().getString(R.string.PLEASE_SELECT))) {
                        loadRegions();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder's zone id is empty, so choosing it keeps the regionId set
                // before; only a country change clears it.
                if (!regionItems.get(position).getZoneId().equals("")) {
                    regionId = regionItems.get(position).getZoneId();
                    Log.d("-------zonelid-------", regionId);
                    regionName = regionItems.get(position).getZoneName();
                    Log.d("---------zonename---------", regionName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return rootView;
    }

    private void bindViews() {
        firstNameField = (EditText) rootView.findViewById(R.id.editbill_first);
        lastNameField = (EditText) rootView.findViewById(R.id.edibillt_last);
        buildingField = (EditText) rootView.findViewById(R.id.editbill_build);
        streetField = (EditText) rootView.findViewById(R.id.editbill_street);
        districtField = (EditText) rootView.findViewById(R.id.editbill_district);
        zipCodeField = (EditText) rootView.findViewById(R.id.editbill_zip_code);
        cityField = (EditText) rootView.findViewById(R.id.editbill_city);

        countrySpinner = (Spinner) rootView.findViewById(R.id.spnr_addcartcountry);
        regionSpinner = (Spinner) rootView.findViewById(R.id.spnr_addcartstate);

        defaultGroup = (RadioGroup) rootView.findViewById(R.id.groupbutton);
        radioYes = (RadioButton) rootView.findViewById(R.id.radio_yes);
        radioNo = (RadioButton) rootView.findViewById(R.id.radio_no);

        cancelText = (TextView) rootView.findViewById(R.id.txt_cancel);
        continueText = (TextView) rootView.findViewById(R.id.txt_continue);

        // Each check change overwrites isDefaultAddress, so the value sent is always the last
        // button checked.
        defaultGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioYes.getId())
                    isDefaultAddress = "1";
                else if (checkedId == radioNo.getId())
                    isDefaultAddress = "0";
            }
        });

        continueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home_activity.clickEnabled is a static flag shared across the app. Each tap
                // turns it off and it turns back on delayMillis later, regardless of whether a
                // save starts.
                Home_activity.clickEnabled=false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Home_activity.clickEnabled=true;
                    }
                }, delayMillis);
                // A tap while the save below waits schedules nothing.
                if (submitPending) return;
                submitPending = true;
                // The no-argument Handler posts to the looper of the thread handling the click, so
                // the check below runs on that same thread 400 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitPending = false;
                        // If any request's dialog is still up, the tap is dropped rather than
                        // retried. A save therefore never starts while a country list, region list
                        // or earlier save is loading.
                        if (progressDialog != null && progressDialog.isShowing()) return;
                        // RadioGroup returns -1 when no button is checked. This choice is the only
                        // input tested before saving, so empty text fields go out as empty
                        // strings.
                        if (defaultGroup.getCheckedRadioButtonId() == -1)
                            AppUtils.showMessage(context, getResources().getString(R.string.Empty_field));
                        else
                            saveAddress();
                    }
                }, 400);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delay matches the continue button. The pop returns to whatever
                        // fragment transaction was pushed before this one.
                        getFragmentManager().popBackStack();
                    }
                }, 400);
            }
        });
    }

    private void saveAddress() {

        showProgress();
        // The session token is read from AppConfig when the request is built and appended as a
        // query parameter.
        requester.sendRequest(context, "https://www.store.example/index.php?route=mobile_api/address/addUserAddress&token="
                + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                // Field values are read from the views when the request asks for its parameters,
                // not when continue was tapped.
                params.put("customer_id", AppConfig.customerId);
                params.put("firstname", firstNameField.getText().toString());
                params.put("lastname", lastNameField.getText().toString());
                // The server's company parameter is filled from the building input.
                params.put("company", buildingField.getText().toString());
                params.put("address_1", streetField.getText().toString());
                params.put("address_2", districtField.getText().toString());
                params.put("postcode", zipCodeField.getText().toString());
                params.put("city", cityField.getText().toString());
                // zone_id and country_id come from the spinner listeners. After a country change
                // with no zone picked, zone_id is the empty string.
                params.put("zone_id", regionId);
                params.put("country_id", countryId);
                params.put("default", isDefaultAddress);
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
                    JSONObject obj = new JSONObject(response);
                    // optBoolean returns false when "status" is missing, so a reply without it
                    // takes the error branch.
                    if (obj.optBoolean("status")) {
                        AppUtils.showMessage(context, obj.optString("message"));
                        // On success the host switches to another screen; nothing in this fragment
                        // resets the form.
                        homeActivity.openFragment(24, null);
                    } else {
                        AppUtils.showMessage(context, obj.optString("message"));
                        // Only an explicit false session flag triggers the expiry handler. A reply
                        // without the key just shows its message.
                        if (obj.has("session") && !obj.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The dialog was already dismissed above, so this only dismisses the same
                    // instance again before the generic error message.
                    hideProgress();
                    AppUtils.showMessage(context, context.getResources().getString(R.string.Something_went_wrong));
                }
            }
        });
    }

    private void loadCountries() {
        showProgress();
        requester.sendRequest(context, "https://www.store.example/index.php?route=mobile_api/register/country&token="
                + AppConfig.token, new ResponseCallback() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.optBoolean("status")) {
                        // The name lists are cleared in place, but the item lists get new
                        // instances. Either way, both end up with the placeholder at index 0.
                        if (countryNames != null && !countryNames.isEmpty()) {
                            countryNames.clear();
                            regionNames.clear();
                        }
                        countryItems = new ArrayList<Address>();
                        Address countryPlaceholder = new Address();
                        countryPlaceholder.setCountryId("");
                        countryPlaceholder.setCountryName(context.getResources().getString(R.string.PLEASE_SELECT));
                        countryItems.add(countryPlaceholder);
                        countryNames.add(context.getResources().getString(R.string.PLEASE_SELECT));
                        regionItems = new ArrayList<Address>();
                        Address regionPlaceholder = new Address();
                        regionPlaceholder.setZoneId("");
                        regionPlaceholder.setZoneName(context.getResources().getString(R.string.PLEASE_SELECT));
                        regionItems.add(regionPlaceholder);
                        regionNames.add(context.getResources().getString(R.string.PLEASE_SELECT));
                        // getJSONArray throws if "country" is absent. That lands in the catch
                        // block with neither spinner given a new adapter.
                        JSONArray jsonArray = obj.getJSONArray("country");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Address model = new Address();
                                // getString throws on any missing key, so one incomplete entry
                                // aborts the loop and leaves the country spinner without a new
                                // adapter.
                                String country_id = jsonArray.getJSONObject(i).getString("country_id");
                                String name = jsonArray.getJSONObject(i).getString("name");
                                String iso_code_2 = jsonArray.getJSONObject(i).getString("iso_code_2");
                                String iso_code_3 = jsonArray.getJSONObject(i).getString("iso_code_3");
                                String address_format = jsonArray.getJSONObject(i).getString("address_format");
                                String postcode_required = jsonArray.getJSONObject(i).getString("postcode_required");
                                String status = jsonArray.getJSONObject(i).getString("status");
                                model.setCountryId(country_id);
                                model.setCountryName(name);
                                model.setIsoCode2(iso_code_2);
                                model.setIsoCode3(iso_code_3);
                                model.setAddressFormat(address_format);
                                model.setPostcodeRequired(postcode_required);
                                model.setCountryStatus(status);
                                countryItems.add(model);
                                countryNames.add(name);
                            }
                        }
                        // countryItems holds at least the placeholder at this point, so this
                        // branch runs whenever parsing got this far.
                        if (countryItems.size() > 0) {
                            spinnerAdapter = new SelectSpinnerAdapter(context, R.layout.spinner_make_item, countryNames, countryItems);
                            spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            countrySpinner.setAdapter(spinnerAdapter);
                            // Position 1 is the first country from the server. For example, with
                            // two countries, 0 is the placeholder and 1 and 2 are theirs.
                            // Selecting 1 fires the country listener, which requests that
                            // country's regions.
                            countrySpinner.setSelection(1);
                            
                            // Until a country's regions arrive, the region spinner lists only the
                            // placeholder. spinnerAdapter is left pointing at this region adapter.
                            spinnerAdapter = new SelectSpinnerAdapter(context, R.layout.spinner_make_item, regionNames, regionItems);
                            spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            regionSpinner.setAdapter(spinnerAdapter);
                        }
                    } else {
                        AppUtils.showMessage(context, obj.optString("message"));
                        if (obj.has("session") && !obj.optBoolean("session")) {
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

    private void loadRegions() {
        showProgress();
        requester.sendRequest(context, "https://www.store.example/index.php?route=mobile_api/register/getRegionBycountry&token="
                + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                // countryId is read when the request is built, so it is the id of the country just
                // picked in the listener.
                params.put("country_id", countryId);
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
                    JSONObject obj = new JSONObject(response);
                    // The region lists are reset to the placeholder before the status is checked,
                    // so a failed reply also empties them. The spinner keeps its current adapter
                    // until a new one is set below.
                    if (regionNames != null && !regionNames.isEmpty())
                        regionNames.clear();
                    regionItems = new ArrayList<Address>();
                    Address regionPlaceholder = new Address();
                    regionPlaceholder.setZoneId("");
                    regionPlaceholder.setZoneName(context.getResources().getString(R.string.PLEASE_SELECT));
                    regionItems.add(regionPlaceholder);
                    regionNames.add(context.getResources().getString(R.string.PLEASE_SELECT));
                    if (obj.optBoolean("status")) {
                        Address countryInfo = new Address();
                        String country_id = obj.optString("country_id");
                        String name = obj.optString("name");
                        String iso_code_2 = obj.optString("iso_code_2");
                        String iso_code_3 = obj.optString("iso_code_3");
                        String address_format = obj.optString("address_format");
                        String postcode_required = obj.optString("postcode_required");
                        String status_id = obj.optString("status_id");
                        countryInfo.setRegionCountryId(country_id);
                        countryInfo.setRegionCountryName(name);
                        countryInfo.setRegionIsoCode2(iso_code_2);
                        countryInfo.setRegionIsoCode3(iso_code_3);
                        countryInfo.setRegionAddressFormat(address_format);
                        countryInfo.setRegionPostcodeRequired(postcode_required);
                        countryInfo.setRegionStatusId(status_id);
                        // getJSONArray throws if "zone" is absent, which skips the rest of the
                        // parse. The progress dialog was already hidden above.
                        JSONArray stateArray = obj.getJSONArray("zone");
                        if (stateArray != null) {
                            if (stateArray.length() > 0) {
                                for (int i = 0; i < stateArray.length(); i++) {
                                    Address modelState = new Address();
                                    // As with countries, a zone entry missing any of these keys
                                    // throws and ends the whole parse.
                                    String zone_id = stateArray.getJSONObject(i).getString("zone_id");
                                    String zoneCountryId = stateArray.getJSONObject(i).getString("country_id");
                                    String code = stateArray.getJSONObject(i).getString("code");
                                    String zoneName = stateArray.getJSONObject(i).getString("name");
                                    String status = stateArray.getJSONObject(i).getString("status");
                                    modelState.setZoneId(zone_id);
                                    modelState.setZoneCountryId(zoneCountryId);
                                    modelState.setZoneCode(code);
                                    modelState.setZoneName(zoneName);
                                    modelState.setZoneStatus(status);
                                    regionItems.add(modelState);
                                    regionNames.add(zoneName);

                                    // The value is reset on every pass, so after the loop it holds
                                    // the last zone's name only if that zone has country_id "184";
                                    // otherwise it is null.
                                    preselectedRegion = null;
                                    if (zoneCountryId.equals("184")) {
                                        preselectedRegion = zoneName;
                                    }
                                }
                            } else {
                                int spinnerPosition = spinnerAdapter.getPosition(context.getResources().getString(R.string.PLEASE_SELECT));
                                regionSpinner.setSelection(spinnerPosition);
                            }
                        }
                        // More than one item means at least one zone arrived. With an empty zone
                        // list only the placeholder remains, and the previous adapter is left in
                        // place.
                        if (regionItems.size() > 1) {
                            spinnerAdapter = new SelectSpinnerAdapter(context, R.layout.spinner_make_item, regionNames, regionItems);
                            spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            regionSpinner.setAdapter(spinnerAdapter);
                            if (!AppUtils.isEmpty(preselectedRegion)) {
                                // Position 1 is the first zone in server order. Selecting it fires
                                // the region listener, which fills regionId and regionName.
                                regionSpinner.setSelection(1);
                            }
                        }
                    } else {
                        AppUtils.showMessage(context, obj.optString("message"));
                        if (obj.has("session") && !obj.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged here; no message is shown and any lists
                    // already rebuilt stay as they are.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call first dismisses the dialog of an earlier call, then creates a new one. On open,
     * loadCountries and the loadRegions call it triggers can overlap.
     */
    public void showProgress() {
        hideProgress();
        // The dialog uses the activity context captured in onCreateView. With both cancel options
        // off, neither back nor an outside touch closes it, so only hideProgress does.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    public void hideProgress() {
        // Dismisses the latest dialog but leaves the field set, so later null checks still see the
        // old instance.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
