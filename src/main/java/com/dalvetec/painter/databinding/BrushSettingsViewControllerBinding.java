/*
 * Inflates the brush_settings_view_controller layout, finds each required child view by id and
 * keeps them in final fields, so callers reach them without repeated lookups. Both inflate
 * overloads end in bind. bind resolves the views in a fixed order and either builds the binding or
 * throws a NullPointerException naming the first id it could not find. The brush_settings child is
 * wrapped in a BrushSettingsBinding, so its inner views are reached through that nested object.
 * The constructor is private, so instances come only from these static methods and do not change
 * once built.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;

public final class BrushSettingsViewControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView brushPreview;

  /**
   * Nested binding over the included brush_settings view. It is built from the view found under
   * that id, not from a fresh inflation.
   */
  @NonNull
  public final BrushSettingsBinding brushSettings;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final ImageView save;

  @NonNull
  public final ImageView saveNewBrush;

  @NonNull
  public final ImageView share;

  @NonNull
  public final ConstraintLayout testSettings;

  @NonNull
  public final View topBar;

  private BrushSettingsViewControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView brushPreview, @NonNull BrushSettingsBinding brushSettings,
      @NonNull ImageView cancel, @NonNull ImageView save, @NonNull ImageView saveNewBrush,
      @NonNull ImageView share, @NonNull ConstraintLayout testSettings, @NonNull View topBar) {
    this.rootView = rootView;
    this.brushPreview = brushPreview;
    this.brushSettings = brushSettings;
    this.cancel = cancel;
    this.save = save;
    this.saveNewBrush = saveNewBrush;
    this.share = share;
    this.testSettings = testSettings;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrushSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrushSettingsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so the parent only supplies layout parameters. Attaching
    // is done by hand below, which means a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.brush_settings_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrushSettingsViewControllerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path. id always holds
    // the id of the last lookup tried: if brush_preview is found but brush_settings is not, the
    // exception names brush_settings.
    missingId: {
      id = R.id.brush_preview;
      ImageView brushPreview = ViewBindings.findChildViewById(rootView, id);
      if (brushPreview == null) {
        break missingId;
      }

      id = R.id.brush_settings;
      View brushSettings = ViewBindings.findChildViewById(rootView, id);
      if (brushSettings == null) {
        break missingId;
      }
      BrushSettingsBinding binding_brushSettings = BrushSettingsBinding.bind(brushSettings);

      id = R.id.cancel;
      ImageView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.save;
      ImageView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.save_new_brush;
      ImageView saveNewBrush = ViewBindings.findChildViewById(rootView, id);
      if (saveNewBrush == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.test_settings;
      ConstraintLayout testSettings = ViewBindings.findChildViewById(rootView, id);
      if (testSettings == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The cast assumes the layout's top-level view is a ConstraintLayout; any other root type
      // fails here with a ClassCastException.
      return new BrushSettingsViewControllerBinding((ConstraintLayout) rootView, brushPreview,
          binding_brushSettings, cancel, save, saveNewBrush, share, testSettings, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
