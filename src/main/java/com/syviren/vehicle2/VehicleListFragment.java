/*
 * Shows the signed-in customer's saved vehicles and lets the user make one active or remove one,
 * through three requests sent with ApiClient. onCreateView sets up the views and calls
 * loadVehicles. loadVehicles fetches the list, refills the shared vehicles list and sets a new
 * VehicleAdapter. The adapter reports row clicks to VehicleActionCallback. selectVehicle sends the
 * status change and, on success, clears the selection ids in AppConfig and reloads. confirmRemove
 * asks first; then deleteVehicle sends the delete, and the OK button of its success dialog
 * reloads. Each request calls showProgress before sending and hideProgress in both onError and
 * onResponse. The token and customer id are read from AppConfig when each request is built.
 */
package com.syviren.vehicle2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.productlist.vehicle.adapter.VehicleAdapter;
import com.syviren.model.ProductData;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.ItemClickListener;
import com.syviren.utilities.callback.ApiCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleListFragment extends Fragment {

    Context context;
    TextView emptyText, addVehicleText;
    RecyclerView recyclerView;
    VehicleAdapter adapter;
    ApiClient requestHelper;
    View rootView;
    Home_activity activity;
    String text = "";
    ListView listView;
    /**
     * Holds only the latest dialog, because showProgress replaces this reference each time, so
     * hideProgress dismisses only the most recent one.
     */
    ProgressDialog progressDialog = null;
    /**
     * The same list object is handed to every adapter; loadVehicles clears and refills it in place
     * rather than replacing it.
     */
    ArrayList<ProductData> vehicles = new ArrayList<>();

    /**
     * Sends id and user_id. The list is refreshed only through the OK button of showMessage after
     * a successful reply; a failed reply shows the server message and leaves the list as it is.
     */
    private void deleteVehicle(final String id, final String userId) {
        showProgress();
        String Url = "https://www.partsstore.example/index.php?route=mobile_api/activeVehicle/deleteActiveVehicle&token="
                + AppConfig.token;
        requestHelper.sendRequest(context, Url, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("id", id);
                params.put("user_id", userId);
                Log.d("-----params-----", params.toString());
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
                    // A reply that is not a JSON object throws JSONException, and the catch only
                    // logs it, so the user sees no message.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {
                        showMessage(jsonObject.optString("message"));
                    } else {
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        // optBoolean gives false for a missing key, so the has check is what stops
                        // a reply without "session" from being treated as an expired session.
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


    private void confirmDelete(String msg, final String id, final String userId) {
        // The dialog is not cancelable, so it ends only through Yes or No, and only Yes sends the
        // delete.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.Message))
                .setMessage(msg)
                .setNegativeButton(context.getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(context.getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteVehicle(id, userId);
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * Must run after rootView is inflated, since every lookup reads from it.
     */
    private void initViews() {
        addVehicleText = (TextView) rootView.findViewById(R.id.txt_addvehiclesproduct);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.showvehicle_recycle);
        emptyText = (TextView) rootView.findViewById(R.id.text_norecord);
        listView = (ListView) rootView.findViewById(R.id.showvehicle_listview);

        addVehicleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the add-vehicle screen after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.openFragment(22, (Bundle) null);
                    }
                }, 400);
            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        activity = (Home_activity) getActivity();
        // Inflating with a null parent means the root view takes no layout params from a
        // container.
        rootView = inflater.inflate(R.layout.vehicleproductshow_fragment, null);
        activity.setCurrentFragment(3, this);
        requestHelper = new ApiClient();
        // initViews runs before loadVehicles because the reply handler shows and hides
        // recyclerView and emptyText.
        initViews();
        loadVehicles();
        recyclerView.addOnItemTouchListener(new ItemClickListener(context, new ItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        }));
        return rootView;
    }

    public void hideProgress() {
        // The null check covers a call made before any showProgress.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }


    public void showMessage(String message) {
        // Unlike AppUtils.showMessage, this dialog reloads the list when OK is pressed, which is
        // how a successful delete becomes visible.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.Message))
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadVehicles();
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * Sends cust_id. On a true status it rebuilds the list and sets a new adapter. Otherwise it
     * shows no message and only checks for an expired session.
     */
    public void loadVehicles() {
        showProgress();
        String Url = "https://www.partsstore.example/index.php?route=mobile_api/activeVehicle/getAllUserAddedvehicle&token="
                + AppConfig.token;
        requestHelper.sendRequest(context, Url, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("cust_id", AppConfig.customerId);
                Log.d("----params------", params.toString());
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
                    if (jsonObject.optBoolean("status")) {
                        // Clearing in place keeps the list object that the current adapter also
                        // holds.
                        if (vehicles != null && !vehicles.isEmpty()) {
                            vehicles.clear();
                        }
                        // getJSONArray throws if "vehicle" is missing, and the catch below then
                        // only logs it.
                        JSONArray jsonArray = jsonObject.getJSONArray("vehicle");
                        if (jsonArray.length() >= 1) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                ProductData productData = new ProductData();

                                // Each getString throws for a missing key, which ends the whole
                                // loop in the catch below.
                                String make = jsonArray.getJSONObject(i).getString("make");
                                String year = jsonArray.getJSONObject(i).getString("year");
                                String model = jsonArray.getJSONObject(i).getString("model");
                                String trim = jsonArray.getJSONObject(i).getString("trim");
                                String engine = jsonArray.getJSONObject(i).getString("engine");
                                String cartype = jsonArray.getJSONObject(i).getString("type");
                                String userId = jsonArray.getJSONObject(i).getString("user_id");
                                String id = jsonArray.getJSONObject(i).getString("id");

                                // Stores the index in the reply. VehicleAdapter compares it with
                                // checkedPosition.
                                productData.setPosition(i);
                                productData.setMake(make);
                                productData.setYear(year);
                                productData.setModelName(model);
                                productData.setTrim(trim);
                                productData.setEngine(engine);
                                productData.setType(cartype);
                                productData.setUserId(userId);
                                productData.setId(id);

                                vehicles.add(productData);
                            }
                        } else {
                            // An empty "vehicle" array hides the list and shows the empty text;
                            // the size check below then gives the same result.
                            recyclerView.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        }

                        // A new adapter is set on every load, so its checkedPosition starts again
                        // at -1 after each refresh.
                        if (vehicles.size() > 0) {
                            adapter = new VehicleAdapter(context, vehicles, new VehicleActionCallback());
                            // The layout manager is replaced on every load together with the
                            // adapter.
                            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Only an explicit "session": false leads to the expired-session handling;
                        // any other failure is silent here.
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


    public void showProgress() {
        // A new dialog is made on every call; it cannot be cancelled, so it stays until a request
        // callback calls hideProgress.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    /**
     * An inner class, so it uses the fragment's vehicles, context and requestHelper; the positions
     * it receives index that shared list.
     */
    public class VehicleActionCallback {

        public void selectVehicle(int position) {
            // The id is read when the click arrives, from the list as it stands at that moment.
            String id = vehicles.get(position).getId();
            Log.d("----seletech---", id);
            showProgress();
            String Url = "https://www.partsstore.example/index.php?route=mobile_api/activeVehicle/changeVehicleStatusAccordingUser&token="
                    + AppConfig.token;
            requestHelper.sendRequest(context, Url, new ApiCallback() {
                @Override
                public Map<String, String> getParams(Map<String, String> params) {
                    params.put("id", id);
                    params.put("cust_id", AppConfig.customerId);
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
                        if (jsonObject.optBoolean("status")) {
                            AppUtils.showMessage(context, jsonObject.optString("message"));
                            // reset the stored vehicle selection
                            AppConfig.selectedMakeId = "";
                            AppConfig.selectedModelId = "";
                            AppConfig.selectedYearId = "";
                            AppConfig.selectedTrimId = "";
                            AppConfig.selectedEngineId = "";
                            // The reload builds a new adapter from the server's type values, which
                            // is what moves the tick to the chosen vehicle.
                            loadVehicles();
                        } else {
                            AppUtils.showMessage(context, jsonObject.optString("message"));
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


        public void confirmRemove(int position) {
            // Reads both ids before the dialog opens; nothing is sent until Yes is pressed in
            // confirmDelete.
            String id = vehicles.get(position).getId();
            String userId = vehicles.get(position).getUserId();
            Log.d("----select id---", id);
            confirmDelete(context.getResources().getString(R.string.Are_you_sure_you_want_to_remove_this_vehicle), id, userId);
        }
    }

}
