/*
 * Groups a station title, a boolean flag, and nullable artist and song names.
 */
package ru.calteto.box.data

data class MediaInfo(
        var stationTitle: String?,
        var hasHq: Boolean,
        var artist: String?,
        var song: String?
)
