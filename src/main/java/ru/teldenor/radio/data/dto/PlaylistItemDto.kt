/*
 * Holds one playlist entry as parsed; every field is nullable and defaults to null until mapped to
 * PlaylistItem.
 */
package ru.teldenor.radio.data.dto

data class PlaylistItemDto(
    val id: Long? = null,
    val artist: String? = null,
    val song: String? = null,
    val start: Long? = null,
    val duration: Long? = null,
    val image: String? = null,
    val file: String? = null,
    val next: Boolean? = null,
)
