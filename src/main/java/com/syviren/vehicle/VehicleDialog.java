/*
 * Presents a modal picker that narrows a vehicle through five dependent spinners (make, year,
 * model, trim, engine), filling each from a server request once the level above is chosen, then
 * submits the chosen ids to look up accessory categories. show attaches the fragment and stores
 * the make to preselect in a static field. After a 400 ms delay, onCreateView calls loadMakes,
 * which fills the make list and seeds every other spinner with a placeholder. Picking an item
 * stores its id and name in instance fields, starts the next loader and clears the ids below it,
 * so requests run in chain order: loadMakes, loadYears, loadModels, loadTrims, loadEngines. Each
 * level keeps a parallel item list and name list, and the touch listeners treat a spinner with a
 * single entry as not yet loaded. The search button copies the ids into AppConfig and calls
 * loadAccessories, which opens a screen in the host Home_activity.
 */
package com.syviren.vehicle;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
 * Must be hosted by a Home_activity, because onCreateView casts getActivity() to that type. The
 * instance fields below hold one picker session's selections, lists and adapters.
 */
public class VehicleDialog extends DialogFragment {

	/**
	 * Static, so every instance shares it. show assigns it, and the delayed runnable in
	 * onCreateView reads it; a blank value stops loadMakes from running at all and shows an error
	 * message instead.
	 */
	public static String preselectedMake;

	/**
	 * Shows the dialog without a title under a fixed tag, then records the make id. The assignment
	 * can come after show because the transaction commits later, and the runnable that reads the
	 * id only runs 400 ms after the view is created.
	 */
	public static void show(android.support.v7.app.AppCompatActivity activity, String preSelectedMakeId) {

		final VehicleDialog dialog = new VehicleDialog();
		dialog.setStyle(STYLE_NO_TITLE, 0);
		dialog.show(activity.getSupportFragmentManager(), "[ABOUT_DIALOG]");
		preselectedMake = preSelectedMakeId;
	}

	Home_activity homeActivity;

	/**
	 * Replaced by getArguments() inside the delayed start-up runnable in onCreateView.
	 */
	Bundle args = new Bundle();
	Context context;
	Spinner makeSpinner, yearSpinner, trimSpinner, modelSpinner, engineSpinner;
	/**
	 * Holds only the dialog most recently built by showProgress; hideProgress dismisses whatever
	 * this field points to at that moment.
	 */
	ProgressDialog progressDialog = null;
	String spareText1 = "", spareText2 = "", spareText3 = "", spareText4 = "", spareText5 = "";
	/***
	 * Spinner String
	 */
	String selectedMakeName = "", spareText6 = "", spareText7 = "", spareText8 = "", spareText9 = "", makeName = "", yearName = "",
			yearId = "", modelId = "", modelName = "", makeId = "", trimId = "", trimName = "", engineId = "", engineName = "";
	/**
	 * Each adapter is rebuilt whenever its level reloads. The make adapter also answers
	 * getPosition when loadMakes looks up the preselected make by name.
	 */
	MakeSpinnerAdapter makeAdapter;
	/***
	 * Adapter
	 */
	YearSpinnerAdapter yearAdapter;
	ModelSpinnerAdapter modelAdapter;
	TrimAdapter trimAdapter;
	EngineAdapter engineAdapter;
	/**
	 * ArrayList
	 */

	ArrayList<ItemGroup> makeItems = new ArrayList<ItemGroup>();
	/**
	 * Item lists run parallel to the name lists below: entry i of one describes entry i of the
	 * other. Each rebuild puts a placeholder with an empty id at index 0, and the item-selected
	 * listeners index these lists by spinner position.
	 */
	ArrayList<VehicleYear> yearItems = new ArrayList<VehicleYear>();
	ArrayList<LabelValueOption> modelItems = new ArrayList<LabelValueOption>();
	ArrayList<VehicleTrim> trimItems = new ArrayList<VehicleTrim>();
	ArrayList<NameValueEntry> engineItems = new ArrayList<NameValueEntry>();
	ArrayList<String> makeNames = new ArrayList<String>();
	ArrayList<String> yearNames = new ArrayList<String>();
	ArrayList<String> modelNames = new ArrayList<String>();
	ArrayList<String> trimNames = new ArrayList<String>();
	ArrayList<String> engineNames = new ArrayList<String>();
	/**
	 * Names from the disabled array of the make reply. One list object is handed to every disabled
	 * ItemGroup.
	 */
	ArrayList<String> disabledMakeNames = new ArrayList<String>();
	TextView searchButton;
	/**
	 * Scratch values holding the placeholder positions that the loaders select when a level is
	 * reset.
	 */
	int yearPosition, modelPosition, trimPosition, enginePosition;
	View dialogView;
	ApiClient apiClient;

