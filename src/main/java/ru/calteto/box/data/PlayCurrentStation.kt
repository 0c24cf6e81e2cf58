/*
 * Plays the selected station, or else the first default station from core data, and returns when
 * neither exists.
 */
package ru.calteto.box.data

suspend fun Repository.PlayerModule.playCurrentStation() {
    val station = repository.player.currentStation.value
        ?: repository.data.coreData.await()?.stations?.firstOrNull { it.default } ?: return
    val url = repository.data.getAudioUrl(station, hq)
    // Posts and restarts only when the URL changed or playback has stopped.
    if (playerUrl.value != url || !playerIsPlaying.value) {
        currentStation.postValue(station)
        play(url)
    }
}
