/*
 * Mutable playlist entry whose fields all have defaults, so it can be built without arguments.
 */
package ru.calteto.box.data

data class PlaylistItem(
    var id: Long = 0L,
    var artist: String = "",
    var song: String = "",
    var start: Long = 0L,
    var duration: Long = 0L,
    var image: String = "",
    var file: String = "",
    var next: Boolean = false
)
