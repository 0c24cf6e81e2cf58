/*
 * Builds the "More" menu screen by inflating its layout, logging a screen event, and wiring
 * toolbar buttons and rows to the side menu and to the alarm, podcasts, programs and settings
 * screens. All navigation goes through parent?.go and the menu through sideMenu?.toggle, so with
 * no parent or side menu a tap does nothing. The alarm icon tint is chosen once per view creation
 * from App.preferences.alarmEnabled.
 */
package ru.calteto.box.ui.screens.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import by.renvivia.katzext.utils.makeVisibleOrGone
import by.renvivia.katzilla.FragmentScreen

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.ui.model.AppScreen
import ru.calteto.box.ui.screens.alarm.AlarmScreen
import ru.calteto.box.ui.screens.podcasts.PodcastsScreen
import ru.calteto.box.ui.screens.programs.ProgramsScreen
import ru.calteto.box.utils.AppUtils

/**
 * Экран "Еще"
 */
class MoreScreen : AppScreen<FragmentScreen.SimpleModel>() {
    init {
        // Keeps the bottom bar's More item highlighted while this screen is shown.
        appScreenSettings.activeBotBarItemId = ru.teldenor.radio.R.id.appBotBarMore
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        model: FragmentScreen.SimpleModel,
        savedInstanceState: Bundle?
    ): View {
        // event
        App.analytics.logEvent { eventMoreScreen }

        return inflater.inflate(R.layout.more_screen, container, false)
    }

    override fun onViewCreated(view: View, model: FragmentScreen.SimpleModel, savedInstanceState: Bundle?) {
        super.onViewCreated(view, model, savedInstanceState)

        // список
        requireView().findViewById<ImageButton>(R.id.moreToolbarList).setOnClickListener {
            // event
            App.analytics.logEvent { eventOpenLeftMenu }
            // список
            sideMenu?.toggle()
        }

        // будильник
        requireView().findViewById<ImageButton>(R.id.moreToolbarAlarm).setOnClickListener {
            parent?.go(AlarmScreen::class)
        }
        // окрашиваем будильник если включен
        if (App.preferences.alarmEnabled) {
            // The tint is applied only when the alarm is on and is never cleared here, so a
            // changed preference shows only after the view is created again.
            AppUtils.setDrawableThemedTint(
                requireView().findViewById<ImageButton>(R.id.moreToolbarAlarm),
                R.attr.appColorAlarmActive
            )
        }

        // показываем пункт подкастов
        requireView().findViewById<LinearLayout>(R.id.morePodcasts).makeVisibleOrGone(true)

        // подкасты
        requireView().findViewById<LinearLayout>(R.id.morePodcasts).setOnClickListener { parent?.go(PodcastsScreen::class) }

        // программы
        requireView().findViewById<LinearLayout>(R.id.morePrograms).setOnClickListener { parent?.go(ProgramsScreen::class) }

        // настройки
        requireView().findViewById<LinearLayout>(R.id.moreSettings).setOnClickListener { parent?.go(SettingsScreen::class) }
    }
}
