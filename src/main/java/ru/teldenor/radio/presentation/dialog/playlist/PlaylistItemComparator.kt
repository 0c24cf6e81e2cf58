package ru.teldenor.radio.presentation.dialog.playlist

import androidx.recyclerview.widget.DiffUtil
import ru.teldenor.radio.domen.model.PlaylistItem

/**
 * Items are the same when their id is; their contents when all fields are equal.
 */
object PlaylistItemComparator : DiffUtil.ItemCallback<PlaylistItem>() {
    /**
     * The id identifies a row. A changed field with the same id is shown as an update, not as a
     * removal plus an insert.
     */
    override fun areItemsTheSame(oldItem: PlaylistItem, newItem: PlaylistItem) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: PlaylistItem, newItem: PlaylistItem) = oldItem == newItem
}
