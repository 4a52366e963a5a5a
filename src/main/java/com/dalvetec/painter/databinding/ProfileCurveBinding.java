/*
 * Gives typed access to the views of the profile_curve layout: a LinearLayout root holding a
 * Button and a ProfileView. inflate hands the new tree to bind. bind finds both children by id and
 * throws naming the first one that is missing, so a returned instance always has both fields set.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.ProfileView;

@SuppressWarnings("unused")
public final class ProfileCurveBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts to LinearLayout, so a root of another type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button activeToggle;

  @NonNull
  public final ProfileView curveView;

  private ProfileCurveBinding(@NonNull LinearLayout rootView, @NonNull Button activeToggle,
      @NonNull ProfileView curveView) {
    this.rootView = rootView;
    this.activeToggle = activeToggle;
    this.curveView = curveView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileCurveBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are dropped and the caller supplies
    // layout params when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileCurveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params here; attaching is a separate step. A null parent with
    // attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.profile_curve, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileCurveBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Only two lookups: if active_toggle is missing, curve_view is never searched for and the
    // error names active_toggle.
    missingId: {
      id = R.id.active_toggle;
      Button activeToggle = ViewBindings.findChildViewById(rootView, id);
      if (activeToggle == null) {
        break missingId;
      }

      id = R.id.curve_view;
      ProfileView curveView = ViewBindings.findChildViewById(rootView, id);
      if (curveView == null) {
        break missingId;
      }

      return new ProfileCurveBinding((LinearLayout) rootView, activeToggle, curveView);
    }
    // getResourceName gives text such as ":id/curve_view" after the package, so the exception
    // shows which child was absent rather than its int id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
