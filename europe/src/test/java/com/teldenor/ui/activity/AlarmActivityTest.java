/*
 * Saves an alarm with id 999 straight to the database, opens the alarm screen from the main
 * screen's alarm button, and ticks the checkbox in the station list's second row. It then reads
 * the alarm back to check that the station changed while hour and minute stayed zero.
 */
package com.teldenor.ui.activity;

import android.widget.ListView;

import com.teldenor.EuropeTest;
import com.teldenor.alarm.AlarmDBHelper;
import com.teldenor.alarm.AlarmModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.teldenor.radio.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The alarm's screen changing a saved alarm. */
public class AlarmActivityTest extends EuropeTest {

    @Test
    public void aStationTickedInItsRowBecomesTheAlarmsAndAMidnightAlarmKeepsItsTime() throws Exception {
        launch();
        AlarmModel saved = new AlarmModel();
        saved.id = 999;
        saved.station = "Europe Hits"; // at 00:00
        AlarmDBHelper.getInstance(main).putToDataBase(saved);

        main.findViewById(R.id.alarm).performClick();
        // The alarm screen is built from the intent the main screen recorded when its button was
        // clicked.
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView stations = screen.findViewById(R.id.choose_station_list);
        // getView(1) makes a fresh row outside the list; the click on its checkbox must still save
        // to the database.
        stations.getAdapter().getView(1, null, stations).findViewById(com.welrelio.player.R.id.checkbox).performClick();

        AlarmModel alarm = AlarmDBHelper.getInstance(screen).getAlarm(999);
        assertEquals("TOP 40", alarm.station);
        // Both fields are zero, so the save must keep a midnight time as it is.
        assertEquals(0, alarm.timeHour);
        assertEquals(0, alarm.timeMinute);
    }
}
