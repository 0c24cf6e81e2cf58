package ru.calteto.box

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.teldenor.host.Screen
import stub.server.StandInServer

/**
 * The start of the box program (README): the stand-in server, then the launcher activity as Android
 * starts it, past the splash until Listen shows the station; prints the screen and writes
 * box/target/start.png.
 *
 *     mvn -q -pl box -am test -Dtest=BoxStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BoxStart {

    companion object {
        lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start("box", 0)
            // the server the app names, and the music search it asks for covers
            System.setProperty("box.server", server.url())
            System.setProperty("box.itunes", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }

        /**
         * The launcher activity of the manifest, launched with its launch intent (or with [intent]), as
         * Android does (with the manifest's content providers created first, as at a process start).
         */
        fun launch(intent: Intent? = null): Activity {
            val app = RuntimeEnvironment.getApplication()
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
            }
            val launch = intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(launch.component!!.className) as Class<Activity>
            return Robolectric.buildActivity(type, launch).setup().get()
        }

        /** Listen shows a station: its title in the toolbar, the song on air (not loading) and its recent tracks. */
        fun listenShows(activity: Activity): Boolean {
            val list = activity.findViewById<RecyclerView>(R.id.listenList)
            val title = activity.findViewById<TextView>(R.id.listenToolbarTitle)
            val song = activity.findViewById<TextView>(R.id.listenHeaderSong)
            return list != null && list.isShown && (list.adapter?.itemCount ?: 0) > 0 && !title?.text.isNullOrEmpty() &&
                song?.isShown == true
        }
    }

    @Test
    fun start() {
        println("box stand-in server at ${server.url()}")
        val activity = launch()
        assertTrue("Listen did not show", Screen.waitFor({ listenShows(activity) }, 30_000))
        // the covers and the side menu's stations load
        Screen.run(1_500)
        val screen = activity.window.decorView
        println(Screen.describe(screen))
        val png = File("target/start.png")
        Screen.png(screen, png)
        println("picture: ${png.absolutePath}")
        println("requests: ${server.requests}")
    }
}
