/*
 * Binds the main_toolbar_corners layout using the same thirteen ids, field types and GestureLayout
 * root as MainToolbarBinding; only the inflated layout resource differs, so both bindings expose
 * identical fields for two layout variants. inflate builds the tree and hands the root to bind.
 * bind checks the ids in a fixed order and builds the binding only when all are found; otherwise
 * it throws a NullPointerException naming the first missing one.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.gestures.GestureLayout;
import com.dalvetec.infinitestudio.ui.ColorFillButton;
import com.dalvetec.infinitestudio.ui.ColorSweepView;
import com.dalvetec.infinitestudio.ui.OpacityPullButton;
import com.dalvetec.infinitestudio.ui.PullButton;
import com.dalvetec.infinitestudio.ui.SizePullButton;
import com.dalvetec.infinitestudio.ui.SizeSweepView;
import com.dalvetec.painter.R;

public final class MainToolbarCornersBinding implements ViewBinding {
  /**
   * Private GestureLayout root, exposed with its concrete type through getRoot.
   */
  @NonNull
  private final GestureLayout rootView;

  @NonNull
  public final ImageView blendButton;

  @NonNull
  public final ImageView blendColorButton;

  @NonNull
  public final ColorFillButton colorButton;

  @NonNull
  public final ColorSweepView colorSweepView;

  @NonNull
  public final ImageView eraserButton;

  @NonNull
  public final PullButton filterEffectButton;

  /**
   * A ConstraintLayout Flow helper that bind requires like any other view, so removing the flow id
   * from this layout makes binding fail.
   */
  @NonNull
  public final Flow flow;

  @NonNull
  public final ImageView noEraserButton;

  @NonNull
  public final OpacityPullButton opacitySlider;

  @NonNull
  public final ImageView paintButton;

  /**
   * Typed only as View, so bind accepts any widget class under the panel id and checks only that
   * it exists.
   */
  @NonNull
  public final View panel;

  @NonNull
  public final SizePullButton sizeSlider;

  @NonNull
  public final SizeSweepView sizeSweepView;

  /**
   * Called only from bind, once every lookup has produced a non-null view; it performs no checks
   * of its own.
   */
  private MainToolbarCornersBinding(@NonNull GestureLayout rootView,
      @NonNull ImageView blendButton, @NonNull ImageView blendColorButton,
      @NonNull ColorFillButton colorButton, @NonNull ColorSweepView colorSweepView,
      @NonNull ImageView eraserButton, @NonNull PullButton filterEffectButton, @NonNull Flow flow,
      @NonNull ImageView noEraserButton, @NonNull OpacityPullButton opacitySlider,
      @NonNull ImageView paintButton, @NonNull View panel, @NonNull SizePullButton sizeSlider,
      @NonNull SizeSweepView sizeSweepView) {
    this.rootView = rootView;
    this.blendButton = blendButton;
    this.blendColorButton = blendColorButton;
    this.colorButton = colorButton;
    this.colorSweepView = colorSweepView;
    this.eraserButton = eraserButton;
    this.filterEffectButton = filterEffectButton;
    this.flow = flow;
    this.noEraserButton = noEraserButton;
    this.opacitySlider = opacitySlider;
    this.paintButton = paintButton;
    this.panel = panel;
    this.sizeSlider = sizeSlider;
    this.sizeSweepView = sizeSweepView;
  }

  @Override
  @NonNull
  public GestureLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainToolbarCornersBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are dropped by the inflater, so the caller
    // must give layout parameters when adding the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainToolbarCornersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept unattached so inflate returns the layout root, which bind needs. The parent contributes
    // only layout parameters, and attaching afterwards requires that parent to be non-null.
    View root = inflater.inflate(R.layout.main_toolbar_corners, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainToolbarCornersBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, keeping its id for the error message.
    int id;
    missingId: {
      // Same check order as the other toolbar binding. With both color_button and size_slider
      // absent, id stays at R.id.color_button and only that name appears in the message.
      id = R.id.blend_button;
      ImageView blendButton = ViewBindings.findChildViewById(rootView, id);
      if (blendButton == null) {
        break missingId;
      }

      id = R.id.blend_color_button;
      ImageView blendColorButton = ViewBindings.findChildViewById(rootView, id);
      if (blendColorButton == null) {
        break missingId;
      }

      id = R.id.color_button;
      ColorFillButton colorButton = ViewBindings.findChildViewById(rootView, id);
      if (colorButton == null) {
        break missingId;
      }

      id = R.id.color_sweep_view;
      ColorSweepView colorSweepView = ViewBindings.findChildViewById(rootView, id);
      if (colorSweepView == null) {
        break missingId;
      }

      id = R.id.eraser_button;
      ImageView eraserButton = ViewBindings.findChildViewById(rootView, id);
      if (eraserButton == null) {
        break missingId;
      }

      id = R.id.filter_effect_button;
      PullButton filterEffectButton = ViewBindings.findChildViewById(rootView, id);
      if (filterEffectButton == null) {
        break missingId;
      }

      id = R.id.flow;
      // The generic result is cast to the local's declared type, so a view of a different class
      // under this id raises ClassCastException instead of reaching the null check.
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow == null) {
        break missingId;
      }

      id = R.id.no_eraser_button;
      ImageView noEraserButton = ViewBindings.findChildViewById(rootView, id);
      if (noEraserButton == null) {
        break missingId;
      }

      id = R.id.opacity_slider;
      OpacityPullButton opacitySlider = ViewBindings.findChildViewById(rootView, id);
      if (opacitySlider == null) {
        break missingId;
      }

      id = R.id.paint_button;
      ImageView paintButton = ViewBindings.findChildViewById(rootView, id);
      if (paintButton == null) {
        break missingId;
      }

      id = R.id.panel;
      View panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.size_slider;
      SizePullButton sizeSlider = ViewBindings.findChildViewById(rootView, id);
      if (sizeSlider == null) {
        break missingId;
      }

      id = R.id.size_sweep_view;
      SizeSweepView sizeSweepView = ViewBindings.findChildViewById(rootView, id);
      if (sizeSweepView == null) {
        break missingId;
      }

      // Also requires the root passed to bind to be a GestureLayout; any other root class fails
      // the cast after all children were found.
      return new MainToolbarCornersBinding((GestureLayout) rootView, blendButton, blendColorButton,
          colorButton, colorSweepView, eraserButton, filterEffectButton, flow, noEraserButton,
          opacitySlider, paintButton, panel, sizeSlider, sizeSweepView);
    }
    // Only a break reaches here, so id names the first view that was not found; it is turned into
    // a package:id/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
