package com.dalvetec.painter.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the native painting engine (see Engine): the tool and paint mode, the
 * crop, the strokes that pointer input makes (counted, not drawn), undo and redo, the colour slots
 * and the eyedropper.
 */
public class Canvas {
    /** The crop tool. */
    public static final int CROP = 4;

    /** Paint modes. */
    public static final int PAINT = 0, BLEND = 1, ERASE = 2;

    /** Colour spaces of a colour slot, and the range of their channels (see ColorMath). */
    public static final int RGB = 0, HSB = 1, LAB = 3, CMYK = 4;

    private final Engine engine;

    Canvas(Engine engine) {
        this.engine = engine;
    }

    // Tools

    private int toolType = 0, previousToolType = 0, paintMode = PAINT;
    private boolean cloning = false;

    public int getToolType() { return toolType; }
    public int getPreviousToolType() { return previousToolType; }

    public void setTool(int tool) {
        if (tool == toolType) return;
        if (tool == CROP) cropBefore = crop;
        previousToolType = toolType;
        toolType = tool;
        engine.changed();
    }

    /**
     * Ends the tool in use, going back to the one before it; applying it is one undo step. A
     * cancelled crop goes back to the crop before it; an applied selection becomes the mask.
     */
    public void endTool(boolean apply) {
        if (!apply && toolType == CROP) crop = cropBefore;
        if (engine.getBoolean("Masking")) {
            engine.set("Masking", false);
            if (apply) {
                engine.set("HasMask", true);
                engine.set("MaskActive", true);
            }
        }
        if (apply && toolType != 0) pushUndo();
        setTool(previousToolType != toolType ? previousToolType : 0);
    }

    public int getPaintMode() { return paintMode; }

    /** Turning a mode on replaces the current one; turning the current one off goes back to paint. */
    public void setPaintMode(int mode, boolean on) {
        if (on) paintMode = mode;
        else if (paintMode == mode) paintMode = PAINT;
        engine.changed();
    }

    public boolean isCloning() { return cloning; }

    public void setCloning(boolean cloning) {
        this.cloning = cloning;
        engine.changed();
    }

    // Crop: left, top, right and bottom of the part of the canvas that is kept; null for all of it.
    private float[] crop, cropBefore;

    public float[] getCrop() {
        return crop != null ? crop : new float[]{0, 0, engine.projects.getWidth(), engine.projects.getHeight()};
    }

    /** Turns the crop a quarter turn about its centre: its width and height change places. */
    public void rotateCrop() {
        float[] c = getCrop();
        float x = (c[0] + c[2]) / 2, y = (c[1] + c[3]) / 2, w = (c[2] - c[0]) / 2, h = (c[3] - c[1]) / 2;
        crop = new float[]{x - h, y - w, x + h, y + w};
        engine.changed();
    }

    // Eyedropper: it takes the colour under the pointer. Nothing is drawn, so that is the paper.

    private boolean eyedropper = false;
    private int eyedropperTarget = 0, eyedropperColor, eyedropperPrevColor;
    private float eyedropperX, eyedropperY;

    public boolean isEyedropper() { return eyedropper; }
    public float getEyedropperX() { return eyedropperX; }
    public float getEyedropperY() { return eyedropperY; }
    public int getEyedropperColor() { return eyedropperColor; }
    public int getEyedropperPrevColor() { return eyedropperPrevColor; }

    public void setEyedropper(boolean on, int target) {
        eyedropper = on;
        eyedropperTarget = target;
        eyedropperColor = eyedropperPrevColor = getColor(target);
        engine.changed();
    }

    private void pick(float x, float y) {
        eyedropperX = x;
        eyedropperY = y;
        eyedropperColor = engine.projects.getPaperColor();
    }

    // Input

    private boolean stroking = false;

    public void down(float x, float y) {
        if (eyedropper) {
            eyedropperPrevColor = getColor(eyedropperTarget);
            pick(x, y);
        } else {
            stroking = true;
        }
        engine.changed();
    }

    public void move(float x, float y) {
        if (eyedropper) pick(x, y);
        engine.changed();
    }

    /**
     * Ends a stroke: in the paint tool it changes the selected layer and is one undo step, and a
     * colour painted with goes to the colour history.
     */
    public void up(float x, float y) {
        if (eyedropper) {
            pick(x, y);
            setColor(eyedropperTarget, eyedropperColor);
            eyedropper = false;
        } else if (stroking && toolType == 0) {
            engine.layers.contentChanged(engine.layers.getSelected());
            if (paintMode == PAINT) engine.palettes.addToHistory(getColor(0));
            pushUndo();
        }
        stroking = false;
        engine.changed();
    }

    public void cancel() {
        stroking = false;
        engine.changed();
    }

    // Undo and redo

    private int undoCount = 0, redoCount = 0;

    public int getUndoCount() { return undoCount; }
    public int getRedoCount() { return redoCount; }

    /** One more step to undo; steps that were undone can no longer be redone. */
    public void pushUndo() {
        undoCount++;
        redoCount = 0;
        engine.projects.contentChanged();
        engine.changed();
    }

    public void undo() {
        if (undoCount == 0) return;
        undoCount--;
        redoCount++;
        engine.projects.contentChanged();
        engine.changed();
    }

    public void redo() {
        if (redoCount == 0) return;
        redoCount--;
        undoCount++;
        engine.projects.contentChanged();
        engine.changed();
    }

    /** A project was opened or created: it starts with nothing to undo, and uncropped. */
    public void clearHistory() {
        undoCount = redoCount = 0;
        crop = cropBefore = null;
    }

    // Colour slots: 0 is the paint colour, others belong to tools (fills, gradients).

    private static class Slot {
        int color = 0xFF000000;
        int space = RGB;
        float[] channels = ColorMath.toRgb(0xFF000000);
    }

    private final Map<Integer, Slot> slots = new HashMap<>();

    private Slot slot(int target) {
        Slot slot = slots.get(target);
        if (slot == null) slots.put(target, slot = new Slot());
        return slot;
    }

    public int getColor(int target) {
        return slot(target).color;
    }

    public void setColor(int target, int color) {
        Slot slot = slot(target);
        slot.color = color | 0xFF000000;
        slot.channels = channels(slot.color, slot.space);
        engine.changed();
    }

    public void setColorSpace(int target, int space) {
        Slot slot = slot(target);
        slot.space = space;
        slot.channels = channels(slot.color, space);
    }

    public float getColorChannel(int target, int channel) {
        float[] channels = slot(target).channels;
        return channel < channels.length ? channels[channel] : 0;
    }

    /** Channels are kept as set, so a hue survives a saturation of 0. */
    public void setColorChannel(int target, int channel, float value) {
        Slot slot = slot(target);
        if (channel >= slot.channels.length) return;
        slot.channels[channel] = value;
        switch (slot.space) {
            case HSB: slot.color = ColorMath.fromHsb(slot.channels); break;
            case LAB: slot.color = ColorMath.fromLab(slot.channels); break;
            case CMYK: slot.color = ColorMath.fromCmyk(slot.channels); break;
            default: slot.color = ColorMath.rgb(slot.channels[0], slot.channels[1], slot.channels[2]);
        }
        engine.changed();
    }

    private static float[] channels(int color, int space) {
        switch (space) {
            case HSB: return ColorMath.toHsb(color);
            case LAB: return ColorMath.toLab(color);
            case CMYK: return ColorMath.toCmyk(color);
            default: return ColorMath.toRgb(color);
        }
    }
}
