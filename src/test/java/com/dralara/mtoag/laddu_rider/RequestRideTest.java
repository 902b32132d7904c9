/*
 * Robolectric tests for RequestRide, opened with the same extras that GetACab's Ride now passes,
 * for taxi type 3. open() builds the screen and waits for both the payment spinner's adapter and
 * the drawn route, so every test starts from a loaded screen. The tests then check the route's
 * distance and duration, the payment choices and the wallet fallback, promo codes, the cab-type
 * popup, and the booking extras passed on to Searching_Driver. KM and MINUTES are the values
 * derived from the route, and the last test expects them again in those extras.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.ladducab.laddurider.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RequestRide, started as GetACab's Ride now starts it: Hawa Mahal to Jaipur Junction in a Mini (taxi 3). */
@RunWith(RobolectricTestRunner.class)
public class RequestRideTest {
    /**
     * The pickup and destination coordinates; they are passed as extras and then compared with the
     * route's first and last points.
     */
    private static final double FROM_LAT = 26.9239, FROM_LNG = 75.8267, TO_LAT = 26.9196, TO_LNG = 75.7878;
    // Straight line of the Routing stand-in: 3886 m at 30 km/h = 466 s, 7.8 minutes.
    private static final String KM = "3.89", MINUTES = "8.00";

    private JSONObject rider;
    /**
     * Formatted once in setUp, sent as formattedDate and expected back as created_date.
     */
    private String date;

