/*
 * Gives typed access to the views of activity_manage_sales_prospect: a save button, twelve text
 * inputs, a Spinner, a container layout and the included toolbar. Callers inflate through either
 * overload or pass an existing tree to bind, and every path goes through bind. bind resolves
 * sixteen ids under the root in alphabetical order and builds the object only after all are found.
 * The first missing id throws a NullPointerException that names it.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ActivityManageSalesProspectBinding implements ViewBinding {
  /**
   * Private and typed LinearLayout because bind casts the supplied root to that class; getRoot
   * hands it back for use as the screen's content.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button saveSalesProspect;

  @NonNull
  public final EditText spColor;

  @NonNull
  public final EditText spCustomerMessage;

  @NonNull
  public final EditText spEmail;

  @NonNull
  public final EditText spFirstName;

  @NonNull
  public final EditText spLandline;

  @NonNull
  public final EditText spLastName;

  @NonNull
  public final EditText spMake;

  @NonNull
  public final EditText spMobile;

  @NonNull
  public final EditText spModel;

  @NonNull
  public final EditText spNotes;

  @NonNull
  public final Spinner spStatus;

  @NonNull
  public final EditText spStockNo;

  @NonNull
  public final EditText spYear;

  @NonNull
  public final LinearLayout statusLayout;

  /**
   * Nested binding for the included toolbar, built by ToolbarBinding.bind from the view found
   * under R.id.toolbar.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityManageSalesProspectBinding(@NonNull LinearLayout rootView,
      @NonNull Button saveSalesProspect, @NonNull EditText spColor,
      @NonNull EditText spCustomerMessage, @NonNull EditText spEmail,
      @NonNull EditText spFirstName, @NonNull EditText spLandline, @NonNull EditText spLastName,
      @NonNull EditText spMake, @NonNull EditText spMobile, @NonNull EditText spModel,
      @NonNull EditText spNotes, @NonNull Spinner spStatus, @NonNull EditText spStockNo,
      @NonNull EditText spYear, @NonNull LinearLayout statusLayout,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.saveSalesProspect = saveSalesProspect;
    this.spColor = spColor;
    this.spCustomerMessage = spCustomerMessage;
    this.spEmail = spEmail;
    this.spFirstName = spFirstName;
    this.spLandline = spLandline;
    this.spLastName = spLastName;
    this.spMake = spMake;
    this.spMobile = spMobile;
    this.spModel = spModel;
    this.spNotes = spNotes;
    this.spStatus = spStatus;
    this.spStockNo = spStockNo;
    this.spYear = spYear;
    this.statusLayout = statusLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManageSalesProspectBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the inflated root takes no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManageSalesProspectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout's own root, the one bind must
    // cast. Letting the inflater attach would return the parent instead.
    View root = inflater.inflate(R.layout.activity_manage_sales_prospect, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true; a null parent then throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManageSalesProspectBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks here and skips the return. Since id is set before each lookup,
    // the message names the earliest missing view in check order; if spLandline alone is missing,
    // id is R.id.spLandline when the throw runs.
    missingId: {
      id = R.id.saveSalesProspect;
      Button saveSalesProspect = rootView.findViewById(id);
      if (saveSalesProspect == null) {
        break missingId;
      }

      id = R.id.spColor;
      EditText spColor = rootView.findViewById(id);
      if (spColor == null) {
        break missingId;
      }

      id = R.id.spCustomerMessage;
      EditText spCustomerMessage = rootView.findViewById(id);
      if (spCustomerMessage == null) {
        break missingId;
      }

      id = R.id.spEmail;
      EditText spEmail = rootView.findViewById(id);
      if (spEmail == null) {
        break missingId;
      }

      id = R.id.spFirstName;
      EditText spFirstName = rootView.findViewById(id);
      if (spFirstName == null) {
        break missingId;
      }

      id = R.id.spLandline;
      EditText spLandline = rootView.findViewById(id);
      if (spLandline == null) {
        break missingId;
      }

      id = R.id.spLastName;
      EditText spLastName = rootView.findViewById(id);
      if (spLastName == null) {
        break missingId;
      }

      id = R.id.spMake;
      EditText spMake = rootView.findViewById(id);
      if (spMake == null) {
        break missingId;
      }

      id = R.id.spMobile;
      EditText spMobile = rootView.findViewById(id);
      if (spMobile == null) {
        break missingId;
      }

      id = R.id.spModel;
      EditText spModel = rootView.findViewById(id);
      if (spModel == null) {
        break missingId;
      }

      id = R.id.spNotes;
      EditText spNotes = rootView.findViewById(id);
      if (spNotes == null) {
        break missingId;
      }

      id = R.id.spStatus;
      Spinner spStatus = rootView.findViewById(id);
      if (spStatus == null) {
        break missingId;
      }

      id = R.id.spStockNo;
      EditText spStockNo = rootView.findViewById(id);
      if (spStockNo == null) {
        break missingId;
      }

      id = R.id.spYear;
      EditText spYear = rootView.findViewById(id);
      if (spYear == null) {
        break missingId;
      }

      id = R.id.statusLayout;
      LinearLayout statusLayout = rootView.findViewById(id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is the last view checked, so once it is found and wrapped, no further lookup
      // can fail and the constructor call follows directly.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // Throws ClassCastException rather than NullPointerException if the supplied root is not a
      // LinearLayout.
      return new ActivityManageSalesProspectBinding((LinearLayout) rootView, saveSalesProspect,
          spColor, spCustomerMessage, spEmail, spFirstName, spLandline, spLastName, spMake,
          spMobile, spModel, spNotes, spStatus, spStockNo, spYear, statusLayout, binding_toolbar);
    }
    // Names the full resource, for example "com.dravoria:id/spYear", in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
