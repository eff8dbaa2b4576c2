/*
 * Exercises Home_activity's navigation drawer as the server fills it: the expandable menu, the
 * information links, the contact block, the language dialog, the signed-in rows and logout, and
 * restoring a session on the next start. Clicks go through performItemClick with flat list
 * positions, which is how ExpandableListView maps group and child pairs to rows. Tests that
 * restart the screen capture the intent the old activity started and open it with open(). They
 * then check both the views and the shared state in AppConfig, SessionPrefs and the server
 * session.
 */
package com.syviren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.accessories.fragments.AccessoriesMenuFragment;
import com.syviren.filter.TiresSearchFragment;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.SessionPrefs;
import com.syviren.vehicle.VehicleSelectDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The drawer: the server's menu, info links and contact block, language, sign-in rows, logout, session restore. */
public class HomeDrawerTest extends HomeTestSupport {

    /**
     * Converts the group index to its flat row position first. Once a group above is expanded the
     * rows shift: after expandGroup(1), group 2 no longer sits at row 2, so a raw index would hit
     * a child row.
     */
    private static void tapGroup(ExpandableListView list, int group) {
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
    }

    @Test
    public void menuGroupsKeepTheirOwnChildrenAndOpenTheirPages() throws Exception {
        final Home_activity home = startApp();
        final ExpandableListView groups = home.findViewById(R.id.navmenu_expandlist);
        // The menu comes from a server reply, so the test waits for all five groups before reading
        // child counts.
        waitUntil(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 5);
        ExpandableListAdapter menu = groups.getExpandableListAdapter();
        assertEquals(2, menu.getChildrenCount(0));
        assertEquals(2, menu.getChildrenCount(1));
        assertEquals(0, menu.getChildrenCount(2));
        assertEquals("+971 4 555 0100", ((TextView) home.findViewById(R.id.txt_no)).getText().toString());
        assertEquals("Sat - Thu, 9:00 - 18:00", ((TextView) home.findViewById(R.id.txt_time)).getText().toString());
        assertEquals("Call us", ((TextView) home.findViewById(R.id.text8)).getText().toString());

        // A child of the second group (Accessories > Exterior) asks for the vehicle with its own category.
        groups.expandGroup(1);
        // This is the flat position of child 0 in group 1. The click opens the vehicle dialog
        // under the "fragment" tag and sets the selected category id to 60.
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof VehicleSelectDialog);
        assertEquals("60", AppConfig.selectedCategoryId);
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment")).dismiss();

        // Tapping a group header opens a page: group 1 the accessories menu, group 2 tyre search
        // with c_id 3, and group 3 accessories with tool_id 4.
        tapGroup(groups, 1);
        waitForPage(home, AccessoriesMenuFragment.class);
        tapGroup(groups, 2);
        assertEquals("3", waitForPage(home, TiresSearchFragment.class).getArguments().getString("c_id"));
        tapGroup(groups, 3);
        assertEquals("4", waitForPage(home, com.syviren.accessories.AccessoriesFragment.class).getArguments().getString("tool_id"));

