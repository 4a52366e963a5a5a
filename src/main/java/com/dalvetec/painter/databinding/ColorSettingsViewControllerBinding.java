/*
 * Binds the color_settings_view_controller layout, whose root is a FrameLayout, to eleven typed
 * views. They include labeled dropdowns, toggles and a slider, an ImmersiveSpinner, an ImageView
 * and two LinearLayout sections. inflate creates the tree and passes its root to bind. bind looks
 * each view up by id, stops at the first one absent, and otherwise hands all of them to the
 * private constructor. Fields are final and public, so callers read the views directly once a
 * binding exists and never see a half-filled instance.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.infinitestudio.ui.spinners.ImmersiveSpinner;
import com.dalvetec.painter.R;

public final class ColorSettingsViewControllerBinding implements ViewBinding {
  /**
   * The FrameLayout at the top of the layout, exposed through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LabeledDropdownLayout bottomPaletteLayoutDropdown;

  @NonNull
  public final LabeledToggleLayout colorHistoryStripToggle;

  @NonNull
  public final ImmersiveSpinner colorModesDropdown;

  /**
   * Found by a lookup beneath the root like the other sections, so this LinearLayout is a
   * descendant of rootView, not the root itself.
   */
  @NonNull
  public final LinearLayout colorSettings;

  @NonNull
  public final ImageView colorWheel;

  @NonNull
  public final LabeledToggleLayout compareToneToggle;

  @NonNull
  public final LabeledToggleLayout eyedropperSampleAllLayersToggle;

  @NonNull
  public final LabeledSliderLayout eyedropperSampleSizeSlider;

  @NonNull
  public final LinearLayout eyedropperSettingsSection;

  @NonNull
  public final LabeledDropdownLayout palettesModeLayoutDropdown;

  @NonNull
  public final LabeledToggleLayout testLabMixerToggle;

  /**
   * Stores the eleven views exactly as bind found them; it does no lookup or checking of its own.
   */
  private ColorSettingsViewControllerBinding(@NonNull FrameLayout rootView,
      @NonNull LabeledDropdownLayout bottomPaletteLayoutDropdown,
      @NonNull LabeledToggleLayout colorHistoryStripToggle,
      @NonNull ImmersiveSpinner colorModesDropdown, @NonNull LinearLayout colorSettings,
      @NonNull ImageView colorWheel, @NonNull LabeledToggleLayout compareToneToggle,
      @NonNull LabeledToggleLayout eyedropperSampleAllLayersToggle,
      @NonNull LabeledSliderLayout eyedropperSampleSizeSlider,
      @NonNull LinearLayout eyedropperSettingsSection,
      @NonNull LabeledDropdownLayout palettesModeLayoutDropdown,
      @NonNull LabeledToggleLayout testLabMixerToggle) {
    this.rootView = rootView;
    this.bottomPaletteLayoutDropdown = bottomPaletteLayoutDropdown;
    this.colorHistoryStripToggle = colorHistoryStripToggle;
    this.colorModesDropdown = colorModesDropdown;
    this.colorSettings = colorSettings;
    this.colorWheel = colorWheel;
    this.compareToneToggle = compareToneToggle;
    this.eyedropperSampleAllLayersToggle = eyedropperSampleAllLayersToggle;
    this.eyedropperSampleSizeSlider = eyedropperSampleSizeSlider;
    this.eyedropperSettingsSection = eyedropperSettingsSection;
    this.palettesModeLayoutDropdown = palettesModeLayoutDropdown;
    this.testLabMixerToggle = testLabMixerToggle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the inflated root has no container layout params and stays unattached until a
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so root is always the layout's FrameLayout and
    // never the parent. Attachment, if asked for, is done by addView next.
    View root = inflater.inflate(R.layout.color_settings_view_controller, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorSettingsViewControllerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Each lookup writes its id before searching, so a break out of this block leaves id naming
    // the first view not found. If the first seven views are present but
    // eyedropper_sample_size_slider is missing, id holds that id at the break, and the three
    // lookups after it are skipped.
    missingId: {
      id = R.id.bottom_palette_layout_dropdown;
      // The found view is cast to the declared type, so the layout must use a
      // LabeledDropdownLayout under this id, or a ClassCastException is thrown instead of the
      // missing-view exception.
      LabeledDropdownLayout bottomPaletteLayoutDropdown = ViewBindings.findChildViewById(rootView, id);
      if (bottomPaletteLayoutDropdown == null) {
        break missingId;
      }

      id = R.id.color_history_strip_toggle;
      LabeledToggleLayout colorHistoryStripToggle = ViewBindings.findChildViewById(rootView, id);
      if (colorHistoryStripToggle == null) {
        break missingId;
      }

      id = R.id.color_modes_dropdown;
      // The one ImmersiveSpinner here. As with every lookup, only views below rootView are
      // searched.
      ImmersiveSpinner colorModesDropdown = ViewBindings.findChildViewById(rootView, id);
      if (colorModesDropdown == null) {
        break missingId;
      }

      id = R.id.color_settings;
      LinearLayout colorSettings = ViewBindings.findChildViewById(rootView, id);
      if (colorSettings == null) {
        break missingId;
      }

      id = R.id.color_wheel;
      ImageView colorWheel = ViewBindings.findChildViewById(rootView, id);
      if (colorWheel == null) {
        break missingId;
      }

      id = R.id.compare_tone_toggle;
      LabeledToggleLayout compareToneToggle = ViewBindings.findChildViewById(rootView, id);
      if (compareToneToggle == null) {
        break missingId;
      }

      id = R.id.eyedropper_sample_all_layers_toggle;
      LabeledToggleLayout eyedropperSampleAllLayersToggle = ViewBindings.findChildViewById(rootView, id);
      if (eyedropperSampleAllLayersToggle == null) {
        break missingId;
      }

      id = R.id.eyedropper_sample_size_slider;
      LabeledSliderLayout eyedropperSampleSizeSlider = ViewBindings.findChildViewById(rootView, id);
      if (eyedropperSampleSizeSlider == null) {
        break missingId;
      }

      id = R.id.eyedropper_settings_section;
      LinearLayout eyedropperSettingsSection = ViewBindings.findChildViewById(rootView, id);
      if (eyedropperSettingsSection == null) {
        break missingId;
      }

      id = R.id.palettes_mode_layout_dropdown;
      LabeledDropdownLayout palettesModeLayoutDropdown = ViewBindings.findChildViewById(rootView, id);
      if (palettesModeLayoutDropdown == null) {
        break missingId;
      }

      id = R.id.test_lab_mixer_toggle;
      LabeledToggleLayout testLabMixerToggle = ViewBindings.findChildViewById(rootView, id);
      if (testLabMixerToggle == null) {
        break missingId;
      }

      // All eleven views were found. rootView must be a FrameLayout for this cast to succeed.
      return new ColorSettingsViewControllerBinding((FrameLayout) rootView,
          bottomPaletteLayoutDropdown, colorHistoryStripToggle, colorModesDropdown, colorSettings,
          colorWheel, compareToneToggle, eyedropperSampleAllLayersToggle, eyedropperSampleSizeSlider,
          eyedropperSettingsSection, palettesModeLayoutDropdown, testLabMixerToggle);
    }
    // Turns the id of the view that was not found into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException carrying that name, not as a null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
