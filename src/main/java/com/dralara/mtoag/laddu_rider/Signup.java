/*
 * Lets a rider sign up with a full name, a phone number, an optional referral code and an optional
 * profile photo. The data is posted to one of three backend endpoints, chosen by which
 * social-login id came in the launching intent. A successful reply writes the returned token and
 * profile into DatabaseHandler's tables. The app then opens the main navigation screen or starts
 * FirebaseUI phone sign-in under request code 1000, and a phone sign-in that returns OK leads to
 * otp_api, which routes the rider to the screen for their current ride status. Callbacks fill
 * shared fields such as regId, device_id, base_64 and the str_ values, and each request's
 * getParams reads those fields only when the request is sent.
 */
package com.dralara.mtoag.laddu_rider;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.C_Base64;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.ExifUtils;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.service.MyFirebaseInstanceIDService;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ladducab.laddurider.R;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Signup extends AppCompatActivity {

    ProgressDialog pDialog;
    EditText  signup_full_name, signup_phone_no,signup_referral_code;
    CheckBox tnc;
    Button sign_up,login2;

    /**
     * The signup and verification handlers overwrite these with values from the server's rider
     * record. json_user_id is later sent as rider_id by otp_api, so a signup response must set it
     * before phone verification leads there.
     */
    String json_f_name,json_user_id,json_email;
    /**
     * validate_full_name and validate_ph_no refresh these two fields, and createForm runs those
     * validators before any request is built. getParams therefore sends the values that passed
     * validation.
     */
    String str_signup_full_name, str_signup_phone_no;

    /**
     * The tag takes its text from Navigation_Activity's simple name, so log lines written with TAG
     * appear under that name instead of Signup.
     */
    private static final String TAG = Navigation_Activity.class.getSimpleName();
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Filled from the "ah_firebase" preferences by displayFirebaseRegId and null when nothing is
     * stored there. A null value makes each getParams fall back to another token source.
     */
    String regId;
    AlertDialog noInternet;
    TextInputLayout input_layout_signup_full_name, input_layout_signup_phone_no, input_layout_signup_email,input_layout_signup_pswd,
    input_layout_signup_confirm_pswd,input_layout_signup_referral_code;

    /**
     * Replaced in onCreate by intent extras. getStringExtra gives null for an absent extra, and
     * sign_up_type picks its endpoint by whether fb_user_id or google_id is null.
     */
    String fb_personName = "",fb_email = "",fb_user_id = "";
    String google_id = "",google_personName = "",google_email = "";
    TextView txt_termcon;
     LinearLayout upload_img_ly;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Stays "" unless phone-state permission is granted and getDeviceId fills it. The current
     * value is sent as device_id by every request here.
     */
    String device_id = "";

    /**
     * PICK_IMAGE and PICK_Camera_IMAGE are activity-result codes for the gallery and the camera.
     * REQUEST_CODE and REQUEST_CODE_IMAGE are permission-request codes that
     * onRequestPermissionsResult dispatches on.
     */
    private static final int PICK_IMAGE = 1;
    private static final int PICK_Camera_IMAGE = 2;
    public static final int REQUEST_CODE = 102;
    public static final int REQUEST_CODE_IMAGE = 103;
    /**
     * Null until capture_image inserts a MediaStore row for the camera to write into.
     */
    Uri imageUri = null;

    ImageView userimage;

    String str_signup_referral_code;
    String json_mobile;
    private List<User_Detail> feeditem;
    DatabaseHandler databaseHandler;
    String json_profileImage;
    private Bitmap bitmap;
    PopupWindow popup;
    String str_profile_img = "";
    private Bitmap bitmap1;
    /**
     * Holds the encoded profile photo once decodeFile succeeds. Until then it is "", which every
     * signup request sends as profile_image, so choosing a photo is optional.
     */
    String base_64 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // This editor is shared by the signup and verification handlers. apply commits their puts
        // to the "LogIn Save" file in the background.
        sharedPreferences = getSharedPreferences("LogIn Save", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The dialog is built once and reused by sign_up_type, which shows it only when it is not
        // already showing.
        noInternet = Dialog.noInternet(this);
        databaseHandler = new DatabaseHandler(this);
        userimage = (ImageView) findViewById(R.id.userimage);
        userimage.setImageResource(R.drawable.profile);
        txt_termcon = (TextView)findViewById(R.id.txt_termcon);
        upload_img_ly = (LinearLayout)findViewById(R.id.upload_img_ly);
      // Tapping the upload area goes through the camera and storage permission check first. The
      // source chooser opens only after both permissions are held.
      upload_img_ly.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              Check_Permissions();
          }
      });

        txt_termcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Signup.this,Terms_Conditions.class);
                    startActivity(i);
            }
        });

        signup_full_name = (EditText) findViewById(R.id.signup_full_name);
        signup_phone_no = (EditText) findViewById(R.id.signup_phone_no);
        signup_referral_code = (EditText) findViewById(R.id.signup_referral_code);


        input_layout_signup_full_name = (TextInputLayout)findViewById(R.id.input_layout_signup_full_name);
        input_layout_signup_phone_no = (TextInputLayout)findViewById(R.id.input_layout_signup_phone_no);
        input_layout_signup_email = (TextInputLayout)findViewById(R.id.input_layout_signup_email);
        input_layout_signup_pswd = (TextInputLayout)findViewById(R.id.input_layout_signup_pswd);
        input_layout_signup_confirm_pswd = (TextInputLayout)findViewById(R.id.input_layout_signup_confirm_pswd);

        // Each watcher reruns its field's validator after every edit, so the error under the field
        // appears or clears while the user types.
        signup_full_name.addTextChangedListener(new MyTextWatcher(signup_full_name));
        signup_phone_no.addTextChangedListener(new MyTextWatcher(signup_phone_no));

         // This read happens before the user can type. The sign-up click handler reads the field
         // again, and that value is the one sent.
         str_signup_referral_code = signup_referral_code.getText().toString();

        Intent intent = getIntent();
        fb_personName  = intent.getStringExtra("fb_name");
        fb_email = intent.getStringExtra("fb_email_id");
        fb_user_id = intent.getStringExtra("fb_user_id");

        Log.e("person name", "Person Name==" + fb_personName);
        Log.e("person fb_email", "Person Email==" + fb_email);
        Log.e("person fb_user_id", "Person User Id==" + fb_user_id);

        google_personName  = intent.getStringExtra("personName");
        google_email   = intent.getStringExtra("gmail");
        google_id = intent.getStringExtra("google_id");
        Log.e("person name", "Person Name==" + google_personName);
        Log.e("person google_email", "Person Email==" + google_email);
        Log.e("person google_user_id", "Person User Id==" + google_id);

        // The name is prefilled only for a Facebook launch with a non-empty id. Because the
        // watcher is already attached, setText also runs validate_full_name, which stores the name
        // and clears the field error.
        if ( (fb_user_id != null) && (!TextUtils.isEmpty(fb_user_id)) ) {
            signup_full_name.setText(fb_personName);
        }    tnc = (CheckBox) findViewById(R.id.tnc);
        sign_up = (Button) findViewById(R.id.sign_up);
        login2 = (Button) findViewById(R.id.login2);
        // Leaves for the login screen and finishes this activity, so back from Login does not
        // return here.
        login2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent go_login = new Intent(Signup.this, Login.class);
                startActivity(go_login);
                Signup.this.overridePendingTransition(R.anim.right_out,R.anim.left_in);
                finish();
            }
        });

        sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The referral code is re-read and trimmed at click time and may be empty. It goes
                // to every endpoint unchanged.
                str_signup_referral_code = "";
                str_signup_referral_code = signup_referral_code.getText().toString().trim();
                createForm();
            }
        });


        // Reacts only to the local "registrationComplete" broadcast by subscribing to the "global"
        // messaging topic. onResume registers it and onPause unregisters it, so it fires only
        // while this screen is in the foreground.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                }
            }
        };
        //displaying firebase id
        displayFirebaseRegId();


        //----------------DEVICE ID--// MARSHMALLOW APP PERMISSION IMPLEMENTATION----------------------//\\
        AndroidPermissions.check(this)
                // All permissions needed(Activity). If one is missing, noPermissions runs
                .permissions(android.Manifest.permission.READ_PHONE_STATE
                        ,android.Manifest.permission.GET_ACCOUNTS
                        ,android.Manifest.permission.ACCESS_FINE_LOCATION
                        ,android.Manifest.permission.ACCESS_COARSE_LOCATION
                ).hasPermissions(new Checker.Action0() {
            @Override
            public void call(String[] permissions) {
                // access granted

                String message = "Permission has " + permissions[0];

                // Runs only when all four requested permissions are already held. It stores the
                // telephony device id in the field that every request's getParams reads.
                TelephonyManager mngr = (TelephonyManager) getSystemService(getApplicationContext().TELEPHONY_SERVICE);
                device_id = mngr.getDeviceId();
                Log.e("device_id", "" + device_id);

            }
        }).noPermissions(new Checker.Action1() {
            // If any of the four is missing, all four are requested under REQUEST_CODE, and the
            // outcome arrives in onRequestPermissionsResult.
            @Override
            public void call(String[] permissions) {
                // permission refused
                String message = "Permission has no " + permissions[0];
                // Request permissions
                ActivityCompat.requestPermissions(Signup.this
                        , new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                android.Manifest.permission.GET_ACCOUNTS,
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        }, REQUEST_CODE);
            }
        }).check();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode
            , @NonNull String permissions[], @NonNull int[] grantResults) {
        // Routes permission results by request code. A full grant under REQUEST_CODE reads the
        // device id, and a full grant under REQUEST_CODE_IMAGE opens the photo chooser. The denial
        // callbacks are empty, so a refusal leaves device_id as "" and opens no chooser.
        AndroidPermissions.result(this)
                .addPermissions(REQUEST_CODE, Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.GET_ACCOUNTS,
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)
                .putActions(REQUEST_CODE, new Result.Action0() {
                    @Override
                    public void call() {
                        TelephonyManager mngr = (TelephonyManager) getSystemService(getApplicationContext().TELEPHONY_SERVICE);
                        device_id = mngr.getDeviceId();
                        Log.e("device_id", "" + device_id);
                    }
                }, new Result.Action1() {
                    @Override
                    public void call(String[] permissions, String[] granted) {
                    }
                })
                .addPermissions(REQUEST_CODE_IMAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .putActions(REQUEST_CODE_IMAGE, new Result.Action0() {
                    @Override
                    public void call() {
                        Popup();
                    }
                }, new Result.Action1() {
                    @Override
                    public void call(String[] permissions, String[] granted) {
                    }
                })
                .result(requestCode, permissions, grantResults);
    }
    /**
     * Holds the field it was attached to and picks that field's validator by view id. onCreate
     * attaches it only to the full-name and phone fields.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Runs on every edit. For the phone field an error shows until at least six characters are
         * typed, for example while typing the first five digits.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.signup_full_name:
                    validate_full_name();
                    break;
                case R.id.signup_email:
                    validate_email();
                    break;
                case R.id.signup_phone_no:
                    validate_ph_no();
                    break;
                case R.id.signup_pswd:
                    validate_signup_pswd();
                    break;
                case R.id.signup_confirm_pswd:
                    validate_confirm_pswd();
                    break;
            }
        }
    }

    /**
     * The three checks are independent rather than chained. With both ids null the plain endpoint
     * is used, and a non-null id selects its own endpoint, even when the id is an empty string. If
     * both ids are non-null, both the Facebook and the Gmail requests are sent.
     */
    private void sign_up_type() {
        if (fb_user_id == null && google_id == null) {
            // Constant.hasConnection decides between sending and showing the shared no-internet
            // dialog. The isShowing check stops repeated taps from reopening a dialog that is
            // already up.
            if (Constant.hasConnection(Signup.this)) {
                Signup_api();
            } else {
                if (noInternet != null && !noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        }
        if (fb_user_id != null) {
            if (Constant.hasConnection(Signup.this)) {
                Signup_facebook_api();
            } else {
                if (noInternet != null && !noInternet.isShowing()) {
                    noInternet.show();
                }
            }

        }
        if (google_id != null) {
            if (Constant.hasConnection(Signup.this)) {
                Signup_gmail_api();
            } else {
                if (noInternet != null && !noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        }
    }

    /**
     * Validators run in order and the first failure stops the chain, so at most one field's error
     * is focused per tap. The profile photo is not required at this step.
     */
    private void createForm() {

        if (!validate_full_name()){
             return;
        }
        if (!validate_ph_no()){
            return;
        }
        if (!validatecheckbox()){
            return;
        }
        sign_up_type();
    }

    private boolean validate_image() {
            if (base_64.isEmpty()) {
                Toast.makeText(this, "Please choose profile image.", Toast.LENGTH_SHORT).show();
                return false;
            }
        return true;
    }

    private boolean validate_full_name() {

        // The trimmed name is stored in the field that every signup request sends as full_name. A
        // name made only of spaces counts as empty.
        str_signup_full_name = signup_full_name.getText().toString().trim();

        if (str_signup_full_name.length() == 0) {
            input_layout_signup_full_name.setError("Please enter your full name");
            requestFocus(signup_full_name);
            return false;
        }
        else {
            input_layout_signup_full_name.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validate_ph_no(){
        // The untrimmed text is stored and sent, but only the trimmed length is checked, and it
        // must be 6 to 13 characters inclusive. For example "+919876543210" has 13 characters and
        // passes, while "12345" fails and so does a 14-character number.
        str_signup_phone_no  = signup_phone_no.getText().toString();
        if((str_signup_phone_no.trim().length() == 0)
                || str_signup_phone_no.trim().length() < 6
                || str_signup_phone_no.trim().length() > 13){
            input_layout_signup_phone_no.setError("Please enter your mobile number with country code");
            requestFocus(signup_phone_no);
            return false;
        }
        else {
            input_layout_signup_phone_no.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validate_email() {
        return true;
    }


    private boolean validate_signup_pswd() {
        return true;
    }

    private boolean validate_confirm_pswd() {
        return true;
    }
    private boolean validatecheckbox(){

        // An unchecked terms box stops signup with a toast. There is no field error to clear in
        // this case.
        if (tnc.isChecked()) {
            return true;
        }else{
            Toast.makeText(this, "Please select terms and conditions", Toast.LENGTH_SHORT).show();
            return false;
        }


    }


    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void requestFocus(View view){
        // The soft keyboard is forced visible only when the field actually took focus, so the user
        // can correct the value straight away.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }


    private void displayFirebaseRegId() {
        // TextUtils.isEmpty is true for both null and "", so a missing token starts
        // MyFirebaseInstanceIDService and shows a wait toast. This runs from onCreate and again
        // from every onResume, so a token stored in the meantime is picked up when the user
        // returns.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        regId = pref.getString("regId", null);

        if (!TextUtils.isEmpty(regId))
            Log.e(TAG, "Firebase reg id: " + regId);

        else {
            Toast.makeText(Signup.this, "Please Wait..", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this,MyFirebaseInstanceIDService.class);
            startService(i);
        }
    }
    //--------------------------SIGNUP API----------------------//


    private void Signup_api() {
        // The dialog cannot be cancelled, so the screen stays blocked until the success or error
        // listener dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://backend.example/app_api/api/Rider/Signup", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();

                try {


                    // getInt, getString and getJSONArray throw JSONException for a missing key.
                    // The reply therefore needs success, text and api_key even for failure codes,
                    // or it ends in the server-error toast.
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");
                    String text = jObj.getString("text");


                    JSONArray dataArray = jObj.getJSONArray("api_key");

                    for (int i = 0; i < dataArray.length(); i++) {
                        String apiKey = dataArray.getString(i);
                        // Each returned key is appended to the static list in Splash. Nothing here
                        // clears that list, so a repeated signup appends the keys again.
                        Splash.stringArrayList.add(apiKey);
                    }

                    Log.d("API Key", "" + Splash.stringArrayList);

                    // Success 1 writes the whole session locally. Each riderinfo entry clears and
                    // rewrites the token and user_info tables, so if there are several entries
                    // only the last one remains.
                    if (success == 1) {
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                        JSONArray booking_info = jObj.getJSONArray("riderinfo");
                        for (int a = 0; a < booking_info.length(); a++) {
                            JSONObject profile_obj             = booking_info.getJSONObject(a);
                             json_user_id                        = profile_obj.getString("rider_id");
                             json_f_name                        = profile_obj.getString("full_name");
                             json_email                       = profile_obj.getString("email_address");
                            // This local variable hides the json_mobile field, so the field keeps
                            // its earlier value on this path.
                            String json_mobile    =  profile_obj.getString("contact_number");
                            String json_invite_code = profile_obj.getString("invite_code");
                            String  otp_status = profile_obj.getString("otp_status");
                            json_profileImage = profile_obj.getString("profile_image");
                            String json_token = profile_obj.getString("oauth_token");
                            databaseHandler.resetTables("token");
                            databaseHandler.add_token(json_token);

                            // The phone number that passed validation is remembered under "mobile"
                            // in the "LogIn Save" preferences.
                            editor.putString("mobile",str_signup_phone_no);
                            editor.apply();

                            // An otp_status of "1" means the number is already verified: the app
                            // goes to navigation, and finishAffinity clears the task so back
                            // cannot reach signup. An otp_status of "0" starts FirebaseUI phone
                            // sign-in, whose result comes back to onActivityResult under code
                            // 1000. Any other value behaves like "1".
                            if(otp_status.equals("1")){
                                Log.e("Otp Status","Otp Status====>"+otp_status);
                                databaseHandler.resetTables("user_info");
                                databaseHandler.Add_User(json_mobile, json_email,json_invite_code, "", "",
                                        json_f_name,json_user_id,json_profileImage, "", "", "", "", "", "", "", "", "","");
                                    Intent i = new Intent(getApplicationContext(), Navigation_Activity.class);
                                    startActivity(i);
                                    finishAffinity();
                            }
                            else if(otp_status.equals("0")){
                                databaseHandler.resetTables("user_info");
                                databaseHandler.Add_User(json_mobile, json_email,json_invite_code, "", "",
                                        json_f_name,json_user_id,json_profileImage, "", "", "", "", "", "", "", "", "","");

                                startActivityForResult(
                                        AuthUI.getInstance()
                                                .createSignInIntentBuilder()
                                                .setAvailableProviders(Arrays.asList(
                                                        new AuthUI.IdpConfig.Builder("phone").build()))
                                                .build(),
                                        1000);
                            }
                            else{
                                databaseHandler.resetTables("user_info");
                                databaseHandler.Add_User(json_mobile, json_email,json_invite_code, "", "",
                                        json_f_name,json_user_id,json_profileImage, "", "", "", "", "", "", "", "", "","");
                                Intent i = new Intent(getApplicationContext(), Navigation_Activity.class);
                                startActivity(i);
                                finishAffinity();
                            }

                        }
                    }  else if (success == 0) {
                        // Success 0 and codes 2, 3 and 4 only show the server's text. The user
                        // stays on the form and can resubmit.
                        String text1 = jObj.getString("text");
                        Toast.makeText(getApplicationContext(), text1, Toast.LENGTH_LONG).show();
                    }
                    // This if starts a second chain. The codes exclude one another, so at most one
                    // toast is still shown per reply.
                    if (success == 2) {
                        String text2 = jObj.getString("text");
                        Toast.makeText(getApplicationContext(), text2, Toast.LENGTH_LONG).show();
                    }
                    else if (success == 3) {
                        String text3 = jObj.getString("text");
                        Toast.makeText(getApplicationContext(), text3, Toast.LENGTH_LONG).show();
                    }
                    else if (success == 4) {
                        String text4 = jObj.getString("text");
                        Toast.makeText(getApplicationContext(), text4, Toast.LENGTH_LONG).show();
                    }
                    else if (success == 6) {
                        // Success 6 stores the session like success 1 but does not save the phone
                        // number to preferences. coupon_text must be present or the JSONException
                        // path runs, although the toast shows text.
                        String coupon_text = jObj.getString("coupon_text");
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                        JSONArray booking_info = jObj.getJSONArray("riderinfo");
                        for (int a = 0; a < booking_info.length(); a++) {
                            JSONObject profile_obj             = booking_info.getJSONObject(a);
                             json_user_id                        = profile_obj.getString("rider_id");
                             json_f_name                        = profile_obj.getString("full_name");
                             json_email                       = profile_obj.getString("email_address");
                            String json_mobile    =  profile_obj.getString("contact_number");
                            String json_invite_code = profile_obj.getString("invite_code");
                            String  otp_status = profile_obj.getString("otp_status");
                            json_profileImage = profile_obj.getString("profile_image");
                            String json_token = profile_obj.getString("oauth_token");
                            databaseHandler.resetTables("token");
                            databaseHandler.add_token(json_token);
                            if(otp_status.equals("1")){
                                Log.e("Otp Status","Otp Status====>"+otp_status);
                                databaseHandler.resetTables("user_info");
                                databaseHandler.Add_User(json_mobile, json_email,json_invite_code, "", "",
                                        json_f_name,json_user_id,json_profileImage, "", "", "", "", "", "", "", "", "","");
                                Intent i = new Intent(getApplicationContext(), Navigation_Activity.class);
                                startActivity(i);
                                finishAffinity();
                            }
                            else if(otp_status.equals("0")){
                                databaseHandler.resetTables("user_info");
                                databaseHandler.Add_User(json_mobile, json_email,json_invite_code, "", "",
                                        json_f_name,json_user_id,json_profileImage, "", "", "", "", "", "", "", "", "","");

                                startActivityForResult(
                                        AuthUI.getInstance()
                                                .createSignInIntentBuilder()
                                                .setAvailableProviders(Arrays.asList(
                                                        new AuthUI.IdpConfig.Builder("phone").build()))
                                                .build(),
                                        1000);
                            }
                            else{
                                databaseHandler.resetTables("user_info");
                                databaseHandler.Add_User(json_mobile, json_email,json_invite_code, "", "",
                                        json_f_name,json_user_id,json_profileImage, "", "", "", "", "", "", "", "", "","");
                                Intent i = new Intent(getApplicationContext(), Navigation_Activity.class);
                                startActivity(i);
                                finishAffinity();
                            }
                        }
                    }

                } catch (JSONException e) {
                    // A malformed or incomplete reply is logged and shown as the generic
                    // server-error string. Any tables already reset before the failing key stay as
                    // they were left.
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only dismisses the dialog and logs the error. The user
                // gets no message and can tap sign up again.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it sends the request, so the values read are whatever the
                // fields hold at that moment. Email and password go as empty strings because this
                // form has no such fields.
                Map<String, String> params = new HashMap<String, String>();
                params.put("full_name", str_signup_full_name);
                params.put("email_address", "");
                params.put("password", "");
                params.put("contact_number", str_signup_phone_no);
                params.put("referral_code", str_signup_referral_code);
                params.put("is_from", "1");
                // The token is the stored regId when there is one, and otherwise whatever
                // FirebaseInstanceId currently returns.
                if(regId != null){
                    params.put("token",regId);
                }
                else {
                    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                    params.put("token", refreshedToken);
                }
                params.put("is_register", "1");
                params.put("device_id", device_id);
                params.put("profile_image",base_64);
                Log.e("Insertttt", params.toString());
                return params;
            }
        };

        // Each attempt waits 30000 ms. With Volley's default single retry and a backoff multiplier
        // of 1, the retry waits 60000 ms, and each attempt sends the POST again.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Responses are not cached, so every signup reaches the server.
        sr.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(sr);
    }
    //--------------------------SIGNUP FACEBOOK API----------------------//


    private void Signup_facebook_api() {
        // Facebook signup: the same dialog and queue flow as the plain signup, but it also sends
        // the Facebook email and id from the intent.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://backend.example/app_api/api/Rider/Facebook_Signup", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");
                    String text = jObj.getString("text");

                    JSONArray dataArray = jObj.getJSONArray("api_key");

                    for (int i = 0; i < dataArray.length(); i++) {
                        String apiKey = dataArray.getString(i);
                        Splash.stringArrayList.add(apiKey);
                    }

                    Log.d("API Key", "" + Splash.stringArrayList);

                    // Success 1 here reads "Riderinfo" with a capital R. It stores the user with
                    // an empty profile image and no token, then always starts phone sign-in, whose
                    // result reaches onActivityResult under code 1000.
                    if (success == 1) {
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                        JSONArray booking_info = jObj.getJSONArray("Riderinfo");
                        for (int a = 0; a < booking_info.length(); a++) {
                            JSONObject profile_obj             = booking_info.getJSONObject(a);
                             json_user_id                        = profile_obj.getString("rider_id");
                             json_f_name                        = profile_obj.getString("full_name");
                             json_email                       = profile_obj.getString("email_address");
                            // Here the field json_mobile is assigned, unlike the plain signup path
                            // where a local variable hides it.
                            json_mobile =  profile_obj.getString("contact_number");
                            String json_invite_code = profile_obj.getString("invite_code");

                            databaseHandler.resetTables("user_info");
                            databaseHandler.Add_User(json_mobile, json_email,json_invite_code, "", "",
                                    json_f_name,json_user_id,"", "", "", "", "", "", "", "", "", "","");

                            startActivityForResult(
                                    AuthUI.getInstance()
                                            .createSignInIntentBuilder()
                                            .setAvailableProviders(Arrays.asList(
                                                    new AuthUI.IdpConfig.Builder("phone").build()))
                                            .build(),
                                    1000);
                        }
                    }  else if (success == 0) {
                        // Codes 0 and 2 only show the server text. A code with no branch leaves
                        // the screen unchanged after the dialog closes.
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                    }
                    else if (success == 2) {

                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                    }
                    else if (success == 6) {
                        // Success 6 follows the plain signup's success-6 handling. It reads
                        // lowercase "riderinfo", stores the returned token and routes by
                        // otp_status.
                        String coupon_text = jObj.getString("coupon_text");
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                        JSONArray booking_info = jObj.getJSONArray("riderinfo");
                        for (int a = 0; a < booking_info.length(); a++) {
                            JSONObject profile_obj             = booking_info.getJSONObject(a);
                             json_user_id                        = profile_obj.getString("rider_id");
                             json_f_name                        = profile_obj.getString("full_name");
                             json_email                       = profile_obj.getString("email_address");
                            String json_mobile    =  profile_obj.getString("contact_number");
                            String json_invite_code = profile_obj.getString("invite_code");
                            String  otp_status = profile_obj.getString("otp_status");
                            json_profileImage = profile_obj.getString("profile_image");
                            String json_token = profile_obj.getString("oauth_token");
                            databaseHandler.resetTables("token");
                            databaseHandler.add_token(json_token);
                            if(otp_status.equals("1")){
                                Log.e("Otp Status","Otp Status====>"+otp_status);
                                databaseHandler.resetTables("user_info");
                                databaseHandler.Add_User(json_mobile, json_email,json_invite_code, "", "",
                                        json_f_name,json_user_id,json_profileImage, "", "", "", "", "", "", "", "", "","");
                                Intent i = new Intent(getApplicationContext(), Navigation_Activity.class);
                                startActivity(i);
                                finishAffinity();
                            }
                            else if(otp_status.equals("0")){
                                databaseHandler.resetTables("user_info");
                                databaseHandler.Add_User(json_mobile, json_email,json_invite_code, "", "",
                                        json_f_name,json_user_id,json_profileImage, "", "", "", "", "", "", "", "", "","");

                                startActivityForResult(
                                        AuthUI.getInstance()
                                                .createSignInIntentBuilder()
                                                .setAvailableProviders(Arrays.asList(
                                                        new AuthUI.IdpConfig.Builder("phone").build()))
                                                .build(),
                                        1000);
                            }
                            else{
                                databaseHandler.resetTables("user_info");
                                databaseHandler.Add_User(json_mobile, json_email,json_invite_code, "", "",
                                        json_f_name,json_user_id,json_profileImage, "", "", "", "", "", "", "", "", "","");
                                Intent i = new Intent(getApplicationContext(), Navigation_Activity.class);
                                startActivity(i);
                                finishAffinity();
                            }
                        }
                    }

                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The intent's Facebook email and id are sent as email_id and login_id. The push
                // token goes as gsm_token and falls back to Constant.reg_Id when regId is null.
                params.put("email_id", fb_email);
                params.put("login_id", fb_user_id);
                params.put("full_name", str_signup_full_name);
                params.put("gsm_token", regId != null ? regId : Constant.reg_Id);
                params.put("device_id", device_id);
                params.put("email_address", "");
                params.put("password", "");
                params.put("contact_number", str_signup_phone_no);
                params.put("is_register", "1");
                params.put("is_from", "1");
                params.put("referral_code", str_signup_referral_code);
                params.put("profile_image",base_64);

                Log.e("Insertttt", params.toString());

                return params;
            }
        };

        // Same timing as the plain signup: a 30000 ms first attempt and one 60000 ms retry under
        // Volley's defaults.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        sr.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(sr);
    }

    private void Signup_gmail_api() {
        // Gmail signup: it sends the Google id and email from the intent and has no branch for
        // success 6.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://backend.example/app_api/api/Rider/Gmail_Signup", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");
                    String text = jObj.getString("text");

                    JSONArray dataArray = jObj.getJSONArray("api_key");

                    for (int i = 0; i < dataArray.length(); i++) {
                        String apiKey = dataArray.getString(i);
                        Splash.stringArrayList.add(apiKey);
                    }

                    Log.d("API Key", "" + Splash.stringArrayList);


                    if (success == 1) {
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();

                        // Success 1 reads a top-level mobile_token and stores it once, before the
                        // loop. Each Riderinfo entry then replaces user_info with an empty invite
                        // code and no profile image.
                        String mobile_token = jObj.getString("mobile_token");

                        databaseHandler.resetTables("token");
                        databaseHandler.add_token(mobile_token);

                        JSONArray booking_info = jObj.getJSONArray("Riderinfo");
                        for (int a = 0; a < booking_info.length(); a++) {
                            JSONObject profile_obj             = booking_info.getJSONObject(a);
                             json_user_id                        = profile_obj.getString("rider_id");
                             json_f_name                        = profile_obj.getString("full_name");
                             json_email                       = profile_obj.getString("email_address");
                            json_mobile =  profile_obj.getString("contact_number");

                            databaseHandler.resetTables("user_info");
                            databaseHandler.Add_User(json_mobile, json_email,"", "", "",
                                    json_f_name,json_user_id,"", "", "", "", "", "", "", "", "", "","");

                            // Every successful Gmail signup goes through phone sign-in, and the
                            // verification call that follows uses the json_user_id set just above.
                            startActivityForResult(
                                    AuthUI.getInstance()
                                            .createSignInIntentBuilder()
                                            .setAvailableProviders(Arrays.asList(
                                                    new AuthUI.IdpConfig.Builder("phone").build()))
                                            .build(),
                                    1000);
                        }
                    }  else if (success == 0) {
                        // Codes 0 and 2 toast the server text. Any other code only closes the
                        // dialog.
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                    }
                    else if (success == 2) {

                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.server_error), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The Google email and id come from the launching intent. When regId is null the
                // gsm_token falls back to Constant.reg_Id.
                params.put("email_id", google_email);
                params.put("login_id", google_id);
                params.put("full_name", str_signup_full_name);
                if(regId != null){
                    params.put("gsm_token",regId);
                }
                else {
                    params.put("gsm_token", Constant.reg_Id);
                }                params.put("device_id", device_id);
                params.put("is_from", "1");
                params.put("email_address", "");
                params.put("password", "");
                params.put("contact_number", str_signup_phone_no);
                params.put("referral_code", str_signup_referral_code);
                params.put("is_register", "1");
                params.put("profile_image",base_64);
                Log.e("Insertttt", params.toString());
                return params;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        sr.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(sr);
    }

    private void Check_Permissions() {
        // If CAMERA and WRITE_EXTERNAL_STORAGE are both held, the chooser opens at once. Otherwise
        // both are requested under REQUEST_CODE_IMAGE, and the chooser opens from
        // onRequestPermissionsResult after a full grant.
        AndroidPermissions.check(Signup.this)
                // All permissions needed(Activity). If one is missing, noPermissions runs
                .permissions(android.Manifest.permission.CAMERA
                        ,Manifest.permission.WRITE_EXTERNAL_STORAGE).hasPermissions(new Checker.Action0() {
            @Override
            public void call(String[] permissions) {
                // access granted

                String message = "Permission has " + permissions[0];

                Popup();

            }
        }).noPermissions(new Checker.Action1() {
            @Override
            public void call(String[] permissions) {
                // permission refused
                String message = "Permission has no " + permissions[0];
                // Request permissions
                ActivityCompat.requestPermissions(Signup.this
                        , new String[]{Manifest.permission.CAMERA
                        ,Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_IMAGE);
            }
        }).check();
    }
    /**
     * The chooser is a full-screen popup with camera, gallery and cancel buttons. Each button
     * dismisses it before acting, so only one capture or pick starts per choice.
     */
    private void Popup() {

        try {

            Log.e("edit profile","edit_profile...");
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView= inflater.inflate(R.layout.new_document_popup, null);

            Button camera, gallery, cancel;
            camera = (Button) customView.findViewById(R.id.camera);
            gallery = (Button) customView.findViewById(R.id.gallery);
            cancel = (Button) customView.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // popup is assigned further down, before showAtLocation, so it is never null
                    // by the time a click can arrive.
                    popup.dismiss();
                }
            });
            camera.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    popup.dismiss();
                    capture_image();

                }
            });
            gallery.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    popup.dismiss();
                    Get_Image_Gallery();
                }
            });


            // The popup fills the parent and takes focus, so touches go to its buttons while it is
            // open.
            popup = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            popup.update();
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setAnimationStyle(R.style.animationName);
            // A touch reported as ACTION_OUTSIDE closes the popup and is consumed. Every other
            // event returns false and reaches the buttons normally.
            popup.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popup.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            popup.showAtLocation(customView, Gravity.CENTER, 0, 0);
        }catch (Exception e){
            // Any failure while inflating or showing the chooser is only logged, and the screen
            // carries on without it.
            e.printStackTrace();
        }
    }


    private void capture_image(){

        // A MediaStore row is inserted first to get a content Uri. The camera writes the full-size
        // photo there through EXTRA_OUTPUT instead of returning a thumbnail in the result intent.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "new-photo-name.jpg");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image captured by camera");
        // imageUri is kept as a field so the result handler can read the captured photo
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        takePictureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // The result comes back to onActivityResult as PICK_Camera_IMAGE, which reads the photo
        // from imageUri.
        startActivityForResult(takePictureIntent , PICK_Camera_IMAGE);
    }



    private void Get_Image_Gallery() {
        try {
            // Opens a chooser over ACTION_PICK for any image type, with the result returned under
            // PICK_IMAGE. A failure to start it is shown as a toast.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);

        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e(e.getClass().getName(), e.getMessage(), e);
        }
    }

    /** Used to get ImagePath from uri */
    public String getPath(Uri uri) {
        // The uri's DATA column is queried through an activity-managed cursor, and the first row's
        // file path is returned. A null cursor gives null, so the caller falls back to the uri's
        // own path. With an empty cursor, getString throws, and the caller shows its
        // internal-error toast.
        String path = null;
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);

        if(cursor!=null){
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }else
            path = null;

        return path;
    }

    public void decodeFile(String filePath) {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first decode reads only the dimensions into outWidth and outHeight and allocates no
        // pixels. On a decode error both are -1.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);

        // The new size we want to scale to
        final int REQUIRED_SIZE = 1024;

        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        // Both sides are halved until each is below 1024, and the scale doubles each time. For
        // example, 4000x3000 becomes 2000x1500 at scale 2, then 1000x750 at scale 4, where the
        // loop stops. A side of exactly 1024 still triggers one halving, and the -1 sizes from a
        // failed read stop at scale 1.
        while (true) {
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // inSampleSize makes the decoder skip pixels by the computed factor, which keeps the
        // bitmap's memory small. ExifUtils.rotateBitmap then receives the file path along with the
        // bitmap.
        bitmap = BitmapFactory.decodeFile(filePath, o2);
        bitmap1 = ExifUtils.rotateBitmap(filePath, bitmap);
        Log.e("IMAGE", "img " + bitmap1);
        // A null result after rotation is treated as an unusable pick. base_64 and the preview
        // keep their previous values.
        if (null == bitmap1) {
            Toast.makeText(this, "Please select image", Toast.LENGTH_LONG).show();
        } else {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            byte[] bytes = stream.toByteArray();
            String base64Image = Base64.encodeToString(bytes, Base64.DEFAULT);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
            // The bitmap is compressed to JPEG at quality 90 for upload, shown in the preview, and
            // encoded into base_64. Every signup request sends base_64 as profile_image.
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 90, imageStream);
            byte[] imageBytes = imageStream.toByteArray();
            userimage.setImageBitmap(bitmap1);
            base_64 = C_Base64.encodeBytes(imageBytes);
            Log.e("base64", "base" + base_64);

        }
    }


    @Override
    public void onBackPressed() {
        // Finishes directly with a custom exit animation instead of calling super.
        finish();
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the topic subscription runs only while
        // the screen is visible. The token check is repeated on each resume.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        displayFirebaseRegId();
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause pairs with the registration in onResume, so the
        // receiver is never registered twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri _uri = null;
        // Request code 1000 is the FirebaseUI phone sign-in started by the signup and verification
        // handlers. Any other code is an image result.
        if (requestCode == 1000) {
            IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {

                // On RESULT_OK the verification call is made only when the signed-in Firebase user
                // has a non-empty phone number.
                if(!FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber().isEmpty()){

                    otp_api();

                }
            }
            else if (response == null) {
                Toast.makeText(this, "Sign In Failed", Toast.LENGTH_SHORT).show();
                return;
            }

            else if (response.getErrorCode() == ErrorCodes.NO_NETWORK) {
                Toast.makeText(this, "No Network", Toast.LENGTH_SHORT).show();
                return;
            }

            else if (response.getErrorCode() == ErrorCodes.UNKNOWN_ERROR) {
                Toast.makeText(this, "unkown Error", Toast.LENGTH_SHORT).show();
                return;
            }
        }else {
            switch (requestCode) {
                case PICK_IMAGE:
                    if (resultCode == Activity.RESULT_OK) {
                        // The gallery returns the picked image's uri in the result intent. A
                        // cancelled pick leaves _uri null, so nothing is decoded.
                        _uri = data.getData();
                    }

                    break;
                case PICK_Camera_IMAGE:
                    //data.getData returns null, using global Uri to TakePhoto
                    if (resultCode == Activity.RESULT_OK) {
                        // Camera results carry no data uri, so the Uri saved before launch is
                        // used. Any other result code shows "Picture was not taken".
                        _uri = imageUri;
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }

            if (_uri != null) {
                try {

                    // The MediaStore file path is preferred, and the uri's own path is the
                    // fallback. Only when both are null is decoding skipped and the bitmap
                    // cleared.
                    String filePath = _uri.getPath();
                    String selectedImagePath = getPath(_uri);
                    if (selectedImagePath != null) {
                        filePath = selectedImagePath;
                    } else if (filePath != null) {
                        // Use the file path which is from URI.getPath()
                        filePath = filePath;
                    } else {
                        Toast.makeText(this, "Unknown path", Toast.LENGTH_LONG).show();
                        Log.e("Bitmap", "Unknown path");
                        filePath = null;
                    }
                    if (filePath != null) {
                        decodeFile(filePath);
                    } else {
                        bitmap = null;
                    }
                } catch (Exception e) {
                    // Any exception from path lookup or decoding ends in a toast and a log entry.
                    // base_64 keeps its previous value.
                    Toast.makeText(this, "Internal error", Toast.LENGTH_LONG).show();
                    Log.e(e.getClass().getName(), e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Tells the backend that the phone number is verified for json_user_id, then routes by the
     * rider's returned ride status. It blocks the screen with a non-cancelable dialog.
     */
    private void otp_api() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://backend.example/app_api/api/Rider/Verify_OTP", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");
                    String text = jObj.getString("text");
                    if (success == 1) {
                        // Each login_data entry replaces the token and user_info tables. The
                        // preferences get the validated phone number under "password" and an empty
                        // "email_address".
                        JSONArray booking_info = jObj.getJSONArray("login_data");
                        for (int a = 0; a < booking_info.length(); a++) {
                            JSONObject profile_obj             = booking_info.getJSONObject(a);

                            JSONObject status_details = profile_obj.getJSONObject("status_type");
                            int status = status_details.getInt("status");


                             json_user_id                        = profile_obj.getString("rider_id");
                             json_f_name                        = profile_obj.getString("full_name");
                             json_email                       = profile_obj.getString("email_address");
                            String json_mobile    =  profile_obj.getString("contact_number");
                            String json_invite_code = profile_obj.getString("invite_code");
                            String  otp_status = profile_obj.getString("otp_status");
                            json_profileImage = profile_obj.getString("profile_image");
                            String json_token = profile_obj.getString("oauth_token");
                            databaseHandler.resetTables("token");
                            databaseHandler.add_token(json_token);

                            editor.putString("password",str_signup_phone_no);
                            editor.putString("email_address","");
                            editor.apply();

                            databaseHandler.resetTables("user_info");
                            databaseHandler.Add_User(json_mobile, json_email,json_invite_code, "", "",
                                    json_f_name,json_user_id,json_profileImage, "", "", "", "", "", "", "", "", "","Sample");

                            // Routing applies only when otp_status is "1": status 0 goes to
                            // navigation, 1 to Pickup_Arriving, 2 to Driver_Arrived, 3 and 4 to
                            // On_A_Trip, and 5 to ReviewYourTrip. Statuses 1 to 5 also store
                            // ride_booking_id in Constant.booking_id, and status 5 also stores
                            // payment_type. Any other status stays on this screen.
                            if(otp_status.equals("1")){
                                if(status == 0){
                                    Intent i = new Intent(getApplicationContext(), Navigation_Activity.class);
                                    startActivity(i);
                                    finishAffinity();

                                }else if (status==1){
                                    Constant.booking_id = status_details.getString("ride_booking_id");
                                    Intent i = new Intent(getApplicationContext(), Pickup_Arriving.class);
                                    startActivity(i);
                                    finishAffinity();
                                }
                                else if (status==2){
                                    Constant.booking_id = status_details.getString("ride_booking_id");
                                    Intent i = new Intent(getApplicationContext(), Driver_Arrived.class);
                                    startActivity(i);
                                    finishAffinity();
                                }
                                else if (status==3){
                                    Constant.booking_id = status_details.getString("ride_booking_id");
                                    Intent i = new Intent(getApplicationContext(), On_A_Trip.class);
                                    startActivity(i);
                                    finishAffinity();
                                }
                                else if (status==4){
                                    Constant.booking_id = status_details.getString("ride_booking_id");
                                    Intent i = new Intent(getApplicationContext(), On_A_Trip.class);
                                    startActivity(i);
                                    finishAffinity();
                                }
                                else if(status == 5){
                                    // For status 5, both payment_type and ride_booking_id must be
                                    // present, or the JSONException path runs before any screen
                                    // opens.
                                    Constant.payment_type =    status_details.getString("payment_type");
                                    Constant.booking_id = status_details.getString("ride_booking_id");
                                    Intent i = new Intent(getApplicationContext(), ReviewYourTrip.class);
                                    startActivity(i);
                                    finishAffinity();
                                }
                            }

                            // otp_status "0" starts phone sign-in again, which leads back into
                            // this method once it succeeds.
                            if(otp_status.equals("0")){
                                startActivityForResult(
                                        AuthUI.getInstance()
                                                .createSignInIntentBuilder()
                                                .setAvailableProviders(Arrays.asList(
                                                        new AuthUI.IdpConfig.Builder("phone").build()))
                                                .build(),
                                        1000);
                            }
                        }
                    } else if (success == 0) {
                        // Codes 0, 2 and 3 only toast the text. Code 4 also sends the rider to
                        // Login and clears the task.
                        String text1 = jObj.getString("text");
                        Toast.makeText(getApplicationContext(), text1, Toast.LENGTH_LONG).show();
                    }
                    if (success == 2) {
                        String text2 = jObj.getString("text");
                        Toast.makeText(getApplicationContext(), text2, Toast.LENGTH_LONG).show();
                    }
                    else if (success == 3) {
                        String text3 = jObj.getString("text");
                        Toast.makeText(getApplicationContext(), text3, Toast.LENGTH_LONG).show();
                    }
                    else if (success == 4) {
                        String text4 = jObj.getString("text");
                        Toast.makeText(getApplicationContext(), text4, Toast.LENGTH_LONG).show();
                        Intent i = new Intent(getApplicationContext(), Login.class);
                        startActivity(i);
                        finishAffinity();
                    }
                } catch (JSONException e) {
                    // Unlike the signup handlers, a parse failure here is only logged and the user
                    // sees no message.
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("rider_otp","1234");
                // The token is regId when set, or else Constant.reg_Id. The rider_id is whatever
                // the last signup or verification reply stored.
                params.put("token", regId != null ? regId : Constant.reg_Id);
                params.put("device_id",device_id);
                params.put("is_from","1");
                params.put("rider_id",json_user_id);
                Log.e("Insertttt", params.toString());
                return params;
            }
        };

        // The timeout is shorter than for signup: 5000 ms for the first attempt and 10000 ms for
        // the single default retry, with caching off.
        sr.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        sr.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(sr);

    }
}
