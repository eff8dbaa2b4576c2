/*
 * Checkout page tests built on CheckoutTestBase's guestAtCheckout. The first test checks that a
 * failed sign-in and a refused billing address show their toasts, leave no progress dialog and
 * keep the page in the main frame. The second overrides three session routes to record the
 * parameters of every address call, and adds a country with no zones to the server data. It then
 * sends a saved address and a new address through the billing and delivery pages; the new ones are
 * typed after a country change and submitted with a double tap. The recorded calls are compared,
 * in order, as one string.
 */
package com.syviren.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.Spinner;

import com.syviren.R;
import com.syviren.checkout.billing.BillingDetailFragment;
import com.syviren.checkout.delivery.DeliveryFragment;
import com.syviren.checkout.delivery2.DeliveryMethodFragment;
import com.syviren.utilities.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

/** The refusals the checkout pages show: a wrong password on page 8, a refused address on page 10; what pages 10 and 11 send. */
public class CheckoutStepsTest extends CheckoutTestBase {

    @Test
    public void aWrongPasswordAndARefusedAddressAreShownAndLeaveNoProgressUp() throws Exception {
        CheckoutFragment option = guestAtCheckout("T300", "Test wiper blade", 30.0, 1);
        type(option.getView(), R.id.edit_useremail, "sara@example.com");
        type(option.getView(), R.id.edit_userpassword, "not-hers");
        tap(view(option, R.id.checkout_login));
        waitUntil(() -> toastIs("Warning: No match for E-Mail Address and/or Password."));
        // The failed sign-in leaves the empty customer id that guest() set.
        assertEquals("", AppConfig.customerId);
        type(option.getView(), R.id.edit_userpassword, "secret12");
        tap(view(option, R.id.checkout_login));

        BillingDetailFragment billing = page(BillingDetailFragment.class);
        ((RadioButton) view(billing, R.id.radiobtn2)).setChecked(true);
        // radiobtn2 switches billing to a new address. The first name is never typed, and that is
        // the field the refusal toast names.
        final Spinner region = (Spinner) view(billing, R.id.spnrbill_state);
        waitUntil(() -> region.getSelectedItemPosition() == 1);
        type(billing.getView(), R.id.edibillt_last, "Haddad");
        type(billing.getView(), R.id.editbill_street, "Olaya Street");
        type(billing.getView(), R.id.editbill_city, "Riyadh");
        tap(view(billing, R.id.txt_continuebill));
        waitUntil(() -> toastIs("First Name must be between 1 and 32 characters!"));
        assertTrue("the refused address leaves no progress dialog up", noProgress());
        // The refused address keeps the billing page in the main frame.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof BillingDetailFragment);
    }

