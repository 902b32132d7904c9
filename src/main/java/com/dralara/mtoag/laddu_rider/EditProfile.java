/*
 * Shows the signed-in rider's stored name, phone, email and photo, and lets the rider edit those
 * fields or change the password, sending each change as a form POST through the shared Volley
 * request queue. onCreateView reads the user row and token from the local database into string
 * fields, which the request parameter builders read later. The validators copy trimmed input back
 * into those same fields, so whatever passed validation is what gets sent. A new photo is chosen
 * through a permission check and then a camera-or-gallery popup; onActivityResult resolves a file
 * path, and decodeFile downsamples the image and keeps a Base64 JPEG for the next profile update.
 * A successful profile update rewrites the local user table and restarts the navigation activity,
 * while a password change only opens it.
 */
package com.dralara.mtoag.laddu_rider;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.C_Base64;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.ExifUtils;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.model.User_function;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.facebook.FacebookSdk;
import com.ladducab.laddurider.R;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in instance fields because the anonymous click listeners, text watchers and Volley
 * callbacks read it long after onCreateView returns; those callbacks call getActivity(), so they
 * expect the fragment to still be attached when they run.
 */
public class EditProfile extends Fragment {
    /**
     * PICK_IMAGE and PICK_Camera_IMAGE tag the two startActivityForResult launches and are matched
     * again in onActivityResult; REQUEST_CODE ties the runtime permission request to its result
     * handler.
     */
    private static final int PICK_IMAGE = 1;
    private static final int PICK_Camera_IMAGE = 2;
    public static final int REQUEST_CODE = 102;

    /**
     * Holds one entry per row of the user-detail cursor, but the loop that follows keeps only the
     * last entry's values in the str_ fields.
     */
    private List<User_Detail> feeditem;
    DatabaseHandler databaseHandler;
    /**
     * bitmap is the downsampled decode of the picked file; rotatedBitmap is what
     * ExifUtils.rotateBitmap returns for it, and that second bitmap is the one shown and encoded.
     */
    private Bitmap bitmap, rotatedBitmap;
    /**
     * These strings are shared between the validators, the click handlers and the getParams
     * overrides; Volley calls getParams when it builds the request body, so whatever the fields
     * hold at that moment is what the server receives.
     */
    String str_user_id, idd, id_status, str_old_pswd, str_new_pswd, str_confirm_pswd,
            str_profile_full_name, str_profile_phone_no,
            str_profile_email, str_keep_login, str_token;
    ProgressDialog pDialog;
    TextView nav_header_name;
    Uri imageUri;
    ImageView upload_img, userimage;
    User_function userFunction;
    PopupWindow popup;
    Button edit_profile, change_password, update, update_profile;
    AlertDialog noInternet;
    EditText profile_full_name, profile_phone_no, profile_email, old_pswd, new_pswd, confirm_pswd;
    LinearLayout edit_profile_layout, change_pswd_layout, upload_img_layout;
    TextInputLayout input_layout_old_pswd, input_layout_new_pswd, input_layout_confirm_pswd,
            input_layout_profile_full_name, input_layout_profile_phone_no,
            input_layout_profile_email;
    View rootView;

    /**
     * All start as empty strings; base_64 stays empty until an image is decoded, so a profile
     * update sent without picking a photo posts an empty profileImage parameter.
     */
    String json_user_id = "", json_f_name = "", json_email = "", json_phn_no = "",
            json_mobile = "", json_profileImage = "", json_password = "",
            json_age = "", json_gender = "", json_location = "",
            json_category_id = "", calculated_age = "", base_64 = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds the view, loads the cached user and token, binds every widget, wires the tab buttons
     * and form actions, and fills the form from the cached values.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initializing rootView by inflating the fragment layout

        rootView = inflater.inflate(R.layout.activity_edit_profile, container, false);

        // The no-internet dialog is built once and reused by every network action; each caller
        // shows it only when it is not already on screen, so repeated taps do not stack dialogs.
        noInternet = Dialog.noInternet(getActivity());
        userFunction = new User_function();
        databaseHandler = new DatabaseHandler(getActivity());

