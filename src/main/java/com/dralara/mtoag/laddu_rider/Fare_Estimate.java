/*
 * Activity that takes the trip's distance, duration, taxi id, date and both place names from its
 * intent and shows the two names. It posts the trip data, with the city and rider id, as a JSON
 * body to tripEstimatedData. A success of 1 writes the currency and total fare; 0 or 2 shows the
 * server's text in a toast; a failed request shows the message that Constant.errorMessage picks.
 * The progress dialog is shown before the request and dismissed by whichever comes first: either
 * callback or onDestroy.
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
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.ladducab.laddurider.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Shows the pickup, the destination and the fare that tripEstimatedData answers for them. */
public class Fare_Estimate extends AppCompatActivity {
    TextView fare;
    ProgressDialog pDialog;
    /**
     * str_user_id starts empty, so the request sends "" when there is no user row; the other
     * fields come from the intent and are null if an extra is missing.
     */
    String str_user_id = "", distance, duration, taxi_id, formattedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_estimate);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent in = getIntent();
        distance = in.getStringExtra("distance");
        duration = in.getStringExtra("duration");
        taxi_id = in.getStringExtra("taxi_id");
        formattedDate = in.getStringExtra("formattedDate");
        ((TextView) findViewById(R.id.fare_pickup)).setText(in.getStringExtra("source_loc"));
        ((TextView) findViewById(R.id.fare_destination)).setText(in.getStringExtra("desti_loc"));
        fare = (TextView) findViewById(R.id.fare_amount);

        // As on the other screens, column 6 of the last row is the rider id.
        Cursor cursor = new DatabaseHandler(this).get_user_detail();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            str_user_id = cursor.getString(6);
        }
        cursor.close();

        // Offline, no request is sent, and the fare view keeps its layout text.
        if (Constant.hasConnection(this)) {
            fare_estimate_api();
        } else {
            AlertDialog noInternet = Dialog.noInternet(this);
            if (noInternet != null) {
                noInternet.show();
            }
        }
    }

    private void fare_estimate_api() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        // The parameters are built up front because JsonObjectRequest sends the JSONObject made
        // from this map as the request body; it does not call getParams.
        Map<String, String> params = new HashMap<String, String>();
        params.put("distance", distance);
        params.put("duration", duration);
        params.put("pickdate", formattedDate);
        params.put("taxi_id", taxi_id);
        params.put("city_id", Constant.city);
        params.put("rider_id", str_user_id);
        params.put("is_from", "1");
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST,
                "http://rides.example/rider_app/api/Rider/tripEstimatedData", new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Guarded because onDestroy may already have dismissed the dialog when the
                        // answer arrives after the screen has closed.
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Log.e("Responsesearch", response.toString());
                        try {
                            int success = response.getInt("success");
                            if (success == 1) {
                                // For example, total_fare "120" is shown as the currency string
                                // followed by 120.
                                fare.setText(getString(R.string.currency) + response.getString("total_fare"));
                            } else if (success == 0 || success == 2) {
                                Toast.makeText(getApplicationContext(), response.getString("text"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            Constant.send_crash_reason_server(Fare_Estimate.class.getName(), str_user_id, e.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // errorMessage returns "" for error types it does not map, so this toast can be
                // blank.
                Toast.makeText(Fare_Estimate.this, Constant.errorMessage(Fare_Estimate.this, error), Toast.LENGTH_LONG).show();
                Log.e("Error.Response", error.toString());
            }
        });
        jsonReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow just closes this screen and returns to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving its window when the
        // activity goes away with the request still out.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}
