/*
 * Robolectric tests that drive the Player page, page 0 of a launched activity, by clicking its
 * views, tapping the service's notification action or changing audio focus, then check which
 * stream path plays, the icons and texts shown, the dialogs opened and the requests the server
 * got. Playback, loading and notifications change asynchronously, so almost every check polls a
 * condition with Screen.waitFor and asserts the result, with 10_000 where a config, playlist or ad
 * must load first.
 */
package ru.teldenor.radio

import android.app.Notification
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.media.AudioManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.teldenor.host.Screen
import org.robolectric.shadows.ShadowDialog
import ru.teldenor.radio.presentation.dialog.playlist.PlaylistDialog
import ru.teldenor.radio.presentation.dialog.select_region.SelectRegionStationDialog
import ru.teldenor.radio.presentation.dialog.select_station.SelectStationDialog

/** The radio on the Player page, played by PlayerService from the stand-in's streams. */
@RunWith(RobolectricTestRunner::class)
class RadioPlayerTest : RadioHost() {

    /**
     * single() throws unless the notification has exactly one action, so each test also checks
     * that play and pause share one action slot.
     */
    private fun Notification.action() = actions.single()

    /** The notification's action, delivered to the service as Android delivers a PendingIntent to it. */
    private fun tapNotification() {
        // The saved Intent that the PendingIntent wraps goes straight to onStartCommand of the
        // service that is playing, so a tap toggles that same instance.
        service().onStartCommand(shadowOf(notification().action().actionIntent).savedIntent, 0, 2)
    }

