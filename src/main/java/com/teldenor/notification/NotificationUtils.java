package com.teldenor.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.teldenor.service.ServicePlayer;
import com.teldenor.ui.activity.MainActivity;
import com.welrelio.player.model.TrackModel;
import com.welrelio.player.service.KMPService;

import ru.teldenor.radio.R;

/**
 * The player notification: the track, its cover, a play/stop button, and a tap opens the player.
 */
public class NotificationUtils {

    public static Notification getNotification(Context context, TrackModel track, Bitmap icon, boolean showPauseButton) {
        Intent open = new Intent(context, MainActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent content = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playStop = new Intent(context, ServicePlayer.class);
        playStop.setAction(KMPService.ACTION_PLAY_OR_STOP);
        PendingIntent playStopIntent = PendingIntent.getService(context, 1, playStop, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(showPauseButton ? R.drawable.play96 : R.drawable.pause96)
                .setContentTitle(track.getArtist())
                .setContentText(track.getTrackName())
                .setContentIntent(content)
                .setOngoing(showPauseButton)
                .addAction(showPauseButton ? R.drawable.pause96 : R.drawable.play96,
                        showPauseButton ? "Стоп" : "Играть", playStopIntent);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        return builder.build();
    }
}
