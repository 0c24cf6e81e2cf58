/*
 * Declares what a radio player offers the UI: config, ad UI, visibility and playback calls go in,
 * while ad UI, media, playback state and the playlist come back as LiveData to observe.
 */
package ru.teldenor.radio.player.radio

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.media3.common.AdViewProvider
import ru.teldenor.radio.domen.model.Config
import ru.teldenor.radio.domen.model.PlaylistItem
import ru.teldenor.radio.domen.model.Station
import ru.teldenor.radio.player.MediaState

interface RadioWrapper {

    // config

    fun setConfig(config: Config)

    // ui

    fun showAdUi(show: Boolean)
    fun setAdUiData(adViewProvider: AdViewProvider, adViewGroup: ViewGroup)
    val showAdUi: LiveData<Boolean>
    /**
     * Nullable, so observers must handle an absent provider and view group pair.
     */
    val adUiData: LiveData<Pair<AdViewProvider, ViewGroup>?>
    fun isActivityVisible(): LiveData<Boolean>

    // ui - media
    val media: LiveData<MediaState>

    fun setActivityVisibility(isVisible: Boolean)

    // playback

    fun setStation(station: Station)
    fun setStationWithoutPlay(station: Station)
    fun playStation()
    fun pause()

    // playback - playlist

    fun playPlaylistItem(item: PlaylistItem)
    fun releasePlaylistItem()

    // state

    val playerPlayback: LiveData<RadioPlaybackState>

    // data

    val stations: List<Station>
    /**
     * Plain lists, unlike playlist, so readers get a value without change notification.
     */
    val regionStations: List<Station>
    val playlist: LiveData<List<PlaylistItem>>
}
