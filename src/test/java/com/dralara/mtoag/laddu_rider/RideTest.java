/*
 * Walks the rider's booking flow against the backend: confirm builds RequestRide with GetACab's
 * extras and returns the intent it starts for Searching_Driver. driver() has the driver advance
 * the ride, then moves the main looper's clock in one-second steps until the current screen starts
 * the next one. shows() checks a ride screen's status line and driver fields. Further tests cover
 * a refused booking and a rejected token, the fare estimate, a favourite place filling GetACab's
 * pickup, and the drawer's current-ride and chat rows. Constant.booking_id is shared state: host
 * clears it, bookings fill it, and tearDown cancels any ride it still names.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.service.CurrentLocationService;
import com.ladducab.laddurider.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ride, from RequestRide's confirm to ReviewYourTrip, the fare estimate, favourite places and the chat entry. */
@RunWith(RobolectricTestRunner.class)
public class RideTest {
    // South of the city, where the stand-in's Sedans 403 and 401 are free for these rides (the other tests book
    // around Hawa Mahal); a finished ride leaves the driver at the airport.
    private static final String FROM = "World Trade Park, Malviya Nagar", TO = "Jaipur International Airport, Sanganer";
    /**
     * Kept as text because they go into intent extras and form fields as strings; TO_LAT and
     * TO_LNG are parsed with Double.valueOf where RequestRide takes doubles.
     */
    private static final String FROM_LAT = "26.8533", FROM_LNG = "75.805", TO_LAT = "26.8242", TO_LNG = "75.8122";
    /**
     * The taxi id used for booking and the fare estimate; the refusal tests use "99" and ""
     * instead.
     */
    private static final String SEDAN = "4";
    private JSONObject rider;
    /**
     * One pickup time per test, formatted day-month name-year hour:minute:second with English
     * month names, shared by the intents and the direct posts.
     */
    private String date;

