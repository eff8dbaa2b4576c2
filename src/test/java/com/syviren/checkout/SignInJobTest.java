/*
 * Drives the sign-in and registration screens through the helpers inherited from CheckoutTestBase:
 * taps and typing on real views, then next() to pick up the activity each screen starts. Each test
 * checks that signed-in state agrees in three places: the static AppConfig fields, SessionPrefs,
 * and the session the test server keeps for the token. openLogin and signIn are shared steps.
 * signIn only fills and submits the form, so each caller decides what outcome it waits for.
 */
package com.syviren.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;

import com.syviren.Home_activity;
import com.syviren.Login_activity;
import com.syviren.R;
import com.syviren.RegisterOTP_activity;
import com.syviren.Register_activity;
import com.syviren.checkout.CheckoutFragment;
import com.syviren.home.CartFragment;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.SessionPrefs;

import org.junit.Test;

import shopserver.CheckoutRoutes;

public class SignInJobTest extends CheckoutTestBase {

    /**
     * Works from the current home activity, so it must be called after start() has set home.
     */
    private Login_activity openLogin() throws Exception {
        tap(home.findViewById(R.id.userprofile));
        return next(home, Login_activity.class);
    }

    /**
     * Types into the window's decor view and taps the submit text without waiting for anything, so
     * callers follow it with next() or waitUntil(). Empty strings are typed as given, which the
     * validation test relies on.
     */
    private void signIn(Login_activity login, String email, String password) throws Exception {
        type(login.getWindow().getDecorView(), R.id.edit_login_email, email);
        type(login.getWindow().getDecorView(), R.id.edit_login_password, password);
        tap(login.findViewById(R.id.txt_login));
    }

    @Test
    public void aCustomerSignsInFromTheToolbarAndComesBackSignedIn() throws Exception {
        start();
        Login_activity login = openLogin();
        signIn(login, "sara@example.com", "secret12");
        Home_activity signedIn = next(login, Home_activity.class);
        // The same id, "1", must appear in the static config, in the saved preferences and in the
        // server session bound to the token.
        assertEquals("1", AppConfig.customerId);
        assertEquals("1", SessionPrefs.getCustomerId());
        assertEquals("1", server.session(AppConfig.token).customerId);
        // The header shows the customer's first name in capitals.
        assertEquals("SARA", ((android.widget.TextView) signedIn.findViewById(R.id.txt_username)).getText().toString());

        // Signed in, the cart's Checkout sends the customer's details and goes on to billing.
        home = signedIn;
        // home is reassigned first because cartHolds and the cart tap act on home, which would
        // otherwise still be the activity from before sign-in.
        cartHolds("T100", "Test brake disc", 120.0, 1);
        tap(home.findViewById(R.id.relativeLayoutcart));
        CartFragment cart = page(CartFragment.class);
        // Checkout can be disabled at first, and a tap before it is enabled would not start
        // checkout.
        waitUntil(() -> view(cart, R.id.txt_checkouts).isEnabled());
        tap(view(cart, R.id.txt_checkouts));
        page(com.syviren.checkout.billing.BillingDetailFragment.class);
        assertTrue(toastIs("Success: Your customer details have been set!"));
    }

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        start();
        Login_activity login = openLogin();
        // Each check stops at the first problem: an empty email is reported before the password is
        // looked at. Only the third attempt, with both fields filled, reaches the server, which is
        // why only that one needs waitUntil.
        signIn(login, "", "");
        assertTrue(toastIs(login.getString(R.string.Please_enter_your_email_id)));
        signIn(login, "sara@example.com", "");
        assertTrue(toastIs(login.getString(R.string.Please_enter_your_password)));
        signIn(login, "sara@example.com", "wrong-one");
        waitUntil(() -> toastIs("Warning: No match for E-Mail Address and/or Password."));
        // A refused sign-in starts no activity and leaves customerId as the empty string.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", AppConfig.customerId);
    }

    /** Checkout's register choice, the one-time code, the password, then signing in with the new account. */
    @Test
    public void aNewAccountIsRegisteredAtCheckoutAndSignsIn() throws Exception {
        // The customer reaches the checkout options as a guest, and register is preselected.
        CheckoutFragment option = guestAtCheckout("T100", "Test brake disc", 120.0, 1);
        assertTrue(((RadioButton) view(option, R.id.register_rbtn)).isChecked());
        tap(view(option, R.id.txt_radiocontinue));
        RegisterOTP_activity register = next(home, RegisterOTP_activity.class);
        // The default passed here is true, so reading false proves the bundle really carried
        // status_account set to false rather than leaving it out.
        assertEquals("the checkout's bundle is handed on", false, register.getIntent().getBooleanExtra("status_account", true));

        View form = register.getWindow().getDecorView();
        type(form, R.id.edit_otp_firstname, "Omar");
        type(form, R.id.edit_otp_lastname, "Nasser");
        type(form, R.id.edit_otp_email, "omar@example.com");
        type(form, R.id.edit_otp_mobilecode, "971");
        type(form, R.id.edit_otp_mobile, "509876543");
        // Verifying before any code has been sent only shows a prompt and keeps the user on this
        // screen.
        tap(register.findViewById(R.id.txt_otp_verify));
        assertTrue(toastIs(register.getString(R.string.register_enter_code)));
        tap(register.findViewById(R.id.txt_otp_send));
        // Sent codes are filed under the mobile code followed by the number: "971" + "509876543"
        // gives "971509876543".
        waitUntil(() -> CheckoutRoutes.sentCodes.containsKey("971509876543"));
        // A wrong code produces the server's warning. The real code is then read back from
        // sentCodes.
        type(form, R.id.edit_otp_code, "99999");
        tap(register.findViewById(R.id.txt_otp_verify));
        waitUntil(() -> toastIs("Warning: The verification code is not correct!"));
        type(form, R.id.edit_otp_code, CheckoutRoutes.sentCodes.get("971509876543"));
        tap(register.findViewById(R.id.txt_otp_verify));
        Register_activity password = next(register, Register_activity.class);
        // Verification hands the new customer's id on as the "id" extra. The server already holds
        // the first name before any password is set.
        String id = password.getIntent().getStringExtra("id");
        assertEquals("Omar", server.customer(id).getString("firstname"));

        type(password.getWindow().getDecorView(), R.id.edit_password, "pass1234");
        type(password.getWindow().getDecorView(), R.id.edit_comfirmpassword, "pass1234");
        tap(password.findViewById(R.id.txt_register));
        // Setting the password leads back to the login screen instead of signing in directly.
        Login_activity login = next(password, Login_activity.class);
        signIn(login, "omar@example.com", "pass1234");
        Home_activity signedIn = next(login, Home_activity.class);
        assertEquals(id, AppConfig.customerId);
        assertEquals("OMAR", ((android.widget.TextView) signedIn.findViewById(R.id.txt_username)).getText().toString());
    }
}
