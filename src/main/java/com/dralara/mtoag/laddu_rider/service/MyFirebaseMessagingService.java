package com.dralara.mtoag.laddu_rider.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dralara.mtoag.laddu_rider.ChatDriver;
import com.dralara.mtoag.laddu_rider.ViewFullNotification;
import com.dralara.mtoag.laddu_rider.utils.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Gets the pushed messages and announces "pushNotification". A chat message ("type" "chat") from the ride's
 * driver goes into the open ChatDriver; any other message, or a chat message while the chat is not open, is
 * posted as a notification whose tap opens ViewFullNotification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("pushNotification"));
        if ("chat".equals(data.get("type")) && ChatDriver.chat_screenOpen_rider) {
            ChatDriver.add_noti_driver(data.get("message"), data.get("file_type"), data.get("chat_media"), false,
                    data.get("date"), data.get("chat_time"));
        } else {
            Intent intent = new Intent(this, ViewFullNotification.class)
                    .putExtra("title", data.get("title")).putExtra("message", data.get("message"));
            NotificationUtils.showNotificationMessage(this, data.get("title"), data.get("message"), intent);
        }
    }
}
