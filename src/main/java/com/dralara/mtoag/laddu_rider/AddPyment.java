/*
 * Collects a card number, expiry month, expiry year and CVV for the signed-in rider and posts them
 * to the server's card endpoint. onCreate reads the rider's id, email and stored token from the
 * local database, binds the views, and wires the button and the live field checks. Pressing the
 * button runs the field checks in a fixed order, then shows a blocking progress dialog and sends
 * the request. The response listeners dismiss that dialog and either close the screen or show the
 * server's text. The str_ fields are shared state: each validator writes its field's trimmed text
 * into one of them, and getParams reads them when the request body is built.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.ladducab.laddurider.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPyment extends AppCompatActivity {

    @BindView(R.id.action_bar_text)
    TextView actionBarText;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.input_layout_cr_card_no)
    TextInputLayout inputLayoutPcrCardNo;
    @BindView(R.id.mm)
    EditText mm;
    @BindView(R.id.input_layout_mm)
    TextInputLayout inputLayoutMm;
    @BindView(R.id.yy)
    EditText yy;
    @BindView(R.id.input_layout_yy)
    TextInputLayout inputLayoutYy;
    @BindView(R.id.cvv)
    EditText cvv;
    @BindView(R.id.input_layout_cvv)
    TextInputLayout inputLayoutCvv;
    @BindView(R.id.add_payment)
    Button addPayment;
    @BindView(R.id.activity_add_payment)
    LinearLayout activityAddPayment;
    String paystack_public_key = "YOUR_PAYSTACK_PUBLIC_KEY";
    /**
     * These are filled by the database reads in onCreate and by the validators, and getParams
     * reads them as they stand when Volley asks for the request body.
     */
    String str_crCardNo, str_mm, str_yy, str_cvv, str_user_id, str_user_email, str_token;
    ProgressDialog pDialog;
    AlertDialog noInternet;
    DatabaseHandler databaseHandler;
    private List<User_Detail> feeditem;
    String signature, last4, card_type, bank, exp_month, exp_year, auth_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pyment);
        // The progress dialog is built once here and reused for every submit, so later code only
        // sets its message and shows it.
        pDialog = new ProgressDialog(this);
        // Binding must come after setContentView because it looks the views up in the inflated
        // layout; setSupportActionBar below needs the bound toolbar.
        ButterKnife.bind(this);
        noInternet = Dialog.noInternet(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        databaseHandler = new DatabaseHandler(this);
        feeditem = new ArrayList<>();
        // Each row gives the email from column 1 and the id from column 6; after the loop below
        // only the last row's values remain, and with no rows both stay null.
        Cursor cursor = databaseHandler.get_user_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                User_Detail data = new User_Detail();
                data.setEmail(cursor.getString(1));
                data.setId(cursor.getString(6));
                feeditem.add(data);
                cursor.moveToNext();
            }
            cursor.close();
        }
        for (User_Detail cn : feeditem) {
            str_user_id = cn.getId();
            str_user_email = cn.getEmail();
        }
        Log.e("User Id", "userid==>" + str_user_id);
        Log.e("User Id", "useremail==>" + str_user_email);
        // Reads column 0 of each token row; as with the user rows, the last row's value is the one
        // kept.
        Cursor cursor1 = databaseHandler.get_token_detail();
        if (cursor1 != null) {
            cursor1.moveToFirst();
            for (int i = 0; i < cursor1.getCount(); i++) {
                str_token = cursor1.getString(0);
                cursor1.moveToNext();
            }
            cursor1.close();
        }
        Log.e("Mobile Token", "mobiletoken==>>" + (str_token != null ? "set" : "null"));

        // Each click runs the full validation again before anything is sent.
        addPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_paymentForm();
            }
        });
        // These watchers check a field again after each edit, so its error appears or clears while
        // typing; the card number field has no watcher.
        mm.addTextChangedListener(new MyTextWatcher(mm));
        yy.addTextChangedListener(new MyTextWatcher(yy));
        cvv.addTextChangedListener(new MyTextWatcher(cvv));
    }

    /**
     * The checks stop at the first failure, in the order card number, month, year, CVV, so only
     * that field shows an error and takes focus; for example, a bad month together with a bad CVV
     * marks only the month.
     */
    private void add_paymentForm() {
        if (!validate_cr_card_no())
            return;
        if (!validate_mm())
            return;
        if (!validate_yy())
            return;
        if (!validate_cvv())
            return;
        // The dialog is shown before the request is queued and either listener dismisses it, so
        // the screen stays blocked until the server answers or Volley gives up.
        if (Constant.hasConnection(this)) {
            if (pDialog != null) {
                if (!pDialog.isShowing())
                    pDialog.setMessage("please wait...");
            }
            pDialog.setCancelable(false);
            pDialog.show();
            add_paymentFormToServer();
        } else {
            if (noInternet != null) {
                if (!noInternet.isShowing())
                    noInternet.show();
            }
        }
    }

    private void convertCardToJsonObjct() {
        JSONObject cardObjec;
        JSONObject obj = new JSONObject();
        try {
            cardObjec = new JSONObject();
            cardObjec.put("number", str_crCardNo);
            cardObjec.put("cvv", str_cvv);
            cardObjec.put("expiry_month", str_mm);
            cardObjec.put("expiry_year", str_yy);
            obj.put("email", str_user_email);
            obj.putOpt("card", cardObjec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String stCardObtect = String.valueOf(obj);
        if (pDialog != null) {
            if (pDialog.isShowing())
                pDialog.setMessage("please wait...");
        }
        pDialog.setCancelable(false);
        pDialog.show();
        add_paymentFormToServer();
    }

    private void sendDatapayStack(String chargeReference) {

    }

    private void add_paymentFormToServer() {
        // The listener runs on the main thread after the POST returns; the body must be JSON with
        // "text" and "success" keys, otherwise the catch shows the generic server error.
        StringRequest str_add_payment = new StringRequest(Request.Method.POST,
                "https://cabservice.example/cab_app/api/Rider/insertcard",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (pDialog != null) {
                            if (pDialog.isShowing())
                                pDialog.dismiss();
                        }
                        Log.e("Card Res", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            String text = jsonObject.getString("text");
                            int success = jsonObject.getInt("success");
                            // Code 1 shows the server text briefly and closes the screen; any
                            // other code keeps the form open and shows the text for longer.
                            if (success == 1) {
                                Toast.makeText(AddPyment.this, text, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(AddPyment.this, text, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Toast.makeText(AddPyment.this, getString(R.string.server_error), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null) {
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                }
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("rider_id", str_user_id);
                params.put("credit_card_number", str_crCardNo);
                params.put("month", str_mm);
                params.put("year", str_yy);
                params.put("cvv", str_cvv);
                params.put("email_id", str_user_email);
                params.put("is_from", "1");
                // card data is kept out of the log
                Log.e("card request", params.keySet().toString());
                return params;
            }
        };
        // The first attempt times out after 30 s and one retry is allowed; Volley adds timeout
        // times multiplier on a retry, so the second attempt waits 60 s, about 90 s in all before
        // the error listener runs.
        str_add_payment.setRetryPolicy(new DefaultRetryPolicy
                (30000, 1, 1.0f));
        // Keeps the response out of Volley's cache, so each submit reaches the server.
        str_add_payment.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(str_add_payment);
    }

    /**
     * Only copies the trimmed card number into str_crCardNo and returns true for any text, empty
     * included, so this step never stops a submit.
     */
    private boolean validate_cr_card_no() {
        str_crCardNo = inputLayoutPcrCardNo.getEditText().getText().toString().trim();
        return true;
    }

    /**
     * The month must be exactly two characters from "01" to "12"; "1" or "13" sets the error,
     * takes focus and returns false, while a valid value clears the error.
     */
    private boolean validate_mm() {
        str_mm = mm.getText().toString().trim();
        if (str_mm.isEmpty() || !validateCardExpiryDate(str_mm)) {
            inputLayoutMm.setError("Enter valid month");
            requestFocus(mm);
            return false;
        } else {
            inputLayoutMm.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The year must be exactly two digits, so "25" passes and "2025" fails.
     */
    private boolean validate_yy() {
        str_yy = yy.getText().toString().trim();
        if (str_yy.isEmpty() || !validateCardExpiryYear(str_yy)) {
            inputLayoutYy.setError("Enter year");
            requestFocus(yy);
            return false;
        } else {
            inputLayoutYy.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Only the length is checked: fewer than three characters fails, for example "12", while "123"
     * or "1234" passes.
     */
    private boolean validate_cvv() {
        str_cvv = cvv.getText().toString().trim();
        if (str_cvv.trim().length() == 0 || str_cvv.trim().length() < 3) {
            inputLayoutCvv.setError("Enter valid CVV number");
            requestFocus(cvv);
            return false;
        } else {
            inputLayoutCvv.setErrorEnabled(false);
        }
        return true;
    }

    boolean validateCardExpiryDate(String expiryDate) {
        // matches() requires the whole string to fit the pattern, so only 01 through 12 are
        // accepted.
        return expiryDate.matches("(?:0[1-9]|1[0-2])");
    }

    boolean validateCardExpiryYear(String expiryDate) {
        return expiryDate.matches("[0-9]{2}");
    }

    /**
     * One watcher class serves three fields and tells them apart by the id of the view it was
     * built with.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs the same validator that submit uses, which also refreshes the matching str_ field.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.mm:
                    validate_mm();
                    break;
                case R.id.yy:
                    validate_yy();
                    break;
                case R.id.cvv:
                    validate_cvv();
                    break;
            }
        }
    }

    /**
     * When the view accepts focus, the soft keyboard is forced open so the rider can correct the
     * field at once.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Back closes the screen with the same slide animation as the toolbar's up arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Only the up arrow is handled; any other item returns false and gets the default handling.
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
