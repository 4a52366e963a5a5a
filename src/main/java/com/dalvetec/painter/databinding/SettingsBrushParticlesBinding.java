/*
 * Gives typed access to the particle brush settings layout: its root row, five labeled sliders and
 * an inner settings row. Both inflate overloads build the view tree from
 * R.layout.settings_brush_particles and hand it to bind. bind checks each required child by id in
 * a fixed order. It either returns a complete binding or throws for the first id it cannot find.
 * Every field is final and set once by the private constructor, so callers only get instances
 * through bind or inflate.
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
import com.dalvetec.painter.R;

public final class SettingsBrushParticlesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LabeledSliderLayout attractorsSlider;

  @NonNull
  public final LabeledSliderLayout overshootSlider;

  /**
   * Same object as the root view, not a separate child; bind fills it by casting the root.
   */
  @NonNull
  public final LinearLayout particleSettings;

  @NonNull
  public final LabeledSliderLayout particleSizeSlider;

  @NonNull
  public final LabeledSliderLayout particlesSlider;

  @NonNull
  public final LabeledSliderLayout radiusSlider;

  @NonNull
  public final LinearLayout settings;

  private SettingsBrushParticlesBinding(@NonNull LinearLayout rootView,
      @NonNull LabeledSliderLayout attractorsSlider, @NonNull LabeledSliderLayout overshootSlider,
      @NonNull LinearLayout particleSettings, @NonNull LabeledSliderLayout particleSizeSlider,
      @NonNull LabeledSliderLayout particlesSlider, @NonNull LabeledSliderLayout radiusSlider,
      @NonNull LinearLayout settings) {
    this.rootView = rootView;
    this.attractorsSlider = attractorsSlider;
    this.overshootSlider = overshootSlider;
    this.particleSettings = particleSettings;
    this.particleSizeSlider = particleSizeSlider;
    this.particlesSlider = particlesSlider;
    this.radiusSlider = radiusSlider;
    this.settings = settings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBrushParticlesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container, and the caller
    // adds it wherever it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBrushParticlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create fitting layout params; the following
    // addView does the attaching, once. When attachToParent is true the parent must not be null,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.settings_brush_particles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBrushParticlesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.attractors_slider;
      LabeledSliderLayout attractorsSlider = ViewBindings.findChildViewById(rootView, id);
      if (attractorsSlider == null) {
        break missingId;
      }

      id = R.id.overshoot_slider;
      LabeledSliderLayout overshootSlider = ViewBindings.findChildViewById(rootView, id);
      if (overshootSlider == null) {
        break missingId;
      }

      // The root carries this id itself, and findChildViewById searches only below the root, so
      // the root is cast instead of looked up. A root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout particleSettings = (LinearLayout) rootView;

      id = R.id.particle_size_slider;
      LabeledSliderLayout particleSizeSlider = ViewBindings.findChildViewById(rootView, id);
      if (particleSizeSlider == null) {
        break missingId;
      }

      id = R.id.particles_slider;
      LabeledSliderLayout particlesSlider = ViewBindings.findChildViewById(rootView, id);
      if (particlesSlider == null) {
        break missingId;
      }

      id = R.id.radius_slider;
      LabeledSliderLayout radiusSlider = ViewBindings.findChildViewById(rootView, id);
      if (radiusSlider == null) {
        break missingId;
      }

      id = R.id.settings;
      LinearLayout settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      return new SettingsBrushParticlesBinding((LinearLayout) rootView, attractorsSlider,
          overshootSlider, particleSettings, particleSizeSlider, particlesSlider, radiusSlider,
          settings);
    }
    // id still holds the lookup that failed. For example, an absent attractors slider gives a name
    // like "com.dalvetec.painter:id/attractors_slider".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
