/*
 * Binds item_dialog_station: a ConstraintLayout root with an ImageView ic_rhythm, a
 * ShapeableImageView and an ExtendTextView for the station. inflate and bind form one path. The
 * tree is inflated and added to a parent only when asked, then bind resolves each child in order.
 * It either constructs the binding or throws a NullPointerException naming the first missing id.
 */
package ru.teldenor.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import by.renvivia.katzext.widgets.ExtendTextView;

import com.google.android.material.imageview.ShapeableImageView;

import ru.teldenor.radio.R;

public final class ItemDialogStationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Mapped from the layout id ic_rhythm. The field name is the camel-case form, so searching the
     * XML for the field name will not find the id.
     */
    @NonNull
    public final ImageView icRhythm;

    @NonNull
    public final ShapeableImageView imageView;

    @NonNull
    public final ExtendTextView stationView;

    private ItemDialogStationBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull ImageView icRhythm, @NonNull ShapeableImageView imageView,
                                     @NonNull ExtendTextView stationView) {
        this.rootView = rootView;
        this.icRhythm = icRhythm;
        this.imageView = imageView;
        this.stationView = stationView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDialogStationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDialogStationBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes the returned view the layout root, which bind
        // needs. Attaching to the parent follows separately.
        View root = inflater.inflate(R.layout.item_dialog_station, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDialogStationBinding bind(@NonNull View rootView) {
        // Breaks out at the first missing view, leaving its id in 'id' for the error message.
        int id;
        missingId: {
            id = R.id.ic_rhythm;
            ImageView icRhythm = ViewBindings.findChildViewById(rootView, id);
            if (icRhythm == null) {
                break missingId;
            }

            id = R.id.imageView;
            // The view must be a ShapeableImageView. A plain ImageView under this id would fail
            // the implicit cast rather than the null check.
            ShapeableImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.stationView;
            ExtendTextView stationView = ViewBindings.findChildViewById(rootView, id);
            if (stationView == null) {
                break missingId;
            }

            // The root cast requires a ConstraintLayout.
            return new ItemDialogStationBinding((ConstraintLayout) rootView, icRhythm, imageView,
                    stationView);
        }
        // The id from the step that broke out is turned into its resource name, such as one ending
        // in id/stationView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
