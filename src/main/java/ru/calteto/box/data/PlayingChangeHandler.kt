package ru.calteto.box.data

internal class PlayingChangeHandler(private val module: Repository.DataModule) : ((Boolean) -> Unit) {

    // called with the player's playing state; it only drives media info updates while the app is in background
    override fun invoke(playing: Boolean) {
        // In foreground the playing state is ignored here; foreground and station changes drive
        // updates then.
        if (!module.isForeground.value) {
            if (playing) module.startMediaInfoUpdates() else module.stopMediaInfoUpdates()
        }
    }
}
