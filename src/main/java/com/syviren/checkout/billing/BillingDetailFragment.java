/*
 * Collects the billing address for checkout, either from the customer's saved addresses or typed
 * in with a country and zone chosen from lists fetched from the server. onCreateView inflates the
 * layout, binds the views, fetches saved addresses when a customer id is set, and installs spinner
 * listeners that copy each selection into fields. Choosing the new-address option loads countries,
 * and selecting a country loads its zones; the chosen ids land in selectedCountryId and
 * selectedZoneId. The continue button, after a delay, posts either the saved-address fields or the
 * typed fields as the payment address; a typed address then goes on to be saved to the address
 * book. All requests share one progress dialog, opened by showProgress and closed by hideProgress.
 */
package com.syviren.checkout.billing;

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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.checkout.address.Address;
import com.syviren.checkout.address.SavedAddress;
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
 * A support-library fragment that only works inside Home_activity, because onCreateView casts
 * getActivity() to it and later calls openFragment and setCurrentFragment on it.
 */
public class BillingDetailFragment extends Fragment {
    /**
     * Set to the hosting activity in onCreateView and used for requests, dialogs, messages and
     * string lookups, so every method below depends on onCreateView having run first.
     */
    Context context;
    /**
     * Holds whichever SelectSpinnerAdapter was built last: loadCountries and loadZones reassign it
     * to the zone adapter right after building the country adapter, so it does not stay tied to
     * the country spinner.
     */
    com.syviren.checkout.adapter.SelectSpinnerAdapter countryAdapter;
    com.syviren.checkout.adapter.AddressTextAdapter addressAdapter;
    /**
     * The single dialog shared by every request; it stays null until the first showProgress.
     */
    ProgressDialog progressDialog = null;
    /**
     * True from a continue click until its delayed runnable starts, so that only one submit can be
     * scheduled at a time.
     */
    boolean submitPending = false;
    Home_activity homeActivity;
    View rootView;
    private RadioGroup addressChoiceGroup;
    private RadioButton useSavedRadio, newAddressRadio;
    LinearLayout newAddressLayout;
    EditText firstNameEdit, lastNameEdit, buildingEdit, streetEdit, districtEdit, zipEdit, cityEdit;
    Spinner countrySpinner, zoneSpinner, savedAddressSpinner;
    ApiClient apiClient;
    Bundle arguments = new Bundle();
    /**
     * Written by the country and zone spinner listeners, and read when savePaymentAddress,
     * saveUserAddress and loadZones build their parameters; each stays empty until a real item is
     * selected.
     */
    String selectedCountryName = "", selectedCountryId = "", selectedZoneId = "", selectedZoneName = "", blankValue = "";
    /**
     * countryNames and countries are parallel lists, with label n belonging to record n, and so
     * are zoneNames and zones; index 0 of each list is a PLEASE_SELECT placeholder, so spinner
     * position n maps straight to record n.
     */
    ArrayList<String> countryNames = new ArrayList<>();
    ArrayList<String> zoneNames = new ArrayList<>();
    /**
     * Country records reuse Address fields: firstName holds the country id and lastName the
     * display name, and the placeholder has an empty firstName.
     */
    ArrayList<Address> countries = new ArrayList<>();
    /**
     * Zone records keep the zone id in street and the name in region; the placeholder has an empty
     * street, which the zone listener treats as no zone.
     */
    ArrayList<Address> zones = new ArrayList<>();
    /**
     * The customer's saved addresses, filled by loadAddressList and read by the saved-address
     * spinner listener.
     */
    ArrayList<SavedAddress> addresses = new ArrayList<>();
    TextView continueButton;
    RelativeLayout savedAddressLayout;
    /**
     * Copied from the chosen saved address by the saved-address spinner listener and posted by
     * submitSavedAddress; they keep their empty defaults until an item with a non-empty address id
     * is selected.
     */
    String savedFirstName = "", savedLastName = "", savedCompany = "", savedAddress1 = "", savedAddress2 = "",
            savedCity = "", savedPostcode = "", savedZone = "", savedZoneCode = "", savedCountry = "", savedAddressId = "", savedZoneId = "", savedCountryId = "";
    /**
     * Reset and possibly set for every zone read in loadZones; when it is non-empty after the
     * loop, the zone spinner moves to its first real zone.
     */
    String defaultZoneName=null;

