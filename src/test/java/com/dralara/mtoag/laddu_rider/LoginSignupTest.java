/*
 * Robolectric tests for the entry screens, covering the splash screen's routing, phone-and-OTP
 * log-in, and every sign-up path up to the main screen. Each test first calls TestKit.host() and
 * then drives real activities by clicking their views. It reads what they start from Robolectric's
 * lists of started activities, and what they say through toasts. The helpers work as a chain:
 * social or signupLink reaches a Signup, signUp fills and submits it, and verifyPhone answers the
 * phone sign-in and checks that the rider ends logged in on Navigation_Activity. started()
 * consumes each start it reads, so later reads see only newer starts.
 */
package com.dralara.mtoag.laddu_rider;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.User_function;
import com.dralara.mtoag.laddu_rider.service.CurrentLocationService;
import com.firebase.ui.auth.SignInActivity;
import com.ladducab.laddurider.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/** The start, log in by phone + OTP, sign up by phone, Facebook and Google, the terms page. */
@RunWith(RobolectricTestRunner.class)
public class LoginSignupTest {
    /**
     * Unseeded and shared by email() and phone(), so every run draws fresh values; this makes a
     * clash with a rider from an earlier run unlikely, though not impossible.
     */
    private static final Random RANDOM = new Random();

    /**
     * Runs before every test in this class.
     */
    @Before
    public void setUp() throws Exception {
        TestKit.host();
    }

