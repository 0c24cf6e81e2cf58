package ru.teldenor.radio.presentation.components

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * A LinearLayout that reports a tap on it (the lifting touch, with its x inside the layout) to the
 * listener given with setTouchEvent; its children get no touches then.
 */
class TouchLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var touchEvent: ((MotionEvent?) -> Unit)? = null

    fun setTouchEvent(listener: (MotionEvent?) -> Unit) {
        touchEvent = listener
    }

    /**
     * Once a listener is set, every gesture is taken from the children. Without one, touches go to
     * the children as usual.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = touchEvent != null

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val listener = touchEvent ?: return super.onTouchEvent(event)
        if (event?.action == MotionEvent.ACTION_UP) {
            // Lets click listeners and accessibility services see the tap too.
            performClick()
            listener(event)
        }
        // The touch is kept from DOWN onwards, since without it no UP would arrive.
        return true
    }
}