    /**
     * Posts the typed address as the payment address, together with the current selectedZoneId and
     * selectedCountryId. On success the dialog stays open, because saveUserAddress runs next and
     * closes it; every failure path closes it here.
     */
    private void savePaymentAddress(final String firstName, final String lastName, final String company, final String address1, final String address2, final String postcode, final String city) {
        showProgress();
        apiClient.sendRequest(context, "https://www.store.example/index.php?route=mobile_api/payment/address&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> parameters) {
                parameters.put("firstname", firstName);
                parameters.put("lastname", lastName);
                parameters.put("company", company);
                parameters.put("address_1", address1);
                parameters.put("address_2", address2);
                parameters.put("postcode", postcode);
                parameters.put("city", city);
                parameters.put("zone_id", selectedZoneId);
                parameters.put("country_id", selectedCountryId);
                Log.d("----params-------", parameters.toString());
                return parameters;
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optBoolean yields false when status is missing, so a reply without it takes
                    // the failure branch.
                    if (jsonObject.optBoolean("status")) {
                        AppUtils.showMessage(context, jsonObject.optString("success"));
                        // Chaining the address-book save here means it runs only after the server
                        // has accepted the payment address.
                        saveUserAddress(firstName, lastName, company, address1, address2, postcode, city);// also store the new address in the user's address book
                    } else {    // otherwise show failure messages
                        hideProgress();
                        // getString throws when message is absent, which sends control to the
                        // catch below.
                        AppUtils.showMessage(context, jsonObject.getString("message"));
                        // Only an explicit session value of false ends the session; a reply
                        // without a session key leaves it alone.
                        if (jsonObject.has("session")) {
                            if (!jsonObject.optBoolean("session")) {
                                AppUtils.handleSessionExpired(context);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or a failure reply without a message, ends
                    // here; the dialog is closed and nothing else happens.
                    e.printStackTrace();
                    hideProgress();
                }
            }
        });
    }


