/*
 * Binds the paper section layout, a LinearLayout root holding ten color swatches, five texture
 * swatches and two labels, to typed fields. inflate builds the tree from
 * create_project_paper_new_section and passes its root to bind. The create-project binding instead
 * calls bind directly on the paper_section view it has found. bind checks every child in a fixed
 * order and either returns a fully populated instance or throws a NullPointerException naming the
 * first id it could not find.
 */
package com.dalvetec.painter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalvetec.infinitestudio.ui.AutosizeTextView;
import com.dalvetec.infinitestudio.ui.ColorSwatchView;
import com.dalvetec.painter.R;

public final class CreateProjectPaperNewSectionBinding implements ViewBinding {
    /**
     * bind casts the supplied view to LinearLayout, so the section's root must be one; getRoot
     * returns it unchanged.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ColorSwatchView color1;

    /**
     * Field order, lookup order and constructor order all sort the ids as text, so color10 sits
     * between color1 and color2. Code that walks the swatches by number should use the names, not
     * the declaration order.
     */
    @NonNull
    public final ColorSwatchView color10;

    @NonNull
    public final ColorSwatchView color2;

    @NonNull
    public final ColorSwatchView color3;

    @NonNull
    public final ColorSwatchView color4;

    @NonNull
    public final ColorSwatchView color5;

    @NonNull
    public final ColorSwatchView color6;

    @NonNull
    public final ColorSwatchView color7;

    @NonNull
    public final ColorSwatchView color8;

    @NonNull
    public final ColorSwatchView color9;

    @NonNull
    public final AutosizeTextView colorSectionLabel;

    /**
     * Texture choices use the same ColorSwatchView type as the color choices, so the two groups
     * differ only by field and id.
     */
    @NonNull
    public final ColorSwatchView texture1;

    @NonNull
    public final ColorSwatchView texture2;

    @NonNull
    public final ColorSwatchView texture3;

    @NonNull
    public final ColorSwatchView texture4;

    @NonNull
    public final ColorSwatchView texture5;

    @NonNull
    public final AutosizeTextView textureSectionLabel;

    /**
     * Private, so instances come only from bind, which guarantees every argument is non-null.
     */
    private CreateProjectPaperNewSectionBinding(@NonNull LinearLayout rootView,
            @NonNull ColorSwatchView color1, @NonNull ColorSwatchView color10,
            @NonNull ColorSwatchView color2, @NonNull ColorSwatchView color3,
            @NonNull ColorSwatchView color4, @NonNull ColorSwatchView color5,
            @NonNull ColorSwatchView color6, @NonNull ColorSwatchView color7,
            @NonNull ColorSwatchView color8, @NonNull ColorSwatchView color9,
            @NonNull AutosizeTextView colorSectionLabel, @NonNull ColorSwatchView texture1,
            @NonNull ColorSwatchView texture2, @NonNull ColorSwatchView texture3,
            @NonNull ColorSwatchView texture4, @NonNull ColorSwatchView texture5,
            @NonNull AutosizeTextView textureSectionLabel) {
        this.rootView = rootView;
        this.color1 = color1;
        this.color10 = color10;
        this.color2 = color2;
        this.color3 = color3;
        this.color4 = color4;
        this.color5 = color5;
        this.color6 = color6;
        this.color7 = color7;
        this.color8 = color8;
        this.color9 = color9;
        this.colorSectionLabel = colorSectionLabel;
        this.texture1 = texture1;
        this.texture2 = texture2;
        this.texture3 = texture3;
        this.texture4 = texture4;
        this.texture5 = texture5;
        this.textureSectionLabel = textureSectionLabel;
    }

