package com.dralara.mtoag.laddu_rider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.ladducab.laddurider.R;

import io.socket.client.Socket;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the host's part that a phone does (the permissions a user allows, a location fix, a
 * device id, running started services), waiting for answers that arrive on Volley's threads, and the
 * backend stand-in's calls that set a scene (a signed-up rider, the driver's side).
 */
public final class TestKit {
    /** The stand-in's seed city (Jaipur). */
    public static final double LAT = 26.9124, LNG = 75.7873;
    private static final Random RANDOM = new Random();
    private static Socket lastSocket;

    private TestKit() {
    }

    /**
     * Permissions granted, a location fix, a device id, and the services started at the app's start run; the app's
     * statics that Robolectric keeps between tests set back to a fresh start's values.
     */
    public static void host() throws Exception {
        Constant.booking_id = Constant.payment_type = Constant.city = "";
        Navigation_Activity.showChat = false;
        GetACab.map = null;
        GetACab.pickup_location = GetACab.destination_location = GetACab.strlat = GetACab.strlong = "";
        GetACab.source_lat = GetACab.source_long = GetACab.destination_lat = GetACab.destination_long = 0.0;
        GetACab.is_open = 0;
        Splash.stringArrayList.clear();
        Application app = RuntimeEnvironment.getApplication();
        // The earlier test's app process ends here, and its socket with it: socket.io's static HTTP
        // client takes only five open requests a host, which sockets left connecting would hold.
        if (lastSocket != null) {
            lastSocket.off();
            lastSocket.disconnect();
        }
        lastSocket = ((AppController) app).getSocket();
        Matcher permission = Pattern.compile("uses-permission android:name=\"([^\"]+)\"")
                .matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8"));
        while (permission.find()) {
            shadowOf(app).grantPermissions(permission.group(1));
        }
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        runStartedServices();
    }

