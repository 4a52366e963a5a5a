/*
 * Wraps the image_search_filter layout, a LinearLayout holding four ImmersiveSpinner pickers, a
 * CustomSwitch and a safe-search Button, as one object with a typed field per view. Callers either
 * inflate the layout through one of the inflate overloads or hand an existing root to bind, and
 * every path ends in bind, which resolves the six ids in a fixed order and either returns a fully
 * populated binding or throws. The fields are final and set once, so a binding stays tied to the
 * views it was built from.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.CustomSwitch;
import com.dalvetec.infinitestudio.ui.spinners.ImmersiveSpinner;
import com.google.api.client.util.KM.MessageStrings;

public final class ImageSearchFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImmersiveSpinner imageSearchCategorySpinner;

  @NonNull
  public final CustomSwitch imageSearchEditorsChoiceToggle;

  @NonNull
  public final ImmersiveSpinner imageSearchOrderSpinner;

  @NonNull
  public final ImmersiveSpinner imageSearchOrientationSpinner;

  @NonNull
  public final ImmersiveSpinner imageSearchTypeSpinner;

  @NonNull
  public final Button safeSearchButton;

  private ImageSearchFilterBinding(@NonNull LinearLayout rootView,
      @NonNull ImmersiveSpinner imageSearchCategorySpinner,
      @NonNull CustomSwitch imageSearchEditorsChoiceToggle,
      @NonNull ImmersiveSpinner imageSearchOrderSpinner,
      @NonNull ImmersiveSpinner imageSearchOrientationSpinner,
      @NonNull ImmersiveSpinner imageSearchTypeSpinner, @NonNull Button safeSearchButton) {
    this.rootView = rootView;
    this.imageSearchCategorySpinner = imageSearchCategorySpinner;
    this.imageSearchEditorsChoiceToggle = imageSearchEditorsChoiceToggle;
    this.imageSearchOrderSpinner = imageSearchOrderSpinner;
    this.imageSearchOrientationSpinner = imageSearchOrientationSpinner;
    this.imageSearchTypeSpinner = imageSearchTypeSpinner;
    this.safeSearchButton = safeSearchButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageSearchFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes a null parent, so the root's layout_* attributes have no parent
    // to resolve against and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageSearchFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; a passed parent only supplies layout params,
    // and the explicit addView afterwards means parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.image_search_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageSearchFilterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Breaking out of this labelled block skips the return and falls through to the throw, with id
    // still holding the lookup that failed; if both the order spinner and the safe-search button
    // are missing, only the order spinner's id is reported because the checks stop at the first
    // null.
    missingId: {
      id = R.id.image_search_category_spinner;
      ImmersiveSpinner imageSearchCategorySpinner = ViewBindings.findChildViewById(rootView, id);
      if (imageSearchCategorySpinner == null) {
        break missingId;
      }

      id = R.id.image_search_editors_choice_toggle;
      CustomSwitch imageSearchEditorsChoiceToggle = ViewBindings.findChildViewById(rootView, id);
      if (imageSearchEditorsChoiceToggle == null) {
        break missingId;
      }

      id = R.id.image_search_order_spinner;
      ImmersiveSpinner imageSearchOrderSpinner = ViewBindings.findChildViewById(rootView, id);
      if (imageSearchOrderSpinner == null) {
        break missingId;
      }

      id = R.id.image_search_orientation_spinner;
      ImmersiveSpinner imageSearchOrientationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (imageSearchOrientationSpinner == null) {
        break missingId;
      }

      id = R.id.image_search_type_spinner;
      ImmersiveSpinner imageSearchTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (imageSearchTypeSpinner == null) {
        break missingId;
      }

      id = R.id.safe_search_button;
      Button safeSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (safeSearchButton == null) {
        break missingId;
      }

      // rootView must actually be a LinearLayout; any other root type fails here with a
      // ClassCastException even after all six children were found.
      return new ImageSearchFilterBinding((LinearLayout) rootView, imageSearchCategorySpinner,
          imageSearchEditorsChoiceToggle, imageSearchOrderSpinner, imageSearchOrientationSpinner,
          imageSearchTypeSpinner, safeSearchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins MessageStrings.value with the full resource name of the missing id.
    throw new NullPointerException(MessageStrings.value.concat(missingId));
  }
}
