package com.teldenor.alarm;

/**
 * The wake-up alarm: time, repeat days, station and on/off. Repeat days are indexed by
 * Calendar.DAY_OF_WEEK (1 = Sunday ... 7 = Saturday); slot 0 is unused.
 */
public class AlarmModel {

    public int id;
    public int timeHour;
    public int timeMinute;
    public boolean repeatWeekly;
    public boolean isEnabled;
    public String station;

    private final boolean[] repeatingDays = new boolean[8];

    public void setRepeatingDay(int dayOfWeek, boolean value) {
        repeatingDays[dayOfWeek] = value;
    }

    public boolean getRepeatingDay(int dayOfWeek) {
        return repeatingDays[dayOfWeek];
    }

    public boolean[] getRepeatingDays() {
        return repeatingDays;
    }

    public static boolean isMinOneChecked(boolean[] days) {
        for (boolean day : days) {
            if (day) return true;
        }
        return false;
    }
}
