/*
 * Binds the companion_settings layout: the root FrameLayout, a CardView, and one included item
 * wrapped in a CompanionSettingsItemBinding. inflate builds the tree and calls bind, which checks
 * each ID in order and throws naming the first one absent.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;

public final class CompanionSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final FrameLayout companionSettings;

  @NonNull
  public final CompanionSettingsItemBinding instapickService;

  /**
   * Only bind calls this; rootView and companionSettings receive the same FrameLayout.
   */
  private CompanionSettingsBinding(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull FrameLayout companionSettings,
      @NonNull CompanionSettingsItemBinding instapickService) {
    this.rootView = rootView;
    this.card = card;
    this.companionSettings = companionSettings;
    this.instapickService = instapickService;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompanionSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompanionSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.companion_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompanionSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.instapick_service;
      View instapickService = ViewBindings.findChildViewById(rootView, id);
      if (instapickService == null) {
        break missingId;
      }
      // Delegates to the item binding, whose own missing-ID exception passes through here
      // unchanged.
      CompanionSettingsItemBinding binding_instapickService = CompanionSettingsItemBinding.bind(instapickService);

      // The root itself is this field, so it is cast, not looked up; a root that is not a
      // FrameLayout throws ClassCastException here.
      FrameLayout companionSettings = (FrameLayout) rootView;

      return new CompanionSettingsBinding((FrameLayout) rootView, card, companionSettings,
          binding_instapickService);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
