/*
 * Holds final, typed references to the views of the activity_color layout: a save button, a header
 * container, a radio group of options, a toolbar and two text views. Inflation through either
 * inflate method ends in bind, and bind can also wrap a tree that was inflated elsewhere. A
 * binding is built only after all six lookups succeed, and getRoot returns the ConstraintLayout at
 * the top of the tree.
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

public final class ActivityColorBinding implements ViewBinding {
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

    private ActivityColorBinding(@NonNull ConstraintLayout rootView, @NonNull Button bSave,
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
    public static ActivityColorBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for inflating with no parent and no attachment; the returned root has no
        // container layout parameters until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityColorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here keeps the returned view the layout's root even when a parent is
        // given, because the parent only provides layout parameters. The manual addView then
        // attaches it on request, which requires a non-null parent whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityColorBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; on the first missing one, leaves the block
        // with its id so the error can name it.
        int id;
        missingId: {
            // Example: if the first three views exist but toolbar does not, id equals R.id.toolbar
            // at the break, the message names toolbar, and tv_item_name and tv_section_name are
            // never looked up.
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

            // The root is cast only on the success path, so a root of another type throws
            // ClassCastException here rather than the missing-view error.
            return new ActivityColorBinding((ConstraintLayout) rootView, bSave, clHeader, rgOptions,
                    toolbar, tvItemName, tvSectionName);
        }
        // getResourceName turns the integer id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
