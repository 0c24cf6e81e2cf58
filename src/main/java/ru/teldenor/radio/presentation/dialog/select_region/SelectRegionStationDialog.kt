/*
 * Lets the user pick another station of the region and hands it back as a fragment result. show()
 * drops the current station from the list and puts both into the arguments. initView reads them
 * through the lazy properties to fill the header and the list. A tap logs an analytics action,
 * sets the result under REQUEST_KEY and closes the dialog.
 */
package ru.teldenor.radio.presentation.dialog.select_region

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import ru.teldenor.radio.databinding.DialogSelectRegionBinding
import ru.teldenor.radio.databinding.ItemRegionStationBinding
import ru.teldenor.radio.domen.model.Station
import ru.teldenor.radio.presentation.base.BaseAdapter
import ru.teldenor.radio.presentation.base.BaseDialog
import ru.teldenor.radio.presentation.screen.player.StationComparator
import ru.teldenor.radio.utils.analytics.Analytics

class SelectRegionStationDialog : BaseDialog<DialogSelectRegionBinding>() {
    companion object {
        private const val ARG_SELECTED_STATION = "arg_selected_station"
        private const val ARG_REGION_STATIONS = "arg_region_stations"

        const val REQUEST_KEY = "select_region_station_request"
        const val RESULT_STATION = "result_station"

        /**
         * Does nothing and returns null when fm is null. The tag is the class name, so the dialog
         * can be found again with findFragmentByTag.
         */
        fun show(fm: FragmentManager?, selectedRegionStation: Station?, regionStations: List<Station>) =
            fm?.let {
                val dialog = SelectRegionStationDialog()
                // The currently selected station is not offered again
                val filtered = regionStations.filter {
                    // Matching is by title only. If the current station is titled "A", every entry
                    // titled "A" is dropped, even one with another frequency. If there is no
                    // current station, each title is compared with null.
                    it.title != selectedRegionStation?.title
                }
                // The list is copied into an ArrayList, the type that getParcelableArrayList reads
                // back.
                dialog.arguments = bundleOf(
                    ARG_SELECTED_STATION to selectedRegionStation,
                    ARG_REGION_STATIONS to ArrayList(filtered),
                )
                dialog.show(it, SelectRegionStationDialog::class.java.name)
            }
    }

    private val selectedStation: Station? by lazy {
        arguments?.getParcelable(ARG_SELECTED_STATION)
    }

    private val stations: List<Station> by lazy {
        arguments?.getParcelableArrayList(ARG_REGION_STATIONS) ?: listOf()
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?): DialogSelectRegionBinding {
        return DialogSelectRegionBinding.inflate(inflater, container, false)
    }

    override fun DialogSelectRegionBinding.initView() {
        closeButton.setOnClickListener {
            dismiss()
        }
        frequencyLayout.frequencyView.text = selectedStation?.frequency ?: ""
        frequencyLayout.cityView.text = selectedStation?.title ?: ""
        regionsView.run {
            // The result goes to the manager the dialog was shown on, so the caller must listen
            // there with REQUEST_KEY. It is set before dismiss() runs.
            val adapter = BaseAdapter(
                { inflater, parent -> ItemRegionStationBinding.inflate(inflater, parent, false) },
                ::RegionStationHolder,
                StationComparator,
                BaseAdapter.ClickListeners(onItemClick = { station, _ ->
                    analytics.action(Analytics.ACTION_CITY_SELECTION, Analytics.ACTION_PARAM_CITY to station.name)
                    parentFragmentManager.setFragmentResult(
                        REQUEST_KEY,
                        bundleOf(
                            RESULT_STATION to station
                        )
                    )
                    dismiss()
                })
            )
            adapter.submitList(stations)
            this.adapter = adapter
        }
    }
}
