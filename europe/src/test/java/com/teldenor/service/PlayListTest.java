package com.teldenor.service;

import android.app.AlarmManager;

import com.teldenor.Europe;
import com.teldenor.EuropeTest;
import com.teldenor.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The refresh of the current station's short play list (ServicePlayList), run by its alarm. */
public class PlayListTest extends EuropeTest {

    @Test
    public void aRefreshThatGetsNoTracksStillArmsTheNextOne() throws Exception {
        // The station has no tracks, and its short list address is one the server has no list for.
        launch();
        // the station holds no tracks and its short list can't be had
        MainActivity.currentRadio.getTracks().clear();
        MainActivity.currentRadio.setShortPlayListUrl(server.url() + "/online/air/none.json");

        Europe.refresh();

        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        // Any alarm whose PendingIntent starts a service counts as the next refresh being armed.
        assertTrue(Europe.waitFor(() -> alarms.getScheduledAlarms().stream()
                .anyMatch(alarm -> alarm.operation != null && shadowOf(alarm.operation).isService()), 5000));
    }
}
