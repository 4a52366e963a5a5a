/*
 * Gives typed access to the four controls of the panels_toolbar layout: three PullButton fields
 * and one ColorFillButton, under a LinearLayout root. The inflate overloads inflate the layout and
 * pass its root to bind. bind resolves each child by id and throws on the first one it cannot
 * find. The resulting binding only holds final references and adds no behaviour to the views.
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

import com.dalvetec.infinitestudio.ui.ColorFillButton;
import com.dalvetec.infinitestudio.ui.PullButton;
import com.dalvetec.painter.R;

public final class PanelsToolbarBinding implements ViewBinding {
  /**
   * The view given to bind; getRoot returns it as a LinearLayout because bind casts it to that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PullButton gutterSlider;

  @NonNull
  public final PullButton heightSlider;

  @NonNull
  public final ColorFillButton panelsColor;

  @NonNull
  public final PullButton widthSlider;

  /**
   * Private, so every instance comes from bind after all four children have been found.
   */
  private PanelsToolbarBinding(@NonNull LinearLayout rootView, @NonNull PullButton gutterSlider,
      @NonNull PullButton heightSlider, @NonNull ColorFillButton panelsColor,
      @NonNull PullButton widthSlider) {
    this.rootView = rootView;
    this.gutterSlider = gutterSlider;
    this.heightSlider = heightSlider;
    this.panelsColor = panelsColor;
    this.widthSlider = widthSlider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelsToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelsToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here; the root joins it through addView, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.panels_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelsToolbarBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      // Checks run in alphabetical order of id (gutter, height, panels_color, width). A child
      // found with a type other than its local's throws ClassCastException on assignment.
      id = R.id.gutter_slider;
      PullButton gutterSlider = ViewBindings.findChildViewById(rootView, id);
      if (gutterSlider == null) {
        break missingId;
      }

      id = R.id.height_slider;
      PullButton heightSlider = ViewBindings.findChildViewById(rootView, id);
      if (heightSlider == null) {
        break missingId;
      }

      id = R.id.panels_color;
      ColorFillButton panelsColor = ViewBindings.findChildViewById(rootView, id);
      if (panelsColor == null) {
        break missingId;
      }

      id = R.id.width_slider;
      PullButton widthSlider = ViewBindings.findChildViewById(rootView, id);
      if (widthSlider == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a root that is not a LinearLayout
      // throws ClassCastException here.
      return new PanelsToolbarBinding((LinearLayout) rootView, gutterSlider, heightSlider,
          panelsColor, widthSlider);
    }
    // If gutter_slider and height_slider exist but panels_color does not, id holds
    // R.id.panels_color, which becomes its full resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
