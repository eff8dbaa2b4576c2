/*
 * Sends GET and POST string requests through the app-wide Volley queue and passes each outcome to
 * a caller's callback, with one progress dialog and a retry prompt along the way. The retry button
 * shows the order the code expects: showProgress first, then sendRequest, while the success and
 * failure paths both close the dialog. When a failure maps to a message, a toast and a
 * non-cancelable alert appear, and the alert's button reopens the progress dialog and resends the
 * same request with the same callback. Both overloads overwrite the shared context field, so error
 * UI uses the context passed most recently.
 */
package com.syviren.utilities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.StrictMode;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.syviren.R;
import com.syviren.utilities.callback.ApiCallback;
import com.syviren.utilities.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class ApiClient {

    boolean progressEnabled = true;
    Context context;
    /**
     * Holds only the latest dialog from showProgress; a second showProgress before dismissal
     * replaces the reference, and dismissProgress then closes only the newer dialog.
     */
    ProgressDialog progressDialog;

    /**
     * Does nothing until showProgress has run once; the field is never cleared, so later calls
     * target the same already-closed dialog.
     */
    public final void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Builds a fresh dialog on each call; back presses and outside touches can't close it, so it
     * stays up until a success or error path calls dismissProgress.
     */
    public final void showProgress(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.Please_Wait___));
        progressDialog.show();
    }

    /**
     * Sends a GET with no body; the ResponseCallback type picks this overload, while an
     * ApiCallback picks the POST one below.
     */
    public void sendRequest(final Context context, final String url, final ResponseCallback callback) {

        this.context = context;
        // A thread policy applies only to the thread calling sendRequest; the request itself runs
        // on Volley's network threads.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    // Volley delivers listener calls on the main thread, so the dialog and toast
                    // work in both listeners runs on the UI thread.
                    @Override
                    public void onResponse(final String response) {
                        Log.d("-----response", response.toString());
                        // The progress dialog is closed before onResponse runs.
                        dismissProgress();
                        callback.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String toastMsg = null;
                        // onError runs before any toast or dialog, and again after each failed
                        // retry. Errors of none of the listed types get only onError and the
                        // dismissal.
                        callback.onError();
                        dismissProgress();
                        // Checks run top to bottom and the first matching type sets the message.
                        if (error instanceof NetworkError) {
                            toastMsg = ApiClient.this.context.getResources().getString(R.string.You_dont_have_Internet_Connection);
                        } else if (error instanceof ServerError) {
                            toastMsg = ApiClient.this.context.getResources().getString(R.string.The_server_could_not_be_found);
                        } else if (error instanceof AuthFailureError) {
                            toastMsg = ApiClient.this.context.getResources().getString(R.string.Cannot_connect_to_Internet);
                        } else if (error instanceof ParseError) {
                            toastMsg = ApiClient.this.context.getResources().getString(R.string.Please_try_again);
                        } else if (error instanceof NoConnectionError) {
                            toastMsg = ApiClient.this.context.getResources().getString(R.string.Please_check_your_connection);
                        } else if (error instanceof TimeoutError) {
                            toastMsg = ApiClient.this.context.getResources().getString(R.string.Connection_TimeOut);
                        }

                        // The toast shows the type-specific message, but the alert always shows
                        // the generic connection message, whatever the error type.
                        if (toastMsg != null) {
                            AppUtils.showMessage(ApiClient.this.context, toastMsg);
                            // Only errors that mapped to a message are reported, and reporting
                            // relies on Fabric having been started in AppController.onCreate.
                            Crashlytics.logException(error);
                            AlertDialog.Builder builder = new AlertDialog.Builder(ApiClient.this.context);
                            builder.setTitle(ApiClient.this.context.getResources().getString(R.string.Message));
                            builder.setMessage(ApiClient.this.context.getResources().getString(R.string.Please_check_your_connection));
                            // With cancel off and only a positive button, back and outside touches
                            // leave the alert up; tapping the button closes it and starts the
                            // retry.
                            builder.setCancelable(false);
                            builder.setPositiveButton(ApiClient.this.context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    showProgress(ApiClient.this.context);
                                    // The retry registers fresh listeners for the same url and
                                    // callback, so the callback later gets onResponse or another
                                    // onError, and another failure raises a new alert.
                                    sendRequest(ApiClient.this.context, url, callback);
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                }

        );
        // 13000 ms timeout, one retry, multiplier 1.0: Volley grows the timeout by itself times
        // the multiplier, so the retry waits 26000 ms, up to 39 s in all before the error listener
        // runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(13000, 1, 1.0F));
        // Needs AppController.onCreate to have run, since getInstance returns the instance set
        // there.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Sends a POST whose form body comes from the callback's getParams; the error handling matches
     * the GET overload except for NetworkError.
     */
    public void sendRequest(final Context context, final String url, final ApiCallback callback) {

        this.context = context;
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.d("-----response", response.toString());
                        dismissProgress();
                        callback.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String toastMsg = null;
                        // Same order as in get: onError first, then the progress dialog closes.
                        callback.onError();
                        // Logs every error, including types that map to no message.
                        error.printStackTrace();
                        Log.e("----Error found----------", String.valueOf(error));
                        dismissProgress();
                        if (error instanceof NetworkError) {
                            // Unlike get, a NetworkError shows no toast or retry dialog here.
                            toastMsg = null;
                        } else if (error instanceof ServerError) {
                            toastMsg = ApiClient.this.context.getResources().getString(R.string.The_server_could_not_be_found);
                        } else if (error instanceof AuthFailureError) {
                            toastMsg = ApiClient.this.context.getResources().getString(R.string.Cannot_connect_to_Internet);
                        } else if (error instanceof ParseError) {
                            toastMsg = ApiClient.this.context.getResources().getString(R.string.Please_try_again);
                        } else if (error instanceof NoConnectionError) {
                            toastMsg = ApiClient.this.context.getResources().getString(R.string.Please_check_your_connection);
                        } else if (error instanceof TimeoutError) {
                            toastMsg = ApiClient.this.context.getResources().getString(R.string.Connection_TimeOut);
                        }
                        // Same toast, report and retry alert as the GET overload.
                        if (toastMsg != null) {
                            AppUtils.showMessage(ApiClient.this.context, toastMsg);
                            Crashlytics.logException(error);
                            AlertDialog.Builder builder = new AlertDialog.Builder(ApiClient.this.context);
                            builder.setTitle(ApiClient.this.context.getResources().getString(R.string.Message));
                            builder.setMessage(ApiClient.this.context.getResources().getString(R.string.Please_check_your_connection));
                            builder.setCancelable(false);
                            builder.setPositiveButton(ApiClient.this.context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    showProgress(ApiClient.this.context);
                                    // The callback is still an ApiCallback, so the retry resolves
                                    // to this POST overload again.
                                    sendRequest(ApiClient.this.context, url, callback);
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                }

        ) {
            // Volley calls this when it builds the request body and form-encodes the returned map
            // as application/x-www-form-urlencoded in UTF-8.
            @Override
            protected Map<String, String> getParams() {
                // Each call starts from an empty map, so the result holds only what getParams
                // adds.
                HashMap<String, String> params = new HashMap<>();
                // The callback fills the passed map; a key it puts twice keeps only the last
                // value.
                callback.getParams(params);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(13000, 1, 1.0F));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
