/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent): not the real library. Nothing
 * is sent anywhere; the calls the programs make are accepted and logged.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent(stand-in)";

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
        Log.d(TAG, "init");
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session start");
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end");
    }

    public static void logEvent(String event) {
        Log.d(TAG, "event: " + event);
    }

    /** Sets up the agent as init does; the settings are kept for the log only. */
    public static final class Builder {
        private boolean logEnabled;

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        /**
         * Ignored here, as are the session and log-level settings; the real SDK applies them.
         */
        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            return this;
        }

        public Builder withLogLevel(int level) {
            return this;
        }

        public void build(Context context, String apiKey) {
            Log.d(TAG, "build (log " + (logEnabled ? "on" : "off") + ")");
        }
    }
}
