/*
 * Robolectric tests of the screens opened from Navigation_Activity's drawer, each compared with
 * what the server returns when asked directly through TestKit.post. A test that needs a ride books
 * it and moves it through driver states before the screen opens, keeping its id so tearDown
 * cancels it. The helpers open and firstRow, and the TestKit.waitFor calls, hold each check until
 * progress dialogs close or list rows appear, since the screens load their data asynchronously.
 */
package com.dralara.mtoag.laddu_rider;

import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.ladducab.laddurider.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The drawer's screens: Trips and a trip's details, cancelled trips, Help, Dashboard, Promotions, Report issue. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    /**
     * Base address for the direct posts to cancelBookingList and reportIssue.
     */
    private static final String API = "https://cabservice.example/app_api/api/Rider/";
    private JSONObject rider;
    /**
     * Null in tests that book nothing, so tearDown then cancels nothing; JUnit makes a fresh
     * instance for each test, so no id carries over.
     */
    private String id;

    @Before
    public void setUp() throws Exception {
        TestKit.host();
        rider = TestKit.rider("Drawer Rider");
    }

    /** Frees the driver of a ride a test left open (the stand-in lives on). */
    @After
    public void tearDown() throws Exception {
        if (id != null) {
            TestKit.control("cancel", "ride_booking_id", id);
        }
    }

    /** The main screen with the drawer entry clicked and its screen's calls answered. */
    private static Navigation_Activity open(int row, Class<? extends Fragment> screen) throws Exception {
        Navigation_Activity a = Robolectric.buildActivity(Navigation_Activity.class).setup().get();
        // Waits for the booking screen's own calls before switching, so its dialog is not mistaken
        // for the drawer screen's.
        TestKit.waitFor("the booking screen's calls", () -> !TestKit.progressDialogShowing());
        TestKit.openFromDrawer(a, row, screen);
        TestKit.waitFor("the drawer screen's calls", () -> !TestKit.progressDialogShowing());
        return a;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first row of the list, once it shows. */
    private static View firstRow(final RecyclerView list) throws Exception {
        // Rows exist only after the adapter has data and the list is laid out, so this polls
        // instead of reading at once.
        TestKit.waitFor("a row", () -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    @Test
    public void tripsListsTheFinishedRideAndItsRowOpensTheTripsDetails() throws Exception {
        id = TestKit.book(rider);
        // Driven through accept, arrive, start and finish, so the ride counts as finished and
        // appears among the trips.
        TestKit.drive(id, "accept", "arrive", "start", "finish");
        JSONObject trip = TestKit.driverInfo(rider, id);

        Navigation_Activity a = open(R.id.trip_ly, Trips.class);
        View row = firstRow((RecyclerView) a.findViewById(R.id.recyclerView));
        // Both the row and the details show the currency string followed directly by the server's
        // trip_price.
        String price = a.getString(R.string.currency) + trip.getString("trip_price");
        assertEquals(trip.getString("first_name"), text(row, R.id.rider_name));
        assertEquals(price, text(row, R.id.currency));
        assertEquals("Hawa Mahal, Badi Choupad, Jaipur", text(row, R.id.source_address));

        // The list's view made again (the fragment kept) asks again and still lists the ride once.
        FragmentManager trips = a.fragment.getChildFragmentManager();
        Fragment past = trips.findFragmentById(R.id.past_container);
        List<String> urls = TestKit.requestUrls();
        trips.beginTransaction().detach(past).commitNow();
        trips.beginTransaction().attach(past).commitNow();
        TestKit.waitFor("the history again", () -> urls.contains("https://rides.example/app/api/Rider/historyRider"));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        row = firstRow(list);

        // Tapping the row opens TripHistory with the ride's id; its fields fill only after its own
        // call, hence the wait on driver_name.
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
        id = TestKit.book(rider);
        // The ride is accepted, then cancelled; the cancelled record is read from the server
        // first, to get its charge and confirm it is this ride.
        TestKit.drive(id, "accept", "cancel");
        JSONObject record = TestKit.post(API + "cancelBookingList", "rider_id", rider.getString("rider_id"), "is_from", "1")
                .getJSONArray("record").getJSONObject(0);
        assertEquals(id, record.getString("ride_booking_id"));

        Navigation_Activity a = open(R.id.trip_ly, Trips.class);
        // Not among the finished rides.
        assertEquals("History not available.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        List<String> urls = TestKit.requestUrls();
        // The cancelled_trips button opens Cancel_Trips, whose row joins the cancellation_charge
        // label, the currency and the server's cancel_charge.
        a.findViewById(R.id.cancelled_trips).performClick();
        Cancel_Trips cancelled = TestKit.next(a, Cancel_Trips.class);
        View row = firstRow((RecyclerView) cancelled.findViewById(R.id.recyclerView));
        assertTrue(urls.toString(), urls.contains("https://cabservice.example/cab_app/api/Rider/cancelBookingList"));
        assertEquals(a.getString(R.string.cancellation_charge) + a.getString(R.string.currency) + record.getString("cancel_charge"),
                text(row, R.id.currency));
        assertEquals("Hawa Mahal, Badi Choupad, Jaipur", text(row, R.id.source_address));
        assertEquals(record.getString("first_name"), text(row, R.id.rider_name));
    }

    /** Trips left for another entry before its (empty) history answers: the answer finds no screen to show. */
    @Test
    public void tripsLeftBeforeTheHistoryAnswers() throws Exception {
        // There is no wait before leaving, so the history answer comes after Trips is gone.
        Navigation_Activity a = Robolectric.buildActivity(Navigation_Activity.class).setup().get();
        TestKit.leaveBeforeTheAnswer(a, R.id.trip_ly, Trips.class, "https://rides.example/app/api/Rider/historyRider");
    }

    @Test
    public void helpOpensAndClosesAnAnswer() throws Exception {
        Navigation_Activity a = open(R.id.help_ly, Help.class);
        View row = firstRow((RecyclerView) a.findViewById(R.id.recyclerView));
        // The first row's question and answer are the array's first two items.
        String[] faq = a.getResources().getStringArray(R.array.help_faq);
        View answer = row.findViewById(R.id.answer);
        assertEquals(faq[0], text(row, R.id.question));
        assertEquals(View.GONE, answer.getVisibility());

        // add shows the answer and hides itself; less hides the answer and brings add back.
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
        // The rider's row with an e-mail, stored as EditProfile stores it.
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // user_info is emptied first so the dashboard can only show this row, which is stored with
        // a known e-mail address the screen must display.
        db.resetTables("user_info");
        db.Add_User(rider.getString("contact_number"), "drawer@mail.example", rider.getString("invite_code"), "", "",
                rider.getString("full_name"), rider.getString("rider_id"), rider.getString("profile_image"),
                "", "", "", "", "", "", "", "", "", "Jordan");
        Navigation_Activity a = open(R.id.dashboard_ly, Dashboard.class);
        View screen = a.findViewById(R.id.container_body);
        assertEquals(rider.getString("full_name"), text(screen, R.id.dashboard_name));
        // Name, phone and invite code come from the rider record, and the e-mail comes from the
        // stored row.
        assertEquals(rider.getString("contact_number"), text(screen, R.id.dashboard_phone));
        assertEquals("drawer@mail.example", text(screen, R.id.dashboard_email));
        assertEquals(rider.getString("invite_code"), text(screen, R.id.dashboard_invite_code));
    }

    @Test
    public void promotionsShowTheServersCoupons() throws Exception {
        // The taxi list, fetched directly, gives the expected row count and the first row's taxi
        // name, its code from message, and its note formatted from message1.
        JSONArray taxis = TestKit.post("http://rides.example/app/api/Rider/taxi/all_taxi").getJSONArray("taxi_list");
        Navigation_Activity a = open(R.id.promotions_ly, Promotions.class);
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
        Navigation_Activity a = open(R.id.report_issue_ly, ReportIssues.class);
        TextInputLayout field = a.findViewById(R.id.input_layout_issue);
        EditText issue = a.findViewById(R.id.issue);
        // Toasts are reset and the shown dialogs counted, so the empty send can be proved to show
        // only the field error, with no toast and no new dialog.
        ShadowToast.reset();
        int dialogs = ShadowDialog.getShownDialogs().size();
        a.findViewById(R.id.send).performClick();
        // String.valueOf turns a null error into the text null, so a missing error fails the
        // comparison instead of throwing.
        assertEquals(a.getString(R.string.report_issue_empty), String.valueOf(field.getError()));
        assertEquals("nothing sent", dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The expected thanks text comes from posting a report directly, and the screen's toast
        // must match it.
        final String thanks = TestKit.post(API + "reportIssue", "rider_id", rider.getString("rider_id"),
                "oauth_token", rider.getString("oauth_token"), "ride_booking_id", "", "issue", "x", "is_from", "1")
                .getString("text");
        issue.setText("The driver took a long route");
        a.findViewById(R.id.send).performClick();
        TestKit.waitFor("the server's answer", () -> thanks.equals(ShadowToast.getTextOfLatestToast()));
        // A sent report clears both the field and its error.
        assertEquals("", issue.getText().toString());
        assertNull(field.getError());
    }
}
