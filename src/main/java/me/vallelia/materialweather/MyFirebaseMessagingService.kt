package me.vallelia.materialweather

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import me.vallelia.materialweather.ui.MainActivity
import me.vallelia.thematerialweather.R
import timber.log.Timber

/**
 * Receives FCM messages while this service runs and turns any notification payload into a local
 * notification.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("From: " + remoteMessage.from)

        // The data payload is logged whether or not it is empty.
        remoteMessage.data.isNotEmpty().let {
            Timber.d("Message data payload: " + remoteMessage.data)
        }

        // Check if message contains a notification payload.
        val notification = remoteMessage.notification
        if (notification != null) {
            Timber.d("Message Notification Title: " + notification.title)
            Timber.d("Message Notification Body: " + notification.body)

            // A null title falls back to the app name in showNotification; a null body is passed
            // through unchanged.
            showNotification(notification.title, notification.body)

        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private fun showNotification(title: String?, body: String?) {

        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are closed instead of a
        // second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT)

        // The builder and the Oreo channel below must use this same id, or the notification is not
        // shown on API 26 and later.
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
                .setContentTitle(title ?: getString(R.string.app_name))
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Running this on every message does no harm: re-creating an existing channel keeps
            // the user's settings for it.
            val channel = NotificationChannel(channelId,
                    "Announcements",
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 0 means each new message replaces the previous notification rather than
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }
}
