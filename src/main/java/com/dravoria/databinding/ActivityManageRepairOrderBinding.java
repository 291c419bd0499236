/*
 * Binds the activity_manage_repair_order layout to twelve typed fields: an error label, six text
 * inputs, an InstantAutoComplete field, a save button, a container layout, a check box and the
 * included toolbar. Inflation through either overload ends in bind. bind finds each view under the
 * root in a set order and builds the instance only when all are present. The toolbar view is
 * wrapped in a ToolbarBinding before the last lookup. The first missing id ends the sequence in a
 * NullPointerException that names it.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;
import com.dravoria.ui.widget.InstantAutoComplete;

public final class ActivityManageRepairOrderBinding implements ViewBinding {
  /**
   * Typed LinearLayout because bind casts the root it is given to that class; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final EditText roEmail;

  @NonNull
  public final EditText roFirstName;

  @NonNull
  public final EditText roLastName;

  @NonNull
  public final EditText roMessage;

  @NonNull
  public final EditText roMobile;

  @NonNull
  public final EditText roNumber;

  /**
   * findViewById's generic result is cast at assignment in bind, so a view of another class under
   * this id fails there with ClassCastException.
   */
  @NonNull
  public final InstantAutoComplete roServiceAdvisor;

  @NonNull
  public final Button saveRo;

  @NonNull
  public final LinearLayout serviceAdvisorLayout;

  /**
   * Nested binding holding the included toolbar's views rather than the toolbar view itself.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final CheckBox videoSendCheckbox;

  private ActivityManageRepairOrderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView errorMessage, @NonNull EditText roEmail, @NonNull EditText roFirstName,
      @NonNull EditText roLastName, @NonNull EditText roMessage, @NonNull EditText roMobile,
      @NonNull EditText roNumber, @NonNull InstantAutoComplete roServiceAdvisor,
      @NonNull Button saveRo, @NonNull LinearLayout serviceAdvisorLayout,
      @NonNull ToolbarBinding toolbar, @NonNull CheckBox videoSendCheckbox) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.roEmail = roEmail;
    this.roFirstName = roFirstName;
    this.roLastName = roLastName;
    this.roMessage = roMessage;
    this.roMobile = roMobile;
    this.roNumber = roNumber;
    this.roServiceAdvisor = roServiceAdvisor;
    this.saveRo = saveRo;
    this.serviceAdvisorLayout = serviceAdvisorLayout;
    this.toolbar = toolbar;
    this.videoSendCheckbox = videoSendCheckbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManageRepairOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout parameters are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManageRepairOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root. Attachment,
    // when requested, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_manage_repair_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManageRepairOrderBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block. Because id is assigned before every lookup, the
    // exception reports the first absent view in check order; with roMobile and saveRo both absent
    // it names R.id.roMobile.
    missingId: {
      id = R.id.errorMessage;
      TextView errorMessage = rootView.findViewById(id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.roEmail;
      EditText roEmail = rootView.findViewById(id);
      if (roEmail == null) {
        break missingId;
      }

      id = R.id.roFirstName;
      EditText roFirstName = rootView.findViewById(id);
      if (roFirstName == null) {
        break missingId;
      }

      id = R.id.roLastName;
      EditText roLastName = rootView.findViewById(id);
      if (roLastName == null) {
        break missingId;
      }

      id = R.id.roMessage;
      EditText roMessage = rootView.findViewById(id);
      if (roMessage == null) {
        break missingId;
      }

      id = R.id.roMobile;
      EditText roMobile = rootView.findViewById(id);
      if (roMobile == null) {
        break missingId;
      }

      id = R.id.roNumber;
      EditText roNumber = rootView.findViewById(id);
      if (roNumber == null) {
        break missingId;
      }

      id = R.id.roServiceAdvisor;
      InstantAutoComplete roServiceAdvisor = rootView.findViewById(id);
      if (roServiceAdvisor == null) {
        break missingId;
      }

      id = R.id.saveRo;
      Button saveRo = rootView.findViewById(id);
      if (saveRo == null) {
        break missingId;
      }

      id = R.id.serviceAdvisorLayout;
      LinearLayout serviceAdvisorLayout = rootView.findViewById(id);
      if (serviceAdvisorLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only once the toolbar view exists. The videoSendCheckbox check still follows, so a
      // missing check box aborts after this nested binding is built, and the binding is then
      // discarded.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.videoSendCheckbox;
      CheckBox videoSendCheckbox = rootView.findViewById(id);
      if (videoSendCheckbox == null) {
        break missingId;
      }

      return new ActivityManageRepairOrderBinding((LinearLayout) rootView, errorMessage, roEmail,
          roFirstName, roLastName, roMessage, roMobile, roNumber, roServiceAdvisor, saveRo,
          serviceAdvisorLayout, binding_toolbar, videoSendCheckbox);
    }
    // The message carries the full resource name, for example "com.dravoria:id/roNumber".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
