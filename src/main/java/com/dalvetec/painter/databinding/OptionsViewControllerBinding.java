/*
 * Gives typed access to the twenty-five child views of the options_view_controller layout, plus
 * its FrameLayout root. Most of them are FrameLayout buttons, each with its own ImageView; there
 * are also a group of playback views, a prompt label and section, and a plain Button with its
 * container and label. The inflate overloads build the layout and pass its root to bind. bind
 * resolves every child by id, fails at the first absent one, and stores them all in final fields.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;

public final class OptionsViewControllerBinding implements ViewBinding {
  /**
   * The view given to bind, returned unchanged by getRoot; its FrameLayout type comes from the
   * cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout classroomButton;

  @NonNull
  public final ImageView classroomImage;

  @NonNull
  public final FrameLayout communityButton;

  @NonNull
  public final ImageView communityImage;

  @NonNull
  public final FrameLayout exportButton;

  @NonNull
  public final ImageView exportImage;

  @NonNull
  public final FrameLayout importButton;

  @NonNull
  public final ImageView importImage;

  @NonNull
  public final FrameLayout newProjectButton;

  @NonNull
  public final ImageView newProjectImage;

  @NonNull
  public final FrameLayout openButton;

  @NonNull
  public final ImageView openImage;

  /**
   * The playback entry has four views rather than two: this button plus a dot, an image and a text
   * view, each looked up on its own.
   */
  @NonNull
  public final FrameLayout playbackButton;

  @NonNull
  public final ImageView playbackDot;

  @NonNull
  public final ImageView playbackImage;

  @NonNull
  public final AutosizeTextView playbackText;

  /**
   * An AutosizeTextView, like playbackText and unlockButtonLabel; the other image-carrying entries
   * have no bound text view.
   */
  @NonNull
  public final AutosizeTextView promptLabel;

  /**
   * bind finds promptLabel and this section separately, each from the root, so neither lookup
   * depends on the other's position in the tree.
   */
  @NonNull
  public final LinearLayout promptSection;

  @NonNull
  public final FrameLayout saveButton;

  @NonNull
  public final ImageView saveImage;

  @NonNull
  public final FrameLayout settingsButton;

  @NonNull
  public final ImageView settingsImage;

  /**
   * The only android.widget.Button here. The neighbouring buttons are FrameLayouts, so code that
   * handles them all as one type has to cast or special-case this field.
   */
  @NonNull
  public final Button unlockButton;

  @NonNull
  public final FrameLayout unlockButtonContainer;

  @NonNull
  public final AutosizeTextView unlockButtonLabel;

  /**
   * Private; bind is the only caller, and it passes the views in the same alphabetical order as
   * its lookups.
   */
  private OptionsViewControllerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout classroomButton, @NonNull ImageView classroomImage,
      @NonNull FrameLayout communityButton, @NonNull ImageView communityImage,
      @NonNull FrameLayout exportButton, @NonNull ImageView exportImage,
      @NonNull FrameLayout importButton, @NonNull ImageView importImage,
      @NonNull FrameLayout newProjectButton, @NonNull ImageView newProjectImage,
      @NonNull FrameLayout openButton, @NonNull ImageView openImage,
      @NonNull FrameLayout playbackButton, @NonNull ImageView playbackDot,
      @NonNull ImageView playbackImage, @NonNull AutosizeTextView playbackText,
      @NonNull AutosizeTextView promptLabel, @NonNull LinearLayout promptSection,
      @NonNull FrameLayout saveButton, @NonNull ImageView saveImage,
      @NonNull FrameLayout settingsButton, @NonNull ImageView settingsImage,
      @NonNull Button unlockButton, @NonNull FrameLayout unlockButtonContainer,
      @NonNull AutosizeTextView unlockButtonLabel) {
    this.rootView = rootView;
    this.classroomButton = classroomButton;
    this.classroomImage = classroomImage;
    this.communityButton = communityButton;
    this.communityImage = communityImage;
    this.exportButton = exportButton;
    this.exportImage = exportImage;
    this.importButton = importButton;
    this.importImage = importImage;
    this.newProjectButton = newProjectButton;
    this.newProjectImage = newProjectImage;
    this.openButton = openButton;
    this.openImage = openImage;
    this.playbackButton = playbackButton;
    this.playbackDot = playbackDot;
    this.playbackImage = playbackImage;
    this.playbackText = playbackText;
    this.promptLabel = promptLabel;
    this.promptSection = promptSection;
    this.saveButton = saveButton;
    this.saveImage = saveImage;
    this.settingsButton = settingsButton;
    this.settingsImage = settingsImage;
    this.unlockButton = unlockButton;
    this.unlockButtonContainer = unlockButtonContainer;
    this.unlockButtonLabel = unlockButtonLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionsViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching, so the root gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionsViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. addView runs afterwards only when attachToParent is true, and it
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.options_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionsViewControllerBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      // The twenty-five lookups run in alphabetical order of id name. With classroom_button and
      // classroom_image both missing, only classroom_button is reported, because the break comes
      // before the second lookup.
      id = R.id.classroom_button;
      FrameLayout classroomButton = ViewBindings.findChildViewById(rootView, id);
      if (classroomButton == null) {
        break missingId;
      }

      id = R.id.classroom_image;
      ImageView classroomImage = ViewBindings.findChildViewById(rootView, id);
      if (classroomImage == null) {
        break missingId;
      }

      id = R.id.community_button;
      FrameLayout communityButton = ViewBindings.findChildViewById(rootView, id);
      if (communityButton == null) {
        break missingId;
      }

      id = R.id.community_image;
      ImageView communityImage = ViewBindings.findChildViewById(rootView, id);
      if (communityImage == null) {
        break missingId;
      }

      id = R.id.export_button;
      FrameLayout exportButton = ViewBindings.findChildViewById(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.export_image;
      ImageView exportImage = ViewBindings.findChildViewById(rootView, id);
      if (exportImage == null) {
        break missingId;
      }

      id = R.id.import_button;
      FrameLayout importButton = ViewBindings.findChildViewById(rootView, id);
      if (importButton == null) {
        break missingId;
      }

      id = R.id.import_image;
      ImageView importImage = ViewBindings.findChildViewById(rootView, id);
      if (importImage == null) {
        break missingId;
      }

      id = R.id.new_project_button;
      FrameLayout newProjectButton = ViewBindings.findChildViewById(rootView, id);
      if (newProjectButton == null) {
        break missingId;
      }

      id = R.id.new_project_image;
      ImageView newProjectImage = ViewBindings.findChildViewById(rootView, id);
      if (newProjectImage == null) {
        break missingId;
      }

      id = R.id.open_button;
      FrameLayout openButton = ViewBindings.findChildViewById(rootView, id);
      if (openButton == null) {
        break missingId;
      }

      id = R.id.open_image;
      ImageView openImage = ViewBindings.findChildViewById(rootView, id);
      if (openImage == null) {
        break missingId;
      }

      // The four playback ids sort as button, dot, image, text, which is the order they are
      // checked in.
      id = R.id.playback_button;
      FrameLayout playbackButton = ViewBindings.findChildViewById(rootView, id);
      if (playbackButton == null) {
        break missingId;
      }

      id = R.id.playback_dot;
      ImageView playbackDot = ViewBindings.findChildViewById(rootView, id);
      if (playbackDot == null) {
        break missingId;
      }

      id = R.id.playback_image;
      ImageView playbackImage = ViewBindings.findChildViewById(rootView, id);
      if (playbackImage == null) {
        break missingId;
      }

      id = R.id.playback_text;
      AutosizeTextView playbackText = ViewBindings.findChildViewById(rootView, id);
      if (playbackText == null) {
        break missingId;
      }

      id = R.id.prompt_label;
      AutosizeTextView promptLabel = ViewBindings.findChildViewById(rootView, id);
      if (promptLabel == null) {
        break missingId;
      }

      id = R.id.prompt_section;
      LinearLayout promptSection = ViewBindings.findChildViewById(rootView, id);
      if (promptSection == null) {
        break missingId;
      }

      id = R.id.save_button;
      FrameLayout saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.save_image;
      ImageView saveImage = ViewBindings.findChildViewById(rootView, id);
      if (saveImage == null) {
        break missingId;
      }

      id = R.id.settings_button;
      FrameLayout settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.settings_image;
      ImageView settingsImage = ViewBindings.findChildViewById(rootView, id);
      if (settingsImage == null) {
        break missingId;
      }

      // unlock_button sorts before unlock_button_container and unlock_button_label, so it is the
      // first of the three to be checked.
      id = R.id.unlock_button;
      Button unlockButton = ViewBindings.findChildViewById(rootView, id);
      if (unlockButton == null) {
        break missingId;
      }

      id = R.id.unlock_button_container;
      FrameLayout unlockButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (unlockButtonContainer == null) {
        break missingId;
      }

      id = R.id.unlock_button_label;
      AutosizeTextView unlockButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (unlockButtonLabel == null) {
        break missingId;
      }

      // The root cast runs only after every child is found, so a wrong root type shows up as
      // ClassCastException, not as a missing-view message.
      return new OptionsViewControllerBinding((FrameLayout) rootView, classroomButton,
          classroomImage, communityButton, communityImage, exportButton, exportImage, importButton,
          importImage, newProjectButton, newProjectImage, openButton, openImage, playbackButton,
          playbackDot, playbackImage, playbackText, promptLabel, promptSection, saveButton,
          saveImage, settingsButton, settingsImage, unlockButton, unlockButtonContainer,
          unlockButtonLabel);
    }
    // Reached only through a break. If every view up to save_image exists but settings_button is
    // missing, id holds R.id.settings_button, and getResourceName gives its full package:type/name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
