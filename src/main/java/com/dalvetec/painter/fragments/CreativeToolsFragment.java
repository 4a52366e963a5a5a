/*
 * A tools page that inflates the paint tools layout and, through the inherited addButton, pairs
 * each button and its icon image with one DockableElements constant. createView builds the whole
 * page in one pass and returns the binding's root. The 29 pairs cover three fills, text, clone,
 * four symmetry modes, five guides, five shapes, six perspective modes and four camera actions.
 */
package com.dalvetec.painter.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.PaintToolsViewControllerBinding;
import com.dalvetec.painter.ui.DockableElements;
import com.dalvetec.painter.ui.SimpleUI;

/**
 * Tools that add to the painting: fills, text, clone, symmetry, guides, shapes, perspective and
 * the camera.
 */
public class CreativeToolsFragment extends ToolsFragment {

    /**
     * The SimpleUI is passed unchanged to ToolsFragment, and this class adds no fields of its own.
     */
    public CreativeToolsFragment(SimpleUI ui) {
        super(ui);
    }

    @Override
    public String getTitle() {
        // Resolved through Strings.get on each call rather than cached.
        return Strings.get(R.string.creative_tools);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToParent false, and the root is returned to the caller, which
        // decides where it goes.
        PaintToolsViewControllerBinding b = PaintToolsViewControllerBinding.inflate(inflater, container, false);
        // Each call passes the clickable button, its image and the element it stands for. The
        // calls follow the layout's groups: fills, then text and clone, then symmetry.
        addButton(b.fillButton, b.fillImage, DockableElements.ELEMENT_FILL_SOLID);
        addButton(b.fillGradientButton, b.fillGradientImage, DockableElements.ELEMENT_FILL_GRADIENT);
        addButton(b.fillPatternButton, b.fillPatternImage, DockableElements.ELEMENT_FILL_PATTERN);
        addButton(b.textButton, b.textImage, DockableElements.ELEMENT_TEXT);
        addButton(b.cloneButton, b.cloneImage, DockableElements.ELEMENT_CLONE);
        addButton(b.symXButton, b.symXImage, DockableElements.ELEMENT_SYM_X);
        addButton(b.symYButton, b.symYImage, DockableElements.ELEMENT_SYM_Y);
        addButton(b.symRButton, b.symRImage, DockableElements.ELEMENT_SYM_RADIAL);
        addButton(b.symKButton, b.symKImage, DockableElements.ELEMENT_SYM_KALEIDO);
        // Button and image names do not always match here: the linear button uses guideLinesImage
        // and the elliptical one uses guideEllipseImage.
        addButton(b.guideLinearButton, b.guideLinesImage, DockableElements.ELEMENT_GUIDES_LINEAR);
        addButton(b.guideEllipticalButton, b.guideEllipseImage, DockableElements.ELEMENT_GUIDES_ELLIPSE);
        addButton(b.guideCurveButton, b.guideCurveImage, DockableElements.ELEMENT_GUIDES_PATH);
        addButton(b.guideLazyButton, b.guideLazyImage, DockableElements.ELEMENT_GUIDES_LAZY);
        addButton(b.guideHatchingButton, b.guideHatchingImage, DockableElements.ELEMENT_GUIDES_HATCHING);
        // The shape buttons are named mode, while their elements are ELEMENT_SHAPE constants. Oval
        // maps to ELEMENT_SHAPE_CIRCLE and polyline maps to ELEMENT_SHAPE_PATH.
        addButton(b.modeLineButton, b.modeLineImage, DockableElements.ELEMENT_SHAPE_LINE);
        addButton(b.modeOvalButton, b.modeOvalImage, DockableElements.ELEMENT_SHAPE_CIRCLE);
        addButton(b.modeRectButton, b.modeRectImage, DockableElements.ELEMENT_SHAPE_RECT);
        addButton(b.modePolylineButton, b.modePolylineImage, DockableElements.ELEMENT_SHAPE_PATH);
        addButton(b.modeArcButton, b.modeArcImage, DockableElements.ELEMENT_SHAPE_ARC);
        // Perspective runs one, two, three and five points, then isometric and grid; there is no
        // four.
        addButton(b.perspectiveOneButton, b.perspectiveOneImage, DockableElements.ELEMENT_PERSPECTIVE_1);
        addButton(b.perspectiveTwoButton, b.perspectiveTwoImage, DockableElements.ELEMENT_PERSPECTIVE_2);
        addButton(b.perspectiveThreeButton, b.perspectiveThreeImage, DockableElements.ELEMENT_PERSPECTIVE_3);
        addButton(b.perspectiveFiveButton, b.perspectiveFiveImage, DockableElements.ELEMENT_PERSPECTIVE_5);
        addButton(b.perspectiveIsoButton, b.perspectiveIsoImage, DockableElements.ELEMENT_PERSPECTIVE_ISO);
        addButton(b.perspectiveGridButton, b.perspectiveGridImage, DockableElements.ELEMENT_PERSPECTIVE_GRID);
        // The camera actions come last, and the navigator button maps to ELEMENT_CAMERA_PREVIEW.
        addButton(b.resetButton, b.resetImage, DockableElements.ELEMENT_CAMERA_RESET);
        addButton(b.flipButton, b.flipImage, DockableElements.ELEMENT_CAMERA_FLIP);
        addButton(b.cameraLockButton, b.cameraLockImage, DockableElements.ELEMENT_CAMERA_LOCK);
        addButton(b.cameraNavigatorButton, b.cameraNavigatorImage, DockableElements.ELEMENT_CAMERA_PREVIEW);
        return b.getRoot();
    }
}
