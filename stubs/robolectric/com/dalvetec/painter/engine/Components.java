package com.dalvetec.painter.engine;

/**
 * Part of the stand-in for the native painting engine (see Engine): the components of the binding
 * keys that the editor's dockable elements, tool bars and panels carry, and what each does to the
 * engine's state (AppUI holds them and says what kinds there are). A value that the program reads
 * back through PainterLib or a native object is kept under the name of that getter; a value that
 * nothing reads back is kept under the component's own name.
 *
 * - Tools, fills and selection tools: a tap starts the tool (PainterLib.getToolType, getFillStrictType,
 *   isMasking), whose bar SimpleUI shows; the accept bar ends it (Canvas.endTool).
 * - Symmetry, guides, shapes and perspectives: a tap turns that type on, or off when it is on.
 * - Transform modes, selection edits, filters and adjustment layers, camera lock and preview,
 *   lazy guide and hatching.
 * - Layer options (their target is a layer id): the selection from a layer's pixels, the target
 *   layer, blend modes, group and mask commands, how a layer's pixels join the selection.
 * - The controls of the tools' bars and of the panels: taps, toggles, sliders and dropdowns.
 * - Parts with no interaction of their own: the tools' bars, and the keys of views whose own
 *   listeners do the work (quick help names them).
 * Features that DockableElements marks as paid need the full version, also as items of the tools'
 * bars' dropdowns (fill type, transform mode, selection tool).
 */
class Components {
    /** The engine's filters, by number; a filter's binding key is filter_ and its number. */
    static final int[] FILTERS = {10, 11, 12, 13, 14, 15, 16, 17, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
            30, 31, 32, 33, 34, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 55, 56, 70, 71, 72, 80};
    /** The filters that an adjustment layer can hold. */
    static final int[] ADJUSTMENTS = {10, 11, 12, 13, 14, 15, 16, 17, 25, 49, 80};

    private Components() {
    }

