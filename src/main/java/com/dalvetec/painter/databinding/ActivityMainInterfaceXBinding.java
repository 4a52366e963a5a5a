/*
 * Holds typed references to the editor interface's views so callers need no lookups of their own.
 * Either inflate overload builds the view tree from activity_main_interface_x and hands its root
 * to bind. bind looks up each required ID in a fixed order, wraps the layers panel view in its own
 * LayersPanelBinding and passes everything to the private constructor. If any lookup yields null,
 * bind stops at that point and throws a NullPointerException naming the resource of the failed ID.
 * A root that is not a ConstraintLayout fails at the cast instead.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.CustomSlider;
import com.dalvetec.painter.R;

/**
 * Binding for activity_main_interface_x, the editor interface: bars, floating buttons, the
 * layers panel and the containers that panels and toolbars are added to.
 */
public final class ActivityMainInterfaceXBinding implements ViewBinding {
  /**
   * This is the same view object bind received, typed as ConstraintLayout after the cast in bind;
   * getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomAcceptBar;

  @NonNull
  public final FrameLayout bottomExtraBar;

  @NonNull
  public final LinearLayout bottomOptions;

  @NonNull
  public final ImageView creativeToolsButton;

  @NonNull
  public final ImageView editingToolsButton;

  @NonNull
  public final ConstraintLayout floatContainer;

  @NonNull
  public final ImageView floatRemove;

  @NonNull
  public final ImageView homeButton;

  @NonNull
  public final ImageView layerButton;

  @NonNull
  public final FrameLayout layersContainer;

  /**
   * Unlike the other fields this holds a binding, not a view, built from the layers_panel view so
   * that the panel's own children are reached through it.
   */
  @NonNull
  public final LayersPanelBinding layersPanel;

  @NonNull
  public final ImageView maskOptionsButton;

  @NonNull
  public final ImageView maskToggle;

  @NonNull
  public final LinearLayout miniToolbars;

  @NonNull
  public final ImageView noUndoButton;

  @NonNull
  public final ImageView optionsButton;

  @NonNull
  public final LinearLayout quickBar;

  @NonNull
  public final ImageView redoButton;

  @NonNull
  public final ImageView refsButton;

  @NonNull
  public final FrameLayout topAcceptBar;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final ImageView topSettings;

  @NonNull
  public final ImageView undoButton;

  @NonNull
  public final ImageView undoHistoryButton;

  @NonNull
  public final CustomSlider undoHistorySlider;

  @NonNull
  public final LinearLayout undoOptions;

