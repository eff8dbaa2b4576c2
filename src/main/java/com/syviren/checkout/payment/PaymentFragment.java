/*
 * Lets the user pick a payment method during checkout and sends the choice to the shop server.
 * Creating the view binds the widgets, keeps the fragment's arguments and loads the available
 * methods. These fill a list whose adapter reports taps back through PaymentSelectListener as a
 * method code. The continue button checks that a code has been chosen and posts it; a successful
 * reply adds the code to the arguments and asks the host activity to open another fragment. Both
 * requests show a blocking progress dialog that every response or error closes, and a reply whose
 * session flag is false hands off to session-expired handling.
 */
package com.syviren.checkout.payment;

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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.checkout.payment.adapter.PaymentMethodAdapter;
import com.syviren.checkout.payment.model.PaymentMethod;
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

public class PaymentFragment extends Fragment {

    View rootView;
    TextView continueButton;
    RadioGroup paymentGroup;
    RadioButton radioPayment1, radioPayment2;
    ImageView paymentImage;
    Context context;
    Home_activity activity;
    ApiClient apiClient;
    ProgressDialog progressDialog = null;
    /**
     * Code of the chosen method. It is null until a row is tapped, is set by PaymentSelectListener
     * and is sent by submitPayment.
     */
    String selectedMethod;
    String unusedText="";
    String unusedCode="";
    RecyclerView paymentList;
    Bundle arguments = new Bundle();
    /**
     * Shared with the adapter, which holds the same list, and cleared and refilled in place on
     * each load.
     */
    ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();
    PaymentMethodAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        activity = (Home_activity) getActivity();
        apiClient = new ApiClient();
        rootView = inflater.inflate(R.layout.checkout_paymant, null);
        activity.setCurrentFragment(8, this);
        bindViews();
        // Replaces the empty default bundle with the arguments this fragment was opened with;
        // submitPayment later adds the chosen code to it.
        arguments = getArguments();
        loadPaymentMethods();
        return rootView;
    }

    private void bindViews() {
        continueButton = (TextView) rootView.findViewById(R.id.txt_paymentcontinue);
        radioPayment1 = (RadioButton) rootView.findViewById(R.id.radio_payment1);
        radioPayment2 = (RadioButton) rootView.findViewById(R.id.radio_payment2);
        paymentImage = (ImageView) rootView.findViewById(R.id.img_payment1);
        paymentGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup_payment);
        paymentList= (RecyclerView) rootView.findViewById(R.id.payment_view);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check and request run 400 ms after the tap on the main thread, so they read
                // selectedMethod as it stands then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is sent until a row has been tapped; the message is shown
                        // instead.
                        if (AppUtils.isEmpty(selectedMethod)){
                            AppUtils.showMessage(context,context.getResources().getString(R.string.Please_select_the_preferred_shipping));
                            return;
                        }
                        submitPayment();
                    }
                },400);
            }
        });
    }

    private void submitPayment() {
        showProgress();
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/payment/method&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> parameters) {
                // The chosen code is the only parameter this callback adds to the request.
                parameters.put("payment_method", selectedMethod);
                System.out.println("----code------"+parameters);
                return parameters;
            }

            @Override
            public void onError() {

                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                hideProgress();

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);

                    // On success the code goes into the arguments and the host opens fragment 14.
                    // Otherwise the server message is shown, and only a session key that is
                    // present and false triggers session-expired handling.
                    if (jsonObject.optBoolean("status")) {
                        AppUtils.showMessage(context, jsonObject.optString("success"));
                        arguments.putString("payment_method",selectedMethod);
                        activity.openFragment(14,arguments);
                    } else {
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        if (jsonObject.has("session")){
                            if (!jsonObject.optBoolean("session")){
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
    private void loadPaymentMethods() {
        showProgress();
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/payment/methods&token=" + AppConfig.token, new ResponseCallback() {
            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                // Closing the dialog first means it closes for every response, including one that
                // fails to parse.
                hideProgress();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {
                        // Clearing first makes a reload replace the list instead of appending to
                        // it.
                        if (paymentMethods!=null&&!paymentMethods.isEmpty()){
                            paymentMethods.clear();
                        }
                        // getJSONArray and getString throw when a key is missing, so one
                        // incomplete entry aborts the loop. Entries before it stay in the list,
                        // but the adapter below is not set.
                        JSONArray methods = jsonObject.getJSONArray("payment_methods");
                        if (methods.length()>0){
                            for (int i = 0; i < methods.length(); i++) {
                                PaymentMethod model=new PaymentMethod();
                                String code = methods.getJSONObject(i).getString("code");
                                String title = methods.getJSONObject(i).getString("title_name");
                                String sort = methods.getJSONObject(i).getString("sort_order");
                                String img = methods.getJSONObject(i).getString("image");
                                model.setCode(code);
                                model.setImage(img);
                                model.setSortOrder(sort);
                                model.setTitle(title);
                                paymentMethods.add(model);
                            }
                        }
                        // An empty methods array leaves the list without an adapter and shows no
                        // message.
                        if (paymentMethods.size()>0){
                            adapter=new PaymentMethodAdapter(context,paymentMethods,new PaymentSelectListener());
                            paymentList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            paymentList.setAdapter(adapter);
                        }

                    } else {
                        AppUtils.showMessage(context, jsonObject.optString("message"));
                        if (jsonObject.has("session")){
                            if (!jsonObject.optBoolean("session")){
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
     * Receives the tapped row position from the adapter and turns it into the method code that
     * submitPayment sends.
     */
    public class PaymentSelectListener{
        public void onPaymentSelected(int position){
            selectedMethod = paymentMethods.get(position).getCode();
        }
    }
    public void showProgress() {
        // Each call makes a new dialog and overwrites the field, so hideProgress dismisses only
        // the latest one. The dialog cannot be cancelled by back or outside touches.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    public void hideProgress() {
        // The field is null before the first showProgress, so hiding then does nothing.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
