/*
 * Creates MyFirebaseMessagingService under Robolectric and feeds it hand-built RemoteMessage
 * bundles. The notifications it posts are read through the notification manager's shadow. The
 * tests check the channel, title, text, icon, colour, auto-cancel flag and tap target of a
 * notification, and that a second message replaces the first. They also cover the title fallback
 * and the data-only case.
 */
package me.vallelia.materialweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import me.vallelia.materialweather.ui.MainActivity;
import me.vallelia.thematerialweather.R;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own service and an
     * empty list of notifications.
     */
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    private final ShadowNotificationManager notifications = shadowOf(service.getSystemService(NotificationManager.class));

    /** A message as FCM delivers it: a notification payload (title, body) or data alone. */
    private void deliver(String title, String body) {
        Bundle bundle = new Bundle();
        // Sender and data fields. On their own they make a data-only message.
        bundle.putString("from", "/topics/weather");
        bundle.putString("alert", "storm");
        if (body != null) {
            // Notification keys are set only when there is a body. So deliver(null, null) is data
            // alone, and a title without a body is never sent.
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.body", body);
        }
        if (title != null) bundle.putString("gcm.n.title", title);
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheAppAndTheNextReplacesIt() {
        deliver("Storm warning", "Strong winds tonight");
        Notification shown = notifications.getNotification(0);
        String channel = service.getString(R.string.default_notification_channel_id);
        assertEquals(channel, shown.getChannelId());
        // The channel must exist on the manager, not just be named on the notification.
        assertNotNull(service.getSystemService(NotificationManager.class).getNotificationChannel(channel));
        assertEquals("Storm warning", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Strong winds tonight", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_notification, shown.getSmallIcon().getResId());
        assertEquals(ContextCompat.getColor(service, R.color.colorPrimary), shown.color);
        // Auto-cancel means a tap dismisses the notification.
        assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // contentIntent is a PendingIntent, and its shadow gives back the Intent it wraps.
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        deliver("All clear", "The storm has passed");
        // Still one after two messages: the second replaced the first rather than being added
        // beside it.
        assertEquals(1, notifications.size());
        assertEquals("All clear", notifications.getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void noTitleTakesTheAppNameAndDataAlonePostsNothing() {
        // No body means no notification keys, so nothing is posted.
        deliver(null, null);
        assertEquals(0, notifications.size());
        deliver(null, "Sunny all week");
        // With a body but no title, the notification's title is the app name.
        assertEquals(service.getString(R.string.app_name), notifications.getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
