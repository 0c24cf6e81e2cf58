/*
 * Selects the station before the current one, wrapping around, optionally plays it, then posts
 * false to daastEndObserver.
 */
package ru.calteto.box.data

suspend fun Repository.PlayerModule.prevStation(forcePlay: Boolean) {
    val stations = repository.data.coreData.await()?.stations ?: return
    val current = repository.player.currentStation.value ?: return
    var newIndex = stations.indexOf(current) - 1
    // Index 0 wraps to the last station, and an unlisted current (indexOf -1) gives -2, which also
    // wraps to the last.
    if (newIndex < 0) newIndex = stations.size - 1
    val newStation = stations[newIndex]
    currentStation.postValue(newStation)
    if (forcePlay) play(repository.data.getAudioUrl(newStation, hq))
    daastEndObserver.postValue(false)
}
