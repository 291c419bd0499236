/*
 * Gives typed access to the views of the activity_checkbox layout: a save button, a header
 * container, a radio group, a toolbar and two text views. Both inflate methods build the view tree
 * and then hand it to bind, which can also be called on a tree inflated elsewhere. bind finds
 * every view before it constructs the object, so a binding exists only when all six views are
 * present, and getRoot returns the top-level ConstraintLayout.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ActivityCheckboxBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button bSave;

    @NonNull
    public final ConstraintLayout clHeader;

    @NonNull
    public final RadioGroup rgOptions;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvItemName;

    @NonNull
    public final TextView tvSectionName;

    private ActivityCheckboxBinding(@NonNull ConstraintLayout rootView, @NonNull Button bSave,
            @NonNull ConstraintLayout clHeader, @NonNull RadioGroup rgOptions,
            @NonNull Toolbar toolbar, @NonNull TextView tvItemName, @NonNull TextView tvSectionName) {
        this.rootView = rootView;
        this.bSave = bSave;
        this.clHeader = clHeader;
        this.rgOptions = rgOptions;
        this.toolbar = toolbar;
        this.tvItemName = tvItemName;
        this.tvSectionName = tvSectionName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout parameters from a container and stays detached,
        // so the caller must place getRoot() itself, for instance through setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCheckboxBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the layout's own root and not the
        // parent, and a given parent only supplies layout parameters. When attachToParent is true,
        // parent must be non-null because addView is then called on it.
        View root = inflater.inflate(R.layout.activity_checkbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCheckboxBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; on the first missing one, leaves the block
        // with its id so the error can name it.
        int id;
        missingId: {
            // Example: if b_save is found but cl_header is not, id still holds R.id.cl_header at
            // the break, so the error names cl_header and the last four lookups never run.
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

            id = R.id.rg_options;
            RadioGroup rgOptions = rootView.findViewById(id);
            if (rgOptions == null) {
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

            // The cast runs only after every lookup succeeds, so a root that is not a
            // ConstraintLayout fails here with ClassCastException instead of the missing-view
            // error.
            return new ActivityCheckboxBinding((ConstraintLayout) rootView, bSave, clHeader,
                    rgOptions, toolbar, tvItemName, tvSectionName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
