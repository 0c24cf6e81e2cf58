/*
 * Mutable data class grouping a station, an optional playlist item and an update time.
 */
package ru.calteto.box.data

data class ThreadInfo(
    var station: Station,
    var playlistItem: PlaylistItem?,
    var updTime: Long
)
