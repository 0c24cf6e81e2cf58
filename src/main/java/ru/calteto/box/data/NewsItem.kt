/*
 * Mutable record of four strings and a Long, all defaulted so it can be constructed empty.
 */
package ru.calteto.box.data

data class NewsItem(
        var link: String = "",
        var image: String = "",
        var title: String = "",
        var pubData: Long = 0,
        var content: String = ""
)