    @Test
    public void startOpensLoginWithoutUserAndMainScreenWithOne() throws Exception {
        // First pass, before this test creates any rider: setup() runs create, start and resume,
        // and by then the splash must have filled its static list and started the location
        // service.
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertFalse(Splash.stringArrayList.isEmpty());
        assertEquals(CurrentLocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The splash moves on only after a delay, so two seconds of virtual time are run on the
        // main looper; without this, getNextStartedActivity would still return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Second pass with a rider created: the same delay must now lead to Navigation_Activity
        // instead of Login.
        TestKit.rider("Start Rider");
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestKit.next(splash, Navigation_Activity.class);
    }

    @Test
    public void logInByPhoneThenOtp() throws Exception {
        JSONObject rider = TestKit.rider("Login Rider");
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Both local tables are emptied, so nothing stored earlier can count as a logged-in
        // session on this Login.
        db.resetTables("user_info");
        db.resetTables("token");
        Login login = Robolectric.buildActivity(Login.class).setup().get();

        // a number no rider has: the server's message, no next screen
        type(login, R.id.login_phone_no, phone());
        login.findViewById(R.id.login).performClick();
        // waitFor polls until the check holds; String.valueOf turns "no toast yet" into "null", so
        // startsWith never throws while waiting.
        TestKit.waitFor("unknown number", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No rider"));
        // No started activity proves the unknown number left the rider on Login.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.login_phone_no, rider.getString("contact_number"));
        // The static list is emptied first, so the assertion after the click sees only what this
        // log-in put into it.
        Splash.stringArrayList.clear();
        login.findViewById(R.id.login).performClick();
        VerifyMobile verify = TestKit.next(login, VerifyMobile.class);
        // Both entries are checked in order.
        assertEquals(Arrays.asList("stand-in-maps-key-1", "stand-in-maps-key-2"), Splash.stringArrayList);

        // a wrong OTP: the server's message, the field cleared, still here
        type(verify, R.id.otp, "9999");
        verify.findViewById(R.id.submit).performClick();
        TestKit.waitFor("wrong OTP", () -> "The OTP is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code must be cleared from the field, not left for editing.
        assertEquals("", ((EditText) verify.findViewById(R.id.otp)).getText().toString());
        assertNull(shadowOf(verify).getNextStartedActivity());

        type(verify, R.id.otp, "1234");
        verify.findViewById(R.id.submit).performClick();
        TestKit.next(verify, Navigation_Activity.class);
        // The logged-in check is made after the move to the main screen, with the finished
        // VerifyMobile as context.
        assertTrue(new User_function().isUserLoggedIn(verify));
    }

    @Test
    public void otpDuringARideOpensTheRideScreen() throws Exception {
        JSONObject rider = TestKit.rider("Riding Rider");
        String ride = TestKit.book(rider);
        try {
            // With the booking accepted, a correct OTP must lead to Pickup_Arriving instead of the
            // main screen, and must leave the booking id in Constant.booking_id.
            TestKit.drive(ride, "accept");
            VerifyMobile verify = Robolectric.buildActivity(VerifyMobile.class).setup().get();
            type(verify, R.id.otp, "1234");
            verify.findViewById(R.id.submit).performClick();
            TestKit.next(verify, Pickup_Arriving.class);
            assertEquals(ride, Constant.booking_id);
        } finally {
            // The booking is cancelled whether or not the assertions above passed.
            TestKit.control("cancel", "ride_booking_id", ride);
        }
    }

    @Test
    public void signUpByPhone() throws Exception {
        ActivityController<Signup> signup = signupLink();
        String phone = phone();
        // The list is fetched before the steps and read after them, so it has to hold the requests
        // those steps make; the URLs appear in its failure message.
        List<String> urls = TestKit.requestUrls();
        signUp(signup, "Phone Rider", phone);
        verifyPhone(signup, phone);
        assertTrue(urls.toString(), urls.containsAll(Arrays.asList("https://backend.example/app_api/api/Rider/Signup",
                "https://backend.example/app_api/api/Rider/Verify_OTP")));
    }

    /** The phone-state permission refused and no push token stored yet: the device id and the token go empty. */
    @Test
    public void signUpByFacebookWithoutDeviceIdOrPushToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // commit() writes synchronously, so the token is already gone when Login is built.
        app.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).edit().remove("regId").commit();
        ActivityController<Signup> signup = social(R.id.login_facebook, "Late Rider", email());
        // the phone-state prompts (Login's and Signup's), left unanswered
        while (shadowOf(signup.get()).getNextStartedActivityForResult() != null) {
            shadowOf(signup.get()).getNextStartedActivity();
        }
        String phone = phone();
        // A null name leaves the name field as the social sign-in filled it.
        signUp(signup, null, phone);
        verifyPhone(signup, phone);
    }

    @Test
    public void signUpByFacebook() throws Exception {
        String email = email();
        ActivityController<Signup> signup = social(R.id.login_facebook, "Face Rider", email);
        // The name given to the social sign-in must already be in the sign-up form.
        assertEquals("Face Rider", text(signup.get(), R.id.signup_full_name));
        String phone = phone();
        signUp(signup, null, phone);
        verifyPhone(signup, phone);
        // The e-mail from the social sign-in must reach the stored user row.
        assertEquals(email, storedEmail());
    }

    @Test
    public void signUpByGoogle() throws Exception {
        String email = email();
        ActivityController<Signup> signup = social(R.id.login_google, "Goo Rider", email);
        String phone = phone();
        // Here the name is typed again over whatever the sign-in prefilled.
        signUp(signup, "Goo Rider", phone);
        verifyPhone(signup, phone);
        assertEquals(email, storedEmail());
    }

    @Test
    public void termsLinkShowsTermsPage() throws Exception {
        Signup signup = signupLink().get();
        signup.findViewById(R.id.txt_termcon).performClick();
        Terms_Conditions terms = TestKit.next(signup, Terms_Conditions.class);
        AboutCompany about = (AboutCompany) terms.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // The WebView's last URL is fetched through TestKit.get, and the page body is checked.
        String html = TestKit.get(shadowOf((WebView) about.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(html, html.contains("<h1>Terms and conditions</h1>"));
    }

    // ---- steps

    /** Login's social button -> the sign-in stand-in (name, e-mail) -> its result to Login -> the Signup it starts. */
    private ActivityController<Signup> social(int button, String name, String email) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(button).performClick();
        // started() consumes the start, so the request's intent can be answered by signIn.
        ShadowActivity.IntentForResult request = started(login);
        signIn(login, request, name, email);
        return signupFrom(login);
    }

    /** Login's "Sign up" link -> the Signup it starts. */
    private static ActivityController<Signup> signupLink() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.login_signup).performClick();
        return signupFrom(login);
    }

    /** The Signup that Login started, finishing itself, set up with the started intent. */
    private static ActivityController<Signup> signupFrom(Login login) {
        // The start is read and consumed before the checks, so the assertions work on exactly the
        // intent that is then given to Signup.
        Intent started = started(login).intent;
        assertEquals(Signup.class.getName(), started.getComponent().getClassName());
        // Login must finish itself when it hands over to Signup.
        assertTrue(login.isFinishing());
        // Signup is built with the started intent, so any extras Login put there reach it.
        return Robolectric.buildActivity(Signup.class, started).setup();
    }

