/*
 * Binds a close icon, an icon, a message text and two text views used as buttons from the
 * dialog_geo_select layout. Callers get an instance from inflate or from bind; bind finds five
 * children in a fixed order and, at the first absent one, turns its id into a resource name and
 * throws NullPointerException with it. The root must be a ConstraintLayout, which the final cast
 * requires.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teldenor.radio.R;

public final class DialogGeoSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView messageTextView;

  /**
   * Both buttons are typed as TextView, so any TextView subclass in the layout satisfies the
   * lookup.
   */
  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final TextView positiveButton;

  private DialogGeoSelectBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull ImageView icon, @NonNull TextView messageTextView,
      @NonNull TextView negativeButton, @NonNull TextView positiveButton) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.icon = icon;
    this.messageTextView = messageTextView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGeoSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root's own layout parameters from the XML are not
    // applied by the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGeoSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_geo_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGeoSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The id is btn_close while the field is btnClose; bind maps each id to its field, so the
      // two must change together.
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      TextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      // Only reached after all five lookups succeed; the cast on the root is the last point that
      // can fail.
      return new DialogGeoSelectBinding((ConstraintLayout) rootView, btnClose, icon, messageTextView,
          negativeButton, positiveButton);
    }
    // id is the one assigned just before the break; if icon is absent, the message names the icon
    // id even when later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
