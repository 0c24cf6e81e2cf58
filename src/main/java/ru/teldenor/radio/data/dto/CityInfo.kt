/*
 * City name, with the Russian form read from "city_ru".
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

data class CityInfo(
    val city: String,
    @SerializedName("city_ru") val cityRu: String
)
