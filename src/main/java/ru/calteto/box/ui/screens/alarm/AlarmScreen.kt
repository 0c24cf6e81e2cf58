/*
 * Shows and edits the alarm settings: an on/off switch, an hour and a minute picker, the repeat
 * days and the station to wake with. Each control writes straight to App.preferences. Changes to
 * the switch or the time also call AlarmHelper.updateAlarms, so the scheduled alarms follow the
 * stored values. The pickers are RecyclerViews over an endless TimeAdapter, and a snap helper
 * settles each one on a single value. When scrolling stops, updateAlarmTime reads both pickers and
 * stores minutes since midnight.
 */
package ru.calteto.box.ui.screens.alarm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import by.renvivia.katzext.adapters.SimpleRecyclerViewAdapter
import by.renvivia.katzext.adapters.SimpleViewHolder
import by.renvivia.katzext.utils.asTextView
import by.renvivia.katzext.utils.hasFlag
import by.renvivia.katzilla.FragmentScreen.SimpleModel

import kotlinx.android.synthetic.main.alarm_screen.view.*

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.data.ALARM_ALL_DAYS
import ru.calteto.box.data.ALARM_DAY_KEYS
import ru.calteto.box.data.ALARM_NEVER
import ru.calteto.box.data.ALARM_WEEKENDS_DAYS
import ru.calteto.box.data.ALARM_WORK_DAYS
import ru.calteto.box.ui.dialogs.StationSelectionDialog
import ru.calteto.box.ui.model.AppScreen
import ru.calteto.box.utils.AlarmHelper

