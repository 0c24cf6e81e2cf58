/*
 * Stateless static helpers, each wrapping one Android platform call or constructor behind a plain
 * method, so callers reach those APIs only through this class. No field is shared between methods,
 * and they can be called in any order.
 */
package androidx.tracing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceControl;
import android.webkit.TracingConfig;

import androidx.media3.ui.DefaultTimeBar;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public final class PlatformApiCalls {
    public static SurfaceControl.Transaction newSurfaceControlTransaction() {
        return new SurfaceControl.Transaction();
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        // Mutates the caller's Options object in place, so it affects only decodes that later use
        // this same instance.
        options.inPreferredColorSpace = colorSpace;
    }

    public static void setSystemGestureExclusionRects(DefaultTimeBar defaultTimeBar, List<Rect> rects) {
        defaultTimeBar.setSystemGestureExclusionRects(rects);
    }

    public static void saveAttributeDataForStyleable(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attrs, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        // Passes every argument through unchanged and in the same order.
        viewPager2.saveAttributeDataForStyleable(context, styleable, attrs, typedArray, defStyleAttr, defStyleRes);
    }

    public static TracingConfig.Builder newTracingConfigBuilder() {
        return new TracingConfig.Builder();
    }
}
