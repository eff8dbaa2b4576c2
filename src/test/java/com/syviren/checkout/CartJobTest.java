/*
 * Tests for the cart page, run through the whole app on Robolectric against the test shop server
 * from CheckoutTestBase. Each test calls start, puts a product in the session's cart with
 * cartHolds, and opens the page through openCart. It then acts on views and waits for the totals
 * list, a toast or a dialog to show the server's reply. rows turns a list into one pipe-separated
 * string, so each step is checked with a single contains or matches. The first test edits the
 * quantity, then applies the coupon, the gift certificate and the shipping estimate, then removes
 * the line, in that order, because each expected total builds on the one before.
 */
package com.syviren.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.home.CartFragment;
import com.syviren.utilities.AppConfig;

import org.junit.Test;

public class CartJobTest extends CheckoutTestBase {

    /**
     * Builds a fresh view for each adapter position and joins their texts, so it reads the
     * adapter's data rather than what is laid out on screen. A list without an adapter gives an
     * empty string.
     */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /**
     * Waits for the adapter as well as the page, because the lines list gets its adapter only once
     * the cart has loaded.
     */
    private CartFragment openCart() throws Exception {
        tap(home.findViewById(R.id.relativeLayoutcart));
        CartFragment cart = page(CartFragment.class);
        final ListView lines = (ListView) view(cart, R.id.listview_addcart);
        waitUntil(() -> lines.getAdapter() != null);
        return cart;
    }

    @Test
    public void aCartIsEditedDiscountedEstimatedAndEmptied() throws Exception {
        start();
        cartHolds("T100", "Test brake disc", 120.0, 2);
        CartFragment cart = openCart();
        final ListView lines = (ListView) view(cart, R.id.listview_addcart);
        final ListView totals = (ListView) view(cart, R.id.listview_totalamount);
        // Two units at 120.00 give the line total of 240.00; the pattern allows other texts
        // between the expected ones.
        assertTrue(rows(lines), rows(lines).matches("Test brake disc\\|.*M-T100\\|.*2\\|.*AED 120.00\\|.*AED 240.00\\|.*"));
        assertTrue(rows(totals), rows(totals).contains("Total|AED 240.00|"));

        View line = lines.getAdapter().getView(0, null, lines);
        type(line, R.id.edit_quantity, "3");
        line.findViewById(R.id.img_refresh).performClick();
        // A quantity of 3 at 120.00 gives the sub-total of 360.00.
        waitUntil(() -> rows(totals).contains("Sub-Total|AED 360.00|"));
        assertEquals("the toolbar badge counts the items", "3", ((TextView) home.findViewById(R.id.notification_counter2)).getText().toString());

        tap(view(cart, R.id.coupon_code_rel_parent));
        type(cart.getView(), R.id.edit_coupne_code, "SAVE10");
        tap(view(cart, R.id.txt_getcoupon));
        // SAVE10 takes off 36.00, a tenth of 360.00, which leaves 324.00.
        waitUntil(() -> rows(totals).contains("Coupon (SAVE10)|-AED 36.00|Total|AED 324.00|"));

        tap(view(cart, R.id.gift_certificate_rel_parent));
        type(cart.getView(), R.id.edt_giftcertificate, "GIFT50");
        tap(view(cart, R.id.txt_applygift));
        // 324.00 less the 50.00 gift certificate leaves 274.00.
        waitUntil(() -> rows(totals).contains("Gift Certificate (GIFT50)|-AED 50.00|Total|AED 274.00|"));

        // The estimate: the first country and, for it, the first region are picked by the page.
        tap(view(cart, R.id.ship_tax_rel_parent));
        final Spinner region = (Spinner) view(cart, R.id.spnr_addcartstate);
        // The quote is asked for only after the page's own pick of the first region lands at
        // position 1.
        waitUntil(() -> region.getSelectedItemPosition() == 1);
        tap(view(cart, R.id.txt_getquotes));
        Dialog quote = dialog();
        assertEquals("Aramex Express - AED 25.00", ((TextView) quote.findViewById(R.id.radiodly_price)).getText().toString());
        tap(quote.findViewById(R.id.txt_apply_shipping));
        // The 25.00 shipping raises 274.00 to 299.00, and the shipping row comes before the gift
        // certificate row.
        waitUntil(() -> rows(totals).contains("Aramex Express|AED 25.00|Gift Certificate (GIFT50)|-AED 50.00|Total|AED 299.00|"));

        lines.getAdapter().getView(0, null, lines).findViewById(R.id.img_remove).performClick();
        Dialog confirm = dialog();
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm dialog stays the latest one until the reply arrives, so the wait also needs
        // a different dialog before it reads the message.
        waitUntil(() -> dialog() != confirm && message(dialog()).startsWith("Success: You have removed"));
        ((android.support.v7.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> view(cart, R.id.txt_emptycart).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.notification_counter2).getVisibility());
        // The server's copy of the cart is empty as well, not only the page.
        assertEquals(0, server.session(AppConfig.token).cart.length());

        tap(view(cart, R.id.txt_continue));
        // Continue leaves the empty cart by starting Home_activity.
        Intent shopping = shadowOf(home).getNextStartedActivity();
        assertEquals(Home_activity.class.getName(), shopping.getComponent().getClassName());
    }

    @Test
    public void anUnknownCouponAnEmptyCodeAndAnExpiredSessionAreRefused() throws Exception {
        start();
        cartHolds("T100", "Test brake disc", 120.0, 1);
        CartFragment cart = openCart();
        tap(view(cart, R.id.coupon_code_rel_parent));
        tap(view(cart, R.id.txt_getcoupon));
        // Applying with the code field empty is refused with the Please_enter_coupon_number toast.
        assertTrue(toastIs(home.getString(R.string.Please_enter_coupon_number)));

        type(cart.getView(), R.id.edit_coupne_code, "NOSUCHCODE");
        // The direct performClick followed by tap makes a double tap. The test then checks for the
        // warning toast and that no progress dialog is left up.
        view(cart, R.id.txt_getcoupon).performClick();
        tap(view(cart, R.id.txt_getcoupon));
        waitUntil(() -> toastIs("Warning: Coupon is either invalid, expired or reached its usage limit!"));
        assertTrue("a double tap leaves no progress dialog up", noProgress());
        // The refused coupon leaves the total at 1 × 120.00.
        assertTrue(rows((ListView) view(cart, R.id.listview_totalamount)).contains("Total|AED 120.00|"));

        // Replacing the token makes the next server calls run in a session the server answers as
        // expired.
        AppConfig.token = "expired";
        tap(view(cart, R.id.gift_certificate_rel_parent));
        type(cart.getView(), R.id.edt_giftcertificate, "GIFT50");
        tap(view(cart, R.id.txt_applygift));
        waitUntil(() -> message(dialog()).equals(home.getString(R.string.Session_expire)));

        // The cart reloaded in the expired session, whose reply has no products.
        tap(home.findViewById(R.id.relativeLayoutcart));
        // Only the absence of a progress dialog is checked here, so a reply without products must
        // still close it.
        waitUntil(() -> noProgress());
    }
}
