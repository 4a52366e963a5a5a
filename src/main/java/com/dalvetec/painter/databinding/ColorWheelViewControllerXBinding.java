/*
 * Binds the color_wheel_view_controller_x layout to typed, final references, so callers reach its
 * views without repeated lookups. inflate builds the view tree with LayoutInflater and passes its
 * root to bind, and bind can also be called directly on a root that already exists. bind looks up
 * each required child by ID in a fixed order and wraps each included page in that page's own
 * binding. It then either returns one instance holding every reference or throws as soon as one ID
 * is absent. An instance only holds references; the view tree stays owned by whoever inflated or
 * attached it.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.infinitestudio.color.ColorDotButton;
import com.dalvetec.infinitestudio.color.ColorPickerButton;
import com.dalvetec.infinitestudio.gestures.GestureLayout;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.LabeledSliderLayout;
import com.dalvetec.infinitestudio.ui.ShadowImageView;
import com.dalvetec.painter.R;

/**
 * Instances come only from bind, through the private constructor, so every field is set once, is
 * final, and is non-null for the life of the binding.
 */
public final class ColorWheelViewControllerXBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind passes the same object here and to
   * colorsContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShadowImageView addColor;

  @NonNull
  public final View bottomFade;

  @NonNull
  public final Barrier bottomFadeBarrier;

  /**
   * Holds the binding of an included layout rather than a View; that page's views are reached
   * through this binding's own fields, and its root through its getRoot.
   */
  @NonNull
  public final ColorRenderOrbViewControllerBinding colorLightingPage;

  @NonNull
  public final ColorPullMixerViewControllerBinding colorMixerPage;

  @NonNull
  public final ColorPaletteViewControllerBinding colorPalettePage;

  @NonNull
  public final Space colorPalettePlaceholder;

  @NonNull
  public final ColorPickerViewControllerBinding colorPickerPage;

  @NonNull
  public final Barrier colorSelectorBarrier;

  @NonNull
  public final ColorSettingsViewControllerBinding colorSettingsPage;

  @NonNull
  public final Space colorSettingsPlaceholder;

  @NonNull
  public final ImageView colorSettingsToggle;

  @NonNull
  public final ColorSlidersViewControllerBinding colorSlidersPage;

  @NonNull
  public final Group colorSwatchGroup;

  /**
   * Refers to the same ConstraintLayout as rootView, because bind assigns the root itself to this
   * field instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout colorsContainer;

  @NonNull
  public final ColorPickerButton compareColor;

  @NonNull
  public final ImageView eyedropper;

  @NonNull
  public final FrameLayout lightingModeButton;

  @NonNull
  public final ImageView lightingModeImage;

  @NonNull
  public final FrameLayout mixerModeButton;

  @NonNull
  public final ImageView mixerModeImage;

  @NonNull
  public final FrameLayout opacitySetting;

  @NonNull
  public final LabeledSliderLayout opacitySlider;

  @NonNull
  public final ImageView options;

  @NonNull
  public final FrameLayout paletteModeButton;

  @NonNull
  public final ImageView paletteModeImage;

  @NonNull
  public final ColorDotButton previousColor;

  @NonNull
  public final FrameLayout slidersModeButton;

  @NonNull
  public final ImageView slidersModeImage;

  @NonNull
  public final CardView swatch;

  @NonNull
  public final GestureLayout swatchCollectionGestures;

  @NonNull
  public final ViewPager2 swatchPager;

  @NonNull
  public final ImageView swatchPagerHintLeft;

  @NonNull
  public final ImageView swatchPagerHintRight;

  @NonNull
  public final AutosizeTextView swatchTitle;

  @NonNull
  public final View topFade;

  @NonNull
  public final Barrier topFadeBarrier;

  @NonNull
  public final Space topFadeSpacer;

  @NonNull
  public final FrameLayout wheelModeButton;

  @NonNull
  public final ImageView wheelModeImage;

  /**
   * Arguments are positional and many share a type (ImageView, FrameLayout, Space, Barrier), so
   * swapping two of them here or in the call inside bind would still compile but would bind the
   * wrong view. Keep the order identical in both places.
   */
  private ColorWheelViewControllerXBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShadowImageView addColor, @NonNull View bottomFade,
      @NonNull Barrier bottomFadeBarrier,
      @NonNull ColorRenderOrbViewControllerBinding colorLightingPage,
      @NonNull ColorPullMixerViewControllerBinding colorMixerPage,
      @NonNull ColorPaletteViewControllerBinding colorPalettePage,
      @NonNull Space colorPalettePlaceholder,
      @NonNull ColorPickerViewControllerBinding colorPickerPage,
      @NonNull Barrier colorSelectorBarrier,
      @NonNull ColorSettingsViewControllerBinding colorSettingsPage,
      @NonNull Space colorSettingsPlaceholder, @NonNull ImageView colorSettingsToggle,
      @NonNull ColorSlidersViewControllerBinding colorSlidersPage, @NonNull Group colorSwatchGroup,
      @NonNull ConstraintLayout colorsContainer, @NonNull ColorPickerButton compareColor,
      @NonNull ImageView eyedropper, @NonNull FrameLayout lightingModeButton,
      @NonNull ImageView lightingModeImage, @NonNull FrameLayout mixerModeButton,
      @NonNull ImageView mixerModeImage, @NonNull FrameLayout opacitySetting,
      @NonNull LabeledSliderLayout opacitySlider, @NonNull ImageView options,
      @NonNull FrameLayout paletteModeButton, @NonNull ImageView paletteModeImage,
      @NonNull ColorDotButton previousColor, @NonNull FrameLayout slidersModeButton,
      @NonNull ImageView slidersModeImage, @NonNull CardView swatch,
      @NonNull GestureLayout swatchCollectionGestures, @NonNull ViewPager2 swatchPager,
      @NonNull ImageView swatchPagerHintLeft, @NonNull ImageView swatchPagerHintRight,
      @NonNull AutosizeTextView swatchTitle, @NonNull View topFade,
      @NonNull Barrier topFadeBarrier, @NonNull Space topFadeSpacer,
      @NonNull FrameLayout wheelModeButton, @NonNull ImageView wheelModeImage) {
    this.rootView = rootView;
    this.addColor = addColor;
    this.bottomFade = bottomFade;
    this.bottomFadeBarrier = bottomFadeBarrier;
    this.colorLightingPage = colorLightingPage;
    this.colorMixerPage = colorMixerPage;
    this.colorPalettePage = colorPalettePage;
    this.colorPalettePlaceholder = colorPalettePlaceholder;
    this.colorPickerPage = colorPickerPage;
    this.colorSelectorBarrier = colorSelectorBarrier;
    this.colorSettingsPage = colorSettingsPage;
    this.colorSettingsPlaceholder = colorSettingsPlaceholder;
    this.colorSettingsToggle = colorSettingsToggle;
    this.colorSlidersPage = colorSlidersPage;
    this.colorSwatchGroup = colorSwatchGroup;
    this.colorsContainer = colorsContainer;
    this.compareColor = compareColor;
    this.eyedropper = eyedropper;
    this.lightingModeButton = lightingModeButton;
    this.lightingModeImage = lightingModeImage;
    this.mixerModeButton = mixerModeButton;
    this.mixerModeImage = mixerModeImage;
    this.opacitySetting = opacitySetting;
    this.opacitySlider = opacitySlider;
    this.options = options;
    this.paletteModeButton = paletteModeButton;
    this.paletteModeImage = paletteModeImage;
    this.previousColor = previousColor;
    this.slidersModeButton = slidersModeButton;
    this.slidersModeImage = slidersModeImage;
    this.swatch = swatch;
    this.swatchCollectionGestures = swatchCollectionGestures;
    this.swatchPager = swatchPager;
    this.swatchPagerHintLeft = swatchPagerHintLeft;
    this.swatchPagerHintRight = swatchPagerHintRight;
    this.swatchTitle = swatchTitle;
    this.topFade = topFade;
    this.topFadeBarrier = topFadeBarrier;
    this.topFadeSpacer = topFadeSpacer;
    this.wheelModeButton = wheelModeButton;
    this.wheelModeImage = wheelModeImage;
  }

  /**
   * Narrows the View return type of ViewBinding to ConstraintLayout, which is safe because bind
   * has already cast the root to that type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater builds no layout params for the root; the caller
   * must supply them when adding the root to a container later.
   */
  @NonNull
  public static ColorWheelViewControllerXBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used so the root's layout attributes can be resolved against it, while attaching is
   * done separately below.
   */
  @NonNull
  public static ColorWheelViewControllerXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so inflate returns the layout's own root rather than
    // parent, and bind receives the right view.
    View root = inflater.inflate(R.layout.color_wheel_view_controller_x, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a fully populated binding or throws. No partly filled instance is ever returned, since
   * the constructor runs only after every lookup has succeeded.
   */
  @NonNull
  public static ColorWheelViewControllerXBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a lookup fails and the block is left, id still names the
    // view that was not found.
    int id;
    // Leaving this labeled block skips the return and falls through to the throw below; the only
    // normal exit is that return.
    missingId: {
      id = R.id.add_color;
      ShadowImageView addColor = ViewBindings.findChildViewById(rootView, id);
      if (addColor == null) {
        break missingId;
      }

      id = R.id.bottom_fade;
      View bottomFade = ViewBindings.findChildViewById(rootView, id);
      if (bottomFade == null) {
        break missingId;
      }

      id = R.id.bottom_fade_barrier;
      Barrier bottomFadeBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomFadeBarrier == null) {
        break missingId;
      }

      id = R.id.color_lighting_page;
      // Included pages are looked up as plain Views, because only their presence is checked here
      // before the page's own binding inspects its children.
      View colorLightingPage = ViewBindings.findChildViewById(rootView, id);
      if (colorLightingPage == null) {
        break missingId;
      }
      // The nested bind throws its own exception naming a missing child of the included layout,
      // and that exception passes out of this method unchanged.
      ColorRenderOrbViewControllerBinding binding_colorLightingPage = ColorRenderOrbViewControllerBinding.bind(colorLightingPage);

      id = R.id.color_mixer_page;
      View colorMixerPage = ViewBindings.findChildViewById(rootView, id);
      if (colorMixerPage == null) {
        break missingId;
      }
      ColorPullMixerViewControllerBinding binding_colorMixerPage = ColorPullMixerViewControllerBinding.bind(colorMixerPage);

      id = R.id.color_palette_page;
      View colorPalettePage = ViewBindings.findChildViewById(rootView, id);
      if (colorPalettePage == null) {
        break missingId;
      }
      ColorPaletteViewControllerBinding binding_colorPalettePage = ColorPaletteViewControllerBinding.bind(colorPalettePage);

      id = R.id.color_palette_placeholder;
      Space colorPalettePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (colorPalettePlaceholder == null) {
        break missingId;
      }

      id = R.id.color_picker_page;
      View colorPickerPage = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerPage == null) {
        break missingId;
      }
      ColorPickerViewControllerBinding binding_colorPickerPage = ColorPickerViewControllerBinding.bind(colorPickerPage);

      id = R.id.color_selector_barrier;
      Barrier colorSelectorBarrier = ViewBindings.findChildViewById(rootView, id);
      if (colorSelectorBarrier == null) {
        break missingId;
      }

      id = R.id.color_settings_page;
      View colorSettingsPage = ViewBindings.findChildViewById(rootView, id);
      if (colorSettingsPage == null) {
        break missingId;
      }
      ColorSettingsViewControllerBinding binding_colorSettingsPage = ColorSettingsViewControllerBinding.bind(colorSettingsPage);

      id = R.id.color_settings_placeholder;
      Space colorSettingsPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (colorSettingsPlaceholder == null) {
        break missingId;
      }

      id = R.id.color_settings_toggle;
      ImageView colorSettingsToggle = ViewBindings.findChildViewById(rootView, id);
      if (colorSettingsToggle == null) {
        break missingId;
      }

      id = R.id.color_sliders_page;
      View colorSlidersPage = ViewBindings.findChildViewById(rootView, id);
      if (colorSlidersPage == null) {
        break missingId;
      }
      ColorSlidersViewControllerBinding binding_colorSlidersPage = ColorSlidersViewControllerBinding.bind(colorSlidersPage);

      id = R.id.color_swatch_group;
      Group colorSwatchGroup = ViewBindings.findChildViewById(rootView, id);
      if (colorSwatchGroup == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout. Otherwise this cast throws ClassCastException,
      // but only if every earlier lookup succeeded; a missing earlier ID is reported first.
      ConstraintLayout colorsContainer = (ConstraintLayout) rootView;

      id = R.id.compare_color;
      ColorPickerButton compareColor = ViewBindings.findChildViewById(rootView, id);
      if (compareColor == null) {
        break missingId;
      }

      id = R.id.eyedropper;
      ImageView eyedropper = ViewBindings.findChildViewById(rootView, id);
      if (eyedropper == null) {
        break missingId;
      }

      id = R.id.lighting_mode_button;
      FrameLayout lightingModeButton = ViewBindings.findChildViewById(rootView, id);
      if (lightingModeButton == null) {
        break missingId;
      }

      id = R.id.lighting_mode_image;
      ImageView lightingModeImage = ViewBindings.findChildViewById(rootView, id);
      if (lightingModeImage == null) {
        break missingId;
      }

      id = R.id.mixer_mode_button;
      FrameLayout mixerModeButton = ViewBindings.findChildViewById(rootView, id);
      if (mixerModeButton == null) {
        break missingId;
      }

      id = R.id.mixer_mode_image;
      ImageView mixerModeImage = ViewBindings.findChildViewById(rootView, id);
      if (mixerModeImage == null) {
        break missingId;
      }

      id = R.id.opacity_setting;
      FrameLayout opacitySetting = ViewBindings.findChildViewById(rootView, id);
      if (opacitySetting == null) {
        break missingId;
      }

      id = R.id.opacity_slider;
      LabeledSliderLayout opacitySlider = ViewBindings.findChildViewById(rootView, id);
      if (opacitySlider == null) {
        break missingId;
      }

      id = R.id.options;
      ImageView options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.palette_mode_button;
      FrameLayout paletteModeButton = ViewBindings.findChildViewById(rootView, id);
      if (paletteModeButton == null) {
        break missingId;
      }

      id = R.id.palette_mode_image;
      ImageView paletteModeImage = ViewBindings.findChildViewById(rootView, id);
      if (paletteModeImage == null) {
        break missingId;
      }

      id = R.id.previous_color;
      ColorDotButton previousColor = ViewBindings.findChildViewById(rootView, id);
      if (previousColor == null) {
        break missingId;
      }

      id = R.id.sliders_mode_button;
      FrameLayout slidersModeButton = ViewBindings.findChildViewById(rootView, id);
      if (slidersModeButton == null) {
        break missingId;
      }

      id = R.id.sliders_mode_image;
      ImageView slidersModeImage = ViewBindings.findChildViewById(rootView, id);
      if (slidersModeImage == null) {
        break missingId;
      }

      id = R.id.swatch;
      CardView swatch = ViewBindings.findChildViewById(rootView, id);
      if (swatch == null) {
        break missingId;
      }

      id = R.id.swatch_collection_gestures;
      GestureLayout swatchCollectionGestures = ViewBindings.findChildViewById(rootView, id);
      if (swatchCollectionGestures == null) {
        break missingId;
      }

      id = R.id.swatch_pager;
      ViewPager2 swatchPager = ViewBindings.findChildViewById(rootView, id);
      if (swatchPager == null) {
        break missingId;
      }

      id = R.id.swatch_pager_hint_left;
      ImageView swatchPagerHintLeft = ViewBindings.findChildViewById(rootView, id);
      if (swatchPagerHintLeft == null) {
        break missingId;
      }

      id = R.id.swatch_pager_hint_right;
      ImageView swatchPagerHintRight = ViewBindings.findChildViewById(rootView, id);
      if (swatchPagerHintRight == null) {
        break missingId;
      }

      // Lookup order decides which ID is reported. If both swatch_title and wheel_mode_image are
      // missing, the exception names swatch_title, because its lookup runs first and breaks out.
      id = R.id.swatch_title;
      AutosizeTextView swatchTitle = ViewBindings.findChildViewById(rootView, id);
      if (swatchTitle == null) {
        break missingId;
      }

      id = R.id.top_fade;
      View topFade = ViewBindings.findChildViewById(rootView, id);
      if (topFade == null) {
        break missingId;
      }

      id = R.id.top_fade_barrier;
      Barrier topFadeBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topFadeBarrier == null) {
        break missingId;
      }

      id = R.id.top_fade_spacer;
      Space topFadeSpacer = ViewBindings.findChildViewById(rootView, id);
      if (topFadeSpacer == null) {
        break missingId;
      }

      id = R.id.wheel_mode_button;
      FrameLayout wheelModeButton = ViewBindings.findChildViewById(rootView, id);
      if (wheelModeButton == null) {
        break missingId;
      }

      // Last required lookup; reaching the return below means all forty child and page references
      // were found.
      id = R.id.wheel_mode_image;
      ImageView wheelModeImage = ViewBindings.findChildViewById(rootView, id);
      if (wheelModeImage == null) {
        break missingId;
      }

      // Nested page bindings, not the raw page views, are passed for the six page parameters, and
      // the root is cast again for the rootView slot.
      return new ColorWheelViewControllerXBinding((ConstraintLayout) rootView, addColor,
          bottomFade, bottomFadeBarrier, binding_colorLightingPage, binding_colorMixerPage,
          binding_colorPalettePage, colorPalettePlaceholder, binding_colorPickerPage,
          colorSelectorBarrier, binding_colorSettingsPage, colorSettingsPlaceholder,
          colorSettingsToggle, binding_colorSlidersPage, colorSwatchGroup, colorsContainer,
          compareColor, eyedropper, lightingModeButton, lightingModeImage, mixerModeButton,
          mixerModeImage, opacitySetting, opacitySlider, options, paletteModeButton,
          paletteModeImage, previousColor, slidersModeButton, slidersModeImage, swatch,
          swatchCollectionGestures, swatchPager, swatchPagerHintLeft, swatchPagerHintRight,
          swatchTitle, topFade, topFadeBarrier, topFadeSpacer, wheelModeButton, wheelModeImage);
    }
    // Reached only through a break, with id holding the failed lookup. getResourceName turns the
    // integer into a package:type/entry name, so a missing add_color is reported as an entry
    // ending in id/add_color.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and inflate need not declare it; code
    // that wants to recover must catch that exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
