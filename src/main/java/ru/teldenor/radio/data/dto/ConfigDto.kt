/*
 * Gson model of the remote configuration JSON; SerializedName maps the JSON keys to Kotlin names,
 * and both station lists are parsed by StationsDeserializer instead of the default list handling.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Most fields are nullable with null defaults, so absent keys are tolerated; top40 and videoUrl
 * have no fallback in toConfig.
 */
data class ConfigDto(
    val version: String? = null,
    @SerializedName("ads_frequency")
    val adsFrequency: AdsFrequencyDto? = null,
    @SerializedName("podcasts")
    val podcasts: List<PodcastItemDto>? = null,
    @SerializedName("translation_url")
    val translationUrl: String? = null,
    @SerializedName("stations")
    @JsonAdapter(StationsDeserializer::class)
    val stations: List<StationDto>? = null,
    @SerializedName("region_stations")
    @JsonAdapter(StationsDeserializer::class)
    val regionStations: List<StationDto>? = null,
    @SerializedName("rssUrl")
    val newsRssUrl: String? = null,
    @SerializedName("eventUrl")
    val eventUrl: String? = null,
    @SerializedName("top40")
    val top40: String,
    @SerializedName("videoUrl")
    val videoUrl: String,
    val location: LocationDto
)