class AlarmScreen : AppScreen<SimpleModel>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, model: SimpleModel, savedInstanceState: Bundle?): View? {
        App.analytics.logEvent { eventAlarmScreen }
        return inflater.inflate(R.layout.alarm_screen, container, false)
    }

    override fun onViewCreated(view: View, model: SimpleModel, savedInstanceState: Bundle?) {
        super.onViewCreated(view, model, savedInstanceState)
        requireView().alarmToolbarBack.setOnClickListener { parent?.back() }

        requireView().alarmOnOffSwitch.let {
            // The state is applied before the listener is attached, so restoring it logs no event
            // and does not reschedule alarms.
            it.isChecked = App.preferences.alarmEnabled
            requireView().alarmStateTitle.text = context!!.getString(if (it.isChecked) R.string.alarm_on else R.string.alarm_off)
            it.setOnCheckedChangeListener { _, isChecked -> 
                App.analytics.logEvent { if (isChecked) eventAlarmOn else eventAlarmOff }
                requireView().alarmStateTitle.text = context!!.getString(if (isChecked) R.string.alarm_on else R.string.alarm_off)
                App.preferences.alarmEnabled = isChecked
                AlarmHelper.updateAlarms(context!!)
            }
        }

        // The time is stored as minutes since midnight; for example, 450 splits into hour 7 and
        // minute 30.
        val alarmTime = App.preferences.alarmTime.toInt()
        val alarmHour = alarmTime / 60
        val alarmMinute = alarmTime % 60

        // Both pickers share one callback, so when either stops scrolling, both values are read
        // again and saved together.
        requireView().alarmHours.bindTimeAdapter(24, alarmHour, ::updateAlarmTime)
        requireView().alarmMinutes.bindTimeAdapter(60, alarmMinute, ::updateAlarmTime)

        // Up moves one position back and Down one forward, from the first visible item; the
        // endless adapter makes the value wrap, so 00 follows 23 or 59.
        requireView().alarmHUp.setOnClickListener { requireView().alarmHours.offsetPosition(-1) }
        requireView().alarmHDown.setOnClickListener { requireView().alarmHours.offsetPosition(+1) }
        requireView().alarmMUp.setOnClickListener { requireView().alarmMinutes.offsetPosition(-1) }
        requireView().alarmMDown.setOnClickListener { requireView().alarmMinutes.offsetPosition(+1) }

        requireView().alarmRepeatText.text = getAlarmDays()
        requireView().alarmWakeUpWithText.text = App.preferences.alarmStation

        requireView().alarmRepeat.setOnClickListener {
            App.analytics.logEvent { eventAlarmRepeatScreen }
            parent?.go(DaysSelectorScreen::class, SimpleModel::class.java.newInstance(), null)
        }
        requireView().alarmWakeUpWith.setOnClickListener {
            StationSelectionDialog.show(context!!) {
                // The station is kept by its title only.
                App.preferences.alarmStation = it.title
                requireView().alarmWakeUpWithText.text = it.title
            }

        }
    }

    /**
     * Exact matches against the preset masks are checked first, so a mask equal to ALARM_WORK_DAYS
     * shows one label instead of a list of days.
     */
    private fun getAlarmDays(): String {
        val alarmDays = App.preferences.alarmDays
        return when(alarmDays) {
            ALARM_NEVER -> getString(R.string.alarm_never)
            ALARM_ALL_DAYS -> getString(R.string.alarm_every_day)
            ALARM_WORK_DAYS -> getString(R.string.alarm_work_days)
            ALARM_WEEKENDS_DAYS -> getString(R.string.alarm_weekends_days)
            else -> {
                val divider = getString(R.string.alarm_days_divider)
                val shortDays = resources.getStringArray(R.array.short_days)
                // Each day index 0..6 is tested against its flag; a mask holding the flags for
                // indices 0 and 2 gives shortDays[0], the divider, then shortDays[2].
                return (0..6).filter { alarmDays hasFlag ALARM_DAY_KEYS[it] }
                        .joinToString(divider) { shortDays[it] }
            }
        }
    }

    private fun updateAlarmTime() {
        val hoursAdapter = requireView().alarmHours.adapter as TimeAdapter
        // If no item is fully visible this yields NO_POSITION (-1), and getItemAt(-1) is -1 % max
        // = -1, so the check below still catches it.
        val selectedHour = hoursAdapter.getItemAt((requireView().alarmHours.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())

        val minutesAdapter = requireView().alarmMinutes.adapter as TimeAdapter
        val selectedMinute = minutesAdapter.getItemAt((requireView().alarmMinutes.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())

        if (selectedHour == RecyclerView.NO_POSITION || selectedMinute == RecyclerView.NO_POSITION) return

        // For example, 7 and 30 are saved as 450.
        App.preferences.alarmTime = (selectedHour * 60 + selectedMinute).toLong()
        AlarmHelper.updateAlarms(context!!)
    }

    private fun RecyclerView.bindTimeAdapter(maxItems: Int, initPosition: Int, onScrollFinished: () -> Unit) {
        layoutManager = LinearLayoutManager(this@AlarmScreen.context!!, RecyclerView.VERTICAL, false)
        adapter = TimeAdapter(maxItems)
        // start in the middle of the endless list, aligned to a full cycle
        scrollToPosition((Int.MAX_VALUE / 2) - (Int.MAX_VALUE / 2) % maxItems + initPosition)
        // Snapping makes a fling settle with one item aligned, which is the item read when saving.
        LinearSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The picker reaches idle only after the fling and the snap have finished, so the
                // time is saved once per gesture rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) onScrollFinished()
            }
        })
    }

    private fun RecyclerView.offsetPosition(offset: Int) {
        val layoutManager = layoutManager!! as LinearLayoutManager
        smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + offset)
    }

    // endless adapter that repeats the values 0 until max
    private class TimeAdapter(val max: Int) : SimpleRecyclerViewAdapter<Int>(
            items = mutableListOf(),
            idSelector = { it.toLong() },
            holderLayoutId = R.layout.alarm_time_picker_item,
            bindViewHolder = { holder, item ->
                holder.itemView.asTextView().text = String.format("%02d", item)
            }
    ) {
        // Maps any adapter position to a value; position 1073741827 with max 60 gives 7.
        override fun getItemAt(pos: Int) = pos % max

        override fun onBindViewHolder(holder: SimpleViewHolder<Int>, position: Int) {
            // Binds the computed value rather than an element of the items list, which stays
            // empty.
            holder.bind(getItemAt(position))
        }

        // A count of Int.MAX_VALUE leaves about a billion positions on either side of the start,
        // so the list behaves as a loop in both directions.
        override fun getItemCount() = Int.MAX_VALUE
    }
}