        feeditem = new ArrayList<>();
        // Reads columns by position, not by name: column 6 goes to the id, 5 to the name, 1 to the
        // email, 0 to the mobile, 17 to the keep-login value and 7 to the image name. Changing the
        // table's column order would silently swap these values.
        Cursor cur2 = databaseHandler.get_user_detail();
        if (cur2 != null) {
            // moveToFirst positions the cursor before the count-driven loop, and moveToNext
            // advances it once per row; with zero rows the loop body never runs and the cursor is
            // simply closed.
            cur2.moveToFirst();
            for (int i = 0; i < cur2.getCount(); i++) {
                User_Detail item = new User_Detail();
                item.setId(cur2.getString(6));
                item.setName(cur2.getString(5));
                item.setEmail(cur2.getString(1));
                item.setMobile(cur2.getString(0));
                item.setLast(cur2.getString(17));
                item.setImage(cur2.getString(7));
                feeditem.add(item);
                cur2.moveToNext();
            }
            cur2.close();
        }


        // Each pass overwrites the same fields, so with several cached rows the last one wins;
        // with none, the str_ fields stay null.
        for (User_Detail searchlist : feeditem) {
            str_user_id = searchlist.getId();
            str_profile_email = searchlist.getEmail();
            str_profile_full_name = searchlist.getName();
            str_profile_phone_no = searchlist.getMobile();
            str_keep_login = searchlist.getLast();
            json_profileImage = searchlist.getImage();

        }
        Log.e("User Name", "username==>" + str_profile_full_name);
        Log.e("User Id", "userid==>" + str_user_id);


        // Only column 0 is read, and as with the user rows, the last token row overwrites any
        // earlier one; str_token is sent as oauth_token on every request.
        Cursor cur1 = databaseHandler.get_token_detail();
        if (cur1 != null) {
            cur1.moveToFirst();
            for (int j = 0; j < cur1.getCount(); j++) {
                str_token = cur1.getString(0);
                cur1.moveToNext();
            }
            cur1.close();
        }

        nav_header_name = (TextView) rootView.findViewById(R.id.nav_header_name);
        nav_header_name.setText(str_profile_full_name);

        upload_img = (ImageView) rootView.findViewById(R.id.upload_img);
        userimage = (ImageView) rootView.findViewById(R.id.userimage);

        edit_profile = (Button) rootView.findViewById(R.id.edit_profile);
        change_password = (Button) rootView.findViewById(R.id.change_password);
        update = (Button) rootView.findViewById(R.id.update);
        update_profile = (Button) rootView.findViewById(R.id.update_profile);

        profile_full_name = (EditText) rootView.findViewById(R.id.profile_full_name);
        profile_phone_no = (EditText) rootView.findViewById(R.id.profile_phone_no);
        profile_email = (EditText) rootView.findViewById(R.id.profile_email);
        old_pswd = (EditText) rootView.findViewById(R.id.old_pswd);
        new_pswd = (EditText) rootView.findViewById(R.id.new_pswd);
        confirm_pswd = (EditText) rootView.findViewById(R.id.confirm_pswd);

        edit_profile_layout = (LinearLayout) rootView.findViewById(R.id.edit_profile_layout);
        change_pswd_layout = (LinearLayout) rootView.findViewById(R.id.change_pswd_layout);
        upload_img_layout = (LinearLayout) rootView.findViewById(R.id.upload_img_layout);

        input_layout_profile_full_name = (TextInputLayout) rootView.findViewById(R.id.input_layout_profile_full_name);
        input_layout_profile_phone_no = (TextInputLayout) rootView.findViewById(R.id.input_layout_profile_phone_no);
        input_layout_profile_email = (TextInputLayout) rootView.findViewById(R.id.input_layout_profile_email);
        input_layout_old_pswd = (TextInputLayout) rootView.findViewById(R.id.input_layout_old_pswd);
        input_layout_new_pswd = (TextInputLayout) rootView.findViewById(R.id.input_layout_new_pswd);
        input_layout_confirm_pswd = (TextInputLayout) rootView.findViewById(R.id.input_layout_confirm_pswd);

        // The watchers revalidate a field after every edit so its error hint updates as the rider
        // types. Because they are attached before the fields are filled further down, those
        // setText calls already trigger validation; for example, a cached phone number of five
        // characters shows its error as soon as the screen opens.
        profile_full_name.addTextChangedListener(new MyTextWatcher(profile_full_name));
        profile_phone_no.addTextChangedListener(new MyTextWatcher(profile_phone_no));
        profile_email.addTextChangedListener(new MyTextWatcher(profile_email));