        final ListView links = home.findViewById(R.id.nav_heading_view);
        // The info links are filled apart from the menu, so they need their own wait. Position 1
        // is the second link, which opens in WebViewFragment.
        waitUntil(() -> links.getAdapter() != null && links.getAdapter().getCount() == 2);
        links.performItemClick(null, 1, 1);
        WebViewFragment web = waitForPage(home, WebViewFragment.class);
        assertEquals("https://www.autoparts-shop.example/index.php?route=information/information&information_id=5",
                web.getArguments().getString("url"));
        // The page's own host asks for HTTP auth: the app has no user name or password to give it.
        final String[] sent = new String[1];
        // Calls the client's auth callback directly with a handler that records any user name
        // passed to proceed. sent[0] stays null unless proceed receives a user.
        shadowOf(web.webView).getWebViewClient().onReceivedHttpAuthRequest(web.webView, new android.webkit.HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                sent[0] = user;
            }
        }, "www.autoparts-shop.example", "shop");
        assertEquals(null, sent[0]);
    }

    @Test
    public void languageDialogSwitchesTheServerAndTheAppToArabic() throws Exception {
        Home_activity home = startApp();
        waitForPage(home, HomeFragment.class);
        home.findViewById(R.id.lyt_language).performClick();
        // The wait needs the dialog to be both showing and holding the Arabic button before the
        // test touches its views.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.radioButton_arabic) != null);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // English is preselected on a fresh start.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioButton_english)).isChecked());
        ((RadioButton) dialog.findViewById(R.id.radioButton_arabic)).setChecked(true);
        dialog.findViewById(R.id.continue_btn).performClick();
        final Intent[] next = new Intent[1];
        // Continuing starts a new home screen. The assignment inside the lambda keeps the started
        // intent for open() once it appears.
        waitUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        // The language is changed on the server session and in the saved preferences before the
        // new screen opens.
        assertEquals("ar", server.session(AppConfig.token).language);
        assertEquals("ar", SessionPrefs.getLanguage(home));
        Home_activity arabic = open(next[0]);
        HomeFragment fragment = waitForPage(arabic, HomeFragment.class);
        waitUntil(() -> fragment.makeSpinner.getAdapter() != null);
        // After the restart, the make spinner's placeholder comes from the Arabic strings.
        assertEquals("اختر الشركة المصنعة", fragment.makeSpinner.getAdapter().getItem(0));
    }

    @Test
    public void signedInUserGetsWishlistRowAndBadgeAndLogoutBringsGuestViews() throws Exception {
        // Customer 1's wishlist holds two product ids, so the badge should read 2.
        server.wishlists.put("1", new JSONArray().put("5001").put("5010"));
        final Home_activity home = signIn(startApp());
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_wishlist).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.lyt_logout).getVisibility());
        assertEquals("SARA", ((TextView) home.findViewById(R.id.txt_username)).getText().toString());
        final TextView badge = home.findViewById(R.id.txt_wish_count);
        // The badge is filled after a server call, so the test waits for it to be visible and to
        // show the count.
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("2"));
        home.findViewById(R.id.txt_wishlist).performClick();
        waitForPage(home, com.syviren.home.userprofilesetting.wishlist.WishlistFragment.class);

        home.findViewById(R.id.lyt_logout).performClick();
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        // Logout starts a fresh home screen and finishes the signed-in one instead of updating it
        // in place.
        assertTrue("the signed-in screen closes", home.isFinishing());
        // The customer id is cleared in the server session as well as locally.
        assertEquals("", server.session(AppConfig.token).customerId);
        assertEquals("", AppConfig.customerId);
        Home_activity guest = open(next[0]);
        assertEquals(View.GONE, guest.findViewById(R.id.txt_wishlist).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.lyt_logout).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.active_vehicle).getVisibility());
        // A guest's home page shows the sign-in panel.
        assertEquals(View.VISIBLE, waitForPage(guest, HomeFragment.class).signInLayout.getVisibility());
    }

    @Test
    public void nextStartRestoresTheSignedInUserAndKeepsTheToken() throws Exception {
        // Signs in once, then blanks the static AppConfig fields, so whatever the next start shows
        // must come from what was saved.
        signIn(startApp());
        String token = AppConfig.token;
        AppConfig.customerId = "";
        AppConfig.customerName = "";
        AppConfig.token = "";

        final Home_activity home = startApp();
        assertEquals("1", AppConfig.customerId);
        assertEquals("Sara", AppConfig.customerName);
        // The token is kept, not replaced, so the server session bound to it still holds the
        // signed-in customer.
        assertEquals(token, AppConfig.token);
        assertEquals(View.VISIBLE, home.findViewById(R.id.active_vehicle).getVisibility());
        assertEquals("SARA", ((TextView) home.findViewById(R.id.txt_username)).getText().toString());
    }
}
