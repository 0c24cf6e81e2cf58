package ru.calteto.box.data

/**
 * Moves to the next station in core-data order, wrapping from the last to the first.
 */
suspend fun Repository.PlayerModule.nextStation(forcePlay: Boolean) {
    val stations = repository.data.coreData.await()?.stations ?: return
    val current = repository.player.currentStation.value ?: return
    val newStation = stations[(stations.indexOf(current) + 1) % stations.size]
    currentStation.postValue(newStation)
    if (forcePlay) play(repository.data.getAudioUrl(newStation, hq))
    // Resets the end-of-ad observer after switching.
    daastEndObserver.postValue(false)
}
