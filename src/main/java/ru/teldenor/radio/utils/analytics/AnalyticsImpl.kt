/*
 * Sends every action and screen view to both Yandex Metrica and Firebase Analytics. Firebase event
 * and parameter names are normalized first, while Yandex gets them unchanged. Screen views are
 * reported once per name for the life of the instance.
 */
package ru.teldenor.radio.utils.analytics

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.yandex.metrica.YandexMetrica

import java.util.HashSet

class AnalyticsImpl : Analytics {

    private var firebaseAnalytics: FirebaseAnalytics = Firebase.analytics
    /**
     * Holds the screen names already reported; it is never cleared, so a repeat screen() call is
     * ignored.
     */
    private val sendScreens = HashSet<String>()

    override fun action(action: String) {
        YandexMetrica.reportEvent(action)
        firebaseAnalytics.logEvent(action.getFa(), null)
    }

    override fun action(action: String, vararg params: Pair<String, String>) {
        val paramsMap = params.toMap()
        YandexMetrica.reportEvent(action, paramsMap)
        firebaseAnalytics.logEvent(action.getFa(), Bundle().apply {
            paramsMap.forEach {
                putString(it.key.getFa(), it.value)
            }
        })
    }

    override fun screen(value: String) {
        if (sendScreens.contains(value)) return
        sendScreens.add(value)
        YandexMetrica.reportEvent("screen_view", mapOf(Analytics.ACTION_PARAM_SCREEN_NAME to value))
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
            this.putString(FirebaseAnalytics.Param.SCREEN_NAME, value)
        })
    }

    /**
     * Builds the Firebase form of a name by turning spaces into underscores and then lowercasing
     * it, so "Top 40" becomes "top_40".
     */
    private fun String.getFa() = replace(" ", "_").lowercase()
}
