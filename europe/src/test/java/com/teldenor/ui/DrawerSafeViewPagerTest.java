package com.teldenor.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The pager is dragged from its middle; a drag from its edge is left to the drawer. */
@RunWith(RobolectricTestRunner.class)
public class DrawerSafeViewPagerTest {

    @Test
    public void aDragFromTheMiddleTurnsThePageOneFromTheEdgeDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        // The pager sits in a 400 × 300 screen once it is measured and laid out.
        DrawerSafeViewPager pager = new DrawerSafeViewPager(activity);
        screen.addView(pager);
        activity.setContentView(screen); // in a window: only then the pager makes its pages
        // Two plain pages, so a drag that turns the page moves it from 0 to 1.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        for (int pass = 0; pass < 2; pass++) { // measured more than once, as on a device
            screen.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        }
        screen.layout(0, 0, 400, 300);

        // x 398 is 2 px from the right edge of the 400 px screen; the page stays at 0 even though
        // the finger moves 298 px.
        drag(screen, 398, 100); // from the right edge
        assertEquals(0, pager.getCurrentItem());
        // A 250 px drag to the left that starts in the middle turns to page 1.
        drag(screen, 300, 50);
        assertEquals(1, pager.getCurrentItem());
    }

    /** A finger from x "from" to x "to" across the middle of the screen. */
    private static void drag(FrameLayout screen, int from, int to) {
        // DOWN at "from", five MOVEs 20 ms apart in equal steps, and UP at 120 ms, all at y 150,
        // the middle of the 300 px height. From 300 to 50 the moves land at x 250, 200, 150, 100
        // and 50.
        long time = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, 150, 0));
        for (int i = 1; i <= 5; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 150, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, to, 150, 0));
    }
}
