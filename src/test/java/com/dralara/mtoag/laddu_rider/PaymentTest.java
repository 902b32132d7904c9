/*
 * Robolectric tests for the Payment fragment, opened from the drawer, and for the AddPyment
 * screen. Each test creates a rider in signIn and then either checks the screen after changes made
 * directly on the backend or acts on the screen and checks both the screen and the backend.
 * openPayment fills navigation, nav and screen, and amount(), cards(), row() and rowText() read
 * through screen. Those helpers therefore work only after openPayment has run.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ladducab.laddurider.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment (drawer "Payment") and AddPyment (its add-card menu item), against the backend and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * The base URL that endpoint names are appended to.
     */
    private static final String API = "https://rider-api.example/app_api/api/Rider/";
    private JSONObject rider;
    /**
     * The fields stay null until openPayment runs, and paymentLeftBeforeTheBalanceAnswers sets
     * only the first two.
     */
    private ActivityController<Navigation_Activity> navigation;
    private Navigation_Activity nav;
    private View screen;

    @Before
    public void signIn() throws Exception {
        TestKit.host();
        rider = TestKit.rider("Ravi Mehta");
    }

    @Test
    public void balanceAndCardsShow() throws Exception {
        // The card and the wallet credit are set up before the screen opens, so its first load
        // must already show them.
        addCard("4111111111111111");
        // The wallet is credited by posting this coupon code.
        TestKit.post(API + "wallet", "rider_id", id(), "coupon_code", "V2ARuBSU");
        openPayment();

        TestKit.waitFor("balance", () -> "₹100.00".equals(amount()));
        TestKit.waitFor("cards", () -> cards().getAdapter().getItemCount() == 1);
        // The row shows the card brand, two spaces, and the last four digits.
        assertEquals("Visa  xxxx xxxx 1111", rowText(0));
    }

    @Test
    public void cardIsAddedThenDeleted() throws Exception {
        openPayment();
        shadowOf(nav).clickMenuItem(R.id.add_payment_menu);
        AddPyment add = TestKit.next(nav, AddPyment.class);
        // The main screen is paused while AddPyment is in front, as Android would do, and resumed
        // once AddPyment finishes.
        navigation.pause();
        fill(add, "5500000000000004", "12", "30", "123");
        add.findViewById(R.id.add_payment).performClick();
        // The add screen finishing is taken as the sign that the card was saved.
        TestKit.waitFor("card added", add::isFinishing);
        assertEquals("Your card was added.", ShadowToast.getTextOfLatestToast());

        navigation.resume();
        TestKit.waitFor("card listed", () -> cards().getAdapter().getItemCount() == 1);
        assertEquals("MasterCard  xxxx xxxx 0004", rowText(0));

        // row() forces a layout first; without one, the RecyclerView has no holders to click.
        row(0).findViewById(R.id.delete_icon).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to delete.", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestKit.waitFor("card deleted", () -> "Card detail delete successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, cards().getAdapter().getItemCount());
        // A success of 0 from the card list shows the card is also gone on the backend.
        assertEquals(0, TestKit.post(API + "riderCardList", "rider_id", id(), "oauth_token",
                rider.getString("oauth_token"), "is_from", "1").getInt("success"));
    }

    @Test
    public void badMonthIsRefused() throws Exception {
        // AddPyment is built directly with a plain intent, with no main screen behind it.
        AddPyment add = Robolectric.buildActivity(AddPyment.class,
                new Intent(RuntimeEnvironment.getApplication(), AddPyment.class)).setup().get();
        // The latest dialog is recorded so the test can check afterwards that no new dialog
        // appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        fill(add, "4111111111111111", "13", "30", "123");
        add.findViewById(R.id.add_payment).performClick();

        // Month 13 must put the error on the month's input layout.
        assertEquals("Enter valid month",
                ((TextInputLayout) add.findViewById(R.id.input_layout_mm)).getError().toString());
        assertSame(before, ShadowDialog.getLatestDialog());
        // The screen stays open after the refusal.
        assertFalse(add.isFinishing());
    }

    @Test
    public void addingMoneyEndsInPaymentFailed() throws Exception {
        openPayment();
        TestKit.waitFor("balance", () -> "₹0.00".equals(amount()));
        screen.findViewById(R.id.btn_wallet).performClick();
        // An empty amount field is refused with a toast.
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edittext_addmoney)).setText("250");
        screen.findViewById(R.id.btn_wallet).performClick();
        TestKit.waitFor("billing answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Payment failed"));
        // After the failure, the balance must be unchanged both on screen and on the backend.
        assertEquals("₹0.00", amount());
        assertEquals("0.00", balance());
    }

    @Test
    public void paidAnswerCreditsWallet() throws Exception {
        openPayment();
        TestKit.waitFor("balance", () -> "₹0.00".equals(amount()));

        // The payment-success callback is called directly with a payment id.
        nav.onPaymentSuccess("pay_T100");
        assertTrue(ShadowToast.showedToast("Payment Successful: pay_T100"));
        TestKit.waitFor("wallet credited", () -> "₹100.00".equals(amount()));
        assertEquals("100.00 was added to your wallet.", ShadowToast.getTextOfLatestToast());
        assertEquals("100.00", balance());
    }

    /** Payment left for another entry before its balance answers: the answer finds no screen to show. */
    @Test
    public void paymentLeftBeforeTheBalanceAnswers() throws Exception {
        navigation = Robolectric.buildActivity(Navigation_Activity.class).setup();
        nav = navigation.get();
        // TestKit.leaveBeforeTheAnswer opens Payment from the drawer and leaves it before the
        // walletStatus answer arrives.
        TestKit.leaveBeforeTheAnswer(nav, R.id.payment_ly, Payment.class, API + "walletStatus");
    }

    private void openPayment() throws Exception {
        navigation = Robolectric.buildActivity(Navigation_Activity.class).setup();
        nav = navigation.get();
        // The fragment's root view is kept in screen for the helpers below.
        screen = TestKit.openFromDrawer(nav, R.id.payment_ly, Payment.class);
        assertEquals("Payment", ((TextView) nav.findViewById(R.id.action_bar_text)).getText().toString());
    }

    private static void fill(AddPyment add, String number, String month, String year, String cvv) {
        ((TextInputLayout) add.findViewById(R.id.input_layout_cr_card_no)).getEditText().setText(number);
        ((EditText) add.findViewById(R.id.mm)).setText(month);
        ((EditText) add.findViewById(R.id.yy)).setText(year);
        ((EditText) add.findViewById(R.id.cvv)).setText(cvv);
    }

    private void addCard(String number) throws Exception {
        // Posts the card straight to the backend with a fixed expiry of 11/29 and an empty e-mail.
        TestKit.post("https://cabservice.example/cab_app/api/Rider/insertcard", "rider_id", id(), "credit_card_number",
                number, "month", "11", "year", "29", "cvv", "321", "email_id", "", "is_from", "1");
    }

    private String id() throws Exception {
        return rider.getString("rider_id");
    }

    private String balance() throws Exception {
        // Reads the balance from the backend, not from the screen.
        return TestKit.post(API + "walletStatus", "rider_id", id()).getString("balance");
    }

    private String amount() {
        // Reads the balance as shown on screen, currency sign included.
        return ((TextView) screen.findViewById(R.id.amount)).getText().toString();
    }

    private RecyclerView cards() {
        return (RecyclerView) screen.findViewById(R.id.recyclerView);
    }

    private View row(int position) {
        RecyclerView list = cards();
        // An exact width of 1080 and a height of at most 1920, followed by a layout, make the list
        // bind its visible rows; otherwise findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position) {
        // The text of the row's personal field.
        return ((TextView) row(position).findViewById(R.id.personal)).getText().toString();
    }
}
