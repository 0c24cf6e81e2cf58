/*
 * Gives typed access to the layout_frequency layout: a ConstraintLayout root with city and
 * frequency TextViews and a tower image. The inflate overloads inflate the layout without
 * attaching it, optionally add it to a parent and delegate to bind. bind resolves the three
 * children by id in a fixed order and throws if one is missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teldenor.radio.R;

public final class LayoutFrequencyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cityView;

  @NonNull
  public final TextView frequencyView;

  @NonNull
  public final AppCompatImageView towerImageView;

  private LayoutFrequencyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cityView,
      @NonNull TextView frequencyView, @NonNull AppCompatImageView towerImageView) {
    this.rootView = rootView;
    this.cityView = cityView;
    this.frequencyView = frequencyView;
    this.towerImageView = towerImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFrequencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFrequencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView keeps the returned root the layout itself;
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_frequency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFrequencyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order cityView, frequencyView, towerImageView. A failed one breaks out
    // with id holding that view's id. If only towerImageView is absent, id is R.id.towerImageView
    // when the block exits, so the error names it.
    missingId: {
      id = R.id.cityView;
      TextView cityView = ViewBindings.findChildViewById(rootView, id);
      if (cityView == null) {
        break missingId;
      }

      id = R.id.frequencyView;
      TextView frequencyView = ViewBindings.findChildViewById(rootView, id);
      if (frequencyView == null) {
        break missingId;
      }

      id = R.id.towerImageView;
      AppCompatImageView towerImageView = ViewBindings.findChildViewById(rootView, id);
      if (towerImageView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast requires the root to be a
      // ConstraintLayout.
      return new LayoutFrequencyBinding((ConstraintLayout) rootView, cityView, frequencyView,
          towerImageView);
    }
    // Converts the failing id to its resource name so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
