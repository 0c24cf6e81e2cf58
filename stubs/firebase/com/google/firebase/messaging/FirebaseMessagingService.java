/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (push service; the SDK is not served
 * here): not the real SDK. A push arrives as an Intent started on the service (extras such as
 * gcm.notification.title / gcm.notification.body) and is handed to handleIntent.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called when this install gets a new push token. */
    public void onNewToken(String token) {
    }

    /** Handles one incoming push. */
    public void handleIntent(Intent intent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) handleIntent(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
