/*
 * Signs a customer in through the real sign-in screen and then drives the account pages of the
 * resulting home activity. The sequence is startApp, a profile-icon click, the login activity
 * built from the intent that click started, and then a home activity built from the intent login
 * started; that home is kept in the shared field. The helpers that look up pages need signIn to
 * have run first, because they read that field. The remaining helpers find views, fill fields, lay
 * out list rows, pick spinner entries and answer dialogs, each holding off until the screen is
 * ready.
 */
package com.syviren.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.syviren.AppTestBase;
import com.syviren.Home_activity;
import com.syviren.Login_activity;
import com.syviren.R;
import com.syviren.utilities.AppConfig;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Signs in through the app's own sign-in screen and walks the account pages from the toolbar. */
public abstract class AccountTestBase extends AppTestBase {
    /**
     * Set only by signIn, or by a subclass that rebuilds the activity; page and openFromAccount
     * read it, so they fail with a null home if signIn has not run.
     */
    protected Home_activity home;

    /**
     * Clears the static session values in AppConfig before every test, so a token or vehicle
     * choice left by an earlier test in the same run cannot start this one signed in.
     */
    @Before
    public void signedOut() {
        AppConfig.customerId = "";
        AppConfig.token = "";
        AppConfig.mobile = "";
        AppConfig.mobileCode = "";
        AppConfig.selectedMakeId = "";
    }

    /** Starts the app, taps the toolbar's profile icon, signs in as the seed customer and comes back home. */
    protected Home_activity signIn(String email, String password) throws Exception {
        final Home_activity guest = startApp();
        guest.findViewById(R.id.userprofile).performClick();
        // Takes the intent that the profile click started and builds the login activity from it,
        // so any extras the home screen put on it reach the login screen.
        Intent loginIntent = shadowOf(guest).getNextStartedActivity();
        final Login_activity login = Robolectric.buildActivity(Login_activity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
        login.findViewById(R.id.txt_login).performClick();
        // A one-element array, because the lambda cannot assign a local; the condition both
        // fetches the started intent and stores it for the next line.
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        home = Robolectric.buildActivity(Home_activity.class, next[0]).setup().get();
        // Holds off returning until the new home shows some text, so callers do not act on an
        // empty screen.
        waitUntil(() -> !visibleTexts(home).isEmpty());
        return home;
    }

    /**
     * Signs in with the seed customer's credentials.
     */
    protected Home_activity signIn() throws Exception {
        return signIn("sara@example.com", "secret12");
    }

    /** The page shown in the main frame once it is of this class. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T page(final Class<T> type) throws Exception {
        // Checks the main frame with isInstance, so the unchecked cast on the next line only runs
        // once the fragment has the requested class.
        waitUntil(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.main_frame)));
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** Taps the toolbar's profile icon and then this item of the account page. */
    protected <T extends Fragment> T openFromAccount(int item, Class<T> type) throws Exception {
        home.findViewById(R.id.userprofile).performClick();
        // The account page has to be in the frame before its item is clicked, since the click goes
        // through that page's own view.
        Fragment account = page(com.syviren.home.userprofilesetting.AccountSettingsFragment.class);
        account.getView().findViewById(item).performClick();
        return page(type);
    }

    /**
     * Fails with an assertion naming the missing view instead of a NullPointerException further
     * along.
     */
    protected static View view(Fragment page, int id) {
        View view = page.getView().findViewById(id);
        assertNotNull(view);
        return view;
    }

    protected static String text(Fragment page, int id) {
        return ((android.widget.TextView) view(page, id)).getText().toString();
    }

    protected static void type(Fragment page, int id, String text) {
        ((EditText) view(page, id)).setText(text);
    }

    /** Row `position` of a list once the list has at least that many rows, laid out. */
    protected static View row(final RecyclerView list, final int position) throws Exception {
        waitUntil(() -> {
            // Robolectric does not lay out a RecyclerView unless asked, so each check measures it
            // at a width of 1080 and a height of at most 4000 and lays it out again. Rows that
            // fall below 4000 pixels get no view holder and keep the condition false.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 4000);
            return list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks the row with this text once the spinner has it. */
    protected static void choose(final Spinner spinner, final String name) throws Exception {
        waitUntil(() -> {
            // A null adapter ends the loop at once, and the condition then returns false until a
            // list is attached.
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                if (spinner.getAdapter().getItem(i).equals(name)) {
                    return true;
                }
            }
            return false;
        });
        // Selects every index whose item equals the name, so with duplicates the last match wins.
        // For items A, B, A and a name of A, it selects 0 and then 2.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).equals(name)) {
                spinner.setSelection(i);
            }
        }
    }

    /** Waits for a newly shown dialog with this message text and presses its button. */
    protected static void answerDialog(final String message, int button) throws Exception {
        waitUntil(() -> latestDialogShows(message));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog may come from either the support library or the platform, so the matching
        // AlertDialog type is used to reach the button.
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
    }

    /**
     * The positive button, which answerDialog presses.
     */
    protected static final int OK = DialogInterface.BUTTON_POSITIVE;
}
