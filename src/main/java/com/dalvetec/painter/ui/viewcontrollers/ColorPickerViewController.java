/*
 * Shows an embedded colour picker that both drives and mirrors the selector delegate's colour.
 * When the picker is floatable, a two-finger drag pulls out a floating copy that can be moved,
 * pinch-resized and dropped on the remove area. bind stores the delegate, listener and target
 * colour, then calls refreshColorPicker, which rebuilds the embedded picker. onSelected and update
 * push the delegate's colour back into the picker via post. On each drag a new floating picker is
 * created at the size of its source view, then follows the finger centroid and scales with the
 * mean finger spread.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import com.dalvetec.infinitestudio.color.ColorPickerManager;
import com.dalvetec.infinitestudio.color.ColorPickerView;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.gestures.listeners.TwoFingerListener;
import com.dalvetec.infinitestudio.sketchbook.Pointer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.ColorPickerViewControllerBinding;
import com.dalvetec.painter.ui.Draggable;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.List;

public class ColorPickerViewController extends ViewController {
    private ColorPickerViewControllerBinding binding;
    private ColorWheelViewController.ColorSelectorDelegate delegate;
    private ColorPickerView.OnColorChangeListener colorListener;
    private ColorPickerView colorPicker;
    /**
     * The delegate's colour at bind time; every refresh shows it as both the previous colour and
     * the current colour.
     */
    private int startColor;
    private boolean floatable;
    private ColorPickerView floatColorPicker;
    /**
     * Passed through PainterLib.getColor to set the starting colour of each new floating picker.
     */
    private int targetColor;
    private SimpleUI ui;

    public ColorPickerView getFloatingColorPicker() {
        return floatColorPicker;
    }

    /**
     * fromPopup is true for the embedded picker and false for floating ones. When it is false and
     * a float view exists, the drag starts from that float view's position and size instead of the
     * embedded picker's.
     */
    private TwoFingerListener getTwoFingerListener(
            Activity activity,
            SimpleUI ui,
            ColorPickerView.OnColorChangeListener colorListener,
            boolean fromPopup) {
        return new TwoFingerListener() {
            Draggable draggable = new Draggable() {
                // The down values hold the start position, finger spread and size of the drag. The
                // offsets keep the grab point fixed relative to the view while the fingers move.
                float downRadius, downSize, downX, downY, offsetX, offsetY;
                View floatView = null, removeView = null;

                @Override
                public void dragStarted(PointF[] pointers) {
                    ui.hidePopupContainer();
                    colorPicker.setFocusable(false);
                    ui.startDraggingFloatView();
                    int[] loc = new int[2];
                    floatView = ui.getFloatView(floatColorPicker);
                    int size;
                    // The existing float view is faded out and kept in removeView, so dragEnded
                    // removes it and leaves only the picker created below.
                    if (floatView != null) {
                        floatView.setAlpha(0f);
                        removeView = floatView;
                    }
                    if (floatView != null && !fromPopup) {
                        floatView.getLocationInWindow(loc);
                        size = floatView.getMeasuredWidth();
                    } else {
                        colorPicker.getLocationInWindow(loc);
                        size = colorPicker.getMeasuredWidth();
                    }
                    float ax = getAverageX(pointers);
                    float ay = getAverageY(pointers);
                    float radius = getAverageRadius(pointers, ax, ay);
                    floatView = null;

                    // Each drag creates a new floating picker. Its own two-finger listener is
                    // built with fromPopup false, and its colour changes go only to colorListener,
                    // not to the delegate.
                    floatColorPicker = ColorPickerManager.getColorPickerView(activity);
                    floatView = floatColorPicker;
                    floatView.setId(View.generateViewId());
                    floatColorPicker.setOnTwoFingerListener(
                            getTwoFingerListener(
                                    activity,
                                    ui,
                                    colorListener,
                                    false));
                    floatColorPicker.setOnColorChangeListener((color, fromUser) -> {
                        if(colorListener != null) colorListener.colorChanged(color, fromUser);
                    });
                    floatColorPicker.update(PainterLib.getColor(targetColor));

                    // Worked example: with a size of 300 and a finger centroid at x 200, offsetX
                    // is -50 and the view is centred at loc[0] + 150, over the picker it came from,
                    // and then follows the fingers.
                    float diff = size * 0.5f;
                    offsetX = diff - ax;
                    offsetY = diff - ay;
                    ui.adjustFloatView(
                            floatView,
                            loc[0] + ax + offsetX,
                            loc[1] + ay + offsetY,
                            size,
                            size);

                    // The start values are stored here so that dragMoved can place and scale the
                    // view relative to where this drag began.
                    downX = loc[0];
                    downY = loc[1];
                    downRadius = radius;
                    downSize = size;
                    float dx = downX + ax + offsetX;
                    float dy = downY + ay + offsetY;
                    ui.adjustFloatView(floatView,
                            dx,
                            dy,
                            size,
                            size);
                }

                @Override
                public void dragMoved(PointF[] pointers) {
                    float ax = getAverageX(pointers);
                    float ay = getAverageY(pointers);
                    float avgRadius = getAverageRadius(pointers, ax, ay);
                    float dx = ax + offsetX + downX;
                    float dy = ay + offsetY + downY;
                    // Scale is the current finger spread over the spread at the start; for
                    // example, a start radius of 100 and size 300 growing to radius 150 requests
                    // 450 before clamping.
                    float scale = avgRadius / downRadius;
                    int size = adjustSize((int) (downSize * scale));
                    ui.adjustFloatView(
                            floatView,
                            dx,
                            dy,
                            size,
                            size);

                    // Redraws the floating picker after its size changes.
                    floatColorPicker.invalidate();
                    floatColorPicker.update();
                }

                @Override
                public void dragEnded() {
                    // Releasing the drag over the remove area deletes the new floating picker.
                    // Afterwards the popups are restored and the previous float view is removed.
                    if(ui.inFloatRemove(floatColorPicker)) {
                        ui.removeFloatView(floatColorPicker);
                    }
                    ui.endDraggingFloatView();
                    ui.dismissPopups();
                    ui.showPopupContainer();
                    if(removeView != null) {
                        ui.removeFloatView(removeView);
                    }
                }
                // The average of the pointer coordinates gives the centroid used for position; the
                // array needs at least one pointer.
                float getAverageX(PointF[] pointers) {
                    float ax = 0;
                    for(int i = 0; i < pointers.length; i++) {
                        ax += pointers[i].x;
                    }
                    return ax / pointers.length;
                }

                float getAverageY(PointF[] pointers) {
                    float ay = 0;
                    for(int i = 0; i < pointers.length; i++) {
                        ay += pointers[i].y;
                    }
                    return ay / pointers.length;
                }

                // Mean distance of the pointers from the centroid, which serves as the measure of
                // pinch spread.
                float getAverageRadius(PointF[] pointers, float ax, float ay) {
                    float avgRadius = 0;
                    for(int i = 0; i < pointers.length; i++) {
                        avgRadius += Line.dist(ax, ay, pointers[i].x, pointers[i].y);
                    }
                    return avgRadius / pointers.length;
                }

                // Clamps the size to between three and seven button sizes; with a 48 px button,
                // that range is 144 to 336.
                int adjustSize(int size) {
                    int minSize = activity.getResources().getDimensionPixelSize(R.dimen.button_size) * 3;
                    if(size < minSize) size = minSize;
                    int maxSize = activity.getResources().getDimensionPixelSize(R.dimen.button_size) * 7;
                    if(size > maxSize) size = maxSize;
                    return size;
                }
            };
            @Override
            public void onDown(List<Pointer> pointers) {
                Pointer[] pa = new Pointer[pointers.size()];
                draggable.dragStarted(pointers.toArray(pa));
            }

            @Override
            public void onMove(List<Pointer> pointers) {
                Pointer[] pa = new Pointer[pointers.size()];
                draggable.dragMoved(pointers.toArray(pa));
            }

            @Override
            public void onUp(List<Pointer> pointers) {
                // onUp and onCancel both end the drag, so a cancelled gesture also restores the
                // popups and removes the old float view.
                draggable.dragEnded();
            }

            @Override
            public void onCancel() {
                draggable.dragEnded();
            }

            // Two-finger taps do nothing.
            @Override
            public void onClick(List<Pointer> pointers) {

            }
        };
    }

    public void bind(Activity activity, ColorPickerViewControllerBinding binding, SimpleUI ui, ColorPickerView.OnColorChangeListener colorListener, boolean floatable, int targetColor, ColorWheelViewController.ColorSelectorDelegate delegate) {
        this.binding = binding;
        // Captured before refreshColorPicker, which uses it as the picker's previous and starting
        // colour.
        startColor = delegate.getColor();
        this.floatable = floatable;
        this.targetColor = targetColor;
        this.ui = ui;
        this.colorListener = colorListener;
        this.delegate = delegate;
        refreshColorPicker(activity);
    }

    public void refreshColorPicker(Activity activity) {
        // With a binding present, the container is cleared before the new picker is added, so only
        // one picker is attached to it.
        if(binding != null) {
            binding.colorWheel.removeAllViews();
            colorPicker = ColorPickerManager.getColorPickerView(activity);
            binding.colorWheel.addView(colorPicker);
        }
        colorPicker.setPreviousColor(startColor);
        colorPicker.update(startColor);
        // User changes on the embedded picker go straight to the delegate, unlike the floating
        // picker, which reports to colorListener.
        colorPicker.setOnColorChangeListener((color, fromUser) -> {
            delegate.setColor(color);
        });
        // Only floatable pickers get a two-finger listener, so only they can spawn a floating
        // copy.
        if(floatable) {
            colorPicker.setOnTwoFingerListener(
                    getTwoFingerListener(
                            activity,
                            ui,
                            colorListener,
                            true));
        }
    }

    public void onSelected() {
        // post defers the update until the picker's view queue runs, so it applies after any
        // pending layout.
        colorPicker.post(() -> {
            colorPicker.update(delegate.getColor());
        });
    }

    @Override
    public void update() {
        // Posts an update only when the picker's colour differs from the delegate's, so matching
        // colours cause no redraw.
        if(colorPicker.getColor() != delegate.getColor()) {
            colorPicker.post(() -> {
                colorPicker.update(delegate.getColor());
            });
        }
    }
}
