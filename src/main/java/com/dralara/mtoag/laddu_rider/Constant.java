package com.dralara.mtoag.laddu_rider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.User_function;
import com.ladducab.laddurider.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide values and helpers: network check, crash reports to the backend, the current ride's
 * booking id and payment type, the rider's city and the chat picture loader, the message of a failed
 * request and the forced logout.
 */
public class Constant {
    // They go into Volley params, which refuse null, so they start empty.
    public static String booking_id = "";
    public static String payment_type = "";
    public static String city = "";
    public static String reg_Id = "";

    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Posts a caught exception to the backend, fire and forget. Never throws. */
    public static void send_crash_reason_server(final String class_name, final String rider_id, final String reason) {
        try {
            StringRequest request = new StringRequest(Request.Method.POST,
                    "https://cabservice.example/app_api/api/Rider/crashReport", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("crashReport", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("class_name", class_name);
                    params.put("rider_id", rider_id == null ? "" : rider_id);
                    params.put("reason", reason);
                    params.put("is_from", "1");
                    return params;
                }
            };
            request.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            Log.e("crashReport", e.toString());
        }
    }

    /** Loads a chat picture (a full URL from the server) into the view. */
    public static void SetImage(Context context, String image, ImageView imageView) {
        Picasso.with(context).load(image).placeholder(R.drawable.loadingicon).error(R.drawable.loadingicon).into(imageView);
    }

    /** What a failed request tells the rider. */
    public static String errorMessage(Context context, VolleyError error) {
        if (error instanceof NetworkError || error instanceof AuthFailureError) {
            return context.getString(R.string.no_inetrnet);
        } else if (error instanceof ServerError) {
            return context.getString(R.string.server_error);
        } else if (error instanceof TimeoutError) {
            return context.getString(R.string.time_out);
        }
        return "";
    }

    /** A rejected token (success 11): asks, then clears the rider and opens Login. */
    public static void forcedLogout(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Alert")
                .setMessage("You have logged in with another device at the moment, please logout the other device and login this device again.")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new User_function().logoutUser(activity);
                        activity.startActivity(new Intent(activity, Login.class));
                        activity.finishAffinity();
                    }
                })
                .show();
    }
}
