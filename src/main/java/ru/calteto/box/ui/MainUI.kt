/*
 * Hosts the app's main activity: it binds a fragment back stack to the root container starting at
 * a splash screen, wires the bottom-bar tabs, a side-menu list of playlists and a mini player to
 * the shared App.player LiveData, and routes launch and re-delivered intents (alarm, notification,
 * notification actions) to screens. initContent(backStack, savedInstanceState) runs in a fixed
 * order: layout, tab visibility, listeners, launch counting, then choosing the SplashScreenModel
 * whose lambda carries any follow-up navigation. rateHandler is shared state: fireRateDialog
 * schedules the rate screen, while alarm intents and onDestroy cancel it. onStart and onStop
 * toggle App.data.foreground around the activity's visible period.
 */
package ru.calteto.box.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.telephony.PhoneStateListener
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import by.renvivia.katzext.adapters.SimpleRecyclerViewAdapter
import by.renvivia.katzext.adapters.SimpleViewHolder
import by.renvivia.katzext.utils.makeGone
import by.renvivia.katzext.utils.makeVisibleOrGone
import by.renvivia.katzext.utils.postDelayed
import by.renvivia.katzext.widgets.SlideMenuLayout
import by.renvivia.katzilla.FragmentBackStack
import by.renvivia.katzilla.FragmentScreen
import by.renvivia.katzilla.helpers.KatzillaActivity

import com.squareup.picasso.Picasso

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.main_ui.*
import kotlinx.android.synthetic.main.maun_ui_thread_item.view.*

import ru.calteto.box.App
import ru.calteto.box.PlayerService
import ru.calteto.box.R
import ru.calteto.box.data.ThreadInfo
import ru.calteto.box.ui.dialogs.ListenScreenDialog
import ru.calteto.box.ui.model.AppScreen
import ru.calteto.box.ui.screens.SplashScreen
import ru.calteto.box.ui.screens.SplashScreenModel
import ru.calteto.box.ui.screens.alarm.TriggeredAlarmScreen
import ru.calteto.box.ui.screens.charts.ChartsScreen
import ru.calteto.box.ui.screens.charts.ChartsScreenModel
import ru.calteto.box.ui.screens.listen.ListenScreen
import ru.calteto.box.ui.screens.listen.ListenScreenModel
import ru.calteto.box.ui.screens.look.LookScreen
import ru.calteto.box.ui.screens.more.MoreScreen
import ru.calteto.box.ui.screens.more.SettingsScreen
import ru.calteto.box.ui.screens.news.NewsScreen
import ru.calteto.box.ui.screens.news.NewsScreenModel
import ru.calteto.box.ui.screens.podcasts.PodcastsScreen
import ru.calteto.box.ui.screens.podcasts.PodcastsScreenModel
import ru.calteto.box.ui.screens.programs.ProgramsScreen
import ru.calteto.box.ui.screens.programs.ProgramsScreenModel
import ru.calteto.box.ui.screens.rate.RateScreen
import ru.calteto.box.utils.AlarmHelper
import ru.calteto.box.utils.AppUtils
import ru.calteto.box.utils.setHtmlText
import ru.calteto.box.utils.setLockableOnClickListener

class MainUI : KatzillaActivity(), AppScreen.AppScreenParent {

