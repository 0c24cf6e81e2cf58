/*
 * Maps an XML enclosure element's optional url and type attributes, each defaulting to an empty
 * string when absent.
 */
package ru.teldenor.radio.data.dto

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

@Root(name = "enclosure", strict = false)
data class Enclosure @JvmOverloads constructor(
    @field:Attribute(required = false, name = "url")
    var url: String = "",

    @field:Attribute(required = false, name = "type")
    var type: String = "",
)
