package com.dalvetec.painter.ui.toolbars;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.databinding.SelectionToolbarBinding;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The bar of a selection being made or moved: the selection tool and its mode, what it samples,
 * the commands of the selection panel (all, invert, clear, expand, contract, feather, transform,
 * duplicate, copy merged, isolate, delete, clip, brush), and apply and cancel.
 */
public class SelectionToolbar extends Toolbar {

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        SelectionToolbarBinding b = SelectionToolbarBinding.inflate(activity.getLayoutInflater());
        setKey(b.selectionToolSpinner, "selection_toolbar_tool");
        setupButton(b.selectionMode, "selection_toolbar_mode");
        setupButton(b.sampleFrom, "selection_toolbar_sample_from");

        ui.bind(activity, b.selectAllButton, b.selectAllImage, DockableElements.getElement(DockableElements.ELEMENT_SELECT_ALL));
        ui.bind(activity, b.selectInvertButton, b.selectInvertImage, DockableElements.getElement(DockableElements.ELEMENT_SELECT_INVERT));
        ui.bind(activity, b.selectClearButton, b.selectClearImage, DockableElements.getElement(DockableElements.ELEMENT_SELECT_CLEAR));
        ui.bind(activity, b.selectExpandButton, b.selectExpandImage, DockableElements.getElement(DockableElements.ELEMENT_SELECT_EXPAND));
        ui.bind(activity, b.selectContractButton, b.selectContractImage, DockableElements.getElement(DockableElements.ELEMENT_SELECT_CONTRACT));
        ui.bind(activity, b.selectFeatherButton, b.selectFeatherImage, DockableElements.getElement(DockableElements.ELEMENT_SELECT_FEATHER));
        ui.bind(activity, b.selectTransformButton, b.selectTransformImage, DockableElements.getElement(DockableElements.ELEMENT_TRANSFORM));

        command(activity, ui, b.selectTransformMaskButton, b.selectTransformMaskImage, () -> {
            PainterLib.setTool(15);
            ui.updateLayers();
        });
        // Duplicate, copy merged and isolate add a layer, so they stop at the layer limit.
        command(activity, ui, b.selectDuplicateButton, b.selectDuplicateImage, () -> {
            if (!ui.atMaxLayers(activity)) PainterLib.maskingCopy();
        });
        command(activity, ui, b.selectCopyMergedButton, b.selectCopyMergedImage, () -> {
            if (!ui.atMaxLayers(activity)) PainterLib.maskingCopyMerged();
        });
        command(activity, ui, b.selectIsolateButton, b.selectIsolateImage, () -> {
            if (!ui.atMaxLayers(activity)) PainterLib.maskingCut();
        });
        command(activity, ui, b.selectDeleteButton, b.selectDeleteImage, PainterLib::maskingDelete);
        command(activity, ui, b.selectClipButton, b.selectClipImage, () -> PainterGraphicsRenderer.selectionClip = true);
        command(activity, ui, b.selectBrushButton, b.selectBrushImage, () -> PainterGraphicsRenderer.selectionClipBrush = true);
        setupApplyCancel(activity, ui, b.apply, b.cancel);
        return b.getRoot();
    }

    /**
     * A command of the selection, after which the canvas and the bars are refreshed.
     */
    private static void command(Activity activity, SimpleUI ui, View button, ImageView image, Runnable action) {
        setupButton(button, image, null);
        button.setOnClickListener(v -> {
            action.run();
            ui.requestRender();
            ui.update(activity);
        });
    }
}