    /** Runs the services that the app started, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Delivers a pushed message as Play services does: starts the app's service for MESSAGING_EVENT with the
     * message's data as the Intent's extras; returns the notifications shown then.
     */
    public static List<Notification> push(JSONObject data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            intent.putExtra(key, data.get(key).toString());
        }
        app.startService(intent);
        runStartedServices();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the activity's next started activity and starts it as the system would. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + ", started " + started[0].getComponent().getClassName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]);
        return controller.setup().get();
    }

    /** Whether a progress dialog (a call waiting for its answer) shows. */
    public static boolean progressDialogShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Waits for a shown alert that is not a progress dialog (those are AlertDialogs too) and returns it. */
    public static AlertDialog alert(String what) throws Exception {
        waitFor(what, () -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest.isShowing() && !(latest instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks a drawer row of the main screen and waits for the fragment it opens; returns the fragment's view. */
    public static View openFromDrawer(final Navigation_Activity nav, int row, final Class<? extends Fragment> screen)
            throws Exception {
        nav.findViewById(row).performClick();
        waitFor(screen.getSimpleName(), () -> screen.isInstance(nav.fragment) && nav.fragment.getView() != null);
        return nav.fragment.getView();
    }

    /**
     * Opens a drawer entry and leaves it for Help before the screen's call to the address answers, as a rider who
     * moves on does; returns once the call has answered, with Help still shown.
     */
    public static void leaveBeforeTheAnswer(Navigation_Activity nav, int row, Class<? extends Fragment> screen, String url)
            throws Exception {
        waitFor("the booking screen's calls", () -> !progressDialogShowing());
        List<String> urls = requestUrls();
        RequestQueue network = network();
        network.stop();
        openFromDrawer(nav, row, screen);
        shadowOf(Looper.getMainLooper()).idle();
        nav.findViewById(R.id.help_ly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        network.start();
        waitFor("the answer of " + url, () -> urls.contains(url));
        assertTrue(nav.fragment instanceof Help);
    }

    /** Waits for Picasso to put a downloaded picture in the view; its dispatcher batches results on a 200 ms timer. */
    public static void waitForPicture(String what, final ImageView view) throws Exception {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return view.getDrawable() instanceof BitmapDrawable;
        });
    }

    /** The app's Volley queue, made as the app makes it if no request was sent yet. */
    public static RequestQueue network() {
        AppController app = AppController.getInstance();
        if (ReflectionHelpers.getField(app, "mRequestQueue") == null) {
            ReflectionHelpers.setField(app, "mRequestQueue", Volley.newRequestQueue(app));
        }
        return ReflectionHelpers.getField(app, "mRequestQueue");
    }

    /** The addresses of the requests that the app's Volley queue answers from now on, in order. */
    public static List<String> requestUrls() {
        List<String> urls = new CopyOnWriteArrayList<>();
        network().addRequestFinishedListener(request -> urls.add(request.getUrl()));
        return urls;
    }

    /** Fetches a page of the stand-in by GET; it must answer 200. */
    public static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        return read(connection);
    }

    /** Posts a form to the backend stand-in and returns its JSON answer. */
    public static JSONObject post(String url, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return new JSONObject(read(connection));
    }

    private static String read(HttpURLConnection connection) throws Exception {
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
        }
        return answer.toString("UTF-8");
    }

    /** Books a ride of the rider on the stand-in (ride_booking), Hawa Mahal to Jaipur Junction, on the first taxi type with a free driver. */
    public static String book(JSONObject rider) throws Exception {
        JSONObject answer = null;
        for (int taxi = 1; taxi <= 4 && (answer == null || answer.getInt("success") != 1); taxi++) {
            answer = post("https://rides.example/rider_app/api/Rider/ride_booking",
                    "rider_id", rider.getString("rider_id"), "oauth_token", rider.getString("oauth_token"),
                    "pickup_location", "Hawa Mahal, Badi Choupad, Jaipur", "pickup_latitude", "26.9239",
                    "pickup_longitude", "75.8267", "destination", "Jaipur Junction, Gopalbari, Jaipur",
                    "destination_latitude", "26.9196", "destination_longitude", "75.7878", "distance", "4.2",
                    "duration", "14", "created_date", "01-06-2024 10:30 AM", "status", "picknow",
                    "taxi_id", String.valueOf(taxi), "payment_type", "0", "is_from", "1", "promo_code", "", "city_id", "1");
        }
        assertEquals(answer.toString(), 1, answer.getInt("success"));
        return answer.getString("ride_booking_id");
    }

    /** The ride's driver and trip as the rider's screens fetch them (afterBookingDriverInfo): its driverinfo object. */
    public static JSONObject driverInfo(JSONObject rider, String rideId) throws Exception {
        return post("https://cabservice.example/app_api/api/Rider/afterBookingDriverInfo", "ride_booking_id", rideId,
                "oauth_token", rider.getString("oauth_token"), "is_from", "1").getJSONObject("driverinfo");
    }

    /** The driver takes the steps of the ride in order (accept, arrive, start, finish, cancel); each must succeed. */
    public static void drive(String rideId, String... steps) throws Exception {
        for (String step : steps) {
            JSONObject answer = control(step, "ride_booking_id", rideId);
            assertEquals(step + ": " + answer, 1, answer.getInt("success"));
        }
    }

    /** The driver's side of a ride, by the stand-in's control call (accept, arrive, start, finish, cancel, chat, setting). */
    public static JSONObject control(String action, String... keysAndValues) throws Exception {
        return post("http://rideapp.example/control/" + action, keysAndValues);
    }

    /**
     * Signs a new rider up and verifies the OTP on the stand-in, then keeps the answer's Google keys and
     * stores the token and user row as Signup and VerifyMobile do. Returns the rider as its login_data object.
     */
    public static JSONObject rider(String name) throws Exception {
        String phone = "9" + (100000000 + RANDOM.nextInt(899999999));
        JSONObject signup = post("http://backend.example/app_api/api/Rider/Signup", "full_name", name,
                "email_address", "", "password", "", "contact_number", phone, "referral_code", "", "is_from", "1",
                "token", "test-token", "is_register", "1", "device_id", "356938035643809", "profile_image", "");
        String riderId = signup.getJSONArray("riderinfo").getJSONObject(0).getString("rider_id");
        for (int i = 0; i < signup.getJSONArray("api_key").length(); i++) {
            Splash.stringArrayList.add(signup.getJSONArray("api_key").getString(i));
        }
        JSONObject rider = post("https://rides.example/app_api/api/Rider/Verify_OTP", "rider_otp", "1234",
                "token", "test-token", "device_id", "356938035643809", "is_from", "1", "rider_id", riderId)
                .getJSONArray("login_data").getJSONObject(0);
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.resetTables("token");
        db.add_token(rider.getString("oauth_token"));
        db.resetTables("user_info");
        db.Add_User(rider.getString("contact_number"), rider.getString("email_address"),
                rider.getString("invite_code"), "", "", rider.getString("full_name"), rider.getString("rider_id"),
                rider.getString("profile_image"), "", "", "", "", "", "", "", "", "", "Jordan");
        return rider;
    }
}
