/*
 * Implementations add their fields to the given map and return it, as ReturnListFragment does with
 * customer_id.
 */
package com.syviren.utilities.callback;

import java.util.Map;

/**
 * A form POST through ApiClient.sendRequest: getParams fills the request's params, then either
 * onResponse gets the body or onError runs on a transport error.
 */
public interface ApiCallback {
    Map<String, String> getParams(Map<String, String> params);

    void onResponse(String response);

    void onError();
}
