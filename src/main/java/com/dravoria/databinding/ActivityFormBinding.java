/*
 * Provides typed fields for the views of the activity_form layout: three buttons, a bottom
 * container, a linear layout of sections, a scroll view, a toolbar and two text views. Both
 * inflate methods inflate the layout and end in bind, which can also be called directly on a tree
 * inflated elsewhere. bind looks up all nine views by id and constructs the binding only when
 * every one is found, so callers never see a partly filled binding. getRoot returns the
 * ConstraintLayout at the top of the tree.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ActivityFormBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button bAllGreen;

    @NonNull
    public final Button bAllSections;

    @NonNull
    public final Button bSubmit;

    @NonNull
    public final ConstraintLayout clBot;

    @NonNull
    public final LinearLayout llSections;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvChecklistName;

    @NonNull
    public final TextView tvRoId;

    /**
     * Private, so every instance comes from bind with nine non-null views; the final fields keep
     * these references for the binding's life.
     */
    private ActivityFormBinding(@NonNull ConstraintLayout rootView, @NonNull Button bAllGreen,
            @NonNull Button bAllSections, @NonNull Button bSubmit,
            @NonNull ConstraintLayout clBot, @NonNull LinearLayout llSections,
            @NonNull ScrollView scrollView, @NonNull Toolbar toolbar,
            @NonNull TextView tvChecklistName, @NonNull TextView tvRoId) {
        this.rootView = rootView;
        this.bAllGreen = bAllGreen;
        this.bAllSections = bAllSections;
        this.bSubmit = bSubmit;
        this.clBot = clBot;
        this.llSections = llSections;
        this.scrollView = scrollView;
        this.toolbar = toolbar;
        this.tvChecklistName = tvChecklistName;
        this.tvRoId = tvRoId;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFormBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no container layout parameters and is not
        // attached, so the caller must attach getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false so that inflate returns the layout root rather than the
        // parent, with the parent only supplying layout parameters. The later addView attaches it
        // on request, which requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFormBinding bind(@NonNull View rootView) {
        // Looks up each required view in turn; on the first missing one, leaves the block
        // with its id so the error can name it.
        int id;
        missingId: {
            // Example: if b_all_green and b_all_sections are found but b_submit is not, id holds
            // R.id.b_submit at the break, the error names b_submit, and the six later lookups are
            // skipped.
            id = R.id.b_all_green;
            Button bAllGreen = rootView.findViewById(id);
            if (bAllGreen == null) {
                break missingId;
            }

            id = R.id.b_all_sections;
            Button bAllSections = rootView.findViewById(id);
            if (bAllSections == null) {
                break missingId;
            }

            id = R.id.b_submit;
            Button bSubmit = rootView.findViewById(id);
            if (bSubmit == null) {
                break missingId;
            }

            id = R.id.cl_bot;
            ConstraintLayout clBot = rootView.findViewById(id);
            if (clBot == null) {
                break missingId;
            }

            id = R.id.ll_sections;
            LinearLayout llSections = rootView.findViewById(id);
            if (llSections == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_checklist_name;
            TextView tvChecklistName = rootView.findViewById(id);
            if (tvChecklistName == null) {
                break missingId;
            }

            id = R.id.tv_ro_id;
            TextView tvRoId = rootView.findViewById(id);
            if (tvRoId == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeed; a root that is not a ConstraintLayout
            // throws ClassCastException here instead of the missing-view error.
            return new ActivityFormBinding((ConstraintLayout) rootView, bAllGreen, bAllSections,
                    bSubmit, clBot, llSections, scrollView, toolbar, tvChecklistName, tvRoId);
        }
        // Turns the id that caused the break into its full resource name so the exception
        // identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
