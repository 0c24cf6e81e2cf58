/*
 * Hosts the app's main activity, which owns the fragment back stack, bottom bar, side menu with a
 * station list and mini player, and exposes these views to screens through AppScreenParent.
 * initContent wires the views, then reads the launch intent's extras to build a SplashScreenModel
 * whose navigate lambda runs after the splash delay, and binds the back stack with SplashScreen as
 * root. onNewIntent handles the same extras for a running activity but navigates at once from
 * posted main-thread tasks. onStart starts the player service and either reads the last location
 * or asks for permission, and onDestroy stops the service and pauses playback. Player LiveData
 * observers keep the mini player and station list current.
 */
package ui.screens

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import by.renvivia.katzext.adapters.SimpleRecyclerViewAdapter
import by.renvivia.katzext.adapters.SimpleViewHolder
import by.renvivia.katzext.utils.makeGone
import by.renvivia.katzext.utils.makeVisibleOrGone
import by.renvivia.katzext.utils.postDelayed
import by.renvivia.katzilla.FragmentBackStack
import by.renvivia.katzilla.helpers.KatzillaActivity

import com.google.android.gms.location.FusedLocationProviderClient
import com.elvoro.startrekplayer.StartrekAndroid
import com.squareup.picasso.Picasso

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.main_ui.*
import kotlinx.android.synthetic.main.maun_ui_thread_item.view.*

import ru.calteto.box.App
import ru.calteto.box.Client
import ru.calteto.box.Connection
import ru.calteto.box.PlayerService
import ru.calteto.box.R
import ru.calteto.box.data.ThreadInfo
import ru.calteto.box.ui.dialogs.ListenScreenDialog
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
import ru.calteto.box.ui.screens.SplashScreen
import ru.calteto.box.ui.screens.SplashScreenModel
import ru.calteto.box.utils.setHtmlText
import ru.calteto.box.utils.setLockableOnClickListener

import ui.model.AppScreen

class MainUI : KatzillaActivity(), AppScreen.AppScreenParent, ru.calteto.box.ui.model.AppScreen.AppScreenParent, Connection {

    /**
     * Carries the delayed rate-screen task; every use clears its queue first, so at most one such
     * task is pending.
     */
    private val rateHandler = Handler()
    /**
     * Assigned in initContent from the value the base activity passes in; every navigation call
     * here goes through it.
     */
    private lateinit var backStack: FragmentBackStack
    /**
     * Created on first use, in onStart or the permission callback, from Client's
     * getLocationService.
     */
    private val fusedLocationClient: FusedLocationProviderClient by lazy { with(Client) { getLocationService } }
    /**
     * One Intent is reused to start, foreground-start and stop PlayerService.
     */
    private val service by lazy { Intent(this, PlayerService::class.java) }
    /**
     * Side menu station list adapter; set in initContent and refreshed by the observers and by
     * changeTheme.
     */
    private lateinit var adapter: SimpleRecyclerViewAdapter<ThreadInfo>

    /**
     * These four getters satisfy AppScreenParent, so screens reach the shell views through the
     * interface.
     */
    override val botBar get() = appBotBar
    override val sidingMenu get() = appSlidingMenu
    override val sideMenu get() = appSideMenu
    override val miniPlayer get() = appMiniPlayer

