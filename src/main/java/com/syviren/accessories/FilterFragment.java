/*
 * Shows a filter screen for the item whose id arrives in the fragment arguments under "tool_id",
 * with two selectable lists and a range slider. onCreateView inflates the layout, passes the
 * fragment to the host activity's setCurrentFragment and wires the views in initViews. Only when
 * arguments exist does it call loadAttributes, which requests the attributes from the server and
 * fills the shared brands and cars lists and their RecyclerViews. The apply button later reads the
 * selected flags on those same lists and hands the chosen ids and the slider bounds to the
 * activity's openFragment. showProgress and hideProgress share progressDialog around the request.
 */
package com.syviren.accessories;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.customview.CrystalRanger;
import com.syviren.accessories.filter.FilterMenuAdapter;
import com.syviren.accessories.filter.FilterOptionAdapter;
import com.syviren.catalog.FilterItem;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterFragment extends Fragment {
	View view;
	LinearLayout brandLayout;
	LinearLayout carLayout;
	RecyclerView brandList;
	RecyclerView carList;
	FilterMenuAdapter brandAdapter;
	FilterOptionAdapter carAdapter;
	TextView brandHeading;
	TextView carHeading;
	/**
	 * Set from the "tool_id" argument; it goes into the request path and into the apply bundle,
	 * and stays null when the fragment has no arguments.
	 */
	String toolId;
	String filterValue="";
	CrystalRanger  rangeSeekbar;
	/**
	 * Null until the first showProgress call; each later call replaces it with a new dialog.
	 */
	ProgressDialog progressDialog = null;
	TextView minText;
	TextView maxText;
	Bundle arguments=new Bundle();
	/**
	 * The same list objects are filled by loadAttributes, handed to the adapters and read by the
	 * apply click, so they are cleared in place rather than replaced.
	 */
	ArrayList<FilterItem> brands=new ArrayList<FilterItem>();
	ArrayList<FilterItem> cars=new ArrayList<FilterItem>();
	TextView applyButton;
	ApiClient apiRequest;
	Context context;
	Home_activity activity;
	
	
	/**
	 * Every lookup goes through view, so this must run after the layout is inflated; onCreateView
	 * calls it right after inflate.
	 */
	private void initViews(){
		minText=(TextView)view.findViewById(R.id.txt_minranger);
		maxText=(TextView)view.findViewById(R.id.txt_maxranger);
		brandLayout=(LinearLayout)view.findViewById(R.id.lyt_filtermenu1);
		carLayout=(LinearLayout)view.findViewById(R.id.lyt_filtermenu2);
		brandList=(RecyclerView)view.findViewById(R.id.filter_recycleview1);
		carList=(RecyclerView)view.findViewById(R.id.filtermenu_recycleview2);
		brandHeading=(TextView)view.findViewById(R.id.txt_heading1);
		carHeading=(TextView)view.findViewById(R.id.txt_heading2);
		applyButton=(TextView)view.findViewById(R.id.txt_applyfilter);
		applyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The apply work runs 400 ms after the click, on a Handler created in the click
				// callback.
				new Handler().postDelayed(new Runnable() {
		
					@Override
					public void run() {
						
						StringBuilder brandString=new StringBuilder();
						StringBuilder carString=new StringBuilder();
						if(brands!=null){
							for(FilterItem brand:brands){
								if(brand.isSelected()){
							         // A comma goes in only once an id is already there, so there
							         // is no leading comma: selected filter ids "3" and "9" give
							         // "3,9", and no selection gives "".
							         if(brandString.length()>0){
							        	 brandString.append(",");
							         }
							          brandString.append(brand.getFilterId());
								}
							}
							}
						
						if(cars!=null){
							for(FilterItem car:cars){
								if(car.isSelected()){
							         if(carString.length()>0){
							              carString.append(",");
							         }
							        // Car entries contribute their carMakeId, not a filterId.
							        carString.append(car.getCarMakeId());
								}
							}
							}
						
						
						Log.d("---stringbuliderbrand--",carString.toString());
						Log.d("-----stringbulidercar--", brandString.toString());
				
						Bundle bundle=new Bundle();
						bundle.putString("brand", brandString.toString());
						bundle.putString("car", carString.toString());
						// The bounds are taken as text from the two labels, which valueChanged
						// keeps in step with the slider.
						bundle.putString("max",maxText.getText().toString());
						bundle.putString("min",minText.getText().toString());
						bundle.putString("tool_id",toolId);
						
						// The bundle goes to the activity first; AppConfig.filterApplied is set
						// only after that call returns.
						activity.openFragment(16, bundle);
						AppConfig.filterApplied=true;
						
					}
					
				},400);
				
				
			}
		});
	
		 rangeSeekbar = (CrystalRanger)view.findViewById(R.id.rangeSeekbar);
		 // The slider spans 120 to 65000; its listener copies each change into the min and max
		 // labels.
		 rangeSeekbar.setMinValue(120f);
		 rangeSeekbar.setMaxValue(65000f);
		 rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
			
			

			@Override
			public void valueChanged(Number minValue, Number maxValue) {
				minText.setText(minValue.toString());
				maxText.setText(maxValue.toString());
				
				
			}
			
		});

		
	}

	
	
	
	/**
	 * Shows the progress dialog, then sends a request built from toolId and AppConfig.token. The
	 * callback parses the reply, refills both lists and rebuilds both RecyclerViews.
	 */
	private void loadAttributes(){
		showProgress();
		apiRequest.sendRequest(context, "https://www.partsstore.example/index.php?route=mobile_api/getAttributesForProduct&path="+toolId+"&token="+AppConfig.token,new ApiCallback() {
			
			@Override
			public void onResponse(String jsonResponse) {
				FilterItem brand;
				FilterItem car;
				// The dialog is closed before parsing starts, so it is gone whether parsing
				// succeeds or fails.
				hideProgress();
				
				
				try {
					JSONObject rootResponseObject=new JSONObject(jsonResponse);
					// optBoolean gives false when "status" is missing or not a boolean, which
					// leads to the message branch.
					boolean status=rootResponseObject.optBoolean("status");
					 
					 if(status){
							 if(brands!=null){
								 if(!brands.isEmpty()){
									 brands.clear();
								 }
							 }
							 // Both lists are emptied before refilling, so a repeated load
							 // replaces the old entries instead of appending to them.
							 cars.clear();
							
							// getJSONObject and getString throw JSONException when a key is
							// missing; the catch below then shows a generic error, and any entries
							// added before the throw stay in the lists.
							JSONObject productDetailsChild=rootResponseObject.getJSONObject("product_details");
				         	String productName=productDetailsChild.optString("name");
				         	
				         	Log.d("-------name---------", productName);
				         	brandHeading.setText(productName);
				         	
				         	// Each brand entry must carry name, filter_id and filter_group_id.
				         	JSONArray brandArray=productDetailsChild.getJSONArray("brands");
				         	if(brandArray.length()>0){
					         	for(int i=0;i<brandArray.length();i++){
					         		brand=new FilterItem();
					         		
					         		String brand_name=brandArray.getJSONObject(i).getString("name");
					         		Log.d("-----brand_name-------", brand_name);
					         		 String filterId=brandArray.getJSONObject(i).getString("filter_id");
					         		 String groupId=brandArray.getJSONObject(i).getString("filter_group_id");
					         		
							         	brand.setFilterId(filterId);
							         	brand.setFilterGroupId(groupId);
							         	brand.setName(brand_name);
							         	
							         	brands.add(brand);	
							         	}
				         	
				         		}
				         	
				         	
				         	JSONObject carChild=rootResponseObject.getJSONObject("car_make");
				         	
				         	String carName=carChild.getString("name");
				         	Log.d("-----carname-----------", carName);
				         	carHeading.setText(carName);
				        
				        // Each car entry must carry car_make and car_make_id.
				        JSONArray carArray=carChild.getJSONArray("product_make_brands");
				        
				        if(carArray.length()>0)
				        	{
				             for(int i=0;i<carArray.length();i++){
				         	
				         		car=new FilterItem();
				         	   String car_make_name=carArray.getJSONObject(i).getString("car_make");
				         	    Log.d("-----car_make name-----", car_make_name);
				         		
				         	    String carMakeId=carArray.getJSONObject(i).getString("car_make_id");
				         		car.setCarMakeId(carMakeId);
				         	    car.setCarMake(car_make_name);
				        
				        	 cars.add(car);	
				        	
				         	}
				         	 
				          }
				       // Adapters and layout managers are rebuilt on every successful reply. A
				       // section with no entries is hidden with GONE, so it takes no space.
				       if(brands.size()>0){
							 brandAdapter=new FilterMenuAdapter(context,brands, new ItemClickListener());
							 brandList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false));
							 brandList.setAdapter(brandAdapter);
							 brandLayout.setVisibility(View.VISIBLE);
							}else{
								brandLayout.setVisibility(View.GONE);
							}
						 
						 if(cars.size()>0){
							 carAdapter= new FilterOptionAdapter(context,cars, new ItemClickListener());
							 carList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false));
							 carList.setAdapter(carAdapter);
							 carLayout.setVisibility(View.VISIBLE);
							}else{
								carLayout.setVisibility(View.GONE);
							}
						 
		        }else{
		        	String message=rootResponseObject.optString("message");
		        	AppUtils.showMessage(context, message);
		        	 // A session flag of false sends the user through handleSessionExpired; when
		        	 // the key is absent, only the message is shown.
		        	 if(rootResponseObject.has("session")){
							boolean session_status=rootResponseObject.optBoolean("session");
							if(!session_status){
								AppUtils.handleSessionExpired(context); //End User Session
							}
						}
		        	
		        }
					
					
				}
				
				
				 catch (JSONException jexception) {
						jexception.printStackTrace();
						hideProgress();
						AppUtils.showMessage(context, context.getResources().getString(R.string.Something_went_wrong));
				}

				
			}
			
			@Override
			public Map<String, String> getParams(Map<String, String> params) {
				// Returns the map unchanged, so the request gets no extra parameters from here.
				return params;
				
			}
			
			@Override
			public void onError() {
				// On error the dialog closes, and the lists, views and headings stay as they were,
				// with no message shown.
				hideProgress();
				
			}
		});
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		context=getActivity();
		// The host must be a Home_activity, or this cast throws ClassCastException.
		activity=(Home_activity)getActivity();
		view=inflater.inflate(R.layout.filterbytire_fragment, null);
		activity.setCurrentFragment(18, this);
		apiRequest=new ApiClient();
		initViews();
		// With no arguments, nothing is loaded, toolId stays null and both lists stay empty.
		arguments=getArguments();
		
		if(arguments!=null){
			toolId=arguments.getString("tool_id");
			
			Log.d("-----trieid---------", toolId);
			Log.d("------bundle----------", arguments.toString());
			loadAttributes();
		}
		return view;
	}
	
	public void showProgress(){
		// Cancelling is disabled both by back and by outside touch, so only hideProgress closes
		// the dialog.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
		progressDialog.show();
	}
	public class ItemClickListener{
		 
		
	 }
	/**
	 * Does nothing before the first showProgress; otherwise it dismisses the most recently created
	 * dialog.
	 */
	public void hideProgress(){
	  	if(progressDialog != null)	
			progressDialog.dismiss();
	}

}
