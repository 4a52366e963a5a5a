/*
 * Binds the project_card layout, a FrameLayout root from which twenty-nine views are looked up.
 * These are a background, a preview and its container, two name bars with their labels and a date
 * label, hint and info icons, and five groups named delete, drive, duplicate, share and ungroup,
 * each made of a FrameLayout, an ImageView and an AutosizeTextView. inflate never lets the
 * inflater attach the root, adds it to a parent only when asked, and then hands it to bind. bind
 * looks up every child by id in a fixed order and either returns a binding with all fields set or
 * throws a NullPointerException naming the first id it could not find.
 */
package com.dalvetec.infinitestudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.ui.AutosizeTextView;

public final class ProjectCardBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot. bind casts the supplied view to FrameLayout, so
   * any other root type fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final LinearLayout container;

  /**
   * Each of the five groups delete, drive, duplicate, share and ungroup is a FrameLayout field
   * followed by an ImageView field with the suffix Image and an AutosizeTextView field with the
   * suffix Text. All three views are required; if any one is absent, the whole bind fails.
   */
  @NonNull
  public final FrameLayout delete;

  @NonNull
  public final ImageView deleteImage;

  @NonNull
  public final AutosizeTextView deleteText;

  @NonNull
  public final FrameLayout drive;

  @NonNull
  public final ImageView driveImage;

  @NonNull
  public final AutosizeTextView driveText;

  @NonNull
  public final FrameLayout duplicate;

  @NonNull
  public final ImageView duplicateImage;

  @NonNull
  public final AutosizeTextView duplicateText;

  @NonNull
  public final ImageView hintType;

  /**
   * name and smallName are two separate label views with their own ids, name and small_name.
   * Neither is derived from the other, so a caller that wants both to show the same text must set
   * each one.
   */
  @NonNull
  public final AutosizeTextView name;

  @NonNull
  public final LinearLayout nameBar;

  @NonNull
  public final LinearLayout optionsBar;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final FrameLayout share;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final AutosizeTextView shareText;

  @NonNull
  public final AutosizeTextView smallDate;

  @NonNull
  public final AutosizeTextView smallName;

  @NonNull
  public final LinearLayout smallNameBar;

  @NonNull
  public final LinearLayout tile;

  @NonNull
  public final ImageView topHintType;

  @NonNull
  public final ImageView topInfo;

  @NonNull
  public final FrameLayout ungroup;

  @NonNull
  public final ImageView ungroupImage;

  @NonNull
  public final AutosizeTextView ungroupText;

  /**
   * Private, so every instance comes from bind with all twenty-nine views already found. The
   * argument order must match the field list, because neighbouring parameters often share a type
   * and a swap would still compile.
   */
  private ProjectCardBinding(@NonNull FrameLayout rootView, @NonNull ImageView background,
      @NonNull LinearLayout container, @NonNull FrameLayout delete, @NonNull ImageView deleteImage,
      @NonNull AutosizeTextView deleteText, @NonNull FrameLayout drive,
      @NonNull ImageView driveImage, @NonNull AutosizeTextView driveText,
      @NonNull FrameLayout duplicate, @NonNull ImageView duplicateImage,
      @NonNull AutosizeTextView duplicateText, @NonNull ImageView hintType,
      @NonNull AutosizeTextView name, @NonNull LinearLayout nameBar, @NonNull LinearLayout optionsBar,
      @NonNull ImageView preview, @NonNull FrameLayout previewContainer,
      @NonNull FrameLayout share, @NonNull ImageView shareImage,
      @NonNull AutosizeTextView shareText, @NonNull AutosizeTextView smallDate,
      @NonNull AutosizeTextView smallName, @NonNull LinearLayout smallNameBar,
      @NonNull LinearLayout tile, @NonNull ImageView topHintType, @NonNull ImageView topInfo,
      @NonNull FrameLayout ungroup, @NonNull ImageView ungroupImage,
      @NonNull AutosizeTextView ungroupText) {
    this.rootView = rootView;
    this.background = background;
    this.container = container;
    this.delete = delete;
    this.deleteImage = deleteImage;
    this.deleteText = deleteText;
    this.drive = drive;
    this.driveImage = driveImage;
    this.driveText = driveText;
    this.duplicate = duplicate;
    this.duplicateImage = duplicateImage;
    this.duplicateText = duplicateText;
    this.hintType = hintType;
    this.name = name;
    this.nameBar = nameBar;
    this.optionsBar = optionsBar;
    this.preview = preview;
    this.previewContainer = previewContainer;
    this.share = share;
    this.shareImage = shareImage;
    this.shareText = shareText;
    this.smallDate = smallDate;
    this.smallName = smallName;
    this.smallNameBar = smallNameBar;
    this.tile = tile;
    this.topHintType = topHintType;
    this.topInfo = topInfo;
    this.ungroup = ungroup;
    this.ungroupImage = ungroupImage;
    this.ungroupText = ungroupText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attachment. The caller must add
   * getRoot() to a parent itself, and the root gets no parent-derived LayoutParams.
   */
  @NonNull
  public static ProjectCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching LayoutParams. attachToRoot
    // stays false so that the flag below is the only thing deciding whether the root is added.
    View root = inflater.inflate(R.layout.project_card, parent, false);
    // A true flag with a null parent throws at addView, so callers that request attachment must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view inflated from project_card, including one inflated elsewhere. The root is
   * cast rather than searched for, and only its descendants are looked up.
   */
  @NonNull
  public static ProjectCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break leaves this block with id holding the failing lookup's id. Because the checks run
    // from background down to ungroup_text, if both share and tile were missing, the message would
    // name share, the earlier of the two.
    missingId: {
      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.delete;
      FrameLayout delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.delete_image;
      ImageView deleteImage = ViewBindings.findChildViewById(rootView, id);
      if (deleteImage == null) {
        break missingId;
      }

      id = R.id.delete_text;
      // AutosizeTextView is a project view type. A view under delete_text of another class fails
      // with ClassCastException at this assignment, not with the missing-view error.
      AutosizeTextView deleteText = ViewBindings.findChildViewById(rootView, id);
      if (deleteText == null) {
        break missingId;
      }

      id = R.id.drive;
      FrameLayout drive = ViewBindings.findChildViewById(rootView, id);
      if (drive == null) {
        break missingId;
      }

      id = R.id.drive_image;
      ImageView driveImage = ViewBindings.findChildViewById(rootView, id);
      if (driveImage == null) {
        break missingId;
      }

      id = R.id.drive_text;
      AutosizeTextView driveText = ViewBindings.findChildViewById(rootView, id);
      if (driveText == null) {
        break missingId;
      }

      id = R.id.duplicate;
      FrameLayout duplicate = ViewBindings.findChildViewById(rootView, id);
      if (duplicate == null) {
        break missingId;
      }

      id = R.id.duplicate_image;
      ImageView duplicateImage = ViewBindings.findChildViewById(rootView, id);
      if (duplicateImage == null) {
        break missingId;
      }

      id = R.id.duplicate_text;
      AutosizeTextView duplicateText = ViewBindings.findChildViewById(rootView, id);
      if (duplicateText == null) {
        break missingId;
      }

      id = R.id.hint_type;
      ImageView hintType = ViewBindings.findChildViewById(rootView, id);
      if (hintType == null) {
        break missingId;
      }

      // The same R.id.name constant is also used by the pattern card and rename layouts. The
      // search is limited to this rootView, so it finds only this layout's label.
      id = R.id.name;
      AutosizeTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_bar;
      LinearLayout nameBar = ViewBindings.findChildViewById(rootView, id);
      if (nameBar == null) {
        break missingId;
      }

      id = R.id.options_bar;
      LinearLayout optionsBar = ViewBindings.findChildViewById(rootView, id);
      if (optionsBar == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.preview_container;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.share;
      FrameLayout share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.share_image;
      ImageView shareImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      id = R.id.share_text;
      AutosizeTextView shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.small_date;
      AutosizeTextView smallDate = ViewBindings.findChildViewById(rootView, id);
      if (smallDate == null) {
        break missingId;
      }

      id = R.id.small_name;
      AutosizeTextView smallName = ViewBindings.findChildViewById(rootView, id);
      if (smallName == null) {
        break missingId;
      }

      id = R.id.small_name_bar;
      LinearLayout smallNameBar = ViewBindings.findChildViewById(rootView, id);
      if (smallNameBar == null) {
        break missingId;
      }

      id = R.id.tile;
      LinearLayout tile = ViewBindings.findChildViewById(rootView, id);
      if (tile == null) {
        break missingId;
      }

      id = R.id.top_hint_type;
      ImageView topHintType = ViewBindings.findChildViewById(rootView, id);
      if (topHintType == null) {
        break missingId;
      }

      id = R.id.top_info;
      ImageView topInfo = ViewBindings.findChildViewById(rootView, id);
      if (topInfo == null) {
        break missingId;
      }

      id = R.id.ungroup;
      FrameLayout ungroup = ViewBindings.findChildViewById(rootView, id);
      if (ungroup == null) {
        break missingId;
      }

      id = R.id.ungroup_image;
      ImageView ungroupImage = ViewBindings.findChildViewById(rootView, id);
      if (ungroupImage == null) {
        break missingId;
      }

      id = R.id.ungroup_text;
      AutosizeTextView ungroupText = ViewBindings.findChildViewById(rootView, id);
      if (ungroupText == null) {
        break missingId;
      }

      // Reached only when every lookup has returned a view. The root cast happens here, after the
      // children have been checked, so a missing child is reported before a wrong root type would
      // be.
      return new ProjectCardBinding((FrameLayout) rootView, background, container, delete,
          deleteImage, deleteText, drive, driveImage, driveText, duplicate, duplicateImage,
          duplicateText, hintType, name, nameBar, optionsBar, preview, previewContainer, share,
          shareImage, shareText, smallDate, smallName, smallNameBar, tile, topHintType, topInfo,
          ungroup, ungroupImage, ungroupText);
    }
    // The numeric id is resolved through the root's resources to a readable name ending in id/ and
    // the entry, for example id/small_date.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the first missing view rather than returning null, so callers never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