    /**
     * Assigned in initContent before any listener or handler callback is installed; all of those
     * read it, so none may run earlier.
     */
    private lateinit var backStack: FragmentBackStack
    /**
     * The no-argument Handler binds to the creating thread's Looper, here the main thread; it
     * carries only the delayed rate-screen post.
     */
    private val rateHandler = Handler()
    /**
     * Clearing pending posts first leaves at most one timer however often this is called. After 5
     * * 60 * 1000 = 300000 ms (five minutes) RateScreen opens only if the activity is at least
     * RESUMED; otherwise the post is dropped with no retry.
     */
    private fun fireRateDialog() {
        rateHandler.removeCallbacksAndMessages(null)
        rateHandler.postDelayed(5 * 60 * 1000L) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                backStack.go<RateScreen>(FragmentScreen.SimpleModel())
            }
        }
    }

    /**
     * setContentView must come first because the synthetic view properties used by
     * initFromBuildConfig and initContent resolve against the inflated main_ui layout.
     */
    override fun initContent(backStack: FragmentBackStack, savedInstanceState: Bundle?) {
        setContentView(R.layout.main_ui)
        this.backStack = backStack
        // Call state listener; declared but never registered
        class MyPhoneStateChangeListener : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, incomingNumber: String) {
                super.onCallStateChanged(state, incomingNumber)
            }
        }

        initFromBuildConfig()
        initContent()

        // Only a stored launch count of 0 enables event notifications; the increment below makes
        // this happen once per preferences store.
        if (App.preferences.launchCount == 0) {
            App.preferences.eventNotifications = true
        }
        App.preferences.launchCount++

        //User launch application while alarm triggered
        val splashModel = if (intent?.extras?.getBoolean(EXTRA_ALARM, false) == true) {
            AlarmHelper.startAlarm(this)
            SplashScreenModel {
                this.backStack.addToBackStack(
                    FragmentBackStack.BackStackEntry(ListenScreen::class, ListenScreenModel(), null)
                )
                this.backStack.go<TriggeredAlarmScreen>(FragmentScreen.SimpleModel())
            }
        } else if (App.preferences.isRateDialogNecessary) {
            fireRateDialog()
            null
        } else {
            null
        }
        // Null extras give null and a missing key gives NOTIFICATION_ACTION_NONE; both reach the
        // else branch and keep splashModel. A recognized action replaces splashModel, even though
        // startAlarm or fireRateDialog may already have run above.
        val notificationAction = intent?.extras?.getInt(NOTIFICATION_ACTION_KEY, NOTIFICATION_ACTION_NONE)
        val startFrom = when (notificationAction) {
            NOTIFICATION_ACTION_URL -> {
                SplashScreenModel {
                    this.backStack.go<ListenScreen>(ListenScreenModel())
                    // ListenScreen is opened first, then the URL extra, if present, is passed to
                    // AppUtils.runChromeTab.
                    val url =
                        intent?.extras?.getString(NOTIFICATION_VALUE_KEY)
                    if (url != null) {
                        AppUtils.runChromeTab(this, url)
                    }
                }
            }
            NOTIFICATION_ACTION_PLAY_VIDEO -> {
                SplashScreenModel {
                    this.backStack.addToBackStack(
                        FragmentBackStack.BackStackEntry(ListenScreen::class, ListenScreenModel(), null)
                    )
                    this.backStack.go<LookScreen>(FragmentScreen.SimpleModel())
                }
            }
            NOTIFICATION_ACTION_PLAY_AUDIO -> {
                SplashScreenModel {
                    this.backStack.go<ListenScreen>(ListenScreenModel())
                    // Station names match ignoring case, so an extra of "rock" finds a station
                    // named "Rock"; with no match or no core data, the current station plays
                    // instead.
                    val stationName = intent.extras?.getString(
                        NOTIFICATION_VALUE_KEY)
                    App.data.coreData.data?.stations.orEmpty().find { it.name.equals(stationName, true) }?.let {
                        App.player.setStation(it, true)
                    } ?: App.player.playCurrentStation()
                }
            }
            else -> splashModel
        }
        // A null startFrom falls back to a SplashScreenModel built with no lambda, so the splash
        // has no follow-up navigation.
        backStack.bind<SplashScreen>(
            supportFragmentManager,
            R.id.appRoot,
            startFrom ?: SplashScreenModel()
        )
    }


    /**
     * Hides the programs, podcasts and settings tabs; their click branches in initContent stay
     * wired but cannot be reached while the views are gone.
     */
    private fun initFromBuildConfig() {
        appBotBarPrograms.makeGone()
        appBotBarPodcasts.makeGone()
        appBotBarSettings.makeGone()
    }

    private fun initContent() {
        val menuItems = arrayListOf(
            appBotBarListen,
            appBotBarLook,
            appBotBarNews,
            appBotBarPrograms,
            appBotBarCharts,
            appBotBarMore,
            appBotBarPodcasts,
            appBotBarSettings
        )
        // A click on an already activated tab is ignored; otherwise only the clicked tab, matched
        // by id, becomes activated before navigating. No tab is activated here, so the first click
        // on any tab navigates.
        menuItems.forEach {
            it.setOnClickListener { v ->
                if (v.isActivated) return@setOnClickListener
                menuItems.forEach { mi -> mi.isActivated = mi.id == v.id }
                when (v) {
                    appBotBarListen -> backStack.backToOrGo<ListenScreen>(ListenScreenModel())
                    appBotBarLook -> backStack.backToOrGo<LookScreen>(FragmentScreen.SimpleModel())
                    appBotBarNews -> backStack.backToOrGo<NewsScreen>(NewsScreenModel())
                    appBotBarPrograms -> backStack.backToOrGo<ProgramsScreen>(ProgramsScreenModel())
                    appBotBarCharts -> backStack.backToOrGo<ChartsScreen>(ChartsScreenModel())
                    appBotBarMore -> backStack.backToOrGo<MoreScreen>(FragmentScreen.SimpleModel())

                    appBotBarPodcasts -> backStack.backToOrGo<PodcastsScreen>(PodcastsScreenModel())
                    appBotBarSettings -> backStack.backToOrGo<SettingsScreen>(FragmentScreen.SimpleModel())
                }
            }
        }

        //App menu item
        appSideMenuClose.setOnClickListener {
            appSideMenu.collapse(appSlidingMenu)
        }
        appSideMenuList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The list starts empty and is filled by the shortPlaylists observer; the second lambda
        // derives a Long key from the station title's hash code.
        val adapter =
            SimpleRecyclerViewAdapter<ThreadInfo>(arrayListOf(),
                { station.title.hashCode().toLong() },
                { ThreadViewHolder(it) })
        // Each emission replaces the whole data set and rebinds every row.
        App.player.shortPlaylists.observe(this) {
            adapter.setData(it.data)
            adapter.notifyDataSetChanged()
        }
        // Rows read player state directly in bind, so a play-state change needs a full rebind for
        // their play/pause icons to update.
        App.player.playerIsPlaying.observe(this) {
            adapter.notifyDataSetChanged()
        }
        appSideMenuList.adapter = adapter

        // The click listener is replaced on each state change: while playing the button pauses,
        // otherwise it plays the current station.
        App.player.playerIsPlaying.observe(this) {
            if (it) {
                appMiniPlayerPlay.setImageResource(R.drawable.ic_notification_pause_24)
                appMiniPlayerPlay.setOnClickListener {
                    App.player.pause()
                }
            } else {
                appMiniPlayerPlay.setImageResource(R.drawable.ic_notification_play_24)
                appMiniPlayerPlay.setOnClickListener {
                    App.player.playCurrentStation()
                }
            }
        }

        // Inside run the receiver is App.player, so the lifecycle owner must be named as
        // this@MainUI.
        App.player.run {
            // updateMiniPlayer dereferences both mediaInfo and mediaImage with !!, so each must
            // already hold data whenever either of them emits.
            mediaInfo.observe(this@MainUI) { updateMiniPlayer() }
            mediaImage.observe(this@MainUI) { updateMiniPlayer() }
            appMiniPlayerPrev.setOnClickListener {
                prevStation(true)
            }
            appMiniPlayerNext.setOnClickListener {
                nextStation(true)
            }

            appMiniPlayer.setLockableOnClickListener {
                App.analytics.logEvent {
                    eventMiniPlayerOpen
                }
                // Logs the mini-player-open analytics event, then shows ListenScreenDialog with an
                // empty tag.
                ListenScreenDialog().show(supportFragmentManager, "")
            }

            // Only true collapses the menu; ThreadViewHolder sends true through
            // actionCollapseSideMenu after it starts a station.
            sideMenuCollapseAction.observe(this@MainUI) {
                if (it) appSideMenu.collapse(appSlidingMenu)
            }
        }
    }

    /**
     * A missing bitmap shows the placeholder, null text fields become empty strings, and artist
     * and song go through setHtmlText.
     */
    private fun updateMiniPlayer() {
        val mediaInfo = App.player.mediaInfo.data!!
        val mediaImage = App.player.mediaImage.data!!
        mediaImage.bitmap?.also {
            appMiniPlayerImage.setImageBitmap(it)
        } ?: run {
            appMiniPlayerImage.setImageResource(R.drawable.ic_image_placeholder)
        }
        appMiniPlayerStation.text = mediaInfo.stationTitle.orEmpty()
        appMiniPlayerArtist.setHtmlText(mediaInfo.artist.orEmpty())
        appMiniPlayerSong.setHtmlText(mediaInfo.song.orEmpty())
    }

    /**
     * One row per ThreadInfo; data keeps the last bound item so the click listener, set once in
     * init, acts on whatever the row currently shows.
     */
    private class ThreadViewHolder(parent: ViewGroup) :
        SimpleViewHolder<ThreadInfo>(R.layout.maun_ui_thread_item, parent), LayoutContainer {
        override val containerView: View = itemView

        private var data: ThreadInfo? = null

        init {
            // Stations are compared by reference. Clicking the current station while it plays
            // pauses it; while it is stopped, the station is set again and the menu collapses. Any
            // other station is set, played and collapses the menu. A row never bound ignores
            // clicks.
            containerView.threadsItem.setOnClickListener {
                if (data == null) return@setOnClickListener
                if (App.player.currentStation.value === data!!.station) {
                    if (App.player.playerIsPlaying.value) {
                        App.player.pause()
                    } else {
                        App.player.setStation(data!!.station, true)
                        App.player.actionCollapseSideMenu(true)
                    }
                } else {
                    App.player.setStation(data?.station, true)
                    App.player.actionCollapseSideMenu(true)
                }
            }
        }

        override fun bind(data: ThreadInfo) {
            // Text is rewritten only when the item differs by equals; the icons and image below
            // are refreshed on every bind so play-state rebinds take effect.
            if (this.data != data) {
                this.data = data
                containerView.threadsItemStation.text = data.station.title
                containerView.threadsItemImageArtist.setHtmlText(data.playlistItem?.artist.orEmpty())
                containerView.threadsItemImageSong.setHtmlText(data.playlistItem?.song.orEmpty())
            }
            // The icon image depends only on whether playerUrl is null or blank, so all rows share
            // it; the next two lines show it only on the row whose station is the current one by
            // reference, and the inactive icon everywhere else.
            containerView.threadsItemIconActive.setImageResource(
                if (App.player.playerUrl.value.isNullOrBlank()) R.drawable.ic_playback_play
                else R.drawable.ic_playback_pause
            )
            containerView.threadsItemIconActive.makeVisibleOrGone(App.player.currentStation.value === data.station)
            containerView.threadsItemIconInactive.makeVisibleOrGone(App.player.currentStation.value !== data.station)
            // A missing or empty "image128" logo shows the placeholder; otherwise Picasso loads
            // the URL, showing the placeholder until the image arrives.
            data.station.logos["image128"]?.let {
                if (it.isNotEmpty()) {
                    Picasso.get().load(it).placeholder(R.drawable.ic_image_placeholder).into(containerView.threadsItemImage)
                } else {
                    containerView.threadsItemImage.setImageResource(R.drawable.ic_image_placeholder)
                }
            } ?: containerView.threadsItemImage.setImageResource(R.drawable.ic_image_placeholder)
        }

    }

    /**
     * These properties expose the activity's views to screens through AppScreen.AppScreenParent.
     */
    override val botBar: ViewGroup get() = appBotBar

    override val miniPlayer: ViewGroup get() = appMiniPlayer

    override val sideMenu: SlideMenuLayout get() = appSideMenu

    override val sidingMenu: View get() = appSlidingMenu

    /**
     * Each time the activity becomes visible it marks the app as foreground and calls startService
     * for PlayerService.
     */
    override fun onStart() {
        super.onStart()
        App.data.foreground = true
        startService(Intent(this, PlayerService::class.java))
    }

    override fun onStop() {
        // The foreground flag is cleared before the superclass stops the activity.
        App.data.foreground = false
        super.onStop()
    }

    override fun onBackPressed() {
        // Back collapses an open side menu before any back-stack navigation.
        if (appSideMenu.isExpanded(appSlidingMenu)) {
            appSideMenu.collapse(appSlidingMenu)
        } else {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        // setIntent makes later reads of intent return this one; the two posts below run on the
        // main looper after this method returns, in the order posted.
        this@MainUI.setIntent(intent)
        Handler().post {
            if (intent?.extras?.getBoolean(EXTRA_ALARM, false) == true) {
                // An alarm cancels a pending rate screen before showing TriggeredAlarmScreen.
                rateHandler.removeCallbacksAndMessages(null)
                AlarmHelper.startAlarm(this)
                backStack.go<TriggeredAlarmScreen>(FragmentScreen.SimpleModel())
            } else if (intent?.extras?.getBoolean(EXTRA_NOTIFICATION, false) == true) {
                backStack.backToOrGo<ListenScreen>(ListenScreenModel())
            }
        }

        Handler().post {
            val notificationAction =
                intent?.extras?.getInt(
                    NOTIFICATION_ACTION_KEY,
                    NOTIFICATION_ACTION_NONE
                )
            when (notificationAction) {
                NOTIFICATION_ACTION_URL -> {
                    val url =
                        intent?.extras?.getString(NOTIFICATION_VALUE_KEY)
                    if (url != null) {
                        AppUtils.runChromeTab(this, url)
                    }
                }
                NOTIFICATION_ACTION_PLAY_VIDEO -> {
                    backStack.backToOrGo<LookScreen>(FragmentScreen.SimpleModel())
                }
                NOTIFICATION_ACTION_PLAY_AUDIO -> {
                    val stationName = intent?.extras?.getString(
                        NOTIFICATION_VALUE_KEY
                    )
                    // Unlike launch handling, the name must match exactly; with no match the first
                    // station is tried, and only with no stations at all does the current station
                    // play.
                    App.data.coreData.data?.stations.orEmpty().find { it.name == stationName }?.let {
                        App.player.setStation(it, true)
                    } ?: App.data.coreData.data?.stations?.getOrNull(0)?.let {
                        App.player.setStation(it, true)
                    } ?: App.player.playCurrentStation()
                }
                NOTIFICATION_ACTION_NONE -> {
                }
            }
        }
        super.onNewIntent(intent)
    }

    /**
     * Cancels the pending rate-screen post and pauses playback when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        rateHandler.removeCallbacksAndMessages(null)
        App.player.pause()
    }

    companion object {

        /**
         * Boolean extra keys read in initContent and onNewIntent to choose the alarm or
         * notification path.
         */
        const val EXTRA_NOTIFICATION = "MainUI.isFromNotification"
        const val EXTRA_ALARM = "MainUI.isAlarm"

        //notification action values
        const val NOTIFICATION_ACTION_KEY = "action"
        const val NOTIFICATION_VALUE_KEY = "value"
        const val NOTIFICATION_ADVERTISING_KEY = "advertising"
        /**
         * Action codes stored under NOTIFICATION_ACTION_KEY; 0 means no action and is also the
         * default when the key is missing.
         */
        const val NOTIFICATION_ACTION_NONE = 0
        const val NOTIFICATION_ACTION_URL = 1
        const val NOTIFICATION_ACTION_PLAY_VIDEO = 2
        const val NOTIFICATION_ACTION_PLAY_AUDIO = 3

        /**
         * Plain launch intent; the two builders below add one boolean extra each on top of it.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, MainUI::class.java)
        }

        fun getNotificationIntent(context: Context): Intent {
            val intent = getIntent(context)
            intent.putExtra(EXTRA_NOTIFICATION, true)
            return intent
        }

        fun getAlarmIntent(context: Context): Intent {
            val intent = getIntent(context)
            intent.putExtra(EXTRA_ALARM, true)
            // FLAG_ACTIVITY_NEW_TASK is the flag Android requires when startActivity is called
            // from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }

}
