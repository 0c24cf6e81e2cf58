/*
 * Extension helpers for views and a few plain values. The visibility setters return the same view,
 * so calls can be chained. The file also covers walking a view's children, either one level deep
 * or recursively under a condition; finding and casting views; inflation shortcuts; reading a
 * theme colour; converting dp; calling `Handler.postDelayed` with its arguments reordered; testing
 * bit flags; and copying a list.
 */
package by.renvivia.katzext.utils

import android.content.Context
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

fun <T : View> T.makeVisible(): T = apply { visibility = View.VISIBLE }

fun <T : View> T.makeGone(): T = apply { visibility = View.GONE }

fun <T : View> T.makeInvisible(): T = apply { visibility = View.INVISIBLE }

fun <T : View> T.makeVisibleOrGone(visible: Boolean): T = if (visible) makeVisible() else makeGone()

fun <T : View> T.makeVisibleOrInvisible(visible: Boolean): T = if (visible) makeVisible() else makeInvisible()

fun ViewGroup.forEachChildren(action: (View) -> Unit) {
    for (i in 0 until childCount) action(getChildAt(i))
}

/** Visits the view and its descendants; a view's children are visited only while [action] answers true for it. */
fun View.forEachChildrenRecursiveConditional(action: (View) -> Boolean) {
    // The action runs on this view first. A false answer stops descent into this view only,
    // because its siblings are still visited by the parent's loop. A view that is not a ViewGroup
    // ends the walk whatever the answer.
    if (action(this) && this is ViewGroup) forEachChildren { it.forEachChildrenRecursiveConditional(action) }
}

operator fun View.get(@IdRes id: Int): View = findViewById(id)

fun View.asTextView() = this as TextView

fun View.asImageView() = this as ImageView

/**
 * With no root, the inflated top view gets no layout params generated from its XML layout
 * attributes.
 */
fun LayoutInflater.inflate(@LayoutRes layout: Int): View = inflate(layout, null, false)

fun ViewGroup.inflate(@LayoutRes layout: Int, root: ViewGroup?, attachToRoot: Boolean): View =
        LayoutInflater.from(context).inflate(layout, root, attachToRoot)

/** The colour a theme attribute of this context names, or [default] when the theme has none. */
fun Context.getThemeColor(@AttrRes attr: Int, default: Int = 0): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true)) return default
    // A colour given by a resource reference is read through its resource id. A literal colour is
    // taken straight from data.
    return if (value.resourceId != 0) androidx.core.content.ContextCompat.getColor(this, value.resourceId) else value.data
}

/**
 * For example, 16 dp on a display with density 2 gives 32 px.
 */
fun Context.dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

fun Handler.postDelayed(delayMs: Long, block: () -> Unit): Boolean = postDelayed(block, delayMs)

/**
 * This is true only when every bit of flag is set. For example, 0b0110 hasFlag 0b0010 is true, but
 * 0b0110 hasFlag 0b1010 is false. A flag of 0 always matches.
 */
infix fun Long.hasFlag(flag: Long): Boolean = this and flag == flag

fun <T> List<T>.toArrayList(): ArrayList<T> = ArrayList(this)
