/*
 * Binds the login layout, a FrameLayout holding the email, name, password and
 * password-confirmation inputs with their icons, table rows and separators, a login Button, a
 * register link Button, a password reset TextView and a CircleProgress, sixteen views in all.
 * Either inflate overload ends in bind, which fetches each view by id in a fixed order and builds
 * the binding only when all sixteen are present. Otherwise it throws a NullPointerException naming
 * the first id it could not find.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.painter.ui.CircleProgress;

public final class LoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnLinkToRegisterScreen;

  @NonNull
  public final EditText editEmail;

  @NonNull
  public final EditText editName;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final EditText editPasswordConfirm;

  @NonNull
  public final ImageView emailImage;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final CircleProgress loginProgress;

  @NonNull
  public final ImageView nameImage;

  @NonNull
  public final TableRow nameRow;

  /**
   * nameSeparator and passwordConfirmSeparator are typed as TableRow, so the views under those ids
   * must be TableRows or the assignment in bind fails with ClassCastException; the same holds for
   * loginProgress and CircleProgress.
   */
  @NonNull
  public final TableRow nameSeparator;

  @NonNull
  public final ImageView passwordConfirmImage;

  @NonNull
  public final TableRow passwordConfirmRow;

  @NonNull
  public final TableRow passwordConfirmSeparator;

  @NonNull
  public final ImageView passwordImage;

  /**
   * Although named a button, this view is bound as a TextView, so only TextView members are
   * available without a cast.
   */
  @NonNull
  public final TextView passwordResetButton;

  /**
   * Private, so the only way to obtain a binding is through bind, which has already checked every
   * argument for null.
   */
  private LoginBinding(@NonNull FrameLayout rootView, @NonNull Button btnLinkToRegisterScreen,
      @NonNull EditText editEmail, @NonNull EditText editName, @NonNull EditText editPassword,
      @NonNull EditText editPasswordConfirm, @NonNull ImageView emailImage,
      @NonNull Button loginButton, @NonNull CircleProgress loginProgress,
      @NonNull ImageView nameImage, @NonNull TableRow nameRow, @NonNull TableRow nameSeparator,
      @NonNull ImageView passwordConfirmImage, @NonNull TableRow passwordConfirmRow,
      @NonNull TableRow passwordConfirmSeparator, @NonNull ImageView passwordImage,
      @NonNull TextView passwordResetButton) {
    this.rootView = rootView;
    this.btnLinkToRegisterScreen = btnLinkToRegisterScreen;
    this.editEmail = editEmail;
    this.editName = editName;
    this.editPassword = editPassword;
    this.editPasswordConfirm = editPasswordConfirm;
    this.emailImage = emailImage;
    this.loginButton = loginButton;
    this.loginProgress = loginProgress;
    this.nameImage = nameImage;
    this.nameRow = nameRow;
    this.nameSeparator = nameSeparator;
    this.passwordConfirmImage = passwordConfirmImage;
    this.passwordConfirmRow = passwordConfirmRow;
    this.passwordConfirmSeparator = passwordConfirmSeparator;
    this.passwordImage = passwordImage;
    this.passwordResetButton = passwordResetButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A non-null parent only shapes the root's layout params here; attaching happens in the
    // addView below, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each of the sixteen lookups breaks out on null, and control leaving the block without
    // returning means one failed; id at that point is the first missing view in this sequence, so
    // a layout lacking both name_row and password_image reports name_row.
    missingId: {
      id = R.id.btnLinkToRegisterScreen;
      Button btnLinkToRegisterScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnLinkToRegisterScreen == null) {
        break missingId;
      }

      id = R.id.edit_email;
      EditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.edit_password;
      EditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.edit_password_confirm;
      EditText editPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (editPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.email_image;
      ImageView emailImage = ViewBindings.findChildViewById(rootView, id);
      if (emailImage == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_progress;
      CircleProgress loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.name_image;
      ImageView nameImage = ViewBindings.findChildViewById(rootView, id);
      if (nameImage == null) {
        break missingId;
      }

      id = R.id.name_row;
      TableRow nameRow = ViewBindings.findChildViewById(rootView, id);
      if (nameRow == null) {
        break missingId;
      }

      id = R.id.name_separator;
      TableRow nameSeparator = ViewBindings.findChildViewById(rootView, id);
      if (nameSeparator == null) {
        break missingId;
      }

      id = R.id.password_confirm_image;
      ImageView passwordConfirmImage = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirmImage == null) {
        break missingId;
      }

      id = R.id.password_confirm_row;
      TableRow passwordConfirmRow = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirmRow == null) {
        break missingId;
      }

      id = R.id.password_confirm_separator;
      TableRow passwordConfirmSeparator = ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirmSeparator == null) {
        break missingId;
      }

      id = R.id.password_image;
      ImageView passwordImage = ViewBindings.findChildViewById(rootView, id);
      if (passwordImage == null) {
        break missingId;
      }

      id = R.id.password_reset_button;
      TextView passwordResetButton = ViewBindings.findChildViewById(rootView, id);
      if (passwordResetButton == null) {
        break missingId;
      }

      // Every argument was checked non-null above, matching the @NonNull fields; the cast requires
      // the root to be a FrameLayout.
      return new LoginBinding((FrameLayout) rootView, btnLinkToRegisterScreen, editEmail, editName,
          editPassword, editPasswordConfirm, emailImage, loginButton, loginProgress, nameImage,
          nameRow, nameSeparator, passwordConfirmImage, passwordConfirmRow,
          passwordConfirmSeparator, passwordImage, passwordResetButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName throws Resources.NotFoundException if the id has no resource entry, and that
    // exception then replaces this one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
