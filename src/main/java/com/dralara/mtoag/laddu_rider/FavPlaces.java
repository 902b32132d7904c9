/*
 * Activity that lists the rider's saved places and hands the tapped one to the GetACab fragment.
 * onCreate reads the rider id and token, binds an adapter over the places list and, when online,
 * posts to favouritePlaces. The response fills that same list and then notifies the adapter.
 * choose reaches the live fragment through Navigation_Activity's static activity, writes GetACab's
 * static location and coordinate fields and its address field, then finishes. The "type" extra
 * decides the side: "source" means pickup, and anything else means destination.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.FavPlacesBean;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.ladducab.laddurider.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rider's favourite places (GetACab's star icons, extra "type" "source" or "dest"). A tap puts
 * the place into GetACab's pickup or destination and closes; GetACab has no result path, so its
 * public fields and statics are written directly.
 */
public class FavPlaces extends AppCompatActivity {
    ProgressDialog pDialog;
    String str_user_id = "", str_token = "";
    /**
     * The adapter wraps this very list, so new places are added here and must be followed by
     * notifyDataSetChanged.
     */
    private List<FavPlacesBean> places = new ArrayList<>();
    ArrayAdapter<FavPlacesBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_places);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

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

        // search_listitem's root is a TextView; each row shows the place's location.
        adapter = new ArrayAdapter<FavPlacesBean>(this, R.layout.search_listitem, places) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getLocation());
                return row;
            }
        };
        ListView fav_list = (ListView) findViewById(R.id.fav_list);
        fav_list.setAdapter(adapter);
        fav_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes places directly; no header views are added, so the two indexes
                // line up.
                choose(places.get(position));
            }
        });

        if (Constant.hasConnection(this)) {
            favouritePlaces();
        } else {
            AlertDialog noInternet = Dialog.noInternet(this);
            if (noInternet != null) {
                noInternet.show();
            }
        }
    }

    // Sets what GetACab's Ride now / Ride later read: the field text, the location and its
    // coordinates. The map camera is left where it is: GetACab is paused under this screen.
    private void choose(FavPlacesBean place) {
        // If the drawer is showing some other fragment, nothing is written and the screen simply
        // closes.
        Fragment fragment = ((Navigation_Activity) Navigation_Activity.activity).fragment;
        if (fragment instanceof GetACab) {
            GetACab getACab = (GetACab) fragment;
            // Only the exact value "source" sets the pickup; any other or missing type fills the
            // destination.
            if ("source".equals(getIntent().getStringExtra("type"))) {
                GetACab.pickup_location = place.location;
                // The pickup keeps both the coordinate strings and their parsed doubles;
                // Double.valueOf expects plain decimal text such as "12.97".
                GetACab.strlat = place.pickuplatitude;
                GetACab.strlong = place.pickuplongitude;
                GetACab.source_lat = Double.valueOf(place.pickuplatitude);
                GetACab.source_long = Double.valueOf(place.pickuplongitude);
                // The false argument turns off filtering, so setting the text does not open the
                // suggestion list.
                getACab.source_address.setText(place.location, false);
            } else {
                // The destination keeps only the doubles; the bean's pickup fields hold the
                // place's coordinates whichever side the place is used for.
                GetACab.destination_location = place.location;
                GetACab.destination_lat = Double.valueOf(place.pickuplatitude);
                GetACab.destination_long = Double.valueOf(place.pickuplongitude);
                getACab.desti_address.setText(place.location, false);
            }
        }
        // The screen finishes whether or not a fragment was updated.
        finish();
    }

    private void favouritePlaces() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://cabservice.example/app_api/api/Rider/favouritePlaces",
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
                            if (success == 1) {
                                // Every entry must have location, latitude and longitude; a
                                // missing key lands in the catch below and is reported as a crash.
                                JSONArray jsonArray = jObj.getJSONArray("favourite_places");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject place = jsonArray.getJSONObject(i);
                                    places.add(new FavPlacesBean(place.getString("location"),
                                            place.getString("latitude"), place.getString("longitude")));
                                }
                                adapter.notifyDataSetChanged();
                            } else if (success == 0) {
                                Toast.makeText(getApplicationContext(), jObj.getString("text"), Toast.LENGTH_LONG).show();
                            } else if (success == 11) {
                                Constant.forcedLogout(FavPlaces.this);
                            }
                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            Constant.send_crash_reason_server(FavPlaces.class.getName(), str_user_id, e.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // The toast is blank for error types that errorMessage does not map.
                Toast.makeText(FavPlaces.this, Constant.errorMessage(FavPlaces.this, error), Toast.LENGTH_LONG).show();
                Log.e("Error.Response", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("rider_id", str_user_id);
                params.put("oauth_token", str_token);
                params.put("is_from", "1");
                return params;
            }
        };
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Keeps a dialog that is still showing from outliving the activity while the request is
        // pending.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}
