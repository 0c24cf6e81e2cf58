/*
 * Runs the radio stream in an Android lifecycle service that owns one StartrekPlayer and a
 * media-style notification. onCreate builds the pending intents, the channel and the player, then
 * connects the player's delegate callbacks to the shared App.player live data. It also observes
 * that live data to drive the player and refresh the notification. Notification buttons return as
 * service intents carrying an ACTION extra, which onStartCommand hands to App.player. The
 * isDaastEnd flag is shared between the callbacks and the observers and decides how a URL change
 * treats the current stream.
 */
package ru.calteto.box

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.wifi.WifiManager
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer

import kotlin.math.roundToInt

import org.radiobox.startrek_player.StartrekPlayer
import org.radiobox.startrek_player.StartrekPlayerDelegate

import ru.calteto.box.data.DaastCover
import ui.screens.MainUI

class PlayerService : LifecycleService() {

	companion object {

		private  const val LOG_TAG = "PlayerService"

		const val NOTIFICATION_CHANNEL = "PlayerService"
		const val NOTIFICATION_ID = 666
		const val PLAYER_HIGH_QUALITY = 192000
		const val PLAYER_DEFAULT_QUALITY = 128000

		const val ACTION = "$NOTIFICATION_CHANNEL.action"

		const val ACTION_PREV = 1001
		const val ACTION_PLAY = 1002
		const val ACTION_PAUSE  = 1003
		const val ACTION_NEXT = 1004

	}

	/**
	 * Created in onCreate and set back to null in onDestroy; the playerUrl observer checks for
	 * null before using it.
	 */
	private var player: StartrekPlayer? = null
	private var mediaSession: MediaSessionCompat? = null

	private lateinit var appIcon: Bitmap
	private lateinit var prevIntent: PendingIntent
	private lateinit var playIntent: PendingIntent
	private lateinit var pauseIntent: PendingIntent
	private lateinit var nextIntent: PendingIntent
	private lateinit var contentIntent: PendingIntent

	/**
	 * Held only while the delegate reports playing: onPlay takes it, and pause, stop and onDestroy
	 * drop it.
	 */
	private var wifiLock: WifiManager.WifiLock? = null

	override fun onCreate() {

		super.onCreate()
		
		Log.i(LOG_TAG, "Service created")

		appIcon = BitmapFactory.decodeResource(resources, R.drawable.logo)

		// Each pending intent has its own request code, 0 to 4. The four service intents differ
		// only in their extra, which intent matching ignores, so with one shared code
		// FLAG_UPDATE_CURRENT would merge them and every button would send the last code.
		prevIntent = PendingIntent.getService(applicationContext, 0, createServiceIntentWithCode(ACTION_PREV), PendingIntent.FLAG_UPDATE_CURRENT)
		playIntent = PendingIntent.getService(applicationContext, 1, createServiceIntentWithCode(ACTION_PLAY), PendingIntent.FLAG_UPDATE_CURRENT)
		pauseIntent = PendingIntent.getService(applicationContext, 2, createServiceIntentWithCode(ACTION_PAUSE), PendingIntent.FLAG_UPDATE_CURRENT)
		nextIntent = PendingIntent.getService(applicationContext, 3, createServiceIntentWithCode(ACTION_NEXT), PendingIntent.FLAG_UPDATE_CURRENT)
		contentIntent = PendingIntent.getActivity(applicationContext, 4, MainUI.getNotificationIntent(applicationContext), PendingIntent.FLAG_UPDATE_CURRENT)

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createNotificationChannel()
		}

		player = StartrekPlayer.create()

