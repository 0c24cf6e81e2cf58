package ru.calteto.box

import android.app.Application

import com.onesignal.OneSignal

import ru.calteto.box.data.AnalyticsModule
import ru.calteto.box.data.ForegroundChangeHandler
import ru.calteto.box.data.HookHandler
import ru.calteto.box.data.HookResumeHandler
import ru.calteto.box.data.IsDataLoaded
import ru.calteto.box.data.PlayingChangeHandler
import ru.calteto.box.data.Repository
import ru.calteto.box.data.SelectDefaultStation
import ru.calteto.box.data.StationChangeHandler
import ru.calteto.box.utils.AlarmHelper
import ru.calteto.box.utils.OneSignalNotificationHandler

/** The box app: its data, player state, preferences and analytics, set up when the process starts. */
class App : Application() {

    companion object {
        private lateinit var repository: Repository

        val preferences: Repository.PreferencesModule get() = repository.preferences
        val player: Repository.PlayerModule get() = repository.player
        val data: Repository.DataModule get() = repository.data
        val analytics = AnalyticsModule()

        /** Request codes of the alarm's PendingIntents, one a weekday (none is 4 or 13, the player's and the snooze's). */
        val APP_ALARM_PENDING_INTENT_CODES_POOL = intArrayOf(101, 102, 103, 104, 105, 106, 107)
    }

    override fun onCreate() {
        super.onCreate()
        repository = Repository(this)
        analytics.init(this)
        OneSignal.startInit(this).setNotificationOpenedHandler(OneSignalNotificationHandler(this)).init()

        // the data handlers: previews (hooks), station, foreground and playing changes, the default station
        val data = repository.data
        val player = repository.player
        val hookHandler = HookHandler(repository, data)
        player.currentHook.observeForever { hookHandler(it) }
        val hookResumeHandler = HookResumeHandler(repository, data)
        player.onFinished.observeForever { hookResumeHandler(it) }
        val stationChangeHandler = StationChangeHandler(data)
        player.currentStation.observeForever { stationChangeHandler(it) }
        val playingChangeHandler = PlayingChangeHandler(data)
        player.playerIsPlaying.observeForever { playingChangeHandler(it) }
        val foregroundChangeHandler = ForegroundChangeHandler(repository, data)
        data.isForeground.observeForever { foregroundChangeHandler(it) }
        val selectDefaultStation = SelectDefaultStation(repository)
        // the first core-data load starts with this first read of it
        data.coreData.observeForever { if (IsDataLoaded(it)) selectDefaultStation(it) }

        // the alarm's next rings are armed again when the app starts
        AlarmHelper.updateAlarms(this)
    }
}
