package ru.teldenor.radio.player

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.AdViewProvider
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import ru.teldenor.radio.App
import ru.teldenor.radio.R
import ru.teldenor.radio.data.local.DataStore
import ru.teldenor.radio.data.local.DataStoreKeys
import ru.teldenor.radio.domen.model.AdsFrequency
import ru.teldenor.radio.domen.model.AdsFrequencyUnit
import ru.teldenor.radio.player.charts.ChartsPlayerEvent
import ru.teldenor.radio.player.live.LivePlayerEvent
import ru.teldenor.radio.player.podcast.PodcastPlayerEvent
import ru.teldenor.radio.player.podcast.PodcastWrapper
import ru.teldenor.radio.presentation.root.RootActivity

/**
 * The media playback service that App starts and RootActivity stops. One ExoPlayer plays what the
 * four wrappers ask for (the radio, chart previews, podcast episodes, the live video); source tells
 * whose it is now. The notification shows what plays, with a play/pause action that goes to the
 * same wrapper as the screen's button. While the player plays the service holds audio focus and a
 * Wi-Fi lock.
 */
class PlayerService : LifecycleService() {

    companion object {
        const val NOTIFICATION_CHANNEL = "PlayerService"
        /**
         * startForeground and notify share this id, so a paused notification replaces the playing
         * one instead of adding a second.
         */
        const val NOTIFICATION_ID = 666

        const val ACTION = "$NOTIFICATION_CHANNEL.action"

        /**
         * Both codes differ from 0, the default onStartCommand reads when the ACTION extra is
         * missing.
         */
        const val ACTION_PLAY = 1002
        const val ACTION_PAUSE = 1003

        /**
         * This is 3_600_000 ms. It is a Long so the period products stay Long, e.g. 2 days is 2 *
         * 24 * HOUR_MS = 172_800_000.
         */
        private const val HOUR_MS = 60 * 60 * 1000L
    }

    var player: ExoPlayer? = null

    /**
     * True while the player holds a podcast episode.
     */
    val isPodcast: Boolean get() = source == PlayerSource.Podcast

    private val app get() = application as App
    val podcastWrapper: PodcastWrapper get() = app.podcastWrapper
    private val radioWrapper get() = app.radioWrapper
    private val chartsWrapper get() = app.chartsWrapper
    private val liveWrapper get() = app.liveWrapper

    private val dataStore: DataStore by inject()

    /**
     * Null until a wrapper asks for playback.
     */
    private var source: PlayerSource? = null

    /**
     * The address last handed to the player (the content's when an ad runs before it).
     */
    private var url: String? = null

    private var adsLoader: ImaAdsLoader? = null
    private var isAdShown = false

    /**
     * The radio's start, which waits for the ad frequency cap; cancelled when anything else is asked
     * for meanwhile.
     */
    private var radioJob: Job? = null

    /**
     * Set when the live video took the player from the playing radio, which goes on when the video
     * is closed.
     */
    private var resumeRadioAfterLive = false

    private var pausedByFocusLoss = false
    private var focusRequest: AudioFocusRequest? = null
    private var wifiLock: WifiManager.WifiLock? = null

    private lateinit var appIcon: Bitmap
    private lateinit var playIntent: PendingIntent
    private lateinit var pauseIntent: PendingIntent
    private lateinit var contentIntent: PendingIntent
    /**
     * Holds the last (source, playWhenReady, media fields) posted. It is null at first, so the
     * first update always posts.
     */
    private var shownNotification: List<Any?>? = null

