/*
 * Describes one podcast episode as an immutable value, with nullable publish and creation dates
 * and flags for playing and selected state.
 */
package ru.teldenor.radio.domen.model

import java.util.Date

data class EpisodeItem(
    val id: String,
    val podcastId: String,
    val name: String,
    val description: String,
    val publishAt: Date?,
    val createdAt: Date?,
    val audioLink: String,
    val coverUrl: String,
    val duration: String,
    val isPlaying: Boolean,
    val isSelected: Boolean
)
