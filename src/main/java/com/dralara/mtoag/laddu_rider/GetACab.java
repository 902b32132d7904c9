/*
 * Shows a map screen where a rider sets a pickup and a destination, sees nearby drivers and a row
 * of cab types, and then books a ride now or at a chosen date and time. Picking an address
 * suggestion geocodes it through Get_LatLng into the shared static coordinates, while dragging the
 * map sets the pickup from the camera centre in onCameraIdle. Each pickup change and cab choice is
 * sent as a "join" event on the application's Socket.IO socket, and "nearest_drivers" replies
 * redraw the driver markers and the pickup-time estimate. onMapReady loads the cab types over
 * HTTP, and both booking buttons check the same fields before starting RequestRide with them as
 * extras.
 */
package com.dralara.mtoag.laddu_rider;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.RecyclerTouchListener;
import com.dralara.mtoag.laddu_rider.model.UserData;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.service.CurrentLocationService;
import com.dralara.mtoag.laddu_rider.service.GPSTracker;
import com.dralara.mtoag.laddu_rider.service.GetAddress;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ladducab.laddurider.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>GetACab</h1>
 * <p>This class fro adding a map
 */
public class GetACab extends Fragment implements OnMapReadyCallback, AdapterView.OnItemClickListener, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener {
    /**
     * Tag used by autocomplete when it logs a failed Places call.
     */
    private static final String LOG_TAG = "ExampleApp";
    public static final String OUT_JSON = "/json";
    public static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    public static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    /**
     * The two location strings are set only when a place comes from a suggestion, the device
     * location or the camera centre, and are cleared when their field is emptied. The booking
     * checks refuse an empty value, so text typed without picking a suggestion is not accepted as
     * a location. image_path is the folder_path prefix from the cab-type response, to which each
     * cab's icon file name is appended before Picasso loads it.
     */
    public static String pickup_location = "", destination_location = "",
            image_path = "";
    public static String promo_code_value = "";
    /**
     * Key sent with every Places request; onCreateView and each autocomplete call pick it at
     * random from Splash.stringArrayList.
     */
    public static String randomStr = "";
    /**
     * Set to 1 when the promo popup's cancel button is tapped, just after the payment view is
     * opened.
     */
    public static int is_open;
    /**
     * Trimmed text of the destination field, read when a booking button is tapped and passed to
     * RequestRide as desti_loc.
     */
    String str_desti_address = "";
    /**
     * Trimmed text of the pickup field, read at button tap and passed as source_loc.
     */
    String str_source_address = "";
    String str_token = "";
    /**
     * Id from the last row of the stored user table; it is sent as rider_id in every join and with
     * each crash report.
     */
    String str_user_id = "";
    /**
     * Name of the selected cab type; drawMarker picks the driver icon from it.
     */
    String taxi_name = "";
    /**
     * Id of the selected cab type as text; it is sent in every join, and while it is empty
     * ride_later refuses to open the date picker.
     */
    String taxi_id = "";
    /**
     * Date chosen in the date picker, formatted yyyy-MM-dd.
     */
    String str_date = "";
    /**
     * Time chosen in the time picker as hour:minute:second, or empty after a refused choice.
     */
    String selectTime = "";
    /**
     * Booking time sent to RequestRide: the current time for ride now, or the chosen date plus
     * selectTime for ride later.
     */
    String formattedDate = "";
    String duration = "";
    String distance = "";
    /**
     * Index of the highlighted cab. It starts at 0, so the first cab is selected until one is
     * tapped; onBindViewHolder and pop both read it.
     */
    int pos = 0;
    public AutoCompleteTextView source_address;
    public AutoCompleteTextView desti_address;
    public LinearLayout layout, desti;
    GPSTracker gps;
    DatabaseHandler databaseHandler;
    AlertDialog noInternet;
    /**
     * The centre marker image and the two clear buttons next to the address fields.
     */
    ImageView imageMarker, img_clear_pickup, img_clear_destination;
    TextView pick_up_time, locationMarkertext;
    LinearLayout ride_now_ly, lay_coupan, blur_layout;
    private GoogleApiClient googleApiClient;
    private ProgressDialog pDialog;
    /**
     * Adapter of the cab row; it shares the feeditemview list instance, so changing that list and
     * notifying this adapter updates the row.
     */
    private Horizontal_List_Adapter listadapterview;
    /**
     * Socket taken from the application object in onCreateView and shared with the rest of the
     * app, which is why this fragment removes its own listeners whenever it disconnects.
     */
    private Socket mSocket;
    RecyclerView Viewed_list;
    /**
     * taxi_list from the last successful cab-type response; a cab tap rebuilds feeditemview from
     * it.
     */
    JSONArray array;
    Animation animBounce;
    Button ride_now, ride_later;
    Timer timer;
    Calendar myCalendar;
    /**
     * Cab types shown in the horizontal row, one UserData each: name, id, icon file name, message
     * and message1.
     */
    private List<UserData> feeditemview = new ArrayList<>();
    /**
     * Request code passed with the location-settings resolution started in enableLoc.
     */
    static final int REQUEST_LOCATION = 199;
    MapView mapView;
    /**
     * Current hour, minute and second, captured when the time picker opens; the minute check and
     * selectTime use them.
     */
    int hour;
    int minute;
    int sec;
    /**
     * Screen height and width in pixels, read in onCreateView.
     */
    int height;
    int width;
    /**
     * Map handed over by onMapReady; it stays null until then, so every map call checks it.
     */
    public static GoogleMap map;
    /**
     * Pickup coordinates as text. They go into each join and to RequestRide, and an empty value
     * blocks both booking paths.
     */
    public static String strlat ="";
    public static String strlong ="";
    /**
     * Coordinates of the last driver read from a nearest_drivers update.
     */
    public static Double lats = 0.0;
    public static Double langs = 0.0;
    /**
     * Pickup coordinates as numbers, set from geocoding, GPS or the camera centre.
     */
    public static Double source_lat = 0.0, source_long = 0.0;
    /**
     * Destination coordinates, set only by a point-2 geocode; a zero value makes both booking
     * paths refuse to continue.
     */
    public static Double destination_lat = 0.0, destination_long = 0.0;
    public static Double last_lat = 0.0, last_long = 0.0;
    Marker marker;
    /**
     * When true, the next onCameraIdle takes the camera centre as the pickup. An address pick sets
     * it false so that the camera animation the geocode starts keeps the geocoded point;
     * onCameraIdle sets it back to true each time.
     */
    boolean source_Location =true;
    /**
     * False while the camera is moving; nearest_drivers updates that arrive then are ignored, and
     * they resume once the camera is idle.
     */
    boolean getNodeData = true;
    /**
     * Request code for the fine-location permission request, registered again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 102;

    /**
     * Zoom used for every camera move in this class.
     */
    float zoomlevel = 15;

