/*
 * Checks language switching, the about and terms pages, and the tap on a pushed message's
 * notification. Most tests call openMain, which signs in a rider and builds Navigation_Activity.
 * choose picks a language from the drawer, after which the activity is recreated, and drawer and
 * title text are compared with the string resources that text() resolves for the hi or en locale.
 * open loads an AboutCompany page and returns the URL its WebView loaded, while the push test
 * needs no main activity and starts from the notification TestKit.push shows.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralara.mtoag.laddu_rider.utils.StorageClass;
import com.ladducab.laddurider.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Language screen (English / Hindi), About us and Terms from the drawer, and a pushed message's notification. */
@RunWith(RobolectricTestRunner.class)
public class LanguageAboutTest {
    /**
     * Set by openMain and replaced on each recreation, so the activity is always fetched again
     * through nav.get() after a language change.
     */
    private ActivityController<Navigation_Activity> nav;

    @Before
    public void setUp() throws Exception {
        TestKit.host();
    }

    /** The main screen of a signed-in rider, whose drawer opens the screens. */
    private void openMain() throws Exception {
        TestKit.rider("Asha Lang");
        nav = Robolectric.buildActivity(Navigation_Activity.class).setup();
    }

    @Test
    public void hindiShowsHindiStringsAndEnglishEnglish() throws Exception {
        openMain();
        // Expected strings come from the resources for each locale, and they must differ or the
        // switch would prove nothing.
        String hindi = text("hi", R.string.language), english = text("en", R.string.language);
        assertNotEquals(english, hindi);
        assertEquals(english, drawerText());

        choose(R.id.rb_hindi);
        assertEquals(hindi, drawerText());
        assertEquals(text("hi", R.string.book_ride), title());

        choose(R.id.rb_english);
        assertEquals(english, drawerText());
        assertEquals(text("en", R.string.book_ride), title());
    }

    @Test
    public void storedLanguageIsAppliedWhenTheDrawerOpens() throws Exception {
        // The saved choice leaves the drawer label in English at start, yet opening the about page
        // from the drawer must show its title in Hindi.
        new StorageClass(RuntimeEnvironment.getApplication()).saveInpreference("lang", "hi"); // chosen before a restart
        openMain();
        assertEquals(text("en", R.string.language), drawerText());
        ((DrawerLayout) nav.get().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        nav.get().findViewById(R.id.about_company_ly).performClick();
        assertEquals(text("hi", R.string.about_company), title());
    }

    @Test
    public void aboutAndTermsLoadTheirPages() throws Exception {
        openMain();
        // TestKit.get fetches the loaded URL, so the check covers the page content and not only
        // its address.
        assertTrue(TestKit.get(open(R.id.about_company_ly)).contains("About us"));
        assertEquals(text("en", R.string.about_company), title());
        assertTrue(TestKit.get(open(R.id.terms_ly)).contains("Terms and conditions"));
        assertEquals(text("en", R.string.terms_con), title());
        // Android makes the screen again, as after a turn of the phone: the page is made anew from its arguments.
        Navigation_Activity before = nav.get();
        nav.recreate();
        assertNotSame(before, nav.get());
    }

    @Test
    public void aPushedMessageIsNotifiedAndItsTapOpensViewFullNotification() throws Exception {
        // Exactly one notification must be shown. Sending its content intent must start
        // ViewFullNotification, which is then built from that very intent to check the title and
        // message it displays.
        List<Notification> shown = TestKit.push(new JSONObject().put("title", "Ride booked").put("message", "Ravi is on the way."));
        assertEquals(1, shown.size());
        shown.get(0).contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ViewFullNotification.class.getName(), tap.getComponent().getClassName());
        ViewFullNotification screen = Robolectric.buildActivity(ViewFullNotification.class, tap).setup().get();
        assertEquals("Ride booked", ((TextView) screen.findViewById(R.id.action_bar_text)).getText().toString());
        assertEquals("Ravi is on the way.", ((TextView) screen.findViewById(R.id.message)).getText().toString());
    }

    /** Opens Language from the drawer, checks the radio button and presses Set; the activity is recreated. */
    private void choose(int radio) throws Exception {
        // The activity is kept so that assertNotSame can show Set recreated it; idling the main
        // looper lets the recreation and the toast happen first.
        Navigation_Activity before = nav.get();
        TestKit.openFromDrawer(before, R.id.language_ly, Languagechange.class);
        ((RadioButton) before.findViewById(radio)).performClick();
        before.findViewById(R.id.setlanguage).performClick();
        idle();
        assertEquals("Language changed successfully", ShadowToast.getTextOfLatestToast());
        assertNotSame(before, nav.get());
    }

    /** Opens a drawer row showing AboutCompany and returns the URL its WebView loaded. */
    private String open(int row) throws Exception {
        View page = TestKit.openFromDrawer(nav.get(), row, AboutCompany.class);
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private String drawerText() {
        return ((TextView) nav.get().findViewById(R.id.txt_language)).getText().toString();
    }

    private String title() {
        return ((TextView) nav.get().findViewById(R.id.action_bar_text)).getText().toString();
    }

    /**
     * Reads a string through a context built from a copy of the app configuration with the given
     * locale, leaving the app's own configuration unchanged.
     */
    private static String text(String lang, int id) {
        Context app = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(new Locale(lang));
        return app.createConfigurationContext(config).getString(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
