/*
 * Tests the app's screens against the test server. It covers the splash and the pager's sections,
 * news articles, web pages, the case where no WebView can be made, and the on-air event badge with
 * its stream. It also covers charts and voting, podcast descriptions and the podcast popup, push
 * notifications and the notification permission. NoWebView is installed only for the one test that
 * names it in its config. Most tests launch the app, turn the pager with showPage and then wait on
 * views, on dialogs found by fragment tag, on log lines or on the requests the server recorded.
 */
package ru.teldenor.radio

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers
import ru.teldenor.host.Screen
import ru.teldenor.radio.data.local.dataStore
import ru.teldenor.radio.data.remote.EventSource
import ru.teldenor.radio.domen.model.ChartItem
import ru.teldenor.radio.presentation.base.BaseAdapter
import ru.teldenor.radio.presentation.dialog.event.EventDialog
import ru.teldenor.radio.presentation.dialog.news_detail.NewsDetailDialog
import ru.teldenor.radio.presentation.root.RootActivity
import ru.teldenor.radio.presentation.screen.pager.PagerAdapter
import ru.teldenor.radio.service.MessagingService
import ru.teldenor.radio.utils.DateFormats
import ru.teldenor.radio.utils.toDate
import stub.server.StandInServer

/** A device without a WebView package: making a WebView fails. */
@Implements(WebView::class)
class NoWebView : ShadowWebView() {
    /**
     * Robolectric runs this in place of the WebView constructor that has these six parameters, so
     * making a WebView throws, as it would on a device without the package.
     */
    @Implementation
    @Suppress("UNUSED_PARAMETER")
    protected fun __constructor__(context: Context, attrs: AttributeSet?, style: Int, res: Int, js: Map<String, Any>?, incognito: Boolean) {
        // The exception propagates to whatever code tried to create the view, which is where the
        // page's banner handling must take over.
        throw IllegalStateException("no WebView package")
    }
}

