/*
 * Lets the user toggle which weekdays the alarm repeats on. Seven titled rows are built from a
 * string array, each keyed by its index into ALARM_DAY_KEYS. Tapping a row flips that day's key in
 * the selectedDays mask, saves it to preferences, reschedules alarms and updates the row's mark.
 */
package ru.calteto.box.ui.screens.alarm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import by.renvivia.katzext.adapters.SimpleRecyclerViewAdapter
import by.renvivia.katzext.adapters.SimpleViewHolder
import by.renvivia.katzext.utils.hasFlag
import by.renvivia.katzext.utils.makeVisibleOrInvisible
import by.renvivia.katzext.utils.unOr
import by.renvivia.katzilla.FragmentScreen

import kotlinx.android.extensions.LayoutContainer

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.data.ALARM_DAY_KEYS
import ru.calteto.box.ui.model.AppScreen
import ru.calteto.box.utils.AlarmHelper

class DaysSelectorScreen : AppScreen<FragmentScreen.SimpleModel>() {

    /**
     * Bit mask of chosen days, read once from preferences when the screen is created; holders read
     * and change it directly.
     */
    var selectedDays: Long = App.preferences.alarmDays

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        model: FragmentScreen.SimpleModel,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.alarm_days_selection_screen, container, false)
    }

    override fun onViewCreated(view: View, model: FragmentScreen.SimpleModel, savedInstanceState: Bundle?) {
        super.onViewCreated(view, model, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.alarmDaySelectorToolbarBack)
            .setOnClickListener { parent?.back() }

        with(requireView().findViewById<RecyclerView>(R.id.alarmDaysSelectionList)) {
            layoutManager = LinearLayoutManager(this@DaysSelectorScreen.context!!, LinearLayoutManager.VERTICAL, false)
        }

        with(requireView().findViewById<RecyclerView>(R.id.alarmDaysSelectionList)) {
            addItemDecoration(DividerItemDecoration(this@DaysSelectorScreen.context, DividerItemDecoration.VERTICAL))
        }

        // Pairs the first seven titles with their indexes, e.g. the first entry becomes (title,
        // 0). The array must hold at least seven strings or get throws.
        val daysTitles = resources.getStringArray(R.array.alarm_days).run { (0..6).map { get(it) to it }.toList() }

        with(requireView().findViewById<RecyclerView>(R.id.alarmDaysSelectionList)) {
            // Each row's stable id is its day index; rows are built by DaysItemHolder.
            adapter = SimpleRecyclerViewAdapter<Pair<String, Int>>(daysTitles, { second.toLong() }, { DaysItemHolder(it) })
        }
    }

    inner class DaysItemHolder(parent: ViewGroup) : SimpleViewHolder<Pair<String, Int>>(R.layout.alarm_selector_item, parent), LayoutContainer {

        override val containerView = itemView

        /**
         * Stays -1 until bind runs, so a click on an unbound row changes nothing.
         */
        private var day: Int = -1

        init {
            itemView.setOnClickListener {
                if (day >= 0) {
                    // If the day's key is already set, the mask goes through unOr with that key;
                    // otherwise the key is ORed in.
                    selectedDays =
                            if (hasFlag(selectedDays, ALARM_DAY_KEYS[day])) unOr(selectedDays, ALARM_DAY_KEYS[day])
                            else selectedDays or ALARM_DAY_KEYS[day]
                    // The new mask is saved before AlarmHelper runs; context!! throws if the
                    // screen is detached.
                    App.preferences.alarmDays = selectedDays
                    context!!.let { AlarmHelper.updateAlarms(it) }
                    // Only this row's mark is refreshed; other rows read selectedDays again on
                    // their next bind.
                    makeVisibleOrInvisible(
                        containerView.findViewById<ImageView>(R.id.alarmSelectorItemMark),
                        hasFlag(selectedDays, ALARM_DAY_KEYS[day])
                    )
                }
            }
        }

        override fun bind(data: Pair<String, Int>) {
            // The day index is kept for the click listener, which has no other access to the bound
            // data.
            day = data.second

            with(containerView.findViewById<TextView>(R.id.alarmSelectorItemTitle)) {
                text = data.first
            }

            makeVisibleOrInvisible(
                containerView.findViewById<ImageView>(R.id.alarmSelectorItemMark),
                hasFlag(selectedDays, ALARM_DAY_KEYS[day])
            )
        }
    }
}
