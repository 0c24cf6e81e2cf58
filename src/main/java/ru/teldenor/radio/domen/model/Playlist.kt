package ru.teldenor.radio.domen.model

/**
 * Falls back to the first item when none covers now; throws on an empty list.
 */
fun List<PlaylistItem>.getCurrent(): PlaylistItem {
    val time = System.currentTimeMillis() * 1.0 / 1000

    return firstOrNull { time >= it.start && time < it.start + it.duration } ?: first()
}

// Milliseconds until the next upcoming item starts, or null if none is scheduled.
fun List<PlaylistItem>.getUpdateDelay(): Long? {
    val currentTime = System.currentTimeMillis() / 1000
    val updateTime = filter { it.start > currentTime }.minOfOrNull { it.start }
    return updateTime?.let {
        // Adds one second so the refresh lands after the item starts, e.g. 100 s ahead gives
        // 101000 ms.
        val updateInSeconds = it - currentTime + 1
        updateInSeconds * 1000
    }
}
