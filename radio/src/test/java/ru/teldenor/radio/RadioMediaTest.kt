/*
 * Launches the app and plays media through the player owned by PlayerService: the live video
 * dialog over the radio, chart previews and a podcast episode. Each test waits on the address of
 * the player's current item, taken relative to the test server. It also waits on the icons of the
 * page's buttons, because both change some time after a tap rather than at once.
 */
package ru.teldenor.radio

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import ru.teldenor.host.Screen
import ru.teldenor.radio.databinding.DialogExoPlayerBinding

/** The live video, chart previews and podcast episodes, played by PlayerService from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class RadioMediaTest : RadioHost() {

    @Test
    fun liveVideoPlaysRotatesAndClosesBackToTheRadio() {
        val activity = launch()
        val radio = page(activity, 0)!!
        radio.findViewById<View>(R.id.playImageView).performClick()
        waitPlaying("/audio/msk-128")

        radio.findViewById<View>(R.id.videoPlayer).performClick()
        val tag = DialogExoPlayerBinding::class.java.name
        assertTrue(Screen.waitFor({ dialog(activity, tag) != null }, 5_000))
        val video = dialog(activity, tag)!!.findViewById<PlayerView>(R.id.player_view)
        waitPlaying("/audio/live-video")
        // The identity check shows that the dialog's view displays the service's own player, not a
        // second one.
        assertTrue(video.player === service().player)
        // The radio's button no longer shows pause while the video plays.
        assertEquals(R.drawable.ic_play_circle, icon(radio.findViewById(R.id.playImageView)))
        // the dialog hears its player start: the live wrapper plays and the start is counted
        assertTrue(Screen.waitFor({ app.liveWrapper.livePlayback.value?.isPlaying == true }, 5_000))
        // Analytics events are read back from the log lines under their tag.
        assertTrue(ShadowLog.getLogsForTag("YandexMetrica").any { it.msg.startsWith("live_start") })

        // The fullscreen button turns the activity to landscape; closing the dialog below must set
        // portrait again.
        video.findViewById<View>(androidx.media3.ui.R.id.exo_fullscreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)

        dialog(activity, tag)!!.findViewById<View>(R.id.closeButton).performClick()
        assertTrue(Screen.waitFor({ dialog(activity, tag) == null }, 5_000))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        waitPlaying("/audio/msk-128")
        // Closing the dialog after the radio was playing gives the radio back, and its button
        // shows pause again.
        assertTrue(Screen.waitFor({ icon(radio.findViewById(R.id.playImageView)) == R.drawable.ic_pause }, 5_000))

        // Opened again while the radio is paused: the video plays, and closing it leaves the radio paused.
        radio.findViewById<View>(R.id.playImageView).performClick()
        assertTrue(Screen.waitFor({ paused() }, 5_000))
        radio.findViewById<View>(R.id.videoPlayer).performClick()
        assertTrue(Screen.waitFor({ dialog(activity, tag) != null }, 5_000))
        waitPlaying("/audio/live-video")
        dialog(activity, tag)!!.findViewById<View>(R.id.closeButton).performClick()
        assertTrue(Screen.waitFor({ dialog(activity, tag) == null }, 5_000))
        // Allows two seconds for any late restart of the radio to show before checking that the
        // radio stayed paused.
        Screen.run(2_000)
        assertTrue(paused())
        assertEquals(R.drawable.ic_play_circle, icon(radio.findViewById(R.id.playImageView)))
    }

    @Test
    fun liveVideoPlaysWhenPlayFollowsItsPrepareAtOnce() {
        launch()
        app.liveWrapper.prepare()
        // prepare's state is posted, not yet applied, when play comes
        Thread.sleep(500)
        // Thread.sleep does not run the main looper, so the posted prepare state is still waiting
        // when play is called.
        app.liveWrapper.play()
        waitPlaying("/audio/live-video")
    }

    @Test
    fun chartPreviewPlaysWithPreviousNextAndPause() {
        val activity = launch()
        val charts = showPage(activity, 2)
        // This is a lambda, so each check reads the title shown at that moment.
        val song = { text(charts, R.id.songView) }
        tapRow(charts.findViewById(R.id.chartsView), "Огни города")
        waitPlaying("/audio/s101")
        assertEquals("Огни города", song())
        val play = charts.findViewById<ImageView>(R.id.playImageView)
        // While a preview plays, its button shows the small pause icon.
        assertTrue(Screen.waitFor({ icon(play) == R.drawable.ic_pause_small }, 5_000))

        // Next and previous move between the first two songs of the chart, and the title shown
        // follows the player.
        charts.findViewById<View>(R.id.nextChart).performClick()
        waitPlaying("/audio/s102")
        assertTrue(Screen.waitFor({ song() == "Белые ночи" }, 5_000))
        charts.findViewById<View>(R.id.previousChart).performClick()
        waitPlaying("/audio/s101")
        assertTrue(Screen.waitFor({ song() == "Огни города" }, 5_000))

        play.performClick()
        assertTrue(Screen.waitFor({ paused() && icon(play) == R.drawable.ic_play }, 5_000))
        play.performClick()
        waitPlaying("/audio/s101")
    }

    @Test
    fun podcastEpisodePlaysPausesSkipsAndSeeks() {
        val activity = launch()
        val podcasts = showPage(activity, 3)
        tapRow(podcasts.findViewById(R.id.episodesView), "Звонит или звонит")
        waitPlaying("/audio/e21")
        val progress = podcasts.findViewById<ProgressBar>(R.id.progressBar)
        val play = podcasts.findViewById<ImageView>(R.id.playImageView)
        // At least one unit of progress means the episode has really started moving.
        assertTrue(Screen.waitFor({ progress.progress >= 1 && icon(play) == R.drawable.ic_pause_small }, 5_000))
        play.performClick()
        assertTrue(Screen.waitFor({ paused() && icon(play) == R.drawable.ic_play }, 5_000))

        // the episode is 90 s long: a tap in the middle of the bar goes to 45 s
        val bar = podcasts.findViewById<View>(R.id.progressLayout)
        touch(bar, bar.width / 2f, bar.height / 2f)
        // Gives whole seconds by integer division, so 45999 ms reads as 45.
        val position = { service().player!!.currentPosition / 1000 }
        // Matches a bar that runs from 0 to 100, since 45 of 90 s is 50.
        assertTrue(Screen.waitFor({ position() == 45L && progress.progress == 50 }, 5_000))
        podcasts.findViewById<View>(R.id.timeForwardImageView).performClick()
        // Forward goes from 45 to 75 s, which is a step of 30 s.
        assertTrue(Screen.waitFor({ position() == 75L }, 5_000))
        for (tap in 1..3) {
            podcasts.findViewById<View>(R.id.timeBackImageView).performClick()
            // Each back tap gets time to apply before the next: 75 goes to 45, then 15, then 0,
            // because the position cannot go below the start.
            Screen.run(200)
        }
        assertTrue("75 s back by 30 s three times stops at the start", Screen.waitFor({ position() == 0L }, 5_000))

        play.performClick()
        // Play resumes the same episode after the seeks.
        waitPlaying("/audio/e21")
    }
}
