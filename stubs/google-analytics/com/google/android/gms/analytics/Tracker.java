/* Stand-in for Google Analytics' Tracker (see GoogleAnalytics.java): the hits it is sent go nowhere. */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