    @Before
    public void setUp() throws Exception {
        TestKit.host();
        rider = TestKit.rider("Asha Meena");
        date = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** Opens the screen with GetACab's Ride now extras and waits for the payment list and the route. */
    private RequestRide open() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RequestRide.class);
        i.putExtra("source_loc", "Hawa Mahal, Badi Choupad");
        i.putExtra("desti_loc", "Jaipur Junction, Gopalbari");
        i.putExtra("source_lat", String.valueOf(FROM_LAT));
        i.putExtra("source_long", String.valueOf(FROM_LNG));
        // Distance and duration are left empty; the test expects the screen to work them out from
        // the route and checks the result against KM and MINUTES.
        i.putExtra("distance", "");
        i.putExtra("duration", "");
        i.putExtra("taxi_id", "3");
        i.putExtra("formattedDate", date);
        i.putExtra("booking_status", "picknow");
        // The destination is passed as Double extras, unlike the source, which is passed as String
        // extras.
        i.putExtra("destination_lat", Double.valueOf(TO_LAT));
        i.putExtra("destination_long", Double.valueOf(TO_LNG));
        i.putExtra("pickup_time", "5\nmins");
        final RequestRide a = Robolectric.buildActivity(RequestRide.class, i).setup().get();
        // Both waits are needed: the adapter comes from the payment list, and the polyline from
        // the route.
        TestKit.waitFor("payment list", () -> a.spinner.getAdapter() != null);
        TestKit.waitFor("route", () -> !a.map.getPolylines().isEmpty());
        // A final settle lets the spinner's first selection run before the test acts.
        settle();
        return a;
    }

    /** Lets layout passes (spinner selections) run. */
    private static void settle() {
        // 100 ms of virtual time on the main looper lets posted selection callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // String.valueOf turns each adapter item into its shown text, as listed by the
            // spinner.
            out.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return out;
    }

    @Test
    public void routeBetweenPickupAndDestinationGivesDistanceAndDuration() throws Exception {
        RequestRide a = open();
        assertEquals("5\nmins", ((TextView) a.findViewById(R.id.pick_up_time)).getText().toString());
        assertEquals("Hawa Mahal, Badi Choupad", ((EditText) a.findViewById(R.id.source_address)).getText().toString());
        assertEquals("Jaipur Junction, Gopalbari", ((EditText) a.findViewById(R.id.desti_address)).getText().toString());
        List<LatLng> line = a.map.getPolylines().get(0).getPoints();
        LatLng end = line.get(line.size() - 1);
        // The points are compared as joined strings of exact doubles, so the route must start and
        // end on the given coordinates with no rounding.
        assertEquals(FROM_LAT + "," + FROM_LNG, line.get(0).latitude + "," + line.get(0).longitude);
        assertEquals(TO_LAT + "," + TO_LNG, end.latitude + "," + end.longitude);
        // One marker for the pickup and one for the destination.
        assertEquals(2, a.map.getMarkers().size());
        assertEquals(KM, a.distance);
        assertEquals(MINUTES, a.duration);
    }

    @Test
    public void cashWalletAndTheRidersCardsAreOffered() throws Exception {
        JSONObject added = TestKit.post("https://cabservice.example/cab_app/api/Rider/insertcard",
                "rider_id", rider.getString("rider_id"), "credit_card_number", "4111111111111111", "month", "08",
                "year", "29", "cvv", "123", "email_id", rider.getString("email_address"), "is_from", "1");
        // The card must be stored before the screen opens, so the screen's card list includes it.
        assertEquals(1, added.getInt("success"));
        List<String> urls = TestKit.requestUrls();
        RequestRide a = open();
        // The order is cash, then wallet with its balance, then each card.
        assertEquals(Arrays.asList("Cash", "Wallet\u20b90.00", "Visa xxxx xxxx 1111"), items(a.spinner));
        // The list is asked with the rider's token over https, and the token is not logged.
        assertTrue(urls.toString(), urls.contains("https://rides.example/rider_app/api/Rider/riderCardList"));
        // Every log message seen so far is scanned for the token.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, String.valueOf(log.msg).contains(rider.getString("oauth_token")));
        }

        // The card is the chosen payment once picked.
        a.spinner.setSelection(2);
        settle();
        assertEquals("2", a.Payment_type);
    }

    @Test
    public void walletBelowTheFareWarnsAndFallsBackToCash() throws Exception {
        final RequestRide a = open();
        assertEquals(Arrays.asList("Cash", "Wallet\u20b90.00"), items(a.spinner));
        // Position 1 is the wallet, whose balance is 0.00.
        a.spinner.setSelection(1);
        settle();
        AlertDialog warning = TestKit.alert("warning");
        assertEquals("Warning !", shadowOf(warning).getTitle().toString());
        // Mini: 40 + 10/km * 3.89 + 1.5/min * 8 = 90.9
        assertEquals("Insufficient wallet balance Choose another option. \nYour trip price is \u20b990.9",
                shadowOf(warning).getMessage().toString());
        // A second settle lets the fallback selection run after the warning.
        settle();
        assertEquals(0, a.spinner.getSelectedItemPosition());
        assertEquals("0", a.Payment_type);
    }

    @Test
    public void promoCodeIsAcceptedRefusedOrAskedFor() throws Exception {
        final RequestRide a = open();
        a.findViewById(R.id.promo_code).performClick();
        View popup = a.popup.getContentView();
        EditText code = (EditText) popup.findViewById(R.id.promo_code);
        View apply = popup.findViewById(R.id.apply);

        // Apply with an empty field only shows a toast.
        apply.performClick();
        assertEquals("Please Enter Promo Code.", ShadowToast.getTextOfLatestToast());

        code.setText("NOSUCHCODE");
        apply.performClick();
        TestKit.waitFor("refusal", () -> "This coupon code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the stored promo code empty and the popup open.
        assertEquals("", a.str_promo_code);
        assertTrue(a.popup.isShowing());

        // Spaces around the code are trimmed, so the stored code has none.
        code.setText(" V2ARuBSU ");
        apply.performClick();
        TestKit.waitFor("acceptance", () -> "Coupon applied: 10% off this ride.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("V2ARuBSU", a.str_promo_code);
        assertFalse(a.popup.isShowing());
    }

    @Test
    public void cabTypePopupShowsTheTypesDetails() throws Exception {
        final RequestRide a = open();
        a.findViewById(R.id.ratecart).performClick();
        // The test waits until the popup has been created.
        TestKit.waitFor("cab popup", () -> a.popup != null);
        View popup = a.popup.getContentView();
        assertEquals("Mini", ((TextView) popup.findViewById(R.id.cab_type)).getText().toString());
        assertEquals("Hatchback", ((TextView) popup.findViewById(R.id.cab_model)).getText().toString());
        // The estimate reuses the route's minutes with " Mins." appended.
        assertEquals(MINUTES + " Mins.", ((TextView) popup.findViewById(R.id.estimate_time)).getText().toString());
        assertEquals("\u20b940.00", ((TextView) popup.findViewById(R.id.minimum_fare)).getText().toString());
        assertEquals("4", ((TextView) popup.findViewById(R.id.max_people)).getText().toString());
        RecyclerView amenities = (RecyclerView) popup.findViewById(R.id.list_emenitive);
        // Two amenities for this type.
        assertEquals(2, amenities.getAdapter().getItemCount());
    }

    @Test
    public void confirmOpensSearchingDriverWithTheBookingAndClosesTheTask() throws Exception {
        RequestRide a = open();
        a.findViewById(R.id.confirm_booking).performClick();
        // Confirm first opens a popup repeating the pickup address; the booking goes ahead only
        // from its own confirm button.
        View popup = a.popup.getContentView();
        assertEquals("Hawa Mahal, Badi Choupad", ((TextView) popup.findViewById(R.id.txt_address)).getText().toString());
        popup.findViewById(R.id.confirm).performClick();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Searching_Driver.class.getName(), next.getComponent().getClassName());
        // Each pair is an extra name and its expected value: payment type "0" is cash, left
        // selected, and the promo code and city id are empty.
        String[][] expected = {{"rider_id", rider.getString("rider_id")}, {"oauth_token", rider.getString("oauth_token")},
                {"pickup_location", "Hawa Mahal, Badi Choupad"}, {"pickup_latitude", String.valueOf(FROM_LAT)},
                {"pickup_longitude", String.valueOf(FROM_LNG)}, {"destination", "Jaipur Junction, Gopalbari"},
                {"destination_latitude", String.valueOf(TO_LAT)}, {"destination_longitude", String.valueOf(TO_LNG)},
                {"distance", KM}, {"duration", MINUTES}, {"created_date", date}, {"status", "picknow"}, {"taxi_id", "3"},
                {"payment_type", "0"}, {"is_from", "1"}, {"promo_code", ""}, {"city_id", ""}};
        for (String[] e : expected) {
            // The extra's name is the assertion message, so a failure names the wrong field.
            assertEquals(e[0], e[1], next.getStringExtra(e[0]));
        }
        // RequestRide must finish itself once Searching_Driver is started.
        assertTrue(a.isFinishing());
    }
}
