/*
 * Binds the color_sliders_view_controller layout, rooted at a LinearLayout, to its tab texts,
 * sections and four nested slider panels. bind looks up eleven views by id. The root fills the
 * twelfth field, colorSettings, without a lookup. Each of the four included panels is passed to
 * its own binding's bind, so a successful call yields this binding plus four inner bindings, each
 * owning its part of the tree. The first lookup that fails ends the search with a
 * NullPointerException naming that id.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class ColorSlidersViewControllerBinding implements ViewBinding {
  /**
   * The LinearLayout root. The colorSettings field refers to this same view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutosizeTextView cmykTab;

  @NonNull
  public final LinearLayout colorModeTabs;

  @NonNull
  public final LinearLayout colorSettings;

  @NonNull
  public final ConstraintLayout colorSettingsSection;

  /**
   * These four fields hold bindings, not views. Their own fields reach the sliders inside each
   * included panel.
   */
  @NonNull
  public final ColorSettingsCmykXBinding colorSlidersCmyk;

  @NonNull
  public final ColorSettingsHsbXBinding colorSlidersHsb;

  @NonNull
  public final ColorSettingsLabXBinding colorSlidersLab;

  @NonNull
  public final ColorSettingsRgbXBinding colorSlidersRgb;

  @NonNull
  public final AutosizeTextView hexadecimalValue;

  @NonNull
  public final AutosizeTextView hsbTab;

  @NonNull
  public final AutosizeTextView labTab;

  @NonNull
  public final AutosizeTextView rgbTab;

  private ColorSlidersViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull AutosizeTextView cmykTab, @NonNull LinearLayout colorModeTabs,
      @NonNull LinearLayout colorSettings, @NonNull ConstraintLayout colorSettingsSection,
      @NonNull ColorSettingsCmykXBinding colorSlidersCmyk,
      @NonNull ColorSettingsHsbXBinding colorSlidersHsb,
      @NonNull ColorSettingsLabXBinding colorSlidersLab,
      @NonNull ColorSettingsRgbXBinding colorSlidersRgb,
      @NonNull AutosizeTextView hexadecimalValue, @NonNull AutosizeTextView hsbTab,
      @NonNull AutosizeTextView labTab, @NonNull AutosizeTextView rgbTab) {
    this.rootView = rootView;
    this.cmykTab = cmykTab;
    this.colorModeTabs = colorModeTabs;
    this.colorSettings = colorSettings;
    this.colorSettingsSection = colorSettingsSection;
    this.colorSlidersCmyk = colorSlidersCmyk;
    this.colorSlidersHsb = colorSlidersHsb;
    this.colorSlidersLab = colorSlidersLab;
    this.colorSlidersRgb = colorSlidersRgb;
    this.hexadecimalValue = hexadecimalValue;
    this.hsbTab = hsbTab;
    this.labTab = labTab;
    this.rgbTab = rgbTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorSlidersViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and lacks container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorSlidersViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root is the layout's own LinearLayout and can be
    // passed straight to bind.
    View root = inflater.inflate(R.layout.color_sliders_view_controller, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorSlidersViewControllerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Lookups run in a fixed order, and a failure breaks out with id holding the id being searched
    // for. For example, if cmyk_tab and color_mode_tabs exist but color_settings_section does not,
    // id is R.id.color_settings_section at the break and the panel lookups never run.
    missingId: {
      id = R.id.cmyk_tab;
      AutosizeTextView cmykTab = ViewBindings.findChildViewById(rootView, id);
      if (cmykTab == null) {
        break missingId;
      }

      id = R.id.color_mode_tabs;
      LinearLayout colorModeTabs = ViewBindings.findChildViewById(rootView, id);
      if (colorModeTabs == null) {
        break missingId;
      }

      // colorSettings is the root itself, cast rather than looked up. findChildViewById searches
      // only beneath rootView, so this field cannot fail, but the cast throws if the root is not a
      // LinearLayout.
      LinearLayout colorSettings = (LinearLayout) rootView;

      id = R.id.color_settings_section;
      ConstraintLayout colorSettingsSection = ViewBindings.findChildViewById(rootView, id);
      if (colorSettingsSection == null) {
        break missingId;
      }

      id = R.id.color_sliders_cmyk;
      // Only the included panel's root is looked up here. Its inner views are resolved by the
      // nested bind on the next line.
      View colorSlidersCmyk = ViewBindings.findChildViewById(rootView, id);
      if (colorSlidersCmyk == null) {
        break missingId;
      }
      ColorSettingsCmykXBinding binding_colorSlidersCmyk = ColorSettingsCmykXBinding.bind(colorSlidersCmyk);

      id = R.id.color_sliders_hsb;
      View colorSlidersHsb = ViewBindings.findChildViewById(rootView, id);
      if (colorSlidersHsb == null) {
        break missingId;
      }
      ColorSettingsHsbXBinding binding_colorSlidersHsb = ColorSettingsHsbXBinding.bind(colorSlidersHsb);

      id = R.id.color_sliders_lab;
      View colorSlidersLab = ViewBindings.findChildViewById(rootView, id);
      if (colorSlidersLab == null) {
        break missingId;
      }
      // ColorSettingsLabXBinding.bind throws its own NullPointerException naming any missing inner
      // view. That exception propagates out of this method instead of reaching the error path
      // below, and the panel's root must be a ConstraintLayout.
      ColorSettingsLabXBinding binding_colorSlidersLab = ColorSettingsLabXBinding.bind(colorSlidersLab);

      id = R.id.color_sliders_rgb;
      View colorSlidersRgb = ViewBindings.findChildViewById(rootView, id);
      if (colorSlidersRgb == null) {
        break missingId;
      }
      // Same as the lab panel: a missing inner view in the rgb panel surfaces as
      // ColorSettingsRgbXBinding's exception, not this method's.
      ColorSettingsRgbXBinding binding_colorSlidersRgb = ColorSettingsRgbXBinding.bind(colorSlidersRgb);

      id = R.id.hexadecimal_value;
      AutosizeTextView hexadecimalValue = ViewBindings.findChildViewById(rootView, id);
      if (hexadecimalValue == null) {
        break missingId;
      }

      id = R.id.hsb_tab;
      AutosizeTextView hsbTab = ViewBindings.findChildViewById(rootView, id);
      if (hsbTab == null) {
        break missingId;
      }

      id = R.id.lab_tab;
      AutosizeTextView labTab = ViewBindings.findChildViewById(rootView, id);
      if (labTab == null) {
        break missingId;
      }

      id = R.id.rgb_tab;
      AutosizeTextView rgbTab = ViewBindings.findChildViewById(rootView, id);
      if (rgbTab == null) {
        break missingId;
      }

      // Reached only after all eleven lookups and four nested binds succeed. colorSettings and the
      // root argument are the same view.
      return new ColorSlidersViewControllerBinding((LinearLayout) rootView, cmykTab, colorModeTabs,
          colorSettings, colorSettingsSection, binding_colorSlidersCmyk, binding_colorSlidersHsb,
          binding_colorSlidersLab, binding_colorSlidersRgb, hexadecimalValue, hsbTab, labTab,
          rgbTab);
    }
    // Names the id recorded at the break. Failures inside the nested lab and rgb binds are
    // reported by those binds instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
