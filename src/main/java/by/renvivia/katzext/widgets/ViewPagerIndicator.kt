package by.renvivia.katzext.widgets

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.ViewPager

/**
 * A row of items, one per page of a ViewPager, the current one marked: each is inflated from the
 * bound layout and shown by the bound function; a tap on an item turns the pager to its page.
 */
open class ViewPagerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Where the pages' count and the current page come from when not from the pager itself. */
    interface IndicatorDataProvider {
        fun getCount(): Int
        fun getCurrent(): Int
    }

    /**
     * When set, the count and the current item are taken from this provider instead of the pager
     * and its adapter.
     */
    var dataProvider: IndicatorDataProvider? = null

    private var pager: ViewPager? = null
    @LayoutRes
    private var itemLayout = 0
    private var binder: ((View, Int, Boolean) -> Unit)? = null

    fun bind(viewPager: ViewPager, @LayoutRes itemLayout: Int, binder: (itemView: View, position: Int, selected: Boolean) -> Unit) {
        pager = viewPager
        this.itemLayout = itemLayout
        this.binder = binder
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = flush(false)
        })
        // Only the adapter set at bind time is observed. If there is none, items are rebuilt only
        // through calls to flush.
        viewPager.adapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() = flush(true)
        })
        flush(true)
    }

    /** Shows the items again; with [rebuild] they are made anew (the count may have changed). */
    fun flush(rebuild: Boolean = false) {
        val viewPager = pager ?: return
        val count = dataProvider?.getCount() ?: viewPager.adapter?.count ?: 0
        // With no pages, no item is selected.
        val current = if (count == 0) -1 else dataProvider?.getCurrent() ?: viewPager.currentItem
        // Items are made anew only when asked to or when the count differs. A page change only
        // binds them again.
        if (rebuild || childCount != count) {
            removeAllViews()
            for (position in 0 until count) {
                val item = LayoutInflater.from(context).inflate(itemLayout, this, false)
                // position is captured for each item, so a tap turns the pager to that item's
                // page.
                item.setOnClickListener { viewPager.currentItem = position }
                addView(item)
            }
        }
        // Every item is bound again, and at most the one at current is selected.
        for (position in 0 until childCount) binder?.invoke(getChildAt(position), position, position == current)
    }
}
