/*
 * Builds four player wrappers when the application object is constructed, then starts Firebase,
 * the Metrica SDK and Koin in onCreate, and starts PlayerService when asked.
 * ensurePlayerServiceStarted needs the Koin context that onCreate creates, and it will not start
 * the service before that context exists. The started flag, which PlayerService also resets, keeps
 * repeated calls from sending more than one start request.
 */
package ru.teldenor.radio

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import ru.teldenor.radio.locator.dataModule
import ru.teldenor.radio.locator.networkModule
import ru.teldenor.radio.locator.repositoryModule
import ru.teldenor.radio.locator.viewModelModule
import ru.teldenor.radio.player.PlayerService
import ru.teldenor.radio.player.charts.ChartsWrapper
import ru.teldenor.radio.player.charts.ChartsWrapperImpl
import ru.teldenor.radio.player.live.LiveWrapper
import ru.teldenor.radio.player.live.LiveWrapperImpl
import ru.teldenor.radio.player.podcast.PodcastWrapper
import ru.teldenor.radio.player.podcast.PodcastWrapperImpl
import ru.teldenor.radio.player.radio.RadioWrapper
import ru.teldenor.radio.player.radio.RadioWrapperImpl

class App : Application() {
    /**
     * The wrappers are created in field initializers, so each one receives this App before
     * onCreate runs and before Koin is started.
     */
    val radioWrapper: RadioWrapper = RadioWrapperImpl(this)
    val podcastWrapper: PodcastWrapper = PodcastWrapperImpl(this)
    val chartsWrapper: ChartsWrapper = ChartsWrapperImpl(this)
    val liveWrapper: LiveWrapper = LiveWrapperImpl(this)

    /**
     * This is set only after a start call returns without throwing, so a failed attempt can be
     * retried by a later call; PlayerService clears it when it is stopped.
     */
    var isPlayerServiceStarted = false

    fun ensurePlayerServiceStarted() {
        if (isPlayerServiceStarted) return
        // If no Koin context exists yet, the method returns and leaves the flag false, so a call
        // made after onCreate has finished can still start the service.
        if (org.koin.core.context.GlobalContext.getOrNull() == null) {
            android.util.Log.e("App", "Попытка запустить PlayerService до инициализации Koin")
            return
        }
        val intent = android.content.Intent(this, PlayerService::class.java)
        try {
            // From API 26 on, the service is started as a foreground service, and the service must
            // then call startForeground soon after it starts. Older versions use a plain
            // startService.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                androidx.core.content.ContextCompat.startForegroundService(this, intent)
            } else {
                startService(intent)
            }
            isPlayerServiceStarted = true
        } catch (e: Exception) {
            android.util.Log.e("App", "Ошибка при запуске PlayerService", e)
        }
    }

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        // The messaging token is requested here only so that failures get logged; its value is not
        // used in this method.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener {
                if (!it.isSuccessful) {
                    it.exception?.printStackTrace()
                }
            }
            .addOnFailureListener {
                it.printStackTrace()
            }

        val config = YandexMetricaConfig
            .newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY")
            .build()

        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)

        // Koin starts last in onCreate, after the Firebase and Metrica setup.
        startKoin {
            androidLogger(Level.NONE)
            androidContext(this@App)
            modules(
                listOf(
                    networkModule,
                    repositoryModule,
                    viewModelModule,
                    dataModule,
                )
            )
        }
    }
}
