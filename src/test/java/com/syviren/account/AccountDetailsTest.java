/*
 * Signs in as customer "1" through the base class and drives the edit-account and change-password
 * screens the way a person would. Each test checks three things: the toast text, the record the
 * server stored through server.customer, and for edits also AppConfig. The validation tests read
 * the server record after rejected input to show that nothing was sent.
 */
package com.syviren.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.syviren.Home_activity;
import com.syviren.Login_activity;
import com.syviren.R;
import com.syviren.home.userprofilesetting.AccountSettingsFragment;
import com.syviren.home.userprofilesetting.ChangePasswordFragment;
import com.syviren.home.userprofilesetting.EditAccountFragment;
import com.syviren.utilities.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountDetailsTest extends AccountTestBase {

    /**
     * Waits for this exact text as the latest toast, not just for any toast.
     */
    private void toast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editAccountIsPrefilledAndSavedWithThePickedCountryCode() throws Exception {
        signIn();
        EditAccountFragment edit = openFromAccount(R.id.text_editaccount, EditAccountFragment.class);
        // The form opens filled with the signed-in customer's stored details.
        assertEquals("Sara", text(edit, R.id.edit_firstName));
        assertEquals("sara@example.com", text(edit, R.id.edit_Email));
        assertEquals("501234567", text(edit, R.id.et_phone));
        assertEquals("+971", text(edit, R.id.ccp));

        type(edit, R.id.edit_lastName, "Khalil");
        view(edit, R.id.ccp).performClick();
        // Item 8 of the code picker is chosen, and the next assertion requires it to show "+44".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(8);
        assertEquals("+44", text(edit, R.id.ccp));
        view(edit, R.id.txt_addcontinuebtn).performClick();
        toast("Success: Your account has been successfully updated.");
        page(AccountSettingsFragment.class);
        JSONObject sara = server.customer("1");
        assertEquals("Khalil", sara.getString("lastname"));
        // The server stores the code without its "+": "+44" is saved as "44".
        assertEquals("44", sara.getString("mobile_code"));
        assertEquals("Khalil", AppConfig.lastName);

        // Reopening the form shows that the last name and the code both come back from the saved
        // state.
        EditAccountFragment again = openFromAccount(R.id.text_editaccount, EditAccountFragment.class);
        assertEquals("Khalil", text(again, R.id.edit_lastName));
        assertEquals("+44", text(again, R.id.ccp));
    }

    @Test
    public void editAccountChecksItsFieldsAndAnExpiredSessionRestarts() throws Exception {
        signIn();
        EditAccountFragment edit = openFromAccount(R.id.text_editaccount, EditAccountFragment.class);
        // Each invalid field stops the save at its own message, so fixing fields one by one brings
        // up the next check.
        type(edit, R.id.edit_firstName, "");
        view(edit, R.id.txt_addcontinuebtn).performClick();
        toast("Please enter your first name");
        type(edit, R.id.edit_firstName, "Sara");
        type(edit, R.id.edit_Email, "sara.example.com");
        view(edit, R.id.txt_addcontinuebtn).performClick();
        toast("Please enter a valid email id");
        type(edit, R.id.edit_Email, "sara@example.com");
        // Four digits fail the phone check, which answers with "Please enter Mobile number".
        type(edit, R.id.et_phone, "1234");
        view(edit, R.id.txt_addcontinuebtn).performClick();
        toast("Please enter Mobile number");
        // The stored mobile is still the original, so rejected input never reached the server.
        assertEquals("501234567", server.customer("1").getString("mobile"));

        type(edit, R.id.et_phone, "509999999");
        // A token the server does not accept produces the session-expired dialog, and the mobile
        // number stays unchanged.
        AppConfig.token = "expired";
        view(edit, R.id.txt_addcontinuebtn).performClick();
        waitUntil(() -> latestDialogShows("Your session has expired. Please start again."));
        assertEquals("501234567", server.customer("1").getString("mobile"));
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        signIn();
        ChangePasswordFragment password = openFromAccount(R.id.txt_chng_password, ChangePasswordFragment.class);
        type(password, R.id.edit_password, "newpass9");
        type(password, R.id.edit_comfpassword, "newpass9");
        view(password, R.id.txt_pass_continuebtn).performClick();
        toast("Success: Your password has been successfully updated.");
        page(AccountSettingsFragment.class);

        // A fresh Login_activity is built directly: the old password must now be refused and the
        // new one accepted.
        final Login_activity login = Robolectric.buildActivity(Login_activity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_email)).setText("sara@example.com");
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("secret12");
        login.findViewById(R.id.txt_login).performClick();
        toast("Warning: No match for E-Mail Address and/or Password.");
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("newpass9");
        login.findViewById(R.id.txt_login).performClick();
        final Intent[] next = new Intent[1];
        // A successful sign-in shows up as Login_activity starting Home_activity.
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(Home_activity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksLengthAndConfirmation() throws Exception {
        signIn();
        ChangePasswordFragment password = openFromAccount(R.id.txt_chng_password, ChangePasswordFragment.class);
        // Three characters is below the 4-character minimum.
        type(password, R.id.edit_password, "abc");
        type(password, R.id.edit_comfpassword, "abc");
        view(password, R.id.txt_pass_continuebtn).performClick();
        toast("Password should have minimum 4 characters");
        type(password, R.id.edit_password, "abcd");
        type(password, R.id.edit_comfpassword, "");
        view(password, R.id.txt_pass_continuebtn).performClick();
        toast("Please enter your confirm password");
        type(password, R.id.edit_comfpassword, "abce");
        view(password, R.id.txt_pass_continuebtn).performClick();
        toast("Password and confirm password do not match");
        // The stored password is unchanged after all three refusals.
        assertEquals("secret12", server.customer("1").getString("password"));
    }
}
