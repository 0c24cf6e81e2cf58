/*
 * Shows the live video stream full screen in a dialog, using the ExoPlayer that the view model
 * takes from a shared wrapper. Each emit of the view model's updatePlayer attaches that player to
 * the view and starts it if it is idle. A listener sends each change in the playing state back to
 * the view model. While resumed, the status bar is black and orientation follows the sensor; on
 * pause, the bar turns white and portrait is forced again. onStart stretches the window and hides
 * the system bars, and onStop shows them again.
 */
package ru.teldenor.radio.presentation.dialog.player

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentManager
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.teldenor.radio.R
import ru.teldenor.radio.databinding.DialogExoPlayerBinding
import ru.teldenor.radio.presentation.base.BaseDialog

class ExoPlayerDialog : BaseDialog<DialogExoPlayerBinding>() {

    companion object {
        /**
         * Returns null and shows nothing when the manager is null; the binding's class name is the
         * fragment tag.
         */
        fun show(fm: FragmentManager?): Unit? =
            fm?.let { ExoPlayerDialog().show(it, DialogExoPlayerBinding::class.java.name) }
    }

    val viewModel: ExoPlayerViewModel by viewModel { parametersOf() }
    private var player: ExoPlayer? = null
    /**
     * Each start or stop of playback goes to viewModel.play, which logs an analytics action only
     * on start.
     */
    var playerListener: Player.Listener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            viewModel.play(isPlaying)
        }
    }

    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?) =
        DialogExoPlayerBinding.inflate(inflater, container, false)

    override fun DialogExoPlayerBinding.initView() {
        closeButton.setOnClickListener {
            // Forcing portrait before dismiss keeps the activity from staying in landscape after
            // the dialog closes.
            requireActivity().requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            dismiss()
        }
        // The view model is asked to prepare before observation begins, so the player reaches the
        // view through updatePlayer.
        viewModel.prepare()
        playerView.setFullscreenButtonClickListener { isFullScreen ->
            toggleFullscreen(isFullScreen)
        }
        // Only the play and pause controls remain; skip and seek buttons are hidden.
        playerView.setShowNextButton(false)
        playerView.setShowPreviousButton(false)
        playerView.setShowFastForwardButton(false)
        playerView.setShowRewindButton(false)
        playerView.controllerShowTimeoutMs
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.apply {
            updatePlayer.observe(viewLifecycleOwner) {
                // Both the field and the view take the player from getPlayer; the field is what
                // onResume and onPause use to add and remove the listener. The player comes after
                // the first onResume, so the listener is added here too while resumed.
                player = getPlayer()
                if (isResumed) player?.addListener(playerListener)
                binding.playerView.player = getPlayer()
                val currentPlayer = binding.playerView.player
                // A player that is attached but not playing is started at once, so each new player
                // plays without a tap.
                if (currentPlayer != null && !currentPlayer.isPlaying) currentPlayer.play()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The player is set only after updatePlayer emits, so on the first resume it can still be
        // null; the updatePlayer observer adds the listener then.
        player?.addListener(playerListener)
        // Black here and white in onPause, so the dark bar lasts only while the dialog is in the
        // foreground.
        val window: Window = requireActivity().window
        window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.black)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the add in onResume or in the updatePlayer observer, so no state changes
        // reach the view model while paused.
        player?.removeListener(playerListener)
        val window: Window = requireActivity().window
        window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.white)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // In landscape the view exoPlayerView is removed from layout (GONE); in portrait or any
        // other orientation it is visible.
        binding.exoPlayerView.visibility =
            if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) View.VISIBLE else View.GONE
    }

    private fun toggleFullscreen(isFullScreen: Boolean) {
        // The player's fullscreen button maps to landscape and leaving fullscreen maps to
        // portrait; the rotation then reaches onConfigurationChanged.
        if (!isFullScreen) {
            requireActivity().requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            hideSystemUI(window)
        }
    }

    override fun onStop() {
        super.onStop()
        dialog?.window?.let { window ->
            showSystemUI(window)
        }
    }

    private fun hideSystemUI(window: Window) {
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        // Hidden bars can be brought back for a moment with a swipe, then hide again by
        // themselves.
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        // The listener returns the insets unchanged, and it replaces any listener set earlier on
        // this decor view.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, windowInsets ->
            val barsVisible = windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars()) ||
                windowInsets.isVisible(WindowInsetsCompat.Type.statusBars())
            windowInsets
        }
    }

    private fun showSystemUI(window: Window) {
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // Called from onStop so the bars hidden in onStart come back when the dialog leaves the
        // screen.
        windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, windowInsets ->
            val barsVisible = windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars()) ||
                windowInsets.isVisible(WindowInsetsCompat.Type.statusBars())
            windowInsets
        }
    }
}
