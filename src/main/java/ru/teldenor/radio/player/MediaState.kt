package ru.teldenor.radio.player

import android.graphics.Bitmap

data class MediaState(
    val stationTitle: String? = null,
    val artist: String? = null,
    val song: String? = null,
    val imageUrl: String? = null,
    val imageBitmap: Bitmap? = null,
    val position: Long? = null,
    val duration: Long? = null,
) {
    // Playback progress in percent; 0 when position or duration is unknown
    val progress: Double = if (duration != null && duration != 0L && position != null) {
        (position * 100.0 / duration)
    } else 0.0
}
