@file:JvmName("PlaylistItemDtoKt")

package ru.teldenor.radio.data.dto

import ru.teldenor.radio.domen.model.PlaylistItem
import ru.teldenor.radio.utils.orFalse
import ru.teldenor.radio.utils.orZero

/**
 * Nulls become zero, empty string or false here, so the domain model never sees null; isPlaying
 * always starts false.
 */
fun PlaylistItemDto.toPlaylistItem(): PlaylistItem {
    return PlaylistItem(
        id = id.orZero(),
        artist = artist.orEmpty(),
        song = song.orEmpty(),
        start = start.orZero(),
        duration = duration.orZero(),
        image = image.orEmpty(),
        file = file.orEmpty(),
        next = next.orFalse(),
        isPlaying = false,
    )
}
