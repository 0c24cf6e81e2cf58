package com.teldenor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldenor.Europe;
import com.teldenor.EuropeTest;

import org.junit.Before;
import org.junit.Test;

import ru.teldenor.radio.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the station (drawer, shuffle, volume-up at maximum, media buttons) and its quality. */
public class StationsTest extends EuropeTest {

    private TextView label;

    @Before
    public void start() throws Exception {
        launch();
        label = main.findViewById(R.id.action_bar_label);
    }

    /** The station shown and the stream playing. */
    private void assertPlays(String station, String stream) throws Exception {
        // The message names the expected pair so a timeout shows what was awaited; ".aac" is
        // appended to the stream name.
        assertTrue(station + " " + stream, Europe.waitFor(() -> label.getText().toString().equals(station) && plays(stream + ".aac"), 10000));
    }

    @Test
    public void stationsFromTheDrawerShuffleVolumeUpAndMediaButtonsGoOnFromOneIndexAndWrap() throws Exception {
        // a station whose playlist is empty: its stream of the quality kept, and next goes on from it
        choose(5);
        assertPlays("R&B", "rnb-96");
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertPlays("LIGHT", "light-96");

        choose(6);
        assertPlays("LIGHT", "light-96");

        // volume up while at the maximum: the next station, after the last the first
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0: the volume is set without showing any volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        main.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        main.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        // LIGHT is the last station, so the next one wraps to the first, Europe Hits.
        assertPlays("Europe Hits", "hits-96");

        main.findViewById(R.id.shuffle).performClick();
        assertPlays("TOP 40", "top40-96");
        // back from another screen: the station switch is not done again
        controller.pause().resume();
        // The condition is never true, so this only lets 300 ms pass; a repeated switch would show
        // by then.
        Europe.waitFor(() -> false, 300);
        assertPlays("TOP 40", "top40-96");

        // Previous from the first station wraps back to the last.
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertPlays("Europe Hits", "hits-96");
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertPlays("LIGHT", "light-96");
    }

    @Test
    public void theQualityChosenIsKeptAndUsedWhenTheStationChanges() throws Exception {
        ImageView q32 = main.findViewById(R.id.stream_player_button_br32);
        ImageView q64 = main.findViewById(R.id.stream_player_button_br64);
        ImageView q96 = main.findViewById(R.id.stream_player_button_br128);
        // The 96 quality is the default; its button carries the br128 id and the hq icon.
        assertEquals(R.drawable.icon_hq_active, shadowOf(q96.getDrawable()).getCreatedFromResId());

        q64.performClick();
        assertPlays("Europe Hits", "hits-64");
        assertEquals(R.drawable.icon_sq_active, shadowOf(q64.getDrawable()).getCreatedFromResId());

        // a station with one stream plays it and offers no choice
        choose(6);
        assertPlays("LIGHT", "light-96");
        // With one stream both other quality buttons are GONE, not just disabled.
        assertEquals(View.GONE, q32.getVisibility());
        assertEquals(View.GONE, q64.getVisibility());

        choose(1);
        // Back on a station with several streams, the quality chosen before still applies.
        assertPlays("Europe Hits", "hits-64");
        assertEquals(View.VISIBLE, q32.getVisibility());
        assertEquals(R.drawable.icon_sq_active, shadowOf(q64.getDrawable()).getCreatedFromResId());

        // the next start plays the station at the quality kept
        controller.pause().stop().destroy();
        Europe.newProcess();
        start();
        play.performClick();
        assertPlays("Europe Hits", "hits-64");
    }
}
