/*
 * Gson target for one episode object; every field is a nullable string defaulting to null, so
 * missing JSON keys stay null until toEpisodeItem fills defaults.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Property names differ from JSON keys for id (episodeId), createdAt (dateCreated) and publishAt
 * (publish_at, snake case unlike the others); changing a SerializedName value changes which key is
 * read.
 */
data class EpisodeItemDto(
    @SerializedName("episodeId")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("audioFileUrl")
    val audioFileUrl: String? = null,

    @SerializedName("coverUrl")
    val coverUrl: String? = null,

    @SerializedName("dateCreated")
    val createdAt: String? = null,

    @SerializedName("dateUpdated")
    val dateUpdated: String? = null,


    @SerializedName("publish_at")
    val publishAt: String? = null,

    @SerializedName("episodeNumber")
    val episodeNumber: String? = null,

    @SerializedName("seasonNumber")
    val seasonNumber: String? = null,

    @SerializedName("episodeType")
    val episodeType: String? = null,

    @SerializedName("podcastId")
    val podcastId: String? = null,

    @SerializedName("duration")
    val duration: String? = null
)
