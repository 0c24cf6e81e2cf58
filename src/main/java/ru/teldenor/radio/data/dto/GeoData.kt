/*
 * Wraps a CityInfo under the single JSON key data.
 */
package ru.teldenor.radio.data.dto

data class GeoData (
    val data: CityInfo
)
