/*
 * Walks from the home page's vehicle picker to the category grid and on to a parts page, then
 * checks the diagram, the rows and their actions. openCategories picks the vehicle unless the home
 * page already holds trim 111 and taps search. openOilFilters continues through the first category
 * and its first sub-category until five part rows show. row waits for a bound view holder and
 * returns a view inside it. cart and inCart read the server's session cart for the current token,
 * so cart changes are checked where they are kept.
 */
package com.syviren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.Login_activity;
import com.syviren.R;
import com.syviren.utilities.AppConfig;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** The category page (3) and the parts page (4): diagram, rows and their actions. */
public class VehiclePartsTest extends HomeTestSupport {

    /** From the home picker (its vehicle already chosen or picked here) to the vehicle's categories. */
    static CategoryFragment openCategories(Home_activity home) throws Exception {
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        // The picks are skipped when the home page already holds trim 111, as when that vehicle
        // was chosen before.
        if (!fragment.trimId.equals("111")) {
            pick(fragment.makeSpinner, "Toyota");
            pick(fragment.yearSpinner, "2018");
            pick(fragment.modelSpinner, "Camry");
            pick(fragment.trimSpinner, "LE");
        }
        // trimId is set only once the trim pick is handled, so search waits for it.
        waitUntil(() -> fragment.trimId.equals("111"));
        fragment.searchButton.performClick();
        return waitForPage(home, CategoryFragment.class);
    }

