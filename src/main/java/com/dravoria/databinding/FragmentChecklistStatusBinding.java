/*
 * Holds typed references to the root FrameLayout and five child views of the
 * fragment_checklist_status layout. Both inflate overloads end in bind, which looks up each child
 * by id in a fixed order and builds the binding only if every lookup succeeds. A missing view
 * stops bind with a NullPointerException naming the resource id of the first absent view, so
 * callers never receive a binding with null fields.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class FragmentChecklistStatusBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button bChecklist;

  @NonNull
  public final ConstraintLayout clAll;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final TextView tvStatusChecklist;

  @NonNull
  public final TextView tvTitleChecklist;

  private FragmentChecklistStatusBinding(@NonNull FrameLayout rootView, @NonNull Button bChecklist,
      @NonNull ConstraintLayout clAll, @NonNull ContentLoadingProgressBar progressBar,
      @NonNull TextView tvStatusChecklist, @NonNull TextView tvTitleChecklist) {
    this.rootView = rootView;
    this.bChecklist = bChecklist;
    this.clAll = clAll;
    this.progressBar = progressBar;
    this.tvStatusChecklist = tvStatusChecklist;
    this.tvTitleChecklist = tvTitleChecklist;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChecklistStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the root gets no parent-supplied layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChecklistStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes are resolved; attachment is done
    // by addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_checklist_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChecklistStatusBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.b_checklist;
      Button bChecklist = rootView.findViewById(id);
      if (bChecklist == null) {
        break missingId;
      }

      id = R.id.cl_all;
      ConstraintLayout clAll = rootView.findViewById(id);
      if (clAll == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ContentLoadingProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_status_checklist;
      TextView tvStatusChecklist = rootView.findViewById(id);
      if (tvStatusChecklist == null) {
        break missingId;
      }

      id = R.id.tv_title_checklist;
      TextView tvTitleChecklist = rootView.findViewById(id);
      if (tvTitleChecklist == null) {
        break missingId;
      }

      // Reached only after all five lookups return non-null; the root cast throws
      // ClassCastException if the bound view is not a FrameLayout.
      return new FragmentChecklistStatusBinding((FrameLayout) rootView, bChecklist, clAll,
          progressBar, tvStatusChecklist, tvTitleChecklist);
    }
    // id still holds the last value assigned before the break. For example, if cl_all is absent,
    // the message names cl_all's full resource name, not b_checklist's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
