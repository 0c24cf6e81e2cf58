/*
 * Mutable data class holding five string fields, compared by value.
 */
package ru.calteto.box.data

data class Hook (
        var station: String,
        var artist: String,
        var song: String,
        var image: String,
        var file: String
)
