package com.syviren.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.Spinner;

import com.syviren.R;
import com.syviren.checkout.billing.BillingDetailFragment;
import com.syviren.utilities.AppConfig;

import org.junit.Test;

/** The refusals the checkout pages show: a wrong password on page 8, a refused address on page 10. */
public class CheckoutStepsTest extends CheckoutTestBase {

    @Test
    public void aWrongPasswordAndARefusedAddressAreShownAndLeaveNoProgressUp() throws Exception {
        CheckoutFragment option = guestAtCheckout("T300", "Test wiper blade", 30.0, 1);
        type(option.getView(), R.id.edit_useremail, "sara@example.com");
        type(option.getView(), R.id.edit_userpassword, "not-hers");
        tap(view(option, R.id.checkout_login));
        waitUntil(() -> toastIs("Warning: No match for E-Mail Address and/or Password."));
        assertEquals("", AppConfig.customerId);
        type(option.getView(), R.id.edit_userpassword, "secret12");
        tap(view(option, R.id.checkout_login));

        BillingDetailFragment billing = page(BillingDetailFragment.class);
        ((RadioButton) view(billing, R.id.radiobtn2)).setChecked(true);
        final Spinner region = (Spinner) view(billing, R.id.spnrbill_state);
        waitUntil(() -> region.getSelectedItemPosition() == 1);
        type(billing.getView(), R.id.edibillt_last, "Haddad");
        type(billing.getView(), R.id.editbill_street, "Olaya Street");
        type(billing.getView(), R.id.editbill_city, "Riyadh");
        tap(view(billing, R.id.txt_continuebill));
        waitUntil(() -> toastIs("First Name must be between 1 and 32 characters!"));
        assertTrue("the refused address leaves no progress dialog up", noProgress());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof BillingDetailFragment);
    }
}
