package ru.calteto.box

import android.content.Intent
import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OSNotificationPayload
import com.onesignal.OneSignal
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.teldenor.host.Screen

/** A tapped push, as OneSignal hands it to the handler the app registered at its start: URL, video, station. */
class PushTest : BoxTest() {

    /** The user taps a push carrying [data]; the app gets the intent the handler starts. */
    private fun tapPush(data: String): Intent {
        // OneSignal keeps the registered handler in its static field "openedHandler", so the field
        // name must match the library's.
        val field = OneSignal::class.java.getDeclaredField("openedHandler").apply { isAccessible = true }
        val handler = field.get(null) as OneSignal.NotificationOpenedHandler
        handler.notificationOpened(OSNotificationOpenResult().apply {
            notification = OSNotification().apply { payload = OSNotificationPayload().apply { additionalData = JSONObject(data) } }
        })
        // The handler starts an activity instead of acting itself; the test takes the intent
        // Robolectric recorded.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun push() {
        start()
        // a push with no action opens the app and plays nothing
        deliver(tapPush("""{"text":"news"}"""))
        // Give a wrongly started playback a second to show before checking that nothing plays.
        Screen.run(1_000)
        assertFalse(App.player.playerIsPlaying.value || played.isNotEmpty())
        // play a station
        deliver(tapPush("""{"action":"rock"}"""))
        assertTrue("the station did not play", plays(stream("rock-128")))
        // the video
        deliver(tapPush("""{"action":"openvideo"}"""))
        assertTrue("no video", waitFor { activity.findViewById<android.view.View>(R.id.lookVideoPlayer)?.isShown == true })
        // a URL
        deliver(tapPush("""{"action":"launchurl","url":"https://example.org/news"}"""))
        val page = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://example.org/news", page.dataString)
    }

    @Test
    fun pushStartsTheApp() {
        // tapped while the app does not run, a push to play a station starts it with the station playing
        activity = launch(tapPush("""{"action":"Dance"}"""))
        // Robolectric only records the services the launch starts; this runs them.
        startServices()
        assertTrue("the station did not play", plays(stream("dance-128")))
        assertTrue(waitFor { listenShows(activity) })
    }
}
