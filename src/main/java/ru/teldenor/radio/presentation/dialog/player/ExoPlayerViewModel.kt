/*
 * Links the player dialog to a live wrapper from the base class: it exposes the wrapper's player
 * and update signal, forwards play and pause, and logs an analytics action with the stream URL
 * each time playback starts.
 */
package ru.teldenor.radio.presentation.dialog.player

import androidx.lifecycle.LiveData
import androidx.media3.exoplayer.ExoPlayer

import ru.teldenor.radio.presentation.base.BaseViewModel
import ru.teldenor.radio.utils.analytics.Analytics

class ExoPlayerViewModel : BaseViewModel() {

    val updatePlayer: LiveData<Boolean> = liveWrapper.updatePlayer

    fun play(isPlaying: Boolean) {
        if (isPlaying) {
            liveWrapper.playFromCapture()
            analytics.action(Analytics.ACTION_LIVE_START,
                Analytics.ACTION_PARAM_LIVE to liveWrapper.url
            )
        } else {
            liveWrapper.pauseFromCapture()
        }
    }

    fun getPlayer(): ExoPlayer? = liveWrapper.player

    fun prepare() {
        liveWrapper.prepare()
    }

    /**
     * The dialog is closed: the live video stops and the player goes back to the radio.
     */
    override fun onCleared() {
        liveWrapper.pause()
    }

}