    @Before
    public void setUp() throws Exception {
        TestKit.host();
        rider = TestKit.rider("Ride Rider");
        date = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** Frees the driver of a ride a test left open. */
    @After
    public void tearDown() throws Exception {
        // Empty when no booking was made or after a logout cleared it; the next test's host clears
        // it in any case.
        if (!Constant.booking_id.isEmpty()) {
            TestKit.control("cancel", "ride_booking_id", Constant.booking_id);
        }
    }

    /** RequestRide as GetACab's Ride now opens it, confirmed once the route is drawn: the Searching_Driver intent. */
    private Intent confirm(String taxiId) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RequestRide.class);
        i.putExtra("source_loc", FROM);
        i.putExtra("desti_loc", TO);
        i.putExtra("source_lat", FROM_LAT);
        i.putExtra("source_long", FROM_LNG);
        // Left empty here, unlike Fare_Estimate, which gets "3.89" and "7.00".
        i.putExtra("distance", "");
        i.putExtra("duration", "");
        i.putExtra("taxi_id", taxiId);
        i.putExtra("formattedDate", date);
        i.putExtra("booking_status", "picknow");
        i.putExtra("destination_lat", Double.valueOf(TO_LAT));
        i.putExtra("destination_long", Double.valueOf(TO_LNG));
        // The two-line label the pickup-time text carries.
        i.putExtra("pickup_time", "5\nmins");
        RequestRide a = Robolectric.buildActivity(RequestRide.class, i).setup().get();
        // Both the payment spinner's adapter and a drawn polyline must exist, meaning both server
        // answers have arrived, before confirming.
        TestKit.waitFor("payment list and route", () -> a.spinner.getAdapter() != null && !a.map.getPolylines().isEmpty());
        // Runs main-looper tasks due within the next 100 ms before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        a.findViewById(R.id.confirm_booking).performClick();
        // The confirm button lives in the popup the previous click showed, so the two clicks must
        // come in this order.
        a.popup.getContentView().findViewById(R.id.confirm).performClick();
        // getNextStartedActivity removes the intent from the queue, so it is returned for the
        // caller to build Searching_Driver from.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Searching_Driver.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The driver acts; the ride screen's polls (every few seconds) open the next screen. */
    private static <T extends Activity> T driver(String action, Activity from, Class<T> type) throws Exception {
        TestKit.drive(Constant.booking_id, action);
        // A one-element array, since the lambda may only capture effectively final locals.
        Intent[] started = new Intent[1];
        TestKit.waitFor(type.getSimpleName(), () -> {
            // Each check advances the clock one second so the screen's poll timers fire; waitFor's
            // 20 s wall-clock limit still bounds the loop.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return (started[0] = shadowOf(from).getNextStartedActivity()) != null;
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // The previous screen must finish itself when it hands over.
        assertTrue(from.isFinishing());
        // Builds the next screen from the very intent that was started, so its extras reach it.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The screen's status line, and the driver and car of the ride once its first poll answers. */
    private static void shows(Ride_Status s, int status, JSONObject driver) throws Exception {
        assertEquals(s.getString(status), ((TextView) s.findViewById(R.id.ride_status)).getText().toString());
        // driver_ly becomes visible only once the screen's first poll has answered.
        TestKit.waitFor("the driver", () -> s.driver_ly.getVisibility() == View.VISIBLE);
        assertEquals(driver.getString("first_name"), s.driver_name.getText().toString());
        assertEquals(driver.getString("taxi_name"), s.car_name.getText().toString());
        assertEquals(driver.getString("car_number"), s.car_number.getText().toString());
    }

    /** A ride of this rider booked on the stand-in, as Searching_Driver books it. */
    private String book() throws Exception {
        // The same ride_booking call Searching_Driver makes, with the sedan and cash (payment_type
        // "0").
        JSONObject b = TestKit.post("http://rides.example/rider_app/api/Rider/ride_booking", "rider_id",
                rider.getString("rider_id"), "oauth_token", rider.getString("oauth_token"), "pickup_location", FROM,
                "pickup_latitude", FROM_LAT, "pickup_longitude", FROM_LNG, "destination", TO, "destination_latitude",
                TO_LAT, "destination_longitude", TO_LNG, "taxi_id", SEDAN, "status", "picknow", "payment_type", "0",
                "is_from", "1", "promo_code", "", "city_id", "", "created_date", date);
        // The whole answer is the assertion message, so a refusal shows the server's text.
        assertEquals(b.toString(), 1, b.getInt("success"));
        return b.getString("ride_booking_id");
    }

    @Test
    public void bookingGoesFromSearchingThroughTheDriversStepsToReview() throws Exception {
        Searching_Driver searching = Robolectric.buildActivity(Searching_Driver.class, confirm(SEDAN)).setup().get();
        assertEquals(searching.getString(R.string.ride_searching),
                ((TextView) searching.findViewById(R.id.ride_status)).getText().toString());
        // Filled once Searching_Driver's booking answers; driverInfo needs this id.
        TestKit.waitFor("the booking", () -> !Constant.booking_id.isEmpty());
        JSONObject driver = TestKit.driverInfo(rider, Constant.booking_id);

        // Each driver step must finish the current screen and start the one for the new status, so
        // these calls must run in ride order.
        Pickup_Arriving arriving = driver("accept", searching, Pickup_Arriving.class);
        shows(arriving, R.string.ride_pickup_arriving, driver);
        Driver_Arrived arrived = driver("arrive", arriving, Driver_Arrived.class);
        shows(arrived, R.string.ride_driver_arrived, driver);
        On_A_Trip trip = driver("start", arrived, On_A_Trip.class);
        shows(trip, R.string.ride_on_a_trip, driver);
        driver("finish", trip, ReviewYourTrip.class);
        assertEquals("0", Constant.payment_type); // Cash, as chosen in RequestRide
    }

    @Test
    public void failedBookingShowsTheServersTextAndALostSessionLogsOut() throws Exception {
        // No such taxi type: success 0, its text, and no ride to follow.
        Intent booking = confirm("99");
        Searching_Driver s = Robolectric.buildActivity(Searching_Driver.class, booking).setup().get();
        TestKit.waitFor("the answer", () -> "Please select a taxi type.".equals(ShadowToast.getTextOfLatestToast()));
        // Ten seconds of looper time let any retry or poll timer run; the test expects none to
        // book or navigate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("", Constant.booking_id);
        assertNull(shadowOf(s).getNextStartedActivity());
        assertFalse(s.isFinishing());

        // A token the server no longer takes: success 11, the logout alert, then Login.
        booking.putExtra("taxi_id", SEDAN).putExtra("oauth_token", "stale");
        Searching_Driver stale = Robolectric.buildActivity(Searching_Driver.class, booking).setup().get();
        TestKit.alert("the logout alert").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
        // The logout must also empty the stored user row.
        assertEquals(0, new DatabaseHandler(stale).get_user_detail().getCount());
        assertEquals("", Constant.booking_id);
    }

    @Test
    public void fareEstimateShowsTheServersFareOrItsText() throws Exception {
        // Fetches the fare directly with the same inputs the screen gets, as the expected value.
        JSONObject expected = TestKit.post("http://rides.example/rider_app/api/Rider/tripEstimatedData", "distance", "3.89",
                "duration", "7.00", "pickdate", date, "taxi_id", SEDAN, "city_id", "", "rider_id", rider.getString("rider_id"),
                "is_from", "1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Fare_Estimate.class);
        i.putExtra("source_loc", FROM);
        i.putExtra("desti_loc", TO);
        i.putExtra("source_lat", FROM_LAT);
        i.putExtra("source_long", FROM_LNG);
        i.putExtra("distance", "3.89");
        i.putExtra("taxi_id", SEDAN);
        i.putExtra("duration", "7.00");
        i.putExtra("formattedDate", date);
        Fare_Estimate f = Robolectric.buildActivity(Fare_Estimate.class, i).setup().get();
        assertEquals(FROM, ((TextView) f.findViewById(R.id.fare_pickup)).getText().toString());
        assertEquals(TO, ((TextView) f.findViewById(R.id.fare_destination)).getText().toString());
        // The screen is expected to show the currency resource followed by total_fare.
        String fare = f.getString(R.string.currency) + expected.getString("total_fare");
        TestKit.waitFor("the fare", () -> fare.equals(f.fare.getText().toString()));

        // No taxi type: the server's text.
        i.putExtra("taxi_id", "");
        Robolectric.buildActivity(Fare_Estimate.class, i).setup();
        TestKit.waitFor("the refusal", () -> "Please select a taxi type.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void favouritePlaceFillsGetACabsPickup() throws Exception {
        // Booked and cancelled at once, so the ride's two places become favourites and the driver
        // is freed; Constant.booking_id stays empty, so tearDown has nothing to cancel.
        TestKit.control("cancel", "ride_booking_id", book()); // an earlier ride: its places are the favourites
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, CurrentLocationService.class));
        // The location service must run so GetACab receives host's fix.
        TestKit.runStartedServices();
        Navigation_Activity nav = Robolectric.buildActivity(Navigation_Activity.class).setup().get();
        GetACab cab = (GetACab) nav.fragment;
        TestKit.waitFor("the pickup at the fix", () -> !GetACab.strlat.isEmpty() && cab.source_address.length() > 0);

        nav.findViewById(R.id.img_fav_source).performClick();
        FavPlaces fav = TestKit.next(nav, FavPlaces.class);
        ListView list = (ListView) fav.findViewById(R.id.fav_list);
        // Exactly two rows: the cancelled ride's pickup, then its destination.
        TestKit.waitFor("the places", () -> list.getChildCount() == 2);
        assertEquals(FROM, ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(TO, ((TextView) list.getChildAt(1)).getText().toString());
        // Position 0 picks FROM, which must then fill GetACab's view and its statics.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));

        assertEquals(FROM, cab.source_address.getText().toString());
        assertEquals(FROM, GetACab.pickup_location);
        // Joined so a mismatch shows latitude and longitude together.
        assertEquals(FROM_LAT + "," + FROM_LNG, GetACab.strlat + "," + GetACab.strlong);
        assertEquals(Double.valueOf(FROM_LAT), GetACab.source_lat);
        assertEquals(Double.valueOf(FROM_LNG), GetACab.source_long);
        assertTrue(fav.isFinishing());
    }

    @Test
    public void currentRideEntryOpensTheScreenOfTheRidesStatusOrSaysThereIsNone() throws Exception {
        Navigation_Activity nav = Robolectric.buildActivity(Navigation_Activity.class).setup().get();
        // With no ride yet, the Current_Ride fragment shows its no_ride text.
        View screen = TestKit.openFromDrawer(nav, R.id.current_ride_ly, Current_Ride.class);
        TextView none = (TextView) screen.findViewById(R.id.no_ride);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(nav.getString(R.string.ride_no_current_ride), none.getText().toString());

        // Stored in Constant.booking_id so the drawer row and tearDown both see the ride.
        Constant.booking_id = book();
        // After accept and arrive, the same row is expected to open Driver_Arrived rather than the
        // fragment.
        TestKit.drive(Constant.booking_id, "accept", "arrive");
        nav.findViewById(R.id.current_ride_ly).performClick();
        TestKit.next(nav, Driver_Arrived.class);
    }

    @Test
    public void chatEntryOpensTheChatWithTheRidesDriverOrSaysThereIsNone() throws Exception {
        Navigation_Activity nav = Robolectric.buildActivity(Navigation_Activity.class).setup().get();
        TestKit.openFromDrawer(nav, R.id.chat_ly, Chat.class);
        // The Chat fragment's no_ride view is found through the activity because the fragment sits
        // in it.
        assertEquals(View.VISIBLE, nav.findViewById(R.id.no_ride).getVisibility());

        Constant.booking_id = book();
        TestKit.drive(Constant.booking_id, "accept");
        JSONObject driver = TestKit.driverInfo(rider, Constant.booking_id);
        nav.findViewById(R.id.chat_ly).performClick();
        // The chat intent's extras must match the accepted ride's driverinfo.
        Intent chat = TestKit.next(nav, ChatDriver.class).getIntent();
        assertEquals(driver.getString("first_name"), chat.getStringExtra("driver_name"));
        assertEquals(driver.getString("driver_id"), chat.getStringExtra("driver_id"));
        assertEquals(driver.getString("profile_image"), chat.getStringExtra("driver_image"));
    }
}
