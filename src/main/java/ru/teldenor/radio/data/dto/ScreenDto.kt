package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Position is read from the JSON key "weight" and url from "link", so the property names differ
 * from the wire format.
 */
data class ScreenDto(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("weight")
    val position: Int? = null,
    @SerializedName("link")
    val url: String? = null,
)
