/*
 * Binds the dialog_select_station layout. inflate builds it and calls bind, which looks up a close
 * image, a station list and a title text under the root and wraps them with the FrameLayout root.
 * Lookups run in a fixed order, and the first missing id aborts with a NullPointerException naming
 * that id, so a returned binding always has all three views.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teldenor.radio.R;

public final class DialogSelectStationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final RecyclerView stationsView;

  @NonNull
  public final TextView title;

  private DialogSelectStationBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView closeButton, @NonNull RecyclerView stationsView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.stationsView = stationsView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectStationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters during inflation; attaching happens
    // separately below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_select_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectStationBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // A break jumps past the return to the throw, carrying whichever id was assigned last: if
    // stationsView is absent, id is R.id.stationsView and getResourceName yields its
    // package:id/stationsView form.
    missingId: {
      id = R.id.closeButton;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.stationsView;
      RecyclerView stationsView = ViewBindings.findChildViewById(rootView, id);
      if (stationsView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogSelectStationBinding((FrameLayout) rootView, closeButton, stationsView,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
