/*
 * Plays the video URL from the shared core data in a VideoView and keeps it from running together
 * with the app's audio player. Starting video clears App.player.playerUrl, and when App.player
 * reports playing, the observer in onViewCreated pauses the video. The coreData observer switches
 * between the content and error groups and starts playback once a URL arrives. onResume and
 * onPause start and pause the video with the screen.
 */
package ru.calteto.box.ui.screens.look

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView

import by.renvivia.katzext.utils.makeGone
import by.renvivia.katzext.utils.makeVisible
import by.renvivia.katzext.utils.makeVisibleOrGone
import by.renvivia.katzilla.FragmentScreen

import ru.calteto.box.App
import ru.calteto.box.R
import ru.calteto.box.ui.model.AppScreen

/**
 * Экран просомтра
 */
class LookScreen : AppScreen<FragmentScreen.SimpleModel>() {
    /**
     * Looks up the VideoView by id on every access, and the getter gives false when the lookup
     * returns null. It relies on requireView(), so it is only usable while the view exists.
     */
    private var playerIsPlaying: Boolean
        get() = requireView().findViewById<VideoView>(R.id.lookVideoPlayer)?.isPlaying ?: false
        set(value) {
            if (value) {
                requireView().findViewById<VideoView>(R.id.lookVideoPlayer)?.start()
                // Starting video clears the shared player's URL, the counterpart of the observer
                // that pauses video when audio starts.
                App.player.playerUrl.value = null
            } else {
                requireView().findViewById<VideoView>(R.id.lookVideoPlayer)?.pause()
            }
            requireView().findViewById<AppCompatImageView>(R.id.listenPlay)
                ?.apply { makeVisibleOrGone(!value) }
        }

    init {
        // Marks the look item active but hides the bottom bar and mini player for this screen.
        appScreenSettings.activeBotBarItemId = ru.teldenor.radio.R.id.appBotBarLook
        appScreenSettings.botBarVisible = false
        appScreenSettings.miniPlayerVisible = false
        // разрешаем смену ориентации для просмотра видео
        appScreenSettings.orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        model: FragmentScreen.SimpleModel,
        savedInstanceState: Bundle?
    ): View {
        // event
        App.analytics.logEvent { eventVideoScreen }

        return inflater.inflate(R.layout.look_screen, container, false)
    }

    override fun onViewCreated(view: View, model: FragmentScreen.SimpleModel, savedInstanceState: Bundle?) {
        super.onViewCreated(view, model, savedInstanceState)

        // кнока error
        requireView().findViewById<AppCompatButton>(R.id.errorButton).setOnClickListener { App.data.coreData }

        // клик по плейеру
        requireView().findViewById<FrameLayout>(R.id.lookVideoPlayerContainer).setOnClickListener {
            // Toggles from the current state: a tap during playback reads true and writes false,
            // which pauses the video and reveals the listenPlay icon.
            playerIsPlaying = !playerIsPlaying
        }

        // слушаем плейер
        App.player.playerIsPlaying.observe(this) {
            // если плейер запустился, то отключаем видео
            if (it) playerIsPlaying = false
        }

        // рассматриваем данные с ядра
        App.data.coreData.observe(this) {
            // Content stays visible while loading, even with no data yet, and the error group
            // appears only when loading has ended without data.
            if (it.isLoading || it.data != null) {
                requireView().findViewById<View>(R.id.listenErrorGroup).makeGone()
                requireView().findViewById<RelativeLayout>(R.id.lookContentGroup).makeVisible()
                // определяем условие для отображения плейера
                it.data?.videoUrl?.also {
                    // заполняем плейер
                    requireView().findViewById<VideoView>(R.id.lookVideoPlayer).setVideoURI(Uri.parse(it))
                    // запускаем плейер
                    playerIsPlaying = true
                }
            } else {
                requireView().findViewById<View>(R.id.listenErrorGroup).makeVisible()
                requireView().findViewById<RelativeLayout>(R.id.lookContentGroup).makeGone()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Starts video on every return to the foreground, which also clears the shared player URL.
        playerIsPlaying = true
    }

    override fun onPause() {
        super.onPause()
        // Pauses when the screen leaves the foreground, and onResume starts it again.
        playerIsPlaying = false
    }
}
