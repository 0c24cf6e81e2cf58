package com.teldenor.push;

import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.teldenor.ui.activity.MainActivity;

import org.json.JSONObject;

/**
 * A tapped push opens the player with what the push asks for: a web page (its launch URL or
 * "push_for_web"), the studio video ("openVideo") or playing ("playStream").
 */
public class MyCustomPushReceiver implements OneSignal.NotificationOpenedHandler {

    private final Context context;

    public MyCustomPushReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (result.notification != null && result.notification.payload != null) {
            if (result.notification.payload.launchURL != null) {
                intent.putExtra("push_for_web", result.notification.payload.launchURL);
            }
            JSONObject data = result.notification.payload.additionalData;
            if (data != null) {
                for (String key : new String[]{"push_for_web", "openVideo", "playStream"}) {
                    if (data.has(key)) {
                        intent.putExtra(key, data.optString(key));
                    }
                }
            }
        }
        context.startActivity(intent);
    }
}