    /**
     * Returns the LinearLayout root itself, the same view passed to bind.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CreateProjectPaperNewSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null or addView throws NullPointerException.
     * Passing parent with false to the inflater lets it build layout params without attaching the
     * view.
     */
    @NonNull
    public static CreateProjectPaperNewSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.create_project_paper_new_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // If bind throws here, a root attached just above stays in parent.
        return bind(root);
    }

    @NonNull
    public static CreateProjectPaperNewSectionBinding bind(@NonNull View rootView) {
        // Holds the id checked last, so the throw after the block can name the one that was not
        // found.
        int id;
        missingId: {
            // Checks run in this sequence and the first null wins. For example, if both color_2
            // and color_10 are absent, the color_10 check runs first and the message names it.
            id = R.id.color_1;
            ColorSwatchView color1 = ViewBindings.findChildViewById(rootView, id);
            if (color1 == null) {
                break missingId;
            }

            id = R.id.color_10;
            ColorSwatchView color10 = ViewBindings.findChildViewById(rootView, id);
            if (color10 == null) {
                break missingId;
            }

            id = R.id.color_2;
            ColorSwatchView color2 = ViewBindings.findChildViewById(rootView, id);
            if (color2 == null) {
                break missingId;
            }

            id = R.id.color_3;
            ColorSwatchView color3 = ViewBindings.findChildViewById(rootView, id);
            if (color3 == null) {
                break missingId;
            }

            id = R.id.color_4;
            ColorSwatchView color4 = ViewBindings.findChildViewById(rootView, id);
            if (color4 == null) {
                break missingId;
            }

            id = R.id.color_5;
            ColorSwatchView color5 = ViewBindings.findChildViewById(rootView, id);
            if (color5 == null) {
                break missingId;
            }

            id = R.id.color_6;
            ColorSwatchView color6 = ViewBindings.findChildViewById(rootView, id);
            if (color6 == null) {
                break missingId;
            }

            id = R.id.color_7;
            ColorSwatchView color7 = ViewBindings.findChildViewById(rootView, id);
            if (color7 == null) {
                break missingId;
            }

            id = R.id.color_8;
            ColorSwatchView color8 = ViewBindings.findChildViewById(rootView, id);
            if (color8 == null) {
                break missingId;
            }

            id = R.id.color_9;
            ColorSwatchView color9 = ViewBindings.findChildViewById(rootView, id);
            if (color9 == null) {
                break missingId;
            }

            id = R.id.color_section_label;
            // Labels are checked after all ten color swatches; a layout with no color label but
            // complete swatches fails here.
            AutosizeTextView colorSectionLabel = ViewBindings.findChildViewById(rootView, id);
            if (colorSectionLabel == null) {
                break missingId;
            }

            id = R.id.texture_1;
            ColorSwatchView texture1 = ViewBindings.findChildViewById(rootView, id);
            if (texture1 == null) {
                break missingId;
            }

            id = R.id.texture_2;
            ColorSwatchView texture2 = ViewBindings.findChildViewById(rootView, id);
            if (texture2 == null) {
                break missingId;
            }

            id = R.id.texture_3;
            ColorSwatchView texture3 = ViewBindings.findChildViewById(rootView, id);
            if (texture3 == null) {
                break missingId;
            }

            id = R.id.texture_4;
            ColorSwatchView texture4 = ViewBindings.findChildViewById(rootView, id);
            if (texture4 == null) {
                break missingId;
            }

            id = R.id.texture_5;
            ColorSwatchView texture5 = ViewBindings.findChildViewById(rootView, id);
            if (texture5 == null) {
                break missingId;
            }

            id = R.id.texture_section_label;
            AutosizeTextView textureSectionLabel = ViewBindings.findChildViewById(rootView, id);
            if (textureSectionLabel == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order. All but two share the type
            // ColorSwatchView, so swapping any two would compile but bind the wrong swatches.
            return new CreateProjectPaperNewSectionBinding((LinearLayout) rootView, color1, color10,
                    color2, color3, color4, color5, color6, color7, color8, color9, colorSectionLabel,
                    texture1, texture2, texture3, texture4, texture5, textureSectionLabel);
        }

        // Reached only through a break. When this class is bound from the create-project binding,
        // this exception propagates out through that class's bind call unchanged.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
