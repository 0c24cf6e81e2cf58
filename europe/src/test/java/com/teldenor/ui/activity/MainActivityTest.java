package com.teldenor.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldenor.Europe;
import com.teldenor.helpers.RadioStationsCache;
import com.teldenor.helpers.SerializableUtils;
import com.teldenor.models.ItemRadioListModel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import ru.teldenor.host.Screen;
import ru.teldenor.radio.R;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    private static String stationName(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.stream_list_element_stream_name)).getText().toString();
    }
}