    companion object {

        // Extras
        const val EXTRA_NOTIFICATION = "MainUI.isFromNotification"
        /**
         * Boolean extras read by initContent and onNewIntent; in onNewIntent EXTRA_ALARM is
         * checked first and wins over EXTRA_NOTIFICATION.
         */
        const val EXTRA_ALARM = "MainUI.isAlarm"

        // Const
        private const val ACTION_KEY = "action"
        /**
         * String action scheme: ACTION_KEY selects an action by name, and URL_KEY carries the link
         * for launchurl.
         */
        private const val ACTION_VALUE_KEY = "value"
        private const val ACTION_PLAY = "play"
        private const val ACTION_OPEN_VIDEO = "openvideo"
        private const val ACTION_LAUNCH_URL = "launchurl"
        private const val URL_KEY = "url"

        // Extras
        const val NOTIFICATION_ADVERTISING_KEY = "advertising"
        /**
         * Int action scheme under the same "action" key as ACTION_KEY; Bundle's typed getters
         * return the default on a type mismatch, so only the getter that matches the stored type
         * yields a value.
         */
        const val NOTIFICATION_ACTION_KEY = "action"
        const val NOTIFICATION_VALUE_KEY = "value"
        /**
         * NONE is the default passed to getInt, so a missing or non-int action matches no branch.
         */
        const val NOTIFICATION_ACTION_NONE = 0
        const val NOTIFICATION_ACTION_URL = 1
        const val NOTIFICATION_ACTION_PLAY_VIDEO = 2
        const val NOTIFICATION_ACTION_PLAY_AUDIO = 3

        /**
         * Plain launch intent; the two builders below add their extras on top of it.
         */
        fun getIntent(context: Context) = Intent(context, MainUI::class.java)

        fun getNotificationIntent(context: Context): Intent = getIntent(context).apply {
            putExtra(EXTRA_NOTIFICATION, true)
        }

        /**
         * Adds EXTRA_ALARM plus FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
         * started from a non-activity Context.
         */
        fun getAlarmIntent(context: Context): Intent = getIntent(context).apply {
            putExtra(EXTRA_ALARM, true)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

    }

    /**
     * Drops any earlier pending task, then schedules RateScreen 300_000 ms (five minutes) later.
     * When the task fires it navigates only if the activity is at least RESUMED; otherwise the
     * prompt is skipped and not rescheduled.
     */
    private fun fireRateDialog() {
        rateHandler.removeCallbacksAndMessages(null)
        rateHandler.postDelayed(300_000) {
            // go to rate app fragment
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                backStack.go(RateScreen::class)
            }
        }
    }

