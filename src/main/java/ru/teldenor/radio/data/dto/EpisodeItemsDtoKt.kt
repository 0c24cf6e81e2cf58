/*
 * Turns network DTOs into domain models: the podcast and wrapper mappers both pass their episode
 * lists through EpisodeItemDto.toEpisodeItem, which replaces null strings with empty ones and
 * parses two date fields with toDate. Null receivers and absent episode lists become empty values
 * instead of nulls.
 */
@file:JvmName("EpisodeItemsDtoKt")

package ru.teldenor.radio.data.dto

import ru.teldenor.radio.domen.model.EpisodeItem
import ru.teldenor.radio.domen.model.PodcastItem
import ru.teldenor.radio.utils.DateFormats
import ru.teldenor.radio.utils.orFalse
import ru.teldenor.radio.utils.orZero
import ru.teldenor.radio.utils.toDate

/**
 * A null episodes list gives an empty list; otherwise each element is mapped in order.
 */
fun PodcastItemWrapperDto.toEpisodeItem(): List<EpisodeItem> {
    return this.episodes?.map { it.toEpisodeItem() } ?: emptyList()
}

/**
 * Missing strings become empty. publishAt and createdAt are parsed with different formats (DEFAULT
 * vs DEFAULT_PLUS), so swapping them changes the parse result. Playing and selected always start
 * false here.
 */
fun EpisodeItemDto.toEpisodeItem(): EpisodeItem {
    return EpisodeItem(
        id = this.id.orEmpty(),
        podcastId = this.podcastId.orEmpty(),
        name = this.name.orEmpty(),
        description = this.description.orEmpty(),
        publishAt = publishAt.toDate(format = DateFormats.DEFAULT),
        createdAt = this.createdAt.toDate(format = DateFormats.DEFAULT_PLUS),
        audioLink = this.audioFileUrl.orEmpty(),
        coverUrl = this.coverUrl.orEmpty(),
        duration = this.duration.orEmpty(),
        isPlaying = false,
        isSelected = false
    )
}


/**
 * The receiver itself may be null; then every ?. chain yields null, so strings become empty,
 * active false, numbers zero and episodes an empty list, and a PodcastItem is still returned.
 */
fun PodcastItemDto?.toPodcastItem(): PodcastItem =
    PodcastItem(
        id = this?.id.orEmpty(),
        regionId = this?.regionId.orEmpty(),
        name = this?.name.orEmpty(),
        slug = this?.slug.orEmpty(),
        active = this?.active.orFalse(),
        weight = this?.weight.orZero(),
        url = this?.url.orEmpty(),
        image = this?.image.orEmpty(),
        likes = this?.likes.orZero(),
        visites = this?.visites.orZero(),
        digest = this?.digest.orEmpty(),
        text = this?.text.orEmpty(),
        episodes = this?.episodes?.map { it.toEpisodeItem() } ?: emptyList(),
        externalLink = this?.externalLink.orEmpty(),
        vkLink = this?.vkLink.orEmpty()
    )
