/*
 * Exercises the booking fragment that Navigation_Activity puts in container_body. setUp signs in a
 * rider, starts and runs the location service, builds the activity and waits until the taxi-type
 * list holds four rows. Tests tap taxi types, type into the pickup and destination fields and pick
 * suggestions, and press Ride now or Ride later. They then check the fragment's fields, the map,
 * the toasts and the extras of the RequestRide screen it opens. Much of GetACab's state is static
 * (map, strlat, strlong, pickup_location, destination_lat, is_open), so tests read it directly
 * from the class, and tearDown pauses, stops and destroys the activity after each test.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralara.mtoag.laddu_rider.service.CurrentLocationService;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.ladducab.laddurider.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Booking screen (GetACab), the first fragment of Navigation_Activity, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GetACabTest {
    /**
     * Expected first suggestion for the typed text "Amber", and the destination text that must
     * reach RequestRide.
     */
    private static final String AMBER = "Amber Fort, Amer, Jaipur, Rajasthan, India";
    private ActivityController<Navigation_Activity> controller;
    private Navigation_Activity nav;
    private GetACab cab;

    @Before
    public void setUp() throws Exception {
        TestKit.host();
        TestKit.rider("Booking Rider");
        // Splash's part: the location service
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, CurrentLocationService.class));
        // The started service is run before the activity is built, so it has already run when the
        // booking screen starts.
        TestKit.runStartedServices();
        controller = Robolectric.buildActivity(Navigation_Activity.class).setup();
        nav = controller.get();
        // The booking fragment is whatever sits in container_body; the cast fails if another
        // fragment is shown there first.
        cab = (GetACab) nav.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // Rows arrive asynchronously; the tests rely on exactly four types in the order Bike,
        // Auto, Mini, Sedan.
        TestKit.waitFor("taxi types", () -> list().getChildCount() == 4);
    }

    @After
    public void tearDown() {
        // controller is null when setUp failed before building it, and the guard keeps a second
        // exception from hiding the first.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void listsTheTaxiTypesOfAllTaxi() throws Exception {
        String[] names = {"Bike", "Auto", "Mini", "Sedan"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list().getChildAt(i).findViewById(R.id.model)).getText().toString());
        }
        assertEquals(View.VISIBLE, view(R.id.lay_coupan).getVisibility());
    }

    @Test
    public void freeDriverOnTheSocketEnablesRideNowAndShowsItsEta() throws Exception {
        tapATypeWithAFreeDriver();
        assertEquals(nav.getString(R.string.ride_now_txt), button(R.id.ride_now).getText().toString());
        assertEquals(View.GONE, view(R.id.blur_layout).getVisibility());
        assertFalse(GetACab.map.getMarkers().isEmpty());
    }

    @Test
    public void typedTextListsSuggestionsAndAChosenOneSetsThePickup() throws Exception {
        AutoCompleteTextView source = cab.source_address;
        choose(source, "Hawa", "Hawa Mahal, Badi Choupad, Jaipur, Rajasthan, India");
        // The chosen suggestion is geocoded asynchronously; strlat and strlong are strings, so
        // they are compared as text with four decimals.
        TestKit.waitFor("pickup geocoded", () -> GetACab.strlat.equals("26.9239"));
        assertEquals("75.8267", GetACab.strlong);
        assertEquals("Hawa Mahal, Badi Choupad, Jaipur, Rajasthan, India", source.getText().toString());
        assertEquals(source.getText().toString(), GetACab.pickup_location);
        // the camera went there and its idle event kept the chosen pickup
        assertEquals(26.9239, GetACab.map.getCameraPosition().target.latitude, 1e-9);
        assertEquals("Hawa Mahal, Badi Choupad, Jaipur, Rajasthan, India", text(R.id.locationMarkertext));
    }

    @Test
    public void rideNowOpensRequestRideWithPickupDestinationAndTaxi() throws Exception {
        // taxi_id must be the tapped position plus one, for example position 2 gives "3". The
        // source coordinates must equal TestKit's fixed location, since only the destination was
        // chosen.
        int type = tapATypeWithAFreeDriver();
        chooseDestination();
        String pickup = cab.source_address.getText().toString();
        String eta = text(R.id.pick_up_time);
        assertFalse(pickup.isEmpty());
        button(R.id.ride_now).performClick();
        Intent extras = TestKit.next(nav, RequestRide.class).getIntent();
        assertEquals(pickup, extras.getStringExtra("source_loc"));
        assertEquals(String.valueOf(TestKit.LAT), extras.getStringExtra("source_lat"));
        assertEquals(String.valueOf(TestKit.LNG), extras.getStringExtra("source_long"));
        assertEquals(AMBER, extras.getStringExtra("desti_loc"));
        assertEquals(26.9855, extras.getDoubleExtra("destination_lat", 0), 1e-9);
        assertEquals(75.8513, extras.getDoubleExtra("destination_long", 0), 1e-9);
        assertEquals(String.valueOf(type + 1), extras.getStringExtra("taxi_id"));
        assertEquals("picknow", extras.getStringExtra("booking_status"));
        assertEquals(eta, extras.getStringExtra("pickup_time"));
    }

    @Test
    public void rideLaterGoesThroughDateAndTimeToRequestRide() throws Exception {
        chooseDestination();
        String pickup = cab.source_address.getText().toString();
        button(R.id.ride_later).performClick();
        // Tomorrow at 10:30 is always in the future, so the past-time check cannot refuse it;
        // formattedDate must start with that day and 10:30 followed by seconds.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDateAndTime(tomorrow, 10, 30);
        Intent extras = TestKit.next(nav, RequestRide.class).getIntent();
        assertEquals(pickup, extras.getStringExtra("source_loc"));
        assertEquals(AMBER, extras.getStringExtra("desti_loc"));
        assertEquals(26.9855, extras.getDoubleExtra("destination_lat", 0), 1e-9);
        // No type was tapped in this test, so taxi_id "1" is the type selected by default.
        assertEquals("1", extras.getStringExtra("taxi_id"));
        assertEquals("picklater", extras.getStringExtra("booking_status"));
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
        assertTrue(extras.getStringExtra("formattedDate"), extras.getStringExtra("formattedDate").startsWith(day + " 10:30:"));
    }

    @Test
    public void couponStripOpensPayment() throws Exception {
        // The coupon popup must show the first type's name and a code equal to the message field
        // of the first taxi_list entry, fetched directly from the server for comparison.
        view(R.id.lay_coupan).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("Bike", ((TextView) content.findViewById(R.id.car_name)).getText().toString());
        String code = TestKit.post("http://rides.example/app/api/Rider/taxi/all_taxi")
                .getJSONArray("taxi_list").getJSONObject(0).getString("message");
        assertEquals(code, ((TextView) content.findViewById(R.id.coupan_code)).getText().toString());
        content.findViewById(R.id.cancel).performClick();
        assertFalse(popup.isShowing());
        // Cancel closes the popup and leaves is_open at 1 while the screen switches to Payment;
        // the final wait sees Payment set it back to 0.
        assertEquals(1, GetACab.is_open);
        TestKit.waitFor("Payment", () -> nav.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof Payment);
        // Payment acts on the coupon once its balance arrives
        TestKit.waitFor("coupon taken by Payment", () -> GetACab.is_open == 0);
    }

    /** Ride now needs a chosen destination and a free driver near the pickup. */
    @Test
    public void rideNowRefusedWithoutAChosenDestinationAndDisabledWithoutAFreeDriver() throws Exception {
        tapATypeWithAFreeDriver();
        // With no destination the first toast asks for one. Text typed without picking a
        // suggestion is refused as an incorrect destination, and no screen starts.
        button(R.id.ride_now).performClick();
        assertEquals("Please Enter your destination location", ShadowToast.getTextOfLatestToast());
        cab.desti_address.setText("Somewhere typed");
        button(R.id.ride_now).performClick();
        assertEquals("Please choose correct destination location.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nav).getNextStartedActivity());
        // dragging the pickup far from every driver
        GetACab.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.6139, 77.2090), 15));
        // The camera move updates strlat to the new point. Ride now must then be disabled with the
        // no-cabs text, the ETA must fall back to the minutes placeholder, and every marker must
        // be cleared.
        TestKit.waitFor("Ride now disabled", () -> !button(R.id.ride_now).isEnabled());
        assertEquals("28.6139", GetACab.strlat);
        assertEquals(nav.getString(R.string.no_cabs_msg), button(R.id.ride_now).getText().toString());
        assertEquals(nav.getString(R.string.mins_time), text(R.id.pick_up_time));
        assertTrue(GetACab.map.getMarkers().isEmpty());
    }

    /** Ride later needs a destination and refuses a time already past today. */
    @Test
    public void rideLaterRefusedWithoutDestinationOrForAPastTimeToday() throws Exception {
        // Without a destination the click only shows a toast, and the date picker must not open.
        button(R.id.ride_later).performClick();
        assertEquals("Please Enter your destination location", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        chooseDestination();
        button(R.id.ride_later).performClick();
        // Today at 00:00 is earlier than the current time except during the first minute after
        // midnight, so the time is refused and no screen starts.
        pickDateAndTime(Calendar.getInstance(), 0, 0);
        assertEquals("You cannot select previous date and Current time", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nav).getNextStartedActivity());

        // On a phone set to the 24-hour clock, an earlier hour with a later minute is refused as well.
        Settings.System.putString(nav.getContentResolver(), Settings.System.TIME_12_24, "24");
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // Clearing the toasts ensures the assertion below sees the toast from this attempt, not
        // the identical one before it.
        ShadowToast.reset();
        button(R.id.ride_later).performClick();
        // For a current hour h above 0 the pick is h-1:59; at 14:05 it picks 13:59, whose minute
        // is later than 05 but whose hour is earlier. At hour 0 it falls back to 00:00.
        pickDateAndTime(now, hour > 0 ? hour - 1 : 0, hour > 0 ? 59 : 0);
        assertEquals("You cannot select previous date and Current time", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nav).getNextStartedActivity());
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.mylist);
    }

    private View view(int id) {
        return cab.getView().findViewById(id);
    }

    private Button button(int id) {
        return (Button) view(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Taps the taxi types in turn, as a rider looking for a cab would, until one's free drivers enable
     * Ride now with an ETA (other tests' open rides keep drivers busy); returns that type's position.
     */
    private int tapATypeWithAFreeDriver() throws Exception {
        String mins = nav.getString(R.string.mins);
        for (int position = 0; position < 4; position++) {
            View row = list().getChildAt(position);
            // Taps the centre of the row with a down and an up event 50 ms apart, dispatched to
            // the list as a finger would.
            float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Polls for up to 10 seconds per type, idling the main looper every 20 ms. Success
            // needs Ride now enabled and the ETA as digits, a newline and the mins string, for
            // example "4" then a newline then that label.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (button(R.id.ride_now).isEnabled() && text(R.id.pick_up_time).matches("\\d+\n" + mins)) {
                    return position;
                }
            }
        }
        fail("no taxi type has a free driver near the pickup");
        // Unreachable after fail; the return only satisfies the compiler.
        return -1;
    }

    /** Types into an address field, checks the first suggestion and picks it from the drop-down. */
    private void choose(AutoCompleteTextView field, String typed, String first) throws Exception {
        field.requestFocus();
        field.setText(typed);
        // Suggestions load asynchronously, so the adapter may be null or empty until the first
        // results arrive.
        TestKit.waitFor("suggestions", () -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        assertEquals(first, field.getAdapter().getItem(0));
        // Opens the drop-down if typing did not, so the latest ListPopupWindow is this field's.
        if (!field.isPopupShowing()) {
            field.showDropDown();
        }
        ListView suggestions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // the row a finger taps (the drop-down is not laid out here)
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
    }

    /**
     * Waits until the destination's latitude is set, compared exactly as a double.
     */
    private void chooseDestination() throws Exception {
        choose(cab.desti_address, "Amber", AMBER);
        TestKit.waitFor("destination geocoded", () -> GetACab.destination_lat == 26.9855);
    }

    /**
     * The caller must have opened the date picker first. This confirms the date, idles so the
     * resulting TimePickerDialog is shown, then sets and confirms the time; Calendar.MONTH is
     * zero-based, as updateDate expects.
     */
    private static void pickDateAndTime(Calendar day, int hour, int minute) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
