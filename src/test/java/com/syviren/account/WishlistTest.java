/*
 * Seeds customer 1's wishlist on the fake server with two product ids, signs in, and walks the
 * wishlist page. It checks the first row, adds that row to the cart, removes the second row
 * through its confirmation dialog, then opens the remaining row's part page. The home wish badge
 * must follow the server list size from 2 to 1, while the cart badge must stay at 1 after the
 * removal.
 */
package com.syviren.account;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.VehiclePartsFragment;
import com.syviren.home.userprofilesetting.wishlist.WishlistFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WishlistTest extends AccountTestBase {

    @Test
    public void wishlistAddsToCartRemovesAfterItsDialogAndOpensThePart() throws Exception {
        server.wishlists.put("1", new JSONArray().put("5001").put("501"));
        signIn();
        final TextView wishBadge = home.findViewById(R.id.txt_wish_count);
        // The badge reaching 2 marks the wishlist fetch as done, so the page opened next has both
        // rows to show.
        waitUntil(() -> "2".equals(wishBadge.getText().toString()));
        home.findViewById(R.id.txt_wishlist).performClick();
        WishlistFragment wishlist = page(WishlistFragment.class);
        final RecyclerView rows = (RecyclerView) view(wishlist, R.id.recycle_wishlist);
        assertEquals("Oil filter", ((TextView) row(rows, 0).findViewById(R.id.txt_productname)).getText().toString());
        assertEquals("AED 35.00", ((TextView) row(rows, 0).findViewById(R.id.txt_price)).getText().toString());

        row(rows, 0).findViewById(R.id.img_addcart).performClick();
        waitUntil(() -> "Success: you have added Oil filter to your shopping cart!".equals(ShadowToast.getTextOfLatestToast()));
        final TextView cartBadge = home.findViewById(R.id.notification_counter2);
        assertEquals("1", cartBadge.getText().toString());

        row(rows, 1).findViewById(R.id.img_remove).performClick();
        answerDialog("Success: you have removed the product from your wishlist!", OK);
        // Removing row 1 must shrink the adapter, the server's list for customer 1 and the badge
        // together, and must leave the cart count where the earlier add put it.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, server.wishlists.get("1").length());
        assertEquals("1", cartBadge.getText().toString());
        waitUntil(() -> "1".equals(wishBadge.getText().toString()));

        row(rows, 0).findViewById(R.id.txt_productname).performClick();
        VehiclePartsFragment part = page(VehiclePartsFragment.class);
        // The part page gets the tapped product's vehicle id and sub-category id as string
        // arguments.
        assertEquals("101", part.getArguments().getString("v_id"));
        assertEquals("11", part.getArguments().getString("sub_cid"));
    }
}
