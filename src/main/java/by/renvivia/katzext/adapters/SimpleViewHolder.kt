package by.renvivia.katzext.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** A holder of one row inflated from [layoutId]; subclasses show an item in [bind]. */
open class SimpleViewHolder<T>(@LayoutRes layoutId: Int, parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    /**
     * By default this does nothing, so a holder that only shows a fixed layout need not override
     * it.
     */
    open fun bind(data: T) {
    }
}
