/*
 * Screen shown after a ride, where the rider sees the finished trip and rates the driver. onCreate
 * reads the rider id, email and auth token from the local database, then Driver_info posts the
 * booking id and fills the driver, route, price and photo views from the reply. The rider sets a
 * star rating, may toggle complaint tags whose texts collect in what_didnt_work, and may type a
 * comment. Submit then calls driver_rating, which posts all of that plus the trip price. The price
 * is only known once the driver-info reply has arrived, so a review sent earlier carries an empty
 * amount.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.TextView_Normal;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.model.User_function;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.dralara.mtoag.laddu_rider.utils.NotificationUtils;
import com.ladducab.laddurider.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewYourTrip extends AppCompatActivity {
    ImageView driverimage;
    Toolbar toolbar;
    AlertDialog noInternet;
    /**
     * Filled in onCreate from the local database and sent with every request; both stay "" when a
     * table is empty or its cursor is null.
     */
    String str_user_id = "", str_token = "";
    TextView source_address, destination_address, drivername, taxiname, price, thnx_riding;
    /**
     * Shared by both requests: each call builds a new dialog into this field, and the response
     * handlers dismiss whichever dialog the field holds at that moment.
     */
    ProgressDialog pDialog;
    User_function userFunction;
    RatingBar ratingBar;
    Button submit;
    EditText review;
    DatabaseHandler databaseHandler;
    private List<User_Detail> feeditem;
    /**
     * Captured when submit is tapped and read later, when Volley calls getParams to build the
     * review body.
     */
    String totalrating = "", strreview = "";
    /**
     * One flag per complaint tag, true while that tag's text is in what_didnt_work; onClick keeps
     * each flag and the list in step.
     */
    boolean arrival, car_quality, trip_route, professionlism;
    boolean bdriving, bother;
    @BindView(R.id.arrival_img)
    ImageView arrivalImg;
    @BindView(R.id.arrival_time)
    TextView_Normal arrivalTime;
    @BindView(R.id.arrival_ly)
    LinearLayout arrivalLy;
    @BindView(R.id.driving_img)
    ImageView drivingImg;
    @BindView(R.id.driving)
    TextView_Normal driving;
    @BindView(R.id.driving_ly)
    LinearLayout drivingLy;
    @BindView(R.id.car_quality_img)
    ImageView carQualityImg;
    @BindView(R.id.car_quality)
    TextView_Normal carQuality;
    @BindView(R.id.car_quality_ly)
    LinearLayout carQualityLy;
    @BindView(R.id.trip_route_img)
    ImageView tripRouteImg;
    @BindView(R.id.trip_route)
    TextView_Normal tripRoute;
    @BindView(R.id.trip_route_ly)
    LinearLayout tripRouteLy;
    @BindView(R.id.other_img)
    ImageView otherImg;
    @BindView(R.id.other)
    TextView_Normal other;
    @BindView(R.id.other_ly)
    LinearLayout otherLy;
    @BindView(R.id.professionalisn_img)
    ImageView professionalisnImg;
    @BindView(R.id.professionalism)
    TextView_Normal professionalism;
    @BindView(R.id.professionalisn_ly)
    LinearLayout professionalisnLy;

    /**
     * Texts of the selected complaint tags in the order they were picked; sent as
     * ArrayList.toString(), so tags with texts A and B go out as "[A, B]" and no tags as "[]".
     */
    ArrayList<String> what_didnt_work = new ArrayList<>();
    /**
     * trip_price is set by the driver-info reply and sent as the review amount; struseremail comes
     * from the user table.
     */
    String type = "", reference = "", trip_price = "", struseremail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_your_trip);
        // Must run after setContentView so the @BindView fields and @OnClick handler find their
        // views.
        ButterKnife.bind(this);
        // Built once and reused, so repeated offline events show the same dialog instead of
        // stacking new ones.
        noInternet = Dialog.noInternet(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        userFunction = new User_function();
        databaseHandler = new DatabaseHandler(ReviewYourTrip.this);
        feeditem = new ArrayList<>();
        // Column 6 of each user row is taken as the id and column 1 as the email.
        Cursor c = databaseHandler.get_user_detail();
        if (c != null) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                User_Detail uc = new User_Detail();
                uc.setId(c.getString(6));
                uc.setEmail(c.getString(1));
                feeditem.add(uc);
                c.moveToNext();
            }
            c.close();
        }
        // Each pass overwrites the fields, so the last row wins; with no rows the fields stay "".
        for (User_Detail cc : feeditem) {
            str_user_id = cc.getId();
            struseremail = cc.getEmail();
        }
        // Same pattern for the token: column 0 of the last row is kept.
        Cursor savetoken = databaseHandler.get_token_detail();
        if (savetoken != null) {
            savetoken.moveToFirst();
            for (int i = 0; i < savetoken.getCount(); i++) {
                str_token = savetoken.getString(0);
                savetoken.moveToNext();
            }
            savetoken.close();
        }

        driverimage = (ImageView) findViewById(R.id.rider_image);
        source_address = (TextView) findViewById(R.id.source_address_upcoming);
        destination_address = (TextView) findViewById(R.id.desti_address_upcoming);
        drivername = (TextView) findViewById(R.id.driver_name);
        taxiname = (TextView) findViewById(R.id.car_name);
        price = (TextView) findViewById(R.id.rupees);
        thnx_riding = (TextView) findViewById(R.id.thnx_riding);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        review = (EditText) findViewById(R.id.comment);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at tap time, so edits made after a failed submit are picked up
                // on the next tap.
                strreview = review.getText().toString();
                Float r = ratingBar.getRating();
                totalrating = String.valueOf(r);

                // A RatingBar starts at 0 stars, so 0 means the rider has not rated; no request is
                // made and a toast asks for a rating.
                if (r == 0) {
                    Toast.makeText(ReviewYourTrip.this, "Please rate your driver", Toast.LENGTH_SHORT).show();
                } else {
                    // Whatever Constant.payment_type holds, every branch does the same thing: post
                    // the review when connected, otherwise show the offline dialog.
                    if (Constant.payment_type.equals("0")) {
                        if (Constant.hasConnection(ReviewYourTrip.this)) {
                            driver_rating();
                        } else {
                            if (noInternet != null) {
                                if (!noInternet.isShowing()) {
                                    noInternet.show();
                                }
                            }
                        }
                    } else if (Constant.payment_type.equals("1")) {
                        if (Constant.hasConnection(ReviewYourTrip.this)) {
                            driver_rating();
                        } else {
                            if (noInternet != null) {
                                if (!noInternet.isShowing()) {
                                    noInternet.show();
                                }
                            }
                        }
                    } else {
                        if (Constant.hasConnection(ReviewYourTrip.this)) {
                            driver_rating();
                        } else {
                            if (noInternet != null) {
                                if (!noInternet.isShowing()) {
                                    noInternet.show();
                                }
                            }
                        }
                    }
                }

            }
        });

        // Driver info is fetched once, here; when offline the dialog is shown and the views keep
        // their layout defaults, with no later retry in this class.
        if (Constant.hasConnection(this)) {
            Driver_info();
        } else {
            if (noInternet != null) {
                if (!noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog, posts the booking id and token, and on success fills
     * the trip views and stores trip_price for the later review.
     */
    private void Driver_info() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest postreq = new StringRequest(Request.Method.POST, "https://cabservice.example/app_api/api/Rider/afterBookingDriverInfo", new Response.Listener<String>() {
            @SuppressWarnings("deprecation")
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing so the dialog closes whether or not the body is valid
                // JSON.
                pDialog.dismiss();
                Log.e("Responsesearch", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    // getInt throws JSONException when "success" is missing or not numeric, which
                    // lands in the catch block below.
                    int suc = jobj.getInt("success");
                    if (suc == 1) {
                        // All values are read before any view is set, so one missing key aborts
                        // the whole update and leaves every view unchanged.
                        JSONObject json = jobj.getJSONObject("driverinfo");

                        String drivername_val = json.getString("first_name");
                        String taxiname_val = json.getString("taxi_name");
                        String profileimage = json.getString("profile_image");
                        trip_price = json.getString("trip_price");
                        String start_location = json.getString("pickup_location");
                        // Both location values come from the "destination" key; only the first is
                        // displayed.
                        String driver_location = json.getString("destination");
                        String end_location = json.getString("destination");

                        drivername.setText(drivername_val);
                        source_address.setText(start_location);
                        destination_address.setText(driver_location);
                        taxiname.setText(taxiname_val);
                        // The currency string is prefixed to the raw server value, e.g. a
                        // trip_price of "120" shows as that symbol followed by 120.
                        price.setText(getString(R.string.currency)+trip_price);
                        // Picasso shows dummy_icon while loading and keeps it if the photo fails
                        // to load.
                        Picasso.with(getApplicationContext())
                                .load(profileimage)
                                .error(R.drawable.dummy_icon)
                                .placeholder(R.drawable.dummy_icon)
                                .into(driverimage);

                    } else if (suc == 0) {
                        // Codes 0 and 2 are handled alike: the server's "text" is shown as a
                        // toast; any other code is silently ignored.
                        String text = jobj.getString("text");
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                    } else if (suc == 2) {
                        String text = jobj.getString("text");
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    String reason = e.toString();
                    // Inside the anonymous listener, this is the listener, so the reported name is
                    // the anonymous inner class name rather than ReviewYourTrip.
                    String class_name = this.getClass().getName();
                    Constant.send_crash_reason_server(class_name, str_user_id, reason);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog is closed and the rider told why.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
                Toast.makeText(getApplicationContext(), Constant.errorMessage(getApplicationContext(), error), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ride_booking_id", Constant.booking_id);
                params.put("oauth_token", str_token);
                params.put("is_from", "1");
                // Only the parameter names are logged, not the token value.
                Log.e("Insertttt", params.keySet().toString());
                return params;
            }
        };
        // Caching is off so each request goes to the server.
        postreq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postreq);
    }


    /**
     * Posts the rating, comment, complaint tags, rider id, email and trip amount for the current
     * booking; success opens the main navigation screen.
     */
    private void driver_rating() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest postreq = new StringRequest(Request.Method.POST, "https://cabservice.example/app_api/api/Rider/riderReview", new Response.Listener<String>() {
            @SuppressWarnings("deprecation")
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.e("Responsesearch", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    int suc = jobj.getInt("success");
                    if (suc == 1) {
                        // Pending notifications are cleared before leaving; this screen is not
                        // finished here, only covered by the new activity.
                        NotificationUtils.clearNotifications(getApplicationContext());
                        Intent i = new Intent(getApplicationContext(), Navigation_Activity.class);
                        ReviewYourTrip.this.startActivity(i);

                        // Read after navigation has started, so a missing "text" key throws into
                        // the catch block but the rider has already been sent on.
                        String text = jobj.getString("text");
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                    } else if (suc == 0) {
                        String text = jobj.getString("text");
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                    } else if (suc == 2) {
                        String text = jobj.getString("text");
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    String reason = e.toString();
                    String class_name = this.getClass().getName();
                    Constant.send_crash_reason_server(class_name, str_user_id, reason);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike Driver_info, a failed review shows no toast; the dialog closes and the
                // rider can tap submit again.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ride_booking_id", Constant.booking_id);
                params.put("oauth_token", str_token);
                params.put("rider_id", str_user_id);
                params.put("feedback", strreview);
                params.put("rating", totalrating);
                // Sends the list in its toString form, as described at its declaration.
                params.put("review", what_didnt_work.toString());
                params.put("reference", reference);
                params.put("is_from", "1");
                params.put("email", struseremail);
                // Empty when the driver-info reply never arrived or failed to parse.
                params.put("amount", trip_price);
                Log.e("Insertttt", params.keySet().toString());
                return params;
            }
        };
        // Volley's DefaultRetryPolicy with a 30 s timeout, one retry and multiplier 1 grows the
        // timeout by itself on retry, so the POST can be sent twice, the second time with a 60 s
        // timeout.
        postreq.setRetryPolicy(new DefaultRetryPolicy(30000,
                1, 1));
        postreq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postreq);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is handled; returning false leaves other items to the
        // default handling.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and the ones below it in the task sharing its
        // affinity, then the left_in/right_out animation is applied.
        finishAffinity();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    // Toggles a complaint tag: adds its text to what_didnt_work and highlights it, or removes and resets it.
    @OnClick({R.id.arrival_ly, R.id.driving_ly, R.id.car_quality_ly, R.id.trip_route_ly, R.id.other_ly, R.id.professionalisn_ly})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.arrival_ly:
                // The tag's flag decides the branch: unset means add the text and show the
                // selected style (white icon and text on rect_btn).
                if (!arrival) {
                    what_didnt_work.add(arrivalTime.getText().toString());
                    arrivalImg.setColorFilter(getResources().getColor(R.color.white));
                    arrivalTime.setTextColor(getResources().getColor(R.color.white));
                    arrivalLy.setBackground(getDrawable(R.drawable.rect_btn));
                    arrival = true;
                } else {
                    // indexOf finds the first list entry equal to the tag's current text, and
                    // remove(int) then removes it by position; because the flag only allows one
                    // add per selection, at most one copy exists.
                    String data=arrivalTime.getText().toString();
                    int i=what_didnt_work.indexOf(data);
                    what_didnt_work.remove(i);
                    arrival = false;
                    // Deselected style: dark_pink icon, dull_black text and gray_rect_btn
                    // background.
                    arrivalImg.setColorFilter(getResources().getColor(R.color.dark_pink));
                    arrivalTime.setTextColor(getResources().getColor(R.color.dull_black));
                    arrivalLy.setBackground(getDrawable(R.drawable.gray_rect_btn));
                }
                break;
            // Same toggle for the driving tag, tracked by bdriving.
            case R.id.driving_ly:
                if (!bdriving) {
                    what_didnt_work.add(driving.getText().toString());
                    drivingImg.setColorFilter(getResources().getColor(R.color.white));
                    driving.setTextColor(getResources().getColor(R.color.white));
                    drivingLy.setBackground(getDrawable(R.drawable.rect_btn));
                    bdriving = true;
                } else {
                    String data=driving.getText().toString();
                    int i=what_didnt_work.indexOf(data);
                    what_didnt_work.remove(i);
                    bdriving = false;
                    drivingImg.setColorFilter(getResources().getColor(R.color.dark_pink));
                    driving.setTextColor(getResources().getColor(R.color.dull_black));
                    drivingLy.setBackground(getDrawable(R.drawable.gray_rect_btn));
                }
                break;
            // Same toggle for the car quality tag, tracked by car_quality.
            case R.id.car_quality_ly:
                if (!car_quality) {
                    what_didnt_work.add(carQuality.getText().toString());
                    carQualityImg.setColorFilter(getResources().getColor(R.color.white));
                    carQuality.setTextColor(getResources().getColor(R.color.white));
                    carQualityLy.setBackground(getDrawable(R.drawable.rect_btn));
                    car_quality = true;
                } else {
                    String data=carQuality.getText().toString();
                    int i=what_didnt_work.indexOf(data);
                    what_didnt_work.remove(i);
                    car_quality = false;
                    carQualityImg.setColorFilter(getResources().getColor(R.color.dark_pink));
                    carQuality.setTextColor(getResources().getColor(R.color.dull_black));
                    carQualityLy.setBackground(getDrawable(R.drawable.gray_rect_btn));
                }
                break;
            // Same toggle for the trip route tag, tracked by trip_route.
            case R.id.trip_route_ly:
                if (!trip_route) {
                    what_didnt_work.add(tripRoute.getText().toString());
                    tripRouteImg.setColorFilter(getResources().getColor(R.color.white));
                    tripRoute.setTextColor(getResources().getColor(R.color.white));
                    tripRouteLy.setBackground(getDrawable(R.drawable.rect_btn));
                    trip_route = true;
                } else {
                   String data=tripRoute.getText().toString();
                    int i=what_didnt_work.indexOf(data);
                    what_didnt_work.remove(i);
                    trip_route = false;
                    tripRouteImg.setColorFilter(getResources().getColor(R.color.dark_pink));
                    tripRoute.setTextColor(getResources().getColor(R.color.dull_black));
                    tripRouteLy.setBackground(getDrawable(R.drawable.gray_rect_btn));
                }
                break;
            // Same toggle for the other tag, tracked by bother.
            case R.id.other_ly:
                if (!bother) {
                    what_didnt_work.add(other.getText().toString());
                    otherImg.setColorFilter(getResources().getColor(R.color.white));
                    other.setTextColor(getResources().getColor(R.color.white));
                    otherLy.setBackground(getDrawable(R.drawable.rect_btn));
                    bother = true;
                } else {
                    String data=other.getText().toString();
                    int i=what_didnt_work.indexOf(data);
                    what_didnt_work.remove(i);
                    bother = false;
                    otherImg.setColorFilter(getResources().getColor(R.color.dark_pink));
                    other.setTextColor(getResources().getColor(R.color.dull_black));
                    otherLy.setBackground(getDrawable(R.drawable.gray_rect_btn));
                }
                break;
            // Same toggle for the professionalism tag, tracked by professionlism.
            case R.id.professionalisn_ly:
                if (!professionlism) {
                    what_didnt_work.add(professionalism.getText().toString());
                    professionalisnImg.setColorFilter(getResources().getColor(R.color.white));
                    professionalism.setTextColor(getResources().getColor(R.color.white));
                    professionalisnLy.setBackground(getDrawable(R.drawable.rect_btn));
                    professionlism = true;
                } else {
                    String data=professionalism.getText().toString();
                    int i=what_didnt_work.indexOf(data);
                    what_didnt_work.remove(i);
                    professionlism = false;
                    professionalisnImg.setColorFilter(getResources().getColor(R.color.dark_pink));
                    professionalism.setTextColor(getResources().getColor(R.color.dull_black));
                    professionalisnLy.setBackground(getDrawable(R.drawable.gray_rect_btn));
                }
                break;
        }
    }

    /**
     * Returns true when Double.parseDouble accepts the text, e.g. "12.5" or "1e3", and false for
     * text such as "abc"; a null argument throws NullPointerException, which is not caught here.
     */
    public static boolean isNumber(String string) {
        try {
            Double.parseDouble(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
