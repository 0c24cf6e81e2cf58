/*
 * Screen model that holds the playlist and keeps it refreshed through a Handler loop. Each
 * playlist emission cancels pending callbacks and schedules reloadPlaylist again, so each load
 * arms the next one. stopPlaylistUpdates only clears the pending callback. reloadData waits for
 * core data before loading.
 */
package ru.calteto.box.ui.screens.listen

import android.os.Handler

import by.renvivia.katzext.utils.ExtLiveData
import by.renvivia.katzext.utils.async
import by.renvivia.katzext.utils.asyncUI
import by.renvivia.katzilla.FragmentScreen

import kotlinx.coroutines.delay

import ru.calteto.box.App
import ru.calteto.box.data.PlaylistItem
import ru.calteto.box.utils.getUpdateDelay

class ListenScreenModel : FragmentScreen.ScreenModel() {
    private var handler = Handler()

    var autostarted: Boolean = false
    val playlist = ExtLiveData<ArrayList<PlaylistItem>>(null)

    var contentType: ListenScreenContentType = ListenScreenContentType.SCREEN

    init {
        playlist.observeAnywhere { fireReloadWhenNeeded(it.data) }
    }

    fun reloadData() {
        asyncUI {
            App.data.coreData.await()
            reloadPlaylist()
        }
    }

    fun stopPlaylistUpdates() {
        handler.removeCallbacksAndMessages(null)
    }

    fun reloadPlaylist() {
        playlist.load {
            // the load takes at least 250 ms
            val delay = async { delay(250) }
            val currPlaylist = App.data.getPlaylist(App.player.currentStation.value).await()
            // Awaiting the timer after the fetch makes a 50 ms fetch still take 250 ms, while a
            // slower fetch is not extended.
            delay.await()
            currPlaylist
        }
    }

    private fun fireReloadWhenNeeded(playlist: ArrayList<PlaylistItem>?) {
        handler.removeCallbacksAndMessages(null)

        // For example, a delay of 30 gives 30000 ms. A null playlist or a null delay falls back to
        // 15 s.
        val delayInSeconds = playlist?.getUpdateDelay() ?: 15L
        handler.postDelayed({ reloadPlaylist() }, delayInSeconds * 1000L)
    }
}
