/*
 * Shows a list of region stations and lets the user pick one to play. The view model's screenData
 * sets one of three states: loading, error or content. Each state shows one of the same three view
 * groups and hides the other two. Tapping a row highlights it, puts its station into the core
 * station list, starts playback and saves the title. Every row is redrawn when the player's URL
 * changes, so the highlight follows the current station.
 */
package ru.calteto.box.ui.screens.more

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import by.renvivia.katzext.adapters.SimpleRecyclerViewAdapter
import by.renvivia.katzext.adapters.SimpleViewHolder
import by.renvivia.katzext.utils.makeGone
import by.renvivia.katzext.utils.makeVisible
import by.renvivia.katzext.widgets.ExtendProgressBar

import kotlinx.android.extensions.LayoutContainer

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.data.Station
import ru.calteto.box.utils.getColorFromAttr

import ui.model.AppScreen

class RegionsScreen : AppScreen<RegionsViewModel>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, model: RegionsViewModel, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.region_screen, container, false)
    }

    override fun onViewCreated(view: View, model: RegionsViewModel, savedInstanceState: Bundle?) {
        super.onViewCreated(view, model, savedInstanceState)

        // Goes back through the parent screen, and does nothing when there is no parent.
        requireView().findViewById<ImageButton>(R.id.regionsToolbarBack).setOnClickListener {
            parent?.back()
        }

        requireView().findViewById<RecyclerView>(R.id.regionsList).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // Starts with no items, and rows arrive through setContentMode. The middle lambda turns
        // the hash code of the item's title into a Long.
        regionStationsAdapter = SimpleRecyclerViewAdapter(ArrayList(), { title.hashCode().toLong() }) { parent ->
            ItemViewHolder(parent)
        }

        requireView().findViewById<RecyclerView>(R.id.regionsList).adapter = regionStationsAdapter

        // Loading takes priority. A finished load with null data counts as an error, and any other
        // result shows the list.
        model.screenData.observe(this) { data ->
            if (data.isLoading) {
                setLoadingMode()
            } else if (data.data == null) {
                setErrorMode()
            } else {
                setContentMode(data.data!!)
            }
        }

        // Each URL change rebinds all rows, so bind can recolour the row of the current station.
        App.player.playerUrl.observe(this) {
            regionStationsAdapter.notifyDataSetChanged()
        }
    }

    private fun setLoadingMode() {
        makeGone(requireView().findViewById<ConstraintLayout>(R.id.regionsContentGroup))
        makeVisible(requireView().findViewById<ExtendProgressBar>(R.id.regionsLoadingGroup))
        makeGone(requireView().findViewById<View>(R.id.regionsErrorGroup))
    }

    private fun setErrorMode() {
        makeGone(requireView().findViewById<ConstraintLayout>(R.id.regionsContentGroup))
        makeGone(requireView().findViewById<ExtendProgressBar>(R.id.regionsLoadingGroup))
        makeVisible(requireView().findViewById<View>(R.id.regionsErrorGroup))
    }

    private fun setContentMode(data: List<Station>) {
        makeVisible(requireView().findViewById<ConstraintLayout>(R.id.regionsContentGroup))
        makeGone(requireView().findViewById<ExtendProgressBar>(R.id.regionsLoadingGroup))
        makeGone(requireView().findViewById<View>(R.id.regionsErrorGroup))
        regionStationsAdapter.setData(data)
        regionStationsAdapter.notifyDataSetChanged()
    }

    /**
     * Assigned in onViewCreated before either observer is registered, so observer callbacks always
     * find it set.
     */
    private lateinit var regionStationsAdapter: SimpleRecyclerViewAdapter<Station>

    inner class ItemViewHolder(
            parent: ViewGroup
    ) : SimpleViewHolder<Station>(R.layout.regions_list_item, parent), LayoutContainer {

        // Set by bind and read by the click listener.
        var data: Station? = null
        override val containerView: View = itemView

        init {
            // Recolours only this row at once. Other rows change colour only when they are
            // rebound.
            itemView.setOnClickListener {
                containerView.findViewById<TextView>(R.id.regionTitle).setTextColor(Color.parseColor("#f15a26"))
                // the chosen region station takes the first slot of the station list
                App.data.coreData.data?.stations!![0] = data!!
                App.player.playSelectedRegionStation(data)
                App.preferences.regionStation = data!!.title
            }
        }

        override fun bind(data: Station) {
            this.data = data
            containerView.findViewById<TextView>(R.id.regionTitle).text = data.title

            // A row is highlighted when its name matches the current station's name. If there is
            // no current station or the names differ, the row gets the theme's settings text
            // colour.
            val value: Station? = App.player.currentStation.value
            if (value?.name == data.name) {
                containerView.findViewById<TextView>(R.id.regionTitle).setTextColor(Color.parseColor("#f15a26"))
            } else {
                containerView.findViewById<TextView>(R.id.regionTitle).setTextColor(requireContext().getColorFromAttr(R.attr.appColorTextSettings))

            }
        }
    }
}
