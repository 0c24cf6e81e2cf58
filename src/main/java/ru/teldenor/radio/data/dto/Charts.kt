/*
 * Pairs the "top40" and "novelties" charts from the JSON payload.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

data class Charts(
    @SerializedName("top40") val top40: ChartDto,
    @SerializedName("novelties") val novelties: ChartDto
)
