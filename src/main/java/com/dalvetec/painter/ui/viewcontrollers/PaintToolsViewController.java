package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.view.View;

import com.dalvetec.painter.databinding.PaintToolsViewControllerBinding;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * The creative tools: text, fills, clone, guides, shapes, symmetry, perspective and the camera.
 * Each button is the dockable element of the same tool.
 */
public class PaintToolsViewController extends ViewController {
    private PaintToolsViewControllerBinding binding;

    @Override
    public View getView(Activity activity, SimpleUI ui) {
        binding = PaintToolsViewControllerBinding.inflate(activity.getLayoutInflater());
        PaintToolsViewControllerBinding b = binding;
        bindElement(activity, ui, b.textButton, b.textImage, DockableElements.ELEMENT_TEXT);
        bindElement(activity, ui, b.fillButton, b.fillImage, DockableElements.ELEMENT_FILL_SOLID);
        bindElement(activity, ui, b.fillGradientButton, b.fillGradientImage, DockableElements.ELEMENT_FILL_GRADIENT);
        bindElement(activity, ui, b.fillPatternButton, b.fillPatternImage, DockableElements.ELEMENT_FILL_PATTERN);
        bindElement(activity, ui, b.cloneButton, b.cloneImage, DockableElements.ELEMENT_CLONE);

        bindElement(activity, ui, b.guideLinearButton, b.guideLinesImage, DockableElements.ELEMENT_GUIDES_LINEAR);
        bindElement(activity, ui, b.guideEllipticalButton, b.guideEllipseImage, DockableElements.ELEMENT_GUIDES_ELLIPSE);
        bindElement(activity, ui, b.guideCurveButton, b.guideCurveImage, DockableElements.ELEMENT_GUIDES_PATH);
        bindElement(activity, ui, b.guideLazyButton, b.guideLazyImage, DockableElements.ELEMENT_GUIDES_LAZY);
        bindElement(activity, ui, b.guideHatchingButton, b.guideHatchingImage, DockableElements.ELEMENT_GUIDES_HATCHING);

        bindElement(activity, ui, b.modeLineButton, b.modeLineImage, DockableElements.ELEMENT_SHAPE_LINE);
        bindElement(activity, ui, b.modeOvalButton, b.modeOvalImage, DockableElements.ELEMENT_SHAPE_CIRCLE);
        bindElement(activity, ui, b.modeRectButton, b.modeRectImage, DockableElements.ELEMENT_SHAPE_RECT);
        bindElement(activity, ui, b.modePolylineButton, b.modePolylineImage, DockableElements.ELEMENT_SHAPE_POLYGON);
        bindElement(activity, ui, b.modeArcButton, b.modeArcImage, DockableElements.ELEMENT_SHAPE_ARC);

        bindElement(activity, ui, b.symXButton, b.symXImage, DockableElements.ELEMENT_SYM_X);
        bindElement(activity, ui, b.symYButton, b.symYImage, DockableElements.ELEMENT_SYM_Y);
        bindElement(activity, ui, b.symRButton, b.symRImage, DockableElements.ELEMENT_SYM_RADIAL);
        bindElement(activity, ui, b.symKButton, b.symKImage, DockableElements.ELEMENT_SYM_KALEIDO);

        bindElement(activity, ui, b.perspectiveOneButton, b.perspectiveOneImage, DockableElements.ELEMENT_PERSPECTIVE_1);
        bindElement(activity, ui, b.perspectiveTwoButton, b.perspectiveTwoImage, DockableElements.ELEMENT_PERSPECTIVE_2);
        bindElement(activity, ui, b.perspectiveThreeButton, b.perspectiveThreeImage, DockableElements.ELEMENT_PERSPECTIVE_3);
        bindElement(activity, ui, b.perspectiveFiveButton, b.perspectiveFiveImage, DockableElements.ELEMENT_PERSPECTIVE_5);
        bindElement(activity, ui, b.perspectiveIsoButton, b.perspectiveIsoImage, DockableElements.ELEMENT_PERSPECTIVE_ISO);
        bindElement(activity, ui, b.perspectiveGridButton, b.perspectiveGridImage, DockableElements.ELEMENT_PERSPECTIVE_GRID);

        bindElement(activity, ui, b.cameraLockButton, b.cameraLockImage, DockableElements.ELEMENT_CAMERA_LOCK);
        bindElement(activity, ui, b.cameraNavigatorButton, b.cameraNavigatorImage, DockableElements.ELEMENT_CAMERA_PREVIEW);
        bindElement(activity, ui, b.flipButton, b.flipImage, DockableElements.ELEMENT_CAMERA_FLIP);
        bindElement(activity, ui, b.resetButton, b.resetImage, DockableElements.ELEMENT_CAMERA_RESET);
        return binding.getRoot();
    }
}
