/*
 * Keeps the radio player's state as LiveData for observers: the chosen station, whether it plays,
 * any playlist item being played, now-playing media info, the station playlist and ad UI hooks.
 * Public calls only post new copies of RadioPlaybackState and never wait for them to apply.
 * Choosing a station cancels the previous polling coroutine and starts one that loads the station
 * playlist, posts it with the current track and its bitmap, then waits before loading again.
 * setConfig comes first: until then playStation and playPlaylistItem return early and both station
 * lists read as empty.
 */
package ru.teldenor.radio.player.radio

import android.app.Application
import android.view.ViewGroup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.media3.common.AdViewProvider

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import ru.teldenor.radio.App
import ru.teldenor.radio.domen.model.Config
import ru.teldenor.radio.domen.model.PlaylistItem
import ru.teldenor.radio.domen.model.Station
import ru.teldenor.radio.domen.model.getCurrent
import ru.teldenor.radio.domen.model.getUpdateDelay
import ru.teldenor.radio.player.BaseWrapper
import ru.teldenor.radio.player.MediaState
import ru.teldenor.radio.presentation.base.SingleLiveEvent
import ru.teldenor.radio.utils.getBitmap
import ru.teldenor.radio.utils.orFalse

internal class RadioWrapperImpl(application: Application) : BaseWrapper(application),
    RadioWrapper {

    /**
     * Stays null until setConfig, which is what the early returns in playStation and
     * playPlaylistItem check.
     */
    private var config: Config? = null
    /**
     * Handle of the single polling coroutine; each start cancels the last one, so two stations
     * never update media at once.
     */
    private var updateMediaJob: Job? = null

    private val _playerPlayback = MutableLiveData(RadioPlaybackState())
    override val playerPlayback: LiveData<RadioPlaybackState> = _playerPlayback

    private val _media = MutableLiveData(MediaState())
    override val media: LiveData<MediaState> = _media

    private val _playlist = MutableLiveData<List<PlaylistItem>>(emptyList())
    override val playlist: LiveData<List<PlaylistItem>> = _playlist

    private val _adUiData = MutableLiveData<Pair<AdViewProvider, ViewGroup>?>()
    override val adUiData: LiveData<Pair<AdViewProvider, ViewGroup>?> = _adUiData

    private val _showAdUi = SingleLiveEvent<Boolean>()
    override val showAdUi: LiveData<Boolean> = _showAdUi

    private val _isActivityVisible = SingleLiveEvent<Boolean>()
    private val isActivityVisible: LiveData<Boolean> = _isActivityVisible

    override val stations: List<Station>
        get() = config?.stations ?: emptyList()

    override val regionStations: List<Station>
        get() = config?.regionStations ?: emptyList()

    override fun isActivityVisible(): LiveData<Boolean> = isActivityVisible

    override fun showAdUi(show: Boolean) {
        _showAdUi.postValue(show)
    }

    override fun setConfig(config: Config) {
        this.config = config
        // Picks the region station marked default, else the first region station, else the first
        // station; with both lists empty nothing is selected.
        val station = config.regionStations.firstOrNull { it.isDefault }
            ?: config.regionStations.firstOrNull()
            ?: config.stations.firstOrNull()

        // Passing false selects the station and starts polling without starting playback.
        station?.let { setStation(it, false) }
    }

    override fun setStation(station: Station) {
        (application as? App)?.ensurePlayerServiceStarted()
        setStation(station, true)
    }

    override fun setStationWithoutPlay(station: Station) = setStation(station, false)

    override fun playStation() {
        if (config == null) return
        (application as? App)?.ensurePlayerServiceStarted()

        // When ready, resumes the current station and drops any playlist item; otherwise falls
        // back to the first region station, ignoring isDefault, and with no region stations
        // polling stops at once on the null station.
        if (playerPlayback.value?.isReadyToPlay.orFalse()) {
            _playerPlayback.postValue(
                playerPlayback.value?.copy(
                    isPlaying = true,
                    playlistItem = null
                )
            )
            // The posted copy keeps the station, so reading the current value gives the same
            // station even before the post is applied.
            startUpdateMediaInfo(playerPlayback.value?.station)
        } else {
            val station = config?.regionStations?.firstOrNull()
            _playerPlayback.postValue(
                playerPlayback.value?.copy(
                    isPlaying = true,
                    station = station
                )
            )
            startUpdateMediaInfo(station)
        }
    }

    override fun playPlaylistItem(item: PlaylistItem) {
        // Runs in a coroutine so the image load does not block the caller.
        launch {
            if (config == null) return@launch
            (application as? App)?.ensurePlayerServiceStarted()

            // Stops station polling; otherwise its next pass would overwrite the item's artist,
            // song and image.
            updateMediaJob?.cancel()

            val bitmap = application.getBitmap(item.image)
            _media.postValue(
                media.value?.copy(
                    artist = item.artist,
                    song = item.song,
                    imageUrl = item.image,
                    imageBitmap = bitmap
                )
            )
            _playerPlayback.postValue(
                playerPlayback.value?.copy(
                    isPlaying = true,
                    playlistItem = item
                )
            )
        }
    }

    override fun releasePlaylistItem() {
        // Does nothing unless a playlist item is playing.
        if (playerPlayback.value?.isPlaylistItem.orFalse().not()) return

        _playerPlayback.postValue(playerPlayback.value?.copy(isPlaying = false, playlistItem = null))
        // Restarting polling restores the station's media info, while playback stays stopped.
        startUpdateMediaInfo(playerPlayback.value?.station)
    }

    override fun pause() {
        // Station and playlist item are kept, so playStation can resume them.
        _playerPlayback.postValue(playerPlayback.value?.copy(isPlaying = false))
    }

    override fun setAdUiData(adViewProvider: AdViewProvider, adViewGroup: ViewGroup) {
        _adUiData.postValue(Pair(adViewProvider, adViewGroup))
    }

    override fun setActivityVisibility(isVisible: Boolean) {
        _isActivityVisible.postValue(isVisible)
    }

    private fun setStation(station: Station, isPlaying: Boolean) {
        // Clearing playlistItem makes any station choice end playback of a single playlist item.
        _playerPlayback.postValue(playerPlayback.value?.copy(isPlaying = isPlaying, station = station, playlistItem = null))
        startUpdateMediaInfo(station)
    }

    private fun startUpdateMediaInfo(station: Station?) {
        updateMediaJob?.cancel()
        // Errors go to the base handler and end only this polling job.
        updateMediaJob = launch(coroutineExceptionHandler) {
            updateMediaInfo(station)
        }
    }

    // Polls the station playlist and refreshes media info until the playlist can't be loaded.
    private suspend fun updateMediaInfo(station: Station?) {
        station ?: return

        while (true) {
            // A failed response (data == null) ends the loop for good until
            // startUpdateMediaInfo is called again; an empty playlist shows no song and is asked
            // for again later.
            val playlist = mainRepository.getPlaylist(station.playlistUrl).data ?: break
            // For an empty list item is null, so the media fields below are cleared.
            val item = if (playlist.isEmpty()) null else playlist.getCurrent()
            val bitmap = item?.let { application.getBitmap(it.image) }

            _playlist.postValue(playlist)

            _media.postValue(
                media.value?.copy(
                    stationTitle = station.title,
                    artist = item?.artist,
                    song = item?.song,
                    imageUrl = item?.image,
                    imageBitmap = bitmap
                )
            )

            // Falls back to 15000 ms when the playlist gives no delay.
            delay(playlist.getUpdateDelay() ?: 15000)
        }
    }
}
