/*
 * Keeps podcast UI state and turns user actions into player commands. setConfig picks a default
 * podcast, selectPodcast marks it and loads its episodes in a coroutine, and the first loaded
 * episode becomes current when none is. Control methods first update playback or media LiveData,
 * then post a PodcastPlayerEvent for the player to act on, while setMediaPosition writes back the
 * position and duration the player reports. Every write uses postValue, so a value read right
 * after a post may still be the previous one.
 */
package ru.teldenor.radio.player.podcast

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import ru.teldenor.radio.App
import ru.teldenor.radio.domen.model.Config
import ru.teldenor.radio.domen.model.EpisodeItem
import ru.teldenor.radio.domen.model.PodcastItem
import ru.teldenor.radio.player.BaseWrapper
import ru.teldenor.radio.player.MediaState
import ru.teldenor.radio.presentation.base.SingleLiveEvent
import ru.teldenor.radio.utils.DateFormats
import ru.teldenor.radio.utils.TimeZoneVariants
import ru.teldenor.radio.utils.orZero
import ru.teldenor.radio.utils.toDate

class PodcastWrapperImpl(
    application: Application
) : BaseWrapper(application), PodcastWrapper {

    private val _podcasts = MutableLiveData<List<PodcastItem>>(emptyList())
    override val podcasts: LiveData<List<PodcastItem>> = _podcasts

    private val _playerEvent: SingleLiveEvent<PodcastPlayerEvent> = SingleLiveEvent()
    override val playerEvent: LiveData<PodcastPlayerEvent> = _playerEvent

    private val _podcastPlayback = MutableLiveData(PodcastPlaybackState())
    override val podcastPlayback: LiveData<PodcastPlaybackState> = _podcastPlayback

    private val _media = MutableLiveData(MediaState())
    override val media: LiveData<MediaState> = _media

    private val _episodes = MutableLiveData<List<EpisodeItem>>(emptyList())
    override val episodes: LiveData<List<EpisodeItem>> = _episodes

    /**
     * Set by setConfig; until then selectPodcast publishes an empty podcast list.
     */
    private var config: Config? = null

    override fun setConfig(config: Config) {
        this.config = config
        // Falls back to the first podcast when that slug is absent; with no podcasts nothing is
        // selected or loaded.
        val preferred = config.podcasts.find { it.slug == "podkast-govorim-pravilno" } ?: config.podcasts.firstOrNull()
        preferred?.let { selectPodcast(it) }
    }

    override fun selectPodcast(podcastItem: PodcastItem) {
        // Podcasts with the chosen id are marked selected and every other is cleared.
        val updated = config?.podcasts?.map {
            it.copy(isSelected = it.id == podcastItem.id)
        } ?: emptyList()
        _podcasts.postValue(updated)
        getEpisodes(podcastItem.url)
    }

    private fun getEpisodes(url: String) {
        launch {
            val episodes = mainRepository.getPodcastEpisodes(url).data
            if (episodes != null) {
                _episodes.postValue(episodes)
                // Only a load with no current episode picks a default, so switching podcasts keeps
                // the episode already shown or playing.
                if (_podcastPlayback.value?.episode == null) {
                    _podcastPlayback.postValue(
                        podcastPlayback.value?.copy(
                            episode = episodes.firstOrNull()
                        )
                    )
                }
            }
        }
    }

    override fun startEpisode(episode: EpisodeItem) {
        // Make sure the player service is running
        (application as? App)?.ensurePlayerServiceStarted()
        launch {
            // The "HH:mm:ss" duration in ms, as the player's positions are (read in UTC, so the
            // device's time zone adds no offset)
            val durationMs = episode.duration.toDate(DateFormats.TIME, TimeZoneVariants.UTC)?.time

            // Artist is the name of the listed podcast whose id matches the episode's podcastId,
            // or empty if none matches.
            _media.postValue(
                _media.value?.copy(
                    song = episode.name,
                    artist = podcasts.value
                        ?.find { it.id == episode.podcastId }
                        ?.name ?: "",
                    imageUrl = episode.coverUrl,
                    duration = durationMs,
                )
            )

            _podcastPlayback.postValue(
                _podcastPlayback.value?.copy(
                    isPlaying = true,
                    episode = episode
                )
            )

            // The player gets the episode's audio link only after media and playback state have
            // been posted.
            _playerEvent.postValue(PodcastPlayerEvent.Start(episode.audioLink))
        }
    }

    override fun pause() {
        _podcastPlayback.postValue(_podcastPlayback.value?.copy(isPlaying = false))
        _playerEvent.postValue(PodcastPlayerEvent.Pause)
    }

    override fun play() {
        (application as? App)?.ensurePlayerServiceStarted()
        _podcastPlayback.postValue(_podcastPlayback.value?.copy(isPlaying = true))
        // The copy above keeps the episode, so streamUrl is the same before or after that post
        // lands; with no episode an empty URL is sent.
        _playerEvent.postValue(PodcastPlayerEvent.ContinuePlay(podcastPlayback.value?.streamUrl.orEmpty()))
    }

    override fun fastForward30() {
        // Positions are milliseconds: 45000 becomes 75000, while the player seeks on its own when
        // it gets FastForward30.
        val newPosition = media.value?.position.orZero() + (30 * 1000)
        _media.postValue(_media.value?.copy(position = newPosition))
        _playerEvent.postValue(PodcastPlayerEvent.FastForward30)
    }

    override fun fastBack30() {
        val newPosition = media.value?.position.orZero() - (30 * 1000)
        _media.postValue(_media.value?.copy(position = newPosition))
        _playerEvent.postValue(PodcastPlayerEvent.FastBack30)
    }

    override fun fastByPercentage(percent: Double) {
        // Percent is a fraction of the duration: 0.25 of 600000 ms gives 150000.
        _media.postValue(
            _media.value?.copy(
                position = (media.value?.duration.orZero() * percent).toLong()
            )
        )
        _playerEvent.postValue(PodcastPlayerEvent.FastByPercentage(percent))
    }

    /**
     * Replaces the duration parsed from the episode's time string with the one the player reports.
     */
    override fun setMediaPosition(position: Long, duration: Long) {
        _media.postValue(
            _media.value?.copy(
                position = position,
                duration = duration
            )
        )
    }
}
