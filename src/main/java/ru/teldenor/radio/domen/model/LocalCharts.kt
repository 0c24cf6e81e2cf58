/*
 * Pairs two charts, which Gson fills from the JSON keys top40 and novelties.
 */
package ru.teldenor.radio.domen.model

import com.google.gson.annotations.SerializedName

data class LocalCharts(
    @SerializedName("top40")
    val top40: LocalChart,
    @SerializedName("novelties")
    val novelties: LocalChart
)