/** The pager's sections, the event badge, push and the notification permission, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RadioPagesTest : RadioHost() {

    /** The address of the page the app last opened outside itself (directly or through a chooser). */
    private fun opened(activity: RootActivity): String? = shadowOf(activity).nextStartedActivity?.let {
        (if (it.action == Intent.ACTION_CHOOSER) it.getParcelableExtra(Intent.EXTRA_INTENT) else it)
            ?.takeIf { view -> view.action == Intent.ACTION_VIEW }?.dataString
    }

    /**
     * Sends the JSON to the server's events endpoint; use closes the body first, and reading
     * responseCode waits for the reply and returns its status.
     */
    private fun postEvents(json: String) = (URL("${server.url()}/api/events").openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        outputStream.use { it.write(json.toByteArray()) }
        responseCode
    }

    @Test
    fun splashThenTheMenusSectionsInOrderWithNeighboursPeeking() {
        // the splash shows while the config loads, then the pager
        val root = Robolectric.buildActivity(RootActivity::class.java).create().start().postCreate(null).resume()
        val activity = root.get()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as NavHostFragment).navController
        // Right after resume and before the config arrives, the splash is the current destination.
        assertEquals(R.id.nav_splash, nav.currentDestination?.id)
        assertTrue(Screen.waitFor({ nav.currentDestination?.id == R.id.nav_pager }, 30_000))
        assertTrue(server.requests.contains("GET /online/mobile_app/conf.geo.v3.json"))
        // Makes the window visible so the pager is laid out and its width and the neighbour's
        // position hold real values.
        root.visible()

        // the menu's sections by weight; "Quiz" has no page
        val pager = activity.findViewById<ViewPager2>(R.id.mainPager)
        // Page 1 exists as the neighbour of page 0 before it is ever shown.
        assertTrue(Screen.waitFor({ page(activity, 1) != null }, 10_000))
        val adapter = pager.adapter as PagerAdapter
        // createFragment makes a fresh fragment for each position, so only the class is compared;
        // there are six pages, two of them web pages.
        assertEquals(listOf("Player", "News", "Charts", "Podcast", "Web", "Web"),
            (0 until adapter.itemCount).map { adapter.createFragment(it).javaClass.simpleName.removeSuffix("Fragment") })
        // The page's view sits inside a pager item, and that item starting left of the pager's
        // right edge means part of it is on screen.
        val next = page(activity, 1)!!.parent as View
        assertTrue("the next page peeks in", next.left + next.translationX < pager.width)

        // each page reports its own screen (by its place among the pages shown)
        showPage(activity, 2)
        showPage(activity, 3)
        val screens = ShadowLog.getLogsForTag("YandexMetrica").map { it.msg }.filter { it.startsWith("screen_view") }
        // Page 1, made only as a neighbour, reports nothing; the list holds exactly the three
        // pages shown, in the order they were shown.
        assertEquals(listOf("player_screen", "charts_screen", "podcast_screen").map { "screen_view {screen_name=$it}" }, screens)
    }

    @Test
    fun newsListThenArticlesWithAndWithoutImage() {
        val activity = launch()
        val list = showPage(activity, 1).findViewById<RecyclerView>(R.id.newsItemsView)
        // Waits for all three items before reading rows; row scrolls each one into view first.
        assertTrue(Screen.waitFor({ list.adapter?.itemCount == 3 }, 10_000))
        assertEquals(listOf("Новый сезон утреннего шоу", "Чарт недели: кто на первом месте", "Радио теперь в Казани"),
            (0..2).map { text(row(list, it), R.id.newsItemsTitle) })
        val first = row(list, 0)
        // The first item's image loads some time after the row is bound.
        assertTrue(Screen.waitFor({ first.findViewById<ImageView>(R.id.newsImageView).drawable != null }, 5_000))
        // Expects a two-digit day, a fixed month word and a time whose minutes are 30.
        assertTrue(text(first, R.id.newsItemsDate).matches(Regex("\\d\\d декабря, в \\d\\d:30")))
        // The third item has no image, so its image view stays empty.
        assertNull(row(list, 2).findViewById<ImageView>(R.id.newsImageView).drawable)

        val tag = NewsDetailDialog::class.java.name
        // Opens articles 0 and 2, each paired with a snippet its body must contain; only article 0
        // has an image.
        for ((index, body) in listOf(0 to "С понедельника утреннее шоу", 2 to "Новая частота: 99.8 FM, 100% города.")) {
            row(list, index).performClick()
            assertTrue(Screen.waitFor({ dialog(activity, tag) != null }, 5_000))
            val article = dialog(activity, tag)!!
            assertEquals(text(row(list, index), R.id.newsItemsTitle), text(article, R.id.titleView))
            assertTrue(text(article, R.id.category_date).matches(Regex("\\d\\d декабря 2024 \\d\\d:\\d\\d")))
            // The body is handed to the WebView as Base64, so it is decoded before the search.
            assertTrue(String(Base64.decode(shadowOf(article.findViewById<WebView>(R.id.webView)).lastLoadData.data, Base64.DEFAULT)).contains(body))
            val image = article.findViewById<ImageView>(R.id.imageView)
            // Comparing the two booleans checks both cases: an image for article 0 and none for
            // article 2.
            assertTrue("image of article $index", Screen.waitFor({ (image.drawable != null) == (index == 0) }, 5_000))
            // The dialog is closed and waited for, so the next round finds the new dialog and not
            // this one.
            article.findViewById<View>(R.id.closeView).performClick()
            assertTrue(Screen.waitFor({ dialog(activity, tag) == null }, 5_000))
        }
    }

    @Test
    fun advertAndAnnouncePagesLoadTheirAddressesAndOpenLinksOutside() {
        val activity = launch()
        var web: WebView? = null
        for ((index, name) in listOf(4 to "advert", 5 to "announce")) {
            // After the loop, web holds the announce page's WebView, which is the one whose link
            // handling is checked.
            web = showPage(activity, index).findViewById<ViewGroup>(R.id.webViewContainer).getChildAt(0) as WebView
            assertEquals("${server.url()}/pages/$name.html", shadowOf(web).lastLoadedUrl)
        }
        val link = "${server.url()}/pages/quiz.html"
        // True means the app handled the link itself instead of letting the WebView load it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        assertEquals(link, opened(activity))
        // The WebView still holds the announce page, so it did not navigate to the link.
        assertEquals("${server.url()}/pages/announce.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    @Config(shadows = [NoWebView::class])
    fun aWebPageShowsTheBannerWhenNoWebViewCanBeMade() {
        // Page 4 is a web page, so it has to show the banner and hide its container.
        val page = showPage(launch(), 4)
        assertTrue(page.findViewById<View>(R.id.fallbackBanner).isShown)
        assertEquals(View.GONE, page.findViewById<View>(R.id.webViewContainer).visibility)
    }

    @Test
    fun onAirEventBadgeShowsOffThePlayerOpensTheEventAndHidesWhenItEnds() {
        val activity = launch()
        val badge = activity.findViewById<View>(R.id.eventLayout)
        // The event flow is read from the event source in the Koin container.
        val event = GlobalContext.get().get<EventSource>().event
        assertTrue(Screen.waitFor({ event.value?.isActive() == true }, 10_000))
        // Even with the event active, the badge stays hidden on the player page.
        assertEquals(View.GONE, badge.visibility)
        // The order 1, 0, 4 checks that the badge is shown, then hidden on the player, then shown
        // again.
        for (index in listOf(1, 0, 4)) {
            showPage(activity, index)
            assertEquals("badge on page $index", index != 0, badge.isShown)
        }
        badge.performClick()
        val tag = EventDialog::class.java.name
        assertTrue(Screen.waitFor({ dialog(activity, tag) != null }, 5_000))
        assertEquals("${server.url()}/pages/hotornot.html", shadowOf(dialog(activity, tag)!!.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        dialog(activity, tag)!!.findViewById<View>(R.id.closeButton).performClick()
        assertTrue(Screen.waitFor({ dialog(activity, tag) == null }, 5_000))

        // Posting an inactive status to the server ends the event; a status of 200 means the post
        // was accepted.
        assertEquals(200, postEvents("{\"hotornot-frame\": \"${server.url()}/pages/hotornot.html\", \"hotornot-status\": \"inactive\"}"))
        assertTrue("the event ended", Screen.waitFor({ badge.visibility == View.GONE }, 10_000))

        // the next start fetches the config again: its stream takes the place of the first one
        val said = { what: String -> ShadowLog.getLogsForTag("EventSource").count { it.msg.startsWith(what) } }
        launch()
        // Two opens in all and one close or failure: the first stream gave way to the second, so
        // one stream stays open.
        assertTrue("one stream open", Screen.waitFor({ said("onOpen") == 2 && said("onFailure") + said("onClosed") == 1 }, 10_000))
    }

    @Test
    fun aConfigWithoutAnEventStreamStillStarts() {
        val path = "/online/mobile_app/conf.geo.v3.json"
        // Keeps the config as the server serves it, so it can be restored afterwards.
        val full = server.text(path)
        val serve = { text: String -> server.route(path) { _, _, _ -> StandInServer.Reply(200, "application/json", text) } }
        // Removes the eventUrl key and its value up to the following comma.
        serve(full.replace(Regex("\"eventUrl\"[^,]*,"), ""))
        try {
            val page = page(launch(), 0)!!
            // The player page still gets its station title, so the start went through.
            assertTrue(Screen.waitFor({ text(page, R.id.stationTitleView) == "Главный эфир" }, 10_000))
        } finally {
            // The server lives for the whole class, so the full config is restored even when the
            // check fails.
            serve(full)
        }
    }

    @Test
    fun chartsSwitchTabsAndVoteForASong() {
        val activity = launch()
        val charts = showPage(activity, 2)
        val list = charts.findViewById<RecyclerView>(R.id.chartsView)
        val tabs = charts.findViewById<TabLayout>(R.id.chartsTabLayout)
        // Reads from the adapter's current list, so the rows do not need to be laid out.
        val songs = { (list.adapter as BaseAdapter<*, *>).currentList.map { (it as ChartItem).song } }
        assertTrue(Screen.waitFor({ songs() == listOf("Огни города", "Белые ночи", "Дорога домой", "Тише") }, 10_000))
        tabs.getTabAt(1)!!.select()
        // Tab 1 shows another chart that shares one song with the first.
        assertTrue(Screen.waitFor({ songs() == listOf("Зима", "Новый день", "Дорога домой") }, 5_000))

        // Reads the value stored under the liked-song key as a string.
        val stored = { runBlocking { app.dataStore.data.first()[stringPreferencesKey("DATA_STORE_LIKED_SONG_IDs202")] } }
        // Fetches the charts again and takes the four characters after the first song_id inside
        // the novelties part, which is the id of that chart's first song.
        val newFirst = { URL("${server.url()}/api/charts").readText().substringAfter("novelties").substringAfter("song_id\": \"").take(4) }
        // Scrolls row 1 into view so its view holder exists.
        row(list, 1)
        // This is a lambda because the holder's view can be rebound after each change.
        val like = { list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.likeBtn) }
        // Likes, then unlikes: each round checks the icon, the stored flag, a new vote request and
        // the server's new order.
        for ((liked, icon) in listOf(true to R.drawable.ic_like_btn_fill, false to R.drawable.ic_like_btn_empty)) {
            // Counts the votes before the tap, so that only a new request satisfies the check.
            val votes = server.requests.count { it == "POST /api/vote/song" }
            like().performClick()
            assertTrue(Screen.waitFor({ icon(like()) == icon && stored() == "$liked" }, 5_000))
            assertTrue(Screen.waitFor({ server.requests.count { it == "POST /api/vote/song" } > votes }, 5_000))
            // A like puts s202 first among the novelties on the server, and the unlike puts s201
            // back in first place.
            assertEquals(if (liked) "s202" else "s201", newFirst())
        }

        tabs.getTabAt(0)!!.select()
        // Back on tab 0, the first chart returns.
        assertTrue(Screen.waitFor({ songs().firstOrNull() == "Огни города" }, 5_000))
    }

    /** Taps the text at a place that shows the character at offset. */
    private fun tap(view: TextView, offset: Int) {
        val layout = view.layout
        val line = layout.getLineForOffset(offset)
        // Scans pixel columns from 0 for the first one whose nearest offset on that line is the
        // wanted offset, then adds the left padding; first throws if no column matches.
        val x = view.totalPaddingLeft + (0 until view.width).first { layout.getOffsetForHorizontal(line, it.toFloat()) == offset }.toFloat()
        // Takes the middle of that line, shifted down by the top padding.
        val y = view.totalPaddingTop + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f
        touch(view, x, y)
    }

    @Test
    fun podcastsPickFromThePopupAndReadTheEpisode() {
        val activity = launch()
        val podcasts = showPage(activity, 3)
        val short = podcasts.findViewById<TextView>(R.id.currentEpisodeDescriptionView)
        val full = podcasts.findViewById<TextView>(R.id.currentEpisodeDescriptionViewFull)
        // The short description appears once the episode loads.
        assertTrue(Screen.waitFor({ short.text.startsWith("Где ставить ударение.") }, 10_000))
        assertEquals("Говорим правильно", text(podcasts, R.id.podcastNameView))
        // six digits of the fraction are microseconds: .654321 is 654 ms
        assertEquals(Date(1733133600654), "2024-12-02T10:00:00.654321Z".toDate(DateFormats.DEFAULT_PLUS))

        // the description opens in full; a link in it opens outside, a tap beside it closes it
        short.performClick()
        // tap needs the full text laid out.
        assertTrue(Screen.waitFor({ full.isShown && full.layout != null }, 5_000))
        // Aims two characters into the link word, so the touch lands inside the link rather than
        // on its edge.
        tap(full, full.text.indexOf("Подробнее") + 2)
        assertEquals("${server.url()}/pages/announce.html", opened(activity))
        // Offset 1 lies in plain text before the link.
        tap(full, 1)
        assertTrue(Screen.waitFor({ short.isShown && !full.isShown }, 5_000))

        podcasts.findViewById<View>(R.id.podcastNameView).performClick()
        val popup = shadowOf(app).latestPopupWindow.contentView
        // The popup's content is either the list itself or a group whose first child is the list.
        val choices = (popup as? ListView ?: (popup as ViewGroup).getChildAt(0) as ListView)
        assertTrue(Screen.waitFor({ choices.childCount == 2 }, 5_000))
        assertEquals(listOf("Говорим правильно", "Утреннее шоу"), (0 until 2).map { (choices.getChildAt(it) as TextView).text })
        choices.getChildAt(1).performClick()
        val episodes = podcasts.findViewById<RecyclerView>(R.id.episodesView)
        // Picking the second podcast shows its name and its single episode.
        assertTrue(Screen.waitFor({ text(podcasts, R.id.podcastNameView) == "Утреннее шоу" && episodes.childCount == 1 }, 10_000))
        assertEquals("Гость недели", text(episodes.getChildAt(0), R.id.episodeNameView))

        // away from the page and back: its new view gets the popup
        showPage(activity, 5)
        // Going to page 5 and back through 0 means returning to 3 gives a new view, which is
        // checked next.
        showPage(activity, 0)
        val again = showPage(activity, 3)
        assertTrue("the page has a new view", again !== podcasts)
        again.findViewById<View>(R.id.podcastNameView).performClick()
        // Reads the popup's private anchor field by reflection, because the popup must hang on the
        // new view and not the old one.
        val anchor = ReflectionHelpers.getField<WeakReference<View>>(shadowOf(app).latestPopupWindow, "mAnchor").get()
        assertSame(again.findViewById<View>(R.id.podcastNameView), anchor)
    }

    @Test
    fun pushMessageShowsANotificationThatOpensTheApp() {
        // Grants the permission first so the notification can be posted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Builds a push the way the messaging library delivers it, with the title and body in its
        // notification extras.
        val push = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
            .putExtra("gcm.notification.title", "Эфир").putExtra("gcm.notification.body", "Сегодня в 19:00")
        // The manifest must route this action to MessagingService.
        assertEquals(MessagingService::class.java.name, app.packageManager.resolveService(push, 0)?.serviceInfo?.name)
        // Creating the service and starting it with the intent hands the push over.
        Robolectric.buildService(MessagingService::class.java, push).create().startCommand(0, 1)

        val manager = app.getSystemService(NotificationManager::class.java)
        // Expects exactly one notification, posted to the channel that the app's strings name.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals(app.getString(R.string.notification_channel_id), notification.channelId)
        assertEquals(app.getString(R.string.notification_channel_name), manager.getNotificationChannel(notification.channelId).name)
        assertEquals("Эфир", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Сегодня в 19:00", notification.extras.getString(Notification.EXTRA_TEXT))
        // Tapping the notification must start RootActivity.
        val open = shadowOf(notification.contentIntent)
        assertTrue(open.isActivityIntent)
        assertEquals(RootActivity::class.java.name, open.savedIntent.component?.className)
    }

    @Test
    fun rootAsksOnceForNotificationsAndTellsThePlayersWhenItShows() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Notifications are off, so the root activity asks for the permission at setup.
        notifications.setNotificationsEnabled(false)
        val root = Robolectric.buildActivity(RootActivity::class.java).setup()
        val request = shadowOf(root.get()).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request?.requestedPermissions?.toList())
        // Both players' visible flags follow the activity: true after setup and false on pause.
        val shown = { listOf(app.radioWrapper.isActivityVisible().value, app.chartsWrapper.isActivityVisible.value) }
        assertTrue(Screen.waitFor({ shown() == listOf(true, true) }, 5_000))
        root.pause()
        assertTrue(Screen.waitFor({ shown() == listOf(false, false) }, 5_000))
        root.resume()
        // The same request object after resume means no second request was made.
        assertSame("asked once", request, shadowOf(root.get()).lastRequestedPermission)

        // granted (and so enabled): not asked
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        notifications.setNotificationsEnabled(true)
        // A new activity with the permission granted and notifications enabled asks for nothing.
        assertNull(shadowOf(Robolectric.buildActivity(RootActivity::class.java).setup().get()).lastRequestedPermission)
    }
}
