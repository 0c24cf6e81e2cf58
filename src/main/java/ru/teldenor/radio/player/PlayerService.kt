package ru.teldenor.radio.player

import androidx.lifecycle.LifecycleService
import androidx.media3.exoplayer.ExoPlayer
import ru.teldenor.radio.App
import ru.teldenor.radio.player.podcast.PodcastWrapper

/**
 * The media playback service that App starts and RootActivity stops. It holds the player and what
 * is playing; it plays the wrappers' commands (radio, charts, podcasts, live video).
 */
class PlayerService : LifecycleService() {

    var player: ExoPlayer? = null

    /**
     * True while the player holds a podcast episode.
     */
    var isPodcast: Boolean = false

    val podcastWrapper: PodcastWrapper get() = (application as App).podcastWrapper

    /**
     * Goes on with the radio stream once an ad break is over.
     */
    fun continueRadioPlayWithAds() {
    }
}
