/*
 * Binds the repair order condition layout to typed fields. The LinearLayout root holds a radio
 * group with four radio buttons, a title, a text input and a send container. inflate creates the
 * tree and hands its root to bind. bind resolves all eight child ids in a fixed order and returns
 * a binding only when every one is found; otherwise it throws, naming the first missing id.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

/**
 * Implements ViewBinding; getRoot returns the LinearLayout that bind received and cast.
 */
public final class ActivityRepairOrderConditionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id from the root like the buttons, not through the group, so each button is bound
   * wherever it sits in the tree.
   */
  @NonNull
  public final RadioGroup conditionGroup;

  @NonNull
  public final RadioButton conditionMajorIssue;

  @NonNull
  public final RadioButton conditionMinorIssue;

  @NonNull
  public final RadioButton conditionNoIssue;

  @NonNull
  public final RadioButton conditionNone;

  @NonNull
  public final TextView conditionTitle;

  @NonNull
  public final EditText roMessage;

  @NonNull
  public final FrameLayout sendRo;

  /**
   * Private and called only from bind. The four RadioButton parameters share a type, so their
   * order must match the call in bind or the buttons would be silently swapped.
   */
  private ActivityRepairOrderConditionBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup conditionGroup, @NonNull RadioButton conditionMajorIssue,
      @NonNull RadioButton conditionMinorIssue, @NonNull RadioButton conditionNoIssue,
      @NonNull RadioButton conditionNone, @NonNull TextView conditionTitle,
      @NonNull EditText roMessage, @NonNull FrameLayout sendRo) {
    this.rootView = rootView;
    this.conditionGroup = conditionGroup;
    this.conditionMajorIssue = conditionMajorIssue;
    this.conditionMinorIssue = conditionMinorIssue;
    this.conditionNoIssue = conditionNoIssue;
    this.conditionNone = conditionNone;
    this.conditionTitle = conditionTitle;
    this.roMessage = roMessage;
    this.sendRo = sendRo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRepairOrderConditionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRepairOrderConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view; the parent, when given, only supplies
    // layout params, and addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_repair_order_condition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRepairOrderConditionBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    // For example, if conditionNone is missing, the first four lookups succeed, id stays at
    // R.id.conditionNone, and the message carries that resource's name; conditionTitle, roMessage
    // and sendRo are never looked up.
    missingId: {
      id = R.id.conditionGroup;
      RadioGroup conditionGroup = rootView.findViewById(id);
      if (conditionGroup == null) {
        break missingId;
      }

      id = R.id.conditionMajorIssue;
      RadioButton conditionMajorIssue = rootView.findViewById(id);
      if (conditionMajorIssue == null) {
        break missingId;
      }

      id = R.id.conditionMinorIssue;
      RadioButton conditionMinorIssue = rootView.findViewById(id);
      if (conditionMinorIssue == null) {
        break missingId;
      }

      id = R.id.conditionNoIssue;
      RadioButton conditionNoIssue = rootView.findViewById(id);
      if (conditionNoIssue == null) {
        break missingId;
      }

      id = R.id.conditionNone;
      RadioButton conditionNone = rootView.findViewById(id);
      if (conditionNone == null) {
        break missingId;
      }

      id = R.id.conditionTitle;
      TextView conditionTitle = rootView.findViewById(id);
      if (conditionTitle == null) {
        break missingId;
      }

      id = R.id.roMessage;
      EditText roMessage = rootView.findViewById(id);
      if (roMessage == null) {
        break missingId;
      }

      id = R.id.sendRo;
      FrameLayout sendRo = rootView.findViewById(id);
      if (sendRo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a root that is not a LinearLayout.
      return new ActivityRepairOrderConditionBinding((LinearLayout) rootView, conditionGroup,
          conditionMajorIssue, conditionMinorIssue, conditionNoIssue, conditionNone, conditionTitle,
          roMessage, sendRo);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the exception names
    // the view, not a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
