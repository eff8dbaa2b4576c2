/*
 * Drives the toolbar's part-number search against the test server. A known number lists its parts,
 * whose rows add to the cart or open the part's page. An empty number is refused with a toast, an
 * unknown one opens the enquiry, and an expired token brings up the session dialog. Each test
 * waits for HomeFragment, then calls search, which types into the field and taps the search icon.
 */
package com.syviren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.utilities.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


/** The toolbar's part-number search: results (page 7), the part on its page (4), or the enquiry (5). */
public class PartSearchTest extends HomeTestSupport {

    private static void search(Home_activity home, String partNumber) {
        EditText field = home.findViewById(R.id.edt_search);
        // Window focus first, so requestFocus takes effect as on a device with no progress dialog
        // over the activity.
        focusWindow((android.app.Activity) field.getContext());
        field.requestFocus();
        field.setText(partNumber);
        home.findViewById(R.id.search_part).performClick();
    }

    @Test
    public void aPartNumberListsItsPartsWhichGoToTheCartAndOpenHighlighted() throws Exception {
        final Home_activity home = startApp();
        waitForPage(home, HomeFragment.class);
        search(home, "90915-yzzd1");
        final PartSearchFragment results = waitForPage(home, PartSearchFragment.class);
        // The number typed in lower case reaches the results page unchanged in its arguments.
        assertEquals("90915-yzzd1", results.getArguments().getString("part_no"));
        final RecyclerView list = results.partsRecycler;
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Oil filter", ((TextView) VehiclePartsTest.row(list, 0, R.id.txt_srch_partname)).getText().toString());
        assertEquals("35.00", ((TextView) VehiclePartsTest.row(list, 0, R.id.txt_srch_partprice)).getText().toString());

        VehiclePartsTest.row(list, 0, R.id.txt_srch_addcart).performClick();
        final TextView badge = home.findViewById(R.id.notification_counter2);
        waitUntil(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        // The cart is checked in the server's session for the current token, not only through the
        // badge.
        assertEquals("5001", server.session(AppConfig.token).cart.getJSONObject(0).getString("product_id"));

        // A row tap, unlike the add-cart button, opens the part's page, whose first row carries
        // the success colour; highlightProductId is then empty again.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        final VehiclePartsFragment part = waitForPage(home, VehiclePartsFragment.class);
        waitUntil(() -> part.partsRecycler.getAdapter() != null && part.partsRecycler.getAdapter().getItemCount() == 5);
        View row = VehiclePartsTest.row(part.partsRecycler, 0, R.id.lyt_vehiclepart);
        assertEquals(home.getResources().getColor(R.color.success_green), ((ColorDrawable) row.getBackground()).getColor());
        assertEquals("", AppConfig.highlightProductId);
    }

    @Test
    public void anUnknownNumberOpensTheEnquiryAndAnEmptyOneIsRefused() throws Exception {
        Home_activity home = startApp();
        waitForPage(home, HomeFragment.class);
        search(home, "");
        assertEquals(home.getString(R.string.Please_enter_Part_number), ShadowToast.getTextOfLatestToast());
        // The refused empty search must leave the home page in place.
        assertTrue(page(home) instanceof HomeFragment);
        search(home, "12345-NOPE");
        waitForPage(home, RequestFragment.class);
    }

    @Test
    public void anExpiredSessionShowsTheSessionExpiredDialog() throws Exception {
        final Home_activity home = startApp();
        waitForPage(home, HomeFragment.class);
        // Replacing the token after the home page loaded means only the search request carries it.
        AppConfig.token = "expired";
        search(home, "90915-YZZD1");
        waitUntil(() -> latestDialogShows(home.getString(R.string.Session_expire)));
    }
}
