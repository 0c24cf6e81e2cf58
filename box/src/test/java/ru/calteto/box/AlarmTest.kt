package ru.calteto.box

import android.app.AlarmManager
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import by.renvivia.katzext.widgets.SlideMenuLayout
import by.renvivia.katzilla.FragmentScreen
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import ru.calteto.box.data.Station
import ru.calteto.box.ui.screens.alarm.StationSelectionGridDialog
import ru.calteto.box.ui.screens.more.RegionsScreen
import ru.calteto.box.utils.AlarmHelper
import ru.teldenor.host.Screen
import ui.screens.MainUI

/** The alarm: set (on, time, station, days), ringing (cold start and while the app runs), snooze, dismiss; regions. */
class AlarmTest : BoxTest() {

    /**
     * A getter, so each read shows the alarms scheduled up to that moment, including those set by
     * the second onCreate.
     */
    private val alarms get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))

    /** The intent the armed alarm of [requestCode] opens the app with. */
    private fun ring(requestCode: Int = App.APP_ALARM_PENDING_INTENT_CODES_POOL[0]) =
        shadowOf(alarms.scheduledAlarms.first { shadowOf(it.operation).requestCode == requestCode }.operation).savedIntent

    @Test
    fun setTheAlarm() {
        start()
        click(R.id.listenToolbarAlarm)
        assertTrue(waitFor { shows(R.id.alarmOnOffSwitch) })
        // Fresh preferences: the alarm is off, no day is chosen, and the station is the first in
        // the list.
        assertEquals(listOf("Alarm is off", "Never", "Box Radio"), listOf(text(R.id.alarmStateTitle), text(R.id.alarmRepeatText), text(R.id.alarmWakeUpWithText)))
        view<SwitchCompat>(R.id.alarmOnOffSwitch).performClick()
        assertTrue(App.preferences.alarmEnabled)
        assertEquals("Alarm is on", text(R.id.alarmStateTitle))
        // the wheels (08:00) turn an hour and a minute on: the time saved is the one they show
        click(R.id.alarmHDown)
        click(R.id.alarmMDown)
        // The time is kept in minutes after midnight: 09:01 is 9 × 60 + 1 = 541.
        assertTrue("time not saved", waitFor { App.preferences.alarmTime == 9 * 60 + 1L })
        // The first child of each wheel is the value it shows.
        assertEquals(listOf("09", "01"), listOf(R.id.alarmHours, R.id.alarmMinutes).map { (view<RecyclerView>(it).getChildAt(0) as TextView).text.toString() })
        // the station
        click(R.id.alarmWakeUpWith)
        // Position 2 is the third station, Box Rock.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.listenStationDialogRecycler).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("Box Rock", App.preferences.alarmStation)
        assertEquals("Box Rock", text(R.id.alarmWakeUpWithText))
        // the days: Monday and Tuesday
        click(R.id.alarmRepeat)
        assertTrue(waitFor { shows(R.id.alarmDaysSelectionList) })
        // Rows 0 and 1 are Monday and Tuesday, as the "Mo, Tu" below checks.
        row(R.id.alarmDaysSelectionList, 0).performClick()
        row(R.id.alarmDaysSelectionList, 1).performClick()
        click(R.id.alarmDaySelectorToolbarBack)
        assertTrue(waitFor { shows(R.id.alarmRepeatText) })
        assertEquals("Mo, Tu", text(R.id.alarmRepeatText))
        // armed: Mondays and Tuesdays at 09:01, each opening the app with the alarm
        val armed = alarms.scheduledAlarms.map { Calendar.getInstance().apply { timeInMillis = it.triggerAtTime } }
        // Sorted by weekday, so the order in which the two alarms were scheduled does not matter.
        assertEquals(listOf(listOf(Calendar.MONDAY, 9, 1), listOf(Calendar.TUESDAY, 9, 1)),
            armed.map { listOf(it[Calendar.DAY_OF_WEEK], it[Calendar.HOUR_OF_DAY], it[Calendar.MINUTE]) }.sortedBy { it[0] })
        // With no argument this is the alarm of the first request code in the pool.
        assertTrue(ring().getBooleanExtra(MainUI.EXTRA_ALARM, false))
    }

    @Test
    fun alarmRingsOnAColdStart() {
        // 127 sets all seven day bits, so seven alarms are expected. 06:45 is 6 × 60 + 45 = 405
        // minutes.
        App.preferences.apply { alarmEnabled = true; alarmDays = 127; alarmTime = 6 * 60 + 45L; alarmStation = "Box Dance" }
        // the app starts (the system keeps no alarm over a restart): it arms the alarm, for every day
        RuntimeEnvironment.getApplication().onCreate()
        assertEquals(7, alarms.scheduledAlarms.size)
        // it rings: its intent starts the app, which shows the time and plays the station
        activity = launch(ring())
        startServices()
        assertTrue("the alarm did not show", waitFor { shows(R.id.triggeredAlarmTime) })
        assertEquals("06:45", text(R.id.triggeredAlarmTime))
        assertTrue("the station did not play", plays(stream("dance-128")))
        // snooze: silent, back on Listen, and it rings again in ten minutes
        click(R.id.triggeredAlarmDelayButton)
        assertTrue(waitFor { !App.player.playerIsPlaying.value && listenShows(activity) })
        assertEquals("Box Dance", text(R.id.listenToolbarTitle))
        // The snooze alarm is found by request code 13. It should fire 600 000 ms (ten minutes)
        // from now, within 10 s for the time the test itself takes.
        assertTrue(abs(alarms.scheduledAlarms.first { shadowOf(it.operation).requestCode == 13 }.triggerAtTime - System.currentTimeMillis() - 600_000) < 10_000)
        assertTrue(ring(13).getBooleanExtra(MainUI.EXTRA_ALARM, false))
    }

    @Test
    fun alarmRingsWhileTheAppRuns() {
        // the station's stream never starts
        ShadowMediaPlayer.setMediaInfoProvider {
            // This provider replaces the one set in media(), so it has to record the sources
            // itself.
            played += it
            // The second value is the preparation delay: ten minutes for Box Rock, so its stream
            // never gets prepared here; no delay for anything else.
            ShadowMediaPlayer.MediaInfo(600_000, if (it == stream("rock-128")) 600_000 else 0)
        }
        start()
        App.preferences.apply { alarmEnabled = true; alarmDays = 127; alarmStation = "Box Rock" }
        // Re-arms with the changed preferences, so ring() finds an alarm. The alarm time is
        // whatever the preferences already hold.
        AlarmHelper.updateAlarms(activity)
        deliver(ring())
        assertTrue("the alarm did not show", waitFor { shows(R.id.triggeredAlarmTime) })
        assertTrue(waitFor { played.lastOrNull() == stream("rock-128") })
        // five seconds of silence: the alarm's own sound plays
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertTrue("no alarm sound", waitFor { App.player.playerUrl.value == "file:///android_asset/default_alarm.mp3" && App.player.playerIsPlaying.value })
        // swiped off (the slide menu collapses): silent, back on Listen
        view<SlideMenuLayout>(R.id.triggeredAlarmSideMenu).let { it.collapse(it.getChildAt(0)) }
        assertTrue(waitFor { !App.player.playerIsPlaying.value && listenShows(activity) })
    }

    @Test
    fun regions() {
        start()
        // nothing in the app opens them: the grid of stations, and a tap hands one on
        var chosen: Station? = null
        // The callback receives the tapped station.
        StationSelectionGridDialog.show(activity) { chosen = it }
        Screen.run(50)
        val grid = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.listenStationDialogRecycler)
        assertEquals(listOf("Box Radio", "Box Dance", "Box Rock"),
            (0..2).map { grid.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.listenStationDialogTitle).text.toString() })
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Box Dance", chosen?.title)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // the regions screen, on the app's back stack: a region's station plays and is kept
        (activity as MainUI).supportFragmentManager.fragments.filterIsInstance<FragmentScreen<*>>().first().parent!!.go(RegionsScreen::class)
        // Waits for three laid-out rows, since row() needs their view holders.
        assertTrue(waitFor { shows(R.id.regionsList) && view<RecyclerView>(R.id.regionsList).childCount == 3 })
        assertEquals(listOf("Box Radio", "Box Dance", "Box Rock"),
            (0..2).map { row(R.id.regionsList, it).findViewById<TextView>(R.id.regionTitle).text.toString() })
        row(R.id.regionsList, 2).performClick()
        assertTrue("the region did not play", plays(stream("rock-128")))
        assertEquals("Box Rock", App.preferences.regionStation)
    }
}
