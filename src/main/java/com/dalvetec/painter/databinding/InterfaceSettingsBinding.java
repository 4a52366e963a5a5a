/*
 * Wraps an inflated interface_settings layout with typed references to its card, colour wheel,
 * three theme buttons, three toggles and a UI-scale slider, so callers avoid repeated lookups.
 * Both inflate overloads inflate the layout resource and hand the root to bind. bind looks up each
 * required child by id and either builds the binding or throws naming the first id it could not
 * find. Callers then read the public final fields and use getRoot to place or show the view.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.infinitestudio.ui.ThemeButton;
import com.dalvetec.painter.R;

public final class InterfaceSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final LabeledToggleLayout colorHistoryStripToggle;

  @NonNull
  public final ImageView colorWheel;

  @NonNull
  public final LabeledToggleLayout hideNavigationBarToggle;

  /**
   * Same object as rootView: the layout's root doubles as the interface_settings view, so bind
   * casts it rather than searching for it.
   */
  @NonNull
  public final FrameLayout interfaceSettings;

  @NonNull
  public final LabeledToggleLayout splitToolsMenuToggle;

  @NonNull
  public final ThemeButton theme1;

  @NonNull
  public final ThemeButton theme2;

  @NonNull
  public final ThemeButton theme3;

  @NonNull
  public final LabeledSliderLayout uiScaleSlider;

  /**
   * Private, so bind is the only way to get an instance, and bind calls this only after every
   * lookup succeeded; that is what backs the NonNull promise on each field.
   */
  private InterfaceSettingsBinding(@NonNull FrameLayout rootView, @NonNull CardView card,
      @NonNull LabeledToggleLayout colorHistoryStripToggle, @NonNull ImageView colorWheel,
      @NonNull LabeledToggleLayout hideNavigationBarToggle,
      @NonNull FrameLayout interfaceSettings, @NonNull LabeledToggleLayout splitToolsMenuToggle,
      @NonNull ThemeButton theme1, @NonNull ThemeButton theme2, @NonNull ThemeButton theme3,
      @NonNull LabeledSliderLayout uiScaleSlider) {
    this.rootView = rootView;
    this.card = card;
    this.colorHistoryStripToggle = colorHistoryStripToggle;
    this.colorWheel = colorWheel;
    this.hideNavigationBarToggle = hideNavigationBarToggle;
    this.interfaceSettings = interfaceSettings;
    this.splitToolsMenuToggle = splitToolsMenuToggle;
    this.theme1 = theme1;
    this.theme2 = theme2;
    this.theme3 = theme3;
    this.uiScaleSlider = uiScaleSlider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InterfaceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InterfaceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; parent only lets the inflater build matching layout
    // params, and attaching is left to the explicit addView below when it is asked for.
    View root = inflater.inflate(R.layout.interface_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InterfaceSettingsBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the id that failed and the
    // message can name it.
    int id;
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.color_history_strip_toggle;
      LabeledToggleLayout colorHistoryStripToggle = ViewBindings.findChildViewById(rootView, id);
      if (colorHistoryStripToggle == null) {
        break missingId;
      }

      id = R.id.color_wheel;
      ImageView colorWheel = ViewBindings.findChildViewById(rootView, id);
      if (colorWheel == null) {
        break missingId;
      }

      id = R.id.hide_navigation_bar_toggle;
      LabeledToggleLayout hideNavigationBarToggle = ViewBindings.findChildViewById(rootView, id);
      if (hideNavigationBarToggle == null) {
        break missingId;
      }

      // No lookup and no null check: the root itself is cast, so a root that is not a FrameLayout
      // fails here with ClassCastException.
      FrameLayout interfaceSettings = (FrameLayout) rootView;

      id = R.id.split_tools_menu_toggle;
      LabeledToggleLayout splitToolsMenuToggle = ViewBindings.findChildViewById(rootView, id);
      if (splitToolsMenuToggle == null) {
        break missingId;
      }

      id = R.id.theme_1;
      ThemeButton theme1 = ViewBindings.findChildViewById(rootView, id);
      if (theme1 == null) {
        break missingId;
      }

      id = R.id.theme_2;
      ThemeButton theme2 = ViewBindings.findChildViewById(rootView, id);
      if (theme2 == null) {
        break missingId;
      }

      id = R.id.theme_3;
      ThemeButton theme3 = ViewBindings.findChildViewById(rootView, id);
      if (theme3 == null) {
        break missingId;
      }

      id = R.id.ui_scale_slider;
      LabeledSliderLayout uiScaleSlider = ViewBindings.findChildViewById(rootView, id);
      if (uiScaleSlider == null) {
        break missingId;
      }

      return new InterfaceSettingsBinding((FrameLayout) rootView, card, colorHistoryStripToggle,
          colorWheel, hideNavigationBarToggle, interfaceSettings, splitToolsMenuToggle, theme1,
          theme2, theme3, uiScaleSlider);
    }
    // getResourceName turns the int id into its full package:type/entry name; lookups run in field
    // order, so if both theme_2 and ui_scale_slider are absent the message names theme_2 only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
