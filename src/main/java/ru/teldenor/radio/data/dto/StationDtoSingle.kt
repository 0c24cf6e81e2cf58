/*
 * Repeats StationDto field for field with the same defaults, as a separate type.
 */
package ru.teldenor.radio.data.dto

/**
 * It shares StationLogos, StreamDto and LocationDto with StationDto, so changing those types
 * affects both classes.
 */
data class StationDtoSingle(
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
    val location: LocationDto? = null
)
