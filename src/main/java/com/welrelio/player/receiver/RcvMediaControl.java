package com.welrelio.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Media buttons (headset, lock screen): each press becomes a command to the player service the
 * subclass names.
 */
public abstract class RcvMediaControl extends BroadcastReceiver {

    protected abstract Class onSetServiceClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) return;
        String action;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                action = "KMPService_play_stop";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                action = "KMPService_play";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                action = "KMPService_pause";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                action = "KMPService_stop";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = "KMPService_play_next";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = "KMPService_play_prev";
                break;
            default:
                return;
        }
        Intent command = new Intent(context, onSetServiceClass());
        command.setAction(action);
        context.startService(command);
    }
}
