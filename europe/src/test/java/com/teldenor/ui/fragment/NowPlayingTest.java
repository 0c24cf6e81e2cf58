/*
 * Drives the app's main screen under Robolectric and checks what a playlist refresh puts on it:
 * the artist, the song and a cover fetched from the test server. It then checks how a refresh
 * behaves while the stream plays and while a playlist row plays its own file. Broadcasts with the
 * update action are counted before and after a refresh, so the test can bound how many one refresh
 * sends.
 */
package com.teldenor.ui.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldenor.Europe;
import com.teldenor.EuropeTest;
import com.teldenor.models.ItemRadioListModel;
import com.welrelio.player.core.SpHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ru.teldenor.host.Screen;
import ru.teldenor.radio.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Now playing (artist, title, cover) from the playlist refresh, and the station's recent tracks. */
public class NowPlayingTest extends EuropeTest {

    /**
     * Counts every broadcast with this action recorded so far in the process, so only the
     * difference between two calls means anything.
     */
    private static long updates() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).filter("action_update"::equals).count();
    }

    @Test
    public void theRefreshShowsNowPlayingAndAPlaylistRowPlaysItsOwnTrackUntilTappedAgain() throws Exception {
        launch();
        ListView playlist = main.findViewById(R.id.playlist_artists_list);
        TextView artist = main.findViewById(R.id.stream_player_artist);
        TextView song = main.findViewById(R.id.stream_player_song);
        ImageView cover = main.findViewById(R.id.stream_player_cover);
        // Empty before the refresh, so any text found later can only come from the refresh.
        assertEquals("", artist.getText().toString());

        Europe.refresh();

        // Both must hold within the wait: the artist shown and a request for the cover image
        // recorded by the server.
        assertTrue(Europe.waitFor(() -> artist.getText().toString().equals("Sun Rise")
                && server.requests.contains("GET /img/art/sunrise/600x600bb.png"), 10000));
        assertEquals("Morning Light", song.getText().toString());
        assertTrue(Europe.waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.no_cover, 2000));

        // while the stream plays, a refresh renews the screen and the notification once, and
        // keeps the stream's quality
        play.performClick();
        // The 96 stream is the quality the checks below expect a refresh to keep.
        assertTrue(Europe.waitFor(() -> plays("hits-96.aac"), 10000));
        long before = updates();
        Europe.refresh();
        assertTrue(Europe.waitFor(() -> updates() > before, 5000));
        // Gives late broadcasts time to arrive, so the bound below is checked after they settle;
        // for example, 4 before and 6 after still passes.
        Screen.run(500);
        assertTrue(updates() - before <= 2);
        assertTrue(SpHelper.getCurrentTrack(main).getLink().endsWith("/audio/hits-96.aac"));

        // a row with its own file plays it; a refresh leaves it; a second tap stops it
        playlist.performItemClick(playlist.getChildAt(1), 1, 1);
        assertTrue(Europe.waitFor(() -> plays("hits-track-2.mp3")
                && ((ItemRadioListModel) playlist.getItemAtPosition(1)).isPlaying(), 10000));
        long refreshed = updates();
        Europe.refresh();
        assertTrue(Europe.waitFor(() -> updates() > refreshed, 5000));
        // The stored current track stays the row's file after the refresh and does not go back to
        // the stream.
        assertTrue(SpHelper.getCurrentTrack(main).getLink().endsWith("/audio/hits-track-2.mp3"));
        Notification notification = shadowOf(main.getSystemService(NotificationManager.class)).getNotification(19091);
        assertEquals("The Harbour Lights", notification.extras.getString(Notification.EXTRA_TITLE));
        // Child 1 is position 1 only while the list is not scrolled; tapping the same row again
        // stops it.
        playlist.performItemClick(playlist.getChildAt(1), 1, 1);
        assertTrue(Europe.waitFor(() -> player() == null, 5000));
        // The second tap also clears the static field that records a track started from the
        // playlist.
        assertNull(FragmentMain.nowPlayFromPlayList);
    }
}
