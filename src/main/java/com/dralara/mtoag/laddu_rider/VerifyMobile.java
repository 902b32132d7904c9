/*
 * Runs the OTP screen a rider reaches after sign-up or login. onCreate loads the stored rider id
 * and token from the local database, reads the Firebase registration id from the "ah_firebase"
 * preferences, and fetches the device id once READ_PHONE_STATE is granted. Submit validates the
 * field and posts to the Verify_OTP endpoint, while Resend posts the rider id to Resend_OTP. A
 * verified response replaces the token and user_info rows and opens the screen that matches the
 * rider's ride status. Leaving through back or the toolbar home button clears user_info.
 */
package com.dralara.mtoag.laddu_rider;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.model.User_function;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ladducab.laddurider.R;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyMobile extends AppCompatActivity {
    EditText otp;
    Toolbar toolbar;
    DatabaseHandler databaseHandler;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /*===================Firebase========================*/
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Tag for the log lines in displayFirebaseRegId.
     */
    private static final String TAG = Navigation_Activity.class.getSimpleName();

    /**
     * All three start empty: device_id is sent as "" until a permission path fills it, regId is
     * replaced by displayFirebaseRegId and may become null, and mobile_token is only logged as
     * present or absent.
     */
    String device_id = "", regId = "", mobile_token = "";

    /*int*/
    public static final int REQUEST_CODE = 102;

    /*String*/
    String json_f_name, json_user_id, json_email, json_password, str_user_id, str_keep_login, str_showtxt = "",
            json_profileImage,str_otp,str_coupon_text="",str_mobile;

    /*Textview*/
    TextView txt_coupan;

    /*TextInput_layout*/
    TextInputLayout input_layout_otp;

    /*ArrayList*/
    private List<User_Detail> feeditem;

    /*AlertDailog*/
    AlertDialog noInternet;

    /*Button*/
    Button submit, resend_otp;

    /*ProgressDailog*/
    ProgressDialog pDialog;

    /*User_Function*/
    User_function userFunction;

    /*===================Activity Method=====================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);

        /*==========Sharedpreference===============*/
        sharedPreferences = getSharedPreferences("LogIn Save", MODE_PRIVATE);
        // The editor is kept in a field and written in otp_api, where apply() saves the contact
        // number after a verified OTP.
        editor = sharedPreferences.edit();

        userFunction = new User_function();

        /*Textview*/
        txt_coupan = (TextView) findViewById(R.id.txt_coupan);

        try{
            str_showtxt=getIntent().getStringExtra("Show");
            str_coupon_text=getIntent().getStringExtra("coupon_text");
            // Comparing the constant first means a missing "Show" extra just hides the coupon; for
            // example, the relaunch for otp_status "0" passes "no", so the label is GONE.
            if ("Yes".equals(str_showtxt)) {
                txt_coupan.setVisibility(View.VISIBLE);
                txt_coupan.setText(str_coupon_text);
            } else {
                txt_coupan.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        /*====network method===*/
        noInternet = Dialog.noInternet(VerifyMobile.this);

        /*User detail*/
        databaseHandler = new DatabaseHandler(VerifyMobile.this);
        feeditem = new ArrayList<>();
        Cursor cursor = databaseHandler.get_user_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            // Copies column 6 as id and column 17 as the keep-login value from every row; with no
            // rows feeditem stays empty and str_user_id stays null, and that null is what
            // getParams sends as rider_id.
            for (int i = 0; i < cursor.getCount(); i++) {
                User_Detail detail = new User_Detail();
                detail.setId(cursor.getString(6));
                detail.setLast(cursor.getString(17));
                feeditem.add(detail);
                cursor.moveToNext();
            }
            cursor.close();
        }
        // the last stored user wins
        for (User_Detail detail : feeditem) {
            str_user_id = detail.getId();
            str_keep_login = detail.getLast();
        }

        /*======Token detail=========*/
        Cursor tokenCursor = databaseHandler.get_token_detail();
        if (tokenCursor != null) {
            tokenCursor.moveToFirst();
            // Only column 0 of the last row is kept; otp_api resets the token table before adding,
            // so normally there is one row.
            for (int i = 0; i < tokenCursor.getCount(); i++) {
                mobile_token = tokenCursor.getString(0);
                tokenCursor.moveToNext();
            }
            tokenCursor.close();
        }

        /*==========get UserId===========*/
        Log.e("User Id", "=======>" + str_user_id);
        Log.e("Keep Logged in", "=======>" + str_keep_login);
        // Prints only whether a token exists, never the token itself.
        Log.e("Mobile Token", "======>" + (TextUtils.isEmpty(mobile_token) ? "absent" : "present"));

        /*ToolBar*/
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which clears
        // user_info.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*EditText*/
        otp = (EditText) findViewById(R.id.otp);

        /*TextInputlayout*/
        input_layout_otp = (TextInputLayout) findViewById(R.id.input_layout_otp);
        // Revalidates after every edit, so the error goes away as soon as a non-blank character is
        // typed.
        otp.addTextChangedListener(new MyTextWatcher(otp));

        /*Button*/
        submit = (Button) findViewById(R.id.submit);
        resend_otp = (Button) findViewById(R.id.resend_otp);

        /*Resend Otp*/
        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend only goes out with a connection; otherwise the shared noInternet dialog
                // appears, and the isShowing check stops it being shown twice on repeated taps.
                if (Constant.hasConnection(VerifyMobile.this)) {
                    Resend_otp();
                } else {
                    if (noInternet != null) {
                        if (!noInternet.isShowing()) {
                            noInternet.show();
                        }
                    }
                }
            }
        });
        /*Submit Otp*/
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit_Otp does its own validation and connection check before any request.
                submit_Otp();
            }
        });

        /*Firebase*/
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                }
            }
        };
        // Loaded here so regId is set before the user can press Submit.
        displayFirebaseRegId();

        /*Request For Permission Read_PHone_State*/

        AndroidPermissions.check(VerifyMobile.this)
                .permissions(Manifest.permission.READ_PHONE_STATE)
                .hasPermissions(new Checker.Action0() {

                    // Until this callback, or the prompt's answer, sets it, device_id keeps its
                    // empty initial value and is sent that way.
                    @Override
                    public void call(String[] persmissions) {
                        // Permission already held: the device id is read at once.
                        String msg = "Permission has " + persmissions[0];
                        TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        device_id = mngr.getDeviceId();
                        Log.e("device_id", "" + device_id);

                    }

                })
                .noPermissions(new Checker.Action1() {

                    @Override
                    public void call(String[] persmissions) {
                        String msg = "Permission has no " + persmissions[0];
                        // The answer comes back through onRequestPermissionsResult with
                        // REQUEST_CODE.
                        ActivityCompat.requestPermissions(VerifyMobile.this,
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                REQUEST_CODE);

                    }

                })
                .check();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The device id is stored only for this request code with a first result of GRANTED; a
        // cancelled prompt gives an empty grantResults and leaves device_id at "".
        if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            device_id = mngr.getDeviceId();
        }
    }

    /**
     * Order matters: validateotp also stores the trimmed text in str_otp, which getParams reads
     * later, so it must run before otp_api.
     */
    private void submit_Otp() {
        if (!validateotp()) {
            return;
        } else {
            if (Constant.hasConnection(VerifyMobile.this)) {
                otp_api();
            } else {
                if (noInternet != null) {
                    if (!noInternet.isShowing()) {
                        noInternet.show();
                    }
                }
            }
        }
    }

    /*Textwatcher Class*/
    public class MyTextWatcher implements TextWatcher {
        /**
         * The watcher keeps its view so afterTextChanged can switch on the id; only the otp field
         * triggers validation.
         */
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.otp:
                    validateotp();
                    break;
            }
        }


    }

    /*Validation Method*/
    private boolean validateotp() {
        // Trimming makes input of only spaces count as empty.
        str_otp = otp.getText().toString().trim();

        // Non-empty is the only rule; any length or character is accepted and left to the server
        // to judge.
        if (str_otp.length()==0) {
            input_layout_otp.setError("Please enter valid OTP.");
            return false;
        } else {
            // Turning error display off removes both the message and the space kept for it under
            // the field.
            input_layout_otp.setErrorEnabled(false);
        }

        return true;
    }

    /*==========================Firebase===========================*/
    // Fetches reg id from shared preferences
    // and logs it
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        // Defaults to null when the key is missing; getParams then sends Constant.reg_Id instead.
        regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);

        if (!TextUtils.isEmpty(regId)) {
            Log.e(TAG, "Firebase reg id: " + regId);
        } else {
            Log.e(TAG, "Firebase reg id: " + regId);
        }

    }

    /*=========Verify Otp Api=============================*/
    private void otp_api() {

        // A new non-cancelable dialog on each call; both the response listener and the error
        // listener dismiss it.
        pDialog = new ProgressDialog(VerifyMobile.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://rides.example/app_api/api/Rider/Verify_OTP", new Response.Listener<String>() {
            @Override

            public void onResponse(String response) {

                pDialog.dismiss();

                try {
                    /*for first api*/
                    JSONObject jsonObject = new JSONObject(response);

                    // success picks the branch: 1 logs in and routes, 0 clears the field and
                    // toasts, 2 and 3 toast, 4 toasts and opens Login; any other value does
                    // nothing. A missing key throws JSONException and lands in the catch.
                    int success = jsonObject.getInt("success");
                    // Read for every code, so a reply without "text" fails into the catch even
                    // when success is 1.
                    String str_text = jsonObject.getString("text");
                    if (success == 1) {

                        JSONArray userResponse = jsonObject.getJSONArray("login_data");
                        // Each entry resets and refills the token and user_info tables, so if
                        // there are several entries only the last one's data remains.
                        for (int j = 0; j < userResponse.length(); j++) {
                            /*==========Status wise Intent=========*/
                            JSONObject loginData = userResponse.getJSONObject(j);
                            // status_type.status picks the screen opened below; ride_booking_id is
                            // read from this same object.
                            JSONObject jsonObject_status = loginData.getJSONObject("status_type");
                            int jsondata_status = jsonObject_status.getInt("status");

                            json_user_id = loginData.getString("rider_id");
                            json_f_name = loginData.getString("full_name");
                            json_email = loginData.getString("email_address");
                            String json_number = loginData.getString("contact_number");
                            String json_referral = loginData.getString("invite_code");
                            String json_otp_status = loginData.getString("otp_status");
                            json_profileImage = loginData.getString("profile_image");
                            String json_token = loginData.getString("oauth_token");

                            // Reset comes before add so the table keeps one token, which is the
                            // row onCreate reads back.
                            databaseHandler.resetTables("token");
                            databaseHandler.add_token(json_token);

                            // In "LogIn Save" the contact number goes under the "password" key and
                            // "email_address" is blanked.
                            editor.putString("password", json_number);
                            editor.putString("email_address", "");

                            editor.apply();

                            databaseHandler.resetTables("user_info");
                            // Rewrites the single user_info row with the returned rider id, name,
                            // email, number, invite code and image; the other slots are passed
                            // empty.
                            databaseHandler.Add_User(json_number, json_email,json_referral,"","",json_f_name, json_user_id,
                                    json_profileImage,"","","","","","","","","","Jordan");

                            // With otp_status "1": 0 opens Navigation_Activity; 1 opens
                            // Pickup_Arriving, 2 Driver_Arrived, 3 and 4 On_A_Trip, and 5
                            // ReviewYourTrip, after first storing payment_type. Statuses 1 to 5
                            // put ride_booking_id in Constant.booking_id before the screen starts.
                            // Any other status opens nothing.
                            if (json_otp_status.equals("1")) {

                                if (jsondata_status == 0) {
                                    Intent i = new Intent(getApplicationContext(), Navigation_Activity.class);
                                    startActivity(i);
                                    // finishAffinity closes every activity in this task, so Back
                                    // cannot return to the OTP screen or the screens before it.
                                    finishAffinity();

                                } else if (jsondata_status == 1) {

                                    String str_book_id = jsonObject_status.getString("ride_booking_id");
                                    Constant.booking_id = str_book_id;
                                    Intent i = new Intent(getApplicationContext(), Pickup_Arriving.class);
                                    startActivity(i);
                                    finishAffinity();
                                } else if (jsondata_status == 2) {
                                    String str_book_id = jsonObject_status.getString("ride_booking_id");
                                    Constant.booking_id = str_book_id;
                                    Intent i = new Intent(getApplicationContext(), Driver_Arrived.class);
                                    startActivity(i);
                                    finishAffinity();
                                } else if (jsondata_status == 3) {
                                    String str_book_id = jsonObject_status.getString("ride_booking_id");
                                    Constant.booking_id = str_book_id;
                                    Intent i = new Intent(getApplicationContext(), On_A_Trip.class);
                                    startActivity(i);
                                    finishAffinity();
                                } else if (jsondata_status == 4) {
                                    String str_book_id = jsonObject_status.getString("ride_booking_id");
                                    Constant.booking_id = str_book_id;
                                    Intent i = new Intent(getApplicationContext(), On_A_Trip.class);
                                    startActivity(i);
                                    finishAffinity();
                                } else if (jsondata_status == 5) {
                                    Constant.payment_type = jsonObject_status.getString("payment_type");
                                    String str_book_id = jsonObject_status.getString("ride_booking_id");
                                    Constant.booking_id = str_book_id;

                                    Intent i = new Intent(getApplicationContext(), ReviewYourTrip.class);
                                    startActivity(i);
                                    finishAffinity();
                                }
                            }

                            // otp_status "0" starts this screen again with the coupon hidden and
                            // clears the task below it.
                            if (json_otp_status.equals("0")) {
                                Intent intent = new Intent(getApplicationContext(), VerifyMobile.class);
                                intent.putExtra("Show", "no");
                                intent.putExtra("coupon_text", "");
                                startActivity(intent);
                                finishAffinity();
                            }

                        }

                    } else if (success == 0) {
                        // Clearing the field fires MyTextWatcher, so validateotp shows "Please
                        // enter valid OTP." along with the server's toast.
                        otp.setText("");
                        String json_text = jsonObject.getString("text");

                        Toast.makeText(getApplicationContext(),json_text,Toast.LENGTH_LONG).show();

                    } else if (success == 2) {
                        String json_text = jsonObject.getString("text");

                        Toast.makeText(getApplicationContext(),json_text,Toast.LENGTH_LONG).show();
                    } else if (success == 3) {
                        String json_text = jsonObject.getString("text");

                        Toast.makeText(getApplicationContext(),json_text,Toast.LENGTH_LONG).show();
                    }else if (success == 4) {
                        String json_text = jsonObject.getString("text");

                        Toast.makeText(getApplicationContext(),json_text,Toast.LENGTH_LONG).show();

                        // Code 4 also sends the rider back to Login and clears the task.
                        Intent intent = new Intent(getApplicationContext(), Login.class);
                        startActivity(intent);
                        finishAffinity();

                    }

                } catch (JSONException e) {

                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();

                    // A reply that fails to parse is reported with this class name and the rider
                    // id.
                    Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                // A network failure only closes the dialog and logs; the user sees no message.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley calls this when it builds the request body, so it sends the values the
                // fields hold then.
                Map<String, String> params = new HashMap<>();
                params.put("rider_otp", str_otp);
                params.put("token", regId != null ? regId : Constant.reg_Id);
                // Still "" if no permission path has set device_id yet.
                params.put("device_id", device_id);
                params.put("is_from", "1");
                params.put("rider_id", str_user_id);
                // Only the parameter names are logged, not the OTP value.
                Log.e("Insertttt", params.keySet().toString());
                return params;
            }
        };

        // 5000 ms timeout, one retry, multiplier 1.0: DefaultRetryPolicy raises the timeout by
        // timeout times multiplier, so the retry waits 10000 ms, about 15 s before onErrorResponse
        // runs.
        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        // With caching off, every submit goes to the server.
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Same dialog, retry and queue setup as otp_api; only rider_id and is_from are sent.
     */
    private void Resend_otp() {
        pDialog = new ProgressDialog(VerifyMobile.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://rides.example/app_api/api/Rider/Resend_OTP", new Response.Listener<String>() {
            @Override

            public void onResponse(String response) {

                pDialog.dismiss();
                Log.e("Responsesearch", response);

                try {
                    /*for first api*/
                    JSONObject jsonObject = new JSONObject(response);

                    // 1, 2 and 3 toast the "text" field; 0 toasts the "token" field instead; other
                    // codes show nothing.
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        String json_text=jsonObject.getString("text");

                        Toast.makeText(getApplicationContext(),json_text,Toast.LENGTH_LONG).show();

                    } else if (success == 0) {
                        // A reply with success 0 but no "token" key throws and goes to the catch.
                        String str_token = jsonObject.getString("token");
                        Toast.makeText(getApplicationContext(), str_token, Toast.LENGTH_LONG).show();

                    } else if (success == 2) {
                        String json_text = jsonObject.getString("text");

                        Toast.makeText(getApplicationContext(),json_text,Toast.LENGTH_LONG).show();
                    } else if (success == 3) {
                        String json_text = jsonObject.getString("text");

                        Toast.makeText(getApplicationContext(),json_text,Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {

                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();

                    Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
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
                params.put("rider_id", str_user_id);
                params.put("is_from", "1");
                Log.e("Insertttt", params.toString());
                return params;
            }
        };

        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /*==================Toolbar method==========================*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Leaving through the toolbar deletes the stored rider, just as onBackPressed does.
            case android.R.id.home:
                // app icon in action bar clicked; clear the user and close.
                databaseHandler.resetTables("user_info");
                this.finish();
                return true;
            default:
                // Returning false lets the system handle the other menu items.
                return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated main_menu items show in the toolbar.
        return true;
    }


    /*================Backpressed Method======================*/
    @Override
    public void onBackPressed() {
        // finish() only marks the activity to close, so the table reset and the slide transition
        // after it still run in this call.
        this.finish();
        databaseHandler.resetTables("user_info");
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

    }
}
