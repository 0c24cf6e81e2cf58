/* Stand-in for OneSignal 3.x's OSNotificationPayload (see OneSignal.java): what a push carries. */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String launchURL;
    public JSONObject additionalData;
}
