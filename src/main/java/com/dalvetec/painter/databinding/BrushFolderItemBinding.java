/*
 * Binds a brush folder row whose LinearLayout root contains two AutosizeTextViews and an
 * ImageView. Inflation reads R.layout.brush_folder_item and passes the tree to bind. bind finds
 * the three children by ID in order, then reuses the root itself as the dragHandle field. Because
 * the root fills dragHandle, getRoot and dragHandle return the same view.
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

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class BrushFolderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutosizeTextView brushFolderCustomIcon;

  @NonNull
  public final ImageView brushFolderIcon;

  @NonNull
  public final AutosizeTextView brushFolderText;

  @NonNull
  public final LinearLayout dragHandle;

  private BrushFolderItemBinding(@NonNull LinearLayout rootView,
      @NonNull AutosizeTextView brushFolderCustomIcon, @NonNull ImageView brushFolderIcon,
      @NonNull AutosizeTextView brushFolderText, @NonNull LinearLayout dragHandle) {
    this.rootView = rootView;
    this.brushFolderCustomIcon = brushFolderCustomIcon;
    this.brushFolderIcon = brushFolderIcon;
    this.brushFolderText = brushFolderText;
    this.dragHandle = dragHandle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrushFolderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrushFolderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attachment happens in the addView below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.brush_folder_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrushFolderItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.brush_folder_custom_icon;
      AutosizeTextView brushFolderCustomIcon = ViewBindings.findChildViewById(rootView, id);
      if (brushFolderCustomIcon == null) {
        // A missing custom icon stops the search at once, with id left at
        // R.id.brush_folder_custom_icon for the error.
        break missingId;
      }

      id = R.id.brush_folder_icon;
      ImageView brushFolderIcon = ViewBindings.findChildViewById(rootView, id);
      if (brushFolderIcon == null) {
        break missingId;
      }

      id = R.id.brush_folder_text;
      AutosizeTextView brushFolderText = ViewBindings.findChildViewById(rootView, id);
      if (brushFolderText == null) {
        break missingId;
      }

      // Assigned only after all three lookups succeed, so a root that is not a LinearLayout
      // surfaces as ClassCastException only when no child is missing.
      LinearLayout dragHandle = (LinearLayout) rootView;

      return new BrushFolderItemBinding((LinearLayout) rootView, brushFolderCustomIcon,
          brushFolderIcon, brushFolderText, dragHandle);
    }
    // Only reached by a break, when id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
