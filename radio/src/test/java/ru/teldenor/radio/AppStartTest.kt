package ru.teldenor.radio

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.teldenor.host.Screen
import ru.teldenor.radio.presentation.root.RootActivity
import ru.teldenor.radio.presentation.screen.pager.PagerAdapter
import ru.teldenor.radio.presentation.screen.pager.PagerFragment
import stub.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    companion object {
        private lateinit var server: StandInServer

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
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    @Test
    fun splashLoadsConfigThenPagerShowsServerSectionsPlayerFirst() {
        val activity: AppCompatActivity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment

        val pager = { activity.findViewById<ViewPager2>(R.id.mainPager) }
        assertTrue("no pager", Screen.waitFor({ (pager()?.adapter?.itemCount ?: 0) > 0 }, 30_000))
        assertEquals(R.id.nav_pager, navHost.navController.currentDestination?.id)
        assertTrue(server.requests.contains("GET /online/mobile_app/conf.geo.v3.json"))

        // the menu's sections in the order of their weight; the one with an unknown name is left out
        val adapter = pager().adapter as PagerAdapter
        val pages = (0 until adapter.itemCount).map { adapter.createFragment(it).javaClass.simpleName }
        assertEquals(listOf("PlayerFragment", "NewsFragment", "ChartsFragment", "PodcastFragment", "WebFragment", "WebFragment"), pages)
        assertEquals(0, pager().currentItem)

        // the Player page shows the config's default region station
        val pagerFragment = navHost.childFragmentManager.primaryNavigationFragment as PagerFragment
        val player = pagerFragment.childFragmentManager.findFragmentByTag("f0")!!.requireView()
        assertEquals("Главный эфир", player.findViewById<TextView>(R.id.stationTitleView).text.toString())
        assertEquals("101.2", player.findViewById<TextView>(R.id.frequencyView).text.toString())
        assertEquals("Москва", player.findViewById<TextView>(R.id.cityView).text.toString())
    }
}
