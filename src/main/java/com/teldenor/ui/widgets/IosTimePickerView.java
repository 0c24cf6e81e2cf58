/*
 * Shows the time as "HH:MM" in a horizontal row of three large white text views. A vertical swipe
 * on the left half of the view changes the hours, and one on the right half changes the minutes.
 * The view takes every touch away from its children. It records the finger's Y on the press and
 * decides what to change when the finger lifts. setHrs and setMin wrap the value into range and
 * redraw both fields, but only a swipe calls a listener.
 */
package com.teldenor.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Hours and minutes, each changed by swiping it up or down (then its listener is told) or by
 * setHrs/setMin. Values wrap round: 24 hours, 60 minutes.
 */
public class IosTimePickerView extends LinearLayout {

    public interface ChangeHrsListener {
        void onChanged(int value);
    }

    public interface ChangeMinutesListener {
        void onChanged(int value);
    }

    private final TextView hoursView;
    private final TextView minutesView;
    private int hrs;
    private int min;
    private ChangeHrsListener hrsListener;
    private ChangeMinutesListener minutesListener;
    private float downY;

    public IosTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hoursView = part(context);
        TextView colon = part(context);
        colon.setText(":");
        minutesView = part(context);
        addView(hoursView);
        addView(colon);
        addView(minutesView);
        show();
    }

    private static TextView part(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        return view;
    }

    private void show() {
        hoursView.setText(String.format(Locale.US, "%02d", hrs));
        minutesView.setText(String.format(Locale.US, "%02d", min));
    }

    public void setHrs(int hrs) {
        // Java's % keeps the dividend's sign, hence the second modulo: -1 % 24 = -1, then +24 =
        // 23, then % 24 = 23; 25 gives 1.
        this.hrs = ((hrs % 24) + 24) % 24;
        show();
    }

    public void setMin(int min) {
        this.min = ((min % 60) + 60) % 60;
        show();
    }

    public int getHrs() {
        return hrs;
    }

    public int getMin() {
        return min;
    }

    public void setHrsListener(ChangeHrsListener listener) {
        hrsListener = listener;
    }

    public void setMinutesListener(ChangeMinutesListener listener) {
        minutesListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claiming every event sends the whole gesture to this view's onTouchEvent, so a swipe
        // that starts on a digit still counts.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dy = downY - event.getY();
            // A move shorter than a quarter of the hours text height is ignored and still
            // consumed; with a 120-pixel tall text view, anything under 30 pixels changes nothing.
            if (Math.abs(dy) < hoursView.getHeight() / 4f) return true;
            // Y grows downward, so a positive dy means the finger moved up: up adds one, down
            // takes one away.
            int step = dy > 0 ? 1 : -1;
            // The split is at the middle of this whole view, not at the text views' own bounds.
            if (event.getX() < getWidth() / 2f) {
                setHrs(hrs + step);
                // The listener gets the wrapped value, so 23 plus one reports 0.
                if (hrsListener != null) hrsListener.onChanged(hrs);
            } else {
                setMin(min + step);
                if (minutesListener != null) minutesListener.onChanged(min);
            }
        }
        // Returning true for every action, the press included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }
}
