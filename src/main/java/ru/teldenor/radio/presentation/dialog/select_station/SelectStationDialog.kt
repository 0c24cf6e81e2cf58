/*
 * Shows a floating picker over the full station list it is given and returns the tapped station as
 * a fragment result. show() packs the current station and the list into the arguments. initView
 * reads the list lazily, fills the recycler view and wires the close button. A tap logs an
 * analytics action, sets the result under REQUEST_KEY and dismisses the dialog.
 */
package ru.teldenor.radio.presentation.dialog.select_station

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import ru.teldenor.radio.R
import ru.teldenor.radio.databinding.DialogSelectStationBinding
import ru.teldenor.radio.databinding.ItemDialogStationBinding
import ru.teldenor.radio.domen.model.Station
import ru.teldenor.radio.presentation.base.BaseAdapter
import ru.teldenor.radio.presentation.base.BaseDialog
import ru.teldenor.radio.presentation.screen.player.StationComparator
import ru.teldenor.radio.utils.analytics.Analytics

class SelectStationDialog : BaseDialog<DialogSelectStationBinding>() {

    companion object {

        private const val ARG_SELECTED_STATION = "arg_selected_station"
        private const val ARG_STATIONS = "arg_stations"

        const val REQUEST_KEY = "select_station_request"
        const val RESULT_STATION = "result_station"

        /**
         * Unlike the region picker, this one passes the list unfiltered. A null fm makes the call
         * do nothing and return null.
         */
        fun show(fm: FragmentManager?, selectedRegionStation: Station?, stations: List<Station>) =
            fm?.let {
                val dialog = SelectStationDialog()
                dialog.arguments = bundleOf(
                    ARG_SELECTED_STATION to selectedRegionStation,
                    ARG_STATIONS to ArrayList(stations),
                )
                dialog.show(it, SelectStationDialog::class.java.name)
            }
    }

    private val selectedStation: Station? by lazy {
        arguments?.getParcelable(ARG_SELECTED_STATION)
    }

    /**
     * Read once, on first use in initView. Missing arguments give an empty list, and the dialog
     * then shows no rows.
     */
    private val stations: List<Station> by lazy {
        arguments?.getParcelableArrayList(ARG_STATIONS) ?: listOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before onCreateDialog builds the window, which is why it sits in
        // onCreate. STYLE_NO_TITLE removes the title bar.
        setStyle(STYLE_NO_TITLE, R.style.MyTheme_FloatingDialog)
    }

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogSelectStationBinding =
        DialogSelectStationBinding.inflate(inflater, container, false)

    override fun DialogSelectStationBinding.initView() {
        closeButton.setOnClickListener {
            dismiss()
        }
        stationsView.run {
            // RESULT_STATION has the same value as in the region dialog, but REQUEST_KEY differs,
            // so a caller can tell which picker a result came from.
            val adapter = BaseAdapter(
                { inflater, parent -> ItemDialogStationBinding.inflate(inflater, parent, false) },
                ::DialogStationHolder,
                StationComparator,
                BaseAdapter.ClickListeners(onItemClick = { station, _ ->
                    analytics.action(Analytics.ACTION_CITY_SELECTION, Analytics.ACTION_PARAM_CITY to station.name)
                    parentFragmentManager.setFragmentResult(
                        REQUEST_KEY,
                        bundleOf(RESULT_STATION to station)
                    )
                    dismiss()
                })
            )
            adapter.submitList(stations)
            this.adapter = adapter
        }
    }
}
