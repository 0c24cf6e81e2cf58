package ru.teldenor.radio.presentation.screen.podcast

import androidx.recyclerview.widget.DiffUtil
import ru.teldenor.radio.domen.model.EpisodeItem

/**
 * Items are the same when their id is; their contents when all fields are equal.
 */
object EpisodeItemComparator : DiffUtil.ItemCallback<EpisodeItem>() {
    override fun areItemsTheSame(oldItem: EpisodeItem, newItem: EpisodeItem) = oldItem.id == newItem.id

    /**
     * Uses EpisodeItem.equals; a false result makes DiffUtil rebind that row.
     */
    override fun areContentsTheSame(oldItem: EpisodeItem, newItem: EpisodeItem) = oldItem == newItem
}
