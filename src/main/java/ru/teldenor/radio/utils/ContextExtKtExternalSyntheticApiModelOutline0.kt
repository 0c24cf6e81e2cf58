package ru.teldenor.radio.utils

import android.app.Notification
import android.app.NotificationChannel
import android.media.AudioFocusRequest
import ru.teldenor.radio.player.PlayerService

object ContextExtKtExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun m() {
    }

    /**
     * Each overload just forwards to a platform constructor or call; callers must ensure the API
     * level it needs.
     */
    @JvmStatic
    fun m(id: String, name: CharSequence, importance: Int): NotificationChannel {
        return NotificationChannel(id, name, importance)
    }

    @JvmStatic
    fun m(service: PlayerService, id: Int, notification: Notification, foregroundServiceType: Int) {
        // The three-argument startForeground with a service type needs API 29.
        service.startForeground(id, notification, foregroundServiceType)
    }

    @JvmStatic
    fun m(focusGain: Int): AudioFocusRequest.Builder {
        // AudioFocusRequest exists only from API 26.
        return AudioFocusRequest.Builder(focusGain)
    }
}
