/*
 * Covers the two vehicle dialogs: VehicleSelectDialog, opened from the category strip and the
 * drawer's categories, and VehicleDialog, opened from the brand strip with its make already
 * chosen. Each dialog is a chain of spinners (make, year, model, trim, engine) filled one after
 * another from the server, so every value is chosen through pick, which waits for its entry.
 * waitForDialog finds the dialog among the activity's fragments once its view exists. A full
 * search leads to CategoryFragment and a vehicle without parts to RequestFragment. The last tests
 * check that a changed make drops the earlier choice and that each failing or unmatched reply
 * closes the progress dialog.
 */
package com.syviren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.Spinner;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.utilities.AppConfig;
import com.syviren.vehicle.VehicleDialog;
import com.syviren.vehicle.VehicleSelectDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The vehicle dialogs of the category strip and the brand strip, and the pages they lead to. */
public class VehicleDialogsTest extends HomeTestSupport {

    private static DialogFragment waitForDialog(final Home_activity home, final Class<? extends DialogFragment> type) throws Exception {
        // The dialog is added through a fragment transaction, so it is polled until it exists and
        // has a view, which spinner reads from.
        waitUntil(() -> {
            for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        // After the wait this second pass returns the dialog that was found.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private static Spinner spinner(DialogFragment dialog, int id) {
        return (Spinner) dialog.getView().findViewById(id);
    }

    /** Picks Toyota's 2018 Camry LE, then Nissan, and taps search without picking further. */
    private static void searchAfterChangingTheMake(final DialogFragment dialog) throws Exception {
        pick(spinner(dialog, R.id.dialog_spnr_year), "2018");
        pick(spinner(dialog, R.id.dialog_spnr_model), "Camry");
        pick(spinner(dialog, R.id.dialog_spnrtrim), "LE");
        // The dialog current right after the trim pick is remembered; the wait passes once a newer
        // dialog has appeared and closed, so the trim's reply was handled before the make changes.
        final Dialog trims = ShadowDialog.getLatestDialog();
        waitUntil(() -> ShadowDialog.getLatestDialog() != trims && !ShadowDialog.getLatestDialog().isShowing());
        pick(spinner(dialog, R.id.dialog_spnr_make), "Nissan");
        // The new make's years must arrive first, so search runs in the state the make change
        // leaves.
        waitUntil(() -> position(spinner(dialog, R.id.dialog_spnr_year), "2017") >= 0);
        // Counting toasts lets the wait notice a new toast even when its text equals an earlier
        // one.
        final int toasts = ShadowToast.shownToastCount();
        dialog.getView().findViewById(R.id.dialog_search_btn).performClick();
        // The wait ends on either outcome, a toast or a stored trim, so the assertions report
        // which one happened.
        waitUntil(() -> ShadowToast.shownToastCount() > toasts || !AppConfig.selectedTrimId.isEmpty());
        assertEquals("Please select your vehicle", ShadowToast.getTextOfLatestToast());
        // The trim chosen under the old make must not survive the make change.
        assertEquals("", AppConfig.selectedTrimId);
    }

    /** Opens the dialog of the category strip's Brakes entry. */
    private static DialogFragment openCategoryDialog(Home_activity home, HomeFragment fragment) throws Exception {
        tap(fragment.categoryRecycler, 1);
        return waitForDialog(home, VehicleSelectDialog.class);
    }

    @Test
    public void aCategoryOfTheStripAsksForTheVehicleAndOpensItsSubcategories() throws Exception {
        Home_activity home = startApp();
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        waitUntil(() -> fragment.categoryRecycler.getAdapter() != null);
        // The strip is laid out right to left: Brakes (cid 2) is the second entry.
        tap(fragment.categoryRecycler, 1);
        DialogFragment dialog = waitForDialog(home, VehicleSelectDialog.class);
        // The tapped strip entry stores its category id before any vehicle is picked.
        assertEquals("2", AppConfig.selectedCategoryId);
        pick(spinner(dialog, R.id.dialog_spnr_make), "Toyota");
        pick(spinner(dialog, R.id.dialog_spnr_year), "2018");
        pick(spinner(dialog, R.id.dialog_spnr_model), "Camry");
        pick(spinner(dialog, R.id.dialog_spnrtrim), "LE");
        pick(spinner(dialog, R.id.dialog_spnrengine), "2.5L I4");
        dialog.getView().findViewById(R.id.dialog_search_btn).performClick();
        CategoryFragment categories = waitForPage(home, CategoryFragment.class);
        // The picked vehicle's trim id travels to the category page as an argument.
        assertEquals("111", categories.getArguments().getString("trim_id"));
        // The chosen category's sub-categories open by themselves.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.customlist_view) != null);
        ListView subCategories = ShadowDialog.getLatestDialog().findViewById(R.id.customlist_view);
        // Only one sub-category is offered; its page carries both the sub-category and the
        // category id.
        assertEquals(1, subCategories.getAdapter().getCount());
        subCategories.performItemClick(null, 0, 0);
        VehiclePartsFragment parts = waitForPage(home, VehiclePartsFragment.class);
        assertEquals("21", parts.getArguments().getString("sub_cid"));
        assertEquals("2", parts.getArguments().getString("c_id"));
        // The brakes diagram is a PNG, which Picasso shows.
        waitUntil(() -> parts.partImageView.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void aBrandOfTheStripAsksForTheVehicleWithItsMakeChosen() throws Exception {
        Home_activity home = startApp();
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        waitUntil(() -> fragment.brandRecycler.getAdapter() != null);
        // Position 0 of the brand strip preselects its make in the dialog.
        tap(fragment.brandRecycler, 0);
        DialogFragment dialog = waitForDialog(home, VehicleDialog.class);
        waitUntil(() -> "Toyota".equals(spinner(dialog, R.id.dialog_spnr_make).getSelectedItem()));
        pick(spinner(dialog, R.id.dialog_spnr_year), "2019");
        pick(spinner(dialog, R.id.dialog_spnr_model), "Corolla");
        pick(spinner(dialog, R.id.dialog_spnrtrim), "SE");
        pick(spinner(dialog, R.id.dialog_spnrengine), "1.8L I4");
        dialog.getView().findViewById(R.id.dialog_search_btn).performClick();
        Bundle args = waitForPage(home, CategoryFragment.class).getArguments();
        // The make id comes from the brand tapped, the engine id from the engine picked.
        assertEquals("1", args.getString("make_id"));
        assertEquals("1211", args.getString("engine_id"));
    }

    @Test
    public void theBrandDialogLeadsToTheEnquiryFormWhenTheVehicleHasNoParts() throws Exception {
        Home_activity home = startApp();
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        waitUntil(() -> fragment.brandRecycler.getAdapter() != null);
        // Under the second brand the picked vehicle has no parts, so search opens the enquiry with
        // the dialog's make and trim copied in; no engine is picked.
        tap(fragment.brandRecycler, 1);
        DialogFragment dialog = waitForDialog(home, VehicleDialog.class);
        waitUntil(() -> "Nissan".equals(spinner(dialog, R.id.dialog_spnr_make).getSelectedItem()));
        pick(spinner(dialog, R.id.dialog_spnr_year), "2017");
        pick(spinner(dialog, R.id.dialog_spnr_model), "Patrol");
        pick(spinner(dialog, R.id.dialog_spnrtrim), "LE");
        dialog.getView().findViewById(R.id.dialog_search_btn).performClick();
        RequestFragment enquiry = waitForPage(home, RequestFragment.class);
        assertEquals("Nissan", enquiry.makeInput.getText().toString());
        assertEquals("LE", enquiry.trimInput.getText().toString());
    }

    @Test
    public void aDrawerCategoryAsksASignedInUserWithTheActiveVehicleChosen() throws Exception {
        Home_activity home = signIn(startApp());
        waitForPage(home, HomeFragment.class);
        final android.widget.ExpandableListView groups = home.findViewById(R.id.navmenu_expandlist);
        // The drawer fills from the server, so its five groups are awaited before group 0 is
        // expanded.
        waitUntil(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 5);
        groups.expandGroup(0);
        // performItemClick takes a flat position, so group 0, child 0 is packed and converted
        // first.
        groups.performItemClick(null, groups.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        DialogFragment dialog = waitForDialog(home, VehicleSelectDialog.class);
        // A signed-in user's active vehicle is preselected down to its engine, so search works
        // without any pick.
        waitUntil(() -> "2.5L I4".equals(spinner(dialog, R.id.dialog_spnrengine).getSelectedItem()));
        assertEquals("LE", spinner(dialog, R.id.dialog_spnrtrim).getSelectedItem());
        dialog.getView().findViewById(R.id.dialog_search_btn).performClick();
        CategoryFragment categories = waitForPage(home, CategoryFragment.class);
        assertEquals("1111", categories.getArguments().getString("engine_id"));
        // Engine's sub-categories open by themselves.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.customlist_view) != null);
        // The drawer category tapped is the one whose sub-categories open.
        assertEquals("1", categories.selectedCid);
        assertEquals("Oil filter", categories.subCategories.get(0).getHref());
    }

    @Test
    public void aMakeChangedAfterTheTrimLeavesNoVehicleToSearchInEitherDialog() throws Exception {
        // Engine replies without their list leave the dialogs standing.
        server.on("vehicle/getEngine", call -> ShopServer.ok(""));
        Home_activity home = startApp();
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        waitUntil(() -> fragment.brandRecycler.getAdapter() != null && fragment.categoryRecycler.getAdapter() != null);
        tap(fragment.brandRecycler, 0);
        DialogFragment brandDialog = waitForDialog(home, VehicleDialog.class);
        waitUntil(() -> "Toyota".equals(spinner(brandDialog, R.id.dialog_spnr_make).getSelectedItem()));
        searchAfterChangingTheMake(brandDialog);
        // Running pending transactions removes the brand dialog before waitForDialog looks for the
        // next one.
        brandDialog.dismiss();
        home.getSupportFragmentManager().executePendingTransactions();
        DialogFragment categoryDialog = openCategoryDialog(home, fragment);
        // The category dialog opens with no make chosen, so one is picked before the same steps
        // run.
        pick(spinner(categoryDialog, R.id.dialog_spnr_make), "Toyota");
        searchAfterChangingTheMake(categoryDialog);
    }

    @Test
    public void theVehicleDialogsCloseTheirProgressWhenTheVehicleIsNotOffered() throws Exception {
        Home_activity home = startApp();
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        waitUntil(() -> fragment.brandRecycler.getAdapter() != null && fragment.categoryRecycler.getAdapter() != null);
        // The category dialog, when the stored model, then the stored year, is not offered, and
        // when the years fail.
        AppConfig.selectedMakeId = "1";
        // Stored make, year and model ids stand for an earlier choice; model 99 is not offered, so
        // the dialog stops at the model list.
        AppConfig.selectedYearId = "2018";
        AppConfig.selectedModelId = "99";
        DialogFragment dialog = openCategoryDialog(home, fragment);
        waitUntil(() -> position(spinner(dialog, R.id.dialog_spnr_model), "Camry") >= 0);
        // The model list is filled, yet its progress dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        dialog.dismiss();
        home.getSupportFragmentManager().executePendingTransactions();
        // A stored year that is not offered stops the dialog at the year list instead.
        AppConfig.selectedYearId = "2016";
        DialogFragment again = openCategoryDialog(home, fragment);
        waitUntil(() -> position(spinner(again, R.id.dialog_spnr_year), "2018") >= 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        again.dismiss();
        home.getSupportFragmentManager().executePendingTransactions();
        // A failing year reply shows the server's message as a toast and still closes the
        // progress.
        server.on("vehicle/getYear", call -> ShopServer.fail("No year found"));
        DialogFragment failing = openCategoryDialog(home, fragment);
        waitUntil(() -> "No year found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        failing.dismiss();
        home.getSupportFragmentManager().executePendingTransactions();

        // The brand dialog, when the makes fail and when no make is enabled, so its make is not
        // among them; then the category dialog on the same makes.
        server.on("vehicle/getMake", call -> ShopServer.fail("No makes found"));
        tap(fragment.brandRecycler, 0);
        waitForDialog(home, VehicleDialog.class);
        // A failing make reply leaves the brand dialog open with its progress dialog closed.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        waitForDialog(home, VehicleDialog.class).dismiss();
        home.getSupportFragmentManager().executePendingTransactions();
        server.on("vehicle/getMake", call -> ShopServer.ok("").put("makes",
                new JSONObject("{disabled: [{make_id: '1', name: 'Toyota'}]}")));
        tap(fragment.brandRecycler, 0);
        DialogFragment brandDialog = waitForDialog(home, VehicleDialog.class);
        // The make spinner settles at two entries with the progress closed; the category dialog
        // reaches the same count from the same reply.
        waitUntil(() -> spinner(brandDialog, R.id.dialog_spnr_make).getCount() == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        brandDialog.dismiss();
        home.getSupportFragmentManager().executePendingTransactions();
        DialogFragment categoryDialog = openCategoryDialog(home, fragment);
        waitUntil(() -> spinner(categoryDialog, R.id.dialog_spnr_make).getCount() == 2);
    }
}
