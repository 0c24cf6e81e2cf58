/*
 * Stateless helpers for the UI and platform: binding a pager indicator, opening Custom Tabs,
 * converting weekdays, wrapping permission calls and tinting from the theme. getDayCode and
 * getDayNumber are inverse maps between a Monday-first index 0..6, as used by AlarmHelper, and the
 * Calendar DAY_OF_WEEK values, where Sunday is 1.
 */
package ru.calteto.box.utils

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.widget.ImageView

import androidx.annotation.AttrRes
import androidx.core.app.ActivityCompat
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.viewpager.widget.ViewPager

import by.renvivia.katzext.utils.get
import by.renvivia.katzext.utils.getThemeColor
import by.renvivia.katzext.utils.makeVisibleOrGone
import by.renvivia.katzext.widgets.ViewPagerIndicator

import ru.calteto.box.R

object AppUtils {

    fun bindIndicatorToPager(indicator: ViewPagerIndicator, viewPager: ViewPager) {
        // Each indicator item inflates app_pager_indicator and shows either its active or its
        // inactive child, never both.
        indicator.bind(viewPager, R.layout.app_pager_indicator) { view, _, active ->
            view[R.id.appPagerIndicatorActive].makeVisibleOrGone(active)
            view[R.id.appPagerIndicatorInactive].makeVisibleOrGone(!active)
        }
    }

    fun runChromeTab(context: Context, url: String) {
        val bld = CustomTabsIntent.Builder()
        with(bld) {
            // The toolbar is white and the secondary toolbar takes the theme accent color.
            setSecondaryToolbarColor(context.getThemeColor(R.attr.appColorAccent))
            setToolbarColor(ContextCompat.getColor(context, R.color.white))
        }

        bld.build().launchUrl(context, Uri.parse(url))
    }

    /**
     * Maps a Monday-first position to a Calendar day: 0 gives 2 (MONDAY) and 6 gives 1 (SUNDAY).
     * Any position outside 0..6 throws.
     */
    fun getDayCode(pos: Int): Int {
        return when (pos) {
            0 -> 2
            1 -> 3
            2 -> 4
            3 -> 5
            4 -> 6
            5 -> 7
            6 -> 1
            else -> throw RuntimeException("Wrong day pos, there is only 7 days")
        }
    }

    /**
     * The inverse of getDayCode: 1 (SUNDAY) gives 6 and 2 (MONDAY) gives 0. Any code outside 1..7
     * throws.
     */
    fun getDayNumber(code: Int): Int {
        return when (code) {
            1 -> 6
            2 -> 0
            3 -> 1
            4 -> 2
            5 -> 3
            6 -> 4
            7 -> 5
            else -> throw RuntimeException("Wrong day code")
        }
    }

    fun requestPermissionsCompat(activity: Activity, permissions: Array<String>, requestCode: Int) =
        ActivityCompat.requestPermissions(activity, permissions, requestCode)

    fun checkSelfPermissionCompat(context: Context, permission: String) = ContextCompat.checkSelfPermission(context, permission)

    fun setDrawableThemedTint(target: ImageView, @AttrRes color: Int) {
        val themedColor = target.context.getThemeColor(color, 0)
        // Below API 21 the tint goes through a DrawableCompat wrapper, and the unwrapped drawable
        // is set back. From API 21 on, the current drawable gets an SRC_IN color filter in place.
        if (Build.VERSION.SDK_INT < 21) {
            val compatDrawable = DrawableCompat.wrap(target.drawable)
            DrawableCompat.setTint(compatDrawable, themedColor)
            target.setImageDrawable(DrawableCompat.unwrap(compatDrawable))
        } else {
            val drawable: Drawable = target.drawable
            drawable.setColorFilter(themedColor, PorterDuff.Mode.SRC_IN)
        }
    }

}
