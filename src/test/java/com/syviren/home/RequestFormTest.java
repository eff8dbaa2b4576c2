/*
 * Reaches the enquiry form through a search for a number the server does not know, then checks
 * what the form fills in, refuses and sends. openFromSearch performs that search. suggest types
 * into an AutoCompleteTextView, waits until its filter leaves exactly the expected entry, and taps
 * that row in the private popup list. The vehicle fields depend on each other: each one's adapter
 * appears only after the previous field was chosen, so the tests wait for it before typing.
 */
package com.syviren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.syviren.Home_activity;
import com.syviren.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The enquiry form (page 5): prefilled, vehicle suggestions, checks, and the enquiry the server keeps. */
public class RequestFormTest extends HomeTestSupport {

    private static RequestFragment openFromSearch(Home_activity home, String partNumber) throws Exception {
        waitForPage(home, HomeFragment.class);
        EditText field = home.findViewById(R.id.edt_search);
        focusWindow((android.app.Activity) field.getContext());
        field.requestFocus();
        field.setText(partNumber);
        home.findViewById(R.id.search_part).performClick();
        return waitForPage(home, RequestFragment.class);
    }

    /** Types into a suggestion field and takes the one suggestion left, `expected`. */
    private static void suggest(final AutoCompleteTextView field, String typed, final String expected) throws Exception {
        // View and window focus are given as a device would have them, so the field filters and
        // can open its popup.
        focusWindow((android.app.Activity) field.getContext());
        field.requestFocus();
        field.setText(typed);
        // The suggestions filtered from what was typed; a device drops them down by itself.
        waitUntil(() -> field.getAdapter().getCount() == 1 && expected.equals(
                ((android.widget.Filterable) field.getAdapter()).getFilter().convertResultToString(field.getAdapter().getItem(0)).toString()));
        field.showDropDown();
        // A tap on the first row of the drop-down list.
        java.lang.reflect.Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        final android.widget.ListPopupWindow list = (android.widget.ListPopupWindow) popup.get(field);
        // The popup's list view is created and filled only once it shows, so its rows are awaited
        // before the click.
        waitUntil(() -> list.getListView() != null && list.getListView().getChildCount() > 0);
        list.performItemClick(0);
        assertEquals(expected, field.getText().toString());
    }

    @Test
    public void aSignedInUsersEnquiryWithPickedVehicleIsKeptByTheServer() throws Exception {
        final Home_activity home = signIn(startApp());
        final RequestFragment form = openFromSearch(home, "12345-NOPE");
        // A signed-in user's name, email and contact number are filled in from the account.
        assertEquals("Sara Haddad", form.nameInput.getText().toString());
        assertEquals("sara@example.com", form.emailInput.getText().toString());
        assertEquals("501234567", form.contactInput.getText().toString());

        waitUntil(() -> form.makeInput.getAdapter() != null);
        // "Ni" leaves only Nissan, the second make, at the top of the suggestions.
        suggest(form.makeInput, "Ni", "Nissan");
        waitUntil(() -> form.yearInput.getAdapter() != null);
        // Year, model, trim and engine suggestions each arrive only after the previous pick, hence
        // the wait before every suggest call.
        suggest(form.yearInput, "2", "2017");
        waitUntil(() -> form.modelInput.getAdapter() != null);
        suggest(form.modelInput, "Pa", "Patrol");
        waitUntil(() -> form.trimInput.getAdapter() != null);
        suggest(form.trimInput, "L", "LE");
        waitUntil(() -> form.engineInput.getAdapter() != null);
        suggest(form.engineInput, "5", "5.6L V8");
        form.partNoView.setText("12345-NOPE");
        // A quick second tap sends no second enquiry and leaves no progress dialog on screen.
        tapTwiceAroundAReply(form.submitButton);
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        waitUntil(() -> noProgress());
        // Exactly one enquiry shows the second tap sent nothing.
        assertEquals(1, server.data.getJSONArray("inquiries").length());
        JSONObject inquiry = server.data.getJSONArray("inquiries").getJSONObject(0);
        // All fields are joined into one string so a mismatch shows every value at once; the final
        // 1 is the signed-in customer's id.
        assertEquals("12345-NOPE/Nissan/2017/Patrol/LE/5.6L V8/sara@example.com/1", inquiry.getString("part_no") + "/"
                + inquiry.getString("input_make") + "/" + inquiry.getString("input_year") + "/" + inquiry.getString("input_model")
                + "/" + inquiry.getString("input_trim") + "/" + inquiry.getString("input_engine") + "/" + inquiry.getString("email")
                + "/" + inquiry.getString("customer_id"));
        assertEquals("Thank you: your enquiry for part 12345-NOPE has been sent", ShadowToast.getTextOfLatestToast());
        // After sending, the app starts Home_activity again.
        assertEquals(Home_activity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void aYearListWithoutItsListOffersNoYears() throws Exception {
        final long[] answered = {0};
        // The year reply succeeds but holds no year list.
        server.on("vehicle/getYear", call -> {
            answered[0] = System.currentTimeMillis();
            return ShopServer.ok("");
        });
        final RequestFragment form = openFromSearch(startApp(), "12345-NOPE");
        waitUntil(() -> form.makeInput.getAdapter() != null);
        suggest(form.makeInput, "Ni", "Nissan");
        // The reply is read within the second after the server answered.
        waitUntil(() -> answered[0] > 0 && System.currentTimeMillis() > answered[0] + 1000);
        // A reply without its list leaves the year field with no adapter at all.
        assertNull(form.yearInput.getAdapter());
    }

    @Test
    public void theFormRefusesAMissingOrMalformedEmailAndAMissingPartNumber() throws Exception {
        final Home_activity home = startApp();
        final HomeFragment start = waitForPage(home, HomeFragment.class);
        // Waiting for the home spinner first lets the home page's make request be answered by the
        // usual handler before getMake is overridden for the form.
        waitUntil(() -> position(start.makeSpinner, "Toyota") >= 0);
        // The form opens on a make list with no enabled makes in it.
        server.onSession("vehicle/getMake", call -> ShopServer.ok("").put("makes", new JSONObject().put("disabled", new JSONArray())));
        final RequestFragment form = openFromSearch(home, "12345-NOPE");
        // Each submit clears one more problem: no email, then an email without a dotted domain,
        // then a well-formed email that still draws the part-number message.
        form.submitButton.performClick();
        waitUntil(() -> home.getString(R.string.Please_enter_your_email_id).equals(ShadowToast.getTextOfLatestToast()));
        form.emailInput.setText("sara@example");
        form.submitButton.performClick();
        waitUntil(() -> home.getString(R.string.Please_enter_valid_email_id).equals(ShadowToast.getTextOfLatestToast()));
        form.emailInput.setText("sara@example.com");
        form.submitButton.performClick();
        waitUntil(() -> home.getString(R.string.Please_enter_Part_number).equals(ShadowToast.getTextOfLatestToast()));
        // None of the refused submits reached the server.
        assertEquals(0, server.data.getJSONArray("inquiries").length());
    }
}
