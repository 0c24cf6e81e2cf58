package ru.calteto.box

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.URL
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.util.DataSource
import ru.calteto.box.data.Chart
import ru.calteto.box.data.ChartItem
import ru.calteto.box.data.NewsItem
import ru.calteto.box.data.Podcast
import ru.calteto.box.data.Program
import ru.calteto.box.ui.screens.charts.ChartsScreen
import ru.calteto.box.ui.screens.news.NewsScreen
import ui.screens.MainUI
import ru.teldenor.host.Screen

/** The News and Charts tabs, and what More opens: Podcasts, Programs, Settings. */
class ContentTest : BoxTest() {

    /** What the app opened last (a custom tab, a share, a store). */
    private fun opened() = shadowOf(activity.application).nextStartedActivity

    /** The news list's third row, the item without a picture, scrolled into view. */
    private fun thirdNews(): View {
        // The run lays the scrolled rows out. Without it row() fails on a null view holder.
        view<RecyclerView>(R.id.newsList).scrollToPosition(2)
        Screen.run(50)
        return row(R.id.newsList, 2)
    }

    @Test
    fun news() {
        start()
        click(R.id.appBotBarNews)
        assertTrue("no news", waitFor { shows(R.id.newsList) && view<RecyclerView>(R.id.newsList).adapter!!.itemCount == 3 })
        assertEquals(listOf("Box Rock starts a night show", "The hit parade has a new number one", "Studio open day on Saturday"), items<NewsItem>(R.id.newsList).map { it.title })
        // each item's picture, asked for under images/news/ by its file name; an item without one shows the placeholder
        assertTrue(waitFor { "GET /images/news/night-show.png" in server.requests && icon(R.id.newsItemImage, row(R.id.newsList, 0)) != R.drawable.ic_image_placeholder })
        assertEquals(R.drawable.ic_image_placeholder, icon(R.id.newsItemImage, thirdNews()))
        // the banners go round (the two, three times over) from the first; the next one shows after 5 s
        val pager = view<ViewPager>(R.id.newsBannersPager)
        // 6 pages is 2 banners × 3. Item 2 is the first banner of the middle round.
        assertEquals(listOf(6, 2), listOf(pager.adapter!!.count, pager.currentItem))
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        // Item 3 is the second banner (3 mod 2 = 1).
        assertTrue(waitFor { pager.currentItem == 3 })
        // a tap on the banner shown opens its link in a custom tab
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.currentItem * pager.width }.performClick()
        assertEquals("${server.url()}/events/2", opened().dataString)
        // loaded again, the pager still follows the banner counter once
        val model = (activity as MainUI).supportFragmentManager.fragments.filterIsInstance<NewsScreen>().single().model
        model.reloadData()
        // Two loads of /news.xml: the one at start and the reload.
        assertTrue(waitFor { server.requests.count { it.startsWith("GET /news.xml") } == 2 && shows(R.id.newsList) })
        // Reads LiveData's private observer map by reflection. A reload that added an observer
        // would make the size 2.
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(model.counter)
        assertEquals(1, observers.javaClass.getMethod("size").invoke(observers))
    }

    @Test
    fun newsItem() {
        start()
        click(R.id.appBotBarNews)
        assertTrue(waitFor { shows(R.id.newsList) && view<RecyclerView>(R.id.newsList).adapter!!.itemCount == 3 })
        row(R.id.newsList, 1).performClick()
        assertTrue("the item did not open", waitFor { shows(R.id.newsDetailContent) })
        assertEquals("The hit parade has a new number one", text(R.id.newsDetailTitle))
        assertEquals("Mira Sol's Paper Boats tops the chart this week.", text(R.id.newsDetailContent).trim())
        assertTrue(waitFor { icon(R.id.newsDetailImage) != R.drawable.ic_image_placeholder })
        click(R.id.newsDetailShare)
        val share = opened()
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("The hit parade has a new number one (Бокс Радио): ${server.url()}/news/2"))
        click(R.id.newsDetailToolbarBack)
        assertTrue(waitFor { shows(R.id.newsList) })
        // an item without a picture opens without one
        thirdNews().performClick()
        assertTrue(waitFor { shows(R.id.newsDetailContent) })
        assertEquals("Studio open day on Saturday", text(R.id.newsDetailTitle))
        assertFalse(shows(R.id.newsDetailImage))
    }

    /** The list of the chart whose first song is [firstId], as the charts' pager shows it. */
    private fun chart(firstId: Long): RecyclerView? = activity.findViewById<ViewPager>(R.id.chartsViewPager)?.let { pager ->
        (0 until pager.childCount).map { pager.getChildAt(it) }.filterIsInstance<RecyclerView>()
            .firstOrNull { items<ChartItem>(it).first().id == firstId }
    }

    private fun openCharts(): View {
        click(R.id.appBotBarCharts)
        // Waits until the first row is laid out, not only shown.
        assertTrue("no charts", waitFor { shows(R.id.chartsContentGroup) && chart(101)?.findViewHolderForAdapterPosition(0) != null })
        return chart(101)!!.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /** The stand-in's count of votes for the song [id]. */
    private fun votes(id: Long) = Gson().fromJson<Map<String, Chart>>(URL("${server.url()}/charts").readText(),
        object : TypeToken<Map<String, Chart>>() {}.type).values.flatMap { it.list }.first { it.id == id }.votes

    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun charts() {
        start()
        var song = openCharts()
        assertEquals(listOf("Paper Boats", "After Midnight", "Breakwater", "Silver Line"), items<ChartItem>(chart(101)!!).map { it.song })
        assertEquals(listOf("Higher", "North", "Open Roads"), items<ChartItem>(chart(105)!!).map { it.song })
        // a vote: the server counts it, the heart is full, and so it stays
        val heart = song.findViewById<ImageView>(R.id.chartListFavourite)
        // An alpha of 0.5 is the empty heart; 1 is the full one.
        assertEquals(0.5f, heart.alpha)
        heart.performClick()
        assertTrue("no vote", waitFor { heart.alpha == 1f })
        assertEquals("Your vote is counted", dialogText())
        assertEquals("1", votes(101))
        click(R.id.appBotBarListen)
        // The heart is rebuilt after leaving Charts, so a full heart here means the vote was kept.
        song = openCharts()
        assertEquals(1f, song.findViewById<ImageView>(R.id.chartListFavourite).alpha)
        // taken back
        song.findViewById<ImageView>(R.id.chartListFavourite).performClick()
        assertTrue(waitFor { song.findViewById<ImageView>(R.id.chartListFavourite).alpha == 0.5f })
        assertEquals("Your vote is taken back", dialogText())
        assertEquals("0", votes(101))
        // a vote the server does not take: the heart stays empty and no vote is said to be counted
        val charts = (activity as MainUI).supportFragmentManager.fragments.filterIsInstance<ChartsScreen>().single().model
        // Changes the loaded chart's vote address, so the next vote goes to one the server
        // refuses.
        charts.screenData.data!!.first { it.list.first().id == 101L }.voteUrl = "${server.url()}/charts/closed"
        // The dialog shown before the vote. If the same one is still latest after it, no new
        // message appeared.
        val shown = ShadowDialog.getLatestDialog()
        song.findViewById<ImageView>(R.id.chartListFavourite).performClick()
        // The heart enabled again marks the refused vote as handled.
        assertTrue(waitFor { server.requests.any { it.startsWith("GET /charts/closed") } && song.findViewById<ImageView>(R.id.chartListFavourite).isEnabled })
        assertEquals(0.5f, song.findViewById<ImageView>(R.id.chartListFavourite).alpha)
        assertSame(shown, ShadowDialog.getLatestDialog())
        // share the song
        song.findViewById<View>(R.id.chartListMore).performClick()
        Screen.run(50)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.listenShareDialogShare).performClick()
        assertTrue(opened().getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Mira Sol – Paper Boats is number 1 in Hit parade"))
    }

    @Test
    fun chartPreview() {
        start()
        click(R.id.listenHeaderPlaybackBtn)
        assertTrue(plays(stream("box-128")))
        val song = openCharts()
        // a tap plays the song's preview instead of the radio; a second tap gives the radio back
        song.performClick()
        assertTrue("preview did not play", plays(DataSource.toDataSource("${server.url()}/audio/chart-101")))
        assertTrue(song.findViewById<View>(R.id.chartListHookStopImage).isShown)
        song.performClick()
        assertTrue("radio did not resume", plays(stream("box-128")))
        assertFalse(song.findViewById<View>(R.id.chartListHookStopImage).isShown)
    }

    @Test
    fun podcasts() {
        start()
        click(R.id.appBotBarMore)
        click(R.id.morePodcasts)
        assertTrue("no podcasts", waitFor { shows(R.id.podcastsList) && view<RecyclerView>(R.id.podcastsList).childCount == 2 })
        assertEquals(listOf("Morning show", "Top of the week"), items<Podcast>(R.id.podcastsList).map { it.title })
        row(R.id.podcastsList, 1).performClick()
        assertEquals("${server.url()}/podcasts/top", opened().dataString)
    }

    /** A finger pulls [view] down from its top. */
    private fun pull(view: View) {
        val x = view.width / 2f
        // All events share down time 0 and the view's horizontal middle.
        fun touch(action: Int, y: Float) = view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f)
        // 20 moves of 40 px take the finger from y = 10 to 810, far enough to start a refresh, as
        // the next assertion checks.
        for (i in 1..20) touch(MotionEvent.ACTION_MOVE, 10f + i * 40f)
        touch(MotionEvent.ACTION_UP, 810f)
    }

    @Test
    fun programs() {
        start()
        click(R.id.appBotBarMore)
        click(R.id.morePrograms)
        // the next 24 hours (the stand-in's schedule is set from now): the show on air, the next one, one after midnight
        assertTrue("no programs", waitFor { shows(R.id.programsList) && view<RecyclerView>(R.id.programsList).adapter!!.itemCount == 3 })
        assertEquals(listOf("Wake-up show", "Drive time", "Night mix"), items<Program>(R.id.programsList).map { it.title })
        assertEquals(listOf("On air", "Next"), (0..1).map { text(R.id.programsItemStatus, row(R.id.programsList, it)) })
        // pulled down, it loads the schedule again
        val loads = server.requests.count { it.startsWith("GET /programs.json") }
        val refresh = view<SwipeRefreshLayout>(R.id.programsContentGroup)
        pull(refresh)
        assertTrue(refresh.isRefreshing)
        // the spinner's move ends (its end comes with the drawing of a frame, which Robolectric does not do)
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }
            .invoke((0 until refresh.childCount).map { refresh.getChildAt(it) }.first { it.animation != null })
        // Counted from before the pull, so only the refresh's own load makes it loads + 1.
        assertTrue("no refresh", waitFor { server.requests.count { it.startsWith("GET /programs.json") } == loads + 1 })
        assertTrue(waitFor { !view<SwipeRefreshLayout>(R.id.programsContentGroup).isRefreshing && items<Program>(R.id.programsList).size == 3 })
    }

    @Test
    fun settings() {
        start()
        click(R.id.appBotBarMore)
        click(R.id.moreSettings)
        assertFalse(view<SwitchCompat>(R.id.settingsAutoPlay).isChecked)
        view<SwitchCompat>(R.id.settingsAutoPlay).performClick()
        assertTrue(App.preferences.autoPlay)
        click(R.id.settingsToolbarBack)
        assertTrue(shows(R.id.morePrograms))
        // the next start plays at once
        start()
        assertTrue("did not play on open", plays(stream("box-128")))
    }
}
