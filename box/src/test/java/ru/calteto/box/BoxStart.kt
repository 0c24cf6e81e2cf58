package ru.calteto.box

import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.teldenor.host.Screen

/**
 * The start of the box program (README): the stand-in server, then the launcher activity as Android
 * starts it, past the splash until Listen shows the station; prints the screen and writes
 * box/target/start.png.
 *
 *     mvn -q -pl box -am test -Dtest=BoxStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BoxStart : BoxTest() {

    @Test
    fun showListen() {
        println("box stand-in server at ${server.url()}")
        val activity = launch()
        // Thirty seconds, longer than BoxTest.waitFor's 10 s default. launch() returns before
        // Listen shows.
        assertTrue("Listen did not show", Screen.waitFor({ listenShows(activity) }, 30_000))
        // the covers and the side menu's stations load
        Screen.run(1_500)
        val screen = activity.window.decorView
        println(Screen.describe(screen))
        // The path is relative to the working directory. Under mvn -pl box that is the module,
        // hence box/target/start.png.
        val png = File("target/start.png")
        Screen.png(screen, png)
        println("picture: ${png.absolutePath}")
        println("requests: ${server.requests}")
    }
}
