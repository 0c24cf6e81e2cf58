/*
 * Shows a themed logo, stores a hashed Firebase instance token on first launch, then moves on once
 * the model reports ready. The view observes SplashScreenModel.ready, which only turns true after
 * a delay. At that point it navigates, either through the model's navigate callback or to
 * ListenScreen.
 */
package ru.calteto.box.ui.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId

import java.nio.charset.Charset
import java.security.MessageDigest

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.data.Repository
import ru.calteto.box.ui.model.AppScreen
import ru.calteto.box.ui.screens.listen.ListenScreen
import ru.calteto.box.ui.screens.listen.ListenScreenModel

class SplashScreen : AppScreen<SplashScreenModel>() {

    /**
     * The splash is kept out of the back stack and shown without bottom bar, mini player or side
     * menu.
     */
    init {
        screenOptions.storeInBackStack = false

        appScreenSettings.botBarVisible = false
        appScreenSettings.miniPlayerVisible = false
        appScreenSettings.sideMenuEnabled = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        model: SplashScreenModel,
        savedInstanceState: Bundle?
    ): View? {
        App.analytics.logEvent { eventLaunchScreen }
        return inflater.inflate(R.layout.splash_screen, container, false)
    }

    override fun onViewCreated(view: View, model: SplashScreenModel, savedInstanceState: Bundle?) {
        super.onViewCreated(view, model, savedInstanceState)
        // the logo of the dark or light theme
        view.findViewById<ImageView>(R.id.splashScreen)
            .setImageResource(if (App.preferences.isDarkMode) R.drawable.splash_logo_big_dark else R.drawable.splash_logo_big)

        if (App.preferences.deviceToken.isEmpty()) {
            // The default Firebase app is initialized before FirebaseInstanceId is requested. The
            // token arrives asynchronously and is saved only on success, so a failed fetch leaves
            // deviceToken empty and the fetch repeats on the next launch.
            FirebaseApp.initializeApp(context)
            // Only the MD5 hash of the instance token is stored
            FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
                val deviceId = instanceIdResult.token
                val md5Token = md5(deviceId)
                App.preferences.deviceToken = md5Token
            }
        }

        model.ready observe {
            if (it) {
                // navigate returns Unit, which is never null. So when a callback is supplied it
                // runs and ListenScreen is skipped; only a null callback leads to ListenScreen.
                if (model.navigate == null || model.navigate() == null) {
                    parent?.go<ListenScreen, ListenScreenModel>(ListenScreenModel())
                }
            }
        }
    }

    /**
     * Hex-encodes the MD5 digest as 32 uppercase characters, two per byte; any exception yields an
     * empty string instead.
     */
    private fun md5(toEncrypt: String): String {
        return try {
            val digest = MessageDigest.getInstance("md5")
            digest.update(toEncrypt.toByteArray(Charset.defaultCharset()))
            val bytes = digest.digest()
            val sb = StringBuilder()
            for (b in bytes) {
                sb.append(String.format("%02X", b))
            }
            sb.toString()
        } catch (exc: Throwable) {
            ""
        }
    }
}
