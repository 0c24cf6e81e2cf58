package com.teldenor.push;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.onesignal.Push;
import com.teldenor.Europe;
import com.teldenor.service.ServicePlayer;
import com.teldenor.ui.activity.MainActivity;
import com.welrelio.player.core.SpHelper;

import org.json.JSONObject;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a tapped push and a link (through Branch) ask of the running player, each done once. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static StandInServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView stations;
    private ImageView play;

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
        main = controller.get();
        stations = main.findViewById(R.id.list);
        play = main.findViewById(R.id.stream_player_button_play);
        ListView playlist = main.findViewById(R.id.playlist_artists_list);
        assertTrue(Europe.waitFor(() -> playlist.getCount() > 0, 20000));
    }

    private boolean plays(String stream) {
        ServicePlayer player = Europe.service(ServicePlayer.class);
        return player != null && player.isPlaying() && shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.pause_big
                && SpHelper.getCurrentTrack(main).getLink().endsWith("/audio/" + stream + ".aac");
    }

    /** The player back from another screen or app. */
    private void comeBack() throws Exception {
        controller.pause().stop().start().resume();
        Europe.waitFor(() -> false, 500);
    }

    @Test
    public void aPushOpensItsPageOrPlaysOnce() throws Exception {
        Push.open(null, new JSONObject().put("push_for_web", "https://www.station.example/promo"));
        Europe.waitFor(() -> false, 300);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.station.example/promo", page.getDataString());
        comeBack();
        assertNull(shadowOf(main).getNextStartedActivity());

        Push.open(null, new JSONObject().put("playStream", "1"));
        assertTrue(Europe.waitFor(() -> plays("hits-96"), 10000));
        play.performClick();
        assertTrue(Europe.waitFor(() -> Europe.service(ServicePlayer.class) == null, 5000));
        comeBack();
        assertNull(Europe.service(ServicePlayer.class));
    }

    @Test
    public void aLinkWithAStreamChoosesThatStationOnce() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("europe://open?stream=top40"));
        assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        controller.pause().stop().newIntent(link).start().resume();
        TextView label = main.findViewById(R.id.action_bar_label);
        assertTrue(Europe.waitFor(() -> label.getText().toString().equals("TOP 40") && plays("top40-96"), 10000));

        stations.performItemClick(stations.getAdapter().getView(6, null, stations), 6, 6);
        assertTrue(Europe.waitFor(() -> plays("light-96"), 10000));
        comeBack();
        assertTrue(Europe.waitFor(() -> label.getText().toString().equals("LIGHT") && plays("light-96"), 1000));
    }

    @Test
    public void thePodcastLinkOpensTheDrawerAtTheFirstPodcastRow() throws Exception {
        controller.pause().stop().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("europe://open?podcast=1"))).start().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.slide_menu_layout).getVisibility());
        assertTrue(Europe.waitFor(() -> podcast(7) != null && !shadowOf(podcast(7)).getAnimations().isEmpty(), 3000));
        assertTrue(shadowOf(podcast(8)).getAnimations().isEmpty());
    }

    /** The podcast view of that row of the station drawer, when shown. */
    private View podcast(int row) {
        View view = stations.getChildAt(row - stations.getFirstVisiblePosition());
        return view == null ? null : view.findViewById(R.id.podcast);
    }
}
