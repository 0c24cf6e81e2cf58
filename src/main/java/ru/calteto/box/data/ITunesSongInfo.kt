/*
 * Carries one song entry's artwork URL, which defaults to an empty string.
 */
package ru.calteto.box.data

data class ITunesSongInfo(
        var artworkUrl100: String = ""
)
