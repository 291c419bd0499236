/*
 * Wraps an inflated sign-up form whose root is a ScrollView, and exposes its input fields, their
 * LinearLayout containers, the sharedEmail CheckBox and the submit Button as final fields. Callers
 * get an instance from either inflate overload, both of which end in bind, or by calling bind on a
 * view they already inflated. bind resolves every child by resource id once, so later access is a
 * plain field read with no repeated tree search. If any child is absent, bind throws a
 * NullPointerException naming it.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class FragmentSignupBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object passed to bind, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText confirmPassword;

  @NonNull
  public final LinearLayout confirmPasswordLayout;

  @NonNull
  public final EditText emailAddress;

  @NonNull
  public final LinearLayout emailAddressLayout;

  @NonNull
  public final EditText firstName;

  @NonNull
  public final EditText lastName;

  @NonNull
  public final EditText password;

  @NonNull
  public final LinearLayout passwordLayout;

  @NonNull
  public final EditText phoneNumber;

  @NonNull
  public final LinearLayout phoneNumberLayout;

  @NonNull
  public final CheckBox sharedEmail;

  @NonNull
  public final LinearLayout sharedEmailLayout;

  @NonNull
  public final Button submitAccount;

  /**
   * Looked up by R.id.title_text_view, whose spelling differs from the field name, and typed as
   * EditText, so a non-editable view at that id fails with ClassCastException in bind.
   */
  @NonNull
  public final EditText titleTextView;

  @NonNull
  public final EditText username;

  @NonNull
  public final LinearLayout usernameLayout;

  private FragmentSignupBinding(@NonNull ScrollView rootView,
      @NonNull EditText confirmPassword, @NonNull LinearLayout confirmPasswordLayout,
      @NonNull EditText emailAddress, @NonNull LinearLayout emailAddressLayout,
      @NonNull EditText firstName, @NonNull EditText lastName, @NonNull EditText password,
      @NonNull LinearLayout passwordLayout, @NonNull EditText phoneNumber,
      @NonNull LinearLayout phoneNumberLayout, @NonNull CheckBox sharedEmail,
      @NonNull LinearLayout sharedEmailLayout, @NonNull Button submitAccount,
      @NonNull EditText titleTextView, @NonNull EditText username,
      @NonNull LinearLayout usernameLayout) {
    // The constructor only stores references and checks nothing; bind is the only caller and has
    // already rejected null children.
    this.rootView = rootView;
    this.confirmPassword = confirmPassword;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.emailAddress = emailAddress;
    this.emailAddressLayout = emailAddressLayout;
    this.firstName = firstName;
    this.lastName = lastName;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.phoneNumber = phoneNumber;
    this.phoneNumberLayout = phoneNumberLayout;
    this.sharedEmail = sharedEmail;
    this.sharedEmailLayout = sharedEmailLayout;
    this.submitAccount = submitAccount;
    this.titleTextView = titleTextView;
    this.username = username;
    this.usernameLayout = usernameLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root are not resolved against any container
    // until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a given parent only supplies layout params; attaching
    // is done by addView below, which throws NullPointerException if attachToParent is true but
    // parent is null.
    View root = inflater.inflate(R.layout.fragment_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignupBinding bind(@NonNull View rootView) {
    // id always holds the resource id of the lookup in progress, so when a lookup returns null and
    // control breaks out of the labeled block, the code after it can name exactly that view.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first missing view; for example, if both
      // password and username are absent, only password is reported because it is checked earlier.
      id = R.id.confirmPassword;
      EditText confirmPassword = rootView.findViewById(id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.confirmPasswordLayout;
      LinearLayout confirmPasswordLayout = rootView.findViewById(id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = R.id.emailAddress;
      EditText emailAddress = rootView.findViewById(id);
      if (emailAddress == null) {
        break missingId;
      }

      id = R.id.emailAddressLayout;
      LinearLayout emailAddressLayout = rootView.findViewById(id);
      if (emailAddressLayout == null) {
        break missingId;
      }

      id = R.id.firstName;
      EditText firstName = rootView.findViewById(id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.lastName;
      EditText lastName = rootView.findViewById(id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      LinearLayout passwordLayout = rootView.findViewById(id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.phoneNumber;
      EditText phoneNumber = rootView.findViewById(id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.phoneNumberLayout;
      LinearLayout phoneNumberLayout = rootView.findViewById(id);
      if (phoneNumberLayout == null) {
        break missingId;
      }

      id = R.id.sharedEmail;
      CheckBox sharedEmail = rootView.findViewById(id);
      if (sharedEmail == null) {
        break missingId;
      }

      id = R.id.sharedEmailLayout;
      LinearLayout sharedEmailLayout = rootView.findViewById(id);
      if (sharedEmailLayout == null) {
        break missingId;
      }

      id = R.id.submitAccount;
      Button submitAccount = rootView.findViewById(id);
      if (submitAccount == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      EditText titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      id = R.id.usernameLayout;
      LinearLayout usernameLayout = rootView.findViewById(id);
      if (usernameLayout == null) {
        break missingId;
      }

      // The root cast happens only after all fifteen children were found, so a root that is not a
      // ScrollView throws ClassCastException here rather than a missing-view message.
      return new FragmentSignupBinding((ScrollView) rootView, confirmPassword, confirmPasswordLayout,
          emailAddress, emailAddressLayout, firstName, lastName, password, passwordLayout,
          phoneNumber, phoneNumberLayout, sharedEmail, sharedEmailLayout, submitAccount,
          titleTextView, username, usernameLayout);
    }
    // getResourceName gives the full package:type/entry name, so a missing confirmPassword yields
    // a message ending in id/confirmPassword instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
