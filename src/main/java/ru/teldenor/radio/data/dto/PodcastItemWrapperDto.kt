/*
 * Reads only the episodes array from a JSON object; it stays null when that key is absent.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

data class PodcastItemWrapperDto(
    @SerializedName("episodes")
    val episodes: List<EpisodeItemDto>? = null
)
