/*
 * Handles the screen that appears when an alarm fires. It shows the set alarm time and offers two
 * exits. Collapsing the slide menu pauses playback and goes back. The delay button pauses
 * playback, schedules a snooze and goes back. The screen is not kept in the back stack and hides
 * the bottom bar, the mini player and the side menu.
 */
package ru.calteto.box.ui.screens.alarm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import by.renvivia.katzext.widgets.ExtendTextView
import by.renvivia.katzext.widgets.SlideMenuLayout
import by.renvivia.katzilla.FragmentScreen

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.ui.model.AppScreen
import ru.calteto.box.utils.AlarmHelper

class TriggeredAlarmScreen : AppScreen<FragmentScreen.SimpleModel>() {

    init {
        screenOptions.storeInBackStack = false
        appScreenSettings.run {
            botBarVisible = false
            miniPlayerVisible = false
            sideMenuEnabled = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              model: FragmentScreen.SimpleModel,
                              savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.triggered_alarm_screen, container, false)

    override fun onViewCreated(view: View, model: FragmentScreen.SimpleModel, savedInstanceState: Bundle?) {
        super.onViewCreated(view, model, savedInstanceState)
        // alarmTime is split into hours and minutes as minutes since midnight, so 450 gives 7 and
        // 30, shown as 07:30.
        val (h, m) = App.preferences.alarmTime.let { (it / 60).toInt() to (it % 60).toInt() }
        requireView().findViewById<ExtendTextView>(R.id.triggeredAlarmTime).text = "%02d:%02d".format(h, m)
        requireView().findViewById<SlideMenuLayout>(R.id.triggeredAlarmSideMenu)
                .setOnExpandStateChangeListener { _, _, value ->
                    if (!value) {
                        App.player.pause()
                        parent?.back()
                    }
                }
        requireView().findViewById<ExtendTextView>(R.id.triggeredAlarmDelayButton)
                .setOnClickListener {
                    // Playback is paused before the snooze is scheduled, so the alarm audio stops
                    // at once.
                    App.player.pause()
                    // snooze for 10 minutes
                    AlarmHelper.snoozeAlarm(context!!, 600000L)
                    parent?.back()
                }
    }
}
