/*
 * Binds the fragment_news layout, which has a single required child, a list, under a LinearLayout
 * root; inflate builds the layout, and bind either wraps the list or throws naming its id.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teldenor.radio.R;

public final class FragmentNewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView newsItemsView;

  private FragmentNewsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView newsItemsView) {
    this.rootView = rootView;
    this.newsItemsView = newsItemsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a true attachToParent adds the root afterwards, so parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.fragment_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    // With only one lookup the label still provides the missing-view path, so a layout without
    // newsItemsView fails with its resource name instead of returning a binding with a null field.
    missingId: {
      id = R.id.newsItemsView;
      RecyclerView newsItemsView = ViewBindings.findChildViewById(rootView, id);
      if (newsItemsView == null) {
        break missingId;
      }

      return new FragmentNewsBinding((LinearLayout) rootView, newsItemsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
