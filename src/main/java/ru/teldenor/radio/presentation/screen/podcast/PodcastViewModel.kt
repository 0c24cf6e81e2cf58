/*
 * Shows podcast playback for the screen as LiveData and passes user actions to the shared
 * podcastWrapper. The progress, current episode and episode list are all derived from the
 * wrapper's streams. The episode list is rebuilt whenever either the episodes or the current
 * episode changes. play decides between pause and play from the last known playback state and logs
 * an analytics start event only when it starts playback.
 */
package ru.teldenor.radio.presentation.screen.podcast

import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map

import ru.teldenor.radio.domen.model.EpisodeItem
import ru.teldenor.radio.domen.model.PodcastItem
import ru.teldenor.radio.player.podcast.PodcastPlaybackState
import ru.teldenor.radio.presentation.base.BaseViewModel
import ru.teldenor.radio.utils.analytics.Analytics
import ru.teldenor.radio.utils.combineWith

class PodcastViewModel : BaseViewModel() {

    val playbackState: LiveData<PodcastPlaybackState> = podcastWrapper.podcastPlayback

    /**
     * distinctUntilChanged emits only when the whole percent changes, so 37.2 followed by 37.8
     * gives a single 37.
     */
    val progress: LiveData<Int?> = podcastWrapper.media.map {
        // Zero progress or an unknown duration yields null; progress is already in percent (0..100),
        // e.g. 37.5 gives 37.
        if (it.duration != null && it.progress != 0.0) {
            it.progress.toInt()
        } else {
            null
        }
    }.distinctUntilChanged()

    val podcasts: LiveData<List<PodcastItem>> = podcastWrapper.podcasts

    val currentEpisode: LiveData<EpisodeItem?> = podcastWrapper.podcastPlayback.map { it.episode }

    /**
     * Each episode is copied, and it is flagged selected only when its id matches the playing
     * episode. With no current episode nothing is flagged, and a null list stays null.
     */
    val episodes: LiveData<List<EpisodeItem>?> =
        podcastWrapper.episodes.combineWith(currentEpisode) { episodes, episode ->
            episodes?.map { it.copy(isSelected = it.id == episode?.id) }
        }

    fun selectPodcast(podcast: PodcastItem) {
        // Choosing the podcast that is already selected does nothing. When nothing is selected or
        // podcasts is not yet loaded, the comparison is against null.
        if (podcast.id == podcasts.value?.firstOrNull { it.isSelected }?.id) {
            return
        }

        podcastWrapper.selectPodcast(podcast)
    }

    fun startEpisode(item: EpisodeItem) {
        analytics.action(Analytics.ACTION_PODCAST_START, Analytics.ACTION_PARAM_PODCAST to item.name)

        podcastWrapper.startEpisode(item)
    }

    fun play() {
        // An unknown (null) state counts as not playing, so the call goes to play.
        if (playbackState.value?.isPlaying == true) {
            podcastWrapper.pause()
        } else {
            podcastWrapper.play()

            // With no current episode, the event is logged with an empty name.
            analytics.action(Analytics.ACTION_PODCAST_START, Analytics.ACTION_PARAM_PODCAST to currentEpisode.value?.name.orEmpty())
        }
    }

    fun fastForward30() {
        podcastWrapper.fastForward30()
    }

    fun fastBack30() {
        podcastWrapper.fastBack30()
    }

    fun fastByPercentage(percent: Double) {
        podcastWrapper.fastByPercentage(percent)
    }
}
