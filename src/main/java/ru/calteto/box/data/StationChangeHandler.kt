/*
 * Starts media info updates on each station change, but only while the app is foreground.
 */
package ru.calteto.box.data

internal class StationChangeHandler(private val module: Repository.DataModule) : ((Station?) -> Unit) {

    override fun invoke(station: Station?) {
        if (module.isForeground.value) module.startMediaInfoUpdates()
    }
}
