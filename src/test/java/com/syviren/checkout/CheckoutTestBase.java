/*
 * Shared steps for tests that drive the shop app's pages with Robolectric. Before each test, guest
 * resets AppConfig's static sign-in fields and the gateway and code state, so no test inherits
 * another's session. start then launches the welcome screen and follows it into Home_activity,
 * keeping its controller and activity in fields the other helpers use. page, view, type and tap
 * find and act on the fragment in the main frame. dialog, message, toastIs and next read what the
 * app showed or started, and every wait is written as a waitUntil condition.
 */
package com.syviren.checkout;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syviren.AppTestBase;
import com.syviren.Home_activity;
import com.syviren.R;
import com.syviren.Welcome_screen;
import com.syviren.utilities.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import shopserver.CheckoutRoutes;
import shopserver.GatewayRoutes;

/** Drives the cart, sign-in, registration and checkout pages from the app's start. */
public abstract class CheckoutTestBase extends AppTestBase {
    /**
     * Set by start. Tests that take Home_activity through pause and resume need the controller,
     * not only the activity.
     */
    protected ActivityController<Home_activity> homeController;
    protected Home_activity home;

    @Before
    public void guest() {
        // AppConfig's fields are static and outlive a test, so they are set back to the signed-out
        // values here.
        AppConfig.customerId = "";
        AppConfig.token = "";
        AppConfig.firstName = "";
        AppConfig.lastName = "";
        AppConfig.email = "";
        AppConfig.telephone = "";
        AppConfig.fax = "";
        GatewayRoutes.approve = false;
        // sentCodes is static on CheckoutRoutes; clearing it keeps codes recorded by an earlier
        // test out of this one's checks.
        CheckoutRoutes.sentCodes.clear();
    }

    @After
    public void declineAgain() {
        // approve is also reset after each test, so a test that sets it cannot leave it true for
        // whatever runs next.
        GatewayRoutes.approve = false;
    }

    /** Starts the app like startApp, keeping Home_activity's controller to take it through pause and resume. */
    protected Home_activity start() throws Exception {
        final Welcome_screen welcome = Robolectric.buildActivity(Welcome_screen.class).setup().get();
        // A one-element array lets the lambda hand the started Intent out.
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        homeController = Robolectric.buildActivity(Home_activity.class, next[0]).setup();
        home = homeController.get();
        // Home_activity counts as shown once any text is visible in it.
        waitUntil(() -> !visibleTexts(home).isEmpty());
        return home;
    }

    /** A product of the test's own, put in the session's cart as cart/add would. */
    protected void cartHolds(String productId, String name, double price, int quantity) throws Exception {
        // The part has a stock of 10 and a model of "M-" plus its id, which is the model the cart
        // rows show.
        server.data.getJSONArray("parts").put(new JSONObject().put("product_id", productId).put("name", name)
                .put("model", "M-" + productId).put("price", price).put("quantity", 10)
                .put("image", "part.png").put("description", name));
        // Writes straight into the session named by the token at call time. A later change to
        // AppConfig.token points the app at another session, which holds none of this cart.
        server.session(AppConfig.token).cart.put(new JSONObject().put("cart_id", "c" + productId)
                .put("product_id", productId).put("quantity", quantity));
    }

    /** Starts the app with this product in the cart and taps Checkout as a guest: page 8. */
    protected CheckoutFragment guestAtCheckout(String productId, String name, double price, int quantity) throws Exception {
        start();
        cartHolds(productId, name, price, quantity);
        tap(home.findViewById(R.id.relativeLayoutcart));
        final Fragment cart = page(com.syviren.home.CartFragment.class);
        // Checkout becomes enabled only after the cart has loaded, so the tap waits for it.
        waitUntil(() -> view(cart, R.id.txt_checkouts).isEnabled());
        tap(view(cart, R.id.txt_checkouts));
        return page(CheckoutFragment.class);
    }

    /** The page shown in the main frame once it is of this class. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T page(final Class<T> type) throws Exception {
        // Checks both the class and the created view, because a fragment can be in the frame
        // before its view exists. The cast below matches the isInstance test.
        waitUntil(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.main_frame))
                && home.getSupportFragmentManager().findFragmentById(R.id.main_frame).getView() != null);
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    protected static View view(Fragment page, int id) {
        View view = page.getView().findViewById(id);
        // Failing here names the missing view instead of a NullPointerException later.
        assertNotNull(view);
        return view;
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Taps a view; the app's buttons act after 400 ms. */
    protected static void tap(View view) throws Exception {
        // The 500 ms wait covers the buttons' 400 ms delay. A test that needs a double tap calls
        // performClick directly and then tap.
        view.performClick();
        waitFor(500);
    }

    protected static void waitFor(long millis) throws Exception {
        final int[] steps = {0};
        // Counts condition checks at 100 ms each. For 500, the condition first holds on the sixth
        // check, when steps holds 5.
        waitUntil(() -> steps[0]++ * 100 >= millis);
    }

    protected static boolean toastIs(String text) {
        // With no toast shown yet, the latest text is null and this returns false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The next activity the given one started, built and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        final Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails if the started activity is of another class.
        org.junit.Assert.assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** Every text under a view. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A pre-order walk: a view's own text comes before its children's, each followed by '|'.
        // Buttons and edit fields count because they are TextViews. A row with a name and a model
        // gives "Test brake disc|M-T100|".
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Row `position` of a list once the list has at least that many rows, laid out. */
    protected static View row(final RecyclerView list, final int position) throws Exception {
        waitUntil(() -> {
            // RecyclerView creates holders only for laid-out positions. Each check therefore
            // measures the list at 1080 wide and up to 4000 high and lays it out before it looks
            // for the row.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 4000);
            return list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The latest dialog once it is showing. */
    protected static Dialog dialog() throws Exception {
        // Progress dialogs are skipped, so a spinner shown during a request is not taken for the
        // reply's dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    protected static String message(Dialog dialog) {
        View text = dialog.findViewById(android.R.id.message);
        // A dialog without a message view gives "".
        return text == null ? "" : ((TextView) text).getText().toString();
    }
}
