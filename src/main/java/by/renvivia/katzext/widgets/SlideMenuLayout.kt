/*
 * Menus slide by translationX: 0 when expanded, or about their width toward their side when
 * collapsed. The collapsed set is the only record of state, and setExpanded is the single place
 * that changes it and notifies the listener. onLayout reapplies the collapsed offset once sizes
 * are known. For touch, ACTION_DOWN picks an expanded, visible menu under the finger. A move past
 * touch slop toward that menu's side intercepts the gesture. onTouchEvent then drags the menu, and
 * on release it collapses if it moved at least a third of its width, or springs back otherwise.
 */
package by.renvivia.katzext.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A FrameLayout whose children with layout_gravity start/left or end/right are menus that slide out
 * of view to their side (collapse) and back (expand); a menu is dragged out by a swipe toward its side.
 * Other children are plain content.
 */
open class SlideMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * A child absent from this set counts as expanded, so a newly added menu starts expanded.
     */
    private val collapsed = HashSet<View>()
    private var listener: ((SlideMenuLayout, View?, Boolean) -> Unit)? = null
    /**
     * Distance in pixels a move must exceed before it counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    /**
     * The menu chosen at ACTION_DOWN. While it is non-null, onTouchEvent handles the drag instead
     * of the FrameLayout.
     */
    private var dragged: View? = null

    fun setOnExpandStateChangeListener(listener: (layout: SlideMenuLayout, view: View?, expanded: Boolean) -> Unit) {
        this.listener = listener
    }

    /**
     * A view that is not a child of this layout is never expanded.
     */
    fun isExpanded(view: View?): Boolean = view != null && view.parent === this && view !in collapsed

    fun collapse(view: View?, animate: Boolean = true) = setExpanded(view, false, animate)

    /** Expands the first menu when it is collapsed, else collapses it. */
    fun toggle() {
        val menu = menus().firstOrNull() ?: return
        setExpanded(menu, menu in collapsed, true)
    }

    private fun menus() = (0 until childCount).map { getChildAt(it) }.filter { side(it) != 0 }

    /** -1 for a menu at the start side, 1 at the end side, 0 for content. */
    private fun side(view: View): Int {
        // Absolute gravity maps start/end by layout direction, so a start menu in RTL is RIGHT and
        // gives 1. Params that are not FrameLayout's count as gravity 0, which means content.
        val gravity = Gravity.getAbsoluteGravity((view.layoutParams as? LayoutParams)?.gravity ?: 0, layoutDirection)
        return when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.LEFT -> -1
            Gravity.RIGHT -> 1
            else -> 0
        }
    }

    private fun setExpanded(view: View?, expanded: Boolean, animate: Boolean) {
        if (view == null || view.parent !== this) return
        // The set's add/remove report whether anything changed, so collapsing an already collapsed
        // menu does not notify the listener again.
        val changed = if (expanded) collapsed.remove(view) else collapsed.add(view)
        // Example: a side -1 menu 300 wide with left -50 gives -(300 - 50) = -250. The same menu
        // with left 0 gives -300.
        val target = if (expanded) 0f else side(view) * (view.width.toFloat() + view.left.coerceAtMost(0))
        view.animate().cancel()
        // Cancelling first stops an older animation from overwriting the new target. Before the
        // first layout the width may be 0, so the offset is set directly and onLayout corrects it.
        if (animate && isLaidOut) view.animate().translationX(target).setDuration(200).start() else view.translationX = target
        if (changed) listener?.invoke(this, view, expanded)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Recomputes from the current width after a resize, skipping menus that have an Animation
        // running.
        for (menu in menus()) if (menu in collapsed && menu.animation == null) menu.translationX = side(menu) * menu.width.toFloat()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                // lastOrNull takes the topmost of overlapping menus. The hit test uses the layout
                // bounds, not the translated position.
                dragged = menus().lastOrNull { isExpanded(it) && it.visibility == VISIBLE && event.x >= it.left && event.x < it.right }
            }
            MotionEvent.ACTION_MOVE -> {
                val menu = dragged ?: return false
                val dx = event.x - downX
                // Only a swipe toward the menu's own side counts, for example a positive dx for a
                // right menu.
                if (abs(dx) > touchSlop && dx * side(menu) > 0) return true
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val menu = dragged ?: return super.onTouchEvent(event)
        val dx = event.x - downX
        when (event.actionMasked) {
            // The menu follows the finger toward its side only. A move the other way pins it at 0.
            MotionEvent.ACTION_MOVE -> menu.translationX = if (dx * side(menu) > 0) dx else 0f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragged = null
                // For a menu 300 wide, moving 99 keeps it expanded, while moving 100 collapses it.
                setExpanded(menu, abs(dx) < menu.width / 3f, true)
            }
        }
        return true
    }
}
