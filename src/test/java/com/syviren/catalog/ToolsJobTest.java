/*
 * Walks the tools list from drawer group 3. It checks the first product's name, price and
 * description, then filters by brand and car make and lowers the price ceiling by dragging the
 * range bar's upper thumb. The filtered list is read from the new AccessoriesFragment that
 * replaces the old one. Its second row is added to the cart and, after sign-in, to customer 1's
 * wishlist.
 */
package com.syviren.catalog;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.accessories.AccessoriesFragment;
import com.syviren.accessories.FilterFragment;

import org.junit.Test;

public class ToolsJobTest extends CatalogTestBase {

    @Test
    public void drawerToolsFilteredByBrandMakeAndPriceRangeAddsToCartAndWishlist() throws Exception {
        Home_activity home = startApp();
        View list = openDrawerGroup(home, 3, AccessoriesFragment.class).getView();
        final RecyclerView tools = list.findViewById(R.id.accessories_recycleview);
        waitUntil(() -> tools.getAdapter() != null && tools.getAdapter().getItemCount() == 4);
        View wrench = row(tools, 0);
        assertEquals("Bosch Cordless Impact Wrench", text(wrench, R.id.text_filname));
        assertEquals("890.00 SAR", text(wrench, R.id.text_price));
        assertEquals("18 V, 250 Nm, two batteries", text(wrench, R.id.text_fildescription));

        list.findViewById(R.id.filter_btn).performClick();
        final View filter = waitForPage(home, FilterFragment.class).getView();
        waitUntil(() -> withText(filter, CheckBox.class, "Bosch") != null && withText(filter, CheckBox.class, "Toyota") != null);
        withText(filter, CheckBox.class, "Bosch").performClick();
        withText(filter, CheckBox.class, "Toyota").performClick();
        // The upper thumb to the middle of the bar: about 32 500 SAR.
        drag(filter.findViewById(R.id.rangeSeekbar), 0.99f, 0.5f);
        // The bar writes its upper bound into txt_maxranger. With a delta of 3000 the check passes
        // for any maximum from 29 500 to 35 500, because a drag only lands near its target.
        int max = Integer.parseInt(((TextView) filter.findViewById(R.id.txt_maxranger)).getText().toString());
        assertEquals(32500, max, 3000);
        filter.findViewById(R.id.txt_applyfilter).performClick();

        // Comparing with the old view makes sure the filtered page has replaced the first list.
        waitUntil(() -> page(home) instanceof AccessoriesFragment && page(home).getView() != list && page(home).getView() != null);
        final RecyclerView filtered = page(home).getView().findViewById(R.id.accessories_recycleview);
        waitUntil(() -> filtered.getAdapter() != null);
        assertEquals("Bosch tools for Toyota under the top price, not the 52 000 SAR alignment system",
                2, filtered.getAdapter().getItemCount());
        View scanner = row(filtered, 1);
        assertEquals("Bosch OBD Diagnostic Scanner", text(scanner, R.id.text_filname));
        scanner.findViewById(R.id.txt_filaddcart).performClick();
        waitUntil(() -> inCart("602") == 1);
        // Sign-in comes after the cart add, so the add runs with no customer id and only the
        // wishlist call has one.
        signIn("1");
        scanner.findViewById(R.id.txt_wishlists).performClick();
        waitUntil(() -> inWishlist("1", "602"));
    }
}
