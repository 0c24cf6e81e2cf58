/*
 * Binds the fragment_web layout: a FrameLayout root holding an ImageView fallbackBanner and a
 * FrameLayout webViewContainer. Both inflate overloads end in bind, which looks up the two
 * children by id. It reports the first missing one as a NullPointerException, and otherwise passes
 * both to the private constructor, so a returned binding always has both fields set.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teldenor.radio.R;

public final class FragmentWebBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView fallbackBanner;

    @NonNull
    public final FrameLayout webViewContainer;

    private FragmentWebBinding(@NonNull FrameLayout rootView, @NonNull ImageView fallbackBanner,
                               @NonNull FrameLayout webViewContainer) {
        this.rootView = rootView;
        this.fallbackBanner = fallbackBanner;
        this.webViewContainer = webViewContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout parameters from a container and is left
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters. Attaching here would make inflate return
        // the parent instead of the layout root.
        View root = inflater.inflate(R.layout.fragment_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWebBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view, leaving its id in 'id' for the error message.
        int id;
        missingId: {
            // fallbackBanner is checked first, so if both children are absent the message names
            // fallbackBanner.
            id = R.id.fallbackBanner;
            ImageView fallbackBanner = ViewBindings.findChildViewById(rootView, id);
            if (fallbackBanner == null) {
                break missingId;
            }

            id = R.id.webViewContainer;
            FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (webViewContainer == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or the cast throws ClassCastException.
            return new FragmentWebBinding((FrameLayout) rootView, fallbackBanner, webViewContainer);
        }
        // Turns the id left by the failed step into a readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
