/*
 * Holds a podcast with its links, counters and episode list, plus a selection flag for display.
 */
package ru.teldenor.radio.domen.model

/**
 * Because isSelected has a default, callers may omit it only by naming the arguments after it.
 */
data class PodcastItem(
    val id: String,
    val regionId: String,
    val name: String,
    val slug: String,
    val active: Boolean,
    val weight: Double,
    val url: String,
    val image: String,
    val isSelected: Boolean = false,
    val likes: Int,
    val visites: Int,
    val digest: String,
    val text: String,
    val episodes: List<EpisodeItem>,
    val externalLink: String,
    val vkLink: String,
)
