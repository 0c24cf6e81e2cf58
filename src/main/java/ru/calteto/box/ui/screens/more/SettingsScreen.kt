/*
 * Shows the settings screen with a back button and a switch bound to App.preferences.autoPlay.
 * update() fills the switch from the preference before its listener is attached, so that first
 * fill neither logs an event nor writes the preference back. After that, each user toggle logs an
 * event and stores the new value.
 */
package ru.calteto.box.ui.screens.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.appcompat.widget.SwitchCompat

import by.renvivia.katzext.utils.makeVisible
import by.renvivia.katzilla.FragmentScreen

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.ui.model.AppScreen

/**
 * Настройки приложения
 */
class SettingsScreen : AppScreen<FragmentScreen.SimpleModel>() {
    init {
        appScreenSettings.activeBotBarItemId = ru.teldenor.radio.R.id.appBotBarMore
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        model: FragmentScreen.SimpleModel,
        savedInstanceState: Bundle?
    ): View {
        // event
        App.analytics.logEvent { eventSettingsScreen }

        return inflater.inflate(R.layout.settings_screen, container, false)
    }

    override fun onViewCreated(view: View, model: FragmentScreen.SimpleModel, savedInstanceState: Bundle?) {
        super.onViewCreated(view, model, savedInstanceState)

        // назад
        requireView().findViewById<ImageButton>(R.id.settingsToolbarBack).makeVisible().setOnClickListener {
            // Back goes through the activity's back handling, and once the screen is detached and
            // activity is null the tap is ignored.
            activity?.onBackPressed()
        }

        // обновляем переключатель
        update()

        // автозапуск
        requireView().findViewById<SwitchCompat>(R.id.settingsAutoPlay).setOnCheckedChangeListener { _, isChecked ->
            // event
            App.analytics.logEvent { eventSettingsAutoplay }

            App.preferences.autoPlay = isChecked
        }
    }

    /**
     * Обновляем переключатель
     */
    fun update() {
        // Needs the view to exist. If it is called after the listener is set and the value
        // differs, the listener fires, logging an event and writing the preference.
        requireView().findViewById<SwitchCompat>(R.id.settingsAutoPlay).isChecked = App.preferences.autoPlay
    }
}
