/*
 * Shows a news screen with a looping banner pager on top and a vertical news list below. It
 * switches between loading, error and content views according to the model's screen data. Banners
 * are placed into the pager three times over, and the page-change listener keeps the pager inside
 * the middle copy so that it seems to loop without end. The model's counter holds the current
 * page: scrolling stops it, a settled page restarts it, and its value moves the pager. Taps log
 * analytics events, then open a banner link or go to a news detail screen.
 */
package ru.calteto.box.ui.screens.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import by.renvivia.katzext.adapters.SimpleRecyclerViewAdapter
import by.renvivia.katzext.adapters.SimpleViewHolder
import by.renvivia.katzext.adapters.SimpleViewPagerAdapter
import by.renvivia.katzext.utils.asImageView
import by.renvivia.katzext.utils.inflate
import by.renvivia.katzext.utils.makeGone
import by.renvivia.katzext.utils.makeVisible
import by.renvivia.katzext.utils.makeVisibleOrGone
import by.renvivia.katzext.widgets.ExtendProgressBar
import by.renvivia.katzext.widgets.SlideMenuLayout
import by.renvivia.katzext.widgets.ViewPagerIndicator
import by.renvivia.katzilla.FragmentScreen

import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.extensions.LayoutContainer

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.data.Banner
import ru.calteto.box.data.NewsItem
import ru.calteto.box.ui.model.AppScreen
import ru.calteto.box.ui.screens.alarm.AlarmScreen
import ru.calteto.box.utils.AppUtils

class NewsScreen : AppScreen<NewsScreenModel>() {

    /**
     * Marks the news entry of the bottom bar as active whenever this screen is shown.
     */
    init { appScreenSettings.activeBotBarItemId = ru.teldenor.radio.R.id.appBotBarNews }

    /**
     * Screen data. Banners and news items.
     */
    data class ScreenData(val banners: ArrayList<Banner>?, val news: ArrayList<NewsItem>?)

    /**
     * Banners pager adapter.
     */
    private lateinit var bannersAdapter: SimpleViewPagerAdapter<Banner>

    /**
     * News list adapter.
     */
    private lateinit var newsAdapter: SimpleRecyclerViewAdapter<NewsItem>

    /**
     * Formatter for list time stamp.
     */
    private lateinit var listTimeFormat: SimpleDateFormat

    /**
     * Builds one banner page. Picasso resizes the image to fit the view and skips the fade,
     * showing a placeholder until the image loads. A tap logs an event and opens the banner link
     * in a Chrome tab; context!! throws if the screen is detached.
     */
    private fun createBanner(parent: ViewGroup, banner: Banner, pos: Int): View {
        val view = parent.inflate(R.layout.news_banner, parent, false)

        Picasso.get().load(banner.banPic)
            .placeholder(R.drawable.ic_image_placeholder)
            .fit()
            .noFade()
            .into(view.asImageView())

        view.setOnClickListener {
            App.analytics.logEvent { eventNewsBannerClick }
            AppUtils.runChromeTab(context!!, banner.banLink)
        }

        return view
    }

    /**
     * News list item version of [SimpleViewHolder].
     */
    private inner class ItemViewHolder(parent: ViewGroup) : SimpleViewHolder<NewsItem>(R.layout.news_item, parent), LayoutContainer {

        override val containerView: View get() = itemView

        /**
         * Holds the item bound last. Holders are reused, so the click listener reads this field at
         * click time instead of capturing an item.
         */
        var data: NewsItem? = null

        init {
            itemView.setOnClickListener {
                // The field is a mutable var, so it is copied to a local to allow the smart cast;
                // a tap before any bind does nothing.
                val pData = data
                if (pData != null) {
                    App.analytics.logEvent { eventNewsClick }

                    // Navigation is skipped when the screen has no parent.
                    val parent = this@NewsScreen.parent
                    if (parent != null) {
                        parent.go(NewsDetailScreen::class, NewsDetailScreenModel(pData))
                    }
                }
            }
        }

        override fun bind(data: NewsItem) {
            this.data = data

            val image = containerView.findViewById<ImageView>(R.id.newsItemImage)
            // An empty image URL sets the placeholder directly, so a reused holder never keeps the
            // previous row's picture.
            if (data.image.isNotEmpty()) {
                Picasso.get()
                    .load(data.image)
                    .placeholder(R.drawable.ic_image_placeholder)
                    .into(image)
            } else image.setImageResource(R.drawable.ic_image_placeholder)

            val label = containerView.findViewById<TextView>(R.id.newsItemTitle)
            label.text = data.title

            val stamp = containerView.findViewById<TextView>(R.id.newsItemSubtitle)
            // pubData is read as epoch milliseconds. It is formatted even when zero or negative,
            // and the next line then hides the stamp unless pubData is positive.
            stamp.text = listTimeFormat.format(Date(data.pubData))
            containerView.findViewById<TextView>(R.id.newsItemSubtitle).makeVisibleOrGone(data.pubData > 0)
        }
    }

