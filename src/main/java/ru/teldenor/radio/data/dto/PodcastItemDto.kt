/*
 * Describes one podcast as read by Gson, each SerializedName giving its JSON key; missing keys
 * leave fields null. Episodes reuse EpisodeItemDto and the main cover nests as MainImageDto.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor, which
 * reflection-based parsing can use.
 */
data class PodcastItemDto(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("region_id")
    val regionId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("slug")
    val slug: String? = null,
    @SerializedName("active")
    val active: Boolean? = null,
    @SerializedName("weight")
    val weight: Double? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("mainImage")
    val mainImage: MainImageDto? = null,
    @SerializedName("likes")
    val likes: Int? = null,
    @SerializedName("visites")
    val visites: Int? = null,
    @SerializedName("digest")
    val digest: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("episodes")
    val episodes: List<EpisodeItemDto>? = null,
    @SerializedName("externalLink")
    val externalLink: String? = null,
    @SerializedName("vkLink")
    val vkLink: String? = null
)
