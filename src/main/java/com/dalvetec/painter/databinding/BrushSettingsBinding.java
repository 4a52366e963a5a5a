/*
 * Binds the brush settings panel, a LinearLayout root under which fifteen views are located by ID:
 * two pagers, a FrameLayout for row items, two hint ImageViews, and five FrameLayout buttons each
 * with a same-named ImageView field. Inflation reads R.layout.brush_settings and passes the tree
 * to bind. bind reuses the root as brushSettings, looks up the fifteen children in a fixed order
 * and stops at the first missing one. Every reference is final and non-null once the private
 * constructor runs, so code holding an instance can use any field without null checks.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.painter.ui.HorizontalPager;
import com.dalvetec.painter.R;

public final class BrushSettingsBinding implements ViewBinding {
  /**
   * Backs getRoot; the brushSettings field points to this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout brushSettings;

  @NonNull
  public final HorizontalPager brushSettingsPager;

  @NonNull
  public final FrameLayout brushSettingsRowItems;

  @NonNull
  public final FrameLayout headButton;

  @NonNull
  public final ImageView headImage;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final FrameLayout paintButton;

  @NonNull
  public final ImageView paintImage;

  @NonNull
  public final ImageView settingsPagerHintLeft;

  @NonNull
  public final ImageView settingsPagerHintRight;

  @NonNull
  public final FrameLayout specialButton;

  @NonNull
  public final ImageView specialImage;

  @NonNull
  public final FrameLayout strokeButton;

  @NonNull
  public final ImageView strokeImage;

  @NonNull
  public final FrameLayout textureButton;

  @NonNull
  public final ImageView textureImage;

  /**
   * Arguments are positional and several neighbours share a type (FrameLayout, ImageView), so the
   * order here must match the call in bind; swapping two of the same type would still compile but
   * bind the wrong views.
   */
  private BrushSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout brushSettings, @NonNull HorizontalPager brushSettingsPager,
      @NonNull FrameLayout brushSettingsRowItems, @NonNull FrameLayout headButton,
      @NonNull ImageView headImage, @NonNull ViewPager2 pager, @NonNull FrameLayout paintButton,
      @NonNull ImageView paintImage, @NonNull ImageView settingsPagerHintLeft,
      @NonNull ImageView settingsPagerHintRight, @NonNull FrameLayout specialButton,
      @NonNull ImageView specialImage, @NonNull FrameLayout strokeButton,
      @NonNull ImageView strokeImage, @NonNull FrameLayout textureButton,
      @NonNull ImageView textureImage) {
    this.rootView = rootView;
    this.brushSettings = brushSettings;
    this.brushSettingsPager = brushSettingsPager;
    this.brushSettingsRowItems = brushSettingsRowItems;
    this.headButton = headButton;
    this.headImage = headImage;
    this.pager = pager;
    this.paintButton = paintButton;
    this.paintImage = paintImage;
    this.settingsPagerHintLeft = settingsPagerHintLeft;
    this.settingsPagerHintRight = settingsPagerHintRight;
    this.specialButton = specialButton;
    this.specialImage = specialImage;
    this.strokeButton = strokeButton;
    this.strokeImage = strokeImage;
    this.textureButton = textureButton;
    this.textureImage = textureImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrushSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the root unattached and without
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrushSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always gets the layout's own root; attachment is done
    // below with addView when requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.brush_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrushSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Cast before the lookups, so a root that is not a LinearLayout fails with
      // ClassCastException regardless of missing children.
      LinearLayout brushSettings = (LinearLayout) rootView;

      id = R.id.brush_settings_pager;
      // The result is typed as HorizontalPager by assignment, so a view of another class under
      // this ID raises ClassCastException here instead of the missing-view error.
      HorizontalPager brushSettingsPager = ViewBindings.findChildViewById(rootView, id);
      if (brushSettingsPager == null) {
        break missingId;
      }

      id = R.id.brush_settings_row_items;
      FrameLayout brushSettingsRowItems = ViewBindings.findChildViewById(rootView, id);
      if (brushSettingsRowItems == null) {
        break missingId;
      }

      id = R.id.head_button;
      FrameLayout headButton = ViewBindings.findChildViewById(rootView, id);
      if (headButton == null) {
        break missingId;
      }

      id = R.id.head_image;
      ImageView headImage = ViewBindings.findChildViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.pager;
      // Lookups are confined to descendants of rootView, so another layout that also uses the
      // pager ID does not affect what is found here.
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.paint_button;
      FrameLayout paintButton = ViewBindings.findChildViewById(rootView, id);
      if (paintButton == null) {
        break missingId;
      }

      id = R.id.paint_image;
      ImageView paintImage = ViewBindings.findChildViewById(rootView, id);
      if (paintImage == null) {
        break missingId;
      }

      id = R.id.settings_pager_hint_left;
      ImageView settingsPagerHintLeft = ViewBindings.findChildViewById(rootView, id);
      if (settingsPagerHintLeft == null) {
        break missingId;
      }

      id = R.id.settings_pager_hint_right;
      ImageView settingsPagerHintRight = ViewBindings.findChildViewById(rootView, id);
      if (settingsPagerHintRight == null) {
        // For example, if settings_pager_hint_left exists but settings_pager_hint_right does not,
        // id holds R.id.settings_pager_hint_right and the special, stroke and texture lookups
        // never run.
        break missingId;
      }

      id = R.id.special_button;
      FrameLayout specialButton = ViewBindings.findChildViewById(rootView, id);
      if (specialButton == null) {
        break missingId;
      }

      id = R.id.special_image;
      ImageView specialImage = ViewBindings.findChildViewById(rootView, id);
      if (specialImage == null) {
        break missingId;
      }

      id = R.id.stroke_button;
      FrameLayout strokeButton = ViewBindings.findChildViewById(rootView, id);
      if (strokeButton == null) {
        break missingId;
      }

      id = R.id.stroke_image;
      ImageView strokeImage = ViewBindings.findChildViewById(rootView, id);
      if (strokeImage == null) {
        break missingId;
      }

      id = R.id.texture_button;
      FrameLayout textureButton = ViewBindings.findChildViewById(rootView, id);
      if (textureButton == null) {
        break missingId;
      }

      id = R.id.texture_image;
      ImageView textureImage = ViewBindings.findChildViewById(rootView, id);
      if (textureImage == null) {
        // The last required lookup; passing it means all fifteen children were found.
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly, with the cast root passed
      // first and again as brushSettings.
      return new BrushSettingsBinding((LinearLayout) rootView, brushSettings, brushSettingsPager,
          brushSettingsRowItems, headButton, headImage, pager, paintButton, paintImage,
          settingsPagerHintLeft, settingsPagerHintRight, specialButton, specialImage, strokeButton,
          strokeImage, textureButton, textureImage);
    }
    // Reached only through a break; id names the single view that failed, and views after it in
    // the order were never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
