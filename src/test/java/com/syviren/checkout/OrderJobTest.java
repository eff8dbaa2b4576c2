/*
 * Order and payment tests that take a guest, signed in at checkout, through every page to the
 * payment SDK's card form and on through its result screens. checkOutToTheCardForm does the shared
 * path and checks each page on the way. The tests then fill the form with keyIn so its watchers
 * run, change server replies with onPath or on, and follow each started activity with next.
 * backInTheShop pauses and resumes Home_activity to reach Success_orderitem, and the order the
 * server recorded is checked last. GatewayRoutes.approve decides the gateway's answer, and it is
 * false unless a test sets it.
 */
package com.syviren.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.checkout.activity.Success_orderitem;
import com.syviren.checkout.billing.BillingDetailFragment;
import com.syviren.checkout.confirm.ConfirmFragment;
import com.syviren.checkout.delivery.DeliveryFragment;
import com.syviren.checkout.delivery2.DeliveryMethodFragment;
import com.syviren.checkout.payment.PaymentFragment;
import com.syviren.utilities.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import eldeno.project.AmexKSAPINActivity;
import eldeno.project.CompleteTransaction;
import eldeno.project.PayTabActivity;
import eldeno.project.ReceiptActivity;
import eldeno.project.TransactionResultActivity;
import shopserver.GatewayRoutes;

public class OrderJobTest extends CheckoutTestBase {

    /** A guest's cart, signed in on the checkout page, then billing (saved address) to the card form. */
    private PayTabActivity checkOutToTheCardForm() throws Exception {
        // Two units at 50.00 make the 100.00 sub-total; with the 25.00 shipping chosen on page 12,
        // the order total is 125.00.
        CheckoutFragment option = guestAtCheckout("T200", "Test oil filter", 50.0, 2);
        type(option.getView(), R.id.edit_useremail, "sara@example.com");
        type(option.getView(), R.id.edit_userpassword, "secret12");
        tap(view(option, R.id.checkout_login));

        // Page 10: the saved address, shown and sent as the address book has it.
        BillingDetailFragment billing = page(BillingDetailFragment.class);
        final Spinner saved = (Spinner) view(billing, R.id.spnr_address);
        waitUntil(() -> saved.getSelectedView() != null);
        // The saved address row joins the address book's fields with commas.
        assertEquals("Sara,Haddad,Building 12,Sheikh Zayed Road,Dubai,United Arab Emirates",
                ((TextView) saved.getSelectedView().findViewById(R.id.textname)).getText().toString());
        tap(view(billing, R.id.txt_continuebill));

        // Page 11: a new delivery address in the first country and its first region.
        DeliveryFragment delivery = page(DeliveryFragment.class);
        final Spinner savedDelivery = (Spinner) view(delivery, R.id.spnr_delivery);
        waitUntil(() -> savedDelivery.getSelectedView() != null);
        assertTrue("the saved-address rows are filled",
                ((TextView) savedDelivery.getSelectedView().findViewById(R.id.textname)).getText().toString().startsWith("Sara,Haddad,"));
        ((RadioButton) view(delivery, R.id.radiobtn4)).setChecked(true);
        final Spinner region = (Spinner) view(delivery, R.id.spnrdely_state);
        waitUntil(() -> region.getSelectedItemPosition() == 1);
        View form = delivery.getView();
        type(form, R.id.editdely_first, "Sara");
        type(form, R.id.editdely_last, "Haddad");
        type(form, R.id.editdely_build, "Villa 7");
        type(form, R.id.editdely_street, "King Fahd Road");
        type(form, R.id.editdely_district, "Olaya");
        type(form, R.id.editdely_zip_code, "12211");
        type(form, R.id.editdely_city, "Riyadh");
        tap(view(delivery, R.id.txt_continuedelivery));

        // Page 12: the methods for Saudi Arabia.
        DeliveryMethodFragment method = page(DeliveryMethodFragment.class);
        final RadioGroup methods = (RadioGroup) view(method, R.id.radiogroup_shipping_method);
        // Exactly one method is offered for this address.
        waitUntil(() -> methods.getChildCount() == 1);
        assertEquals("Aramex Express - AED 25.00", ((RadioButton) methods.getChildAt(0)).getText().toString());
        ((RadioButton) methods.getChildAt(0)).setChecked(true);
        tap(view(method, R.id.txt_deliverymethod_continue));

        // Page 13: the card.
        PaymentFragment payment = page(PaymentFragment.class);
        RecyclerView list = (RecyclerView) view(payment, R.id.payment_view);
        // Row 1 of the payment list is the card method; row lays the list out before reading it.
        View card = row(list, 1);
        assertTrue(texts(card).contains("Credit / Debit Card|"));
        card.performClick();
        tap(view(payment, R.id.txt_paymentcontinue));

        // Page 14: the order's lines and totals, then Confirm.
        ConfirmFragment confirm = page(ConfirmFragment.class);
        RecyclerView lines = (RecyclerView) view(confirm, R.id.recycler_confirm_lines);
        // The line reads name, model, quantity, unit price and the 2 × 50.00 line total.
        assertEquals("Test oil filter|M-T200|2|AED 50.00|AED 100.00|", texts(row(lines, 0)));
        RecyclerView totals = (RecyclerView) view(confirm, R.id.recycler_confirm_totals);
        // Row 2 of the totals is Total: 100.00 plus 25.00 shipping.
        assertEquals("Total|AED 125.00|", texts(row(totals, 2)));
        tap(view(confirm, R.id.txt_confirm_order));
        PayTabActivity pay = next(home, PayTabActivity.class);
        waitUntil(() -> pay.findViewById(R.id.btnPay) != null);
        // The server cart is already empty once the card form is up, before any payment is made.
        assertEquals(0, server.session(AppConfig.token).cart.length());
        return pay;
    }