    /**
     * Promo popup built by pop; its button listeners read this field when tapped, after the popup
     * has been assigned.
     */
    PopupWindow popup;

    /**
     * Calls the Places Autocomplete web service for input and returns each prediction's
     * description in the order received. It returns null when the URL is malformed or the
     * connection fails, and also when the body is not JSON or has no predictions array. If a later
     * prediction lacks a description, the list read so far is returned.
     */
    public static ArrayList<String> autocomplete(String input) {
        // A new key is drawn at random from Splash.stringArrayList on every call.
        randomStr = Splash.stringArrayList.get(new Random().nextInt(Splash.stringArrayList.size()));
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            // The request is base + "/autocomplete" + "/json?key=...&input=...", with the input
            // URL-encoded as UTF-8, so typing "Park St" sends input=Park+St.
            StringBuilder sb = new StringBuilder(PLACES_API_BASE
                    + TYPE_AUTOCOMPLETE + OUT_JSON);
            sb.append("?key=" + randomStr);
            sb.append("&input=" + URLEncoder.encode(input, "utf8"));

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            // The read blocks the calling thread; here that is the filter's worker thread.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            int read;
            char[] buff = new char[1024];
            // Reads in 1024-character chunks until the stream reports -1, so a response of any
            // length ends up whole in jsonResults.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error connecting to Places API", e);
            return null;
        } finally {
            // Runs on every path, including the two early returns, so the connection is always
            // released.
            if (conn != null) {
                conn.disconnect();
            }
        }

        ArrayList<String> resultList = null;
        try {
            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            // getJSONArray throws when predictions is missing, before resultList is created, so
            // that case returns null.
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<String>(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                System.out.println(predsJsonArray.getJSONObject(i).getString("description"));
                System.out.println("============================================================");
                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Cannot process JSON results", e);
        }

        return resultList;
    }

    // Class for Autocomplete json
    public class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> implements
            Filterable {
        private ArrayList<String> resultList;

        private GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            // A null list, from before any results or after a failed call, counts as empty.
            return resultList != null ? resultList.size() : 0;
        }

        @Override
        public String getItem(int index) {
            // The index is within range because the view asks only for positions below getCount.
            return resultList.get(index);
        }

        @Override
        @NonNull
        public Filter getFilter() {
            // A new Filter is built on each call and holds no state of its own; results pass to
            // the adapter only through resultList.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // When offline, the filter returns null instead of results, so publishResults
                    // keeps the old list and invalidates the adapter.
                    if (Constant.hasConnection(getActivity())) {
                        FilterResults filterResults = new FilterResults();
                        // A null constraint gives empty results with count 0.
                        if (constraint != null) {
                            // This runs on a worker thread: the list reaches resultList, which
                            // getCount and getItem read, in publishResults on the UI thread.
                            ArrayList<String> suggestions = autocomplete(constraint.toString());

                            filterResults.values = suggestions;
                            // autocomplete can return null, so the count falls back to 0 instead
                            // of throwing.
                            filterResults.count = suggestions != null ? suggestions.size() : 0;
                        }
                        return filterResults;
                    } else {
                        Toast.makeText(getContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        return null;
                    }
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The list is replaced only when both the results and the constraint are
                    // present; otherwise the previous suggestions remain in resultList.
                    if (results != null && constraint != null) {
                        resultList = (ArrayList<String>) results.values;
                    }
                    // A non-empty result refreshes the dropdown; a missing or empty one
                    // invalidates it.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
    }

    /**
     * Hides the soft keyboard attached to the given window token; it is used after a suggestion is
     * picked.
     */
    public static void closeKeyboard(Context c, IBinder windowToken) {
        InputMethodManager mgr = (InputMethodManager) c
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Returns the consumer friendly device name
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    // Upper-cases the first letter of every word
    private static String capitalize(String s) {
        // Null and empty input come back unchanged.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        StringBuilder phrase = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase.append(c);
            }
        }
        return phrase.toString();
    }

