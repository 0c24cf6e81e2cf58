/*
 * Shows a list of podcasts on a screen that switches between loading, error and content groups as
 * the model's observed state changes. onCreateView logs an analytics event and inflates the
 * layout. onViewCreated wires the toolbar navigation, tints the alarm icon from the stored flag,
 * builds the list adapter and subscribes to model.screenData. Each mode shows one of the three
 * groups and hides the other two. Tapping a row logs an event with the podcast id and opens its
 * android link through AppUtils.runChromeTab.
 */
package ru.calteto.box.ui.screens.podcasts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import by.renvivia.katzext.adapters.SimpleRecyclerViewAdapter
import by.renvivia.katzext.adapters.SimpleViewHolder
import by.renvivia.katzext.utils.makeGone
import by.renvivia.katzext.utils.makeVisible

import com.squareup.picasso.Picasso

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.podcasts_list_item.*
import kotlinx.android.synthetic.main.podcasts_screen.view.*

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.data.Podcast
import ru.calteto.box.ui.model.AppScreen
import ru.calteto.box.ui.screens.alarm.AlarmScreen
import ru.calteto.box.utils.AppUtils

class PodcastsScreen : AppScreen<PodcastsScreenModel>() {
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            model: PodcastsScreenModel,
            savedInstanceState: Bundle?
    ): View? {

        // fire opening screen event
        App.analytics.logEvent { eventPodcastsScreen }

        return inflater.inflate(R.layout.podcasts_screen, container, false)
    }

    override fun onViewCreated(view: View, model: PodcastsScreenModel, savedInstanceState: Bundle?) {
        super.onViewCreated(view, model, savedInstanceState)

        // toolbar
        makeVisible(requireView().podcastsToolbarBack)
        requireView().podcastsToolbarBack.setOnClickListener {
            parent?.back()
        }
        requireView().podcastsToolbarAlarm.setOnClickListener {
            parent?.go<AlarmScreen>()
        }
        // The tint is applied once, from the stored flag, when the view is created; nothing in
        // this screen applies it again later.
        if (App.preferences.alarmEnabled) {
            AppUtils.setDrawableThemedTint(requireView().podcastsToolbarAlarm, R.attr.appColorAlarmActive)
        } else {
            AppUtils.setDrawableThemedTint(requireView().podcastsToolbarAlarm, R.attr.appColorAlarmDisabled)
        }

        // error group
        requireView().errorButton.setOnClickListener {
            // Switching to loading first hides the error group right away, without waiting for the
            // observer to report the new state.
            setLoadingMode()
            // reload data
            model.reloadData()
        }

        // catalog list
        requireView().podcastsList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The list starts empty and is filled by setContentMode. The second lambda derives an item
        // id from the title's hashCode, so podcasts with equal titles get equal ids.
        adapter = SimpleRecyclerViewAdapter(ArrayList<Podcast>(),
                { title.hashCode().toLong() },
                { ItemViewHolder(it) })
        requireView().podcastsList.adapter = adapter

        // subscribe on data
        model.screenData.observe(this) { state ->
            if (state.isLoading) {
                setLoadingMode()
            } else {
                // Loading has finished. A null list means the model produced no podcasts, so the
                // error group with its retry button is shown.
                if (state.data == null) {
                    // unable to load data
                    setErrorMode()
                } else {
                    // success, load full data
                    setContentMode(state.data!!)
                }
            }
        }
    }

    private fun setLoadingMode() {
        makeGone(requireView().podcastsContentGroup)
        makeVisible(requireView().podcastsLoadingGroup)
        makeGone(requireView().podcastsErrorGroup)
    }

    private fun setErrorMode() {
        makeGone(requireView().podcastsContentGroup)
        makeGone(requireView().podcastsLoadingGroup)
        makeVisible(requireView().podcastsErrorGroup)
    }

    /**
     * Replaces the adapter's whole data set, then redraws every row with notifyDataSetChanged.
     */
    private fun setContentMode(data: List<Podcast>) {
        makeVisible(requireView().podcastsContentGroup)
        makeGone(requireView().podcastsLoadingGroup)
        makeGone(requireView().podcastsErrorGroup)
        // data
        adapter.setData(data)
        adapter.notifyDataSetChanged()
    }

    private inner class ItemViewHolder(parent: ViewGroup) :
            SimpleViewHolder<Podcast>(R.layout.podcasts_list_item, parent), LayoutContainer {

        /**
         * Keeps the last bound podcast so that the click listener, set once in init, reads the
         * current row's item. Before the first bind it is null: a click then logs a null id and
         * opens nothing.
         */
        private var data: Podcast? = null
        override val containerView: View?
            get() = itemView

        init {
            itemView.setOnClickListener {
                // fire event
                App.analytics.logEvent(data?.id?.toString()) { eventPodcast }
                data?.android?.let {
                    AppUtils.runChromeTab(itemView.context, it)
                }
            }
        }

        override fun bind(data: Podcast) {
            this.data = data
            // update image
            if ((data.logo).isNotEmpty()) {
                Picasso.get().load(data.logo).fit().placeholder(R.drawable.ic_image_placeholder).into(podcastsItemImage)
            } else {
                podcastsItemImage.setImageResource(R.drawable.ic_image_placeholder)
            }
            // update text
            podcastsItemTitle.text = data.title
        }
    }

    /**
     * Assigned in onViewCreated before the observer is registered, so it is ready whenever
     * setContentMode runs.
     */
    private lateinit var adapter: SimpleRecyclerViewAdapter<Podcast>
}
