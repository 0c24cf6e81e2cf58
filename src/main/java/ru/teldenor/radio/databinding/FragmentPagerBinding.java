/*
 * Binds the fragment_pager layout: a FrameLayout root holding a ViewPager2 and an image. inflate
 * builds the tree, and bind fetches the pager first, then the image. It returns a binding only
 * when both exist; otherwise it throws a NullPointerException whose message names the first
 * missing id.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ru.teldenor.radio.R;

public final class FragmentPagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 mainPager;

  @NonNull
  public final AppCompatImageView splashImageView;

  private FragmentPagerBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 mainPager,
      @NonNull AppCompatImageView splashImageView) {
    this.rootView = rootView;
    this.mainPager = mainPager;
    this.splashImageView = splashImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflation gives the root no LayoutParams, so a container that adds it later
    // applies its own defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPagerBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.mainPager;
      ViewPager2 mainPager = ViewBindings.findChildViewById(rootView, id);
      if (mainPager == null) {
        break missingId;
      }

      id = R.id.splashImageView;
      AppCompatImageView splashImageView = ViewBindings.findChildViewById(rootView, id);
      if (splashImageView == null) {
        break missingId;
      }

      // The argument order matches the private constructor; the cast throws ClassCastException if
      // bind was given a root other than a FrameLayout.
      return new FragmentPagerBinding((FrameLayout) rootView, mainPager, splashImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