		// player was assigned on the line above, so the non-null assertion holds here.
		with(player!!) {

			setNetBuffer(25000)
			setNetPrebuf(8.0.roundToInt())
			setAgent("Android Startrek Player Radio Service Application")
			setReferer("Android Startrek Player")
			setRestarted(true)
			setUserId(App.preferences.deviceToken)
			setDaastUrl("http://a.adwolf.ru/YOUR_ACCOUNT_ID/getCode?pp=bl&ps=cme&p2=jf&plp=f&pli=b&pop=k&dl=http://www.radiostation.example/")

			// postValue works from any thread, so these callbacks can update the live data without
			// switching threads.
			setDelegate(object : StartrekPlayerDelegate {

				override fun onMeta(meta: String?) {
					Log.i(LOG_TAG, "Player->onMeta $meta")
				}

				override fun onDebug(message: String?) {
					Log.i(LOG_TAG, "Player->onDebug $message")
				}

				override fun onError(message: String?, code: Int) {
					Log.i(LOG_TAG, "Player->onError $message")
				}

				override fun onStalled() {
					Log.i(LOG_TAG, "Player->onStalled")
				}

				override fun onEnd() {
					Log.i(LOG_TAG, "Player->onEnd")
					App.player.onFinished.postValue(Unit)
				}

				override fun onPlay() {
					Log.i(LOG_TAG, "Player->onPlay")
					lockWiFi()
					// Playing keeps the service in the foreground; pause and stop leave the
					// notification showing but let the service leave the foreground.
					startForeground(NOTIFICATION_ID, createNotification())
					App.player.playerIsPlaying.postValue(true)
				}

				override fun onPause() {
					Log.i(LOG_TAG, "Player->onPause")
					unlockWiFi()
					stopForeground(false)
					App.player.playerIsPlaying.postValue(false)
				}

				override fun onStop() {
					Log.i(LOG_TAG, "Player->onStop")
					unlockWiFi()
					stopForeground(false)
					App.player.playerIsPlaying.postValue(false)
				}

				override fun onDaastError() {
					Log.i(LOG_TAG, "Player->onDaastError")
					// An ad failure is handled like its end: the cover is cleared with an all-null
					// DaastCover and isDaastEnd is set back to true.
					App.player.daastImage.postValue(DaastCover(null, null, null))
					isDaastEnd = true
				}

				override fun onDaastStart(meta: String?, imageUrl: String?, clickUrl: String?) {
					Log.i(LOG_TAG, "Player->onDaastStart")
					// Only the image and click URLs reach the cover; the ad meta is only logged.
					App.player.daastImage.postValue(DaastCover(imageUrl, null, clickUrl))
					isDaastEnd = false
				}

				override fun onDaastEnd() {
					Log.i(LOG_TAG, "Player->onDaastEnd")
					App.player.daastImage.postValue(DaastCover(null, null, null))
					isDaastEnd = true
				}

				override fun onDaastSkip() {
					Log.i(LOG_TAG, "Player->onDaastSkip")
				}
			})
		}

		App.player.playerUrl.observe(this, Observer {
			if (player == null) return@Observer
			// Сначала останавливаем текущий плеер
			if (isDaastEnd) {
				if (!player!!.isStopped()) {
					player?.stop()
				}
			} else {
				if (!player!!.isStopped() || !player!!.isPaused()) {
					player?.pause()
				}
			}
			// Потом меняем URL
			it?.let {
				// Order matters: a URL containing "/192" is played directly even if it also ends
				// in .m3u8, so a path like ".../192/live.m3u8" never reaches playMasterUrl.
				if (it.contains("/192")) {
					player?.playUrl(it)
				} else if (it.startsWith("file:///android_asset/")) {
					player?.playUrl(it.replace("file:///android_asset/", ""))
				} else if (it.endsWith(".m3u8")) {
					// With no ad running, the playlist is opened as a master URL. During an ad,
					// play() resumes the paused player and does not switch streams.
					if (isDaastEnd) {
						player?.playMasterUrl(it)
					} else {
						player?.play()
					}
				} else {
					// Clears any master URL set by an earlier m3u8 before the stream is played
					// directly.
					player?.setMasterUrl("")
					player?.playUrl(it)
				}
			}
		})

		// Each change to the playing flag, track info or cover reposts the notification under the
		// same id, which replaces it.
		App.player.playerIsPlaying.observe(this) {
			updateNotification()
		}

		App.player.mediaInfo.observe(this) {
			updateNotification()
		}

		App.player.mediaImage.observe(this) {
			updateNotification()
		}

		App.player.daastIsClicked.observe(this) {
			player!!.daastClicked()
		}

