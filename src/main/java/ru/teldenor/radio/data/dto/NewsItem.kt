package ru.teldenor.radio.data.dto

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * One RSS item. pubDate is RFC 822 text ("Tue, 10 Dec 2024 12:00:00 +0300"); content is the
 * article HTML of content:encoded. Not strict, so other elements of the item are ignored.
 */
@Root(name = "item", strict = false)
data class NewsItem @JvmOverloads constructor(
    @field:Element(name = "guid", required = false)
    var guid: String = "",
    @field:Element(name = "title", required = false)
    var title: String = "",
    @field:Element(name = "link", required = false)
    var link: String = "",
    @field:Element(name = "pubDate", required = false)
    var pubDate: String = "",
    @field:Element(name = "encoded", required = false, data = true)
    var content: String = "",
    @field:ElementList(entry = "enclosure", inline = true, required = false)
    var enclosureList: List<Enclosure>? = null
)
