/*
 * Holds one page of episodes from the JSON data array plus its pagination block, both nullable.
 */
package ru.teldenor.radio.data.dto

import com.google.gson.annotations.SerializedName

data class EpisodeItemsDto(
    @SerializedName("data")
    val data: List<EpisodeItemDto>? = null,

    @SerializedName("pagination")
    val pagination: PaginationDto? = null
)
