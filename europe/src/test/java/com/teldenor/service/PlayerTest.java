/*
 * Drives playback through each control the player answers to: the screen's play button, the
 * foreground notification's first action, media key presses, phone call states and the
 * headset-unplug broadcast. After each one it checks the player's state and, mostly, the play
 * button's drawable. The last test gives streams a one-second preparation delay. It counts
 * "action_buffering" local broadcasts to know buffering has begun, and counts
 * UpdateReceiver.ACTION_PLAY broadcasts to prove that a stop during buffering leads to no start.
 * It also proves that a second play/pause press during buffering leads to exactly one start.
 */
package com.teldenor.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.teldenor.Europe;
import com.teldenor.EuropeTest;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import ru.teldenor.host.Screen;
import ru.teldenor.radio.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player: play and stop from the screen, the notification, media buttons, calls, the headset. */
public class PlayerTest extends EuropeTest {

    @Before
    public void start() throws Exception {
        launch();
    }

    @Test
    public void playsAndStopsTheStationsStream() throws Exception {
        // Before any click the button shows the play drawable.
        assertEquals(R.drawable.play_big, button());

        play.performClick();

        // Both conditions sit in one wait because the button may change after playback starts.
        assertTrue(Europe.waitFor(() -> playing() && button() == R.drawable.pause_big, 10000));
        // The recorded request proves the first station's stream was the one fetched.
        assertTrue(server.requests.contains("GET /audio/hits-96.aac"));
        // The notification's title is the current performer, the same "Sun Rise" that heads the
        // playlist.
        Notification notification = shadowOf(player()).getLastForegroundNotification();
        assertEquals("Sun Rise", notification.extras.getString(Notification.EXTRA_TITLE));

        play.performClick();

        // A stop releases the player, so player() becomes null rather than merely paused.
        assertTrue(Europe.waitFor(() -> player() == null && button() == R.drawable.play_big, 5000));
    }

    @Test
    public void theNotificationMediaButtonsCallsAndTheHeadsetActOnThePlayer() throws Exception {
        play.performClick();
        assertTrue(Europe.waitFor(PlayerTest::playing, 10000));

        // the notification's button stops, the headset's play/pause button plays again
        shadowOf(player()).getLastForegroundNotification().actions[0].actionIntent.send();
        assertTrue(Europe.waitFor(() -> player() == null && button() == R.drawable.play_big, 5000));
        // From the stopped state, the play/pause key starts playing again.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(Europe.waitFor(() -> playing() && button() == R.drawable.pause_big, 10000));

        // a call pauses, its end resumes
        TelephonyManager phone = (TelephonyManager) player().getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses without releasing: player() stays non-null and reports isPaused.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(Europe.waitFor(() -> player().isPaused() && button() == R.drawable.play_big, 2000));
        // Going back to idle resumes the same player.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(Europe.waitFor(() -> playing() && button() == R.drawable.pause_big, 2000));

        // the headset unplugged pauses
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        // Only the pause is asserted after the unplug; the button is not checked here.
        assertTrue(Europe.waitFor(() -> player().isPaused(), 2000));
    }

    /**
     * Counts ACTION_PLAY intents among all broadcasts the shadow application recorded. The count
     * is cumulative over the test.
     */
    private static long starts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> UpdateReceiver.ACTION_PLAY.equals(intent.getAction())).count();
    }

    @Test
    public void aStreamStillBufferingStartsOnceWhenPlayedAgainAndNotAtAllWhenStopped() throws Exception {
        // a stream that takes a second to buffer
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 1000));
        // The counter is read inside the waitFor lambdas, so an atomic is used instead of a plain
        // local int.
        AtomicInteger buffering = new AtomicInteger();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                buffering.incrementAndGet();
            }
        }, new IntentFilter("action_buffering"));

        // stopped while buffering: it does not start later
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(Europe.waitFor(() -> buffering.get() > 0, 5000));
        // The stop comes while the one-second preparation is still running.
        press(KeyEvent.KEYCODE_MEDIA_STOP);
        assertTrue(Europe.waitFor(() -> player() == null, 2000));
        // Runs 1500 ms, past the 1000 ms preparation, so any start left queued from buffering
        // would have happened.
        Screen.run(1500);
        assertEquals(0, starts());
        assertEquals(R.drawable.play_big, button());

        // played again while buffering: it starts once
        buffering.set(0);
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(Europe.waitFor(() -> buffering.get() > 0, 5000));
        // The second press arrives while the stream is still buffering.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(Europe.waitFor(PlayerTest::playing, 5000));
        Screen.run(300);
        // One in total, since starts() counts from the test's beginning and the first half added
        // none.
        assertEquals(1, starts());
    }
}
