/*
 * A RecyclerView adapter that keeps its own copy of the items and makes rows with holderFactory;
 * onBindViewHolder hands each holder its item from getItemAt. The second constructor turns a
 * layout id and a bind function into such a factory. setData replaces the contents but calls no
 * notify method.
 */
package by.renvivia.katzext.adapters

import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * A RecyclerView adapter over a list: [holderFactory] makes the rows, each shows its item through
 * SimpleViewHolder.bind. With an [idSelector] the rows have stable ids.
 */
open class SimpleRecyclerViewAdapter<T>(
        items: List<T>,
        private val idSelector: (T.() -> Long)?,
        private val holderFactory: (ViewGroup) -> SimpleViewHolder<T>
) : androidx.recyclerview.widget.RecyclerView.Adapter<SimpleViewHolder<T>>() {

    /**
     * A copy, so later changes to the caller's list do not reach the rows.
     */
    private val items = ArrayList<T>(items)

    /** Rows of [holderLayoutId], filled by [bindViewHolder]. */
    constructor(
            items: MutableList<T>,
            idSelector: ((T) -> Long)?,
            @LayoutRes holderLayoutId: Int,
            bindViewHolder: (SimpleViewHolder<T>, T) -> Unit
    ) : this(items, idSelector?.let { select -> { select(this) } }, { parent ->
        object : SimpleViewHolder<T>(holderLayoutId, parent) {
            override fun bind(data: T) = bindViewHolder(this, data)
        }
    })

    init {
        // Stable ids are on only when a selector is given.
        setHasStableIds(idSelector != null)
    }

    fun setData(data: List<T>?) {
        items.clear()
        // A null list leaves the adapter empty.
        if (data != null) items.addAll(data)
    }

    open fun getItemAt(pos: Int): T = items[pos]

    /**
     * Without a selector the position is used as the id, for example 0 for the first row.
     */
    override fun getItemId(position: Int): Long = idSelector?.invoke(getItemAt(position)) ?: position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleViewHolder<T> = holderFactory(parent)

    override fun onBindViewHolder(holder: SimpleViewHolder<T>, position: Int) {
        holder.bind(getItemAt(position))
    }

    override fun getItemCount(): Int = items.size
}
