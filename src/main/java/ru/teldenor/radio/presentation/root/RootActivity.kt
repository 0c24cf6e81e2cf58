/*
 * Hosts the root screen: it inflates the layout, binds the event view and asks for notification
 * permission once on creation. The event layout is shown only when canShowEventButton is true and
 * the view model's event is active. Both the LiveData observer and showEventButton recompute this,
 * so a change on either side updates it. onResume and onPause report foreground state to the view
 * model, and onDestroy stops the player service.
 */
package ru.teldenor.radio.presentation.root

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.teldenor.radio.R
import ru.teldenor.radio.databinding.ActivityRootBinding
import ru.teldenor.radio.player.PlayerService
import ru.teldenor.radio.presentation.dialog.event.EventDialog
import ru.teldenor.radio.utils.areNotificationsEnabled
import ru.teldenor.radio.utils.setEventButton

class RootActivity : AppCompatActivity() {

    private val viewModel by viewModel<RootViewModel>()
    private val playerServiceIntent by lazy { Intent(this, PlayerService::class.java) }

    private lateinit var binding: ActivityRootBinding

    /**
     * Starts false, so the event layout stays hidden until showEventButton(true) is called.
     */
    private var canShowEventButton: Boolean = false

    private var notificationsLauncher: ActivityResultLauncher<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRootBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setEventButton(binding.eventView)
        observeViewModel(binding)

        // The Activity Result API requires registering in onCreate, before the activity is
        // started. The empty callback ignores the user's answer.
        notificationsLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {}
        tryEnablePushNotifications()
    }

    private fun tryEnablePushNotifications() {
        val channelId = getString(R.string.notification_channel_id)
        val areNotificationsEnabled = areNotificationsEnabled(channelId)
        // Asks only on API 33 and above, and only when the permission is missing and notifications
        // for the channel are off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !granted(Manifest.permission.POST_NOTIFICATIONS) && !areNotificationsEnabled) {
            notificationsLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun observeViewModel(binding: ActivityRootBinding) {
        viewModel.event.observe(this) { event ->
            if (event == null) return@observe
            // For example, an active event with canShowEventButton false yields GONE.
            val visibility = if (canShowEventButton && event.isActive()) View.VISIBLE else View.GONE
            binding.eventLayout.visibility = visibility
            binding.eventLayout.setOnClickListener {
                EventDialog.show(supportFragmentManager, event.getUrl())
            }
        }
    }

    fun showEventButton(show : Boolean) {
        canShowEventButton = show
        // A null event value makes the comparison false, which hides the layout.
        binding.eventLayout.visibility = if (show && viewModel.event.value?.isActive() == true) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        stopService(playerServiceIntent)
    }

    override fun onResume() {
        super.onResume()
        viewModel.setActivityVisibility(true)
    }

    override fun onPause() {
        super.onPause()
        viewModel.setActivityVisibility(false)
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}
