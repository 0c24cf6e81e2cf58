/*
 * Wraps the fragment_splash layout, whose root is a FrameLayout and which has no referenced child
 * views, so the binding holds only the root. inflate builds the tree, adds it to the parent only
 * when asked, and hands it to bind, which checks for null and casts it.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.teldenor.radio.R;

public final class FragmentSplashBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private FragmentSplashBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root. Adding it to the
        // parent is done by the addView that follows.
        View root = inflater.inflate(R.layout.fragment_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSplashBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the view is not a FrameLayout.
        return new FragmentSplashBinding((FrameLayout) rootView);
    }
}
