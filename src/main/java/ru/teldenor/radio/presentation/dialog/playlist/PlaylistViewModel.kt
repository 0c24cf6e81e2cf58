/*
 * Merges the radio playlist with the playback state so that each item carries an isPlaying flag. A
 * change from either source re-maps the whole playlist with copies. The play method uses the same
 * id and isPlaying test to choose between pause and play.
 */
package ru.teldenor.radio.presentation.dialog.playlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import ru.teldenor.radio.domen.model.PlaylistItem
import ru.teldenor.radio.player.radio.RadioPlaybackState
import ru.teldenor.radio.presentation.base.BaseViewModel
import ru.teldenor.radio.utils.orFalse

class PlaylistViewModel : BaseViewModel() {

    private val playbackState: LiveData<RadioPlaybackState> = radioWrapper.playerPlayback

    val playlist: MediatorLiveData<List<PlaylistItem>>

    init {
        playlist = MediatorLiveData<List<PlaylistItem>>().apply {
            // On a new playlist, an item counts as playing only if its id matches the playback
            // item and playback is running; a missing state gives false.
            addSource(radioWrapper.playlist) {
                value = it.map {
                    val playbackState = playbackState.value
                    val isPlaying = playbackState?.playlistItem?.id == it.id
                            && playbackState?.isPlaying.orFalse()
                    it.copy(isPlaying = isPlaying)
                }
            }
            // On a playback change, the most recent playlist value is re-mapped against the new
            // state.
            addSource(radioWrapper.playerPlayback) { playback ->
                value = radioWrapper.playlist.value?.map {
                    val isPlaying = playback.playlistItem?.id == it.id
                            && playback.isPlaying
                    it.copy(isPlaying = isPlaying)
                }
            }
        }

    }

    fun play(item: PlaylistItem) {
        // A tap on the item that is playing pauses it; any other item, or a paused one, is started
        // instead.
        val isPlaying = (playbackState.value?.isPlaying.orFalse()
                && playbackState.value?.playlistItem?.id == item.id)
        if (isPlaying) {
            radioWrapper.pause()
        } else {
            radioWrapper.playPlaylistItem(item)
        }
    }

}
