package ru.teldenor.radio.presentation.screen.news

import androidx.recyclerview.widget.DiffUtil
import ru.teldenor.radio.data.dto.NewsItem

/**
 * Items are the same when their guid is; their contents when all fields are equal.
 */
object NewsItemComparator : DiffUtil.ItemCallback<NewsItem>() {
    /**
     * The guid identifies a row. A changed field with the same guid is shown as an update of that
     * row.
     */
    override fun areItemsTheSame(oldItem: NewsItem, newItem: NewsItem) = oldItem.guid == newItem.guid

    override fun areContentsTheSame(oldItem: NewsItem, newItem: NewsItem) = oldItem == newItem
}
