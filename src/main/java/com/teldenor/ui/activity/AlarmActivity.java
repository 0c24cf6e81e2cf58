package com.teldenor.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.teldenor.alarm.AlarmDBHelper;
import com.teldenor.alarm.AlarmManagerHelper;
import com.teldenor.alarm.AlarmModel;
import com.teldenor.models.DayBean;
import com.teldenor.ui.fragment.FragmentAlarm;
import com.teldenor.ui.fragment.FragmentDays;

import java.util.Calendar;

import ru.teldenor.radio.R;

/**
 * The wake-up alarm: FragmentAlarm (time, on/off, station) and FragmentDays (repeat days). Each
 * change is saved (AlarmDBHelper) and the alarm armed again (AlarmManagerHelper).
 */
public class AlarmActivity extends FragmentActivity {

    private static final String[] DAY_NAMES = {"Понедельник", "Вторник", "Среда", "Четверг", "Пятница", "Суббота", "Воскресенье"};

    private AlarmModel alarmModel;
    /** Index 0 is Monday ... 6 is Sunday. */
    private DayBean[] dayBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        alarmModel = AlarmDBHelper.getInstance(this).getAlarm(999);
        if (alarmModel == null) {
            alarmModel = new AlarmModel();
            alarmModel.id = 999;
        }
        dayBeans = new DayBean[DAY_NAMES.length];
        for (int i = 0; i < dayBeans.length; i++) {
            dayBeans[i] = new DayBean(DAY_NAMES[i], alarmModel.getRepeatingDay(dayOfWeek(i)));
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(com.welrelio.player.R.id.content_view, new FragmentAlarm()).commit();
        }
    }

    /** Calendar.DAY_OF_WEEK of the day at index i (0 = Monday). */
    private static int dayOfWeek(int i) {
        return i == 6 ? Calendar.SUNDAY : Calendar.MONDAY + i;
    }

    public DayBean[] getDayBeans() {
        return dayBeans;
    }

    public AlarmModel getAlarmModel() {
        return alarmModel;
    }

    public void switchFragment(boolean showDays) {
        if (showDays) {
            FragmentDays fragment = new FragmentDays();
            fragment.setDayBeans(dayBeans);
            getSupportFragmentManager().beginTransaction()
                    .replace(com.welrelio.player.R.id.content_view, fragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void onAlarmChanged(int hour, int minute, boolean enabled, String stationTitle) {
        AlarmManagerHelper.cancelAlarms(this);
        alarmModel.timeHour = hour;
        alarmModel.timeMinute = minute;
        alarmModel.isEnabled = enabled;
        alarmModel.station = stationTitle;
        for (int i = 0; i < dayBeans.length; i++) {
            alarmModel.setRepeatingDay(dayOfWeek(i), dayBeans[i].checked);
        }
        alarmModel.repeatWeekly = AlarmModel.isMinOneChecked(alarmModel.getRepeatingDays());
        AlarmDBHelper.getInstance(this).putToDataBase(alarmModel);
        AlarmManagerHelper.setAlarm(alarmModel, this);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("is_alarm_set", enabled)
                .putInt("alarmId_key", alarmModel.id)
                .apply();
    }
}
