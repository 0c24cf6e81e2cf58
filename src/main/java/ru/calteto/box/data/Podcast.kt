/*
 * Mutable podcast record; every field defaults to zero or empty.
 */
package ru.calteto.box.data

data class Podcast(
    var id: Long = 0,
    var title: String = "",
    var logo: String = "",
    var itunes: String = "",
    var android: String = ""
)