    /** From the home picker through Engine > Oil filter. */
    static VehiclePartsFragment openOilFilters(Home_activity home) throws Exception {
        final CategoryFragment categories = openCategories(home);
        waitUntil(() -> categories.categoryGrid.getAdapter() != null);
        // The first grid item is the Engine category; tapping it opens a dialog listing its
        // sub-categories.
        categories.categoryGrid.performItemClick(null, 0, 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.customlist_view) != null);
        ListView subCategories = ShadowDialog.getLatestDialog().findViewById(R.id.customlist_view);
        subCategories.performItemClick(null, 0, 0);
        final VehiclePartsFragment parts = waitForPage(home, VehiclePartsFragment.class);
        waitUntil(() -> parts.partsRecycler.getAdapter() != null && parts.partsRecycler.getAdapter().getItemCount() == 5);
        return parts;
    }

    static View row(final RecyclerView list, final int position, int id) throws Exception {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        // A view holder exists only once its row is laid out, hence the wait; id selects a view
        // within that row.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private JSONArray cart() {
        // Looked up on every call, so it follows the current token.
        return server.session(com.syviren.utilities.AppConfig.token).cart;
    }

    private boolean inCart(String productId) throws Exception {
        for (int i = 0; i < cart().length(); i++) {
            if (cart().getJSONObject(i).getString("product_id").equals(productId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void partsPageShowsTheDiagramAndAddsMainSupersededAndAfterMarketPartsToTheCart() throws Exception {
        // As on a device, an SVG diagram is no bitmap to Picasso, and the SVG parser is namespace-aware.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Cleared again by HomeTestSupport's @After method.
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParserFactory.class.getName());
        final Home_activity home = startApp();
        final VehiclePartsFragment parts = openOilFilters(home);
        assertEquals("Oil filter", parts.titleText.getText().toString());
        // Glide cross-fades the SVG's picture in over the empty view.
        waitUntil(() -> parts.partImageView.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) parts.partImageView.getDrawable()).getDrawable(1) instanceof PictureDrawable);
        // The progress view is hidden once the diagram is in place.
        assertEquals(View.GONE, parts.getView().findViewById(R.id.progress).getVisibility());
        assertEquals("Oil filter", ((TextView) row(parts.partsRecycler, 0, R.id.txt_partname)).getText().toString());
        // Rows 1 and 2 are after-market rows for the main part in row 0, with their own name and
        // add-cart views.
        assertEquals("Toyota", ((TextView) row(parts.partsRecycler, 1, R.id.txt_aftermarket_partname)).getText().toString());
        assertEquals("Bosch", ((TextView) row(parts.partsRecycler, 2, R.id.txt_aftermarket_partname)).getText().toString());

        final TextView badge = home.findViewById(R.id.notification_counter2);
        row(parts.partsRecycler, 0, R.id.Txt_addcart).performClick();
        waitUntil(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        assertTrue(inCart("5001"));
        // Adds go in row order 0, 2, 1 while the badge counts 1, 2, 3, so each tap adds exactly
        // one product: 5001, 5003, 5002.
        row(parts.partsRecycler, 2, R.id.txt_aftermarketaddcart).performClick();
        waitUntil(() -> "2".equals(badge.getText().toString()));
        assertTrue(inCart("5003"));
        row(parts.partsRecycler, 1, R.id.txt_aftermarketaddcart).performClick();
        waitUntil(() -> "3".equals(badge.getText().toString()));
        assertTrue(inCart("5002"));
    }

    @Test
    public void outOfStockPartsOpenTheEnquiryAndTheDiagramLinksReportTheImage() throws Exception {
        final Home_activity home = startApp();
        VehiclePartsFragment parts = openOilFilters(home);
        parts.reviewImageText.performClick();
        // The review link reveals the missing and incorrect choices.
        assertEquals(View.VISIBLE, parts.imageMissingLayout.getVisibility());
        parts.missingText.performClick();
        waitUntil(() -> server.data.getJSONArray("image_reports").length() == 1);
        parts.incorrectText.performClick();
        waitUntil(() -> server.data.getJSONArray("image_reports").length() == 2);
        JSONArray reports = server.data.getJSONArray("image_reports");
        // Missing is sent as type 0 and incorrect as type 1, the latter naming sub-category 11.
        assertEquals("0", reports.getJSONObject(0).getString("type"));
        assertEquals("1", reports.getJSONObject(1).getString("type"));
        assertEquals("11", reports.getJSONObject(1).getString("subcategory_id"));
        waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("incorrect"));
        // Two quick taps send two reports and leave no progress dialog on screen.
        parts.incorrectText.performClick();
        parts.incorrectText.performClick();
        // reports is the array held in server.data, so it grows as further reports arrive.
        waitUntil(() -> reports.length() == 4 && noProgress());

        // The Mann after-market filter (row 3) is out of stock: its request button opens the enquiry.
        row(parts.partsRecycler, 3, R.id.img_requestnowafter).performClick();
        RequestFragment enquiry = waitForPage(home, RequestFragment.class);
        // The out-of-stock row's part number and the page's vehicle are copied into the enquiry.
        assertEquals("W68/3", enquiry.partNoView.getText().toString());
        assertEquals("Camry", enquiry.modelInput.getText().toString());
        home.onBackPressed();
        // Going back yields a new parts fragment, so it is fetched and its rows awaited again;
        // back holds it for the lambda.
        parts = waitForPage(home, VehiclePartsFragment.class);
        final VehiclePartsFragment back = parts;
        waitUntil(() -> back.partsRecycler.getAdapter() != null && back.partsRecycler.getAdapter().getItemCount() == 5);
        // Row 4, a main part row, has its own request button leading to the enquiry.
        row(parts.partsRecycler, 4, R.id.img_requestnow).performClick();
        assertEquals("90430-12031", waitForPage(home, RequestFragment.class).partNoView.getText().toString());
    }

    @Test
    public void aTapAfterThePreferredCategoryFoundNoSubcategoriesLoadsTheTappedCategory() throws Exception {
        final List<String> loaded = new ArrayList<>();
        // Each sub-category request is recorded by its cid and answered with a failure.
        server.onSession("getAccessorCategory/subcategory", call -> {
            loaded.add(call.param("cid"));
            return ShopServer.fail("No sub-categories found");
        });
        // A stored category id makes the category page load that category's sub-categories by
        // itself.
        AppConfig.selectedCategoryId = "2";
        final CategoryFragment categories = openCategories(startApp());
        waitUntil(() -> loaded.size() == 1);
        categories.categoryGrid.performItemClick(null, 0, 0);
        waitUntil(() -> loaded.size() == 2);
        // The stored category 2 is loaded first, then the tapped first grid category 1.
        assertEquals("[2, 1]", loaded.toString());
    }

    @Test
    public void wishlistAsksGuestsToSignInAndKeepsTheSignedInUsersPart() throws Exception {
        Home_activity guest = startApp();
        VehiclePartsFragment parts = openOilFilters(guest);
        row(parts.partsRecycler, 0, R.id.Txt_wish).performClick();
        // A guest's wish tap starts Login_activity instead of saving the part.
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(Login_activity.class.getName(), login.getComponent().getClassName());

        final Home_activity home = signIn(startApp());
        parts = openOilFilters(home);
        row(parts.partsRecycler, 2, R.id.txt_aftermarketwish).performClick();
        final TextView badge = home.findViewById(R.id.txt_wish_count);
        waitUntil(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        // The wishlist is kept under the signed-in customer's id, 1.
        assertEquals("5003", server.wishlists.get("1").getString(0));
    }

    @Test
    public void aFailedCartAddShowsTheServersMessage() throws Exception {
        Home_activity home = startApp();
        VehiclePartsFragment parts = openOilFilters(home);
        // The part is withdrawn from the shop before the user adds it.
        JSONArray seed = server.data.getJSONArray("parts");
        // Removing the first seeded part after the page loaded makes the server reject the add.
        seed.remove(0);
        row(parts.partsRecycler, 0, R.id.Txt_addcart).performClick();
        waitUntil(() -> "Product not found".equals(ShadowToast.getTextOfLatestToast()));
        // The failed add leaves the session cart empty.
        assertEquals(0, cart().length());
    }
}
