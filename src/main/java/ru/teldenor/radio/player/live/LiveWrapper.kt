/*
 * Contract for live playback: callers send prepare, play, pause and capture commands, report
 * readiness through prepared, and observe state, player commands and update signals as LiveData.
 */
package ru.teldenor.radio.player.live

import androidx.lifecycle.LiveData
import androidx.media3.exoplayer.ExoPlayer

import ru.teldenor.radio.domen.model.Config
import ru.teldenor.radio.player.MediaState

interface LiveWrapper {
    var player: ExoPlayer?
    val media: LiveData<MediaState>
    val livePlayback: LiveData<LivePlaybackState>
    val updatePlayer: LiveData<Boolean>
    val liveEvent: LiveData<LivePlayerEvent>
    val url: String

    fun setConfig(config: Config)
    fun prepare()
    fun pause()
    fun play()
    fun prepared()
    fun pauseFromCapture()
    fun playFromCapture()
}
