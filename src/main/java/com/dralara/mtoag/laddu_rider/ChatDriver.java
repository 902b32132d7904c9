/*
 * Runs a chat screen where the rider exchanges text and image messages with one driver. onCreate
 * calls inti, which reads the rider's id and profile image from the local database and the
 * driver's details from the launching intent, and then getChatData loads the history into the
 * static chatlist that ChatAdapter draws. Text is shown at once by send_Msg and posted by
 * send_message. For an image, the permission checks lead to Popup, then to the camera or the
 * gallery; onActivityResult resolves the file, Compressor shrinks it and SendImageServer uploads
 * it. The static activity, chatlist and chatAdapter let add_noti_driver push incoming messages
 * from outside this screen.
 */
package com.dralara.mtoag.laddu_rider;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralara.mtoag.laddu_rider.model.ChatMessage;
import com.dralara.mtoag.laddu_rider.model.CommonMethods;
import com.dralara.mtoag.laddu_rider.model.DatabaseHandler;
import com.dralara.mtoag.laddu_rider.model.User_Detail;
import com.dralara.mtoag.laddu_rider.model.User_function;
import com.dralara.mtoag.laddu_rider.utils.Dialog;
import com.ladducab.laddurider.R;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * onClick serves both the attach and the send icons that clickListener registers, and branches on
 * the view id.
 */
public class ChatDriver extends AppCompatActivity implements View.OnClickListener {
    /**
     * Opened in inti to read the stored user rows and the mobile token.
     */
    DatabaseHandler databaseHandler;
    User_function user_function = new User_function();

    /**
     * Takes the address of the last stored user row in inti and is only logged.
     */
    String databaselang;
    ImageView img_attch, img_send;
    Toolbar toolbar;
    EditText edt_text;
    /**
     * str_time is built as the current date, one space, then the current time, the same shape as
     * the timestamps the server returns.
     */
    String str_mess = "", str_time = "";
    /**
     * Set in inti. add_noti_driver needs it to reach the UI thread, so it stays null until this
     * screen has been created once.
     */
    static Activity activity;
    /*For Driver Name*/
    TextView txt_driver_name;
    /**
     * Filled from the intent extras in inti; str_driver_id goes into every request as driver_id,
     * and str_driver_image is loaded into the driver's avatar on each row.
     */
    String str_driver_name = "", str_driver_id = "", str_driver_image = "";
    /**
     * Shared by getChatData, add_noti_driver, SendImageServer and ChatAdapter; inti replaces it
     * with a fresh list on each creation and hands that same instance to the adapter.
     */
    public static List<ChatMessage> chatlist = new ArrayList<>();
    public static ChatAdapter chatAdapter;
    ListView msgListView;
    /**
     * A non-cancelable spinner shown while the history loads and while an image uploads; each path
     * dismisses it in both its success and its failure branch.
     */
    ProgressDialog pDialog;
    /**
     * Holds column 0 of the last token row read in inti; it is only logged.
     */
    String mobile_token;
    /**
     * The id from the last stored user row, sent as rider_id; it stays empty when no user row
     * exists.
     */
    String strrider_id = "";
    /**
     * True from onStart until onDestroy, so it stays true while the screen sits stopped in the
     * background.
     */
    public static boolean chat_screenOpen_rider;
    /**
     * Request codes for startActivityForResult; onActivityResult chooses between the gallery Uri
     * and the camera Uri by these values.
     */
    private static final int PICK_IMAGE = 1;
    private static final int PICK_Camera_IMAGE = 2;

    /**
     * The rider's profile image name, appended to the upload base path in getView; when it is
     * empty no rider avatar is loaded.
     */
    String strprofile = "";
    String strfilepath = "";

    public static final int RequestPermissionCode = 1;
    /**
     * Passed with every requestPermissions call here and registered with
     * AndroidPermissions.result, so a grant opens Popup.
     */
    public static final int REQUEST_CODE = 102;
    /**
     * Replaced on each Popup call; the button handlers dismiss whichever popup is stored here.
     */
    PopupWindow popup;

    /**
     * Overwritten by getView with the file type of the row being drawn.
     */
    String type = "";

    /**
     * Set by the Compressor callback before SendImageServer runs, which reads it as the media
     * part.
     */
    File file_img;

