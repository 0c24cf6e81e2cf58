/*
 * Checks when the rate prompt opens by driving the main screen: clicks on the play button start
 * and stop playback, the main looper is advanced by whole minutes, and the "RateDialog" fragment
 * is looked up to see whether the prompt is shown. The first test plays short and long stretches
 * and dismisses the prompt. The second fires the DayOverService alarm, declines the prompt, then
 * destroys the screen and relaunches in a new process so that only the stored closed state carries
 * over.
 */
package com.teldenor.rate;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;

import com.teldenor.Europe;
import com.teldenor.EuropeApp;
import com.teldenor.EuropeTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rate prompt: after five minutes of playing or after a day, once; its closing is kept. */
public class RateTest extends EuropeTest {

    @Before
    public void start() throws Exception {
        launch();
    }

    /**
     * The provider is set before super.launch, so every player made afterwards reports a 3,600,000
     * ms stream with no preparation delay. This includes the relaunch in the second test. Idling
     * six minutes then never reaches the stream's end.
     */
    @Override
    protected void launch() throws InterruptedException {
        // streams that last an hour (the stand-in's tone ends after 2 s)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 0));
        super.launch();
    }

    /**
     * One click toggles playback, so the caller must know the current state. It waits up to 10 s
     * for playing() when starting, or for player() to be null when stopping.
     */
    private void playOrStop(boolean playing) throws Exception {
        play.performClick();
        assertTrue(Europe.waitFor(() -> playing ? playing() : player() == null, 10000));
    }

    /**
     * idleFor moves the main looper's clock and runs the tasks due in that span; minutes(4)
     * advances it by 240,000 ms. The wait that follows has a condition that never holds, so it
     * only lets about 300 ms pass for work posted elsewhere.
     */
    private void minutes(int minutes) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        Europe.waitFor(() -> false, 300);
    }

    /**
     * Null while no fragment with that tag exists, so callers check it before reading its dialog.
     */
    private DialogFragment prompt() {
        return (DialogFragment) main.getFragmentManager().findFragmentByTag("RateDialog");
    }

    @Test
    public void fiveMinutesOfPlayingOpenThePromptOnce() throws Exception {
        playOrStop(true);
        minutes(4);
        playOrStop(false);
        // Four minutes of play, then two idle minutes: the stop must keep the idle time from
        // counting.
        minutes(2);
        assertNull(prompt());

        playOrStop(true);
        minutes(5);
        assertTrue(prompt() != null && prompt().getDialog().isShowing());
        prompt().dismiss();

        // Stop and play again start a new stretch after the dismissal; six minutes is past the
        // five that opened the prompt above.
        playOrStop(false);
        playOrStop(true);
        minutes(6);
        assertNull(prompt());
    }

    @Test
    public void aDayAfterTheFirstStartThePromptOpensAndItsClosingIsKept() throws Exception {
        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        // get() throws if launch scheduled no alarm for DayOverService.
        ShadowAlarmManager.ScheduledAlarm dayOver = alarms.getScheduledAlarms().stream().filter(alarm -> alarm.operation != null
                && DayOverService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                .findFirst().get();
        // "More than 23 hours" leaves room for the time spent between scheduling and this check,
        // instead of demanding exactly a day.
        assertTrue(dayOver.triggerAtTime - System.currentTimeMillis() > Duration.ofHours(23).toMillis());
        alarms.fireAlarm(dayOver);
        assertTrue(Europe.waitFor(() -> prompt() != null && prompt().getDialog().isShowing(), 2000));

        ((AlertDialog) prompt().getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the work the click posted before the stored flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EuropeApp.isClosedRate(main));
        controller.pause().stop().destroy();
        Europe.newProcess();
        launch();
        playOrStop(true);
        // Six minutes of play would open the prompt in the first test; here it must stay closed.
        minutes(6);
        assertNull(prompt());
    }
}
