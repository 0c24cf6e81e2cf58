package ru.calteto.box.data

internal class StationChangeHandler(private val module: Repository.DataModule) : ((Station?) -> Unit) {

    override fun invoke(p1: Station?) {
        // Restarts media info updates for the new station only while in foreground.
        if (module.isForeground.value) module.startMediaInfoUpdates()
    }
}
