/*
 * Holds typed references to the views of the masking_toolbar layout, so callers reach them without
 * repeated lookups. Either inflate overload builds the view tree and passes its root to bind. bind
 * can also be called directly on a root inflated elsewhere; it finds each required child and
 * builds the binding, which keeps only these final references.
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

import com.dalvetec.infinitestudio.ui.spinners.ImmersiveSpinner;
import com.dalvetec.painter.R;

public final class MaskingToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView invertMask;

  @NonNull
  public final ImmersiveSpinner maskToolsSpinner;

  /**
   * Refers to the same object as rootView, because bind takes it from the root itself rather than
   * from a child lookup.
   */
  @NonNull
  public final LinearLayout maskingToolbar;

  private MaskingToolbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView invertMask,
      @NonNull ImmersiveSpinner maskToolsSpinner, @NonNull LinearLayout maskingToolbar) {
    this.rootView = rootView;
    this.invertMask = invertMask;
    this.maskToolsSpinner = maskToolsSpinner;
    this.maskingToolbar = maskingToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaskingToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaskingToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout params for the
    // root. Attaching happens only when asked, and a true attachToParent with a null parent throws
    // NullPointerException from addView.
    View root = inflater.inflate(R.layout.masking_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaskingToolbarBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.invert_mask;
      ImageView invertMask = ViewBindings.findChildViewById(rootView, id);
      if (invertMask == null) {
        break missingId;
      }

      id = R.id.mask_tools_spinner;
      ImmersiveSpinner maskToolsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (maskToolsSpinner == null) {
        break missingId;
      }

      // findChildViewById searches below the root, so the root's own view is cast rather than
      // searched for. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout maskingToolbar = (LinearLayout) rootView;

      return new MaskingToolbarBinding((LinearLayout) rootView, invertMask, maskToolsSpinner,
          maskingToolbar);
    }
    // Reached only after a break. If invert_mask is found but mask_tools_spinner is not, id still
    // holds R.id.mask_tools_spinner, and getResourceName expands it to its full package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
