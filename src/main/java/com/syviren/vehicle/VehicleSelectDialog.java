/*
 * Lets the user narrow a vehicle down through five dependent spinners (make, year, model, trim and
 * engine), each filled from its own server request, and then hands the chosen ids to the host
 * activity. Every level keeps a list of display names for its adapter and a parallel list of
 * id/name items, with a placeholder carrying an empty id at index 0. The load* methods refill one
 * level and preselect the entry whose id matches a stored or saved choice. That selection fires
 * the spinner's listener, which starts the next load, so a saved vehicle is restored as a chain.
 * The reload* methods refill a level from the ids currently picked without preselecting anything,
 * and touch listeners tell the user which earlier levels are still unset. The picked-id fields,
 * the name and item lists, the progress dialog and the AppConfig selection fields are shared by
 * all of these callbacks.
 */
package com.syviren.vehicle;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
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
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.callback.ApiCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment shown as a dialog. onCreateView casts getActivity() to Home_activity, so it must be
 * hosted by that activity.
 */
public class VehicleSelectDialog extends DialogFragment{
	Context context;
	Spinner makeSpinner,yearSpinner,trimSpinner,modelSpinner,engineSpinner;
    MakeSpinnerAdapter makeAdapter;
	YearSpinnerAdapter yearAdapter;
    ModelSpinnerAdapter modelAdapter;
    TrimAdapter trimAdapter;
    EngineAdapter engineAdapter;
    View rootView;
    TextView searchButton;
    Home_activity homeActivity;
    Bundle args=new Bundle();
    ApiClient apiClient;
    /**
     * Holds the dialog from the latest showProgress call; hideProgress acts on whatever this field
     * refers to when it runs.
     */
    ProgressDialog progressDialog=null;
	/**
	 * Placeholder positions looked up when a level is reset; they only carry a value from
	 * getPosition to setSelection.
	 */
	int yearPosition,modelPosition,trimPosition,enginePosition;
	/**
	 * The active*Id fields hold the customer's saved vehicle from loadActiveVehicle and are
	 * cleared once loadEngines has restored it. Each matched*Name holds the display name whose id
	 * equalled the wanted id in a load response; it is written only on a match, so otherwise an
	 * earlier value stays.
	 */
	String  activeMakeId="",activeYearId="",activeModelId = "",activeTrimId="",activeEngineId="",matchedMakeName = "", matchedEngineName = "",matchedYearName = "",matchedTrimName = "" ,matchedModelName = "";
	/**
	 * The ids and names currently picked in the spinners. The reload* requests and
	 * loadAccessoryCategories read these fields, and the search action copies them into its
	 * arguments.
	 */
	String makeName="",yearName = "", yearId = "",modelId = "", modelName = "",makeId = "",trimId = "",trimName = "",engineId = "",engineName = "";
	/**
	 * Item lists run parallel to the name lists below: the same index in both is the same entry,
	 * and a listener uses the spinner position on the item list to get the id. Each load replaces
	 * the item list with a new one that starts with a placeholder whose id is empty.
	 */
	ArrayList<ItemGroup> makeItems=new ArrayList<ItemGroup>();
	ArrayList<VehicleYear> yearItems=new ArrayList<VehicleYear>();
	ArrayList<LabelValueOption> modelItems=new ArrayList<LabelValueOption>();
	ArrayList<VehicleTrim> trimItems=new ArrayList<VehicleTrim>();
	ArrayList<NameValueEntry> engineItems=new ArrayList<NameValueEntry>();

	/**
	 * Display names handed to the spinner adapters. These list objects are never reassigned; they
	 * are cleared and refilled in place, unlike the item lists, which are replaced.
	 */
	ArrayList<String> makeNames=new ArrayList<String>();
	ArrayList<String> yearNames=new ArrayList<String>();
	ArrayList<String> modelNames=new ArrayList<String>();
	ArrayList<String> trimNames=new ArrayList<String>();
	ArrayList<String> engineNames=new ArrayList<String>();
	/**
	 * Names of makes the server lists as disabled, filled by loadMakes and populateMakes alongside
	 * makeNames and handed to each disabled ItemGroup.
	 */
	ArrayList<String> disabledMakeNames = new ArrayList<String>();

	/**
	 * Creates the dialog with no title and shows it through the activity's support fragment
	 * manager under a fixed tag.
	 */
	public static void showDialog(AppCompatActivity activity){

		VehicleSelectDialog dialog=new VehicleSelectDialog();
		dialog.setStyle(STYLE_NO_TITLE,0);
		dialog.show(activity.getSupportFragmentManager(), "[ABOUT_DIALOG]");
	}

