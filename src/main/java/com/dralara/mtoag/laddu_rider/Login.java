/*
 * Activity for phone-number login and the way into sign-up. The login button validates the number
 * and, when online, posts it with the stored Firebase registration id and the device id. On
 * success 1 it resets and refills the token and user tables from riderinfo and opens VerifyMobile.
 * The Facebook and Google buttons run FirebaseUI sign-in, and onActivityResult passes the user's
 * name, e-mail and uid to Signup under extras that differ by provider. The READ_PHONE_STATE
 * request in onCreate only decides whether device_id can later read an id.
 */
package com.dralara.mtoag.laddu_rider;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ladducab.laddurider.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in by phone number: on success stores the token and user row as Signup does and opens
 * VerifyMobile for the OTP. Links to Signup, directly or through the Facebook or Google sign-in.
 */
public class Login extends AppCompatActivity {
    EditText login_phone_no;
    TextInputLayout input_layout_login_phone_no;
    Button login, login_facebook, login_google, login_signup;
    ProgressDialog pDialog;
    AlertDialog noInternet;
    DatabaseHandler databaseHandler;
    String str_login_phone_no;

    /**
     * REQUEST_CODE tags the permission request; the two RC values tell onActivityResult which
     * provider started the sign-in.
     */
    public static final int REQUEST_CODE = 102;
    private static final int RC_FACEBOOK = 1001;
    private static final int RC_GOOGLE = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Created once and reused; the click handler shows it only when it exists and is not
        // already showing, so repeated taps do not stack dialogs.
        noInternet = Dialog.noInternet(this);
        databaseHandler = new DatabaseHandler(this);

        login_phone_no = (EditText) findViewById(R.id.login_phone_no);
        input_layout_login_phone_no = (TextInputLayout) findViewById(R.id.input_layout_login_phone_no);
        login = (Button) findViewById(R.id.login);
        login_facebook = (Button) findViewById(R.id.login_facebook);
        login_google = (Button) findViewById(R.id.login_google);
        login_signup = (Button) findViewById(R.id.login_signup);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the connection check, so an invalid number shows its
                // field error even when offline.
                if (!validate_ph_no()) {
                    return;
                }
                if (Constant.hasConnection(Login.this)) {
                    Login_api();
                } else if (noInternet != null && !noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        });
        login_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, Signup.class));
                // Login finishes as Signup opens, so pressing back in Signup does not return here.
                finish();
            }
        });
        login_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign_in("facebook.com", RC_FACEBOOK);
            }
        });
        login_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign_in("google.com", RC_GOOGLE);
            }
        });

        // The device id goes with the login request; it is read when the request is sent.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // The outcome is not handled here; if the permission is refused, device_id sends "".
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
        }
    }

    private boolean validate_ph_no() {
        str_login_phone_no = login_phone_no.getText().toString().trim();
        // Only the trimmed length is checked, and it must be 6 to 13: "98765" (5) fails,
        // "9876543210" (10) passes.
        if (str_login_phone_no.length() < 6 || str_login_phone_no.length() > 13) {
            input_layout_login_phone_no.setError(getString(R.string.login_phone_error));
            login_phone_no.requestFocus();
            return false;
        }
        // Turning the error off also removes the space the error text took below the field.
        input_layout_login_phone_no.setErrorEnabled(false);
        return true;
    }

    private String device_id() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            // getDeviceId can return null, for example on a device without telephony, and that
            // also gives "".
            String id = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
            if (id != null) {
                return id;
            }
        }
        return "";
    }

    private void sign_in(String provider, int requestCode) {
        // Each button offers exactly one provider, so the sign-in screen goes straight to Facebook
        // or Google.
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(Arrays.asList(
                                new AuthUI.IdpConfig.Builder(provider).build()))
                        .build(),
                requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled sign-ins and results for other request codes are ignored.
        if (resultCode != RESULT_OK || (requestCode != RC_FACEBOOK && requestCode != RC_GOOGLE)) {
            return;
        }
        // Reads the user that FirebaseUI's successful sign-in left as the current Firebase user.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        Intent i = new Intent(this, Signup.class);
        // The extra names differ by provider: fb_name, fb_email_id and fb_user_id for Facebook,
        // and personName, gmail and google_id for Google.
        if (requestCode == RC_FACEBOOK) {
            i.putExtra("fb_name", user.getDisplayName());
            i.putExtra("fb_email_id", user.getEmail());
            i.putExtra("fb_user_id", user.getUid());
        } else {
            i.putExtra("personName", user.getDisplayName());
            i.putExtra("gmail", user.getEmail());
            i.putExtra("google_id", user.getUid());
        }
        startActivity(i);
        finish();
    }

    //--------------------------LOGIN API----------------------//
    private void Login_api() {
        // Both values are read once, before the request, and captured as finals for getParams; the
        // registration id is "" when the "ah_firebase" preferences hold none.
        final String regId = getSharedPreferences("ah_firebase", MODE_PRIVATE).getString("regId", "");
        final String device_id = device_id();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.login_wait));
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://cabservice.example/app_api/api/Rider/Login", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed first so it closes whatever the parsing below does.
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");
                    // text and api_key are read before success is checked, so a response missing
                    // either goes to the catch, and then there is no toast and no navigation.
                    // Every api_key entry is appended to Splash's static list.
                    String text = jObj.getString("text");
                    JSONArray dataArray = jObj.getJSONArray("api_key");
                    for (int i = 0; i < dataArray.length(); i++) {
                        Splash.stringArrayList.add(dataArray.getString(i));
                    }
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();

                    if (success == 1) {
                        JSONArray riderinfo = jObj.getJSONArray("riderinfo");
                        for (int a = 0; a < riderinfo.length(); a++) {
                            JSONObject profile_obj = riderinfo.getJSONObject(a);
                            // Both tables are reset inside the loop, so if riderinfo has several
                            // entries only the last one stays stored.
                            databaseHandler.resetTables("token");
                            databaseHandler.add_token(profile_obj.getString("oauth_token"));
                            // same column order as Signup and VerifyMobile write
                            databaseHandler.resetTables("user_info");
                            // The arguments are positional: 0 mobile, 1 e-mail, 2 invite code, 5
                            // full name, 6 rider id, 7 profile image, with empty strings in the
                            // other slots.
                            databaseHandler.Add_User(profile_obj.getString("contact_number"),
                                    profile_obj.getString("email_address"), profile_obj.getString("invite_code"), "", "",
                                    profile_obj.getString("full_name"), profile_obj.getString("rider_id"),
                                    profile_obj.getString("profile_image"), "", "", "", "", "", "", "", "", "", "");
                        }
                        // VerifyMobile opens on top, and Login is not finished.
                        startActivity(new Intent(getApplicationContext(), VerifyMobile.class));
                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the rider sees the dialog close with no
                // message.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("contact_number", str_login_phone_no);
                params.put("token", regId);
                params.put("device_id", device_id);
                params.put("is_from", "1");
                return params;
            }
        };

        // Each try may take up to 30 seconds, with Volley's default retry count and backoff, so a
        // timed-out POST can be sent again.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        sr.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(sr);
    }
}
