/*
 * Turns a tapped OneSignal push into a launch of MainUI, with an "action" extra and an optional
 * "value" extra. A launch URL in the payload first sets a URL action. An "action" field in the
 * additional data then overrides it: launchurl takes its "url", openvideo and play pick video or
 * audio, and any other string becomes an audio action with that string as its value.
 */
package ru.calteto.box.utils

import android.content.Context
import android.content.Intent

import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal

import ui.screens.MainUI

class OneSignalNotificationHandler(val context: Context) : OneSignal.NotificationOpenedHandler {
    override fun notificationOpened(result: OSNotificationOpenResult) {
        val intent = Intent(context, MainUI::class.java)
        // The context here may not be an Activity, so starting from it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (result.notification.payload.launchURL != null) {
            intent.putExtra(ACTION_KEY, MainUI.NOTIFICATION_ACTION_URL)
            intent.putExtra("value", result.notification.payload.launchURL)
        }
        result.notification.payload.additionalData?.apply {
            // The null fallback makes this block run only when the additional data has an action
            // field.
            optString(ACTION_KEY, null)?.let {
                when (it) {
                    ACTION_LAUNCH_URL -> {
                        val url = optString(URL_KEY, null)
                        intent.putExtra(ACTION_KEY, MainUI.NOTIFICATION_ACTION_URL)
                        intent.putExtra("value", url)
                    }
                    ACTION_OPEN_VIDEO -> intent.putExtra(ACTION_KEY, MainUI.NOTIFICATION_ACTION_PLAY_VIDEO)
                    ACTION_PLAY -> intent.putExtra(ACTION_KEY, MainUI.NOTIFICATION_ACTION_PLAY_AUDIO)
                    else -> {
                        intent.putExtra(ACTION_KEY, MainUI.NOTIFICATION_ACTION_PLAY_AUDIO)
                        // An unknown action string is passed through as the value of an audio
                        // action.
                        intent.putExtra("value", optString(ACTION_KEY, null))
                    }
                }
            }
        }
        context.startActivity(intent)
    }

    companion object {
        private const val ACTION_KEY = "action"
        private const val URL_KEY = "url"
        private const val ACTION_LAUNCH_URL = "launchurl"
        private const val ACTION_OPEN_VIDEO = "openvideo"
        private const val ACTION_PLAY = "play"
    }
}