	/**
	 * On finger lift, asks the user to choose a make when the year spinner holds only its
	 * placeholder. Returning false lets the spinner handle the touch as usual. The null test
	 * covers touches made before loadMakes has attached an adapter.
	 */
	private Spinner.OnTouchListener yearTouchListener = new Spinner.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (yearSpinner.getAdapter() == null) {
					return false;
				}
				// A count of 1 means the list holds only its placeholder entry.
				if (yearSpinner.getAdapter().getCount() <= 1) {
					AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Make));
				}
			}
			return false;
		}
	};
	/***
	 * Spinner Touchlistner
	 */
	private Spinner.OnTouchListener modelTouchListener = new Spinner.OnTouchListener() {

		// Picks the hint by how far the chain has loaded. If the year list holds only its
		// placeholder, both make and year are missing; otherwise only the year is.
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Only the year adapter is tested for null. loadMakes attaches the year, model,
				// trim and engine adapters in the same pass.
				if (yearSpinner.getAdapter() == null) {
					return false;
				}
				if (modelSpinner.getAdapter().getCount() <= 1) {
					if (yearSpinner.getAdapter().getCount() <= 1) {
						AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Make_Year));

					} else {

						AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Year));
					}

				}
			}
			return false;
		}
	};

	/**
	 * Tests from the top of the chain down and shows the first hint that matches. Example: a make
	 * is chosen and its years are loaded (year count 6), but no models yet (model count 1, trim
	 * count 1). The first test fails on the year count, and the second asks for a year and a
	 * model.
	 */
	private Spinner.OnTouchListener trimTouchListener = new Spinner.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (yearSpinner.getAdapter() == null) {
					return false;
				}
				if (yearSpinner.getAdapter().getCount() <= 1 && modelSpinner.getAdapter().getCount() <= 1) {
					AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Make_Year_Model));
				} else if (modelSpinner.getAdapter().getCount() <= 1 && trimSpinner.getAdapter().getCount() <= 1) {
					AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Year_Model));
				} else if (trimSpinner.getAdapter().getCount() <= 1) {
					AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Model));
				}
			}
			return false;
		}
	};

	/**
	 * Applies the same top-down cascade one level deeper. Example: year, model and trim are all
	 * loaded but engines are not (engine count 1). The first three tests fail, and only the last
	 * fires, asking for a trim.
	 */
	private Spinner.OnTouchListener engineTouchListener = new Spinner.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (yearSpinner.getAdapter() == null) {
					return false;
				}
				if (yearSpinner.getAdapter().getCount() <= 1 && modelSpinner.getAdapter().getCount() <= 1 && trimSpinner.getAdapter().getCount() <= 1) {
					AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Make_Year_Model_Trim));

				} else if (modelSpinner.getAdapter().getCount() <= 1 && trimSpinner.getAdapter().getCount() <= 1
						&& engineSpinner.getAdapter().getCount() <= 1) {
					AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Year_Model_Trim));

				}

				else if (trimSpinner.getAdapter().getCount() <= 1 && engineSpinner.getAdapter().getCount() <= 1) {
					AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Model_Trim));
				} else if (engineSpinner.getAdapter().getCount() <= 1) {
					AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Trim));
				}
			}
			return false;
		}
	};

	/***
	 * findviewById
	 */

	private void bindViews() {
		// Looks up the five spinners and the search button in dialogView, so the view must be
		// inflated first; onCreateView calls this right after inflating.
		makeSpinner = (Spinner) dialogView.findViewById(R.id.dialog_spnr_make);
		yearSpinner = (Spinner) dialogView.findViewById(R.id.dialog_spnr_year);
		trimSpinner = (Spinner) dialogView.findViewById(R.id.dialog_spnrtrim);
		modelSpinner = (Spinner) dialogView.findViewById(R.id.dialog_spnr_model);
		engineSpinner = (Spinner) dialogView.findViewById(R.id.dialog_spnrengine);
		searchButton = (TextView) dialogView.findViewById(R.id.dialog_search_btn);
		// These touch listeners only show hints. Selection handling is attached later in
		// onCreateView.
		yearSpinner.setOnTouchListener(yearTouchListener);
		modelSpinner.setOnTouchListener(modelTouchListener);
		trimSpinner.setOnTouchListener(trimTouchListener);
		engineSpinner.setOnTouchListener(engineTouchListener);

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The submit runs 400 ms after the tap and reads the id fields at that moment, not
				// at tap time.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						// Only a trim id is required. engineId may still be empty and is passed
						// along as it is.
						Bundle finalData = new Bundle();
						finalData.putString("make_id", makeId);
						finalData.putString("year_id", yearId);
						finalData.putString("model_id", modelId);
						finalData.putString("trim_id", trimId);
						finalData.putString("engine_id", engineId);
						if (!AppUtils.isEmpty(trimId)) {
							// The choice is copied into AppConfig's static fields before the
							// request, where code outside this dialog can read it after the dialog
							// is gone.
							AppConfig.selectedMakeId = makeId;
							AppConfig.selectedYearId = yearId;
							AppConfig.selectedModelId = modelId;
							AppConfig.selectedTrimId = trimId;
							AppConfig.selectedEngineId = engineId;
							// The dialog is dismissed right after the request starts. The
							// request's callbacks reach the host through the context and
							// homeActivity fields set in onCreateView.
							loadAccessories(finalData);
							if (getDialog() != null) {
								getDialog().dismiss();
							}
						} else {
							AppUtils.showMessage(context, context.getResources().getString(R.string.Please_select_your_vehicle));
						}
					}
				}, 400);

			}
		});
	}

	/***
	 * loadmakes Method
	 */

	private void loadMakes(final String makeId) {
		// The argument is compared with each enabled make_id to find the make name to preselect.
		showProgress();

		// Sends the token in the query string. The reply's makes object splits makes into an
		// enabled array and a disabled array.
		apiClient.sendRequest(context, "https://www.autoparts.example/index.php?route=mobile_api/vehicle/getMake&token=" + AppConfig.token, new ApiCallback() {

			@Override
			public void onResponse(String result) {

				try {
					JSONObject json = new JSONObject(result);

					// A false status skips all list building. It only hides progress, and it hands
					// over to session-expiry handling when session is present and false.
					if (json.optBoolean("status")) {
						// Only the make names are cleared here. The other four name lists each get
						// their placeholder appended, which leaves them with just that entry when
						// they start empty, as they do in a new instance.
						if (makeNames != null && !makeNames.isEmpty()) {
							makeNames.clear();
							disabledMakeNames.clear();
						}
						// Every item list is replaced by a fresh list whose index 0 is a
						// placeholder with an empty id. Each must stay in step with its name list,
						// because the listeners use the spinner position as the index.
						yearItems = new ArrayList<VehicleYear>();
						VehicleYear yearmake = new VehicleYear();
						yearmake.setId("");
						yearmake.setName(context.getResources().getString(R.string.Chooseyear));
						yearItems.add(yearmake);
						yearNames.add(context.getResources().getString(R.string.Chooseyear));

						makeItems = new ArrayList<ItemGroup>();
						ItemGroup groupItem = new ItemGroup();
						groupItem.setId("");
						groupItem.setName(context.getResources().getString(R.string.Choose_make));
						makeItems.add(groupItem);
						makeNames.add(context.getResources().getString(R.string.Choose_make));

						modelItems = new ArrayList<LabelValueOption>();
						LabelValueOption labelValueOption = new LabelValueOption();
						labelValueOption.setId("");
						labelValueOption.setName(context.getResources().getString(R.string.Choose_model));
						modelItems.add(labelValueOption);
						modelNames.add(context.getResources().getString(R.string.Choose_model));

						trimItems = new ArrayList<VehicleTrim>();
						VehicleTrim trim = new VehicleTrim();
						trim.setId("");
						trim.setName(context.getResources().getString(R.string.Choose_trim));
						trimItems.add(trim);
						trimNames.add(context.getResources().getString(R.string.Choose_trim));

						engineItems = new ArrayList<NameValueEntry>();
						NameValueEntry nameValueEntry = new NameValueEntry();
						nameValueEntry.setId("");
						nameValueEntry.setName(context.getResources().getString(R.string.Choose_engine));
						engineItems.add(nameValueEntry);
						engineNames.add(context.getResources().getString(R.string.Choose_engine));

						// getJSONObject throws if makes is absent, which lands in the catch and
						// hides progress. enabled and disabled are read with optJSONArray, so
						// either may be missing.
						JSONObject results = json.getJSONObject("makes");

						JSONArray enabledArray = results.optJSONArray("enabled");

						if (enabledArray != null && enabledArray.length() > 0) {
							for (int i = 0; i < enabledArray.length(); i++) {
								ItemGroup itemGroup = new ItemGroup();
								String make_id = enabledArray.getJSONObject(i).optString("make_id");
								String name = enabledArray.getJSONObject(i).optString("name");
								itemGroup.setName(name);
								itemGroup.setId(make_id);
								makeItems.add(itemGroup);
								// makeId here is the parameter, not the field. If two enabled
								// entries share that id, the later one's name wins.
								if (makeId.equals(make_id)) {
									selectedMakeName = enabledArray.getJSONObject(i).optString("name");
								}
								makeNames.add(name);
							}
						}

						JSONArray disableArray = results.optJSONArray("disabled");

						// Disabled makes are appended after all enabled ones, giving the order
						// placeholder, enabled, disabled. Example: two enabled makes and one
						// disabled make fill positions 0 to 3, with the disabled make at 3.
						if (disableArray != null) {
							for (int j = 0; j < disableArray.length(); j++) {
								ItemGroup itemGroup = new ItemGroup();
								String make_id = disableArray.getJSONObject(j).optString("make_id");
								String name = disableArray.getJSONObject(j).optString("name");
								itemGroup.setId(make_id);
								itemGroup.setName(name);
								makeNames.add(name);
								disabledMakeNames.add(name);
								// Every disabled item gets the same list object, which keeps
								// growing through the loop. After the loop, each disabled item
								// sees all the disabled names.
								itemGroup.setDisabledNames(disabledMakeNames);

								makeItems.add(itemGroup);
							}
						}
						if (makeItems.size() > 0) {
							// Once attached, the spinner reports its selection to the make
							// listener. For the placeholder, that listener only clears the
							// downstream ids.
							makeAdapter = new MakeSpinnerAdapter(context, R.layout.spinner_make_item, makeNames, makeItems);

							makeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
							makeSpinner.setAdapter(makeAdapter);
							Log.d("-----vmakename----", selectedMakeName);
							// preselect the make that was passed in
							if (selectedMakeName != null) {
								// When the name is found, selecting it lets the make listener call
								// loadYears, and progress stays open for that reply to close. When
								// it is not found, getPosition gives a negative position and
								// progress is hidden here.
								int spinnerPosition = makeAdapter.getPosition(selectedMakeName);
								makeSpinner.setSelection(spinnerPosition);
								if (spinnerPosition < 0) {
									hideProgress();
								}
							}
							// The downstream adapters are built over the single-placeholder lists,
							// which gives the touch listeners their count of 1.
							yearAdapter = new YearSpinnerAdapter(context, R.layout.spinner_make_item, yearNames, yearItems);
							yearAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

							yearSpinner.setAdapter(yearAdapter);

							modelAdapter = new ModelSpinnerAdapter(context, R.layout.spinner_make_item, modelNames, modelItems);
							modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

							modelSpinner.setAdapter(modelAdapter);

							trimAdapter = new TrimAdapter(context, R.layout.spinner_make_item, trimNames, trimItems);
							trimAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

							trimSpinner.setAdapter(trimAdapter);

							engineAdapter = new EngineAdapter(context, R.layout.spinner_make_item, engineNames, engineItems);
							engineAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

							engineSpinner.setAdapter(engineAdapter);

						}

					} else {
						hideProgress();
						if (json.has("session")) {
							if (!json.optBoolean("session")) {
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
			public Map<String, String> getParams(final Map<String, String> params) {
				return params;
			}

			@Override
			public void onError() {
				hideProgress();
			}
		});

	}

	/***
	 * 
	 * 
	 * loadings accessories Method
	 */

	private void loadAccessories(final Bundle data) {

		// Called only after the trim check in the search handler. On success it opens another
		// screen through homeActivity, passing either the id bundle or a bundle of names.
		showProgress();

		apiClient.sendRequest(context, "https://www.autoparts.example/index.php?route=mobile_api/getAccessorCategory&token=" + AppConfig.token, new ApiCallback() {

			@Override
			public void onResponse(String result) {

				// Progress is hidden first, so every reply path, including the JSONException
				// catch, leaves no dialog open.
				hideProgress();
				try {
					JSONObject json = new JSONObject(result);
					if (json.optBoolean("status")) {

						JSONArray jsonArray = json.getJSONArray("categories");

						// A non-empty category list opens fragment 3 with the id bundle and clears
						// AppConfig.selectedCategoryId. The categories themselves are not passed
						// on.
						if (jsonArray.length() > 0) {

							homeActivity.openFragment(3, data);
							AppConfig.selectedCategoryId = "";

						} else {
							// With no categories, fragment 5 receives the display names instead of
							// the ids, with part_no and dscp left empty.
							AppUtils.showMessage(context, context.getResources().getString(R.string.Data_not_found));
							Bundle bundles = new Bundle();
							bundles.putString("make", makeName);
							bundles.putString("year", yearName);
							bundles.putString("model", modelName);
							bundles.putString("trim", trimName);
							bundles.putString("engine", engineName);
							bundles.putString("part_no", "");
							bundles.putString("dscp", "");
							Log.d("----bundles-----", bundles.toString());

							homeActivity.openFragment(5, bundles);

						}
					} else {

						// getString throws when message is missing, which skips the session check
						// below and ends in the catch.
						AppUtils.showMessage(context, json.getString("message"));

						if (json.has("session")) {
							if (!json.optBoolean("session")) {
								AppUtils.handleSessionExpired(context);
							}
						}

					}
				} catch (JSONException e) {
					hideProgress();
					e.printStackTrace();
				}

			}

			@Override
			public Map<String, String> getParams(final Map<String, String> params) {
				// Sends the id fields as they are when getParams runs, not the values in the data
				// bundle. The handler filled both from the same fields just before this call.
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
		});

	}

	/***
	 * OnCreateView Method
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with a null parent, so the layout root's parameters are not resolved against a
		// container.
		dialogView = inflater.inflate(R.layout.showvehicle_dialog_fragment, null);

		context = getActivity();
		// This cast throws ClassCastException unless the host activity is a Home_activity.
		homeActivity = (Home_activity) getActivity();

		apiClient = new ApiClient();

		// requestFeature has to run before the window's content is set, and the dialog's content
		// is set only after this method returns the view.
		if (getDialog() != null && getDialog().getWindow() != null) {
			/***
			 * Dialog background color
			 */
			getDialog().getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_background_corner));

			/***
			 * Remove the dialog title
			 */
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}

		// bindViews must run before the listeners below, since they are attached to the spinners
		// it looks up.
		bindViews();
		// Loading starts 400 ms after the view is created, and preselectedMake is read at that
		// point.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				args = getArguments();
				if (!AppUtils.isEmpty(preselectedMake)) {
					loadMakes(preselectedMake);

				} else {
					AppUtils.showMessage(context, context.getResources().getString(R.string.Something_went_wrong));
				}
			}
		}, 400);

		// The item-selected listeners drive the chain. Each one stores the chosen id and name,
		// starts the next loader and clears the ids below its level.
		makeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The make test checks the name, so the placeholder passes it too. The placeholder
				// sets makeId to empty, is kept from calling loadYears by the name check below,
				// and still clears the lower ids.
				if (!makeItems.get(position).getName().equals("")) {
					makeName = makeItems.get(position).getName();
					Log.d("--------choose_make--", makeName);
					makeId = makeItems.get(position).getId();
					Log.d("---------chooseid----", makeId);

					if (!makeName.equals(context.getResources().getString(R.string.Choose_make))) {

						loadYears();
					}
					// The reset runs after the loader call. Each loader sends only ids from its
					// own level and above, so the ids cleared here are never part of the request
					// just started.
					yearId = modelId = trimId = engineId = "";

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("----item-----" + yearItems.get(position).getId());
				// The year, model, trim and engine listeners test the id instead. Selecting their
				// placeholder therefore leaves every field as it was.
				if (!yearItems.get(position).getId().equals("")) {
					yearId = yearItems.get(position).getId();
					Log.d("---------year-------", yearId);
					yearName = yearItems.get(position).getName();
					Log.d("--------yearname----", yearName);
					System.out.println("--inside11----");

					if (!yearName.equals(context.getResources().getString(R.string.Chooseyear))) {
						loadModels();

					}
					// Clearing these ids makes the search button refuse a trim that was picked for
					// an earlier year, until a new trim is chosen.
					modelId = trimId = engineId = "";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same pattern one level down: a real model triggers loadTrims, which sends the
				// make, year and model ids.
				if (!modelItems.get(position).getId().equals("")) {
					modelId = modelItems.get(position).getId();
					Log.d("-------modelid-------", modelId);
					modelName = modelItems.get(position).getName();
					Log.d("---------modelname---", modelName);

					if (!modelName.equals(context.getResources().getString(R.string.Choose_model))) {

						loadTrims();
					}
					trimId = engineId = "";

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		trimSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!trimItems.get(position).getId().equals("")) {
					trimId = trimItems.get(position).getId();
					Log.d("------trimid-------", trimId);
					trimName = trimItems.get(position).getName();
					Log.d("-------trimname------", trimName);

					if (!trimName.equals(context.getResources().getString(R.string.Choose_trim))) {
						// A real trim is enough to enable the search. Engines load in the
						// background, and engineId stays empty until one is picked.
						loadEngines();
					}
					engineId = "";
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		engineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Last level: this only records the engine id and name and starts no further
				// request.
				if (!engineItems.get(position).getId().equals("")) {
					engineId = engineItems.get(position).getId();
					Log.d("-------engineid------", engineId);
					engineName = engineItems.get(position).getName();
					Log.d("------enginemname-----", engineName);

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		return dialogView;
	}

	/***
	 * Load Year Method
	 */
	public void loadYears() {

		// Shows no progress of its own. hideProgress in these callbacks also closes the dialog
		// that loadMakes opened, because loadMakes leaves it open when it preselects a make.
		apiClient.sendRequest(context, "https://www.autoparts.example/index.php?route=mobile_api/vehicle/getYear&token=" + AppConfig.token, new ApiCallback() {

			@Override
			public void onResponse(String result) {
				hideProgress();

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optBoolean("status")) {
						// When year names were shown before, they are emptied and each lower name
						// list is cut back to its placeholder. The four lower spinners then move
						// to their placeholder positions, so a new make starts the chain over.
						if (yearNames != null && !yearNames.isEmpty()) {
							yearNames.clear();
							modelNames.clear();
							modelNames.add(context.getResources().getString(R.string.Choose_model));
							trimNames.clear();
							trimNames.add(context.getResources().getString(R.string.Choose_trim));

							engineNames.clear();
							engineNames.add(context.getResources().getString(R.string.Choose_engine));

							// Positions are looked up by placeholder string on the adapters
							// currently attached, not assumed to be 0.
							yearPosition = yearAdapter.getPosition(context.getResources().getString(R.string.Chooseyear));
							yearSpinner.setSelection(yearPosition);

							modelPosition = modelAdapter.getPosition(context.getResources().getString(R.string.Choose_model));
							modelSpinner.setSelection(modelPosition);

							trimPosition = trimAdapter.getPosition(context.getResources().getString(R.string.Choose_trim));
							trimSpinner.setSelection(trimPosition);

							enginePosition = engineAdapter.getPosition(context.getResources().getString(R.string.Choose_engine));
							engineSpinner.setSelection(enginePosition);
						}

						// Rebuilt with the placeholder at 0, followed by the reply entries in
						// order, matching yearNames entry for entry.
						yearItems = new ArrayList<VehicleYear>();
						VehicleYear year = new VehicleYear();
						year.setId("");
						year.setName(context.getResources().getString(R.string.Chooseyear));
						yearItems.add(year);
						yearNames.add(context.getResources().getString(R.string.Chooseyear));

						JSONArray jsonArray = jsonObject.getJSONArray("result");

						for (int i = 0; i < jsonArray.length(); i++) {
							VehicleYear couponItem = new VehicleYear();
							// Unlike the optString reads in loadMakes, getString throws on a
							// missing year_id or name. That stops the loop in the catch with the
							// list partly built and the adapter not replaced.
							String yearId = jsonArray.getJSONObject(i).getString("year_id");
							String yearName = jsonArray.getJSONObject(i).getString("name");
							couponItem.setId(yearId);
							couponItem.setName(yearName);
							yearItems.add(couponItem);
							yearNames.add(yearName);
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
							if (!jsonObject.optBoolean("session")) {
								AppUtils.handleSessionExpired(context);
							}
						}
						// On a false status, all four name lists are emptied, placeholders
						// included.
						if (yearNames != null && !yearNames.isEmpty()) {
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

			@Override
			public Map<String, String> getParams(final Map<String, String> params) {
				// Only make_id goes with this request.
				params.put("make_id", makeId);
				return params;
			}

			@Override
			public void onError() {

				hideProgress();

			}
		});

	}

	public void loadModels() {

		// Unlike loadYears, this shows its own progress dialog, and its reply closes it.
		showProgress();

		apiClient.sendRequest(context, "https://www.autoparts.example/index.php?route=mobile_api/vehicle/getModel&token=" + AppConfig.token, new ApiCallback() {

			@Override
			public void onResponse(String result) {

				hideProgress();

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optBoolean("status")) {

						// A reload clears modelNames and resets the trim and engine names to their
						// placeholders. The model item list is rebuilt below only when the reply
						// has entries. With an empty array, modelNames stays empty and the old
						// adapter stays attached.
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

						JSONArray jsonArray = jsonObject.getJSONArray("result");

						if (jsonArray.length() > 0 && jsonArray != null) {

							modelItems = new ArrayList<LabelValueOption>();

							LabelValueOption labelOptionItem1 = new LabelValueOption();
							labelOptionItem1.setId("");

							labelOptionItem1.setName(context.getResources().getString(R.string.Choose_model));
							modelItems.add(labelOptionItem1);
							modelNames.add(context.getResources().getString(R.string.Choose_model));
							for (int i = 0; i < jsonArray.length(); i++) {
								LabelValueOption labelValueOption = new LabelValueOption();
								// model_id and name are read with getString, so a missing key ends
								// the loop in the catch.
								String model_id = jsonArray.getJSONObject(i).getString("model_id");
								String name = jsonArray.getJSONObject(i).getString("name");
								labelValueOption.setId(model_id);
								labelValueOption.setName(name);
								modelItems.add(labelValueOption);
								modelNames.add(name);
							}

							if (modelNames.size() > 0) {
								modelAdapter = new ModelSpinnerAdapter(context, R.layout.spinner_make_item, modelNames, modelItems);

								modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
								modelSpinner.setAdapter(modelAdapter);
								modelAdapter.notifyDataSetChanged();
							}
						}
					} else {

						AppUtils.showMessage(context, jsonObject.getString("message"));

						if (jsonObject.has("session")) {
							if (!jsonObject.optBoolean("session")) {
								AppUtils.handleSessionExpired(context);
							}
						}
						// On a false status, the model and trim names are emptied, while the
						// engine names keep their contents.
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

			@Override
			public Map<String, String> getParams(final Map<String, String> params) {
				// Sends the make and year ids. modelId was just cleared by the year listener and
				// is not sent.
				params.put("make_id", makeId);
				params.put("year_id", yearId);
				return params;
			}

			@Override
			public void onError() {

				hideProgress();

			}
		});

	}

	public void loadTrims() {

		showProgress();

		apiClient.sendRequest(context, "https://www.autoparts.example/index.php?route=mobile_api/vehicle/getTrim&token=" + AppConfig.token, new ApiCallback() {

			@Override
			public void onResponse(String result) {

				hideProgress();

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optBoolean("status")) {

						// Same reset one level lower: trim names are emptied, engine names go back
						// to the placeholder and the engine spinner moves to its position.
						if (trimNames != null && !trimNames.isEmpty()) {

							trimNames.clear();

							engineNames.clear();
							engineNames.add(context.getResources().getString(R.string.Choose_engine));
							enginePosition = engineAdapter.getPosition(context.getResources().getString(R.string.Choose_engine));
							engineSpinner.setSelection(enginePosition);
						}

						JSONArray jsonArray = jsonObject.getJSONArray("result");

						// An empty result skips the rebuild, leaving trimNames empty and the
						// previous trim adapter attached.
						if (jsonArray.length() > 0 && jsonArray != null) {

							trimItems = new ArrayList<VehicleTrim>();
							VehicleTrim trim = new VehicleTrim();
							trim.setId("");
							trim.setName(context.getResources().getString(R.string.Choose_trim));
							trimItems.add(trim);
							trimNames.add(context.getResources().getString(R.string.Choose_trim));

							for (int i = 0; i < jsonArray.length(); i++) {
								VehicleTrim trimItem = new VehicleTrim();
								String trim_id = jsonArray.getJSONObject(i).getString("trim_id");
								String name = jsonArray.getJSONObject(i).getString("name");
								trimItem.setId(trim_id);
								trimItem.setName(name);
								trimItems.add(trimItem);
								trimNames.add(name);
							}

							if (trimNames.size() > 0) {

								trimAdapter = new TrimAdapter(context, R.layout.spinner_make_item, trimNames, trimItems);

								trimAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
								trimSpinner.setAdapter(trimAdapter);
								trimAdapter.notifyDataSetChanged();
							}
						}
					} else {

						AppUtils.showMessage(context, jsonObject.getString("message"));

						if (jsonObject.has("session")) {
							if (!jsonObject.optBoolean("session")) {
								AppUtils.handleSessionExpired(context);
							}
						}

						// A false status leaves trimNames holding only its placeholder.
						if (trimNames != null && !trimNames.isEmpty()) {

							trimNames.clear();
							trimNames.add(context.getResources().getString(R.string.Choose_trim));
						}
					}

				} catch (JSONException e) {

					// Unlike loadYears and loadModels, this catch does not hide progress, since
					// hideProgress already ran at the top of onResponse.
					e.printStackTrace();

				}

			}

			@Override
			public Map<String, String> getParams(final Map<String, String> params) {
				// Sends the make, year and model ids. trimId was cleared by the model listener and
				// is not sent.
				params.put("make_id", makeId);
				params.put("year_id", yearId);
				params.put("model_id", modelId);
				return params;
			}

			@Override
			public void onError() {
				hideProgress();
			}
		});

	}

	public void loadEngines() {

		showProgress();

		apiClient.sendRequest(context, "https://www.autoparts.example/index.php?route=mobile_api/vehicle/getEngine&token=" + AppConfig.token, new ApiCallback() {

			@Override
			public void onResponse(String result) {

				hideProgress();

				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optBoolean("status")) {

						// Engine is the last level, so only its own names are cleared and nothing
						// below needs resetting.
						if (engineNames != null && !engineNames.isEmpty()) {

							engineNames.clear();
						}

						JSONArray jsonArray = jsonObject.getJSONArray("result");
						Log.d("---jsonarray----", jsonArray.toString());

						if (jsonArray.length() > 0 && jsonArray != null) {

							engineItems = new ArrayList<NameValueEntry>();
							NameValueEntry nameValueEntry = new NameValueEntry();
							nameValueEntry.setId("");
							nameValueEntry.setName(context.getResources().getString(R.string.Choose_engine));
							engineItems.add(nameValueEntry);
							engineNames.add(context.getResources().getString(R.string.Choose_engine));

							// Entries are logged and appended in reply order after the
							// placeholder, keeping engineItems and engineNames aligned.
							for (int i = 0; i < jsonArray.length(); i++) {
								NameValueEntry nameValueEntry2 = new NameValueEntry();
								String engine_id = jsonArray.getJSONObject(i).getString("engine_id");
								String name = jsonArray.getJSONObject(i).getString("name");
								Log.d("--------engineid----", engine_id);
								Log.d("--------enginrname---", name);
								nameValueEntry2.setId(engine_id);
								nameValueEntry2.setName(name);
								engineItems.add(nameValueEntry2);
								engineNames.add(name);
							}

							if (engineNames.size() > 0) {

								engineAdapter = new EngineAdapter(context, R.layout.spinner_make_item, engineNames, engineItems);

								engineAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
								engineSpinner.setAdapter(engineAdapter);
								engineAdapter.notifyDataSetChanged();
							}
						}
					} else {

						AppUtils.showMessage(context, jsonObject.getString("message"));

						if (jsonObject.has("session")) {
							if (!jsonObject.optBoolean("session")) {
								AppUtils.handleSessionExpired(context);
							}
						}

						// A false status leaves the placeholder as the only engine name.
						if (engineNames != null && !engineNames.isEmpty()) {

							engineNames.clear();
							engineNames.add(context.getResources().getString(R.string.Choose_engine));
						}
					}

				} catch (JSONException e) {

					e.printStackTrace();

				}

			}

			@Override
			public Map<String, String> getParams(final Map<String, String> params) {
				// Sends all four ids above the engine level; engineId is what this reply lets the
				// user choose.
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
		});

	}

	/***
	 * Progress Method
	 */

	public void showProgress() {
		// A new dialog is built on every call and replaces the field. If two calls overlap, only
		// the newer dialog can be dismissed by hideProgress.
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog cannot be cancelled by back or by an outside touch, so each request path has
		// to reach hideProgress before the screen is usable again.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
		progressDialog.show();
	}

	public void hideProgress() {
		// The null test covers calls made before showProgress has ever run. Repeated calls dismiss
		// the same dialog again.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
