/*
 * Feeds podcast rows to an Android list view and greys out selected podcasts. setItems stores a
 * re-sorted copy of the list. getView inflates a new text row on every call, sets the row's name
 * and colour, and sends clicks to the onItemClick callback. The enabled checks use the same
 * selection flag, so selected rows are also disabled.
 */
package ru.teldenor.radio.presentation.screen.podcast

import android.database.DataSetObserver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter

import ru.teldenor.radio.R
import ru.teldenor.radio.databinding.ItemPodcastBinding
import ru.teldenor.radio.domen.model.PodcastItem
import ru.teldenor.radio.utils.getCompatColor

/**
 * Адаптер списка подкастов
 * */
class PodcastItemsAdapter(
    private val onItemClick: (PodcastItem) -> Unit
) : ListAdapter {

    private var _items: List<PodcastItem> = listOf()

    fun setItems(items: List<PodcastItem>) {
        // Sorting by the negated flag puts selected podcasts first, because false sorts before
        // true, and the sort is stable, so [A, B(selected), C] becomes [B, A, C].
        this._items = items.sortedBy { !it.isSelected }
    }

    override fun isEmpty(): Boolean = _items.isEmpty()

    override fun registerDataSetObserver(observer: DataSetObserver?) = Unit
    override fun unregisterDataSetObserver(observer: DataSetObserver?) = Unit
    override fun getCount(): Int = _items.size

    override fun getItem(position: Int): PodcastItem = _items[position]
    override fun getItemId(position: Int): Long = position.toLong()
    override fun getViewTypeCount(): Int = 1
    override fun getItemViewType(position: Int): Int = 0
    override fun getView(
        position: Int,
        itemView: View?,
        parent: ViewGroup?
    ): View {
        // The recycled itemView is ignored, so each call builds a new row.
        val binding = ItemPodcastBinding.inflate(
            LayoutInflater.from(parent?.context),
            parent,
            false
        )

        with(binding.root) {
            text = _items[position].name
            setTextColor(context.getCompatColor(if (_items[position].isSelected) R.color.gray_a0a0a0 else R.color.black))
            setOnClickListener {
                onItemClick(_items[position])
            }
        }

        return binding.root
    }

    /**
     * This returns true only when no podcast is selected, and it is also true for an empty list.
     */
    override fun areAllItemsEnabled(): Boolean = _items.all { !it.isSelected }
    override fun isEnabled(position: Int): Boolean = !_items[position].isSelected
    override fun hasStableIds(): Boolean = true
}
