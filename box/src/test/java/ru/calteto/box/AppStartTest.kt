package ru.calteto.box

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.teldenor.host.Screen
import stub.server.StandInServer

/** The app starts as Android starts it and, past the splash, Listen shows the stations of the server. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    companion object {
        private lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start("box", 0)
            System.setProperty("box.server", server.url())
            System.setProperty("box.itunes", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }
    }

    @Test
    fun listenShowsTheDefaultStationAndTheSideMenuAllStations() {
        val activity = BoxStart.launch()
        assertTrue("Listen did not show", Screen.waitFor({ BoxStart.listenShows(activity) }, 30_000))
        // the default station of the core data, with the song on air now and the others of its playlist
        assertEquals("Box Radio", activity.findViewById<TextView>(R.id.listenToolbarTitle).text.toString())
        assertEquals("Kai Moreno", activity.findViewById<TextView>(R.id.listenHeaderSinger).text.toString())
        assertEquals(4, activity.findViewById<RecyclerView>(R.id.listenList).adapter!!.itemCount)
        // the side menu: every station, in the core data's order, with its song on air
        val menu = activity.findViewById<RecyclerView>(R.id.appSideMenuList)
        assertTrue(Screen.waitFor({ menu.adapter!!.itemCount == 3 }, 10_000))
        val rows = (0 until menu.childCount).map { menu.getChildAt(it).findViewById<TextView>(R.id.threadsItemStation).text.toString() }
        assertEquals(listOf("Box Radio", "Box Dance", "Box Rock"), rows)
    }
}
