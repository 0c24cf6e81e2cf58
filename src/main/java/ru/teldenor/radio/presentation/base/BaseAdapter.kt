/*
 * Generic RecyclerView list adapter that builds each row from two caller-supplied factories: one
 * inflates a view binding, the other wraps that binding in a BaseViewHolder. ListAdapter diffs
 * item changes with the given callback, and binding hands each holder its item, a last-row flag
 * and the optional listeners.
 */
package ru.teldenor.radio.presentation.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBinding

open class BaseAdapter<T, VB : ViewBinding>(
    protected val bindingFactory: (LayoutInflater, ViewGroup) -> VB,
    protected val holderFactory: (VB) -> BaseViewHolder<T, VB>,
    protected val diff: DiffUtil.ItemCallback<T>,
    private val clickListeners: ClickListeners<T>? = null
) : ListAdapter<T, BaseViewHolder<T, VB>>(diff) {

    data class ClickListeners<T>(
        val onItemClick: ((T, Int) -> Unit)? = null,
        val onElementClick: ((T, Int) -> Unit)? = null
    )

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<T, VB> {
        val inflater = LayoutInflater.from(parent.context)
        val binding = bindingFactory(inflater, parent)
        return holderFactory(binding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T, VB>, position: Int) {
        // With 3 items, positions 0 and 1 get true and position 2 gets false.
        holder.bindView(getItem(position), position < itemCount - 1, clickListeners)
    }

}
