/*
 * Binds the fragment_enter_dealer_code layout, whose root is a LinearLayout, exposing the dealer
 * code field, its error text, an env_chooser container, a phone_id label and a submit button.
 * inflate always ends in bind, which resolves each child by id in declaration order and stops at
 * the first null with a NullPointerException carrying that view's resource name. The root is
 * exposed twice, through getRoot and through enterDealerCode.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class FragmentEnterDealerCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText dealerCode;

  @NonNull
  public final TextView dealerCodeError;

  /**
   * Same object as rootView; bind assigns it from the root instead of looking it up by id.
   */
  @NonNull
  public final LinearLayout enterDealerCode;

  @NonNull
  public final LinearLayout envChooser;

  @NonNull
  public final TextView phoneId;

  @NonNull
  public final Button submitDealerCode;

  private FragmentEnterDealerCodeBinding(@NonNull LinearLayout rootView,
      @NonNull EditText dealerCode, @NonNull TextView dealerCodeError,
      @NonNull LinearLayout enterDealerCode, @NonNull LinearLayout envChooser,
      @NonNull TextView phoneId, @NonNull Button submitDealerCode) {
    this.rootView = rootView;
    this.dealerCode = dealerCode;
    this.dealerCodeError = dealerCodeError;
    this.enterDealerCode = enterDealerCode;
    this.envChooser = envChooser;
    this.phoneId = phoneId;
    this.submitDealerCode = submitDealerCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterDealerCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterDealerCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_enter_dealer_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterDealerCodeBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.dealerCode;
      EditText dealerCode = rootView.findViewById(id);
      if (dealerCode == null) {
        break missingId;
      }

      id = R.id.dealerCodeError;
      TextView dealerCodeError = rootView.findViewById(id);
      if (dealerCodeError == null) {
        break missingId;
      }

      // The root is reused as this field with no id lookup, so this step cannot reach the
      // missing-view branch. A root that is not a LinearLayout throws ClassCastException instead.
      LinearLayout enterDealerCode = (LinearLayout) rootView;

      id = R.id.env_chooser;
      LinearLayout envChooser = rootView.findViewById(id);
      if (envChooser == null) {
        break missingId;
      }

      id = R.id.phone_id;
      TextView phoneId = rootView.findViewById(id);
      if (phoneId == null) {
        break missingId;
      }

      id = R.id.submitDealerCode;
      Button submitDealerCode = rootView.findViewById(id);
      if (submitDealerCode == null) {
        break missingId;
      }

      return new FragmentEnterDealerCodeBinding((LinearLayout) rootView, dealerCode, dealerCodeError,
          enterDealerCode, envChooser, phoneId, submitDealerCode);
    }
    // Example: if phone_id is absent, id equals R.id.phone_id at the break, and the message ends
    // with that id's package:type/name resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
