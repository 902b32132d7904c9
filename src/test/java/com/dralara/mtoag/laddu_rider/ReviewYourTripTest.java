/*
 * Tests ReviewYourTrip against a ride that setUp books and has the driver take through accept,
 * arrive, start and finish, so the server reports status 5 before the activity is built.
 * Constant.payment_type and Constant.booking_id are filled from that ride before building the
 * activity. One test checks the driver, car, addresses, fare and photo against the server's
 * driverinfo object. The other checks that submit is refused without a rating, and that a rated
 * review reaches Navigation_Activity and leaves the rider with no current ride. tearDown cancels
 * the ride whatever happened.
 */
package com.dralara.mtoag.laddu_rider;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ladducab.laddurider.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** ReviewYourTrip after a finished ride, started as the login's status-5 path starts it. */
@RunWith(RobolectricTestRunner.class)
public class ReviewYourTripTest {
    /**
     * rider is the login_data object and trip the finished ride's driverinfo object; the tests
     * take their expected values from these.
     */
    private JSONObject rider, trip;
    private String rideId;
    private ReviewYourTrip screen;

    @Before
    public void setUp() throws Exception {
        // Must come before TestKit.rider, since host clears Splash.stringArrayList and rider then
        // fills it with the sign-up answer's keys.
        TestKit.host();
        rider = TestKit.rider("Kiran Review");
        rideId = TestKit.book(rider);
        // Each step is asserted to answer success 1, in this order, so a refused step fails setUp
        // here.
        TestKit.drive(rideId, "accept", "arrive", "start", "finish");
        trip = TestKit.driverInfo(rider, rideId);
        assertEquals(5, trip.getJSONObject("status_type").getInt("status"));
        Constant.payment_type = trip.getString("payment_type");
        Constant.booking_id = rideId;
        // setup() runs the activity through create, start and resume; its driver-info call answers
        // on Volley's threads, so the fields are still empty at this point.
        screen = Robolectric.buildActivity(ReviewYourTrip.class).setup().get();
        // Idles the main looper until the fare shows, failing after 20 s.
        TestKit.waitFor("the driver's info", () -> screen.trip_price.length() > 0);
    }

    /** Frees the driver if a step before the finish failed (the stand-in lives on). */
    @After
    public void tearDown() throws Exception {
        // rideId stays null only if setUp failed before booking; control's answer is not checked,
        // so cancelling a ride that already finished does not fail the test.
        if (rideId != null) {
            TestKit.control("cancel", "ride_booking_id", rideId);
        }
    }

    @Test
    public void showsDriverAndTrip() throws Exception {
        assertEquals(trip.getString("first_name"), text(R.id.driver_name));
        assertEquals(trip.getString("taxi_name"), text(R.id.car_name));
        assertEquals(trip.getString("pickup_location"), text(R.id.source_address_upcoming));
        assertEquals(trip.getString("destination"), text(R.id.desti_address_upcoming));
        // The fare is the currency resource followed by trip_price; with a currency string "X" and
        // trip_price "150" the view reads "X150".
        assertEquals(screen.getString(R.string.currency) + trip.getString("trip_price"), text(R.id.rupees));
        ImageView photo = (ImageView) screen.findViewById(R.id.rider_image);
        // Picasso loads the photo asynchronously, so this idles in 50 ms steps until the view
        // holds a BitmapDrawable.
        TestKit.waitForPicture("the driver's photo", photo);
    }

    @Test
    public void reviewNeedsStarsThenReachesServerAndReturnsToMain() throws Exception {
        ((EditText) screen.findViewById(R.id.comment)).setText("Smooth ride");
        // A comment alone, with no stars set, must not be enough.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please rate your driver", ShadowToast.getTextOfLatestToast());
        // No started activity and no progress dialog together show that nothing was sent.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse("no review is sent", TestKit.progressDialogShowing());

        // Driving is tapped twice, and the test expects the second tap to remove it again.
        for (int tag : new int[]{R.id.arrival_ly, R.id.driving_ly, R.id.professionalisn_ly, R.id.driving_ly}) {
            screen.findViewById(tag).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife lets one tap through per frame
        }
        // Only the labels still selected remain, in the order they were first tapped: arrival,
        // then professionalism.
        assertEquals(Arrays.asList(text(R.id.arrival_time), text(R.id.professionalism)), screen.what_didnt_work);
        ((RatingBar) screen.findViewById(R.id.rating_bar)).setRating(4);
        screen.findViewById(R.id.submit).performClick();
        TestKit.next(screen, Navigation_Activity.class);
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, currentRideStatus());
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The rider's current ride as the server answers a log-in (Verify_OTP): 0 once the finished ride is reviewed. */
    private int currentRideStatus() throws Exception {
        // The same OTP call as TestKit.rider; the first login_data entry's status_type.status
        // tells which ride state a fresh log-in would reopen.
        return TestKit.post("https://rides.example/app_api/api/Rider/Verify_OTP", "rider_otp", "1234", "token", "test-token",
                "device_id", "356938035643809", "is_from", "1", "rider_id", rider.getString("rider_id"))
                .getJSONArray("login_data").getJSONObject(0).getJSONObject("status_type").getInt("status");
    }
}
