/*
 * Builds the shipping-method step of checkout. onCreateView stores the activity, context and
 * ApiClient in fields, wires the Continue button and calls loadMethods. loadMethods fetches the
 * offered methods and adds one RadioButton per method to methodGroup, tagging each row with its
 * method code. Continue reads the checked row's tag and hands it to saveMethod, which posts the
 * code and, on a true status, opens the next page with the code in a Bundle. Both requests send
 * AppConfig.token and pass a false status to showFailure. The callbacks read the fields later, so
 * the fields must be set before loadMethods runs.
 */
package com.syviren.checkout.delivery2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.callback.ApiCallback;
import com.syviren.utilities.callback.ResponseCallback;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout page 12, between the delivery address (page 11) and the payment method (page 13): the
 * shipping methods the server offers for the delivery address, one radio row each. Continue has
 * the server keep the pick, then opens page 13 with it in the arguments.
 */
public class DeliveryMethodFragment extends Fragment {
    Home_activity homeActivity;
    Context context;
    ApiClient apiClient;
    /**
     * Only loadMethods fills this group, and every child RadioButton carries its method code as a
     * String tag, which the Continue handler reads back.
     */
    RadioGroup methodGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeActivity = (Home_activity) getActivity();
        context = getActivity();
        apiClient = new ApiClient();
        // Inflated without a parent, so the layout params of delivery_method_fragment's root are
        // not applied.
        View rootView = inflater.inflate(R.layout.delivery_method_fragment, null);
        // Id 9 gives the checkout toolbar, like the address pages.
        homeActivity.setCurrentFragment(9, this);
        methodGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_shipping_method);
        rootView.findViewById(R.id.txt_deliverymethod_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when no row is checked, and findViewById with
                // a negative id returns null, which the next check catches.
                View checked = methodGroup.findViewById(methodGroup.getCheckedRadioButtonId());
                if (checked == null) {
                    AppUtils.showMessage(context, getResources().getString(R.string.Please_select_the_preferred_shipping));
                } else {
                    // loadMethods set this tag from the method's code, so the cast to String
                    // holds.
                    saveMethod((String) checked.getTag());
                }
            }
        });
        // Runs last because the response callback adds rows to methodGroup, which must already be
        // found.
        loadMethods();
        return rootView;
    }

    private void loadMethods() {
        apiClient.showProgress(context);
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/shipping/methods&token=" + AppConfig.token, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optBoolean gives false when status is missing, so such a reply is treated as
                    // a failure.
                    if (jsonObject.optBoolean("status")) {
                        JSONArray methods = jsonObject.getJSONArray("shipping_methods");
                        for (int i = 0; i < methods.length(); i++) {
                            RadioButton row = new RadioButton(context);
                            // A generated unique id lets RadioGroup track the checked button and
                            // lets getCheckedRadioButtonId return it.
                            row.setId(View.generateViewId());
                            // For example, title "Flat Rate" and text "5.00" show as "Flat Rate -
                            // 5.00"; the code is kept only in the tag.
                            row.setText(methods.getJSONObject(i).getString("title") + " - " + methods.getJSONObject(i).getString("text"));
                            row.setTag(methods.getJSONObject(i).getString("code"));
                            methodGroup.addView(row);
                        }
                    } else {
                        showFailure(jsonObject);
                    }
                } catch (JSONException e) {
                    // If a method lacks title, text or code, the loop stops at that entry, rows
                    // added before it stay, and only the stack trace is printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * code is final so the anonymous callback can read it both when building params and when
     * opening the next page.
     */
    private void saveMethod(final String code) {
        apiClient.showProgress(context);
        apiClient.sendRequest(context, "https://www.shop.example/index.php?route=mobile_api/shipping/shipping&token=" + AppConfig.token, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("shipping_method", code);
                return params;
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optBoolean("status")) {
                        AppUtils.showMessage(context, jsonObject.optString("success"));
                        // PaymentFragment adds payment_method to the arguments it gets, and
                        // openFragment passes no arguments for an empty Bundle.
                        Bundle arguments = new Bundle();
                        arguments.putString("shipping_method", code);
                        // The next page opens only after the server accepts the method, so it
                        // always starts with a saved choice.
                        homeActivity.openFragment(13, arguments);
                    } else {
                        showFailure(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Shared by both requests. It always shows the server's message, and treats the session as
     * expired only when the reply has a session key whose value is false; a reply without that key
     * just shows the message.
     */
    private void showFailure(JSONObject jsonObject) {
        AppUtils.showMessage(context, jsonObject.optString("message"));
        if (jsonObject.has("session") && !jsonObject.optBoolean("session")) {
            AppUtils.handleSessionExpired(context);
        }
    }
}
