/*
 * Runs the splash screen: it scales the logo in and copies any saved customer details from
 * SessionPrefs into AppConfig statics. If the device is online, it waits splashDelay, then
 * requests a session token when none is stored, or otherwise asks the server to switch language. A
 * successful token request stores the token and then issues the language request. A successful
 * language request records the language, applies it to the resources, opens Home_activity and
 * finishes this screen. A refused language request triggers a token request at most once per
 * start, guarded by tokenFetched.
 */
package com.syviren;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syviren.utilities.ApiClient;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.NetworkUtils;
import com.syviren.utilities.SessionHelper;
import com.syviren.utilities.SessionPrefs;
import com.syviren.utilities.callback.ApiCallback;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Welcome_screen extends AppCompatActivity {
    Context context;
    String logTag = "--------WelcomeScreen--------";
    ProgressBar progressBar;
    /**
     * Milliseconds the splash stays up before any network call.
     */
    int splashDelay = 1500;
    /**
     * With 0, each language load posted by fetchToken or onCreate runs on a later pass of the main
     * looper, not inline.
     */
    int retryDelay = 0;
    /**
     * Set by fetchToken. A refused language request fetches a new token only while this is unset,
     * so a refusal with a fresh token is not retried again.
     */
    boolean tokenFetched;
    RelativeLayout mainLayout;
    ImageView logoImage, refreshImage;
    SessionHelper sessionManager;
    SessionPrefs prefStore;
    ApiClient apiClient;
    String deviceToken;

    /**
     * Changes the locale of this context's Resources in place, so later string lookups through
     * them use the given language code.
     */
    private void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    //Initilizes all the widgets of the current layout
    private void initViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        progressBar = (ProgressBar) findViewById(R.id.transportlayer);
        refreshImage = (ImageView) findViewById(R.id.anim_refresh);
        logoImage = (ImageView) findViewById(R.id.mainlogo);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.translate);
        // Scales the logo from nothing to full size about its centre over 600 ms; setFillAfter
        // keeps it at full size once the run ends.
        animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);
        animation.setFillAfter(true);
        logoImage.startAnimation(animation);

    }

    /**
     * Sends "en-gb" to the server but stores "en" locally. Success opens Home_activity and
     * finishes this screen so Back does not return here. Failure fetches a new token, which then
     * repeats the language request, unless a token was fetched already in this start.
     */
    private void loadEnglishLanguage() {
        apiClient.sendRequest(context, "https://www.store.example/index.php?route=mobile_api/language/language&token="+AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("code", "en-gb");
                return params;
            }

            @Override
            public void onError() {
                hideProgress();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optBoolean("status")) {
                        SessionPrefs.setLanguage(context, "en");
                        setLocale("en");
                        Intent intent = new Intent(context, Home_activity.class);
                        startActivity(intent);
                        finish();
                    }
                    else{
                        // Progress is hidden only on refusal here, because on success this screen
                        // finishes.
                        hideProgress();
                        AppUtils.showMessage(context,object.optString("message"));
                        if (!tokenFetched)
                            fetchToken();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same exchange as loadEnglishLanguage, but it sends and stores "ar", and callers choose it
     * for any saved language other than "en". It hides the progress bar before parsing, so the bar
     * goes away on every reply.
     */
    private void loadArabicLanguage() {
        apiClient.sendRequest(context, "https://www.store.example/index.php?route=mobile_api/language/language&token="+AppConfig.token, new ApiCallback() {

            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("code", "ar");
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
                    JSONObject object = new JSONObject(response);
                    if (object.optBoolean("status")) {
                        SessionPrefs.setLanguage(context, "ar");
                        setLocale("ar");
                        Intent intent = new Intent(context, Home_activity.class);
                        startActivity(intent);
                        finish();
                    }
                    else{
                        AppUtils.showMessage(context,object.optString("message"));
                        if (!tokenFetched)
                            fetchToken();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                }
            }
        });
    }

    /**
     * Obtains a session token for AppConfig.deviceId, which onCreate set to the Firebase instance
     * token, then loads the saved language with that token.
     */
    public void fetchToken() {
        // Set before sending, so even a failed token request counts and a later language refusal
        // will not start another one.
        tokenFetched = true;

        apiClient.sendRequest(context, "https://www.store.example/index.php?route=mobile_api/token", new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put("device_id", AppConfig.deviceId);
                Log.d("-------params--------",params.toString());

                return params;
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(String response) {
                // An empty body is reported with the generic error and nothing else follows.
                if (response.equals("")) {
                    AppUtils.showMessage(context,
                            context.getResources().getString(R.string.Something_went_wrong));
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.optBoolean("status")) {
                            // getString throws when "token" is absent, landing in the catch that
                            // hides the progress bar.
                            String sessionToken = object.getString("token");
                            SessionPrefs.clearToken(context);
                            SessionPrefs.saveToken(context, sessionToken);
                            // Reading the token back from SessionPrefs keeps AppConfig.token equal
                            // to what was stored; the language requests build their query from
                            // AppConfig.token.
                            AppConfig.token = SessionPrefs.getToken(Welcome_screen.this.context);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Only an exact "en" chooses English; any other stored value,
                                    // such as "ar", takes the Arabic branch.
                                    if (SessionPrefs.getLanguage(context).equals("en")) {
                                        loadEnglishLanguage();
                                    }
                                    else
                                        loadArabicLanguage();
                                    // This runs as soon as the language request is sent, so the
                                    // bar is gone before its reply arrives.
                                    hideProgress();
                                }
                            }, retryDelay);
                        }
                        else {
                            // A refused token request only shows the server message, and no
                            // language request follows.
                            AppUtils.showMessage(context,object.optString("message"));
                        }
                    } catch (JSONException e) {
                        hideProgress();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError() {
                hideProgress();
            }
        });
    }

    //Hides the progress bar
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    //Restores the saved session and, when online, loads the token or the language after the splash delay
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome_screen);

        getSupportActionBar().hide();
        // Assigned before initViews, which uses context to load the animation.
        context = this;
        prefStore = new SessionPrefs(this);
        initViews();
        apiClient = new ApiClient();
        sessionManager = new SessionHelper(this);
        // The Firebase instance token serves as both device id and device token, and the token
        // request sends it as device_id.
        deviceToken = FirebaseInstanceId.getInstance().getToken();
        AppConfig.deviceId=deviceToken;
        AppConfig.deviceToken=deviceToken;
        // When a user is saved, each customer field below is copied from SessionPrefs into the
        // matching AppConfig static.
        if (SessionPrefs.hasSavedUser()) {
            AppConfig.customerId = SessionPrefs.getCustomerId();
            AppConfig.customerName = SessionPrefs.getCustomerName();
            AppConfig.customerEmail = SessionPrefs.getCustomerEmail();
            AppConfig.customerTelephone = SessionPrefs.getCustomerTelephone();
            AppConfig.customerAddressId= SessionPrefs.getCustomerAddressId();
            AppConfig.customerCountryId= SessionPrefs.getCustomerCountryId();
            AppConfig.customerZoneId= SessionPrefs.getCustomerZoneId();
            AppConfig.customerCompany= SessionPrefs.getCustomerCompany();
            AppConfig.customerAddress= SessionPrefs.getCustomerAddress();
            AppConfig.firstName = SessionPrefs.getFirstName();
            AppConfig.lastName = SessionPrefs.getLastName();
            AppConfig.email = SessionPrefs.getEmail();
            AppConfig.telephone = SessionPrefs.getTel();
            AppConfig.mobile = SessionPrefs.getMob();
            AppConfig.fax = SessionPrefs.getFax();
            AppConfig.registeredMobile = SessionPrefs.getContactNo();
            AppConfig.mobileCode = SessionPrefs.getCode();
        }

        // When offline at start, the screen shows the message and stays; nothing here retries the
        // check.
        if (NetworkUtils.isOnline(context)) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Back during the splash delay has finished this screen; nothing opens then.
                    if (isFinishing()) return;

                    // With no stored token, fetchToken obtains one and then starts the language
                    // request itself.
                    if (AppUtils.isEmpty(SessionPrefs.getToken(context))) {
                        fetchToken();

                    } else {
                        AppConfig.token = SessionPrefs.getToken(Welcome_screen.this.context);
                        // Connectivity is checked again because the network may have dropped
                        // during the splash delay.
                        if (NetworkUtils.isOnline(context)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (SessionPrefs.getLanguage(context).equals("en")) {
                                        loadEnglishLanguage();
                                    }
                                    else
                                        loadArabicLanguage();
                                }
                            }, retryDelay);
                        } else{
                            AppUtils.showMessage(context, context.getResources().getString(R.string.You_dont_have_Internet_Connection));
                        }
                    }

                }
            }, splashDelay);
        } else {
            AppUtils.showMessage(context, context.getResources().getString(R.string.You_dont_have_Internet_Connection));
        }
    }

}
