/*
 * Holds one scheduled track; the playlist helpers read start as epoch seconds and duration as
 * seconds.
 */
package ru.teldenor.radio.domen.model

data class PlaylistItem(
    val id: Long,
    val artist: String,
    val song: String,
    val start: Long,
    val duration: Long,
    val image: String,
    val file: String,
    val next: Boolean,
    val isPlaying: Boolean
)