    @Test
    public void savedAndNewAddressesGoOutWithTheirSecondLineAndNoZoneOfAnotherCountry() throws Exception {
        // Filled by the route handlers and read after the waits; each entry is one call's
        // parameters, in the order the server received them.
        final List<Map<String, String>> sent = new ArrayList<>();
        for (String route : new String[]{"payment/address", "shipping/address", "address/addUserAddress"}) {
            server.onSession(route, call -> {
                sent.add(call.params);
                // Each recorded route answers with a success, so every page moves on.
                return ShopServer.ok("Recorded").put("success", "Recorded");
            });
        }
        // Country 999 has an empty zones array; the delivery page's later choice expects its
        // region spinner back at position 0.
        server.data.getJSONArray("countries").put(new JSONObject().put("country_id", "999").put("name", "Testland")
                .put("iso_code_2", "TL").put("iso_code_3", "TLD").put("address_format", "").put("postcode_required", "0")
                .put("status", "1").put("zones", new JSONArray()));
        CheckoutFragment option = guestAtCheckout("T300", "Test wiper blade", 30.0, 1);
        type(option.getView(), R.id.edit_useremail, "sara@example.com");
        type(option.getView(), R.id.edit_userpassword, "secret12");
        tap(view(option, R.id.checkout_login));

        // Pages 10 and 11 with the saved address.
        final BillingDetailFragment billing = page(BillingDetailFragment.class);
        // A selected view means the saved-address list has been filled from the address book.
        waitUntil(() -> ((Spinner) view(billing, R.id.spnr_address)).getSelectedView() != null);
        tap(view(billing, R.id.txt_continuebill));
        final DeliveryFragment delivery = page(DeliveryFragment.class);
        waitUntil(() -> ((Spinner) view(delivery, R.id.spnr_delivery)).getSelectedView() != null);
        tap(view(delivery, R.id.txt_continuedelivery));
        // Reaching the method page shows both saved addresses were accepted; they are the first
        // two recorded calls.
        page(DeliveryMethodFragment.class);

        // Page 10, a new address: Riyadh, then a country whose zones are not preselected; Continue tapped twice.
        home.openFragment(10, null);
        final BillingDetailFragment newBilling = page(BillingDetailFragment.class);
        ((RadioButton) view(newBilling, R.id.radiobtn2)).setChecked(true);
        final Spinner zone = (Spinner) view(newBilling, R.id.spnrbill_state);
        // Riyadh at position 1 is the zone preselected for the first country. The country is then
        // changed, so that zone must not be sent.
        waitUntil(() -> zone.getSelectedItemPosition() == 1 && "Riyadh".equals(zone.getSelectedItem()));
        ((Spinner) view(newBilling, R.id.spnrbill_country)).setSelection(2);
        // The zone list has reloaded once position 1 shows Abu Dhabi. No zone is chosen after
        // that, so the expected zone id for this address is empty.
        waitUntil(() -> "Abu Dhabi".equals(zone.getItemAtPosition(1)));
        // Gives the country change's listeners time to finish before the fields are typed.
        waitFor(300);
        // The same seven values go into the billing and the delivery fields, in field order. The
        // district value is what both pages send as address_2.
        String[] fields = {"Sara", "Haddad", "Villa 7", "King Fahd Road", "Olaya", "12211", "Riyadh"};
        int[] billingIds = {R.id.editbill_first, R.id.edibillt_last, R.id.editbill_build, R.id.editbill_street,
                R.id.editbill_district, R.id.editbill_zip_code, R.id.editbill_city};
        for (int i = 0; i < fields.length; i++) {
            type(newBilling.getView(), billingIds[i], fields[i]);
        }
        // performClick followed by tap clicks Continue twice before the first click acts.
        view(newBilling, R.id.txt_continuebill).performClick();
        tap(view(newBilling, R.id.txt_continuebill));

        // Page 11, a new address: Riyadh, then a country without zones; Continue tapped twice.
        final DeliveryFragment newDelivery = page(DeliveryFragment.class);
        ((RadioButton) view(newDelivery, R.id.radiobtn4)).setChecked(true);
        final Spinner region = (Spinner) view(newDelivery, R.id.spnrdely_state);
        waitUntil(() -> region.getSelectedItemPosition() == 1);
        ((Spinner) view(newDelivery, R.id.spnrdely_country)).setSelection(3);
        // Position 0 shows that the zoneless country's empty list has replaced the earlier zones.
        waitUntil(() -> region.getSelectedItemPosition() == 0);
        waitFor(300);
        int[] deliveryIds = {R.id.editdely_first, R.id.editdely_last, R.id.editdely_build, R.id.editdely_street,
                R.id.editdely_district, R.id.editdely_zip_code, R.id.editdely_city};
        for (int i = 0; i < fields.length; i++) {
            type(newDelivery.getView(), deliveryIds[i], fields[i]);
        }
        view(newDelivery, R.id.txt_continuedelivery).performClick();
        tap(view(newDelivery, R.id.txt_continuedelivery));
        // Six calls in all: two for the saved addresses and two for each new address.
        waitUntil(() -> sent.size() == 6);
        waitUntil(() -> noProgress());

        StringBuilder out = new StringBuilder();
        for (Map<String, String> call : sent) {
            out.append(call.get("address_2")).append(',').append(call.get("country_id")).append(',').append(call.get("zone_id")).append('|');
        }
        // The saved addresses carry country 221 and zone 3510. The new billing address keeps 221
        // with no zone, and the new delivery address carries 999 with no zone, each twice.
        assertEquals("Sheikh Zayed Road,221,3510|Sheikh Zayed Road,221,3510|Olaya,221,|Olaya,221,|"
                + "Olaya,999,|Olaya,999,|", out.toString());
    }
}
