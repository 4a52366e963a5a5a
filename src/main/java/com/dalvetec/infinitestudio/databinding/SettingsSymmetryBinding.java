/*
 * Gives typed access to the symmetry settings layout under a LinearLayout root: two CustomSwitch
 * toggles, two CustomSlider views, two AutosizeTextView values and five TableRows. inflate builds
 * the tree and hands it to bind, which looks up eleven ids in a fixed order. The binding is built
 * only when every one of them is found. References are final, so each binding belongs to a single
 * inflated tree.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.CustomSlider;
import com.dalvetec.infinitestudio.ui.CustomSwitch;

public final class SettingsSymmetryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five TableRow fields share one type, so only the id each was found by tells them apart.
   */
  @NonNull
  public final TableRow clipRow;

  @NonNull
  public final CustomSwitch clipToggle;

  @NonNull
  public final CustomSlider fanSlider;

  @NonNull
  public final TableRow fanSliderRow;

  @NonNull
  public final TableRow fanSliderTextRow;

  /**
   * This is a separate view from fanSlider; nothing in this class links the text to the slider's
   * position.
   */
  @NonNull
  public final AutosizeTextView fanSliderValue;

  @NonNull
  public final CustomSwitch lockToggle;

  @NonNull
  public final TableRow planeSliderRow;

  @NonNull
  public final TableRow planeSliderTextRow;

  @NonNull
  public final CustomSlider planesSlider;

  @NonNull
  public final AutosizeTextView planesSliderValue;

  /**
   * Parameters follow the alphabetical order of the ids, the same order bind finds them. Several
   * share a type, so swapping two TableRow or two CustomSlider arguments would still compile yet
   * bind the wrong views.
   */
  private SettingsSymmetryBinding(@NonNull LinearLayout rootView, @NonNull TableRow clipRow,
      @NonNull CustomSwitch clipToggle, @NonNull CustomSlider fanSlider,
      @NonNull TableRow fanSliderRow, @NonNull TableRow fanSliderTextRow,
      @NonNull AutosizeTextView fanSliderValue, @NonNull CustomSwitch lockToggle,
      @NonNull TableRow planeSliderRow, @NonNull TableRow planeSliderTextRow,
      @NonNull CustomSlider planesSlider, @NonNull AutosizeTextView planesSliderValue) {
    this.rootView = rootView;
    this.clipRow = clipRow;
    this.clipToggle = clipToggle;
    this.fanSlider = fanSlider;
    this.fanSliderRow = fanSliderRow;
    this.fanSliderTextRow = fanSliderTextRow;
    this.fanSliderValue = fanSliderValue;
    this.lockToggle = lockToggle;
    this.planeSliderRow = planeSliderRow;
    this.planeSliderTextRow = planeSliderTextRow;
    this.planesSlider = planesSlider;
    this.planesSliderValue = planesSliderValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSymmetryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsSymmetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; if attachToParent is true and parent is null, addView
    // throws.
    View root = inflater.inflate(R.layout.settings_symmetry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSymmetryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so the break reports the first missing view. For example, if
    // fan_slider is absent, clip_row and clip_toggle have already been found, id still holds
    // fan_slider's id, and the eight later lookups are skipped.
    missingId: {
      id = R.id.clip_row;
      TableRow clipRow = ViewBindings.findChildViewById(rootView, id);
      if (clipRow == null) {
        break missingId;
      }

      id = R.id.clip_toggle;
      CustomSwitch clipToggle = ViewBindings.findChildViewById(rootView, id);
      if (clipToggle == null) {
        break missingId;
      }

      id = R.id.fan_slider;
      CustomSlider fanSlider = ViewBindings.findChildViewById(rootView, id);
      if (fanSlider == null) {
        break missingId;
      }

      id = R.id.fan_slider_row;
      TableRow fanSliderRow = ViewBindings.findChildViewById(rootView, id);
      if (fanSliderRow == null) {
        break missingId;
      }

      id = R.id.fan_slider_text_row;
      TableRow fanSliderTextRow = ViewBindings.findChildViewById(rootView, id);
      if (fanSliderTextRow == null) {
        break missingId;
      }

      id = R.id.fan_slider_value;
      AutosizeTextView fanSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (fanSliderValue == null) {
        break missingId;
      }

      id = R.id.lock_toggle;
      CustomSwitch lockToggle = ViewBindings.findChildViewById(rootView, id);
      if (lockToggle == null) {
        break missingId;
      }

      id = R.id.plane_slider_row;
      TableRow planeSliderRow = ViewBindings.findChildViewById(rootView, id);
      if (planeSliderRow == null) {
        break missingId;
      }

      id = R.id.plane_slider_text_row;
      TableRow planeSliderTextRow = ViewBindings.findChildViewById(rootView, id);
      if (planeSliderTextRow == null) {
        break missingId;
      }

      id = R.id.planes_slider;
      CustomSlider planesSlider = ViewBindings.findChildViewById(rootView, id);
      if (planesSlider == null) {
        break missingId;
      }

      id = R.id.planes_slider_value;
      AutosizeTextView planesSliderValue = ViewBindings.findChildViewById(rootView, id);
      if (planesSliderValue == null) {
        break missingId;
      }

      // Reached only when all eleven views exist; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new SettingsSymmetryBinding((LinearLayout) rootView, clipRow, clipToggle, fanSlider,
          fanSliderRow, fanSliderTextRow, fanSliderValue, lockToggle, planeSliderRow,
          planeSliderTextRow, planesSlider, planesSliderValue);
    }
    // The full resource name, package:id/entry, goes into the NullPointerException message, which
    // bind throws instead of returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
