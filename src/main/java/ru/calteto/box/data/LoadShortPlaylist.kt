/*
 * Fetches a station's short playlist, or null when no station is given or no body comes back.
 */
package ru.calteto.box.data

import ru.calteto.box.utils.bodyOrNull

internal suspend fun Repository.loadShortPlaylist(station: Station?): MutableList<PlaylistItem>? {
    if (station == null) return null
    return api.getPlaylist(station.shortPlaylistUrl).bodyOrNull()
}
