/*
 * Shows the address list for the customer in AppConfig.customerId, loaded from the store's address
 * API, and lets the user edit or delete an entry or add a new one. onCreateView registers the
 * fragment with the host activity, binds the views and calls loadAddresses, whose response refills
 * the shared addresses list and builds a fresh adapter over it. The adapter reports a row position
 * through AddressActions, which maps it to an address id in that same list before editAddress or
 * deleteAddress sends its request. Each request opens the progress dialog first and closes it in
 * its callback, and a successful delete shows a dialog whose OK button reloads the list.
 */
package com.syviren.home.userprofilesetting.address;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.checkout.address.SavedAddress;
import com.syviren.home.userprofilesetting.addressbook.AddressAdapter;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds its views, the request helper and the loaded addresses in fields, so the network callbacks
 * and the adapter callbacks all work on the same state.
 */
public class AddressBookFragment extends Fragment {

    Home_activity activity;
    View rootView;
    RecyclerView recyclerView;
    TextView emptyCartText,backButton,newAddressButton;
    AddressAdapter adapter;
    Context context;
    String message="";
    ApiClient httpHelper;
    /**
     * Only the most recent dialog is kept here, because showProgress replaces this reference on
     * every call.
     */
    ProgressDialog progressDialog = null;
    /**
     * Shared by loadAddresses, the adapter and AddressActions, and the same list object is handed
     * to the adapter, so adapter positions are indexes into this list.
     */
    ArrayList<SavedAddress> addresses = new ArrayList<>();
    /**
     * Milliseconds that the static Home_activity.clickEnabled flag stays off after either button
     * is tapped.
     */
    long clickDelay = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both fields come from getActivity, and the cast on the next line throws
        // ClassCastException if the host activity is not a Home_activity.
        context = getActivity();
        activity = (Home_activity) getActivity();
        httpHelper = new ApiClient();
        rootView = inflater.inflate(R.layout.show_address_book_frgmnt, null);

        // Registers this fragment with the activity under id 3 before any request starts.
        activity.setCurrentFragment(3, this);

        initViews();
        // Runs on every onCreateView, so returning to this screen always fetches the list again
        // instead of reusing the old one.
        loadAddresses();

