/*
 * Binds the background color panel to typed fields. Its LinearLayout root holds a color button,
 * labeled sliders for depth, opacity and scale, a texture toggle, a texture button with its image,
 * a texture settings container and a title label. inflate builds the layout without attaching it,
 * optionally adds it to a parent, and passes the root to bind. bind looks up nine required
 * children in field order and either builds the binding or throws a NullPointerException naming
 * the first id it could not find.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.infinitestudio.ui.LabeledToggleLayout;
import com.dalvetec.infinitestudio.ui.RoundButton;
import com.dalvetec.painter.R;

public final class BackgroundColorViewControllerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundButton backgroundColor;

  @NonNull
  public final LabeledSliderLayout depthSlider;

  @NonNull
  public final LabeledSliderLayout opacitySlider;

  @NonNull
  public final LabeledSliderLayout scaleSlider;

  /**
   * Typed only as View, so any view class with this id passes bind, and callers get no
   * widget-specific methods without casting.
   */
  @NonNull
  public final View textureButton;

  @NonNull
  public final ImageView textureImage;

  @NonNull
  public final LinearLayout textureSettings;

  @NonNull
  public final LabeledToggleLayout textureToggle;

  @NonNull
  public final AutosizeTextView titleLabel;

  private BackgroundColorViewControllerBinding(@NonNull LinearLayout rootView,
      @NonNull RoundButton backgroundColor, @NonNull LabeledSliderLayout depthSlider,
      @NonNull LabeledSliderLayout opacitySlider, @NonNull LabeledSliderLayout scaleSlider,
      @NonNull View textureButton, @NonNull ImageView textureImage,
      @NonNull LinearLayout textureSettings, @NonNull LabeledToggleLayout textureToggle,
      @NonNull AutosizeTextView titleLabel) {
    this.rootView = rootView;
    this.backgroundColor = backgroundColor;
    this.depthSlider = depthSlider;
    this.opacitySlider = opacitySlider;
    this.scaleSlider = scaleSlider;
    this.textureButton = textureButton;
    this.textureImage = textureImage;
    this.textureSettings = textureSettings;
    this.textureToggle = textureToggle;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BackgroundColorViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BackgroundColorViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the panel's own root rather than parent. parent
    // only supplies layout params, and attaching is done below if requested.
    View root = inflater.inflate(R.layout.background_color_view_controller, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BackgroundColorViewControllerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each null lookup breaks out of this block with id still set, so the constructor call is
    // skipped. Example: if depth_slider is absent, background_color is found, then id becomes
    // R.id.depth_slider, the check breaks, and the message names depth_slider.
    missingId: {
      id = R.id.background_color;
      RoundButton backgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (backgroundColor == null) {
        break missingId;
      }

      id = R.id.depth_slider;
      // The generic result is cast to LabeledSliderLayout on assignment. A view of another class
      // with this id throws a ClassCastException instead of the missing-view error.
      LabeledSliderLayout depthSlider = ViewBindings.findChildViewById(rootView, id);
      if (depthSlider == null) {
        break missingId;
      }

      id = R.id.opacity_slider;
      LabeledSliderLayout opacitySlider = ViewBindings.findChildViewById(rootView, id);
      if (opacitySlider == null) {
        break missingId;
      }

      id = R.id.scale_slider;
      LabeledSliderLayout scaleSlider = ViewBindings.findChildViewById(rootView, id);
      if (scaleSlider == null) {
        break missingId;
      }

      id = R.id.texture_button;
      // Assigned to plain View, so the only requirement is that a view with this id exists below
      // the root.
      View textureButton = ViewBindings.findChildViewById(rootView, id);
      if (textureButton == null) {
        break missingId;
      }

      id = R.id.texture_image;
      ImageView textureImage = ViewBindings.findChildViewById(rootView, id);
      if (textureImage == null) {
        break missingId;
      }

      id = R.id.texture_settings;
      LinearLayout textureSettings = ViewBindings.findChildViewById(rootView, id);
      if (textureSettings == null) {
        break missingId;
      }

      id = R.id.texture_toggle;
      LabeledToggleLayout textureToggle = ViewBindings.findChildViewById(rootView, id);
      if (textureToggle == null) {
        break missingId;
      }

      id = R.id.title_label;
      AutosizeTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root class throws a ClassCastException
      // here.
      return new BackgroundColorViewControllerBinding((LinearLayout) rootView, backgroundColor,
          depthSlider, opacitySlider, scaleSlider, textureButton, textureImage, textureSettings,
          textureToggle, titleLabel);
    }
    // The name comes from the id of the lookup that failed, turned into its qualified resource
    // name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
