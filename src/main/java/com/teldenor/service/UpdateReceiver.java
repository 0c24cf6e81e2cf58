/*
 * Keeps two flags in the "player" preferences, user_on and play_on, in step with app broadcasts,
 * and drives a repeating playlist refresh through AlarmManager. After any known action it
 * schedules the next ServicePlayList update while the user is in the app or music plays, and
 * cancels it otherwise. ServicePlayList sends ACTION_UPDATE back when it finishes. That pushes the
 * stored track to the activity and the notification and schedules the following run, so the
 * refresh continues as a chain of one-shot alarms.
 */
package com.teldenor.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.teldenor.notification.NotificationUtils;
import com.teldenor.ui.activity.MainActivity;
import com.welrelio.player.core.SpHelper;
import com.welrelio.player.model.TrackModel;

public class UpdateReceiver extends BroadcastReceiver {

    public static final String ACTION_UPDATE = "action_update";
    public static final String ACTION_STOP = "action_stop";
    public static final String ACTION_PLAY = "action_start";
    public static final String ACTION_USER_IN = "action_in";
    public static final String ACTION_USER_OUT = "action_out";

    /**
     * Sends a bare broadcast carrying only the action string; onReceive below reacts to the five
     * constants above.
     */
    public static void sendUpdateAction(Context context, String action) {
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing intent or action is ignored before any preference is touched.
        if (intent == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case ACTION_USER_IN:
                context.getSharedPreferences("player", Context.MODE_PRIVATE).edit().putBoolean("user_on", true).apply();
                break;
            case ACTION_USER_OUT:
                context.getSharedPreferences("player", Context.MODE_PRIVATE).edit().putBoolean("user_on", false).apply();
                break;
            case ACTION_PLAY:
                context.getSharedPreferences("player", Context.MODE_PRIVATE).edit().putBoolean("play_on", true).apply();
                break;
            case ACTION_STOP:
                context.getSharedPreferences("player", Context.MODE_PRIVATE).edit().putBoolean("play_on", false).apply();
                break;
            case ACTION_UPDATE:
                // send broadcast to activity with updates
                updateMeta(context);
                // update notification
                break;
            default:
                // Unknown actions return here, so they never reschedule or cancel the alarm.
                return;
        }
        // Runs after each flag change or update, so the alarm always follows the latest user_on
        // and play_on values.
        switchUpdate(context);
    }

    private void updateMeta(Context context) {
        boolean isPlaying = context.getSharedPreferences("player", Context.MODE_PRIVATE).getBoolean("play_on", false);
        TrackModel model = SpHelper.getCurrentTrack(context);
        // Local broadcast that stays inside the app process; the activity side reads the track,
        // artist, icon and type under these keys.
        Intent meta = new Intent("action_meta");
        meta.putExtra("key_track", model.getTrackName());
        meta.putExtra("key_artist", model.getArtist());
        meta.putExtra("key_icon", model.getLinkIcon());
        meta.putExtra("key_type", model.getType());
        LocalBroadcastManager.getInstance(context).sendBroadcast(meta);

        // The notification is refreshed only while play_on is true, using the same id 19091 as
        // ServicePlayer's foreground notification.
        if (isPlaying) {
            Notification notification = NotificationUtils.getNotification(context, model, MainActivity.getCurrentIcon(), isPlaying);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(19091, notification);
        }
    }

    private void switchUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences("player", Context.MODE_PRIVATE);
        boolean isUserIn = sp.getBoolean("user_on", false);
        boolean isPlaying = sp.getBoolean("play_on", false);
        if (isUserIn || isPlaying) {
            setNextUpdate(context);
        } else {
            cancelUpdate(context);
        }
    }

    private void setNextUpdate(Context context) {
        Intent updateService = new Intent(context, ServicePlayList.class);
        updateService.setAction(ServicePlayList.ACTION_UPDATE_LIST);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, updateService, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling the matching pending intent first drops any alarm still waiting, so only one
        // refresh is ever pending.
        alarmManager.cancel(pendingIntent);

        TrackModel track = SpHelper.getCurrentTrack(context);

        // The stored times are in seconds; multiplying by 1000L does the maths in long, so epoch
        // seconds do not overflow int.
        long currentTime = System.currentTimeMillis(),
                timeStart = track.getTimeStart() * 1000L;

        long runAlarmTime;

        // A track whose start lies in the future is retried in 30 s.
        if (currentTime < timeStart) {
            // no track from this time
            runAlarmTime = 30 * 1000L;
        } else {
            long pastTime = currentTime - timeStart;
            long duration = track.getDuration() * 1000L;
            if (pastTime < duration) {
                // While the track is still running, the refresh fires at its end: started 60 s ago
                // with a 200 s duration gives 200000 - 60000 = 140000 ms.
                runAlarmTime = duration - pastTime;
            } else {
                // A track that should already have ended is checked again after 5 s.
                runAlarmTime = 5 * 1000L;
            }
        }
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + runAlarmTime, pendingIntent);
    }

    /**
     * Builds the same service intent and request code as setNextUpdate, so cancel matches and
     * removes that alarm.
     */
    private void cancelUpdate(Context context) {
        Intent updateService = new Intent(context, ServicePlayList.class);
        updateService.setAction(ServicePlayList.ACTION_UPDATE_LIST);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, updateService, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }
}
