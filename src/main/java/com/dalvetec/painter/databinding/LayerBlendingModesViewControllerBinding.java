/*
 * Holds direct references to the 34 child views of the layer blending modes layout (31 buttons, a
 * scroll view, a slider and a frame) so callers need no repeated view lookups. Either inflate
 * overload inflates the layout and hands the root to bind, which looks up each child by ID in a
 * fixed order and stops at the first one that is absent. Only bind calls the private constructor,
 * so any instance returned has every field set from a found view. The root is kept privately and
 * exposed through getRoot.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.CustomSlider;
import com.dalvetec.painter.R;

/**
 * Implements ViewBinding so code written against that interface can reach the root through
 * getRoot; every field is final, so an instance never changes after bind builds it.
 */
public final class LayerBlendingModesViewControllerBinding implements ViewBinding {
  /**
   * bind casts whatever view it is given to FrameLayout, so the layout's top-level element must be
   * a FrameLayout or a subclass.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each button field maps to the view with the matching blend_mode_* ID, written in camel case;
   * for example blend_mode_color_burn becomes blendModeColorBurn.
   */
  @NonNull
  public final Button blendModeColor;

  @NonNull
  public final Button blendModeColorBurn;

  @NonNull
  public final Button blendModeColorDodge;

  @NonNull
  public final Button blendModeDarken;

  @NonNull
  public final Button blendModeDarkerColor;

  @NonNull
  public final Button blendModeDifference;

  @NonNull
  public final Button blendModeDivide;

  @NonNull
  public final Button blendModeErase;

  @NonNull
  public final Button blendModeExclusion;

  @NonNull
  public final Button blendModeHardLight;

  @NonNull
  public final Button blendModeHardMix;

  @NonNull
  public final Button blendModeHue;

  @NonNull
  public final Button blendModeLighten;

  @NonNull
  public final Button blendModeLighterColor;

  @NonNull
  public final Button blendModeLinearBurn;

  @NonNull
  public final Button blendModeLinearDodge;

  @NonNull
  public final Button blendModeLinearLight;

  @NonNull
  public final Button blendModeLuminosity;

  @NonNull
  public final Button blendModeMask;

  @NonNull
  public final Button blendModeMultiply;

  @NonNull
  public final Button blendModeNegative;

  @NonNull
  public final Button blendModeNormal;

  @NonNull
  public final Button blendModeOutline;

  @NonNull
  public final Button blendModeOverlay;

  @NonNull
  public final Button blendModePassthrough;

  @NonNull
  public final Button blendModePinLight;

  @NonNull
  public final Button blendModeSaturation;

  @NonNull
  public final Button blendModeScreen;

  @NonNull
  public final Button blendModeSoftLight;

  @NonNull
  public final Button blendModeSubtract;

  @NonNull
  public final Button blendModeVividLight;

  /**
   * Looked up by R.id.container and typed as ScrollView, so the view under that ID must be a
   * ScrollView or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ScrollView container;

  /**
   * Found under R.id.opacity_slider; the same type rule applies, here for CustomSlider.
   */
  @NonNull
  public final CustomSlider opacitySlider;

  /**
   * Found under R.id.seek_container and must be a FrameLayout.
   */
  @NonNull
  public final FrameLayout seekContainer;

