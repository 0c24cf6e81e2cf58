package ru.teldenor.radio

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import ru.teldenor.host.Screen
import ru.teldenor.radio.data.local.dataStore
import ru.teldenor.radio.player.PlayerService
import ru.teldenor.radio.presentation.root.RootActivity
import stub.server.StandInServer

/**
 * What the radio tests (and RadioStart) share: the stand-in server, the app launched as Android does,
 * the player service started from the start request App makes (as Android would), and lookups and
 * taps on the screen.
 */
@Config(shadows = [RealTimeAudioTrack::class])
abstract class RadioHost {

    companion object {
        /**
         * One server per test class; its address is put in the "radio.server" system property
         * before any test runs.
         */
        lateinit var server: StandInServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start("radio", 0)
            System.setProperty("radio.server", server.url())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
        }

        /** The launcher activity of the manifest, launched with its launch intent, as Android does. */
        fun launchApp(): Activity {
            val app = RuntimeEnvironment.getApplication()
            // Fails at once if the manifest has no launcher activity.
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            // setup() runs create, start, postCreate, resume and visible, as a real launch does.
            return Robolectric.buildActivity(type, intent).setup().get()
        }
    }

    protected val app get() = RuntimeEnvironment.getApplication() as App
    private var serviceController: ServiceController<PlayerService>? = null

    /**
     * The stored settings outlive a test (one DataStore per process): each test starts from none but
     * the city question answered, and leaves none. No city is stored: the player page would restore
     * it some time after it shows (a station chosen before then would be set back), and the config's
     * default station is the one the tests expect anyway.
     */
    @Before
    fun answerCityQuestion() {
        store(city = "")
    }

    @After
    fun stopApp() {
        // The service goes first, while the Koin graph it was built with still exists; stopKoin
        // lets the next test's App start Koin again.
        serviceController?.destroy()
        stopKoin()
        store(city = null)
    }

    protected fun store(city: String?) {
        // Everything is cleared first; a null city leaves the store empty, an empty one marks the
        // question answered.
        runBlocking { app.dataStore.edit { prefs ->
            prefs.clear()
            if (city != null) {
                prefs[booleanPreferencesKey("DATA_IS_GEO_STORED")] = true
                prefs[stringPreferencesKey("DATA_STORED_GEO")] = city
            }
        } }
    }

    protected fun launch(): RootActivity {
        val activity = launchApp() as RootActivity
        // Thirty seconds, because the player page appears only after the splash has loaded the
        // config.
        assertTrue("no player page", Screen.waitFor({ page(activity, 0) != null }, 30_000))
        return activity
    }

    protected fun page(activity: RootActivity, index: Int): View? {
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment
        // Null while the splash is still the current destination and the pager fragment not yet
        // made.
        val pager = navHost.childFragmentManager.primaryNavigationFragment ?: return null
        // ViewPager2's fragment adapter tags each page fragment "f" plus its item id, which by
        // default is its position.
        return pager.childFragmentManager.findFragmentByTag("f$index")?.view
    }

    /** Turns the pager to the page and waits until it shows. */
    protected fun showPage(activity: RootActivity, index: Int): View {
        // No smooth scroll: the pager jumps straight to the page.
        activity.findViewById<ViewPager2>(R.id.mainPager).setCurrentItem(index, false)
        assertTrue(Screen.waitFor({ page(activity, index)?.isShown == true }, 10_000))
        return page(activity, index)!!
    }

    protected fun dialog(activity: RootActivity, tag: String): View? =
        (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.takeIf { it.isAdded }?.view

    protected fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The row at this place in the list, scrolled into view. */
    protected fun row(list: RecyclerView, position: Int): View {
        // A RecyclerView binds only rows in view, so it scrolls first and then waits for the row's
        // holder.
        list.scrollToPosition(position)
        assertTrue(Screen.waitFor({ list.findViewHolderForAdapterPosition(position) != null }, 5_000))
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A finger put down and lifted at x, y of the view. */
    protected fun touch(view: View, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The same down and event time make a tap rather than a long press.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        }
    }

    /** Waits until the list shows a row with this text, and taps it. */
    protected fun tapRow(list: RecyclerView, text: String) {
        // Looks for the text in quotes as describe writes it, so only whole texts of visible rows
        // match.
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { Screen.describe(it).contains("\"$text\"") } }
        assertTrue("no row $text", Screen.waitFor({ row() != null }, 10_000))
        row()!!.performClick()
    }

    /** The player service, started from App's start request once there is one. */
    protected fun service(): PlayerService {
        // The service is built once per test; later calls reuse the same controller.
        serviceController?.let { return it.get() }
        // peek waits without taking the start request; nextStartedService then takes it.
        assertTrue("PlayerService not started", Screen.waitFor({ shadowOf(app).peekNextStartedService() != null }, 10_000))
        val intent = shadowOf(app).nextStartedService
        assertEquals(PlayerService::class.java.name, intent.component?.className)
        // Flags 0 and start id 1, as for the first start command.
        return Robolectric.buildService(PlayerService::class.java, intent).create().startCommand(0, 1)
            .also { serviceController = it }.get()
    }

    protected fun serviceStopped() {
        serviceController?.destroy()
        serviceController = null
    }

    /** The address the player plays, relative to the server. */
    protected fun playing(): String? = service().player?.takeIf { it.isPlaying }
        ?.currentMediaItem?.localConfiguration?.uri?.toString()?.removePrefix(server.url())

    protected fun waitPlaying(path: String) =
        assertTrue("not playing $path but ${playing()} ${service().player?.let { listOf(it.playbackState, it.playWhenReady, it.currentMediaItem?.localConfiguration?.uri) }} ${app.radioWrapper.playerPlayback.value}", Screen.waitFor({ playing() == path }, 15_000))

    /**
     * Paused means playWhenReady is off; with no player at all this is false.
     */
    protected fun paused() = service().player?.playWhenReady == false

    protected fun notification(): Notification =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(PlayerService.NOTIFICATION_ID)

    protected fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId
}
