/*
 * Binds the clone_settings_view_controller layout, whose root is a LinearLayout, to twelve typed
 * children: three LabeledToggleLayouts, six LabeledSliderLayouts, one LabeledDropdownLayout and
 * two LinearLayouts. inflate creates the tree from the layout resource, optionally attaches it to
 * a parent, and hands it to bind. bind looks up each id under the root in a fixed order. Only
 * after all twelve are found does it call the private constructor, which stores them in final
 * fields. If any id is absent, bind stops at that lookup and throws with that id's resource name.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.LabeledDropdownLayout;
import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

public final class CloneSettingsViewControllerBinding implements ViewBinding {
  /**
   * Private root; getRoot returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabeledToggleLayout alignedSourceToggle;

  @NonNull
  public final LinearLayout artisticSettings;

  @NonNull
  public final LabeledSliderLayout blurSlider;

  @NonNull
  public final LabeledToggleLayout completeStrokesToggle;

  @NonNull
  public final LabeledSliderLayout edgesSlider;

  @NonNull
  public final LabeledSliderLayout mixInSlider;

  @NonNull
  public final LabeledDropdownLayout modesDropdown;

  @NonNull
  public final LabeledToggleLayout offsetSourceToggle;

  @NonNull
  public final LabeledSliderLayout pullSlider;

  @NonNull
  public final LabeledSliderLayout rotationSlider;

  @NonNull
  public final LinearLayout smartSettings;

  @NonNull
  public final LabeledSliderLayout strokeLengthSlider;

  /**
   * Takes thirteen parameters in a fixed order, and bind, its only caller, must pass the views in
   * that same order; six share the LabeledSliderLayout type, so swapping two of them would still
   * compile.
   */
  private CloneSettingsViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull LabeledToggleLayout alignedSourceToggle, @NonNull LinearLayout artisticSettings,
      @NonNull LabeledSliderLayout blurSlider, @NonNull LabeledToggleLayout completeStrokesToggle,
      @NonNull LabeledSliderLayout edgesSlider, @NonNull LabeledSliderLayout mixInSlider,
      @NonNull LabeledDropdownLayout modesDropdown,
      @NonNull LabeledToggleLayout offsetSourceToggle, @NonNull LabeledSliderLayout pullSlider,
      @NonNull LabeledSliderLayout rotationSlider, @NonNull LinearLayout smartSettings,
      @NonNull LabeledSliderLayout strokeLengthSlider) {
    this.rootView = rootView;
    this.alignedSourceToggle = alignedSourceToggle;
    this.artisticSettings = artisticSettings;
    this.blurSlider = blurSlider;
    this.completeStrokesToggle = completeStrokesToggle;
    this.edgesSlider = edgesSlider;
    this.mixInSlider = mixInSlider;
    this.modesDropdown = modesDropdown;
    this.offsetSourceToggle = offsetSourceToggle;
    this.pullSlider = pullSlider;
    this.rotationSlider = rotationSlider;
    this.smartSettings = smartSettings;
    this.strokeLengthSlider = strokeLengthSlider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so layout attributes on the root are not turned into layout
   * parameters; the caller must add getRoot() to a container.
   */
  @NonNull
  public static CloneSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CloneSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; adding to parent happens just below and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.clone_settings_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root already added to parent stays there.
    return bind(root);
  }

  /**
   * Accepts a tree inflated elsewhere; rootView must be a LinearLayout, or the cast at
   * construction throws ClassCastException after all lookups succeed.
   */
  @NonNull
  public static CloneSettingsViewControllerBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its resource name.
    int id;
    // The twelve lookups run in the order listed; for example, if both pull_slider and
    // stroke_length_slider were absent, the eight lookups before pull_slider succeed and only
    // pull_slider is reported.
    missingId: {
      id = R.id.aligned_source_toggle;
      LabeledToggleLayout alignedSourceToggle = ViewBindings.findChildViewById(rootView, id);
      if (alignedSourceToggle == null) {
        break missingId;
      }

      id = R.id.artistic_settings;
      LinearLayout artisticSettings = ViewBindings.findChildViewById(rootView, id);
      if (artisticSettings == null) {
        break missingId;
      }

      id = R.id.blur_slider;
      LabeledSliderLayout blurSlider = ViewBindings.findChildViewById(rootView, id);
      if (blurSlider == null) {
        break missingId;
      }

      id = R.id.complete_strokes_toggle;
      LabeledToggleLayout completeStrokesToggle = ViewBindings.findChildViewById(rootView, id);
      if (completeStrokesToggle == null) {
        break missingId;
      }

      id = R.id.edges_slider;
      LabeledSliderLayout edgesSlider = ViewBindings.findChildViewById(rootView, id);
      if (edgesSlider == null) {
        break missingId;
      }

      id = R.id.mix_in_slider;
      LabeledSliderLayout mixInSlider = ViewBindings.findChildViewById(rootView, id);
      if (mixInSlider == null) {
        break missingId;
      }

      id = R.id.modes_dropdown;
      LabeledDropdownLayout modesDropdown = ViewBindings.findChildViewById(rootView, id);
      if (modesDropdown == null) {
        break missingId;
      }

      id = R.id.offset_source_toggle;
      LabeledToggleLayout offsetSourceToggle = ViewBindings.findChildViewById(rootView, id);
      if (offsetSourceToggle == null) {
        break missingId;
      }

      id = R.id.pull_slider;
      LabeledSliderLayout pullSlider = ViewBindings.findChildViewById(rootView, id);
      if (pullSlider == null) {
        break missingId;
      }

      id = R.id.rotation_slider;
      LabeledSliderLayout rotationSlider = ViewBindings.findChildViewById(rootView, id);
      if (rotationSlider == null) {
        break missingId;
      }

      id = R.id.smart_settings;
      LinearLayout smartSettings = ViewBindings.findChildViewById(rootView, id);
      if (smartSettings == null) {
        break missingId;
      }

      id = R.id.stroke_length_slider;
      LabeledSliderLayout strokeLengthSlider = ViewBindings.findChildViewById(rootView, id);
      if (strokeLengthSlider == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; reaching this line means none of the
      // twelve views is null.
      return new CloneSettingsViewControllerBinding((LinearLayout) rootView, alignedSourceToggle,
          artisticSettings, blurSlider, completeStrokesToggle, edgesSlider, mixInSlider,
          modesDropdown, offsetSourceToggle, pullSlider, rotationSlider, smartSettings,
          strokeLengthSlider);
    }
    // getResourceName turns the int id into its full package:type/entry name, and throws
    // Resources.NotFoundException itself if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
