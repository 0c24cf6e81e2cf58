/*
 * Turns live playback calls into LiveData posts. Each command updates LivePlaybackState and emits
 * a matching LivePlayerEvent for whoever drives the player, and prepare also clears the media
 * station title. setConfig must run first, because every event reads streamUrl, which keeps its
 * initial value until then. Every write uses postValue, so it is applied later on the main thread,
 * and each copy is built from the value already applied rather than from a pending one.
 */
package ru.teldenor.radio.player.live

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.media3.exoplayer.ExoPlayer

import kotlinx.coroutines.launch

import ru.teldenor.radio.App
import ru.teldenor.radio.domen.model.Config
import ru.teldenor.radio.player.BaseWrapper
import ru.teldenor.radio.player.MediaState
import ru.teldenor.radio.presentation.base.SingleLiveEvent

class LiveWrapperImpl(application: Application) : BaseWrapper(application), LiveWrapper {

    override var player: ExoPlayer? = null

    private val _liveEvent = SingleLiveEvent<LivePlayerEvent>()
    override val liveEvent: LiveData<LivePlayerEvent> = _liveEvent

    private val _livePlayback = MutableLiveData(LivePlaybackState())
    override val livePlayback: LiveData<LivePlaybackState> = _livePlayback

    private val _updatePlayer = SingleLiveEvent<Boolean>()
    override val updatePlayer: LiveData<Boolean> = _updatePlayer

    private val _media = MutableLiveData(MediaState())
    override val media: LiveData<MediaState> = _media

    var streamUrl: String = ""

    override val url: String
        get() = streamUrl

    override fun setConfig(config: Config) {
        streamUrl = config.videoUrl
    }

    override fun prepare() {
        (application as? App)?.ensurePlayerServiceStarted()
        // Unlike the other commands, which post directly, prepare posts from inside a coroutine
        // launched on BaseWrapper's scope.
        launch {
            // Sets isPlaying back to false and records the url, so later copies that leave live
            // untouched keep it.
            _livePlayback.postValue(_livePlayback.value?.copy(isPlaying = false, live = streamUrl))
            _liveEvent.postValue(LivePlayerEvent.Prepare(streamUrl))
            _media.postValue(_media.value?.copy(stationTitle = ""))
        }
    }

    override fun prepared() {
        // Delivered once, to the dialog that asked for this opening's prepare().
        _updatePlayer.postValue(true)
    }

    override fun pause() {
        // live is left as copied, so the url stored by prepare or play stays in state.
        _livePlayback.postValue(_livePlayback.value?.copy(isPlaying = false))
        _liveEvent.postValue(LivePlayerEvent.Pause)
    }

    override fun play() {
        (application as? App)?.ensurePlayerServiceStarted()
        // The url is the one prepare() stores, taken from the field: prepare's state may not have
        // been applied yet, and a copy of the older state would drop it.
        _livePlayback.postValue(_livePlayback.value?.copy(isPlaying = true, live = streamUrl))
        _liveEvent.postValue(LivePlayerEvent.ContinuePlay(streamUrl))
    }

    override fun pauseFromCapture() {
        _livePlayback.postValue(_livePlayback.value?.copy(isPlaying = false))
        _liveEvent.postValue(LivePlayerEvent.PauseFromCapture)
    }

    override fun playFromCapture() {
        (application as? App)?.ensurePlayerServiceStarted()
        // Unlike play(), this keeps whatever live url the applied state holds instead of rewriting
        // it from streamUrl.
        _livePlayback.postValue(_livePlayback.value?.copy(isPlaying = true))
        _liveEvent.postValue(LivePlayerEvent.PlayFromCapture)
    }
}
