/*
 * Describes a feed channel that Simple XML reads from a "channel" element. With strict set to
 * false, unknown child elements are skipped. The JvmOverloads constructor with defaults gives the
 * no-argument constructor that reflection-based deserialization needs.
 */
package ru.teldenor.radio.data.dto

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "channel", strict = false)
data class Channel
@JvmOverloads
constructor(
    @field:Element(name = "title")
    var title: String = "",
    @field:Element(name = "description")
    var description: String = "",
    @field:Element(name = "language")
    var language: String = "",
    @field:Element(name = "lastBuildDate")
    var lastBuildDate: String = "",
    @field:ElementList(entry = "item", inline = true, empty = true, name = "item", required = false)
    var items: List<NewsItem>? = null
)
