/*
 * Pauses the player when a call rings or is answered and resumes it when the line goes idle, by
 * sending pause or play intents to ServicePlayer. Phone-state and outgoing-call broadcasts take
 * the same path. The play_on flag written by UpdateReceiver and the play_resume flag written here
 * share the "player" preferences; play_resume marks that playback was stopped for a call.
 */
package com.teldenor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welrelio.player.service.KMPService;

public class PhoneStateReceiver extends BroadcastReceiver {
    private static final String TAG = "PhoneStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if(TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)){
            inComing(context, intent);
        }
        if(Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            inComing(context, intent);
        }
    }

    private void inComing(Context context, Intent intent) {
        // A null or unrecognised state matches none of the branches below, so nothing is paused or
        // resumed.
        String phone_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        SharedPreferences sp = context.getSharedPreferences("player", Context.MODE_PRIVATE);
        boolean isPlaying = sp.getBoolean("play_on", false);
        boolean isResume = sp.getBoolean("play_resume", false);

        // Returns early unless music is playing or was paused by an earlier call event, so calls
        // made while the player is idle leave it alone; play_resume lets the IDLE step still
        // resume after play_on has been set false.
        if (!(isPlaying || isResume)) return;

        // RINGING and OFFHOOK both set play_resume before pausing, so an answered call that
        // follows ringing keeps the flag; IDLE clears it and sends ACTION_PLAY.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(phone_state)) {
            // ringing
            sp.edit().putBoolean("play_resume", true).apply();
            Intent serviceIntent = new Intent(context, ServicePlayer.class);
            serviceIntent.setAction(KMPService.ACTION_PAUSE);
            context.startService(serviceIntent);
            Log.i(TAG, "RINGING SENDS BUSY");
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phone_state)) {
            // call answered
            sp.edit().putBoolean("play_resume", true).apply();
            Log.i(TAG, "OFFHOOK SENDS BUSY");
            Intent serviceIntent = new Intent(context, ServicePlayer.class);
            serviceIntent.setAction(KMPService.ACTION_PAUSE);
            context.startService(serviceIntent);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(phone_state)) {
            // call ended
            sp.edit().putBoolean("play_resume", false).apply();
            Log.i(TAG, "IDLE SENDS AVAILABLE");
            Intent serviceIntent = new Intent(context, ServicePlayer.class);
            serviceIntent.setAction(KMPService.ACTION_PLAY);
            context.startService(serviceIntent);
        }
    }
}
