/*
 * Describes a station where every field is nullable or defaulted.
 */
package ru.teldenor.radio.data.dto

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor; only
 * name can be reassigned after construction.
 */
data class StationDto(
    val default: Boolean = false,
    val type: String? = null,
    val frequency: String? = null,
    var name: String? = null,
    val title: String? = null,
    val playlistUrl: String? = null,
    val shortPlaylistUrl: String? = null,
    val logos: StationLogos? = null,
    val streams: List<StreamDto>? = null,
    val sort: Long = 0L,
    val location: LocationDto? = null,
)
