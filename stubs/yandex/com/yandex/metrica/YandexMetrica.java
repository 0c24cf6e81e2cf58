/*
 * Stand-in for Yandex Metrica (analytics service; the SDK is not served here): not the real SDK.
 * Events are written to the log only, and only after activate.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class YandexMetrica {

    private static final String TAG = "YandexMetrica";
    private static volatile YandexMetricaConfig config;

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
    }

    /**
     * Does nothing here, while the SDK tracks activity sessions.
     */
    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String name) {
        if (config != null) Log.d(TAG, name);
    }

    public static void reportEvent(String name, Map<String, Object> attributes) {
        if (config != null) Log.d(TAG, name + " " + attributes);
    }
}
