/*
 * Binds the views of the create_project_new_view_controller layout to typed public fields, so
 * callers reach each widget without doing their own id lookups. Callers get an instance in one of
 * two ways: inflate builds the layout and hands its root to bind, or bind is called directly on a
 * root that is already inflated. bind looks up every required child by id and wraps four included
 * sections (dimensions, paper, rendering, timelapse) in their own binding classes. It constructs
 * the object only after every lookup succeeds; otherwise it throws a NullPointerException naming
 * the first id it could not find. All fields are final and set once, so an instance holds the
 * references that existed when bind ran.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.painter.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Generated view binding class for the create_project_new_view_controller layout.
 */
public final class CreateProjectNewViewControllerBinding implements ViewBinding {
    /**
     * Root of the inflated tree, kept private and reached only through getRoot. bind casts the
     * supplied root to ConstraintLayout, so the layout's top element must be one.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout actionButtons;

    @NonNull
    public final ImageView back;

    /**
     * Typed as plain View, so only View-level members such as listeners and visibility are
     * available on it without a cast.
     */
    @NonNull
    public final View backgroundClickHandler;

    @NonNull
    public final FrameLayout blankLandscapeButton;

    @NonNull
    public final ImageView blankLandscapeImage;

    @NonNull
    public final LinearLayout blankModeButtons;

    @NonNull
    public final FrameLayout blankPortraitButton;

    @NonNull
    public final ImageView blankPortraitImage;

    @NonNull
    public final FrameLayout blankPresetsButton;

    @NonNull
    public final ImageView blankPresetsImage;

    @NonNull
    public final FrameLayout blankSquareButton;

    @NonNull
    public final ImageView blankSquareImage;

    @NonNull
    public final View canvasClickHandler;

    @NonNull
    public final androidx.cardview.widget.CardView canvasView;

    @NonNull
    public final Button createButton;

    /**
     * A nested binding rather than a view: its widgets are reached through this object, and its
     * getRoot is the view found under the dimensions_section id.
     */
    @NonNull
    public final CreateProjectDimensionsSectionBinding dimensionsSection;

    @NonNull
    public final Button doneButton;

    @NonNull
    public final FrameLayout editImageButton;

    @NonNull
    public final ImageView editImageImage;

    @NonNull
    public final LinearLayout imageModeButtons;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ImageView paperColorButton;

    /**
     * Nested binding over the paper_section view. Its bind requires ten color swatches, five
     * texture swatches and two labels, so a layout lacking any of them makes construction of this
     * outer binding fail.
     */
    @NonNull
    public final CreateProjectPaperNewSectionBinding paperSection;

    @NonNull
    public final FrameLayout referenceImageButton;

    @NonNull
    public final ImageView referenceImageImage;

    @NonNull
    public final RoundedImageView referenceImageView;

    /**
     * Like the other section fields, this holds a binding object whose root is the view found
     * under rendering_section, not a widget itself.
     */
    @NonNull
    public final CreateProjectRenderingSectionBinding renderingSection;

    @NonNull
    public final LinearLayout settingsContainer;

    @NonNull
    public final Button sizeLabel;

    @NonNull
    public final RoundedImageView textureView;

    @NonNull
    public final CreateProjectTimelapseSectionBinding timelapseSection;

    @NonNull
    public final View titleBar;

    @NonNull
    public final LinearLayout titleBarContent;

    @NonNull
    public final AutosizeTextView titleLabel;

    @NonNull
    public final FrameLayout traceImageButton;

    @NonNull
    public final ImageView traceImageImage;

    private CreateProjectNewViewControllerBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull LinearLayout actionButtons,
        @NonNull ImageView back,
        @NonNull View backgroundClickHandler,
        @NonNull FrameLayout blankLandscapeButton,
        @NonNull ImageView blankLandscapeImage,
        @NonNull LinearLayout blankModeButtons,
        @NonNull FrameLayout blankPortraitButton,
        @NonNull ImageView blankPortraitImage,
        @NonNull FrameLayout blankPresetsButton,
        @NonNull ImageView blankPresetsImage,
        @NonNull FrameLayout blankSquareButton,
        @NonNull ImageView blankSquareImage,
        @NonNull View canvasClickHandler,
        @NonNull androidx.cardview.widget.CardView canvasView,
        @NonNull Button createButton,
        @NonNull CreateProjectDimensionsSectionBinding dimensionsSection,
        @NonNull Button doneButton,
        @NonNull FrameLayout editImageButton,
        @NonNull ImageView editImageImage,
        @NonNull LinearLayout imageModeButtons,
        @NonNull ImageView imageView,
        @NonNull ImageView paperColorButton,
        @NonNull CreateProjectPaperNewSectionBinding paperSection,
        @NonNull FrameLayout referenceImageButton,
        @NonNull ImageView referenceImageImage,
        @NonNull RoundedImageView referenceImageView,
        @NonNull CreateProjectRenderingSectionBinding renderingSection,
        @NonNull LinearLayout settingsContainer,
        @NonNull Button sizeLabel,
        @NonNull RoundedImageView textureView,
        @NonNull CreateProjectTimelapseSectionBinding timelapseSection,
        @NonNull View titleBar,
        @NonNull LinearLayout titleBarContent,
        @NonNull AutosizeTextView titleLabel,
        @NonNull FrameLayout traceImageButton,
        @NonNull ImageView traceImageImage) {
        // Plain assignments with no checks, because bind has already verified each reference
        // before calling here.
        this.rootView = rootView;
        this.actionButtons = actionButtons;
        this.back = back;
        this.backgroundClickHandler = backgroundClickHandler;
        this.blankLandscapeButton = blankLandscapeButton;
        this.blankLandscapeImage = blankLandscapeImage;
        this.blankModeButtons = blankModeButtons;
        this.blankPortraitButton = blankPortraitButton;
        this.blankPortraitImage = blankPortraitImage;
        this.blankPresetsButton = blankPresetsButton;
        this.blankPresetsImage = blankPresetsImage;
        this.blankSquareButton = blankSquareButton;
        this.blankSquareImage = blankSquareImage;
        this.canvasClickHandler = canvasClickHandler;
        this.canvasView = canvasView;
        this.createButton = createButton;
        this.dimensionsSection = dimensionsSection;
        this.doneButton = doneButton;
        this.editImageButton = editImageButton;
        this.editImageImage = editImageImage;
        this.imageModeButtons = imageModeButtons;
        this.imageView = imageView;
        this.paperColorButton = paperColorButton;
        this.paperSection = paperSection;
        this.referenceImageButton = referenceImageButton;
        this.referenceImageImage = referenceImageImage;
        this.referenceImageView = referenceImageView;
        this.renderingSection = renderingSection;
        this.settingsContainer = settingsContainer;
        this.sizeLabel = sizeLabel;
        this.textureView = textureView;
        this.timelapseSection = timelapseSection;
        this.titleBar = titleBar;
        this.titleBarContent = titleBarContent;
        this.titleLabel = titleLabel;
        this.traceImageButton = traceImageButton;
        this.traceImageImage = traceImageImage;
    }

    /**
     * Narrows the ViewBinding return type to ConstraintLayout and returns the same instance on
     * every call.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and attachToParent false, so the returned root has no parent
     * until the caller adds it to a container.
     */
    @NonNull
    public static CreateProjectNewViewControllerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with true and a null parent, the
     * addView call below throws NullPointerException.
     */
    @NonNull
    public static CreateProjectNewViewControllerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater use parent to build the root's
        // layout params without attaching it, so attaching happens once, in the step below.
        View root = inflater.inflate(R.layout.create_project_new_view_controller, parent, false);
        if (attachToParent) {
            // Attaching happens before bind, so if bind then throws for a missing view, the
            // inflated tree stays added to parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CreateProjectNewViewControllerBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that its last value, the id whose lookup failed,
        // is still in scope for the exception message after the break.
        int id;
        // Labelled block used as a forward jump: each failed lookup breaks out to the throw at the
        // end, and only a full pass reaches the return inside.
        missingId: {
            // Lookups run in this fixed order and stop at the first null, so when several views
            // are absent only the earliest in the sequence is reported. For example, with both
            // back and title_label missing, the message names back.
            id = R.id.action_buttons;
            // findChildViewById is generic, so assigning its result checks the type: a view with
            // this id but a different class throws ClassCastException instead of reaching the null
            // check.
            LinearLayout actionButtons = ViewBindings.findChildViewById(rootView, id);
            if (actionButtons == null) {
                break missingId;
            }

            id = R.id.back;
            ImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.background_click_handler;
            View backgroundClickHandler = ViewBindings.findChildViewById(rootView, id);
            if (backgroundClickHandler == null) {
                break missingId;
            }

            id = R.id.blank_landscape_button;
            FrameLayout blankLandscapeButton = ViewBindings.findChildViewById(rootView, id);
            if (blankLandscapeButton == null) {
                break missingId;
            }

            id = R.id.blank_landscape_image;
            ImageView blankLandscapeImage = ViewBindings.findChildViewById(rootView, id);
            if (blankLandscapeImage == null) {
                break missingId;
            }

            id = R.id.blank_mode_buttons;
            LinearLayout blankModeButtons = ViewBindings.findChildViewById(rootView, id);
            if (blankModeButtons == null) {
                break missingId;
            }

            id = R.id.blank_portrait_button;
            FrameLayout blankPortraitButton = ViewBindings.findChildViewById(rootView, id);
            if (blankPortraitButton == null) {
                break missingId;
            }

            id = R.id.blank_portrait_image;
            ImageView blankPortraitImage = ViewBindings.findChildViewById(rootView, id);
            if (blankPortraitImage == null) {
                break missingId;
            }

            id = R.id.blank_presets_button;
            FrameLayout blankPresetsButton = ViewBindings.findChildViewById(rootView, id);
            if (blankPresetsButton == null) {
                break missingId;
            }

            id = R.id.blank_presets_image;
            ImageView blankPresetsImage = ViewBindings.findChildViewById(rootView, id);
            if (blankPresetsImage == null) {
                break missingId;
            }

            id = R.id.blank_square_button;
            FrameLayout blankSquareButton = ViewBindings.findChildViewById(rootView, id);
            if (blankSquareButton == null) {
                break missingId;
            }

            id = R.id.blank_square_image;
            ImageView blankSquareImage = ViewBindings.findChildViewById(rootView, id);
            if (blankSquareImage == null) {
                break missingId;
            }

            id = R.id.canvas_click_handler;
            View canvasClickHandler = ViewBindings.findChildViewById(rootView, id);
            if (canvasClickHandler == null) {
                break missingId;
            }

            id = R.id.canvas_view;
            CardView canvasView = ViewBindings.findChildViewById(rootView, id);
            if (canvasView == null) {
                break missingId;
            }

            id = R.id.create_button;
            Button createButton = ViewBindings.findChildViewById(rootView, id);
            if (createButton == null) {
                break missingId;
            }

            // Included sections are first found as plain View; this null check covers only the
            // section's root element.
            id = R.id.dimensions_section;
            View dimensions = ViewBindings.findChildViewById(rootView, id);
            if (dimensions == null) {
                break missingId;
            }
            // The section's own children are verified by the nested bind, not by the checks in
            // this method.
            CreateProjectDimensionsSectionBinding dimensionsSection = CreateProjectDimensionsSectionBinding.bind(dimensions);

            id = R.id.done_button;
            Button doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }

            id = R.id.edit_image_button;
            FrameLayout editImageButton = ViewBindings.findChildViewById(rootView, id);
            if (editImageButton == null) {
                break missingId;
            }

            id = R.id.edit_image_image;
            ImageView editImageImage = ViewBindings.findChildViewById(rootView, id);
            if (editImageImage == null) {
                break missingId;
            }

            id = R.id.image_mode_buttons;
            LinearLayout imageModeButtons = ViewBindings.findChildViewById(rootView, id);
            if (imageModeButtons == null) {
                break missingId;
            }

            id = R.id.image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.paper_color_button;
            ImageView paperColorButton = ViewBindings.findChildViewById(rootView, id);
            if (paperColorButton == null) {
                break missingId;
            }

            id = R.id.paper_section;
            View paper = ViewBindings.findChildViewById(rootView, id);
            if (paper == null) {
                break missingId;
            }
            // The paper section's bind casts the found view to LinearLayout and throws its own
            // NullPointerException naming any missing swatch or label. That exception escapes from
            // here directly and bypasses this method's throw.
            CreateProjectPaperNewSectionBinding paperSection = CreateProjectPaperNewSectionBinding.bind(paper);

            id = R.id.reference_image_button;
            FrameLayout referenceImageButton = ViewBindings.findChildViewById(rootView, id);
            if (referenceImageButton == null) {
                break missingId;
            }

            id = R.id.reference_image_image;
            ImageView referenceImageImage = ViewBindings.findChildViewById(rootView, id);
            if (referenceImageImage == null) {
                break missingId;
            }

            id = R.id.reference_image_view;
            RoundedImageView referenceImageView = ViewBindings.findChildViewById(rootView, id);
            if (referenceImageView == null) {
                break missingId;
            }

            id = R.id.rendering_section;
            View rendering = ViewBindings.findChildViewById(rootView, id);
            if (rendering == null) {
                break missingId;
            }
            CreateProjectRenderingSectionBinding renderingSection = CreateProjectRenderingSectionBinding.bind(rendering);

            id = R.id.settings_container;
            LinearLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
            if (settingsContainer == null) {
                break missingId;
            }

            id = R.id.size_label;
            Button sizeLabel = ViewBindings.findChildViewById(rootView, id);
            if (sizeLabel == null) {
                break missingId;
            }

            id = R.id.texture_view;
            RoundedImageView textureView = ViewBindings.findChildViewById(rootView, id);
            if (textureView == null) {
                break missingId;
            }

            id = R.id.timelapse_section;
            View timelapse = ViewBindings.findChildViewById(rootView, id);
            if (timelapse == null) {
                break missingId;
            }
            CreateProjectTimelapseSectionBinding timelapseSection = CreateProjectTimelapseSectionBinding.bind(timelapse);

            id = R.id.title_bar;
            // Kept as plain View like backgroundClickHandler, while title_bar_content below is the
            // typed LinearLayout.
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

            id = R.id.trace_image_button;
            FrameLayout traceImageButton = ViewBindings.findChildViewById(rootView, id);
            if (traceImageButton == null) {
                break missingId;
            }

            id = R.id.trace_image_image;
            ImageView traceImageImage = ViewBindings.findChildViewById(rootView, id);
            if (traceImageImage == null) {
                break missingId;
            }

            // Reached only when every lookup returned non-null. Arguments must follow the
            // constructor's parameter order; many share a type (ImageView, FrameLayout), so
            // swapping two would compile but wire the wrong views.
            return new CreateProjectNewViewControllerBinding(
                (ConstraintLayout) rootView,
                actionButtons,
                back,
                backgroundClickHandler,
                blankLandscapeButton,
                blankLandscapeImage,
                blankModeButtons,
                blankPortraitButton,
                blankPortraitImage,
                blankPresetsButton,
                blankPresetsImage,
                blankSquareButton,
                blankSquareImage,
                canvasClickHandler,
                canvasView,
                createButton,
                dimensionsSection,
                doneButton,
                editImageButton,
                editImageImage,
                imageModeButtons,
                imageView,
                paperColorButton,
                paperSection,
                referenceImageButton,
                referenceImageImage,
                referenceImageView,
                renderingSection,
                settingsContainer,
                sizeLabel,
                textureView,
                timelapseSection,
                titleBar,
                titleBarContent,
                titleLabel,
                traceImageButton,
                traceImageImage
            );
        }

        // Reached only through a break. getResourceName turns the numeric id into a name of the
        // form package:id/entry; for example, a failed back lookup reports the entry back.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