    /**
     * Builds the list time formatter from a localized pattern and the default locale. It must
     * exist before the first bind, which uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // --- parent [super] ---- //
        super.onCreate(savedInstanceState)

        // init [listTimeFormat]
        listTimeFormat = SimpleDateFormat(context!!.getString(R.string.news_time_format), Locale.getDefault())
    }

    /**
     * Creates screen view from [R.layout.news_screen].
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, model: NewsScreenModel, savedInstanceState: Bundle?): View {

        // --- analytics ---- //
        App.analytics.logEvent { eventNewsScreen }

        return inflater.inflate(R.layout.news_screen, container, false)
    }

    /**
     * Sets up toolbar, banners pager and news list, then observes screen data.<br>
     */
    override fun onViewCreated(view: View, model: NewsScreenModel, savedInstanceState: Bundle?) {

        // --- parent ---- //
        super.onViewCreated(view, model, savedInstanceState)

        // toggle [sideMenu] on [newsToolbarList] click
        requireView().findViewById<ImageButton>(R.id.newsToolbarList).setOnClickListener {
            App.analytics.logEvent { eventOpenLeftMenu }
            sideMenu?.toggle()
        }

        // start [AlarmScreen] on [newsToolbarAlarm] click
        requireView().findViewById<ImageButton>(R.id.newsToolbarAlarm).setOnClickListener {
            // The model is created reflectively, so SimpleModel needs a public no-argument
            // constructor.
            parent?.go(AlarmScreen::class, FragmentScreen.SimpleModel::class.java.newInstance(), null)
        }
        // The alarm tint follows the preference only at view creation. It is not refreshed while
        // the view lives.
        if (App.preferences.alarmEnabled) {
            AppUtils.setDrawableThemedTint(requireView().findViewById<ImageButton>(R.id.newsToolbarAlarm), R.attr.appColorAlarmActive)
        } else {
            AppUtils.setDrawableThemedTint(requireView().findViewById<ImageButton>(R.id.newsToolbarAlarm), R.attr.appColorAlarmDisabled)
        }

        // reload if error [errorButton]
        requireView().findViewById<AppCompatButton>(R.id.errorButton).setOnClickListener {
            // Only asks the model to reload. The screen data observer below switches to loading
            // and then to content or error.
            model.reloadData()
        }

        // init [newsBannersPager]
        bannersAdapter = SimpleViewPagerAdapter(ArrayList(), null, ::createBanner)

        requireView().findViewById<ViewPager>(R.id.newsBannersPager).adapter = bannersAdapter
        requireView().findViewById<ViewPager>(R.id.newsBannersPager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

                // Any drag or settle stops the automatic banner counter first.
                model.stopCounter()
                // Zero pixel offset means the pager has settled on a page.
                if (positionOffsetPixels == 0) {
                    model.setCounter(position)
                    // banners are tripled; keep the pager inside the middle copy
                    val middlePosition = position % (bannersAdapter.count / 3) + (bannersAdapter.count / 3)
                    if (position != middlePosition) {
                        requireView().findViewById<ViewPager>(R.id.newsBannersPager).setCurrentItem(middlePosition, false)
                    }

                    model.stopCounter()
                    // Restarts the counter, aiming at the page after the current one, which after
                    // a jump is the middle-copy page.
                    model.fireCounter(requireView().findViewById<ViewPager>(R.id.newsBannersPager).currentItem + 1)
                }
            }
        })

        // init [newsBannerIndicator]
        AppUtils.bindIndicatorToPager(requireView().findViewById<ViewPagerIndicator>(R.id.newsBannerIndicator), requireView().findViewById<ViewPager>(R.id.newsBannersPager))
        requireView().findViewById<ViewPagerIndicator>(R.id.newsBannerIndicator).dataProvider = object : ViewPagerIndicator.IndicatorDataProvider {
            // The indicator shows only the real banner count. With 12 pages and page 6 shown,
            // count is 4 and current is 6 % 4 = 2.
            override fun getCount(): Int = bannersAdapter.count / 3
            override fun getCurrent(): Int = requireView().findViewById<ViewPager>(R.id.newsBannersPager).currentItem % getCount()
        }

        requireView().findViewById<RecyclerView>(R.id.newsList).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The second argument hashes title into a Long item id. The third creates a click-aware
        // ItemViewHolder for each new row.
        newsAdapter = SimpleRecyclerViewAdapter(ArrayList(), { title.hashCode().toLong() }, { parent -> ItemViewHolder(parent) })
        requireView().findViewById<RecyclerView>(R.id.newsList).adapter = newsAdapter

        // assign live data observer and watch for data on load
        model.screenData.observe(this) {
            // Loading wins over everything else. Without loading, content is shown only when both
            // lists are non-null, and null data or either list null shows the error view.
            if (it.isLoading) {
                setLoadingMode()
            } else {
                val pData = it.data
                if (pData?.banners != null && pData.news != null) {
                    setContentMode(pData.banners, pData.news)
                } else {
                    setErrorMode()
                }
            }
        }

        // the pager follows the counter (after the data, so a kept page is shown again)
        model.counter.observe(this) { requireView().findViewById<ViewPager>(R.id.newsBannersPager).setCurrentItem(it) }
    }

    /**
     * Enable only loading progress to user.<br>
     */
    private fun setLoadingMode() {
        // Each mode method shows exactly one of the three groups and hides the other two.
        requireView().findViewById<SlideMenuLayout>(R.id.newsContentGroup).makeGone()
        requireView().findViewById<ExtendProgressBar>(R.id.newsLoadingGroup).makeVisible()
        requireView().findViewById<View>(R.id.newsErrorGroup).makeGone()
    }

    /**
     * Enable only error info (with reload button) to user.<br>
     */
    private fun setErrorMode() {
        requireView().findViewById<SlideMenuLayout>(R.id.newsContentGroup).makeGone()
        requireView().findViewById<ExtendProgressBar>(R.id.newsLoadingGroup).makeGone()
        requireView().findViewById<View>(R.id.newsErrorGroup).makeVisible()
    }

    /**
     * Show content group with banners and news list.<br>
     * @param banners list of banner data to page linked views.
     * @param news list of news item data to list linked views.
     */
    private fun setContentMode(banners: ArrayList<Banner>, news: ArrayList<NewsItem>) {
        requireView().findViewById<SlideMenuLayout>(R.id.newsContentGroup).makeVisible()
        requireView().findViewById<ExtendProgressBar>(R.id.newsLoadingGroup).makeGone()
        requireView().findViewById<View>(R.id.newsErrorGroup).makeGone()

        // Triples the banner list: with 4 banners, pages 0 to 3, 4 to 7 and 8 to 11 hold the same
        // banners, and 4 to 7 is the middle copy.
        bannersAdapter.data = (ArrayList<Banner>().apply { addAll(banners); addAll(banners); addAll(banners) })
        bannersAdapter.notifyDataSetChanged()

        // Keeps banners.size + 2 pages on each side alive, so the neighbours of a jump target are
        // already built.
        requireView().findViewById<ViewPager>(R.id.newsBannersPager).offscreenPageLimit = banners.size + 2

        // A counter of zero counts as no kept page. It is set to banners.size, the first page of
        // the middle copy, while any other value is kept and shown again.
        if (model.counter.value == 0) model.setCounter(banners.size)

        newsAdapter.setData(news)
        newsAdapter.notifyDataSetChanged()

        // Redraws the indicator so it picks up the new banner count from its data provider.
        requireView().findViewById<ViewPagerIndicator>(R.id.newsBannerIndicator).flush()
    }
}
