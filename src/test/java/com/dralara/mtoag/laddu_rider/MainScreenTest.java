/*
 * Robolectric tests for Navigation_Activity, each run with a freshly created rider from setUp.
 * They cover the drawer header and entries, logout, the upgrade prompt, the SOS menu item, and the
 * logout forced by a log-in on another device. The dialog checks go through shown(), which finds a
 * visible AlertDialog by part of its message. userRows() counts the local user rows, which tells
 * whether a logout cleared the stored rider.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.ladducab.laddurider.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen (Navigation_Activity): its drawer, logout, the upgrade prompt, SOS, and a forced logout. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The rider is set anew by setUp before every test.
     */
    private JSONObject rider;

    @Before
    public void setUp() throws Exception {
        TestKit.host();
        rider = TestKit.rider("Main Screen");
    }

    private Navigation_Activity open() {
        return Robolectric.buildActivity(Navigation_Activity.class).setup().get();
    }

    /** The shown alert whose message holds the text, or null. */
    private static AlertDialog shown(String message) {
        // The first AlertDialog that is still showing and whose message contains the text is
        // returned; a null message becomes "null" through String.valueOf, so matching never
        // throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(message)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static int userRows() {
        // The cursor is closed before returning, so repeated counts do not leave cursors open.
        Cursor c = new DatabaseHandler(RuntimeEnvironment.getApplication()).get_user_detail();
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void drawerShowsTheStoredRiderWithPhoto() throws Exception {
        // The rider adds an e-mail and a photo as EditProfile does, and the row is stored the same way.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7-by-3 image encoded as PNG; its odd width lets the later check tell this picture
        // apart from any default.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(7, 3, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", png);
        // The first Riderinfo entry of the answer supplies the values that the local row copies.
        JSONObject info = TestKit.post("http://rider-service.example/rider_app/api/Rider/Update_Profile",
                "rider_id", rider.getString("rider_id"), "oauth_token", rider.getString("oauth_token"),
                "full_name", "Main Screen", "contact_number", rider.getString("contact_number"),
                "email_address", "main@mail.example", "profileImage", Base64.getEncoder().encodeToString(png.toByteArray()),
                "is_from", "1").getJSONArray("Riderinfo").getJSONObject(0);
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // The table is emptied so that the added row is the only user row the drawer can read.
        db.resetTables("user_info");
        db.Add_User(info.getString("contact_number"), info.getString("email_address"), info.getString("invite_code"),
                "", "", info.getString("full_name"), info.getString("rider_id"), info.getString("profile_image"),
                "", "", "", "", "", "", "", "", "", "Mirela");

        final Navigation_Activity a = open();
        assertEquals("Main Screen", ((TextView) a.findViewById(R.id.nav_header_name)).getText().toString());
        assertEquals("main@mail.example", ((TextView) a.findViewById(R.id.nav_header_email)).getText().toString());
        final ImageView photo = a.findViewById(R.id.user_image);
        // The picture loads asynchronously, so the test waits until the view holds a bitmap; a
        // width of 7 then proves it is the uploaded image.
        TestKit.waitFor("the rider's photo", () -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(7, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // It opens on the booking screen.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof GetACab);
        assertEquals(a.getString(R.string.book_ride), a.action_bar_text.getText().toString());
    }

    @Test
    public void eachDrawerEntryOpensItsScreenUnderItsTitle() throws Exception {
        final Navigation_Activity a = open();
        // The booking screen's initial calls must end first, so a progress dialog from them cannot
        // be mistaken for one from an entry.
        TestKit.waitFor("the booking screen's calls", () -> !TestKit.progressDialogShowing());
        // Each row holds a drawer view id, the fragment class expected in container_body, and the
        // title string expected in the action bar.
        Object[][] entries = {
                {R.id.dashboard_ly, Dashboard.class, R.string.dashboard},
                {R.id.edit_profile_ly, EditProfile.class, R.string.edit_profile},
                {R.id.payment_ly, Payment.class, R.string.payment},
                {R.id.trip_ly, Trips.class, R.string.trips},
                {R.id.promotions_ly, Promotions.class, R.string.promotions},
                {R.id.help_ly, Help.class, R.string.help},
                {R.id.report_issue_ly, ReportIssues.class, R.string.report_issues},
                {R.id.about_company_ly, AboutCompany.class, R.string.about_company},
                {R.id.terms_ly, AboutCompany.class, R.string.terms_con},
                {R.id.current_ride_ly, Current_Ride.class, R.string.lbl_current_ride},
                {R.id.chat_ly, Chat.class, R.string.chat},
                {R.id.language_ly, Languagechange.class, R.string.language},
                {R.id.get_a_cab_ly, GetACab.class, R.string.book_ride},
        };
        for (Object[] entry : entries) {
            // The fragment is compared by identity, so two entries in a row that open the same
            // class (about and terms) still register as a change.
            final Fragment before = a.getSupportFragmentManager().findFragmentById(R.id.container_body);
            a.findViewById((Integer) entry[0]).performClick();
            TestKit.waitFor("the screen of " + entry[1], () ->
                    a.getSupportFragmentManager().findFragmentById(R.id.container_body) != before && !TestKit.progressDialogShowing());
            Fragment shown = a.getSupportFragmentManager().findFragmentById(R.id.container_body);
            // assertSame on the Class requires the exact class; a subclass would fail.
            assertSame("screen of entry " + a.getString((Integer) entry[2]), entry[1], shown.getClass());
            assertEquals(a.getString((Integer) entry[2]), a.action_bar_text.getText().toString());
        }
        // My account opens its submenu (Dashboard, Edit profile) in place.
        View submenu = a.findViewById(R.id.expanded_ly);
        // The submenu starts hidden.
        assertEquals(View.GONE, submenu.getVisibility());
        a.findViewById(R.id.my_account_ly).performClick();
        assertEquals(View.VISIBLE, submenu.getVisibility());
        // The booking screen is still shown, because the last table row reopened it and My account
        // only expands the submenu.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof GetACab);
    }

    @Test
    public void logoutAsksThenClearsTheRiderAndOpensLogin() throws Exception {
        Navigation_Activity a = open();
        String question = "Are You Sure, You Want to Log out";
        a.findViewById(R.id.logout).performClick();
        AlertDialog ask = shown(question);
        assertNotNull("logout asks", ask);
        // Answering No first must leave the stored rider and the screen in place.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestKit.waitFor("No closes the question", () -> shown(question) == null);
        assertEquals(1, userRows());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.logout).performClick();
        shown(question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so any work posted after Yes runs before the row count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, userRows());
        TestKit.next(a, Login.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aDifferentServerVersionBringsTheUpgradeDialog() throws Exception {
        final String newer = "There is a newer version of ";
        Navigation_Activity a;
        try {
            // The version setting changes only inside try, and finally puts it back even if the
            // wait fails, so it is never left at 9.9.
            TestKit.control("setting", "name", "version", "value", "9.9");
            a = open();
            TestKit.waitFor("the upgrade dialog", () -> shown(newer) != null);
        } finally {
            TestKit.control("setting", "name", "version", "value", "1.0");
        }
        AlertDialog upgrade = shown(newer);
        // The title joins "Upgrade " with the app name.
        assertEquals("Upgrade " + a.getString(R.string.app_name), shadowOf(upgrade).getTitle().toString());
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page's address is built from the app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName(), store.getDataString());
    }

    @Test
    public void sosShowsItsDialog() throws Exception {
        Navigation_Activity a = open();
        // clickMenuItem returns true only if the menu item was handled.
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_sos));
        assertNotNull(a.sos_dialog);
        assertTrue(a.sos_dialog.isShowing());
        // The SOS dialog must be the latest one shown.
        assertSame(a.sos_dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLogInOnAnotherPhoneLogsThisOneOutAtItsNextCall() throws Exception {
        Navigation_Activity a = open();
        TestKit.waitFor("the booking screen's calls", () -> !TestKit.progressDialogShowing());
        // The same rider logs in on a second phone, as Login and VerifyMobile do there.
        TestKit.post("https://cabservice.example/app_api/api/Rider/Login", "contact_number",
                rider.getString("contact_number"), "token", "second-phone", "device_id", "490154203237518", "is_from", "1");
        String second = TestKit.post("https://rides.example/app_api/api/Rider/Verify_OTP", "rider_otp", "1234",
                "token", "second-phone", "device_id", "490154203237518", "is_from", "1", "rider_id", rider.getString("rider_id"))
                .getJSONArray("login_data").getJSONObject(0).getString("oauth_token");
        // This phone's next call (Trips' history) is refused.
        a.findViewById(R.id.trip_ly).performClick();
        final String other = "You have logged in with another device";
        TestKit.waitFor("the forced-logout alert", () -> shown(other) != null);
        AlertDialog alert = shown(other);
        // The alert cannot be dismissed, only confirmed.
        assertFalse(shadowOf(alert).isCancelable());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted by OK runs before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, userRows());
        TestKit.next(a, Login.class);
        assertTrue(a.isFinishing());
        // The second phone goes on.
        assertEquals(1, TestKit.post("https://rides.example/app/api/Rider/historyRider", "rider_id", rider.getString("rider_id"),
                "is_from", "1", "oauth_token", second, "type", "0").getInt("success"));
    }
}
