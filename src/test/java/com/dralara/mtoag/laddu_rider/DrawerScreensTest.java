package com.dralara.mtoag.laddu_rider;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ladducab.laddurider.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The drawer's screens (issue 8): Trips and a trip's details, cancelled trips, Help, Dashboard, Promotions, Report issue. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    private static final String API = "https://cabservice.example/app_api/api/Rider/";
    private JSONObject rider;

    @Before
    public void setUp() throws Exception {
        TestKit.host();
        rider = TestKit.rider("Drawer Rider");
        Navigation_Activity.showChat = false;
        Constant.booking_id = "";
        Constant.payment_type = "";
    }

    private static boolean busy() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The main screen with the drawer entry clicked and its screen's calls answered. */
    private static Navigation_Activity open(int row) throws Exception {
        Navigation_Activity a = Robolectric.buildActivity(Navigation_Activity.class).setup().get();
        TestKit.waitFor("the booking screen's calls", () -> !busy());
        a.findViewById(row).performClick();
        TestKit.waitFor("the drawer screen's calls", () -> !busy());
        return a;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first row of the list, once it shows. */
    private static View firstRow(final RecyclerView list) throws Exception {
        TestKit.waitFor("a row", () -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    private static void driver(String id, String... actions) throws Exception {
        for (String action : actions) {
            assertEquals(action, 1, TestKit.control(action, "ride_booking_id", id).getInt("success"));
        }
    }

    @Test
    public void tripsListsTheFinishedRideAndItsRowOpensTheTripsDetails() throws Exception {
        String id = TestKit.book(rider);
        driver(id, "accept", "arrive", "start", "finish");
        JSONObject trip = TestKit.post(API + "afterBookingDriverInfo", "ride_booking_id", id,
                "oauth_token", rider.getString("oauth_token"), "is_from", "1").getJSONObject("driverinfo");

        Navigation_Activity a = open(R.id.trip_ly);
        View row = firstRow((RecyclerView) a.findViewById(R.id.recyclerView));
        String price = a.getString(R.string.currency) + trip.getString("trip_price");
        assertEquals(trip.getString("first_name"), text(row, R.id.rider_name));
        assertEquals(price, text(row, R.id.currency));
        assertEquals("Hawa Mahal, Badi Choupad, Jaipur", text(row, R.id.source_address));

        row.findViewById(R.id.main_layout).performClick();
        final TripHistory details = TestKit.next(a, TripHistory.class);
        assertEquals(id, details.getIntent().getStringExtra("ride_booking_id"));
        TestKit.waitFor("the trip's details", () -> text(details.getWindow().getDecorView(), R.id.driver_name).length() > 0);
        View d = details.getWindow().getDecorView();
        assertEquals(trip.getString("first_name"), text(d, R.id.driver_name));
        assertEquals(trip.getString("car_number"), text(d, R.id.car_number));
        assertEquals(price, text(d, R.id.price));
        assertEquals("Jaipur Junction, Gopalbari, Jaipur", text(d, R.id.desti_address));
    }

    @Test
    public void cancelledTripsShowTheCancelledRideWithItsCharge() throws Exception {
        String id = TestKit.book(rider);
        driver(id, "accept", "cancel");
        JSONObject record = TestKit.post(API + "cancelBookingList", "rider_id", rider.getString("rider_id"), "is_from", "1")
                .getJSONArray("record").getJSONObject(0);
        assertEquals(id, record.getString("ride_booking_id"));

        Navigation_Activity a = open(R.id.trip_ly);
        // Not among the finished rides.
        assertEquals("History not available.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        a.findViewById(R.id.cancelled_trips).performClick();
        Cancel_Trips cancelled = TestKit.next(a, Cancel_Trips.class);
        View row = firstRow((RecyclerView) cancelled.findViewById(R.id.recyclerView));
        assertEquals(a.getString(R.string.cancellation_charge) + a.getString(R.string.currency) + record.getString("cancel_charge"),
                text(row, R.id.currency));
        assertEquals("Hawa Mahal, Badi Choupad, Jaipur", text(row, R.id.source_address));
        assertEquals(record.getString("first_name"), text(row, R.id.rider_name));
    }

    @Test
    public void helpOpensAndClosesAnAnswer() throws Exception {
        Navigation_Activity a = open(R.id.help_ly);
        View row = firstRow((RecyclerView) a.findViewById(R.id.recyclerView));
        String[] faq = a.getResources().getStringArray(R.array.help_faq);
        View answer = row.findViewById(R.id.answer);
        assertEquals(faq[0], text(row, R.id.question));
        assertEquals(View.GONE, answer.getVisibility());

        row.findViewById(R.id.add).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(faq[1], text(row, R.id.answer));
        assertEquals(View.GONE, row.findViewById(R.id.add).getVisibility());

        row.findViewById(R.id.less).performClick();
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.add).getVisibility());
    }

    @Test
    public void dashboardShowsTheStoredRider() throws Exception {
        Navigation_Activity a = open(R.id.dashboard_ly);
        View screen = a.findViewById(R.id.container_body);
        assertEquals(rider.getString("full_name"), text(screen, R.id.dashboard_name));
        assertEquals(rider.getString("contact_number"), text(screen, R.id.dashboard_phone));
        assertEquals(rider.getString("email_address"), text(screen, R.id.dashboard_email));
        assertEquals(rider.getString("invite_code"), text(screen, R.id.dashboard_invite_code));
    }

    @Test
    public void promotionsShowTheServersCoupons() throws Exception {
        JSONArray taxis = TestKit.post("http://rides.example/app/api/Rider/taxi/all_taxi").getJSONArray("taxi_list");
        Navigation_Activity a = open(R.id.promotions_ly);
        final ListView list = a.findViewById(R.id.promotions_list);
        TestKit.waitFor("the coupons", () -> list.getChildCount() > 0);
        assertEquals(taxis.length(), list.getAdapter().getCount());
        View row = list.getChildAt(0);
        JSONObject taxi = taxis.getJSONObject(0);
        assertEquals(taxi.getString("taxi_name"), text(row, R.id.promo_taxi));
        assertEquals(taxi.getString("message"), text(row, R.id.promo_code));
        assertEquals(a.getString(R.string.promotions_note, taxi.getString("message1")), text(row, R.id.promo_note));
    }

    @Test
    public void aReportIsSentAndAnEmptyOneRefused() throws Exception {
        Navigation_Activity a = open(R.id.report_issue_ly);
        TextInputLayout field = a.findViewById(R.id.input_layout_issue);
        EditText issue = a.findViewById(R.id.issue);
        ShadowToast.reset();
        int dialogs = ShadowDialog.getShownDialogs().size();
        a.findViewById(R.id.send).performClick();
        assertEquals(a.getString(R.string.report_issue_empty), String.valueOf(field.getError()));
        assertEquals("nothing sent", dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(ShadowToast.getTextOfLatestToast());

        final String thanks = TestKit.post(API + "reportIssue", "rider_id", rider.getString("rider_id"),
                "oauth_token", rider.getString("oauth_token"), "ride_booking_id", "", "issue", "x", "is_from", "1")
                .getString("text");
        issue.setText("The driver took a long route");
        a.findViewById(R.id.send).performClick();
        TestKit.waitFor("the server's answer", () -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", issue.getText().toString());
        assertNull(field.getError());
    }
}
