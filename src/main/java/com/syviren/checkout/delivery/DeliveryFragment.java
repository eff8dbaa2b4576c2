/*
 * Runs the delivery-address step of checkout. A logged-in customer either picks one of their saved
 * addresses or types a new one, and the choice is posted to the shop's web API as the shipping
 * address before the host activity opens the next screen. onCreateView inflates the layout, binds
 * the views, fetches the saved addresses and wires the spinner listeners. Choosing the new-address
 * radio button fetches countries, and picking a country fetches its zones. The listeners copy each
 * selection into fields, which the request callbacks read later when they build their parameters.
 * A new address needs two requests in order, checkShippingAddress then addUserAddress, while a
 * saved address needs only submitSavedAddress; the requests share one progressDialog field.
 */
package com.syviren.checkout.delivery;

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
import com.syviren.checkout.adapter.AddressTextAdapter;
import com.syviren.checkout.adapter.SelectSpinnerAdapter;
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

public class DeliveryFragment extends Fragment{
	View view;
	Context context;
	/**
	 * Set from a cast of getActivity in onCreateView, so this fragment works only inside
	 * Home_activity; any other host throws ClassCastException there.
	 */
	Home_activity activity;
	ProgressDialog progressDialog = null;
	/**
	 * True only between a continue tap and the delayed run it scheduled.
	 */
	boolean submitPending = false;
	TextView continueButton;
	Spinner savedAddressSpinner,countrySpinner,stateSpinner;
	AddressTextAdapter addressAdapter;
	SelectSpinnerAdapter countryAdapter;
	RelativeLayout savedAddressLayout;
	LinearLayout newAddressLayout;
	private RadioGroup addressTypeGroup;
	private RadioButton savedAddressRadio,newAddressRadio;
	/**
	 * Index i matches position i of savedAddressSpinner, since its adapter is built on this same
	 * list; the selection listener looks the position up here.
	 */
	ArrayList<SavedAddress> addresses = new ArrayList();
	EditText firstNameEdit,lastNameEdit,buildingEdit,streetEdit,districtEdit,zipEdit,cityEdit;
	ApiClient apiClient;
	/**
	 * Current country and zone of the new-address form, written by the spinner listeners and read
	 * inside getParams of checkShippingAddress and addUserAddress, so each request sends whatever
	 * is selected when it builds its parameters. An empty id is the initial value or comes from a
	 * placeholder entry.
	 */
	String countryName = "",countryId = "", zoneId = "",zoneName = "";
	/**
	 * countryNames/countries and zoneNames/zones are parallel lists: the label at index i belongs
	 * to the Address at index i, and index 0 holds the PLEASE_SELECT placeholder with an empty id,
	 * so spinner positions index both lists directly.
	 */
	ArrayList<String> countryNames = new ArrayList<String>();
	ArrayList<String> zoneNames = new ArrayList<String>();
	ArrayList<Address> countries = new ArrayList<Address>();
	ArrayList<Address> zones = new ArrayList<Address>();
	/**
	 * Filled by the saved-address spinner listener and read by submitSavedAddress; they stay empty
	 * strings until a saved address with a non-empty id is selected.
	 */
	String firstName="",lastName ="",company="",address1 ="" ,address2 ="",city ="",postcode ="",savedZoneName ="", savedZoneCode ="",savedCountryName ="",savedAddressId ="",savedZoneId = "",savedCountryId = "";
	/**
	 * Stays null until loadZones parses a zone whose country_id is "184"; nothing here clears it,
	 * so from then on every zone list with real entries gets its first entry preselected.
	 */
	String defaultZoneName = null;

