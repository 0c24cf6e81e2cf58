/*
 * Binds the item_chart layout: a ConstraintLayout root with artist, name and position text views
 * and a likeBtn image. inflate creates the tree, adds it to a parent only when asked, and
 * delegates to bind. bind resolves the four child ids in the order chartArtist, chartName,
 * chartPosition, likeBtn, and builds the binding only if all of them resolve. The first unresolved
 * id ends the method with a NullPointerException carrying that id's resource name.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.teldenor.radio.R;

public final class ItemChartBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView chartArtist;

    @NonNull
    public final AppCompatTextView chartName;

    /**
     * Declared as a plain TextView, while chartArtist and chartName are AppCompatTextView. The
     * lookup in bind infers its type from this declaration, so the view in the layout must be
     * assignable to it.
     */
    @NonNull
    public final TextView chartPosition;

    @NonNull
    public final ImageView likeBtn;

    private ItemChartBinding(@NonNull ConstraintLayout rootView,
                             @NonNull AppCompatTextView chartArtist, @NonNull AppCompatTextView chartName,
                             @NonNull TextView chartPosition, @NonNull ImageView likeBtn) {
        this.rootView = rootView;
        this.chartArtist = chartArtist;
        this.chartName = chartName;
        this.chartPosition = chartPosition;
        this.likeBtn = likeBtn;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChartBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChartBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as the item root. When a parent is given, the
        // root still gets its layout parameters from it.
        View root = inflater.inflate(R.layout.item_chart, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChartBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view, leaving its id in 'id' for the error message.
        int id;
        missingId: {
            id = R.id.chartArtist;
            // The result is typed by the variable, so a view of another class under this id raises
            // ClassCastException instead of reaching the null check.
            AppCompatTextView chartArtist = ViewBindings.findChildViewById(rootView, id);
            if (chartArtist == null) {
                break missingId;
            }

            id = R.id.chartName;
            AppCompatTextView chartName = ViewBindings.findChildViewById(rootView, id);
            if (chartName == null) {
                break missingId;
            }

            id = R.id.chartPosition;
            TextView chartPosition = ViewBindings.findChildViewById(rootView, id);
            if (chartPosition == null) {
                break missingId;
            }

            id = R.id.likeBtn;
            ImageView likeBtn = ViewBindings.findChildViewById(rootView, id);
            if (likeBtn == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or the cast throws.
            return new ItemChartBinding((ConstraintLayout) rootView, chartArtist, chartName,
                    chartPosition, likeBtn);
        }
        // For example, with likeBtn absent, id equals R.id.likeBtn here and the message ends in
        // id/likeBtn.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
