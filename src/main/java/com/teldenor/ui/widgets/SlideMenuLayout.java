/*
 * A FrameLayout that starts gone and clickable. expand makes it visible and slides its first child
 * in from off-screen, while collapse hides it at once with no animation. The expanded flag guards
 * both methods, so repeated calls do nothing and the listener hears only real changes. A touch
 * that reaches this layout itself rather than its child is consumed, and a lift collapses it while
 * it is enabled.
 */
package com.teldenor.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A drawer over the screen: collapsed it is hidden, expanded it slides in from the side its
 * layout_gravity names (start, or end). A tap beside its content (on its shaded background)
 * collapses it.
 */
public class SlideMenuLayout extends FrameLayout {

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(SlideMenuLayout view, boolean isExpanded);
    }

    private static final int DURATION = 250;

    private boolean expanded;
    private OnExpandStateChangeListener listener;

    public SlideMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        setClickable(true);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if (expanded) return;
        expanded = true;
        setVisibility(View.VISIBLE);
        View content = getChildAt(0);
        if (content != null) {
            // The starting offset is the layout's width as last measured, toward the right when
            // fromEnd is true and toward the left otherwise; the animation then brings it back to
            // 0.
            content.setTranslationX(fromEnd() ? getWidth() : -getWidth());
            content.animate().translationX(0).setDuration(DURATION).start();
        }
        if (listener != null) listener.onExpandStateChanged(this, true);
    }

    public void collapse() {
        if (!expanded) return;
        expanded = false;
        setVisibility(View.GONE);
        if (listener != null) listener.onExpandStateChanged(this, false);
    }

    private boolean fromEnd() {
        LayoutParams params = (LayoutParams) getLayoutParams();
        // Gravity is resolved against the layout direction, so "end" counts as right in
        // left-to-right layouts and as left in right-to-left ones. With no params, or no right
        // gravity, the content comes from the left.
        return params != null && (Gravity.getAbsoluteGravity(params.gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            collapse();
        }
        // Consuming the press as well is what lets the matching lift arrive here.
        return true;
    }
}
