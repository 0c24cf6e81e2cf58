package com.teldenor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldenor.Europe;
import com.teldenor.service.ServicePlayer;
import com.teldenor.ui.activity.MainActivity;
import com.welrelio.player.core.SpHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.teldenor.radio.R;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the station (drawer, shuffle, volume-up at maximum, media buttons) and its quality. */
@RunWith(RobolectricTestRunner.class)
public class StationsTest {

    private static StandInServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView stations;
    private TextView label;

    @BeforeClass
    public static void serve() throws Exception {
        server = Europe.serve();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Before
    public void start() throws Exception {
        Europe.newProcess();
        controller = Europe.launch();
        activity = controller.get();
        stations = activity.findViewById(R.id.list);
        label = activity.findViewById(R.id.action_bar_label);
        ListView playlist = activity.findViewById(R.id.playlist_artists_list);
        assertTrue(Europe.waitFor(() -> playlist.getCount() > 0, 20000));
    }

    /** The station shown and the stream playing. */
    private void assertPlays(String station, String stream) throws Exception {
        assertTrue(station + " " + stream, Europe.waitFor(() -> {
            ServicePlayer player = Europe.service(ServicePlayer.class);
            return label.getText().toString().equals(station) && player != null && player.isPlaying()
                    && SpHelper.getCurrentTrack(activity).getLink().endsWith("/audio/" + stream + ".aac");
        }, 10000));
    }

    private void chooseInDrawer(int row) {
        stations.performItemClick(stations.getAdapter().getView(row, null, stations), row, row);
    }

    @Test
    public void stationsFromTheDrawerShuffleVolumeUpAndMediaButtonsGoOnFromOneIndexAndWrap() throws Exception {
        chooseInDrawer(6);
        assertPlays("LIGHT", "light-96");

        // volume up while at the maximum: the next station, after the last the first
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        assertPlays("Europe Hits", "hits-96");

        activity.findViewById(R.id.shuffle).performClick();
        assertPlays("TOP 40", "top40-96");
        // back from another screen: the station switch is not done again
        controller.pause().resume();
        Europe.waitFor(() -> false, 300);
        assertPlays("TOP 40", "top40-96");

        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS)));
        assertPlays("Europe Hits", "hits-96");
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS)));
        assertPlays("LIGHT", "light-96");
    }

    @Test
    public void theQualityChosenIsKeptAndUsedWhenTheStationChanges() throws Exception {
        ImageView q32 = activity.findViewById(R.id.stream_player_button_br32);
        ImageView q64 = activity.findViewById(R.id.stream_player_button_br64);
        ImageView q96 = activity.findViewById(R.id.stream_player_button_br128);
        assertEquals(R.drawable.icon_hq_active, shadowOf(q96.getDrawable()).getCreatedFromResId());

        q64.performClick();
        assertPlays("Europe Hits", "hits-64");
        assertEquals(R.drawable.icon_sq_active, shadowOf(q64.getDrawable()).getCreatedFromResId());

        // a station with one stream plays it and offers no choice
        chooseInDrawer(6);
        assertPlays("LIGHT", "light-96");
        assertEquals(View.GONE, q32.getVisibility());
        assertEquals(View.GONE, q64.getVisibility());

        chooseInDrawer(1);
        assertPlays("Europe Hits", "hits-64");
        assertEquals(View.VISIBLE, q32.getVisibility());
        assertEquals(R.drawable.icon_sq_active, shadowOf(q64.getDrawable()).getCreatedFromResId());
    }
}