  /**
   * Private so that bind is the only way to build an instance; it runs no checks itself and relies
   * on bind having confirmed that each argument is non-null.
   */
  private LayerBlendingModesViewControllerBinding(@NonNull FrameLayout rootView,
      @NonNull Button blendModeColor, @NonNull Button blendModeColorBurn,
      @NonNull Button blendModeColorDodge, @NonNull Button blendModeDarken,
      @NonNull Button blendModeDarkerColor, @NonNull Button blendModeDifference,
      @NonNull Button blendModeDivide, @NonNull Button blendModeErase,
      @NonNull Button blendModeExclusion, @NonNull Button blendModeHardLight,
      @NonNull Button blendModeHardMix, @NonNull Button blendModeHue,
      @NonNull Button blendModeLighten, @NonNull Button blendModeLighterColor,
      @NonNull Button blendModeLinearBurn, @NonNull Button blendModeLinearDodge,
      @NonNull Button blendModeLinearLight, @NonNull Button blendModeLuminosity,
      @NonNull Button blendModeMask, @NonNull Button blendModeMultiply,
      @NonNull Button blendModeNegative, @NonNull Button blendModeNormal,
      @NonNull Button blendModeOutline, @NonNull Button blendModeOverlay,
      @NonNull Button blendModePassthrough, @NonNull Button blendModePinLight,
      @NonNull Button blendModeSaturation, @NonNull Button blendModeScreen,
      @NonNull Button blendModeSoftLight, @NonNull Button blendModeSubtract,
      @NonNull Button blendModeVividLight, @NonNull ScrollView container,
      @NonNull CustomSlider opacitySlider, @NonNull FrameLayout seekContainer) {
    // These assignments only copy references; no view is inflated, moved or altered here.
    this.rootView = rootView;
    this.blendModeColor = blendModeColor;
    this.blendModeColorBurn = blendModeColorBurn;
    this.blendModeColorDodge = blendModeColorDodge;
    this.blendModeDarken = blendModeDarken;
    this.blendModeDarkerColor = blendModeDarkerColor;
    this.blendModeDifference = blendModeDifference;
    this.blendModeDivide = blendModeDivide;
    this.blendModeErase = blendModeErase;
    this.blendModeExclusion = blendModeExclusion;
    this.blendModeHardLight = blendModeHardLight;
    this.blendModeHardMix = blendModeHardMix;
    this.blendModeHue = blendModeHue;
    this.blendModeLighten = blendModeLighten;
    this.blendModeLighterColor = blendModeLighterColor;
    this.blendModeLinearBurn = blendModeLinearBurn;
    this.blendModeLinearDodge = blendModeLinearDodge;
    this.blendModeLinearLight = blendModeLinearLight;
    this.blendModeLuminosity = blendModeLuminosity;
    this.blendModeMask = blendModeMask;
    this.blendModeMultiply = blendModeMultiply;
    this.blendModeNegative = blendModeNegative;
    this.blendModeNormal = blendModeNormal;
    this.blendModeOutline = blendModeOutline;
    this.blendModeOverlay = blendModeOverlay;
    this.blendModePassthrough = blendModePassthrough;
    this.blendModePinLight = blendModePinLight;
    this.blendModeSaturation = blendModeSaturation;
    this.blendModeScreen = blendModeScreen;
    this.blendModeSoftLight = blendModeSoftLight;
    this.blendModeSubtract = blendModeSubtract;
    this.blendModeVividLight = blendModeVividLight;
    this.container = container;
    this.opacitySlider = opacitySlider;
    this.seekContainer = seekContainer;
  }

