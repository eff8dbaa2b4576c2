/*
 * Builds the screen that lists the signed-in customer's returns. onCreateView inflates the layout,
 * registers this fragment with the host activity, wires the views and then posts one list request.
 * The reply refills the shared returns list with ProfileDetails rows and either shows them through
 * a ReturnProductAdapter or shows the no-records text. The adapter reports taps to
 * ReturnSelectListener, which reads the same list by position, so the list and the adapter must
 * stay in step. The continue button opens another screen after a short delay.
 */
package com.syviren.home.userprofilesetting.returns;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.syviren.home.userprofilesetting.profile.ProfileDetails;
import com.syviren.home.userprofilesetting.returns.adapter.ReturnProductAdapter;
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
 * Lists the returns of AppConfig.customerId, fetched once each time the view is built. Tapping a
 * row's view icon passes that return's id under key "return_id" to openFragment(31).
 */
public class ReturnListFragment extends Fragment {
    /**
     * Starts null, so a hideProgress call before any showProgress does nothing.
     */
    ProgressDialog progressDialog = null;
    Home_activity homeActivity;
    Context context;
    View rootView;
    TextView noRecordsView;
    TextView continueButton;
    /**
     * Cleared and refilled on each successful reply, and shared by reference with the adapter and
     * ReturnSelectListener.
     */
    ArrayList<ProfileDetails> returns = new ArrayList<>();
    ReturnProductAdapter returnAdapter;
    ApiClient apiClient;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        context = getActivity();
        // The cast assumes the host is a Home_activity; any other host throws ClassCastException
        // here.
        homeActivity = (Home_activity) getActivity();
        rootView = layoutInflater.inflate(R.layout.show_user_return_list_frgmnt, null);
        apiClient = new ApiClient();
        homeActivity.setCurrentFragment(3, this);
        // initViews must run before loadReturns, because the reply handler writes to recyclerView
        // and noRecordsView.
        initViews();
        loadReturns();
        return rootView;
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_returnlist);
        noRecordsView = (TextView) rootView.findViewById(R.id.txt_no_records);
        continueButton = (TextView) rootView.findViewById(R.id.txt_continue);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Handler is made on the main thread, so the open runs there 400 ms after the
                // tap; each tap posts its own run.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        homeActivity.openFragment(24, null);
                    }
                }, 400);
            }
        });
    }

    /**
     * Sends customer_id in the body and the token in the query. onError only hides the dialog.
     */
    private void loadReturns() {
        showProgress();
        // AppConfig.token is read when the request is built, so it must be set before this view is
        // created.
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/return/getList&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                // Sends an empty string when no customer has been stored, since AppConfig fields
                // start empty.
                params.put("customer_id", AppConfig.customerId);
                return params;
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                // Hidden before parsing, so the dialog goes away even when the body is not valid
                // JSON.
                hideProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean gives false when "status" is missing or not a boolean, so such a
                    // reply takes the failure branch.
                    if (jsonObject.optBoolean("status")) {
                        returns.clear();
                        // getJSONArray throws when "returns" is missing; the list has already been
                        // cleared, and the views are left as they were.
                        JSONArray jsonArray = jsonObject.getJSONArray("returns");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            ProfileDetails item = new ProfileDetails();
                            item.setReturnId(row.optString("return_id"));
                            item.setStatus(row.optString("status"));
                            item.setDateAdded(row.optString("date_added"));
                            item.setOrderId(row.optString("order_id"));
                            // optString turns a missing name into an empty string: firstname
                            // "Sara" with no lastname gives "Sara ".
                            item.setCustomer(row.optString("firstname") + " " + row.optString("lastname"));
                            returns.add(item);
                        }
                        // An empty result shows the no-records text instead of the list.
                        if (returns.size() > 0) {
                            // A fresh adapter and listener are made on each reply rather than
                            // updating an existing adapter.
                            returnAdapter = new ReturnProductAdapter(context, returns, new ReturnSelectListener());
                            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(returnAdapter);
                            noRecordsView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noRecordsView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // optString gives an empty message when the reply has none.
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        // Session expiry is handled only when "session" is present and false.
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

    public void showProgress() {
        // Each call makes a new dialog and replaces the reference; it cannot be cancelled by back
        // or an outside touch, so only hideProgress closes it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * position indexes the same returns list the adapter was built with.
     */
    public class ReturnSelectListener {
        /**
         * Only the id goes into the bundle; the screen opened under 31 must look the rest up
         * itself.
         */
        public void onReturnSelected(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("return_id", returns.get(position).getReturnId());
            homeActivity.openFragment(31, bundle);
        }
    }
}