    // Get lat and lng from address
    public void Get_LatLng(String place_id, final int point) {
        // Uses a random key from Splash.stringArrayList, falling back to the string resource key
        // when that list is null or empty.
        String key = (Splash.stringArrayList != null && Splash.stringArrayList.size() != 0)
                ? Splash.stringArrayList.get(new Random().nextInt(Splash.stringArrayList.size()))
                : Navigation_Activity.activity.getString(R.string.key);
        // Uri.encode turns "12 Main St" into "12%20Main%20St" before it is appended.
        String url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + Uri.encode(place_id) + "&key=" + key + "&sensor=true_or_false";
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 200000 ms, that is 200 seconds.
        client.setTimeout(200000);
        // The address is encoded above; the client's own pass would decode its & and # again
        client.setURLEncodingEnabled(false);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String res = new String(response);
                Log.e("result---", res);
                try {
                    JSONObject object = new JSONObject(res);
                    // On any status other than OK, only the dialog is dismissed, and the stored
                    // coordinates keep their previous values.
                    if (object.getString("status").equals("OK")) {

                        JSONArray location = object.getJSONArray("results");

                        // Every result is applied in turn, so with several matches the last one
                        // sets the coordinates, and for point 1 the camera is animated once per
                        // result.
                        for (int k = 0; k < location.length(); k++) {
                            JSONObject jsonObject_geometry = location.getJSONObject(k).getJSONObject("geometry");
                            JSONObject loc_jsonObject = jsonObject_geometry.getJSONObject("location");
                            double lat = loc_jsonObject.getDouble("lat");
                            double lng = loc_jsonObject.getDouble("lng");
                            Log.e("LatLang", "===> " + lat + "\n" + lng);
                            // Destination results only store the coordinates and close the
                            // destination keyboard; the map does not move.
                            if (point == 2) {
                                destination_lat = loc_jsonObject.getDouble("lat");
                                destination_long = loc_jsonObject.getDouble("lng");
                                closeKeyboard(getActivity(), desti_address.getWindowToken());
                            }
                            // The pickup result also refreshes strlat and strlong, which the join
                            // and both booking paths read.
                            if (point == 1) {
                                source_lat = loc_jsonObject.getDouble("lat");
                                source_long = loc_jsonObject.getDouble("lng");
                                strlat = String.valueOf(source_lat);
                                strlong = String.valueOf(source_long);
                                LatLng latLng = new LatLng(source_lat, source_long);
                                // The animation ends in onCameraIdle. The pick set source_Location
                                // to false, so that idle keeps these geocoded coordinates instead
                                // of reverse-geocoding the camera centre.
                                if (map != null) {
                                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomlevel));
                                }
                            }
                            if (pDialog != null) {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                            }
                        }
                    } else {
                        if (pDialog != null) {
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The name reported here is that of the anonymous response handler, not of the
                    // fragment.
                    Constant.send_crash_reason_server(this.getClass().getName(), str_user_id, e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                if (pDialog != null) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
                Log.e("", "statusCode==========" + statusCode + "   " + e.getMessage() + "  " + e.toString() + "   " + e.getCause());

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the screen: map, dialogs, user id and token from the local database, address
        // fields with suggestions and watchers, buttons, the permission check and the cab row. It
        // ends with ride now disabled until a driver update arrives.
        View rootView = inflater.inflate(R.layout.get_acab, container, false);
        // Replaces the main thread's policy with one that permits everything, so blocking work on
        // the UI thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // One non-cancellable progress dialog is shared by geocoding and the cab-type call; each
        // path checks isShowing before showing or dismissing it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        pDialog.setMessage("Please Wait..");
        gps = new GPSTracker(getActivity());
        // Same key choice as Get_LatLng: a random list entry, or the string resource when the list
        // is null or empty.
        if (Splash.stringArrayList == null || Splash.stringArrayList.size() == 0) {
            randomStr = Navigation_Activity.activity.getString(R.string.key);
        } else {
            randomStr = Splash.stringArrayList.get(new Random().nextInt(Splash.stringArrayList.size()));
        }
        AppController app = (AppController) getActivity().getApplication();
        mSocket = app.getSocket();
        mapView = (MapView) rootView.findViewById(R.id.map_view);
        // A MapView must receive the host's lifecycle calls; onCreate and onResume are forwarded
        // here, and later ones in onResume, onPause and onLowMemory. getMapAsync leads to
        // onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
        noInternet = Dialog.noInternet(getActivity());
        imageMarker = (ImageView) rootView.findViewById(R.id.imageMarker);
        pick_up_time = (TextView) rootView.findViewById(R.id.pick_up_time);
        ride_now_ly = (LinearLayout) rootView.findViewById(R.id.ride_now_ly);
        blur_layout = (LinearLayout) rootView.findViewById(R.id.blur_layout);
        lay_coupan = (LinearLayout) rootView.findViewById(R.id.lay_coupan);
        lay_coupan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        GIFView coupan = (GIFView) rootView.findViewById(R.id.coupan);
        coupan.setGifImageResource(R.drawable.gif_loop);

        // The centre marker bounces once when the view is created.
        animBounce = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.bounce);
        imageMarker.startAnimation(animBounce);


        databaseHandler = new DatabaseHandler(getActivity());
        List<User_Detail> user_details = new ArrayList<>();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        // Columns 6, 5 and 3 of each user row become id, name and last; the loop below leaves
        // str_user_id holding the id of the last row.
        Cursor user_detail = databaseHandler.get_user_detail();
        if (user_detail != null) {
            user_detail.moveToFirst();
            for (int i = 0; i < user_detail.getCount(); i++) {
                User_Detail detail = new User_Detail();
                detail.setId(user_detail.getString(6));
                detail.setName(user_detail.getString(5));
                detail.setLast(user_detail.getString(3));

                user_details.add(detail);
                user_detail.moveToNext();
            }
            user_detail.close();
        }
        for (User_Detail user : user_details) {
            str_user_id = user.getId();
        }
        Log.e("User Id", "userid==>" + str_user_id);
        Log.e("device_name", "device_name==>" + getDeviceName());
        // Each token row overwrites str_token, so it ends with column 0 of the last row.
        Cursor token_detail = databaseHandler.get_token_detail();
        if (token_detail != null) {
            token_detail.moveToFirst();
            for (int i = 0; i < token_detail.getCount(); i++) {
                str_token = token_detail.getString(0);
                token_detail.moveToNext();
            }
            token_detail.close();
        }

        // If the GPS provider is off, enableLoc asks the platform to show its location-settings
        // prompt.
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            enableLoc();
        }
        locationMarkertext = (TextView) rootView.findViewById(R.id.locationMarkertext);
        source_address = (AutoCompleteTextView) rootView.findViewById(R.id.source_address);
        desti_address = (AutoCompleteTextView) rootView.findViewById(R.id.desti_address);
        // Emptying the pickup field clears every map marker and hides its clear button. A second
        // watcher on the same field also resets pickup_location, and both run on every change.
        source_address.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    if (map != null) {
                        map.clear();
                    }
                    img_clear_pickup.setVisibility(View.GONE);
                } else {
                    img_clear_pickup.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        source_address.setAdapter(new GooglePlacesAutocompleteAdapter(getActivity(), R.layout.search_listitem));

        // Picking a pickup suggestion stores the description as the pickup and geocodes it as
        // point 1; when offline, the no-internet dialog is shown instead.
        source_address.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View v, int position, long id) {
                if (Constant.hasConnection(getActivity())) {
                    if (pDialog != null) {
                        if (!pDialog.isShowing()) {
                            pDialog.show();
                        }
                    }
                    // The item is the prediction's description text, which is what Get_LatLng
                    // geocodes.
                    String place_id = (String) parent.getItemAtPosition(position);
                    closeKeyboard(getActivity(),
                            source_address.getWindowToken());
                    pickup_location = "";
                    // setText fires the watchers with non-empty text, so they leave
                    // pickup_location alone; it is then set to the picked text.
                    source_address.setText(place_id);
                    locationMarkertext.setText(place_id);
                    // Makes the next camera idle keep the geocoded pickup instead of the map
                    // centre.
                    source_Location = false;
                    pickup_location = place_id;
                    Get_LatLng(place_id, 1);
                } else {
                    if (noInternet != null) {
                        if (!noInternet.isShowing()) {
                            noInternet.show();
                        }
                    }
                }
            }
        });

        // Clearing the field resets pickup_location, so a booking attempt then fails the pickup
        // check until a place is chosen again.
        source_address.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    pickup_location = "";
                    img_clear_pickup.setVisibility(View.GONE);
                } else {
                    img_clear_pickup.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Emptying the destination clears the markers and resets destination_location;
        // destination_lat and destination_long keep their last geocoded values.
        desti_address.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    if (map != null) {
                        map.clear();
                    }
                    destination_location = "";
                    img_clear_destination.setVisibility(View.GONE);
                } else {
                    img_clear_destination.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        desti_address.setAdapter(new GooglePlacesAutocompleteAdapter(getActivity(), R.layout.search_listitem));

        // Destination picks go to this fragment's onItemClick, which geocodes them as point 2.
        desti_address.setOnItemClickListener(this);

        desti = (LinearLayout) rootView.findViewById(R.id.desti_ly);
        // The destination row is drawn at 30% opacity.
        desti.setAlpha((float) 0.30);
        ImageView imgMyLocation = (ImageView) rootView.findViewById(R.id.imgMyLocation);
        ImageView img_fav_source = (ImageView) rootView.findViewById(R.id.img_fav_source);
        ImageView img_fav_dest = (ImageView) rootView.findViewById(R.id.img_fav_dest);
        img_clear_pickup = (ImageView) rootView.findViewById(R.id.img_clear_pickup);
        img_clear_destination = (ImageView) rootView.findViewById(R.id.img_clear_destination);

        // Setting empty text triggers the watchers above, which clear pickup_location and the map
        // markers and hide this button.
        img_clear_pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                source_address.setText("");
                str_source_address = "";
                source_address.setHint(getString(R.string.source_loc));
            }
        });
        img_clear_destination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                desti_address.setText("");
                str_desti_address = "";
                desti_address.setHint(getString(R.string.desti_loc));
            }
        });

        // Opens FavPlaces with type "source"; the destination button sends "dest".
        img_fav_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), FavPlaces.class);
                i.putExtra("type", "source");
                startActivity(i);
            }
        });

        img_fav_dest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), FavPlaces.class);
                i.putExtra("type", "dest");
                startActivity(i);
            }
        });
        // Centres on the device location and uses its address as the pickup. source_Location is
        // set true, so the idle after this animation also takes the camera centre as the pickup.
        imgMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                source_Location = true;
                if (gps.canGetLocation()) {
                    double latitude = gps.getLatitude();
                    double longitude = gps.getLongitude();
                    // A reading of 0,0 counts as no fix, and the last position from
                    // CurrentLocationService is used instead. In that case strlat and source_lat
                    // are not set here, and onCameraIdle fills them once the camera stops.
                    if (latitude == 0 && longitude == 0) {
                        try {
                            latitude = CurrentLocationService.strlat;
                            longitude = CurrentLocationService.strlong;
                            System.out.println("LatLong" + latitude + "-------" + longitude);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Constant.send_crash_reason_server(this.getClass().getName(), str_user_id, e.toString());
                        }

                    } else {
                        strlat = String.valueOf(latitude);
                        strlong = String.valueOf(longitude);
                        source_lat = latitude;
                        source_long = longitude;
                    }
                    pickup_location = "";
                    pickup_location = GetAddress.Address(getActivity(), latitude, longitude);
                    source_address.setText(pickup_location);
                    locationMarkertext.setText(pickup_location);
                    LatLng latLng = new LatLng(latitude, longitude);
                    if (map != null) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomlevel));
                    }
                    // Sends a join with the current strlat and strlong right away; onCameraIdle
                    // sends another after the animation.
                    Socket_Data_Send(strlat, strlong, str_user_id, taxi_id);

                } else {
                    // Without GPS, the position comes from CurrentLocationService, and the join
                    // uses those values directly.
                    pickup_location = "";
                    pickup_location = GetAddress.Address(getActivity(), CurrentLocationService.strlat,
                            CurrentLocationService.strlong);
                    source_address.setText(pickup_location);
                    locationMarkertext.setText(pickup_location);
                    LatLng latLng = new LatLng(CurrentLocationService.strlat, CurrentLocationService.strlong);
                    if (map != null) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomlevel));
                    }
                    Socket_Data_Send(String.valueOf(CurrentLocationService.strlat),
                            String.valueOf(CurrentLocationService.strlong), str_user_id, taxi_id);
                }
            }
        });

        ride_later = (Button) rootView.findViewById(R.id.ride_later);
        ride_now = (Button) rootView.findViewById(R.id.ride_now);
        // Ride later checks only that both fields have text and that a cab is selected, then opens
        // the date picker. The location and coordinate checks run after a time is chosen.
        ride_later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                str_source_address = source_address.getText().toString().trim();
                str_desti_address = desti_address.getText().toString().trim();
                if (TextUtils.isEmpty(str_source_address)) {
                    Toast.makeText(getActivity(), "Please Enter your current location", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(str_desti_address)) {
                    Toast.makeText(getActivity(), "Please Enter your destination location", Toast.LENGTH_SHORT).show();
                } else {
                    if (taxi_id.isEmpty()) {
                        Toast.makeText(getActivity(), "Please select taxi first", Toast.LENGTH_SHORT).show();
                    } else {
                        openTimeDialog();
                    }
                }

            }
        });
        // Ride now stamps the current time as formattedDate, in day-monthname-year
        // hours:minutes:seconds form with English month names. It then runs its checks in order;
        // the first that fails shows its toast and stops the booking.
        ride_now.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
                formattedDate = sdf.format(cal.getTime());
                str_source_address = source_address.getText().toString().trim();
                str_desti_address = desti_address.getText().toString().trim();
                if (TextUtils.isEmpty(strlat)) {
                    Toast.makeText(getActivity(), "Please Enter Current Pick Up location", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(strlong)) {
                    Toast.makeText(getActivity(), "Please Enter Current Pick Up location", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(str_source_address)) {
                    Toast.makeText(getActivity(), "Please Enter your current location", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(str_desti_address)) {
                    Toast.makeText(getActivity(), "Please Enter your destination location", Toast.LENGTH_SHORT).show();
                } else if (pickup_location.isEmpty()) {
                    Toast.makeText(getActivity(), "Please choose correct pickup location.", Toast.LENGTH_SHORT).show();
                } else if (destination_location.isEmpty()) {
                    Toast.makeText(getActivity(), "Please choose correct destination location.", Toast.LENGTH_SHORT).show();
                } else if (destination_lat == 0) {
                    Toast.makeText(getActivity(), "Please Enter Current Destination location", Toast.LENGTH_SHORT).show();
                } else if (destination_long == 0) {
                    Toast.makeText(getActivity(), "Please Enter Current Destination location", Toast.LENGTH_SHORT).show();
                } else {
                    // The socket is disconnected and this fragment's listeners are removed before
                    // RequestRide starts, so no more driver updates reach this screen.
                    if (mSocket.connected()) {
                        mSocket.disconnect();
                        remove_socket_listeners();
                    }
                    Intent i = new Intent(getActivity(), RequestRide.class);
                    i.putExtra("source_loc", str_source_address);
                    i.putExtra("desti_loc", str_desti_address);
                    i.putExtra("source_lat", strlat);
                    i.putExtra("source_long", strlong);
                    i.putExtra("distance", distance);
                    i.putExtra("duration", duration);
                    i.putExtra("taxi_id", taxi_id);
                    i.putExtra("formattedDate", formattedDate);
                    // RequestRide tells the two booking kinds apart by booking_status, "picknow"
                    // here and "picklater" in the time picker.
                    i.putExtra("booking_status", "picknow");
                    i.putExtra("destination_lat", destination_lat);
                    i.putExtra("destination_long", destination_long);
                    i.putExtra("pickup_time", pick_up_time.getText().toString());
                    startActivity(i);
                }
            }
        });

        // Checks fine location and, when it is missing, requests it with REQUEST_CODE; the granted
        // branch does nothing further.
        AndroidPermissions.check(getActivity())
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .hasPermissions(new Checker.Action0() {
                    @Override public void call(String[] permissions) {
                        String string = "Permission has " + permissions[0];
                    }
                })
                .noPermissions(new Checker.Action1() {
                    @Override
                    public void call(String[] permissions) {
                        String string = "Permission has no " + permissions[0];

                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);

                    }
                }).check();


        // Horizontal row of cab types backed by feeditemview.
        Viewed_list = (RecyclerView) rootView.findViewById(R.id.mylist);
        listadapterview = new Horizontal_List_Adapter(getActivity(), feeditemview);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        Viewed_list.setLayoutManager(horizontalLayoutManagaer);
        Viewed_list.setFocusable(false);
        Viewed_list.setAdapter(listadapterview);

        // Tapping a cab selects it: pos, taxi_id and taxi_name change, a join with the new taxi id
        // is sent, and the list is rebuilt from array so every row is bound again with the new
        // highlight.
        Viewed_list.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), Viewed_list, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                pos = position;
                int taxiId = feeditemview.get(position).getID();
                taxi_name = feeditemview.get(position).getName();
                taxi_id = String.valueOf(taxiId);
                Log.e("taxi_id", "taxi_id>>>" + taxi_id);
                Socket_Data_Send(strlat, strlong, str_user_id, taxi_id);
                // The list is rebuilt from the saved response instead of being re-sorted, so the
                // positions still match array.
                feeditemview.clear();
                try {
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject ray_jsonObject = array.getJSONObject(i);
                        UserData feedItem = new UserData();
                        feedItem.setName(ray_jsonObject.getString("taxi_name"));
                        feedItem.setID(ray_jsonObject.getInt("taxi_id"));
                        feedItem.setEmail(ray_jsonObject.getString("taxi_icon_image"));
                        feedItem.setMessage(ray_jsonObject.getString("message"));
                        feedItem.setIMEI(ray_jsonObject.getString("message1"));


                        feeditemview.add(feedItem);
                    }
                    listadapterview.notifyDataSetChanged();

                    // message1 of the tapped cab is stored in the IMEI field, and the coupon
                    // banner is shown only when it is non-empty.
                    if (!TextUtils.isEmpty(feeditemview.get(position).getIMEI())) {
                        lay_coupan.setVisibility(View.VISIBLE);
                    } else {
                        lay_coupan.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    Constant.send_crash_reason_server(this.getClass().getName(), str_user_id, e.toString());
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Ride now stays disabled until a nearest_drivers update contains at least one free
        // driver.
        disableRideNowLayout();

        return rootView;
    }

    /**
     * Runs a 500 ms scale animation from full size to full size and keeps it after it ends, which
     * holds the view at its normal size.
     */
    private void closeanimate(View view) {


        ScaleAnimation slideanimation = new ScaleAnimation(1, 1, 1, 1);
        slideanimation.setFillAfter(true);
        int milis = 500;
        slideanimation.setDuration(milis);

        view.startAnimation(slideanimation);
    }

    /**
     * Shows a full-screen popup with the promo details of the cab at pos: its name, message as the
     * code, message1 as the note, and its icon. Any exception while it is built is reported
     * instead of being thrown.
     */
    private void pop() {

        try {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.promo_code_popup2, null);
            TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
            TextView coupan_code = (TextView) popupView.findViewById(R.id.coupan_code);
            TextView coupan_msg = (TextView) popupView.findViewById(R.id.coupan_msg);
            TextView car_name = (TextView) popupView.findViewById(R.id.car_name);
            ImageView close_img = (ImageView) popupView.findViewById(R.id.close_img);
            ImageView cab_image = (ImageView) popupView.findViewById(R.id.cab_image);

            car_name.setText(feeditemview.get(pos).getName());
            coupan_code.setText(feeditemview.get(pos).getMessage());
            coupan_msg.setText("Note :-" + feeditemview.get(pos).getIMEI());

            // Cancel closes the popup, opens the payment view by clicking
            // Navigation_Activity.payment_ly, and marks is_open as 1.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    Navigation_Activity.payment_ly.performClick();
                    is_open = 1;
                }
            });

            // The icon URL is image_path plus the icon file name; a failed load shows the mini-car
            // drawable, and the SUV drawable is shown while loading.
            Picasso.with(getActivity()).load(image_path + feeditemview.get(pos).getEmail()).error(R.drawable.ic_mini_car).placeholder(R.drawable.ic_suv).into(cab_image);

            close_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });
            // Created after its listeners; they read the popup field only when clicked, by which
            // time this assignment has run.
            popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setFocusable(true);
            popup.update();
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            popup.setOutsideTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch outside the window dismisses the popup and consumes the touch; other
                    // touches pass through.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popup.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);


        } catch (Exception e) {
            e.printStackTrace();
            Constant.send_crash_reason_server(this.getClass().getName(), str_user_id, e.toString());
        }

    }

    // disable ride now layout
    private void disableRideNowLayout() {
        blur_layout.setVisibility(View.VISIBLE);
        ride_now.setEnabled(false);
        pick_up_time.setAllCaps(true);
        pick_up_time.setText(getString(R.string.mins_time));
        ride_now.setText(getString(R.string.no_cabs_msg));
    }

    // enable ride now layout
    private void enableRideNowLayout() {
        blur_layout.setVisibility(View.GONE);
        ride_now.setEnabled(true);
        ride_now.setText(getString(R.string.ride_now_txt));
    }

    // open the time dialog layout
    private void openTimeDialog() {
        myCalendar = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        dialog.show();
    }

    // call on resume method
    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        socket_location();
        super.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    // call on Pause method
    @Override
    public void onPause() {
        super.onPause();
        if (mSocket != null) {
            if (mSocket.connected()) {
                mSocket.disconnect();
            }
            remove_socket_listeners();
        }
        if (mapView != null) {
            mapView.onPause();
        }
    }


    /**
     * Attaches this fragment's connection and nearest_drivers listeners to the shared socket and
     * starts connecting; onConnect then sends the join.
     */
    private void socket_location() {
        // The listeners of an earlier call are removed first, so each is added once however often
        // this runs (a join while the socket is still connecting or down calls it again). onPause,
        // Break_Connection and the ride-now path remove them too.
        remove_socket_listeners();
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.on("nearest_drivers", onNewMessage);
        mSocket.connect();

    }

    /**
     * Sends the pickup, rider and cab type as a join, with every value as text and driver_id and
     * status fixed to "0". For example
     * {"latitude":"10.5","longitude":"20.25","rider_id":"7","driver_id":"0","status":"0","taxi_id":"3"}.
     * When the socket is not connected, nothing is emitted here; socket_location reconnects
     * instead, and onConnect later sends the join using the fields' values at that time, not these
     * arguments.
     */
    private void Socket_Data_Send(String source_lat, String source_long,
                                  String user_id, String taxi_type_id) {

        if (mSocket.connected()) {

            JSONObject object = new JSONObject();
            try {
                object.put("latitude", source_lat);
                object.put("longitude", source_long);
                object.put("rider_id", user_id);
                object.put("driver_id", "0");
                object.put("status", "0");
                object.put("taxi_id", taxi_type_id);

                mSocket.emit("join", object);
                Log.e("emit", "emit>>> " + object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                Constant.send_crash_reason_server(this.getClass().getName(), str_user_id, e.toString());
            }
        } else {
            socket_location();
        }
    }

    /**
     * Socket callbacks arrive off the UI thread, so the join is posted to the UI thread; it is
     * skipped when the fragment has no activity.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Emitter connect");
                    Socket_Data_Send(strlat, strlong, str_user_id, taxi_id);
                }
            });
        }
    };

    /**
     * Adds a driver marker at latLng. The icon is chosen from taxi_name, "Auto" or "Bike", with
     * every other name using the car, and scaled to 30 by 45 pixels. If the fragment is not
     * attached, the marker keeps the map's default icon. Only the newest marker is kept in the
     * marker field.
     */
    private void drawMarker(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        try {
            if (getActivity() != null) {
                if (isAdded()) {
                    switch (taxi_name) {
                        case "Auto":
                            Bitmap bmp1 = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.auto)).getBitmap(), 30, 45, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp1));
                            break;
                        case "Bike":
                            Bitmap bmp2 = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.bike)).getBitmap(), 30, 45, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp2));
                            break;
                        default:
                            Bitmap bmp = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.car)).getBitmap(), 30, 45, false);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
                            break;
                    }
                }
            }
            if (map != null) {

                marker = map.addMarker(markerOptions);

            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnection is only logged.
     */
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            System.out.println("Emitter diconnected");
            if (getActivity() == null) {
                return;
            }
        }
    };
    /**
     * Used for both connect errors and connect timeouts; it only logs.
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            System.out.println("Emitter error" + args.toString());
            if (getActivity() == null) {
                return;
            }

        }
    };


    /**
     * Handles a nearest_drivers update: it clears the map, draws a marker for each driver with
     * status 0, and shows the minutes to the closest one. Updates are dropped while the camera is
     * moving or when the fragment has no activity.
     */
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                if (getNodeData) {
                    Log.e("response", "args>>>" + args[0]);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a payload other than the event name itself is read, and it
                                // is treated as an array of drivers, each with distance, latitude,
                                // longitude and status.
                                if (!args[0].equals("nearest_drivers")) {

                                    JSONArray data = (JSONArray) args[0];
                                    try {
                                        // dis_min starts at 100, so drivers farther than that
                                        // never lower it. A lone free driver at distance 150 still
                                        // gives 60 * 100 / 25 = 240 minutes.
                                        double dis_min = 100.0;
                                        double dis_min_time = 0.0;
                                        if (map != null) {
                                            map.clear();
                                        }
                                        // An empty list puts the screen back into its no-cabs
                                        // state.
                                        if (data.length() == 0) {
                                            disableRideNowLayout();
                                        } else {
                                            enableRideNowLayout();
                                            for (int i = 0; i < data.length(); i++) {
                                                JSONObject jsonObject = data.getJSONObject(i);
                                                double distance = jsonObject.getDouble("distance");
                                                lats = jsonObject.getDouble("latitude");
                                                langs = jsonObject.getDouble("longitude");
                                                int status = jsonObject.getInt("status");
                                                // Drivers with any status other than 0 are skipped
                                                // and get no marker.
                                                if (status == 0) {
                                                    if (distance < dis_min) {
                                                        dis_min = distance;
                                                    }
                                                    LatLng latLng = new LatLng(lats, langs);
                                                    drawMarker(latLng);
                                                    // minutes to the nearest driver at 25 km/h
                                                    dis_min_time = 60.0 * dis_min / 25.0;
                                                    int minutes = (int) Math.round(dis_min_time);
                                                    if (minutes < 1) {
                                                        // A rounded value under one minute is shown as 1,
                                                        // and dis_min_time is set to 1 so the check below
                                                        // does not disable ride now.
                                                        dis_min_time = 1;
                                                        if (pick_up_time != null) {
                                                            pick_up_time.setText("1\n" + getString(R.string.mins));
                                                        }
                                                    } else {
                                                        if (pick_up_time != null) {
                                                            pick_up_time.setText(String.valueOf(minutes) + "\n" + getString(R.string.mins));
                                                        }
                                                    }
                                                }
                                            }
                                            // dis_min_time stays 0.0 only when no driver had
                                            // status 0; ride now is then disabled even though the
                                            // list was not empty.
                                            if (dis_min_time == 0.0) {
                                                disableRideNowLayout();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Constant.send_crash_reason_server(this.getClass().getName(), str_user_id, e.toString());
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Constant.send_crash_reason_server(this.getClass().getName(), str_user_id, e.toString());
            }
        }

    };

    /**
     * Cancels timer if one was set, and detaches from the socket when the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
        }

        Break_Connection();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detaches again when the fragment itself is destroyed.
        Break_Connection();
        super.onDestroy();
    }

    /**
     * Disconnects the shared socket and removes this fragment's listeners.
     */
    public void Break_Connection() {
        // Unlike onPause, this disconnects whether or not the socket is connected.
        mSocket.disconnect();
        remove_socket_listeners();

    }

    /** Removes the listeners that socket_location adds. */
    private void remove_socket_listeners() {
        mSocket.off(Socket.EVENT_CONNECT, onConnect);
        mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
        mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.off("nearest_drivers", onNewMessage);
    }

    // rest api call for getting all the cab details in our server
    private void Cab_Type_api() {

        if (pDialog != null) {
            if (!pDialog.isShowing()) {
                pDialog.show();
            }
        }

        String url = "http://rides.example/app/api/Rider/taxi/all_taxi";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.e("Responsesearch", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int success = obj.getInt("success");
                            if (success == 1) {
                                feeditemview.clear();
                                // The array is kept so that a cab tap can rebuild the list without
                                // another request.
                                array = obj.getJSONArray("taxi_list");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject ray_jsonObject = array.getJSONObject(i);
                                    UserData feedItem = new UserData();
                                    feedItem.setName(ray_jsonObject.getString("taxi_name"));
                                    feedItem.setID(ray_jsonObject.getInt("taxi_id"));
                                    feedItem.setEmail(ray_jsonObject.getString("taxi_icon_image"));
                                    feedItem.setMessage(ray_jsonObject.getString("message"));
                                    feedItem.setIMEI(ray_jsonObject.getString("message1"));
                                    // folder_path is read from the response object, so every
                                    // iteration sets the same value.
                                    image_path = obj.getString("folder_path");

                                    feeditemview.add(feedItem);
                                }
                                listadapterview.notifyDataSetChanged();
                                if (!TextUtils.isEmpty(feeditemview.get(0).getIMEI())) {
                                    lay_coupan.setVisibility(View.VISIBLE);
                                } else {
                                    lay_coupan.setVisibility(View.GONE);
                                }

                            } else if (success == 2) {
                                String text = obj.getString("text");
                                Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Constant.send_crash_reason_server(this.getClass().getName(), str_user_id, e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (pDialog != null) {
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                        }
                        String errorMsg = "";
                        try {

                            // Network and auth failures both show the no-internet text, server
                            // errors and timeouts have their own texts, and any other error type
                            // leaves errorMsg empty.
                            if (error instanceof NetworkError) {
                                errorMsg = (getString(R.string.no_inetrnet));
                            } else if (error instanceof ServerError) {
                                errorMsg = (getString(R.string.server_error));
                            } else if (error instanceof AuthFailureError) {
                                errorMsg = (getString(R.string.no_inetrnet));
                            } else if (error instanceof TimeoutError) {
                                errorMsg = (getString(R.string.time_out));
                            }

                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                            }
                            Log.e("Error.Response", errorMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Constant.send_crash_reason_server(this.getClass().getName(), str_user_id, e.toString());
                        }
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Log.e("Insertttt", params.toString());
                return params;
            }

        };

        // 30-second timeout, one retry, backoff multiplier 1.0. Caching is off, so each call
        // reaches the server.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        stringRequest.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onCameraMoveStarted(int i) {
        getNodeData = false;
    }

    @Override
    public void onCameraIdle() {
        getNodeData = true;
        if (source_Location) {
            if (map != null) {
                source_lat = map.getCameraPosition().target.latitude;
                source_long = map.getCameraPosition().target.longitude;
                strlat = String.valueOf(map.getCameraPosition().target.latitude);
                strlong = String.valueOf(map.getCameraPosition().target.longitude);
                pickup_location = "";
                pickup_location = GetAddress.Address(getActivity(), map.getCameraPosition().target.latitude,
                        map.getCameraPosition().target.longitude);
            }
            // The fields are set even when map is null, in which case they show the previous
            // pickup_location.
            source_address.setText(pickup_location);
            locationMarkertext.setText(pickup_location);
        } else {
            strlat = String.valueOf(source_lat);
            strlong = String.valueOf(source_long);
        }

        Socket_Data_Send(strlat, strlong, str_user_id, taxi_id);
        source_Location = true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (getActivity() != null && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraIdleListener(this);

        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            // As in the my-location button, a 0,0 GPS reading falls back to
            // CurrentLocationService, and in that case the coordinate fields are left for
            // onCameraIdle to set.
            if (latitude == 0 && longitude == 0) {
                try {
                    latitude = CurrentLocationService.strlat;
                    longitude = CurrentLocationService.strlong;
                    System.out.println("LatLong" + latitude + "-------" + longitude);
                } catch (Exception e) {
                    e.printStackTrace();
                    Constant.send_crash_reason_server(this.getClass().getName(), str_user_id, e.toString());
                }

            } else {
                strlat = String.valueOf(latitude);
                strlong = String.valueOf(longitude);
                source_lat = latitude;
                source_long = longitude;
            }
            pickup_location = "";
            pickup_location = GetAddress.Address(getActivity(), latitude, longitude);
            source_address.setText(pickup_location);
            locationMarkertext.setText(pickup_location);
            LatLng latLng = new LatLng(latitude, longitude);
            // moveCamera jumps straight to the point, and the idle that follows reads the centre
            // back as the pickup because source_Location starts true.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomlevel));

            if (Constant.hasConnection(getActivity())) {
                Cab_Type_api();
            } else {
                Toast.makeText(getActivity(),
                        "Sorry! Not connected to internet", Toast.LENGTH_SHORT).show();
            }
        } else {

            // Without GPS, strlat and strlong come from CurrentLocationService, while source_lat
            // and source_long wait for onCameraIdle.
            strlat = String.valueOf(CurrentLocationService.strlat);
            strlong = String.valueOf(CurrentLocationService.strlong);

            pickup_location = "";
            pickup_location = GetAddress.Address(getActivity(), CurrentLocationService.strlat,
                    CurrentLocationService.strlong);
            source_address.setText(pickup_location);
            locationMarkertext.setText(pickup_location);
            LatLng latLng = new LatLng(CurrentLocationService.strlat, CurrentLocationService.strlong);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomlevel));

            if (Constant.hasConnection(getActivity())) {
                Cab_Type_api();
            } else {
                Toast.makeText(getActivity(),
                        "Sorry! Not connected to internet", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndroidPermissions.result(getActivity())
                .addPermissions(REQUEST_CODE, Manifest.permission.ACCESS_FINE_LOCATION)
                .putActions(REQUEST_CODE, new Result.Action0() {
                    @Override
                    public void call() {

                    }
                }, new Result.Action1() {
                    @Override
                    public void call(String[] grantedPermissions, String[] deniedPermissions) {

                    }
                })
                .result(requestCode, permissions, grantResults);
    }

    /**
     * Resolves the chosen destination to coordinates
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Get the result of second point
        String point_two = (String) adapterView.getItemAtPosition(i);
        if (Constant.hasConnection(getContext())) {
            if (pDialog != null) {
                if (!pDialog.isShowing()) {
                    pDialog.show();
                }
            }
            Log.e("second point", "point>>" + point_two);
            destination_location = "";
            destination_location = point_two;
            Get_LatLng(point_two, 2);
        } else {
            if (noInternet != null) {
                if (!noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        }


    }

    /**
     * Shows a dialog that cannot be cancelled and whose only button opens the system
     * location-source settings.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Setting Dialog Title
        alertDialog.setTitle("GPS settings");

        // Setting Dialog Message
        alertDialog
                .setCancelable(false)
                .setMessage(
                        "GPS is not enabled. Please turn on GPS to Show location ?")
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // go to the setting option
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Adapter for the cab row; its list is the fragment's feeditemview. Binding the row at pos
     * also writes taxi_id and taxi_name, so on the first load the cab at position 0 becomes the
     * selection without a tap.
     */
    public class Horizontal_List_Adapter extends RecyclerView.Adapter<Horizontal_List_Adapter.MyViewHolder> {
        Context context;
        private LayoutInflater inflater;
        private List<UserData> galleryItems;
        String folder_path = "";
        private Activity activity;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imge;
            TextView model;
            public LinearLayout layout, main_ly;

            public MyViewHolder(View view) {
                super(view);
                imge = (ImageView) view.findViewById(R.id.model_img);
                model = (TextView) view.findViewById(R.id.model);
                layout = (LinearLayout) view.findViewById(R.id.layout);
                main_ly = (LinearLayout) view.findViewById(R.id.main_ly);

            }
        }


        public Horizontal_List_Adapter(Activity activity, List<UserData> galleryItems) {
            this.activity = activity;
            this.galleryItems = galleryItems;
        }

        @Override
        public Horizontal_List_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.horizontal_list_adaptar, parent, false);
            // Keeps the parent's context from the most recent view creation.
            context = parent.getContext();
            return new Horizontal_List_Adapter.MyViewHolder(itemView);

        }

        @Override
        public void onBindViewHolder(Horizontal_List_Adapter.MyViewHolder holder, final int position) {
            UserData data = galleryItems.get(position);
            holder.model.setText(data.getName());

            // The icon URL is image_path plus the icon file name; it is empty only when both are
            // empty, and in that case no load is started.
            folder_path = image_path + data.getEmail();

            if (!folder_path.isEmpty()) {
                Picasso.with(getActivity()).load(folder_path).error(R.drawable.ic_suv).placeholder(R.drawable.ic_suv).into(holder.imge);
            }

            // Every bind first resets the gray style, because recycled views can still carry the
            // pink highlight of an earlier position.
            holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_circle));
            holder.model.setTextColor(getResources().getColor(R.color.black));
            // Only the row at pos is highlighted, and binding it also makes its cab the selected
            // taxi.
            if (pos == position) {
                Log.e("pos", "pos==>" + pos);
                int taxiId = data.getID();
                taxi_id = String.valueOf(taxiId);
                taxi_name = data.getName();


                holder.model.setTextColor(getResources().getColor(R.color.dark_pink));
                holder.layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle));

            }


        }

        @Override
        public int getItemCount() {
            return galleryItems.size();
        }
    }


    /**
     * Date choice for ride later: it stores the date in myCalendar, formats it as yyyy-MM-dd into
     * str_date, and opens the time picker.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

        private void updateLabel() {

            String myFormat = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

            str_date = sdf.format(myCalendar.getTime());

            opentimediloag();
        }

        // Opens a 24-hour time picker set to the current time. The current hour, minute and second
        // are stored in the fields so the check in onTimeSet and selectTime can use them.
        private void opentimediloag() {
            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
            sec = c.get(Calendar.SECOND);
            System.out.println("Current time => " + c.getTime());
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Today's date in the same yyyy-MM-dd form, so that str_date can be compared with it
            // as text.
            final String current_date = df.format(c.getTime());
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                    // A chosen time is refused when the chosen date is today and the time is at
                    // or before the current hour and minute.
                    if (!(str_date.equals(current_date)
                            && selectedHour * 60 + selectedMinute <= hour * 60 + minute)) {

                        // selectTime is built from the chosen hour and minute plus the current
                        // second. Hours are not padded, so 7:05 at second 9 gives 7:05:09.
                        selectTime = String.format(Locale.US, "%d:%02d:%02d", selectedHour, selectedMinute, sec);


                        // The same location checks as ride now, except the address text checks,
                        // which ride later ran before opening the pickers.
                        if (TextUtils.isEmpty(strlat)) {
                            Toast.makeText(getActivity(), "Please Enter Current Pick Up location", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(strlong)) {
                            Toast.makeText(getActivity(), "Please Enter Current Pick Up location", Toast.LENGTH_SHORT).show();
                        } else if (pickup_location.isEmpty()) {
                            Toast.makeText(getActivity(), "Please choose correct pickup location.", Toast.LENGTH_SHORT).show();
                        } else if (destination_location.isEmpty()) {
                            Toast.makeText(getActivity(), "Please choose correct destination location.", Toast.LENGTH_SHORT).show();
                        } else if (destination_lat == 0) {
                            Toast.makeText(getActivity(), "Please Enter Current Destination location", Toast.LENGTH_SHORT).show();
                        } else if (destination_long == 0) {
                            Toast.makeText(getActivity(), "Please Enter Current Destination location", Toast.LENGTH_SHORT).show();
                        } else {

                            // For example, a chosen day followed by " 7:05:09". str_source_address
                            // and str_desti_address still hold the text read when ride later was
                            // tapped.
                            formattedDate = str_date + " " + selectTime;
                            Intent i = new Intent(getActivity(), RequestRide.class);
                            i.putExtra("source_loc", str_source_address);
                            i.putExtra("desti_loc", str_desti_address);
                            i.putExtra("source_lat", strlat);
                            i.putExtra("source_long", strlong);
                            i.putExtra("distance", distance);
                            i.putExtra("duration", duration);
                            i.putExtra("taxi_id", taxi_id);
                            i.putExtra("formattedDate", formattedDate);
                            i.putExtra("booking_status", "picklater");
                            i.putExtra("destination_lat", destination_lat);
                            i.putExtra("destination_long", destination_long);
                            i.putExtra("pickup_time", pick_up_time.getText().toString());
                            startActivity(i);
                        }
                    }else {
                        // For example, at 14:30 today, picking 14:30 lands here (870 ≤ 870), while
                        // 14:31 passes (871 > 870).
                        selectTime = "";
                            Toast.makeText(getActivity(), "You cannot select previous date and Current time", Toast.LENGTH_SHORT).show();
                        }


                }
            }, hour, minute, true);//Yes 24 hour time
            timePickerDialog.show();
        }
    };


    /**
     * Grows a view to 1.2 times its size over 500 ms and keeps it there after the animation ends.
     */
    private void animate(View view) {


        ScaleAnimation slideanimation = new ScaleAnimation(1, (float) 1.2, 1, (float) 1.2);
        slideanimation.setFillAfter(true);
        int milis = 500;
         slideanimation.setDuration(milis);

        view.startAnimation(slideanimation);
    }

    /**
     * On the first call only, connects a location client and asks the platform whether
     * high-accuracy location settings are met. When a resolution is required, the system dialog is
     * started on the host activity with REQUEST_LOCATION; every other status is left as is.
     */
    private void enableLoc() {

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(FacebookSdk.getApplicationContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // A suspended connection is simply reconnected.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                            Log.d("Location error", "Location error " + connectionResult.getErrorCode());
                        }
                    }).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Requests an update every 30 seconds, and no faster than every 5 seconds; this
            // request is used only for the settings check.
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            // Asks for the settings dialog to be shown, rather than only a status being reported.
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult result) {

                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {

                                status.startResolutionForResult(GetACab.this.getActivity(), REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                // the settings dialog could not be shown
                            }
                            break;
                    }
                }
            });
        }

    }
}
