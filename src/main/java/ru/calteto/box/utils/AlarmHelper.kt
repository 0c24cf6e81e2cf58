/*
 * Schedules, fires and snoozes a weekly alarm through AlarmManager. updateAlarms reads the enabled
 * flag, the day mask and the time from preferences. For each of seven weekdays it cancels and
 * re-arms an exact wake-up PendingIntent, taken from a per-day request-code pool. It then cancels
 * the snooze intent on request code 13, which is the one snoozeAlarm arms, so any reschedule
 * clears a pending snooze. startAlarm runs when the alarm fires: it wakes the screen, reschedules,
 * and plays the saved station, falling back to a bundled sound.
 */
package ru.calteto.box.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.PowerManager

import androidx.appcompat.app.AppCompatActivity

import by.renvivia.katzext.utils.AppObserver
import by.renvivia.katzext.utils.asyncUI
import by.renvivia.katzext.utils.hasFlag

import java.util.Calendar

import kotlinx.coroutines.delay

import ru.calteto.box.App
import ru.calteto.box.data.ALARM_DAY_KEYS
import ru.calteto.box.data.ALARM_NEVER
import ui.screens.MainUI

object AlarmHelper {

    fun updateAlarms(context: Context, setupOnNeverRepeat: Boolean = true) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val isAlarmEnabled = App.preferences.alarmEnabled
        val now = System.currentTimeMillis()

        val days = App.preferences.alarmDays
        val time = App.preferences.alarmTime

        // The time is minutes since midnight, so 450 gives hour 7 and min 30.
        val hour = (time / 60).toInt()
        val min = (time % 60).toInt()

        (0..6).forEach {// For every day
            val pendingIntentCode = App.APP_ALARM_PENDING_INTENT_CODES_POOL[it]
            val pendingIntent = PendingIntent.getActivity(context, pendingIntentCode,
                MainUI.getAlarmIntent(context.applicationContext), PendingIntent.FLAG_UPDATE_CURRENT)
            // Every day is cancelled first, so a day removed from the mask, or a disabled alarm,
            // leaves no earlier alarm behind.
            alarmManager.cancel(pendingIntent)
            if (isAlarmEnabled) {
                // The Calendar is moved to this week's copy of the day. If that moment has already
                // passed, one week is added; for example, Monday 07:30 checked on Monday at 08:00
                // becomes next Monday 07:30.
                val triggerAt = Calendar.getInstance().apply {
                    set(Calendar.DAY_OF_WEEK, AppUtils.getDayCode(it))
                    set(Calendar.HOUR_OF_DAY, hour)
                    set(Calendar.MINUTE, min)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis.let { thisWeek ->
                    if (thisWeek < now) thisWeek + (1000 * 60 * 60 * 24 * 7) else thisWeek
                }
                val delta = triggerAt - now
                // A day is armed if its bit is set in the mask. For a never-repeat alarm, a day is
                // armed only when its trigger lies within the next 24 hours (1 to 86,400,000 ms),
                // which picks the single coming occurrence; passing false skips this.
                if (hasFlag(days, ALARM_DAY_KEYS[it]) || (days == ALARM_NEVER && setupOnNeverRepeat && delta in 1..(1000 * 60 * 60 * 24))) {
                    when {
                        // From API 23, setExactAndAllowWhileIdle fires even while the device
                        // idles; older levels use setExact.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
                        else -> alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
                    }
                }
                // This is checked for each day, so any weekday whose next trigger is more than a
                // day away switches the alarm off in preferences. The loop keeps using the enabled
                // value it read at the start.
                if (days == ALARM_NEVER && !setupOnNeverRepeat && delta !in 1..(1000 * 60 * 60 * 24)) {
                    App.preferences.alarmEnabled = false
                }
            }
        }
        // Canceling snoozed alarm
        val pendingIntent = PendingIntent.getActivity(context, 13,
            MainUI.getAlarmIntent(context.applicationContext), PendingIntent.FLAG_UPDATE_CURRENT)
        alarmManager.cancel(pendingIntent)
    }

    fun startAlarm(activity: AppCompatActivity) {
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on. acquire(5000) lets the
        // lock go by itself after five seconds.
        val keepOn = PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP
        val wakeLock = (activity.getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(keepOn, "Alarm::wakeLock")
        wakeLock.acquire(5000)
        // Passing false means a never-repeat alarm is not re-armed and gets disabled.
        updateAlarms(activity, false)
        val title = App.preferences.alarmStation
        asyncUI {
            // If the core data resolves to null, no station is known, so the bundled sound plays
            // instead.
            val data = App.data.coreData.await() ?: run {
                App.player.play("file:///android_asset/default_alarm.mp3")
                return@asyncUI
            }
            // The saved station is looked up by title, falling back to the first station; first()
            // throws if the list is empty.
            val station = data.stations.find { it.title == title } ?: data.stations.first()
            val wasPlaying = App.player.playerIsPlaying.value// To decide what to do later
            App.player.setStation(station, true)
            // If nothing was playing before, playerIsPlaying is watched for five seconds. If it
            // never reports true, the bundled sound plays so the alarm is still heard.
            if (!wasPlaying) {// Was not playing
                var runDefault = true
                val observer = AppObserver<Boolean> { _, _, t -> if (t) runDefault = false }
                App.player.playerIsPlaying.observeForever(observer)
                delay(5000)
                App.player.playerIsPlaying.removeObserver(observer)
                if (runDefault) App.player.play("file:///android_asset/default_alarm.mp3")
            }
        }
    }

    fun snoozeAlarm(context: Context, deltaTime: Long) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // deltaTime is in milliseconds from now.
        val ts = System.currentTimeMillis() + deltaTime
        val pendingIntent = PendingIntent.getActivity(context, 13,
            MainUI.getAlarmIntent(context.applicationContext), PendingIntent.FLAG_UPDATE_CURRENT)
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, ts, pendingIntent)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> alarmManager.setExact(AlarmManager.RTC_WAKEUP, ts, pendingIntent)
            else -> alarmManager.setExact(AlarmManager.RTC_WAKEUP, ts, pendingIntent)
        }
    }

}
