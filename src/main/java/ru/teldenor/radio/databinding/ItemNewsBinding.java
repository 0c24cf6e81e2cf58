/*
 * Binds item_news: a LinearLayout root with an image view and two text views for a news item's
 * date and title. inflate creates the tree, attaches it only when asked, and calls bind, which
 * resolves newsImageView, newsItemsDate and newsItemsTitle in that order. Each lookup either
 * yields a view or breaks out of the labeled block. After a break, the stored id is turned into a
 * resource name and thrown in a NullPointerException. The finished binding only stores references
 * and adds no behavior of its own.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teldenor.radio.R;

public final class ItemNewsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView newsImageView;

    @NonNull
    public final AppCompatTextView newsItemsDate;

    @NonNull
    public final AppCompatTextView newsItemsTitle;

    private ItemNewsBinding(@NonNull LinearLayout rootView,
                            @NonNull AppCompatImageView newsImageView, @NonNull AppCompatTextView newsItemsDate,
                            @NonNull AppCompatTextView newsItemsTitle) {
        this.rootView = rootView;
        this.newsImageView = newsImageView;
        this.newsItemsDate = newsItemsDate;
        this.newsItemsTitle = newsItemsTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewsBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only. Attaching through addView below keeps the
        // return value as the layout root rather than the parent.
        View root = inflater.inflate(R.layout.item_news, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNewsBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view, leaving its id in 'id' for the error message.
        int id;
        missingId: {
            id = R.id.newsImageView;
            // The type comes from the variable, so a view under this id that is not an
            // AppCompatImageView throws ClassCastException here.
            AppCompatImageView newsImageView = ViewBindings.findChildViewById(rootView, id);
            if (newsImageView == null) {
                break missingId;
            }

            id = R.id.newsItemsDate;
            AppCompatTextView newsItemsDate = ViewBindings.findChildViewById(rootView, id);
            if (newsItemsDate == null) {
                break missingId;
            }

            id = R.id.newsItemsTitle;
            AppCompatTextView newsItemsTitle = ViewBindings.findChildViewById(rootView, id);
            if (newsItemsTitle == null) {
                break missingId;
            }

            return new ItemNewsBinding((LinearLayout) rootView, newsImageView, newsItemsDate,
                    newsItemsTitle);
        }
        // For example, with newsItemsDate absent, id equals R.id.newsItemsDate at this point and
        // the message ends in id/newsItemsDate.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
