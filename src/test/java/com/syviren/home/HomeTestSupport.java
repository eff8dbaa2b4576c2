/*
 * Shared setup and helpers for the home-area tests. Before each test every public String field of
 * AppConfig and two static Home_activity flags are reset, so state one test leaves behind cannot
 * steer the next. After each test the SAX parser property that one diagram test sets is cleared.
 * The helpers poll with waitUntil rather than assume replies arrive at once: page and waitForPage
 * read the main frame, pick and position drive spinners once filled, signIn and open follow
 * started-activity intents, and tap and focusWindow stand in for touch and focus.
 */
package com.syviren.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syviren.AppTestBase;
import com.syviren.Home_activity;
import com.syviren.Login_activity;
import com.syviren.R;
import com.syviren.utilities.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** What the home area's tests share: a clean app state, the page shown, spinner picks, signing in. */
public abstract class HomeTestSupport extends AppTestBase {

    @Before
    public void resetAppState() {
        // getFields yields only public fields, inherited ones included; the null target reads them
        // as static fields, and fields of other types keep their values.
        for (java.lang.reflect.Field field : AppConfig.class.getFields()) {
            try {
                if (field.getType() == String.class) {
                    field.set(null, "");
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        Home_activity.shouldLoadHome = true;
        Home_activity.selectedLanguage = "";
    }

    @After
    public void clearProperties() {
        // Undoes the System.setProperty in VehiclePartsTest's diagram test, since system
        // properties outlive a single test in the same JVM.
        System.clearProperty("javax.xml.parsers.SAXParserFactory");
    }

    /** The page shown in the main frame. */
    public static Fragment page(Home_activity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    public static <T extends Fragment> T waitForPage(final Home_activity home, final Class<T> type) throws Exception {
        // Both checks are needed: a fragment of the right type can be attached before its view
        // exists, and callers look up views inside it.
        waitUntil(() -> type.isInstance(page(home)) && page(home).getView() != null);
        return type.cast(page(home));
    }

    /** Picks the entry whose text is `text` once the server's answer has filled the spinner. */
    public static void pick(final Spinner spinner, final String text) throws Exception {
        waitUntil(() -> position(spinner, text) >= 0);
        spinner.setSelection(position(spinner, text));
    }

    public static int position(Spinner spinner, String text) {
        // The adapter stays null until the server's reply arrives, so the loop re-checks it each
        // pass and returns -1 meanwhile; items are compared through String.valueOf, so a null item
        // matches only "null".
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Signs in as the seed customer through the toolbar's profile icon and Login_activity. */
    public static Home_activity signIn(Home_activity home) throws Exception {
        home.findViewById(R.id.userprofile).performClick();
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // read only once.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().equals(Login_activity.class.getName()));
        // Building from the captured intent keeps whatever extras Home_activity put on it.
        final Login_activity loginActivity = Robolectric.buildActivity(Login_activity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.edit_login_email)).setText("sara@example.com");
        ((EditText) loginActivity.findViewById(R.id.edit_login_password)).setText("secret12");
        loginActivity.findViewById(R.id.txt_login).performClick();
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a captured local
        // must be effectively final.
        waitUntil(() -> (next[0] = shadowOf(loginActivity).getNextStartedActivity()) != null);
        return open(next[0]);
    }

    /** Follows an intent to a new Home_activity, as the app restarts it after sign-in, logout or a language change. */
    public static Home_activity open(Intent intent) throws Exception {
        assertTrue(intent.getComponent().getClassName().equals(Home_activity.class.getName()));
        final Home_activity home = Robolectric.buildActivity(Home_activity.class, intent).setup().get();
        // Non-empty txt_no text is the sign that the restarted home page finished loading.
        waitUntil(() -> page(home) instanceof HomeFragment && ((TextView) home.findViewById(R.id.txt_no)).length() > 0);
        return home;
    }

    /** A finger tap on the row of a RecyclerView that shows adapter position `position`. */
    public static void tap(final android.support.v7.widget.RecyclerView list, final int position) throws Exception {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the RecyclerView, the space dispatchTouchEvent
        // expects; a row at left 0 and 300 wide gives x = 150.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down by 50 ms at the same point, a short tap that reaches touch
        // listeners performClick would skip.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Gives the activity's window focus back, as a device does once the progress dialogs above it have closed. */
    public static void focusWindow(android.app.Activity activity) {
        ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(
                activity.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
    }
}
