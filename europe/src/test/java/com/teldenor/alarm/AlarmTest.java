/*
 * Robolectric tests, on EuropeTest, of the wake-up alarm. The first test sets an alarm through
 * AlarmActivity's views: station row 1, today as its only day, and then on. It then checks that
 * the alarm is armed for next week, fires it, checks that MainActivity plays that station at half
 * volume and arms it again, and checks that pausing MainActivity releases the wake lock. The
 * second test calls AlarmManagerHelper.setAlarm directly under a French locale and checks that
 * each repeating day gets its own alarm within the coming week.
 */
package com.teldenor.alarm;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.teldenor.Europe;
import com.teldenor.EuropeTest;
import com.teldenor.ui.activity.AlarmActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Calendar;
import java.util.Locale;

import ru.teldenor.host.Screen;
import ru.teldenor.radio.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wake-up alarm: set on its screen, armed, and when it fires the player plays its station. */
public class AlarmTest extends EuropeTest {

    /**
     * This is 518 400 000 ms. An alarm for today whose time has passed comes due about seven days
     * ahead, so it lies beyond this bound.
     */
    private static final long SIX_DAYS = 6 * 24 * 3600 * 1000L;

    /** The alarm armed for MainActivity, or null. */
    private static ShadowAlarmManager.ScheduledAlarm armed(ShadowAlarmManager alarms) {
        // The first alarm whose operation starts an activity, so that alarms which start services
        // are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).isActivity()) return alarm;
        }
        return null;
    }

    @Test
    public void aWeeklyAlarmPlaysItsStationAtHalfVolumeAndIsArmedAgainForItsNextDay() throws Exception {
        launch();

        // on the alarm's screen: TOP 40, today (the time shown is now, so it has passed), on
        main.findViewById(R.id.alarm).performClick();
        // Robolectric only records the start, so the test builds AlarmActivity itself from the
        // recorded intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, open).setup().get();
        ListView stations = screen.findViewById(R.id.choose_station_list);
        stations.performItemClick(stations.getAdapter().getView(1, null, stations), 1, 0);
        screen.findViewById(R.id.layout_days).performClick();
        Screen.run(100);
        ListView days = screen.findViewById(R.id.days_list);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; adding 5 mod 7 maps Monday 2 to 0,
        // Saturday 7 to 5 and Sunday 1 to 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7; // 0 is Monday
        days.performItemClick(days.getAdapter().getView(today, null, days), today, 0);
        // Back closes the days list, and the run lets the screen settle before the checkbox is
        // tapped.
        screen.onBackPressed();
        Screen.run(100);
        screen.findViewById(com.welrelio.player.R.id.checkbox).performClick();
        // The alarm being edited is stored under id 999, and its station is the row chosen above.
        assertEquals("TOP 40", AlarmDBHelper.getInstance(screen).getAlarm(999).station);
        screen.finish();

        // armed for today next week
        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = armed(alarms);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + SIX_DAYS);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("is_alarm_set", false));

        // Firing sends the alarm's activity intent; Europe.waitFor then hands it to the running
        // MainActivity.
        alarms.fireAlarm(alarm);

        TextView label = main.findViewById(R.id.action_bar_label);
        assertTrue(Europe.waitFor(() -> label.getText().toString().equals("TOP 40") && plays("top40-96.aac"), 10000));
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Half is integer division: with a maximum of 15 the volume is 7.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // After the alarm has played, a weekly alarm is armed again for the same weekday next
        // week.
        assertTrue(armed(alarms).triggerAtTime > System.currentTimeMillis() + SIX_DAYS);
        // the screen woken for the alarm sleeps again once it is left
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void weeklyAlarmsAreArmedWithinTheComingWeekWhereTheWeekStartsOnMonday() {
        Locale locale = Locale.getDefault();
        // In the French locale the week starts on Monday; the finally block restores the default
        // locale for later tests.
        Locale.setDefault(Locale.FRANCE);
        try {
            AlarmModel alarm = new AlarmModel();
            alarm.isEnabled = true;
            alarm.timeHour = 7;
            alarm.timeMinute = 30;
            // Sunday and Monday each need their own alarm, so two alarms are armed.
            alarm.setRepeatingDay(Calendar.SUNDAY, true);
            alarm.setRepeatingDay(Calendar.MONDAY, true);
            AlarmManagerHelper.setAlarm(alarm, RuntimeEnvironment.getApplication());
        } finally {
            Locale.setDefault(locale);
        }
        long now = System.currentTimeMillis();
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm armed : alarms.getScheduledAlarms()) {
            // Seven days is the upper bound, since the nearest Sunday or Monday at 7:30 can be up
            // to a week away.
            assertTrue(armed.triggerAtTime > now && armed.triggerAtTime <= now + SIX_DAYS + 24 * 3600 * 1000L);
        }
    }
}
