/*
 * Binds item_playlist: a ConstraintLayout root with artist and song ExtendTextViews, a plain View
 * delimiter and two AppCompatImageViews. inflate produces the tree and passes it to bind. bind
 * checks the five ids in field order and either constructs the binding or throws a
 * NullPointerException for the first id not present. Callers reach the children through the public
 * fields and the root through getRoot.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.renvivia.katzext.widgets.ExtendTextView;

import ru.teldenor.radio.R;

public final class ItemPlaylistBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ExtendTextView artistView;

    /**
     * Typed as a bare View, so any widget class placed under delimiterView in the layout satisfies
     * the lookup.
     */
    @NonNull
    public final View delimiterView;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final AppCompatImageView playImageView;

    @NonNull
    public final ExtendTextView songView;

    private ItemPlaylistBinding(@NonNull ConstraintLayout rootView,
                                @NonNull ExtendTextView artistView, @NonNull View delimiterView,
                                @NonNull AppCompatImageView imageView,
                                @NonNull AppCompatImageView playImageView,
                                @NonNull ExtendTextView songView) {
        this.rootView = rootView;
        this.artistView = artistView;
        this.delimiterView = delimiterView;
        this.imageView = imageView;
        this.playImageView = playImageView;
        this.songView = songView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPlaylistBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the item root. The parent still shapes its
        // layout parameters.
        View root = inflater.inflate(R.layout.item_playlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPlaylistBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view, leaving its id in 'id' for the error message.
        int id;
        missingId: {
            id = R.id.artistView;
            ExtendTextView artistView = ViewBindings.findChildViewById(rootView, id);
            if (artistView == null) {
                break missingId;
            }

            id = R.id.delimiterView;
            // Because the target type is View, this step can fail only when the id is absent,
            // never through a class mismatch.
            View delimiterView = ViewBindings.findChildViewById(rootView, id);
            if (delimiterView == null) {
                break missingId;
            }

            // R.id.imageView is also looked up in item_dialog_station as a ShapeableImageView.
            // Each lookup searches only its own tree, so one id serves both layouts with different
            // view classes.
            id = R.id.imageView;
            AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.playImageView;
            AppCompatImageView playImageView = ViewBindings.findChildViewById(rootView, id);
            if (playImageView == null) {
                break missingId;
            }

            id = R.id.songView;
            ExtendTextView songView = ViewBindings.findChildViewById(rootView, id);
            if (songView == null) {
                break missingId;
            }

            // All five children were found. The root must be a ConstraintLayout, or the cast
            // throws.
            return new ItemPlaylistBinding((ConstraintLayout) rootView, artistView, delimiterView,
                    imageView, playImageView, songView);
        }
        // Converts the id of the failed step into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
