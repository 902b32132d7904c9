/*
 * Lists the signed-in rider's cancelled trips fetched from the server. onCreate reads the rider id
 * from the local database, attaches a RecyclerView adapter to the feeditem1 list and, when a
 * connection exists, requests the history. The response listener appends one PastDetails per
 * record to that same list and then notifies the adapter, so the adapter must keep sharing this
 * list instance. Status codes 0, 2 and 3 show the server's text, and 11 means the account is in
 * use on another device, which leads to a forced logout.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.adapter.Cancel_Trips_Adapter;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.PastDetails;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.model.User_function;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.ladducab.laddurider.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cancel_Trips extends AppCompatActivity {
    Toolbar toolbar;
    DatabaseHandler databaseHandler;
    private List<User_Detail> feeditem;
    /**
     * Created at declaration because the adapter receives this reference in onCreate; assigning a
     * new list here later would leave the adapter showing the old one.
     */
    private List<PastDetails> feeditem1 = new ArrayList<>();
    String str_user_id;
    RecyclerView recyclerView;
    private Cancel_Trips_Adapter mAdapter;
    ProgressDialog pDialog;
    AlertDialog noInternet;
    User_function user_function;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel__trips);
        noInternet = Dialog.noInternet(this);
        user_function = new User_function();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        databaseHandler = new DatabaseHandler(this);
        feeditem = new ArrayList<>();
        // Only column 6, the rider id, is read; with several rows the last row's id is kept, and
        // with none str_user_id stays null.
        Cursor cursor = databaseHandler.get_user_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                User_Detail data = new User_Detail();
                data.setId(cursor.getString(6));
                feeditem.add(data);
                cursor.moveToNext();
            }
            cursor.close();
        }
        for (User_Detail cn : feeditem) {
            str_user_id = cn.getId();
        }
        Log.e("User Id", "userid==>" + str_user_id);

        recyclerView = findViewById(R.id.recyclerView);
        mAdapter = new Cancel_Trips_Adapter(feeditem1);
        final LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager1);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Offline, the list stays empty and only the no-internet dialog is shown; nothing here
        // requests the history again later.
        if (Constant.hasConnection(this)) {
            Cancel_History();
        } else {
            if (noInternet != null) {
                if (!noInternet.isShowing())
                    noInternet.show();
            }
        }
    }

    private void Cancel_History() {
        // A new dialog that cannot be cancelled is made on each call; it blocks the screen until
        // one of the listeners dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://cabservice.example/cab_app/api/Rider/cancelBookingList",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.e("Responsesearch", response);
                        try {
                            JSONObject jsonObject_pro = new JSONObject(response);
                            int success = jsonObject_pro.getInt("success");
                            // Status 1 carries a "record" array; an empty array shows a toast and
                            // leaves the list empty.
                            if (success == 1) {
                                JSONArray jsonArray = jsonObject_pro.getJSONArray("record");
                                if (jsonArray.length() == 0) {
                                    final Toast toast = Toast.makeText(getApplicationContext(), "Cancel History not available.", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                                // Records are appended in server order, and each must contain
                                // every key read below; otherwise getString throws, the loop
                                // stops, and the records already added stay in the list without
                                // the adapter being notified.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    PastDetails bean = new PastDetails();
                                    bean.setId(jsonObject.getString("ride_booking_id"));
                                    bean.setSource_Address(jsonObject.getString("pickup_location"));
                                    bean.setDesti_Address(jsonObject.getString("destination"));
                                    bean.setDate(jsonObject.getString("start_date"));
                                    bean.setTime(jsonObject.getString("trip_start_time"));
                                    bean.setCurrency(jsonObject.getString("trip_price"));
                                    bean.setRider_nm(jsonObject.getString("first_name"));
                                    bean.setCash(jsonObject.getString("payment_type"));
                                    bean.setRider_add(jsonObject.getString("taxi_name"));
                                    bean.setRider_img(jsonObject.getString("profile_image"));
                                    bean.setCancel_charge(jsonObject.getString("cancel_charge"));
                                    feeditem1.add(bean);
                                }
                                // A single full refresh after all records are added.
                                mAdapter.notifyDataSetChanged();
                            } else if (success == 0) {
                                String text = jsonObject_pro.getString("text");
                                Toast toast1 = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
                                toast1.show();
                            } else if (success == 2) {
                                String text = jsonObject_pro.getString("text");
                                Toast toast2 = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
                                toast2.show();
                            } else if (success == 3) {
                                String text = jsonObject_pro.getString("text");
                                Toast toast3 = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
                                toast3.show();
                            } else if (success == 11) {
                                // Code 11 means the rider's session is active on another device.
                                Logout_Alert1();
                            }
                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            // Parse failures are reported to the server with the class name and
                            // rider id; the rider sees no message.
                            Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show a toast whose text Constant.errorMessage builds from the
                // Volley error.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
                Toast.makeText(getApplicationContext(), Constant.errorMessage(getApplicationContext(), error), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // rider_id is null here if the local database had no user row.
                params.put("rider_id", str_user_id);
                params.put("is_from", "1");
                Log.e("Insertttt", params.toString());
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * The alert cannot be dismissed except with Ok, which clears the stored login, opens Login and
     * finishes every activity in the task, so back cannot return to this screen.
     */
    private void Logout_Alert1() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(Cancel_Trips.this);
        builder1.setMessage("You have logged in with another device at the moment, please logout the other device and login this device again.");
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        user_function.logoutUser(getApplicationContext());
                        Intent i = new Intent(getApplicationContext(), Login.class);
                        startActivity(i);
                        finishAffinity();
                    }
                });
        builder1.setTitle("Alert");
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Only the up arrow is handled, closing the screen with the slide-out animation; any other
     * item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                return true;
        }
        return false;
    }
}
