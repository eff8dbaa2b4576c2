/*
 * Tests the address book against the test shop server: adding, editing and deleting addresses, the
 * checks on the form and in the server, and the values the forms send. Each test signs in and
 * opens the book from the account page. It then fills the add or edit form through the base-class
 * helpers and checks the server's stored addresses as well as the toasts and rows on screen. One
 * test replaces the add and edit routes with handlers that record the parameters and then refuse,
 * so only the request contents are checked.
 */
package com.syviren.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.userprofilesetting.AccountSettingsFragment;
import com.syviren.home.userprofilesetting.address.AddAddressFragment;
import com.syviren.home.userprofilesetting.address.AddressBookFragment;
import com.syviren.home.userprofilesetting.address.AddressEditFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import shopserver.ShopServer;

public class AddressBookTest extends AccountTestBase {

    /**
     * Looks through the server's stored addresses for this address_id and returns null when none
     * matches, which is how a deletion is checked.
     */
    private JSONObject address(String id) throws Exception {
        JSONArray addresses = server.data.getJSONArray("addresses");
        for (int i = 0; i < addresses.length(); i++) {
            if (addresses.getJSONObject(i).getString("address_id").equals(id)) {
                return addresses.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Compares with text.equals, so a null before any toast is shown just keeps the condition
     * false.
     */
    private void toast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addEditAndDeleteAddressesKeepEachInputInItsField() throws Exception {
        signIn();
        AddressBookFragment book = openFromAccount(R.id.txt_modify_address, AddressBookFragment.class);
        RecyclerView rows = (RecyclerView) view(book, R.id.recview_address);
        // Row 0 is the seed customer's own address.
        assertEquals("Sara Haddad", ((TextView) row(rows, 0).findViewById(R.id.txt_address_name)).getText().toString());

        view(book, R.id.txt_new_addressbtn).performClick();
        AddAddressFragment add = page(AddAddressFragment.class);
        type(add, R.id.editbill_first, "Sara");
        type(add, R.id.edibillt_last, "Haddad");
        type(add, R.id.editbill_build, "Tower 5");
        type(add, R.id.editbill_street, "Al Wahda Street");
        type(add, R.id.editbill_district, "Al Majaz");
        type(add, R.id.editbill_city, "Sharjah");
        // Country is picked before state, because choose holds off until the state list contains
        // the name, and that list depends on the chosen country.
        choose((Spinner) view(add, R.id.spnr_addcartcountry), "United Arab Emirates");
        choose((Spinner) view(add, R.id.spnr_addcartstate), "Sharjah");
        view(add, R.id.radio_no).performClick();
        waitUntil(() -> true);
        // tapTwiceAroundAReply is called on the continue button.
        tapTwiceAroundAReply(view(add, R.id.txt_continue));
        toast("Success: Your address has been successfully added");
        page(AccountSettingsFragment.class);
        JSONArray addresses = server.data.getJSONArray("addresses");
        // The address just added is the last one in the server's array; its id is used for all
        // later lookups.
        final String id = addresses.getJSONObject(addresses.length() - 1).getString("address_id");
        JSONObject added = address(id);
        // The building input is stored as company, the street as address_1 and the district as
        // address_2; each field is checked so that no input lands in another field.
        assertEquals("Tower 5", added.getString("company"));
        assertEquals("Al Wahda Street", added.getString("address_1"));
        assertEquals("Al Majaz", added.getString("address_2"));
        // Checks the zone id stored for the chosen state.
        assertEquals("3511", added.getString("zone_id"));

        book = openFromAccount(R.id.txt_modify_address, AddressBookFragment.class);
        rows = (RecyclerView) view(book, R.id.recview_address);
        // Row 1 is the new address, listed after the seed address at row 0.
        row(rows, 1).findViewById(R.id.img_edit_address).performClick();
        final AddressEditFragment edit = page(AddressEditFragment.class);
        assertEquals("Tower 5", text(edit, R.id.editbill_build));
        assertEquals("Al Wahda Street", text(edit, R.id.editbill_street));
        assertEquals("Al Majaz", text(edit, R.id.editbill_district));
        final Spinner zones = (Spinner) view(edit, R.id.spnr_addcartstate);
        // The zone list fills after the form opens; waiting for the stored zone to be selected
        // keeps it from being sent blank.
        waitUntil(() -> "Sharjah".equals(zones.getSelectedItem()));
        type(edit, R.id.editbill_street, "King Faisal Street");
        view(edit, R.id.radio_yes).performClick();
        view(edit, R.id.txt_continue).performClick();
        toast("Success: Your address has been successfully updated");
        book = page(AddressBookFragment.class);
        assertEquals("King Faisal Street", address(id).getString("address_1"));
        assertEquals("Tower 5", address(id).getString("company"));
        assertEquals(id, server.customer("1").getString("address_id"));

        final RecyclerView afterRows = (RecyclerView) view(book, R.id.recview_address);
        // Row 0 is the seed address "1". Deleting it is allowed only because the default has moved
        // to the new address, unlike the refusal in the next test.
        row(afterRows, 0).findViewById(R.id.img_delete_address).performClick();
        answerDialog("Success: Your address has been successfully deleted", OK);
        waitUntil(() -> afterRows.getAdapter().getItemCount() == 1);
        assertEquals(null, address("1"));
        // The row joins building, street, district, city, zone and country with newlines.
        assertEquals("Tower 5\nKing Faisal Street\nAl Majaz\nSharjah\nSharjah\nUnited Arab Emirates",
                ((TextView) row(afterRows, 0).findViewById(R.id.txt_address_lines)).getText().toString());
    }

    @Test
    public void addressScreensShowTheirChecksAndTheServersRefusal() throws Exception {
        signIn();
        // Makes the seed address the default on the server, so that deleting it must be refused.
        server.customer("1").put("address_id", "1");
        AddressBookFragment book = openFromAccount(R.id.txt_modify_address, AddressBookFragment.class);
        RecyclerView rows = (RecyclerView) view(book, R.id.recview_address);
        row(rows, 0).findViewById(R.id.img_delete_address).performClick();
        toast("Warning: You can not delete your default address!");
        assertEquals("Sara", address("1").getString("firstname"));

        view(book, R.id.txt_new_addressbtn).performClick();
        AddAddressFragment add = page(AddAddressFragment.class);
        // An empty form with no default choice is stopped in the app with the "Empty field" toast.
        view(add, R.id.txt_continue).performClick();
        toast("Empty field");
        // With the yes option chosen, the empty form gets past the app's own check and the server
        // rejects it. startsWith is used because further messages can follow the first one.
        view(add, R.id.radio_yes).performClick();
        view(add, R.id.txt_continue).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("First Name must be between 1 and 32 characters!"));
        assertEquals(1, server.data.getJSONArray("addresses").length());
    }

    @Test
    public void bothFormsSendTheSecondLineAndNoZoneLeftFromTheCountryBefore() throws Exception {
        // A concurrent map, because the route handlers may run off the test's thread while the
        // test reads it.
        final Map<String, String> sent = new ConcurrentHashMap<>();
        for (String route : new String[]{"address/addUserAddress", "address/edit"}) {
            server.on(route, call -> {
                sent.putAll(call.params);
                // Every add or edit is refused, so no address is stored, and only the recorded
                // parameters are checked.
                return ShopServer.fail("Please select a region / state!");
            });
        }
        signIn();
        AddressBookFragment book = openFromAccount(R.id.txt_modify_address, AddressBookFragment.class);
        view(book, R.id.txt_new_addressbtn).performClick();
        AddAddressFragment add = page(AddAddressFragment.class);
        type(add, R.id.editbill_first, "Sara");
        type(add, R.id.editbill_street, "Al Wahda Street");
        type(add, R.id.editbill_district, "Al Majaz");
        final Spinner regions = (Spinner) view(add, R.id.spnr_addcartstate);
        // A region is picked under the country the form starts with, and only then is the country
        // changed. This shows whether the old zone leaks into the request.
        choose(regions, "Makkah");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        choose((Spinner) view(add, R.id.spnr_addcartcountry), "United Arab Emirates");
        // The region list is reloaded for the new country once its last entry is Sharjah; sending
        // before that could carry the old list's choice.
        waitUntil(() -> regions.getAdapter().getItem(regions.getAdapter().getCount() - 1).equals("Sharjah"));
        view(add, R.id.radio_no).performClick();
        view(add, R.id.txt_continue).performClick();
        waitUntil(() -> sent.containsKey("firstname"));
        assertEquals("Al Majaz", sent.get("address_2"));
        assertEquals("221", sent.get("country_id"));
        // An empty zone_id shows that the region picked under the earlier country was dropped.
        assertEquals("", sent.get("zone_id"));

        // Cleared so the edit form's request is judged on its own parameters.
        sent.clear();
        book = openFromAccount(R.id.txt_modify_address, AddressBookFragment.class);
        row((RecyclerView) view(book, R.id.recview_address), 0).findViewById(R.id.img_edit_address).performClick();
        final AddressEditFragment edit = page(AddressEditFragment.class);
        final Spinner zones = (Spinner) view(edit, R.id.spnr_addcartstate);
        // The edit form opens on the seed address, whose zone is Dubai; the wait ensures that
        // selection is in place before the country changes.
        waitUntil(() -> "Dubai".equals(zones.getSelectedItem()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        choose((Spinner) view(edit, R.id.spnr_addcartcountry), "Saudi Arabia");
        waitUntil(() -> zones.getAdapter().getItem(zones.getAdapter().getCount() - 1).equals("Ash Sharqiyah"));
        view(edit, R.id.radio_no).performClick();
        view(edit, R.id.txt_continue).performClick();
        waitUntil(() -> sent.containsKey("firstname"));
        assertEquals("184", sent.get("country_id"));
        assertEquals("", sent.get("zone_id"));
    }
}
