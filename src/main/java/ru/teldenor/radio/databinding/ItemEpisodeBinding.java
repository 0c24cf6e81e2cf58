/*
 * Binds item_episode, a LinearLayout root holding two AppCompatTextView children for an episode's
 * date and name. inflate produces the tree, adds it to a parent only when asked, and passes it to
 * bind. bind looks up episodeDateView and then episodeNameView, and builds the binding only when
 * both exist; otherwise a NullPointerException names the first missing id.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teldenor.radio.R;

public final class ItemEpisodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView episodeDateView;

    @NonNull
    public final AppCompatTextView episodeNameView;

    private ItemEpisodeBinding(@NonNull LinearLayout rootView,
                               @NonNull AppCompatTextView episodeDateView,
                               @NonNull AppCompatTextView episodeNameView) {
        this.rootView = rootView;
        this.episodeDateView = episodeDateView;
        this.episodeNameView = episodeNameView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's XML layout attributes produce no LayoutParams, and the
        // view stays detached until the caller adds getRoot().
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_episode, parent, false);
        // A true attachToParent requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEpisodeBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view, leaving its id in 'id' for the error message.
        int id;
        missingId: {
            id = R.id.episodeDateView;
            AppCompatTextView episodeDateView = ViewBindings.findChildViewById(rootView, id);
            if (episodeDateView == null) {
                break missingId;
            }

            // Reached only when the date view was found. If both views are absent, only
            // episodeDateView is reported.
            id = R.id.episodeNameView;
            AppCompatTextView episodeNameView = ViewBindings.findChildViewById(rootView, id);
            if (episodeNameView == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new ItemEpisodeBinding((LinearLayout) rootView, episodeDateView, episodeNameView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
