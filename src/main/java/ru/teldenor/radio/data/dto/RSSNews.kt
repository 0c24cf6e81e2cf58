/*
 * Maps an rss XML root to its channel element; strict=false lets unmapped elements be skipped.
 */
package ru.teldenor.radio.data.dto

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "rss", strict = false)
data class RSSNews (
    @field:Element(name = "channel")
    var channel: Channel? = null
)
