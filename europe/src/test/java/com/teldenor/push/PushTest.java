package com.teldenor.push;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.onesignal.Push;
import com.teldenor.Europe;
import com.teldenor.EuropeTest;
import com.teldenor.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import ru.teldenor.radio.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a tapped push and a link (through Branch) ask of the running player, each done once. */
public class PushTest extends EuropeTest {

    @Before
    public void start() throws Exception {
        launch();
    }

    /** Playing that stream, and the play button shows it. */
    private boolean playing(String stream) {
        // pause_big is the icon the play button shows while playing.
        return plays(stream + ".aac") && button() == R.drawable.pause_big;
    }

    /** The player back from another screen or app. */
    private void comeBack() throws Exception {
        controller.pause().stop().start().resume();
        // The condition is always false, so services run and intents are delivered for the full
        // 500 ms; the result is ignored.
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
        // Coming back starts no second page, so the push URL was acted on only once.
        assertNull(shadowOf(main).getNextStartedActivity());

        // The value 1 selects the station whose stream is hits-96.
        Push.open(null, new JSONObject().put("playStream", "1"));
        assertTrue(Europe.waitFor(() -> playing("hits-96"), 10000));
        play.performClick();
        // A tap while playing stops the player, and its service is destroyed.
        assertTrue(Europe.waitFor(() -> player() == null, 5000));
        comeBack();
        // Coming back does not replay the push's stream.
        assertNull(player());
    }

    @Test
    public void aLinkWithAStreamChoosesThatStationOnce() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("europe://open?stream=top40"));
        // The europe scheme resolves to MainActivity, so delivering the link there matches what
        // the system does.
        assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        controller.pause().stop().newIntent(link).start().resume();
        TextView label = main.findViewById(R.id.action_bar_label);
        assertTrue(Europe.waitFor(() -> label.getText().toString().equals("TOP 40") && playing("top40-96"), 10000));

        choose(6);
        assertTrue(Europe.waitFor(() -> playing("light-96"), 10000));
        comeBack();
        // After coming back the link's TOP 40 is not chosen again, so the station from row 6
        // stays.
        assertTrue(Europe.waitFor(() -> label.getText().toString().equals("LIGHT") && playing("light-96"), 1000));

        // a key whose station the list lacks: the first station, shown and played at the quality kept
        main.findViewById(R.id.stream_player_button_br64).performClick();
        choose(6);
        assertTrue(Europe.waitFor(() -> playing("light-96"), 10000));
        // europa_plus is a key the station list lacks, so the player falls back to the first
        // station at the 64 quality chosen above.
        controller.pause().stop().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("europe://open?stream=europa_plus"))).start().resume();
        assertTrue(Europe.waitFor(() -> label.getText().toString().equals("Europe Hits") && playing("hits-64"), 10000));
        View row = stations.getAdapter().getView(1, null, stations);
        assertEquals(main.getResources().getColor(R.color.gray_transparent), ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void thePodcastLinkOpensTheDrawerAtTheFirstPodcastRow() throws Exception {
        controller.pause().stop().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("europe://open?podcast=1"))).start().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.slide_menu_layout).getVisibility());
        // With podcast=1 the drawer opens, and row 7, the first podcast row, is the only one that
        // animates; row 8 stays still.
        assertTrue(Europe.waitFor(() -> podcast(7) != null && !shadowOf(podcast(7)).getAnimations().isEmpty(), 3000));
        assertTrue(shadowOf(podcast(8)).getAnimations().isEmpty());
    }

    /** The podcast view of that row of the station drawer, when shown. */
    private View podcast(int row) {
        // ListView children are only the visible rows, so the row's position is taken relative to
        // the first visible one: with row 3 first, row 7 is child 4.
        View view = stations.getChildAt(row - stations.getFirstVisiblePosition());
        return view == null ? null : view.findViewById(R.id.podcast);
    }
}
