/*
 * Covers two home-screen paths. The first is the brand strip's footer, which opens BrandFragment
 * with enabled makes and coming-soon makes in separate lists. The second is the Firebase services,
 * which are run directly through Robolectric service controllers. The brand tests read recyclers
 * and spinners from package-visible fields and wait for their adapters, which appear only after
 * server replies. The notification tests need no running app: they check the shadowed
 * NotificationManager and the log.
 */
package com.syviren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.Welcome_screen;
import com.syviren.remotenotification.MyFirebaseInstanceIDService;
import com.syviren.remotenotification.MyFirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import shopserver.ShopServer;

/** The brand page (23) from the home brand strip, and push notifications through the Firebase stand-in. */
public class BrandsAndNotificationsTest extends HomeTestSupport {

    @Test
    public void theBrandStripsFooterOpensEnabledAndComingSoonMakes() throws Exception {
        Home_activity home = startApp();
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        waitUntil(() -> fragment.brandRecycler.getAdapter() != null);
        // Position 2 of the strip is the row that carries the footer view, and
        // VehiclePartsTest.row finds its txt_brandfooter.
        VehiclePartsTest.row(fragment.brandRecycler, 2, R.id.txt_brandfooter).performClick();
        final BrandFragment brands = waitForPage(home, BrandFragment.class);
        waitUntil(() -> brands.brandRecycler.getAdapter() != null && brands.cmBrandRecycler.getAdapter() != null);
        // With the default data, enabled and coming-soon makes land in separate adapters, two and
        // one.
        assertEquals(2, brands.brandRecycler.getAdapter().getItemCount());
        assertEquals(1, brands.cmBrandRecycler.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, brands.comingSoonLayout.getVisibility());
    }

    @Test
    public void makesWithNoEnabledOnesShowOnlyTheComingSoonMakes() throws Exception {
        // The reply's makes object holds only a disabled array, so the enabled list is absent, not
        // merely empty.
        server.onSession("vehicle/getMake", call -> ShopServer.ok("").put("makes", new JSONObject()
                .put("disabled", new JSONArray().put(new JSONObject().put("make_id", "9").put("name", "Kia").put("image", "")))));
        Home_activity home = startApp();
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        waitUntil(() -> fragment.brandRecycler.getAdapter() != null && fragment.makeSpinner.getAdapter() != null);
        // Position 0 of the make spinner is its placeholder, so the first real make is at 1.
        // Disabled makes are still offered here.
        assertEquals("Kia", fragment.makeSpinner.getAdapter().getItem(1));
        VehiclePartsTest.row(fragment.brandRecycler, 2, R.id.txt_brandfooter).performClick();
        final BrandFragment brands = waitForPage(home, BrandFragment.class);
        waitUntil(() -> brands.cmBrandRecycler.getAdapter() != null);
        assertEquals(1, brands.cmBrandRecycler.getAdapter().getItemCount());
    }

    @Test
    public void aDataMessageBecomesANotificationThatOpensTheApp() throws Exception {
        // The data message arrives as extras on an intent with the messaging action.
        // startCommand(0, 1) delivers it as a system start would.
        Intent message = new Intent(FirebaseMessagingService.ACTION).putExtra("title", "Order shipped").putExtra("message", "Your brake pads are on the way");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, and its title and text come from the extras.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Order shipped", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your brake pads are on the way", notification.extras.getString(Notification.EXTRA_TEXT));
        // The pending intent's saved intent shows that tapping the notification opens
        // Welcome_screen.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Welcome_screen.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aRefreshedTokenIsLogged() {
        // Delivering the instance-id action lets the service's token handling run without an app.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent(FirebaseInstanceIdService.ACTION)).create().startCommand(0, 1);
        boolean logged = false;
        // Scans every log entry for one equal to the current token. The null check skips entries
        // without a message, and |= keeps the result true once a match is found.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg != null && item.msg.equals(FirebaseInstanceId.getInstance().getToken());
        }
        assertTrue(logged);
    }
}
