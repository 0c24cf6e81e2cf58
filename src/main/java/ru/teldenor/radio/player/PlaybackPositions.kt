/*
 * Polls an ExoPlayer and exposes its position and duration as a cold flow.
 */
package ru.teldenor.radio.player

import androidx.media3.exoplayer.ExoPlayer

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.teldenor.radio.utils.orZero

// Emits (current position, duration) every 500 ms, endlessly.
fun ExoPlayer?.playBackState(): Flow<Pair<Long, Long>> = flow {
    // The first pair arrives only after an initial half-second wait.
    delay(500)
    while (true) {
        // A null receiver still emits, with both values taken through orZero; the loop ends only
        // when the collector is cancelled during delay.
        val currentPosition = this@playBackState?.currentPosition.orZero()
        val duration = this@playBackState?.duration.orZero()
        emit(currentPosition to duration)
        delay(500)
    }
}
