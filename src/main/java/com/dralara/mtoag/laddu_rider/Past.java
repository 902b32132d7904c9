/*
 * Shows the signed-in rider's completed trips in a scrolling list fetched from the server. When
 * the view is created, it reads the rider id and token from the local database and binds an
 * adapter to a list that starts empty. If a connection exists, it posts one history request. The
 * response then refills that shared list in place and notifies the adapter. Success code 1 fills
 * rows, codes 0, 2 and 3 toast the server text, and code 11 opens a dialog that logs out and opens
 * Login.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.adapter.Past_Adapter;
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

public class Past extends Fragment {
    RecyclerView recyclerView;
    private Past_Adapter mAdapter;
    /**
     * The adapter holds this same list object, so responses clear and refill it rather than
     * assigning a new list; a new reference would leave the adapter drawing stale rows.
     */
    private List<PastDetails> feeditem1 = new ArrayList<>();
    /**
     * Both stay empty strings when the database has no matching row, and the request then posts
     * them as they are.
     */
    String str_user_id = "", str_token = "";
    User_function userFunction;
    DatabaseHandler databaseHandler;
    private List<User_Detail> feeditem;
    ProgressDialog pDialog;
    AlertDialog noInternet;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_past, container, false);
        noInternet = Dialog.noInternet(getActivity());
        userFunction = new User_function();
        databaseHandler = new DatabaseHandler(getActivity());
        // Column 6 of each user row is read as the id; rows are collected first and only the last
        // id is kept below.
        feeditem = new ArrayList<>();
        Cursor cursor = databaseHandler.get_user_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                User_Detail feedItem = new User_Detail();
                feedItem.setId(cursor.getString(6));
                feeditem.add(feedItem);
                cursor.moveToNext(); //Move the cursor to the next row.
            }
            cursor.close();
        }

        // With several user rows the last one wins; with none, str_user_id stays "".
        for (User_Detail cn : feeditem) {
            str_user_id = cn.getId();
        }

        Cursor cursor1 = databaseHandler.get_token_detail();
        if (cursor1 != null) {
            cursor1.moveToFirst();
            // Every token row overwrites str_token, so the final row's column 0 is the one sent.
            for (int i = 0; i < cursor1.getCount(); i++) {
                str_token = cursor1.getString(0);
                cursor1.moveToNext(); //Move the cursor to the next row.
            }
            cursor1.close();
        }
        Log.e("user_id", "user_id====>" + str_user_id);
        // Only log whether a token exists, never its value
        Log.e("str_token", "str_token====>" + (str_token != null && !str_token.isEmpty()));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // The adapter is attached before any network call, so the list shows empty until a
        // successful response notifies it.
        mAdapter = new Past_Adapter(feeditem1);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Without a connection no request is made and nothing retries; the dialog is shown only if
        // it isn't already up, so repeated view creation doesn't stack copies.
        if (Constant.hasConnection(getActivity())){
            Completed_History();
        }else{
            if(noInternet != null) {
                if (!noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        }
        return rootView;
    }

    private void Completed_History() {
        // The dialog can't be cancelled by the user, so each listener below must dismiss it;
        // otherwise the screen stays blocked.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://rides.example/app/api/Rider/historyRider", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissing comes before the activity check so the dialog is closed even when the
                // answer is dropped.
                pDialog.dismiss();
                Log.e("Responsesearch", response);
                // A screen left before the answer has no activity to show it on.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A missing or non-integer "success" throws JSONException and lands in the
                    // catch below. For example, {"success":2,"text":"x"} only toasts "x", and an
                    // unknown code such as 5 does nothing.
                    int success = jObj.getInt("success");
                    if(success == 1){
                        JSONArray responsed = jObj.getJSONArray("history");
                        // The answer is the whole history, so it replaces the rows of an earlier call.
                        feeditem1.clear();
                        // An empty array only adds a toast; the list still refreshes, with no
                        // rows.
                        if(responsed.length() == 0){
                            Toast.makeText(getActivity(), "History not available.", Toast.LENGTH_SHORT).show();
                        }
                        // Each key is read with getString, which throws if any field is absent,
                        // ending the loop and sending control to the catch.
                        for(int i=0; i < responsed.length(); i++) {
                            JSONObject feedObj = responsed.getJSONObject(i);
                            PastDetails item1 = new PastDetails();
                            item1.setId(feedObj.getString("ride_booking_id"));
                            item1.setSource_Address(feedObj.getString("pickup_location"));
                            item1.setDesti_Address(feedObj.getString("destination"));
                            item1.setDate(feedObj.getString("start_date"));
                            item1.setTime(feedObj.getString("trip_start_time"));
                            item1.setCurrency(feedObj.getString("trip_price"));
                            item1.setRider_nm(feedObj.getString("first_name"));
                            item1.setCash(feedObj.getString("payment_type"));
                            item1.setRider_add(feedObj.getString("taxi_name"));
                            item1.setRider_img(feedObj.getString("profile_image"));

                            feeditem1.add(item1);
                        }
                        mAdapter.notifyDataSetChanged();
                    }else if (success == 0) {
                        String message = jObj.getString("text");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    } else if (success == 2) {
                        String message = jObj.getString("text");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    } else if (success == 3) {
                        String message = jObj.getString("text");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    } else if (success == 11) {
                        // The dialog text says code 11 means the account is in use on another
                        // device.
                        Logout_Alert1();
                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    // this is the anonymous listener, so the reported class name is the
                    // listener's, not the fragment's; the rider id goes with the error text.
                    Constant.send_crash_reason_server(this.getClass().getName(), str_user_id, e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only closes the dialog and logs; the list keeps
                // whatever rows it had.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, so it reads the id and token
                // that onCreateView stored before the request was queued.
                Map<String, String> params = new HashMap<String, String>();
                params.put("rider_id", str_user_id);
                params.put("is_from", "1");
                params.put("oauth_token", str_token);
                params.put("type", "0");
                // Log the parameters without the token
                Map<String, String> logged = new HashMap<String, String>(params);
                logged.remove("oauth_token");
                Log.e("Insertttt", logged.toString());
                return params;
            }
        };
        // Caching is off so each opening of the screen fetches the current history instead of an
        // earlier answer.
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void Logout_Alert1() {
        // The dialog isn't cancellable, so Ok is the only way out and it always ends the session.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getActivity());
        alertDialogBuilder
                .setMessage("You have logged in with another device at the moment, please logout the other device and login this device again.")
                .setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The session is cleared before Login starts. finishAffinity then
                                // closes this task's activities so back navigation can't return to
                                // the signed-in screens.
                                userFunction.logoutUser(getActivity());
                                Intent intent = new Intent(getActivity(), Login.class);
                                startActivity(intent);
                                getActivity().finishAffinity();
                            }
                        });
        alertDialogBuilder.setTitle("Alert");
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
}
