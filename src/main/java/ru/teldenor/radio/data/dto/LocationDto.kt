/*
 * Latitude and longitude pair, each 0.0 when not supplied.
 */
package ru.teldenor.radio.data.dto

data class LocationDto(
    val lat: Double = 0.0,
    val lon: Double = 0.0
)
