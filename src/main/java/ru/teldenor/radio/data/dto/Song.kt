/*
 * Holds one song record with two id strings, artist, title, media strings and a liked flag that
 * can be changed in place.
 */
package ru.teldenor.radio.data.dto

data class Song(
    val id: String,
    val song_id: String,
    val artist: String,
    val song: String,
    val image: String,
    val sound: String,
    var liked: Boolean,
    val preview: String
)
