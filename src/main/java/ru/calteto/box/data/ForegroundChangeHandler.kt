/*
 * Entering foreground starts media info and short playlist updates; leaving stops short playlist
 * updates, and stops media info only if the player is idle.
 */
package ru.calteto.box.data

internal class ForegroundChangeHandler(private val repository: Repository, private val module: Repository.DataModule) : ((Boolean) -> Unit) {

    // called with the app's foreground state
    override fun invoke(foreground: Boolean) {
        if (foreground) module.startMediaInfoUpdates()
        else if (!repository.player.playerIsPlaying.value && !foreground) module.stopMediaInfoUpdates()

        if (foreground) module.startShortPlaylistsUpdates() else module.stopShortPlaylistUpdates()
    }
}
