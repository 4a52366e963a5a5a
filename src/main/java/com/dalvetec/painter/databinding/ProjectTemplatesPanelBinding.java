/*
 * Binds the templates panel layout, a LinearLayout root holding an image view, a title label and
 * three grid views, into one object with a field per child. Both inflate methods delegate to bind
 * after inflating. bind checks each id in a fixed order and either returns a fully populated
 * binding or throws naming the first absent id. No state is kept beyond the views captured at
 * construction.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class ProjectTemplatesPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView add;

  @NonNull
  public final GridView importedGrid;

  @NonNull
  public final GridView standardGrid;

  @NonNull
  public final AutosizeTextView title;

  @NonNull
  public final GridView videoGrid;

  private ProjectTemplatesPanelBinding(@NonNull LinearLayout rootView, @NonNull ImageView add,
      @NonNull GridView importedGrid, @NonNull GridView standardGrid,
      @NonNull AutosizeTextView title, @NonNull GridView videoGrid) {
    this.rootView = rootView;
    this.add = add;
    this.importedGrid = importedGrid;
    this.standardGrid = standardGrid;
    this.title = title;
    this.videoGrid = videoGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectTemplatesPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectTemplatesPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept out of the inflate call so that it returns the panel root instead of
    // parent. A true attachToParent then requires a non-null parent at the addView below.
    View root = inflater.inflate(R.layout.project_templates_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectTemplatesPanelBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run add, imported_grid, standard_grid, title, video_grid. The first null stops
    // the block and id keeps that failing id.
    missingId: {
      id = R.id.add;
      ImageView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.imported_grid;
      GridView importedGrid = ViewBindings.findChildViewById(rootView, id);
      if (importedGrid == null) {
        break missingId;
      }

      id = R.id.standard_grid;
      GridView standardGrid = ViewBindings.findChildViewById(rootView, id);
      if (standardGrid == null) {
        break missingId;
      }

      id = R.id.title;
      AutosizeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.video_grid;
      GridView videoGrid = ViewBindings.findChildViewById(rootView, id);
      if (videoGrid == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ProjectTemplatesPanelBinding((LinearLayout) rootView, add, importedGrid,
          standardGrid, title, videoGrid);
    }
    // The error names the unresolved id via its resource name, so a missing standard_grid is
    // reported even though add and imported_grid were already found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
