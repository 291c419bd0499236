/*
 * Maps the views of the activity_color_measure layout onto typed fields: a save button, two header
 * containers, a horizontal scroll view, a radio group, a relative layout, a toolbar and three text
 * views. Both inflate methods inflate the layout and pass the result to bind, which can also take
 * a view tree inflated elsewhere. bind resolves all ten views by id before constructing, so a
 * binding only ever exists with every field set, and getRoot hands back the top-level
 * ConstraintLayout.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ActivityColorMeasureBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button bSave;

    @NonNull
    public final ConstraintLayout clHeader;

    @NonNull
    public final ConstraintLayout clSubHeader;

    @NonNull
    public final HorizontalScrollView hsvRg;

    @NonNull
    public final RadioGroup rgOptions;

    @NonNull
    public final RelativeLayout rlSubRg;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvItemName;

    @NonNull
    public final TextView tvSectionName;

    @NonNull
    public final TextView tvUnit;

    /**
     * Private, so the only way to get an instance is bind, after all ten views were found; fields
     * are final and keep these references for the binding's life.
     */
    private ActivityColorMeasureBinding(@NonNull ConstraintLayout rootView, @NonNull Button bSave,
            @NonNull ConstraintLayout clHeader, @NonNull ConstraintLayout clSubHeader,
            @NonNull HorizontalScrollView hsvRg, @NonNull RadioGroup rgOptions,
            @NonNull RelativeLayout rlSubRg, @NonNull Toolbar toolbar,
            @NonNull TextView tvItemName, @NonNull TextView tvSectionName,
            @NonNull TextView tvUnit) {
        this.rootView = rootView;
        this.bSave = bSave;
        this.clHeader = clHeader;
        this.clSubHeader = clSubHeader;
        this.hsvRg = hsvRg;
        this.rgOptions = rgOptions;
        this.rlSubRg = rlSubRg;
        this.toolbar = toolbar;
        this.tvItemName = tvItemName;
        this.tvSectionName = tvSectionName;
        this.tvUnit = tvUnit;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityColorMeasureBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the root detached, so layout parameters come only
        // from the layout itself and the caller must attach getRoot().
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityColorMeasureBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false so that inflate returns the layout root rather than the
        // parent, with the parent used only to build layout parameters. Attaching is done
        // afterward with addView, which needs parent to be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_color_measure, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityColorMeasureBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; on the first missing one, leaves the block
        // with its id so the error can name it.
        int id;
        missingId: {
            // Example: with every view present except tv_unit, nine lookups succeed, id holds
            // R.id.tv_unit when the block is left, and the error names tv_unit. A missing b_save
            // instead stops at the first lookup and skips the other nine.
            id = R.id.b_save;
            Button bSave = rootView.findViewById(id);
            if (bSave == null) {
                break missingId;
            }

            id = R.id.cl_header;
            ConstraintLayout clHeader = rootView.findViewById(id);
            if (clHeader == null) {
                break missingId;
            }

            id = R.id.cl_sub_header;
            ConstraintLayout clSubHeader = rootView.findViewById(id);
            if (clSubHeader == null) {
                break missingId;
            }

            id = R.id.hsv_rg;
            HorizontalScrollView hsvRg = rootView.findViewById(id);
            if (hsvRg == null) {
                break missingId;
            }

            id = R.id.rg_options;
            RadioGroup rgOptions = rootView.findViewById(id);
            if (rgOptions == null) {
                break missingId;
            }

            id = R.id.rl_sub_rg;
            RelativeLayout rlSubRg = rootView.findViewById(id);
            if (rlSubRg == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_item_name;
            TextView tvItemName = rootView.findViewById(id);
            if (tvItemName == null) {
                break missingId;
            }

            id = R.id.tv_section_name;
            TextView tvSectionName = rootView.findViewById(id);
            if (tvSectionName == null) {
                break missingId;
            }

            id = R.id.tv_unit;
            TextView tvUnit = rootView.findViewById(id);
            if (tvUnit == null) {
                break missingId;
            }

            // The cast is reached only once all ten views are found, so a root that is not a
            // ConstraintLayout throws ClassCastException here instead of the missing-view error.
            return new ActivityColorMeasureBinding((ConstraintLayout) rootView, bSave, clHeader,
                    clSubHeader, hsvRg, rgOptions, rlSubRg, toolbar, tvItemName, tvSectionName,
                    tvUnit);
        }
        // Converts the numeric id that caused the break into its full resource name so the message
        // can identify the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
