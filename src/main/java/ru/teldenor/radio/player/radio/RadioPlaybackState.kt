/*
 * Immutable snapshot of radio playback, whose station and optional playlist item yield the stream
 * and ad URLs.
 */
package ru.teldenor.radio.player.radio

import ru.teldenor.radio.domen.model.PlaylistItem
import ru.teldenor.radio.domen.model.Station

data class RadioPlaybackState(
    val isPlaying: Boolean = false,
    val station: Station? = null,
    val playlistItem: PlaylistItem? = null
) {
    /**
     * Needs a station even when a playlist item's file gives a stream URL, which takes precedence
     * over the station stream.
     */
    val isReadyToPlay get() = station != null && !streamUrl.isNullOrEmpty()
    val streamUrl get() = playlistItem?.file ?: station?.getStreamUrl(true)
    val adUrl get() = station?.adUrl
    val isPlaylistItem get() = playlistItem != null
}
