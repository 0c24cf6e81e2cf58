package com.teldenor.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager with a gutter capped at 16 dp at either edge: a touch that starts there is left to the
 * drawer, any other drags the pager.
 */
public class DrawerSafeViewPager extends ViewPager {

  private static final int DEFAULT_GUTTER_SIZE = 16; // dp
  private int mGutterSize;
  private int mDefaultGutterSize;

  public DrawerSafeViewPager(Context context) {
    super(context);
    init();
  }

  public DrawerSafeViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  void init() {
    float density = getContext().getResources().getDisplayMetrics().density;
    // 16 dp in pixels, e.g. 32 px at density 2.0.
    mDefaultGutterSize = (int) (DEFAULT_GUTTER_SIZE * density);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Uses the width from the previous measure pass, so the very first pass sees 0.
    int width = getMeasuredWidth();
    int calculatedGutterSize = width / 10;
    // A tenth of the width, capped at 16 dp; e.g. 200 px wide gives 20 px.
    mGutterSize = Math.min(calculatedGutterSize, mDefaultGutterSize);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // A touch starting in the gutter is not taken, so the rest of it does not come here either.
    if (ev.getAction() == MotionEvent.ACTION_DOWN && (ev.getX() < mGutterSize || ev.getX() > getWidth() - mGutterSize)) {
      return false;
    } else {
      return super.onTouchEvent(ev);
    }
  }
}
