/*
 * One chart's metadata and songs, read under the property names.
 */
package ru.teldenor.radio.data.dto

data class ChartDto(
    val title: String,
    val color: String,
    val voteUrl: String,
    val time: Long,
    val list: ArrayList<Song>
)
