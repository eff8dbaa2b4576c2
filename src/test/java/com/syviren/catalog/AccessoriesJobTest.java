/*
 * Exercises the accessories path from the drawer. Group 1 opens the category menu, a category
 * opens the product list, and the filter page narrows that list by brand and car make. The one
 * cover left is then added to the cart with quantity 2 and to the wishlist of customer 1, who is
 * signed in at the start. Every step waits on views, toasts or fake server state, because each
 * screen fills in after its network reply.
 */
package com.syviren.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.accessories.fragments.AccessoriesFragment;
import com.syviren.accessories.fragments.AccessoriesMenuFragment;
import com.syviren.accessories.fragments.TireFilterFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccessoriesJobTest extends CatalogTestBase {

    @Test
    public void drawerAccessoriesCategoryFilteredByBrandAndMakeAddsToCartAndWishlist() throws Exception {
        Home_activity home = startApp();
        signIn("1");
        View menu = openDrawerGroup(home, 1, AccessoriesMenuFragment.class).getView();
        final ListView categories = menu.findViewById(R.id.listview_exterior);
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);

        // Switching to the interior tab and back makes the exterior categories reload before the
        // first one is tapped.
        menu.findViewById(R.id.txt_interiorheading).performClick();
        waitUntil(() -> withText(menu, TextView.class, "Floor Mats") != null);
        menu.findViewById(R.id.txt_exteriorheading).performClick();
        waitUntil(() -> withText(menu, TextView.class, "Car Covers") != null);
        categories.performItemClick(categories.getChildAt(0), 0, 0);

        View list = waitForPage(home, AccessoriesFragment.class).getView();
        final RecyclerView products = list.findViewById(R.id.accessories_recycleview);
        waitUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 3);
        assertEquals("WeatherTech Outdoor Car Cover", text(row(products, 0), R.id.text_filname));
        assertEquals("450.00 SAR", text(row(products, 0), R.id.text_price));

        list.findViewById(R.id.filter_btn).performClick();
        final View filter = waitForPage(home, TireFilterFragment.class).getView();
        waitUntil(() -> withText(filter, CheckBox.class, "Covercraft") != null && withText(filter, CheckBox.class, "Toyota") != null);
        withText(filter, CheckBox.class, "Covercraft").performClick();
        withText(filter, CheckBox.class, "Toyota").performClick();
        filter.findViewById(R.id.txt_applyfilter).performClick();

        // Applying the filter puts a new AccessoriesFragment in the frame; comparing against the
        // old view keeps the check from reading the unfiltered list.
        waitUntil(() -> page(home) instanceof AccessoriesFragment && page(home).getView() != list && page(home).getView() != null);
        final RecyclerView filtered = page(home).getView().findViewById(R.id.accessories_recycleview);
        waitUntil(() -> filtered.getAdapter() != null);
        assertEquals("only Covercraft covers for Toyota", 1, filtered.getAdapter().getItemCount());
        View cover = row(filtered, 0);
        assertEquals("Covercraft Custom Fit Car Cover", text(cover, R.id.text_filname));

        ((EditText) cover.findViewById(R.id.edit_filquantity)).setText("2");
        // Add-to-cart sends the quantity typed just above, so the server cart must hold 2 of
        // product 502.
        cover.findViewById(R.id.txt_filaddcart).performClick();
        waitUntil(() -> inCart("502") == 2);
        cover.findViewById(R.id.txt_wishlists).performClick();
        // Both the server's wishlist and a toast mentioning the wishlist must appear;
        // String.valueOf turns a missing toast into "null" instead of throwing, so the wait simply
        // keeps polling.
        waitUntil(() -> inWishlist("1", "502") && String.valueOf(ShadowToast.getTextOfLatestToast()).contains("wishlist"));
    }
}
