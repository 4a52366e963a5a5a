/*
 * Binds the full create_project_view_controller screen: a ConstraintLayout root holding title bar
 * views, a scroll view, preview views, a create button and five included sections. bind looks up
 * each direct view by id. For each section, it finds the section's root view and immediately
 * passes it to that section's own bind, so the holder stores nested section holders rather than
 * raw views. A missing view at this level, or a failure inside any section's bind, ends the call
 * with an exception and no holder is returned. Callers reach section views through the nested
 * fields, for example paperSection.paperColor.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class CreateProjectViewControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final CardView canvasView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Button createButton;

  /**
   * This and the other four section fields are holders, not views. Their views are reached through
   * the holders' own fields.
   */
  @NonNull
  public final CreateProjectDimensionsSectionBinding dimensionsSection;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final CreateProjectPaperSectionBinding paperSection;

  @NonNull
  public final CreateProjectTypesSectionBinding projectTypesSection;

  @NonNull
  public final CreateProjectRenderingSectionBinding renderingSection;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RoundedImageView textureView;

  @NonNull
  public final CreateProjectTimelapseSectionBinding timelapseSection;

  /**
   * Declared as a plain View, so bind accepts any view class with id title_bar and no narrower
   * type is assumed.
   */
  @NonNull
  public final View titleBar;

  @NonNull
  public final LinearLayout titleBarContent;

  @NonNull
  public final AutosizeTextView titleLabel;

  private CreateProjectViewControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView back, @NonNull CardView canvasView, @NonNull LinearLayout container,
      @NonNull Button createButton, @NonNull CreateProjectDimensionsSectionBinding dimensionsSection,
      @NonNull ImageView imageView, @NonNull CreateProjectPaperSectionBinding paperSection,
      @NonNull CreateProjectTypesSectionBinding projectTypesSection,
      @NonNull CreateProjectRenderingSectionBinding renderingSection, @NonNull ScrollView scrollView,
      @NonNull RoundedImageView textureView,
      @NonNull CreateProjectTimelapseSectionBinding timelapseSection, @NonNull View titleBar,
      @NonNull LinearLayout titleBarContent, @NonNull AutosizeTextView titleLabel) {
    this.rootView = rootView;
    this.back = back;
    this.canvasView = canvasView;
    this.container = container;
    this.createButton = createButton;
    this.dimensionsSection = dimensionsSection;
    this.imageView = imageView;
    this.paperSection = paperSection;
    this.projectTypesSection = projectTypesSection;
    this.renderingSection = renderingSection;
    this.scrollView = scrollView;
    this.textureView = textureView;
    this.timelapseSection = timelapseSection;
    this.titleBar = titleBar;
    this.titleBarContent = titleBarContent;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateProjectViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly. A non-null parent only supplies layout parameters unless
   * attachToParent is true, and then addView needs that parent to be non-null.
   */
  @NonNull
  public static CreateProjectViewControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.create_project_view_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order is fixed: each id is looked up in turn, and each section is bound right after its
   * root is found, before the next id is tried. The first failure, at either level, decides which
   * id the exception names.
   */
  @NonNull
  public static CreateProjectViewControllerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.canvas_view;
      CardView canvasView = ViewBindings.findChildViewById(rootView, id);
      if (canvasView == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.create_button;
      Button createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.dimensions_section;
      // Found by the id given to the included section in this screen's layout, not by any id
      // inside the section.
      View dimensionsSection = ViewBindings.findChildViewById(rootView, id);
      if (dimensionsSection == null) {
        break missingId;
      }
      // Binding here means a section that lacks one of its own views throws from its bind with the
      // inner id's name. No later id in this method is checked after that.
      CreateProjectDimensionsSectionBinding binding_dimensionsSection = CreateProjectDimensionsSectionBinding.bind(dimensionsSection);

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.paper_section;
      View paperSection = ViewBindings.findChildViewById(rootView, id);
      if (paperSection == null) {
        break missingId;
      }
      // That bind casts this view to LinearLayout after its five lookups. The paper_section view
      // must therefore be a LinearLayout holding paper_color, paper_settings, paper_texture,
      // paper_visibility_toggle and remove_texture. Example: if the paper section lacks
      // remove_texture and title_label is also missing, the message names remove_texture, because
      // title_label is never reached.
      CreateProjectPaperSectionBinding binding_paperSection = CreateProjectPaperSectionBinding.bind(paperSection);

      id = R.id.project_types_section;
      View projectTypesSection = ViewBindings.findChildViewById(rootView, id);
      if (projectTypesSection == null) {
        break missingId;
      }
      CreateProjectTypesSectionBinding binding_projectTypesSection = CreateProjectTypesSectionBinding.bind(projectTypesSection);

      id = R.id.rendering_section;
      View renderingSection = ViewBindings.findChildViewById(rootView, id);
      if (renderingSection == null) {
        break missingId;
      }
      // The rendering section's bind casts its root to FrameLayout, as the types section's bind
      // does at the earlier step.
      CreateProjectRenderingSectionBinding binding_renderingSection = CreateProjectRenderingSectionBinding.bind(renderingSection);

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.texture_view;
      RoundedImageView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.timelapse_section;
      View timelapseSection = ViewBindings.findChildViewById(rootView, id);
      if (timelapseSection == null) {
        break missingId;
      }
      // The timelapse section's bind casts its root to LinearLayout.
      CreateProjectTimelapseSectionBinding binding_timelapseSection = CreateProjectTimelapseSectionBinding.bind(timelapseSection);

      id = R.id.title_bar;
      View titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_bar_content;
      LinearLayout titleBarContent = ViewBindings.findChildViewById(rootView, id);
      if (titleBarContent == null) {
        break missingId;
      }

      id = R.id.title_label;
      AutosizeTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // Reached only after the fifteen lookups succeeded and the five section binds returned, so
      // every field is set.
      return new CreateProjectViewControllerBinding((ConstraintLayout) rootView, back, canvasView,
          container, createButton, binding_dimensionsSection, imageView, binding_paperSection,
          binding_projectTypesSection, binding_renderingSection, scrollView, textureView,
          binding_timelapseSection, titleBar, titleBarContent, titleLabel);
    }
    // Only a lookup in this method leads here. A view missing inside a section throws from that
    // section's bind instead, with its own message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
