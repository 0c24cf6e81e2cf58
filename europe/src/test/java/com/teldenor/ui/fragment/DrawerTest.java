/*
 * Tests the main screen's drawer rows other than stations, the menu's outside links, the banner
 * pager and the new-tracks list. playingShown joins player state with the button drawable. opened
 * takes the next started intent and requires ACTION_VIEW. bannerLoads counts banner requests, and
 * icon reads which resource a row's image came from. The autoplay test restarts with
 * controller.pause().stop().destroy(), Europe.newProcess() and launch(), so only stored settings
 * carry over.
 */
package com.teldenor.ui.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.onesignal.Push;
import com.teldenor.Europe;
import com.teldenor.EuropeTest;
import com.teldenor.models.ItemNewModel;
import com.teldenor.ui.activity.SettingsActivity;
import com.teldenor.ui.activity.VideoActivity;
import com.welrelio.player.core.SpHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import ru.teldenor.host.Screen;
import ru.teldenor.radio.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The station drawer's other rows (video, podcasts, settings), its banners, the menu's links, and the new tracks. */
public class DrawerTest extends EuropeTest {

    @Before
    public void start() throws Exception {
        launch();
    }

    /** Playing, and the play button shows it. */
    private boolean playingShown() {
        // Both must hold, since the button can change apart from the player.
        return playing() && button() == R.drawable.pause_big;
    }

    /** The link the app opened outside. */
    private String opened() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // ACTION_VIEW shows the link went to another app rather than to a screen of this one.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void theVideoRowAndAPushStopTheRadioAndOpenTheStudioVideoOnce() throws Exception {
        // Playback is started first so the video row's stop can be seen.
        play.performClick();
        assertTrue(Europe.waitFor(this::playingShown, 10000));

        // Row 0 of the drawer is the video row; its header takes the click.
        stations.getAdapter().getView(0, null, stations).findViewById(R.id.header).performClick();
        assertTrue(Europe.waitFor(() -> !playingShown() && player() == null, 5000));
        Intent intent = shadowOf(main).getNextStartedActivity();
        VideoView video = (VideoView) ((ViewGroup) Robolectric.buildActivity(VideoActivity.class, intent).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.url() + "/audio/studio-video", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        Push.open(null, new JSONObject().put("openVideo", "1"));
        // The condition never holds, so this only lets about 300 ms pass for the push to act.
        Europe.waitFor(() -> false, 300);
        assertEquals(VideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A pause and resume must not start the video a second time.
        controller.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theSettingsRowSwitchesAutoplayAndTheNextStartPlaysAtOnce() throws Exception {
        // The last drawer row is settings.
        choose(stations.getCount() - 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        CompoundButton autoplay = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get().findViewById(R.id.autoplay);
        assertFalse(autoplay.isChecked());
        // Autoplay is off at first; the click turns it on and the setting must be stored.
        autoplay.performClick();

        controller.pause().stop().destroy();
        Europe.newProcess();
        launch();
        // After the restart, playback starts with no click.
        assertTrue(Europe.waitFor(this::playingShown, 10000));
    }

    @Test
    public void thePodcastRowsAndTheMenuLinksOpenOutside() throws Exception {
        int[] podcasts = {R.string.ref_podcast_top40, R.string.ref_podcast_rush, R.string.ref_podcast_residanse, R.string.ref_podcast_week_and_stars};
        for (int i = 0; i < podcasts.length; i++) {
            // The podcast rows follow the video row and six stations: i = 0 is row 7 and must open
            // ref_podcast_top40.
            choose(7 + i);
            assertEquals(main.getString(podcasts[i]), opened());
        }
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.fragment_menu).getView();
        // Pairs of a menu button id and the string with the link it must open.
        int[][] links = {{R.id.settings_image_button_vk, R.string.ref_vk}, {R.id.settings_image_button_ok, R.string.ref_ok},
                {R.id.settings_image_button_facebook, R.string.ref_fb}, {R.id.settings_image_button_twitter, R.string.ref_twitter},
                {R.id.settings_image_button_youtube, R.string.ref_you_tube}, {R.id.settings_image_button_web, R.string.ref_site}};
        for (int[] link : links) {
            menu.findViewById(link[0]).performClick();
            assertEquals(main.getString(link[1]), opened());
        }
    }

    @Test
    public void theBannersFillThePagerAdvanceEveryFiveSecondsOnceAndOpenTheirLinks() throws Exception {
        ViewPager first = main.findViewById(R.id.viewPager);
        assertTrue(Europe.waitFor(() -> first.getAdapter() != null, 10000));
        // the screen made again (turned): the banners load again
        long loads = bannerLoads();
        controller.recreate();
        // Recreate makes a new activity, so main and the pager are read again from it.
        main = controller.get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertTrue(Europe.waitFor(() -> bannerLoads() == loads + 1 && pager.getAdapter() != null, 10000));
        main.findViewById(R.id.base_menu_image_button).performClick();
        // Up to 7 s for the first advance, which comes every five seconds.
        assertTrue(Europe.waitFor(() -> pager.getCurrentItem() == 1, 7000));
        // Two more seconds with the page still at 1 shows that only one timer advances it after
        // the recreate.
        Europe.waitFor(() -> false, 2000);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Europe.waitFor(() -> pager.getCurrentItem() == 2, 5000));

        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page for item 2 lies at 2 × the pager width; with a 400 px pager, its left is
            // 800.
            if (page.getLeft() == 2 * pager.getWidth()) page.performClick();
        }
        assertEquals(server.url() + "/promo/new", opened());
    }

    @Test
    public void theNewTracksListAndATapPlaysOrStopsOne() throws Exception {
        // Called directly to show the list.
        main.onShowFresh(true); // nothing in the app shows them (README)
        Screen.run(100);
        // The list sits in the fragment placed in content_view.
        ListView list = main.getSupportFragmentManager().findFragmentById(com.welrelio.player.R.id.content_view).getView().findViewById(R.id.list);
        assertTrue(Screen.waitFor(() -> list.getCount() == 3, 10000));
        assertEquals(main.getString(R.string.novelty), ((TextView) main.findViewById(R.id.action_bar_label)).getText().toString());
        assertEquals("Vera Lin", ((ItemNewModel) list.getItemAtPosition(0)).getPerformer());

        // Taps row 1 (position 1, id 1).
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Row 1's track is fresh-2.mp3, and its icon must switch to pause.
        assertTrue(Europe.waitFor(() -> playing() && SpHelper.getCurrentTrack(main).getLink().equals(server.url() + "/audio/fresh-2.mp3")
                && icon(list, 1) == R.drawable.pause96, 10000));
        // A second tap on the playing row stops it and returns its icon to play.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(Europe.waitFor(() -> player() == null && icon(list, 1) == R.drawable.play96, 5000));
    }

    /**
     * Cumulative count of requests for banners.xml.
     */
    private static long bannerLoads() {
        return server.requests.stream().filter(r -> r.endsWith("/banners.xml")).count();
    }

    /**
     * getCreatedFromResId gives the drawable resource the image was loaded from, so it can be
     * compared with R.drawable ids.
     */
    private static int icon(ListView list, int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.artist_list_element_image)).getDrawable()).getCreatedFromResId();
    }
}
