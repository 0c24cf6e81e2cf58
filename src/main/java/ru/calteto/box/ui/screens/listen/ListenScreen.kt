/*
 * Fragment screen that inflates the listen layout, passes the view and model to a
 * ListenScreenContent helper, and wires the toolbar buttons to the side menu, a station selection
 * dialog and the alarm screen. The toolbar title follows the player's media info. Each resume asks
 * the helper to reload the playlist.
 */
package ru.calteto.box.ui.screens.listen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import by.renvivia.katzilla.FragmentScreen

import kotlinx.android.synthetic.main.listen_screen.*

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.ui.model.AppScreen
import ru.calteto.box.ui.screens.alarm.AlarmScreen
import ru.calteto.box.utils.AppUtils

class ListenScreen : AppScreen<ListenScreenModel>() {
    private val content = ListenScreenContent()

    /**
     * Applied at construction, before any view exists: the listen bottom-bar item is marked active
     * and the mini player is hidden.
     */
    init {
        appScreenSettings.activeBotBarItemId = ru.teldenor.radio.R.id.appBotBarListen
        appScreenSettings.miniPlayerVisible = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, model: ListenScreenModel, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.listen_screen, container, false)
    }

    override fun onViewCreated(view: View, model: ListenScreenModel, savedInstanceState: Bundle?) {
        super.onViewCreated(view, model, savedInstanceState)
        content.init(view, model, this, fragmentManager!!)
        listenToolbarList.setOnClickListener {
            App.analytics.logEvent { eventOpenLeftMenu }
            sideMenu?.toggle()
        }
        listenToolbarTitle.setOnClickListener {
            content.showStationSelectionDialog(context!!)
        }
        listenToolbarAlarm.setOnClickListener {
            parent?.go<FragmentScreen.SimpleModel>(AlarmScreen::class)
        }
        // The tint is picked only when the view is created, so a change to alarmEnabled shows only
        // after the view is rebuilt.
        if (App.preferences.alarmEnabled) AppUtils.setDrawableThemedTint(listenToolbarAlarm, R.attr.appColorAlarmActive) else
            AppUtils.setDrawableThemedTint(listenToolbarAlarm, R.attr.appColorAlarmDisabled)
        App.player.mediaInfo.observe(this) {
            listenToolbarTitle.text = it.data.stationTitle
        }
        // The flag is kept in the model rather than the fragment, so auto-play starts at most once
        // per model, not on every view creation.
        if (!model.autostarted && App.preferences.autoPlay) {
            App.player.playCurrentStation()
            model.autostarted = true
        }
    }

    override fun onResume() {
        super.onResume()
        content.makeReloadPlayList()
    }
}
