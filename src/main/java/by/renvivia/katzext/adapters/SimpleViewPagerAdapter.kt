package by.renvivia.katzext.adapters

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** A ViewPager adapter over a list: [viewFactory] makes each page, [titleSelector] its title. */
open class SimpleViewPagerAdapter<T>(
        items: List<T>,
        private val titleSelector: ((T) -> CharSequence)?,
        private val viewFactory: (container: ViewGroup, item: T, position: Int) -> View
) : PagerAdapter() {

    /**
     * The whole list is replaced at once. getItemPosition answers POSITION_NONE, so the pages are
     * made anew.
     */
    var data: List<T> = items

    override fun getCount(): Int = data.size

    /**
     * Without a titleSelector no page has a title.
     */
    override fun getPageTitle(position: Int): CharSequence? = titleSelector?.invoke(data[position])

    /**
     * The page view is also the key object that isViewFromObject and destroyItem receive.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
            viewFactory(container, data[position], position).also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    /**
     * This compares identity, because instantiateItem answers the view it added.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    // pages are made anew when the data changes
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
