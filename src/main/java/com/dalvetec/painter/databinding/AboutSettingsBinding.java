/*
 * Holds typed references to the about card and its three buttons, looked up once from the
 * about_settings layout. Both inflate overloads parse the layout and hand the root to bind, which
 * checks each required child in a fixed order and fails on the first one that is absent.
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

import com.dalvetec.painter.R;

/**
 * Binding for about_settings: the about card with its licence, purchase and upload policy
 * buttons.
 */
public final class AboutSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final Button licensesButton;

  @NonNull
  public final Button purchasesButton;

  @NonNull
  public final Button uploadPolicyButton;

  private AboutSettingsBinding(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull Button licensesButton, @NonNull Button purchasesButton,
      @NonNull Button uploadPolicyButton) {
    this.rootView = rootView;
    this.card = card;
    this.licensesButton = licensesButton;
    this.purchasesButton = purchasesButton;
    this.uploadPolicyButton = uploadPolicyButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the root by hand keeps root as the layout's own
    // FrameLayout; inflating with attach true would return the parent instead, and bind would then
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.about_settings, parent, false);
    // With attachToParent true, a null parent fails here with a NullPointerException; the
    // one-argument inflate passes false, so it never adds the root to anything.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still naming the view it sought,
    // so the error below reports the first missing view.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.licenses_button;
      Button licensesButton = ViewBindings.findChildViewById(rootView, id);
      if (licensesButton == null) {
        break missingId;
      }

      id = R.id.purchases_button;
      Button purchasesButton = ViewBindings.findChildViewById(rootView, id);
      if (purchasesButton == null) {
        break missingId;
      }

      id = R.id.upload_policy_button;
      Button uploadPolicyButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadPolicyButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new AboutSettingsBinding((FrameLayout) rootView, card, licensesButton, purchasesButton,
          uploadPolicyButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
