/*
 * Checks the first start and song sharing on the main screen. The first test reads the requests
 * that reached the server, the action bar label, the station drawer and the playlist. It then
 * restores RadioStationsCache from the files directory to confirm the loaded stations were saved.
 * The second waits for the current performer after Europe.refresh, then shares the song: to VK, by
 * driving its sign-in activity and feeding the result back, and to Odnoklassniki, by checking the
 * toast and a log entry for the shared text.
 */
package com.teldenor.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldenor.Europe;
import com.teldenor.EuropeTest;
import com.teldenor.helpers.RadioStationsCache;
import com.teldenor.helpers.SerializableUtils;
import com.teldenor.models.ItemRadioListModel;
import com.vk.sdk.VKServiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ru.teldenor.host.Screen;
import ru.teldenor.radio.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends EuropeTest {

    @Test
    public void firstStartLoadsTheStationsAndShowsThePlayerWithTheFirst() throws Exception {
        launch();
        TextView label = main.findViewById(R.id.action_bar_label);
        ListView playlist = main.findViewById(R.id.playlist_artists_list);

        // Requests are recorded as "METHOD path" strings.
        assertTrue(server.requests.contains("GET /online/mobile_app/stations.json"));
        assertEquals("Europe Hits", label.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.stream_player_button_play).getVisibility());
        // the drawer: video row, 6 stations, 4 podcasts, settings
        assertEquals(12, stations.getCount());
        // Row 0 is the video row, so row 2 is the second station and row 6 the sixth and last.
        assertEquals("TOP 40", stationName(stations, 2));
        assertEquals("LIGHT", stationName(stations, 6));
        // the first station's playlist, its names cleaned
        assertEquals(4, playlist.getCount());
        assertEquals("Sun Rise", ((ItemRadioListModel) playlist.getItemAtPosition(0)).getPerformer());
        assertEquals("Blue & Gold", ((ItemRadioListModel) playlist.getItemAtPosition(1)).getSong());
        // kept where the next start restores them from
        RadioStationsCache cache = SerializableUtils.restore(new File(main.getFilesDir(), RadioStationsCache.NAME), RadioStationsCache.class);
        // Only the six stations are cached, not the drawer's video, podcast or settings rows.
        assertEquals(6, cache.getListRadios().size());
        assertEquals("Europe Hits", cache.getListRadios().get(0).getTitle());
    }

    @Test
    public void sharesTheSongToVkAndOdnoklassnikiThroughTheirSignIn() throws Exception {
        launch();
        TextView artist = main.findViewById(R.id.stream_player_artist);
        // Refreshes so the current track is fetched before its performer is awaited.
        Europe.refresh();
        assertTrue(Europe.waitFor(() -> artist.getText().toString().equals("Sun Rise"), 10000));
        // The expected share text: a fixed phrase, then performer and song joined by " - ".
        String text = "Я слушаю Sun Rise - Morning Light";

        // VK: its sign-in first, then its share dialog with the text
        main.findViewById(R.id.share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.vk).performClick();
        // There is no null check here: this test expects VK to ask for sign-in.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        Activity signIn = Robolectric.buildActivity(VKServiceActivity.class, login.intent).setup().get();
        // The sign-in activity's result code is returned to the main screen as if Android
        // delivered it.
        shadowOf(main).receiveResult(login.intent, shadowOf(signIn).getResultCode(), null);
        Screen.run(100);
        // VK's dialog message must start with the song text.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(text));

        // OK: authorized, then posted with the text
        main.findViewById(R.id.share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.odn).performClick();
        Screen.run(100);
        assertEquals(main.getString(R.string.share_complete), ShadowToast.getTextOfLatestToast());
        // Besides the toast, the first log entry under that tag must hold the song text.
        assertTrue(ShadowLog.getLogsForTag("OK stand-in").get(0).msg.contains(text));
    }

    /**
     * Builds a fresh row view for the position and reads its station name.
     */
    private static String stationName(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.stream_list_element_stream_name)).getText().toString();
    }
}
