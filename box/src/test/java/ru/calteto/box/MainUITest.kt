package ru.calteto.box

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.view.View
import android.widget.VideoView
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVideoView
import by.renvivia.katzext.widgets.SlideMenuLayout

/** What MainUI holds around the screens: the side menu of stations and the mini player. */
class MainUITest : BoxTest() {

    /**
     * Reads the layout's state on every call, so waitFor can poll it until the slide animation
     * ends.
     */
    private fun menuOpen() = view<SlideMenuLayout>(R.id.appSideMenu).isExpanded(view(R.id.appSlidingMenu))

    @Test
    fun sideMenu() {
        start()
        click(R.id.listenToolbarList)
        assertTrue(menuOpen())
        // every station with the song it plays now
        assertTrue(waitFor { view<androidx.recyclerview.widget.RecyclerView>(R.id.appSideMenuList).childCount == 3 })
        assertEquals(listOf("Box Radio", "Box Dance", "Box Rock"), (0..2).map { text(R.id.threadsItemStation, row(R.id.appSideMenuList, it)) })
        assertEquals(listOf("Kai Moreno", "Rox & Rio", "Grey Atlas"),
            (0..2).map { text(R.id.threadsItemImageArtist, row(R.id.appSideMenuList, it)) })
        // another station: it plays and the menu closes
        row(R.id.appSideMenuList, 2).performClick()
        // Row 2 is the third station, whose stream is rock-128.
        assertTrue("Box Rock did not play", plays(stream("rock-128")))
        assertTrue(waitFor { !menuOpen() })
        // Row 2 is looked up again after the menu has closed, and only the playing row shows the
        // active icon.
        val rock = row(R.id.appSideMenuList, 2)
        assertTrue(waitFor { icon(R.id.threadsItemIconActive, rock) == R.drawable.ic_playback_pause })
        assertFalse(row(R.id.appSideMenuList, 0).findViewById<View>(R.id.threadsItemIconActive).isShown)
        // the playing station: it pauses, and plays again on the next tap
        click(R.id.listenToolbarList)
        row(R.id.appSideMenuList, 2).performClick()
        assertTrue("did not pause", waitFor { !App.player.playerIsPlaying.value })
        assertTrue(waitFor { icon(R.id.threadsItemIconActive, row(R.id.appSideMenuList, 2)) == R.drawable.ic_playback_play })
        // A pause leaves the menu open, while a play closes it.
        assertTrue(menuOpen())
        row(R.id.appSideMenuList, 2).performClick()
        assertTrue("did not resume", plays(stream("rock-128")))
        assertTrue(waitFor { !menuOpen() })
    }

    @Test
    fun miniPlayer() {
        start()
        val mini = view<View>(R.id.appMiniPlayer)
        // The mini player is hidden on Listen and shows only once another screen is chosen.
        assertFalse(mini.isShown)
        click(R.id.appBotBarMore)
        assertTrue(waitFor { mini.isShown })
        assertEquals(listOf("Box Radio", "Kai Moreno", "Open Roads"),
            listOf(text(R.id.appMiniPlayerStation, mini), text(R.id.appMiniPlayerArtist, mini), text(R.id.appMiniPlayerSong, mini)))
        click(R.id.appMiniPlayerPlay)
        assertTrue("did not play", plays(stream("box-128")))
        assertTrue(waitFor { icon(R.id.appMiniPlayerPlay, mini) == R.drawable.ic_notification_pause_24 })
        // Next and previous step through the stations in the side menu's order: Box Radio to Box
        // Dance and back.
        click(R.id.appMiniPlayerNext)
        assertTrue("next did not play", plays(stream("dance-128")))
        assertTrue(waitFor { text(R.id.appMiniPlayerStation, mini) == "Box Dance" })
        click(R.id.appMiniPlayerPrev)
        assertTrue("prev did not play", plays(stream("box-128")))
        click(R.id.appMiniPlayerPlay)
        // Both checks sit in one waitFor, so it polls until the player state and the icon agree.
        assertTrue("did not pause", waitFor { !App.player.playerIsPlaying.value && icon(R.id.appMiniPlayerPlay, mini) == R.drawable.ic_notification_play_24 })
        // a tap opens the player as a dialog
        click(R.id.appMiniPlayer)
        // The tap shows the player in a dialog, so the header is looked up in the dialog window's
        // decor view.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(waitFor { text(R.id.listenHeaderSinger, dialog.window!!.decorView) == "Kai Moreno" })
    }

    @Test
    fun lookAtTheVideo() {
        start()
        click(R.id.listenHeaderPlaybackBtn)
        assertTrue(plays(stream("box-128")))
        click(R.id.appBotBarLook)
        // The video view exists only after the Look screen is laid out, so shadowOf would fail
        // before this wait.
        assertTrue(waitFor { activity.findViewById<VideoView>(R.id.lookVideoPlayer) != null })
        val video = shadowOf(view<VideoView>(R.id.lookVideoPlayer))
        // the station's video plays and the radio pauses
        assertTrue(waitFor { video.videoURIString == "${server.url()}/audio/video" && video.currentVideoState == ShadowVideoView.START })
        assertTrue("radio did not pause", waitFor { !App.player.playerIsPlaying.value })
        // leaving it stops the video; the radio plays again from the mini player
        activity.onBackPressed()
        assertTrue(waitFor { listenShows(activity) })
        assertEquals(ShadowVideoView.PAUSE, video.currentVideoState)
        click(R.id.listenHeaderPlaybackBtn)
        assertTrue(plays(stream("box-128")))
    }

    /** Five minutes of use pass; true when the rate screen shows then, and not a second before. */
    private fun rateAfterFiveMinutes(): Boolean {
        // launchedAt is compared with SystemClock.uptimeMillis, so it is an uptime; for example, 2
        // 000 ms after launch this idles 297 000 ms, to one second before five minutes.
        ShadowLooper.idleMainLooper(launchedAt + 299_000 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)
        // A rate screen shown here would be one second early, so the result is false.
        if (activity.findViewById<View>(R.id.rateLike) != null) return false
        // One more second reaches exactly 300 000 ms of use.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return waitFor { activity.findViewById<View>(R.id.rateLike)?.isShown == true }
    }

    @Test
    fun rateLike() {
        start()
        assertTrue(rateAfterFiveMinutes())
        click(R.id.rateLike)
        // The like button starts a view intent, which Robolectric records instead of opening the
        // store.
        val store = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("play.google.com", store.data!!.host)
        assertTrue(waitFor { listenShows(activity) })
    }

    @Test
    fun rateDislikeAndOnce() {
        // an e-mail app
        val mail = ComponentName("mail.app", "mail.app.Compose")
        // Registers an activity for ACTION_SENDTO with mailto, so the app's e-mail intent can
        // resolve to it.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(mail)
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        }
        start()
        assertTrue(rateAfterFiveMinutes())
        click(R.id.rateDislike)
        // The started intent wraps the e-mail intent in EXTRA_INTENT, and the test reads that
        // inner intent.
        val email = shadowOf(activity.application).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(mail, email.resolveActivity(activity.packageManager))
        assertEquals(activity.getString(R.string.rate_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        assertTrue(waitFor { listenShows(activity) })
        // the next start asks no more
        start()
        assertFalse(rateAfterFiveMinutes())
    }
}
