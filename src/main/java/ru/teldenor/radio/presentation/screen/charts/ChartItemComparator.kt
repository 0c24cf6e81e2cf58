package ru.teldenor.radio.presentation.screen.charts

import androidx.recyclerview.widget.DiffUtil
import ru.teldenor.radio.domen.model.ChartItem

/**
 * Items are the same when their id is; their contents when all fields are equal.
 */
object ChartItemComparator : DiffUtil.ItemCallback<ChartItem>() {
    /**
     * The id identifies a row. A changed field with the same id is shown as an update, not as a
     * removal plus an insert.
     */
    override fun areItemsTheSame(oldItem: ChartItem, newItem: ChartItem) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: ChartItem, newItem: ChartItem) = oldItem == newItem
}
