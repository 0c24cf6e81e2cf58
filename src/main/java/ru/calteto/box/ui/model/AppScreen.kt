/*
 * Base fragment for screens hosted by an activity that implements AppScreenParent. On attach, it
 * applies its AppScreenSettings to the host: requested orientation, bottom bar and mini-player
 * visibility, which bottom bar child is activated, and whether the sliding menu is shown. It then
 * collapses the side menu. Settings are read only in onAttach, so subclasses must set
 * appScreenSettings before attachment for the changes to take effect.
 */
package ru.calteto.box.ui.model

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup

import by.renvivia.katzext.utils.forEachChildren
import by.renvivia.katzext.utils.makeGone
import by.renvivia.katzext.utils.makeVisible
import by.renvivia.katzext.utils.makeVisibleOrGone
import by.renvivia.katzext.widgets.SlideMenuLayout
import by.renvivia.katzilla.FragmentScreen
import by.renvivia.katzilla.helpers.KatzillaFragment

open class AppScreen<T : FragmentScreen.ScreenModel>: KatzillaFragment<T>() {

    /**
     * Assigned only in onAttach, so reading botBar or sideMenu before attachment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appScreenParent: AppScreenParent

    var appScreenSettings = AppScreenSettings()

    val botBar: ViewGroup?
        get() = appScreenParent.botBar

    val sideMenu: SlideMenuLayout?
        get() = appScreenParent.sideMenu

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws if the host does not implement AppScreenParent, so these screens cannot be placed
        // in any other activity.
        if (context is AppScreenParent)
            appScreenParent = context
        else throw Exception("Parent activity should be instance of MainUI")

        activity?.requestedOrientation = appScreenSettings.orientation

        appScreenParent.botBar?.apply {
            makeVisibleOrGone(appScreenSettings.botBarVisible)
        }

        appScreenParent.botBar?.forEachChildren {
            // Activates each child whose id equals activeBotBarItemId and deactivates all the
            // others.
            it.isActivated = it.id == appScreenSettings.activeBotBarItemId
        }

        appScreenParent.miniPlayer?.apply {
            makeVisibleOrGone(appScreenSettings.miniPlayerVisible)
        }

        if(appScreenSettings.sideMenuEnabled){
            appScreenParent.sidingMenu?.makeVisible()
        } else {
            appScreenParent.sidingMenu?.makeGone()
        }
        appScreenParent.sideMenu?.collapse(appScreenParent.sidingMenu, false)
    }

    interface AppScreenParent {

        val sideMenu: SlideMenuLayout?

        val sidingMenu: View?

        val botBar: ViewGroup?

        val miniPlayer: ViewGroup?
    }

    data class AppScreenSettings(var botBarVisible: Boolean = true,
                              var miniPlayerVisible: Boolean = true,
                              var sideMenuEnabled: Boolean = true,
                              var activeBotBarItemId: Int = 0,
                              var orientation: Int =
                                      ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
}
