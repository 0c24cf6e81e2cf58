/*
 * Holds one optional logo cover string, read from the JSON key logo_cover.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

data class StationLogos(
    @SerializedName("logo_cover")
    val logoCover: String? = null
)