    /** Types into a field key by key, as the card form's watchers see it. */
    private static void keyIn(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            // Appending one character at a time fires the text watchers for every key, which is
            // what groups a sixteen-digit number into four blocks of four.
            field.getText().append(key);
        }
    }

    private void fillCard(PayTabActivity pay, String number) {
        keyIn((EditText) pay.findViewById(R.id.edtCardHolderName), "Sara Haddad");
        keyIn((EditText) pay.findViewById(R.id.edtCardNumber), number);
        keyIn((EditText) pay.findViewById(R.id.edtCardExpMonth), "12");
        // The year is two years after the current one, as two digits, so the expiry is always in
        // the future.
        keyIn((EditText) pay.findViewById(R.id.edtCardExpYear), String.valueOf((Calendar.getInstance().get(Calendar.YEAR) + 2) % 100));
        keyIn((EditText) pay.findViewById(R.id.edtCvv), "123");
    }

    /** Back in the shop once the SDK's screens are gone: Success_orderitem confirms the payment. */
    private Success_orderitem backInTheShop() throws Exception {
        // Pausing and resuming Home_activity is what starts Success_orderitem after the SDK's
        // screens are gone.
        homeController.pause().resume();
        Success_orderitem success = next(home, Success_orderitem.class);
        waitUntil(() -> success.findViewById(R.id.success_btn).getVisibility() == View.VISIBLE);
        return success;
    }

    private static JSONObject lastOrder(JSONArray orders) throws Exception {
        // The newest order is the last one; an empty array throws a JSONException here.
        return orders.getJSONObject(orders.length() - 1);
    }

    @Test
    public void anOrderPlacedThroughEveryStepIsDeclinedByTheGateway() throws Exception {
        PayTabActivity pay = checkOutToTheCardForm();
        // approve is still false from guest(), so the gateway declines this card.
        fillCard(pay, "4111111111111111");
        assertEquals("the typed number is grouped", "4111 1111 1111 1111",
                ((EditText) pay.findViewById(R.id.edtCardNumber)).getText().toString());
        pay.findViewById(R.id.btnPay).performClick();
        TransactionResultActivity result = next(pay, TransactionResultActivity.class);
        assertEquals(result.getString(R.string.trans_fail), ((TextView) result.findViewById(R.id.txtViewResultTitle)).getText().toString());
        assertEquals("The transaction was declined by the card issuer.", ((TextView) result.findViewById(R.id.txtViewResult)).getText().toString());
        result.findViewById(R.id.btnContinue).performClick();
        // Continue closes the result screen.
        assertTrue(result.isFinishing());

        Success_orderitem success = backInTheShop();
        // The declined payment shows Something_went_wrong on the success page.
        assertEquals(success.getString(R.string.Something_went_wrong), ((TextView) success.findViewById(R.id.text_sucees)).getText().toString());
        JSONObject order = lastOrder(server.data.getJSONArray("orders"));
        // The server marks the order Failed, with the 125.00 total and the delivery address typed
        // on page 11: street as address_1, district as address_2.
        assertEquals("Failed", order.getString("status"));
        assertEquals(125.0, order.getDouble("total"), 0.001);
        assertEquals("Olaya", order.getJSONObject("shipping_address").getString("address_2"));
        assertEquals("King Fahd Road", order.getJSONObject("shipping_address").getString("address_1"));
    }

    @Test
    public void aPaymentTheTestApprovesEndsPaid() throws Exception {
        PayTabActivity pay = checkOutToTheCardForm();
        // Set once the card form is shown; declineAgain clears it after the test.
        GatewayRoutes.approve = true;
        fillCard(pay, "5555555555554444");
        pay.findViewById(R.id.btnPay).performClick();
        TransactionResultActivity result = next(pay, TransactionResultActivity.class);
        assertEquals(result.getString(R.string.trans_success), ((TextView) result.findViewById(R.id.txtViewResultTitle)).getText().toString());
        result.findViewById(R.id.btnContinue).performClick();
        // An approved payment goes on to the receipt screen.
        next(result, ReceiptActivity.class);

        Success_orderitem success = backInTheShop();
        assertEquals(success.getString(R.string.Your_Order_is_Successful), ((TextView) success.findViewById(R.id.text_sucees)).getText().toString());
        // Processing is the status the server gives the paid order.
        assertEquals("Processing", lastOrder(server.data.getJSONArray("orders")).getString("status"));
    }

    @Test
    public void theCardFormRefusesAShortNumberAndANameWithoutSurname() throws Exception {
        PayTabActivity pay = checkOutToTheCardForm();
        // A single name with no surname and only eight digits: both fields get their errors, and
        // no activity is started.
        keyIn((EditText) pay.findViewById(R.id.edtCardHolderName), "Sara");
        keyIn((EditText) pay.findViewById(R.id.edtCardNumber), "4111 1111");
        pay.findViewById(R.id.btnPay).performClick();
        // Lets the form's checks run before the errors are read.
        waitFor(500);
        assertEquals(pay.getString(R.string.err_card_no), String.valueOf(((EditText) pay.findViewById(R.id.edtCardNumber)).getError()));
        assertEquals(pay.getString(R.string.err_card_name), String.valueOf(((EditText) pay.findViewById(R.id.edtCardHolderName)).getError()));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void theAmexPinScreenClosesItsProgressAndShowsAFailedReplyAsAnError() throws Exception {
        PayTabActivity pay = checkOutToTheCardForm();
        // The prepare reply names the PIN step, so the form starts AmexKSAPINActivity; the pin id
        // is built from the order id the form sent.
        server.onPath("/apiv3/prepare_transaction", call -> new JSONObject().put("response_code", "4100")
                .put("result", "amex_ksa_pin").put("amex_pin_id", "PIN" + call.param("order_id")));
        fillCard(pay, "4111111111111111");
        pay.findViewById(R.id.btnPay).performClick();
        AmexKSAPINActivity amex = next(pay, AmexKSAPINActivity.class);
        View go = amex.findViewById(R.id.btnContinue);
        ((EditText) amex.findViewById(R.id.edtpin)).setText("12");
        // The same Continue button is clicked for every attempt below, with the server reply
        // changed in between.
        go.performClick();
        // The two-digit PIN brings up the err_pin dialog.
        waitUntil(() -> latestDialogShows(amex.getString(R.string.err_pin)));

        // The retry's reply fails: an error, not the earlier invalid PIN again.
        server.onPath("/apiv3/amex_ksa_auth", call -> {
            throw new IOException("connection reset");
        });
        go.performClick();
        waitUntil(() -> latestDialogShows(amex.getString(R.string.err_unknown)) && noProgress());
        // A reply without a response code.
        server.onPath("/apiv3/amex_ksa_auth", call -> new JSONObject().put("result", "pending"));
        go.performClick();
        waitUntil(() -> latestDialogShows(amex.getString(R.string.err_unknown)) && noProgress());
        // A declined PIN payment opens the result screen and leaves no progress dialog behind.
        server.onPath("/apiv3/amex_ksa_auth", call -> new JSONObject().put("response_code", "0").put("result", "Declined"));
        go.performClick();
        next(amex, TransactionResultActivity.class);
        assertTrue(noProgress());
        assertTrue(amex.isFinishing());
    }

    @Test
    public void theCompletionAfterTheSecureStepIsSentOnceAndAFailedReplyShowsTheError() throws Exception {
        checkOutToTheCardForm();
        AtomicInteger sent = new AtomicInteger();
        // Counts completion calls, so the recreation below can be shown not to send a second one.
        server.onPath("/apiv3/complete_transaction", call -> {
            sent.incrementAndGet();
            return new JSONObject().put("result", "Payment is completed Successfully.").put("error_code", "100");
        });
        // Static values on PayTabActivity, set before CompleteTransaction starts.
        PayTabActivity.pendingStatus = "0";
        PayTabActivity.pendingMessage = "Approved";
        Intent secured = new Intent(home, CompleteTransaction.class).putExtra("local_transaction_id", "TX77")
                .putExtra("rating", "3").putExtra("type", "1").putExtra("signature", "test").putExtra("amount", "125.00")
                .putExtra("currency", "AED").putExtra("store_name", "Syviren").putExtra("cc_holder_name", "Sara Haddad");
        ActivityController<CompleteTransaction> completion = Robolectric.buildActivity(CompleteTransaction.class, secured).setup();
        // recreate runs the activity through a configuration change. The count of 1 after the
        // one-second wait shows the new instance did not send the completion again.
        completion.recreate();
        TransactionResultActivity result = next(completion.get(), TransactionResultActivity.class);
        assertEquals(result.getString(R.string.trans_success), ((TextView) result.findViewById(R.id.txtViewResultTitle)).getText().toString());
        // The transaction id from the extras is shown after the ur_trans_id label.
        assertEquals(result.getString(R.string.ur_trans_id) + " TX77", ((TextView) result.findViewById(R.id.txtViewTrans)).getText().toString());
        waitFor(1000);
        assertEquals(1, sent.get());

        // A reply without error_code counts as a failure: an err_unknown dialog, and no result
        // screen.
        server.onPath("/apiv3/complete_transaction", call -> new JSONObject().put("result", "Transaction pending"));
        CompleteTransaction failed = Robolectric.buildActivity(CompleteTransaction.class, secured).setup().get();
        waitUntil(() -> latestDialogShows(failed.getString(R.string.err_unknown)));
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void aSavedCardPaysWithItsTokenAndTheCardFormsTimeoutEndsWithIt() throws Exception {
        PayTabActivity pay = checkOutToTheCardForm();
        // The card form's outcome is stored in the file named by ConfirmFragment.PAYMENT_PREFS,
        // which is read here.
        SharedPreferences result = home.getSharedPreferences(ConfirmFragment.PAYMENT_PREFS, Context.MODE_PRIVATE);
        // An existing customer without a saved card yet gets the card form; leaving it ends its timeout.
        Intent existing = new Intent(pay.getIntent()).putExtra("pt_is_existing_customer", "TRUE").putExtra("timeout_in_seconds", "60");
        ActivityController<PayTabActivity> left = Robolectric.buildActivity(PayTabActivity.class, existing).setup();
        waitUntil(() -> left.get().findViewById(R.id.btnPay) != null);
        // The form is destroyed first, and then the main looper idles for 61 seconds, past the
        // timeout. The expected response code is an empty string, not the null default.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("", result.getString("pt_response_code", null));

        // The saved card's token stands for the hidden card fields.
        server.onPath("/apiv3/get_merchant_info", call -> new JSONObject().put("response_code", "4000")
                .put("result", "Merchant information").put("merchant_title", "Syviren").put("merchant_phone", "97140000000")
                .put("transaction_currency", call.param("currency_code")).put("min_amount", "1").put("max_amount", "10000")
                .put("merchant_logo_file", "").put("device_fp_session_id", "1").put("device_fp_org_id", "stand-in")
                .put("payment_timeout", "900").put("transaction_exchange_rate", "1").put("transaction_amount", call.param("amount"))
                .put("tokenization", new JSONObject().put("card_num", "4111 **** **** " + call.param("pt_token"))));
        // The prepare reply echoes the token in the transaction id, so TX-1111 shows the payment
        // went out with the saved card's token.
        server.onPath("/apiv3/prepare_transaction", call -> new JSONObject().put("response_code", "100")
                .put("result", "Payment is completed Successfully.").put("transaction_id", "TX-" + call.param("pt_token"))
                .put("tokenization", new JSONObject().put("pt_token", call.param("pt_token"))
                        .put("pt_customer_password", "pw-1111").put("pt_customer_email", "sara@example.com")));
        // The token and customer password extras carry the saved card in place of typed card
        // fields.
        Intent saved = new Intent(pay.getIntent()).putExtra("pt_is_tokenization", "TRUE").putExtra("pt_is_existing_customer", "TRUE")
                .putExtra("pt_pt_token", "1111").putExtra("pt_customer_password", "pw-1111");
        PayTabActivity tokenized = Robolectric.buildActivity(PayTabActivity.class, saved).setup().get();
        waitUntil(() -> tokenized.findViewById(R.id.btnPay) != null);
        assertEquals("4111 **** **** 1111", ((EditText) tokenized.findViewById(R.id.edTokenCardNumber)).getText().toString());
        tokenized.findViewById(R.id.btnPay).performClick();
        next(tokenized, TransactionResultActivity.class);
        assertEquals("TX-1111", result.getString("pt_transaction_id", ""));
        // The transaction id is stored, and the customer password key must be absent from the
        // file.
        assertFalse("the customer password stays out of the preferences file", result.contains("pt_token_customer_password"));
    }

    @Test
    public void aConfirmationTheServerFailsStillLetsTheUserLeave() throws Exception {
        // The confirmation route throws, so the page gets a failed reply.
        server.on("order/confirmOrderPayment", call -> {
            throw new IllegalStateException("down");
        });
        // Success_orderitem is built on its own, with the transaction and order ids it reads from
        // its Intent.
        final Success_orderitem success = Robolectric.buildActivity(Success_orderitem.class,
                new Intent().putExtra("id", "TX1").putExtra("order_id", "1")).setup().get();
        // The leave button still appears, no progress dialog remains, and the failure message is
        // shown.
        waitUntil(() -> success.findViewById(R.id.success_btn).getVisibility() == View.VISIBLE);
        assertTrue(noProgress());
        assertEquals(success.getString(R.string.Something_went_wrong), ((TextView) success.findViewById(R.id.text_sucees)).getText().toString());
    }
}
