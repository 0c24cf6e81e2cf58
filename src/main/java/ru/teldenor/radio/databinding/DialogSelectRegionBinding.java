/*
 * Binds the dialog_select_region layout's views into typed fields. inflate builds the layout and
 * hands its root to bind, which looks up the closeButton image, a nested frequency block and a
 * list, or throws naming the first one absent. The nested block is wrapped in a
 * LayoutFrequencyBinding, so callers reach its children through frequencyLayout. An instance
 * exists only after every lookup succeeds, so no field is ever null.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teldenor.radio.R;

public final class DialogSelectRegionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final LayoutFrequencyBinding frequencyLayout;

  @NonNull
  public final RecyclerView regionsView;

  private DialogSelectRegionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView closeButton, @NonNull LayoutFrequencyBinding frequencyLayout,
      @NonNull RecyclerView regionsView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.frequencyLayout = frequencyLayout;
    this.regionsView = regionsView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectRegionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means no parent turns the root's layout attributes into LayoutParams,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectRegionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_select_region, parent, false);
    // Inflation itself never attaches; when attachToParent is true the root is added here, so
    // parent must then be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectRegionBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.closeButton;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.frequencyLayout;
      View frequencyLayout = ViewBindings.findChildViewById(rootView, id);
      if (frequencyLayout == null) {
        break missingId;
      }
      // The found container is handed to the nested binding, and the field holds that wrapper, not
      // the raw View.
      LayoutFrequencyBinding binding_frequencyLayout = LayoutFrequencyBinding.bind(frequencyLayout);

      id = R.id.regionsView;
      RecyclerView regionsView = ViewBindings.findChildViewById(rootView, id);
      if (regionsView == null) {
        break missingId;
      }

      // The cast requires the root passed in to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new DialogSelectRegionBinding((ConstraintLayout) rootView, closeButton,
          binding_frequencyLayout, regionsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