    private val playerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            // The ad area shows while the player is inside an ad.
            if (player.isPlayingAd != isAdShown) {
                isAdShown = player.isPlayingAd
                radioWrapper.showAdUi(isAdShown)
                if (isAdShown) countAdView()
            }
            updateNotification()
        }

        // Focus is asked for on every start and given up only in onDestroy. The Wi-Fi lock is held
        // only while playing.
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                requestAudioFocus()
                lockWiFi()
            } else {
                unlockWiFi()
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // The end of a stream, song or episode shows on the screen as a pause.
            if (playbackState == Player.STATE_ENDED) pauseSource()
        }
    }

    private val focusListener = AudioManager.OnAudioFocusChangeListener { change ->
        when (change) {
            // On a permanent loss the flag is cleared, so a later AUDIOFOCUS_GAIN does not start
            // playback again.
            AudioManager.AUDIOFOCUS_LOSS -> {
                pausedByFocusLoss = false
                pauseSource()
            }
            // Flagged only if playback was wanted, so regaining focus never starts what the user
            // had paused.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> if (player?.playWhenReady == true) {
                pausedByFocusLoss = true
                pauseSource()
            }
            // Ducked to a fifth of the volume; AUDIOFOCUS_GAIN sets it back to 1.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> player?.volume = 0.2f
            AudioManager.AUDIOFOCUS_GAIN -> {
                player?.volume = 1f
                if (pausedByFocusLoss) {
                    pausedByFocusLoss = false
                    playSource()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Used as the large icon when the current media has no image.
        appIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_logo)

        // Android 12 and later require a mutability flag on every PendingIntent.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // Each PendingIntent gets its own request code, or intents that differ only in extras
        // would be merged into one.
        playIntent = PendingIntent.getService(applicationContext, 1, createServiceIntentWithCode(ACTION_PLAY), flags)
        pauseIntent = PendingIntent.getService(applicationContext, 2, createServiceIntentWithCode(ACTION_PAUSE), flags)
        // SINGLE_TOP brings back a RootActivity already on top instead of stacking a new one.
        contentIntent = PendingIntent.getActivity(
            applicationContext, 4,
            Intent(applicationContext, RootActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags
        )

        // Notification channels exist only from API 26. Low importance keeps the notification
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager().createNotificationChannel(
                NotificationChannel(
                    NOTIFICATION_CHANNEL, getString(R.string.live), NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        // App starts the service with startForegroundService, which wants this at once.
        startForeground(createNotification())

        val player = ExoPlayer.Builder(this).build()
        player.addListener(playerListener)
        this.player = player
        // The ads loader drives the same player that plays the content.
        adsLoader = ImaAdsLoader.Builder(this).build().also { it.setPlayer(player) }

        radioWrapper.playerPlayback.observe(this) { state ->
            val streamUrl = state.streamUrl
            if (state.isPlaying && streamUrl != null) {
                // The same stream is already loaded, so it goes on without reloading and without
                // another ad.
                if (source == PlayerSource.Radio && streamUrl == url) {
                    resume()
                } else {
                    take(PlayerSource.Radio)
                    // A song of the playlist plays without ads.
                    if (state.isPlaylistItem) {
                        play(streamUrl)
                    } else {
                        // Kept in radioJob so that take and pause can cancel this start while it
                        // waits.
                        radioJob = lifecycleScope.launch(block = adsReloadStepOne())
                    }
                }
            } else if (source == PlayerSource.Radio) {
                // The radio's pause is applied only when the radio owns the player, so it never
                // stops a chart, podcast or video.
                pause()
            }
        }

        chartsWrapper.playerEvent.observe(this) { event ->
            when (event) {
                is ChartsPlayerEvent.Start -> start(PlayerSource.Chart, event.url)
                is ChartsPlayerEvent.ContinuePlay -> continuePlay(PlayerSource.Chart, event.url)
                ChartsPlayerEvent.Pause -> if (source == PlayerSource.Chart) pause()
                // Nothing posts these: the wrapper moves to the other song itself.
                ChartsPlayerEvent.PreviousChart, ChartsPlayerEvent.NextChart -> Unit
            }
        }

        podcastWrapper.playerEvent.observe(this) { event ->
            when (event) {
                is PodcastPlayerEvent.Start -> start(PlayerSource.Podcast, event.url)
                is PodcastPlayerEvent.ContinuePlay -> continuePlay(PlayerSource.Podcast, event.url)
                PodcastPlayerEvent.Pause -> if (isPodcast) pause()
                // seekBy does nothing unless a podcast holds the player.
                PodcastPlayerEvent.FastForward30 -> seekBy(30_000)
                PodcastPlayerEvent.FastBack30 -> seekBy(-30_000)
                is PodcastPlayerEvent.FastByPercentage -> player.takeIf { isPodcast && it.duration != C.TIME_UNSET }
                    ?.let { it.seekTo((it.duration * event.percent).toLong()) }
            }
        }

        liveWrapper.liveEvent.observe(this) { event ->
            when (event) {
                is LivePlayerEvent.Prepare -> {
                    // Read before take changes source. Once take runs, the radio no longer looks
                    // like the owner.
                    resumeRadioAfterLive = source == PlayerSource.Radio && player.playWhenReady
                    take(PlayerSource.Live)
                    // Prepared, not started: ExoPlayerDialog starts the player it is handed.
                    player.pause()
                    player.setMediaItem(MediaItem.fromUri(event.url))
                    player.prepare()
                    url = event.url
                    // The dialog is handed this very player. onDestroy clears the reference only
                    // if it still points here.
                    liveWrapper.player = player
                    liveWrapper.prepared()
                }
                is LivePlayerEvent.Start -> start(PlayerSource.Live, event.url)
                is LivePlayerEvent.ContinuePlay -> continuePlay(PlayerSource.Live, event.url)
                // Posted when the video is closed.
                LivePlayerEvent.Pause -> if (source == PlayerSource.Live) {
                    pause()
                    // The flag is reset after use, so a later close of the video does not start
                    // the radio again.
                    if (resumeRadioAfterLive) radioWrapper.playStation()
                    resumeRadioAfterLive = false
                }
                // The dialog's player itself started or paused: its listener above has seen it.
                LivePlayerEvent.PauseFromCapture, LivePlayerEvent.PlayFromCapture -> Unit
            }
        }

        radioWrapper.media.observe(this) { updateNotification() }
        chartsWrapper.media.observe(this) { updateNotification() }
        podcastWrapper.media.observe(this) { updateNotification() }

        lifecycleScope.launch { collectPlaybackPosition() }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start without an action (App's) or a null intent changes nothing.
        when (intent?.getIntExtra(ACTION, 0)) {
            ACTION_PLAY -> playSource()
            ACTION_PAUSE -> pauseSource()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Goes on with the radio stream: after an ad when the station's stream has an ad tag, the player
     * screen can show the ad and the frequency cap allows one more, else at once.
     */
    suspend fun continueRadioPlayWithAds() {
        // Without a playback state or a stream URL nothing is played.
        val state = radioWrapper.playerPlayback.value ?: return
        val streamUrl = state.streamUrl ?: return
        val adUrl = state.adUrl
        val adView = radioWrapper.adUiData.value?.first
        // An ad needs all four: an ad tag, an ad view, a visible screen and room under the cap.
        // Missing any one, the stream plays without an ad.
        if (adUrl != null && adView != null && radioWrapper.isActivityVisible().value == true && isAdAllowed()) {
            play(streamUrl, adUrl, adView)
        } else {
            play(streamUrl)
        }
    }

    /**
     * The cap allows AdsFrequency.times ads; the count starts again once a whole period has passed
     * since the last ad. Without a stored frequency no ad is shown.
     */
    private suspend fun isAdAllowed(): Boolean {
        // No stored frequency means no ad at all.
        val frequency = dataStore.getAdsFrequency(DataStoreKeys.DATA_STORE_ADS_FREQUENCY) ?: return false
        return adsSeen(frequency) < frequency.times
    }

    private suspend fun adsSeen(frequency: AdsFrequency): Int {
        val lastView = dataStore.getObject<Long>(DataStoreKeys.DATA_STORE_LAST_AD_VIEW) ?: return 0
        // The period is in ms, e.g. 3 hours is 3 * HOUR_MS = 10_800_000. A null unit gives 0, so
        // the check below always restarts the count.
        val period = frequency.period * when (frequency.unit) {
            AdsFrequencyUnit.HOUR -> HOUR_MS
            AdsFrequencyUnit.DAY -> 24 * HOUR_MS
            null -> 0L
        }
        // The period is measured from the last ad, not from the first. With times 2 and a period
        // of 60 minutes, ads at minute 0 and 30 fill the cap, and the next is allowed from minute
        // 90.
        if (System.currentTimeMillis() - lastView >= period) return 0
        return dataStore.getObject<Int>(DataStoreKeys.DATA_STORE_AD_COUNTER) ?: 0
    }

    private fun countAdView() {
        lifecycleScope.launch {
            val frequency = dataStore.getAdsFrequency(DataStoreKeys.DATA_STORE_ADS_FREQUENCY)
            // With no stored frequency, or once a period has passed, the count starts over at 1.
            val seen = frequency?.let { adsSeen(it) } ?: 0
            dataStore.saveObject(stringPreferencesKey(DataStoreKeys.DATA_STORE_AD_COUNTER), seen + 1)
            dataStore.saveObject(stringPreferencesKey(DataStoreKeys.DATA_STORE_LAST_AD_VIEW), System.currentTimeMillis())
        }
    }

    /**
     * Hands the player to next; the wrapper that had it is told that it no longer plays.
     */
    private fun take(next: PlayerSource) {
        // A pending radio start is cancelled, so it cannot take the player back after another
        // source got it.
        radioJob?.cancel()
        val previous = source
        source = next
        // Asking again for the current owner, or taking the player when nothing had it, pauses no
        // wrapper.
        if (previous != next) pauseWrapper(previous)
    }

    private fun start(next: PlayerSource, url: String) {
        take(next)
        play(url)
    }

    private fun continuePlay(next: PlayerSource, url: String) {
        // The same source and URL resume from the current position. Any other empty URL is
        // ignored.
        if (source == next && url == this.url) {
            resume()
        } else if (url.isNotEmpty()) {
            start(next, url)
        }
    }

    private fun play(url: String, adTag: String? = null, adView: AdViewProvider? = null) {
        val player = player ?: return
        val item = MediaItem.Builder().setUri(url)
        // Ads are used only when both the tag and the view are given; otherwise a plain item
        // replaces whatever was loaded.
        if (adTag != null && adView != null) {
            item.setAdsConfiguration(MediaItem.AdsConfiguration.Builder(Uri.parse(adTag)).build())
            player.setMediaSource(
                DefaultMediaSourceFactory(this)
                    .setLocalAdInsertionComponents({ adsLoader }, adView)
                    .createMediaSource(item.build())
            )
        } else {
            player.setMediaItem(item.build())
        }
        // Stores the content address, never the ad tag, so continuePlay and the radio observer can
        // compare against it.
        this.url = url
        player.prepare()
        player.play()
    }

    private fun resume() {
        player?.run {
            // After the end, play alone would do nothing, so it seeks back first. An idle player,
            // never prepared or stopped by an error, must be prepared again.
            if (playbackState == Player.STATE_ENDED) seekToDefaultPosition()
            if (playbackState == Player.STATE_IDLE) prepare()
            play()
        }
    }

    private fun pause() {
        // Pausing also cancels a radio start that is still waiting, so it cannot begin playing
        // later.
        radioJob?.cancel()
        player?.pause()
    }

    private fun seekBy(ms: Long) {
        val player = player?.takeIf { isPodcast } ?: return
        // With an unknown duration only the lower bound holds. For example, position 10_000 with
        // -30_000 seeks to 0.
        val end = if (player.duration == C.TIME_UNSET) Long.MAX_VALUE else player.duration
        player.seekTo((player.currentPosition + ms).coerceIn(0, end))
    }

    /**
     * Play through the wrapper of what the player holds, as its screen's button does.
     */
    private fun playSource() {
        when (source) {
            // When nothing has played yet, the notification's play button starts the radio.
            PlayerSource.Radio, null -> radioWrapper.playStation()
            PlayerSource.Chart -> chartsWrapper.play()
            PlayerSource.Podcast -> podcastWrapper.play()
            PlayerSource.Live -> liveWrapper.play()
        }
    }

    private fun pauseSource() {
        // The live video has no wrapper pause, so the player itself is paused.
        if (source == PlayerSource.Live) pause() else pauseWrapper(source)
    }

    private fun pauseWrapper(of: PlayerSource?) {
        when (of) {
            PlayerSource.Radio -> radioWrapper.pause()
            PlayerSource.Chart -> chartsWrapper.pause()
            PlayerSource.Podcast -> podcastWrapper.pause()
            // The live video is paused by its dialog's own controls.
            PlayerSource.Live, null -> Unit
        }
    }

    private fun createServiceIntentWithCode(code: Int): Intent =
        Intent(applicationContext, PlayerService::class.java).putExtra(ACTION, code)

    private fun createNotification(): Notification {
        // The live video has no media; its title comes from R.string.live_video instead.
        val media = when (source) {
            PlayerSource.Chart -> chartsWrapper.media.value
            PlayerSource.Podcast -> podcastWrapper.media.value
            PlayerSource.Live -> null
            PlayerSource.Radio, null -> radioWrapper.media.value
        }
        // Uses playWhenReady, not isPlaying, so the pause action also shows while buffering.
        val action = if (player?.playWhenReady == true) {
            NotificationCompat.Action(R.drawable.ic_notification_pause, "Пауза", pauseIntent)
        } else {
            NotificationCompat.Action(R.drawable.ic_notification_play, "Слушать", playIntent)
        }
        return NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL)
            .setSmallIcon(R.drawable.ic_statusbar_play)
            .setContentTitle(if (source == PlayerSource.Live) getString(R.string.live_video) else media?.artist.orEmpty())
            .setContentText(media?.song.orEmpty())
            .setSubText(media?.stationTitle)
            .setLargeIcon(media?.imageBitmap ?: appIcon)
            .addAction(action)
            .setContentIntent(contentIntent)
            .setStyle(androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .build()
    }

    /**
     * In the foreground while the player is to play; paused, the notification stays and can be
     * swiped away. A podcast's media changes with every position: only a change that shows is
     * posted.
     */
    private fun updateNotification() {
        val player = player ?: return
        // Only the fields the notification shows are compared. Podcast position changes therefore
        // post nothing.
        val media = listOf(radioWrapper.media.value, chartsWrapper.media.value, podcastWrapper.media.value)
            .map { listOf(it?.artist, it?.song, it?.stationTitle, it?.imageBitmap) }
        val shown = listOf(source, player.playWhenReady, media)
        if (shown == shownNotification) return
        shownNotification = shown
        val notification = createNotification()
        // Calling startForeground again with the same id only updates the notification.
        if (player.playWhenReady) {
            startForeground(notification)
        } else {
            notificationManager().notify(NOTIFICATION_ID, notification)
            // notify comes first so the paused state shows. DETACH keeps the notification after
            // leaving the foreground, where it can be swiped away.
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH)
        }
    }

    private fun startForeground(notification: Notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The three-argument startForeground with a service type needs API 29.
            startForeground(
                NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            )
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    private fun notificationManager() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun audioManager() = getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private fun requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // AudioFocusRequest exists only from API 26.
            val request = focusRequest ?: AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                .setOnAudioFocusChangeListener(focusListener)
                .build()
                .also { focusRequest = it }
            // The request is built once and reused, because abandoning needs the same object.
            audioManager().requestAudioFocus(request)
        } else {
            @Suppress("DEPRECATION")
            audioManager().requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    private fun abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If focus was never requested there is no request and nothing to give up.
            focusRequest?.let { audioManager().abandonAudioFocusRequest(it) }
        } else {
            @Suppress("DEPRECATION")
            audioManager().abandonAudioFocus(focusListener)
        }
    }

    private fun lockWiFi() {
        // Any earlier lock is released first, so repeated starts never leave a second lock held.
        unlockWiFi()
        @Suppress("DEPRECATION")
        wifiLock = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .createWifiLock(WifiManager.WIFI_MODE_FULL, "PlayerService:${applicationContext.packageName}")
            .also { it.acquire() }
    }

    private fun unlockWiFi() {
        // release on a lock that is not held throws, so it is checked first.
        wifiLock?.let { if (it.isHeld) it.release() }
        wifiLock = null
    }

    override fun onDestroy() {
        super.onDestroy()
        unlockWiFi()
        abandonAudioFocus()
        // Cleared only if the dialog still holds this player, so a player set elsewhere is left
        // alone.
        if (liveWrapper.player === player) liveWrapper.player = null
        adsLoader?.release()
        adsLoader = null
        player?.release()
        player = null
        // A later play starts the service again.
        app.isPlayerServiceStarted = false
    }
}
