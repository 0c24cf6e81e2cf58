/*
 * Turns a media-button broadcast's key code into one of KMPService's action strings. It then
 * starts the service class the subclass returns, with that action. Other broadcasts, intents
 * without a key event and key codes not listed are ignored.
 */
package com.welrelio.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.welrelio.player.service.KMPService;

/**
 * Media buttons (headset, lock screen): each press becomes a command to the player service the
 * subclass names.
 */
public abstract class RcvMediaControl extends BroadcastReceiver {

    /**
     * The returned class becomes the component of the command intent, so it picks which service
     * receives the command.
     */
    protected abstract Class onSetServiceClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // A press arrives as a down event and then an up event; acting only on the down sends one
        // command per press, not two.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) return;
        String action;
        switch (event.getKeyCode()) {
            // The headset hook and the play/pause key both toggle playback.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                action = KMPService.ACTION_PLAY_OR_STOP;
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                action = KMPService.ACTION_PLAY;
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                action = KMPService.ACTION_PAUSE;
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                action = KMPService.ACTION_STOP;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = KMPService.ACTION_PLAY_NEXT;
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = KMPService.ACTION_PLAY_PREV;
                break;
            default:
                return;
        }
        Intent command = new Intent(context, onSetServiceClass());
        command.setAction(action);
        // The intent's action is what tells the service which command to carry out.
        context.startService(command);
    }
}