    /**
     * Looks up every view in rootView, so rootView must already be inflated, then wires the
     * continue button and the radio group. The views are kept in fields because the listeners and
     * network callbacks update them later.
     */
    private void bindViews() {
        savedAddressSpinner = (Spinner) rootView.findViewById(R.id.spnr_address);
        newAddressLayout = (LinearLayout) rootView.findViewById(R.id.lyt_newaddress);
        useSavedRadio = (RadioButton) rootView.findViewById(R.id.radiobtn1);
        newAddressRadio = (RadioButton) rootView.findViewById(R.id.radiobtn2);
        addressChoiceGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup2);
        firstNameEdit = (EditText) rootView.findViewById(R.id.editbill_first);
        lastNameEdit = (EditText) rootView.findViewById(R.id.edibillt_last);
        buildingEdit = (EditText) rootView.findViewById(R.id.editbill_build);
        streetEdit = (EditText) rootView.findViewById(R.id.editbill_street);
        districtEdit = (EditText) rootView.findViewById(R.id.editbill_district);
        zipEdit = (EditText) rootView.findViewById(R.id.editbill_zip_code);
        cityEdit = (EditText) rootView.findViewById(R.id.editbill_city);
        countrySpinner = (Spinner) rootView.findViewById(R.id.spnrbill_country);
        zoneSpinner = (Spinner) rootView.findViewById(R.id.spnrbill_state);
        savedAddressLayout = (RelativeLayout) rootView.findViewById(R.id.rel_spnr_address);
        continueButton = (TextView) rootView.findViewById(R.id.txt_continuebill);
        /***
         * click listener for continue button
         ***/
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields and the checked radio button are read when the runnable runs, 400 ms
                // after the click, not at the moment of the click. A click while it waits
                // schedules nothing.
                if (submitPending) return;
                submitPending = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitPending = false;
                        String firstname = firstNameEdit.getText().toString();
                        String lastname = lastNameEdit.getText().toString();
                        String building = buildingEdit.getText().toString();
                        String street = streetEdit.getText().toString();
                        String district = districtEdit.getText().toString();
                        String zipCode = zipEdit.getText().toString();
                        String city = cityEdit.getText().toString();
                        // getCheckedRadioButtonId returns -1 when neither button is checked; then
                        // neither branch matches and the click does nothing.
                        int selectedId = addressChoiceGroup.getCheckedRadioButtonId();
                        if (selectedId == useSavedRadio.getId()) {
                            // Both branches need a customer id; without one the click is dropped
                            // and no message is shown.
                            if (!AppUtils.isEmpty(AppConfig.customerId)) {
                                submitSavedAddress();//method for adding existing address

                            }
                        } else if (selectedId == newAddressRadio.getId()) {
                            // The building field is sent as company, street as address_1 and
                            // district as address_2, following the parameter order of
                            // savePaymentAddress.
                            if (!AppUtils.isEmpty(AppConfig.customerId))
                                savePaymentAddress(firstname, lastname, building, street, district, zipCode, city);//method to save new payment address
                        }

                    }
                }, 400L);

            }
        });
        // Each switch to the new-address option calls loadCountries again, so the country and zone
        // lists are rebuilt on every switch, not only the first one.
        addressChoiceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == useSavedRadio.getId()) {
                    savedAddressLayout.setVisibility(View.VISIBLE);
                    newAddressLayout.setVisibility(View.GONE);

                } else if (checkedId == newAddressRadio.getId()) {
                    savedAddressLayout.setVisibility(View.GONE);
                    newAddressLayout.setVisibility(View.VISIBLE);
                    loadCountries();//method to load countries
                }
            }
        });


    }

    /***
     * method to load Address list
     **/
    private void loadAddressList() {
        // Fetches the customer's saved addresses; when at least one comes back, the saved-address
        // spinner gets a new adapter over the addresses list.
        showProgress();
        apiClient.sendRequest(context, "https://www.store.example/index.php?route=mobile_api/address/getList&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> parameters) {
                parameters.put("customer_id", AppConfig.customerId);
                return parameters;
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
                        // Emptied before refilling, so that a repeated load does not duplicate
                        // entries.
                        if (addresses != null) {
                            if (!addresses.isEmpty()) {
                                addresses.clear();
                            }
                        }
                        // getJSONArray and each getString throw on a missing key, so one
                        // incomplete address stops parsing, with the entries read before it
                        // already in the list but no adapter set.
                        JSONArray jsonArray = jsonObject.getJSONArray("addresses");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SavedAddress address = new SavedAddress();
                                String addressfirst = jsonArray.getJSONObject(i).getString("firstname");
                                String addresslast = jsonArray.getJSONObject(i).getString("lastname");
                                String addresscompany = jsonArray.getJSONObject(i).getString("company");
                                String address1 = jsonArray.getJSONObject(i).getString("address_1");
                                String address2 = jsonArray.getJSONObject(i).getString("address_2");
                                String city = jsonArray.getJSONObject(i).getString("city");
                                String postCode = jsonArray.getJSONObject(i).getString("postcode");
                                String zoneName = jsonArray.getJSONObject(i).getString("zone");
                                String zoneCode = jsonArray.getJSONObject(i).getString("zone_code");
                                String zoneId = jsonArray.getJSONObject(i).getString("zone_id");
                                String countryId = jsonArray.getJSONObject(i).getString("country_id");
                                String countryName = jsonArray.getJSONObject(i).getString("country");
                                String addressId = jsonArray.getJSONObject(i).getString("address_id");
                                address.setFirstName(addressfirst);
                                address.setLastName(addresslast);
                                address.setCompany(addresscompany);
                                address.setAddress1(address1);
                                address.setAddress2(address2);
                                address.setCity(city);
                                address.setPostcode(postCode);
                                address.setZone(zoneName);
                                address.setZoneCode(zoneCode);
                                address.setZoneId(zoneId);
                                address.setCountryId(countryId);
                                address.setCountry(countryName);
                                address.setAddressId(addressId);
                                addresses.add(address);
                            }
                        }

                        // With no addresses the spinner's adapter is not replaced, and the
                        // saved-address fields keep whatever they last held.
                        if (addresses.size() > 0) {

                            addressAdapter = new com.syviren.checkout.adapter.AddressTextAdapter(context, R.layout.spinner_make_item, addresses);
                            addressAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            savedAddressSpinner.setAdapter(addressAdapter);
                        }

                    } else {    // otherwise show failure messages
                        AppUtils.showMessage(context, jsonObject.getString("message"));
                        if (jsonObject.has("session")) {
                            if (!jsonObject.optBoolean("session")) {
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

    /***
     * method for Exisisting saved address
     ***/
    private void submitSavedAddress() {
        // Posts the fields copied from the selected saved address as the payment address; if no
        // saved address was ever selected, the empty defaults are sent. On success the host is
        // asked to open fragment 11.
        showProgress();
        apiClient.sendRequest(context, "https://www.store.example/index.php?route=mobile_api/payment/address&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> parameters) {
                parameters.put("firstname", savedFirstName);
                parameters.put("lastname", savedLastName);
                parameters.put("company", savedCompany);
                parameters.put("address_1", savedAddress1);
                parameters.put("address_2", savedAddress2);
                parameters.put("postcode", savedPostcode);
                parameters.put("city", savedCity);
                parameters.put("zone_id", savedZoneId);
                parameters.put("country_id", savedCountryId);
                return parameters;
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String result) {
                // The dialog is closed before parsing, so every outcome of the reply leaves it
                // closed.
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optBoolean("status")) {
                        AppUtils.showMessage(context, jsonObject.optString("success"));
                        homeActivity.openFragment(11, null);
                    } else {    // otherwise show failure messages
                        AppUtils.showMessage(context, jsonObject.getString("message"));
                        if (jsonObject.has("session")) {
                            if (!jsonObject.optBoolean("session")) {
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

    /***
     * method to load countries
     **/
    private void loadCountries() {

        // Fetches the country list with a ResponseCallback, which adds no parameters, and rebuilds
        // both the country and the zone lists. It closes any open dialog on every outcome.
        apiClient.sendRequest(context, "https://www.store.example/index.php?route=mobile_api/register/country&token=" + AppConfig.token, new ResponseCallback() {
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
                        // The zone labels are cleared together with the country labels, so an old
                        // zone list never remains beside a new country list.
                        if (countryNames != null) {
                            if (!countryNames.isEmpty()) {
                                countryNames.clear();
                                zoneNames.clear();
                            }
                        }
                        // countries and zones are replaced by new lists while the label lists are
                        // cleared in place; adding the placeholder first to each keeps label index
                        // and record index aligned.
                        countries = new ArrayList<>();
                        Address address = new Address();
                        address.setFirstName("");
                        // The placeholder country has an empty firstName, which is the id slot,
                        // and PLEASE_SELECT in lastName, which is the name slot.
                        address.setLastName(context.getResources().getString(R.string.PLEASE_SELECT));
                        countries.add(address);
                        countryNames.add(context.getResources().getString(R.string.PLEASE_SELECT));
                        zones = new ArrayList<>();
                        Address zonePlaceholder = new Address();
                        zonePlaceholder.setStreet("");
                        zonePlaceholder.setRegion(context.getResources().getString(R.string.PLEASE_SELECT));
                        zones.add(zonePlaceholder);
                        zoneNames.add(context.getResources().getString(R.string.PLEASE_SELECT));

                        JSONArray jsonArray = jsonObject.getJSONArray("country");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Address country = new Address();
                                // getString throws on any missing key, which ends the loop in the
                                // catch with no adapter set.
                                String countryId = jsonArray.getJSONObject(i).getString("country_id");
                                String countryName = jsonArray.getJSONObject(i).getString("name");
                                String isoCode2 = jsonArray.getJSONObject(i).getString("iso_code_2");
                                String isoCode3 = jsonArray.getJSONObject(i).getString("iso_code_3");
                                String addressFormat = jsonArray.getJSONObject(i).getString("address_format");
                                String postCode = jsonArray.getJSONObject(i).getString("postcode_required");
                                String status = jsonArray.getJSONObject(i).getString("status");
                                // Only firstName (the id) and lastName (the name) are read back by
                                // the country listener; the other values go into unrelated Address
                                // slots.
                                country.setFirstName(countryId);
                                country.setLastName(countryName);
                                country.setCity(isoCode2);
                                country.setCompany(isoCode3);
                                country.setAddress1(addressFormat);
                                country.setAddress2(postCode);
                                country.setCountry(status);
                                countries.add(country);
                                countryNames.add(countryName);
                            }
                        }
                        // Always true after a successful parse, because of the placeholder: for
                        // example, 3 countries give a size of 4, and even an empty array gives 1.
                        if (countries.size() > 0) {

                            countryAdapter = new com.syviren.checkout.adapter.SelectSpinnerAdapter(context, R.layout.spinner_make_item, countryNames, countries);
                            countryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            countrySpinner.setAdapter(countryAdapter);
                            // Position 1 is the first real country; selecting it fires the country
                            // listener, which calls loadZones for that country, so a zone list
                            // arrives without any user choice.
                            countrySpinner.setSelection(1);
                            // Until loadZones replaces it, the zone spinner gets an adapter that
                            // holds only the placeholder.
                            countryAdapter = new com.syviren.checkout.adapter.SelectSpinnerAdapter(context, R.layout.spinner_make_item, zoneNames, zones);
                            countryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            zoneSpinner.setAdapter(countryAdapter);

                        }

                    } else {    // otherwise show failure messages
                        AppUtils.showMessage(context, jsonObject.getString("message"));
                        if (jsonObject.has("session")) {
                            if (!jsonObject.optBoolean("session")) {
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

    /***
     * method to load zones
     **/
    private void loadZones() {
        // Requests the zones of selectedCountryId. The zone lists are rebuilt with a placeholder
        // before the status is checked, so a failure reply leaves zoneNames holding only
        // PLEASE_SELECT.
        showProgress();
        apiClient.sendRequest(context, "https://www.store.example/index.php?route=mobile_api/register/getRegionBycountry&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> parameters) {
                parameters.put("country_id", selectedCountryId);
                return parameters;
            }

            @Override
            public void onError() {
                hideProgress();

            }

            @Override
            public void onResponse(String result) {
                // The dialog is closed at the start, so the catch at the end needs to do no more
                // than log.
                hideProgress();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (zoneNames != null) {
                        if (!zoneNames.isEmpty()) {
                            zoneNames.clear();

                        }
                    }
                    zones = new ArrayList<>();
                    Address zonePlaceholder = new Address();
                    zonePlaceholder.setStreet("");
                    zonePlaceholder.setRegion(context.getResources().getString(R.string.PLEASE_SELECT));
                    zones.add(zonePlaceholder);
                    zoneNames.add(context.getResources().getString(R.string.PLEASE_SELECT));
                    if (jsonObject.optBoolean("status")) {
                        // optString yields an empty string for an absent key, so missing country
                        // details never stop parsing, unlike the zone entries read with getString
                        // below.
                        Address country = new Address();
                        String countryId = jsonObject.optString("country_id");
                        String countryName = jsonObject.optString("name");
                        String isoCode2 = jsonObject.optString("iso_code_2");
                        String isoCode3 = jsonObject.optString("iso_code_3");
                        String addressFormat = jsonObject.optString("address_format");
                        String postCode = jsonObject.optString("postcode_required");
                        String statusId = jsonObject.optString("status_id");
                        country.setZone(countryId);
                        country.setComment(countryName);
                        country.setPostcode(isoCode2);
                        country.setTelephone(isoCode3);
                        country.setNotes(addressFormat);
                        country.setOrderId(postCode);
                        country.setTrackingId(statusId);
                        // A reply without a zone key makes getJSONArray throw, and control goes to
                        // the catch.
                        JSONArray jsonArray = jsonObject.getJSONArray("zone");
                        if (jsonArray != null) {
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Address address = new Address();
                                    String zoneId = jsonArray.getJSONObject(i).getString("zone_id");
                                    String zoneCountryId = jsonArray.getJSONObject(i).getString("country_id");
                                    String zoneCode = jsonArray.getJSONObject(i).getString("code");
                                    String zoneName = jsonArray.getJSONObject(i).getString("name");
                                    String status = jsonArray.getJSONObject(i).getString("status");
                                    address.setStreet(zoneId);
                                    address.setEmail(zoneCountryId);
                                    address.setFax(zoneCode);
                                    address.setRegion(zoneName);
                                    address.setZipCode(status);
                                    zones.add(address);
                                    zoneNames.add(zoneName);
                                    // Because the reset happens for every zone, the value after
                                    // the loop depends only on the last zone: with zones A then B,
                                    // it is B's name if B carries the fixed country id, and null
                                    // otherwise, whatever A carries.
                                    defaultZoneName=null;
                                    if (zoneCountryId.equals("184")) {
                                        defaultZoneName = zoneName;
                                    }
                                }
                            } else {
                                // With an empty zone array, the zone spinner is moved to the
                                // PLEASE_SELECT position, looked up in countryAdapter, which at
                                // this point is the adapter built last for the zones.
                                int spinnerPosition = countryAdapter.getPosition(context.getResources().getString(R.string.PLEASE_SELECT));
                                zoneSpinner.setSelection(spinnerPosition);

                            }
                        }
                        // A size above 1 means at least one real zone beyond the placeholder: 5
                        // zones give 6 and a new adapter, while 0 zones give 1 and leave the
                        // previous adapter in place.
                        if (zones.size() > 1) {
                            countryAdapter = new com.syviren.checkout.adapter.SelectSpinnerAdapter(context, R.layout.spinner_make_item, zoneNames, zones);
                            countryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            zoneSpinner.setAdapter(countryAdapter);
                            // Position 1 is the first real zone; selecting it lets the zone
                            // listener set selectedZoneId without a user choice.
                            if(!AppUtils.isEmpty(defaultZoneName))
                                zoneSpinner.setSelection(1);



                        }

                    } else {    // otherwise show failure messages
                        AppUtils.showMessage(context, jsonObject.getString("message"));
                        if (jsonObject.has("session")) {
                            if (!jsonObject.optBoolean("session")) {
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

    /***
     * method for saving a new Address
     **/

    private void saveUserAddress(final String firstName, final String lastName, final String company, final String address1, final String address2, final String postcode, final String city) {

        // Adds the typed address to the customer's address book, using the current selectedZoneId
        // and selectedCountryId. It opens no dialog of its own: it runs after savePaymentAddress
        // succeeds, while that call's dialog is still showing, and closes it on every outcome.
        apiClient.sendRequest(context, "https://www.store.example/index.php?route=mobile_api/address/addUserAddress&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> parameters) {
                parameters.put("customer_id", AppConfig.customerId);
                parameters.put("firstname", firstName);
                parameters.put("lastname", lastName);
                parameters.put("company", company);
                parameters.put("address_1", address1);
                parameters.put("address_2", address2);
                parameters.put("postcode", postcode);
                parameters.put("city", city);
                parameters.put("zone_id", selectedZoneId);
                parameters.put("country_id", selectedCountryId);
                return parameters;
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
                        // Here the success text comes from message, not from success as in the two
                        // payment-address calls.
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        // As after submitSavedAddress, a completed save hands control to fragment
                        // 11 of the host.
                        homeActivity.openFragment(11, null);
                    } else {    // otherwise show failure messages
                        AppUtils.showMessage(context, jsonObject.getString("message"));
                        if (jsonObject.has("session")) {
                            if (!jsonObject.optBoolean("session")) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast on the next line throws if the hosting activity is not a Home_activity.
        context = getActivity();
        homeActivity = (Home_activity) getActivity();
        apiClient = new ApiClient();
        // With a null root the view is not attached here; the returned view is added by the
        // fragment manager.
        rootView = inflater.inflate(R.layout.checkout_loginbilldetail, null);
        homeActivity.setCurrentFragment(9, BillingDetailFragment.this);
        // Must come before the listener setup below, because those listeners are attached to
        // spinner fields that bindViews fills.
        bindViews();
        arguments = getArguments();
        // Saved addresses are loaded only for a signed-in customer; without a customer id, the
        // saved-address spinner stays empty.
        if (!AppUtils.isEmpty(AppConfig.customerId)) {
            loadAddressList();//method to load address list
        }
        /***
         * method to handle the country spinner
         **/
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder passes this check too, because its lastName is PLEASE_SELECT. It
                // still sets selectedCountryId to its empty firstName, and the inner test then
                // skips loadZones.
                if (!countries.get(position).getLastName().equals("")) {
                    selectedCountryName = countries.get(position).getLastName();
                    Log.d("--------country name--", selectedCountryName);
                    selectedCountryId = countries.get(position).getFirstName();
                    Log.d("-------country id-----", selectedCountryId);
                    if (!selectedCountryName.equals(context.getResources().getString(R.string.PLEASE_SELECT))) {
                        loadZones();// method to load zones

                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        /***
         * method to handle the zone spinner
         **/
        zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the zone placeholder, as a country change does, clears selectedZoneId
                // and selectedZoneName, so no zone of another country is sent.
                if (!zones.get(position).getStreet().equals("")) {

                    selectedZoneId = zones.get(position).getStreet();
                    Log.d("-------zonelid-------", selectedZoneId);
                    selectedZoneName = zones.get(position).getRegion();
                    Log.d("---------zonename----", selectedZoneName);
                } else {
                    selectedZoneId = "";
                    selectedZoneName = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        /*
         *method to handle the saved addresses spinner 
         */

        savedAddressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Entries with an empty address id are skipped, which leaves the previous
                // selection's values in the fields.
                if (!AppUtils.isEmpty(addresses.get(position).getAddressId())) {
                    savedFirstName = addresses.get(position).getFirstName();
                    savedLastName = addresses.get(position).getLastName();
                    savedCompany = addresses.get(position).getCompany();
                    savedAddress1 = addresses.get(position).getAddress1();
                    savedAddress2 = addresses.get(position).getAddress2();
                    savedCity = addresses.get(position).getCity();
                    savedPostcode = addresses.get(position).getPostcode();
                    savedZone = addresses.get(position).getZone();
                    savedZoneCode = addresses.get(position).getZoneCode();
                    savedCountry = addresses.get(position).getCountry();
                    savedAddressId = addresses.get(position).getAddressId();
                    savedZoneId = addresses.get(position).getZoneId();
                    savedCountryId = addresses.get(position).getCountryId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return rootView;
    }

    /***
     * method for progress dialog
     **/
    public void showProgress() {
        // An earlier dialog is dismissed first, as the new one replaces the reference that
        // hideProgress reaches.
        hideProgress();
        // Built on context, the hosting activity, because a dialog needs an activity window to
        // show in.
        progressDialog = new ProgressDialog(context);
        // Neither the back key nor a touch outside closes it, so only hideProgress does, and the
        // user cannot act while a request runs.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    /***
     * method for hiding progress progress dialog
     **/
    public void hideProgress() {
        // Does nothing before the first showProgress; dismissing an already dismissed dialog has
        // no effect, so callers may call this on every path.
        if (progressDialog != null) {
            progressDialog.dismiss();

        }
    }
}
