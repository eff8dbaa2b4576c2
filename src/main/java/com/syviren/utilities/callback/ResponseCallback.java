/*
 * Has the same two outcomes as ApiCallback, with no parameters to supply.
 */
package com.syviren.utilities.callback;

/**
 * A GET through ApiClient.sendRequest: onResponse gets the body, onError runs on a transport
 * error.
 */
public interface ResponseCallback {
    void onResponse(String response);

    void onError();
}
