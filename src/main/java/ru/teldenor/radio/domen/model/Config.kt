/*
 * Groups one immutable settings snapshot: version, ad frequency, several URLs, podcasts, two
 * station lists, route and location, compared by value.
 */
package ru.teldenor.radio.domen.model

data class Config(
    val version: String,
    val adsFrequency: AdsFrequency,
    val translationUrl: String,
    val podcasts: List<PodcastItem>,
    val stations: List<Station>,
    val regionStations: List<Station>,
    val newsRssUrl: String,
    val eventUrl: String,
    val videoUrl: String,
    val route: String,
    val location: Location
)
