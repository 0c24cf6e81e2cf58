/*
 * Fills one news row: the image from the first enclosure's URL via Coil, the title, the
 * reformatted publication date, and a click handler.
 */
package ru.teldenor.radio.presentation.screen.news

import coil.load
import coil.size.Scale
import java.text.SimpleDateFormat
import java.util.Locale
import ru.teldenor.radio.databinding.ItemNewsBinding
import ru.teldenor.radio.data.dto.NewsItem
import ru.teldenor.radio.presentation.base.BaseAdapter
import ru.teldenor.radio.presentation.base.BaseViewHolder

class NewsItemHolder(private val itemBinding: ItemNewsBinding) : BaseViewHolder<NewsItem, ItemNewsBinding>(itemBinding) {

    override fun bindView(data: NewsItem, isNotLastItem: Boolean, clickListeners: BaseAdapter.ClickListeners<NewsItem>?) {
        // If enclosureList is null or empty, a null URL is passed to load.
        itemBinding.newsImageView.load(data.enclosureList?.firstOrNull()?.url) { scale(Scale.FILL); crossfade(true) }
        itemBinding.newsItemsTitle.text = data.title
        // RSS pubDate (RFC 822, English) shown as a Russian day/month and time
        itemBinding.newsItemsDate.text = SimpleDateFormat("dd MMMM, в HH:mm", Locale("ru", "RU")).format(
            SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(data.pubDate)
        )

        // Taps do nothing when clickListeners or its onItemClick is null; otherwise the item and
        // its current adapter position are reported.
        itemBinding.root.setOnClickListener { clickListeners?.onItemClick?.invoke(data, absoluteAdapterPosition) }
    }
}
