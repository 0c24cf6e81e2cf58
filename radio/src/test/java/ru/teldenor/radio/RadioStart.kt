package ru.teldenor.radio

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.teldenor.host.Screen

/**
 * The start of the radio program (README): the stand-in server, then the launcher activity as Android
 * starts it, until the pager shows; prints the screen and writes radio/target/start.png.
 *
 *     mvn -q -pl radio -am test -Dtest=RadioStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RadioStart {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = RadioHost.startServer()

        @AfterClass
        @JvmStatic
        fun stopServer() {
            // The Koin context is global to the JVM. It is stopped so that a later test class in
            // the same run can start its own.
            stopKoin()
            RadioHost.stopServer()
        }

        fun pagerShows(activity: Activity): Boolean {
            val pager = activity.findViewById<ViewPager2>(R.id.mainPager)
            // A missing adapter counts as 0 pages. The pager shows only when it exists, is visible
            // and has at least one page.
            return pager != null && pager.visibility == View.VISIBLE && (pager.adapter?.itemCount ?: 0) > 0
        }
    }

    @Test
    fun start() {
        println("radio stand-in server at ${RadioHost.server.url()}")
        val activity = RadioHost.launchApp()
        // The first start loads the config from the server before the pager appears, so the wait
        // is long.
        assertTrue("the pager did not show", Screen.waitFor({ pagerShows(activity) }, 30_000))
        // the first page fills in from the playlist and the covers load
        Screen.waitFor({ activity.findViewById<TextView>(R.id.artistView)?.text?.isNotEmpty() == true }, 10_000)
        val screen = activity.window.decorView
        // a device draws every frame: draw once so that started drawable animations (Glide's
        // cross-fade) run, then let them finish
        screen.draw(Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)))
        Screen.run(1_500)
        println(Screen.describe(screen))
        // The path is relative to the working directory. With mvn -pl radio that is the radio
        // module, which gives radio/target/start.png.
        val png = File("target/start.png")
        Screen.png(screen, png)
        println("picture: ${png.absolutePath}")
        println("requests: ${RadioHost.server.requests}")
    }
}
