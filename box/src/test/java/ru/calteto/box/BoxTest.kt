package ru.calteto.box

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import by.renvivia.katzext.adapters.SimpleRecyclerViewAdapter
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import ru.teldenor.host.Screen
import stub.server.StandInServer

/**
 * What the start (BoxStart) and the tests of the box jobs share: the stand-in server, the app launched as
 * Android launches it, the player service created from the intent the app starts it with, the URLs the player
 * replacement plays. Under Robolectric the media player takes no sound: a live stream "plays" for ten
 * minutes, a preview (hook) file for two seconds.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BoxTest {

    companion object {
        /**
         * Kept in the companion, so every test class in the JVM shares one server.
         */
        lateinit var server: StandInServer

        /** One server for all the classes, as the app's objects keep its address (the cover search's, and its cache). */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Started only once per JVM; later classes reuse it.
            if (!::server.isInitialized) server = StandInServer.start("box", 0)
            // the server the app names, and the music search it asks for covers
            System.setProperty("box.server", server.url())
            System.setProperty("box.itunes", server.url())
        }

        /**
         * The launcher activity of the manifest, launched with its launch intent (or with [intent]), as
         * Android does (with the manifest's content providers created first, as at a process start).
         */
        fun launch(intent: Intent? = null): Activity {
            val app = RuntimeEnvironment.getApplication()
            // providers is null when the manifest declares none, hence the safe call.
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
            }
            // Fails here if the manifest has no launcher activity.
            val launch = intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(launch.component!!.className) as Class<Activity>
            // setup() takes the activity through create, start, resume and visible.
            return Robolectric.buildActivity(type, launch).setup().get()
        }

        /** Listen shows a station: its title in the toolbar, the song on air (not loading) and its recent tracks. */
        fun listenShows(activity: Activity): Boolean {
            val list = activity.findViewById<RecyclerView>(R.id.listenList)
            val title = activity.findViewById<TextView>(R.id.listenToolbarTitle)
            val song = activity.findViewById<TextView>(R.id.listenHeaderSong)
            // A list with no adapter counts as empty. A view that isn't inflated yet gives false,
            // not an exception.
            return list != null && list.isShown && (list.adapter?.itemCount ?: 0) > 0 && !title?.text.isNullOrEmpty() &&
                song?.isShown == true
        }
    }

    /** What the player replacement was given to play, in order. */
    val played = ArrayList<DataSource>()
    lateinit var activity: Activity
    /** The main looper's time at the last launch. */
    var launchedAt = 0L
    var service: ServiceController<PlayerService>? = null
    private var startId = 0

    @Before
    fun media() {
        // Cleared before each test, so request counts in a test are its own.
        server.requests.clear()
        ShadowMediaPlayer.setMediaInfoProvider {
            played += it
            // No preparation delay. hook(1) ends after 2 s; everything else lasts ten minutes.
            ShadowMediaPlayer.MediaInfo(if (it == hook(1)) 2_000 else 600_000, 0)
        }
    }

    /** The stand-in's stream of [station] ("box-128", "rock/192"), and a preview file of Box Radio's playlist. */
    fun stream(station: String) = DataSource.toDataSource("${server.url()}/audio/$station")
    fun hook(n: Int) = DataSource.toDataSource("${server.url()}/audio/hook-box-$n")

    /** Launches the app and waits for Listen with its station; the player service the app starts runs. */
    fun start(): Activity {
        // Read before the launch.
        launchedAt = SystemClock.uptimeMillis()
        activity = launch()
        assertTrue("Listen did not show", waitFor { listenShows(activity) })
        startServices()
        return activity
    }

    /** Creates and starts the player service with each intent the app started it with, as Android does. */
    fun startServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // The queue is drained. nextStartedService gives null once it is empty.
            val intent = app.nextStartedService ?: break
            // Intents for any other service are dropped and never run.
            if (intent.component?.className != PlayerService::class.java.name) continue
            // The first intent creates the service; later ones reuse it. startId counts up from 1,
            // as Android's does.
            service = (service ?: Robolectric.buildService(PlayerService::class.java, intent).create())
                .withIntent(intent).startCommand(0, ++startId)
        }
    }

    /** Hands [intent] to the running activity, as Android does for the singleTask MainUI. */
    fun deliver(intent: Intent) {
        // onNewIntent is called directly. The run then lets posted work happen, and startServices
        // picks up any player start it caused.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent)
        Screen.run(50)
        startServices()
    }

    fun waitFor(ms: Long = 10_000, condition: () -> Boolean) = Screen.waitFor({ condition() }, ms)

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    fun shows(id: Int) = activity.findViewById<View>(id)?.isShown == true

    /** The text of the view [id] in [root]. */
    fun text(id: Int, root: View = activity.window.decorView) = root.findViewById<TextView>(id).text.toString()

    /** The drawable resource the image view [id] in [root] shows. */
    fun icon(id: Int, root: View = activity.window.decorView) = shadowOf(root.findViewById<ImageView>(id).drawable).createdFromResId

    fun click(id: Int) {
        // performClick returns false when the view has no click listener. Failing here beats
        // waiting on a tap that did nothing.
        assertTrue(view<View>(id).performClick())
        Screen.run(50)
    }

    /** The player plays [source] and says so. */
    fun plays(source: DataSource) = waitFor { App.player.playerIsPlaying.value && played.lastOrNull() == source }

    /** The items of a shown list. */
    fun <T> items(id: Int): List<T> = items(view(id))

    /**
     * An unchecked cast: it throws if the adapter is not a SimpleRecyclerViewAdapter.
     */
    fun <T> items(list: RecyclerView): List<T> = (list.adapter as SimpleRecyclerViewAdapter<T>).let { a -> (0 until a.itemCount).map { a.getItemAt(it) } }

    /** The row view of a shown list's item at [position]. */
    fun row(id: Int, position: Int): View = view<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView
}
