package ru.calteto.box.data

internal class PlayingChangeHandler(private val repository: Repository, private val module: Repository.DataModule) : ((Boolean) -> Unit) {

    // p1 is the foreground state of the app
    override fun invoke(p1: Boolean) {
        // Going to background stops media info only when nothing plays; short playlist updates
        // follow foreground alone.
        if (p1) module.startMediaInfoUpdates()
        else if (!repository.player.playerIsPlaying.value && !p1) module.stopMediaInfoUpdates()

        if (p1) module.startShortPlaylistsUpdates() else module.stopShortPlaylistUpdates()
    }
}