    private void signUp(ActivityController<Signup> signup, String name, String phone) {
        Signup s = signup.get();
        if (name != null) {
            type(s, R.id.signup_full_name, name);
        }
        type(s, R.id.signup_phone_no, phone);
        // The terms box is clicked before sign-up, because a sign-up without it is not the path
        // under test.
        s.findViewById(R.id.tnc).performClick();
        s.findViewById(R.id.sign_up).performClick();
    }

    /**
     * The FirebaseUI phone stand-in, then the Verify_OTP answer, with the finished screen destroyed as Android does.
     * Signup stays until Verify_OTP answers, so the answer does not reach a destroyed screen.
     */
    private void verifyPhone(ActivityController<Signup> signup, String phone) throws Exception {
        final Signup s = signup.get();
        // peek leaves the start in place; started() then consumes it.
        TestKit.waitFor("phone sign-in", () -> shadowOf(s).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = started(s);
        assertEquals(1000, request.requestCode);
        // a phone's answer comes later than Android destroys a finished screen: hold the network till then
        RequestQueue network = TestKit.network();
        // Stopping the queue holds back the Verify_OTP answer until the finished Signup has been
        // torn down.
        network.stop();
        signIn(s, request, phone);
        // Only a Signup that finished itself goes through pause, stop and destroy; otherwise it
        // stays alive for the answer.
        if (s.isFinishing()) {
            signup.pause().stop().destroy();
            // as ActivityThread.handleDestroyActivity does next: the windows the screen leaked are closed
            Object windows = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
            ReflectionHelpers.callInstanceMethod(windows, "closeAll",
                    from(IBinder.class, ReflectionHelpers.callInstanceMethod(s, "getActivityToken")),
                    from(String.class, Signup.class.getName()), from(String.class, "Activity"));
        }
        // The work posted by the destroy runs before the queue restarts.
        shadowOf(Looper.getMainLooper()).idle();
        network.start();
        // Once the held answer arrives, the rider must end on the main screen and be logged in.
        TestKit.next(s, Navigation_Activity.class);
        assertTrue(new User_function().isUserLoggedIn(s));
    }

    /** Fills the sign-in stand-in's fields in order, presses Continue and delivers its result to the caller. */
    private static void signIn(Activity caller, ShadowActivity.IntentForResult request, String... values) {
        SignInActivity in = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        // The form is the first child of the content view.
        ViewGroup root = (ViewGroup) ((ViewGroup) in.findViewById(android.R.id.content)).getChildAt(0);
        // The values fill the form's first children in order; fewer values leave the later fields
        // empty, and more values than there are text fields fail the cast.
        for (int i = 0; i < values.length; i++) {
            ((EditText) root.getChildAt(i)).setText(values[i]);
        }
        // The last child of the form is pressed as Continue.
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertTrue(in.isFinishing());
        // The result is handed back with the request's own intent, code and data, as Android would
        // deliver it to the caller.
        shadowOf(caller).receiveResult(request.intent, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
    }

    /** The last start, taken off both of Robolectric's lists of started activities. */
    private static ShadowActivity.IntentForResult started(Activity from) {
        // A start made for a result is taken off the plain list first, so later plain reads do not
        // return it again; the result is null if the last start was not for a result.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The e-mail of the user row (column 1, as Signup and VerifyMobile write it). */
    private static String storedEmail() {
        // try-with-resources closes the cursor.
        try (Cursor row = new DatabaseHandler(RuntimeEnvironment.getApplication()).get_user_detail()) {
            // moveToLast picks the newest row; on an empty table it returns false, and getString
            // then fails the test.
            row.moveToLast();
            return row.getString(1);
        }
    }

    private static String email() {
        return "rider" + RANDOM.nextInt(100000000) + "@mail.example";
    }

    private static String phone() {
        // nextInt gives 0 to 899999998, so the suffix runs from 100000000 to 999999998, always
        // nine digits; with 0 the result is "8100000000", ten digits starting with 8.
        return "8" + (100000000 + RANDOM.nextInt(899999999));
    }
}
