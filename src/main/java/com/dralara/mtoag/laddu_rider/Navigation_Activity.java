/*
 * Runs the rider's main screen: a navigation drawer of custom menu rows, a toolbar with a centred
 * title, and one container (container_body) whose fragment is swapped as rows are tapped. onCreate
 * reads the stored user and token rows from DatabaseHandler, fills the drawer header, wires every
 * row to onClick, picks the first screen (Chat when the static showChat flag is set, otherwise
 * GetACab) and asks the server for the current app version. Each row click goes the same way:
 * highlight that row, grey the others, build a new fragment, set the title, replace the container
 * and close the drawer. The account row instead expands or collapses a sub-section with a height
 * animator that is measured on the first draw. The activity also receives payment results, needs
 * two back presses to exit, hides the keyboard on taps outside text fields and reapplies the saved
 * language whenever the drawer opens.
 */
package com.dralara.mtoag.laddu_rider;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.model.User_function;
import com.dralara.mtoag.laddu_rider.utils.Sos_Dialog;
import com.dralara.mtoag.laddu_rider.utils.StorageClass;
import com.ladducab.laddurider.R;
import com.razorpay.PaymentResultListener;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Navigation_Activity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener, PaymentResultListener {
    /**
     * The fragment last chosen for container_body. closeDrawer re-commits it, and onPaymentSuccess
     * casts it to Payment. A payment result that arrives while another screen is shown makes that
     * cast throw, and the catch block there logs it.
     */
    public Fragment fragment = null;
    /**
     * Row labels are recoloured by onClick: dark pink for the selected row, black for the others.
     * action_bar_text is the centred toolbar title, and it is rewritten for every screen because
     * the built-in title display is switched off.
     */
    public TextView action_bar_text, get_a_cab_text, current_ride_text, promotions_text, trip_text, payment_text, chat_text, my_account_text, help_text, report_issue_text, txt_about_company, txt_termcon, language_text;
    TextView txt_version;
    public String title = "";
    /**
     * Row icons. They are tinted with setColorFilter to the same colour as their label, so a row's
     * icon and text always change together.
     */
    public ImageView get_a_cab_img, my_account_img, payment_img, trip_img, promotions_img, chat_img, help_img, report_issue_img, img_aboutcompany, img_termcondi, current_ride_img, language_img;
    /**
     * Set to true by the first back press and cleared by a Handler 2000 ms later. A second press
     * inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * The no-internet dialog, built once in onCreate and reused. It is shown at startup only when
     * there is no connection and it is not already showing.
     */
    AlertDialog alertDialog1;
    DrawerLayout drawerLayout;
    TextView username, useremail;
    LinearLayout logout;
    private Toolbar mToolbar;
    ProgressDialog progressDialog;
    /**
     * Tappable row containers. expanded_ly is the section the account row expands and collapses.
     * dashboard_ly and edit_profile_ly open their screens without changing which row is
     * highlighted.
     */
    private LinearLayout get_a_cab_ly, my_account_ly, expanded_ly, dashboard_ly, edit_profile_ly, trip_ly, promotions_ly, chat_ly, help_ly, report_issue_ly, about_company_ly, current_ride_ly, language_ly;
    /**
     * Marker views, one per row. onClick makes the selected row's marker VISIBLE and sets every
     * other marker to GONE.
     */
    private LinearLayout get_a_cab_view, my_account_view, payment_view, trip_view, promotions_view, chat_view, help_view, report_issue_view, about_company_view, terms_view, current_ride_view, language_view;
    /**
     * The expand animator for expanded_ly, running from 0 to its measured height. It is built only
     * inside the pre-draw listener set up in onCreate, so expand() must not run before that first
     * pre-draw pass. collapse() builds its own animator and leaves this one untouched, so every
     * expand reuses it.
     */
    ValueAnimator mAnimator;
    /**
     * Drawer callbacks. Only onDrawerOpened does any work: it re-applies the saved language each
     * time the drawer opens.
     */
    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {

            System.out.println(".n hua");

            // Reads the "lang" preference, which defaults to "en" when unset, and pushes it into
            // the application resources. Text set from resources after this point uses that
            // language; views already on screen keep their text until it is set again.
            StorageClass storageClass = new StorageClass(getApplicationContext());
            String strlanguae = storageClass.getFrompreference("lang", "en");
            forceLocale(getApplicationContext(), strlanguae);
        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }

    };
    ImageView userimage;
    String struseremail, strusername;
    NavigationView navigationView;
    DatabaseHandler databaseHandler;
    User_function user_function;
    /**
     * Holds one User_Detail per row of the user table. It is read only by the loop in onCreate
     * that copies the values into the str* fields.
     */
    private List<User_Detail> feeditem;
    /**
     * Package info for this app, used for the version label, the version check and the store page
     * link. onCreate loads it twice.
     */
    PackageInfo pInfo;
    Dialog sos_dialog;

    /**
     * Static flag read once in onCreate. When true, the first screen is Chat and the chat row is
     * highlighted instead of the ride-booking row.
     */
    public static boolean showChat;
    /**
     * Static reference to the most recently created instance, assigned at the start of onCreate so
     * other classes can reach this activity.
     */
    public static Activity activity;
    /**
     * Loaded from the view_show and view_hide animation resources by initAnimation.
     */
    private Animation animShow, animHide;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout payment_ly;
    private LinearLayout current_ride_main_ly;
    private LinearLayout terms_ly;

    /**
     * Hides the soft keyboard for any activity, using the decor view's window token. This works
     * even when no view has focus, unlike hideSoftKeyboard, which does nothing without a focused
     * view. It returns quietly on a null activity, window or decor view.
     */
    public static void hideKeyboard(Activity act) {
        if (act == null || act.getWindow() == null || act.getWindow().getDecorView() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Fetches a URL synchronously with an empty POST body and parses the whole reply as one JSON
     * object. Each of the three stages catches its own failure and only logs it. The result is
     * null whenever parsing fails. Because the call blocks, Android rejects it on the main thread.
     */
    public static JSONObject getJSONfromURL(String url) {

        //initialize
        InputStream is = null;
        String result = "";
        JSONObject jArray = null;

        //http post
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();

        } catch (Exception e) {
            Log.e("log_tag", "Error in http connection " + e.toString());
        }
        //convert response to string
        try (InputStream stream = is) {
            // The body is decoded as ISO-8859-1 through an 8-character buffer, so every byte maps
            // to one char and multi-byte UTF-8 text comes out as separate characters.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each line is re-joined with "\n". A reply of two lines {"a": and 1} becomes
                // "{\"a\":\n1}\n", which the JSON parser accepts because whitespace between tokens
                // is ignored.
                sb.append(line + "\n");
            }
            result = sb.toString();
        } catch (Exception e) {
            Log.e("log_tag", "Error converting result " + e.toString());
        }
        try {
            // A reply that is not a JSON object, such as an array or an HTML error page, throws
            // here, and the method returns null.
            jArray = new JSONObject(result);
        } catch (JSONException e) {
            Log.e("log_tag", "Error parsing data " + e.toString());

        }
        return jArray;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stores this instance in the static activity field first, so it is set before any
        // fragment or network callback created below can use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_);
        activity = this;

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Menu selections in the NavigationView go to onNavigationItemSelected, while the custom
        // rows inside the layout are handled by onClick.
        navigationView.setNavigationItemSelectedListener(this);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The built-in title is hidden, and the centred TextView action_bar_text serves as the
        // title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        action_bar_text = (TextView) findViewById(R.id.action_bar_text);
        action_bar_text.setText(getResources().getText(R.string.app_name));
        action_bar_text.setGravity(Gravity.CENTER);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // With the toolbar passed in, the toggle handles taps on the toolbar's navigation button
        // to open and close the drawer. syncState then sets the button's initial icon.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, mToolbar, R.string.common_open_on_phone,
                R.string.navigation_drawer_close);
        // setDrawerListener replaces any earlier listener, so drawer events reach only
        // mDrawerListener and not the toggle.
        drawerLayout.setDrawerListener(mDrawerListener);
        mDrawerToggle.syncState();
        // Built non-cancelable so the user cannot dismiss it with back while it is shown. This
        // class never shows it.
        progressDialog = new ProgressDialog(Navigation_Activity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait..");
        user_function = new User_function();
        alertDialog1 = com.dralara.mtoag.laddu_rider.utils.Dialog.noInternet(Navigation_Activity.this);

        feeditem = new ArrayList<>();
        databaseHandler = new DatabaseHandler(Navigation_Activity.this);
        // Copies the stored user rows. The cursor columns are read by index: 6 is the id, 5 the
        // name, 1 the email and 7 the image. The loop runs getCount() times after moveToFirst. A
        // null cursor is skipped, and with zero rows nothing is added.
        Cursor cursor = databaseHandler.get_user_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                User_Detail getset = new User_Detail();
                getset.setId(cursor.getString(6));
                getset.setName(cursor.getString(5));
                getset.setEmail(cursor.getString(1));
                getset.setImage(cursor.getString(7));
                feeditem.add(getset);
                cursor.moveToNext();
            }
            cursor.close();
        }
        // When several user rows exist, the last one wins. With two rows, the second row's id,
        // name, email and image are kept. With none, str_user_id and struserimage keep their ""
        // initial values and strusername and struseremail stay null.
        for (User_Detail cnn : feeditem) {
            str_user_id = cnn.getId();
            strusername = cnn.getName();
            struseremail = cnn.getEmail();
            struserimage = cnn.getImage();
        }
        // Token rows are read the same way. Only column 0 is used, and the last row's value is the
        // one kept in str_token.
        Cursor cursor1 = databaseHandler.get_token_detail();
        if (cursor1 != null) {
            cursor1.moveToFirst();
            for (int i = 0; i < cursor1.getCount(); i++) {
                str_token = cursor1.getString(0);
                cursor1.moveToNext();
            }
            cursor1.close();
        }
        Log.e("User Name", "Username==>" + strusername);
        Log.e("User Email", "Useremail==>" + struseremail);
        Log.e("User Image", "UserImage==>" + struserimage);
        // This title is overwritten below by the book-ride or chat title once the first fragment
        // is chosen.
        action_bar_text = (TextView) findViewById(R.id.action_bar_text);
        action_bar_text.setText(getResources().getText(R.string.get_a_cab));
        action_bar_text.setGravity(Gravity.CENTER);
        // fragment is still null here, so closeDrawer skips its transaction and only closes the
        // drawer.
        closeDrawer();
        userimage = (ImageView) findViewById(R.id.user_image);

        // Loads the profile image by appending the stored file name to the server's rider image
        // folder. The dummy icon shows while loading and stays if the load fails.
        Picasso.with(getApplicationContext())
                .load("http://rideapp.example/package/upload/rider/profile_image/" + struserimage)
                .placeholder(R.drawable.dummy_icon)
                .error(R.drawable.dummy_icon)
                .into(userimage);

        username = (TextView) findViewById(R.id.nav_header_name);
        username.setText(strusername);
        useremail = (TextView) findViewById(R.id.nav_header_email);
        txt_version = (TextView) findViewById(R.id.txt_version);


        // Looks up this app's own package. The versionName read next feeds the drawer's version
        // label.
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String versionName = pInfo.versionName;

        Log.e("version", "code" + versionName);

        // Shown as "Version :-" followed by the versionName string exactly as declared, for
        // example "Version :-1.4".
        txt_version.setText("Version :-" + versionName);

        useremail.setText(struseremail);
        logout = (LinearLayout) findViewById(R.id.logout);
        get_a_cab_img = (ImageView) findViewById(R.id.get_a_cab_img);
        my_account_img = (ImageView) findViewById(R.id.my_account_img);
        payment_img = (ImageView) findViewById(R.id.payment_img);
        trip_img = (ImageView) findViewById(R.id.trip_img);
        promotions_img = (ImageView) findViewById(R.id.promotions_img);
        chat_img = (ImageView) findViewById(R.id.chat_img);
        help_img = (ImageView) findViewById(R.id.help_img);
        report_issue_img = (ImageView) findViewById(R.id.report_issue_img);
        img_aboutcompany = (ImageView) findViewById(R.id.img_aboutcompany);
        img_termcondi = (ImageView) findViewById(R.id.img_termcondi);
        current_ride_img = (ImageView) findViewById(R.id.current_ride_img);
        language_img = (ImageView) findViewById(R.id.img_language);
        get_a_cab_text = (TextView) findViewById(R.id.get_a_cab_text);
        my_account_text = (TextView) findViewById(R.id.my_account_text);
        payment_text = (TextView) findViewById(R.id.payment_text);
        trip_text = (TextView) findViewById(R.id.trip_text);
        promotions_text = (TextView) findViewById(R.id.promotions_text);
        chat_text = (TextView) findViewById(R.id.chat_text);
        help_text = (TextView) findViewById(R.id.help_text);
        report_issue_text = (TextView) findViewById(R.id.report_issue_text);
        txt_about_company = (TextView) findViewById(R.id.txt_about_company);
        txt_termcon = (TextView) findViewById(R.id.txt_termcon);
        current_ride_text = (TextView) findViewById(R.id.current_ride_text);
        language_text = (TextView) findViewById(R.id.txt_language);
        get_a_cab_ly = (LinearLayout) findViewById(R.id.get_a_cab_ly);
        get_a_cab_view = (LinearLayout) findViewById(R.id.get_a_cab_view);
        my_account_ly = (LinearLayout) findViewById(R.id.my_account_ly);
        my_account_view = (LinearLayout) findViewById(R.id.my_account_view);
        expanded_ly = (LinearLayout) findViewById(R.id.expanded_ly);
        dashboard_ly = (LinearLayout) findViewById(R.id.dashboard_ly);
        edit_profile_ly = (LinearLayout) findViewById(R.id.edit_profile_ly);
        payment_ly = (LinearLayout) findViewById(R.id.payment_ly);
        payment_view = (LinearLayout) findViewById(R.id.payment_view);
        trip_ly = (LinearLayout) findViewById(R.id.trip_ly);
        trip_view = (LinearLayout) findViewById(R.id.trip_view);
        promotions_ly = (LinearLayout) findViewById(R.id.promotions_ly);
        chat_ly = (LinearLayout) findViewById(R.id.chat_ly);
        promotions_view = (LinearLayout) findViewById(R.id.promotions_view);
        chat_view = (LinearLayout) findViewById(R.id.chat_view);
        help_ly = (LinearLayout) findViewById(R.id.help_ly);
        help_view = (LinearLayout) findViewById(R.id.help_view);
        report_issue_ly = (LinearLayout) findViewById(R.id.report_issue_ly);
        about_company_ly = (LinearLayout) findViewById(R.id.about_company_ly);
        terms_ly = (LinearLayout) findViewById(R.id.terms_ly);
        report_issue_view = (LinearLayout) findViewById(R.id.report_issue_view);
        about_company_view = (LinearLayout) findViewById(R.id.about_company_view);
        terms_view = (LinearLayout) findViewById(R.id.terms_view);
        current_ride_ly = (LinearLayout) findViewById(R.id.current_ride_ly);
        current_ride_view = (LinearLayout) findViewById(R.id.current_ride_view);
        current_ride_main_ly = (LinearLayout) findViewById(R.id.current_ride_main_ly);
        language_ly = (LinearLayout) findViewById(R.id.language_ly);
        language_view = (LinearLayout) findViewById(R.id.language_view);


        // All rows report to this activity's onClick, which tells them apart by comparing view
        // identity.
        get_a_cab_ly.setOnClickListener(this);
        my_account_ly.setOnClickListener(this);
        dashboard_ly.setOnClickListener(this);
        edit_profile_ly.setOnClickListener(this);
        payment_ly.setOnClickListener(this);
        trip_ly.setOnClickListener(this);
        promotions_ly.setOnClickListener(this);
        chat_ly.setOnClickListener(this);
        help_ly.setOnClickListener(this);
        report_issue_ly.setOnClickListener(this);
        about_company_ly.setOnClickListener(this);
        terms_ly.setOnClickListener(this);
        about_company_view.setOnClickListener(this);
        current_ride_ly.setOnClickListener(this);
        language_ly.setOnClickListener(this);
        logout.setOnClickListener(this);

        // Set after the toggle's syncState, so this white menu icon replaces the icon the toggle
        // put on the toolbar.
        mToolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);

        // When a chat screen was requested, the chat row gets the selected look and the other rows
        // listed here are greyed before the Chat fragment is committed.
        if (showChat) {
            chat_ly.setBackgroundColor(getResources().getColor(R.color.white));
            chat_text.setTextColor(getResources().getColor(R.color.dark_pink));
            chat_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            chat_view.setVisibility(View.VISIBLE);
            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_issue_text.setTextColor(getResources().getColor(R.color.black));
            report_issue_img.setColorFilter(getResources().getColor(R.color.black));
            report_issue_view.setVisibility(View.GONE);
            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);
            promotions_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            promotions_text.setTextColor(getResources().getColor(R.color.black));
            promotions_img.setColorFilter(getResources().getColor(R.color.black));
            promotions_view.setVisibility(View.GONE);
            current_ride_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            current_ride_text.setTextColor(getResources().getColor(R.color.black));
            current_ride_img.setColorFilter(getResources().getColor(R.color.black));
            current_ride_view.setVisibility(View.GONE);
            language_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            language_text.setTextColor(getResources().getColor(R.color.black));
            language_img.setColorFilter(getResources().getColor(R.color.black));
            language_view.setVisibility(View.GONE);
            trip_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            trip_text.setTextColor(getResources().getColor(R.color.black));
            trip_img.setColorFilter(getResources().getColor(R.color.black));
            trip_view.setVisibility(View.GONE);
            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);
            get_a_cab_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            get_a_cab_text.setTextColor(getResources().getColor(R.color.black));
            get_a_cab_img.setColorFilter(getResources().getColor(R.color.black));
            get_a_cab_view.setVisibility(View.GONE);
            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);
            // The first screen is Chat instead of ride booking; only the toolbar title text
            // differs from the else branch.
            fragment = new Chat();
            title = "";
            action_bar_text.setText(getResources().getText(R.string.chat));
        } else {
            fragment = new GetACab();
            title = "";
            action_bar_text.setText(getResources().getText(R.string.book_ride));
        }

        //call Fragment
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
        }


        // In the default case, the ride-booking row gets the selected look: white background, dark
        // pink text and icon, and a visible marker.
        if (!showChat) {
            get_a_cab_ly.setBackgroundColor(getResources().getColor(R.color.white));
            get_a_cab_text.setTextColor(getResources().getColor(R.color.dark_pink));
            get_a_cab_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            get_a_cab_view.setVisibility(View.VISIBLE);
        }
        initAnimation();

        // Clears any keyboard left from a previous screen. This only has an effect if some view
        // already holds focus.
        hideSoftKeyboard();


        // The listener must wait for a layout pass, because expanded_ly cannot be measured before
        // it is attached. Removing the listener inside the callback makes the block run exactly
        // once per onCreate.
        expanded_ly.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Measure the account section once, hide it and prepare its expand animation
                expanded_ly.getViewTreeObserver().removeOnPreDrawListener(this);
                expanded_ly.setVisibility(View.GONE);

                // UNSPECIFIED specs with size 0 let the view report its natural content height,
                // whatever the parent's limits. That height becomes the end point of the expand
                // animation.
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                expanded_ly.measure(widthSpec, heightSpec);

                mAnimator = slideAnimator(0, expanded_ly.getMeasuredHeight());
                // Returning true lets the current frame draw. expanded_ly is already GONE, so the
                // section is never seen expanded at startup.
                return true;
            }
        });
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // pversioncode holds the installed versionName. updateversion_api compares it as a plain
        // string with the server's value.
        pversioncode = pInfo.versionName;

        Log.e("version", "code" + pversioncode);
        // The version check runs only with a connection. Otherwise the prepared no-internet dialog
        // is shown, unless it is already visible.
        if (Constant.hasConnection(this)) {
            updateversion_api();
        } else {
            if (alertDialog1 != null && !alertDialog1.isShowing())
                alertDialog1.show();
        }

    }

    /**
     * Loads the view_show and view_hide animations from resources into animShow and animHide.
     */
    private void initAnimation() {
        animShow = AnimationUtils.loadAnimation(this, R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(this, R.anim.view_hide);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        View view = getCurrentFocus();

        if (view != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE)
                && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            view.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the EditText's parent coordinates. For example,
            // with the view at left 20 and right 220 and drawn at screen x 100, a touch at raw x
            // 90 maps to 90 + 20 - 100 = 10. That is below left, so the keyboard is hidden; raw x
            // 150 maps to 70 and falls inside.
            float x = ev.getRawX() + view.getLeft() - scrcoords[0];
            float y = ev.getRawY() + view.getTop() - scrcoords[1];
            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom()) {
                hideKeyboard(Navigation_Activity.this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Hides the keyboard only when some view holds focus, using that view's window token.
     * Otherwise it does nothing.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Inflates the SOS menu into the toolbar. Returning true makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.sos, menu);
        return true;
    }

    /**
     * Only the SOS item is handled here. Any other item returns false so the framework's default
     * handling can run.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.menu_sos) {
            sosMethod();
            return true;
        }
        return false;
    }

    /**
     * Builds a new SOS dialog on every tap. It is shown only if it was created and is not already
     * on screen.
     */
    private void sosMethod() {
        sos_dialog = Sos_Dialog.SOS_Layout(this);
        if (sos_dialog != null && !sos_dialog.isShowing())
            sos_dialog.show();
    }

    /**
     * Any menu item of the NavigationView simply closes the drawer. Returning true marks the item
     * as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Puts the current fragment into container_body when there is one, then closes the drawer. The
     * row handlers in onClick commit the same fragment instance just before calling this, so the
     * replace here repeats it.
     */
    private void closeDrawer() {
        //call Fragment
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
        }

        // Close drawer
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                // finishAffinity also finishes every activity below this one in the task, so the
                // app closes instead of going back to an earlier screen.
                finishAffinity();
                return;
            }

            this.doubleBackToExitPressedOnce = true;

            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The Handler posts to the main thread's looper, so the flag is reset on the same
            // thread that reads it in onBackPressed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }


    @Override
    public void onClick(View view) {
        if (view == get_a_cab_ly) {
            // The account section is hidden at once, without the collapse animation. Its height
            // stays as the animator left it, but the next expand() starts again from 0 because
            // mAnimator's first frame rewrites it.
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }

            get_a_cab_ly.setBackgroundColor(getResources().getColor(R.color.white));
            get_a_cab_text.setTextColor(getResources().getColor(R.color.dark_pink));
            get_a_cab_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            get_a_cab_view.setVisibility(View.VISIBLE);
            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);
            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);
            trip_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            trip_text.setTextColor(getResources().getColor(R.color.black));
            trip_img.setColorFilter(getResources().getColor(R.color.black));
            trip_view.setVisibility(View.GONE);
            promotions_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            promotions_text.setTextColor(getResources().getColor(R.color.black));
            promotions_img.setColorFilter(getResources().getColor(R.color.black));
            promotions_view.setVisibility(View.GONE);
            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);
            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);
            language_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            language_text.setTextColor(getResources().getColor(R.color.black));
            language_img.setColorFilter(getResources().getColor(R.color.black));
            language_view.setVisibility(View.GONE);
            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_issue_text.setTextColor(getResources().getColor(R.color.black));
            report_issue_img.setColorFilter(getResources().getColor(R.color.black));
            report_issue_view.setVisibility(View.GONE);
            about_company_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_about_company.setTextColor(getResources().getColor(R.color.black));
            img_aboutcompany.setColorFilter(getResources().getColor(R.color.black));
            about_company_view.setVisibility(View.GONE);
            terms_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_termcon.setTextColor(getResources().getColor(R.color.black));
            img_termcondi.setColorFilter(getResources().getColor(R.color.black));
            terms_view.setVisibility(View.GONE);
            current_ride_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            current_ride_text.setTextColor(getResources().getColor(R.color.black));
            current_ride_img.setColorFilter(getResources().getColor(R.color.black));
            current_ride_view.setVisibility(View.GONE);
            // Every tap builds a new GetACab instance, so the state of the earlier screen is not
            // kept.
            fragment = new GetACab();
            title = "";
            action_bar_text.setText(getResources().getText(R.string.book_ride));

            //call Fragment
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commit();
            }

            // Close drawer
            closeDrawer();

        }

        // The account row does not change the screen or close the drawer. It toggles expanded_ly
        // so the user can then choose Dashboard or Edit Profile, and it becomes the highlighted
        // row while the content area still shows the previous screen.
        if (view == my_account_ly) {
            // The choice depends on visibility. collapse() sets GONE only when its animation ends,
            // so a second tap during a collapse still sees VISIBLE and starts another collapse
            // from the current height.
            if (expanded_ly.getVisibility() == View.GONE) {
                expand();
            } else {
                collapse();
            }
            my_account_ly.setBackgroundColor(getResources().getColor(R.color.white));
            my_account_text.setTextColor(getResources().getColor(R.color.dark_pink));
            my_account_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            my_account_view.setVisibility(View.VISIBLE);
            get_a_cab_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            get_a_cab_text.setTextColor(getResources().getColor(R.color.black));
            get_a_cab_img.setColorFilter(getResources().getColor(R.color.black));
            get_a_cab_view.setVisibility(View.GONE);
            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);
            trip_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            trip_text.setTextColor(getResources().getColor(R.color.black));
            trip_img.setColorFilter(getResources().getColor(R.color.black));
            trip_view.setVisibility(View.GONE);
            language_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            language_text.setTextColor(getResources().getColor(R.color.black));
            language_img.setColorFilter(getResources().getColor(R.color.black));
            language_view.setVisibility(View.GONE);
            promotions_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            promotions_text.setTextColor(getResources().getColor(R.color.black));
            promotions_img.setColorFilter(getResources().getColor(R.color.black));
            promotions_view.setVisibility(View.GONE);
            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);
            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);
            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_issue_text.setTextColor(getResources().getColor(R.color.black));
            report_issue_img.setColorFilter(getResources().getColor(R.color.black));
            report_issue_view.setVisibility(View.GONE);
            about_company_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_about_company.setTextColor(getResources().getColor(R.color.black));
            img_aboutcompany.setColorFilter(getResources().getColor(R.color.black));
            about_company_view.setVisibility(View.GONE);
            terms_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_termcon.setTextColor(getResources().getColor(R.color.black));
            img_termcondi.setColorFilter(getResources().getColor(R.color.black));
            terms_view.setVisibility(View.GONE);
            current_ride_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            current_ride_text.setTextColor(getResources().getColor(R.color.black));
            current_ride_img.setColorFilter(getResources().getColor(R.color.black));
            current_ride_view.setVisibility(View.GONE);

        }

        // Dashboard sits inside the account section. Row highlighting is left alone, so the
        // account row stays selected while this screen shows.
        if (view == dashboard_ly) {
            // A fresh Dashboard replaces whatever was shown. The toolbar title then changes to the
            // dashboard string.
            fragment = new Dashboard();
            title = "";
            action_bar_text.setText(getResources().getText(R.string.dashboard));
            //call Fragment
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commit();
            }

            // Close drawer
            closeDrawer();
        }

        // Edit Profile works like Dashboard: the screen and title change while the account row
        // stays highlighted.
        if (view == edit_profile_ly) {
            fragment = new EditProfile();
            title = "";
            action_bar_text.setText(getResources().getText(R.string.edit_profile));

            //call Fragment
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commit();
            }

            // Close drawer
            closeDrawer();
        }


        // Opens the wallet and payment screen. This is the only branch that places a Payment in
        // fragment, and onPaymentSuccess depends on that when it casts.
        if (view == payment_ly) {
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }
            payment_ly.setBackgroundColor(getResources().getColor(R.color.white));
            payment_text.setTextColor(getResources().getColor(R.color.dark_pink));
            payment_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            payment_view.setVisibility(View.VISIBLE);
            get_a_cab_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            get_a_cab_text.setTextColor(getResources().getColor(R.color.black));
            get_a_cab_img.setColorFilter(getResources().getColor(R.color.black));
            get_a_cab_view.setVisibility(View.GONE);
            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);
            trip_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            trip_text.setTextColor(getResources().getColor(R.color.black));
            trip_img.setColorFilter(getResources().getColor(R.color.black));
            trip_view.setVisibility(View.GONE);
            promotions_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            promotions_text.setTextColor(getResources().getColor(R.color.black));
            promotions_img.setColorFilter(getResources().getColor(R.color.black));
            promotions_view.setVisibility(View.GONE);
            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);
            language_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            language_text.setTextColor(getResources().getColor(R.color.black));
            language_img.setColorFilter(getResources().getColor(R.color.black));
            language_view.setVisibility(View.GONE);
            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);
            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_issue_text.setTextColor(getResources().getColor(R.color.black));
            report_issue_img.setColorFilter(getResources().getColor(R.color.black));
            report_issue_view.setVisibility(View.GONE);
            about_company_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_about_company.setTextColor(getResources().getColor(R.color.black));
            img_aboutcompany.setColorFilter(getResources().getColor(R.color.black));
            about_company_view.setVisibility(View.GONE);
            terms_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_termcon.setTextColor(getResources().getColor(R.color.black));
            img_termcondi.setColorFilter(getResources().getColor(R.color.black));
            terms_view.setVisibility(View.GONE);
            current_ride_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            current_ride_text.setTextColor(getResources().getColor(R.color.black));
            current_ride_img.setColorFilter(getResources().getColor(R.color.black));
            current_ride_view.setVisibility(View.GONE);
            // The Payment instance is kept in fragment until another row is tapped, so a payment
            // result received while this screen shows reaches its coupon call.
            fragment = new Payment();
            title = "";
            action_bar_text.setText(getResources().getText(R.string.payment));
            //call Fragment
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commit();
            }

            // Close drawer
            closeDrawer();
        }

        // Opens the trip history screen, using the same selection steps as the other screen rows.
        if (view == trip_ly) {
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }
            trip_ly.setBackgroundColor(getResources().getColor(R.color.white));
            trip_text.setTextColor(getResources().getColor(R.color.dark_pink));
            trip_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            trip_view.setVisibility(View.VISIBLE);
            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);
            get_a_cab_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            get_a_cab_text.setTextColor(getResources().getColor(R.color.black));
            get_a_cab_img.setColorFilter(getResources().getColor(R.color.black));
            get_a_cab_view.setVisibility(View.GONE);
            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);
            promotions_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            promotions_text.setTextColor(getResources().getColor(R.color.black));
            promotions_img.setColorFilter(getResources().getColor(R.color.black));
            promotions_view.setVisibility(View.GONE);
            language_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            language_text.setTextColor(getResources().getColor(R.color.black));
            language_img.setColorFilter(getResources().getColor(R.color.black));
            language_view.setVisibility(View.GONE);
            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);
            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);
            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_issue_text.setTextColor(getResources().getColor(R.color.black));
            report_issue_img.setColorFilter(getResources().getColor(R.color.black));
            report_issue_view.setVisibility(View.GONE);
            about_company_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_about_company.setTextColor(getResources().getColor(R.color.black));
            img_aboutcompany.setColorFilter(getResources().getColor(R.color.black));
            about_company_view.setVisibility(View.GONE);
            terms_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_termcon.setTextColor(getResources().getColor(R.color.black));
            img_termcondi.setColorFilter(getResources().getColor(R.color.black));
            terms_view.setVisibility(View.GONE);
            current_ride_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            current_ride_text.setTextColor(getResources().getColor(R.color.black));
            current_ride_img.setColorFilter(getResources().getColor(R.color.black));
            current_ride_view.setVisibility(View.GONE);
            // Each visit to Trips builds a new fragment, so anything it shows is loaded again from
            // scratch.
            fragment = new Trips();
            title = "";
            action_bar_text.setText(getResources().getText(R.string.trips));
            //call Fragment
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commit();
            }

            // Close drawer
            closeDrawer();
        }

        // Opens the promotions screen, using the same selection steps as the other screen rows.
        if (view == promotions_ly) {
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }
            promotions_ly.setBackgroundColor(getResources().getColor(R.color.white));
            promotions_text.setTextColor(getResources().getColor(R.color.dark_pink));
            promotions_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            promotions_view.setVisibility(View.VISIBLE);
            trip_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            trip_text.setTextColor(getResources().getColor(R.color.black));
            trip_img.setColorFilter(getResources().getColor(R.color.black));
            trip_view.setVisibility(View.GONE);
            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);
            get_a_cab_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            get_a_cab_text.setTextColor(getResources().getColor(R.color.black));
            get_a_cab_img.setColorFilter(getResources().getColor(R.color.black));
            get_a_cab_view.setVisibility(View.GONE);
            language_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            language_text.setTextColor(getResources().getColor(R.color.black));
            language_img.setColorFilter(getResources().getColor(R.color.black));
            language_view.setVisibility(View.GONE);
            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);
            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);
            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);
            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_issue_text.setTextColor(getResources().getColor(R.color.black));
            report_issue_img.setColorFilter(getResources().getColor(R.color.black));
            report_issue_view.setVisibility(View.GONE);
            about_company_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_about_company.setTextColor(getResources().getColor(R.color.black));
            img_aboutcompany.setColorFilter(getResources().getColor(R.color.black));
            about_company_view.setVisibility(View.GONE);
            terms_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_termcon.setTextColor(getResources().getColor(R.color.black));
            img_termcondi.setColorFilter(getResources().getColor(R.color.black));
            terms_view.setVisibility(View.GONE);
            current_ride_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            current_ride_text.setTextColor(getResources().getColor(R.color.black));
            current_ride_img.setColorFilter(getResources().getColor(R.color.black));
            current_ride_view.setVisibility(View.GONE);
            fragment = new Promotions();
            title = "";
            action_bar_text.setText(getResources().getText(R.string.promotions));
            //call Fragment
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commit();
            }

            // Close drawer
            closeDrawer();
        }

        // Opens the help screen, using the same selection steps as the other screen rows.
        if (view == help_ly) {
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }
            help_ly.setBackgroundColor(getResources().getColor(R.color.white));
            help_text.setTextColor(getResources().getColor(R.color.dark_pink));
            help_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            help_view.setVisibility(View.VISIBLE);
            promotions_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            promotions_text.setTextColor(getResources().getColor(R.color.black));
            promotions_img.setColorFilter(getResources().getColor(R.color.black));
            promotions_view.setVisibility(View.GONE);
            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);
            trip_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            trip_text.setTextColor(getResources().getColor(R.color.black));
            trip_img.setColorFilter(getResources().getColor(R.color.black));
            trip_view.setVisibility(View.GONE);
            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);
            get_a_cab_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            get_a_cab_text.setTextColor(getResources().getColor(R.color.black));
            get_a_cab_img.setColorFilter(getResources().getColor(R.color.black));
            get_a_cab_view.setVisibility(View.GONE);
            language_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            language_text.setTextColor(getResources().getColor(R.color.black));
            language_img.setColorFilter(getResources().getColor(R.color.black));
            language_view.setVisibility(View.GONE);
            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);
            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_issue_text.setTextColor(getResources().getColor(R.color.black));
            report_issue_img.setColorFilter(getResources().getColor(R.color.black));
            report_issue_view.setVisibility(View.GONE);
            about_company_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_about_company.setTextColor(getResources().getColor(R.color.black));
            img_aboutcompany.setColorFilter(getResources().getColor(R.color.black));
            about_company_view.setVisibility(View.GONE);
            terms_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_termcon.setTextColor(getResources().getColor(R.color.black));
            img_termcondi.setColorFilter(getResources().getColor(R.color.black));
            terms_view.setVisibility(View.GONE);
            current_ride_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            current_ride_text.setTextColor(getResources().getColor(R.color.black));
            current_ride_img.setColorFilter(getResources().getColor(R.color.black));
            current_ride_view.setVisibility(View.GONE);
            fragment = new Help();
            title = "";
            action_bar_text.setText(getResources().getText(R.string.help));
            //call Fragment
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commit();
            }

            // Close drawer
            closeDrawer();
        }

        // Opens the screen for reporting issues, using the same selection steps as the other
        // screen rows.
        if (view == report_issue_ly) {
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }
            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.white));
            report_issue_text.setTextColor(getResources().getColor(R.color.dark_pink));
            report_issue_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            report_issue_view.setVisibility(View.VISIBLE);
            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);
            promotions_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            promotions_text.setTextColor(getResources().getColor(R.color.black));
            promotions_img.setColorFilter(getResources().getColor(R.color.black));
            promotions_view.setVisibility(View.GONE);
            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);
            trip_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            trip_text.setTextColor(getResources().getColor(R.color.black));
            trip_img.setColorFilter(getResources().getColor(R.color.black));
            trip_view.setVisibility(View.GONE);
            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);
            language_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            language_text.setTextColor(getResources().getColor(R.color.black));
            language_img.setColorFilter(getResources().getColor(R.color.black));
            language_view.setVisibility(View.GONE);
            get_a_cab_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            get_a_cab_text.setTextColor(getResources().getColor(R.color.black));
            get_a_cab_img.setColorFilter(getResources().getColor(R.color.black));
            get_a_cab_view.setVisibility(View.GONE);
            about_company_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_about_company.setTextColor(getResources().getColor(R.color.black));
            img_aboutcompany.setColorFilter(getResources().getColor(R.color.black));
            about_company_view.setVisibility(View.GONE);
            terms_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_termcon.setTextColor(getResources().getColor(R.color.black));
            img_termcondi.setColorFilter(getResources().getColor(R.color.black));
            terms_view.setVisibility(View.GONE);
            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);
            current_ride_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            current_ride_text.setTextColor(getResources().getColor(R.color.black));
            current_ride_img.setColorFilter(getResources().getColor(R.color.black));
            current_ride_view.setVisibility(View.GONE);
            fragment = new ReportIssues();
            title = "";
            action_bar_text.setText(getResources().getText(R.string.report_issues));
            //call Fragment
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commit();
            }

            // Close drawer
            closeDrawer();
        }

        // About and Terms share the AboutCompany fragment. The constructor argument, "about" here
        // and "terms" in the next branch, decides what it shows.
        if (view == about_company_ly) {
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }
            about_company_ly.setBackgroundColor(getResources().getColor(R.color.white));
            txt_about_company.setTextColor(getResources().getColor(R.color.dark_pink));
            img_aboutcompany.setColorFilter(getResources().getColor(R.color.dark_pink));
            about_company_view.setVisibility(View.VISIBLE);
            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);
            promotions_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            promotions_text.setTextColor(getResources().getColor(R.color.black));
            promotions_img.setColorFilter(getResources().getColor(R.color.black));
            promotions_view.setVisibility(View.GONE);
            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);
            trip_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            trip_text.setTextColor(getResources().getColor(R.color.black));
            trip_img.setColorFilter(getResources().getColor(R.color.black));
            trip_view.setVisibility(View.GONE);
            language_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            language_text.setTextColor(getResources().getColor(R.color.black));
            language_img.setColorFilter(getResources().getColor(R.color.black));
            language_view.setVisibility(View.GONE);
            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);
            get_a_cab_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            get_a_cab_text.setTextColor(getResources().getColor(R.color.black));
            get_a_cab_img.setColorFilter(getResources().getColor(R.color.black));
            get_a_cab_view.setVisibility(View.GONE);
            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_issue_text.setTextColor(getResources().getColor(R.color.black));
            report_issue_img.setColorFilter(getResources().getColor(R.color.black));
            report_issue_view.setVisibility(View.GONE);
            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);
            current_ride_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            current_ride_text.setTextColor(getResources().getColor(R.color.black));
            current_ride_img.setColorFilter(getResources().getColor(R.color.black));
            current_ride_view.setVisibility(View.GONE);
            terms_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_termcon.setTextColor(getResources().getColor(R.color.black));
            img_termcondi.setColorFilter(getResources().getColor(R.color.black));
            terms_view.setVisibility(View.GONE);
            fragment = new AboutCompany("about");
            title = "";
            action_bar_text.setText(getResources().getText(R.string.about_company));
            //call Fragment
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commit();
            }

            // Close drawer
            closeDrawer();
        }

        // Opens the terms screen through AboutCompany with the "terms" argument. It is highlighted
        // separately from the about row.
        if (view == terms_ly) {
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }
            terms_ly.setBackgroundColor(getResources().getColor(R.color.white));
            txt_termcon.setTextColor(getResources().getColor(R.color.dark_pink));
            img_termcondi.setColorFilter(getResources().getColor(R.color.dark_pink));
            terms_view.setVisibility(View.VISIBLE);
            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);
            promotions_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            promotions_text.setTextColor(getResources().getColor(R.color.black));
            promotions_img.setColorFilter(getResources().getColor(R.color.black));
            promotions_view.setVisibility(View.GONE);
            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);
            trip_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            trip_text.setTextColor(getResources().getColor(R.color.black));
            trip_img.setColorFilter(getResources().getColor(R.color.black));
            trip_view.setVisibility(View.GONE);
            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);
            language_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            language_text.setTextColor(getResources().getColor(R.color.black));
            language_img.setColorFilter(getResources().getColor(R.color.black));
            language_view.setVisibility(View.GONE);
            get_a_cab_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            get_a_cab_text.setTextColor(getResources().getColor(R.color.black));
            get_a_cab_img.setColorFilter(getResources().getColor(R.color.black));
            get_a_cab_view.setVisibility(View.GONE);
            about_company_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_about_company.setTextColor(getResources().getColor(R.color.black));
            img_aboutcompany.setColorFilter(getResources().getColor(R.color.black));
            about_company_view.setVisibility(View.GONE);
            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_issue_text.setTextColor(getResources().getColor(R.color.black));
            report_issue_img.setColorFilter(getResources().getColor(R.color.black));
            report_issue_view.setVisibility(View.GONE);
            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);
            current_ride_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            current_ride_text.setTextColor(getResources().getColor(R.color.black));
            current_ride_img.setColorFilter(getResources().getColor(R.color.black));
            current_ride_view.setVisibility(View.GONE);
            fragment = new AboutCompany("terms");
            title = "";
            action_bar_text.setText(getResources().getText(R.string.terms_con));
            //call Fragment
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commit();
            }

            // Close drawer
            closeDrawer();
        }

        // Opens the current ride screen. The terms row is reset twice in this branch, which leaves
        // it in the same grey state.
        if (view == current_ride_ly) {
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }
            current_ride_ly.setBackgroundColor(getResources().getColor(R.color.white));
            current_ride_text.setTextColor(getResources().getColor(R.color.dark_pink));
            current_ride_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            current_ride_view.setVisibility(View.VISIBLE);
            about_company_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_about_company.setTextColor(getResources().getColor(R.color.black));
            img_aboutcompany.setColorFilter(getResources().getColor(R.color.black));
            about_company_view.setVisibility(View.GONE);
            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_issue_text.setTextColor(getResources().getColor(R.color.black));
            report_issue_img.setColorFilter(getResources().getColor(R.color.black));
            report_issue_view.setVisibility(View.GONE);
            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);
            promotions_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            promotions_text.setTextColor(getResources().getColor(R.color.black));
            promotions_img.setColorFilter(getResources().getColor(R.color.black));
            promotions_view.setVisibility(View.GONE);
            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);
            trip_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            trip_text.setTextColor(getResources().getColor(R.color.black));
            trip_img.setColorFilter(getResources().getColor(R.color.black));
            trip_view.setVisibility(View.GONE);
            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);
            get_a_cab_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            get_a_cab_text.setTextColor(getResources().getColor(R.color.black));
            get_a_cab_img.setColorFilter(getResources().getColor(R.color.black));
            get_a_cab_view.setVisibility(View.GONE);
            language_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            language_text.setTextColor(getResources().getColor(R.color.black));
            language_img.setColorFilter(getResources().getColor(R.color.black));
            language_view.setVisibility(View.GONE);
            terms_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_termcon.setTextColor(getResources().getColor(R.color.black));
            img_termcondi.setColorFilter(getResources().getColor(R.color.black));
            terms_view.setVisibility(View.GONE);
            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);
            terms_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_termcon.setTextColor(getResources().getColor(R.color.black));
            img_termcondi.setColorFilter(getResources().getColor(R.color.black));
            terms_view.setVisibility(View.GONE);
            fragment = new Current_Ride();
            title = "";
            action_bar_text.setText(getResources().getText(R.string.lbl_current_ride));
            //call Fragment
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commit();
            }

            // Close drawer
            closeDrawer();
        }

        // Opens the chat screen with the same highlighting that onCreate applies when showChat is
        // set at startup.
        if (view == chat_ly) {
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }
            chat_ly.setBackgroundColor(getResources().getColor(R.color.white));
            chat_text.setTextColor(getResources().getColor(R.color.dark_pink));
            chat_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            chat_view.setVisibility(View.VISIBLE);
            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_issue_text.setTextColor(getResources().getColor(R.color.black));
            report_issue_img.setColorFilter(getResources().getColor(R.color.black));
            report_issue_view.setVisibility(View.GONE);
            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);
            promotions_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            promotions_text.setTextColor(getResources().getColor(R.color.black));
            promotions_img.setColorFilter(getResources().getColor(R.color.black));
            promotions_view.setVisibility(View.GONE);
            current_ride_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            current_ride_text.setTextColor(getResources().getColor(R.color.black));
            current_ride_img.setColorFilter(getResources().getColor(R.color.black));
            current_ride_view.setVisibility(View.GONE);
            about_company_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_about_company.setTextColor(getResources().getColor(R.color.black));
            img_aboutcompany.setColorFilter(getResources().getColor(R.color.black));
            about_company_view.setVisibility(View.GONE);
            trip_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            trip_text.setTextColor(getResources().getColor(R.color.black));
            trip_img.setColorFilter(getResources().getColor(R.color.black));
            trip_view.setVisibility(View.GONE);
            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);
            language_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            language_text.setTextColor(getResources().getColor(R.color.black));
            language_img.setColorFilter(getResources().getColor(R.color.black));
            language_view.setVisibility(View.GONE);
            get_a_cab_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            get_a_cab_text.setTextColor(getResources().getColor(R.color.black));
            get_a_cab_img.setColorFilter(getResources().getColor(R.color.black));
            get_a_cab_view.setVisibility(View.GONE);
            terms_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_termcon.setTextColor(getResources().getColor(R.color.black));
            img_termcondi.setColorFilter(getResources().getColor(R.color.black));
            terms_view.setVisibility(View.GONE);
            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);
            fragment = new Chat();
            title = "";
            action_bar_text.setText(getResources().getText(R.string.chat));
            //call Fragment
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commit();
            }

            // Close drawer
            closeDrawer();
        }

        // Opens the language screen. When the drawer is next opened, its listener reapplies the
        // "lang" preference to the resources.
        if (view == language_ly) {
            if (expanded_ly.getVisibility() == View.VISIBLE) {
                expanded_ly.setVisibility(View.GONE);
            }
            language_ly.setBackgroundColor(getResources().getColor(R.color.white));
            language_text.setTextColor(getResources().getColor(R.color.dark_pink));
            language_img.setColorFilter(getResources().getColor(R.color.dark_pink));
            language_view.setVisibility(View.VISIBLE);
            report_issue_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            report_issue_text.setTextColor(getResources().getColor(R.color.black));
            report_issue_img.setColorFilter(getResources().getColor(R.color.black));
            report_issue_view.setVisibility(View.GONE);
            help_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            help_text.setTextColor(getResources().getColor(R.color.black));
            help_img.setColorFilter(getResources().getColor(R.color.black));
            help_view.setVisibility(View.GONE);
            promotions_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            promotions_text.setTextColor(getResources().getColor(R.color.black));
            promotions_img.setColorFilter(getResources().getColor(R.color.black));
            promotions_view.setVisibility(View.GONE);
            current_ride_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            current_ride_text.setTextColor(getResources().getColor(R.color.black));
            current_ride_img.setColorFilter(getResources().getColor(R.color.black));
            current_ride_view.setVisibility(View.GONE);
            about_company_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_about_company.setTextColor(getResources().getColor(R.color.black));
            img_aboutcompany.setColorFilter(getResources().getColor(R.color.black));
            about_company_view.setVisibility(View.GONE);
            trip_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            trip_text.setTextColor(getResources().getColor(R.color.black));
            trip_img.setColorFilter(getResources().getColor(R.color.black));
            trip_view.setVisibility(View.GONE);
            payment_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            payment_text.setTextColor(getResources().getColor(R.color.black));
            payment_img.setColorFilter(getResources().getColor(R.color.black));
            payment_view.setVisibility(View.GONE);
            chat_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            chat_text.setTextColor(getResources().getColor(R.color.black));
            chat_img.setColorFilter(getResources().getColor(R.color.black));
            chat_view.setVisibility(View.GONE);
            get_a_cab_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            get_a_cab_text.setTextColor(getResources().getColor(R.color.black));
            get_a_cab_img.setColorFilter(getResources().getColor(R.color.black));
            get_a_cab_view.setVisibility(View.GONE);
            terms_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            txt_termcon.setTextColor(getResources().getColor(R.color.black));
            img_termcondi.setColorFilter(getResources().getColor(R.color.black));
            terms_view.setVisibility(View.GONE);
            my_account_ly.setBackgroundColor(getResources().getColor(R.color.grey));
            my_account_text.setTextColor(getResources().getColor(R.color.black));
            my_account_img.setColorFilter(getResources().getColor(R.color.black));
            my_account_view.setVisibility(View.GONE);
            fragment = new Languagechange();
            title = "";
            action_bar_text.setText(getResources().getText(R.string.language));
            //call Fragment
            if (fragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                fragmentTransaction.commit();
            }

            // Close drawer
            closeDrawer();
        }

        // Logging out asks for confirmation first. It changes no highlighting and does not close
        // the drawer.
        if (view == logout) {
            Alert();
        }

    }

    /**
     * Asks for confirmation before logging out. The dialog is non-cancelable, so only Yes or No
     * can close it. Yes runs the logout, opens Login and finishes the task's activities; No only
     * dismisses the dialog.
     */
    private void Alert() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Navigation_Activity.this);
        // set dialog message
        alertDialogBuilder
                .setMessage("Are You Sure, You Want to Log out")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Called before the Login screen is started, so logoutUser finishes its
                        // work on the current thread before the navigation happens.
                        user_function.logoutUser(getApplicationContext());
                        Intent dashboard = new Intent(getApplicationContext(), Login.class);
                        // Starting Login activity
                        startActivity(dashboard);
                        // Finishing the whole affinity means back from Login cannot return to this
                        // screen or any earlier one in the task.
                        finishAffinity();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Makes the section visible, then replays the shared animator from 0 up to the height measured
     * at first draw. The first animation frame sets the height to 0, so the section grows from
     * nothing.
     */
    private void expand() {
        expanded_ly.setVisibility(View.VISIBLE);
        mAnimator.start();
    }

    /**
     * Animates from the section's current laid-out height down to 0, for example from 240 px to 0,
     * and sets it GONE only when the animation ends. The local animator shadows the field, so the
     * expand animator stays ready for reuse.
     */
    private void collapse() {
        int finalHeight = expanded_ly.getHeight();

        ValueAnimator mAnimator = slideAnimator(finalHeight, 0);

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                //Height=0, but it set visibility to GONE
                expanded_ly.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnimator.start();
    }


    /**
     * Builds an integer animator that writes each animated value into expanded_ly's layout height
     * and sets the params again, which requests a new layout for that frame. No duration is set,
     * so ValueAnimator's default of 300 ms applies.
     */
    private ValueAnimator slideAnimator(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = expanded_ly.getLayoutParams();
                layoutParams.height = value;
                // Setting the same params object again is what makes the parent lay the view out
                // with the new height.
                expanded_ly.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }


    /**
     * Asks the server for the latest published version with an empty POST and compares it with the
     * installed versionName. Any string difference opens the upgrade dialog, so a server value of
     * "1.5" against an installed "1.4" prompts, while "1.4" against "1.4" does nothing. The reply
     * must be a JSON object with a "version" string.
     */
    private void updateversion_api() {
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "http://rideapp.example/rider_app/api/Rider/appupdateversion_android_rider",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String Response) {
                        Log.e("Responsesearch", Response);
                        try {
                            JSONObject jsonobject = new JSONObject(Response);
                            // getString throws JSONException when the key is missing, so a reply
                            // without "version" goes to the catch block and no dialog is shown.
                            String strversion = jsonobject.getString("version");

                            Log.e("version", strversion);

                            // Offer an upgrade when the server version differs from the installed one
                            if (!pversioncode.equals(strversion)) {
                                showAlertDialog();
                            }

                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            // Parsing failures are reported to the server along with the stored
                            // user id. str_user_id is "" when no user row was found.
                            Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String message = "";

                try {
                    if (error instanceof NetworkError) {
                        message = getString(R.string.no_inetrnet);
                    } else if (error instanceof ServerError) {
                        message = getString(R.string.server_error);
                    } else if (error instanceof AuthFailureError) {
                        message = getString(R.string.no_inetrnet);
                    } else if (error instanceof TimeoutError) {
                        message = getString(R.string.time_out);
                    }
                    Toast.makeText(Navigation_Activity.this, message, Toast.LENGTH_LONG).show();
                    Log.e("Error.Response", message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Log.e("Insertttt", params.toString());

                return params;
            }
        };

        // Each attempt waits 5000 ms, with Volley's default retry count and backoff multiplier. A
        // slow server can therefore trigger one more request before the error listener runs.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Caching is off, so every launch asks the server again instead of reusing a stored reply.
        jsonObjReq.setShouldCache(false);
        // The request goes onto the application-wide Volley queue owned by AppController. Its
        // callbacks run on the main thread, which is what lets them show toasts and dialogs.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Startup values filled in onCreate. The user id and image come from the last user row, the
     * token from the last token row, and pversioncode from the package's versionName.
     */
    String pversioncode = "", str_user_id = "", str_token = "", str_location = "", struserimage = "";

    /**
     * Shows a non-cancelable upgrade prompt titled with the app name. Upgrade Now opens the store
     * listing for this package through ACTION_VIEW, and Later only dismisses. Each call builds a
     * new dialog.
     */
    private void showAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("There is a newer version of " + getResources().getString(R.string.app_name) + " available.")
                .setCancelable(false)
                .setPositiveButton("Upgrade Now",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The store link is built from pInfo.packageName, so it always
                                // points to the listing of whichever package is installed.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pInfo.packageName));
                                startActivity(intent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Later ", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle("Upgrade " + getResources().getString(R.string.app_name));
        alertDialog.show();
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {

        try {
            Toast.makeText(this, "Payment Successful: " + razorpayPaymentID, Toast.LENGTH_SHORT).show();
            // A payment is credited to the wallet by the app's own coupon code
            ((Payment) fragment).str_promo_code = "V2ARuBSU";
            ((Payment) fragment).coupon_code_api();
        } catch (Exception e) {
            Log.e("Razorpay paym", "Exception in onPaymentSuccess", e);
        }

    }


    @Override
    public void onPaymentError(int code, String response) {
        try {
            Toast.makeText(this, "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("Razorpay paym", "Exception in onPaymentError", e);
        }
    }


    /**
     * Applies a language code to the application-wide resources. The code is lowercased first, so
     * "HI" becomes "hi" before the Locale is built. API 17 and later use setLocale; older versions
     * assign the locale field directly. updateConfiguration gets null metrics, so the display
     * metrics stay as they are.
     */
    public void forceLocale(Context context, String locale) {

        String lang = locale.toLowerCase();
        Resources resources = context.getApplicationContext().getResources();
        Configuration config = resources.getConfiguration();

        Locale myLocale = new Locale(lang);

        //Updating locale as per the version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            config.setLocale(myLocale);
        else
            config.locale = myLocale;

        // The change affects only later resource lookups. Text already on screen keeps its
        // language until the code sets it again, which is why the drawer listener reapplies it on
        // every open.
        resources.updateConfiguration(config, null);
    }


    /**
     * Sets the layout again, which replaces the whole view tree built in onCreate. The new
     * NavigationView it looks up is kept only in a local variable that shadows the field.
     */
    private void refreshNavigationView() {
        setContentView(R.layout.activity_navigation_);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

    }

}
