/*
 * Shows a booking screen that draws the driving route between the pickup and destination passed in
 * by the launching screen, lets the rider pick cash, wallet or a saved card, and on confirmation
 * hands every booking field to Searching_Driver. onCreate reads the extras, the stored user id and
 * token, wires the buttons and starts Card_List, whose reply fills the payment spinner. onMapReady
 * starts the routing request, and onRoutingSuccess overwrites distance and duration, which the
 * confirm and fare screens then forward. A single ProgressDialog field and a single PopupWindow
 * field are replaced by each request and each popup.
 */
package com.dralara.mtoag.laddu_rider;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.Card_Details;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.UserData;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.model.User_function;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.directions.route.AbstractRouting;
import com.directions.route.Route;
import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ladducab.laddurider.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own map-ready callback, which starts routing; as a place-list click listener,
 * which geocodes a chosen destination; and as the routing listener, which draws the result or
 * closes the screen on failure.
 */
public class RequestRide extends AppCompatActivity implements OnMapReadyCallback,
        AdapterView.OnItemClickListener, RoutingListener {

    /**
     * Wallet balance text from the Card_List reply. It is built into the spinner label as "Wallet"
     * + currency + wallet, and the spinner listener rebuilds that same string to recognise the
     * wallet row, so both must see the same value.
     */
    String wallet;
    User_function userFunction;
    MapView mapView;
    GoogleMap map;
    TextView promo_code, pick_up_time, fare_estimate;
    EditText desti_address, source_address;
    Spinner spinner;
    Button confirm_booking;
    String pickup_time;
    LatLng point;
    /**
     * width and height are screen pixels read in onCreate, and width sizes the amenity rows.
     * Payment_ids holds the Payment_Id entry of the selected spinner row, which is 0 for cash and
     * wallet and the card id for a card.
     */
    int width, height, j,Payment_ids;
    /**
     * Amenities of the current cab type; Cab_Type_Info clears and refills it before micro_Popup
     * binds it to the adapter.
     */
    private List<UserData> feeditemview = new ArrayList<>();
    private Horizontal_List_Adapter listadapterview;
    LinearLayout ratecart;
    /**
     * One entry per saved card in reply order. The card at spinner position p is
     * card_details.get(p - 2), because Cash and Wallet take positions 0 and 1.
     */
    private List<Card_Details> card_details;
    DatabaseHandler databaseHandler;
    /**
     * Holds whichever progress dialog was created last; each request replaces it with a new one,
     * and the callbacks and onDestroy dismiss only the current one.
     */
    ProgressDialog pDialog;
    /**
     * Holds the most recently built popup; every popup builder assigns it here, so the cancel and
     * outside-touch handlers dismiss the latest popup.
     */
    PopupWindow popup;
    Toolbar toolbar;
    /**
     * Pickup point of the route, set in onMapReady and reused by onRoutingSuccess for the start
     * marker and the camera bounds.
     */
    protected LatLng start;
    /**
     * Built once in onCreate; every offline branch shows it only when it is not already showing,
     * so repeated taps do not stack dialogs.
     */
    AlertDialog noInternet;

    /**
     * strlat and strlong keep the pickup coordinates as text, the form in which they arrive and
     * are forwarded. distance and duration start from the extras and are replaced by
     * onRoutingSuccess with kilometres and minutes, both formatted to two decimals.
     */
    String strlat = "", strlong = "", distance = "", duration = "",
            city = "", str_promo_code = "", str_user_id = "",
            str_token = "", pickup_location = "",
            destination_location = "", status = "nearest", image_path = "",
            taxi_name = "", taxi_id = "", formattedDate = "",
            bookins_status = "";
    /**
     * A destination of 0.0 is what onMapReady treats as missing, so the defaults here make the
     * screen close when the extras are absent. json_trip_price1 is the fare from fare_estimate_api
     * that AlertBalance shows.
     */
    Double source_lat = 0.0, source_long = 0.0, destination_lat = 0.0,
            destination_long = 0.0,json_trip_price1;
    /**
     * Cab type details filled by Cab_Type_Info and read by micro_Popup; wallet_status is the
     * balance text from the fare reply.
     */
    String json_taxi_id = "", json_taxi_name = "", json_passenger = "", json_base_price = "",
            json_taxi_icon_image = "", json_folder_path = "", json_taxi_model = "", wallet_status = "";

    /**
     * Scratch lists for onItemClick: cleared and refilled there with the source first and the
     * destination second.
     */
    ArrayList<LatLng> markerPoints = new ArrayList<LatLng>();
    ArrayList<Double> array_lat = new ArrayList<Double>();
    ArrayList<Double> array_long = new ArrayList<Double>();
    protected LatLng ends;
    /**
     * Parallel lists for the payment spinner, where one index names one row in both. After
     * Card_List replies the order is Cash (id 0), Wallet (id 0), then one row per card with its
     * card_id.
     */
    ArrayList<String> Payment_name = new ArrayList<String>();
    ArrayList<Integer> Payment_Id = new ArrayList<Integer>();
    /**
     * authorization_code belongs to the chosen card and is empty for cash and wallet. Payment_type
     * is "0" for cash, "1" for wallet and "2" for card, and is forwarded as payment_type.
     */
    String authorization_code = "", Payment_type = "";
    // JSON Response node names
    private static String KEY_SUCCESS = "success";

    /**
     * Index of the amenity row the adapter highlights; it starts at 0, the first row.
     */
    int pos = 0;
    /**
     * Lines of the drawn route, kept so a later routing success can remove them before drawing
     * again.
     */
    private List<Polyline> polylines;
    /**
     * Has one colour resource, so the index i % COLORS.length is always 0 and every route line is
     * black.
     */
    private static final int[] COLORS = new int[]{R.color.black};

    /**
     * Sets up the screen in dependency order: screen size, intent extras, user id and token from
     * the local database, map, listeners, address fields, and last the Cash row plus the Card_List
     * request that completes the spinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_ride);

        // Screen metrics are read first because MyViewHolder divides width by three when rows are
        // created.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        Intent in = getIntent();
        // Missing string extras come back as null. getDoubleExtra falls back to the field's
        // current 0.0, which onMapReady later treats as no destination. Any failure here is
        // reported with str_user_id still empty, because the user table is read further down.
        try {
            pickup_location = in.getStringExtra("source_loc");
            destination_location = in.getStringExtra("desti_loc");
            distance = in.getStringExtra("distance");
            duration = in.getStringExtra("duration");
            strlat = in.getStringExtra("source_lat");
            strlong = in.getStringExtra("source_long");
            taxi_id = in.getStringExtra("taxi_id");
            formattedDate = in.getStringExtra("formattedDate");
            bookins_status = in.getStringExtra("booking_status");
            destination_lat = in.getDoubleExtra("destination_lat",
                    destination_lat);
            destination_long = in.getDoubleExtra("destination_long",
                    destination_long);
            pickup_time = in.getStringExtra("pickup_time");
            System.out.println("Pick Location------>" + pickup_location);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception", e.toString());
            Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
        }

        // Built once here so every offline branch can reuse the same dialog.
        noInternet = Dialog.noInternet(RequestRide.this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is hidden and the up arrow shown; its tap is handled by onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        polylines = new ArrayList<>();
        userFunction = new User_function();
        databaseHandler = new DatabaseHandler(RequestRide.this);

        // Reads every row of the user table, taking columns 6, 5 and 3 as id, name and last name;
        // a null cursor leaves the list empty.
        List<User_Detail> userTokenList = new ArrayList<User_Detail>();
        card_details = new ArrayList<Card_Details>();
        Cursor cursor = databaseHandler.get_user_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {

                User_Detail userTokenDetail = new User_Detail();

                userTokenDetail.setId(cursor.getString(6));
                userTokenDetail.setName(cursor.getString(5));
                userTokenDetail.setLast(cursor.getString(3));
                userTokenList.add(userTokenDetail);
                cursor.moveToNext();
            }
            cursor.close();
        }

        // Each pass overwrites str_user_id, so the last row's id wins; with no rows it stays "".
        Iterator<User_Detail> itr = userTokenList.iterator();
        while (itr.hasNext()) {
            User_Detail st = itr.next();
            str_user_id = st.getId();
        }
        Log.e("User Id", "userid==>" + str_user_id);

        // As with the user table, each row overwrites str_token, so the last row's column 0 is
        // kept and no rows leave it "".
        Cursor cursor1 = databaseHandler.get_token_detail();
        if (cursor1 != null) {
            cursor1.moveToFirst();
            for (int i = 0; i < cursor1.getCount(); i++) {

                str_token = cursor1.getString(0);
                cursor1.moveToNext();
            }
            cursor1.close();
        }


        // MapView needs its host's lifecycle forwarded: onCreate and onResume are forwarded here
        // and onDestroy in onDestroy. getMapAsync later calls onMapReady on this activity.
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);

        pick_up_time = (TextView) findViewById(R.id.pick_up_time);

        spinner = (Spinner) findViewById(R.id.spinner_cash_arrow);
        // Reacts to a payment choice by the row's label: "Cash", the exact wallet label, or
        // anything else as a card.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
               // Reads the id at the same index, which relies on Payment_Id and the adapter's
               // Payment_name having been filled in step.
               Payment_ids=Payment_Id.get(position);
                String ss = spinner.getSelectedItem().toString();
                // Cash sets type "0", clears the card code and replaces the single_card table
                // contents with one row whose payment flag is "0".
                if (ss.equalsIgnoreCase("Cash")) {
                    Payment_type = "0";
                    authorization_code = "";
                    databaseHandler.resetTables("single_card");
                    databaseHandler.Add_single_card( "",  "",  "", "", "0", "", str_user_id);

                } else if (ss.equalsIgnoreCase("Wallet" + getString(R.string.currency) + wallet)) {
                    if (Constant.hasConnection(RequestRide.this)) {
                        fare_estimate_api();
                    } else {
                        if (noInternet != null && !noInternet.isShowing()) {
                            noInternet.show();
                        }
                    }
                } else {
                    // Any other row is a card. Example: rows Cash, Wallet, "Visa xxxx xxxx 9012"
                    // put the card at position 2, so its code comes from card_details.get(0).
                    Payment_type = "2";
                    authorization_code = card_details.get(position - 2).getAuthorization_code();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        source_address = (EditText) findViewById(R.id.source_address);
        desti_address = (EditText) findViewById(R.id.desti_address);

        ratecart = (LinearLayout) findViewById(R.id.ratecart);
        // Tapping the rate card area fetches the cab type details; Cab_Type_Info opens micro_Popup
        // only after a successful reply.
        ratecart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.hasConnection(RequestRide.this)) {
                    Cab_Type_Info();
                } else {
                    if (noInternet != null && !noInternet.isShowing()) {
                        noInternet.show();
                    }
                }
            }
        });
        fare_estimate = (TextView) findViewById(R.id.fare_estimate);
        promo_code = (TextView) findViewById(R.id.promo_code);
        // Opens the fare estimate screen with the route data held here, including formattedDate
        // from the launching intent.
        fare_estimate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both address fields must be non-empty; setData fills them from the extras, so
                // they are empty only when those extras were null or the rider cleared the text.
                if (source_address.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter your current location", Toast.LENGTH_SHORT).show();

                } else if (desti_address.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter your destination location", Toast.LENGTH_SHORT).show();
                } else {
                    if (Constant.hasConnection(RequestRide.this)) {
                        Intent drop_loc = new Intent(RequestRide.this, Fare_Estimate.class);
                        drop_loc.putExtra("source_loc", pickup_location);
                        drop_loc.putExtra("desti_loc", destination_location);
                        drop_loc.putExtra("source_lat", strlat);
                        drop_loc.putExtra("source_long", strlong);
                        drop_loc.putExtra("distance", distance);
                        drop_loc.putExtra("taxi_id", taxi_id);
                        drop_loc.putExtra("duration", duration);
                        drop_loc.putExtra("formattedDate", formattedDate);
                        startActivity(drop_loc);
                    } else {
                        if (noInternet != null && !noInternet.isShowing()) {
                            noInternet.show();
                        }
                    }
                }

            }
        });
        // Opens the promo popup; the code entered there is kept only if coupon_name_api reports
        // success 1.
        promo_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promo_code_Popup();
            }
        });

        confirm_booking= (Button) findViewById(R.id.confirm_booking);
        // Applies the same address checks as the fare button, then asks for confirmation in
        // confirm_Popup, which launches the search screen.
        confirm_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (source_address.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter your current location", Toast.LENGTH_SHORT).show();

                } else if (desti_address.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter your destination location", Toast.LENGTH_SHORT).show();
                } else {
                    confirm_Popup();
                }
            }
        });

        // Runs after the views are looked up, since it writes into them.
        setData();

        // Cash is added at index 0 before Card_List is started, so the reply's wallet and card
        // rows always follow it. The spinner gets no adapter until that reply arrives.
        Payment_name.add( "Cash");
        Payment_Id.add(0);
        Card_List();
    }

    /**
     * Copies the pickup time and both addresses from the extras into the views; a null extra shows
     * as empty text.
     */
    private void setData() {
        pick_up_time.setText(pickup_time);
        source_address.setText(pickup_location);
        desti_address.setText(destination_location);
    }

    /**
     * Starts routing once the map exists. The route callbacks later draw markers and lines on map
     * and replace distance and duration.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        map = googleMap;

        // With neither location permission granted it returns before routing, so no route is drawn
        // and the screen stays open.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        // Needs both pickup strings and a non-zero destination; otherwise it shows an error and
        // closes, since nothing can be routed.
        if (!TextUtils.isEmpty(strlat) && !TextUtils.isEmpty(strlong) && destination_lat != 0.00 && destination_long != 0.00) {
            final LatLng latLng = new LatLng(Double.valueOf(strlat), Double.valueOf(strlong));
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 12);
            map.animateCamera(cameraUpdate);

            start = new LatLng(Double.parseDouble(strlat), Double.parseDouble(strlong));
            ends = new LatLng(destination_lat, destination_long);

            // The dialog is shown only if one already exists and is hidden, that is after
            // Card_List's reply dismissed it; while Card_List's dialog is still up, that one
            // covers routing too.
            if (pDialog != null && !pDialog.isShowing()) {
                pDialog.show();
            }

            // Pick a random routing key from the list loaded at splash, or fall back to the bundled one
            String developerArrayStr;
            if (Splash.stringArrayList == null || Splash.stringArrayList.size() == 0) {
                developerArrayStr = getString(R.string.key);
            } else {
                // Picks one entry uniformly from Splash.stringArrayList, an index in 0 to size -
                // 1.
                Random r = new Random();
                developerArrayStr = Splash.stringArrayList.get(r.nextInt(Splash.stringArrayList.size()));
            }

            // Requests a driving route between the two points with alternatives enabled, although
            // onRoutingSuccess draws only the first route returned.
            Routing routing = new Routing.Builder()
                    .travelMode(AbstractRouting.TravelMode.DRIVING)
                    .withListener(this)
                    .alternativeRoutes(true)
                    .key(developerArrayStr)
                    .waypoints(start, ends)
                    .build();


            // Runs in the background and reports to onRoutingSuccess or onRoutingFailure on this
            // activity.
            routing.execute();

        } else {
            Toast.makeText(RequestRide.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            finish();
        }
    }




    /**
     * Shows the full-screen confirm popup with the pickup address; its confirm button starts
     * Searching_Driver with all booking fields.
     */
    private void confirm_Popup() {
        try {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the size comes from the MATCH_PARENT values given to the
            // PopupWindow below.
            View popupView = layoutInflater.inflate(R.layout.confirm_popup, null);

            LinearLayout ll_cancel = (LinearLayout) popupView.findViewById(R.id.ll_cancel);
            TextView txt_confirm = (TextView) popupView.findViewById(R.id.confirm);
            TextView pickup_location_txt = (TextView) popupView.findViewById(R.id.txt_address);
            pickup_location_txt.setText(pickup_location);
            ll_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();

                }
            });
            // Confirm forwards the booking. An empty distance means routing never filled it, so
            // the screen closes instead.
            txt_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(distance)) {
                        if (Constant.hasConnection(RequestRide.this)) {
                            // Passes the same fields a booking needs, with the coordinates as
                            // strings, the chosen Payment_type and any accepted promo code.
                            Intent ride_status = new Intent(RequestRide.this, Searching_Driver.class);
                            ride_status.putExtra("rider_id", str_user_id);
                            ride_status.putExtra("oauth_token", str_token);
                            ride_status.putExtra("pickup_location", pickup_location);
                            ride_status.putExtra("pickup_latitude", strlat);
                            ride_status.putExtra("pickup_longitude", strlong);
                            ride_status.putExtra("destination", destination_location);
                            ride_status.putExtra("destination_latitude", String.valueOf(destination_lat));
                            ride_status.putExtra("destination_longitude", String.valueOf(destination_long));
                            ride_status.putExtra("distance", distance);
                            ride_status.putExtra("duration", duration);
                            ride_status.putExtra("created_date", formattedDate);
                            ride_status.putExtra("status", bookins_status);
                            ride_status.putExtra("taxi_id", taxi_id);
                            ride_status.putExtra("status", bookins_status);
                            ride_status.putExtra("payment_type", Payment_type);

                            ride_status.putExtra("is_from", "1");
                            ride_status.putExtra("promo_code", str_promo_code);
                            ride_status.putExtra("city_id", Constant.city);
                            startActivity(ride_status);
                            // finishAffinity closes this activity and the ones below it in the
                            // task, so back from the search screen does not return here.
                            finishAffinity();
                        } else {
                            if (noInternet != null && !noInternet.isShowing()) {
                                noInternet.show();
                            }
                        }
                    } else {
                        Toast.makeText(RequestRide.this, "Distance not supported.", Toast.LENGTH_SHORT).show();
                        RequestRide.this.finish();
                    }
                }
            });

            // Full-screen and focusable so the popup takes input. The background drawable is set
            // because a PopupWindow needs one for outside touches to reach it.
            popup = new PopupWindow(
                    popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setFocusable(true);
            popup.update();
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            popup.setOutsideTouchable(true);
            // An ACTION_OUTSIDE touch dismisses the popup and returning true consumes it; any
            // other event is left to normal handling.
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popup.dismiss();
                        return true;
                    }

                    return false;
                }
            });
            if (popup != null) {
                popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
        }
    }


    /**
     * Builds the promo popup; Apply stores the trimmed code in str_promo_code and checks it with
     * the server.
     */
    private void promo_code_Popup() {
        try {
            // We need to get the instance of the LayoutInflater, use the context of this activity
            LayoutInflater layoutInflater
                    = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflate the view from a predefined XML layout
            View popupView = layoutInflater.inflate(R.layout.promo_code_popup, null);

            TextView txt_cancel = (TextView) popupView.findViewById(R.id.cancel);
            TextView txt_apply = (TextView) popupView.findViewById(R.id.apply);
            // This local EditText hides the promo_code TextView field within this method.
            final EditText promo_code = (EditText) popupView.findViewById(R.id.promo_code);
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });
            txt_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed text is stored before the empty check, so an empty entry leaves
                    // str_promo_code as "".
                    str_promo_code = promo_code.getText().toString().trim();
                    if (str_promo_code.isEmpty()) {
                        Toast.makeText(RequestRide.this, "Please Enter Promo Code.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Constant.hasConnection(RequestRide.this)) {
                            coupon_name_api();
                        } else {
                            if (noInternet != null && !noInternet.isShowing()) {
                                noInternet.show();
                            }
                        }
                    }

                }
            });

            // Same popup setup as confirm_Popup: full screen, focusable, dismissed by outside
            // touch.
            popup = new PopupWindow(
                    popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setFocusable(true);
            popup.update();
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            popup.setOutsideTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popup.dismiss();
                        return true;
                    }

                    return false;
                }
            });
            // display the popup in the center
            popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled; any other item returns false so it can be
        // handled elsewhere.
        int id = item.getItemId();


        if (id == android.R.id.home) {
            RequestRide.this.finish();
            return true;
        }


        return false;
    }

    @Override
    public void onBackPressed() {
        // Closes without calling super and plays the slide-back animation.
        RequestRide.this.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Takes the tapped place text as the destination, geocodes it and puts one marker on the map.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        String selected_place = (String) adapterView.getItemAtPosition(position);
        Log.e("second point", "point>>" + selected_place);
        destination_location = "";
        destination_location = selected_place;
        Geocoder geocoder = new Geocoder(this);
        List<Address> address;
        try {
            // Asks for up to 10 matches and uses only the first.
            address = geocoder.getFromLocationName(selected_place, 10);
            Address location = address.get(0);
            destination_lat = location.getLatitude();
            destination_long = location.getLongitude();
            // Cleared first so the lists hold exactly two pairs: source at index 0, destination at
            // index 1.
            array_lat.clear();
            array_long.clear();
            markerPoints.clear();
            array_lat.add(source_lat);
            array_long.add(source_long);
            array_lat.add(destination_lat);
            array_long.add(destination_long);
        } catch (IOException e) {
            // On a geocoder I/O failure the lists keep their previous contents and the marker step
            // below still runs.
            e.printStackTrace();
            Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
        }
        if (source_address.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "Please choose source point", Toast.LENGTH_SHORT).show();

        } else {
            // Rebuilds markerPoints from the pairs; point ends as the last pair, so the marker
            // goes on the destination.
            for (int i = 0; i < array_lat.size(); i++) {
                Double Lat = array_lat.get(i);
                Double Long = array_long.get(i);
                point = new LatLng(Lat, Long);
                markerPoints.add(point);
            }

            // Clears the previously touched position
            map.clear();

            MarkerOptions options = new MarkerOptions();

            // Setting the position of the marker
            options.position(point);

            /**
             * With no marker points the marker is GREEN, with one it is RED
             */
            if (markerPoints.size() == 0) {
                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            } else if (markerPoints.size() == 1) {
                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            }

            // Add new marker to the Google Map Android API V2
            map.addMarker(options);

        }
    }



    /**
     * Checks str_promo_code with the server for this rider; only a success of 1 keeps the code for
     * the booking.
     */
    private void coupon_name_api() {

        // A new non-cancellable dialog replaces pDialog and stays until a reply or error arrives.
        pDialog = new ProgressDialog(RequestRide.this);
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        String REGISTER_URL = "http://rides.example/rider_app/api/Rider/chkcoupon";
        StringRequest strReq = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so every path below, including a JSON error, leaves the
                        // screen usable.
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

                        Log.e("Responsesearch", response);

                        try {
                            JSONObject jObj = new JSONObject(response);

                            int success = jObj.getInt(KEY_SUCCESS);

                            // success 1 shows the server text and closes the promo popup while
                            // keeping the code.
                            if (success == 1) {
                                String text = jObj.getString("text");
                                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                                popup.dismiss();
                            } else {
                                // Any other success value clears the code, so a refused code is
                                // never forwarded with the booking.
                                str_promo_code = "";
                            }

                            // 0 and 2 show the server's text; other values only clear the code
                            // silently.
                            if (success == 0) {

                                String text = jObj.getString("text");
                                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();

                            }

                            if (success == 2) {
                                String text = jObj.getString("text");
                                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Maps the Volley error type to a string resource; AuthFailureError shares the
                // no-internet text, and any other type shows an empty toast.
                String message = "";

                try {
                    if (error instanceof NetworkError) {
                        message = getString(R.string.no_inetrnet);
                    } else if (error instanceof ServerError) {
                        message = getString(R.string.server_error);
                    } else if (error instanceof AuthFailureError) {
                        message = getString(R.string.no_inetrnet);
                    } else if (error instanceof TimeoutError) {
                        message = getString(R.string.time_out);
                    }

                    Toast.makeText(RequestRide.this, message, Toast.LENGTH_LONG).show();
                    Log.e("Error.Response", message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields of the POST body.
                Map<String, String> params = new HashMap<String, String>();

                params.put("rider_id", str_user_id);
                params.put("coupon_name", str_promo_code);

                Log.e("Insertttt", params.toString());
                return params;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off so each check reaches the server.
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq);

    }




    private void Confirm_booking() {

        pDialog = new ProgressDialog(RequestRide.this);
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        String REGISTER_URL = "http://rides.example/rider_app/api/Rider/ride_booking";
        StringRequest strReq = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Log.e("Responsesearch", response);
                        try {
                            JSONObject jObj = new JSONObject(response);

                            int success = jObj.getInt(KEY_SUCCESS);

                            if (success == 1) {
                                String text = jObj.getString("text");
                                String driver_id = jObj.getString("driver_id");
                                Constant.booking_id = jObj.getString("ride_booking_id");
                                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                                Intent ride_status = new Intent(RequestRide.this, Searching_Driver.class);
                                ride_status.putExtra("ride_booking_id", Constant.booking_id);
                                ride_status.putExtra("driver_id", driver_id);
                                startActivity(ride_status);
                                finishAffinity();

                            }
                            if (success == 0) {

                                String text = jObj.getString("text");
                                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                            }

                            if (success == 2) {
                                String text = jObj.getString("text");
                                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                            }
                            if (success == 3) {
                                String text = jObj.getString("text");
                                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();

                            }

                            if (success == 4) {
                                String text = jObj.getString("text");
                                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                                Intent ride_status = new Intent(RequestRide.this, Navigation_Activity.class);
                                startActivity(ride_status);
                                RequestRide.this.finish();
                            }
                            if (success == 5) {
                                String text = jObj.getString("text");
                                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                                Intent ride_status = new Intent(RequestRide.this, Navigation_Activity.class);
                                startActivity(ride_status);
                                RequestRide.this.finish();
                            }
                            if (success == 11) {
                                Logout_Alert1();
                            }
                            if (success == 7) {
                                String text = jObj.getString("text");
                                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Log.e("Error.Response", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("rider_id", str_user_id);
                params.put("oauth_token", str_token);

                params.put("pickup_location", pickup_location);

                params.put("pickup_latitude", strlat);
                params.put("pickup_longitude", strlong);

                params.put("destination", destination_location);
                params.put("destination_latitude", String.valueOf(destination_lat));
                params.put("destination_longitude", String.valueOf(destination_long));

                params.put("distance", distance);
                params.put("duration", duration);
                params.put("created_date", formattedDate);
                params.put("status", bookins_status);
                params.put("taxi_id", taxi_id);
                params.put("status", bookins_status);
                params.put("payment_type", Payment_type);

                params.put("is_from", "1");
                params.put("promo_code", str_promo_code);
                params.put("city_id", Constant.city);

                Log.e("Insertttt", params.toString());
                return params;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Fetches the details of the cab type in taxi_id; on success it fills the json_ fields and
     * feeditemview, then opens micro_Popup.
     */
    private void Cab_Type_Info() {

        pDialog = new ProgressDialog(RequestRide.this);
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        String REGISTER_URL = "http://rides.example/rider_app/api/Rider/taxi/info";
        StringRequest strReq = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Log.e("Responsesearch", response);
                        try {
                            JSONObject jObj = new JSONObject(response);

                            int success = jObj.getInt(KEY_SUCCESS);
                            JSONObject jobjtaxi_info;
                            // folder_path and amenities_path are read from the top level of the
                            // reply, the other fields from taxi_info.
                            if (success == 1) {


                                jobjtaxi_info = jObj.getJSONObject("taxi_info");
                                json_taxi_id = jobjtaxi_info.getString("taxi_id");
                                json_taxi_name = jobjtaxi_info.getString("taxi_name");
                                json_passenger = jobjtaxi_info.getString("passenger");
                                json_base_price = jobjtaxi_info.getString("base_price");
                                json_taxi_icon_image = jobjtaxi_info.getString("taxi_icon_image");
                                json_folder_path = jObj.getString("folder_path");
                                json_taxi_model = jobjtaxi_info.getString("taxi_model");


                                // Cleared before filling so repeated taps do not duplicate
                                // amenities.
                                feeditemview.clear();

                                JSONArray jArray_ammenities = jobjtaxi_info.getJSONArray("amenities");
                                for (int j = 0; j < jArray_ammenities.length(); j++) {
                                    JSONObject jobj = jArray_ammenities.getJSONObject(j);
                                    // UserData is reused as an amenity holder: name, amenity id,
                                    // and the icon file name stored in the email field.
                                    UserData data = new UserData();

                                    data.setName(jobj.getString("name"));
                                    data.setID(jobj.getInt("taxi_amenitites_id"));
                                    data.setEmail(jobj.getString("icon_image"));
                                    // Set from the top-level reply on each pass; the adapter
                                    // prefixes it to each icon name.
                                    image_path = jObj.getString("amenities_path");
                                    feeditemview.add(data);
                                }
                                // Opened only after the list is complete, so the adapter is built
                                // over the full data.
                                micro_Popup();
                            }

                            // success 2 shows the server text; other values than 1 and 2 do
                            // nothing visible.
                            if (success == 2) {
                                String text = jObj.getString("text");
                                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            // JSON error
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                String message = "";

                try {
                    if (error instanceof NetworkError) {
                        message = getString(R.string.no_inetrnet);
                    } else if (error instanceof ServerError) {
                        message = getString(R.string.server_error);
                    } else if (error instanceof AuthFailureError) {
                        message = getString(R.string.no_inetrnet);
                    } else if (error instanceof TimeoutError) {
                        message = getString(R.string.time_out);
                    }

                    Toast.makeText(RequestRide.this, message, Toast.LENGTH_LONG).show();
                    Log.e("Error.Response", message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
                }
            }
        }) {

            // Only the cab type id and the is_from flag are posted.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("taxi_id", taxi_id);
                params.put("is_from", "1");


                Log.e("Insertttt", params.toString());
                return params;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Shows the cab type popup: horizontal amenity list, name, model, trip time, minimum fare and
     * passenger count, plus a button leading to the fare estimate.
     */
    private void micro_Popup() {
        try {
            // We need to get the instance of the LayoutInflater, use the context of this activity
            LayoutInflater layoutInflater
                    = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflate the view from a predefined XML layout
            View popupView = layoutInflater.inflate(R.layout.micro_popup, null);

            ImageView cab = (ImageView) popupView.findViewById(R.id.cab);
            RecyclerView list_emenitive = (RecyclerView) popupView.findViewById(R.id.list_emenitive);
            TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
            TextView get_fare_estimate = (TextView) popupView.findViewById(R.id.get_fare_estimate);

            TextView cab_type = (TextView) popupView.findViewById(R.id.cab_type);
            TextView cab_model = (TextView) popupView.findViewById(R.id.cab_model);
            TextView estimate_time = (TextView) popupView.findViewById(R.id.estimate_time);
            TextView minimum_fare = (TextView) popupView.findViewById(R.id.minimum_fare);
            TextView max_people = (TextView) popupView.findViewById(R.id.max_people);

            // The adapter reads feeditemview directly, so it must be filled before this runs, as
            // Cab_Type_Info does.
            listadapterview = new Horizontal_List_Adapter(RequestRide.this, feeditemview);
            list_emenitive.setLayoutManager(new LinearLayoutManager(RequestRide.this, LinearLayoutManager.HORIZONTAL, false));
            list_emenitive.setFocusable(false);
            list_emenitive.setAdapter(listadapterview);
            listadapterview.notifyDataSetChanged();

            cab_type.setText(json_taxi_name);
            cab_model.setText(json_taxi_model);
            // duration holds minutes from onRoutingSuccess, for example "13.00" shows as "13.00
            // Mins.".
            estimate_time.setText(duration + " " + "Mins.");
            minimum_fare.setText(getString(R.string.currency) + json_base_price);
            max_people.setText(json_passenger);

            // The icon address is folder path plus file name, loaded only when a file name was
            // sent; otherwise the layout's default image stays.
            final String icon_image = json_folder_path + json_taxi_icon_image;
            if (!json_taxi_icon_image.isEmpty()) {
                Picasso.with(getApplicationContext()).load(icon_image).into(cab);
            }
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();

                }
            });
            get_fare_estimate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stamps the request with the current time as dd-MMM-yyyy HH:mm:ss, unlike the
                    // fare button on the main screen, which forwards formattedDate from the
                    // intent.
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
                    String formatdate = sdf.format(cal.getTime());
                    if (source_address.getText().length() == 0) {
                        Toast.makeText(getApplicationContext(), "Please Enter your current location", Toast.LENGTH_SHORT).show();

                    } else if (desti_address.getText().length() == 0) {
                        Toast.makeText(getApplicationContext(), "Please Enter your destination location", Toast.LENGTH_SHORT).show();
                    } else {

                        // Unlike the main fare button, this path starts Fare_Estimate without a
                        // connectivity check, then closes the popup.
                        Intent drop_loc = new Intent(RequestRide.this, Fare_Estimate.class);
                        drop_loc.putExtra("source_loc", pickup_location);
                        drop_loc.putExtra("desti_loc", destination_location);
                        drop_loc.putExtra("source_lat", strlat);
                        drop_loc.putExtra("source_long", strlong);
                        drop_loc.putExtra("distance", distance);
                        drop_loc.putExtra("taxi_id", taxi_id);
                        drop_loc.putExtra("duration", duration);
                        drop_loc.putExtra("formattedDate", formatdate);
                        startActivity(drop_loc);
                        popup.dismiss();
                    }
                }
            });
            popup = new PopupWindow(
                    popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setFocusable(true);
            popup.update();
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            popup.setOutsideTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popup.dismiss();
                        return true;
                    }

                    return false;
                }
            });
            // display the popup in the center
            popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
        }
    }

    /**
     * Inner, non-static adapter: it reads the activity's image_path, pos, width and taxi_name, so
     * it only works inside this activity.
     */
    public class Horizontal_List_Adapter
            extends RecyclerView.Adapter<Horizontal_List_Adapter.MyViewHolder> {
        String folder_path = "";
        Context context;
        public String[] tab;
        private Activity activity;
        private LayoutInflater inflater;
        private List<UserData> galleryItems;

        public Horizontal_List_Adapter(Activity activity,
                                       List<UserData> galleryItems) {
            this.activity = activity;
            this.galleryItems = galleryItems;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.horizontal_list_adaptar, parent, false);
            context = parent.getContext();
            return new MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            final UserData dataivew_data = galleryItems.get(position);
            holder.model.setText(dataivew_data.getName());
            // Combines the amenities path with the row's icon name into folder_path.
            folder_path = image_path + dataivew_data.getEmail();

            holder.imge.setImageResource(R.drawable.ic_directions_car_black_24dp);
            holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_circle));
            holder.model.setTextColor(getResources().getColor(R.color.black));

            // Highlighting also records the row's name in taxi_name, so the value reflects the
            // last bind of the row at pos.
            if (pos == position) {
                Log.e("pos", "pos==>" + pos);
                dataivew_data.getID();
                taxi_name = dataivew_data.getName();
                holder.model.setTextColor(getResources().getColor(R.color.dark_pink));
                holder.imge.setImageResource(R.drawable.ic_suv);
                holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle));
            }

        }

        @Override
        public int getItemCount() {
            // One row per amenity; zero amenities show an empty list.
            return galleryItems.size();
        }

        /**
         * Holds the row views and fixes each row's width to a third of the screen, so three
         * amenities fit across.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imge;
            TextView model;
            public LinearLayout main_ly;
            public LinearLayout layout;

            public MyViewHolder(View itemView) {
                super(itemView);
                imge = (ImageView) itemView.findViewById(R.id.model_img);
                model = (TextView) itemView.findViewById(R.id.model);
                layout = (LinearLayout) itemView.findViewById(R.id.layout);
                main_ly = (LinearLayout) itemView.findViewById(R.id.main_ly);
                // Integer division: a 1080-pixel-wide screen gives rows 360 pixels wide.
                ViewGroup.LayoutParams params1 = main_ly.getLayoutParams();
                params1.width = width / 3;
                main_ly.setLayoutParams(params1);

            }

        }

    }


    /**
     * Shown when the server reports success 11. It cannot be dismissed; OK logs the user out and
     * opens Login with the rest of the task closed.
     */
    private void Logout_Alert1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RequestRide.this);
        builder.setMessage(
                "You have logged in with another device at the moment" + ","
                        + " " + "please logout the other device and login this device again.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                userFunction.logoutUser(getApplicationContext());
                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                finishAffinity();
            }
        });
        builder.setTitle("Alert");
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Fetches the trip fare and wallet balance to decide whether the wallet can pay; called only
     * when the wallet row is chosen.
     */
    private void fare_estimate_api() {

        pDialog = new ProgressDialog(RequestRide.this);
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        String REGISTER_URL = "http://rides.example/rider_app/api/Rider/tripEstimatedData";
        Map<String, String> params = new HashMap<String, String>();
        params.put("distance", distance);
        params.put("duration", duration);
        params.put("pickdate", formattedDate);
        params.put("taxi_id", taxi_id);
        params.put("city_id", Constant.city);
        params.put("rider_id", str_user_id);
        params.put("is_from", "1");
        // Unlike the other requests, the parameters go as a JSON body, not as form fields.
        JSONObject jsonObj = new JSONObject(params);
        Log.e("Insertttt", jsonObj.toString());
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST,
                REGISTER_URL, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Log.e("Responsesearch", response.toString());
                        try {
                            int success = response.getInt(KEY_SUCCESS);
                            // success 1 means total_fare and wallet_status are present and parsed
                            // as numbers.
                            if (success == 1) {
                               json_trip_price1  = response.getDouble("total_fare");

                                wallet.replaceAll(",", " ");
                                Log.d("Amount", wallet);
                                wallet_status = response.getString("wallet_status");

                                Double wallet_balance = Double.valueOf(wallet_status);
                                String Trip_amount = String.valueOf(json_trip_price1);

                                Trip_amount.replaceAll(",", " ");
                                Double TTp = Double.valueOf(Trip_amount);

                                // A fare of 12.5 with a balance of 10 fails the check, so the
                                // spinner returns to Cash; a fare of 8 is accepted and type "1" is
                                // set.
                                if (TTp <= wallet_balance) {
                                    Payment_type = "1";
                                    authorization_code = "";
                                    databaseHandler.resetTables("single_card");
                                    // Mirrors the Cash branch but stores payment flag "1" in the
                                    // single_card row.
                                    databaseHandler.Add_single_card( "",  "",  "", "", "1", "", str_user_id);

                                } else {
                                    // Moving back to position 0 fires the spinner listener's Cash
                                    // branch, which resets the type to "0", then the warning
                                    // shows.
                                    spinner.setSelection(0);
                                    AlertBalance();
                                }
                            }
                            // 0 and 2 show the server text and leave the payment choice as it was.
                            if (success == 0) {
                                String text = response.getString("text");
                                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                            }
                            if (success == 2) {
                                String text = response.getString("text");
                                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                String message = "";

                try {
                    if (error instanceof NetworkError) {
                        message = getString(R.string.no_inetrnet);
                    } else if (error instanceof ServerError) {
                        message = getString(R.string.server_error);
                    } else if (error instanceof AuthFailureError) {
                        message = getString(R.string.no_inetrnet);
                    } else if (error instanceof TimeoutError) {
                        message = getString(R.string.time_out);
                    }

                    Toast.makeText(RequestRide.this, message, Toast.LENGTH_LONG).show();
                    Log.e("Error.Response", message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
                }
            }


        });

        // No retry policy is set here, so Volley's default timeout applies, unlike the 30-second
        // policy on the other requests.
        jsonReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(jsonReq);

    }

    /**
     * Tells the rider the wallet cannot cover the fare and shows json_trip_price1; OK only closes
     * the dialog.
     */
    private void AlertBalance() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Insufficient wallet balance Choose another option." + " \nYour trip price is " + getString(R.string.currency) + json_trip_price1)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.setTitle("Warning !");
        alert.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so a dialog still open when the activity ends does not leak its window.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // Forwards destruction to the MapView before super, completing the lifecycle calls begun
        // in onCreate.
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Loads the wallet balance and saved cards, appending a Wallet row and one row per card to the
     * payment lists after Cash, then sets the spinner adapter.
     */
    private void Card_List() {

        pDialog = new ProgressDialog(RequestRide.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        String REGISTER_URL = "https://rides.example/rider_app/api/Rider/riderCardList";
        StringRequest strReq = new StringRequest(Request.Method.POST, REGISTER_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Log.e("Response", response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            int success = jObj.getInt(KEY_SUCCESS);
                            if (success == 1) {
                                // The wallet row is added first so cards start at spinner position
                                // 2, matching the position - 2 lookup in the spinner listener.
                                wallet = jObj.getString("wallet");
                                String key = "Wallet";
                                Payment_name.add( key + getString(R.string.currency) + wallet);
                                // The wallet row gets id 0, the same as Cash.
                                Payment_Id.add(0);
                                JSONArray jsonArray = jObj.getJSONArray("cards");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    int Payment_id = jsonObject.getInt("card_id");
                                    String CardNumber = jsonObject.getString("credit_card_number");
                                    String CardType = jsonObject.getString("card_type");

                                    String Payment_Value = "";
                                    // Only the last four digits are shown. Example: "123456789012"
                                    // becomes "9012" and the label "Visa xxxx xxxx 9012"; numbers
                                    // of four or fewer digits are shown whole.
                                    if (CardNumber.length() > 4) {
                                        Payment_Value = CardNumber.substring(CardNumber.length() - 4);
                                    } else {
                                        Payment_Value = CardNumber;
                                    }
                                    String authorization_code = jsonObject.getString("authorization_code");
                                    // Expiry and CVV are stored blank; only the number and
                                    // authorization code are kept for a card payment.
                                    Card_Details details = new Card_Details();
                                    details.setCard_number(CardNumber);
                                    details.setExp_month("");
                                    details.setExp_year("");
                                    details.setCard_cvv("");
                                    details.setAuthorization_code(authorization_code);
                                    card_details.add(details);
                                    // Id, label and card entry are added in the same pass, keeping
                                    // the parallel lists aligned with card_details offset by two.
                                    Payment_Id.add(Payment_id);
                                    Payment_name.add(CardType + " xxxx xxxx " + Payment_Value);

                                    // A new adapter over the whole list is set on each pass, so
                                    // after the last card the spinner shows every row.
                                    ArrayAdapter<String> strAdapters = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item_black, Payment_name);
                                    spinner.setAdapter(strAdapters);
                                }

                            }
                            // success 0 means no cards: only the Wallet row is added after Cash.
                            if (success == 0) {
                                wallet = jObj.getString("wallet");
                                String key = "Wallet";
                                Payment_name.add(key + getString(R.string.currency) + wallet);
                                Payment_Id.add(0);
                                ArrayAdapter<String> strAdapters = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item_black, Payment_name);
                                spinner.setAdapter(strAdapters);
                            }
                            // success 11 means the session belongs to another device, so the
                            // logout alert is shown.
                            if (success == 11) {
                                Logout_Alert1();
                            }


                        } catch (JSONException e) {
                            // JSON error
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                String message = "";

                try {
                    if (error instanceof NetworkError) {
                        message = getString(R.string.no_inetrnet);
                    } else if (error instanceof ServerError) {
                        message = getString(R.string.server_error);
                    } else if (error instanceof AuthFailureError) {
                        message = getString(R.string.no_inetrnet);
                    } else if (error instanceof TimeoutError) {
                        message = getString(R.string.time_out);
                    }

                    Toast.makeText(RequestRide.this, message, Toast.LENGTH_LONG).show();
                    Log.e("Error.Response", message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("rider_id", str_user_id);
                params.put("is_from", "1");
                params.put("oauth_token", str_token);

                // Log the parameters without the token
                Map<String, String> logged = new HashMap<String, String>(params);
                logged.remove("oauth_token");
                Log.e("Insertttt", logged.toString());
                return params;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq);

    }

    @Override
    public void onRoutingFailure(RouteException e) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        Toast.makeText(this, "Distance not supported.", Toast.LENGTH_SHORT).show();
        RequestRide.this.finish();
    }

    @Override
    public void onRoutingStart() {

    }

    @Override
    public void onRoutingSuccess(ArrayList<Route> route, int shortestRouteIndex) {

        // Old lines are removed from the map before the list is replaced, or repeated successes
        // would stack lines.
        if (polylines.size() > 0) {
            for (Polyline poly : polylines) {
                poly.remove();
            }
        }
        polylines = new ArrayList<>();

        int fare_distance = 0;
        int fare_duration = 0;
        // Runs exactly once, so only route index 0 is drawn and measured.
        for (int i = 0; i < 1; i++) {
            //In case of multiple routes are executed, only first route will be taken.

            int colorIndex = i % COLORS.length;

            PolylineOptions polyOptions = new PolylineOptions();
            polyOptions.color(getResources().getColor(COLORS[colorIndex]));
            // Width is 5 pixels, since i is always 0.
            polyOptions.width(5  + i * 3);
            polyOptions.addAll(route.get(i).getPoints());
            Polyline polyline = map.addPolyline(polyOptions);
            polylines.add(polyline);
            Log.e("Route", "===>: distance - " + route.get(i).getDistanceValue() + ": duration - " + route.get(i).getDurationValue());
            // Distance and duration come in metres and seconds.
            fare_distance = route.get(i).getDistanceValue();
            fare_duration = route.get(i).getDurationValue();
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(start);
            markerOptions.icon(getMarkerIconFromDrawable(getResources().getDrawable(R.drawable.dot_marker)));
            map.addMarker(markerOptions);

            MarkerOptions markerOptions1 = new MarkerOptions();
            markerOptions1.position(ends);
            markerOptions1.icon(getMarkerIconFromDrawable(getResources().getDrawable(R.drawable.mylocation_marker)));
            markerOptions1.snippet(destination_location);
            map.addMarker(markerOptions1);

            // The camera fits both endpoints with 100 pixels of padding.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(start);
            builder.include(ends);
            LatLngBounds bounds = builder.build();
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }
        // Metres to miles, then miles to kilometres. Example: 5000 m / 1609.344 = 3.1069 miles,
        // times 1.60934 gives 4.99999, formatted as "5.00".
        double dis = fare_distance / 1609.344;
        distance = String.format("%.2f", dis);
        distance = String.valueOf(dis);
        Log.d("fare_distance Miles", distance);
        distance = String.valueOf(Double.valueOf(distance) * 1.60934);
        Log.d("fare_distance KM", distance);
        distance = String.format("%.2f", Double.valueOf(distance));
        // Seconds to whole minutes, rounded: 754 s / 60 = 12.57, rounded to 13, formatted as
        // "13.00".
        float hr = Math.round(fare_duration / 60f);
        duration = String.format("%.2f", hr);
        Log.e("Route", "===>: distance - " + distance + ": duration - " + duration);

        // Dismisses the dialog onMapReady may have shown before routing.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onRoutingCancelled() {
    }

    /**
     * Draws a drawable at its intrinsic size onto an ARGB_8888 bitmap and wraps it as a map marker
     * icon, so vector or shape resources can serve as markers.
     */
    private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
