/*
 * Shows a set of charts as swipeable pages, each page a vertical list of chart entries that can be
 * previewed, voted for or shared. The model's screenData decides which of three groups is visible
 * (loading, error or content), and content hands the chart list to the pager adapter, which builds
 * one RecyclerView of ItemViewHolder rows per chart. Changes to the player URL make every row list
 * rebind so the playing entry shows its stop icon and tint. Votes go through App.data with a token
 * read in onCreate.
 */
package ru.calteto.box.ui.screens.charts

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Scroller
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import by.renvivia.katzext.adapters.SimpleRecyclerViewAdapter
import by.renvivia.katzext.adapters.SimpleViewHolder
import by.renvivia.katzext.adapters.SimpleViewPagerAdapter
import by.renvivia.katzext.utils.asTextView
import by.renvivia.katzext.utils.asyncUI
import by.renvivia.katzext.utils.dp
import by.renvivia.katzext.utils.forEachChildrenRecursiveConditional
import by.renvivia.katzext.utils.getThemeColor
import by.renvivia.katzext.utils.makeGone
import by.renvivia.katzext.utils.makeVisible
import by.renvivia.katzext.utils.makeVisibleOrGone
import by.renvivia.katzext.widgets.ExtendProgressBar
import by.renvivia.katzext.widgets.ExtendTextView
import by.renvivia.katzext.widgets.ViewPagerIndicator
import by.renvivia.katzilla.FragmentScreen

import kotlinx.android.extensions.LayoutContainer

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.data.Chart
import ru.calteto.box.data.ChartItem
import ru.calteto.box.data.Hook
import ru.calteto.box.ui.dialogs.ShareSongDialog
import ru.calteto.box.ui.dialogs.ShareSongDialogModel
import ru.calteto.box.ui.dialogs.ShareSongDialogType
import ru.calteto.box.ui.model.AppScreen
import ru.calteto.box.ui.screens.alarm.AlarmScreen
import ru.calteto.box.utils.AppUtils
import ru.calteto.box.utils.setHtmlText

class ChartsScreen : AppScreen<ChartsScreenModel>() {

    /**
     * Created in onViewCreated and refilled by setContentMode; the page factory also reads its
     * data size to pick padding, so it must be assigned before screenData delivers content.
     */
    private lateinit var adapter: SimpleViewPagerAdapter<Chart>
    /**
     * Read from resources in onCreate and sent with every vote toggle request.
     */
    private lateinit var chartsApiToken: String

    init {
        // Marks the bottom bar's charts item as the active one for this screen.
        appScreenSettings.activeBotBarItemId = ru.teldenor.radio.R.id.appBotBarCharts
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chartsApiToken = context!!.getString(R.string.charts_vote_api_token)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        model: ChartsScreenModel,
        savedInstanceState: Bundle?
    ): View {
        App.analytics.logEvent { eventChartsScreen }
        return inflater.inflate(R.layout.charts_screen, container, false)
    }

