/*
 * Immutable snapshot of chart playback: the play flags, the chosen and playing items, and the
 * upcoming track.
 */
package ru.teldenor.radio.player.charts

import ru.teldenor.radio.domen.model.ChartItem

data class ChartsPlaybackState(
    val isPlaying: Boolean = false,
    val isPreviousPlaying: Boolean = false,
    val item: ChartItem? = null,
    val currentPlayItem: ChartItem? = null,
    val nextTrackVisibility: Boolean = false,
    val nextTrackItem: ChartItem? = null,
) {
    /**
     * Null when no item is set.
     */
    val streamUrl: String? get() = item?.sound
}