        // The two tab buttons are mutually exclusive: each one shows its own panel, hides the
        // other, paints the other button with the plain colour and gives itself the tab drawable.
        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edit_profile_layout.setVisibility(View.VISIBLE);
                change_pswd_layout.setVisibility(View.GONE);
                change_password.setBackgroundColor(getResources().getColor(R.color.dark_pink));
                edit_profile.setBackground(getResources().getDrawable(R.drawable.tab_view));
            }
        });

        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                change_pswd_layout.setVisibility(View.VISIBLE);
                edit_profile_layout.setVisibility(View.GONE);
                edit_profile.setBackgroundColor(getResources().getColor(R.color.dark_pink));
                change_password.setBackground(getResources().getDrawable(R.drawable.tab_view));

            }
        });

        // The connectivity check here is repeated inside update_profilieForm, which only reaches
        // the network call after all three fields validate.
        update_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constant.hasConnection(getActivity())) {
                    update_profilieForm();
                } else {
                    if (noInternet != null && !noInternet.isShowing()) {
                        noInternet.show();
                    }
                }
            }
        });

        // Tapping the photo area does not open the picker directly; the permission check opens the
        // popup once camera and storage access are held.
        upload_img_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Check_Permissions();


            }

        });


        // The cached value is only an image file name, so it is appended to the server's upload
        // path before Picasso loads it; the same loading icon serves as both placeholder and error
        // image.
        if (!json_profileImage.isEmpty()) {
            Picasso.with(getActivity()).
                    load("http://rider-service.example/package/upload/rider/profile_image/" + json_profileImage).
                    error(R.drawable.loadingicon).
                    placeholder(R.drawable.loadingicon).into(userimage);
        }
        // Filling the fields here fires the text watchers registered above, which run the
        // validators against the cached values.
        profile_full_name.setText(str_profile_full_name);
        profile_email.setText(str_profile_email);
        profile_phone_no.setText(str_profile_phone_no);


        // Checks run in a fixed order (old password empty, new password empty, confirmation
        // mismatch) and stop at the first failure, which focuses that field and sets its error.
        // Inputs are trimmed first, so a new password of "abc " and a confirmation of "abc" count
        // as matching. Example: old "a1", new "b2", confirm "b3" fails on the third check. No
        // length or strength rule is applied to the new password beyond being non-empty.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                str_old_pswd = old_pswd.getText().toString().trim();
                str_new_pswd = new_pswd.getText().toString().trim();
                str_confirm_pswd = confirm_pswd.getText().toString().trim();
                if (str_old_pswd.trim().length() == 0) {
                    old_pswd.requestFocus();
                    old_pswd.setError("Please enter your old password");
                } else if (str_new_pswd.trim().length() == 0) {
                    new_pswd.requestFocus();
                    new_pswd.setError("Please enter your new passwaord");
                } else if (!str_confirm_pswd.equals(str_new_pswd)) {
                    confirm_pswd.requestFocus();
                    confirm_pswd.setError("password do not match");
                } else {

                    if (Constant.hasConnection(getActivity())) {
                        changepassword_api();
                    } else {
                        if (noInternet != null && !noInternet.isShowing()) {
                            noInternet.show();
                        }
                    }

                }
            }
        });

        return rootView;

    }

    /**
     * Validates name, then phone, then email, returning at the first failure, so later fields are
     * not rechecked and only the first bad field gets focus. Each validator also stores the
     * trimmed value that edit_profile_api will send.
     */
    private void update_profilieForm() {
        if (!validate_full_name()) {
            return;
        }
        if (!validate_ph_no()) {
            return;
        }
        if (!validate_email()) {
            return;
        }
        if (Constant.hasConnection(getActivity())) {
            edit_profile_api();
        } else {
            if (noInternet != null && !noInternet.isShowing()) {
                noInternet.show();
            }
        }
    }

    /**
     * Besides validating, this copies the trimmed name into str_profile_full_name, which getParams
     * sends; a name made only of spaces trims to empty and is rejected.
     */
    private boolean validate_full_name() {
        str_profile_full_name = profile_full_name.getText().toString().trim();
        if (str_profile_full_name.length() == 0) {
            input_layout_profile_full_name.setError("Please enter your full name");
            requestFocus(profile_full_name);
            return false;
        }
        // setErrorEnabled(false) removes both the error text and the space the layout reserved for
        // it.
        input_layout_profile_full_name.setErrorEnabled(false);
        return true;
    }

    /**
     * Stores the trimmed email for getParams, then rejects an empty value or one that fails the
     * platform email pattern.
     */
    private boolean validate_email() {
        str_profile_email = profile_email.getText().toString().trim();
        if (str_profile_email.isEmpty() || !isValidEmail(str_profile_email)) {
            input_layout_profile_email.setError("Enter valid email address");
            requestFocus(profile_email);
            return false;
        }
        input_layout_profile_email.setErrorEnabled(false);
        return true;
    }

    /**
     * Accepts any trimmed value from 6 to 13 characters long; the characters themselves are not
     * checked. Example: "12345" (5) is rejected, and "+911234567890" (13) is accepted.
     */
    private boolean validate_ph_no() {
        str_profile_phone_no = profile_phone_no.getText().toString().trim();
        if (str_profile_phone_no.length() == 0 || str_profile_phone_no.length() < 6 || str_profile_phone_no.length() > 13) {
            input_layout_profile_phone_no.setError("Please enter your mobile number");
            requestFocus(profile_phone_no);
            return false;
        } else {
            input_layout_profile_phone_no.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Patterns.EMAIL_ADDRESS must match the whole string, not just a part of it.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One watcher instance per field; it remembers its field so afterTextChanged can dispatch by
     * view id to the matching validator.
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

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.profile_full_name:
                    validate_full_name();
                    break;
                case R.id.profile_email:
                    validate_email();
                    break;
                case R.id.profile_phone_no:
                    validate_ph_no();
                    break;
            }
        }
    }

    /**
     * Both camera and external-storage write access are required. If both are already held, the
     * popup opens immediately; otherwise the fragment's own requestPermissions is called, so the
     * answer arrives in this fragment's onRequestPermissionsResult under REQUEST_CODE.
     */
    private void Check_Permissions() {

        AndroidPermissions.check(getActivity())
                .permissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .hasPermissions(new Checker.Action0() {
                    @Override
                    public void call(String[] permissions) {
                        String msg = "Permission has " + permissions[0];
                        Popup();

                    }
                })
                .noPermissions(new Checker.Action1() {
                    @Override
                    public void call(String[] permissions) {
                        String msg = "Permission has no " + permissions[0];
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_CODE
                        );
                    }
                })
                .check();
    }

    /**
     * Routes the system's answer through the permissions library: when every requested permission
     * is granted, the picker popup opens; the denial action is empty, so a refusal leaves the
     * screen unchanged with no message.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        AndroidPermissions.result()
                .addPermissions(REQUEST_CODE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .putActions(REQUEST_CODE, new Result.Action0() {
                    @Override
                    public void call() {

                        Popup();
                    }
                }, new Result.Action1() {
                    @Override
                    public void call(String[] permissions1, String[] permissions2) {

                    }
                })
                .result(requestCode, permissions, grantResults);
    }

    /**
     * Shows a non-cancelable progress dialog, which both the success and error listeners dismiss,
     * and then posts the profile form. The reply must be JSON with an integer success: 1 carries a
     * Riderinfo array, 0 shows the value of the token field, and 2 or 3 show the text field. Any
     * other code only dismisses the dialog.
     */
    private void edit_profile_api() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "http://rider-service.example/rider_app/api/Rider/Update_Profile",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        pDialog.dismiss();
                        Log.e("Responsesearch", response);

                        try {

                            JSONObject object = new JSONObject(response);

                            // text is read before the success code is checked, so a reply without
                            // a text key throws JSONException and ends in the catch block, even
                            // when success is 1.
                            String text = object.getString("text");
                            int success = object.getInt("success");

                            if (success == 1) {
                                JSONArray contact = object.getJSONArray("Riderinfo");
                                for (int i = 0; i < contact.length(); i++) {
                                    final JSONObject contactobj = contact.getJSONObject(i);
                                    json_user_id = contactobj.getString("rider_id");
                                    json_f_name = contactobj.getString("full_name");
                                    json_email = contactobj.getString("email_address");
                                    json_phn_no = contactobj.getString("contact_number");
                                    json_profileImage = contactobj.getString("profile_image");
                                    String invite_code = contactobj.getString("invite_code");

                                    // The cached keep-login value is compared with a fixed marker.
                                    // When it matches, the new row stores the invite code and
                                    // writes the same marker back into the last column, so the
                                    // flag survives the rewrite; otherwise both values are written
                                    // empty. In either branch, resetTables runs before Add_User,
                                    // so the table ends with exactly one row.
                                    if (str_keep_login.equals("Mirela")) {
                                        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                                        databaseHandler.resetTables("user_info");
                                        databaseHandler.Add_User(
                                                json_phn_no,
                                                json_email,
                                                invite_code,
                                                "",
                                                "",
                                                json_f_name,
                                                json_user_id,
                                                json_profileImage,
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "Mirela");

                                        // finishAffinity closes this activity together with the
                                        // activities below it in the same task, so the navigation
                                        // screen starts over with the refreshed user row.
                                        Intent ii = new Intent(getActivity(), Navigation_Activity.class);

                                        startActivity(ii);
                                        getActivity().finishAffinity();

                                    } else {

                                        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                                        databaseHandler.resetTables("user_info");
                                        databaseHandler.Add_User(
                                                json_phn_no,
                                                json_email,
                                                "",
                                                "",
                                                "",
                                                json_f_name,
                                                json_user_id,
                                                json_profileImage,
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "",
                                                "");

                                        Intent ii = new Intent(getActivity(), Navigation_Activity.class);

                                        startActivity(ii);
                                        getActivity().finishAffinity();
                                    }

                                }
                            } else if (success == 0) {

                                // Unlike the other failure codes, code 0 shows the reply's token
                                // field rather than its text field.
                                String error_message = object.getString("token");
                                Toast.makeText(getActivity(), error_message, Toast.LENGTH_LONG).show();

                            } else if (success == 2) {

                                String error_message = object.getString("text");
                                Toast.makeText(getActivity(), error_message, Toast.LENGTH_LONG).show();

                            } else if (success == 3) {

                                String error_message = object.getString("text");
                                Toast.makeText(getActivity(), error_message, Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            // Parse failures are logged and also reported through
                            // Constant.send_crash_reason_server together with the current user id.
                            Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or HTTP error only closes the dialog and logs the error; the rider
                // gets no message, and the form keeps its values so it can be sent again.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }
        ) {

            // Sends the validated fields, the cached rider id and token, and base_64, which holds
            // the Base64 JPEG from the last decodeFile run or is empty if no photo has been
            // picked.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("rider_id", str_user_id);
                params.put("full_name", str_profile_full_name);
                params.put("email_address", str_profile_email);
                params.put("contact_number", str_profile_phone_no);
                params.put("oauth_token", str_token);
                params.put("profileImage", base_64);
                params.put("is_from", "1");

                return params;

            }

        };
        // Turning off caching makes Volley skip its response cache, so each update is a fresh
        // POST.
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Same dialog and form-posting pattern as the profile update. On success 1 the three password
     * fields are cleared and the navigation activity is started with extra "case" set to "0",
     * without finishing this one. Every other success code shows the reply's text field.
     */
    private void changepassword_api() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "https://rider-service.example/rider_app/api/Rider/Change_Password",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        pDialog.dismiss();
                        Log.e("Responsesearch", response);

                        try {
                            JSONObject object = new JSONObject(response);
                            int success = object.getInt("success");

                            if (success == 1) {

                                String error_message = object.getString("text");
                                Toast.makeText(getActivity(), error_message, Toast.LENGTH_LONG).show();

                                old_pswd.setText("");
                                new_pswd.setText("");
                                confirm_pswd.setText("");

                                Intent ii = new Intent(getActivity(), Navigation_Activity.class);
                                ii.putExtra("case", "0");
                                startActivity(ii);

                            } else if (success == 0) {

                                String error_message = object.getString("text");
                                Toast.makeText(getActivity(), error_message, Toast.LENGTH_LONG).show();
                            } else if (success == 2) {

                                String error_message = object.getString("text");
                                Toast.makeText(getActivity(), error_message, Toast.LENGTH_LONG).show();
                            } else if (success == 11) {

                                String error_message = object.getString("text");
                                Toast.makeText(getActivity(), error_message, Toast.LENGTH_LONG).show();

                            } else {

                                String error_message = object.getString("text");
                                Toast.makeText(getActivity(), error_message, Toast.LENGTH_LONG).show();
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
        }
        ) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("rider_id", str_user_id);
                params.put("old_password", str_old_pswd);
                params.put("new_password", str_new_pswd);
                params.put("confirm_password", str_confirm_pswd);
                params.put("oauth_token", str_token);
                params.put("is_from", "1");

                return params;

            }

        };
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Fetches the server copy of the profile and writes it straight into the form fields and photo
     * view without touching the local database. Here profile_image is passed to Picasso as a
     * complete address, whereas onCreateView prefixes a base path to the cached file name.
     */
    private void get_info_api() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                "http://rider-service.example/rider_app/api/Rider/Edit_Profile",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        pDialog.dismiss();
                        Log.e("Responsesearch", response);

                        try {
                            JSONObject object = new JSONObject(response);
                            int success = object.getInt("success");

                            if (success == 1) {

                                JSONArray contact = object.getJSONArray("Riderinfo");
                                for (int i = 0; i < contact.length(); i++) {
                                    final JSONObject contactobj = contact.getJSONObject(i);
                                    json_user_id = contactobj.getString("rider_id");
                                    json_f_name = contactobj.getString("full_name");
                                    json_email = contactobj.getString("email_address");
                                    json_phn_no = contactobj.getString("contact_number");
                                    json_profileImage = contactobj.getString("profile_image");
                                    if (!json_profileImage.isEmpty()) {
                                        Picasso.with(getActivity()).
                                                load(json_profileImage).
                                                error(R.drawable.loadingicon).
                                                placeholder(R.drawable.loadingicon).into(userimage);
                                    }
                                    profile_full_name.setText(json_f_name);
                                    profile_email.setText(json_email);
                                    profile_phone_no.setText(json_phn_no);

                                }
                            } else if (success == 0) {

                                String error_message = object.getString("text");
                                Toast.makeText(getActivity(), error_message, Toast.LENGTH_LONG).show();

                            } else if (success == 2) {

                                String error_message = object.getString("text");
                                Toast.makeText(getActivity(), error_message, Toast.LENGTH_LONG).show();

                            } else if (success == 3) {

                                String error_message = object.getString("text");
                                Toast.makeText(getActivity(), error_message, Toast.LENGTH_LONG).show();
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
        }
        ) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("rider_id", str_user_id);
                params.put("oauth_token", str_token);
                params.put("is_from", "1");

                return params;

            }

        };
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Inflates a full-screen popup with camera, gallery and cancel buttons. Every button dismisses
     * the popup before acting. The popup field is assigned below, before the popup is shown, so
     * the listeners find it set by the time any button can be tapped.
     */
    private void Popup() {
        try {
            Log.e("edit profile", "edit_profile...");
            final LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View layout = inflater.inflate(R.layout.new_document_popup, null);
            Button camera = (Button) layout.findViewById(R.id.camera);
            Button gallery = (Button) layout.findViewById(R.id.gallery);
            Button cancel = (Button) layout.findViewById(R.id.cancel);


            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    popup.dismiss();
                }
            });

            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    capture_image();
                }
            });


            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();

                    Get_Image_Gallery();

                }
            });
            // FILL_PARENT in both directions makes the popup cover the whole window.
            popup = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            popup.update();
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            // PopupWindow applies outside-touch dismissal only when it has a background drawable,
            // so an empty BitmapDrawable is set for that reason.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setAnimationStyle(R.style.animationName);

            // Touches outside the popup dismiss it and are consumed; all other touches return
            // false so the popup's buttons still receive them.
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popup.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
        } catch (Exception e) {

            // Any failure while building or showing the popup is logged and reported with the user
            // id instead of crashing the screen.
            e.printStackTrace();
            Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
        }
    }

    /**
     * Inserts an empty MediaStore image entry to get a content Uri, asks the camera app to write
     * the full-size photo there, and keeps that Uri in imageUri. onActivityResult reads the photo
     * back from imageUri, not from the returned Intent.
     */
    private void capture_image() {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "new-photo-name.jpg");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image captured by camera");
        imageUri = getActivity().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(i, PICK_Camera_IMAGE);
    }

    /**
     * ACTION_PICK with an image MIME type, wrapped in a chooser; the selected item's Uri comes
     * back as the result data under PICK_IMAGE. If launching fails, the exception message is shown
     * and reported.
     */
    private void Get_Image_Gallery() {
        try {
            Intent inte = new Intent();
            inte.setType("image/*");
            inte.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(inte, "Select Picture"), PICK_IMAGE);
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e(e.getClass().getName(), e.getMessage(), e);
            Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
        }
    }

    //*****************  get result of capture image from gallery or camera ********************************
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // target stays null for a cancelled gallery pick, a cancelled or failed camera capture,
        // and any other request code, and in those cases nothing further happens. Both non-OK
        // camera results show the same message.
        Uri target = null;
        switch (requestCode) {
            case PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    target = data.getData();
                }
                break;
            case PICK_Camera_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    target = imageUri;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getActivity(), "Picture was not taken", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Picture was not taken", Toast.LENGTH_SHORT).show();
                }
                break;
        }

        if (target != null) {
            try {

                String selectedImagePath;
                // The path is resolved in order: first the MediaStore DATA column for the Uri,
                // then the Uri's own path, and otherwise an "Unknown path" toast. Toasts here use
                // the SDK's application context rather than the activity.
                String filemanagerstring = target.getPath();
                String selectedImagePath1 = getPath(target);
                if (selectedImagePath1 != null) {
                    selectedImagePath = selectedImagePath1;
                } else if (filemanagerstring != null) {
                    selectedImagePath = filemanagerstring;
                } else {
                    Toast t = Toast.makeText(FacebookSdk.getApplicationContext(), "Unknown path", Toast.LENGTH_LONG);
                    t.show();
                    selectedImagePath = null;
                    Log.e("Bitmap", "Unknown path");
                }
                if (selectedImagePath != null) {

                    decodeFile(selectedImagePath);
                } else {
                    // Clearing bitmap does not reset base_64, so an image decoded earlier would
                    // still be sent on the next update.
                    bitmap = null;
                }
            } catch (Exception e) {
                Toast t1 = Toast.makeText(FacebookSdk.getApplicationContext(), "Internal error", Toast.LENGTH_LONG);
                t1.show();
                Log.e(e.getClass().getName(), e.getMessage(), e);
                Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
            }
        }
    }

    /**
     * Queries only the DATA column and returns its value from the first row, or null when the
     * query yields no cursor. managedQuery hands the cursor's lifecycle to the activity, which is
     * why it is not closed here.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else {
            return null;
        }
    }

    //decode file
    public void decodeFile(String filePath) {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in; no pixel memory
        // is allocated.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);

        // The new size we want to scale to
        final int REQUIRED_SIZE = 1024;

        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        // Halves both sides and doubles scale until both sides are under 1024. Example: 4000x3000
        // becomes 2000x1500 with scale 2, then 1000x750 with scale 4, and the loop stops. If the
        // bounds could not be read, both values are -1 and the loop exits at scale 1.
        int scale = 1;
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
        // inSampleSize decodes every scale-th pixel in each direction, so scale 4 yields about a
        // quarter of the width and height while using far less memory than a full decode.
        o2.inSampleSize = scale;
        bitmap = BitmapFactory.decodeFile(filePath, o2);
        // The result of ExifUtils.rotateBitmap, not the raw decode, is what gets displayed and
        // encoded; a null result is treated as a failed pick and shows the select-image toast.
        rotatedBitmap = ExifUtils.rotateBitmap(filePath, bitmap);
        Log.e("IMAGE", "img " + rotatedBitmap);

        if (rotatedBitmap == null) {
            Toast.makeText(FacebookSdk.getApplicationContext(), "Please select image", Toast.LENGTH_SHORT).show();
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            String productImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;

            // The JPEG bytes at quality 90 are encoded with C_Base64 into base_64.
            // edit_profile_api sends this as profileImage on the next profile update, so picking a
            // photo on its own uploads nothing.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            byte[] mPlaceImage = bos.toByteArray();
            // The preview updates right away, before the server has the new image, so the shown
            // photo can differ from the stored one until Update is pressed.
            userimage.setImageBitmap(rotatedBitmap);
            base_64 = C_Base64.encodeBytes(mPlaceImage);

            Log.e("base64", "base" + base_64);


            String pictureName = System.currentTimeMillis() + ".jpg";

        }
    }

    /**
     * Reports the home/up item as handled by returning true and nothing more; any other item
     * returns false without calling the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return id == android.R.id.home;
    }

}
