/*
 * Tests the customer's vehicles against the test shop server: adding a vehicle through the make,
 * year, model, trim and engine pickers, switching the active vehicle, removal, and how the pickers
 * handle odd make and empty replies. Each picker's list depends on the one above it, so the tests
 * pick in that order. The server's customer_vehicles data is read back to check the active
 * vehicle. Some tests replace routes with handlers that record the sent parameters or return
 * replies that have no list. chooseAndWait covers picks whose request has to finish before the
 * next step.
 */
package com.syviren.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.home.HomeFragment;
import com.syviren.utilities.AppConfig;
import com.syviren.vehicle2.AddVehicleFragment;
import com.syviren.vehicle2.VehicleListFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import shopserver.ShopServer;

public class VehicleJobsTest extends AccountTestBase {

    /**
     * Returns the trim_id of the first stored vehicle whose type is "1", which the tests treat as
     * the active one; it returns null when none matches.
     */
    private String activeVehicleIds() throws Exception {
        JSONArray saved = server.data.getJSONArray("customer_vehicles");
        for (int i = 0; i < saved.length(); i++) {
            if (saved.getJSONObject(i).getString("type").equals("1")) {
                return saved.getJSONObject(i).getString("trim_id");
            }
        }
        return null;
    }

    /** Picks the row and waits until the request it starts has been answered. */
    private static void chooseAndWait(Spinner spinner, String name) throws Exception {
        choose(spinner, name);
        // Remembers the latest dialog, then holds off until a different dialog has appeared and is
        // no longer showing. A pick that opens no new dialog therefore never satisfies this wait.
        final Dialog before = ShadowDialog.getLatestDialog();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addVehicleThroughTheCascadeThenMakeTheFirstActiveAgainAndRemoveTheOther() throws Exception {
        signIn();
        home.findViewById(R.id.active_vehicle).performClick();
        VehicleListFragment list = page(VehicleListFragment.class);
        RecyclerView rows = (RecyclerView) view(list, R.id.showvehicle_recycle);
        assertEquals("Toyota", ((TextView) row(rows, 0).findViewById(R.id.txt_vehiclemake)).getText().toString());
        assertEquals("Camry", ((TextView) row(rows, 0).findViewById(R.id.text_vehicle_modal)).getText().toString());

        view(list, R.id.txt_addvehiclesproduct).performClick();
        AddVehicleFragment add = page(AddVehicleFragment.class);
        // Each picker is filled from the choice above it, so make, year, model, trim and engine
        // are picked in that order.
        choose((Spinner) view(add, R.id.vehicle_spnr_make), "Toyota");
        choose((Spinner) view(add, R.id.vehicle_spnr_year), "2018");
        choose((Spinner) view(add, R.id.vehicle_spnr_model), "Camry");
        choose((Spinner) view(add, R.id.vehicle_spnrtrim), "XSE");
        choose((Spinner) view(add, R.id.vehicle_spnrengine), "3.5L V6");
        waitUntil(() -> true);
        view(add, R.id.vehicle_add_btn).performClick();
        final VehicleListFragment after = page(VehicleListFragment.class);
        // The toast is read directly, because page has already waited for the list to come back.
        assertEquals("Your vehicle has been added and is now your active vehicle", ShadowToast.getTextOfLatestToast());
        // The new trim "112" is now the active vehicle on the server.
        assertEquals("112", activeVehicleIds());
        final RecyclerView afterRows = (RecyclerView) view(after, R.id.showvehicle_recycle);
        // The added vehicle is row 1, after the seed vehicle, and its radio button shows it as
        // active.
        assertEquals("XSE", ((TextView) row(afterRows, 1).findViewById(R.id.text_vehicles_trim)).getText().toString());
        assertEquals(true, ((RadioButton) row(afterRows, 1).findViewById(R.id.radioButton_vehicle)).isChecked());

        // Making the first one active again drops the pickers' stored vehicle, so the home page
        // preselects the active one.
        AppConfig.selectedMakeId = "2";
        row(afterRows, 0).findViewById(R.id.radioButton_vehicle).performClick();
        // Two things must both happen: the seed trim "111" is active again on the server, and the
        // stored make choice is empty.
        waitUntil(() -> "111".equals(activeVehicleIds()) && AppConfig.selectedMakeId.isEmpty());
        waitUntil(() -> afterRows.getAdapter() != null
                && ((RadioButton) row(afterRows, 0).findViewById(R.id.radioButton_vehicle)).isChecked());

        // Removal asks for confirmation and then reports the result, so two dialogs are answered
        // in turn.
        row(afterRows, 1).findViewById(R.id.img_remove_vehicle).performClick();
        answerDialog("Are you sure you want to remove this vehicle?", DialogInterface.BUTTON_POSITIVE);
        answerDialog("Your vehicle has been removed", OK);
        waitUntil(() -> server.data.getJSONArray("customer_vehicles").length() == 1 && afterRows.getAdapter().getItemCount() == 1);

        // The home tab starts a new home activity. It is built from the started intent and
        // assigned to home, so page looks inside it.
        home.findViewById(R.id.lyt_home).performClick();
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        home = Robolectric.buildActivity(Home_activity.class, next[0]).setup().get();
        HomeFragment homePage = page(HomeFragment.class);
        final Spinner trim = (Spinner) view(homePage, R.id.spnrtrim);
        // With the stored make cleared, the home page preselects the active seed vehicle's trim,
        // LE.
        waitUntil(() -> "LE".equals(trim.getSelectedItem()));
    }

    @Test
    public void addingNeedsTheWholeCascadeAndAnExpiredSessionRestarts() throws Exception {
        signIn();
        home.findViewById(R.id.active_vehicle).performClick();
        VehicleListFragment list = page(VehicleListFragment.class);
        view(list, R.id.txt_addvehiclesproduct).performClick();
        AddVehicleFragment add = page(AddVehicleFragment.class);
        choose((Spinner) view(add, R.id.vehicle_spnr_make), "Toyota");
        // Only the make is picked, so the app refuses to add and the server still holds only the
        // seed vehicle.
        view(add, R.id.vehicle_add_btn).performClick();
        waitUntil(() -> "Please choose the make, year, model, trim and engine of your vehicle".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.data.getJSONArray("customer_vehicles").length());

        // An invalid token makes the vehicle list request fail, which shows the session-expired
        // dialog.
        AppConfig.token = "expired";
        home.findViewById(R.id.active_vehicle).performClick();
        page(VehicleListFragment.class);
        waitUntil(() -> latestDialogShows("Your session has expired. Please start again."));
    }

    @Test
    public void makesWithoutDisabledOnesFillThePickersAndAChangedMakeForgetsTheLevelsBelow() throws Exception {
        signIn();
        // This make reply puts its makes under an "enabled" key.
        server.on("vehicle/getMake", call -> ShopServer.ok("").put("makes",
                new JSONObject("{enabled: [{make_id: '1', name: 'Toyota'}, {make_id: '2', name: 'Nissan'}]}")));
        final Map<String, String> sent = new ConcurrentHashMap<>();
        // Records the add request's parameters and refuses it, so the test checks only what was
        // sent.
        server.on("activeVehicle/addActiveVehicle", call -> {
            sent.putAll(call.params);
            return ShopServer.fail("Not added");
        });
        home.findViewById(R.id.active_vehicle).performClick();
        view(page(VehicleListFragment.class), R.id.txt_addvehiclesproduct).performClick();
        AddVehicleFragment add = page(AddVehicleFragment.class);
        choose((Spinner) view(add, R.id.vehicle_spnr_make), "Toyota");
        choose((Spinner) view(add, R.id.vehicle_spnr_year), "2018");
        choose((Spinner) view(add, R.id.vehicle_spnr_model), "Camry");
        chooseAndWait((Spinner) view(add, R.id.vehicle_spnrtrim), "XSE");
        // Changing the make after a trim was picked is the case under test; the wait lets that
        // make's request finish before adding.
        chooseAndWait((Spinner) view(add, R.id.vehicle_spnr_make), "Nissan");
        view(add, R.id.vehicle_add_btn).performClick();
        waitUntil(() -> sent.containsKey("make_id"));
        assertEquals("2", sent.get("make_id"));
        // The joined string is empty only if year, model and trim are all empty strings; a missing
        // key would add "null" to it.
        assertEquals("", sent.get("year_id") + sent.get("model_id") + sent.get("trim_id"));

        // Back on the page after another one, now with no enabled makes, the lower pickers hold
        // only their placeholder again.
        server.on("vehicle/getMake", call -> ShopServer.ok("").put("makes",
                new JSONObject("{disabled: [{make_id: '1', name: 'Toyota'}, {make_id: '2', name: 'Nissan'}]}")));
        // Going to the cart and pressing back reopens the add page, which requests the makes again
        // with the new reply.
        home.findViewById(R.id.relativeLayoutcart).performClick();
        page(com.syviren.home.CartFragment.class);
        home.onBackPressed();
        final AddVehicleFragment again = page(AddVehicleFragment.class);
        // The wait first checks for a view, because the view can be absent while the fragment is
        // recreated.
        waitUntil(() -> again.getView() != null && ((Spinner) view(again, R.id.vehicle_spnr_make)).getCount() == 3);
        // Only the placeholder is left in the year picker.
        assertEquals(1, ((Spinner) view(again, R.id.vehicle_spnr_year)).getCount());
    }

    @Test
    public void repliesWithoutTheirListLeaveTheAddPageStanding() throws Exception {
        signIn();
        home.findViewById(R.id.active_vehicle).performClick();
        view(page(VehicleListFragment.class), R.id.txt_addvehiclesproduct).performClick();
        AddVehicleFragment add = page(AddVehicleFragment.class);
        // Each stub is registered before the pick whose request it answers, so that request gets a
        // reply with no list.
        server.on("vehicle/getEngine", call -> ShopServer.ok(""));
        choose((Spinner) view(add, R.id.vehicle_spnr_make), "Toyota");
        choose((Spinner) view(add, R.id.vehicle_spnr_year), "2018");
        choose((Spinner) view(add, R.id.vehicle_spnr_model), "Camry");
        chooseAndWait((Spinner) view(add, R.id.vehicle_spnrtrim), "XSE");
        server.on("vehicle/getTrim", call -> ShopServer.ok(""));
        choose((Spinner) view(add, R.id.vehicle_spnr_year), "2019");
        chooseAndWait((Spinner) view(add, R.id.vehicle_spnr_model), "Corolla");
        server.on("vehicle/getModel", call -> ShopServer.ok(""));
        // The test has no asserts; it checks only that every pick and wait completes while the add
        // page handles replies with no list.
        chooseAndWait((Spinner) view(add, R.id.vehicle_spnr_year), "2018");
    }
}
