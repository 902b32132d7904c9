/*
 * Robolectric tests of ChatDriver and Zoom_image against the server TestKit reaches. Before each
 * test, a rider books a ride, the driver accepts it and the driver's details are read, in that
 * order; afterwards the ride is cancelled so the driver is free again. Each test opens the chat
 * with the drawer's extras and checks both the screen and the conversation the server stores,
 * using TestKit.waitFor wherever answers arrive asynchronously.
 */
package com.dralara.mtoag.laddu_rider;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralara.mtoag.laddu_rider.model.ChatMessage;
import com.ladducab.laddurider.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ChatDriver (history, text, picture, the driver's pushed message) and Zoom_image, for a booked ride the driver accepted. */
@RunWith(RobolectricTestRunner.class)
public class ChatDriverTest {
    private JSONObject rider, driver;
    /**
     * Stays null when setUp fails before booking, and tearDown then cancels nothing.
     */
    private String rideId;
    private ChatDriver chat;
    /**
     * Kept so a test can take the open chat through pause, stop and destroy.
     */
    private ActivityController<ChatDriver> controller;

    @Before
    public void setUp() throws Exception {
        TestKit.host();
        rider = TestKit.rider("Meera Chat");
        rideId = TestKit.book(rider);
        TestKit.drive(rideId, "accept");
        driver = TestKit.driverInfo(rider, rideId);
    }

    /** Frees the driver for the other tests (the stand-in lives on). */
    @After
    public void tearDown() throws Exception {
        if (rideId != null) {
            TestKit.control("cancel", "ride_booking_id", rideId);
        }
    }

    @Test
    public void historyLoads() throws Exception {
        // The driver's message is put on the server before the chat opens, so it can only arrive
        // through the history load; because it is the driver's, its row shows the left avatar and
        // hides the right one.
        TestKit.control("chat", "ride_booking_id", rideId, "message", "I am at the gate");
        open();
        assertEquals(driver.getString("first_name"), ((TextView) chat.findViewById(R.id.txt_driver_name)).getText().toString());
        TestKit.waitFor("history", () -> ChatDriver.chatlist.size() == 1);
        View row = row(0);
        assertEquals("I am at the gate", ((TextView) row.findViewById(R.id.message_text)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.userimage_chat).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.userimage_chat_right).getVisibility());
    }

    @Test
    public void textIsSentAndEmptyOneRefused() throws Exception {
        open();
        EditText field = (EditText) chat.findViewById(R.id.edt_text);
        // Sending with the field empty must only toast emp_msg_error and must add no row.
        chat.findViewById(R.id.img_send).performClick();
        assertEquals(chat.getString(R.string.emp_msg_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ChatDriver.chatlist.size());

        field.setText("Coming down");
        chat.findViewById(R.id.img_send).performClick();
        // A sent text clears the field and adds the rider's row at once, then reaches the server
        // as the conversation's only entry, marked is_mine 1.
        assertEquals("", field.getText().toString());
        assertEquals(1, ChatDriver.chatlist.size());
        assertTrue(ChatDriver.chatlist.get(0).isMine);
        TestKit.waitFor("the message on the server", () -> history().length() == 1);
        assertEquals("Coming down", history().getJSONObject(0).getString("message"));
        assertEquals(1, history().getJSONObject(0).getInt("is_mine"));
    }

    @Test
    public void pictureIsSentShowsAndOpensZoomImage() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gate.png");
        // A real 320 by 240 PNG, so the width checked in Zoom_image proves the picture itself was
        // decoded.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", picture);
        Uri uri = Uri.fromFile(picture);
        open();

        // Attach asks for the camera and storage first; allowed, they bring the popup of sources, and nothing else.
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are denied first so the click must ask for them; the prompt's intent is
        // consumed so the later null check sees only what the grant itself starts.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.img_attch).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        shadowOf(chat).getNextStartedActivity(); // the system's prompt
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // The result is delivered by hand with both permissions granted, matching the two that
        // were asked for.
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        shadowOf(app).getLatestPopupWindow().dismiss();

        // With the permissions now held, the click opens the popup at once.
        chat.findViewById(R.id.img_attch).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // The chooser's result comes back as if the file had been picked from the gallery.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        TestKit.waitFor("the picture's row", () -> ChatDriver.chatlist.size() == 1);
        ChatMessage sent = ChatDriver.chatlist.get(0);
        assertEquals("Image", sent.filetypes);
        assertTrue(sent.isMine);
        // The row's image equals the chat_media the server stored, so the row and the server name
        // the same media.
        assertEquals(sent.image, history().getJSONObject(0).getString("chat_media"));
        View row = row(0);
        ImageView image = (ImageView) row.findViewById(R.id.chatimage);
        assertEquals(View.VISIBLE, image.getVisibility());
        TestKit.waitForPicture("the picture in the row", image);

        // Tapping the picture opens Zoom_image with that same media as its Image_url extra.
        image.performClick();
        Zoom_image zoom = TestKit.next(chat, Zoom_image.class);
        assertEquals(sent.image, zoom.getIntent().getStringExtra("Image_url"));
        ImageView zoomed = (ImageView) zoom.findViewById(R.id.zoom_image);
        TestKit.waitForPicture("Zoom_image's picture", zoomed);
        assertEquals(320, ((BitmapDrawable) zoomed.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void driversPushedMessageShowsInTheOpenChatAtOnceElseIsNotified() throws Exception {
        open();
        // control returns the push payload for the driver's message, and TestKit.push delivers it
        // and returns the notifications posted. None is posted while the chat is open, because the
        // message goes straight into it as a row.
        JSONObject push = TestKit.control("chat", "ride_booking_id", rideId, "message", "I am at the gate").getJSONObject("push");
        assertTrue(TestKit.push(push).isEmpty());
        assertEquals(1, ChatDriver.chatlist.size());
        assertFalse(ChatDriver.chatlist.get(0).isMine);
        assertEquals("I am at the gate", ((TextView) row(0).findViewById(R.id.message_text)).getText().toString());

        // The chat is closed: the same message is a notification under the driver's name, and no row.
        controller.pause().stop().destroy();
        // With the chat destroyed, the same payload gives one notification titled with the
        // driver's first name, and the list keeps its single row.
        List<Notification> shown = TestKit.push(push);
        assertEquals(1, shown.size());
        assertEquals(driver.getString("first_name"), shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("I am at the gate", shadowOf(shown.get(0)).getContentText().toString());
        assertEquals(1, ChatDriver.chatlist.size());
    }

    /** Starts ChatDriver with the extras the drawer's Chat passes. */
    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDriver.class)
                .putExtra("driver_name", driver.getString("first_name"))
                .putExtra("driver_id", driver.getString("driver_id"))
                .putExtra("driver_image", driver.getString("profile_image"));
        controller = Robolectric.buildActivity(ChatDriver.class, intent).setup();
        chat = controller.get();
        // Waits until the progress dialog closes, which means the history call has answered,
        // before the test acts.
        TestKit.waitFor("the history's answer", () -> !chat.pDialog.isShowing());
    }

    private View row(int position) {
        ListView list = (ListView) chat.findViewById(R.id.msgListView);
        // The adapter builds the row directly, so the check does not depend on the list being laid
        // out.
        return list.getAdapter().getView(position, null, list);
    }

    /** The conversation as the server answers it. */
    private JSONArray history() throws Exception {
        // Asks with is_from 1 for this ride's rider and driver, giving a view of the conversation
        // independent of the screen.
        return TestKit.post("https://rideapp.example/app/api/Driver/drivertorider_chatList", "type", "1",
                "rider_id", rider.getString("rider_id"), "driver_id", driver.getString("driver_id"), "is_from", "1")
                .getJSONArray("chat_list");
    }
}
