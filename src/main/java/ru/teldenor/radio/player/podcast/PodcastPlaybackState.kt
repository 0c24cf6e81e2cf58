/*
 * Snapshot of podcast playback: a playing flag and the current episode.
 */
package ru.teldenor.radio.player.podcast

import ru.teldenor.radio.domen.model.EpisodeItem

data class PodcastPlaybackState(
    val isPlaying: Boolean = false,
    val episode: EpisodeItem? = null
) {
    /**
     * Null while no episode is set.
     */
    val streamUrl: String?
        get() = episode?.audioLink
}