    @Test
    fun playAndPauseFromButtonNotificationAndAudioFocus() {
        // The !! fails the test at once if page 0 is not there.
        val page = page(launch(), 0)!!
        val play = page.findViewById<ImageView>(R.id.playImageView)
        assertEquals(R.drawable.ic_play_circle, icon(play))

        play.performClick()
        waitPlaying("/audio/msk-128")
        // The page icon is checked right after waitPlaying, but the notification icon is polled
        // because it can change later.
        assertEquals(R.drawable.ic_pause, icon(play))
        assertTrue(Screen.waitFor({ notification().action().icon == R.drawable.ic_notification_pause }, 5_000))
        // The notification's title repeats the artist line of the page, and its subtext is the
        // city.
        assertEquals(text(page, R.id.artistView), notification().extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Москва", notification().extras.getString(Notification.EXTRA_SUB_TEXT))

        play.performClick()
        // paused() and the icon sit in one condition, so the check passes only once both have
        // changed.
        assertTrue(Screen.waitFor({ paused() && icon(play) == R.drawable.ic_play_circle }, 5_000))
        assertEquals(R.drawable.ic_notification_play, notification().action().icon)

        tapNotification()
        waitPlaying("/audio/msk-128")
        assertTrue(Screen.waitFor({ icon(play) == R.drawable.ic_pause }, 5_000))
        tapNotification()
        assertTrue(Screen.waitFor({ paused() && icon(play) == R.drawable.ic_play_circle }, 5_000))

        // another app takes the audio focus for good: the radio pauses as from its button
        play.performClick()
        waitPlaying("/audio/msk-128")
        // The last focus request is the one made when this play began; calling its listener with
        // AUDIOFOCUS_LOSS, not a transient loss, is a permanent loss.
        val focus = shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertTrue(Screen.waitFor({ paused() && icon(play) == R.drawable.ic_play_circle }, 5_000))

        // the service is stopped with the activity (RootActivity.onDestroy): the next play starts it again
        serviceStopped()
        play.performClick()
        // service() is fetched after the click, so the check uses the service that this play
        // started.
        service()
        waitPlaying("/audio/msk-128")
    }

    /**
     * True only when the cover's filter matrix equals a new identity ColorMatrix, so the colors
     * are unchanged; the cast throws if the cover has no ColorMatrixColorFilter.
     */
    private fun saturated(cover: ImageView): Boolean {
        val matrix = ColorMatrix()
        (cover.colorFilter as ColorMatrixColorFilter).getColorMatrix(matrix)
        return matrix.array.contentEquals(ColorMatrix().array)
    }

    @Test
    fun coverStripChoosesTheStationThatPlays() {
        val page = page(launch(), 0)!!
        val strip = page.findViewById<RecyclerView>(R.id.stationsView)
        // With fewer than 3 rows laid out the list is shorter, for example 2 entries, and never
        // equals a 3-entry list, so the wait also covers the rows appearing.
        val covers = { (0 until minOf(3, strip.childCount)).map { saturated(strip.getChildAt(it) as ImageView) } }
        assertTrue(Screen.waitFor({ covers() == listOf(true, false, false) }, 10_000))

        strip.getChildAt(2).performClick()
        assertTrue(Screen.waitFor({ covers() == listOf(false, false, true) }, 5_000))
        assertEquals("Рок", text(page, R.id.stationTitleView))
        page.findViewById<ImageView>(R.id.playImageView).performClick()
        waitPlaying("/audio/rock-128")

        // choosing the station that plays again leaves it playing
        strip.getChildAt(2).performClick()
        // Lets 500 ms pass so that a stop or restart caused by choosing the same station would
        // show before the stream is checked.
        Screen.run(500)
        waitPlaying("/audio/rock-128")
    }

    @Test
    fun fullListChoosesTheStation() {
        val activity = launch()
        val page = page(activity, 0)!!
        val openStation = page.findViewById<View>(R.id.open_station)
        assertTrue("5 stations show the full list", Screen.waitFor({ openStation.isShown }, 5_000))
        openStation.performClick()
        val tag = SelectStationDialog::class.java.name
        assertTrue(Screen.waitFor({ dialog(activity, tag) != null }, 5_000))
        // tapRow picks the row by its text.
        tapRow(dialog(activity, tag)!!.findViewById(R.id.stationsView), "Релакс")
        // A choice closes the dialog, and the page then takes the station without playing it until
        // play is clicked.
        assertTrue(Screen.waitFor({ dialog(activity, tag) == null }, 5_000))
        assertTrue(Screen.waitFor({ text(page, R.id.stationTitleView) == "Релакс" }, 5_000))
        page.findViewById<ImageView>(R.id.playImageView).performClick()
        waitPlaying("/audio/chill-128")
    }

    /**
     * Joins the two texts with a space, for example "101.2" and "Москва" give "101.2 Москва".
     */
    private fun frequency(page: View) = text(page, R.id.frequencyView) + " " + text(page, R.id.cityView)

    @Test
    fun regionChoiceIsKeptForTheNextStart() {
        val activity = launch()
        val page = page(activity, 0)!!
        assertTrue(Screen.waitFor({ frequency(page) == "101.2 Москва" }, 5_000))
        page.findViewById<View>(R.id.frequencyLayout).performClick()
        val tag = SelectRegionStationDialog::class.java.name
        assertTrue(Screen.waitFor({ dialog(activity, tag) != null }, 5_000))
        tapRow(dialog(activity, tag)!!.findViewById(R.id.regionsView), "Казань")
        // Choosing a region starts its stream at once, with no click on play.
        waitPlaying("/audio/kzn-128")
        assertTrue(Screen.waitFor({ frequency(page) == "99.8 Казань" }, 5_000))

        // the next start loads the config (its default is Москва), then takes the stored city
        val next = page(launch(), 0)!!
        assertTrue(Screen.waitFor({ frequency(next) == "99.8 Казань" }, 10_000))
    }

    @Test
    fun firstLaunchAsksForTheCityFromTheGeoLookup() {
        // With no stored city the start shows the geo question instead of using a city.
        store(city = null)
        val first = launch()
        assertTrue(Screen.waitFor({ ShadowDialog.getLatestDialog()?.isShowing == true }, 10_000))
        var geo = ShadowDialog.getLatestDialog()
        assertEquals("Ваш город — Санкт-Петербург?", geo.findViewById<TextView>(R.id.messageTextView).text.toString())
        geo.findViewById<View>(R.id.negativeButton).performClick()
        val tag = SelectRegionStationDialog::class.java.name
        assertTrue("No opens the region picker", Screen.waitFor({ dialog(first, tag) != null }, 5_000))

        // nothing was stored: the next start asks again, and Yes takes that city's station
        val page = page(launch(), 0)!!
        // Waits for a dialog other than the first one that is showing and has a positive button,
        // so a stale or different dialog does not pass.
        assertTrue(Screen.waitFor({ ShadowDialog.getLatestDialog().let { it != geo && it.isShowing && it.findViewById<View>(R.id.positiveButton) != null } }, 10_000))
        geo = ShadowDialog.getLatestDialog()
        geo.findViewById<View>(R.id.positiveButton).performClick()
        assertTrue(Screen.waitFor({ frequency(page) == "102.5 Санкт-Петербург" }, 5_000))
    }

    @Test
    fun nowPlayingShowsTheStationsCurrentSong() {
        val page = page(launch(), 0)!!
        assertTrue(Screen.waitFor({ text(page, R.id.songView) == "Белые ночи" }, 10_000))
        assertEquals("Мария Лесная", text(page, R.id.artistView))
        // The page requests the song's cover image from the server.
        assertTrue(Screen.waitFor({ server.requests.contains("GET /img/song2.png") }, 5_000))
        assertEquals("Главный эфир", text(page, R.id.stationTitleView))
        assertEquals("101.2 Москва", frequency(page))

        // a station whose playlist is empty shows no song (not the one before)
        row(page.findViewById(R.id.stationsView), 3).performClick()
        // Both conditions are polled together so the check fails while the earlier song's text is
        // still shown.
        assertTrue(Screen.waitFor({ text(page, R.id.stationTitleView) == "Ретро" && text(page, R.id.songView).isEmpty() }, 10_000))
        assertEquals("", text(page, R.id.artistView))
    }

    @Test
    fun adShowsBeforeTheStreamWithinTheFrequencyCap() {
        val page = page(launch(), 0)!!
        val strip = page.findViewById<RecyclerView>(R.id.stationsView)
        val play = page.findViewById<ImageView>(R.id.playImageView)
        val ads = page.findViewById<View>(R.id.adsLayout)
        // Counts the requests for the ad's path, to see whether an ad was fetched.
        val adRequests = { server.requests.count { it == "GET /audio/ad-hits" } }
        assertTrue(Screen.waitFor({ strip.childCount > 2 }, 5_000))
        // hits' stream has an ad tag (2 an hour), rock's has none
        for (ad in 1..3) {
            // Taken before the clicks, so a request made in this round raises the count.
            val before = adRequests()
            strip.getChildAt(1).performClick()
            // Gives the choice of station time to apply before play is clicked.
            Screen.run(200)
            play.performClick()
            // Rounds 1 and 2 expect an ad, because the cap is 2 an hour; round 3 only expects the
            // stream.
            if (ad <= 2) {
                assertTrue("ad $ad", Screen.waitFor({ service().player?.isPlayingAd == true && ads.isShown && adRequests() > before }, 10_000))
            }
            assertTrue("stream after ad $ad", Screen.waitFor({ playing() == "/audio/hits-128" && service().player?.isPlayingAd == false && !ads.isShown }, 10_000))
            // In round 3 the count has to stay at its value from before the round, as no ad was
            // fetched.
            if (ad == 3) assertEquals("the cap allows no third ad", before, adRequests())
            // Switching to rock between rounds makes the next hits play a fresh start that can ask
            // for an ad.
            strip.getChildAt(2).performClick()
            Screen.run(200)
            play.performClick()
            waitPlaying("/audio/rock-128")
        }
    }

    @Test
    fun playlistPlaysAnEarlierSongAndPausesIt() {
        val activity = launch()
        val page = page(activity, 0)!!
        // A song is shown once the playlist data has loaded, so the dialog opens with rows to
        // show.
        assertTrue(Screen.waitFor({ text(page, R.id.songView).isNotEmpty() }, 10_000))
        page.findViewById<View>(R.id.playlistImageView).performClick()
        val tag = PlaylistDialog::class.java.name
        assertTrue(Screen.waitFor({ dialog(activity, tag) != null }, 5_000))
        // The lambda looks the list up on each call, whereas next is found only once.
        val playlist = { dialog(activity, tag)!!.findViewById<RecyclerView>(R.id.playListView) }
        val next = dialog(activity, tag)!!.findViewById<RecyclerView>(R.id.nextSongListView)
        // Both lists have to show 2 rows each.
        assertTrue(Screen.waitFor({ next.isShown && next.childCount == 2 && playlist().childCount == 2 }, 5_000))
        assertTrue(Screen.describe(next).contains("\"Дорога домой\""))

        tapRow(playlist(), "Огни города")
        // An earlier song plays from its own path, not from the live stream.
        waitPlaying("/audio/main-1")
        val songIcon = { icon(playlist().getChildAt(0).findViewById(R.id.playImageView)) }
        assertTrue(Screen.waitFor({ songIcon() == R.drawable.ic_pause_small }, 5_000))
        // Tapping the song that plays a second time pauses it.
        tapRow(playlist(), "Огни города")
        assertTrue(Screen.waitFor({ paused() && songIcon() == R.drawable.ic_play_small }, 5_000))
    }
}
