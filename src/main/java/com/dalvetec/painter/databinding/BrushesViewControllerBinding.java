/*
 * Inflates the brushes_view_controller layout and binds its views: add, favorite, options,
 * settings and folder-toggle images, two RecyclerViews for folders and presets, a GestureLayout
 * and an included brush card. The inflate overloads feed bind, which resolves all nine ids in
 * order. bind either returns a fully populated binding that does not change afterwards or throws a
 * NullPointerException naming the first id it could not find. The brush card is exposed as its own
 * BrushCardBinding built from the found view, so its inner views are reached through that nested
 * object.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.gestures.GestureLayout;
import com.dalvetec.painter.R;

public final class BrushesViewControllerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView brushAdd;

  /**
   * Nested binding for the included brush_card view. Its own views are reached through this object
   * rather than through fields here.
   */
  @NonNull
  public final BrushCardBinding brushCard;

  @NonNull
  public final GestureLayout brushCollectionGestures;

  @NonNull
  public final ImageView brushFavorite;

  @NonNull
  public final RecyclerView brushFolders;

  @NonNull
  public final ImageView brushOptions;

  @NonNull
  public final RecyclerView brushPresets;

  @NonNull
  public final ImageView brushSettings;

  @NonNull
  public final ImageView showBrushFolders;

  private BrushesViewControllerBinding(@NonNull FrameLayout rootView, @NonNull ImageView brushAdd,
      @NonNull BrushCardBinding brushCard, @NonNull GestureLayout brushCollectionGestures,
      @NonNull ImageView brushFavorite, @NonNull RecyclerView brushFolders,
      @NonNull ImageView brushOptions, @NonNull RecyclerView brushPresets,
      @NonNull ImageView brushSettings, @NonNull ImageView showBrushFolders) {
    this.rootView = rootView;
    this.brushAdd = brushAdd;
    this.brushCard = brushCard;
    this.brushCollectionGestures = brushCollectionGestures;
    this.brushFavorite = brushFavorite;
    this.brushFolders = brushFolders;
    this.brushOptions = brushOptions;
    this.brushPresets = brushPresets;
    this.brushSettings = brushSettings;
    this.showBrushFolders = showBrushFolders;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrushesViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrushesViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.brushes_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrushesViewControllerBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks out of this block with id still set to the id just tried. If brush_add and
    // brush_card are found but brush_collection_gestures is not, the message names
    // brush_collection_gestures.
    missingId: {
      id = R.id.brush_add;
      ImageView brushAdd = ViewBindings.findChildViewById(rootView, id);
      if (brushAdd == null) {
        break missingId;
      }

      id = R.id.brush_card;
      View brushCard = ViewBindings.findChildViewById(rootView, id);
      if (brushCard == null) {
        break missingId;
      }
      // The nested binding is built as soon as brush_card is found, before the remaining ids are
      // checked. A later failed lookup still discards it by throwing.
      BrushCardBinding binding_brushCard = BrushCardBinding.bind(brushCard);

      id = R.id.brush_collection_gestures;
      GestureLayout brushCollectionGestures = ViewBindings.findChildViewById(rootView, id);
      if (brushCollectionGestures == null) {
        break missingId;
      }

      id = R.id.brush_favorite;
      ImageView brushFavorite = ViewBindings.findChildViewById(rootView, id);
      if (brushFavorite == null) {
        break missingId;
      }

      id = R.id.brush_folders;
      RecyclerView brushFolders = ViewBindings.findChildViewById(rootView, id);
      if (brushFolders == null) {
        break missingId;
      }

      id = R.id.brush_options;
      ImageView brushOptions = ViewBindings.findChildViewById(rootView, id);
      if (brushOptions == null) {
        break missingId;
      }

      id = R.id.brush_presets;
      RecyclerView brushPresets = ViewBindings.findChildViewById(rootView, id);
      if (brushPresets == null) {
        break missingId;
      }

      id = R.id.brush_settings;
      ImageView brushSettings = ViewBindings.findChildViewById(rootView, id);
      if (brushSettings == null) {
        break missingId;
      }

      id = R.id.show_brush_folders;
      ImageView showBrushFolders = ViewBindings.findChildViewById(rootView, id);
      if (showBrushFolders == null) {
        break missingId;
      }

      // Reached only once all nine views were found. The root must be a FrameLayout or this cast
      // throws.
      return new BrushesViewControllerBinding((FrameLayout) rootView, brushAdd, binding_brushCard,
          brushCollectionGestures, brushFavorite, brushFolders, brushOptions, brushPresets,
          brushSettings, showBrushFolders);
    }
    // The numeric id is turned back into its resource name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