    /**
     * The MediaStore entry made by capture_image that the camera writes into; onActivityResult
     * reads it for PICK_Camera_IMAGE, because the photo's location is this Uri.
     */
    Uri imageUri;
    /**
     * Built in inti and shown whenever Constant.hasConnection reports no network, unless it is
     * already showing.
     */
    AlertDialog noInternet;

    /**
     * Called from outside the screen to append one incoming message. The timestamp joins date and
     * time with one space, so date "D" and time "T" give "D T". It needs inti to have set activity
     * and chatAdapter.
     */
    public static void add_noti_driver(String msg, String type, String img, boolean flag, String date, String time) {

        final ChatMessage chatMessage = new ChatMessage(msg, type, img, flag, date + " " + time);
        // Both the list change and the adapter refresh run on the UI thread, which is the thread
        // the ListView reads the list from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatlist.add(chatMessage);
                chatAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // inti must run before clickListener, which needs the views, and before getChatData, which
        // needs pDialog, msgListView and both ids. With no connection the history is not loaded
        // and the list starts empty.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.driver_chat);
        inti();
        clickListener();
        if (Constant.hasConnection(this)) {
            getChatData();
        } else {
            if (noInternet != null) {
                if (!noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the toolbar's up arrow enabled in inti; it closes the screen, and every
        // other item returns false so it is not consumed.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return false;
    }

    /**
     * Posts rider_id, driver_id, type "1" and is_from "1". When success is 1 it rebuilds chatlist
     * from chat_list; any other value shows the server's "text" in a toast.
     */
    private void getChatData() {
        if (pDialog != null) {
            if (!pDialog.isShowing()) {
                pDialog.show();
            }
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://rideapp.example/app/api/Driver/drivertorider_chatList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (pDialog != null) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }
                Log.e("Chat Response", response);
                try {

                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");
                    if (success == 1) {
                        // Clearing first drops anything send_Msg or add_noti_driver appended
                        // earlier, so after a reload the list matches the server's history.
                        chatlist.clear();
                        // In normal transcript mode the list scrolls to the newest row on a change
                        // only if the last row is already visible, so a rider reading older
                        // messages is not pulled down.
                        msgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                        JSONArray msg_list_array = jObj.getJSONArray("chat_list");
                        for (int i = 0; i < msg_list_array.length(); i++) {
                            JSONObject list_obj = msg_list_array.getJSONObject(i);
                            String type = list_obj.getString("file_type");
                            String msg = list_obj.getString("message");
                            int is_mine = list_obj.getInt("is_mine");
                            String file = list_obj.getString("chat_media");
                            String time = list_obj.getString("chat_time");
                            String date = list_obj.getString("date");
                            // is_mine of 1 marks the rider's own message, drawn on the right in
                            // getView; any other value is drawn on the driver's side.
                            boolean flag = (is_mine == 1);
                            ChatMessage chatMessages = new ChatMessage(msg, type, file, flag, date + " " + time);
                            chatlist.add(chatMessages);
                        }
                        chatAdapter.notifyDataSetChanged();
                    } else {
                        String Text = jObj.getString("text");
                        Toast.makeText(ChatDriver.this, Text, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks a key, is only logged, and the rider
                    // sees no message.
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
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
                // Volley calls this while it builds the POST body, so the ids are read when the
                // request is sent, not when it is created.
                Map<String, String> params = new HashMap<>();
                params.put("type", "1");
                params.put("rider_id", strrider_id);
                params.put("driver_id", str_driver_id);
                params.put("is_from", "1");

                Log.e("Chat List Req", params.toString());
                return params;
            }

        };

        // Adding request to request queue
        strReq.setShouldCache(false);
        // The request runs asynchronously on the app-wide queue, and Volley delivers both
        // listeners on the main thread, which allows them to touch the views directly.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void clickListener() {
        // Both icons use this activity as their listener, and onClick tells them apart by id.
        img_attch.setOnClickListener(this);
        img_send.setOnClickListener(this);

    }

    /**
     * Binds the views, builds the dialogs and the list adapter, and loads the rider and driver
     * identity that the requests and rows use.
     */
    private void inti() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Built here so that it exists before onCreate's connectivity check.
        noInternet = Dialog.noInternet(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Shows the up arrow that onOptionsItemSelected turns into finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Publishes this instance for the static add_noti_driver.
        activity = this;
//For Driver Name
        txt_driver_name = (TextView) findViewById(R.id.txt_driver_name);
//For Progress Dialog
        pDialog = new ProgressDialog(this);
        // Non-cancelable, so the back key does not hide it while a request is pending.
        pDialog.setCancelable(false);
        pDialog.setMessage("Please Wait..");

        msgListView = (ListView) findViewById(R.id.msgListView);
        // Together with stack-from-bottom, this opens the list at the newest message and always
        // scrolls to new rows; getChatData and SendImageServer later switch to normal mode.
        msgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        msgListView.setStackFromBottom(true);
        // A fresh list on each creation; the adapter gets this same instance, so adding through
        // chatlist or through chatAdapter.add changes what both see.
        chatlist = new ArrayList<>();
        chatAdapter = new ChatAdapter(this, chatlist);
        msgListView.setAdapter(chatAdapter);

        edt_text = (EditText) findViewById(R.id.edt_text);

        img_attch = (ImageView) findViewById(R.id.img_attch);
        img_send = (ImageView) findViewById(R.id.img_send);
        user_function = new User_function();
        databaseHandler = new DatabaseHandler(this);
        List<User_Detail> user_details = new ArrayList<>();
        // Columns are read by position, so these indexes must follow the column order of the user
        // table in DatabaseHandler.
        Cursor cu_mu = databaseHandler.get_user_detail();
        // A null cursor leaves user_details empty, so strrider_id and strprofile stay empty
        // strings.
        if (cu_mu != null) {
            cu_mu.moveToFirst();
            for (int i = 0; i < cu_mu.getCount(); i++) {
                User_Detail user_detail = new User_Detail();
                user_detail.setId(cu_mu.getString(6));
                user_detail.setName(cu_mu.getString(5));
                user_detail.setEmail(cu_mu.getString(1));
                user_detail.setImage(cu_mu.getString(7));
                user_details.add(user_detail);
                cu_mu.moveToNext();
            }
            cu_mu.close();
        }
        Intent i = getIntent();
        str_driver_name = i.getStringExtra("driver_name");
        str_driver_id = i.getStringExtra("driver_id");
        str_driver_image = i.getStringExtra("driver_image");

        // The name is shown only when it is neither empty nor the literal text "null"; otherwise
        // the layout's default text remains.
        if (!TextUtils.isEmpty(str_driver_name) && !str_driver_name.equals("null")) {
            txt_driver_name.setText(str_driver_name);
        }
        for (User_Detail cn : user_details) {
            strprofile = cn.getImage();
        }
        // Each pass overwrites the fields, so with several user rows the last row's id, image and
        // address are kept.
        for (User_Detail cn : user_details) {
            databaselang = cn.getaddress();
            String userid = cn.getId();
            strrider_id = userid;
            strprofile = cn.getImage();
            Log.e("strrider_id", strrider_id);
        }
        for (User_Detail cn : user_details) {
            databaselang = cn.getaddress();
            Log.e("image", "imageeee" + databaselang);
        }
        // Get the stored mobile token
        Cursor cu_mutoken = databaseHandler.get_token_detail();
        // As with the user rows, the last token row wins.
        if (cu_mutoken != null) {
            cu_mutoken.moveToFirst();
            for (int i1 = 0; i1 < cu_mutoken.getCount(); i1++) {
                mobile_token = cu_mutoken.getString(0);
                cu_mutoken.moveToNext();
            }
            cu_mutoken.close();
        }


        Log.e("mobile_token", "" + mobile_token);
    }

    @Override
    public void onClick(View v) {
        // Attach first checks camera and storage write permission: if both are held it opens
        // Popup, otherwise it requests them with REQUEST_CODE and onRequestPermissionsResult opens
        // Popup once they are granted. Send checks the text and the connection before send_Msg.
        int id = v.getId();
        if (id == R.id.img_attch) {
            AndroidPermissions.check(this)
                    .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .hasPermissions(new Checker.Action0() {
                        @Override
                        public void call(@NonNull String[] permissions) {
                            String msg = "Permission has " + permissions[0];
                            Popup();

                        }
                    })
                    .noPermissions(new Checker.Action1() {
                        @Override
                        public void call(@NonNull String[] permissions) {
                            String msg = "Permission has no " + permissions[0];
                            ActivityCompat.requestPermissions(ChatDriver.this, // Android Activity or Support Fragment
                                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},  // permission list
                                    REQUEST_CODE);   // arbitrary code to detect permission request

                        }
                    })
                    .check();

        } else if (id == R.id.img_send) {
            str_mess = edt_text.getText().toString();
            str_time = CommonMethods.getCurrentDate() + " " + CommonMethods.getCurrentTime();
            // Only a zero-length text counts as empty, so text made only of spaces is still sent.
            if (TextUtils.isEmpty(str_mess)) {
                Toast.makeText(this, getString(R.string.emp_msg_error), Toast.LENGTH_SHORT).show();
            } else {
                if (Constant.hasConnection(this)) {
                    send_Msg(str_mess);
                } else {
                    // With no connection the typed text stays in the field, so the rider can tap
                    // send again later.
                    if (noInternet != null) {
                        if (!noInternet.isShowing()) {
                            noInternet.show();
                        }
                    }
                }

            }
        }
    }

    /**
     * Shows the message as the rider's own at once, before the server answers; if the post fails
     * the bubble stays and only a toast or a log entry follows.
     */
    private void send_Msg(String str_mess) {
        str_time = CommonMethods.getCurrentDate() + " " + CommonMethods.getCurrentTime();
        // Empty file type and media, so getView hides the image view for this row; the time shown
        // is the device's current date and time.
        final ChatMessage chatMessage = new ChatMessage(str_mess, "", "", true, str_time);
        chatMessage.body = str_mess;
        // The field is cleared right away, so the rider can type the next message while this one
        // is sent.
        edt_text.setText("");
        // send_message only queues the request, so adding the bubble after it still shows at once;
        // the reply comes later on the main thread.
        send_message(str_mess);
        // The adapter's add only appends to the shared list, which makes the explicit notify
        // needed.
        chatAdapter.add(chatMessage);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Posts one text message with empty media; success 1 needs no action because send_Msg already
     * shows the bubble, and other values toast the server's text.
     */
    private void send_message(final String str_mess) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://rideapp.example/app/api/Driver/drivertorider_chat", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("SendText:Res", response);
                try {

                    JSONObject jObj = new JSONObject(response);
                    int success = jObj.getInt("success");
                    if (success != 1) {
                        String Text = jObj.getString("text");
                        Toast.makeText(ChatDriver.this, Text, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only logged; the rider gets no sign that the message did not go through.
                Log.e("Error.Response", error.toString());
            }
        }) {

            /**
             * Form parameters of the text message
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("rider_id", strrider_id);
                params.put("driver_id", str_driver_id);
                params.put("message", str_mess);
                params.put("media", "");
                params.put("type", "1");
                params.put("is_from", "1");
                Log.e("SendText:Req", params.toString());
                return params;
            }

        };

        // Adding request to request queue
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Draws each ChatMessage as a bubble on the rider's side or the driver's side. It holds a
     * reference to chatlist, not a copy, so appends elsewhere show up after notifyDataSetChanged.
     */
    private class ChatAdapter extends BaseAdapter {

        List<ChatMessage> chatMessageList = new ArrayList<>();
        Context context;
        private LayoutInflater inflater = null;

        ChatAdapter(Activity context, List<ChatMessage> objects) {
            this.chatMessageList = objects;
            // The inflater is taken once here and reused for every row.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View v, final ViewGroup parent) {
            final ChatMessage message = chatMessageList.get(position);

            if (v == null) {
                v = inflater.inflate(R.layout.custom_chatting, null);
            }

            final LinearLayout bubbleLayout = (LinearLayout) v.findViewById(R.id.bubble_layout);
            final LinearLayout layout = (LinearLayout) v.findViewById(R.id.bubble_layout_parent);
            final ImageView img_picture = (ImageView) v.findViewById(R.id.userimage_chat);
            final ImageView img_picture_right = (ImageView) v.findViewById(R.id.userimage_chat_right);
            // Both avatars are loaded into every row, and the isMine branch then hides one of
            // them.
            if (!strprofile.isEmpty()) {
                Picasso.with(ChatDriver.this).load("https://rideapp.example/package/upload/rider/profile_image/" + strprofile).into(img_picture_right);
            }
            if (!str_driver_image.isEmpty()) {
                Picasso.with(ChatDriver.this).load(str_driver_image).into(img_picture);

            }

            final ImageView chatimage = (ImageView) v.findViewById(R.id.chatimage);

            TextView messageText = (TextView) v.findViewById(R.id.message_text);
            TextView time = (TextView) v.findViewById(R.id.time);
            messageText.setText(message.body);
            time.setText(message.time);

            // Writes the outer field, so after a redraw it holds the type of the last row drawn.
            type = message.filetypes;

            // A message marked mine gets the right bubble, white text, end gravity and the rider's
            // avatar; otherwise it gets the left bubble, a light grey text color, start gravity
            // and the driver's avatar.
            if (message.isMine) {

                img_picture_right.setVisibility(View.VISIBLE);
                img_picture.setVisibility(View.GONE);
                bubbleLayout.setBackgroundResource(R.drawable.new_right);
                layout.setGravity(Gravity.END);
                messageText.setTextColor(Color.WHITE);
                // The match is exact and case-sensitive, so "image" or an empty type hides the
                // view; hiding matters because a recycled row may have shown a picture.
                if (type.equals("Image")) {
                    chatimage.setVisibility(View.VISIBLE);
                    Constant.SetImage(ChatDriver.this, message.image, chatimage);
                } else {
                    chatimage.setVisibility(View.GONE);
                }

            } else {
                img_picture_right.setVisibility(View.GONE);
                img_picture.setVisibility(View.VISIBLE);
                bubbleLayout.setBackgroundResource(R.drawable.new_bubble1);
                layout.setGravity(Gravity.START);
                messageText.setTextColor(Color.parseColor("#e8e8e9"));
                if (type.equals("Image")) {
                    chatimage.setVisibility(View.VISIBLE);
                    Constant.SetImage(ChatDriver.this, message.image, chatimage);
                } else {
                    chatimage.setVisibility(View.GONE);
                }

            }

            // The listener is set again on each bind and captures this row's message, so tapping a
            // recycled row opens the right image URL in Zoom_image.
            chatimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(view.getContext(), Zoom_image.class);
                    i.putExtra("Image_url", message.image);
                    view.getContext().startActivity(i);
                }
            });

            return v;
        }


        /**
         * Appends without notifying; callers must call notifyDataSetChanged themselves.
         */
        public void add(ChatMessage object) {
            chatMessageList.add(object);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // The size of the shared list, so the count always matches the indexes getView reads.
            return chatMessageList.size();
        }
    }

    /**
     * Shows a full-window chooser with Camera, Gallery and Cancel. Each button first dismisses the
     * popup, then runs the permission check for the chosen source, which opens the camera or the
     * picker. Any exception while it is built is only printed.
     */
    private void Popup() {
        try {
            LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(getBaseContext().LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.image_popup, null);
            Button Camera = (Button) view.findViewById(R.id.camera);
            Button Gallery = (Button) view.findViewById(R.id.gallery);
            Button cancel = (Button) view.findViewById(R.id.cancel);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            Camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    Realtime_Permission_for_camera();
                }
            });
            Gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    Realtime_Permission_for_gallery();

                }
            });

            // MATCH_PARENT for both sizes, so the popup covers the whole window.
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popup.update();
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            // A background drawable is set so the window handles touches outside its content and
            // the back key.
            popup.setBackgroundDrawable(new BitmapDrawable());
            // ACTION_OUTSIDE dismisses the popup and consumes the event; returning false for
            // everything else lets the buttons receive their touches.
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
            // Centered with zero offset; the inflated view itself is used as the anchor argument.
            popup.showAtLocation(view, Gravity.CENTER, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Maps REQUEST_CODE to camera and storage write permission; when both are granted Popup
        // opens again, and the empty denial callback means a refusal ends silently.
        AndroidPermissions.result()
                .addPermissions(REQUEST_CODE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .putActions(REQUEST_CODE, new Result.Action0() {
                    @Override
                    public void call() {
                        // Camera and storage allowed after tapping attach: the rider picks the source
                        Popup();
                    }
                }, new Result.Action1() {
                    @Override
                    public void call(@NonNull String[] deniedPermissions, @NonNull String[] neverAskAgainPermissions) {

                    }
                })
                .result(requestCode, permissions, grantResults);


        switch (requestCode) {
            case RequestPermissionCode: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    }

                    int writeResult = grantResults[1];
                }
            }
            break;
            // REQUEST_CODE results are already handled by AndroidPermissions above, so nothing
            // more happens here.
            case REQUEST_CODE:
                break;
        }
    }

    /**
     * Needs storage read permission; if it is held the gallery picker opens at once, otherwise it
     * is requested with REQUEST_CODE.
     */
    private void Realtime_Permission_for_gallery() {
        AndroidPermissions.check(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .hasPermissions(new Checker.Action0() {
                    @Override
                    public void call(@NonNull String[] permissions) {
                        String msg = "Permission has " + permissions[0];
                        Get_Image_Gallery();

                    }
                })
                .noPermissions(new Checker.Action1() {
                    @Override
                    public void call(@NonNull String[] permissions) {
                        String msg = "Permission has no " + permissions[0];
                        ActivityCompat.requestPermissions(ChatDriver.this, // Android Activity or Support Fragment
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},  // permission list
                                REQUEST_CODE);   // arbitrary code to detect permission request

                    }
                })
                .check();
    }

    /**
     * Inserts an empty MediaStore image entry to get a content Uri, keeps it in imageUri and
     * passes it as EXTRA_OUTPUT, so the camera writes the full photo there. onActivityResult then
     * uses imageUri instead of the returned intent.
     */
    private void capture_image() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "new-photo-name.jpg");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image captured by camera");
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, PICK_Camera_IMAGE);
    }

    private void Realtime_Permission_for_camera() {
        // Same pattern as the gallery check, but it needs camera and storage write permission
        // before capture_image runs.
        AndroidPermissions.check(this)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .hasPermissions(new Checker.Action0() {
                    @Override
                    public void call(@NonNull String[] permissions) {
                        String msg = "Permission has " + permissions[0];
                        capture_image();
                    }
                })
                .noPermissions(new Checker.Action1() {
                    @Override
                    public void call(@NonNull String[] permissions) {

                        String msg = "Permission has no " + permissions[0];
                        ActivityCompat.requestPermissions(ChatDriver.this, // Android Activity or Support Fragment
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},  // permission list
                                REQUEST_CODE);   // arbitrary code to detect permission request

                    }
                })
                .check();
    }

    /**
     * Opens a chooser over any app that returns an image; the pick comes back to onActivityResult
     * with PICK_IMAGE. A failure to start it shows the exception message.
     */
    private void Get_Image_Gallery() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e(e.getClass().getName(), e.getMessage(), e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Chooses the Uri by request code. A cancelled gallery pick leaves uri null and ends
        // silently, while a cancelled camera shot shows a toast.
        Uri uri = null;
        switch (requestCode) {
            case PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                    uri = data.getData();
                }
                break;
            case PICK_Camera_IMAGE:
                if (resultCode == RESULT_OK) {
                    uri = imageUri;
                } else {
                    Toast.makeText(this, "Picture Not Taken", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
        }

        if (uri != null) {
            try {
                // resolve the file path of the picked image
                String origin_path = uri.getPath();
                // getPath reads the MediaStore file path. When it gives null, the Uri's own path
                // is used instead, and when both are null the rider sees "Unknown path" and
                // nothing is uploaded.
                String file_path = getPath(uri);           // handle for getPath() return null

                if (file_path == null) {
                    if (origin_path != null) {
                        file_path = origin_path;
                    } else {
                        Toast.makeText(ChatDriver.this, "Unknown path", Toast.LENGTH_LONG).show();
                        Log.e("Bitmap", "Unknown path");
                        file_path = null;
                    }
                }

                if (file_path != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds-only decoding fills outWidth and outHeight without allocating pixels,
                    // and decodeFile returns null in this mode.
                    options.inJustDecodeBounds = true;
                    @SuppressWarnings("unused")
                    Bitmap bmp = BitmapFactory.decodeFile(file_path, options);

                    strfilepath = file_path;

                    File actualImage = new File(file_path);
                    str_time = CommonMethods.getCurrentDate() + " " + CommonMethods.getCurrentTime();

                    Log.e("filePath", file_path);
                    // Compression runs on the io scheduler and the callback runs on the main
                    // thread; the code below runs before compression finishes. The callback stores
                    // the smaller file and uploads it only when a connection exists.
                    Compressor.getDefault(this)
                            .compressToFileAsObservable(actualImage)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<File>() {
                                @Override
                                public void call(File file) {
                                    file_img = file;
                                    if (Constant.hasConnection(ChatDriver.this)) {
                                        new SendImageServer().execute();
                                    } else {
                                        if (noInternet != null) {
                                            if (!noInternet.isShowing()) {
                                                noInternet.show();
                                            }
                                        }
                                    }

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    //handle the error
                                    Log.e("throwable", "===>>>" + throwable.getMessage());
                                }
                            });


                    int width = options.outWidth;
                    int height = options.outHeight;
                    int sampleSize = 1;

                    // Halves both sides until each is below 1024, doubling the sample size each
                    // time. For 3000x2000: 1500x1000 with size 2, then 750x500 with size 4, where
                    // it stops. A failed bounds decode leaves -1, which stops at once with size 1.
                    while (true) {
                        if (width < 1024 && height < 1024) {
                            break;
                        }
                        width /= 2;
                        height /= 2;
                        sampleSize *= 2;
                    }
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inSampleSize = sampleSize;

                }

            } catch (Exception e) {
                // Any failure here, including getPath throwing on a missing column, shows
                // "Internal error" and is logged.
                Toast.makeText(this, "Internal error", Toast.LENGTH_LONG).show();
                Log.e(e.getClass().getName(), e.getMessage(), e);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("Activity End", "");
        // Paired with onDestroy, not onStop, so the flag means the screen exists rather than that
        // it is visible.
        chat_screenOpen_rider = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Activity End", "");
        chat_screenOpen_rider = false;
    }

    /**
     * Uploads file_img as a multipart chat message. On success it appends the returned chat_list
     * entries to chatlist without clearing it first, unlike getChatData.
     */
    private class SendImageServer extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so the spinner is up during the
            // whole upload.
            super.onPreExecute();
            if (pDialog != null) {
                if (!pDialog.isShowing()) {
                    pDialog.show();
                }
            }
        }

        @Override
        protected String doInBackground(Void... Voids) {
            // Runs off the main thread. If the connection cannot be opened it returns null, which
            // onPostExecute turns into a generic failure toast.
            MultipartUtility multipart = null;

            try {
                multipart = new MultipartUtility("https://rideapp.example/app/api/Driver/drivertorider_chat", "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (multipart == null) {
                return null;
            }


            multipart.addFormField("type", "1");
            multipart.addFormField("message", "");
            multipart.addFormField("rider_id", strrider_id);
            multipart.addFormField("driver_id", str_driver_id);
            multipart.addFormField("is_from", "1");
            try {
                // A failure to attach the file is only printed, and finish still runs and sends
                // whatever was written.
                multipart.addFilePart("media", file_img);
            } catch (IOException e) {
                e.printStackTrace();
            }

            String response = null;
            try {
                // Whatever finish returns becomes the result; an IOException leaves the result
                // null.
                response = multipart.finish();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response;

        }   //  doInBackground

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            if (result == null) {
                Toast.makeText(ChatDriver.this, "Something went wrong try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                Log.d("Res Login", result);
                int success = jsonObject.getInt("success");
                if (success == 1) {
                    // The same transcript switch as in getChatData, so later rows only scroll the
                    // list when its end is visible.
                    msgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                    JSONArray msg_list_array = jsonObject.getJSONArray("chat_list");
                    for (int i = 0; i < msg_list_array.length(); i++) {
                        JSONObject list_obj = msg_list_array.getJSONObject(i);
                        String msg = list_obj.getString("message");
                        String type = list_obj.getString("file_type");
                        String media = list_obj.getString("chat_media");
                        int is_mine = list_obj.getInt("is_mine");
                        String time = list_obj.getString("chat_time");
                        String date = list_obj.getString("date");
                        boolean flag = (is_mine == 1);
                        ChatMessage chatMessages = new ChatMessage(msg, type, media, flag, date + " " + time);
                        chatlist.add(chatMessages);
                    }
                    chatAdapter.notifyDataSetChanged();
                } else {
                    // Any success value other than 1 gets a generic toast; the server's text is
                    // not shown here.
                    Toast.makeText(ChatDriver.this, "Something went wrong try again.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after both the success and the failure branch, since only a null result
            // returns early.
            Log.d("Response", result);

        }

        @Override
        protected void onProgressUpdate(Void... voids) {
            Log.i("", "onProgressUpdate");

        }

    }

    /**
     * Queries the MediaStore file path column for the Uri and reads the first row. A null cursor
     * gives null, and a Uri without that column throws from getColumnIndexOrThrow, which
     * onActivityResult's catch handles.
     */
    public String getPath(Uri uri) {
        // try to retrieve the image path from the media store
        String[] projection = {MediaStore.Images.Media.DATA};
        @SuppressWarnings("deprecation")
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else {
            return null;
        }
    }

}
