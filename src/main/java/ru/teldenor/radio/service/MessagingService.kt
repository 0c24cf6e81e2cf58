/*
 * Turns incoming push messages into system notifications that open RootActivity when tapped.
 * handleIntent reads the title and body straight from the raw intent extras and passes them on
 * only when both are non-empty. sendNotification then builds the tap intent and the notification,
 * registers the channel on API 26 and later, and posts the notification only if POST_NOTIFICATIONS
 * is granted. A new token is only logged.
 */
package ru.teldenor.radio.service

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import ru.teldenor.radio.R
import ru.teldenor.radio.presentation.root.RootActivity

class MessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("TAG_APP", "Push token: $token")
    }

    override fun handleIntent(intent: Intent) {
        val title = intent.extras?.getString("gcm.notification.title").orEmpty()
        val text = intent.extras?.getString("gcm.notification.body").orEmpty()
        if (title.isNotEmpty() && text.isNotEmpty()) {
            sendNotification(title, text)
        }
    }

    private fun sendNotification(title: String, text: String) {
        val intent = Intent(this, RootActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // On API 31 and later a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
        // added only there.
        val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, pendingIntentFlags)
        val notification =
            NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentIntent(pendingIntent)
                .build()
        // Channels exist only from API 26. The channel is registered before every post, with the
        // same id the builder above uses, so it exists when notify runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val builder = NotificationChannelCompat.Builder(
                getString(R.string.notification_channel_id),
                NotificationManagerCompat.IMPORTANCE_HIGH
            )
                .setName(getString(R.string.notification_channel_name))
                .setDescription(getString(R.string.notification_channel_description))
            NotificationManagerCompat.from(this).createNotificationChannel(builder.build())
        }
        // Without the permission the notification is dropped without any message.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // Id 0 is fixed, so each new push replaces the notification already shown instead of
        // adding another.
        NotificationManagerCompat.from(this).notify(0, notification)
    }

}
