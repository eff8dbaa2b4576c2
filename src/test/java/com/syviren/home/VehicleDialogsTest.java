package com.syviren.home;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.Spinner;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.utilities.AppConfig;
import com.syviren.vehicle.VehicleDialog;
import com.syviren.vehicle.VehicleSelectDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The vehicle dialogs of the category strip and the brand strip, and the pages they lead to. */
public class VehicleDialogsTest extends HomeTestSupport {

    private static DialogFragment waitForDialog(final Home_activity home, final Class<? extends DialogFragment> type) throws Exception {
        waitUntil(() -> {
            for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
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

    @Test
    public void aCategoryOfTheStripAsksForTheVehicleAndOpensItsSubcategories() throws Exception {
        Home_activity home = startApp();
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        waitUntil(() -> fragment.categoryRecycler.getAdapter() != null);
        // The strip is laid out right to left: Brakes (cid 2) is the second entry.
        tap(fragment.categoryRecycler, 1);
        DialogFragment dialog = waitForDialog(home, VehicleSelectDialog.class);
        assertEquals("2", AppConfig.selectedCategoryId);
        pick(spinner(dialog, R.id.dialog_spnr_make), "Toyota");
        pick(spinner(dialog, R.id.dialog_spnr_year), "2018");
        pick(spinner(dialog, R.id.dialog_spnr_model), "Camry");
        pick(spinner(dialog, R.id.dialog_spnrtrim), "LE");
        pick(spinner(dialog, R.id.dialog_spnrengine), "2.5L I4");
        dialog.getView().findViewById(R.id.dialog_search_btn).performClick();
        CategoryFragment categories = waitForPage(home, CategoryFragment.class);
        assertEquals("111", categories.getArguments().getString("trim_id"));
        // The chosen category's sub-categories open by themselves.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.customlist_view) != null);
        ListView subCategories = ShadowDialog.getLatestDialog().findViewById(R.id.customlist_view);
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
        tap(fragment.brandRecycler, 0);
        DialogFragment dialog = waitForDialog(home, VehicleDialog.class);
        waitUntil(() -> "Toyota".equals(spinner(dialog, R.id.dialog_spnr_make).getSelectedItem()));
        pick(spinner(dialog, R.id.dialog_spnr_year), "2019");
        pick(spinner(dialog, R.id.dialog_spnr_model), "Corolla");
        pick(spinner(dialog, R.id.dialog_spnrtrim), "SE");
        pick(spinner(dialog, R.id.dialog_spnrengine), "1.8L I4");
        dialog.getView().findViewById(R.id.dialog_search_btn).performClick();
        Bundle args = waitForPage(home, CategoryFragment.class).getArguments();
        assertEquals("1", args.getString("make_id"));
        assertEquals("1211", args.getString("engine_id"));
    }

    @Test
    public void theBrandDialogLeadsToTheEnquiryFormWhenTheVehicleHasNoParts() throws Exception {
        Home_activity home = startApp();
        HomeFragment fragment = waitForPage(home, HomeFragment.class);
        waitUntil(() -> fragment.brandRecycler.getAdapter() != null);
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
        waitUntil(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 5);
        groups.expandGroup(0);
        groups.performItemClick(null, groups.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        DialogFragment dialog = waitForDialog(home, VehicleSelectDialog.class);
        waitUntil(() -> "2.5L I4".equals(spinner(dialog, R.id.dialog_spnrengine).getSelectedItem()));
        assertEquals("LE", spinner(dialog, R.id.dialog_spnrtrim).getSelectedItem());
        dialog.getView().findViewById(R.id.dialog_search_btn).performClick();
        CategoryFragment categories = waitForPage(home, CategoryFragment.class);
        assertEquals("1111", categories.getArguments().getString("engine_id"));
        // Engine's sub-categories open by themselves.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.customlist_view) != null);
        assertEquals("1", categories.selectedCid);
        assertEquals("Oil filter", categories.subCategories.get(0).getHref());
    }
}
