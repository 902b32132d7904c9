package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.ladducab.laddurider.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the ride screens share: the driver and car of Constant.booking_id, a status line, and
 * following the ride with afterBookingDriverInfo every few seconds while the screen is visible,
 * opening the screen of the next ride status when it changes.
 */
public abstract class Ride_Status extends AppCompatActivity {
    String str_user_id = "", str_token = "";
    AlertDialog noInternet;
    LinearLayout driver_ly;
    ImageView driver_image;
    TextView driver_name, car_name, car_number;
    boolean following = true;
    StringRequest poll_request;
    final Handler handler = new Handler();
    final Runnable poll = new Runnable() {
        @Override
        public void run() {
            Driver_info();
        }
    };

    /** The status line of this screen. */
    abstract int status_text();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_status);
        noInternet = Dialog.noInternet(this);

        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        Cursor cursor = databaseHandler.get_user_detail();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            str_user_id = cursor.getString(6);
        }
        cursor.close();
        Cursor cursor1 = databaseHandler.get_token_detail();
        for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
            str_token = cursor1.getString(0);
        }
        cursor1.close();

        ((TextView) findViewById(R.id.ride_status)).setText(status_text());
        driver_ly = (LinearLayout) findViewById(R.id.driver_ly);
        driver_image = (ImageView) findViewById(R.id.driver_image);
        driver_name = (TextView) findViewById(R.id.driver_name);
        car_name = (TextView) findViewById(R.id.car_name);
        car_number = (TextView) findViewById(R.id.car_number);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (following) {
            handler.post(poll);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(poll);
        if (poll_request != null) {
            poll_request.cancel();
        }
        super.onPause();
    }

    /** Starts following the ride of Constant.booking_id (now, if the screen is visible). */
    void follow() {
        following = true;
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            handler.post(poll);
        }
    }

    private void Driver_info() {
        if (!Constant.hasConnection(this)) {
            if (noInternet != null && !noInternet.isShowing()) {
                noInternet.show();
            }
            handler.postDelayed(poll, 5000);
            return;
        }
        poll_request = new StringRequest(Request.Method.POST, "https://cabservice.example/app_api/api/Rider/afterBookingDriverInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Responsesearch", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    int success = jobj.getInt("success");
                    if (success == 1) {
                        show_status(jobj.getJSONObject("driverinfo"));
                    } else if (success == 11) {
                        Constant.forcedLogout(Ride_Status.this);
                    } else {
                        Toast.makeText(getApplicationContext(), jobj.getString("text"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    Constant.send_crash_reason_server(Ride_Status.this.getClass().getName(), str_user_id, e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error.Response", error.toString());
                handler.postDelayed(poll, 5000);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ride_booking_id", Constant.booking_id);
                params.put("oauth_token", str_token);
                params.put("is_from", "1");
                return params;
            }
        };
        poll_request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(poll_request);
    }

    /** The screen of a ride status (below); none for 0 and 6. */
    static Class<?> screen(int status) {
        return status == 1 ? Pickup_Arriving.class : status == 2 ? Driver_Arrived.class
                : status == 3 || status == 4 ? On_A_Trip.class : status == 5 ? ReviewYourTrip.class : null;
    }

    // Ride status: 0 waiting for the driver, 1 on the way, 2 arrived, 3 (and 4) on the trip,
    // 5 finished, 6 cancelled. A screen that is already right stays and asks again later.
    private void show_status(JSONObject info) throws JSONException {
        int status = info.getJSONObject("status_type").getInt("status");
        Class<?> next = screen(status);
        if (status == 6) {
            Toast.makeText(getApplicationContext(), R.string.ride_cancelled, Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), Navigation_Activity.class));
            finishAffinity();
        } else if (next == null || next == getClass()) {
            if (next != null) {
                driver_name.setText(info.getString("first_name"));
                car_name.setText(info.getString("taxi_name"));
                car_number.setText(info.getString("car_number"));
                Picasso.with(getApplicationContext())
                        .load(info.getString("profile_image"))
                        .error(R.drawable.dummy_icon)
                        .placeholder(R.drawable.dummy_icon)
                        .into(driver_image);
                driver_ly.setVisibility(View.VISIBLE);
            }
            handler.postDelayed(poll, 5000);
        } else {
            if (status == 5) {
                Constant.payment_type = info.getString("payment_type");
            }
            startActivity(new Intent(getApplicationContext(), next));
            finishAffinity();
        }
    }
}
