/*
 * Covers catalog error and edge paths: an empty tire search, filter replies that lack sections,
 * empty make, year and model replies, a failed width call, and invalid cart quantities. It also
 * covers a wishlist tap without sign-in, an expired session token, a double-tapped search and
 * category rows left over after a tab switch. Each test starts the app, then swaps single
 * endpoints through server.on or server.onSession, or rewrites server.data, so only the step under
 * test gets the odd reply. Results are read from toasts, dialogs, view visibility and adapter
 * counts, always after waiting for them.
 */
package com.syviren.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.Login_activity;
import com.syviren.R;
import com.syviren.accessories.AccessoriesFragment;
import com.syviren.accessories.FilterFragment;
import com.syviren.accessories.fragments.AccessoriesMenuFragment;
import com.syviren.accessories.fragments.TireFilterFragment;
import com.syviren.filter.TiresSearchFragment;
import com.syviren.home.CartFragment;
import com.syviren.utilities.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class CatalogErrorsTest extends CatalogTestBase {

    @Test
    public void aTireSizeWithNoTiresShowsTheServersMessageAndNoProductsText() throws Exception {
        Home_activity home = startApp();
        final View search = openDrawerGroup(home, 2, TiresSearchFragment.class).getView();
        choose((Spinner) search.findViewById(R.id.spnr_width), "195");
        choose((Spinner) search.findViewById(R.id.spnr_profile), "55");
        search.findViewById(R.id.text_srch_tirecarpart).performClick();
        // The empty-results text turning visible shows that the search reply has arrived; only
        // then is the server's message compared with the latest toast.
        waitUntil(() -> search.findViewById(R.id.txt_noproductlist).getVisibility() == View.VISIBLE);
        assertEquals("No tires found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTireFilterReplyWithoutManufactureDatesLeavesTheFilterPageOpen() throws Exception {
        // The reply carries a brands section but no manufacture-date section, and the filter page
        // must still open and show the Brands heading.
        server.onSession("getAttributesForProduct", call -> ShopServer.ok("")
                .put("product_details", new JSONObject().put("name", "Brands").put("brands", new JSONArray())));
        Home_activity home = startApp();
        openDrawerGroup(home, 2, TiresSearchFragment.class).getView().findViewById(R.id.filter_btn).performClick();
        // The tire filter page is named in full because the imported FilterFragment is the
        // accessories one.
        final View filter = waitForPage(home, com.syviren.filter.FilterFragment.class).getView();
        waitUntil(() -> text(filter, R.id.txt_heading1).equals("Brands"));
    }

    @Test
    public void aQuantityOfZeroOrNoneAddsNothingAndWishlistWithoutSignInOpensLogin() throws Exception {
        Home_activity home = startApp();
        View list = openDrawerGroup(home, 3, AccessoriesFragment.class).getView();
        final View wrench = row((RecyclerView) list.findViewById(R.id.accessories_recycleview), 0);
        EditText quantity = wrench.findViewById(R.id.edit_filquantity);

        // Quantity 0 and an empty field each get their own toast, and the session cart must still
        // be empty after both taps.
        quantity.setText("0");
        wrench.findViewById(R.id.txt_filaddcart).performClick();
        waitUntil(() -> home.getString(R.string.Wrong_input).equals(ShadowToast.getTextOfLatestToast()));
        quantity.setText("");
        wrench.findViewById(R.id.txt_filaddcart).performClick();
        waitUntil(() -> home.getString(R.string.Empty_field).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, session().cart.length());

        // With no signIn the customer id is empty, so the wishlist tap must start Login_activity.
        // peekNextStartedActivity waits without consuming the intent, and getNextStartedActivity
        // then takes it for the check.
        wrench.findViewById(R.id.txt_wishlists).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(Login_activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredSessionShowsTheSessionExpiredDialog() throws Exception {
        Home_activity home = startApp();
        // Setting the token after startApp makes the drawer's next call carry it, and the test
        // expects both the session-expired dialog and the accessories-not-found toast.
        AppConfig.token = "expired";
        openDrawerGroup(home, 1, AccessoriesMenuFragment.class);
        waitUntil(() -> latestDialogShows(home.getString(R.string.Session_expire)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.Session_expire), shadowOf(dialog).getMessage().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().equals(home.getString(R.string.Oops_Accessories_not_found)));
    }

    @Test
    public void tireSearchTappedTwiceLeavesNoDialogAndNoModelsOrNoWidthsDoNotCrash() throws Exception {
        Home_activity home = startApp();
        final View search = openDrawerGroup(home, 2, TiresSearchFragment.class).getView();
        choose((Spinner) search.findViewById(R.id.spnr_width), "215");
        // Two quick taps on search must end with a filled result list and no progress dialog left
        // up.
        search.findViewById(R.id.text_srch_tirecarpart).performClick();
        search.findViewById(R.id.text_srch_tirecarpart).performClick();
        final RecyclerView tires = search.findViewById(R.id.accessories_recycleview);
        waitUntil(() -> tires.getAdapter() != null);
        waitUntil(() -> noProgress());

        search.findViewById(R.id.text_searchsize).performClick();
        choose((Spinner) search.findViewById(R.id.spnr_access_make), "Toyota");
        choose((Spinner) search.findViewById(R.id.spnr_access_year), "2018");
        final Spinner models = search.findViewById(R.id.spnr_access_model);
        waitUntil(() -> models.getAdapter().getCount() == 2);
        // An ok reply with no models leaves only the placeholder, so the count falls from 2 to 1
        // and item 0 is the Choose_model text.
        server.on("vehicle/getModel", call -> ShopServer.ok(""));
        choose((Spinner) search.findViewById(R.id.spnr_access_year), "2019");
        waitUntil(() -> models.getAdapter().getCount() == 1);
        assertEquals(home.getString(R.string.Choose_model), models.getAdapter().getItem(0));
        // An empty year reply likewise leaves the year spinner with one entry once Nissan is
        // picked.
        server.on("vehicle/getYear", call -> ShopServer.ok(""));
        choose((Spinner) search.findViewById(R.id.spnr_access_make), "Nissan");
        waitUntil(() -> ((Spinner) search.findViewById(R.id.spnr_access_year)).getAdapter().getCount() == 1);

        // The failed width call toasts the server's own message; a search tapped after that must
        // toast Something_went_wrong.
        server.on("tires/getAllTiresProductWidth", call -> ShopServer.fail("No widths"));
        search.findViewById(R.id.text_serarchpart).performClick();
        waitUntil(() -> "No widths".equals(ShadowToast.getTextOfLatestToast()));
        search.findViewById(R.id.text_srch_tirecarpart).performClick();
        waitUntil(() -> home.getString(R.string.Something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));

        // Makes without enabled ones leave only the placeholder to pick.
        server.on("vehicle/getMake", call -> ShopServer.ok("").put("makes", new JSONObject()));
        search.findViewById(R.id.text_searchsize).performClick();
        waitUntil(() -> ((Spinner) search.findViewById(R.id.spnr_access_make)).getCount() == 1);
    }

    @Test
    public void anEmptyCategoryTabLeavesNoStaleRowsToTap() throws Exception {
        Home_activity home = startApp();
        final View menu = openDrawerGroup(home, 1, AccessoriesMenuFragment.class).getView();
        final ListView categories = menu.findViewById(R.id.listview_exterior);
        waitUntil(() -> categories.getChildCount() == 2);
        // Entries 2 and 3 of the saved categories serve the interior tab and entries 0 and 1 the
        // exterior tab, as the waits below show.
        JSONArray all = server.data.getJSONArray("accessory_categories");

        // With only interior categories on the server, switching back to exterior must clear the
        // list to zero rows instead of keeping the earlier two.
        server.data.put("accessory_categories", new JSONArray().put(all.get(2)).put(all.get(3)));
        menu.findViewById(R.id.txt_interiorheading).performClick();
        waitUntil(() -> withText(menu, TextView.class, "Floor Mats") != null);
        menu.findViewById(R.id.txt_exteriorheading).performClick();
        waitUntil(() -> categories.getChildCount() == 0);

        // The same check in mirror: with only exterior categories, the interior tab must end
        // empty.
        server.data.put("accessory_categories", new JSONArray().put(all.get(0)).put(all.get(1)));
        menu.findViewById(R.id.txt_exteriorheading).performClick();
        waitUntil(() -> withText(menu, TextView.class, "Car Covers") != null);
        menu.findViewById(R.id.txt_interiorheading).performClick();
        waitUntil(() -> categories.getChildCount() == 0);
    }

    @Test
    public void filtersWithoutBrandsListEachMakeOnceAndWithoutDetailsDoNotCrash() throws Exception {
        Home_activity home = startApp();
        // The reply lists Toyota once. Going to the cart and pressing back rebuilds the filter
        // page, and its makes list must still hold exactly one row.
        server.on("getAttributesForProduct", call -> ShopServer.ok("")
                .put("product_details", new JSONObject().put("name", "Brands").put("brands", new JSONArray()))
                .put("car_make", new JSONObject().put("name", "Car makes").put("product_make_brands",
                        new JSONArray().put(new JSONObject().put("car_make", "Toyota").put("car_make_id", "1")))));
        View list = openDrawerGroup(home, 3, AccessoriesFragment.class).getView();
        list.findViewById(R.id.filter_btn).performClick();
        waitUntil(() -> page(home) instanceof FilterFragment && withText(page(home).getView(), CheckBox.class, "Toyota") != null);
        home.findViewById(R.id.relativeLayoutcart).performClick();
        waitForPage(home, CartFragment.class);
        home.onBackPressed();
        final RecyclerView makes = waitForPage(home, FilterFragment.class).getView().findViewById(R.id.filtermenu_recycleview2);
        waitUntil(() -> makes.getAdapter() != null);
        assertEquals(1, makes.getAdapter().getItemCount());

        // An ok reply with no attribute sections at all must still let the tire filter page open
        // and finish, leaving no progress dialog showing.
        server.on("getAttributesForProduct", call -> ShopServer.ok(""));
        View menu = openDrawerGroup(home, 1, AccessoriesMenuFragment.class).getView();
        final ListView categories = menu.findViewById(R.id.listview_exterior);
        waitUntil(() -> categories.getChildCount() == 2);
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        // The class is named in full because the imported AccessoriesFragment is the one from
        // another package.
        waitForPage(home, com.syviren.accessories.fragments.AccessoriesFragment.class).getView().findViewById(R.id.filter_btn).performClick();
        waitForPage(home, TireFilterFragment.class);
        waitUntil(() -> noProgress());
    }
}