	/**
	 * Besides inflating and binding, registers the fragment with the host activity as 9 and starts
	 * the saved-address request only when AppConfig.customerId is non-empty; otherwise the
	 * saved-address spinner gets no adapter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
		context = getActivity();
		activity = (Home_activity) getActivity();
		apiClient = new ApiClient();
		view = inflater.inflate(R.layout.delivery_detail_loginfrgmt, null);
		activity.setCurrentFragment(9, this);
		bindViews();
		if (!AppUtils.isEmpty(AppConfig.customerId)) {
			loadSavedAddresses();
		}
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes countries directly. The placeholder at index 0 has a non-empty
				// label, so it passes this check and sets countryId to ""; only the PLEASE_SELECT
				// comparison below keeps it from loading zones. For example, after a response with
				// countries A and B, selecting position 2 reads B's id and requests B's zones.
				if(!countries.get(position).getCountryName().equals("")){
					countryName = countries.get(position).getCountryName();
					Log.d("--------country name--",countryName);
					countryId = countries.get(position).getCountryId();
					Log.d("-------country id------",countryId);
					// Load zones
					if(! countryName.equals(context.getResources().getString(R.string.PLEASE_SELECT))){
						loadZones();
					}
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The placeholder zone has an empty id, so picking it, as a country without zones
				// does, clears zoneId and zoneName.
				if(!zones.get(position).getZoneId().equals("")){
					zoneId = zones.get(position).getZoneId();
					Log.d("-------zonelid-------",zoneId);
					zoneName = zones.get(position).getZoneName();
					Log.d("-------zonename--------",zoneName);
				} else {
					zoneId = "";
					zoneName = "";
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});  
		savedAddressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// An entry with an empty address id changes nothing, so the fields keep the
				// previous selection. Because a Spinner also reports its initial selection once an
				// adapter is set, entry 0 is normally copied without a tap, and that is what
				// submitSavedAddress sends if the user never opens the list.
				if(!AppUtils.isEmpty(addresses.get(position).getAddressId())){
					firstName = addresses.get(position).getFirstName();
					lastName = addresses.get(position).getLastName();
					company = addresses.get(position).getCompany();
					address1 = addresses.get(position).getAddress1();
					address2 = addresses.get(position).getAddress2();
					city = addresses.get(position).getCity();
					postcode = addresses.get(position).getPostcode();
					savedZoneName = addresses.get(position).getZone();
					savedZoneCode = addresses.get(position).getZoneCode();
					savedCountryName = addresses.get(position).getCountry();
					savedAddressId = addresses.get(position).getAddressId();
					savedZoneId = addresses.get(position).getZoneId();
					savedCountryId = addresses.get(position).getCountryId();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});        
		return view;
	}

	//bind views
	private void bindViews() {
		// Every lookup goes through view, so this must run after inflation, and the listeners
		// wired here and in onCreateView depend on these fields being set.
		savedAddressSpinner = (Spinner)view.findViewById(R.id.spnr_delivery);
		savedAddressLayout = (RelativeLayout)view.findViewById(R.id.rel_spnr_delivery);
		newAddressLayout = (LinearLayout)view.findViewById(R.id.lyt_detailnewaddress);
		savedAddressRadio = (RadioButton) view.findViewById(R.id.radiobtn3);
		newAddressRadio = (RadioButton) view.findViewById(R.id.radiobtn4);
		addressTypeGroup = (RadioGroup) view.findViewById(R.id.radiogroup3);
		firstNameEdit = (EditText)view.findViewById(R.id.editdely_first);
		lastNameEdit = (EditText)view.findViewById(R.id.editdely_last);
		buildingEdit = (EditText)view.findViewById(R.id.editdely_build);
		streetEdit = (EditText)view.findViewById(R.id.editdely_street);
		districtEdit = (EditText)view.findViewById(R.id.editdely_district);
		zipEdit = (EditText)view.findViewById(R.id.editdely_zip_code);
		cityEdit = (EditText)view.findViewById(R.id.editdely_city);
		countrySpinner = (Spinner)view.findViewById(R.id.spnrdely_country);
		stateSpinner = (Spinner)view.findViewById(R.id.spnrdely_state);
		continueButton = (TextView)view.findViewById(R.id.txt_continuedelivery);

		addressTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching to the new-address radio button calls loadCountries each time, which
				// rebuilds both country and zone lists and reselects the first country, replacing
				// any choice already made in those spinners.
				if (checkedId == savedAddressRadio.getId()) {
					savedAddressLayout.setVisibility(View.VISIBLE);
					newAddressLayout.setVisibility(View.GONE);
				} else if (checkedId == newAddressRadio.getId()) {
					savedAddressLayout.setVisibility(View.GONE);
					newAddressLayout.setVisibility(View.VISIBLE);
					loadCountries();
				}
			}
		});

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				///////On clicking continue////////
				Handler h = new Handler();
					// The Handler is created on the main thread inside onClick, so run() executes
					// there 400 ms after the tap. The text fields are read at that moment, not at
					// the tap. A tap while that run waits schedules nothing.
					if (submitPending) return;
					submitPending = true;
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Cleared first, so the guard covers only the 400 ms wait, not the
							// request that follows.
							submitPending = false;
							String firstName = firstNameEdit.getText().toString();
							String lastName = lastNameEdit.getText().toString();
							String building = buildingEdit.getText().toString();
							String street = streetEdit.getText().toString();
							String district = districtEdit.getText().toString();
							String zip = zipEdit.getText().toString();
							String city = cityEdit.getText().toString();
							int radioId;
							radioId = addressTypeGroup.getCheckedRadioButtonId();
							//If saved address selected
							if (radioId == savedAddressRadio.getId()) {
								if (!AppUtils.isEmpty(AppConfig.customerId)) {
									submitSavedAddress();
								}
								//If new address selected
							} else if (radioId == newAddressRadio.getId()) {
								if (!AppUtils.isEmpty(AppConfig.customerId)) {
									// The typed values are captured as strings now, so later edits
									// to the form do not change this submission; the country and
									// zone ids, however, are read from fields when each request
									// builds its parameters.
									checkShippingAddress(firstName,lastName,building,street,
											district,zip,city);
								}
							}
						}
					} ,400);

			}
		});
	} 

	//loading the saved addresses of user
	private void loadSavedAddresses(){
		// Sends customer_id with the token in the query; the dialog opened here is closed by
		// either callback.
		showProgress();
		apiClient.sendRequest(context,
				"https://www.shop.example/index.php?route=mobile_api/address/getList&token="+AppConfig.token,new ApiCallback() {
					@Override
					public Map<String, String> getParams(Map<String, String> params) {
						params.put("customer_id", AppConfig.customerId);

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
							// status is true if the addresses were loaded successfully
							if (jsonObject.optBoolean("status")) {
								// Old entries are cleared only on a successful response, so a
								// failed reload keeps the previous list and adapter.
								if (addresses != null
										&& ! addresses.isEmpty()) {
									addresses.clear();
								}
								// A missing key makes getJSONArray or getString throw; the catch
								// below then leaves the entries parsed so far in addresses without
								// building a new adapter.
								JSONArray addressArray = jsonObject.getJSONArray("addresses");
								//Check if data present						    				
								if (addressArray.length() > 0) {
									for (int i = 0; i < addressArray.length(); i++) {
										SavedAddress address = new SavedAddress();
										String firstName = addressArray.getJSONObject(i).getString("firstname");
										String  lastName =addressArray.getJSONObject(i).getString("lastname");
										String company = addressArray.getJSONObject(i).getString("company");
										String address1 = addressArray.getJSONObject(i).getString("address_1");
										String address2 = addressArray.getJSONObject(i).getString("address_2");
										String city = addressArray.getJSONObject(i).getString("city");
										String postcode = addressArray.getJSONObject(i).getString("postcode");
										String zone = addressArray.getJSONObject(i).getString( "zone");
										String zoneCode = addressArray.getJSONObject(i).getString("zone_code");
										String zoneId = addressArray.getJSONObject(i).getString("zone_id");
										String countryId = addressArray.getJSONObject(i).getString("country_id");
										String country = addressArray.getJSONObject(i).getString("country");
										String addressId = addressArray.getJSONObject(i).getString("address_id");
										address.setFirstName(firstName);
										address.setLastName(lastName);
										address.setCompany(company);
										address.setAddress1(address1);
										address.setAddress2(address2);
										address.setCity(city);
										address.setPostcode(postcode);
										address.setZone(zone);
										address.setZoneCode(zoneCode);
										address.setZoneId(zoneId);
										address.setCountryId(countryId);
										address.setCountry(country);
										address.setAddressId(addressId);
										addresses.add(address);
									}
								}
								// With an empty array no adapter is set, so the spinner keeps
								// whatever adapter it already had.
								if (addresses.size() > 0) {
									addressAdapter = new AddressTextAdapter(context,
											R.layout.spinner_make_item, addresses);
									addressAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
									savedAddressSpinner.setAdapter(addressAdapter);
								}
							} else {
								// On failure the message is shown, and a "session" key whose value
								// is not true also triggers the expired-session handling; an
								// absent key does not.
								AppUtils.showMessage(context,jsonObject.getString("message"));
								if(jsonObject.has("session")) {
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

	//set up the editable address view
	private void loadCountries(){
		// Opens no progress dialog of its own, yet both callbacks call hideProgress, which
		// dismisses whichever dialog the field currently holds.
		apiClient.sendRequest(context,
				"https://www.shop.example/index.php?route=mobile_api/register/country&token="+AppConfig.token ,new ResponseCallback()
				{
					@Override
					public void onError() {
						hideProgress();

					}
					@Override
					public void onResponse(String response) {
						// Response from countries				
						hideProgress();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// response is true if countries details is got successfully 
							if (jsonObject.optBoolean("status")) {
								// zoneNames is cleared together with countryNames because the zone
								// spinner is rebuilt below with only the placeholder.
								if (countryNames != null
										&& ! countryNames.isEmpty()) {
									countryNames.clear();
									zoneNames.clear();
								}
								// Fresh lists with the placeholder at index 0 keep labels and
								// Address objects at the same positions: for countries A and B the
								// result is countries = [placeholder, A, B] and countryNames =
								// [PLEASE_SELECT, A, B].
								countries = new ArrayList<Address>();
								Address address = new Address();
								address.setCountryId("");
								address.setCountryName(context.getResources().getString(R.string.PLEASE_SELECT));
								countries.add(address);
								countryNames.add(context.getResources().getString(R.string.PLEASE_SELECT));

								zones = new ArrayList<Address>();
								Address zone = new Address();
								zone.setZoneId("");
								zone.setZoneName(context.getResources().getString(R.string.PLEASE_SELECT));
								zones.add(zone);
								zoneNames.add(context.getResources().getString(R.string.PLEASE_SELECT));

								JSONArray countryArray = jsonObject.getJSONArray("country");
								//Check if data present						    				
								if (countryArray.length() > 0) {
									for (int i = 0; i < countryArray.length(); i++) {
										Address country = new Address();
										String countryId = countryArray.getJSONObject(i).getString("country_id");
										String countryName =countryArray.getJSONObject(i).getString("name");
										String isoCode2 = countryArray.getJSONObject(i).getString("iso_code_2");
										String isoCode3 = countryArray.getJSONObject(i).getString("iso_code_3");
										String addressFormat = countryArray.getJSONObject(i).getString("address_format");
										String postcodeRequired = countryArray.getJSONObject(i).getString("postcode_required");
										String status = countryArray.getJSONObject(i).getString("status");
										country.setCountryId(countryId);
										country.setCountryName(countryName);
										country.setIsoCode2(isoCode2);
										country.setIsoCode3(isoCode3);
										country.setAddressFormat(addressFormat);
										country.setPostcodeRequired(postcodeRequired);
										country.setCountryStatus(status);
										countries.add(country);
										countryNames.add(countryName);
									}
								}
								if (countries.size() > 0) {
									countryAdapter = new SelectSpinnerAdapter(context,
											R.layout.spinner_make_item, countryNames,countries);
									countryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
									countrySpinner.setAdapter(countryAdapter);
									// Position 1 is the first country in the response; selecting
									// it runs the country listener, which loads that country's
									// zones.
									countrySpinner.setSelection(1);
									// countryAdapter is reassigned to a zone adapter here, so from
									// now on it refers to the zone list, which loadZones relies on
									// for its getPosition call. The zone spinner shows only the
									// placeholder until loadZones answers.
									countryAdapter = new SelectSpinnerAdapter(context,
											R.layout.spinner_make_item, zoneNames,zones);
									countryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
									stateSpinner.setAdapter(countryAdapter);
								}
							} else {
								AppUtils.showMessage(context,jsonObject.getString("message"));
								if(jsonObject.has("session")) {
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

	// loads the zones of the selected country
	private void loadZones(){
		// country_id is read from the field when getParams runs. The zone lists are reset to the
		// placeholder before status is checked, so even a failed response leaves zones and
		// zoneNames holding only the placeholder.
		showProgress();
		apiClient.sendRequest(context,
				"https://www.shop.example/index.php?route=mobile_api/register/getRegionBycountry&token="+AppConfig.token,new ApiCallback() {
					@Override
					public Map<String, String> getParams(Map<String, String> params) {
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
							JSONObject jsonObject = new JSONObject(response);
							if (zoneNames != null
									&& ! zoneNames.isEmpty()) {
								zoneNames.clear();
							}
							zones = new ArrayList<Address>();
							Address zone = new Address();
							zone.setZoneId("");
							zone.setZoneName(context.getResources().getString(R.string.PLEASE_SELECT));
							zones.add(zone);
							zoneNames.add(context.getResources().getString(R.string.PLEASE_SELECT));
							// status is true if the zones were loaded successfully
							if (jsonObject.optBoolean("status")) {
								Address country = new Address();
								String countryId = jsonObject.optString("country_id");
								String countryName = jsonObject.optString("name");
								String isoCode2 = jsonObject.optString("iso_code_2");
								String isoCode3 = jsonObject.optString("iso_code_3");
								String addressFormat = jsonObject.optString("address_format");
								String postcodeRequired = jsonObject.optString("postcode_required");
								String statusId = jsonObject.optString("status_id");
								country.setRegionCountryId(countryId);
								country.setRegionCountryName(countryName);
								country.setRegionIsoCode2(isoCode2);
								country.setRegionIsoCode3(isoCode3);
								country.setRegionAddressFormat(addressFormat);
								country.setRegionPostcodeRequired(postcodeRequired);
								country.setRegionStatusId(statusId);
								// A missing "zone" key throws here and ends in the catch, leaving
								// zones with only the placeholder and the zone spinner's adapter
								// unchanged.
								JSONArray zoneArray = jsonObject.getJSONArray("zone");
								//Check if data present						    				
								if  (zoneArray != null){
									if (zoneArray.length() > 0) {
										for (int i = 0; i < zoneArray.length(); i++) {
											Address zone1 = new Address();
											String zoneId = zoneArray.getJSONObject(i).getString("zone_id");
											String zoneCountryId = zoneArray.getJSONObject(i).getString("country_id");
											String code = zoneArray.getJSONObject(i).getString("code");
											String name = zoneArray.getJSONObject(i).getString("name");
											String status = zoneArray.getJSONObject(i).getString("status");
											zone1.setZoneId(zoneId);
											zone1.setZoneCountryId(zoneCountryId);
											zone1.setZoneCode(code);
											zone1.setZoneName(name);
											zone1.setZoneStatus(status);
											zones.add(zone1);
											zoneNames.add(name);
											// remembers a zone of country 184 so the first zone gets preselected
											if (zoneCountryId.equals("184")) {
												defaultZoneName = name;
											}
										}
									} else  {
										// With no zones, countryAdapter holds the zone adapter
										// built by loadCountries or an earlier loadZones, so this
										// selects the placeholder, whose empty id makes the state
										// listener clear zoneId and zoneName.
										int spinnerPosition = countryAdapter.getPosition(context.getResources().getString(R.string.PLEASE_SELECT));
										stateSpinner.setSelection(spinnerPosition);
									}
								}
								// More than one entry means at least one real zone besides the
								// placeholder; zones Z1 and Z2 give [placeholder, Z1, Z2], size 3,
								// and a new adapter.
								if (zones.size() > 1) {
									countryAdapter = new SelectSpinnerAdapter(context,
											R.layout.spinner_make_item, zoneNames,zones);
									countryAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
									stateSpinner.setAdapter(countryAdapter);
									// Position 1, the first real zone, is selected only when
									// defaultZoneName is non-empty; otherwise the new adapter
									// starts on the placeholder.
									if (AppUtils.isEmpty(defaultZoneName)) {
									} else {
										stateSpinner.setSelection(1);
									}

								}
							} else {
								AppUtils.showMessage(context,jsonObject.getString("message"));
								if(jsonObject.has("session")) {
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

	// submits the selected saved address as shipping address
	private void submitSavedAddress(){
		// Parameters come from the fields the saved-address listener filled, not from the form,
		// and are read when getParams runs. On success the activity opens fragment 12 with no
		// arguments.
		showProgress();
		apiClient.sendRequest(context,
				"https://www.shop.example/index.php?route=mobile_api/shipping/address&token="+AppConfig.token,new ApiCallback() {
					@Override
					public Map<String, String> getParams(Map<String, String> params) {
						params.put("firstname", firstName );
						params.put("lastname", lastName);
						params.put("company", company);
						params.put("address_1", address1);
						params.put("address_2", address2);
						params.put("postcode", postcode);
						params.put("city", city);
						params.put("zone_id", savedZoneId);
						params.put("country_id", savedCountryId);

						return params;
					}
					@Override
					public void onError() {
						hideProgress();
					}
					@Override
					public void onResponse(String response) {
						// Response if valid shipping address posted
						hideProgress();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optBoolean("status")) {
								// optString yields an empty message when "success" is missing,
								// whereas getString in the failure branch throws on a missing
								// "message" and ends in the catch.
								AppUtils.showMessage(context,jsonObject.optString("success"));

								activity.openFragment(12, null);
							} else {
								AppUtils.showMessage(context,jsonObject.getString("message"));
								if(jsonObject.has("session")) {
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

	// Checks if user enter address is valid or not
	private void checkShippingAddress(final String firstName, final String lastName, final String company
			,final String address1, final String address2, final String postcode, final String city){
		// Posts to the same shipping-address endpoint as submitSavedAddress, but with the typed
		// values plus the zoneId and countryId fields. Its parameters follow the API names: the
		// caller passes building as company, street as address1, district as address2 and zip as
		// postcode. Only when the API accepts the address does it go on to addUserAddress, and the
		// dialog opened here is then closed by that second request.
		showProgress();
		apiClient.sendRequest(context,
				"https://www.shop.example/index.php?route=mobile_api/shipping/address&token="+AppConfig.token,new ApiCallback() {
					@Override
					public Map<String, String> getParams(Map<String, String> params) {
						params.put("firstname", firstName );
						params.put("lastname", lastName);
						params.put("company", company);
						params.put("address_1", address1);
						params.put("address_2", address2);
						params.put("postcode", postcode);
						params.put("city", city);
						params.put("zone_id", zoneId);
						params.put("country_id", countryId);			
						Log.d("----params-------", params.toString());
						return params;
					}
					@Override
					public void onError() {
						hideProgress();		
					}
					@Override
					public void onResponse(String response) {	
						//Response from valid shipping address
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optBoolean("status")) {
								// the progress dialog stays open while the address is added
								addUserAddress(firstName,lastName,company,address1,address2,postcode,city);
							} else {
								hideProgress();
								AppUtils.showMessage(context,jsonObject.getString("message"));
								if(jsonObject.has("session")) {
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
	//Adds user address	
	private void addUserAddress(final String firstName, final String lastName, final String company
			,final String address1, final String address2, final String postcode, final String city){

		// Posts AppConfig.customerId with the same typed values to the addUserAddress endpoint. It
		// opens no dialog, relying on the one checkShippingAddress left open, and each callback
		// closes it. zoneId and countryId are read again here, so a spinner change between the two
		// requests sends ids other than those just checked. On success it opens fragment 12, as
		// submitSavedAddress does.
		apiClient.sendRequest(context,
				"https://www.shop.example/index.php?route=mobile_api/address/addUserAddress&token="+AppConfig.token ,new ApiCallback() {
					@Override
					public Map<String, String> getParams(Map<String, String> params) {
						params.put("customer_id", AppConfig.customerId);
						params.put("firstname", firstName );
						params.put("lastname", lastName);
						params.put("company", company);
						params.put("address_1", address1);
						params.put("address_2", address2);
						params.put("postcode", postcode);
						params.put("city", city);
						params.put("zone_id", zoneId);
						params.put("country_id", countryId);
						return params;
					}
					@Override
					public void onError() {
						hideProgress();

					}
					@Override
					public void onResponse(String response) {
						// Response from adds user address
						hideProgress();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optBoolean("status")) {
								AppUtils.showMessage(context,jsonObject.optString("message"));
								activity.openFragment(12, null);
							} else {
								AppUtils.showMessage(context,jsonObject.getString("message"));
								if(jsonObject.has("session")) {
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

	/**
	 * Each call overwrites progressDialog, so an earlier dialog is dismissed first; hideProgress
	 * can only dismiss the most recent one.
	 */
	public void showProgress() {
		hideProgress();
		progressDialog = new ProgressDialog(context);
		// Neither the back key nor a touch outside closes it, so only hideProgress removes it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
		progressDialog.show();
	}

	/**
	 * The reference is kept after dismiss, so later calls dismiss the same dialog again; while the
	 * field is still null it does nothing.
	 */
	public void hideProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}	
}
