/*
 * Contract for podcast playback: LiveData streams of podcasts, episodes, playback state, media
 * info and player commands, plus actions that change them. Control calls become player events, and
 * setMediaPosition feeds the player's reported progress back.
 */
package ru.teldenor.radio.player.podcast

import androidx.lifecycle.LiveData
import ru.teldenor.radio.domen.model.Config
import ru.teldenor.radio.domen.model.EpisodeItem
import ru.teldenor.radio.domen.model.PodcastItem
import ru.teldenor.radio.player.MediaState

interface PodcastWrapper {
    val podcasts: LiveData<List<PodcastItem>>
    val episodes: LiveData<List<EpisodeItem>>
    val playerEvent: LiveData<PodcastPlayerEvent>
    val podcastPlayback: LiveData<PodcastPlaybackState>
    val media: LiveData<MediaState>
    fun startEpisode(episode: EpisodeItem)
    fun play()
    fun pause()
    fun fastForward30()
    fun fastBack30()
    fun fastByPercentage(percent: Double)
    fun setMediaPosition(position: Long, duration: Long)
    fun setConfig(config: Config)
    fun selectPodcast(podcastItem: PodcastItem)
}
