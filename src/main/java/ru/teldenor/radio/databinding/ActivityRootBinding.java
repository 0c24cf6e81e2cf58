/*
 * Holds typed references to the views of the activity_root layout so callers reach them without
 * repeated lookups. A binding comes either from inflate, which builds the layout and then calls
 * bind, or from bind on a view tree that already exists. bind finds each required child by id and
 * creates the object only when all of them are present. The root must be a ConstraintLayout,
 * because bind casts it.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teldenor.radio.R;

public final class ActivityRootBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout eventLayout;

  @NonNull
  public final AppCompatImageView eventView;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  /**
   * Same object as the one getRoot returns, since bind passes the cast root view for both
   * arguments.
   */
  @NonNull
  public final ConstraintLayout rootActivityLayout;

  private ActivityRootBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout eventLayout,
      @NonNull AppCompatImageView eventView, @NonNull FragmentContainerView fragmentContainerView,
      @NonNull ConstraintLayout rootActivityLayout) {
    this.rootView = rootView;
    this.eventLayout = eventLayout;
    this.eventView = eventView;
    this.fragmentContainerView = fragmentContainerView;
    this.rootActivityLayout = rootActivityLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout parameters; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_root, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it; the
    // view is attached before bind runs, so it stays attached even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRootBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.eventLayout;
      FrameLayout eventLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventLayout == null) {
        break missingId;
      }

      id = R.id.eventView;
      AppCompatImageView eventView = ViewBindings.findChildViewById(rootView, id);
      if (eventView == null) {
        break missingId;
      }

      id = R.id.fragmentContainerView;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      // The layout's root view is itself rootActivityLayout, so no lookup is needed; a root of
      // another type fails here with ClassCastException.
      ConstraintLayout rootActivityLayout = (ConstraintLayout) rootView;

      return new ActivityRootBinding((ConstraintLayout) rootView, eventLayout, eventView,
          fragmentContainerView, rootActivityLayout);
    }
    // Reached only after a break; id still holds the lookup that failed, and getResourceName turns
    // it into the full resource name, so a missing eventView is reported by a name ending in
    // id/eventView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
