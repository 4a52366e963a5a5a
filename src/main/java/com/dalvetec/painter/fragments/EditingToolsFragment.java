/*
 * A tools page that inflates the edit tools layout and, through the inherited addButton, links
 * each button and its image to one DockableElements constant. Its title comes from editing_tools.
 * The 24 pairs are seven selection tools, scissors, four transforms, eight edit tools (from colour
 * and curves through crop, resize and panels) and four pattern tools.
 */
package com.dalvetec.painter.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.EditToolsViewControllerBinding;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * Tools that change what is painted: selections, transforms, adjustments, the canvas and the
 * pattern tools.
 */
public class EditingToolsFragment extends ToolsFragment {

    /**
     * The SimpleUI goes straight to ToolsFragment, and this class keeps no state of its own.
     */
    public EditingToolsFragment(SimpleUI ui) {
        super(ui);
    }

    @Override
    public String getTitle() {
        return Strings.get(R.string.editing_tools);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated detached, and its root is what createView returns.
        EditToolsViewControllerBinding b = EditToolsViewControllerBinding.inflate(inflater, container, false);
        // The selection tools come first, one element for each way of selecting, from rectangle to
        // wand and colour.
        addButton(b.selectRectButton, b.selectRectImage, DockableElements.ELEMENT_SELECT_RECT);
        addButton(b.selectCircleButton, b.selectCircleImage, DockableElements.ELEMENT_SELECT_CIRCLE);
        addButton(b.selectPolyButton, b.selectPolyImage, DockableElements.ELEMENT_SELECT_POLY);
        addButton(b.selectPathButton, b.selectPathImage, DockableElements.ELEMENT_SELECT_PATH);
        addButton(b.selectBrushButton, b.selectBrushImage, DockableElements.ELEMENT_SELECT_BRUSH);
        addButton(b.selectWandButton, b.selectWandImage, DockableElements.ELEMENT_SELECT_WAND);
        addButton(b.selectColorButton, b.selectColorImage, DockableElements.ELEMENT_SELECT_COLOR);
        // Scissors stands alone between the selections and the transforms.
        addButton(b.scissorsButton, b.scissorsImage, DockableElements.ELEMENT_SCISSORS);
        addButton(b.transformBasicButton, b.transformBasicImage, DockableElements.ELEMENT_TRANSFORM_BASIC);
        addButton(b.transformAnchorButton, b.transformAnchorImage, DockableElements.ELEMENT_TRANSFORM_ANCHOR);
        addButton(b.transformDistortButton, b.transformDistortImage, DockableElements.ELEMENT_TRANSFORM_DISTORT);
        addButton(b.transformWarpButton, b.transformWarpImage, DockableElements.ELEMENT_TRANSFORM_WARP);
        // colorsButton maps to ELEMENT_EDIT_COLOR, in the singular. The adjustment and canvas
        // tools from here to panels all use ELEMENT_EDIT constants.
        addButton(b.colorsButton, b.colorsImage, DockableElements.ELEMENT_EDIT_COLOR);
        addButton(b.curvesButton, b.curvesImage, DockableElements.ELEMENT_EDIT_CURVES);
        addButton(b.filtersButton, b.filtersImage, DockableElements.ELEMENT_EDIT_FILTERS);
        addButton(b.liquifyButton, b.liquifyImage, DockableElements.ELEMENT_EDIT_LIQUIFY);
        addButton(b.cropButton, b.cropImage, DockableElements.ELEMENT_EDIT_CROP);
        addButton(b.straightenButton, b.straightenImage, DockableElements.ELEMENT_EDIT_STRAIGHTEN);
        addButton(b.resizeButton, b.resizeImage, DockableElements.ELEMENT_EDIT_RESIZE);
        addButton(b.panelsButton, b.panelsImage, DockableElements.ELEMENT_EDIT_PANELS);
        // The buttons named maestro map to the ELEMENT_EDIT_PATTERN constants: symmetry, path,
        // quilt and tile.
        addButton(b.maestroSymButton, b.maestroSymImage, DockableElements.ELEMENT_EDIT_PATTERN_SYM);
        addButton(b.maestroPathButton, b.maestroPathImage, DockableElements.ELEMENT_EDIT_PATTERN_PATH);
        addButton(b.maestroQuiltButton, b.maestroQuiltImage, DockableElements.ELEMENT_EDIT_PATTERN_QUILT);
        addButton(b.maestroTileButton, b.maestroTileImage, DockableElements.ELEMENT_EDIT_PATTERN_TILE);
        return b.getRoot();
    }
}
