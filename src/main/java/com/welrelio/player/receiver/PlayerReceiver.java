/*
 * Receives the player's broadcasts by action name and calls the matching method of the listener
 * set on it, passing the intent's extras as arguments. CreateIntentFilter lists the eight actions
 * handled here, and the receiver needs a filter like it when registered to see them. The listener
 * can be replaced or cleared at any time. While none is set, every broadcast is dropped.
 */
package com.welrelio.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welrelio.player.service.KMPlayer;

/**
 * Turns the player's local broadcasts (sent by KMPService and UpdateReceiver) into calls on a
 * KMPlayer.OnKMPlayerListener.
 */
public class PlayerReceiver extends BroadcastReceiver {

    private KMPlayer.OnKMPlayerListener playerListener;

    public static IntentFilter CreateIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_play");
        filter.addAction("action_pause");
        filter.addAction("action_end");
        filter.addAction("action_error");
        filter.addAction("action_meta");
        filter.addAction("action_connecting");
        filter.addAction("action_buffering");
        filter.addAction("action_volume");
        return filter;
    }

    public void setPlayerListener(KMPlayer.OnKMPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The field is read once into a local, so the null check and the call always use the same
        // listener even if setPlayerListener runs in between.
        KMPlayer.OnKMPlayerListener listener = playerListener;
        if (listener == null || intent.getAction() == null) return;
        // An action missing from the cases ends the switch with no call.
        switch (intent.getAction()) {
            case "action_play":
                listener.onStartPlay();
                break;
            case "action_pause":
                listener.onPaused();
                break;
            case "action_end":
                listener.onEndPlayed();
                break;
            case "action_error":
                // Without a key_error extra, onError gets null.
                listener.onError(intent.getStringExtra("key_error"));
                break;
            case "action_meta":
                // A missing artist, track or icon extra arrives as null, and a missing key_type
                // becomes 0.
                listener.onMetaUpdated(intent.getStringExtra("key_artist"), intent.getStringExtra("key_track"),
                        intent.getStringExtra("key_icon"), intent.getIntExtra("key_type", 0));
                break;
            case "action_connecting":
                listener.onConnecting();
                break;
            case "action_buffering":
                // A missing key_buffer extra is passed as 0.
                listener.onBuffering(intent.getLongExtra("key_buffer", 0));
                break;
            case "action_volume":
                // Both volume values become 0 when their extras are absent.
                listener.onVolumeChanged(intent.getIntExtra("key_volume", 0), intent.getIntExtra("key_volume_max", 0));
                break;
        }
    }
}
