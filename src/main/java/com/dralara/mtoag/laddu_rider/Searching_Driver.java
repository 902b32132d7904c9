/*
 * Books a ride, then hands over to the waiting flow. onCreate clears the following flag inherited
 * from Ride_Status. With a connection it posts the booking behind a blocking progress dialog;
 * without one it shows the inherited no-internet dialog. The request body is copied from the
 * launching intent's extras, and the answer's success code decides what happens next. The progress
 * dialog is shared by both request callbacks and onDestroy, and each of them dismisses it only
 * while it is showing.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ladducab.laddurider.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ride status 0: books the ride with the ride_booking parameters that RequestRide hands over as
 * extras, then waits until the driver accepts.
 */
public class Searching_Driver extends Ride_Status {
    ProgressDialog pDialog;

    @Override
    int status_text() {
        return R.string.ride_searching;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset before the booking request goes out; follow() is reached only after the server
        // answers with a success code of 1.
        following = false;
        if (Constant.hasConnection(this)) {
            Ride_booking();
        } else if (noInternet != null && !noInternet.isShowing()) {
            noInternet.show();
        }
    }

    private void Ride_booking() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("please wait...");
        // Not cancelable, so the screen stays blocked until one of the two listeners or onDestroy
        // dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, "http://rides.example/rider_app/api/Rider/ride_booking",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Log.e("Responsesearch", response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            int success = jObj.getInt("success");
                            // Success 1 stores the booking id in Constant, toasts and then calls
                            // follow(). Codes 0, 2, 3 and 7 only toast the server text and leave
                            // the user here. Codes 4 and 5 toast, open Navigation_Activity and
                            // finish this screen. Code 11 forces a logout. Any other code has
                            // already closed the dialog and does nothing more.
                            if (success == 1) {
                                Constant.booking_id = jObj.getString("ride_booking_id");
                                Toast.makeText(getApplicationContext(), jObj.getString("text"), Toast.LENGTH_LONG).show();
                                follow();
                            } else if (success == 0 || success == 2 || success == 3 || success == 7) {
                                Toast.makeText(getApplicationContext(), jObj.getString("text"), Toast.LENGTH_LONG).show();
                            } else if (success == 4 || success == 5) {
                                Toast.makeText(getApplicationContext(), jObj.getString("text"), Toast.LENGTH_LONG).show();
                                startActivity(new Intent(getApplicationContext(), Navigation_Activity.class));
                                finish();
                            } else if (success == 11) {
                                Constant.forcedLogout(Searching_Driver.this);
                            }
                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            // A malformed answer is logged and reported with the str_user_id
                            // inherited from Ride_Status.
                            Constant.send_crash_reason_server(Searching_Driver.class.getName(), str_user_id, e.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Toast.makeText(Searching_Driver.this, Constant.errorMessage(Searching_Driver.this, error), Toast.LENGTH_LONG).show();
                Log.e("Error.Response", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // RequestRide hands over exactly the ride_booking parameters, all as Strings.
                Map<String, String> params = new HashMap<>();
                Bundle extras = getIntent().getExtras();
                // Each extra becomes one form field under its own key, and Bundle.getString yields
                // null for an extra that is not a String.
                for (String key : extras.keySet()) {
                    params.put(key, extras.getString(key));
                }
                // Logs only the key names, not their values.
                Log.e("Insertttt", params.keySet().toString());
                return params;
            }
        };
        // Each attempt times out after 30000 ms. With Volley's default of one retry and a backoff
        // multiplier of 1, the retry waits 60000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}
