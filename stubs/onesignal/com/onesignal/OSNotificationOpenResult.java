/* Stand-in for OneSignal 3.x's OSNotificationOpenResult (see OneSignal.java): the notification a user tapped. */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
