/*
 * Holds typed references to the account card, its two buttons and the two AutosizeTextView labels
 * for the user's name and email, found once in the account_settings layout. inflate parses the
 * layout, optionally adds it to a parent, then bind resolves the five children in order and throws
 * on the first absent one.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

/**
 * Binding for account_settings: the signed-in user and the log-in and verify buttons.
 */
public final class AccountSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final AutosizeTextView userEmailText;

  @NonNull
  public final AutosizeTextView userNameText;

  @NonNull
  public final Button verifyButton;

  private AccountSettingsBinding(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull Button loginButton, @NonNull AutosizeTextView userEmailText,
      @NonNull AutosizeTextView userNameText, @NonNull Button verifyButton) {
    this.rootView = rootView;
    this.card = card;
    this.loginButton = loginButton;
    this.userEmailText = userEmailText;
    this.userNameText = userNameText;
    this.verifyButton = verifyButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added afterward so that bind always receives the layout
    // root rather than the parent, whose children would otherwise be searched instead.
    View root = inflater.inflate(R.layout.account_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountSettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup and a break leaves it on the missing view; for example
    // a layout without user_name_text stops at the fourth lookup, and the exception names that
    // view, not verify_button.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.user_email_text;
      // A view under this id that is not an AutosizeTextView fails with ClassCastException, since
      // the generic lookup result is assigned to that type.
      AutosizeTextView userEmailText = ViewBindings.findChildViewById(rootView, id);
      if (userEmailText == null) {
        break missingId;
      }

      id = R.id.user_name_text;
      AutosizeTextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      id = R.id.verify_button;
      Button verifyButton = ViewBindings.findChildViewById(rootView, id);
      if (verifyButton == null) {
        break missingId;
      }

      return new AccountSettingsBinding((FrameLayout) rootView, card, loginButton, userEmailText,
          userNameText, verifyButton);
    }
    // getResourceName turns the id into its resource name for the message, and the failure is
    // raised as a NullPointerException instead of returning a half-filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
