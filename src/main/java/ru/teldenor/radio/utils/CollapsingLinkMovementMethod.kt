/*
 * A LinkMovementMethod that sends taps on a TextView to two callbacks instead of opening links
 * itself. A touch is mapped to a character offset. A URLSpan there gives onLinkClick with its url,
 * and anywhere else gives onNonLinkClick. DOWN and UP are both consumed, but callbacks fire only
 * on UP, and other actions go to the superclass.
 */
package ru.teldenor.radio.utils

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

class CollapsingLinkMovementMethod(
    private val onLinkClick: (String) -> Unit,
    private val onNonLinkClick: () -> Unit,
) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Touch coordinates are view-relative, so padding is removed and scroll is added to
            // get layout coordinates.
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            // Before the text is laid out there is nothing to hit-test, so the event is left
            // unconsumed.
            val layout = widget.layout ?: return false
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            // An empty range at the offset returns the spans that cover it. If several overlap,
            // only the first url is used.
            val link = buffer.getSpans(off, off, URLSpan::class.java)
            if (link.isEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    onNonLinkClick()
                }
            } else {
                if (action == MotionEvent.ACTION_UP) {
                    onLinkClick(link[0].url)
                }
            }
            // Because DOWN and UP return here without calling super, URLSpan.onClick never runs
            // for them.
            return true
        }
        return super.onTouchEvent(widget, buffer, event)
    }

}
