/*
 * Binds the fragment_enter_device_name layout, rooted at a RelativeLayout, to typed fields for a
 * device name field and a submit button. Both inflate overloads delegate to bind, which fails fast
 * with a NullPointerException naming the first child id it cannot find.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class FragmentEnterDeviceNameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText deviceName;

  /**
   * Refers to the root view itself, so it is always the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout enterDeviceName;

  @NonNull
  public final Button submitDeviceName;

  private FragmentEnterDeviceNameBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText deviceName, @NonNull RelativeLayout enterDeviceName,
      @NonNull Button submitDeviceName) {
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.enterDeviceName = enterDeviceName;
    this.submitDeviceName = submitDeviceName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterDeviceNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterDeviceNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only; attaching is left to addView below and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_enter_device_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterDeviceNameBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.deviceName;
      EditText deviceName = rootView.findViewById(id);
      if (deviceName == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by id, so it cannot trigger the missing-view
      // branch; a root that is not a RelativeLayout throws ClassCastException instead.
      RelativeLayout enterDeviceName = (RelativeLayout) rootView;

      id = R.id.submitDeviceName;
      Button submitDeviceName = rootView.findViewById(id);
      if (submitDeviceName == null) {
        break missingId;
      }

      return new FragmentEnterDeviceNameBinding((RelativeLayout) rootView, deviceName,
          enterDeviceName, submitDeviceName);
    }
    // Turns the int id into its full resource name for the message. For example, a missing submit
    // button is reported as submitDeviceName rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