    override fun onViewCreated(
        view: View,
        model: ChartsScreenModel,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, model, savedInstanceState)
        // Toolbar
        view.findViewById<ImageButton>(R.id.chartsToolbarList)
            .setOnClickListener {
                App.analytics.logEvent { eventOpenLeftMenu }
                sideMenu?.toggle()
            }
        view.findViewById<ImageButton>(R.id.chartsToolbarAlarm)
            .setOnClickListener {
                parent?.go(AlarmScreen::class, FragmentScreen.SimpleModel::class.java.newInstance(), null)
            }
        // Alarm tint
        if (App.preferences.alarmEnabled) {
            view.findViewById<ImageButton>(R.id.chartsToolbarAlarm).apply {
                AppUtils.setDrawableThemedTint(this, R.attr.appColorAlarmActive)
            }
        }
        // Error button
        view.findViewById<AppCompatButton>(R.id.errorButton)
            .setOnClickListener {
                // Switching to loading first keeps the spinner up until the reload result arrives
                // through screenData.
                setLoadingMode()
                model.reloadData()
            }
        // View pager setup
        adapter = SimpleViewPagerAdapter(ArrayList<Chart>(),
            { it.title },
            { _, data, position ->
                RecyclerView(this@ChartsScreen.context!!).apply {
                    val recyclerAdapter = SimpleRecyclerViewAdapter(
                        data.list,
                        { id },
                        { parent -> ItemViewHolder(parent, data) })
                    layoutManager = LinearLayoutManager(
                        this@ChartsScreen.context,
                        RecyclerView.VERTICAL,
                        false)
                    adapter = recyclerAdapter
                    // Pages get 8dp of padding only on sides that border another page. With three
                    // charts, page 0 gets (0, 8dp), page 1 gets (8dp, 8dp) and page 2 gets (8dp,
                    // 0).
                    val padding = this@ChartsScreen.context!!.dp(8f).toInt()
                    val startPadding = if (position > 0) padding else 0
                    val endPadding = if (position < (this@ChartsScreen.adapter.data.size - 1)) padding else 0
                    setPadding(startPadding, 0, endPadding, 0)
                }
            })
        // Update song state on player change
        App.player.playerUrl.observe(viewLifecycleOwner) {
            // Refreshing each RecyclerView reruns bind, which compares every row's sound with the
            // new player URL. The lambda returns false once a RecyclerView is handled and true for
            // any other view.
            requireView().findViewById<ViewPager>(R.id.chartsViewPager).forEachChildrenRecursiveConditional {
                if (it is RecyclerView) {
                    it.adapter?.notifyDataSetChanged()
                    false
                } else true
            }
        }
        // Scroll speed: page animations last at least 600 ms
        try {
            view.findViewById<ViewPager>(R.id.chartsViewPager).apply {
                // Replaces the pager's private scroller with one that never animates for less than
                // 600 ms. A swipe asking for 250 ms runs for 600 ms, while one asking for 900 ms
                // keeps its 900 ms.
                val scrollerField = this::class.java.getDeclaredField("mScroller")
                scrollerField.isAccessible = true
                scrollerField.set(this, object: Scroller(requireContext()) {
                    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
                        super.startScroll(startX, startY, dx, dy, Math.max(duration, 600))
                    }
                })
            }
        } catch (t: Throwable) {

        }
        view.findViewById<ViewPager>(R.id.chartsViewPager).apply {
            // Keeps one page on each side of the current one alive, so neighbouring lists exist as
            // children when the player refresh walks the pager.
            offscreenPageLimit = 1
            // The qualified name is needed because inside apply a bare adapter means the
            // ViewPager's own property.
            adapter = this@ChartsScreen.adapter
            // A negative margin of 24dp makes neighbouring pages overlap, which the 8dp inner
            // padding offsets in part.
            pageMargin = -this@ChartsScreen.context!!.dp(24f).toInt()
        }
        view.findViewById<ViewPagerIndicator>(R.id.chartsViewPagerIndicator).apply {
            AppUtils.bindIndicatorToPager(this, view.findViewById(R.id.chartsViewPager))
        }
        view.findViewById<ViewPagerIndicator>(R.id.chartsTitleTabs)
            .bind(view.findViewById(R.id.chartsViewPager), R.layout.charts_title_indicator) { v, position, selected ->
                v.asTextView().apply {
                    text = adapter.getPageTitle(position)
                    // Unselected titles are fully transparent, so only the current page's title
                    // can be seen in the tab strip.
                    alpha = if (selected) 1f else 0f
                }
            }
        // The order of checks matters: loading wins even when old data is present, and a finished
        // load with null data means an error, so data is known to be non-null in the last branch.
        model.screenData.observe(viewLifecycleOwner) { state ->
            when {
                state.isLoading -> setLoadingMode()
                state.data == null -> setErrorMode()
                else -> setContentMode(state.data!!)
            }
        }
    }

    /**
     * Each mode shows exactly one of the three groups and hides the other two.
     */
    private fun setLoadingMode() = requireView().run {
        findViewById<ConstraintLayout>(R.id.chartsContentGroup).makeGone()
        findViewById<ExtendProgressBar>(R.id.chartsLoadingGroup).makeVisible()
        findViewById<View>(R.id.chartsErrorGroup).makeGone()
    }

    private fun setErrorMode() = requireView().run {
        findViewById<ConstraintLayout>(R.id.chartsContentGroup).makeGone()
        findViewById<ExtendProgressBar>(R.id.chartsLoadingGroup).makeGone()
        findViewById<View>(R.id.chartsErrorGroup).makeVisible()
    }

    private fun setContentMode(data: List<Chart>) = requireView().run {
        findViewById<ConstraintLayout>(R.id.chartsContentGroup).makeVisible()
        findViewById<ExtendProgressBar>(R.id.chartsLoadingGroup).makeGone()
        findViewById<View>(R.id.chartsErrorGroup).makeGone()
        // Swapping the list and then notifying makes the pager rebuild its pages, and with them
        // the padding derived from the new size.
        adapter.data = data
        adapter.notifyDataSetChanged()
        // A single chart needs no page indicators, so its title moves into the toolbar instead.
        if (data.size == 1) {
            findViewById<ViewPagerIndicator>(R.id.chartsViewPagerIndicator).makeGone()
            findViewById<ViewPagerIndicator>(R.id.chartsTitleTabs).makeGone()
            findViewById<ExtendTextView>(R.id.chartToolbarTitle).makeVisible()
            findViewById<ExtendTextView>(R.id.chartToolbarTitle).text = data[0].title
        } else {
            findViewById<ExtendTextView>(R.id.chartToolbarTitle).makeGone()
            // With several charts, both indicators are flushed after the adapter change so they
            // reflect the new page list.
            findViewById<ViewPagerIndicator>(R.id.chartsViewPagerIndicator).flush(true)
            findViewById<ViewPagerIndicator>(R.id.chartsTitleTabs).flush(true)
        }
    }

    /**
     * An inner class, so it can reach the screen's context, token and fragment manager. The chart
     * supplies the row colour, vote URL and title. The data and voted fields are per-binding state
     * that the listeners set once in init read at click time.
     */
    inner class ItemViewHolder(
        parent: ViewGroup,
        val chart: Chart
    ) : SimpleViewHolder<ChartItem>(R.layout.charts_list_item, parent),
        LayoutContainer {

        override val containerView: View = itemView
        private var data: ChartItem? = null
        private var voted = false
        override fun bind(data: ChartItem) {
            this.data = data
            // The stop icon and tint appear only on the row whose sound is the URL now playing.
            containerView.findViewById<ImageView>(R.id.chartListHookStopImage)
                .makeVisibleOrGone(App.player.playerUrl.value == data.sound)
            containerView.findViewById<View>(R.id.chartListTintView).apply {
                visibility = if (App.player.playerUrl.value == data.sound) View.VISIBLE
                else View.GONE
            }
            containerView.findViewById<ExtendTextView>(R.id.chartListSinger)
                .setHtmlText(data.artist)
            containerView.findViewById<ExtendTextView>(R.id.chartListSong)
                .setHtmlText(data.song)
            containerView.findViewById<TextView>(R.id.chartListPosition)
                .text = data.pos
            // The vote state is reloaded from App.data on every bind. Re-enabling the button
            // clears a disabled state left over when the holder was recycled while a vote was in
            // flight.
            voted = App.data.isChartItemVoted(data)
            containerView.findViewById<ImageView>(R.id.chartListFavourite).apply {
                alpha = if (voted) 1f else 0.5f
                isEnabled = true
            }
            // A lower position number is a better rank, so a negative difference means the entry
            // moved up. For example, pos "3" with oldPos "7" gives -4 and the up colour. An oldPos
            // that is not a number gives 0 and white.
            val posDiff = data.oldPos.toLongOrNull()
                ?.let {
                    data.pos.toLong() - it
                } ?: 0L
            when {
                posDiff < 0 -> containerView.findViewById<TextView>(R.id.chartListPosition)
                    .setTextColor(context!!.getThemeColor(R.attr.appColorChartPositionUp))
                posDiff > 0 -> containerView.findViewById<TextView>(R.id.chartListPosition)
                    .setTextColor(context!!.getThemeColor(R.attr.appColorChartPositionDown))
                else -> containerView.findViewById<TextView>(R.id.chartListPosition)
                    .setTextColor(ContextCompat.getColor(context!!, R.color.white))
            }
            // The row background comes from the chart's colour string, so all rows of one page
            // share it.
            containerView.setBackgroundColor(Color.parseColor(chart.color))
        }

        /**
         * Listeners are attached once per holder and read data when clicked, so they follow
         * whatever item the holder was last bound to.
         */
        init {
            containerView.findViewById<ImageView>(R.id.chartListFavourite)
                .apply {
                    setOnClickListener {
                        // Clicks that arrive before the first bind do nothing.
                        if (data != null) {
                            if (!voted) {
                                // Only casting a vote is logged, not taking one back.
                                App.analytics.logEvent { eventChartsVote }
                            }
                            asyncUI(this@ChartsScreen) {
                                // The button is disabled during the request so repeated taps
                                // cannot send overlapping toggles.
                                isEnabled = false
                                // The id is captured before the await so the holder can tell
                                // whether it was rebound to another item meanwhile.
                                val itemId = data!!.id
                                // The current voted flag is passed so the call knows which
                                // direction to toggle; the dialog reports that direction.
                                val wasVoted = voted
                                // The current flag tells the call which way to toggle, and a null
                                // result counts as failure.
                                if (App.data.toggleChartItemVote(
                                    chart.voteUrl,
                                    data!!,
                                    wasVoted,
                                    chartsApiToken).await() == null) {
                                    // The server did not take it: the button stays as it was.
                                    isEnabled = true
                                    return@asyncUI
                                }
                                // Only update the button if the holder still shows the same item
                                if (data?.id == itemId) {
                                    voted = !voted
                                    alpha = if (voted) 1f else 0.5f
                                    isEnabled = true
                                }
                                // Dialog
                                val dialogContext = this@ChartsScreen.context!!
                                // The message comes from wasVoted, not from the flipped flag, so
                                // it describes the action taken even when the row was rebound.
                                AlertDialog.Builder(dialogContext, R.style.AppDialog)
                                    .setMessage(dialogContext.getString(
                                        if (!wasVoted) R.string.charts_voted_text
                                        else R.string.charts_unvoted_text))
                                    .setPositiveButton(dialogContext.getString(R.string.charts_vote_dialog_ok)) { d, _ ->
                                        d.dismiss()
                                    }.show()
                            }
                        }
                    }
                }
            containerView.findViewById<ImageView>(R.id.chartListMore)
                .setOnClickListener {
                    // Sharing opens the dialog with the chart's title and the item's position,
                    // through the screen's fragment manager.
                    data?.also {
                        App.analytics.logEvent { eventChartsMore }
                        ShareSongDialog().show(
                            ShareSongDialogModel(
                                it.image,
                                null,
                                it.artist,
                                it.song,
                                ShareSongDialogType.CHART,
                                it.pos,
                                chart.title
                            ), fragmentManager, "")
                    }
                }
            itemView.setOnClickListener {
                val url = data?.sound
                // Rows without a sound URL do not react to taps.
                if (url.isNullOrBlank()) return@setOnClickListener
                App.analytics.logEvent { eventChartsPlay }
                val hookUrl = data!!.sound
                // Tapping the entry that is playing stops it. Any other tap plays this entry's
                // hook, and the player URL observer then refreshes the other rows.
                if (App.player.playerUrl.value == hookUrl) {
                    App.player.stopHook()
                    containerView
                        .findViewById<ImageView>(R.id.chartListHookStopImage)
                        .makeGone()
                    containerView.findViewById<View>(R.id.chartListTintView).apply {
                        visibility = View.GONE
                    }
                } else {
                    App.player.play(Hook(chart.title,
                        data!!.artist,
                        data!!.song,
                        data!!.image,
                        data!!.sound))
                    containerView
                        .findViewById<ImageView>(R.id.chartListHookStopImage)
                        .makeVisible()
                    containerView.findViewById<View>(R.id.chartListTintView).apply {
                        visibility = View.VISIBLE
                    }
                }
            }
        }

    }
}
