/*
 * Always posts the station, even null, and plays it only when forcePlay is set.
 */
package ru.calteto.box.data

suspend fun Repository.PlayerModule.setStation(station: Station?, forcePlay: Boolean) {
    currentStation.postValue(station)
    if (forcePlay && station != null) {
        play(repository.data.getAudioUrl(station, hq))
    }
}