    static void add(AppUI ui, Engine e) {
        // Tools
        Object[] tools = {"canvas_crop", Canvas.CROP, "canvas_straighten", 9, "canvas_panels", 30,
                "canvas_resize", 20, "modify_color", 7, "modify_color_curves", 6, "modify_liquify", 5,
                "pattern_symmetry", 16, "pattern_path", 17, "pattern_quilt", 18, "pattern_tile", 19};
        for (int i = 0; i < tools.length; i += 2) {
            int tool = (Integer) tools[i + 1];
            ui.paid((String) tools[i], "select_tool", (c, t, x, y) -> e.canvas.setTool(tool));
        }
        ui.paid("modify_filters", "show_filters", (c, t, x, y) -> ui.request("filters", t, c.id, x, y));
        for (int filter : FILTERS) {
            ui.paid("filter_" + filter, "select_filter", (c, t, x, y) -> {
                e.set("Filter", filter);
                e.canvas.setTool(8);
            });
        }

        // Fills: the gradient and pattern fill tool with its kind
        Object[] fills = {"fills_gradient", 0, "fills_solid", 1, "fills_pattern", 4};
        for (int i = 0; i < fills.length; i += 2) {
            int type = (Integer) fills[i + 1];
            tap(ui, (String) fills[i], "select_fill", type != 1, (c, t, x, y) -> {
                e.set("FillStrictType", type);
                e.canvas.setTool(3);
            });
        }

        // Selection tools: selecting with the tool; applying it makes the selection the mask
        String[] selections = {"lasso", "rect", "wand", "brush", "circle", "poly", "path", "color"};
        int[] selectionTools = {11, 12, 13, 0, 21, 22, 23, 10};
        String[] selectionNames = new String[selections.length];
        for (int i = 0; i < selections.length; i++) {
            int tool = selectionTools[i];
            selectionNames[i] = "mappings_selection_tool_" + selections[i] + "_title";
            tap(ui, "selection_tool_" + selections[i], "select_selection_tool", i > 0, (c, t, x, y) -> {
                e.set("Masking", true);
                e.canvas.setTool(tool);
            });
        }

        // Types that a tap turns on, or off when on
        types(ui, "SymmetryType", "toggle_symmetry", "symmetry_horizontal", 1, "symmetry_vertical", 2,
                "symmetry_radial", 3, "symmetry_kaleido", 4);
        types(ui, "GuideType", "toggle_guide", "guides_lines", 1, "guides_ellipse", 2, "guides_path", 3);
        types(ui, "ShapeType", "toggle_shape", "shapes_line", 1, "shapes_rect", 2, "shapes_circle", 3,
                "shapes_path", 6, "shapes_arc", 7);
        types(ui, "PerspectiveType", "toggle_perspective", "perspective_1", 4, "perspective_2", 5,
                "perspective_3", 6, "perspective_5", 7, "perspective_iso", 8, "perspective_grid", 9);
        ui.paid("guides_lazy", "toggle_lazy_guide", (c, t, x, y) -> flip(e, "LazyActive"));
        ui.paid("guides_hatching", "toggle_hatching", (c, t, x, y) -> flip(e, "BrushHatching"));
        ui.add("camera_lock", "toggle_camera_lock", (c, t, x, y) -> flip(e, "NavigationLock"));
        ui.add("camera_preview", "toggle_canvas_preview", (c, t, x, y) -> flip(e, "CanvasPreviewShowing"));

        // Transform modes: the transform tool in that mode
        String[] modes = {"basic", "anchor", "distort", "warp"};
        String[] modeNames = new String[modes.length];
        for (int i = 0; i < modes.length; i++) {
            int mode = i;
            modeNames[i] = "mappings_transform_modes_" + modes[i] + "_title";
            tap(ui, "transform_modes_" + modes[i], "select_transform_mode", i > 0, (c, t, x, y) -> {
                e.set("TransformMode", mode);
                e.canvas.setTool(1);
            });
        }

        // Edits of the selection mask: each is one undo step
        for (String all : new String[]{"selection_options_mask_all", "selection_options_mask_invert"}) {
            ui.add(all, "edit_mask", (c, t, x, y) -> {
                e.set("HasMask", true);
                e.set("MaskActive", true);
                e.canvas.pushUndo();
            });
        }
        ui.add("selection_options_mask_clear", "edit_mask", (c, t, x, y) -> {
            if (!e.getBoolean("HasMask")) return;
            e.set("HasMask", false);
            e.set("MaskActive", false);
            e.canvas.pushUndo();
        });
        for (String edit : new String[]{"expand", "contract", "feather"}) {
            ui.add("selection_options_mask_" + edit, "edit_mask", (c, t, x, y) -> {
                if (e.getBoolean("HasMask")) e.canvas.pushUndo();
            });
        }

        // Layers: the target is the layer's id
        ui.add("layer_options_select", "select_layer_pixels", (c, t, x, y) -> {
            if (e.getBoolean("Masking") || e.getBoolean("MaskActive")) {
                ui.request("layer_selectin_options_panel", t, (int) t, x, y);
            } else {
                e.set("HasMask", true);
                e.set("MaskActive", true);
            }
        });
        ui.add("layer_options_target", "set_target_layer",
                (c, t, x, y) -> e.set("TargetLayer", e.getInt("TargetLayer") == t ? 0 : (int) t));
        for (int i = 0; i < Layers.BLEND_MODES.length; i++) {
            int mode = i;
            ui.add("layer_blending_modes_" + Layers.BLEND_MODES[i].toLowerCase().replace(' ', '_'), "set_blend_mode", (c, t, x, y) -> {
                Layers.Layer layer = e.layers.find((int) t);
                if (layer != null) layer.blendMode = mode;
                e.changed();
            });
        }
        ui.add("layer_group_options_copy_merged", "copy_merged", (c, t, x, y) -> e.layers.copyMerged((int) t));
        ui.add("layer_group_options_flatten", "flatten_group", (c, t, x, y) -> e.layers.flatten((int) t));
        ui.add("layer_group_options_ungroup", "ungroup", (c, t, x, y) -> e.layers.ungroup((int) t));
        ui.add("layer_mask_options_apply", "apply_mask", (c, t, x, y) -> e.layers.applyMask((int) t));
        for (String edit : new String[]{"clear", "fill", "invert"}) {
            ui.add("layer_mask_options_" + edit, "edit_layer_mask", (c, t, x, y) -> e.layers.clearContent((int) t));
        }
        ui.toggle("layer_mask_options_linked", t -> e.layers.get((int) t).linked ? 1 : 0, (t, v) -> {
            e.layers.get((int) t).linked = v != 0;
            e.changed();
        });
        // A layer's pixels join the selection; subtracting or intersecting leave no selection as none
        for (String join : new String[]{"union", "difference", "reverse_subtract"}) {
            ui.add("layer_selection_" + join, "join_selection", (c, t, x, y) -> e.set("HasMask", true));
        }
        for (String join : new String[]{"subtract", "intersect"}) {
            ui.add("layer_selection_" + join, "join_selection", (c, t, x, y) -> e.changed());
        }
        for (int filter : ADJUSTMENTS) {
            ui.paid("adjustment_layer_filter_" + filter, "add_adjustment_layer", (c, t, x, y) -> e.layers.addAdjustment(filter));
        }

        // The tools' bars
        ui.toggle("crop_toolbar_link", flag(e, "crop_toolbar_link"), setFlag(e, "crop_toolbar_link"));
        ui.add("crop_toolbar_rotate", "rotate_crop", (c, t, x, y) -> e.canvas.rotateCrop());
        toggles(ui, e, "resize_toolbar_link", "resize_toolbar_lock");
        ui.add("straighten_toolbar_horizontal", "straighten", (c, t, x, y) -> e.set("StraightenAxis", 0));
        ui.add("straighten_toolbar_vertical", "straighten", (c, t, x, y) -> e.set("StraightenAxis", 1));
        ui.add("straighten_toolbar_rotate", "rotate", (c, t, x, y) -> e.set("StraightenAngle", (e.getInt("StraightenAngle") + 90) % 360));
        ui.add("straighten_toolbar_reset", "reset", (c, t, x, y) -> e.set("StraightenAngle", 0));
        ui.dropdown("fill_toolbar_type", t -> e.getInt("FillStrictType") == 4 ? 2 : e.getInt("FillStrictType"),
                (t, v) -> e.set("FillStrictType", v == 2 ? 4 : (int) v), new int[]{0, 2}, "gradient", "fill", "pattern");
        for (String color : new String[]{"fill_toolbar_color", "panels_toolbar_color"}) {
            // SimpleUI shows the colour panel of the fill's first colour stop
            ui.add(color, "edit_color_stop", (c, t, x, y) -> {
                e.set("EditColorStop", e.canvas.getColor(1));
                e.set("EditColorStopRequested", true);
            });
        }
        ui.add("fill_toolbar_pattern_source", "select_fill_pattern", (c, t, x, y) -> ui.request("fill_patterns", t, c.id, x, y));
        toggles(ui, e, "fill_toolbar_mirror", "fill_toolbar_repeat", "fill_toolbar_reverse");
        ui.toggle("fill_toolbar_sample_from", flag(e, "EyedropperSampleAllLayers"), setFlag(e, "EyedropperSampleAllLayers"));
        sliders(ui, e, 0, "fill_toolbar_sweep_cycles", "panels_toolbar_width", "panels_toolbar_height", "panels_toolbar_gutter",
                "pattern_symmetry_toolbar_rotate", "pattern_path_toolbar_copies", "pattern_path_toolbar_jitter_size",
                "pattern_path_toolbar_jitter_angle");
        ui.dropdown("transform_toolbar_mode", value(e, "TransformMode"), (t, v) -> e.set("TransformMode", (int) v), new int[]{1, 2, 3}, modeNames);
        toggles(ui, e, "transform_toolbar_flip", "transform_toolbar_unlock_frame");
        ui.add("transform_toolbar_rotate", "rotate", (c, t, x, y) -> e.set("TransformRotation", (e.getInt("TransformRotation") + 90) % 360));
        ui.add("transform_toolbar_stamp", "stamp", (c, t, x, y) -> e.canvas.pushUndo());
        ui.slider("pattern_symmetry_toolbar_planes", t -> (e.getInt("SymmetryPlanes") - 1) / 15f,
                (t, v) -> e.set("SymmetryPlanes", 1 + Math.round(v * 15)));
        ui.slider("pattern_symmetry_toolbar_fan", value(e, "SymmetryFan"), (t, v) -> e.set("SymmetryFan", v));
        toggles(ui, e, "pattern_symmetry_toolbar_reflect", "pattern_symmetry_toolbar_rotate_tile",
                "pattern_quilt_toolbar_reflect_x", "pattern_quilt_toolbar_reflect_y", "pattern_tile_toolbar_reflect_x",
                "pattern_tile_toolbar_reflect_y", "pattern_tile_toolbar_rotate_x", "pattern_tile_toolbar_rotate_y");
        // The liquify modes: the mode buttons that LiquifyToolbar2Binding holds (no strings name them)
        ui.dropdown("liquify_toolbar_mode", value(e, "liquify_toolbar_mode"), (t, v) -> e.set("liquify_toolbar_mode", (int) v),
                "Push", "Twirl clockwise", "Twirl counterclockwise", "Pinch", "Bloat", "Restore", "Rewind");
        ui.slider("liquify_toolbar_size", value(e, "LiquifySize"), (t, v) -> e.set("LiquifySize", v));
        ui.dropdown("selection_toolbar_tool", t -> indexOf(selectionTools, e.canvas.getToolType()),
                (t, v) -> e.canvas.setTool(selectionTools[(int) v]), new int[]{1, 2, 3, 4, 5, 6, 7}, selectionNames);
        ui.add("selection_toolbar_mode", "select_selection_mode", (c, t, x, y) -> e.set("SelectionMode", (e.getInt("SelectionMode") + 1) % 4));
        toggles(ui, e, "selection_toolbar_sample_from");
        String[] adjustments = {"hue", "saturation", "vibrance", "brightness", "contrast", "exposure", "gamma", "temperature", "tint"};
        for (int i = 0; i < adjustments.length; i++) {
            int adjustment = i;
            ui.add("color_adjustments_toolbar_" + adjustments[i], "select_adjustment", (c, t, x, y) -> e.set("ColorAdjustment", adjustment));
        }
        ui.slider("color_adjustments_toolbar_value", t -> kept(e, "ColorAdjustment" + e.getInt("ColorAdjustment"), 0.5f),
                (t, v) -> e.set("ColorAdjustment" + e.getInt("ColorAdjustment"), v));
        String[] channels = {"gamma", "red", "green", "blue", "alpha"};
        for (int i = 0; i < channels.length; i++) {
            int channel = i;
            ui.add("color_curves_toolbar_" + channels[i], "select_curves_channel", (c, t, x, y) -> e.set("CurvesChannel", channel));
        }
        toggles(ui, e, "color_adjustments_toolbar_compare", "color_curves_toolbar_compare", "filter_toolbar_compare",
                "masking_toolbar_invert");
        ui.add("filter_toolbar_type", "show_filters", (c, t, x, y) -> ui.request("filters", t, c.id, x, y));
        sliders(ui, e, 0.5f, "filter_toolbar_value", "filter_toolbar_gradient");
        for (String adjustment : new String[]{"adjustment_layer_toolbar_value", "adjustment_layer_toolbar_gradient"}) {
            ui.slider(adjustment, t -> e.layers.get(e.layers.getSelected()).adjustmentValue, (t, v) -> {
                e.layers.get(e.layers.getSelected()).adjustmentValue = v;
                e.changed();
            });
        }
        // The masking tools, in the order of Mask's tool types, with the labels GLFilter gives them
        ui.dropdown("masking_toolbar_tool", value(e, "masking_toolbar_tool"), (t, v) -> e.set("masking_toolbar_tool", (int) v),
                "layer", "brush", "focus", "tilt_shift");

        // The panels
        ui.dropdown("clone_mode", value(e, "clone_mode"), (t, v) -> e.set("clone_mode", (int) v), "clone", "artistic", "smart");
        toggles(ui, e, "clone_aligned_source", "clone_offset_source", "clone_complete_strokes", "canvas_preview_grayscale",
                "blend_sample_bottom_layers", "lazy_guide_elastic", "perspective_lock");
        sliders(ui, e, 0, "clone_stroke_length", "clone_rotation", "clone_blur", "clone_pull", "clone_edges", "clone_mix_in",
                "paper_texture_depth", "lazy_guide_radius", "fill_tolerance");
        sliders(ui, e, 0.5f, "pattern_settings_hue", "pattern_settings_saturation", "pattern_settings_brightness",
                "pattern_settings_contrast", "paper_texture_scale");
        sliders(ui, e, 1, "pattern_settings_opacity", "paper_texture_opacity");
        ui.slider("brush_angle", t -> e.getFloat("BrushAngle") / 360, (t, v) -> e.set("BrushAngle", v * 360));
        ui.dropdown("brush_blending_mode", value(e, "BrushBlendMode"), (t, v) -> e.set("BrushBlendMode", (int) v), Layers.BLEND_MODES);
        // The stand-in keeps no vanishing points: a reset only redraws
        ui.add("perspective_reset", "reset", (c, t, x, y) -> e.changed());

        // Parts: the tools' bars, and views whose own listeners do the work
        for (String part : new String[]{"adjustment_layer_toolbar", "color_curves_toolbar", "crop_toolbar", "fill_toolbar",
                "filter_toolbar", "liquify_toolbar", "modify_color_toolbar", "panels_toolbar", "pattern_path_toolbar",
                "pattern_quilt_toolbar", "pattern_symmetry_toolbar", "pattern_tile_toolbar", "resize_toolbar",
                "selection_toolbar", "straighten_toolbar", "transform_toolbar", "transform_toolbar_options",
                "liquify_toolbar_settings", "pattern_tile_toolbar_save", "tools_transform", "tools_text", "tools_clone",
                "tools_fills", "camera_fit", "camera_flip", "color_panel_eyedropper", "shapes_options_stamp",
                "options_new", "options_open", "options_save", "options_import", "options_export", "options_record",
                "layer_options_lock_transparency", "layer_options_clear", "layer_options_visibility", "layer_options_clip",
                "layer_options_duplicate", "layer_options_merge", "layer_options_delete", "layer_rendering_modes_solo",
                "layer_rendering_modes_trace", "project_types_blank", "project_types_image", "project_types_pattern",
                "project_types_challenges", "discover", "home_recents", "projects", "global_brush_settings_dynamics"}) {
            ui.part(part);
        }
        for (String resources : new String[]{"brush_heads", "brush_textures", "patterns"}) {
            ui.part(resources + "_add");
            ui.part(resources + "s_imported");
            ui.part(resources + "s_presets");
        }
    }

