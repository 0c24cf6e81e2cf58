/*
 * Binds item_podcast, whose root is itself an AppCompatTextView, so the binding has no child
 * fields and getRoot returns the text view directly. inflate builds the view, adds it to the
 * parent only when asked, and bind checks it for null and casts it.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import ru.teldenor.radio.R;

public final class ItemPodcastBinding implements ViewBinding {

    @NonNull
    private final AppCompatTextView rootView;

    private ItemPodcastBinding(final @NonNull AppCompatTextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public @NonNull AppCompatTextView getRoot() {
        return rootView;
    }

    public static @NonNull ItemPodcastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static @NonNull ItemPodcastBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToRoot) {
        // attachToRoot is false so the returned view is the text view itself, not the parent.
        View root = inflater.inflate(R.layout.item_podcast, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull ItemPodcastBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not an AppCompatTextView.
        return new ItemPodcastBinding((AppCompatTextView) rootView);
    }
}
