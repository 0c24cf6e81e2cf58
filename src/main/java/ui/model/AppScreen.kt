/*
 * Base fragment for screens that push their own settings onto shell views owned by the host
 * activity when attached. The host must implement AppScreenParent. onAttach stores the host, then
 * sets orientation, shows or hides the bottom bar and mini player, marks the matching bottom-bar
 * child as activated, shows or hides the side menu host, and collapses the slide menu. Subclasses
 * change appScreenSettings in their init block, so the values are in place before onAttach reads
 * them.
 */
package ui.model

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
     * Set in onAttach; the botBar and sideMenu getters below read it, so they need the fragment to
     * be attached first.
     */
    private lateinit var appScreenParent: AppScreenParent
    var appScreenSettings = AppScreenSettings()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppScreenParent) {
            appScreenParent = context
        } else {
            // A host that does not implement AppScreenParent fails at attach time, before any
            // setting is applied.
            throw Exception("Parent activity should be instance of MainUI")
        }

        // Apply settings
        activity?.requestedOrientation = appScreenSettings.orientation
        appScreenParent.botBar?.makeVisibleOrGone(appScreenSettings.botBarVisible)
        // Set BOTBAR active item!
        appScreenParent.botBar?.forEachChildren {
            // Every child whose id differs is deactivated, so an id that no child has leaves all
            // items unactivated.
            it.isActivated = it.id == appScreenSettings.activeBotBarItemId
        }

        appScreenParent.miniPlayer?.makeVisibleOrGone(appScreenSettings.miniPlayerVisible)

        if (appScreenSettings.sideMenuEnabled) {
            appScreenParent.sidingMenu?.makeVisible()
        } else {
            appScreenParent.sidingMenu?.makeGone()
        }

        // Called on every attach whatever sideMenuEnabled says, so the slide menu is asked to
        // collapse for each screen.
        appScreenParent.sideMenu?.collapse(appScreenParent.sidingMenu, false)
    }


    interface AppScreenParent {
        // Bottom navigation bar
        val botBar: ViewGroup?
        // Slide menu layout
        val sideMenu: SlideMenuLayout?
        // Side menu position where it sits
        val sidingMenu: View?
        // MiniPlayer
        val miniPlayer: ViewGroup?
    }

    val botBar: ViewGroup? get() = appScreenParent.botBar
    val sideMenu: SlideMenuLayout? get() = appScreenParent.sideMenu

    /**
     * Fields are mutable so subclass init blocks can change single values; by default the bars and
     * side menu are shown and orientation is sensor portrait.
     */
    data class AppScreenSettings(
            var botBarVisible: Boolean = true,
            var miniPlayerVisible: Boolean = true,
            var sideMenuEnabled: Boolean = true,
            var activeBotBarItemId: Int = 0,
            var orientation: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    )
}
