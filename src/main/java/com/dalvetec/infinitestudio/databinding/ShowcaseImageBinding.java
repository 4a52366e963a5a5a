/*
 * Gives typed access to the showcase image layout under a ConstraintLayout root. It holds a
 * PreviewView, a BlurView, four ImageViews, three AutosizeTextViews, a FrameLayout, a GridView and
 * three LinearLayouts. inflate builds the tree and passes it to bind, which looks up fourteen ids
 * in a fixed order and builds the binding only if all of them are present. The final fields tie
 * each binding to the one tree it was bound from.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.PreviewView;
import com.dalvetec.infinitestudio.ui.blurview.BlurView;

public final class ShowcaseImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One of four ImageView fields; because all four share a type, mixing them up shows only at run
   * time, not at compile time.
   */
  @NonNull
  public final ImageView appButton;

  @NonNull
  public final AutosizeTextView artistText;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final ImageView favoriteButton;

  @NonNull
  public final PreviewView image;

  @NonNull
  public final FrameLayout imageDialog;

  @NonNull
  public final AutosizeTextView loveText;

  @NonNull
  public final ImageView moreArtworkButton;

  @NonNull
  public final ImageView optionsButton;

  /**
   * The three LinearLayout fields, userUploadToolBar, userUploadsContainer and
   * userUploadsGridContainer, are told apart only by the id each was found under.
   */
  @NonNull
  public final LinearLayout userUploadToolBar;

  @NonNull
  public final LinearLayout userUploadsContainer;

  /**
   * Exposed as a bare GridView; bind sets no adapter or listener on it.
   */
  @NonNull
  public final GridView userUploadsGrid;

  @NonNull
  public final LinearLayout userUploadsGridContainer;

  @NonNull
  public final AutosizeTextView userUploadsGridText;

  /**
   * Parameters follow alphabetical id order, matching the lookups in bind. With four ImageViews,
   * three AutosizeTextViews and three LinearLayouts among them, reordered arguments can still
   * compile and bind the wrong views.
   */
  private ShowcaseImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView appButton,
      @NonNull AutosizeTextView artistText, @NonNull BlurView blurView,
      @NonNull ImageView favoriteButton, @NonNull PreviewView image,
      @NonNull FrameLayout imageDialog, @NonNull AutosizeTextView loveText,
      @NonNull ImageView moreArtworkButton, @NonNull ImageView optionsButton,
      @NonNull LinearLayout userUploadToolBar, @NonNull LinearLayout userUploadsContainer,
      @NonNull GridView userUploadsGrid, @NonNull LinearLayout userUploadsGridContainer,
      @NonNull AutosizeTextView userUploadsGridText) {
    this.rootView = rootView;
    this.appButton = appButton;
    this.artistText = artistText;
    this.blurView = blurView;
    this.favoriteButton = favoriteButton;
    this.image = image;
    this.imageDialog = imageDialog;
    this.loveText = loveText;
    this.moreArtworkButton = moreArtworkButton;
    this.optionsButton = optionsButton;
    this.userUploadToolBar = userUploadToolBar;
    this.userUploadsContainer = userUploadsContainer;
    this.userUploadsGrid = userUploadsGrid;
    this.userUploadsGridContainer = userUploadsGridContainer;
    this.userUploadsGridText = userUploadsGridText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds without a parent, so the root is left detached and gets no container layout params.
   */
  @NonNull
  public static ShowcaseImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowcaseImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; if attachToParent is true and parent is null, addView
    // throws.
    View root = inflater.inflate(R.layout.showcase_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowcaseImageBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching. For example, if image_dialog is missing, the five
    // views before it were already found, id holds image_dialog's id, and the remaining eight
    // lookups never run.
    missingId: {
      id = R.id.app_button;
      ImageView appButton = ViewBindings.findChildViewById(rootView, id);
      if (appButton == null) {
        break missingId;
      }

      id = R.id.artist_text;
      AutosizeTextView artistText = ViewBindings.findChildViewById(rootView, id);
      if (artistText == null) {
        break missingId;
      }

      id = R.id.blur_view;
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.favorite_button;
      ImageView favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.image;
      // The result is assigned to a PreviewView, so a view of another class under this id throws
      // ClassCastException instead of breaking out to the missing-id message.
      PreviewView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_dialog;
      FrameLayout imageDialog = ViewBindings.findChildViewById(rootView, id);
      if (imageDialog == null) {
        break missingId;
      }

      id = R.id.love_text;
      AutosizeTextView loveText = ViewBindings.findChildViewById(rootView, id);
      if (loveText == null) {
        break missingId;
      }

      id = R.id.more_artwork_button;
      ImageView moreArtworkButton = ViewBindings.findChildViewById(rootView, id);
      if (moreArtworkButton == null) {
        break missingId;
      }

      id = R.id.options_button;
      ImageView optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      id = R.id.user_upload_tool_bar;
      LinearLayout userUploadToolBar = ViewBindings.findChildViewById(rootView, id);
      if (userUploadToolBar == null) {
        break missingId;
      }

      id = R.id.user_uploads_container;
      LinearLayout userUploadsContainer = ViewBindings.findChildViewById(rootView, id);
      if (userUploadsContainer == null) {
        break missingId;
      }

      id = R.id.user_uploads_grid;
      GridView userUploadsGrid = ViewBindings.findChildViewById(rootView, id);
      if (userUploadsGrid == null) {
        break missingId;
      }

      id = R.id.user_uploads_grid_container;
      LinearLayout userUploadsGridContainer = ViewBindings.findChildViewById(rootView, id);
      if (userUploadsGridContainer == null) {
        break missingId;
      }

      id = R.id.user_uploads_grid_text;
      AutosizeTextView userUploadsGridText = ViewBindings.findChildViewById(rootView, id);
      if (userUploadsGridText == null) {
        break missingId;
      }

      // Reached only when all fourteen views exist; the root cast throws ClassCastException for
      // anything but a ConstraintLayout.
      return new ShowcaseImageBinding((ConstraintLayout) rootView, appButton, artistText, blurView,
          favoriteButton, image, imageDialog, loveText, moreArtworkButton, optionsButton,
          userUploadToolBar, userUploadsContainer, userUploadsGrid, userUploadsGridContainer,
          userUploadsGridText);
    }
    // Turns the last searched id into its full package:id/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