  /**
   * Private, so instances come only from bind, which passes only views it has found non-null; the
   * constructor stores them without further checks.
   */
  private ActivityMainInterfaceXBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomAcceptBar, @NonNull FrameLayout bottomExtraBar,
      @NonNull LinearLayout bottomOptions, @NonNull ImageView creativeToolsButton,
      @NonNull ImageView editingToolsButton, @NonNull ConstraintLayout floatContainer,
      @NonNull ImageView floatRemove, @NonNull ImageView homeButton, @NonNull ImageView layerButton,
      @NonNull FrameLayout layersContainer, @NonNull LayersPanelBinding layersPanel,
      @NonNull ImageView maskOptionsButton, @NonNull ImageView maskToggle,
      @NonNull LinearLayout miniToolbars, @NonNull ImageView noUndoButton,
      @NonNull ImageView optionsButton, @NonNull LinearLayout quickBar,
      @NonNull ImageView redoButton, @NonNull ImageView refsButton,
      @NonNull FrameLayout topAcceptBar, @NonNull LinearLayout topBar,
      @NonNull ImageView topSettings, @NonNull ImageView undoButton,
      @NonNull ImageView undoHistoryButton, @NonNull CustomSlider undoHistorySlider,
      @NonNull LinearLayout undoOptions) {
    this.rootView = rootView;
    this.bottomAcceptBar = bottomAcceptBar;
    this.bottomExtraBar = bottomExtraBar;
    this.bottomOptions = bottomOptions;
    this.creativeToolsButton = creativeToolsButton;
    this.editingToolsButton = editingToolsButton;
    this.floatContainer = floatContainer;
    this.floatRemove = floatRemove;
    this.homeButton = homeButton;
    this.layerButton = layerButton;
    this.layersContainer = layersContainer;
    this.layersPanel = layersPanel;
    this.maskOptionsButton = maskOptionsButton;
    this.maskToggle = maskToggle;
    this.miniToolbars = miniToolbars;
    this.noUndoButton = noUndoButton;
    this.optionsButton = optionsButton;
    this.quickBar = quickBar;
    this.redoButton = redoButton;
    this.refsButton = refsButton;
    this.topAcceptBar = topAcceptBar;
    this.topBar = topBar;
    this.topSettings = topSettings;
    this.undoButton = undoButton;
    this.undoHistoryButton = undoHistoryButton;
    this.undoHistorySlider = undoHistorySlider;
    this.undoOptions = undoOptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returning ConstraintLayout rather than View lets callers use the root's layout type without
    // a cast.
    return rootView;
  }

  @NonNull
  public static ActivityMainInterfaceXBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: with no parent the inflater has no parent type for which to create
    // the root's layout params, so whoever adds the root elsewhere must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainInterfaceXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the call returns the layout's own root rather
    // than parent, while a given parent still lends its layout params type; attaching happens just
    // below.
    View root = inflater.inflate(R.layout.activity_main_interface_x, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it.
      parent.addView(root);
    }
    // Attachment happens before bind, so the views already sit in parent when the lookups run.
    return bind(root);
  }

  @NonNull
  public static ActivityMainInterfaceXBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up; after a break it still holds the ID of the view
    // that was not found, which the error message uses.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the constructor and falling
    // through to the throw; only a run in which every lookup succeeds reaches the return.
    missingId: {
      id = R.id.bottom_accept_bar;
      // findChildViewById searches the views below rootView and returns null rather than throwing
      // when the ID is absent, which is what these null checks rely on.
      FrameLayout bottomAcceptBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomAcceptBar == null) {
        break missingId;
      }

      // Lookups run in a fixed order, so when several views are missing only the first in this
      // sequence is reported; for example, with bottom_extra_bar and top_bar both absent the error
      // names bottom_extra_bar.
      id = R.id.bottom_extra_bar;
      FrameLayout bottomExtraBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomExtraBar == null) {
        break missingId;
      }

      id = R.id.bottom_options;
      LinearLayout bottomOptions = ViewBindings.findChildViewById(rootView, id);
      if (bottomOptions == null) {
        break missingId;
      }

      id = R.id.creative_tools_button;
      ImageView creativeToolsButton = ViewBindings.findChildViewById(rootView, id);
      if (creativeToolsButton == null) {
        break missingId;
      }

      id = R.id.editing_tools_button;
      ImageView editingToolsButton = ViewBindings.findChildViewById(rootView, id);
      if (editingToolsButton == null) {
        break missingId;
      }

      id = R.id.float_container;
      // The result is cast to the declared local type on assignment, so a view with this ID of
      // another class fails with ClassCastException rather than the missing-view error.
      ConstraintLayout floatContainer = ViewBindings.findChildViewById(rootView, id);
      if (floatContainer == null) {
        break missingId;
      }

      id = R.id.float_remove;
      ImageView floatRemove = ViewBindings.findChildViewById(rootView, id);
      if (floatRemove == null) {
        break missingId;
      }

      id = R.id.home_button;
      ImageView homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.layer_button;
      ImageView layerButton = ViewBindings.findChildViewById(rootView, id);
      if (layerButton == null) {
        break missingId;
      }

      id = R.id.layers_container;
      FrameLayout layersContainer = ViewBindings.findChildViewById(rootView, id);
      if (layersContainer == null) {
        break missingId;
      }

      id = R.id.layers_panel;
      // Looked up as a plain View because it is only handed on to LayersPanelBinding.bind.
      View layersPanel = ViewBindings.findChildViewById(rootView, id);
      if (layersPanel == null) {
        break missingId;
      }
      // Binding the panel here means any exception from LayersPanelBinding.bind leaves this method
      // before the remaining lookups run; if a later lookup fails, this nested binding is simply
      // dropped.
      LayersPanelBinding binding_layersPanel = LayersPanelBinding.bind(layersPanel);

      id = R.id.mask_options_button;
      ImageView maskOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (maskOptionsButton == null) {
        break missingId;
      }

      id = R.id.mask_toggle;
      ImageView maskToggle = ViewBindings.findChildViewById(rootView, id);
      if (maskToggle == null) {
        break missingId;
      }

      id = R.id.mini_toolbars;
      LinearLayout miniToolbars = ViewBindings.findChildViewById(rootView, id);
      if (miniToolbars == null) {
        break missingId;
      }

      id = R.id.no_undo_button;
      ImageView noUndoButton = ViewBindings.findChildViewById(rootView, id);
      if (noUndoButton == null) {
        break missingId;
      }

      id = R.id.options_button;
      ImageView optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      id = R.id.quick_bar;
      LinearLayout quickBar = ViewBindings.findChildViewById(rootView, id);
      if (quickBar == null) {
        break missingId;
      }

      id = R.id.redo_button;
      ImageView redoButton = ViewBindings.findChildViewById(rootView, id);
      if (redoButton == null) {
        break missingId;
      }

      id = R.id.refs_button;
      ImageView refsButton = ViewBindings.findChildViewById(rootView, id);
      if (refsButton == null) {
        break missingId;
      }

      id = R.id.top_accept_bar;
      FrameLayout topAcceptBar = ViewBindings.findChildViewById(rootView, id);
      if (topAcceptBar == null) {
        break missingId;
      }

      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.top_settings;
      ImageView topSettings = ViewBindings.findChildViewById(rootView, id);
      if (topSettings == null) {
        break missingId;
      }

      id = R.id.undo_button;
      ImageView undoButton = ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      id = R.id.undo_history_button;
      ImageView undoHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (undoHistoryButton == null) {
        break missingId;
      }

      id = R.id.undo_history_slider;
      CustomSlider undoHistorySlider = ViewBindings.findChildViewById(rootView, id);
      if (undoHistorySlider == null) {
        break missingId;
      }

      // Last lookup; getting past this check means every required view was found.
      id = R.id.undo_options;
      LinearLayout undoOptions = ViewBindings.findChildViewById(rootView, id);
      if (undoOptions == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a missing view is reported ahead of a root of the
      // wrong type; the nested layers panel binding is passed in place of its view.
      return new ActivityMainInterfaceXBinding((ConstraintLayout) rootView, bottomAcceptBar,
          bottomExtraBar, bottomOptions, creativeToolsButton, editingToolsButton, floatContainer,
          floatRemove, homeButton, layerButton, layersContainer, binding_layersPanel,
          maskOptionsButton, maskToggle, miniToolbars, noUndoButton, optionsButton, quickBar,
          redoButton, refsButton, topAcceptBar, topBar, topSettings, undoButton, undoHistoryButton,
          undoHistorySlider, undoOptions);
    }
    // getResourceName turns the failed ID into a package:type/entry string, for example one ending
    // in id/undo_options when that view is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException although nothing was dereferenced; the resource name in the
    // message points to the layout entry that is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