  /**
   * Returns the same root object on every call, the view that bind received.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given and nothing is attached; with a null parent LayoutInflater builds no layout
   * params for the root, so a caller that later adds the root to a container must supply them.
   */
  @NonNull
  public static LayerBlendingModesViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static LayerBlendingModesViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when a parent is given: the parent still shapes the root's layout params,
    // and with false inflate returns the inflated view itself rather than the parent, which is
    // what bind needs.
    View root = inflater.inflate(R.layout.layer_blending_modes_view_controller, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent, keeping the layout params made during
      // inflation.
      parent.addView(root);
    }
    // bind runs after attaching, so if an ID is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Works on any view, not only one inflated here, as long as it is a FrameLayout and all 34 IDs
   * appear beneath it. Lookups run in declaration order and the first missing one ends the search.
   */
  @NonNull
  public static LayerBlendingModesViewControllerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path
    // below; the block never completes normally because it ends in a return.
    missingId: {
      // id is set before each lookup and left as is when that lookup fails, so after a break it
      // still holds the ID that was not found.
      id = R.id.blend_mode_color;
      // findChildViewById searches the views beneath rootView and returns null when none has this
      // ID; the result is cast to Button on assignment, so a view of another type under this ID
      // throws ClassCastException rather than being reported as missing.
      Button blendModeColor = ViewBindings.findChildViewById(rootView, id);
      if (blendModeColor == null) {
        break missingId;
      }

      // The same set-id, look-up, null-check pattern repeats for every field; adding a view to the
      // binding needs a step here in this form, a constructor parameter and a field.
      id = R.id.blend_mode_color_burn;
      Button blendModeColorBurn = ViewBindings.findChildViewById(rootView, id);
      if (blendModeColorBurn == null) {
        break missingId;
      }

      id = R.id.blend_mode_color_dodge;
      Button blendModeColorDodge = ViewBindings.findChildViewById(rootView, id);
      if (blendModeColorDodge == null) {
        break missingId;
      }

      id = R.id.blend_mode_darken;
      Button blendModeDarken = ViewBindings.findChildViewById(rootView, id);
      if (blendModeDarken == null) {
        break missingId;
      }

      id = R.id.blend_mode_darker_color;
      Button blendModeDarkerColor = ViewBindings.findChildViewById(rootView, id);
      if (blendModeDarkerColor == null) {
        break missingId;
      }

      id = R.id.blend_mode_difference;
      Button blendModeDifference = ViewBindings.findChildViewById(rootView, id);
      if (blendModeDifference == null) {
        break missingId;
      }

      id = R.id.blend_mode_divide;
      Button blendModeDivide = ViewBindings.findChildViewById(rootView, id);
      if (blendModeDivide == null) {
        break missingId;
      }

      id = R.id.blend_mode_erase;
      Button blendModeErase = ViewBindings.findChildViewById(rootView, id);
      if (blendModeErase == null) {
        break missingId;
      }

      id = R.id.blend_mode_exclusion;
      Button blendModeExclusion = ViewBindings.findChildViewById(rootView, id);
      if (blendModeExclusion == null) {
        break missingId;
      }

      id = R.id.blend_mode_hard_light;
      Button blendModeHardLight = ViewBindings.findChildViewById(rootView, id);
      if (blendModeHardLight == null) {
        break missingId;
      }

      id = R.id.blend_mode_hard_mix;
      Button blendModeHardMix = ViewBindings.findChildViewById(rootView, id);
      if (blendModeHardMix == null) {
        break missingId;
      }

      id = R.id.blend_mode_hue;
      Button blendModeHue = ViewBindings.findChildViewById(rootView, id);
      if (blendModeHue == null) {
        break missingId;
      }

      id = R.id.blend_mode_lighten;
      Button blendModeLighten = ViewBindings.findChildViewById(rootView, id);
      if (blendModeLighten == null) {
        break missingId;
      }

      id = R.id.blend_mode_lighter_color;
      Button blendModeLighterColor = ViewBindings.findChildViewById(rootView, id);
      if (blendModeLighterColor == null) {
        break missingId;
      }

      id = R.id.blend_mode_linear_burn;
      Button blendModeLinearBurn = ViewBindings.findChildViewById(rootView, id);
      if (blendModeLinearBurn == null) {
        break missingId;
      }

      id = R.id.blend_mode_linear_dodge;
      Button blendModeLinearDodge = ViewBindings.findChildViewById(rootView, id);
      if (blendModeLinearDodge == null) {
        break missingId;
      }

      id = R.id.blend_mode_linear_light;
      Button blendModeLinearLight = ViewBindings.findChildViewById(rootView, id);
      if (blendModeLinearLight == null) {
        break missingId;
      }

      id = R.id.blend_mode_luminosity;
      Button blendModeLuminosity = ViewBindings.findChildViewById(rootView, id);
      if (blendModeLuminosity == null) {
        break missingId;
      }

      id = R.id.blend_mode_mask;
      Button blendModeMask = ViewBindings.findChildViewById(rootView, id);
      if (blendModeMask == null) {
        break missingId;
      }

      id = R.id.blend_mode_multiply;
      Button blendModeMultiply = ViewBindings.findChildViewById(rootView, id);
      if (blendModeMultiply == null) {
        break missingId;
      }

      id = R.id.blend_mode_negative;
      Button blendModeNegative = ViewBindings.findChildViewById(rootView, id);
      if (blendModeNegative == null) {
        break missingId;
      }

      id = R.id.blend_mode_normal;
      Button blendModeNormal = ViewBindings.findChildViewById(rootView, id);
      if (blendModeNormal == null) {
        break missingId;
      }

      id = R.id.blend_mode_outline;
      Button blendModeOutline = ViewBindings.findChildViewById(rootView, id);
      if (blendModeOutline == null) {
        break missingId;
      }

      id = R.id.blend_mode_overlay;
      Button blendModeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (blendModeOverlay == null) {
        break missingId;
      }

      id = R.id.blend_mode_passthrough;
      Button blendModePassthrough = ViewBindings.findChildViewById(rootView, id);
      if (blendModePassthrough == null) {
        break missingId;
      }

      id = R.id.blend_mode_pin_light;
      Button blendModePinLight = ViewBindings.findChildViewById(rootView, id);
      if (blendModePinLight == null) {
        break missingId;
      }

      id = R.id.blend_mode_saturation;
      Button blendModeSaturation = ViewBindings.findChildViewById(rootView, id);
      if (blendModeSaturation == null) {
        break missingId;
      }

      id = R.id.blend_mode_screen;
      Button blendModeScreen = ViewBindings.findChildViewById(rootView, id);
      if (blendModeScreen == null) {
        break missingId;
      }

      id = R.id.blend_mode_soft_light;
      Button blendModeSoftLight = ViewBindings.findChildViewById(rootView, id);
      if (blendModeSoftLight == null) {
        break missingId;
      }

      id = R.id.blend_mode_subtract;
      Button blendModeSubtract = ViewBindings.findChildViewById(rootView, id);
      if (blendModeSubtract == null) {
        break missingId;
      }

      id = R.id.blend_mode_vivid_light;
      Button blendModeVividLight = ViewBindings.findChildViewById(rootView, id);
      if (blendModeVividLight == null) {
        break missingId;
      }

      // The three non-button views are checked last, so if both a button and container are
      // missing, the error names the button.
      id = R.id.container;
      ScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Example: a layout with every button and container but no opacity_slider arrives here with
      // id equal to R.id.opacity_slider, breaks, and the message below names opacity_slider.
      id = R.id.opacity_slider;
      CustomSlider opacitySlider = ViewBindings.findChildViewById(rootView, id);
      if (opacitySlider == null) {
        break missingId;
      }

      id = R.id.seek_container;
      FrameLayout seekContainer = ViewBindings.findChildViewById(rootView, id);
      if (seekContainer == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after all 34 lookups succeed, so a root of the wrong
      // type that also lacks a child reports the missing ID rather than a ClassCastException.
      return new LayerBlendingModesViewControllerBinding((FrameLayout) rootView, blendModeColor,
          blendModeColorBurn, blendModeColorDodge, blendModeDarken, blendModeDarkerColor,
          blendModeDifference, blendModeDivide, blendModeErase, blendModeExclusion,
          blendModeHardLight, blendModeHardMix, blendModeHue, blendModeLighten,
          blendModeLighterColor, blendModeLinearBurn, blendModeLinearDodge, blendModeLinearLight,
          blendModeLuminosity, blendModeMask, blendModeMultiply, blendModeNegative, blendModeNormal,
          blendModeOutline, blendModeOverlay, blendModePassthrough, blendModePinLight,
          blendModeSaturation, blendModeScreen, blendModeSoftLight, blendModeSubtract,
          blendModeVividLight, container, opacitySlider, seekContainer);
    }
    // getResourceName turns the numeric ID into its full resource name, in the form
    // package:type/entry, so the message names the layout ID instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, matching the null that the failed
    // lookup returned; the message is the only detail it carries.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
