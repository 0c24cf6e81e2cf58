/*
 * Player service built on KMPService that supplies the app-specific parts: the activity opened
 * from its notification, the media control receiver, the stream link read from the stored current
 * track, and the notification itself. Playback callbacks broadcast play or stop to UpdateReceiver,
 * which sets play_on and schedules the playlist refresh. They also take or release a Wi-Fi lock
 * held in a static field shared by all instances. A request to switch radio is wrapped into the
 * list's range and passed on to MainActivity.
 */
package com.teldenor.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.teldenor.EuropeApp;
import com.teldenor.notification.NotificationUtils;
import com.teldenor.ui.activity.MainActivity;
import com.welrelio.player.core.SpHelper;
import com.welrelio.player.model.TrackModel;
import com.welrelio.player.service.KMPService;

public class ServicePlayer extends KMPService {

    private static WifiManager.WifiLock wifiLock;

    private static void lockWifi(Context context) {
        // Releases any lock still held before the static field is replaced, so repeated starts do
        // not leave an earlier lock acquired.
        unlockWifi();

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "Europa.ServicePlayer");
        wifiLock.acquire();
    }

    private static void unlockWifi() {
        if (wifiLock != null && wifiLock.isHeld())
            wifiLock.release();
    }

    @Override
    protected PendingIntent onSetPendingIntent() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent for this activity
        // intent; SINGLE_TOP reuses MainActivity when it is already on top.
        return PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected String onSetMediaControlName() {
        return RemoveMediaControl.class.getName();
    }

    @Override
    protected String onGetNextTrack() {
        TrackModel model = SpHelper.getCurrentTrack(this);
        String nextTrack;
        // A link starting with // has no scheme, so http: is put in front; any other link is
        // returned as stored.
        if (model.getLink().startsWith("//")) {
            nextTrack = "http:" + model.getLink();
        } else {
            nextTrack = model.getLink();
        }
        return nextTrack;
    }

    @Override
    protected void fireNotification() {
        TrackModel track = SpHelper.getCurrentTrack(this);
        boolean showBtn = isPlaying();
        notification = NotificationUtils.getNotification(this, track, MainActivity.getCurrentIcon(), showBtn);
        // Id 19091 is also the one UpdateReceiver passes to NotificationManager.notify, so both
        // update the same notification.
        startForeground(19091, notification);
    }

    @Override
    public void onMetaUpdated(String artist, String title, String icon, int type) {
        super.onMetaUpdated(artist, title, icon, type);
        // update meta on notification
        if (isPlaying()) {
            fireNotification();
        }
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        // update time of next scan
        UpdateReceiver.sendUpdateAction(this, UpdateReceiver.ACTION_STOP);
        unlockWifi();
    }

    @Override
    public void onEndPlayed() {
        super.onEndPlayed();
        // update time of next scan
        UpdateReceiver.sendUpdateAction(this, UpdateReceiver.ACTION_STOP);
        unlockWifi();
    }

    @Override
    public void onStartPlay() {
        super.onStartPlay();
        // update time of next scan
        UpdateReceiver.sendUpdateAction(this, UpdateReceiver.ACTION_PLAY);
        // ACTION_PLAY sets play_on, which keeps the refresh alarm scheduled; the Wi-Fi lock taken
        // here is released again in onError and onEndPlayed.
        lockWifi(this);
    }

    @Override
    public void onSetRadioStream(int position, String link) {
        // select radio
        if (EuropeApp.listRadios != null && EuropeApp.listRadios.size() > 0) {
            // Out-of-range positions wrap around: with 10 radios, -1 becomes (10 - 1) % 10 = 9 and
            // 10 becomes (10 - 10) % 10 = 0.
            if (position < 0) {
                position = (EuropeApp.listRadios.size() + position) % EuropeApp.listRadios.size();
            } else if (position >= EuropeApp.listRadios.size()) {
                position = (position - EuropeApp.listRadios.size()) % EuropeApp.listRadios.size();
            }
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // MainActivity receives the wrapped position under KEY_UPDATE_STREAM and does the
            // actual stream switch.
            intent.putExtra(MainActivity.KEY_UPDATE_STREAM, position);
            startActivity(intent);
        }
    }
}
