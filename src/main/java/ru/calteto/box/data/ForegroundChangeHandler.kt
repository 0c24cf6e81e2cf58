package ru.calteto.box.data

internal class ForegroundChangeHandler(private val module: Repository.DataModule) : ((Boolean) -> Unit) {

    // p1 is the player's playing state; it only drives media info updates while the app is in background
    override fun invoke(p1: Boolean) {
        // In foreground the playing state is ignored here; foreground and station changes drive
        // updates then.
        if (!module.isForeground.value) {
            if (p1) module.startMediaInfoUpdates() else module.stopMediaInfoUpdates()
        }
    }
}