	// The touch listeners tell the user which earlier selections are still missing.
	private View.OnTouchListener yearHintTouchListener=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only when the finger lifts. A spinner whose adapter holds one item or none has
			// just its placeholder, which means the level before it has not been chosen yet.
			if(event.getAction() == MotionEvent.ACTION_UP) {
				// Only the year adapter is tested for null: loadMakes and populateMakes set all
				// five adapters in one block, so once it exists the model, trim and engine
				// adapters read by these listeners exist too.
				if(yearSpinner.getAdapter() != null){
					if (yearSpinner.getAdapter().getCount() <= 1) {
						AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Make));
					}
				}

			}
			// Returning false leaves the touch to the spinner, so it still opens its list after
			// the hint is shown.
			return false;
		}
	};

	private View.OnTouchListener modelHintTouchListener=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP) {
				if(yearSpinner.getAdapter() != null){
					// With only the model placeholder present, the message asks for the year alone
					// when years are loaded, or for make and year when the year list is still just
					// its placeholder too.
					if (modelSpinner.getAdapter().getCount() <= 1) {
						if(yearSpinner.getAdapter().getCount()<=1){
							AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Make_Year));
						}
						else {
							AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Year));
						}


					}
				}

			}
			return false;
		}
	};

	private View.OnTouchListener trimHintTouchListener=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP) {
				if(yearSpinner.getAdapter() != null){
					// Picks the message for the highest unset level: year and model both empty
					// asks for make, year and model; otherwise model and trim both empty asks for
					// year and model; otherwise an empty trim list asks for the model. Example
					// with adapter counts year 6, model 1, trim 1: the first test fails, the
					// second holds, giving Please_Select_Choose_Year_Model.
					if (yearSpinner.getAdapter().getCount() <= 1 && modelSpinner.getAdapter().getCount() <= 1){
						AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Make_Year_Model));
					}
					else if(modelSpinner.getAdapter().getCount() <= 1 && trimSpinner.getAdapter().getCount() <= 1){
						AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Year_Model));
					}
					else{
						if(trimSpinner.getAdapter().getCount() <= 1){
							AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Model));
						}else{
							return false;
						}

					}

				}

			}
			return false;
		}
	};

	private View.OnTouchListener engineHintTouchListener=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP) {
				if(yearSpinner.getAdapter() != null){
					// Same scheme one level deeper. Example with adapter counts year 4, model 3,
					// trim 1, engine 1: the first two tests fail because the year and model lists
					// are filled, and the third holds, so the user is asked for model and trim.
					if (yearSpinner.getAdapter().getCount() <= 1 && modelSpinner.getAdapter().getCount() <= 1 && trimSpinner.getAdapter().getCount() <= 1){
						AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Make_Year_Model_Trim));
					}
					else if(modelSpinner.getAdapter().getCount() <= 1 && trimSpinner.getAdapter().getCount() <= 1 && engineSpinner.getAdapter().getCount() <= 1){
						AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Year_Model_Trim));
					}
					else if(trimSpinner.getAdapter().getCount() <= 1 && engineSpinner.getAdapter().getCount() <= 1){
							AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Model_Trim));
					}
					else{
						if(engineSpinner.getAdapter().getCount() <= 1){
							AppUtils.showMessage(context, context.getResources().getString(R.string.Please_Select_Choose_Trim));
						}else{
							return false;
						}
					}

				}

			}
			return false;
		}
	};
	/**
	 * Fetches years for makeId and preselects the one whose id is selectedYearId; it is used when
	 * restoring a stored or saved vehicle. The progress dialog opened here stays up across the
	 * model request and is closed by a later step of the chain, or earlier when no year matches or
	 * a step fails.
	 */
	private void loadYears(final String makeId, final String selectedYearId)
	{
		showProgress();
		apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getYear&token=" + AppConfig.token,
				new ApiCallback() {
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
						try {
							JSONObject obj = new JSONObject(response);

							// optBoolean gives false when status is missing, so a missing status
							// takes the refusal branch below.
							if (obj.optBoolean("status")) {

								// When years were loaded before, the deeper name lists are cut
								// back to their placeholders and the spinners moved onto them, so
								// no model, trim or engine from an earlier make stays selected.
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

								// A fresh item list starts with the placeholder at index 0,
								// matching the Chooseyear label added to yearNames, so positions
								// in both lists line up.
								yearItems = new ArrayList<VehicleYear>();
								VehicleYear placeholder = new VehicleYear();
								placeholder.setId("");
								placeholder.setName(context.getResources().getString(R.string.Chooseyear));
								yearItems.add(placeholder);
								yearNames.add(context.getResources().getString(R.string.Chooseyear));


								JSONArray jsonArray = obj.getJSONArray("result");

								// Worked example: result [{year_id 7, name 2015}, {year_id 9, name
								// 2016}] with selectedYearId 9 gives yearNames [Chooseyear label,
								// 2015, 2016], item ids [empty, 7, 9] and matchedYearName 2016.
								// getString throws JSONException on a missing key, which ends
								// parsing in the catch below.
								for (int k = 0; k < jsonArray.length(); k++) {

									VehicleYear item = new VehicleYear();
									String ids = jsonArray.getJSONObject(k).getString("year_id");
									String names = jsonArray.getJSONObject(k).getString("name");
									item.setId(ids);
									item.setName(names);
									yearItems.add(item);
									if (selectedYearId.equals(ids)){
										matchedYearName = jsonArray.getJSONObject(k).getString("name");
									}
									yearNames.add(names);

								}
								// This always holds here, since the placeholder was just added;
								// the adapter is rebuilt around the current lists.
								if (yearNames.size() > 0) {
									yearAdapter = new YearSpinnerAdapter(context, R.layout.spinner_make_item, yearNames, yearItems);

									yearAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
									yearSpinner.setAdapter(yearAdapter);
									Log.d("-----vyearname----", matchedYearName);
									// Selecting the matched name by position makes the year
									// spinner report that entry, and its listener can then start
									// loadModels with the same stored or saved ids. In the
									// example, getPosition(2016) is 2.
									if (matchedYearName != null) {
										int spinnerpos = yearAdapter.getPosition(matchedYearName);
										yearSpinner.setSelection(spinnerpos);
										// A negative position means the name was not found in the
										// list, so the dialog is closed here instead of by a later
										// step of the chain.
										if (spinnerpos < 0) {
											hideProgress();
										}
									}
								}
							} else {
								// On a refused request the server message is shown, an expired
								// session is handed to AppUtils, and the year list and every
								// deeper name list are emptied, placeholders included.
								hideProgress();
								AppUtils.showMessage(context, obj.getString("message"));
								if (obj.has("session")) {
									if (!obj.optBoolean("session")) {
										AppUtils.handleSessionExpired(context);
									}
								}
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
				});
	}

	/**
	 * Fetches models for the make and year and preselects the one whose id is selectedModelId. It
	 * opens no progress dialog of its own. It closes the current one only on error, refusal, a
	 * parse failure or a missing match, and otherwise leaves the dialog from loadYears for
	 * loadTrims to close.
	 */
	private void loadModels(final String makeId, final String yearId, final String selectedModelId)
	{
		apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getModel&token=" + AppConfig.token,
				new ApiCallback() {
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
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.optBoolean("status")) {
								// Clears the models and cuts trims and engines back to their
								// placeholders before the new model list is added.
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

								JSONArray jsonArray = obj.getJSONArray("result");
								Log.d("---jsonarray----",jsonArray.toString());
								if (jsonArray.length() > 0 && jsonArray != null){

									modelItems = new ArrayList<LabelValueOption>();
								// The placeholder goes in first, so position 0 is never a real
								// model and the model listener skips it by its empty id.
								LabelValueOption placeholder = new LabelValueOption();
								placeholder.setId("");
								placeholder.setName(context.getResources().getString(R.string.Choose_model));
								modelItems.add(placeholder);
									modelNames.add(context.getResources().getString(R.string.Choose_model));


									for (int k = 0; k < jsonArray.length(); k++) {

									LabelValueOption item = new LabelValueOption();
									String ids = jsonArray.getJSONObject(k).getString("model_id");
									String names = jsonArray.getJSONObject(k).getString("name");
									item.setId(ids);
									item.setName(names);
									modelItems.add(item);
										// Remembers the name of the model whose id equals
										// selectedModelId for the preselection below; with a
										// repeated id, the last match wins.
										if (selectedModelId.equals(ids)){
											matchedModelName = jsonArray.getJSONObject(k).getString("name");
										}
										modelNames.add(names);

								}
									if (modelNames.size() > 0) {
										modelAdapter = new ModelSpinnerAdapter(context, R.layout.spinner_make_item, modelNames, modelItems);

										modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
										modelSpinner.setAdapter(modelAdapter);
										Log.d("-----vmodelname----", matchedModelName);
										// Selecting the match fires the model listener, which can
										// go on to loadTrims with the same ids.
										if (matchedModelName != null) {
											int spinnerpos = modelAdapter.getPosition(matchedModelName);
											modelSpinner.setSelection(spinnerpos);
											if (spinnerpos < 0) {
												hideProgress();
											}
										}
									}
								}
							} else {
								hideProgress();
								AppUtils.showMessage(context, obj.getString("message"));
								if (obj.has("session")) {
									if (!obj.optBoolean("session")) {
										AppUtils.handleSessionExpired(context);
									}
								}
								// On refusal the model and trim name lists are emptied; the engine
								// list is left as it was.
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
	 * Fetches trims for make, year and model and preselects the one whose id is selectedTrimId.
	 * The progress dialog carried over from loadYears is closed here.
	 */
	private void loadTrims(final String makeId, final String yearId, final String modelId, final String selectedTrimId)
	{

			apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getTrim&token=" + AppConfig.token,
					new ApiCallback() {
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
							try {
							// Closing the dialog first means it goes away on every response,
							// whatever its status or content.
							hideProgress();
							JSONObject obj = new JSONObject(response);
							if (obj.optBoolean("status")) {

								// Clears the trims and puts the engine list back to its
								// placeholder, so no engine from the earlier model stays picked.
								if (trimNames != null && !trimNames.isEmpty()) {

									trimNames.clear();
									engineNames.clear();
									engineNames.add(context.getResources().getString(R.string.Choose_engine));
									enginePosition = engineAdapter.getPosition(context.getResources().getString(R.string.Choose_engine));
									engineSpinner.setSelection(enginePosition);
								}


							JSONArray jsonArray = obj.getJSONArray("result");
							if (jsonArray.length() > 0 && jsonArray != null){

								trimItems = new ArrayList<VehicleTrim>();
								VehicleTrim placeholder = new VehicleTrim();
								placeholder.setId("");
								placeholder.setName(context.getResources().getString(R.string.Choose_trim));
								trimItems.add(placeholder);
								trimNames.add(context.getResources().getString(R.string.Choose_trim));

								for (int k = 0; k < jsonArray.length(); k++) {

									VehicleTrim item = new VehicleTrim();
									String ids = jsonArray.getJSONObject(k).getString("trim_id");
									String names = jsonArray.getJSONObject(k).getString("name");
									item.setId(ids);
									item.setName(names);
									trimItems.add(item);
									// Remembers the trim name for the preselection; without a
									// match, matchedTrimName keeps its earlier value.
									if (selectedTrimId.equals(ids)){
										matchedTrimName = jsonArray.getJSONObject(k).getString("name");
									}
									trimNames.add(names);

								}
								if (trimNames.size() > 0) {
									trimAdapter = new TrimAdapter(context, R.layout.spinner_make_item, trimNames, trimItems);

									trimAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
									trimSpinner.setAdapter(trimAdapter);
									Log.d("-----vtrimname----", matchedTrimName);
									// Unlike the year and model steps, there is no check for a
									// negative position, because the dialog was already closed at
									// the top of this callback.
									if (matchedTrimName != null) {
										int spinnerpos = trimAdapter.getPosition(matchedTrimName);
										trimSpinner.setSelection(spinnerpos);
									}
								}
							}
							} else {
							AppUtils.showMessage(context, obj.getString("message"));
							if (obj.has("session")) {
								if (!obj.optBoolean("session")) {
									AppUtils.handleSessionExpired(context);
								}
							}
							// On refusal the trim list goes back to holding only its placeholder.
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

	/**
	 * Last step of the restore chain: fetches engines for the four ids and preselects
	 * selectedEngineId. After applying the match it clears the saved-vehicle ids, so later manual
	 * picks no longer match them and take the plain reload path.
	 */
	private void loadEngines(final String makeId, final String yearId, final String modelId, final String trimId, final String selectedEngineId)
	{

			apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getEngine&token=" + AppConfig.token,
					new ApiCallback() {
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
							// Closed first, so every response ends the dialog, whatever its
							// status.
							hideProgress();
							try {
							JSONObject obj = new JSONObject(response);
							if (obj.optBoolean("status")) {

								// Only the engines are cleared; this is the deepest level, so
								// nothing below it needs resetting.
								if (engineNames != null && !engineNames.isEmpty()) {

									engineNames.clear();
								}

							JSONArray jsonArray = obj.getJSONArray("result");
							Log.d("---jsonarray----",jsonArray.toString());
							if (jsonArray.length() > 0 && jsonArray != null){

								engineItems = new ArrayList<NameValueEntry>();
								NameValueEntry placeholder = new NameValueEntry();
								placeholder.setId("");
								placeholder.setName(context.getResources().getString(R.string.Choose_engine));
								engineItems.add(placeholder);
								engineNames.add(context.getResources().getString(R.string.Choose_engine));
								for (int k = 0; k < jsonArray.length(); k++) {

									NameValueEntry item = new NameValueEntry();
									String ids = jsonArray.getJSONObject(k).getString("engine_id");
									String names = jsonArray.getJSONObject(k).getString("name");
									item.setId(ids);
									item.setName(names);
									engineItems.add(item);
									if (selectedEngineId.equals(ids)){
										matchedEngineName = jsonArray.getJSONObject(k).getString("name");
									}
									engineNames.add(names);

								}
								if (engineNames.size() > 0) {
									engineAdapter = new EngineAdapter(context, R.layout.spinner_make_item, engineNames, engineItems);

									engineAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
									engineSpinner.setAdapter(engineAdapter);
									Log.d("-----venginename----", matchedEngineName);
									if (matchedEngineName != null) {
										int spinnerpos = engineAdapter.getPosition(matchedEngineName);
										engineSpinner.setSelection(spinnerpos);

										// The saved-vehicle ids are cleared only when a saved make
										// was present, that is, after a chain that
										// loadActiveVehicle started.
										if (!AppUtils.isEmpty(activeMakeId)) {
											activeMakeId = "";
											activeYearId = "";
											activeModelId = "";
											activeTrimId="";
											activeEngineId="";
										}
									}
								}
							}
							} else {
							AppUtils.showMessage(context, obj.getString("message"));
							if (obj.has("session")) {
								if (!obj.optBoolean("session")) {
									AppUtils.handleSessionExpired(context);
								}
							}
							// On refusal the engine list goes back to holding only its
							// placeholder.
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

	/**
	 * Looks up the five spinners and the search control in rootView, so it must run after
	 * inflation in onCreateView. It attaches the hint touch listeners and the search action.
	 */
	private void bindViews(){
		makeSpinner=(Spinner)rootView.findViewById(R.id.dialog_spnr_make);
		yearSpinner=(Spinner)rootView.findViewById(R.id.dialog_spnr_year);
		trimSpinner=(Spinner)rootView.findViewById(R.id.dialog_spnrtrim);
		modelSpinner=(Spinner)rootView.findViewById(R.id.dialog_spnr_model);
		engineSpinner=(Spinner)rootView.findViewById(R.id.dialog_spnrengine);
		searchButton=(TextView)rootView.findViewById(R.id.dialog_search_btn);
		// The touch listeners only show hints; the item-selected listeners that drive loading are
		// attached in onCreateView.
		yearSpinner.setOnTouchListener(yearHintTouchListener);
		modelSpinner.setOnTouchListener(modelHintTouchListener);
		trimSpinner.setOnTouchListener(trimHintTouchListener);
		engineSpinner.setOnTouchListener(engineHintTouchListener);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final Handler h = new Handler();
				final int delay = 400; /* Delay in Milli secs */
				// The search work runs on this thread's Handler 400 ms after the click and reads
				// the picked-id fields when it runs, not at the moment of the click.
				h.postDelayed(new Runnable() {
					public void run() {


						// A new local Bundle, separate from the args field, carries the ids and
						// names under these keys to the next screen.
						Bundle args = new Bundle();
						args.putString("make_id", makeId);
						args.putString("year_id", yearId);
						args.putString("model_id", modelId);
						args.putString("trim_id", trimId);
						args.putString("engine_id", engineId);
						args.putString("make_name", makeName);
						args.putString("year_name", yearName);
						args.putString("model_name", modelName);
						args.putString("trim_name", trimName);
						args.putString("engine_name", engineName);

						// A trim is the minimum for a search; the engine may still be empty and is
						// passed on as it is. Without a trim the user gets a prompt and the dialog
						// stays open.
						if(!AppUtils.isEmpty(trimId)){

							// The stored selection lets the next opening of this dialog go through
							// loadMakes and the listeners' stored-id branches to restore this
							// vehicle.
							AppConfig.selectedMakeId=makeId;
							AppConfig.selectedYearId=yearId;
							AppConfig.selectedModelId=modelId;
							AppConfig.selectedTrimId=trimId;
							AppConfig.selectedEngineId=engineId;
							// The request is sent before the dismiss below. Its callback uses the
							// context and homeActivity captured in onCreateView, not the dialog.
							loadAccessoryCategories(args);


							if (getDialog() != null) {
								getDialog().dismiss();

							}
						}else{
							AppUtils.showMessage(context,getResources().getString(R.string.Please_select_your_vehicle));
						}




				}
				}, delay);

			}
		});
	}
	/**
	 * Asks for the logged-in customer's saved vehicle. On success it stores the vehicle's ids in
	 * the active* fields and loads makes with the saved make preselected, which starts the restore
	 * chain.
	 */
	private void loadActiveVehicle()
	{
	
		apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/activeVehicle/getActiveUserVehicle&token=" + AppConfig.token,
				new ApiCallback() {
					@Override
					public Map<String, String> getParams(Map<String, String> params) {
						// Identifies the customer by AppConfig.customerId; onCreateView calls this
						// only when that id is not empty.
						params.put("cust_id", AppConfig.customerId);
						return params;
					}

					@Override
					public void onError() {
						hideProgress();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);

							if (obj.optBoolean("status")) {
								// optString gives an empty string for a missing key instead of
								// throwing, so a partly saved vehicle still reaches loadMakes.
								activeMakeId=obj.optString("make");
								activeYearId=obj.optString("year");
								activeModelId=obj.optString("model");
								activeTrimId=obj.optString("trim");
								activeEngineId=obj.optString("engine");

									loadMakes(activeMakeId);
							} else {
								// On refusal no makes are loaded and no message is shown; only an
								// expired session is acted on.
								hideProgress();
								if (obj.has("session")) {
								if (!obj.optBoolean("session")) {
									AppUtils.handleSessionExpired(context);
								}
							}
						}
					}catch (JSONException e) {
							e.printStackTrace();
							hideProgress();
					}
				}
	});



}

	/**
	 * Fetches all makes, resets the four deeper levels to their placeholders and preselects the
	 * make whose id is selectId. The selection then fires the make listener, which either
	 * continues the restore chain or falls back to reloadYears.
	 */
	private void loadMakes(final String selectId) {

		showProgress();
		apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getMake&token=" + AppConfig.token,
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
					public void onResponse(String response) {
						// The dialog opened above closes as soon as the make response arrives,
						// before any later request of the chain is sent.
						hideProgress();
					try {
						JSONObject obj= new JSONObject(response);
						if (obj.optBoolean("status")) {

							// Only the make lists are cleared here. The deeper name lists are
							// appended to, and loadMakes is reached only once per dialog instance,
							// from the startup Runnable either directly or through
							// loadActiveVehicle.
							if (makeNames != null && !makeNames.isEmpty()) {
								makeNames.clear();
								disabledMakeNames.clear();
							}
							// Each level gets a new item list holding only its placeholder, paired
							// with the placeholder label in its name list, so every spinner below
							// make starts with no real entries.
							yearItems = new ArrayList<VehicleYear>();
							VehicleYear yearPlaceholder=new VehicleYear();
							yearPlaceholder.setId("");
							yearPlaceholder.setName(context.getResources().getString(R.string.Chooseyear));
							yearItems.add(yearPlaceholder);
							yearNames.add(context.getResources().getString(R.string.Chooseyear));

							makeItems = new ArrayList<ItemGroup>();
							ItemGroup makePlaceholder=new ItemGroup();
							makePlaceholder.setId("");
							makePlaceholder.setName(context.getResources().getString(R.string.Choose_make));
							makeItems.add(makePlaceholder);
							makeNames.add(context.getResources().getString(R.string.Choose_make));

							modelItems = new ArrayList<LabelValueOption>();
							LabelValueOption modelPlaceholder=new LabelValueOption();
							modelPlaceholder.setId("");
							modelPlaceholder.setName(context.getResources().getString(R.string.Choose_model));
							modelItems.add(modelPlaceholder);
							modelNames.add(context.getResources().getString(R.string.Choose_model));

							trimItems = new ArrayList<VehicleTrim>();
							VehicleTrim trimPlaceholder=new VehicleTrim();
							trimPlaceholder.setId("");
							trimPlaceholder.setName(context.getResources().getString(R.string.Choose_trim));
							trimItems.add(trimPlaceholder);
							trimNames.add(context.getResources().getString(R.string.Choose_trim));

							engineItems = new ArrayList<NameValueEntry>();
							NameValueEntry enginePlaceholder=new NameValueEntry();
							enginePlaceholder.setId("");
							enginePlaceholder.setName(context.getResources().getString(R.string.Choose_engine));
							engineItems.add(enginePlaceholder);
							engineNames.add(context.getResources().getString(R.string.Choose_engine));

						    // Makes arrive split into enabled and disabled arrays under makes;
						    // getJSONObject throws when makes is absent, which ends in the catch.
						    JSONObject jsonObject = obj.getJSONObject("makes");
						    JSONArray jsonArray = jsonObject.optJSONArray("enabled");
						    if (jsonArray != null && jsonArray.length() > 0){

									for (int j = 0;j < jsonArray.length();j++){

										ItemGroup item=new ItemGroup();
										String ids = jsonArray.getJSONObject(j).optString("make_id");
										String names = jsonArray.getJSONObject(j).optString("name");
										item.setName(names);
										item.setId(ids);

										makeItems.add(item);
										// Example: enabled [{make_id 3, name Alpha}], disabled
										// [{make_id 8, name Beta}] and selectId 3 give makeNames
										// [Choose_make label, Alpha, Beta], disabledMakeNames
										// [Beta] and matchedMakeName Alpha, found at position 1.
										if (selectId.equals(ids)){
											matchedMakeName = jsonArray.getJSONObject(j).optString("name");
										}
										makeNames.add(names);
									}
							}
							// Disabled makes are listed after all enabled ones and are not
							// compared with selectId, so a stored disabled make is not
							// preselected.
							JSONArray disabledArray = jsonObject.optJSONArray("disabled");
							if (disabledArray != null){
								for (int k = 0; k < disabledArray.length();k++){

									ItemGroup item=new ItemGroup();
									String disablemakesids = disabledArray.getJSONObject(k).optString("make_id");
									String disablemakenames = disabledArray.getJSONObject(k).optString("name");
									item.setId(disablemakesids);
									item.setName(disablemakenames);
									makeNames.add(disablemakenames);
									disabledMakeNames.add(disablemakenames);
									// Each disabled item is given the disabledMakeNames list as it
									// stands, with its own name just added to it.
									item.setDisabledNames(disabledMakeNames);
									makeItems.add(item);
								}
							}

							// This always holds after the placeholder was added, so all five
							// adapters are rebuilt together here.
							if (makeItems.size() > 0) {

							makeAdapter=new MakeSpinnerAdapter(context, R.layout.spinner_make_item, makeNames,makeItems);

							makeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
							makeSpinner.setAdapter(makeAdapter);
								Log.d("-----vmakename----", matchedMakeName);
								// Preselecting the matched name fires the make listener, which
								// decides whether to restore the year or load years plainly.
								if (matchedMakeName != null){
									int spinnerpos = makeAdapter.getPosition(matchedMakeName);
									makeSpinner.setSelection(spinnerpos);
								}

							yearAdapter=new YearSpinnerAdapter(context, R.layout.spinner_make_item, yearNames,yearItems);

							yearAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
							yearSpinner.setAdapter(yearAdapter);

							modelAdapter=new ModelSpinnerAdapter(context, R.layout.spinner_make_item, modelNames,modelItems);

							modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
							modelSpinner.setAdapter(modelAdapter);


							trimAdapter=new TrimAdapter(context, R.layout.spinner_make_item, trimNames,trimItems);

							trimAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
							trimSpinner.setAdapter(trimAdapter);


							engineAdapter=new EngineAdapter(context, R.layout.spinner_make_item, engineNames,engineItems);

							engineAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
							engineSpinner.setAdapter(engineAdapter);
							}

						} else {
							// Unlike the deeper levels, a refusal shows no message here; only an
							// expired session is acted on.
							if (obj.has("session")) {
								if (!obj.optBoolean("session")) {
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
	 * Asks the server for categories that match the picked vehicle and opens a screen in the host
	 * activity depending on the answer: screen 3 with the search arguments when categories exist,
	 * screen 5 with the vehicle names otherwise.
	 */
	private void loadAccessoryCategories(final Bundle args)
	{
		showProgress();
		apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/getAccessorCategory&token="+AppConfig.token,
				new ApiCallback() {
					@Override
					public Map<String, String> getParams(Map<String, String> params) {
						// Sends the picked-id fields rather than reading args; both hold the same
						// values because the search Runnable built args from these fields just
						// before this call.
						params.put("make_id",makeId);
						params.put("year_id",yearId);
						params.put("model_id",modelId);
						params.put("trim_id",trimId);
						params.put("engine_id",engineId);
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
						JSONObject jsonObject=new JSONObject(response);
						if (jsonObject.optBoolean("status")) {
							if (jsonObject.getJSONArray("categories").length() > 0) {
								homeActivity.openFragment(3,args);
								AppConfig.previousScreen = AppConfig.currentScreen;
							}else {
								// An empty category list still leads on: a message is shown and
								// screen 5 opens with the vehicle names, plus empty part_no and
								// dscp values.
								AppUtils.showMessage(context,context.getResources().getString(R.string.Data_not_found));
								Bundle bundles = new Bundle();
								bundles.putString("make",makeName);
								bundles.putString("year",yearName);
								bundles.putString("model",modelName);
								bundles.putString("trim",trimName);
								bundles.putString("engine",engineName);
								bundles.putString("part_no","");
								bundles.putString("dscp","");
								Log.d("----bundles-----",bundles.toString());
								homeActivity.openFragment(5,bundles);

							}
						} else {
							// A refusal shows the server message and handles an expired session;
							// no screen is opened.
							AppUtils.showMessage(context,jsonObject.getString("message"));
							if (jsonObject.has("session")) {
							if (!jsonObject.optBoolean("session")) {
								AppUtils.handleSessionExpired(context);
							}
						}
					}
				}catch(JSONException e){
					hideProgress();
					e.printStackTrace();
				}

				}
				});

	}
	/**
	 * Builds the view, binds the controls, schedules the first load and attaches the item-selected
	 * listeners that turn one level's choice into the next level's request.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.showvehicle_dialog_fragment,null);
		context=getActivity();
		// Any host other than Home_activity makes this cast throw ClassCastException.
		homeActivity=(Home_activity)getActivity();
		apiClient=new ApiClient();
		// getDialog() is null when the fragment is not shown as a dialog, hence the checks before
		// styling the window.
		if (getDialog()!=null && getDialog().getWindow()!=null){
			getDialog().getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_background_corner));
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}

		bindViews();

		final Handler hSplash = new Handler();
		final int delay = 400; /* Delay in Milli secs */
		// Posted to a Handler on the UI thread, the Runnable cannot run before onCreateView
		// returns, so the listeners set below are attached before any load starts.
		hSplash.postDelayed(new Runnable() {
			public void run() {
				// A selection stored by an earlier search wins over the saved vehicle. A logged-in
				// customer without one gets the saved vehicle, and a guest without one gets the
				// plain make list. updateVehicleMenu is called only for a logged-in customer.
				if (!AppUtils.isEmpty(AppConfig.customerId)){
					// A stored selection is passed to loadMakes, whose preselection drives the
					// listeners' stored-id branches level by level.
					if (!AppUtils.isEmpty(AppConfig.selectedMakeId)){

						loadMakes(AppConfig.selectedMakeId);
						homeActivity.updateVehicleMenu();
					}else {
						loadActiveVehicle();
						homeActivity.updateVehicleMenu();
					}

				}else {
					if (!AppUtils.isEmpty(AppConfig.selectedMakeId)){


						loadMakes(AppConfig.selectedMakeId);
					}else {
						reloadMakes();

					}
				}
			}
		}, delay);



		// Each real pick clears the deeper picked ids. The request that follows depends on whether
		// a stored selection exists and whether the pick matches it or the saved vehicle.
		makeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The placeholder's name is the Choose_make label, not empty, so it passes this test. Its
		// empty id keeps it out of the stored-make branch, and the label comparison skips it.
		if (!makeItems.get(position).getName().equals("")) {
			makeName = makeItems.get(position).getName();
			Log.d("--------choose_make--", makeName);
					makeId = makeItems.get(position).getId();
					Log.d("--------chooseid----",makeId);
					// Stored-selection branch: taken when an earlier search left a make id and the
					// pick has a real id.
					if (!AppUtils.isEmpty(AppConfig.selectedMakeId) && !AppUtils.isEmpty(makeId)){
						// Picking a different make wipes the whole stored selection, so the deeper
						// listeners no longer find stored ids and fall back to the saved vehicle
						// or plain reloads.
						if (!makeId.equals(AppConfig.selectedMakeId)){

								AppConfig.selectedMakeId = "";
								AppConfig.selectedModelId = "";
								AppConfig.selectedYearId = "";
								AppConfig.selectedTrimId = "";
								AppConfig.selectedEngineId = "";
								reloadYears();

						}
						else {
							System.out.println("-----inside current make id----");
								// Same make as stored: years load with the stored year
								// preselected, which continues the restore.
								loadYears(AppConfig.selectedMakeId,AppConfig.selectedYearId);
						}
					}
					else{
						if (!makeName.equals(context.getResources().getString(R.string.Choose_make))){
							// The saved-vehicle path is taken only for a logged-in customer whose
							// pick equals the saved make; any other real make loads its years
							// plainly.
							if(!AppUtils.isEmpty(AppConfig.customerId) && makeId.equals(activeMakeId)){
								loadYears(activeMakeId,activeYearId);
							}
							else {
								reloadYears();
							}
						}
					}


					// This runs after the request was started; reloadYears sends only makeId and
					// loadYears takes its ids as arguments, so clearing the deeper ids here never
					// changes what either sends.
					engineId = "";
					yearId = modelId = trimId = "";
				}

		}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

	}
});
		yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
				System.out.println("----item-----"+yearItems.get(position).getId());
				// The placeholder is skipped by its empty id; a real year records yearId and
				// yearName and then chooses the next request the way the make listener does.
				if(!yearItems.get(position).getId().equals("")) {
					yearId = yearItems.get(position).getId();
					Log.d("---------year-------", yearId);
					yearName = yearItems.get(position).getName();
					Log.d("-------yearname----",yearName);
					System.out.println("--inside11----");
					// A stored year that differs wipes the stored selection and loads models
					// plainly; the same year restores the stored model.
					if (!AppUtils.isEmpty(AppConfig.selectedYearId)) {
						if (!yearId.equals(AppConfig.selectedYearId)) {

							AppConfig.selectedMakeId = "";
							AppConfig.selectedModelId = "";
							AppConfig.selectedYearId = "";
							AppConfig.selectedTrimId = "";
							AppConfig.selectedEngineId = "";
							reloadModels();

						}
						else {
							System.out.println("-----inside current make id222----");
							loadModels(AppConfig.selectedMakeId,AppConfig.selectedYearId,AppConfig.selectedModelId);
						}
					}
					else{
						if (!yearName.equals(context.getResources().getString(R.string.Chooseyear))){
							// Unlike the make listener, this does not check for a logged-in
							// customer. For a guest activeYearId stays empty, so a real year never
							// equals it and reloadModels runs.
							if(!yearId.equals(activeYearId)){
								reloadModels();
							}
							else{
								loadModels(activeMakeId,activeYearId,activeModelId);
							}

						}
					}


					// Clears only the model level and below; yearId stays, since reloadModels
					// sends makeId and yearId.
					engineId = "";
					modelId = trimId = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
// Same pattern one level down: the placeholder is skipped by its empty id, and a real model
// records its id and name.
if(!modelItems.get(position).getId().equals("")) {

	modelId = modelItems.get(position).getId();
	Log.d("-------modelid-------", modelId);
	modelName = modelItems.get(position).getName();
	Log.d("------modelname------", modelName);

	// A stored model that differs wipes the selection and reloads trims; a matching one restores
	// the stored trim.
	if(!AppUtils.isEmpty(AppConfig.selectedModelId)){
		if (!modelId.equals(AppConfig.selectedModelId)) {
			AppConfig.selectedMakeId = "";
			AppConfig.selectedModelId = "";
			AppConfig.selectedYearId = "";
			AppConfig.selectedTrimId = "";
			AppConfig.selectedEngineId = "";
			reloadTrims();

		}
		else {
			System.out.println("-----inside current make id222----");
			loadTrims(AppConfig.selectedMakeId,AppConfig.selectedYearId,AppConfig.selectedModelId,AppConfig.selectedTrimId);
		}
	}
	else{
		if (!modelName.equals(context.getResources().getString(R.string.Choose_model))){
			// A model equal to the saved one restores the saved trim; for a guest or after the
			// saved ids were cleared, this comparison fails and trims load plainly.
			if(!modelId.equals(activeModelId)){
				reloadTrims();
			}
			else {
				loadTrims(activeMakeId,activeYearId,activeModelId,activeTrimId);
			}

		}
	}

	// The trim and engine ids are cleared after the request starts; reloadTrims sends neither of
	// them.
	engineId = "";
	trimId = "";
}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		trimSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(!trimItems.get(position).getId().equals("")) {

					trimId = trimItems.get(position).getId();
					Log.d("------trimid-------", trimId);
					trimName = trimItems.get(position).getName();
					Log.d("-----trimname-----",trimName);

					// Same scheme again: a match with the stored or saved trim restores the
					// engine, and anything else loads engines without a preselection.
					if(!AppUtils.isEmpty(AppConfig.selectedTrimId)){
						if (!trimId.equals(AppConfig.selectedTrimId)) {
							AppConfig.selectedMakeId = "";
							AppConfig.selectedModelId = "";
							AppConfig.selectedYearId = "";
							AppConfig.selectedTrimId = "";
							AppConfig.selectedEngineId = "";
							reloadEngines();

						}
						else {
							System.out.println("-----inside current make id222----");
							loadEngines(AppConfig.selectedMakeId,AppConfig.selectedYearId,AppConfig.selectedModelId,AppConfig.selectedTrimId,AppConfig.selectedEngineId);
						}
					}
					else{
						if (!trimName.equals(context.getResources().getString(R.string.Choose_trim))){
							if(!trimId.equals(activeTrimId)){
								reloadEngines();
							}
							else {
								loadEngines(activeMakeId,activeYearId,activeModelId,activeTrimId,activeEngineId);
							}

						}
					}


					// Only engineId is cleared; reloadEngines sends trimId, which was set just
					// above.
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
				    // Engine is the last level, so a real pick only records its id and name for
				    // the search; selecting the placeholder leaves the earlier values in place.
				    if (!engineItems.get(position).getId().equals("")) {

						engineId = engineItems.get(position).getId();
						Log.d("-----engineid-----", engineId);
						engineName = engineItems.get(position).getName();
						Log.d("------enginemname----",engineName);

					}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


		return rootView;
	}


	/**
	 * Fetches makes with no preselection, for a guest without a stored selection. Parsing and
	 * adapter setup are done by MakeListParser, and parse failures are only logged.
	 */
	public void reloadMakes() {

		showProgress();
		apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getMake&token="+AppConfig.token,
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
					public void onResponse(String response) {
						hideProgress();
						// The dialog was closed before parsing, so a failure inside populateMakes
						// leaves no dialog open.
						MakeListParser makeListParser = new MakeListParser();
						try {
							makeListParser.populateMakes(new JSONObject(response));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
	/**
	 * Refills the years for the picked makeId with nothing preselected, after resetting the deeper
	 * levels to their placeholders; the user then picks a year by hand.
	 */
	public void reloadYears(){

		showProgress();
		apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getYear&token="+AppConfig.token,
				new ApiCallback() {
					@Override
					public Map<String, String> getParams(Map<String, String> params) {
						 params.put("make_id",makeId);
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
							JSONObject obj= new JSONObject(response);

							if (obj.optBoolean("status")) {

								// When years were loaded before, the model, trim and engine lists
								// shrink to their placeholders and the spinners move onto them.
								if (yearNames != null && !yearNames.isEmpty()) {

									yearNames.clear();
									modelNames.clear();
									modelNames.add(context.getResources().getString(R.string.Choose_model));
									trimNames.clear();
									trimNames.add(context.getResources().getString(R.string.Choose_trim));
									engineNames.clear();
									engineNames.add(context.getResources().getString(R.string.Choose_engine));

									yearPosition=yearAdapter.getPosition(context.getResources().getString(R.string.Chooseyear));
									yearSpinner.setSelection(yearPosition);
									modelPosition=modelAdapter.getPosition(context.getResources().getString(R.string.Choose_model));
									modelSpinner.setSelection(modelPosition);


									trimPosition=trimAdapter.getPosition(context.getResources().getString(R.string.Choose_trim));
									trimSpinner.setSelection(trimPosition);

									enginePosition=engineAdapter.getPosition(context.getResources().getString(R.string.Choose_engine));
								    engineSpinner.setSelection(enginePosition);

								}

								yearItems = new ArrayList<VehicleYear>();
								VehicleYear placeholder=new VehicleYear();
								placeholder.setId("");
								placeholder.setName(context.getResources().getString(R.string.Chooseyear));
								yearItems.add(placeholder);
								yearNames.add(context.getResources().getString(R.string.Chooseyear));


								JSONArray jsonArray = obj.getJSONArray("result");

								// Same parsing as in loadYears without the match step; the item
								// and name lists grow in the same order, so positions stay paired.
								for (int k = 0; k < jsonArray.length(); k++) {

									VehicleYear item=new VehicleYear();
									String ids = jsonArray.getJSONObject(k).getString("year_id");
									String names= jsonArray.getJSONObject(k).getString("name");
									item.setId(ids);
									item.setName(names);
									yearItems.add(item);

									yearNames.add(names);

								}
								if(yearNames.size()>0){
									yearAdapter=new YearSpinnerAdapter(context, R.layout.spinner_make_item, yearNames,yearItems);

									yearAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
									yearSpinner.setAdapter(yearAdapter);
									yearAdapter.notifyDataSetChanged();
								}
							} else {
								// On refusal the server message is shown and the four name lists
								// are emptied, placeholders included.
								AppUtils.showMessage(context,obj.getString("message"));
								if (obj.has("session")) {
								if (!obj.optBoolean("session")) {
									AppUtils.handleSessionExpired(context);
								}
							}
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
				});

	}
	/**
	 * Refills the models for the picked make and year with nothing preselected; trims and engines
	 * are reset to their placeholders first.
	 */
	public void reloadModels(){

		showProgress();
		apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getModel&token="+AppConfig.token,
				new ApiCallback() {
					@Override
					public Map<String, String> getParams(Map<String, String> params) {
						// Sends the make and year fields as they are when the parameters are
						// built; the year listener sets yearId before calling this.
						params.put("make_id",makeId);
						 params.put("year_id",yearId);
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
							JSONObject obj= new JSONObject(response);
							if (obj.optBoolean("status")) {

								// When models were loaded before, the model list is cleared and
								// the trim and engine spinners go back to their placeholders.
								if (modelNames != null && !modelNames.isEmpty()) {

									modelNames.clear();
									trimNames.clear();
									trimNames.add(context.getResources().getString(R.string.Choose_trim));

									trimPosition=trimAdapter.getPosition(context.getResources().getString(R.string.Choose_trim));
									trimSpinner.setSelection(trimPosition);

									engineNames.clear();
									engineNames.add(context.getResources().getString(R.string.Choose_engine));
									enginePosition=engineAdapter.getPosition(context.getResources().getString(R.string.Choose_engine));
									engineSpinner.setSelection(enginePosition);

								}

								JSONArray jsonArray = obj.getJSONArray("result");
								Log.d("---jsonarray----",jsonArray.toString());
								if (jsonArray.length() > 0 && jsonArray != null) {

									modelItems = new ArrayList<LabelValueOption>();
									LabelValueOption placeholder=new LabelValueOption();
									placeholder.setId("");
									placeholder.setName(context.getResources().getString(R.string.Choose_model));
									modelItems.add(placeholder);
									modelNames.add(context.getResources().getString(R.string.Choose_model));

									for (int k = 0; k < jsonArray.length(); k++) {

										LabelValueOption item=new LabelValueOption();
										String ids = jsonArray.getJSONObject(k).getString("model_id");
										String names= jsonArray.getJSONObject(k).getString("name");
										item.setId(ids);
										item.setName(names);
										modelItems.add(item);
										modelNames.add(names);

								}
									if(modelNames.size()>0){
										modelAdapter=new ModelSpinnerAdapter(context, R.layout.spinner_make_item, modelNames,modelItems);

										modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
										modelSpinner.setAdapter(modelAdapter);
										modelAdapter.notifyDataSetChanged();
									}
								}

							} else {
								AppUtils.showMessage(context,obj.getString("message"));
								if (obj.has("session")) {
									if (!obj.optBoolean("session")) {
										AppUtils.handleSessionExpired(context);
									}
								}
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
	 * Refills the trims for the picked make, year and model with nothing preselected, and resets
	 * the engine level first.
	 */
	public void reloadTrims() {

		showProgress();
		apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getTrim&token="+AppConfig.token,
				new ApiCallback() {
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
						// The dialog is closed before parsing, so the catch below needs no hide of
						// its own.
						hideProgress();
						try {
							JSONObject obj= new JSONObject(response);

							if (obj.optBoolean("status")) {

								if (trimNames != null && !trimNames.isEmpty()) {

									trimNames.clear();
									engineNames.clear();
									engineNames.add(context.getResources().getString(R.string.Choose_engine));
									enginePosition = engineAdapter.getPosition(context.getResources().getString(R.string.Choose_engine));
									engineSpinner.setSelection(enginePosition);

								}

								JSONArray jsonArray = obj.getJSONArray("result");
								Log.d("---jsonarray----",jsonArray.toString());
								if (jsonArray.length() > 0 && jsonArray != null) {

									trimItems = new ArrayList<VehicleTrim>();
									VehicleTrim placeholder=new VehicleTrim();
									placeholder.setId("");
									placeholder.setName(context.getResources().getString(R.string.Choose_trim));
									trimItems.add(placeholder);
									trimNames.add(context.getResources().getString(R.string.Choose_trim));
									for (int k = 0; k < jsonArray.length(); k++) {

									VehicleTrim item=new VehicleTrim();
									String ids = jsonArray.getJSONObject(k).getString("trim_id");
									String names= jsonArray.getJSONObject(k).getString("name");
									Log.d("-----trimid--------",ids);
									Log.d("-------trimname--------",names);
									item.setId(ids);
									item.setName(names);
									trimItems.add(item);
									trimNames.add(names);

								}
									if(trimNames.size()>0){
										trimAdapter=new TrimAdapter(context, R.layout.spinner_make_item, trimNames,trimItems);

										trimAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
										trimSpinner.setAdapter(trimAdapter);
										trimAdapter.notifyDataSetChanged();
									}
								}

							} else {
								AppUtils.showMessage(context,obj.getString("message"));
								if (obj.has("session")) {
								if (!obj.optBoolean("session")) {
									AppUtils.handleSessionExpired(context);
								}
							}
								// On refusal the trim list goes back to holding only its
								// placeholder.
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
	 * Refills the engines for the four picked ids with nothing preselected; as the deepest level,
	 * only its own list is reset.
	 */
	public void reloadEngines() {

		showProgress();
		apiClient.sendRequest(context, "https://www.partsshop.example/index.php?route=mobile_api/vehicle/getEngine&token="+AppConfig.token,
				new ApiCallback() {
					@Override
					public Map<String, String> getParams(Map<String, String> params) {
						params.put("make_id", makeId);
						params.put("year_id", yearId);
						params.put("model_id", modelId);
						params.put("trim_id",trimId);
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
							JSONObject obj= new JSONObject(response);

							if (obj.optBoolean("status")) {

								// Only the engine names are cleared; the item list is replaced
								// below when the result has entries.
								if (engineNames != null && !engineNames.isEmpty()) {

									engineNames.clear();


								}

								JSONArray jsonArray = obj.getJSONArray("result");
								Log.d("---jsonarray----",jsonArray.toString());
								if (jsonArray.length() > 0 && jsonArray != null){

									engineItems = new ArrayList<NameValueEntry>();
									NameValueEntry placeholder=new NameValueEntry();
									placeholder.setId("");
									placeholder.setName(context.getResources().getString(R.string.Choose_engine));
									engineItems.add(placeholder);
									engineNames.add(context.getResources().getString(R.string.Choose_engine));
									for (int k = 0; k < jsonArray.length(); k++) {

									NameValueEntry item=new NameValueEntry();
									String ids = jsonArray.getJSONObject(k).getString("engine_id");
									String names= jsonArray.getJSONObject(k).getString("name");
									Log.d("------engineid-----",ids);
									Log.d("------enginrname-----",names);
									item.setId(ids);
									item.setName(names);
									engineItems.add(item);
									engineNames.add(names);

								}
									if (engineNames.size() > 0) {
										engineAdapter = new EngineAdapter(context, R.layout.spinner_make_item, engineNames, engineItems);

										engineAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
										engineSpinner.setAdapter(engineAdapter);

										engineAdapter.notifyDataSetChanged();

									}
								}

							} else {
								AppUtils.showMessage(context,obj.getString("message"));
								if (obj.has("session")) {
								if (!obj.optBoolean("session")) {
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
	 * Opens a new indeterminate, non-cancellable progress dialog and stores it in progressDialog,
	 * replacing the reference to any earlier one. Back presses and outside touches are disabled,
	 * so within this class hideProgress is what closes it.
	 */
	public void showProgress()
	{
    progressDialog=new ProgressDialog(context);
    progressDialog.setIndeterminate(true);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
		progressDialog.show();
		System.out.println("----------------dialog55555---------------------");
	}

	/**
	 * Does nothing before the first showProgress; otherwise it dismisses the dialog currently held
	 * in the field.
	 */
	public void hideProgress()
	{
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	/**
	 * Inner class that works directly on the dialog's fields. populateMakes mirrors the make
	 * handling in loadMakes but preselects nothing and notifies each adapter after setting it.
	 */
	public class MakeListParser{
		public void populateMakes(JSONObject obj)
		{
			try {
				if (obj.optBoolean("status")) {

					// Only the make lists are cleared; the deeper name lists are appended to and
					// each receives its placeholder below.
					if (makeNames != null && !makeNames.isEmpty()) {
						makeNames.clear();
						disabledMakeNames.clear();
					}
					yearItems = new ArrayList<VehicleYear>();
					VehicleYear yearPlaceholder=new VehicleYear();
					yearPlaceholder.setId("");
					yearPlaceholder.setName(context.getResources().getString(R.string.Chooseyear));
					yearItems.add(yearPlaceholder);
					yearNames.add(context.getResources().getString(R.string.Chooseyear));

					makeItems = new ArrayList<ItemGroup>();
					ItemGroup makePlaceholder=new ItemGroup();
					makePlaceholder.setId("");
					makePlaceholder.setName(context.getResources().getString(R.string.Choose_make));
					makeItems.add(makePlaceholder);
					makeNames.add(context.getResources().getString(R.string.Choose_make));

					modelItems = new ArrayList<LabelValueOption>();
					LabelValueOption modelPlaceholder=new LabelValueOption();
					modelPlaceholder.setId("");
					modelPlaceholder.setName(context.getResources().getString(R.string.Choose_model));
					modelItems.add(modelPlaceholder);
					modelNames.add(context.getResources().getString(R.string.Choose_model));

					trimItems = new ArrayList<VehicleTrim>();
					VehicleTrim trimPlaceholder=new VehicleTrim();
					trimPlaceholder.setId("");
					trimPlaceholder.setName(context.getResources().getString(R.string.Choose_trim));
					trimItems.add(trimPlaceholder);
					trimNames.add(context.getResources().getString(R.string.Choose_trim));

					engineItems = new ArrayList<NameValueEntry>();
					NameValueEntry enginePlaceholder=new NameValueEntry();
					enginePlaceholder.setId("");
					enginePlaceholder.setName(context.getResources().getString(R.string.Choose_engine));
					engineItems.add(enginePlaceholder);
					engineNames.add(context.getResources().getString(R.string.Choose_engine));

					// Makes arrive split into enabled and disabled arrays; a missing makes object
					// throws and ends in the catch, which only logs.
					JSONObject jsonObject = obj.getJSONObject("makes");
					JSONArray jsonArray = jsonObject.optJSONArray("enabled");
					if (jsonArray != null && jsonArray.length() > 0){

						for (int j = 0;j < jsonArray.length();j++){

							ItemGroup item=new ItemGroup();
							String ids = jsonArray.getJSONObject(j).optString("make_id");
							String names = jsonArray.getJSONObject(j).optString("name");
							item.setName(names);
							item.setId(ids);

							makeItems.add(item);
							makeNames.add(names);
						}
					}
					// Disabled makes follow the enabled ones in both lists, and each disabled item
					// is given the shared disabledMakeNames list.
					JSONArray disabledArray = jsonObject.optJSONArray("disabled");
					if (disabledArray != null){
						for (int k = 0; k < disabledArray.length();k++){

							ItemGroup item=new ItemGroup();
							String disablemakesids = disabledArray.getJSONObject(k).optString("make_id");
							String disablemakenames = disabledArray.getJSONObject(k).optString("name");
							item.setId(disablemakesids);
							item.setName(disablemakenames);
							makeNames.add(disablemakenames);
							disabledMakeNames.add(disablemakenames);
							item.setDisabledNames(disabledMakeNames);
							makeItems.add(item);
						}
					}

					// This always holds after the placeholder was added, so all five adapters are
					// set together.
					if (makeItems.size() > 0) {

						makeAdapter=new MakeSpinnerAdapter(context, R.layout.spinner_make_item, makeNames,makeItems);

						makeAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
						makeSpinner.setAdapter(makeAdapter);
						makeAdapter.notifyDataSetChanged();
						yearAdapter=new YearSpinnerAdapter(context, R.layout.spinner_make_item, yearNames,yearItems);

						yearAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
						yearSpinner.setAdapter(yearAdapter);
						yearAdapter.notifyDataSetChanged();
						modelAdapter=new ModelSpinnerAdapter(context, R.layout.spinner_make_item, modelNames,modelItems);

						modelAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
						modelSpinner.setAdapter(modelAdapter);
						modelAdapter.notifyDataSetChanged();
						trimAdapter=new TrimAdapter(context, R.layout.spinner_make_item, trimNames,trimItems);

						trimAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
						trimSpinner.setAdapter(trimAdapter);
						trimAdapter.notifyDataSetChanged();

						engineAdapter=new EngineAdapter(context, R.layout.spinner_make_item, engineNames,engineItems);

						engineAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
						engineSpinner.setAdapter(engineAdapter);
						engineAdapter.notifyDataSetChanged();
					}

				} else {
					// A refusal shows no message here; only an expired session is acted on.
					if (obj.has("session")) {
						if (!obj.optBoolean("session")) {
							AppUtils.handleSessionExpired(context);
						}
					}
				}


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
