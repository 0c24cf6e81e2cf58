/*
 * Shows a logo that matches the dark-mode preference and waits for its model's ready flag. It then
 * runs the model's navigate lambda or, if there is none, opens ListenScreen. The init block keeps
 * the screen out of the back stack and hides the bottom bar, mini player and side menu, which
 * AppScreen.onAttach then applies. The delay itself lives in SplashScreenModel.
 */
package ui.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import java.nio.charset.Charset
import java.security.MessageDigest

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.ui.screens.listen.ListenScreen
import ru.calteto.box.ui.screens.listen.ListenScreenModel

import ui.model.AppScreen

class SplashScreen : AppScreen<SplashScreenModel>() {
    init {
        // Do not store in back stack!
        screenOptions.storeInBackStack = false
        // Hide bottom bar
        appScreenSettings.botBarVisible = false
        appScreenSettings.miniPlayerVisible = false
        // Disable side menu
        appScreenSettings.sideMenuEnabled = false
    }

    /**
     * Logs eventLaunchScreen each time the view is created, then inflates the splash layout
     * without attaching it to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, model: SplashScreenModel, savedInstanceState: Bundle?): View? {
        App.analytics.logEvent {
            eventLaunchScreen
        }
        return inflater.inflate(R.layout.splash_screen, container, false)
    }

    override fun onViewCreated(view: View, model: SplashScreenModel, savedInstanceState: Bundle?) {
        super.onViewCreated(view, model, savedInstanceState)
        if (App.preferences.isDarkMode) {
            // this.view is the layout returned by onCreateView, so it is set by the time this
            // runs.
            this.view!!.findViewById<ImageView>(R.id.splashScreen).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.splash_logo_big_dark))
        } else {
            this.view!!.findViewById<ImageView>(R.id.splashScreen).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.splash_logo_big))
        }

        // Run the custom navigation or open the listen screen
        model.ready.observe(this, {
            // The observer can first see false, and only true navigates. A set navigate returns
            // Unit, so the elvis fallback runs only when navigate is null; ListenScreen then gets
            // a model made by reflection.
            if (it) {
                (model.navigate?.invoke() ?: parent?.go(ListenScreen::class, ListenScreenModel::class.java.newInstance(), null))
            }
        })
    }

    /**
     * Returns the uppercase hex MD5 of the string's default-charset bytes, two digits per byte,
     * and an empty string if anything throws.
     */
    private fun md5(toEncrypt: String): String {
        try {
            val digest = MessageDigest.getInstance("md5")
            digest.update(toEncrypt.toByteArray(Charset.defaultCharset()))
            val bytes = digest.digest()
            val sb = StringBuilder()
            for (b in bytes) {
                sb.append(String.format("%02X", b))
            }
            return sb.toString()
        } catch (exception: Throwable) {

        }
        return ""
    }

}
