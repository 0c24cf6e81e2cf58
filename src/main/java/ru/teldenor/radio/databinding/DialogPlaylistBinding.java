/*
 * Binds the dialog_playlist layout, including a nested frequency layout that gets its own
 * LayoutFrequencyBinding. bind looks up six children in order; for the frequency view it passes
 * the found view to LayoutFrequencyBinding.bind and keeps that binding instead of the raw view.
 * The first missing id aborts with NullPointerException, and the root is cast to ConstraintLayout.
 * inflate builds the tree and gives it to bind, attaching it to the parent only when asked.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teldenor.radio.R;

public final class DialogPlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final NestedScrollView contentView;

  /**
   * Held as a binding over the included layout, so its inner views are reached through that
   * object's fields.
   */
  @NonNull
  public final LayoutFrequencyBinding frequencyLayout;

  @NonNull
  public final TextView nextSongLabelView;

  /**
   * bind only finds the two RecyclerViews; it sets no adapter or layout manager on either.
   */
  @NonNull
  public final RecyclerView nextSongListView;

  @NonNull
  public final RecyclerView playListView;

  private DialogPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView closeButton, @NonNull NestedScrollView contentView,
      @NonNull LayoutFrequencyBinding frequencyLayout, @NonNull TextView nextSongLabelView,
      @NonNull RecyclerView nextSongListView, @NonNull RecyclerView playListView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentView = contentView;
    this.frequencyLayout = frequencyLayout;
    this.nextSongLabelView = nextSongLabelView;
    this.nextSongListView = nextSongListView;
    this.playListView = playListView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; with attachToParent true, a non-null parent is needed for addView.
    View root = inflater.inflate(R.layout.dialog_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlaylistBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.closeButton;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.contentView;
      NestedScrollView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.frequencyLayout;
      // Looked up as a plain View because only its presence matters here; typed access to its
      // contents comes from the nested binding.
      View frequencyLayout = ViewBindings.findChildViewById(rootView, id);
      if (frequencyLayout == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so a failure inside the nested bind surfaces before
      // nextSongLabelView and later ids are checked; such an exception propagates directly and
      // never reaches the message code below.
      LayoutFrequencyBinding binding_frequencyLayout = LayoutFrequencyBinding.bind(frequencyLayout);

      id = R.id.nextSongLabelView;
      TextView nextSongLabelView = ViewBindings.findChildViewById(rootView, id);
      if (nextSongLabelView == null) {
        break missingId;
      }

      id = R.id.nextSongListView;
      RecyclerView nextSongListView = ViewBindings.findChildViewById(rootView, id);
      if (nextSongListView == null) {
        break missingId;
      }

      id = R.id.playListView;
      RecyclerView playListView = ViewBindings.findChildViewById(rootView, id);
      if (playListView == null) {
        break missingId;
      }

      // The nested binding, not the raw frequency view, goes to the constructor, which stores it
      // in frequencyLayout.
      return new DialogPlaylistBinding((ConstraintLayout) rootView, closeButton, contentView,
          binding_frequencyLayout, nextSongLabelView, nextSongListView, playListView);
    }
    // id holds whichever of the six lookups broke out, and its resource name becomes the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
