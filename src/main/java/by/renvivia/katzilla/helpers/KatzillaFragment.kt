/*
 * Adds runtime permission handling and slide transitions to FragmentScreen screens.
 * requestPermissions asks the activity only for permissions that are not yet granted. The
 * framework's result callback is reduced to one granted flag and passed to the open two-argument
 * onRequestPermissionsResult, which subclasses override. setNavigationState picks enter or exit
 * slide transitions from the state value.
 */
package by.renvivia.katzilla.helpers

import android.content.pm.PackageManager
import android.view.Gravity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.transition.Slide
import by.renvivia.katzilla.FragmentScreen

open class KatzillaFragment<Model : FragmentScreen.ScreenModel> : FragmentScreen<Model>() {

    open fun onBackPressed(): Boolean {
        return false
    }

    /**
     * True only when the permission is not granted and the activity reports that a rationale
     * should be shown.
     */
    fun isPermissionNeedExplanation(permission: String) =
            if (ContextCompat.checkSelfPermission(
                            context!!,
                            permission
                    ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permission)
            } else {
                false
            }

    fun requestPermissions(code: Int, vararg permissions: String) {
        if (activity == null) {
            return
        }

        // Already granted permissions are dropped, so asking for one granted and one missing
        // permission requests only the missing one.
        val permissionsAfterClean = permissions.filter {
            ContextCompat.checkSelfPermission(activity!!, it) != PackageManager.PERMISSION_GRANTED
        }
                .toTypedArray()

        if (permissionsAfterClean.any()) {
            ActivityCompat.requestPermissions(activity!!, permissionsAfterClean, code)
        } else {
            // With nothing left to ask, success is reported at once with the same code, and no
            // system request is made.
            onRequestPermissionsResult(code, true)
        }
    }

    open fun onRequestPermissionsResult(code: Int, granted: Boolean) {

    }

    /**
     * Final, so subclasses get results only through the two-argument overload.
     */
    final override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An empty result array counts as not granted; otherwise every entry must be granted.
        var allGranted = if (grantResults.any()) {
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        } else {
            false
        }

        onRequestPermissionsResult(requestCode, allGranted)
    }

    override fun setNavigationState(state: Int) {
        super.setNavigationState(state)

        // Each of -4 to -1 sets only one transition and keeps the other as it was; any other state
        // clears both.
        when (state) {
            -4 -> {
                exitTransition = Slide(Gravity.RIGHT)
            }
            -3 -> {
                enterTransition = Slide(Gravity.LEFT)
            }
            -2 -> {
                exitTransition = Slide(Gravity.LEFT)
            }
            -1 -> {
                enterTransition = Slide(Gravity.RIGHT)
            }
            else -> {
                enterTransition = null
                exitTransition = null
            }
        }
    }
}
