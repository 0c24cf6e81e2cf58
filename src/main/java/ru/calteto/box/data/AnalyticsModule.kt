/*
 * Sends each named analytics event to both Flurry and Firebase Analytics. init must run first
 * because it sets the Firebase instance and starts Flurry, and logEvent reads the lateinit
 * firebase field.
 */
package ru.calteto.box.data

import android.content.Context
import android.util.Log

import com.flurry.android.FlurryAgent
import com.google.firebase.analytics.FirebaseAnalytics

import ru.calteto.box.R

class AnalyticsModule {
    private val events = AppAnalyticsEvents()
    private lateinit var firebase: FirebaseAnalytics

    fun init(context: Context) {
        firebase = FirebaseAnalytics.getInstance(context)
        // Flurry treats a return within 10000 ms as the same session.
        FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10000)
                .withLogLevel(Log.VERBOSE)
                .build(
                        context,
                        context.getString(R.string.flurry_api_key)
                )
    }

    /**
     * The event lambda picks a name from the shared AppAnalyticsEvents instance, and a blank name
     * logs nothing. A given param fills the name as a format pattern, so "open_%s" with "news"
     * becomes "open_news".
     */
    fun logEvent(param: String? = null, event: AppAnalyticsEvents.() -> String) {
        var eventString = event(events)
        if (!eventString.isBlank()) {
            if (param != null) {
                eventString = eventString.format(param)
            }
            FlurryAgent.logEvent(eventString)
            firebase.logEvent(eventString, null)
        }
    }
}
