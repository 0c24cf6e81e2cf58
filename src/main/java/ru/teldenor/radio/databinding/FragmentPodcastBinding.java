/*
 * Holds typed references to the views of the fragment_podcast layout, whose root is a
 * LinearLayout, so callers reach the thirteen child views of the podcast screen without repeated
 * lookups. Both inflate overloads funnel into bind. The inflater builds the view tree, the tree is
 * added to a parent only when asked, and bind resolves every child id in a fixed order before
 * calling the private constructor. Any id that is not found ends the binding with a
 * NullPointerException naming that id, so a returned instance never has a null field. The object
 * only stores references and keeps no other state.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teldenor.radio.R;
import ru.teldenor.radio.presentation.components.TouchLinearLayout;

/**
 * Implementing ViewBinding lets shared code ask for getRoot() without knowing which layout it
 * holds.
 */
public final class FragmentPodcastBinding implements ViewBinding {
    /**
     * The inflated layout root itself, kept private and exposed only through getRoot, which
     * narrows the return type to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView currentEpisodeDateView;

    @NonNull
    public final ScrollView currentEpisodeDescriptionScroll;

    @NonNull
    public final AppCompatTextView currentEpisodeDescriptionView;

    @NonNull
    public final AppCompatTextView currentEpisodeDescriptionViewFull;

    @NonNull
    public final RecyclerView episodesView;

    @NonNull
    public final LinearLayout playContainer;

    @NonNull
    public final AppCompatImageView playImageView;

    @NonNull
    public final TextView podcastNameView;

    @NonNull
    public final AppCompatTextView podcastsTitleView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TouchLinearLayout progressLayout;

    @NonNull
    public final AppCompatImageView timeBackImageView;

    @NonNull
    public final AppCompatImageView timeForwardImageView;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private FragmentPodcastBinding(@NonNull LinearLayout rootView,
                                   @NonNull AppCompatTextView currentEpisodeDateView,
                                   @NonNull ScrollView currentEpisodeDescriptionScroll,
                                   @NonNull AppCompatTextView currentEpisodeDescriptionView,
                                   @NonNull AppCompatTextView currentEpisodeDescriptionViewFull,
                                   @NonNull RecyclerView episodesView,
                                   @NonNull LinearLayout playContainer,
                                   @NonNull AppCompatImageView playImageView,
                                   @NonNull TextView podcastNameView,
                                   @NonNull AppCompatTextView podcastsTitleView,
                                   @NonNull ProgressBar progressBar,
                                   @NonNull TouchLinearLayout progressLayout,
                                   @NonNull AppCompatImageView timeBackImageView,
                                   @NonNull AppCompatImageView timeForwardImageView) {
        this.rootView = rootView;
        this.currentEpisodeDateView = currentEpisodeDateView;
        this.currentEpisodeDescriptionScroll = currentEpisodeDescriptionScroll;
        this.currentEpisodeDescriptionView = currentEpisodeDescriptionView;
        this.currentEpisodeDescriptionViewFull = currentEpisodeDescriptionViewFull;
        this.episodesView = episodesView;
        this.playContainer = playContainer;
        this.playImageView = playImageView;
        this.podcastNameView = podcastNameView;
        this.podcastsTitleView = podcastsTitleView;
        this.progressBar = progressBar;
        this.progressLayout = progressLayout;
        this.timeBackImageView = timeBackImageView;
        this.timeForwardImageView = timeForwardImageView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, the layout attributes of the root produce no LayoutParams and the view
     * stays detached until the caller adds getRoot() to a hierarchy.
     */
    @NonNull
    public static FragmentPodcastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to the inflater only so it can build layout parameters for the root, with
     * attachToRoot fixed at false. Attaching happens through addView instead, so the view returned
     * by inflate is always the layout root and not the parent, which is what inflate would return
     * if it attached.
     */
    @NonNull
    public static FragmentPodcastBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_podcast, parent, false);
        // A true attachToParent requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view whose tree matches fragment_podcast. The root must be a LinearLayout, or
     * the cast at the end throws ClassCastException.
     */
    @NonNull
    public static FragmentPodcastBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view, leaving its id in 'id' for the error message.
        int id;
        missingId: {
            // Lookups run in field order, so only the first absent id is reported. For example, if
            // both play_container and progressBar are absent, the exception names play_container
            // and progressBar is never searched for.
            id = R.id.currentEpisodeDateView;
            // findChildViewById takes its result type from the variable. A view of another class
            // under this id raises ClassCastException here instead of reaching the null check.
            AppCompatTextView currentEpisodeDateView = ViewBindings.findChildViewById(rootView, id);
            if (currentEpisodeDateView == null) {
                break missingId;
            }

            id = R.id.currentEpisodeDescriptionScroll;
            ScrollView currentEpisodeDescriptionScroll = ViewBindings.findChildViewById(rootView, id);
            if (currentEpisodeDescriptionScroll == null) {
                break missingId;
            }

            id = R.id.currentEpisodeDescriptionView;
            AppCompatTextView currentEpisodeDescriptionView = ViewBindings.findChildViewById(rootView, id);
            if (currentEpisodeDescriptionView == null) {
                break missingId;
            }

            id = R.id.currentEpisodeDescriptionViewFull;
            AppCompatTextView currentEpisodeDescriptionViewFull = ViewBindings.findChildViewById(rootView, id);
            if (currentEpisodeDescriptionViewFull == null) {
                break missingId;
            }

            id = R.id.episodesView;
            RecyclerView episodesView = ViewBindings.findChildViewById(rootView, id);
            if (episodesView == null) {
                break missingId;
            }

            // The layout id is play_container while the field is playContainer. Renaming either
            // one must keep this mapping intact.
            id = R.id.play_container;
            LinearLayout playContainer = ViewBindings.findChildViewById(rootView, id);
            if (playContainer == null) {
                break missingId;
            }

            id = R.id.playImageView;
            AppCompatImageView playImageView = ViewBindings.findChildViewById(rootView, id);
            if (playImageView == null) {
                break missingId;
            }

            id = R.id.podcastNameView;
            TextView podcastNameView = ViewBindings.findChildViewById(rootView, id);
            if (podcastNameView == null) {
                break missingId;
            }

            id = R.id.podcastsTitleView;
            AppCompatTextView podcastsTitleView = ViewBindings.findChildViewById(rootView, id);
            if (podcastsTitleView == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progressLayout;
            // TouchLinearLayout is a project class, so the view under progressLayout in the layout
            // must be that class or a subclass of it.
            TouchLinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
            if (progressLayout == null) {
                break missingId;
            }

            id = R.id.timeBackImageView;
            AppCompatImageView timeBackImageView = ViewBindings.findChildViewById(rootView, id);
            if (timeBackImageView == null) {
                break missingId;
            }

            id = R.id.timeForwardImageView;
            AppCompatImageView timeForwardImageView = ViewBindings.findChildViewById(rootView, id);
            if (timeForwardImageView == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded.
            return new FragmentPodcastBinding((LinearLayout) rootView, currentEpisodeDateView,
                    currentEpisodeDescriptionScroll, currentEpisodeDescriptionView,
                    currentEpisodeDescriptionViewFull, episodesView, playContainer, playImageView,
                    podcastNameView, podcastsTitleView, progressBar, progressLayout, timeBackImageView,
                    timeForwardImageView);
        }
        // id still holds the value from the failed step, so getResourceName returns its full
        // package:type/entry name. For example, with progressBar absent the message ends in
        // id/progressBar.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is unchecked, so it also propagates out of both inflate overloads.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
