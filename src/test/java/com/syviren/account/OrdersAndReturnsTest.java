/*
 * Tests the order history, reviews and returns against the test shop server. openOrder goes from
 * the account page through the order list to the detail of the seed order. The review and return
 * flows then start from that order's first product row and check both the server's stored data and
 * the toasts and dialogs on screen. The last test also sets an expired token in AppConfig to show
 * how the order list reacts to a lost session.
 */
package com.syviren.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.userprofilesetting.AccountSettingsFragment;
import com.syviren.home.userprofilesetting.orders.OrderDetailFragment;
import com.syviren.home.userprofilesetting.orders.OrderListFragment;
import com.syviren.home.userprofilesetting.orders.ReturnOrderFragment;
import com.syviren.home.userprofilesetting.returns.ReturnDetailFragment;
import com.syviren.home.userprofilesetting.returns.ReturnListFragment;
import com.syviren.utilities.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersAndReturnsTest extends AccountTestBase {

    /**
     * Uses text.equals, so a null before the first toast keeps waiting rather than throwing.
     */
    private void toast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Checks the seed order's product count and total in the list, then opens its detail. It
     * returns only after the id text contains "#1", which shows the detail has loaded.
     */
    private OrderDetailFragment openOrder() throws Exception {
        OrderListFragment orders = openFromAccount(R.id.txt_view_orderlist, OrderListFragment.class);
        RecyclerView rows = (RecyclerView) view(orders, R.id.recycle_orderlist);
        assertEquals("2", ((TextView) row(rows, 0).findViewById(R.id.txt_products)).getText().toString());
        assertEquals("AED 245.00", ((TextView) row(rows, 0).findViewById(R.id.txt_total)).getText().toString());
        row(rows, 0).findViewById(R.id.img_vieworder).performClick();
        final OrderDetailFragment detail = page(OrderDetailFragment.class);
        waitUntil(() -> text(detail, R.id.txt_order_id).contains("#1"));
        return detail;
    }

    /**
     * Opens the review dialog from the first product row. The rating is set only when stars is
     * above 0, so passing 0 leaves it unset and triggers the missing-rating refusal.
     */
    private void review(OrderDetailFragment detail, String text, float stars) throws Exception {
        RecyclerView products = (RecyclerView) view(detail, R.id.recyclew_orderlist);
        row(products, 0).findViewById(R.id.img_review).performClick();
        // Relies on the review dialog being the latest dialog right after the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("Sara");
        ((EditText) dialog.findViewById(R.id.edit_review)).setText(text);
        if (stars > 0) {
            ((RatingBar) dialog.findViewById(R.id.product_rating)).setRating(stars);
        }
        tapTwiceAroundAReply(dialog.findViewById(R.id.txt_submit));
    }

    @Test
    public void orderDetailShowsTheOrderAndEachReviewNeedsItsOwnRating() throws Exception {
        signIn();
        OrderDetailFragment detail = openOrder();
        assertEquals("Building 12", text(detail, R.id.txt_ship_address1));
        assertEquals("Dubai 00000", text(detail, R.id.txt_pay_city));
        RecyclerView products = (RecyclerView) view(detail, R.id.recyclew_orderlist);
        assertEquals("Front Brake Pad Set", ((TextView) row(products, 0).findViewById(R.id.txt_productname)).getText().toString());
        // The seed order has three total lines and two history entries.
        assertEquals(3, ((RecyclerView) view(detail, R.id.recycleview_totaldetail)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) view(detail, R.id.recycleview_historys)).getAdapter().getItemCount());

        review(detail, "Good pads, quiet and no dust after a month of driving.", 4);
        toast("Thank you for your review. It has been submitted to the webmaster for approval.");
        // Index 0 is the first review stored, checked for its product and its four-star rating.
        JSONObject saved = server.data.getJSONArray("reviews").getJSONObject(0);
        assertEquals("9001", saved.getString("product_id"));
        assertEquals(4, saved.getInt("rating"));

        review(detail, "Second thoughts: they squeak a little when it is cold.", 0);
        toast("Warning: Please select a review rating!");
        // Still one review, so the refused second review was never stored.
        assertEquals(1, server.data.getJSONArray("reviews").length());
    }

    @Test
    public void returnSendsThePickedReasonAndDateAndIsListedWithItsDetail() throws Exception {
        signIn();
        OrderDetailFragment detail = openOrder();
        row((RecyclerView) view(detail, R.id.recyclew_orderlist), 0).findViewById(R.id.img_return).performClick();
        final ReturnOrderFragment form = page(ReturnOrderFragment.class);
        waitUntil(() -> text(form, R.id.txt_productname).equals("Front Brake Pad Set"));
        // Before a date is picked, the form shows the order date zero-padded as 2024-05-02.
        assertEquals("2024-05-02", text(form, R.id.txt_order_date));
        assertEquals("sara@example.com", text(form, R.id.editbill_email));

        RecyclerView reasons = (RecyclerView) view(form, R.id.recycle_return_reason);
        // The third reason row, at position 2, is stored as return_reason_id "3" and later listed
        // as "Order Error".
        row(reasons, 2).findViewById(R.id.radio_retun).performClick();
        view(form, R.id.txt_order_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.expiry_date_picker)).updateDate(2024, 4, 3);
        picker.findViewById(R.id.ok_btn).performClick();
        type(form, R.id.txt_quantity, "1");
        // The yes option is stored as opened "1" and shown as "Yes" on the detail page.
        view(form, R.id.radio_yes).performClick();
        type(form, R.id.txt_otherdetail, "Wrong size for the front axle");
        tapTwiceAroundAReply(view(form, R.id.txt_pass_continuebtn));
        answerDialog("Thank you for submitting your return request. Your request has been sent to the relevant department for processing.", OK);
        page(AccountSettingsFragment.class);
        JSONObject saved = server.data.getJSONArray("returns").getJSONObject(0);
        assertEquals("3", saved.getString("return_reason_id"));
        assertEquals("2024-5-3", saved.getString("date_ordered"));
        assertEquals("1", saved.getString("opened"));

        ReturnListFragment list = openFromAccount(R.id.txt_returnview, ReturnListFragment.class);
        RecyclerView rows = (RecyclerView) view(list, R.id.recycle_returnlist);
        // The list shows the stored return_id with a "#" in front.
        assertEquals("#" + saved.getString("return_id"), ((TextView) row(rows, 0).findViewById(R.id.txt_returnid)).getText().toString());
        row(rows, 0).findViewById(R.id.img_vieworder).performClick();
        final ReturnDetailFragment returned = page(ReturnDetailFragment.class);
        waitUntil(() -> text(returned, R.id.txt_reason).equals("Order Error"));
        assertEquals("Yes", text(returned, R.id.txt_opened));
        assertTrue(text(returned, R.id.txt_shipping_method).endsWith("2024-5-3"));
        // Viewing the list and the detail did not create a second return.
        assertEquals(1, server.data.getJSONArray("returns").length());
    }

    @Test
    public void returnAndOrderScreensReportTheServersRefusalAndAnExpiredSession() throws Exception {
        signIn();
        OrderDetailFragment detail = openOrder();
        row((RecyclerView) view(detail, R.id.recyclew_orderlist), 0).findViewById(R.id.img_return).performClick();
        final ReturnOrderFragment form = page(ReturnOrderFragment.class);
        waitUntil(() -> text(form, R.id.txt_productname).equals("Front Brake Pad Set"));
        // A quantity of 3 is above the order's 2 and no reason is picked, so both messages come
        // back joined with no separator.
        type(form, R.id.txt_quantity, "3");
        view(form, R.id.txt_pass_continuebtn).performClick();
        toast("Please enter a quantity between 1 and 2!You must select a return product reason!");
        assertEquals(0, server.data.getJSONArray("returns").length());

        // An invalid token makes the order list request fail, which shows the session-expired
        // dialog.
        AppConfig.token = "expired";
        home.findViewById(R.id.userprofile).performClick();
        AccountSettingsFragment account = page(AccountSettingsFragment.class);
        account.getView().findViewById(R.id.txt_view_orderlist).performClick();
        page(OrderListFragment.class);
        waitUntil(() -> latestDialogShows("Your session has expired. Please start again."));
        JSONArray orders = server.data.getJSONArray("orders");
        // The seed order is still the only one.
        assertEquals(1, orders.length());
    }
}
