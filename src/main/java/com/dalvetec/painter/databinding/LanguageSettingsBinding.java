/*
 * Holds typed references into the language_settings layout: a card and a labeled dropdown under a
 * FrameLayout root. inflate builds the view tree and passes it to bind, which resolves both
 * children by id and throws naming the first id it cannot find; the root doubles as the
 * languageSettings field.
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

import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.painter.R;

public final class LanguageSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final LabeledDropdownLayout languageDropdown;

  @NonNull
  public final FrameLayout languageSettings;

  private LanguageSettingsBinding(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull LabeledDropdownLayout languageDropdown, @NonNull FrameLayout languageSettings) {
    this.rootView = rootView;
    this.card = card;
    this.languageDropdown = languageDropdown;
    this.languageSettings = languageSettings;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LanguageSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LanguageSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; parent, if given, only shapes layout params, and addView attaches the
    // root afterwards when attachToParent is true.
    View root = inflater.inflate(R.layout.language_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LanguageSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.language_dropdown;
      LabeledDropdownLayout languageDropdown = ViewBindings.findChildViewById(rootView, id);
      if (languageDropdown == null) {
        break missingId;
      }

      // The root is reused rather than searched for, so languageSettings and getRoot return the
      // same object.
      FrameLayout languageSettings = (FrameLayout) rootView;

      return new LanguageSettingsBinding((FrameLayout) rootView, card, languageDropdown,
          languageSettings);
    }
    // Reached only through a break, while id still holds the failed lookup, for example
    // R.id.language_dropdown if the dropdown is absent, which puts its full resource name in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