    /**
     * The theme must be set before views are inflated, so it is chosen from the dark-mode
     * preference ahead of super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        StartrekAndroid.initTLS(applicationContext)
        setTheme(if (App.preferences.isDarkMode) R.style.darkTheme else R.style.lightTheme)
        super.onCreate(savedInstanceState)
    }

    /**
     * Called by the base activity with its back stack. The layout is inflated first because
     * initFromBuildConfig and initContent touch its views, and backStack is stored before any
     * lambda that navigates.
     */
    override fun initContent(backStack: FragmentBackStack, savedInstanceState: Bundle?) {
        class myPhoneStateChangeListener : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, incomingNumber: String) {
                super.onCallStateChanged(state, incomingNumber)
            }
        }

        setContentView(R.layout.main_ui)
        this.backStack = backStack
        initFromBuildConfig()
        initContent()

        // On the first launch event notifications are switched on.
        if (App.preferences.launchCount == 0) App.preferences.eventNotifications = true
        // Incremented after the check, so the first launch sees 0 and later launches see 1, 2 and
        // so on.
        App.preferences.launchCount++

        var entryModel: SplashScreenModel? = null
        // With the alarm extra the alarm starts at once and the rate timer is not scheduled; rate
        // scheduling happens only for non-alarm launches.
        if (intent?.extras?.getBoolean(EXTRA_ALARM, false) == true) {
            AlarmHelper.startAlarm(this)
                entryModel = SplashScreenModel {
                // ListenScreen is added to the back stack first, and TriggeredAlarmScreen is then
                // opened on top of it.
                backStack.addToBackStack(FragmentBackStack.BackStackEntry(ListenScreen::class, ListenScreenModel(), null))
                backStack.go(TriggeredAlarmScreen::class)
            }
        } else
        if(App.preferences.isRateDialogNecessary) {
            fireRateDialog()
        }

        // getString yields null when the action is absent or stored as an int, so no branch runs
        // then.
        when (intent?.extras?.getString(ACTION_KEY)) {
            ACTION_OPEN_VIDEO -> {
                entryModel = SplashScreenModel {
                    backStack.addToBackStack(FragmentBackStack.BackStackEntry(ListenScreen::class, ListenScreenModel(), null))
                    backStack.go(LookScreen::class)
                }
            }
            ACTION_LAUNCH_URL -> {
                entryModel = SplashScreenModel {
                    // ListenScreen opens first, and the URL, if present, is then passed to
                    // AppUtils.runChromeTab; a missing url still leaves the user on ListenScreen.
                    backStack.go(ListenScreen::class, ListenScreenModel())
                    intent?.extras?.getString(URL_KEY)?.let {
                        AppUtils.runChromeTab(this, it)
                    }
                }
            }
        }
        when (intent?.extras?.getInt(NOTIFICATION_ACTION_KEY, NOTIFICATION_ACTION_NONE)) {
            NOTIFICATION_ACTION_URL -> entryModel = SplashScreenModel {
                backStack.go(ListenScreen::class, ListenScreenModel())
                intent?.extras?.getString(NOTIFICATION_VALUE_KEY)?.let { AppUtils.runChromeTab(this, it) }
            }
            NOTIFICATION_ACTION_PLAY_VIDEO -> entryModel = SplashScreenModel {
                backStack.addToBackStack(FragmentBackStack.BackStackEntry(ListenScreen::class, ListenScreenModel(), null))
                backStack.go(LookScreen::class)
            }
            // The station name is matched ignoring case; else the current station plays.
            NOTIFICATION_ACTION_PLAY_AUDIO -> entryModel = SplashScreenModel {
                backStack.go(ListenScreen::class, ListenScreenModel())
                val stationName = intent?.extras?.getString(NOTIFICATION_VALUE_KEY)
                // Example: the value "rock" matches a station titled "Rock". With no station data,
                // orEmpty gives an empty list, find returns null and playCurrentStation runs.
                App.data.coreData.data?.stations.orEmpty().find { it.name.equals(stationName, true) }?.let {
                    App.player.setStation(it, true)
                } ?: App.player.playCurrentStation()
            }
        }
        // SplashScreen is always the root; with no special extras its model has a null navigate,
        // and SplashScreen then falls back to ListenScreen.
        backStack.bind(supportFragmentManager, R.id.appRoot, SplashScreen::class, entryModel
                ?: SplashScreenModel())
    }

    /**
     * Handles intents delivered to the already running activity. setIntent makes later reads of
     * intent return the new one. Both blocks are posted to the main looper, so they run after this
     * method returns, in posting order.
     */
    override fun onNewIntent(intent: Intent?) {
        setIntent(intent)
        Handler(Looper.getMainLooper()).post {
            // An alarm clears the pending rate task, starts the service and the alarm, and opens
            // the alarm screen; a notification only returns to or opens ListenScreen.
            if (intent?.extras?.getBoolean(EXTRA_ALARM, false) == true) {
                rateHandler.removeCallbacksAndMessages(null)
                startService(service)
                AlarmHelper.startAlarm(this)
                backStack.go(TriggeredAlarmScreen::class)
            } else if (intent?.extras?.getBoolean(EXTRA_NOTIFICATION, false) == true) {
                backStack.backToOrGo(ListenScreen::class, ListenScreenModel())
            }
        }
        Handler(Looper.getMainLooper()).post {
            // Unlike initContent, these branches navigate right away without a splash, and both
            // the string and the int scheme are evaluated.
            when (intent?.extras?.getString(ACTION_KEY)) {
                ACTION_OPEN_VIDEO -> {
                    backStack.backToOrGo(LookScreen::class)
                }
                ACTION_LAUNCH_URL -> {
                    intent?.extras?.getString(URL_KEY)?.let {
                        AppUtils.runChromeTab(this, it)
                    }
                }
            }
            // Int actions (OneSignalNotificationHandler): here the station name must match exactly,
            // else the first station plays, else the current one.
            when (intent?.extras?.getInt(NOTIFICATION_ACTION_KEY, NOTIFICATION_ACTION_NONE)) {
                NOTIFICATION_ACTION_URL -> intent?.extras?.getString(NOTIFICATION_VALUE_KEY)?.let { AppUtils.runChromeTab(this, it) }
                NOTIFICATION_ACTION_PLAY_VIDEO -> backStack.backToOrGo(LookScreen::class)
                NOTIFICATION_ACTION_PLAY_AUDIO -> {
                    val stationName = intent?.extras?.getString(NOTIFICATION_VALUE_KEY)
                    // Example: the value "Rock" with stations "rock" and "Jazz" finds no exact
                    // match, so "rock", the first station, is played. With no station data both
                    // lookups give null and playCurrentStation runs.
                    App.data.coreData.data?.stations.orEmpty().find { it.name == stationName }?.let {
                        App.player.setStation(it, true)
                    } ?: App.data.coreData.data?.stations?.getOrNull(0)?.let {
                        App.player.setStation(it, true)
                    } ?: App.player.playCurrentStation()
                }
            }
        }
        super.onNewIntent(intent)
    }

    /**
     * Hides three bottom-bar items; their click handlers from initContent are still set, but a
     * gone view receives no taps.
     */
    private fun initFromBuildConfig() {
        // disable some items from main menu
        appBotBarPrograms.makeGone()
        appBotBarPodcasts.makeGone()
        appBotBarSettings.makeGone()
    }

    private fun initContent() {
        // Holds every bottom-bar item, hidden ones included, so one listener can reset the
        // activated state of all of them.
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

        val listener = View.OnClickListener {
            // A tap on the already active item does nothing, so the current screen is not
            // navigated to again.
            if (it.isActivated) return@OnClickListener

            // Only the tapped item stays activated; AppScreen.onAttach later sets the same state
            // from the screen's activeBotBarItemId.
            menuItems.forEach { t -> t.isActivated = t.id == it.id }

            // Each item maps to one screen class through backToOrGo, with a new model instance
            // passed where the screen takes one.
            if (it == appBotBarListen) {
                backStack.backToOrGo(ListenScreen::class, ListenScreenModel())
            } else if (it == appBotBarLook) {
                backStack.backToOrGo(LookScreen::class)
            } else if (it == appBotBarNews) {
                backStack.backToOrGo(NewsScreen::class, NewsScreenModel())
            } else if (it == appBotBarPrograms) {
                backStack.backToOrGo(ProgramsScreen::class, ProgramsScreenModel())
            } else if (it == appBotBarCharts) {
                backStack.backToOrGo(ChartsScreen::class, ChartsScreenModel())
            } else if (it == appBotBarMore) {
                backStack.backToOrGo(MoreScreen::class)
            } else if (it == appBotBarPodcasts) {
                backStack.backToOrGo(PodcastsScreen::class, PodcastsScreenModel())
            } else if (it == appBotBarSettings) {
                backStack.backToOrGo(SettingsScreen::class)
            }
        }

        menuItems.forEach { it.setOnClickListener(listener) }

        // menu
        appSideMenuClose.setOnClickListener { appSideMenu.collapse(appSlidingMenu) }

        appSideMenuList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Row ids come from station.title.hashCode(), so stations with equal titles get equal ids;
        // holders get baseContext for colour lookups.
        adapter = SimpleRecyclerViewAdapter(ArrayList(), { station.title.hashCode().toLong() }, { ThreadViewHolder(it, baseContext) })

        // update side menu list
        App.player.shortPlaylists.observe(this) {
            adapter.setData(it.data)
            adapter.notifyDataSetChanged()
        }

        // Rebinds every row when play state changes, since each row's icons depend on the current
        // station and the player URL.
        App.player.playerIsPlaying.observe(this) {
            adapter.notifyDataSetChanged()
        }

        appSideMenuList.adapter = adapter

        // A second observer on the same LiveData swaps the mini player button between pause while
        // playing and play otherwise; each call replaces the listener, so only one action is
        // bound.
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

        // update mini player
        App.player.mediaInfo.observe(this) {
            updateMiniPlayer()
        }

        App.player.mediaImage.observe(this) {
            updateMiniPlayer()
        }

        appMiniPlayerPrev.setOnClickListener {
            App.player.prevStation(true)
        }

        appMiniPlayerNext.setOnClickListener {
            App.player.nextStation(true)
        }

        // A tap logs eventMiniPlayerOpen and shows ListenScreenDialog with an empty tag.
        appMiniPlayer.setLockableOnClickListener {
            App.analytics.logEvent {
                eventMiniPlayerOpen
            }
            ListenScreenDialog().show(supportFragmentManager, "")
        }

        // side menu side click
        App.player.sideMenuCollapseAction.observe(this) {
            if (it) appSideMenu.collapse(appSlidingMenu)
        }
    }

    // Thread ViewHolder
    private class ThreadViewHolder(parent: ViewGroup, val context: Context) : SimpleViewHolder<ThreadInfo>(R.layout.maun_ui_thread_item, parent), LayoutContainer {

        override val containerView: View
        private var data: ThreadInfo? = null

        init {
            containerView = itemView

            // On the current station, a playing player pauses, while a stopped one restarts that
            // station and collapses the menu; on another station the player switches and collapses
            // the menu. Before any bind, data is null and a tap does nothing.
            containerView.threadsItem.setOnClickListener {
                data?.let {
                    if (App.player.currentStation.value === it.station) {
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
        }

        override fun bind(data: ThreadInfo) {
            // Artist colour is set on every bind, so after a theme change, notifyDataSetChanged
            // recolours rows that skip the text update below.
            if (App.preferences.isDarkMode) {
                containerView.threadsItemImageArtist.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else {
                containerView.threadsItemImageArtist.setTextColor(ContextCompat.getColor(context, R.color.black))
            }

            // Texts are set only when ThreadInfo's equals reports a different item; an equal item
            // keeps its current texts.
            if (this.data != data) {
                this.data = data

                containerView.threadsItemStation.text = data.station.title
                containerView.threadsItemImageArtist.setHtmlText(data.playlistItem?.artist
                        ?: "")
                containerView.threadsItemImageSong.setHtmlText(data.playlistItem?.song ?: "")
            }

            // The icon shows pause whenever playerUrl is non-blank, for any row; the visibility
            // lines below limit it to the current station's row.
            containerView.threadsItemIconActive.setImageResource(if (App.player.playerUrl.value.isNullOrBlank()) R.drawable.ic_playback_play else R.drawable.ic_playback_pause)

            // Active and inactive icons are mutually exclusive, chosen by identity comparison with
            // the current station.
            containerView.threadsItemIconActive.makeVisibleOrGone(App.player.currentStation.value === data.station)
            containerView.threadsItemIconInactive.makeVisibleOrGone(App.player.currentStation.value !== data.station)

            // Uses the "image512" logo entry; a missing or empty entry shows the placeholder
            // directly, without a Picasso load.
            val imageUrl = data.station.logos["image512"]

            if (imageUrl.isNullOrEmpty()) {
                containerView.threadsItemImage.setImageResource(R.drawable.ic_image_placeholder)
            } else {
                Picasso.get()
                        .load(imageUrl)
                        .placeholder(R.drawable.ic_image_placeholder)
                        .into(containerView.threadsItemImage)
            }
        }
    }

    /**
     * Asks for fine location under PERMISSION_REQUEST_LOCATION; the answer arrives in
     * onRequestPermissionsResult.
     */
    private fun requestLocationPermission() {
        if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            AppUtils.requestPermissionsCompat(this, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), PERMISSION_REQUEST_LOCATION)
        } else {
            AppUtils.requestPermissionsCompat(this, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), PERMISSION_REQUEST_LOCATION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        startService(service)
        // The location read runs only for the location request code with a single granted result. The service
        // is started whatever the outcome.
        if (requestCode == PERMISSION_REQUEST_LOCATION && grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The early return runs only if neither fine nor coarse location is granted.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }
            // lastLocation may complete with null, which is ignored; otherwise latitude and
            // longitude go to the player.
            fusedLocationClient.lastLocation.addOnSuccessListener {
                if (it != null) {
                    App.player.setCurrentLocation(ru.calteto.box.data.Location(it.latitude, it.longitude))
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Disconnects the client when the activity leaves the foreground; onStart calls
        // Client.initClient again.
        if (Client.clientApi.isConnected) Client.clientApi.disconnect()
    }

    /**
     * Reads the current values straight from the LiveData rather than from the observer argument.
     * A null bitmap shows the placeholder, and null texts become empty strings.
     */
    private fun updateMiniPlayer() {
        val mediaInfo = App.player.mediaInfo.data
        val mediaImage = App.player.mediaImage.data
        if (mediaImage.bitmap == null) {
            appMiniPlayerImage.setImageResource(R.drawable.ic_image_placeholder)
        } else {
            appMiniPlayerImage.setImageBitmap(mediaImage.bitmap)
        }

        appMiniPlayerStation.text = mediaInfo.stationTitle ?: ""
        appMiniPlayerArtist.setHtmlText(mediaInfo.artist ?: "")
        appMiniPlayerSong.setHtmlText(mediaInfo.song ?: "")
    }

    /**
     * A throw from super.onStart is printed and the rest still runs; App.data.foreground stays
     * true from here until onStop.
     */
    override fun onStart() {
        try {
            super.onStart()
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        App.data.foreground = true
        Client.initClient(this)
        // With permission, the location request is registered and the service is then started, all
        // inside a try that only prints failures. Without permission, the service starts and a
        // permission request follows.
        if (AppUtils.checkSelfPermissionCompat(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
                fusedLocationClient.lastLocation.addOnSuccessListener {
                    if (it != null) {
                        App.player.setCurrentLocation(ru.calteto.box.data.Location(it.latitude, it.longitude))
                    }
                }

                // From API 26 (O), a service started while the app may be in the background needs
                // startForegroundService; older versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(service)
                } else {
                    startService(service)
                }
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(service)
            } else {
                startService(service)
            }
            // Runtime permission requests exist only from API 23 (M); below that no request is
            // made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestLocationPermission()
            }
        }
    }

    override fun onStop() {
        App.data.foreground = false
        super.onStop()
    }

    /**
     * Back first collapses an expanded side menu; only when the menu is collapsed does the base
     * class handle back.
     */
    override fun onBackPressed() {
        if (appSideMenu.isExpanded(appSlidingMenu)) {
            appSideMenu.collapse(appSlidingMenu)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Ends playback along with the activity: the service is stopped, the pending rate task is
     * dropped and the player is paused.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopService(service)
        rateHandler.removeCallbacksAndMessages(null)
        App.player.pause()
    }

    /**
     * Fades the bottom bar from the first to the second of the given colours over 250 ms, so
     * colors needs at least two entries. It also sets the side menu and title colours from
     * resource ids and rebinds the rows so their text colour follows the dark-mode preference.
     */
    fun changeTheme(colors: Array<ColorDrawable>,
               slideMenuColor: Int, slideMenuTitleColor: Int) {

        val transitionDrawable = TransitionDrawable(colors)
        this.appBotBar.background = transitionDrawable
        this.appSlidingMenu.setBackgroundColor(
                ContextCompat.getColor(this.baseContext, slideMenuColor)
        )

        transitionDrawable.startTransition(250)

        this.slideMenuTitle.setTextColor(ContextCompat.getColor(this.baseContext, slideMenuTitleColor))

        adapter.notifyDataSetChanged()
    }
}

/**
 * Request code shared by requestLocationPermission and onRequestPermissionsResult.
 */
const val PERMISSION_REQUEST_LOCATION = 0