		// Lets other code mark the ad as finished, so the next URL change stops the player instead
		// of pausing it.
		App.player.daastEndObserver.observe(this) {
			isDaastEnd = true
		}

	}

	/**
	 * Initialised when the service is constructed, before onCreate runs, to true, meaning no ad is
	 * running.
	 */
	private var isDaastEnd = true

	private fun createServiceIntentWithCode(code: Int): Intent {
		return Intent(applicationContext, PlayerService::class.java).apply {
			// The extra holds one of the ACTION_PREV to ACTION_NEXT codes; onStartCommand reads it
			// back with a default of 0.
			putExtra(ACTION, code)
		}
	}

	/**
	 * Rebuilds the whole notification from App.player's current data on every call; used by
	 * startForeground and updateNotification.
	 */
	private fun createNotification(): Notification {

		val mediaInfo = App.player.mediaInfo.data
		val mediaCover = App.player.mediaImage.data

		with(NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL)) {

			setSmallIcon(R.drawable.ic_statusbar_player)

			setContentTitle(mediaInfo.artist ?: "")
			setContentText(mediaInfo.song ?: "")
			setSubText(mediaInfo.stationTitle)

			// Falls back to the logo decoded in onCreate when there is no cover bitmap.
			setLargeIcon(mediaCover.bitmap ?: appIcon)

			addAction(R.drawable.ic_notification_prev_24, getString(R.string.player_notification_prev), prevIntent)

			// The middle button toggles: pause while playing, play otherwise, so there are always
			// three actions.
			if (App.player.playerIsPlaying.value) {
				addAction(R.drawable.ic_notification_pause_24, getString(R.string.player_notification_pause), pauseIntent)
			} else {
				addAction(R.drawable.ic_notification_play_24, getString(R.string.player_notification_play), playIntent)
			}

			addAction(R.drawable.ic_notification_next_24, getString(R.string.player_notification_next), nextIntent)

			setContentIntent(contentIntent)

			setColorized(true)

			// Compact-view indexes 0, 1 and 2 are the prev, play/pause and next actions, in the
			// order they were added above.
			setStyle(
				androidx.media.app.NotificationCompat.MediaStyle()
					.setMediaSession(mediaSession?.sessionToken)
			    	.setShowActionsInCompactView(0, 1, 2))

			setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

			// Later notify calls for metadata changes then replace the notification without
			// alerting again.
			setOnlyAlertOnce(true)
			setChannelId(NOTIFICATION_CHANNEL)

			return build()
		}
	}

	private fun updateNotification() {
		(getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, createNotification())
	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

		// Started with startForegroundService (MainUI.onStart), the service must go to the
		// foreground within five seconds, playing or not; while nothing plays it leaves the
		// foreground again at once and keeps the notification.
		startForeground(NOTIFICATION_ID, createNotification())
		if (!App.player.playerIsPlaying.value) stopForeground(false)

		// A null intent gives null, and an intent without the extra gives 0. Neither matches a
		// branch, so nothing is done.
		val action = intent?.getIntExtra(ACTION, 0)
		when (action) {
			ACTION_PREV -> App.player.prevStation(true)
			ACTION_PLAY -> App.player.playCurrentStation()
			ACTION_PAUSE -> App.player.pause()
			ACTION_NEXT -> App.player.nextStation(true)
		}

		return super.onStartCommand(intent, flags, startId)

	}

	/**
	 * Called only on API 26 and later; IMPORTANCE_LOW keeps the player notification silent.
	 */
	private fun createNotificationChannel() {
		(getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
			NotificationChannel(
				NOTIFICATION_CHANNEL,
				getString(R.string.player_notification_channel),
				NotificationManager.IMPORTANCE_LOW
			)
		)
	}

	private fun lockWiFi() {
		// Releases any lock still held first, so repeated onPlay calls don't leave earlier locks
		// acquired.
		unlockWiFi()
		wifiLock = (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).createWifiLock(WifiManager.WIFI_MODE_FULL, "RadioBox.$LOG_TAG:${applicationContext.packageName}")
		wifiLock!!.acquire()
	}

	private fun unlockWiFi() {
		wifiLock?.let {
			// Releases only a held lock, since releasing an unheld WifiLock throws; the reference
			// is cleared only after a release.
			if (it.isHeld) {
				it.release()
				wifiLock = null
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		player?.cleanStreams()
		player = null
		mediaSession?.release()
		// Releases the Wi-Fi lock in case the service is destroyed while playing, when no pause or
		// stop callback has dropped it.
		unlockWiFi()
	}

}