        return rootView;
    }

    private void initViews(){
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recview_address);
        emptyCartText = (TextView) rootView.findViewById(R.id.txt_emptycart);
        backButton = (TextView) rootView.findViewById(R.id.txt_backbtn);
        newAddressButton = (TextView) rootView.findViewById(R.id.txt_new_addressbtn);

        newAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Block further clicks for clickDelay ms, then navigate after a short delay.
                Home_activity.clickEnabled = false;
                // Both runnables go to the main-thread looper: the flag comes back on after 1000
                // ms, while navigation fires after 400 ms, so clicks stay blocked for about 600 ms
                // after the next screen opens.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Home_activity.clickEnabled = true;
                    }
                }, clickDelay);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        activity.openFragment(35,null);
                    }
                }, 400);
            }
        });

        // Same two-timer pattern as the new-address button, with the same 400 ms and clickDelay
        // timings; only the target screen differs.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Home_activity.clickEnabled = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Home_activity.clickEnabled = true;
                    }
                }, clickDelay);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.openFragment(24, null);
                    }
                }, 400);
            }
        });


    }

    private void loadAddresses() {
        // Shown before the request is queued, and every branch of the callbacks below reaches
        // hideProgress so the dialog does not stay stuck on screen.
        showProgress();
        // The token is read each time the URL is built, so every reload sends the current
        // AppConfig.token. customer_id goes in the request params instead.
        String url = "https://www.store.example/index.php?route=mobile_api/address/getList&token=" + AppConfig.token;
        // The helper takes its request parameters from getParams and reports the result through
        // either onResponse or onError.
        httpHelper.sendRequest(context, url, new com.syviren.utilities.callback.ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("customer_id", AppConfig.customerId);
                System.out.println("---params---" + params);
                return params;
            }

            @Override
            public void onResponse(String response) {
                // Dismissed first, so it is already closed when the parse fails, when the server
                // reports an error, and when the user is moved on for an expired session.
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {
                        // Old rows are dropped before refilling, so a reload after a delete
                        // replaces the list instead of appending to it.
                        if (addresses != null && !addresses.isEmpty()) {
                            addresses.clear();
                        }
                        // getJSONArray throws if the key is missing, which jumps to the outer
                        // catch after the list has already been cleared.
                        JSONArray jsonArray = jsonObject.getJSONArray("addresses");
                        // With an empty array the list view is hidden and the empty text is shown,
                        // and the size check below then finds no rows.
                        if (jsonArray.length() >= 1) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SavedAddress item = new SavedAddress();
                                // Each getString throws JSONException when its key is absent, and
                                // that aborts the whole parse through the outer catch.
                                String firstname = jsonArray.getJSONObject(i).getString("firstname");
                                String lastname = jsonArray.getJSONObject(i).getString("lastname");
                                String company = jsonArray.getJSONObject(i).getString("company");
                                String address1 = jsonArray.getJSONObject(i).getString("address_1");
                                String address2 = jsonArray.getJSONObject(i).getString("address_2");
                                String city = jsonArray.getJSONObject(i).getString("city");
                                String postcode = jsonArray.getJSONObject(i).getString("postcode");
                                String zone = jsonArray.getJSONObject(i).getString("zone");
                                String zonecode = jsonArray.getJSONObject(i).getString("zone_code");
                                String zoneid = jsonArray.getJSONObject(i).getString("zone_id");
                                String countryid = jsonArray.getJSONObject(i).getString("country_id");
                                String country;
                                // A missing country returns from onResponse at once, so the rows
                                // added so far stay in addresses but the adapter setup below is
                                // skipped for this response.
                                try {
                                    country = jsonArray.getJSONObject(i).getString("country");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    hideProgress();
                                    return;
                                }
                                String address_id = jsonArray.getJSONObject(i).getString("address_id");

                                item.setFirstName(firstname);
                                item.setLastName(lastname);
                                item.setCompany(company);
                                item.setAddress1(address1);
                                item.setAddress2(address2);
                                item.setCity(city);
                                item.setPostcode(postcode);
                                item.setZone(zone);
                                item.setZoneCode(zonecode);
                                item.setZoneId(zoneid);
                                item.setCountryId(countryid);
                                item.setCountry(country);
                                item.setAddressId(address_id);
                                addresses.add(item);
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyCartText.setVisibility(View.VISIBLE);
                        }

                        // A new adapter and layout manager are built on each successful load; for
                        // example, an array of two addresses gives a two-row vertical list.
                        if (addresses.size() > 0) {
                            adapter = new AddressAdapter(context, addresses, new AddressActions());
                            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            emptyCartText.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // On a false status the server's message is shown, and the session check
                        // runs only when that key is present, so a response without it just shows
                        // the message.
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                            return;
                        }
                        return;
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
    /**
     * Fetches a single address by id and, when every field is present, opens screen 33 with all of
     * them in a Bundle.
     */
    private void editAddress(String addressId) {
        showProgress();
        String url = "https://www.store.example/index.php?route=mobile_api/address/getAddress&token=" + AppConfig.token;
        httpHelper.sendRequest(context, url, new com.syviren.utilities.callback.ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("customer_id", AppConfig.customerId);
                params.put("address_id", addressId);
                return params;
            }

            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {
                        // In this response the addresses key holds a single object, not an array
                        // as in the list call.
                        JSONObject address = jsonObject.getJSONObject("addresses");
                        String id = address.getString("address_id");
                        String firstname = address.getString("firstname");
                        String lastname = address.getString("lastname");
                        String company = address.getString("company");
                        String address_1 = address.getString("address_1");
                        String address_2 = address.getString("address_2");
                        String postcode = address.getString("postcode");
                        String city = address.getString("city");
                        String zoneId = address.getString("zone_id");
                        String zone = address.getString("zone");
                        String zoneCode = address.getString("zone_code");
                        String countryId = address.getString("country_id");
                        String countryName = address.getString("country");
                        String iso2 = address.getString("iso_code_2");
                        // The last three fields are read inside their own try, so if any of them
                        // is missing the method returns without navigating.
                        try {
                            String iso3 = address.getString("iso_code_3");
                            String addrFormat = address.getString("address_format");
                            String customField = address.getString("custom_field");

                            // The bundle keys match the JSON keys one for one, so the receiving
                            // screen reads the same names the server sent.
                            Bundle bundle = new Bundle();
                            bundle.putString("address_id", id);
                            bundle.putString("firstname", firstname);
                            bundle.putString("lastname", lastname);
                            bundle.putString("company", company);
                            bundle.putString("address_1", address_1);
                            bundle.putString("address_2", address_2);
                            bundle.putString("postcode", postcode);
                            bundle.putString("city", city);
                            bundle.putString("zone_id", zoneId);
                            bundle.putString("zone", zone);
                            bundle.putString("zone_code", zoneCode);
                            bundle.putString("country_id", countryId);
                            bundle.putString("country", countryName);
                            bundle.putString("iso_code_2", iso2);
                            bundle.putString("iso_code_3", iso3);
                            bundle.putString("address_format", addrFormat);
                            bundle.putString("custom_field", customField);

                            // Navigation happens only after all 17 fields have been read, so the
                            // next screen never gets a partly filled bundle.
                            activity.openFragment(33, bundle);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgress();
                            return;
                        }

                    } else {
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                            return;
                        }
                        return;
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

    /**
     * Asks the server to delete the address. The local list is not changed here and is only
     * refreshed when the user presses OK in the dialog that follows.
     */
    private void deleteAddress(String addressId) {
        showProgress();
        String url = "https://www.store.example/index.php?route=mobile_api/address/delete&token=" + AppConfig.token;
        httpHelper.sendRequest(context, url, new com.syviren.utilities.callback.ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("customer_id", AppConfig.customerId);
                params.put("address_id",addressId);
                return params;
            }

            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {
                        // A successful delete goes through showMessage, whose OK button starts the
                        // reload.
                        showMessage(jsonObject.optString("message"));
                    } else {
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
                            AppUtils.handleSessionExpired(context);
                            return;
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    // Of the three requests, only a parse failure on delete shows the generic
                    // error text.
                    AppUtils.showMessage(context, context.getResources().getString(R.string.Something_went_wrong));
                }
            }

            @Override
            public void onError() {
                hideProgress();
            }
        });
    }

    /**
     * Passed into the adapter, which calls these methods with row positions; a position outside
     * addresses throws IndexOutOfBoundsException from get.
     */
    public class AddressActions {

        public void onEdit(int position) {
            // The id is read at click time, so it reflects whatever the list holds at that moment.
            editAddress(addresses.get(position).getAddressId());
        }

        public void onDelete(int position) {
            deleteAddress(addresses.get(position).getAddressId());
        }
    }

    /**
     * The dialog cannot be dismissed with back or an outside touch, so the only way to close it is
     * OK, and that always runs the reload.
     */
    public void showMessage(String message) {
        android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.Message))
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reload starts before this dialog is dismissed, so its progress
                        // dialog opens while this one is closing.
                        loadAddresses();
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void showProgress() {
        // A new dialog is created on every call, and the request callbacks dismiss whichever one
        // this field holds.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        // Both cancel paths are disabled, so the user waits until a callback calls hideProgress.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    public void hideProgress() {
        // The field is null before the first showProgress. The catch blocks call this a second
        // time after onResponse already did, and dismissing an already dismissed dialog does
        // nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
