/*
 * Shows one finished trip's details. onCreate binds the views, takes the booking id from the
 * launching intent and reads the user id and OAuth token from the newest rows of the local
 * database. When a connection exists, Trip_Info posts those values to the server. The answer's
 * driverinfo object fills the text views and loads the driver photo through Picasso. Without a
 * connection only the no-internet dialog appears, and the views keep their layout contents.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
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
 * One past trip (Past_Adapter's row, extra ride_booking_id): its driver, car, route and price from
 * afterBookingDriverInfo.
 */
public class TripHistory extends AppCompatActivity {
    ImageView driver_image;
    TextView driver_name, taxi_name, car_number, source_address, desti_address, price;
    /**
     * The user id and token start as empty strings, so they are sent as "" when the database holds
     * no row.
     */
    String str_user_id = "", str_token = "", str_booking_id;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.trip_history_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        driver_image = (ImageView) findViewById(R.id.driver_image);
        driver_name = (TextView) findViewById(R.id.driver_name);
        taxi_name = (TextView) findViewById(R.id.taxi_name);
        car_number = (TextView) findViewById(R.id.car_number);
        source_address = (TextView) findViewById(R.id.source_address);
        desti_address = (TextView) findViewById(R.id.desti_address);
        price = (TextView) findViewById(R.id.price);
        // Null when the launching intent lacks this extra.
        str_booking_id = getIntent().getStringExtra("ride_booking_id");

        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        Cursor cursor = databaseHandler.get_user_detail();
        // moveToLast picks the most recently stored row; the code reads the user id from column 6
        // here and the token from column 0 below.
        if (cursor.moveToLast()) {
            str_user_id = cursor.getString(6);
        }
        cursor.close();
        Cursor cursor_token = databaseHandler.get_token_detail();
        if (cursor_token.moveToLast()) {
            str_token = cursor_token.getString(0);
        }
        cursor_token.close();

        if (Constant.hasConnection(this)) {
            Trip_Info();
        } else {
            AlertDialog noInternet = Dialog.noInternet(this);
            if (noInternet != null && !noInternet.isShowing()) {
                noInternet.show();
            }
        }
    }

    private void Trip_Info() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        // The user cannot cancel it; both listeners dismiss it.
        pDialog.show();
        // No retry policy is set, so Volley's default timeout and retry count apply.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://cabservice.example/app_api/api/Rider/afterBookingDriverInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.e("Responsesearch", response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");
                    // Success 1 fills every view from driverinfo. Codes 0 and 2 toast the server
                    // text, and 11 forces a logout. Any other code only closes the dialog. A
                    // missing key inside driverinfo throws JSONException partway through, so the
                    // views set before it are filled and the rest stay untouched.
                    if (success == 1) {
                        JSONObject json = jObj.getJSONObject("driverinfo");
                        driver_name.setText(json.getString("first_name"));
                        taxi_name.setText(json.getString("taxi_name"));
                        car_number.setText(json.getString("car_number"));
                        source_address.setText(json.getString("pickup_location"));
                        desti_address.setText(json.getString("destination"));
                        // The price text is the currency string resource directly followed by
                        // trip_price; for example, "$" and "12.50" give "$12.50".
                        price.setText(getString(R.string.currency) + json.getString("trip_price"));
                        // dummy_icon shows while the photo loads and stays if loading fails.
                        Picasso.with(getApplicationContext())
                                .load(json.getString("profile_image"))
                                .error(R.drawable.dummy_icon)
                                .placeholder(R.drawable.dummy_icon)
                                .into(driver_image);
                    } else if (success == 0 || success == 2) {
                        Toast.makeText(getApplicationContext(), jObj.getString("text"), Toast.LENGTH_LONG).show();
                    } else if (success == 11) {
                        Constant.forcedLogout(TripHistory.this);
                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    // Parse failures are reported with the stored user id, which is "" when none
                    // was found.
                    Constant.send_crash_reason_server(TripHistory.class.getName(), str_user_id, e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog and logs. The user sees no message, and
                // the views stay unfilled.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ride_booking_id", str_booking_id);
                params.put("oauth_token", str_token);
                params.put("is_from", "1");
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen with the reverse slide animation; other items are not handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
            return true;
        }
        return false;
    }
}
