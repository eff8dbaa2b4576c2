/*
 * Registers itself as screen 3, reads the "url" argument and loads it in an embedded WebView with
 * JavaScript enabled, after clearing the cache. A "&lang=" suffix derived from the stored language
 * is added to the URL. AuthWebViewClient keeps followed links inside the same view. onDestroy
 * tears the WebView down before the fragment itself is destroyed.
 */
package com.syviren.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.utilities.SessionPrefs;

/**
 * Shows the page named by the "url" argument with a language suffix. The app keeps no HTTP-auth
 * credentials; a challenge gets the default WebViewClient handling.
 */
public class WebViewFragment extends Fragment {

    View rootView;
    WebView webView;
    Context context;
    Home_activity activity;
    ProgressDialog progressDialog = null;
    Bundle arguments = new Bundle();
    String language = "";
    /**
     * The suffix added in initWebView starts with "&", so this value is expected to already carry
     * a query string.
     */
    String url = "";
    String signInId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        activity = (Home_activity) getActivity();
        rootView = inflater.inflate(R.layout.show_webview_fragment,
                null);

        activity.setCurrentFragment(3, WebViewFragment.this);

        arguments = getArguments();
        if (arguments != null) {
            Log.d("------bundle---", arguments.toString());
            url = arguments.getString("url");
        }
        initWebView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Tears the WebView down before super.onDestroy, while the view reference is still set.
        releaseWebView();
        super.onDestroy();
    }

    private void initWebView() {
        webView = (WebView) rootView.findViewById(R.id.webview);
        webView.setWebViewClient(new AuthWebViewClient());
        System.out.println("-----lang--------" + SessionPrefs.getLanguage(context));
        // Example: stored "en" gives "en-gb"; any other stored value, such as "fr", gives "ar".
        language = SessionPrefs.getLanguage(context).equals("en") ? "en-gb" : "ar";
        System.out.println("---name------" + language);

        // Passing true also deletes the WebView's on-disk cache, not only the memory cache.
        webView.clearCache(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // For a url of "page?id=1" and Arabic, this loads "page?id=1&lang=ar".
        webView.loadUrl(url + "&lang=" + language);
    }

    private void releaseWebView() {
        if (webView != null) {
            // Runs in this order and ends with destroy, then nulls the field so a second call does
            // nothing.
            webView.setTag(null);
            webView.clearHistory();
            webView.removeAllViews();
            webView.clearView();
            webView.destroy();
            webView = null;
        }
    }

    private class AuthWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside this WebView.
            // Followed links are loaded as given, without the lang suffix.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                              String host, String realm) {
            // The app keeps no credentials to send: the loaded url's host, like any other host,
            // gets the default WebViewClient handling, which cancels the request.
            String pageUrl = WebViewFragment.this.url;
            String expectedHost = pageUrl != null ? Uri.parse(pageUrl).getHost() : null;
            if (expectedHost != null && expectedHost.equalsIgnoreCase(host)) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }
    }
}
