/*
 * Binds the fragment_player layout: a FrameLayout root with thirteen child views, including a
 * media3 PlayerView, two ConstraintLayout containers, a list, texts, images and a nested frequency
 * block wrapped in LayoutFrequencyBinding. inflate builds the tree and hands the root to bind,
 * which resolves each id in turn and builds the binding only after the last one is found. Any
 * absent id stops the sequence and raises a NullPointerException naming it, so every public field
 * of a returned binding is non-null.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teldenor.radio.R;

public final class FragmentPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout adsLayout;

  @NonNull
  public final TextView artistView;

  /**
   * Holds the nested binding rather than the raw container view, so children of the frequency
   * block are reached as fields of frequencyLayout.
   */
  @NonNull
  public final LayoutFrequencyBinding frequencyLayout;

  @NonNull
  public final ConstraintLayout openStation;

  @NonNull
  public final AppCompatImageView playImageView;

  @NonNull
  public final ConstraintLayout playLayout;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final AppCompatImageView playlistImageView;

  @NonNull
  public final AppCompatImageView songImageView;

  @NonNull
  public final TextView songView;

  @NonNull
  public final TextView stationTitleView;

  @NonNull
  public final RecyclerView stationsView;

  @NonNull
  public final TextView videoPlayer;

  /**
   * Private, so instances come only from bind, which has already found every argument.
   */
  private FragmentPlayerBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout adsLayout,
      @NonNull TextView artistView, @NonNull LayoutFrequencyBinding frequencyLayout,
      @NonNull ConstraintLayout openStation, @NonNull AppCompatImageView playImageView,
      @NonNull ConstraintLayout playLayout, @NonNull PlayerView playerView,
      @NonNull AppCompatImageView playlistImageView, @NonNull AppCompatImageView songImageView,
      @NonNull TextView songView, @NonNull TextView stationTitleView,
      @NonNull RecyclerView stationsView, @NonNull TextView videoPlayer) {
    this.rootView = rootView;
    this.adsLayout = adsLayout;
    this.artistView = artistView;
    this.frequencyLayout = frequencyLayout;
    this.openStation = openStation;
    this.playImageView = playImageView;
    this.playLayout = playLayout;
    this.playerView = playerView;
    this.playlistImageView = playlistImageView;
    this.songImageView = songImageView;
    this.songView = songView;
    this.stationTitleView = stationTitleView;
    this.stationsView = stationsView;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached; when attachToParent is true it is added to parent here,
    // which must then be non-null.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.adsLayout;
      LinearLayout adsLayout = ViewBindings.findChildViewById(rootView, id);
      if (adsLayout == null) {
        break missingId;
      }

      id = R.id.artistView;
      TextView artistView = ViewBindings.findChildViewById(rootView, id);
      if (artistView == null) {
        break missingId;
      }

      id = R.id.frequencyLayout;
      // Looked up as a plain View because it is passed to LayoutFrequencyBinding.bind below rather
      // than stored directly.
      View frequencyLayout = ViewBindings.findChildViewById(rootView, id);
      if (frequencyLayout == null) {
        break missingId;
      }
      LayoutFrequencyBinding binding_frequencyLayout = LayoutFrequencyBinding.bind(frequencyLayout);

      // The resource id is open_station while the field is openStation; a missing view is reported
      // under the open_station name.
      id = R.id.open_station;
      ConstraintLayout openStation = ViewBindings.findChildViewById(rootView, id);
      if (openStation == null) {
        break missingId;
      }

      id = R.id.playImageView;
      AppCompatImageView playImageView = ViewBindings.findChildViewById(rootView, id);
      if (playImageView == null) {
        break missingId;
      }

      id = R.id.playLayout;
      ConstraintLayout playLayout = ViewBindings.findChildViewById(rootView, id);
      if (playLayout == null) {
        break missingId;
      }

      id = R.id.playerView;
      // Finding the PlayerView here only binds the view; nothing in this class attaches a player
      // to it.
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.playlistImageView;
      AppCompatImageView playlistImageView = ViewBindings.findChildViewById(rootView, id);
      if (playlistImageView == null) {
        break missingId;
      }

      id = R.id.songImageView;
      AppCompatImageView songImageView = ViewBindings.findChildViewById(rootView, id);
      if (songImageView == null) {
        break missingId;
      }

      id = R.id.songView;
      TextView songView = ViewBindings.findChildViewById(rootView, id);
      if (songView == null) {
        break missingId;
      }

      id = R.id.stationTitleView;
      TextView stationTitleView = ViewBindings.findChildViewById(rootView, id);
      if (stationTitleView == null) {
        break missingId;
      }

      id = R.id.stationsView;
      RecyclerView stationsView = ViewBindings.findChildViewById(rootView, id);
      if (stationsView == null) {
        break missingId;
      }

      id = R.id.videoPlayer;
      TextView videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // Arguments follow the constructor order exactly; swapping two of the same type, such as
      // songView and stationTitleView, would compile but wire the wrong views.
      return new FragmentPlayerBinding((FrameLayout) rootView, adsLayout, artistView,
          binding_frequencyLayout, openStation, playImageView, playLayout, playerView,
          playlistImageView, songImageView, songView, stationTitleView, stationsView, videoPlayer);
    }
    // Reached only through a break, so id holds the last id assigned: if songImageView is missing,
    // the eight earlier checks passed and the message ends with id/songImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
