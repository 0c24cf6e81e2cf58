/*
 * Sets the player to the first station marked default, or null if none or no data, then fills an
 * empty alarm station with its title.
 */
package ru.calteto.box.data

import by.renvivia.katzext.utils.ExtLiveDataState

internal class SelectDefaultStation(private val repository: Repository) : ((ExtLiveDataState<CoreData>) -> Unit) {

    override fun invoke(it: ExtLiveDataState<CoreData>) {
        val station = it.data?.stations?.firstOrNull { it.default }

        repository.player.setStation(station)

        // An alarm station that is already set is kept.
        if (repository.preferences.alarmStation.isEmpty()) {
            repository.preferences.alarmStation = station?.title.orEmpty()
        }
    }
}
