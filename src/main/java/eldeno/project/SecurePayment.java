/*
 * Resets status, then builds a WebView with JavaScript enabled and a client that checks every page
 * start. The form fields for the chosen processor are URL-encoded into one body and posted to the
 * page URL. When a page starts loading at returnUrl, loading stops and complete records the
 * verdict in PayTabActivity, forwards the order extras to CompleteTransaction and finishes this
 * activity. The completed flag lets that hand-over happen only once.
 */
package eldeno.project;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The 3-D Secure step. PayTabActivity opens it with processor 1 (the issuer's ACS page: acsUrl,
 * paReq, xid) or processor 2 (the MIGS page: migs3dUrl and the vpc_* fields). The page is posted in
 * a WebView; when it returns to vpc_ReturnURL the outcome is kept in
 * PayTabActivity.pendingStatus/pendingMessage and CompleteTransaction takes over.
 */
public class SecurePayment extends Activity {
    /** Set to 1 by PayTabActivity when its card form opens. */
    public static int paymentMode;
    /** Set to 1 by CompleteTransaction once the completion has started. */
    public static int status;

    /**
     * Posted in this order; vpc_ReturnURL is sent to the page as well as being watched for
     * locally.
     */
    static final String[] VPC_KEYS = {"vpc_AccessCode", "vpc_Amount", "vpc_CardExp", "vpc_CardNum",
            "vpc_CardSecurityCode", "vpc_Command", "vpc_Currency", "vpc_MerchTxnRef", "vpc_Merchant",
            "vpc_OrderInfo", "vpc_ReturnURL", "vpc_Version", "vpc_card", "vpc_gateway",
            "vpc_SecureHash", "vpc_SecureHashType"};
    /**
     * Copied as strings from this activity's own extras; a key that is absent is forwarded as a
     * null extra.
     */
    static final String[] FORWARDED_KEYS = {"local_transaction_id", "rating", "type", "signature",
            "amount", "currency", "store_name", "cc_holder_name"};

    String returnUrl;
    /**
     * Guards complete against a second page start at the return URL.
     */
    boolean completed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = 0;
        // Assumed non-null: the branch below reads extras without a check.
        Bundle extras = getIntent().getExtras();

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only the processor-2 branch sets returnUrl, so only that flow ends here;
                // startsWith lets a return URL carrying query parameters still match.
                if (returnUrl != null && !returnUrl.isEmpty() && url.startsWith(returnUrl)) {
                    // Stops the WebView from loading the return page itself once its URL has been
                    // read.
                    view.stopLoading();
                    complete(Uri.parse(url));
                }
            }
        });
        setContentView(webView);

        StringBuilder form = new StringBuilder();
        String pageUrl;
        // Any other value, including a missing extra that getInt reads as 0, takes the ACS branch.
        if (extras.getInt("processor") == 2) {
            returnUrl = extras.getString("vpc_ReturnURL");
            pageUrl = extras.getString("migs3dUrl");
            for (String key : VPC_KEYS) {
                addField(form, key, extras.getString(key));
            }
        } else {
            pageUrl = extras.getString("acsUrl");
            addField(form, "PaReq", extras.getString("paReq"));
            addField(form, "MD", extras.getString("xid"));
        }
        // getBytes uses the default charset, but Uri.encode leaves only ASCII characters, so the
        // bytes are the same in any charset.
        webView.postUrl(pageUrl == null ? "" : pageUrl, form.toString().getBytes());
    }

    private static void addField(StringBuilder form, String key, String value) {
        // An ampersand goes only between fields: "PaReq=a" followed by MD "b" gives
        // "PaReq=a&MD=b".
        if (form.length() > 0) {
            form.append('&');
        }
        // A null value is posted as an empty field, "key=".
        form.append(Uri.encode(key)).append('=').append(Uri.encode(value == null ? "" : value));
    }

    /** Keeps the page's verdict for CompleteTransaction and hands over the order details. */
    private void complete(Uri result) {
        if (completed) {
            return;
        }
        completed = true;
        // getQueryParameter gives the decoded value or null; null is stored as "" so the two
        // PayTabActivity fields are never null.
        String code = result.getQueryParameter("vpc_TxnResponseCode");
        String message = result.getQueryParameter("vpc_Message");
        PayTabActivity.pendingStatus = code == null ? "" : code;
        PayTabActivity.pendingMessage = message == null ? "" : message;

        Intent intent = new Intent(this, CompleteTransaction.class);
        for (String key : FORWARDED_KEYS) {
            intent.putExtra(key, getIntent().getExtras().getString(key));
        }
        startActivity(intent);
        // Finishing here means back from CompleteTransaction does not return to the 3-D page.
        finish();
    }
}
