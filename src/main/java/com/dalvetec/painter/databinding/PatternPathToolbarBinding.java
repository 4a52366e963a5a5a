/*
 * Gives typed access to the three PullButton controls of the pattern_path_toolbar layout under a
 * LinearLayout root. The inflate overloads inflate the layout and call bind with its root. bind
 * finds each child by id, in a fixed order, and throws on the first absent one. The binding holds
 * only final references.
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

import com.dalvetec.infinitestudio.ui.PullButton;
import com.dalvetec.painter.R;

public final class PatternPathToolbarBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the root passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PullButton copiesSlider;

  @NonNull
  public final PullButton jitterAngleSlider;

  @NonNull
  public final PullButton jitterSizeSlider;

  /**
   * Private; only bind creates instances, once all three sliders are non-null.
   */
  private PatternPathToolbarBinding(@NonNull LinearLayout rootView, @NonNull PullButton copiesSlider,
      @NonNull PullButton jitterAngleSlider, @NonNull PullButton jitterSizeSlider) {
    this.rootView = rootView;
    this.copiesSlider = copiesSlider;
    this.jitterAngleSlider = jitterAngleSlider;
    this.jitterSizeSlider = jitterSizeSlider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PatternPathToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so no parent supplies layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PatternPathToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation; addView attaches it only when attachToParent
    // is true, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.pattern_path_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PatternPathToolbarBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      // Order is copies, then jitter_angle, then jitter_size. If both jitter sliders are missing,
      // only jitter_angle_slider is named, because the break comes first.
      id = R.id.copies_slider;
      PullButton copiesSlider = ViewBindings.findChildViewById(rootView, id);
      if (copiesSlider == null) {
        break missingId;
      }

      id = R.id.jitter_angle_slider;
      PullButton jitterAngleSlider = ViewBindings.findChildViewById(rootView, id);
      if (jitterAngleSlider == null) {
        break missingId;
      }

      id = R.id.jitter_size_slider;
      PullButton jitterSizeSlider = ViewBindings.findChildViewById(rootView, id);
      if (jitterSizeSlider == null) {
        break missingId;
      }

      // Cast only after all three lookups succeed; a root of another type throws
      // ClassCastException here.
      return new PatternPathToolbarBinding((LinearLayout) rootView, copiesSlider, jitterAngleSlider,
          jitterSizeSlider);
    }
    // With copies_slider present and jitter_angle_slider absent, id holds
    // R.id.jitter_angle_slider, and getResourceName gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
