/*
 * Live playback state, where streamUrl just mirrors the live url.
 */
package ru.teldenor.radio.player.live

data class LivePlaybackState(
    val isPlaying: Boolean = false,
    val live: String? = null,
) {
    val streamUrl: String? get() = live
}
