/* Stand-in for Google Analytics' Logger (see GoogleAnalytics.java). */
package com.google.android.gms.analytics;

public class Logger {
    public void setLogLevel(int level) {
    }
}
