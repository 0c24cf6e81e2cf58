package ru.teldenor.radio.presentation.screen.player

import androidx.recyclerview.widget.DiffUtil
import ru.teldenor.radio.domen.model.Station

/**
 * Items are the same when their name is; their contents when all fields are equal.
 */
object StationComparator : DiffUtil.ItemCallback<Station>() {
    /**
     * Two stations with the same name count as one row.
     */
    override fun areItemsTheSame(oldItem: Station, newItem: Station) = oldItem.name == newItem.name

    /**
     * DiffUtil asks this only for pairs that areItemsTheSame has matched.
     */
    override fun areContentsTheSame(oldItem: Station, newItem: Station) = oldItem == newItem
}
