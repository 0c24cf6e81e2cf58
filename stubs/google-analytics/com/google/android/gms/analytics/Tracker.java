/* Stand-in for Google Analytics' Tracker (see GoogleAnalytics.java): keeps the hits it is sent. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {
    private volatile String screenName;
    final List<Map<String, String>> hits = new CopyOnWriteArrayList<>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) hit.put("screen", screenName);
        hits.add(hit);
    }
}
