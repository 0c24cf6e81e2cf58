/*
 * Turns the parsed configuration DTOs into domain models, replacing missing strings with empty
 * strings and missing lists with empty lists. toConfig is the public entry and delegates to
 * private converters for ads frequency, stations, streams and locations.
 */
package ru.teldenor.radio.data.dto

import ru.teldenor.radio.domen.model.AdsFrequency
import ru.teldenor.radio.domen.model.AdsFrequencyUnit
import ru.teldenor.radio.domen.model.Config
import ru.teldenor.radio.domen.model.Location
import ru.teldenor.radio.domen.model.Station
import ru.teldenor.radio.domen.model.Stream
import ru.teldenor.radio.utils.orFalse
import ru.teldenor.radio.utils.orZero

fun ConfigDto.toConfig(): Config {
    return Config(
        version = version ?: "",
        adsFrequency = toAdsFrequency(adsFrequency),
        translationUrl = translationUrl ?: "",
        podcasts = podcasts?.map { it.toPodcastItem() } ?: emptyList(),
        stations = stations?.map { it.toStation(false) }?.sortedBy { it.sort } ?: emptyList(),
        regionStations = regionStations?.map { it.toStation(true) }?.sortedBy { it.sort } ?: emptyList(),
        newsRssUrl = newsRssUrl ?: "",
        eventUrl = eventUrl ?: "",
        videoUrl = videoUrl,
        route = top40,
        location = location.toLocation()
    )
}

/**
 * A null DTO still yields an AdsFrequency; orZero and the unit lookup receive null.
 */
private fun toAdsFrequency(dtoParams: AdsFrequencyDto?): AdsFrequency {
    return AdsFrequency(
        dtoParams?.times.orZero(),
        AdsFrequencyUnit.getByValue(dtoParams?.unit),
        dtoParams?.period.orZero()
    )
}

/**
 * The flag is not read from JSON: toConfig passes false for stations and true for region_stations.
 */
private fun StationDto.toStation(isRegionStation: Boolean): Station {
    return Station(
        default.orFalse(),
        type ?: "",
        frequency ?: "",
        name ?: "",
        title ?: "",
        playlistUrl ?: "",
        shortPlaylistUrl ?: "",
        logos?.logoCover ?: "",
        streams?.map { it.toStream() } ?: emptyList(),
        sort.orZero(),
        location.toLocation(),
        isRegionStation
    )
}

/**
 * Maps field for field like the StationDto converter, so changes must be made in both.
 */
private fun StationDtoSingle.toStation(isRegionStation: Boolean): Station {
    return Station(
        default.orFalse(),
        type ?: "",
        frequency ?: "",
        name ?: "",
        title ?: "",
        playlistUrl ?: "",
        shortPlaylistUrl ?: "",
        logos?.logoCover ?: "",
        streams?.map { it.toStream() } ?: emptyList(),
        sort.orZero(),
        location.toLocation(),
        isRegionStation
    )
}

private fun StreamDto.toStream(): Stream {
    return Stream(
        type = type ?: "",
        bitrate = bitrate ?: "",
        title = title ?: "",
        url = url ?: "",
        isDefault = default.orFalse(),
        ads = ads ?: ""
    )
}

/**
 * The nullable receiver lets a missing location still produce a Location.
 */
private fun LocationDto?.toLocation(): Location {
    return Location(
        this?.lat.orZero(),
        this?.lon.orZero()
    )
}
