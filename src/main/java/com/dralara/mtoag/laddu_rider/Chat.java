/*
 * Drawer fragment that reads the rider id and token from the local database and checks
 * Constant.booking_id. When a ride is booked and the network is up, it posts the booking id to
 * afterBookingDriverInfo. A driver status of 1 to 4 opens the intent that ride_screen builds, and
 * Current_Ride overrides that hook. A success of 11 triggers the forced logout, and any other
 * answer shows no_ride, which is why no_ride is bound before any request goes out.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.ladducab.laddurider.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawer's Chat: opens ChatDriver with the driver of the current ride (Constant.booking_id),
 * or says that there is no ride to chat about.
 */
public class Chat extends Fragment {
    /**
     * Package-visible so that Current_Ride can change its text after super.onCreateView returns.
     */
    TextView no_ride;
    ProgressDialog pDialog;
    String str_user_id = "", str_token = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        no_ride = (TextView) rootView.findViewById(R.id.no_ride);

        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
        Cursor cursor = databaseHandler.get_user_detail();
        // Each loop overwrites on every row, so the last row wins; column 6 of the user row holds
        // the rider id.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            str_user_id = cursor.getString(6);
        }
        cursor.close();
        Cursor cursor1 = databaseHandler.get_token_detail();
        for (cursor1.moveToFirst(); !cursor1.isAfterLast(); cursor1.moveToNext()) {
            str_token = cursor1.getString(0);
        }
        cursor1.close();

        // An empty booking id means there is no ride, and then no request is sent at all.
        if (Constant.booking_id.isEmpty()) {
            no_ride.setVisibility(View.VISIBLE);
        } else if (Constant.hasConnection(getActivity())) {
            Driver_info();
        } else {
            // Dialog.noInternet can return null, hence the check before show.
            AlertDialog noInternet = Dialog.noInternet(getActivity());
            if (noInternet != null) {
                noInternet.show();
            }
        }
        return rootView;
    }

    private void Driver_info() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest postreq = new StringRequest(Request.Method.POST, "https://cabservice.example/app_api/api/Rider/afterBookingDriverInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed first so it closes whichever branch follows, including a
                // JSON error.
                pDialog.dismiss();
                Log.e("Responsesearch", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    int success = jobj.getInt("success");
                    // driverinfo is read only when success is 1; otherwise status stays 0 and the
                    // checks fall through to the success codes. For example, success 1 with status
                    // 5 shows no_ride, and success 11 gives status 0 and then the forced logout.
                    JSONObject json = success == 1 ? jobj.getJSONObject("driverinfo") : null;
                    // A driver to chat with exists from the accept (1) until the trip ends (5).
                    int status = json == null ? 0 : json.getJSONObject("status_type").getInt("status");
                    if (status >= 1 && status <= 4) {
                        startActivity(ride_screen(json, status));
                    } else if (success == 11) {
                        Constant.forcedLogout(getActivity());
                    } else {
                        no_ride.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    // A parse failure is reported with the rider id; no_ride stays hidden in this
                    // case.
                    Constant.send_crash_reason_server(Chat.class.getName(), str_user_id, e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Never empty here, because Driver_info runs only after the isEmpty check has
                // passed.
                params.put("ride_booking_id", Constant.booking_id);
                params.put("oauth_token", str_token);
                params.put("is_from", "1");
                return params;
            }
        };
        postreq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(postreq);
    }

    /** What the ride opens while it has a driver (status 1 to 4): the chat with that driver. */
    Intent ride_screen(JSONObject json, int status) throws JSONException {
        // status is unused in this version; it is in the signature for Current_Ride, whose
        // override chooses the screen by it.
        Intent i = new Intent(getActivity(), ChatDriver.class);
        i.putExtra("driver_name", json.getString("first_name"));
        i.putExtra("driver_id", json.getString("driver_id"));
        i.putExtra("driver_image", json.getString("profile_image"));
        return i;
    }
}
