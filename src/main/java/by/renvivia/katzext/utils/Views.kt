package by.renvivia.katzext.utils

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes

// the same helpers as in ViewExt.kt, called as plain functions

fun makeVisible(view: View) {
    view.makeVisible()
}

fun makeGone(view: View) {
    view.makeGone()
}

fun makeVisibleOrInvisible(view: View, visible: Boolean) {
    view.makeVisibleOrInvisible(visible)
}

/**
 * The view is inflated with no parent, so the root's layout_ attributes are not applied.
 */
fun inflate(inflater: LayoutInflater, @LayoutRes layout: Int): View = inflater.inflate(layout)

/**
 * All bits of flag must be set: hasFlag(6, 2) is true and hasFlag(4, 6) is false.
 */
fun hasFlag(value: Long, flag: Long): Boolean = value hasFlag flag

/** [value] with the bits of [flag] cleared. */
fun unOr(value: Long, flag: Long): Long = value and flag.inv()
