/*
 * Binds the downloadable brush card layout, a CardView root with an AutosizeTextView for the name
 * and an ImageView for the preview. Inflation reads R.layout.brush_download_card and hands the
 * result to bind. bind casts the root, finds the two children by ID and builds the instance,
 * throwing if either child is absent. getRoot and the brushCard field both return the root
 * CardView itself.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class BrushDownloadCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView brushCard;

  @NonNull
  public final AutosizeTextView brushName;

  @NonNull
  public final ImageView brushPreview;

  private BrushDownloadCardBinding(@NonNull CardView rootView,
      @NonNull CardView brushCard, @NonNull AutosizeTextView brushName,
      @NonNull ImageView brushPreview) {
    this.rootView = rootView;
    this.brushCard = brushCard;
    this.brushName = brushName;
    this.brushPreview = brushPreview;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BrushDownloadCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrushDownloadCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation; when attachToParent is true the addView below
    // does it, and then parent must not be null.
    View root = inflater.inflate(R.layout.brush_download_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrushDownloadCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Cast first, so a root of another type raises ClassCastException before either child ID is
      // checked.
      CardView brushCard = (CardView) rootView;

      id = R.id.brush_name;
      AutosizeTextView brushName = ViewBindings.findChildViewById(rootView, id);
      if (brushName == null) {
        break missingId;
      }

      id = R.id.brush_preview;
      ImageView brushPreview = ViewBindings.findChildViewById(rootView, id);
      if (brushPreview == null) {
        // Reaching this break means brush_name was found; id now holds R.id.brush_preview, which
        // the exception message reports.
        break missingId;
      }

      return new BrushDownloadCardBinding((CardView) rootView, brushCard, brushName,
          brushPreview);
    }
    // The numeric ID is resolved to its resource name through the root's Resources so the error
    // reads as a layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
