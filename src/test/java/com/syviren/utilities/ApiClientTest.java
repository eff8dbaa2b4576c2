/*
 * Drives ApiClient.sendRequest against a ShopServer started on a free local port, with the
 * syviren.server system property naming that server, so the shop URLs in these tests are answered
 * by it rather than by the hosts they name. Each request is awaited by pumping Robolectric's main
 * looper until a callback flips a shared done flag. The tests then check the parsed reply and the
 * server's session state, or the onError path and the dialog it leaves behind.
 */
package com.syviren.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.syviren.R;
import com.syviren.utilities.callback.ApiCallback;
import com.syviren.utilities.callback.ResponseCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.Map;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private ShopServer server;
    private Activity activity;
    private String reply;
    /**
     * Set only by onError. JUnit builds a new test instance for each test method, so it starts
     * false in each test.
     */
    private boolean failed;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for any free port.
        server = ShopServer.start(0);
        System.setProperty("syviren.server", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // System properties are process-wide, so clearing this keeps one test's server address out
        // of the next test.
        System.clearProperty("syviren.server");
        server.stop();
    }

    /**
     * Waits up to 400 rounds of 25 ms, about 10 seconds. The main looper is idled each round so
     * that callbacks posted to it run on this thread.
     */
    private void waitFor(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 400 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no reply in time", done[0]);
    }

    /**
     * Returns the reply text, or null when onError ran, since reply is reset first and only
     * onResponse sets it.
     */
    private String post(String url, final String key, final String value) throws Exception {
        // A one-element array, because the anonymous callback may only capture effectively final
        // locals but must still flip the flag.
        final boolean[] done = {false};
        reply = null;
        new ApiClient().sendRequest(activity, url, new ApiCallback() {
            @Override
            public Map<String, String> getParams(Map<String, String> params) {
                params.put(key, value);
                return params;
            }

            @Override
            public void onResponse(String response) {
                reply = response;
                done[0] = true;
            }

            @Override
            public void onError() {
                done[0] = true;
            }
        });
        waitFor(done);
        return reply;
    }

    @Test
    public void postReachesTheServerWithItsParamsAndHandsOnTheReply() throws Exception {
        // The token from this first call ties the later calls to the session created for device-1.
        String token = new JSONObject(post("https://www.store.example/index.php?route=mobile_api/token", "device_id", "device-1")).getString("token");

        JSONObject changed = new JSONObject(post("https://www.store.example/index.php?route=mobile_api/language/language&token=" + token, "code", "ar"));

        assertTrue(changed.getBoolean("status"));
        assertEquals("ar", server.session(token).language);
        assertEquals("device-1", server.session(token).deviceId);
        // An unknown token still gets an answer through onResponse, with session false, rather
        // than onError; a null reply would make the JSONObject constructor throw.
        JSONObject expired = new JSONObject(post("https://www.store.example/index.php?route=mobile_api/language/language&token=unknown", "code", "ar"));
        assertEquals(false, expired.getBoolean("session"));
    }

    @Test
    public void getToADeadPortEndsInOnErrorAndTheRetryDialog() throws Exception {
        int deadPort;
        // Binding port 0 and closing the socket leaves a port that was just free and now has no
        // listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        // Overrides the address from setUp for this test only; tearDown clears it.
        System.setProperty("syviren.server", "http://127.0.0.1:" + deadPort);
        final boolean[] done = {false};
        new ApiClient().sendRequest(activity, "https://www.autoparts-shop.example/index.php?route=mobile_api/logout", new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                reply = response;
                done[0] = true;
            }

            @Override
            public void onError() {
                failed = true;
                done[0] = true;
            }
        });
        waitFor(done);

        assertTrue(failed);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.Please_check_your_connection), shadowOf(dialog).getMessage().toString());
    }
}
