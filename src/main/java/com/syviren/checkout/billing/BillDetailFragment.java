/*
 * Checkout billing form hosted by Home_activity. It collects name, email, mobile, city, country
 * and zone, plus a password when the account flag in the arguments is false, then registers the
 * customer and moves the host to the next checkout page. On creation it loads the country list.
 * Selecting a real country loads that country's zones, and the two selection listeners copy ids
 * and names into the selected* fields that registerAccount later sends. Countries and zones are
 * kept in Address objects whose setters serve as generic slots, each list paired by index with a
 * list of labels and starting with a placeholder. All three requests share one ProgressDialog
 * field.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.Login_activity;
import com.syviren.R;
import com.syviren.checkout.adapter.SelectSpinnerAdapter;
import com.syviren.checkout.address.Address;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;
import com.syviren.utilities.callback.ResponseCallback;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillDetailFragment extends Fragment {
    View rootView;
    Spinner countrySpinner,stateSpinner;
    ArrayList<String> countryNames=new ArrayList<>();
    ArrayList<String> stateNames=new ArrayList<>();
    /**
     * Index-aligned with countryNames. Index 0 is the PLEASE_SELECT placeholder; for real
     * countries firstName holds country_id and lastName holds the name.
     */
    ArrayList<Address> countries=new ArrayList<>();
    /**
     * Index-aligned with stateNames. street holds zone_id and region holds the zone name, with the
     * placeholder at index 0.
     */
    ArrayList<Address> states=new ArrayList<>();
    /**
     * Written by the spinner listeners and read by registerAccount. An empty country or zone id
     * stops registration with a prompt.
     */
    String selectedCountryName="",selectedCountryId="",selectedZoneId="",selectedZoneName="";
    SelectSpinnerAdapter spinnerAdapter;
    String defaultZoneName=null;
    TextView continueButton;
    ApiClient apiClient;
    Context context;
    Home_activity homeActivity;
    Bundle savedInstanceState;
    ProgressDialog progressDialog = null;
    EditText firstNameEdit,lastNameEdit,emailEdit,mobileEdit,cityEdit,phoneEditText,passwordEdit,confirmPasswordEdit;
    Bundle args = new Bundle();
    CountryCodePicker phoneCodePicker;
    LinearLayout passwordLayout;
    /**
     * Stays null when the fragment has no arguments. In that case the password section keeps the
     * visibility set in the layout.
     */
    Boolean accountExists;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        rootView = inflater.inflate(R.layout.checkout_billdetail_frgment, null);
        homeActivity = (Home_activity) getActivity();
        context = getActivity();
        // Registers this fragment with the host as page 9. After a successful registration the
        // host is asked to open page 10.
        homeActivity.setCurrentFragment(9, this);
        apiClient=new ApiClient();
        // initViews has to run before the arguments are read, because it looks up passwordLayout,
        // which the next lines change.
        initViews();
        args = getArguments();
        if(args != null){
            // getBoolean returns false when the key is missing, so a bundle without it shows the
            // password fields.
            accountExists = args.getBoolean("status_account");
            passwordLayout.setVisibility(accountExists ? View.GONE : View.VISIBLE);
        }

        // Its response installs the country adapter and selects index 1. That fires the country
        // listener below, which in turn starts loadZones.
        loadCountries();

        Log.d("-------status--------", String.valueOf(accountExists));
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The placeholder's lastName is the PLEASE_SELECT text, not empty, so it passes
                // this check, but the next check stops it from requesting zones. Picking it still
                // stores the placeholder's empty firstName as selectedCountryId, which
                // registerAccount rejects.
                if (!(countries.get(i).getLastName().equals(""))) {
                    selectedCountryName = countries.get(i).getLastName();
                    Log.d("--------country name--", selectedCountryName);
                    selectedCountryId = countries.get(i).getFirstName();
                    Log.d("-------country id-----", selectedCountryId);
                    if (!selectedCountryName.equals(context.getResources().getString(R.string.PLEASE_SELECT))) {
                        loadZones();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // In the zone list, street holds zone_id and region holds the zone name. The
                // placeholder's street is empty, so picking it clears the zone selection.
                if (!(states.get(i).getStreet().equals(""))) {
                    selectedZoneId = states.get(i).getStreet();
                    Log.d("-------zonelid-------", selectedZoneId);
                    selectedZoneName = states.get(i).getRegion();
                    Log.d("-------zonename-------", selectedZoneName);

                } else {
                    // Clearing both fields makes registerAccount ask for a region until a real
                    // zone is picked.
                    selectedZoneId = "";
                    selectedZoneName = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return rootView;
    }

    private void initViews() {
        passwordLayout = (LinearLayout) rootView.findViewById(R.id.lyt_password);
        firstNameEdit = (EditText) rootView.findViewById(R.id.editbill_first);
        lastNameEdit = (EditText) rootView.findViewById(R.id.edibillt_last);
        emailEdit = (EditText) rootView.findViewById(R.id.editbill_email);
        mobileEdit = (EditText) rootView.findViewById(R.id.editbill_mobile);
        cityEdit = (EditText) rootView.findViewById(R.id.editbill_city);
        passwordEdit = (EditText) rootView.findViewById(R.id.editbill_password);
        confirmPasswordEdit = (EditText) rootView.findViewById(R.id.editbill_confirmpassword);
        countrySpinner = (Spinner) rootView.findViewById(R.id.spnrbill_country1);
        stateSpinner = (Spinner) rootView.findViewById(R.id.spnrbill_state1);
        continueButton = (TextView) rootView.findViewById(R.id.txt_continuebtn);
        phoneEditText = (EditText) rootView.findViewById(R.id.et_phone);
        phoneCodePicker = (CountryCodePicker) rootView.findViewById(R.id.ccp);
        // Integer.parseInt throws NumberFormatException unless AppConfig.phoneCode is a whole
        // number. The picker opens on that dialing code.
        phoneCodePicker.setCountryForPhoneCode(Integer.parseInt(AppConfig.phoneCode));

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration starts 400 ms after the tap, on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        registerAccount();
                    }
                }, 400);
            }
        });
    }

    /**
     * Checks the form as the app's other forms do, then registers the account it describes with
     * its billing city, country and zone, signs the customer in as sign-in does and goes on to
     * the billing address (page 10).
     */
    private void registerAccount() {
        final String password = passwordEdit.getText().toString();
        // Only the first failing check is reported, in the order written. For example, an empty
        // last name together with a bad email reports the last name. The password rules apply only
        // while the password section is visible; for an existing account the chain yields 0,
        // meaning no error. "abc" fails the length rule, and "abcd" with a different confirmation
        // fails the match rule.
        int message = firstNameEdit.getText().toString().trim().isEmpty() ? R.string.Please_enter_your_first_name
                : lastNameEdit.getText().toString().trim().isEmpty() ? R.string.Please_enter_your_last_name
                : emailEdit.getText().toString().trim().isEmpty() ? R.string.Please_enter_your_email_id
                : !AppUtils.isValidEmail(emailEdit.getText().toString().trim()) ? R.string.Please_enter_valid_email_id
                : mobileEdit.getText().toString().trim().isEmpty() ? R.string.Please_enter_Mobile_number
                : cityEdit.getText().toString().trim().isEmpty() ? R.string.checkout_enter_city
                : AppUtils.isEmpty(selectedCountryId) ? R.string.Please_select_a_country
                : AppUtils.isEmpty(selectedZoneId) ? R.string.Please_select_a_region_state
                : passwordLayout.getVisibility() != View.VISIBLE ? 0
                : password.length() < 4 ? R.string.Password_should_have_minimum_4_characters
                : !password.equals(confirmPasswordEdit.getText().toString()) ? R.string.Password_and_confirm_password : 0;
        if (message != 0) {
            AppUtils.showMessage(context, context.getResources().getString(message));
            return;
        }
        // The keyboard is hidden only once validation passes, so after a validation message the
        // user can keep typing.
        AppUtils.hideKeyboard(context, rootView);
        showProgress();
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/register&token="+AppConfig.token, new ApiCallback() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("firstname", firstNameEdit.getText().toString().trim());
                params.put("lastname", lastNameEdit.getText().toString().trim());
                params.put("email", emailEdit.getText().toString().trim());
                params.put("telephone", mobileEdit.getText().toString().trim());
                // The dialing code chosen in the picker is sent apart from the number typed in
                // mobileEdit.
                params.put("mobile_code", phoneCodePicker.getSelectedCountryCode());
                params.put("city", cityEdit.getText().toString().trim());
                params.put("country_id", selectedCountryId);
                params.put("zone_id", selectedZoneId);
                // Both password fields are sent even when the section is hidden. In that case they
                // carry whatever text the fields hold.
                params.put("password", password);
                params.put("confirm", confirmPasswordEdit.getText().toString());
                return params;
            }

            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {
                        // If a success reply lacks Customer_details, getJSONObject throws and the
                        // catch only prints the trace. The user then stays on the form with no
                        // message.
                        JSONObject customerDetails = jsonObject.getJSONObject("Customer_details");
                        Login_activity.storeCustomer(customerDetails);
                        // AppConfig.firstName is read here, after storeCustomer has run, and the
                        // menus are refreshed after that.
                        homeActivity.setUserName(AppConfig.firstName);
                        homeActivity.updateVehicleMenu();
                        homeActivity.updateProfileMenu();
                        homeActivity.openFragment(10, null);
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

    private void loadCountries() {
        showProgress();
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/register/country&token="+AppConfig.token, new ResponseCallback() {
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
                        // Both label lists are emptied together, so a repeated load does not
                        // append to labels from an earlier reply. The Address lists are replaced
                        // outright just below.
                        if (countryNames != null && !(countryNames.isEmpty())) {
                            countryNames.clear();
                            stateNames.clear();
                        }
                        countries = new ArrayList<>();
                        Address address = new Address();
                        address.setFirstName("");
                        address.setLastName(context.getResources().getString(R.string.PLEASE_SELECT));
                        countries.add(address);
                        countryNames.add(context.getResources().getString(R.string.PLEASE_SELECT));
                        // The zone list is also reset to its placeholder alone, so the state
                        // spinner shows only PLEASE_SELECT until a country's zones arrive.
                        states = new ArrayList<>();
                        Address state = new Address();
                        state.setStreet("");
                        state.setRegion(context.getResources().getString(R.string.PLEASE_SELECT));
                        states.add(state);
                        stateNames.add(context.getResources().getString(R.string.PLEASE_SELECT));

                        final JSONArray countryArray = jsonObject.getJSONArray("country");
                        if (countryArray.length() > 0) {
                            for (int i = 0; i < countryArray.length(); i++) {
                                Address country = new Address();
                                // getString throws on any missing key. That ends the loop and
                                // skips installing the adapters, so neither spinner receives the
                                // new lists.
                                String country_id = countryArray.getJSONObject(i).getString("country_id");
                                String name = countryArray.getJSONObject(i).getString("name");
                                String iso_code_2 = countryArray.getJSONObject(i).getString("iso_code_2");
                                String iso_code_3 = countryArray.getJSONObject(i).getString("iso_code_3");
                                String address_format = countryArray.getJSONObject(i).getString("address_format");
                                String postcode_required = countryArray.getJSONObject(i).getString("postcode_required");
                                String status = countryArray.getJSONObject(i).getString("status");
                                // Slots used for a country: firstName=country_id, lastName=name,
                                // city=iso_code_2, company=iso_code_3, address1=address_format,
                                // address2=postcode_required, country=status.
                                country.setFirstName(country_id);
                                country.setLastName(name);
                                country.setCity(iso_code_2);
                                country.setCompany(iso_code_3);
                                country.setAddress1(address_format);
                                country.setAddress2(postcode_required);
                                country.setCountry(status);
                                countries.add(country);
                                countryNames.add(name);

                            }

                        }
                        // The placeholder is always added first, so this condition holds on every
                        // successful reply.
                        if (countries.size() > 0) {
                            spinnerAdapter = new SelectSpinnerAdapter(context, R.layout.spinner_make_item, countryNames, countries);
                            spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            countrySpinner.setAdapter(spinnerAdapter);
                            // Index 1 is the first country in the reply. Selecting it fires the
                            // country listener, which stores its id and loads its zones.
                            countrySpinner.setSelection(1);

                            // The zone spinner gets its own adapter. From here spinnerAdapter
                            // refers to this one, and loadZones uses it to find the placeholder's
                            // position.
                            spinnerAdapter = new SelectSpinnerAdapter(context, R.layout.spinner_make_item, stateNames, states);
                            spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            stateSpinner.setAdapter(spinnerAdapter);
                        }
                    } else {
                        // Unlike optString, getString throws when message is absent, which sends
                        // control to the catch with no message shown.
                        AppUtils.showMessage(context, jsonObject.getString("message"));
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

    private void loadZones() {
        showProgress();
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/register/getRegionBycountry&token="+AppConfig.token, new ApiCallback() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("country_id", selectedCountryId);
                return params;
            }

            @Override
            public void onResponse(String json) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The label list and the Address list are reset before the status check, so
                    // both start from the placeholder on every reply.
                    if (stateNames != null && !(stateNames.isEmpty())) {
                        stateNames.clear();
                    }
                    states = new ArrayList<>();
                    Address state = new Address();
                    state.setStreet("");
                    state.setRegion(context.getResources().getString(R.string.PLEASE_SELECT));
                    states.add(state);
                    stateNames.add(context.getResources().getString(R.string.PLEASE_SELECT));
                    if (jsonObject.optBoolean("status")) {
                        Address country = new Address();
                        String country_id = jsonObject.optString("country_id");
                        String name = jsonObject.optString("name");
                        String iso_code_2 = jsonObject.optString("iso_code_2");
                        String iso_code_3 = jsonObject.optString("iso_code_3");
                        String address_format = jsonObject.optString("address_format");
                        String postcode_required = jsonObject.optString("postcode_required");
                        String status_id = jsonObject.optString("status_id");

                        country.setZone(country_id);
                        country.setComment(name);
                        country.setPostcode(iso_code_2);
                        country.setTelephone(iso_code_3);
                        country.setNotes(address_format);
                        country.setOrderId(postcode_required);
                        country.setTrackingId(status_id);

                        final JSONArray zones = jsonObject.getJSONArray("zone");
                        if (zones != null) {
                            if (zones.length() > 0) {
                                for (int i = 0; i < zones.length(); i++) {
                                    Address address = new Address();
                                    // Slots used for a zone: street=zone_id, email=country_id,
                                    // fax=code, region=name, zipCode=status. The state listener
                                    // reads street and region.
                                    String zone_id = zones.getJSONObject(i).getString("zone_id");
                                    String zone_country_id = zones.getJSONObject(i).getString("country_id");
                                    String code = zones.getJSONObject(i).getString("code");
                                    String zone_name = zones.getJSONObject(i).getString("name");
                                    String status = zones.getJSONObject(i).getString("status");
                                    address.setStreet(zone_id);
                                    address.setEmail(zone_country_id);
                                    address.setFax(code);
                                    address.setRegion(zone_name);
                                    address.setZipCode(status);
                                    states.add(address);
                                    stateNames.add(zone_name);
                                    // Because it is reset on every pass, after the loop it holds a
                                    // name only when the last zone's country_id equals "184". That
                                    // value then decides whether index 1 is preselected.
                                    defaultZoneName = null;
                                    if (zone_country_id.equals("184")) {
                                        defaultZoneName = zone_name;
                                    }
                                }
                            } else {
                                // With an empty zone array, the current spinnerAdapter is asked
                                // for the placeholder's position and the state spinner is moved
                                // there.
                                int selection = spinnerAdapter.getPosition(context.getResources().getString(R.string.PLEASE_SELECT));
                                stateSpinner.setSelection(selection);
                            }
                        }

                        // More than one entry means at least one zone arrived. A new adapter over
                        // the rebuilt lists then replaces the previous one.
                        if (states.size() > 1) {
                            spinnerAdapter = new SelectSpinnerAdapter(context, R.layout.spinner_make_item, stateNames, states);
                            spinnerAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                            stateSpinner.setAdapter(spinnerAdapter);
                            if (!(AppUtils.isEmpty(defaultZoneName))) {
                                // Selecting index 1 fires the state listener, which fills
                                // selectedZoneId and selectedZoneName from the first zone in the
                                // reply.
                                stateSpinner.setSelection(1);
                            }
                        }
                    }else {
                        AppUtils.showMessage(context, jsonObject.getString("message"));
                        if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                        }
                    }

                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call dismisses an earlier dialog and replaces the reference. loadCountries dismisses its
     * dialog before setSelection triggers loadZones, so the two do not overlap.
     */
    public void showProgress() {
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    public void hideProgress() {
        // Only a null reference is checked. The field keeps pointing at the dismissed dialog until
        // showProgress replaces it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
