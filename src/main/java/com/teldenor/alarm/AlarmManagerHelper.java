/*
 * Schedules and cancels the alarm as AlarmManager wake-ups that open MainActivity with action
 * alarm and the alarm's hour, minute, station and id 999. A disabled model schedules nothing; with
 * no repeating day checked, one alarm is set at the next occurrence of its time under request code
 * 0, otherwise one is set per checked weekday under request codes 1 to 7. cancelAlarms rebuilds
 * intents with the same request codes so AlarmManager can match and drop them.
 */
package com.teldenor.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.teldenor.ui.activity.MainActivity;

import java.util.Calendar;

public class AlarmManagerHelper extends BroadcastReceiver {

    public static final String TONE = "tone";
    public static final String TIME_HOUR = "time_hour";
    public static final String TIME_MINUTE = "time_minute";
    public static final String NAME = "name";
    public static final String ID = "id";
    public static final String RADIO = "radioseven";

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public static void setAlarm(AlarmModel alarmModel, Context context) {
        if (alarmModel.isEnabled) {
            int nowDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int nowMinute = Calendar.getInstance().get(Calendar.MINUTE);
            if (!AlarmModel.isMinOneChecked(alarmModel.getRepeatingDays())) {
                boolean alarmToday;
                // Decides whether the time is still ahead today: at 14:30, for example, an alarm
                // of 14:45 stays today, while 14:20 or 09:00 move to tomorrow.
                if (alarmModel.timeHour == nowHour) {
                    alarmToday = (alarmModel.timeMinute > nowMinute);
                } else {
                    alarmToday = !(alarmModel.timeHour < nowHour);
                }
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, alarmModel.timeHour);
                calendar.set(Calendar.MINUTE, alarmModel.timeMinute);
                calendar.set(Calendar.SECOND, 0);
                if (!alarmToday) {
                    // Adding one DAY_OF_WEEK adds one day, rolling into the next month or year as
                    // needed.
                    calendar.add(Calendar.DAY_OF_WEEK, 1);
                }
                PendingIntent pIntent = createPendingIntent(context, alarmModel, 0);
                setAlarm(context, calendar, pIntent);
            } else {
                // Indexes 1 to 7 match Calendar.SUNDAY to Calendar.SATURDAY, so each checked day
                // maps straight to a weekday.
                for (int dayOfWeek = 1; dayOfWeek <= 7; dayOfWeek++) {
                    if (alarmModel.getRepeatingDay(dayOfWeek)) {
                        // On today's weekday, a time that has already passed (this minute too)
                        // is set for the same day next week.
                        boolean passedToday = dayOfWeek == nowDay && (alarmModel.timeHour < nowHour
                                || (alarmModel.timeHour == nowHour && alarmModel.timeMinute <= nowMinute));
                        Calendar calendar = Calendar.getInstance();
                        // weeks run Sunday to Saturday as dayOfWeek does, whatever the locale
                        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                        calendar.set(Calendar.HOUR_OF_DAY, alarmModel.timeHour);
                        calendar.set(Calendar.MINUTE, alarmModel.timeMinute);
                        calendar.set(Calendar.SECOND, 0);
                        // On Wednesday (4), for example, a Monday (2) alarm moves a week ahead and
                        // is then set to Monday, giving next Monday; a Friday (6) alarm stays in
                        // this week and lands on this Friday.
                        if (nowDay > dayOfWeek || passedToday) {
                            calendar.add(Calendar.WEEK_OF_MONTH, 1);
                        }
                        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);

                        // The weekday is the request code, so each day gets its own PendingIntent
                        // instead of replacing the others.
                        PendingIntent pIntent = createPendingIntent(context, alarmModel, dayOfWeek);
                        setAlarm(context, calendar, pIntent);
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private static void setAlarm(Context context, Calendar calendar, PendingIntent pIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, set() may be delivered late because of batching, so setExact keeps the
        // wake-up at the chosen time; RTC_WAKEUP wakes the device at that wall-clock time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
        }
    }

    public static void cancelAlarms(Context context) {
        // Only the stored row 999 is looked up; a missing or disabled alarm cancels nothing.
        AlarmModel alarmModel = AlarmDBHelper.getInstance(context).getAlarm(999);
        if (alarmModel != null && alarmModel.isEnabled) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Uses each index of the repeating-days array as a request code, which covers code 0
            // and the weekday codes 1 to 7 when the array has eight entries.
            for (int i = 0; i < alarmModel.getRepeatingDays().length; i++) {
                PendingIntent pIntent = createPendingIntent(context, alarmModel, i);
                alarmManager.cancel(pIntent);
            }
        }
    }

    private static PendingIntent createPendingIntent(Context context, AlarmModel model, int day) {
        // PendingIntents are matched by action, component and request code, not by extras, so
        // cancel still finds them after the hour or station has changed.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("alarm");
        intent.putExtra(ID, 999);
        intent.putExtra(TIME_HOUR, model.timeHour);
        intent.putExtra(TIME_MINUTE, model.timeMinute);
        intent.putExtra(TONE, model.station);

        // If MainActivity is already on top, it receives this intent instead of a new instance
        // being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so rescheduling carries the new time and station.
        return PendingIntent.getActivity(context, day, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
