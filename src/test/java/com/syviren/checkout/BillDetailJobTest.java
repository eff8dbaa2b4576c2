/*
 * Drives the register-and-bill form that home opens as page 9 when status_account is false. The
 * test picks a country and a zone, types the personal fields and both passwords, then taps
 * Continue. On success, the fake server must hold a new customer and address, and the new id must
 * appear in the server session, AppConfig and SessionPrefs. On refusal, a password mismatch and an
 * email already registered must leave all of that untouched and keep the form on screen.
 */
package com.syviren.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.syviren.R;
import com.syviren.checkout.billing.BillDetailFragment;
import com.syviren.checkout.billing.BillingDetailFragment;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.SessionPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Page 9, the new-account billing form: its Continue registers the account and goes on to billing. */
public class BillDetailJobTest extends CheckoutTestBase {

    /** Page 9 as Home opens it for the register choice, filled in with United Arab Emirates / Dubai picked. */
    private BillDetailFragment openForm(String email, String password, String confirm) throws Exception {
        start();
        cartHolds("T100", "Test brake disc", 120.0, 1);
        Bundle bundle = new Bundle();
        // false selects the register variant, which shows the password block checked below.
        bundle.putBoolean("status_account", false);
        home.openFragment(9, bundle);
        BillDetailFragment form = page(BillDetailFragment.class);
        assertEquals(View.VISIBLE, view(form, R.id.lyt_password).getVisibility());
        final Spinner country = (Spinner) view(form, R.id.spnrbill_country1);
        final Spinner zone = (Spinner) view(form, R.id.spnrbill_state1);
        // Three countries and four zones mean both spinners have loaded. Picking country 2 reloads
        // the zones, so Dubai must be at index 2 before zone 2 is selected.
        waitUntil(() -> country.getCount() == 3 && zone.getCount() == 4);
        country.setSelection(2);
        waitUntil(() -> zone.getCount() == 4 && "Dubai".equals(zone.getItemAtPosition(2)));
        zone.setSelection(2);
        // A short pause lets the zone selection settle before typing starts.
        waitFor(300);
        type(form.getView(), R.id.editbill_first, "Omar");
        type(form.getView(), R.id.edibillt_last, "Nasser");
        type(form.getView(), R.id.editbill_email, email);
        type(form.getView(), R.id.editbill_mobile, "509876543");
        type(form.getView(), R.id.editbill_city, "Dubai");
        type(form.getView(), R.id.editbill_password, password);
        type(form.getView(), R.id.editbill_confirmpassword, confirm);
        return form;
    }

    @Test
    public void continueRegistersTheAccountSignsInAndGoesOnToBilling() throws Exception {
        BillDetailFragment form = openForm("omar@example.com", "pass1234", "pass1234");
        tap(view(form, R.id.txt_continuebtn));
        page(BillingDetailFragment.class);

        JSONArray customers = server.data.getJSONArray("customers");
        // The newest customer and address are the last array entries, so they are the ones this
        // Continue created.
        JSONObject customer = customers.getJSONObject(customers.length() - 1);
        assertEquals("omar@example.com", customer.getString("email"));
        assertEquals("pass1234", customer.getString("password"));
        assertEquals("971", customer.getString("mobile_code"));
        String id = customer.getString("customer_id");
        // The same new id must reach the server session, the app's static and the stored
        // preferences.
        assertEquals(id, server.session(AppConfig.token).customerId);
        assertEquals(id, AppConfig.customerId);
        assertEquals(id, SessionPrefs.getCustomerId());
        assertEquals("OMAR", ((android.widget.TextView) home.findViewById(R.id.txt_username)).getText().toString());
        JSONArray addresses = server.data.getJSONArray("addresses");
        JSONObject address = addresses.getJSONObject(addresses.length() - 1);
        assertEquals(id, address.getString("customer_id"));
        assertEquals("3510", address.getString("zone_id"));
        assertEquals("Dubai", address.getString("city"));
        assertTrue(noProgress());
    }

    @Test
    public void mismatchedPasswordsAndARegisteredEmailAreRefused() throws Exception {
        BillDetailFragment form = openForm("sara@example.com", "pass1234", "pass9999");
        // The customer count is taken before Continue so the end can show that no account was
        // added.
        int customers = server.data.getJSONArray("customers").length();
        tap(view(form, R.id.txt_continuebtn));
        // The mismatch toast is checked without waitUntil, so it must already be showing right
        // after the tap; the second try fixes the confirmation so the server's email refusal is
        // reached.
        assertTrue(toastIs(home.getString(R.string.Password_and_confirm_password)));

        type(form.getView(), R.id.editbill_confirmpassword, "pass1234");
        tap(view(form, R.id.txt_continuebtn));
        waitUntil(() -> toastIs("Warning: E-Mail Address is already registered!"));
        assertTrue("the refused form leaves no progress dialog up", noProgress());
        assertEquals(customers, server.data.getJSONArray("customers").length());
        // An empty customerId shows that no sign-in happened after the refusal.
        assertEquals("", AppConfig.customerId);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof BillDetailFragment);
    }
}
