package com.teldenor.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldenor.Europe;
import com.teldenor.helpers.RadioStationsCache;
import com.teldenor.helpers.SerializableUtils;
import com.teldenor.models.ItemRadioListModel;
import com.vk.sdk.VKServiceActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ru.teldenor.host.Screen;
import ru.teldenor.radio.R;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static StandInServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = Europe.serve();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void newProcess() {
        Europe.newProcess();
    }

    @Test
    public void firstStartLoadsTheStationsAndShowsThePlayerWithTheFirst() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView label = activity.findViewById(R.id.action_bar_label);
        ListView stations = activity.findViewById(R.id.list);
        ListView playlist = activity.findViewById(R.id.playlist_artists_list);

        assertTrue(Screen.waitFor(() -> playlist.getCount() > 0, 20000));

        assertTrue(server.requests.contains("GET /online/mobile_app/stations.json"));
        assertEquals("Europe Hits", label.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stream_player_button_play).getVisibility());
        // the drawer: video row, 6 stations, 4 podcasts, settings
        assertEquals(12, stations.getCount());
        assertEquals("TOP 40", stationName(stations, 2));
        assertEquals("LIGHT", stationName(stations, 6));
        // the first station's playlist, its names cleaned
        assertEquals(4, playlist.getCount());
        assertEquals("Sun Rise", ((ItemRadioListModel) playlist.getItemAtPosition(0)).getPerformer());
        assertEquals("Blue & Gold", ((ItemRadioListModel) playlist.getItemAtPosition(1)).getSong());
        // kept where the next start restores them from
        RadioStationsCache cache = SerializableUtils.restore(new File(activity.getFilesDir(), RadioStationsCache.NAME), RadioStationsCache.class);
        assertEquals(6, cache.getListRadios().size());
        assertEquals("Europe Hits", cache.getListRadios().get(0).getTitle());
    }

    @Test
    public void sharesTheSongToVkAndOdnoklassnikiThroughTheirSignIn() throws Exception {
        MainActivity activity = Europe.launch().get();
        TextView artist = activity.findViewById(R.id.stream_player_artist);
        ListView playlist = activity.findViewById(R.id.playlist_artists_list);
        assertTrue(Screen.waitFor(() -> playlist.getCount() > 0, 20000));
        Europe.refresh();
        assertTrue(Europe.waitFor(() -> artist.getText().toString().equals("Sun Rise"), 10000));
        String text = "Я слушаю Sun Rise - Morning Light";

        // VK: its sign-in first, then its share dialog with the text
        activity.findViewById(R.id.share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.vk).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        Activity signIn = Robolectric.buildActivity(VKServiceActivity.class, login.intent).setup().get();
        shadowOf(activity).receiveResult(login.intent, shadowOf(signIn).getResultCode(), null);
        Screen.run(100);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(text));

        // OK: authorized, then posted with the text
        activity.findViewById(R.id.share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.odn).performClick();
        Screen.run(100);
        assertEquals(activity.getString(R.string.share_complete), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("OK stand-in").get(0).msg.contains(text));
    }

    private static String stationName(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.stream_list_element_stream_name)).getText().toString();
    }
}
