/*
 * Follows a tire purchase from drawer group 2. A search by front size, with a rear size added,
 * lists tires; a rear-matched tire and a front tire go to the cart. A second search by vehicle
 * make, year and model follows, then the filter page narrows the results by brand and year. The
 * last product goes to the cart and to the wishlist. One search fragment hosts both search modes,
 * and applying the filter puts a fresh TiresSearchFragment in its place.
 */
package com.syviren.catalog;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.filter.FilterFragment;
import com.syviren.filter.TiresSearchFragment;

import org.junit.Test;

public class TiresJobTest extends CatalogTestBase {

    @Test
    public void drawerTiresBySizeWithRearSizeByVehicleAndFilteredAddFrontAndRearToCart() throws Exception {
        Home_activity home = startApp();
        final View search = openDrawerGroup(home, 2, TiresSearchFragment.class).getView();
        choose((Spinner) search.findViewById(R.id.spnr_width), "215");
        choose((Spinner) search.findViewById(R.id.spnr_profile), "55");
        choose((Spinner) search.findViewById(R.id.spnr_rimsize), "17");
        // The rear-type button shows the rear spinners, so the search asks for front 215/55 R17
        // together with rear 235/45 R18.
        search.findViewById(R.id.fab_reartype).performClick();
        choose((Spinner) search.findViewById(R.id.spnr_rearwidth), "235");
        choose((Spinner) search.findViewById(R.id.spnr_rearprofile), "45");
        choose((Spinner) search.findViewById(R.id.spnr_rearrimsize), "18");
        search.findViewById(R.id.text_srch_tirecarpart).performClick();

        final RecyclerView tires = search.findViewById(R.id.accessories_recycleview);
        waitUntil(() -> tires.getAdapter() != null && tires.getAdapter().getItemCount() == 3);
        View pirelli = row(tires, 0);
        assertEquals("Pirelli P Zero", text(pirelli, R.id.text_filname));
        // Each row has a second block for the rear size; it is hidden when the tire has no rear
        // match and shows that size and price otherwise.
        assertEquals("no rear Pirelli of 235/45 R18", View.GONE, pirelli.findViewById(R.id.lyt_secongshowfilter).getVisibility());
        View michelin = row(tires, 1);
        assertEquals("620.00 SAR", text(michelin, R.id.text_price));
        assertEquals(View.VISIBLE, michelin.findViewById(R.id.lyt_secongshowfilter).getVisibility());
        assertEquals("Size 235/45 R18", text(michelin, R.id.text_filsize1));
        // txt_filaddcart1 is the rear block's button, so it adds product 403, while the Pirelli
        // row's front button adds 401.
        michelin.findViewById(R.id.txt_filaddcart1).performClick();
        waitUntil(() -> inCart("403") == 1);
        pirelli.findViewById(R.id.txt_filaddcart).performClick();
        waitUntil(() -> inCart("401") == 1);

        // text_searchsize switches the same page to the vehicle search, and text_srch_tiresize
        // runs it.
        search.findViewById(R.id.text_searchsize).performClick();
        choose((Spinner) search.findViewById(R.id.spnr_access_make), "Nissan");
        choose((Spinner) search.findViewById(R.id.spnr_access_year), "2017");
        choose((Spinner) search.findViewById(R.id.spnr_access_model), "Patrol");
        search.findViewById(R.id.text_srch_tiresize).performClick();
        waitUntil(() -> tires.getAdapter().getItemCount() == 2);
        assertEquals("Michelin Latitude Tour", text(row(tires, 0), R.id.text_filname));

        search.findViewById(R.id.filter_btn).performClick();
        final View filter = waitForPage(home, FilterFragment.class).getView();
        waitUntil(() -> withText(filter, CheckBox.class, "Michelin") != null && withText(filter, CheckBox.class, "2023") != null);
        withText(filter, CheckBox.class, "Michelin").performClick();
        withText(filter, CheckBox.class, "2023").performClick();
        filter.findViewById(R.id.txt_applyfilter).performClick();

        // Comparing views makes sure the results are read from the new page, not from the search
        // page it replaced.
        waitUntil(() -> page(home) instanceof TiresSearchFragment && page(home).getView() != search && page(home).getView() != null);
        final RecyclerView filtered = page(home).getView().findViewById(R.id.accessories_recycleview);
        waitUntil(() -> filtered.getAdapter() != null);
        assertEquals("Michelin tires made in 2023", 2, filtered.getAdapter().getItemCount());
        View latitude = row(filtered, 1);
        assertEquals("Michelin Latitude Tour", text(latitude, R.id.text_filname));
        latitude.findViewById(R.id.txt_filaddcart).performClick();
        waitUntil(() -> inCart("406") == 1);
        // Sign-in comes only before the wishlist tap, so the cart adds above run with no customer
        // id.
        signIn("1");
        latitude.findViewById(R.id.txt_wishlists).performClick();
        waitUntil(() -> inWishlist("1", "406"));
    }
}
