/*
 * Drives a Robolectric-built MyFirebaseMessagingService directly and checks what it logs under its
 * own tag and what it sends to the stats server. One test also confirms that the app's manifest
 * routes the Firebase MESSAGING_EVENT action to this service. The other test feeds it an empty
 * message and a null one.
 */
package com.ss.baselib.base.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.ss.baselib.StatWire;
import com.ss.baselib.base.util.LogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 24: push messages and new tokens reaching the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        // Turns LogUtil output on so that the service's messages reach ShadowLog, where logs()
        // reads them.
        LogUtil.setLogEnable(true);
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void messageIsLoggedAndTokenHandled() {
        // Firebase finds the service through the manifest's MESSAGING_EVENT filter.
        Context context = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        // Only the first match is checked, so this passes as long as this service resolves first
        // for the action within the app's package.
        assertEquals(MyFirebaseMessagingService.class.getName(), found.get(0).serviceInfo.name);

        // StatWire is started before the calls so that the push_message and push_token stats they
        // trigger are captured.
        StatWire.start();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("level", "5"), "Come back"));
        service.onNewToken("tok-1");
        // The expected order is two data lines, the first with nothing after the colon and the
        // second with the map, then the notification body, then the token.
        assertEquals(Arrays.asList("received data Message: ", "received data Message: {level=5}",
                "Message Notification Body: Come back", "Refreshed token: tok-1"), logs());
        // The data payload and the token reach the stats server.
        assertTrue(StatWire.waitFor("push_token", 5000) && StatWire.waitFor("push_message", 5000));
        // The data map reaches the server as a JSON object in the remark field.
        assertEquals("{\"level\":\"5\"}", StatWire.stats("push_message").get(0).get("remark").getAsString());
        assertEquals("tok-1", StatWire.stats("push_token").get(0).get("remark").getAsString());
    }

    @Test
    public void emptyOrMissingMessageIsHarmless() {
        service.onMessageReceived(new RemoteMessage(null, null));
        service.onMessageReceived(null);
        // A message with null data and a null message each log only the empty data line, and
        // neither throws.
        assertEquals(Arrays.asList("received data Message: ", "received data Message: "), logs());
    }

    /**
     * Collects the text of each log entry with the service's tag, in logging order.
     */
    private static List<String> logs() {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFirebaseMessagingService")) {
            msgs.add(item.msg);
        }
        return msgs;
    }
}
