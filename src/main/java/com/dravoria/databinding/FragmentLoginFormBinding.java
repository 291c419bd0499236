/*
 * Binds the fragment_login_form layout: a RelativeLayout root holding an email_login_form
 * container, a loginKeypad table with keys keypad_0 to keypad_9 plus back and login keys, and six
 * technicianPin EditTexts. inflate always routes through bind, which looks up twenty child views
 * one by one and builds the binding only when all of them are found. The first absent id ends the
 * search with a NullPointerException carrying its resource name. Fields are public final and set
 * once in the private constructor, so a binding's view references never change.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class FragmentLoginFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout emailLoginForm;

  @NonNull
  public final TextView keypad0;

  @NonNull
  public final TextView keypad1;

  @NonNull
  public final TextView keypad2;

  @NonNull
  public final TextView keypad3;

  @NonNull
  public final TextView keypad4;

  @NonNull
  public final TextView keypad5;

  @NonNull
  public final TextView keypad6;

  @NonNull
  public final TextView keypad7;

  @NonNull
  public final TextView keypad8;

  @NonNull
  public final TextView keypad9;

  @NonNull
  public final TextView keypadBack;

  @NonNull
  public final TextView keypadLogin;

  /**
   * Same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout loginForm;

  @NonNull
  public final TableLayout loginKeypad;

  /**
   * technicianPin1 to technicianPin6 are six separate EditText fields, each found by its own id.
   * If any one of them is absent, the whole bind fails, not just that field.
   */
  @NonNull
  public final EditText technicianPin1;

  @NonNull
  public final EditText technicianPin2;

  @NonNull
  public final EditText technicianPin3;

  @NonNull
  public final EditText technicianPin4;

  @NonNull
  public final EditText technicianPin5;

  @NonNull
  public final EditText technicianPin6;

  /**
   * Arguments map to fields by position. There are twelve TextView parameters and six EditText
   * parameters, so swapping two of the same type, say keypad1 and keypad2, would still compile but
   * wire the wrong views.
   */
  private FragmentLoginFormBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout emailLoginForm, @NonNull TextView keypad0, @NonNull TextView keypad1,
      @NonNull TextView keypad2, @NonNull TextView keypad3, @NonNull TextView keypad4,
      @NonNull TextView keypad5, @NonNull TextView keypad6, @NonNull TextView keypad7,
      @NonNull TextView keypad8, @NonNull TextView keypad9, @NonNull TextView keypadBack,
      @NonNull TextView keypadLogin, @NonNull RelativeLayout loginForm,
      @NonNull TableLayout loginKeypad, @NonNull EditText technicianPin1,
      @NonNull EditText technicianPin2, @NonNull EditText technicianPin3,
      @NonNull EditText technicianPin4, @NonNull EditText technicianPin5,
      @NonNull EditText technicianPin6) {
    this.rootView = rootView;
    this.emailLoginForm = emailLoginForm;
    this.keypad0 = keypad0;
    this.keypad1 = keypad1;
    this.keypad2 = keypad2;
    this.keypad3 = keypad3;
    this.keypad4 = keypad4;
    this.keypad5 = keypad5;
    this.keypad6 = keypad6;
    this.keypad7 = keypad7;
    this.keypad8 = keypad8;
    this.keypad9 = keypad9;
    this.keypadBack = keypadBack;
    this.keypadLogin = keypadLogin;
    this.loginForm = loginForm;
    this.loginKeypad = loginKeypad;
    this.technicianPin1 = technicianPin1;
    this.technicianPin2 = technicianPin2;
    this.technicianPin3 = technicianPin3;
    this.technicianPin4 = technicianPin4;
    this.technicianPin5 = technicianPin5;
    this.technicianPin6 = technicianPin6;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; with attachToParent true the root is added
    // by addView, and parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_login_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginFormBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are missing only the first is
      // reported; email_login_form is checked before any keypad key.
      id = R.id.email_login_form;
      LinearLayout emailLoginForm = rootView.findViewById(id);
      if (emailLoginForm == null) {
        break missingId;
      }

      id = R.id.keypad_0;
      TextView keypad0 = rootView.findViewById(id);
      if (keypad0 == null) {
        break missingId;
      }

      id = R.id.keypad_1;
      TextView keypad1 = rootView.findViewById(id);
      if (keypad1 == null) {
        break missingId;
      }

      id = R.id.keypad_2;
      TextView keypad2 = rootView.findViewById(id);
      if (keypad2 == null) {
        break missingId;
      }

      id = R.id.keypad_3;
      TextView keypad3 = rootView.findViewById(id);
      if (keypad3 == null) {
        break missingId;
      }

      id = R.id.keypad_4;
      TextView keypad4 = rootView.findViewById(id);
      if (keypad4 == null) {
        break missingId;
      }

      id = R.id.keypad_5;
      TextView keypad5 = rootView.findViewById(id);
      if (keypad5 == null) {
        break missingId;
      }

      id = R.id.keypad_6;
      TextView keypad6 = rootView.findViewById(id);
      if (keypad6 == null) {
        break missingId;
      }

      id = R.id.keypad_7;
      TextView keypad7 = rootView.findViewById(id);
      if (keypad7 == null) {
        break missingId;
      }

      id = R.id.keypad_8;
      TextView keypad8 = rootView.findViewById(id);
      if (keypad8 == null) {
        break missingId;
      }

      id = R.id.keypad_9;
      TextView keypad9 = rootView.findViewById(id);
      if (keypad9 == null) {
        break missingId;
      }

      id = R.id.keypad_back;
      TextView keypadBack = rootView.findViewById(id);
      if (keypadBack == null) {
        break missingId;
      }

      id = R.id.keypad_login;
      TextView keypadLogin = rootView.findViewById(id);
      if (keypadLogin == null) {
        break missingId;
      }

      // No lookup happens here, so id still holds keypad_login's value; the cast throws
      // ClassCastException for a root that is not a RelativeLayout.
      RelativeLayout loginForm = (RelativeLayout) rootView;

      // The keypad_* keys above were looked up from the root rather than inside this table. bind
      // therefore only needs each id to exist somewhere in the tree, not to be a child of
      // loginKeypad.
      id = R.id.loginKeypad;
      TableLayout loginKeypad = rootView.findViewById(id);
      if (loginKeypad == null) {
        break missingId;
      }

      id = R.id.technicianPin1;
      EditText technicianPin1 = rootView.findViewById(id);
      if (technicianPin1 == null) {
        break missingId;
      }

      id = R.id.technicianPin2;
      EditText technicianPin2 = rootView.findViewById(id);
      if (technicianPin2 == null) {
        break missingId;
      }

      id = R.id.technicianPin3;
      EditText technicianPin3 = rootView.findViewById(id);
      if (technicianPin3 == null) {
        break missingId;
      }

      id = R.id.technicianPin4;
      EditText technicianPin4 = rootView.findViewById(id);
      if (technicianPin4 == null) {
        break missingId;
      }

      id = R.id.technicianPin5;
      EditText technicianPin5 = rootView.findViewById(id);
      if (technicianPin5 == null) {
        break missingId;
      }

      id = R.id.technicianPin6;
      EditText technicianPin6 = rootView.findViewById(id);
      if (technicianPin6 == null) {
        break missingId;
      }

      // loginForm and rootView are the same RelativeLayout, passed twice so that both getRoot and
      // the loginForm field return it.
      return new FragmentLoginFormBinding((RelativeLayout) rootView, emailLoginForm, keypad0,
          keypad1, keypad2, keypad3, keypad4, keypad5, keypad6, keypad7, keypad8, keypad9,
          keypadBack, keypadLogin, loginForm, loginKeypad, technicianPin1, technicianPin2,
          technicianPin3, technicianPin4, technicianPin5, technicianPin6);
    }
    // Worked case: if technicianPin4 is absent, pins 1 to 3 have already been found, id equals
    // R.id.technicianPin4, and the message reports that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
