package com.dralara.mtoag.laddu_rider.service;

import android.content.Context;
import android.util.Log;

import com.dralara.mtoag.laddu_rider.Splash;
import com.ladducab.laddurider.R;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Reverse geocoding through Google's Geocoding API. Blocking: callers run it on the UI thread
 * under a permissive StrictMode, so the timeouts are short.
 */
public class GetAddress {
    /** The first formatted address at that point, or "" when there is none or the call fails. */
    public static String Address(Context context, double latitude, double longitude) {
        HttpURLConnection connection = null;
        try {
            String key = Splash.stringArrayList.isEmpty() ? context.getString(R.string.key)
                    : Splash.stringArrayList.get(new Random().nextInt(Splash.stringArrayList.size()));
            connection = (HttpURLConnection) new URL("https://maps.googleapis.com/maps/api/geocode/json?latlng="
                    + latitude + "," + longitude + "&key=" + key).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
            }
            return new JSONObject(body.toString()).getJSONArray("results").getJSONObject(0).getString("formatted_address");
        } catch (Exception e) {
            Log.e("GetAddress", e.toString());
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
