/*
 * Shared helpers for the catalog tests, built on AppTestBase. Before each test it resets static
 * AppConfig and Home_activity flags. It drives navigation through the drawer and the main_frame
 * container, finds views by text, reaches RecyclerView rows, picks spinner entries, drags the
 * range bar, and queries the fake ShopServer's cart and wishlist. Helpers poll with waitUntil
 * rather than assume a fixed delay. The server session is always looked up by the current
 * AppConfig.token, so a test that changes the token sees a different session.
 */
package com.syviren.catalog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syviren.AppTestBase;
import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.utilities.AppConfig;

import org.json.JSONArray;
import org.junit.Before;

import java.time.Duration;

import shopserver.ShopServer;

/** Drives the catalog screens the way a person does: drawer, taps, ticks, typing. */
public abstract class CatalogTestBase extends AppTestBase {

    /**
     * These statics outlive a single test, so each test begins signed out, with no filter applied
     * or pending and with clicks enabled.
     */
    @Before
    public void resetCatalogState() {
        AppConfig.filterApplied = false;
        AppConfig.filterPending = false;
        AppConfig.customerId = "";
        Home_activity.clickEnabled = true;
    }

    /** The state the app keeps for a signed-in customer (as Login_activity leaves it). */
    void signIn(String customerId) {
        AppConfig.customerId = customerId;
        // Both the app's static and the server session for the current token get the id, so app
        // and server agree without a real login.
        session().customerId = customerId;
    }

    static Fragment page(Home_activity home) {
        // The current page is whichever fragment occupies main_frame; this is null before any page
        // is added.
        return home.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** Taps the drawer group at this position of the server's menu and waits for the page class. */
    static Fragment openDrawerGroup(final Home_activity home, int position, final Class<?> pageClass) throws Exception {
        final ExpandableListView groups = home.findViewById(R.id.navmenu_expandlist);
        // Five groups mean the drawer menu has loaded.
        waitUntil(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 5);
        // Group and flat positions differ once an earlier group is expanded; for example, group 2
        // after an expanded group 1 with three children sits at flat position 5.
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(position));
        groups.performItemClick(groups.getChildAt(flat), flat, position);
        return waitForPage(home, pageClass);
    }

    static Fragment waitForPage(final Home_activity home, final Class<?> pageClass) throws Exception {
        // The view check is needed because a fragment is in main_frame before its view is created.
        waitUntil(() -> pageClass.isInstance(page(home)) && page(home).getView() != null);
        return page(home);
    }

    /** The first view under root of this class showing exactly this text. */
    static <T extends TextView> T withText(View root, Class<T> type, String text) {
        // The search runs depth first, checking the root before its children, so the first match
        // in child order wins.
        if (type.isInstance(root) && ((TextView) root).getText().toString().equals(text)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = withText(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the list's rows, scrolls to this position and returns its row view. */
    static View row(final RecyclerView list, final int position) throws Exception {
        // An off-screen position has no view holder, so the list is scrolled there and the holder
        // is waited for before it is used.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Selects the spinner entry showing this text. */
    static void choose(final Spinner spinner, String entry) throws Exception {
        // More than one entry is required, so a spinner holding only its placeholder counts as not
        // yet loaded.
        waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(entry)) {
                spinner.setSelection(i);
                // Idling the main looper for 100 ms lets the selection listener run and start any
                // follow-up loads.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        // Fails the test with the missing entry's text.
        assertTrue("no entry " + entry, false);
    }

    /** Drags a thumb of the range bar from one fraction of its width to another. */
    static void drag(final View bar, float from, float to) throws Exception {
        waitUntil(() -> bar.getWidth() > 0);
        // The touch runs along the vertical middle, and x is the fraction times the width; for
        // example, width 400 with 0.99 and 0.5 presses at 396 and moves to 200.
        float y = bar.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Down, move and up share one down time and are 50 ms apart, so the bar sees one
        // continuous gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() * from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
    }

    /** The quantity of this product in the app's server-side cart, 0 when it is not there. */
    int inCart(String productId) throws Exception {
        JSONArray cart = server.session(AppConfig.token).cart;
        for (int i = 0; i < cart.length(); i++) {
            // The first cart line with a matching product_id gives the quantity.
            if (cart.getJSONObject(i).getString("product_id").equals(productId)) {
                return cart.getJSONObject(i).getInt("quantity");
            }
        }
        return 0;
    }

    boolean inWishlist(String customerId, String productId) throws Exception {
        JSONArray list = server.wishlists.get(customerId);
        // A customer with no list on the server counts as not having the product.
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getString(i).equals(productId)) {
                return true;
            }
        }
        return false;
    }

    ShopServer.Session session() {
        return server.session(AppConfig.token);
    }
}
