/*
 * Shows the rider's wallet balance and saved payment cards, and lets the rider top up the wallet
 * through Razorpay Checkout, delete cards and apply a promo code. onCreateView reads the user id,
 * mobile, email and token from the local DatabaseHandler into fields that every later request
 * reuses. It also wires the list to an adapter sharing feeditem1 and asks the server for the
 * balance, while onResume reloads the card list each time the screen comes back. A delete runs
 * from a row's icon through the fields card_numbers, card_id and posi into DeleteAlert, then
 * either a local delete or a server call. Server replies carry an integer success code, and code
 * 11 sends the rider back to login.
 */
package com.dralara.mtoag.laddu_rider;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import butterknife.BindView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.EditText_Normal;
import com.dralara.mtoag.laddu_rider.model.PastDetails;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.model.User_function;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.ladducab.laddurider.R;
import com.razorpay.Checkout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment extends Fragment {
    public static Payment paymentFragment;
    TextView cash, personal, amount,actionBarText;
    EditText_Normal payment_edit;
    Button wallet;
    RecyclerView recyclerView;
    private Payment_Adapter mAdapter;
    /**
     * Card rows shown by the adapter, which holds this same list, so it must be changed in place
     * and followed by notifyDataSetChanged.
     */
    private List<PastDetails> feeditem1 = new ArrayList<>();
    /**
     * Rows read from the local user table; only the last row's values end up in the str_ fields
     * below.
     */
    private List<User_Detail> feeditem;
    LinearLayout activity_payment;
    ProgressDialog pDialog;
    AlertDialog noInternet;
    /**
     * These stay empty strings when the local tables have no rows, and are then sent as empty
     * request parameters.
     */
    String str_user_id = "", str_token = "";
    DatabaseHandler databaseHandler;
    User_function userFunction;
    PopupWindow popup;
    /**
     * Set by a row's delete icon just before DeleteAlert runs; it is the index in feeditem1 of the
     * card to remove.
     */
    int posi;
    /**
     * card_id and card_numbers are set by the delete icon, and str_promo_code by the popup's apply
     * button before coupon_code_api is called.
     */
    String card_id, str_promo_code, card_numbers;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    String str_mobile = "", str_email = "";
    String TAG = "Razorpay paym";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets Razorpay Checkout load its resources ahead of the first startPayment call.
        Checkout.preload(getActivity());
        View rootView = inflater.inflate(R.layout.activity_payment, container, false);
        noInternet = Dialog.noInternet(getActivity());
        actionBarText = (TextView)rootView.findViewById(R.id.action_bar_text);
        cash = (TextView) rootView.findViewById(R.id.cash);
        personal = (TextView) rootView.findViewById(R.id.personal);
        amount = (TextView) rootView.findViewById(R.id.amount);
        wallet = (Button) rootView.findViewById(R.id.btn_wallet);
        payment_edit = (EditText_Normal)rootView.findViewById(R.id.edittext_addmoney);

        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment();
            }
        });

        activity_payment = (LinearLayout) rootView.findViewById(R.id.activity_payment);
        setHasOptionsMenu(true);
        userFunction = new User_function();
        databaseHandler = new DatabaseHandler(getActivity());

        feeditem = new ArrayList<>();
        // Column 6 holds the user id, column 0 the mobile and column 1 the email; each row becomes
        // one User_Detail.
        Cursor c = databaseHandler.get_user_detail();
        if (c != null) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                User_Detail r = new User_Detail();
                r.setId(c.getString(6));
                r.setMobile(c.getString(0));
                r.setEmail(c.getString(1));
                feeditem.add(r);
                c.moveToNext();
            }
            c.close();
        }

        // Last row wins: with two stored users, the second one's id, mobile and email are the ones
        // used.
        for (User_Detail tl : feeditem) {
            str_user_id = tl.getId();
            str_mobile = tl.getMobile();
            str_email = tl.getEmail();
        }

        // The token also comes from the last row; with no rows str_token stays empty.
        Cursor cursor_token = databaseHandler.get_token_detail();
        if (cursor_token != null) {
            cursor_token.moveToFirst();
            for (int i = 0; i < cursor_token.getCount(); i++) {
                str_token = cursor_token.getString(0);
                cursor_token.moveToNext();
            }
            cursor_token.close();
        }
        Log.e("user_id", "user_id====>" + str_user_id);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // With nested scrolling off, the list scrolls together with its enclosing layout instead
        // of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);

        // The adapter is built once over feeditem1; onResume empties and refills that same list.
        mAdapter = new Payment_Adapter(feeditem1);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // The balance is fetched once per view creation; without a connection the shared
        // no-internet dialog is shown unless it is already up.
        if (Constant.hasConnection(getActivity())) {
            wallet_status();
        } else {
            if (noInternet != null) {
                if (!noInternet.isShowing())
                    noInternet.show();
            }
        }
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Clearing before Card_List keeps cards from doubling each time the screen returns, since
        // the response appends to feeditem1.
        feeditem1.clear();
        mAdapter.notifyDataSetChanged();
        if (Constant.hasConnection(getActivity())) {
            Card_List();
        } else {
            if (noInternet != null) {
                if (!noInternet.isShowing())
                    noInternet.show();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_payment_menu) {
            Intent intent = new Intent(getActivity(), AddPyment.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        // Returning false lets normal menu handling go on even after the add screen is opened.
        return false;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.add_payment_menu, menu);
    }
    /**
     * Posts the rider id, token and is_from "1", then appends each returned card to feeditem1; a
     * non-cancelable progress dialog blocks the screen until a reply or error arrives.
     */
    private void Card_List() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://rider-api.example/app_api/api/Rider/riderCardList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.e("Responsesearch", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    int success = jobj.getInt("success");
                    if (success == 1) {
                        JSONArray jarry = jobj.getJSONArray("cards");
                        for (int i = 0; i < jarry.length(); i++) {
                            JSONObject jobject = jarry.getJSONObject(i);
                            PastDetails all = new PastDetails();
                            // Card fields go into PastDetails setters with trip names: card id in
                            // Source_Address, number in Desti_Address, type in Cash; the adapter
                            // and the delete flow read them back the same way.
                            all.setSource_Address(jobject.getString("card_id"));   // card id
                            all.setDesti_Address(jobject.getString("credit_card_number")); // card num
                            all.setCash(jobject.getString("card_type"));                    // card type
                            feeditem1.add(all);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (success == 0) {
                        String text = jobj.getString("text");
                    } else if (success == 2) {
                        String text = jobj.getString("text");
                        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                    } else if (success == 3) {
                        String text = jobj.getString("text");
                        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                    } else if (success == 11) {
                        // Code 11 means the session is active on another device, per the alert's
                        // message.
                        Logout_Alert1();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and reported with the rider id; rows added before
                    // the failure stay in the list.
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
                String is_from = "1";
                Map<String, String> params = new HashMap<String, String>();
                params.put("rider_id", str_user_id);
                params.put("oauth_token", str_token);
                params.put("is_from", is_from);
                return params;
            }
        };
        sr.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(sr);
    }
    /**
     * Non-cancelable, so the rider can only confirm; Ok logs out locally, opens Login, and
     * finishAffinity closes this activity and those below it in the task.
     */
    private void Logout_Alert1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("You have logged in with another device at the moment, please logout the other device and login this device again.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                userFunction.logoutUser(getActivity());
                Intent in = new Intent(getActivity(), Login.class);
                startActivity(in);
                getActivity().finishAffinity();
            }
        });
        builder.setTitle("Alert");
        AlertDialog alert11 = builder.create();
        alert11.show();
    }
    /**
     * Relies on card_numbers, card_id and posi having been set by the row's delete icon just
     * before it is called.
     */
    private void DeleteAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure want to delete.");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A card found in the local table for this rider is removed only there, with type
                // "credit_card", and not sent to the server; any other card goes through
                // DeleteCard_List using card_id.
                if (databaseHandler.CheckIsDataAlreadyInDBorNot_Card(card_numbers, str_user_id)) {
                    databaseHandler.delete_card(card_numbers, "credit_card", str_user_id);
                    feeditem1.remove(posi);
                    mAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), "Card detail delete successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    DeleteCard_List();
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle("Confirmation !");
        AlertDialog alert11 = builder.create();
        alert11.show();
    }
    /**
     * Posts only the rider id and writes the returned balance into amount after the currency
     * string, so a balance of "150" shows as that string followed by 150; no progress dialog is
     * used.
     */
    private void wallet_status() {
        StringRequest sr = new StringRequest(Request.Method.POST, "https://rider-api.example/app_api/api/Rider/walletStatus", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Responsesearch", response);
                // A screen left before the answer can no longer show it.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jobj = new JSONObject(response);
                    int success = jobj.getInt("success");
                    if (success == 1) {
                        amount.setText(getString(R.string.currency) + jobj.getString("balance"));
                        // A value of 1 in GetACab.is_open starts the top-up as soon as the balance
                        // is known; resetting it to 0 makes that happen only once.
                        if (GetACab.is_open == 1) {
                            wallet.performClick();
                            GetACab.is_open = 0;
                        }
                    } else {
                        // Any code other than 1 shows the server's text.
                        String text = jobj.getString("text");
                        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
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
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("rider_id", str_user_id);
                Log.e("Insertttt", params.toString());
                return params;
            }
        };
        // Initial timeout of 30000 ms, with Volley's default retry count and backoff multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        sr.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(sr);
    }
    /**
     * Asks the server to delete card_id and, on code 1, removes row posi from feeditem1; other
     * codes show the server's text, or the logout alert for 11.
     */
    private void DeleteCard_List() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://rider-api.example/app_api/api/Rider/riderCardDelete", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.e("Responsesearch", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    int success = jobj.getInt("success");
                    if (success == 1) {
                        // posi must still point at the tapped card, since the row is removed by
                        // index, not by card id.
                        feeditem1.remove(posi);
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Card detail delete successfully.", Toast.LENGTH_SHORT).show();
                    } else if (success == 0) {
                        String text = jobj.getString("text");
                        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                    } else if (success == 2) {
                        String text = jobj.getString("text");
                        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                    } else if (success == 3) {
                        String text = jobj.getString("text");
                        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                    } else if (success == 11) {
                        Logout_Alert1();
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
                String is_from = "1";
                Map<String, String> params = new HashMap<String, String>();
                params.put("rider_id", str_user_id);
                params.put("oauth_token", str_token);
                params.put("card_id", card_id);
                params.put("is_from", is_from);
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        sr.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(sr);
    }
    /**
     * Shows a full-screen promo code popup prefilled from GetACab.promo_code_value, which is
     * cleared at once so a carried-over code fills the box only one time.
     */
    private void wallet_pop() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.promo_code_popup, null);

            TextView cancel = (TextView) layout.findViewById(R.id.cancel);
            TextView apply = (TextView) layout.findViewById(R.id.apply);
            final EditText promo_code = (EditText) layout.findViewById(R.id.promo_code);

            promo_code.setText(GetACab.promo_code_value);    // set the promo
            GetACab.promo_code_value = "";

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    str_promo_code = promo_code.getText().toString().trim();
                    // A blank code keeps the popup open with a toast; with a connection the popup
                    // closes first and coupon_code_api then sends str_promo_code.
                    if (str_promo_code.isEmpty()) {
                        Toast.makeText(getActivity(), "Please Enter Promo Code.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Constant.hasConnection(getActivity())) {
                            popup.dismiss();
                            coupon_code_api();
                        } else {
                            if (noInternet != null) {
                                if (!noInternet.isShowing())
                                    noInternet.show();
                            }
                        }
                    }
                }
            });
            popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setFocusable(true);
            popup.update();
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            popup.setOutsideTouchable(true);
            // Touches outside the popup's window dismiss it and are consumed.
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
            e.printStackTrace();
            Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());  // reason for crash
        }
    }
    /**
     * Posts the rider id and str_promo_code, so str_promo_code must be set before the call; on
     * code 1 the amount view shows price_update and the server's text is toasted.
     */
    public void coupon_code_api() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        StringRequest sr = new StringRequest(Request.Method.POST, "https://rider-api.example/app_api/api/Rider/wallet", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This method never calls show on the dialog, so it is dismissed only when it is
                // actually showing.
                if (pDialog != null) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
                Log.e("Responsesearch", response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    int success = jobj.getInt("success");
                    // Both branches need the text field; a reply without it goes to the catch
                    // block even when success is 1.
                    String text = jobj.getString("text");
                    if (success == 1) {
                        amount.setText(getString(R.string.currency) + jobj.getString("price_update"));
                        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                    } else {
                        String text1 = jobj.getString("text");
                        Toast.makeText(getActivity(), text1, Toast.LENGTH_LONG).show();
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
                if (pDialog != null) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("rider_id", str_user_id);
                params.put("coupon_code", str_promo_code);
                Log.e("Insertttt", params.toString());
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        sr.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(sr);
    }


    /**
     * Reads the amount typed in payment_edit and opens Razorpay Checkout in the host activity with
     * the INR currency and the rider's email and mobile as prefill. The field is expected to hold
     * whole INR units, so an entry of 250 is sent as "25000", and an empty field only shows a
     * toast.
     */
    public void startPayment() {
        final FragmentActivity activity = getActivity();

        EditText_Normal et_amount = (EditText_Normal) payment_edit;
        final String stg_amount = et_amount.getText().toString();

        if(stg_amount.length() <= 0){
            Toast.makeText(getActivity(), getString(R.string.empty_payment_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // amount is sent in the smallest currency unit
        final String str_amount = Integer.toString(Integer.parseInt(stg_amount)*100);

        final Checkout co = new Checkout();

        co.setImage(R.mipmap.ic_launcher);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Metro Rides");
            options.put("description", "Adding money in wallet");
            options.put("currency", "INR");
            options.put("amount", str_amount);

            JSONObject preFill = new JSONObject();
            preFill.put("email", str_email);
            preFill.put("contact", str_mobile);

            options.put("prefill", preFill);

            // Any error while building the options or opening checkout is shown as a toast with
            // the exception message.
            co.open(activity, options);
        } catch (Exception e) {
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            e.printStackTrace();
        }
    }


    /**
     * Renders each card as its type and masked number, and routes the delete icon back to the
     * fragment's fields and DeleteAlert; it works on the fragment's own list, not a copy.
     */
    public class Payment_Adapter extends RecyclerView.Adapter<Payment_Adapter.MyViewHolder> {
        Context context;
        private List<PastDetails> help_details;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView card_no;
            ImageView card_icon, delete_icon;

            public MyViewHolder(View view) {
                super(view);
                card_no = (TextView) view.findViewById(R.id.personal);
                card_icon = (ImageView) view.findViewById(R.id.card_icon);
                delete_icon = (ImageView) view.findViewById(R.id.delete_icon);
            }
        }

        public Payment_Adapter(List<PastDetails> moviesList) {
            this.help_details = moviesList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_adapter, parent, false);
            // context is taken from the parent here, so it stays unset until the first row is
            // created.
            context = parent.getContext();
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final PastDetails list = help_details.get(position);
            String card_num_temp = list.getDesti_Address();
            String card_number;
            // Only the last four characters are shown: number "1234567812345678" of type "debit"
            // renders as "debit  xxxx xxxx 5678", and a value of four or fewer characters is shown
            // whole.
            if (card_num_temp.length() > 4)
                card_number = card_num_temp.substring((card_num_temp.length() - 4)); // last 4 digit
            else
                card_number = card_num_temp;
            holder.card_no.setText(list.getCash() + "  xxxx xxxx " + card_number);
            holder.delete_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills the shared fields that DeleteAlert and the delete request read;
                    // position is the index this row was bound at.
                    card_numbers = list.getDesti_Address();
                    card_id = list.getSource_Address();
                    posi = position;
                    DeleteAlert();
                }
            });

        }

        @Override
        public int getItemCount() {
            return help_details.size();
        }

    }
}
