/*
 * Gives typed access to the stylus settings layout: a FrameLayout root with a card, three labeled
 * dropdowns and an included pen settings section. inflate builds R.layout.stylus_settings and
 * passes it to bind. bind finds each child by id and, for the included section, builds a nested
 * binding from the found view. The root is cast and stored twice, as rootView and as
 * stylusSettings.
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

public final class StylusSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final LabeledDropdownLayout fingerModeDropdown;

  /**
   * Holds a nested binding rather than a view. Its own views are reached through this object, and
   * its root is the view found by that id in bind.
   */
  @NonNull
  public final LenovoPenSettingsBinding lenovoPenSettings;

  @NonNull
  public final LabeledDropdownLayout stylusBackButtonDropdown;

  @NonNull
  public final LabeledDropdownLayout stylusFrontButtonDropdown;

  /**
   * Same object as rootView; bind casts the root for both.
   */
  @NonNull
  public final FrameLayout stylusSettings;

  private StylusSettingsBinding(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull LabeledDropdownLayout fingerModeDropdown,
      @NonNull LenovoPenSettingsBinding lenovoPenSettings,
      @NonNull LabeledDropdownLayout stylusBackButtonDropdown,
      @NonNull LabeledDropdownLayout stylusFrontButtonDropdown,
      @NonNull FrameLayout stylusSettings) {
    this.rootView = rootView;
    this.card = card;
    this.fingerModeDropdown = fingerModeDropdown;
    this.lenovoPenSettings = lenovoPenSettings;
    this.stylusBackButtonDropdown = stylusBackButtonDropdown;
    this.stylusFrontButtonDropdown = stylusFrontButtonDropdown;
    this.stylusSettings = stylusSettings;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StylusSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StylusSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.stylus_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StylusSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.finger_mode_dropdown;
      LabeledDropdownLayout fingerModeDropdown = ViewBindings.findChildViewById(rootView, id);
      if (fingerModeDropdown == null) {
        break missingId;
      }

      id = R.id.lenovo_pen_settings;
      // Looked up as a plain View because only the include's root is needed here; it is then
      // passed on to the nested binding class's bind.
      View lenovoPenSettings = ViewBindings.findChildViewById(rootView, id);
      if (lenovoPenSettings == null) {
        break missingId;
      }
      // Runs as soon as the include is found, before the two stylus button dropdowns are checked.
      // Whatever the nested bind does therefore happens even if a later lookup then fails.
      LenovoPenSettingsBinding binding_lenovoPenSettings = LenovoPenSettingsBinding.bind(lenovoPenSettings);

      id = R.id.stylus_back_button_dropdown;
      LabeledDropdownLayout stylusBackButtonDropdown = ViewBindings.findChildViewById(rootView, id);
      if (stylusBackButtonDropdown == null) {
        break missingId;
      }

      id = R.id.stylus_front_button_dropdown;
      LabeledDropdownLayout stylusFrontButtonDropdown = ViewBindings.findChildViewById(rootView, id);
      if (stylusFrontButtonDropdown == null) {
        break missingId;
      }

      // Cast rather than looked up, since the root carries this id. A root that is not a
      // FrameLayout throws ClassCastException here, after all children were found.
      FrameLayout stylusSettings = (FrameLayout) rootView;

      return new StylusSettingsBinding((FrameLayout) rootView, card, fingerModeDropdown,
          binding_lenovoPenSettings, stylusBackButtonDropdown, stylusFrontButtonDropdown,
          stylusSettings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
