package com.teldenor;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.teldenor.service.ServicePlayer;
import com.teldenor.ui.activity.MainActivity;
import com.welrelio.player.core.SpHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

import ru.teldenor.radio.R;
import stub.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What europe's start and tests share: the stand-in server for the class, a new process for each
 * test, MainActivity launched until the player is ready, and what the player plays.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EuropeTest {

    /**
     * Static: one server serves the whole class; it starts before the first test and stops after
     * the last.
     */
    protected static StandInServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;
    /** The station drawer's list. */
    protected ListView stations;
    protected ImageView play;

    @BeforeClass
    public static void serve() throws IOException {
        server = Europe.serve();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void newProcess() {
        Europe.newProcess();
    }

    /** Launches MainActivity (Europe.launch) until the player shows the first station's playlist. */
    protected void launch() throws InterruptedException {
        controller = Europe.launch();
        main = controller.get();
        stations = main.findViewById(R.id.list);
        play = main.findViewById(R.id.stream_player_button_play);
        ListView playlist = main.findViewById(R.id.playlist_artists_list);
        assertTrue(Europe.waitFor(() -> playlist.getCount() > 0, 20000));
    }

    /** Taps that row of the station drawer. */
    protected void choose(int row) {
        // A null convertView builds a new row view; the row number also serves as the id.
        stations.performItemClick(stations.getAdapter().getView(row, null, stations), row, row);
    }

    /** A press of that media button (a headset's or the lock screen's). */
    protected void press(int key) {
        // Only the key-down event is sent.
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
    }

    /** The drawable the play button shows. */
    protected int button() {
        // The resource id the current drawable was created from.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    /** The running player service, or null. */
    protected static ServicePlayer player() {
        return Europe.service(ServicePlayer.class);
    }

    protected static boolean playing() {
        // Null while no player service runs, which counts as not playing.
        return player() != null && player().isPlaying();
    }

    /** Playing the stand-in's audio of that name (e.g. hits-96.aac). */
    protected static boolean plays(String audio) {
        // Only the suffix is compared, so the server's host and port do not matter.
        return playing() && SpHelper.getCurrentTrack(player()).getLink().endsWith("/audio/" + audio);
    }
}
