/*
 * Commands for the player: pause, resume or start a URL, skip 30 seconds either way, or seek to a
 * share of the duration.
 */
package ru.teldenor.radio.player.podcast

sealed class PodcastPlayerEvent {
    object Pause : PodcastPlayerEvent()
    class ContinuePlay(val url: String) : PodcastPlayerEvent()
    class Start(val url: String) : PodcastPlayerEvent()
    object FastForward30 : PodcastPlayerEvent()
    object FastBack30 : PodcastPlayerEvent()
    /**
     * A fraction, not 0-100: PodcastWrapperImpl multiplies the duration by it, so 0.5 seeks to the
     * middle.
     */
    class FastByPercentage(val percent: Double) : PodcastPlayerEvent()
}
