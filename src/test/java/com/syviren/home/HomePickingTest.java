/*
 * Drives HomeFragment's five cascading spinners (make, year, model, trim and engine) through
 * pick(). Each choice waits on a server reply that fills the next spinner and sets the matching id
 * field. Tests wait on those id fields, not on the spinners, because the fields are set only once
 * the replies arrive. The search button then routes by what was picked: categories for a full
 * vehicle, the enquiry form for a vehicle without parts, or a toast that keeps the home page.
 * Other tests change the server's data or routes to show how failed or empty replies leave the
 * spinners.
 */
package com.syviren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.syviren.Home_activity;
import com.syviren.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** HomeFragment's vehicle picker: the make -> engine cascade and the search that follows it. */
public class HomePickingTest extends HomeTestSupport {

    @Test
    public void pickingAVehicleAndSearchingOpensItsCategories() throws Exception {
        Home_activity home = startApp();
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        pick(fragment.makeSpinner, "Toyota");
        pick(fragment.yearSpinner, "2018");
        pick(fragment.modelSpinner, "Camry");
        pick(fragment.trimSpinner, "XSE");
        pick(fragment.engineSpinner, "3.5L V6");
        // The engine id is set only after the last reply. By then the dialog shown while years
        // load must be closed.
        waitUntil(() -> fragment.engineId.equals("1121"));
        assertFalse("the year dialog is closed", fragment.progressDialog != null && fragment.progressDialog.isShowing());

        fragment.searchButton.performClick();
        CategoryFragment categories = waitForPage(home, CategoryFragment.class);
        Bundle args = categories.getArguments();
        // Every picked level reaches CategoryFragment as a string argument, including the model's
        // name.
        assertEquals("1", args.getString("make_id"));
        assertEquals("112", args.getString("trim_id"));
        assertEquals("1121", args.getString("engine_id"));
        assertEquals("Camry", args.getString("model_name"));
        waitUntil(() -> categories.categoryGrid.getAdapter() != null);
        assertEquals(2, categories.categoryGrid.getAdapter().getCount());
    }

    @Test
    public void changingTheMakeClearsTheLevelsBelowIt() throws Exception {
        Home_activity home = startApp();
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        pick(fragment.makeSpinner, "Toyota");
        pick(fragment.yearSpinner, "2018");
        pick(fragment.modelSpinner, "Camry");
        pick(fragment.trimSpinner, "LE");
        waitUntil(() -> fragment.trimId.equals("111"));
        // A new make must reset every lower id. Waiting for 2017 to appear confirms that the new
        // year list has loaded before the check.
        pick(fragment.makeSpinner, "Nissan");
        waitUntil(() -> position(fragment.yearSpinner, "2017") > 0);
        // Joining the four ids gives an empty string only if every one of them is empty.
        assertEquals("", fragment.yearId + fragment.modelId + fragment.trimId + fragment.engineId);
        // With the lower levels cleared, search shows the select-vehicle toast and stays on
        // HomeFragment.
        fragment.searchButton.performClick();
        waitUntil(() -> home.getString(R.string.Please_select_your_vehicle).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(home) instanceof HomeFragment);
    }

    @Test
    public void aVehicleWithoutPartsOpensTheEnquiryForm() throws Exception {
        Home_activity home = startApp();
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        pick(fragment.makeSpinner, "Nissan");
        pick(fragment.yearSpinner, "2017");
        pick(fragment.modelSpinner, "Patrol");
        pick(fragment.trimSpinner, "LE");
        waitUntil(() -> fragment.trimId.equals("211"));
        fragment.searchButton.performClick();
        // A vehicle with no parts opens RequestFragment with the model filled in, plus an
        // explanatory toast.
        RequestFragment enquiry = waitForPage(home, RequestFragment.class);
        assertEquals("Patrol", enquiry.modelInput.getText().toString());
        assertEquals(home.getString(R.string.There_are_currently_no_parts_for_the_selected_vehicle), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignedInUsersActiveVehicleIsPreselected() throws Exception {
        Home_activity home = signIn(startApp());
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        // For a signed-in user, the active vehicle fills all five spinners with no picks, and the
        // engine id is the last thing set.
        waitUntil(() -> fragment.engineId.equals("1111"));
        assertEquals("Toyota/2018/Camry/LE/2.5L I4", fragment.makeSpinner.getSelectedItem() + "/" + fragment.yearSpinner.getSelectedItem()
                + "/" + fragment.modelSpinner.getSelectedItem() + "/" + fragment.trimSpinner.getSelectedItem() + "/" + fragment.engineSpinner.getSelectedItem());
        // progressDialog is read without a null check, so by this point it must exist.
        assertFalse(fragment.progressDialog.isShowing());
    }

    @Test
    public void aFailedYearListShowsTheServersMessageAndClosesItsDialog() throws Exception {
        // The server no longer lists any Toyota, the make of the signed-in user's active vehicle.
        for (int i = 0; i < 3; i++) {
            // Removing index 0 three times drops the first three entries, since each removal
            // shifts the rest up.
            server.data.getJSONArray("vehicles").remove(0);
        }
        Home_activity home = signIn(startApp());
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        // The failed year reply's message appears as a toast, while Toyota stays selected and the
        // dialog closes.
        waitUntil(() -> "No year found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Toyota", fragment.makeSpinner.getSelectedItem());
        assertFalse(fragment.progressDialog.isShowing());
    }

    @Test
    public void aYearListWithoutItsListLeavesOnlyThePlaceholder() throws Exception {
        // getYear now answers success with no year list at all.
        server.on("vehicle/getYear", call -> ShopServer.ok(""));
        HomeFragment fragment = waitForPage(startApp(), HomeFragment.class);
        waitUntil(() -> fragment.yearSpinner.getAdapter() != null);
        final Object placeholderOnly = fragment.yearSpinner.getAdapter();
        pick(fragment.makeSpinner, "Toyota");
        // The test waits for the adapter object to change, not for a count, because the
        // placeholder adapter already has one item. The replacement also holds only the
        // placeholder.
        waitUntil(() -> fragment.yearSpinner.getAdapter() != placeholderOnly);
        assertEquals(1, fragment.yearSpinner.getAdapter().getCount());
    }

    @Test
    public void aFailedTrimListShowsTheServersMessageAndTheTrimPlaceholder() throws Exception {
        Home_activity home = startApp();
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        pick(fragment.makeSpinner, "Toyota");
        pick(fragment.yearSpinner, "2019");
        waitUntil(() -> position(fragment.modelSpinner, "Corolla") > 0);
        // The Corolla is withdrawn on the server before the user picks it.
        server.data.getJSONArray("vehicles").remove(2);
        pick(fragment.modelSpinner, "Corolla");
        waitUntil(() -> "No trim found".equals(ShadowToast.getTextOfLatestToast()));
        // Position 0 holds the Choose_trim placeholder after the failure.
        assertEquals(home.getString(R.string.Choose_trim), fragment.trimSpinner.getAdapter().getItem(0));
    }
}
