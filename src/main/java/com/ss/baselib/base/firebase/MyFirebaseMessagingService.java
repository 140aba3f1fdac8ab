/*
 * Firebase Cloud Messaging service that turns push traffic into statistics records through
 * StatisticsManager. A message with a data payload is serialized and recorded as push_message. A
 * refreshed registration token is recorded as push_token. Notification payloads are only logged.
 * Both callbacks swallow exceptions, so a failed report does not propagate out of the service.
 */
package com.ss.baselib.base.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.util.LogUtil;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.d(TAG, "received data Message: ");
        try {
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                LogUtil.d(TAG, "received data Message: " + remoteMessage.getData());
                handleNow(remoteMessage);
            }

            // Check if message contains a notification payload.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null) {
                LogUtil.d(TAG, "Message Notification Body: " + notification.getBody());
            }
        } catch (Exception e) {
        }

    }

    private void handleNow(RemoteMessage remoteMessage) {
        // The data map is turned into a JSON object string with Gson so it fits the single info
        // string of the stat call.
        StatisticsManager.setStatWithInfo("push_message", new Gson().toJson(remoteMessage.getData()));
    }

    /**
     * Called when a new FCM registration token is generated.
     */
    @Override
    public void onNewToken(String token) {
        LogUtil.d(TAG, "Refreshed token: " + token);
        try {
            // Each new token is reported as soon as FCM generates it.
            sendRegistrationToServer(token);
        } catch (Exception e) {
        }
    }

    private void sendRegistrationToServer(String token) {
        StatisticsManager.setStatWithInfo("push_token", token);
    }

}
