/*
 * Binds the three views of the liquify_toolbar layout to fields under a LinearLayout root: a
 * settings ImageView, a SizePullButton and an ImmersiveSpinner. inflate builds the tree and defers
 * to bind. bind looks up each id and stops at the first absent one with a NullPointerException
 * naming it; otherwise it passes every view to the private constructor.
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

import com.dalvetec.infinitestudio.ui.SizePullButton;
import com.dalvetec.infinitestudio.ui.spinners.ImmersiveSpinner;
import com.dalvetec.painter.R;

public final class LiquifyToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView liquifySettingsButton;

  @NonNull
  public final SizePullButton liquifySizeSlider;

  @NonNull
  public final ImmersiveSpinner liquifySpinner;

  private LiquifyToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView liquifySettingsButton, @NonNull SizePullButton liquifySizeSlider,
      @NonNull ImmersiveSpinner liquifySpinner) {
    this.rootView = rootView;
    this.liquifySettingsButton = liquifySettingsButton;
    this.liquifySizeSlider = liquifySizeSlider;
    this.liquifySpinner = liquifySpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiquifyToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiquifyToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the returned view is the layout root that bind
    // expects. When attaching is requested, the root is added to the parent afterwards, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.liquify_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiquifyToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, keeping its id for the error message.
    int id;
    missingId: {
      // Lookups run in this order, so when more than one id is absent the message names the
      // earliest. A view of the wrong class under an id fails with ClassCastException rather than
      // reaching the null check.
      id = R.id.liquify_settings_button;
      ImageView liquifySettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (liquifySettingsButton == null) {
        break missingId;
      }

      id = R.id.liquify_size_slider;
      SizePullButton liquifySizeSlider = ViewBindings.findChildViewById(rootView, id);
      if (liquifySizeSlider == null) {
        break missingId;
      }

      id = R.id.liquify_spinner;
      ImmersiveSpinner liquifySpinner = ViewBindings.findChildViewById(rootView, id);
      if (liquifySpinner == null) {
        break missingId;
      }

      // The cast requires the bound root itself to be a LinearLayout.
      return new LiquifyToolbarBinding((LinearLayout) rootView, liquifySettingsButton,
          liquifySizeSlider, liquifySpinner);
    }
    // id still holds the id whose lookup returned null; it is resolved to its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
