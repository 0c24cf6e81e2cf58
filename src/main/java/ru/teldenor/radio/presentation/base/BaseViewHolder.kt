package ru.teldenor.radio.presentation.base

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseViewHolder<T, VB : ViewBinding>(itemBinding: VB) : RecyclerView.ViewHolder(itemBinding.root) {
    /**
     * isNotLastItem is false only for the final row.
     */
    abstract fun bindView(data: T, isNotLastItem: Boolean, clickListeners: BaseAdapter.ClickListeners<T>?)
}
