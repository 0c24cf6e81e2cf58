package com.onesignal;

import org.json.JSONObject;

/** A push that the user taps, as OneSignal hands it on: to the opened-handler the app gave init(). */
public final class Push {

    private Push() {
    }

    /**
     * launchUrl may be null, as the tests pass it, with everything carried in data.
     */
    public static void open(String launchUrl, JSONObject data) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.launchURL = launchUrl;
        result.notification.payload.additionalData = data;
        // openedHandler is not public, so this class sits in the com.onesignal package to reach
        // it.
        OneSignal.openedHandler.notificationOpened(result);
    }
}
