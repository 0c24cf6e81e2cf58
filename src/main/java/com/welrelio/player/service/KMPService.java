package com.welrelio.player.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welrelio.player.core.SpHelper;
import com.welrelio.player.model.TrackModel;
import com.un4seen.bass.BASS;

import java.io.File;

/**
 * Playback service built on BASS; subclasses supply the notification, the media button receiver
 * name, the next stream and station switching.
 */
public abstract class KMPService extends Service
        implements AudioManager.OnAudioFocusChangeListener,
        KMPlayer.OnKMPlayerListener, KMPBindInterface {

    public static final String ACTION_PLAY = "KMPService_play";
    public static final String ACTION_PLAY_OR_STOP = "KMPService_play_stop";
    public static final String ACTION_STOP = "KMPService_stop";
    public static final String ACTION_PAUSE = "KMPService_pause";
    public static final String ACTION_VOLUME_DOWN = "KMPService_volume_down";
    public static final String ACTION_VOLUME_UP = "KMPService_volume_up";
    public static final String ACTION_VOLUME_SET = "KMPService_volume_set";
    public static final String ACTION_PLAY_PREV = "KMPService_play_prev";
    public static final String ACTION_PLAY_NEXT = "KMPService_play_next";
    public static final String ACTION_GET_STATUS = "KMPService_status";
    public static final String ACTION_EXIT = "KMPService_exit";
    protected Notification notification;
    protected PendingIntent pendIntent;

    private final IBinder mBinder = new BassServiceBinder();
    private Player player;
    private InterfacePlayerListener playerListener;
    private String plugins;
    private boolean isUnpluggedFlag;
    RemoteControlClient remoteControlClient = null;
    private boolean firstVolumeUpFlag;
    public long startVolumeUpFlag;
    private boolean activityStarted;
    private AudioManager mAudioManager;
    private int errorCount = 0;
    private boolean shuffle = false;
    private MyBroadcastReceiver myBroadcastReceiver;

    PhoneStateReceiver phoneStateReceiver;


    /**
     * Telephone service class
     */
    private TelephonyManager tm;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Initialize variables during a service start
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Everything below, including receivers and the telephony listener, is set up only when
        // init succeeds, so onDestroy null-checks each piece.
        player = new KMPlayer(this);
        if (player.init()) {
            //---Plugins loading---------------------------------------------------------
            plugins = "";
            String path = getApplicationInfo().nativeLibraryDir;
            // list() returns null if the directory cannot be read, and the loop would then throw.
            String[] list = new File(path).list();
            for (String s : list) {
                // A zero handle means the file was not a loadable plugin, so it is left out of the
                // list.
                int plug = BASS.BASS_PluginLoad(path + "/" + s, 0);
                if (plug != 0)
                    plugins += s + "\n";
            }
            if (plugins.equals("")) {
                plugins = "no plugins - visit the BASS webpage to get some\n";
            }
            // During onCreate no client has bound yet, so this is usually null; setPlayerListener
            // replays the plugin text later.
            if (playerListener != null) {
                playerListener.onPluginsLoaded(plugins);
            }
            //---------------------------------------------------------------------------
            // Playback buffer length in milliseconds
            BASS.BASS_SetConfig(BASS.BASS_CONFIG_BUFFER, 1000);
            pendIntent = onSetPendingIntent();

            tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            //The TelephonyManager service calls a PhoneStateListener to notify us about changes in the phone state
            tm.listen(telephone, PhoneStateListener.LISTEN_CALL_STATE);
            //Creating receivers

            myBroadcastReceiver = new MyBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // These actions all go to one receiver, which tells them apart by comparing the action
            // string.
            registerReceiver(myBroadcastReceiver, intentFilter);

            phoneStateReceiver = new PhoneStateReceiver();
            IntentFilter phoneStateReceiverFilter = new IntentFilter();
            phoneStateReceiverFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            phoneStateReceiverFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            // Needs the phone state permission in the manifest, or no broadcasts arrive.
            registerReceiver(phoneStateReceiver,phoneStateReceiverFilter);



            mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            // Request audio focus for playback
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            // The same component name is built again in onDestroy to unregister, so
            // onSetMediaControlName must return the same value both times.
            ComponentName rcvMedia = new ComponentName(this.getPackageName(), onSetMediaControlName());
            mAudioManager.registerMediaButtonEventReceiver(rcvMedia);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // remoteControlClient is never assigned here, so every remote control update below
                // is skipped unless registerRemoteControl is called.
                if (remoteControlClient == null) {
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //start commands will come when you click on the buttons on the notification.


        String action = intent.getAction();
        // intent is null when the system restarts a service; returning START_NOT_STICKY avoids
        // that case, but a null intent would still throw on getAction.
        if (action != null) {
            switch (action) {
                // Resume when paused so a live stream is not reopened from the start.
                case ACTION_PLAY:
                    //If its paused means this isnt the first run, so we should not restart the radio (because the track will be sent from the beginning)
                    if (isPaused()) resume();
                        //if it was stopped or first run then we play the first link
                    else play(0);
                    break;
                case ACTION_PAUSE:
                    pause();
                    break;
                case ACTION_STOP:
                    stop();
                    break;
                case ACTION_VOLUME_DOWN:
                    volumeDown();
                    break;
                case ACTION_VOLUME_UP:
                    volumeUp();
                    break;
                case ACTION_PLAY_PREV:
                    playPrev();
                    break;
                case ACTION_PLAY_NEXT:
                    playNext();
                    break;
                case ACTION_VOLUME_SET:
                    // A missing extra gives -1, which volumeSet ignores.
                    int current = intent.getIntExtra("volume", -1);
                    volumeSet(current);

                    break;
                case ACTION_PLAY_OR_STOP:
                    // Toggle means stop, not pause, so the next press reopens the stream unless it
                    // is still paused.
                    if (isPlaying()) stop();
                    else {
                        if (isPaused()) resume();
                        else play(0);
                    }
                    break;
                // Replays the current state, volume and track info so a freshly shown UI can sync
                // itself.
                case ACTION_GET_STATUS:
                    Intent i;
                    if (isPlaying()) {
                        i = new Intent("action_play");
                    } else if (isPaused()) {
                        i = new Intent("action_pause");
                    } else {
                        i = new Intent("action_end");
                    }
                    LocalBroadcastManager.getInstance(KMPService.this).sendBroadcast(i);
                    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (am != null) {
                        int currVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        onVolumeChanged(currVolume, maxVolume);
                    }
                    updateMeta();
                    break;
                case ACTION_EXIT:
                    stopForeground(true);
                    stopSelf();
                    break;
            }
        }

        // Do not restart the service if the process is killed
        return START_NOT_STICKY;
    }

    /**
     * What happens when we destroy the service from memory
     */
    @Override
    public void onDestroy() {


        // LISTEN_NONE detaches the telephony listener; without it the anonymous listener would
        // keep the service reachable.
        if (tm != null) {
            tm.listen(telephone, PhoneStateListener.LISTEN_NONE);
            tm = null;
        }
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
            ComponentName rcvMedia = new ComponentName(this.getPackageName(), onSetMediaControlName());
            mAudioManager.unregisterMediaButtonEventReceiver(rcvMedia);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if(remoteControlClient != null) {
                unregisterRemoteControl();
            }
        }
        // The player is released after the receivers are gone, so no late broadcast can reach a
        // destroyed player.
        if (player != null) {player.onDestroy();}
            stopForeground(true);
        super.onDestroy();
    }

    /**
     * Audio focus changes are ignored
     *
     * @param focusChange the new focus state
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * Triggered when an error occurs
     */
    @Override
    public void onError(String message) {
        // Leaves the foreground state and removes the notification, since nothing is playing after
        // an error.
        stopForeground(true);
        player.stopUpdateProgress();
        // Show a notification with the error message
        if (playerListener != null) {
            playerListener.onError(message);
        }
        // The player is stopped after the listener is told, so the listener still sees the state
        // at the moment of failure.
        player.onStop();
        Intent i = new Intent("action_error");
        i.putExtra("key_error", message);
        LocalBroadcastManager.getInstance(KMPService.this).sendBroadcast(i);
    }

    @Override
    public void onMetaUpdated(String artist, String title, String icon, int type) {
        if (playerListener != null) {
            playerListener.onMetaUpdated(artist, title);
        }
        Intent i = new Intent("action_meta");
        i.putExtra("key_track", title);
        i.putExtra("key_artist", artist);
        i.putExtra("key_icon", icon);
        i.putExtra("key_type", type);
        LocalBroadcastManager.getInstance(KMPService.this).sendBroadcast(i);
    }

    private void updateMeta() {
        TrackModel track = SpHelper.getCurrentTrack(this);
        // Track info comes from shared preferences, not from the stream, so it reflects the last
        // saved track.
        onMetaUpdated(track.getArtist(), track.getTrackName(), track.getLinkIcon(), track.getType());
    }

    @Override
    public void onEndPlayed() {
        // false keeps the notification visible while the service leaves foreground.
        stopForeground(false);
        player.stopUpdateProgress();
        if (playerListener != null) {
            playerListener.onEndPlayed();
        }
        Intent i = new Intent("action_end");
        LocalBroadcastManager.getInstance(KMPService.this).sendBroadcast(i);
    }

    @Override
    public void onPaused() {
        fireNotification();
        Intent i = new Intent("action_pause");
        LocalBroadcastManager.getInstance(KMPService.this).sendBroadcast(i);

    }

    @Override
    public void onConnecting() {
        // Progress updates start at connect time so buffering progress is reported before playback
        // begins.
        player.startUpdateProgress();
        if (playerListener != null) {
            playerListener.onConnecting();
        }
        Intent i = new Intent("action_connecting");
        LocalBroadcastManager.getInstance(KMPService.this).sendBroadcast(i);
        updateMeta();
    }

    @Override
    public void onBuffering(long progress) {
        if (playerListener != null) {
            playerListener.onBuffering(progress);
        }
        Intent i = new Intent("action_buffering");
        i.putExtra("key_buffer", progress);
        LocalBroadcastManager.getInstance(KMPService.this).sendBroadcast(i);
    }

    @Override
    public void onProgressChanged(double progress, double total) {
        if (playerListener != null) {
            playerListener.onProgressChanged(progress);
        }
    }

    @Override
    public void onVolumeChanged(int volume, int maxVolume) {
        if (playerListener != null) {
            playerListener.onVolumeChanged(volume);
        }
        Intent i = new Intent("action_volume");
        i.putExtra("key_volume", volume);
        i.putExtra("key_volume_max", maxVolume);
        LocalBroadcastManager.getInstance(KMPService.this).sendBroadcast(i);
    }

    @Override
    public void onStartPlay() {
        if (playerListener != null) {
            playerListener.onStartPlay();
        }
        fireNotification();

        Intent i = new Intent("action_play");
        LocalBroadcastManager.getInstance(KMPService.this).sendBroadcast(i);
    }

    protected abstract String onGetNextTrack();

    @Override
    public void setPlayerListener(InterfacePlayerListener playerListener) {
        this.playerListener = playerListener;
        // Replays state a late-binding client missed: the plugin list loaded in onCreate and the
        // current progress.
        if (playerListener != null) {
            playerListener.onPluginsLoaded(plugins);
            playerListener.onProgressChanged(player != null ? player.getProgress() : 0.0);
        }

    }

    @Override
    public void play(int pos) {
        // Example: station 4 with pos -1 asks the subclass for station 3 and stores 3; the index
        // is not bounded here.
        if (pos != 0) {
            onSetRadioStream(SpHelper.getCurrentRadio(this) + pos, null);
            SpHelper.setCurrentRadio(this, SpHelper.getCurrentRadio(this) + pos);
            Log.i("CURRENT_RADIO = ", String.valueOf(SpHelper.getCurrentRadio(this)));
        }

        if (player != null) {
            // The URL comes from onGetNextTrack after onSetRadioStream, so the subclass must
            // update its current stream synchronously.
            player.Play(onGetNextTrack());
            if (playerListener != null) {
                playerListener.onProgressChanged(player.getProgress());
                playerListener.onUpdatePlayPause();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (remoteControlClient != null) {
                updateRemoteControl();
            }
        }

    }

    @Override
    public void playNext() {
        play(1);
        fireNotification();
    }

    @Override
    public void playPrev() {
        play(-1);
        fireNotification();
    }

    @Override
    public void seekTo(int progress) {
        if (player != null) {
            player.seekTo(progress);
        }
    }

    /**
     * Paused player
     */
    @Override
    public void pause() {
        if (player != null) {
            player.onPause();
        }
        if (playerListener != null) {
            playerListener.onUpdatePlayPause();
        }
        if (remoteControlClient != null) {
            updateRemoteControlState(RemoteControlClient.PLAYSTATE_PAUSED);
        }
        fireNotification();

    }

    @Override
    public void stop() {
        if (player != null) {
            player.onStop();
        }
        if (playerListener != null) {
            playerListener.onUpdatePlayPause();
        }
        if (remoteControlClient != null) {
            updateRemoteControlState(RemoteControlClient.PLAYSTATE_STOPPED);
        }

        // Stopping also ends the service; a later play command creates a fresh one through
        // onCreate.
        stopSelf();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return player != null && player.isPaused();
    }

    @Override
    public void resume() {
        if (player != null) {
            player.playFromPause();
        }
        if (playerListener != null) {
            playerListener.onUpdatePlayPause();
        }
        if (remoteControlClient != null) {
            updateRemoteControlState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
        // Refreshes the notification only if the player actually left pause.
        if (isPlaying()) fireNotification();
    }

    @Override
    public void volumeUp() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {

            int currVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Steps by a tenth of the range; example: max 15 gives a step of 1 (integer division),
            // max 9 gives 0, so the volume would not change.
            currVolume += maxVolume / 10;
            if (currVolume > maxVolume) currVolume = maxVolume;
            // FLAG_SHOW_UI shows the system volume panel on up only; volumeDown passes 0.
            am.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, AudioManager.FLAG_SHOW_UI);
            onVolumeChanged(currVolume, maxVolume);
        }
    }

    @Override
    public void volumeDown() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {

            int currVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currVolume -= maxVolume / 10;
            // Clamped at zero so repeated presses never pass a negative volume.
            if (currVolume < 0) currVolume = 0;
            am.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
            onVolumeChanged(currVolume, maxVolume);
        }
    }

    protected abstract void onSetRadioStream(int stationNumber, String url);

    /**
     * Registration RemoteControlClient
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    void registerRemoteControl(ComponentName rcvMedia) {
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(rcvMedia);
        // Request code 0 and no flags means a matching existing PendingIntent is reused.
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 0, mediaButtonIntent, 0);
        remoteControlClient = new RemoteControlClient(mediaPendingIntent);

        remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
        mAudioManager.registerRemoteControlClient(remoteControlClient);
    }

    /**
     * Remove RemoteControlClient
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    void unregisterRemoteControl() {
        mAudioManager.unregisterRemoteControlClient(remoteControlClient);
    }

    /**
     * Update the playback state shown by the remote control client
     * @param state
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    void updateRemoteControlState(int state) {
        remoteControlClient.setPlaybackState(state);
    }

    /**
     * Mark the remote control client as playing and refresh its buttons
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    void updateRemoteControl() {
        updateRemoteControlState(RemoteControlClient.PLAYSTATE_PLAYING);
        remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
    }

    /**
     * The method is called when I switch the device sound volume
     *
     * @param current The value of the volume to which you want to switch the sound
     */
    private void volumeSet(int current) {
        //In case there was a mismatch
        if (current >= 0) {
            //Create an object from the class through which we will control the volume
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            //Control of the sound volume is available if the AudioManager instance is not empty
            if (am != null) {
                //Limit the amount of sound we get the maximum amount of sound
                int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                // Clamps to the stream's range; example: 20 with max 15 is set to 15.
                if (current > maxVolume) current = maxVolume;
                // Unreachable after the current >= 0 check above; it only matters if that check is
                // removed.
                if (current < 0) current = 0;

                //Set the value of the sound volume
                am.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
                //Notify that the volume changed, update the sound control components
                onVolumeChanged(current, maxVolume);
            }
        }
    }

    /**
     * We get info about the internet signal from wifi
     *
     * @param context In what context the radio is playing
     * @return logical value - if there is a wifi connection
     */
    public static boolean isWifiConnected(Context context) {
        // Only wifi counts; a mobile data connection reports false here.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null) {
            return wifi.isAvailable() && wifi.isConnected();
        } else return false;
    }

    protected abstract void fireNotification();

    /**
     * Tracks whether an OFFHOOK follows a ring (answered incoming call) or not (outgoing call).
     */
    enum RING_STATE {
        STATE_RINGING,
        STATE_OFFHOOK,
        STATE_NORMAL,
    }


    /**
     * Service that will be called in the case of a change in the state of the phone
     */
    private PhoneStateListener telephone = new PhoneStateListener() {
        // State lives per listener, so this listener and PhoneStateReceiver keep separate flags.
        RING_STATE callstaet;
        // Set only when a call paused playback, so IDLE resumes only what the call interrupted.
        boolean onhook = false;

        /**
         * What to do on a call phone
         *
         * @param state       Phone status
         * @param number Phone number
         */
        @Override
        public void onCallStateChanged(int state, String number) {
            Log.i("PhoneStateListener", "state = " + state + "; number=" + number);

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    //Calling, calling to the phone
                    callstaet = RING_STATE.STATE_RINGING;
                    //If we play something, then you need to shut up in case of a call
                    if (isPlaying()) {
                        //Pause
                        pause();
                        // create a hook sign
                        onhook = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //The telephone is tucked into the ear and the conversation is in progress
                    if (callstaet == RING_STATE.STATE_RINGING) {
                        //We came to the "the call talks" from "the telephone is ringing" - that is, someone is calling
                        callstaet = RING_STATE.STATE_OFFHOOK;
                        break;
                    }
                    callstaet = RING_STATE.STATE_NORMAL;
                    if (isPlaying()) {
                        pause();
                        onhook = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    //The phone is free, the call is finished or terminated
                    if (onhook) {
                        onhook = false;
                        // Resumes only if still paused; if the user stopped meanwhile, nothing
                        // restarts.
                        if (isPaused()) resume();
                    }
                    callstaet = RING_STATE.STATE_NORMAL;
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * This class is designed to track events from headphones (connected and unplugged) - to turn pause, continue the playback tracks
     *          * and events from WiFi (getting signal, loss of signal) - to remember the playback and resume it
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                //This block Power Disconnect if need
                if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                }
                //        This block changed volume event
                if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                    AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (am == null) return;
                    int currVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Volume-up at max acts as a skip: a second max-volume event, more than 2 s
                    // after the last non-max event, calls playNext while playing.
                    if (currVolume == maxVolume && System.currentTimeMillis() - startVolumeUpFlag > 2000) {
                        if (firstVolumeUpFlag) {
                            firstVolumeUpFlag = false;
                            if (isPlaying()) {
                                startVolumeUpFlag = System.currentTimeMillis();
                                playNext();
                            }
                        } else firstVolumeUpFlag = true;
                    } else {
                        // Any event below max resets the timer, so the 2 s window counts from the
                        // last real volume change.
                        startVolumeUpFlag = System.currentTimeMillis();

                    }
                }
                //                This block track headphone connected event
                if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                    // state 0 is unplugged and 1 plugged; -1 when absent falls through both cases.
                    int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        case 0:// отключены наушники
                            if (isPlaying()) {
                                // Remembers that unplugging caused the pause, so plugging back in
                                // resumes only that pause.
                                isUnpluggedFlag = true;
                                pause();
                            }
                            break;
                        case 1:// подключены наушники
                            if (isUnpluggedFlag && isPaused()) {
                                isUnpluggedFlag = false;
                                resume();
                            }
                            break;
                    }
                }

                //This unit controls the wifi connection to play after the interruption

                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    //the flag shows whether there was an audio stream before the breakdown
                    SharedPreferences p = KMPService.this.getSharedPreferences("player", Context.MODE_PRIVATE);
                    // play_on is read here but written elsewhere; without it true, a dropped
                    // connection is not remembered.
                    boolean play = p.getBoolean("play_on", false);
                    //flag shows if this connection exists now
                    boolean internet = KMPService.isWifiConnected(context);
                    //in that case, if the connection has been lost, then remember the state in which the stream was
                    if (play && (!internet)) {
                        //Set the flag - to restore the stream when the connection is restored
                        p.edit().putBoolean("replay_after_good_internet", true).apply();
                    }
                    // in this case, if the connection appeared, and before it was worth the flag, then
                    if (internet && p.getBoolean("replay_after_good_internet", false)) {
                        //We write that the audio stream is turned on
                        play(0);
                        //And we lower the flag
                        p.edit().putBoolean("replay_after_good_internet", false).apply();
                    }
                }
            }
        }
    }

    /**
     * Binder giving bound clients access to the service
     */
    public class BassServiceBinder extends Binder {
        /**
         * Returns the service as an interface so clients see only the control methods.
         */
        public KMPBindInterface getService() {
            return KMPService.this;
        }
    }



    /**
     * Same call logic as the telephony listener, driven by phone state broadcasts instead.
     */
    public class PhoneStateReceiver extends BroadcastReceiver {
        private static final String TAG = "PhoneStateReceiver";

        RING_STATE callstaet;
        boolean onhook = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)){
                inComing(context,intent);
            }
            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)){
                inComing(context,intent);
            }

        }


        private void inComing(Context ctx,Intent intent){
            String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            Log.i(TAG,"callState = "+callState);
            // Outgoing call broadcasts carry no state
            if (callState == null) return;
            // the values of TelephonyManager.EXTRA_STATE_*, which the framework does not declare as
            // compile-time constants
            switch (callState) {
                case "RINGING": // TelephonyManager.EXTRA_STATE_RINGING
                    //Calling, calling to the phone
                    callstaet = RING_STATE.STATE_RINGING;
                    //If we play something, then you need to shut up in case of a call
                    if (isPlaying()) {
                        //Pause
                        pause();
                        // create a hook sign
                        onhook = true;
                    }
                    break;
                case "OFFHOOK": // TelephonyManager.EXTRA_STATE_OFFHOOK
                    //The telephone is tucked into the ear and the conversation is in progress
                    if (callstaet == RING_STATE.STATE_RINGING) {
                        //We came to the "the call talks" from "the telephone is ringing" - that is, someone is calling
                        callstaet = RING_STATE.STATE_OFFHOOK;
                        break;
                    }
                    // OFFHOOK without a prior ring is an outgoing call, which pauses here.
                    callstaet = RING_STATE.STATE_NORMAL;
                    if (isPlaying()) {
                        pause();
                        onhook = true;
                    }
                    break;
                case "IDLE": // TelephonyManager.EXTRA_STATE_IDLE
                    //The phone is free, the call is finished or terminated
                    if (onhook) {
                        onhook = false;
                        // Resumes only when the call caused the pause and the player is still
                        // paused.
                        if (isPaused()) resume();
                    }
                    callstaet = RING_STATE.STATE_NORMAL;
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Called once in onCreate; the result is kept in pendIntent for the subclass notification.
     */
    protected abstract PendingIntent onSetPendingIntent();



    /**
     * Class name of the media button receiver in this package, used for register and unregister.
     */
    protected abstract String onSetMediaControlName();


}
