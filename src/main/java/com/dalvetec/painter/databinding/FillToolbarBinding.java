/*
 * Binds the fill_toolbar layout, a LinearLayout with nine required controls: a color button, a
 * spinner, a pattern-source button, a pull button and five image views. Each inflate overload
 * inflates the layout unattached and then hands the tree to bind. bind looks the nine views up in
 * declaration order and stops with a NullPointerException at the first one missing, so a returned
 * binding has every field set.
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

import com.dalvetec.infinitestudio.ui.ColorFillButton;
import com.dalvetec.infinitestudio.ui.PullButton;
import com.dalvetec.infinitestudio.ui.RoundButton;
import com.dalvetec.infinitestudio.ui.spinners.ImmersiveSpinner;
import com.dalvetec.painter.R;

public final class FillToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorFillButton color;

  @NonNull
  public final ImmersiveSpinner fillSpinner;

  @NonNull
  public final ImageView mirror;

  @NonNull
  public final RoundButton patternSource;

  @NonNull
  public final ImageView repeat;

  @NonNull
  public final ImageView reverse;

  @NonNull
  public final ImageView sampleFrom;

  @NonNull
  public final ImageView settings;

  @NonNull
  public final PullButton sweepCycles;

  /**
   * Private, so every instance is built by bind after all nine lookups have passed.
   */
  private FillToolbarBinding(@NonNull LinearLayout rootView, @NonNull ColorFillButton color,
      @NonNull ImmersiveSpinner fillSpinner, @NonNull ImageView mirror,
      @NonNull RoundButton patternSource, @NonNull ImageView repeat, @NonNull ImageView reverse,
      @NonNull ImageView sampleFrom, @NonNull ImageView settings,
      @NonNull PullButton sweepCycles) {
    this.rootView = rootView;
    this.color = color;
    this.fillSpinner = fillSpinner;
    this.mirror = mirror;
    this.patternSource = patternSource;
    this.repeat = repeat;
    this.reverse = reverse;
    this.sampleFrom = sampleFrom;
    this.settings = settings;
    this.sweepCycles = sweepCycles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FillToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without LayoutParams from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FillToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so root stays the toolbar itself; when attachToParent is true the
    // view is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fill_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FillToolbarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // The order of these checks decides which ID is reported: with both mirror and settings
      // absent, color and fill_spinner pass, the mirror lookup fails, and the error names mirror.
      id = R.id.color;
      // findChildViewById infers the target type from the variable, so a view with this ID but
      // another class fails with a ClassCastException rather than the missing-view error.
      ColorFillButton color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = R.id.fill_spinner;
      ImmersiveSpinner fillSpinner = ViewBindings.findChildViewById(rootView, id);
      if (fillSpinner == null) {
        break missingId;
      }

      id = R.id.mirror;
      ImageView mirror = ViewBindings.findChildViewById(rootView, id);
      if (mirror == null) {
        break missingId;
      }

      id = R.id.pattern_source;
      RoundButton patternSource = ViewBindings.findChildViewById(rootView, id);
      if (patternSource == null) {
        break missingId;
      }

      id = R.id.repeat;
      ImageView repeat = ViewBindings.findChildViewById(rootView, id);
      if (repeat == null) {
        break missingId;
      }

      id = R.id.reverse;
      ImageView reverse = ViewBindings.findChildViewById(rootView, id);
      if (reverse == null) {
        break missingId;
      }

      id = R.id.sample_from;
      ImageView sampleFrom = ViewBindings.findChildViewById(rootView, id);
      if (sampleFrom == null) {
        break missingId;
      }

      id = R.id.settings;
      ImageView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.sweep_cycles;
      PullButton sweepCycles = ViewBindings.findChildViewById(rootView, id);
      if (sweepCycles == null) {
        break missingId;
      }

      // Requires the top of the tree to be a LinearLayout, or the cast throws.
      return new FillToolbarBinding((LinearLayout) rootView, color, fillSpinner, mirror,
          patternSource, repeat, reverse, sampleFrom, settings, sweepCycles);
    }
    // id still holds the failed lookup's ID, which getResourceName turns into a readable
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
