/*
 * Binds the fragment_charts layout, rooted at a LinearLayoutCompat, exposing nine child views:
 * song and artist texts of the ExtendTextView widget type, a tab strip, a title, a list, previous,
 * next and play images and a shaped song image. inflate builds the layout and passes its root to
 * bind. bind resolves the ids one by one in field order and either returns a binding with every
 * field set or throws. Callers keep the binding and read views from its public final fields.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.renvivia.katzext.widgets.ExtendTextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;

import ru.teldenor.radio.R;

public final class FragmentChartsBinding implements ViewBinding {
  /**
   * Kept private; callers reach it only through getRoot, which narrows the return type to
   * LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ExtendTextView artistView;

  @NonNull
  public final TabLayout chartsTabLayout;

  @NonNull
  public final AppCompatTextView chartsTitleView;

  @NonNull
  public final RecyclerView chartsView;

  @NonNull
  public final ImageView nextChart;

  @NonNull
  public final ImageView playImageView;

  @NonNull
  public final ImageView previousChart;

  @NonNull
  public final ShapeableImageView songImageView;

  @NonNull
  public final ExtendTextView songView;

  private FragmentChartsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ExtendTextView artistView, @NonNull TabLayout chartsTabLayout,
      @NonNull AppCompatTextView chartsTitleView, @NonNull RecyclerView chartsView,
      @NonNull ImageView nextChart, @NonNull ImageView playImageView,
      @NonNull ImageView previousChart, @NonNull ShapeableImageView songImageView,
      @NonNull ExtendTextView songView) {
    this.rootView = rootView;
    this.artistView = artistView;
    this.chartsTabLayout = chartsTabLayout;
    this.chartsTitleView = chartsTitleView;
    this.chartsView = chartsView;
    this.nextChart = nextChart;
    this.playImageView = playImageView;
    this.previousChart = previousChart;
    this.songImageView = songImageView;
    this.songView = songView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChartsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChartsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets a non-null parent size the root's LayoutParams while
    // leaving the add to the explicit branch below, so the root is never added twice.
    View root = inflater.inflate(R.layout.fragment_charts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChartsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // Checks run in the listed order, so the reported id is the first absent one: with both
    // chartsView and songView missing, the block stops at chartsView and the message names it.
    missingId: {
      id = R.id.artistView;
      // findChildViewById searches the children of rootView and their descendants, so a view with
      // this id must sit inside the layout rather than be the root itself.
      ExtendTextView artistView = ViewBindings.findChildViewById(rootView, id);
      if (artistView == null) {
        break missingId;
      }

      id = R.id.chartsTabLayout;
      TabLayout chartsTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (chartsTabLayout == null) {
        break missingId;
      }

      id = R.id.chartsTitleView;
      AppCompatTextView chartsTitleView = ViewBindings.findChildViewById(rootView, id);
      if (chartsTitleView == null) {
        break missingId;
      }

      id = R.id.chartsView;
      RecyclerView chartsView = ViewBindings.findChildViewById(rootView, id);
      if (chartsView == null) {
        break missingId;
      }

      id = R.id.nextChart;
      ImageView nextChart = ViewBindings.findChildViewById(rootView, id);
      if (nextChart == null) {
        break missingId;
      }

      id = R.id.playImageView;
      ImageView playImageView = ViewBindings.findChildViewById(rootView, id);
      if (playImageView == null) {
        break missingId;
      }

      id = R.id.previousChart;
      ImageView previousChart = ViewBindings.findChildViewById(rootView, id);
      if (previousChart == null) {
        break missingId;
      }

      id = R.id.songImageView;
      ShapeableImageView songImageView = ViewBindings.findChildViewById(rootView, id);
      if (songImageView == null) {
        break missingId;
      }

      id = R.id.songView;
      ExtendTextView songView = ViewBindings.findChildViewById(rootView, id);
      if (songView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast requires the root passed to bind to
      // be a LinearLayoutCompat, otherwise ClassCastException is thrown.
      return new FragmentChartsBinding((LinearLayoutCompat) rootView, artistView, chartsTabLayout,
          chartsTitleView, chartsView, nextChart, playImageView, previousChart, songImageView,
          songView);
    }
    // The id is turned into its full resource name for the message; getResourceName itself throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
