/*
 * Holds one chart entry; liked and isSelected are mutable and change in place.
 */
package ru.teldenor.radio.domen.model

data class ChartItem(
    val id: String,
    val song_id: String,
    val artist: String,
    val song: String,
    val image: String,
    val sound: String,
    var liked: Boolean,
    var isSelected: Boolean
)
