/*
 * Holds typed references to the root LinearLayout of the blend settings layout and to its three
 * LabeledSliderLayout children and one LabeledToggleLayout child, so callers reach them as fields
 * instead of repeated lookups. Either inflate overload builds the view tree from
 * R.layout.blend_settings_view_controller and hands it to bind. bind resolves each child by ID and
 * constructs the instance, and it can also be called directly on a tree inflated elsewhere. Every
 * field is final and set once in the private constructor, so an instance exists only when all four
 * children were found.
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

import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.painter.R;

public final class BlendSettingsViewControllerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires; the public
   * fields are views found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabeledSliderLayout blurSlider;

  @NonNull
  public final LabeledSliderLayout flowSlider;

  @NonNull
  public final LabeledSliderLayout pullSlider;

  @NonNull
  public final LabeledToggleLayout sampleBottomLayersToggle;

  private BlendSettingsViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull LabeledSliderLayout blurSlider, @NonNull LabeledSliderLayout flowSlider,
      @NonNull LabeledSliderLayout pullSlider,
      @NonNull LabeledToggleLayout sampleBottomLayersToggle) {
    this.rootView = rootView;
    this.blurSlider = blurSlider;
    this.flowSlider = flowSlider;
    this.pullSlider = pullSlider;
    this.sampleBottomLayersToggle = sampleBottomLayersToggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlendSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root gets no layout parameters from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlendSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout parameters for the root;
    // attaching is deferred to addView below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.blend_settings_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlendSettingsViewControllerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.blur_slider;
      // findChildViewById searches the descendants of rootView and yields null when no view
      // carries the ID; the result is typed by assignment, so a view of another class under this
      // ID fails here with ClassCastException.
      LabeledSliderLayout blurSlider = ViewBindings.findChildViewById(rootView, id);
      if (blurSlider == null) {
        // Leaving the labeled block skips every later lookup with id still holding the ID just
        // tried. For example, if flow_slider is absent, the message names flow_slider and
        // pull_slider is never searched.
        break missingId;
      }

      id = R.id.flow_slider;
      LabeledSliderLayout flowSlider = ViewBindings.findChildViewById(rootView, id);
      if (flowSlider == null) {
        break missingId;
      }

      id = R.id.pull_slider;
      LabeledSliderLayout pullSlider = ViewBindings.findChildViewById(rootView, id);
      if (pullSlider == null) {
        break missingId;
      }

      id = R.id.sample_bottom_layers_toggle;
      LabeledToggleLayout sampleBottomLayersToggle = ViewBindings.findChildViewById(rootView, id);
      if (sampleBottomLayersToggle == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a missing child is reported before a root that is not
      // a LinearLayout fails with ClassCastException.
      return new BlendSettingsViewControllerBinding((LinearLayout) rootView, blurSlider, flowSlider,
          pullSlider, sampleBottomLayersToggle);
    }
    // getResourceName turns the numeric ID into its package-qualified resource name so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