    private static void tap(AppUI ui, String name, String event, boolean paid, AppUI.TapAction tap) {
        if (paid) ui.paid(name, event, tap);
        else ui.add(name, event, tap);
    }

    /** Names and types in pairs: a tap turns its type on, or off when it is on. All need the full version but symmetry_horizontal. */
    private static void types(AppUI ui, String key, String event, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            int type = (Integer) pairs[i + 1];
            String name = (String) pairs[i];
            tap(ui, name, event, !name.equals("symmetry_horizontal"), (c, t, x, y) -> NativeObjectShadows.toggleOrSet(key, type));
        }
    }

    private static void flip(Engine e, String key) {
        e.set(key, !e.getBoolean(key));
    }

    private static AppUI.FloatValue flag(Engine e, String key) {
        return t -> e.getBoolean(key) ? 1 : 0;
    }

    private static AppUI.FloatSetter setFlag(Engine e, String key) {
        return (t, v) -> e.set(key, v != 0);
    }

    private static AppUI.FloatValue value(Engine e, String key) {
        return t -> e.getFloat(key);
    }

    /** The value kept under that name, or the default while none is. */
    private static float kept(Engine e, String key, float byDefault) {
        return e.value(key) != null ? e.getFloat(key) : byDefault;
    }

    /** Toggles kept under their own names. */
    private static void toggles(AppUI ui, Engine e, String... names) {
        for (String name : names) ui.toggle(name, flag(e, name), setFlag(e, name));
    }

    /** Sliders kept under their own names, from the default. */
    private static void sliders(AppUI ui, Engine e, float byDefault, String... names) {
        for (String name : names) ui.slider(name, t -> kept(e, name, byDefault), (t, v) -> e.set(name, v));
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) if (values[i] == value) return i;
        return -1;
    }
}
