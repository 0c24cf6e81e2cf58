/*
 * Forwards each (position, duration) pair from the player to podcastWrapper while isPodcast is
 * true; returns at once if player is null, otherwise suspends until cancelled because the stream
 * never ends.
 */
package ru.teldenor.radio.player

suspend fun PlayerService.collectPlaybackPosition() {
    player?.playBackState()?.collect {
        if (isPodcast) {
            podcastWrapper.setMediaPosition(it.first, it.second)
        }
    }
}
