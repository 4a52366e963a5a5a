package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.databinding.EditToolsViewControllerBinding;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The editing tools: transform modes, selection tools, colour and canvas edits and the pattern
 * tools. Each button is the dockable element of the same tool.
 */
public class EditToolsViewController extends ViewController {
    private EditToolsViewControllerBinding binding;

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        binding = EditToolsViewControllerBinding.inflate(activity.getLayoutInflater());
        EditToolsViewControllerBinding b = binding;
        bindElement(activity, ui, b.transformBasicButton, b.transformBasicImage, DockableElements.ELEMENT_TRANSFORM_BASIC);
        bindElement(activity, ui, b.transformAnchorButton, b.transformAnchorImage, DockableElements.ELEMENT_TRANSFORM_ANCHOR);
        bindElement(activity, ui, b.transformDistortButton, b.transformDistortImage, DockableElements.ELEMENT_TRANSFORM_DISTORT);
        bindElement(activity, ui, b.transformWarpButton, b.transformWarpImage, DockableElements.ELEMENT_TRANSFORM_WARP);

        bindElement(activity, ui, b.selectRectButton, b.selectRectImage, DockableElements.ELEMENT_SELECT_RECT);
        bindElement(activity, ui, b.selectCircleButton, b.selectCircleImage, DockableElements.ELEMENT_SELECT_CIRCLE);
        bindElement(activity, ui, b.selectPolyButton, b.selectPolyImage, DockableElements.ELEMENT_SELECT_POLY);
        bindElement(activity, ui, b.selectPathButton, b.selectPathImage, DockableElements.ELEMENT_SELECT_PATH);
        bindElement(activity, ui, b.selectBrushButton, b.selectBrushImage, DockableElements.ELEMENT_SELECT_BRUSH);
        bindElement(activity, ui, b.selectWandButton, b.selectWandImage, DockableElements.ELEMENT_SELECT_WAND);
        bindElement(activity, ui, b.selectColorButton, b.selectColorImage, DockableElements.ELEMENT_SELECT_COLOR);
        bindElement(activity, ui, b.scissorsButton, b.scissorsImage, DockableElements.ELEMENT_SCISSORS);

        bindElement(activity, ui, b.colorsButton, b.colorsImage, DockableElements.ELEMENT_EDIT_COLOR);
        bindElement(activity, ui, b.curvesButton, b.curvesImage, DockableElements.ELEMENT_EDIT_CURVES);
        bindElement(activity, ui, b.filtersButton, b.filtersImage, DockableElements.ELEMENT_EDIT_FILTERS);
        bindElement(activity, ui, b.liquifyButton, b.liquifyImage, DockableElements.ELEMENT_EDIT_LIQUIFY);

        bindElement(activity, ui, b.cropButton, b.cropImage, DockableElements.ELEMENT_EDIT_CROP);
        bindElement(activity, ui, b.straightenButton, b.straightenImage, DockableElements.ELEMENT_EDIT_STRAIGHTEN);
        bindElement(activity, ui, b.resizeButton, b.resizeImage, DockableElements.ELEMENT_EDIT_RESIZE);
        bindElement(activity, ui, b.panelsButton, b.panelsImage, DockableElements.ELEMENT_EDIT_PANELS);

        bindElement(activity, ui, b.maestroSymButton, b.maestroSymImage, DockableElements.ELEMENT_EDIT_PATTERN_SYM);
        bindElement(activity, ui, b.maestroPathButton, b.maestroPathImage, DockableElements.ELEMENT_EDIT_PATTERN_PATH);
        bindElement(activity, ui, b.maestroQuiltButton, b.maestroQuiltImage, DockableElements.ELEMENT_EDIT_PATTERN_QUILT);
        bindElement(activity, ui, b.maestroTileButton, b.maestroTileImage, DockableElements.ELEMENT_EDIT_PATTERN_TILE);
        return binding.getRoot();
    }
}
