package ru.calteto.box

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.wifi.WifiManager
import androidx.core.app.NotificationCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The player notification of PlayerService: what plays, and previous, play/pause, next; a tap opens Listen. */
class NotificationTest : BoxTest() {

    /**
     * Read again each time: the service posts a new notification under the same id on every
     * change.
     */
    private fun notification(): Notification =
        shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(PlayerService.NOTIFICATION_ID)

    /** Taps the notification's action [n] (0 previous, 1 play or pause, 2 next), and the service gets it. */
    private fun tap(n: Int) {
        notification().actions[n].actionIntent.send()
        // Robolectric only records the service start that send() makes; startServices runs it.
        startServices()
    }

    @Test
    fun playerNotification() {
        start()
        // started with startForegroundService, the service is in the foreground (within 5 s) before anything plays
        assertNotNull(shadowOf(service!!.get()).lastForegroundNotification)

        click(R.id.listenHeaderPlaybackBtn)
        assertTrue(plays(stream("box-128")))
        // The title and the action label update together, so both are polled in one condition.
        assertTrue(waitFor { notification().let { NotificationCompat.getContentTitle(it) == "Kai Moreno" && it.actions[1].title == "Pause" } })
        assertEquals("Open Roads", NotificationCompat.getContentText(notification()))
        assertEquals("Box Radio", notification().extras.getCharSequence(Notification.EXTRA_SUB_TEXT))

        tap(1)
        assertTrue("pause did not pause", waitFor { !App.player.playerIsPlaying.value && notification().actions[1].title == "Play" })
        tap(1)
        assertTrue("play did not play", plays(stream("box-128")))
        tap(2)
        assertTrue("next did not play", plays(stream("dance-128")))
        assertTrue(waitFor { notification().extras.getCharSequence(Notification.EXTRA_SUB_TEXT) == "Box Dance" })
        tap(0)
        assertTrue("previous did not play", plays(stream("box-128")))

        // a tap on it opens the app on Listen
        click(R.id.appBotBarMore)
        assertTrue(waitFor { activity.findViewById<android.view.View>(R.id.listenList) == null })
        notification().contentIntent.send()
        // The started activity is only recorded; deliver hands it to the running activity.
        deliver(shadowOf(activity.application).nextStartedActivity)
        assertTrue(waitFor { listenShows(activity) })
        // the service ends while it plays: the Wi-Fi lock goes with it
        val wifi = shadowOf(activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        // While something plays, the service holds exactly one Wi-Fi lock.
        assertEquals(1, wifi.activeLockCount)
        service!!.destroy()
        assertEquals(0, wifi.activeLockCount)
    }
}
