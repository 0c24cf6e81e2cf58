/*
 * Wraps the dialog_news_detail layout: a text view for category and date, a close image, a main
 * image, a title and a web view. inflate creates the tree from a LayoutInflater and passes it to
 * bind. bind must find all five ids under a root that is a LinearLayout, or it throws, naming the
 * first missing id in lookup order.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teldenor.radio.R;

public final class DialogNewsDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from the id category_date, so it is matched by that id and not by the field name.
   */
  @NonNull
  public final AppCompatTextView categoryDate;

  @NonNull
  public final AppCompatImageView closeView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final WebView webView;

  private DialogNewsDetailBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView categoryDate, @NonNull AppCompatImageView closeView,
      @NonNull AppCompatImageView imageView, @NonNull AppCompatTextView titleView,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.categoryDate = categoryDate;
    this.closeView = closeView;
    this.imageView = imageView;
    this.titleView = titleView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, leaving attaching the returned root
    // to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_news_detail, parent, false);
    // The root is attached before bind runs, so if bind then throws, the half-checked view remains
    // in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewsDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow field order, so a missing category_date is reported even if other views are
      // absent as well.
      id = R.id.category_date;
      AppCompatTextView categoryDate = ViewBindings.findChildViewById(rootView, id);
      if (categoryDate == null) {
        break missingId;
      }

      id = R.id.closeView;
      AppCompatImageView closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.titleView;
      AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Every field is filled only from non-null lookups and is final, so all public views stay
      // non-null for the binding's lifetime.
      return new DialogNewsDetailBinding((LinearLayout) rootView, categoryDate, closeView,
          imageView, titleView, webView);
    }
    // Resolves the id of the lookup that broke out into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
