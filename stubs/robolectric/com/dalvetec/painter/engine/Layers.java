package com.dalvetec.painter.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the native painting engine (see Engine): the layers of the open canvas,
 * bottom first, with groups and masks. A layer holds no pixels; its thumbnail is blank.
 */
public class Layers {
    /** The blend modes, by number; a mode's binding key is its name in lower case, with _ for spaces. */
    public static final String[] BLEND_MODES = {
            "Normal", "Multiply", "Screen", "Overlay", "Darken", "Lighten", "Color Dodge",
            "Color Burn", "Linear Dodge", "Linear Burn", "Hard Light", "Soft Light", "Vivid Light",
            "Linear Light", "Pin Light", "Hard Mix", "Difference", "Exclusion", "Subtract", "Divide",
            "Darker Color", "Lighter Color", "Hue", "Saturation", "Color", "Luminosity", "Negative",
            "Erase", "Mask", "Outline", "Passthrough"};
    private static final int THUMB_SIZE = 64;

    public static class Layer {
        public final int id;
        public String name;
        public boolean visible = true, lockAlpha, clippingMask, hideFromPlayback;
        public boolean isGroup, collapsed, multiSelected;
        /** A mask moves with its layer while linked. */
        public boolean linked = true;
        public float opacity = 1f;
        public int blendMode = 0, parent = 0, maskId = 0;
        /** The filter of an adjustment layer, 0 for other layers, and the filter's value. */
        public int adjustment = 0;
        public float adjustmentValue = 0.5f;
        /** A change not yet shown by the layer list. */
        boolean changed = true;

        Layer(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final Engine engine;
    private final List<Layer> layers = new ArrayList<>();
    private final Map<Integer, Layer> masks = new HashMap<>();
    private int nextId = 1, selected, renderingMode = 0;

    Layers(Engine engine) {
        this.engine = engine;
        clear();
    }

    /** A new canvas has one empty layer, selected. */
    public void clear() {
        layers.clear();
        masks.clear();
        nextId = 1;
        selected = add(false, 0).id;
    }

    public int size() { return layers.size(); }

    public int idAt(int index) {
        return index >= 0 && index < layers.size() ? layers.get(index).id : 0;
    }

    private int indexOf(int id) {
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).id == id) return i;
        return -1;
    }

    /** The layer or mask of that id, or null. */
    public Layer find(int id) {
        int index = indexOf(id);
        return index >= 0 ? layers.get(index) : masks.get(id);
    }

    /**
     * The id of the layer that the program names: 0, the id that a layer button docked outside a
     * layer row sends (the "/" shortcut, the undo button's long press), stands for the selected layer.
     */
    private int named(int id) {
        return id == 0 ? selected : id;
    }

    /**
     * The layer or mask of that id (0 for the selected layer). For an id that is gone, such as a
     * deleted layer that a view still shows, a layer on no canvas: it reads as a new layer and
     * keeps nothing.
     */
    public Layer get(int id) {
        id = named(id);
        Layer layer = find(id);
        return layer != null ? layer : new Layer(id, "");
    }

    public int getSelected() { return selected; }

    public void select(int id) {
        if (find(id) == null) return;
        selected = id;
        engine.changed();
    }

    public int getRenderingMode() { return renderingMode; }

    public void setRenderingMode(int mode) {
        renderingMode = mode;
        engine.changed();
    }

    public boolean isMask(int id) { return masks.containsKey(id); }

    /** A new layer or group goes above the given layer, in the same group. */
    public Layer add(boolean group, int above) {
        int index = layers.isEmpty() ? 0 : indexOf(above) + 1;
        Layer layer = new Layer(nextId++, (group ? "Group " : "Layer ") + (layers.size() + 1));
        layer.isGroup = group;
        Layer below = find(above);
        if (below != null) layer.parent = below.parent;
        layers.add(index, layer);
        return layer;
    }

    /** The layer list's add button. */
    public void addLayer(boolean group) {
        selected = add(group, selected).id;
        engine.canvas.pushUndo();
    }

    public void delete(int id) {
        id = named(id);
        Layer layer = find(id);
        if (layer == null) return;
        if (masks.remove(id) != null) {
            for (Layer l : layers) if (l.maskId == id) l.maskId = 0;
        } else {
            // A group goes with everything in it; the last layer of the canvas stays.
            List<Layer> gone = new ArrayList<>();
            collect(layer, gone);
            if (gone.size() >= layers.size()) return;
            int index = indexOf(id);
            layers.removeAll(gone);
            for (Layer l : gone) masks.remove(l.maskId);
            if (find(selected) == null) selected = layers.get(Math.max(0, Math.min(index, layers.size()) - 1)).id;
        }
        engine.canvas.pushUndo();
    }

    private void collect(Layer layer, List<Layer> into) {
        into.add(layer);
        for (Layer l : new ArrayList<>(layers)) if (l.parent == layer.id) collect(l, into);
    }

    public void duplicate(int id) {
        id = named(id);
        Layer layer = find(id);
        if (layer == null || isMask(id)) return;
        Layer copy = new Layer(nextId++, layer.name + " copy");
        copy.visible = layer.visible;
        copy.opacity = layer.opacity;
        copy.blendMode = layer.blendMode;
        copy.lockAlpha = layer.lockAlpha;
        copy.clippingMask = layer.clippingMask;
        copy.isGroup = layer.isGroup;
        copy.parent = layer.parent;
        layers.add(indexOf(id) + 1, copy);
        selected = copy.id;
        engine.canvas.pushUndo();
    }

    /** Merges the layer into the one below it, which stays selected. */
    public void mergeDown(int id) {
        id = named(id);
        int index = indexOf(id);
        if (index <= 0) return;
        Layer below = layers.get(index - 1);
        layers.remove(index);
        below.changed = true;
        selected = below.id;
        engine.canvas.pushUndo();
    }

    public void reorder(int from, int to) {
        if (from < 0 || from >= layers.size() || to < 0 || to >= layers.size()) return;
        layers.add(to, layers.remove(from));
        engine.canvas.pushUndo();
    }

    /**
     * Puts the layers (ids bottom first) into a new group, in the place of the lowest of them and
     * in the group that groupId's layer belongs to.
     */
    public void group(int[] ids, int groupId, boolean select) {
        if (indexOf(groupId) < 0) return;
        List<Layer> members = new ArrayList<>();
        int at = layers.size();
        for (int id : ids) {
            int index = indexOf(id);
            if (index < 0) continue;
            members.add(layers.get(index));
            at = Math.min(at, index);
        }
        if (members.isEmpty()) return;
        Layer group = new Layer(nextId++, "Group " + (layers.size() + 1));
        group.isGroup = true;
        group.parent = get(groupId).parent;
        layers.removeAll(members);
        for (Layer layer : members) layer.parent = group.id;
        layers.addAll(at, members);
        layers.add(at + members.size(), group);
        if (select) selected = group.id;
        engine.canvas.pushUndo();
    }

    public int addMask(int id) {
        Layer layer = find(id);
        if (layer == null || layer.maskId != 0 || isMask(id)) return 0;
        Layer mask = new Layer(nextId++, layer.name + " mask");
        masks.put(mask.id, mask);
        layer.maskId = mask.id;
        engine.canvas.pushUndo();
        return mask.id;
    }

    /** A new adjustment layer with the filter, above the selected layer, selected. */
    public void addAdjustment(int filter) {
        Layer layer = add(false, selected);
        layer.adjustment = filter;
        layer.name = "filter_" + filter;
        selected = layer.id;
        engine.canvas.pushUndo();
    }

    /** A new layer above the group holds what the group shows. */
    public void copyMerged(int groupId) {
        Layer group = find(groupId);
        if (group == null || !group.isGroup) return;
        Layer copy = add(false, groupId);
        copy.name = group.name + " merged";
        selected = copy.id;
        engine.canvas.pushUndo();
    }

    /** The group becomes one layer, in place of all it held. */
    public void flatten(int groupId) {
        Layer group = find(groupId);
        if (group == null || !group.isGroup) return;
        List<Layer> members = new ArrayList<>();
        collect(group, members);
        members.remove(group);
        layers.removeAll(members);
        for (Layer l : members) masks.remove(l.maskId);
        group.isGroup = false;
        group.changed = true;
        if (find(selected) == null) selected = groupId;
        engine.canvas.pushUndo();
    }

    /** The group's layers move into the group around it, and the group goes. */
    public void ungroup(int groupId) {
        Layer group = find(groupId);
        if (group == null || !group.isGroup) return;
        int index = indexOf(groupId);
        for (Layer l : layers) if (l.parent == groupId) l.parent = group.parent;
        layers.remove(group);
        masks.remove(group.maskId);
        if (selected == groupId) selected = layers.get(Math.max(0, index - 1)).id;
        engine.canvas.pushUndo();
    }

    /** The mask is applied to its layer's pixels, and goes. */
    public void applyMask(int maskId) {
        for (Layer l : layers) if (l.maskId == maskId) l.changed = true;
        delete(maskId);
    }

    public void clearContent(int id) {
        id = named(id);
        contentChanged(id);
        engine.canvas.pushUndo();
    }

    public void contentChanged(int id) {
        Layer layer = find(id);
        if (layer != null) layer.changed = true;
        engine.changed();
    }

    /** Whether the layer at that index changed since the layer list last asked. */
    public boolean takeChanged(int index) {
        if (index < 0 || index >= layers.size()) return false;
        Layer layer = layers.get(index);
        boolean changed = layer.changed;
        layer.changed = false;
        return changed;
    }

    public int depth(int id) {
        int depth = 0;
        for (Layer l = find(get(id).parent); l != null; l = find(l.parent)) depth++;
        return depth;
    }

    public boolean parentVisible(int id) {
        for (Layer l = find(get(id).parent); l != null; l = find(l.parent)) if (!l.visible) return false;
        return true;
    }

    /** Most layers a canvas of that size may have, so that their pixels fit in 512 MB. */
    public static int maxLayersForSize(int width, int height) {
        long pixels = Math.max(1L, (long) width * height);
        return (int) Math.max(1, Math.min(200, 512L * 1024 * 1024 / (4 * pixels)));
    }

    public String blendModeName(int mode) {
        return mode >= 0 && mode < BLEND_MODES.length ? BLEND_MODES[mode] : BLEND_MODES[0];
    }

    /** A thumbnail keeps the canvas's shape within THUMB_SIZE pixels. */
    public int thumbWidth() {
        int w = engine.projects.getWidth(), h = engine.projects.getHeight();
        return w >= h ? THUMB_SIZE : Math.max(1, THUMB_SIZE * w / Math.max(1, h));
    }

    public int thumbHeight() {
        int w = engine.projects.getWidth(), h = engine.projects.getHeight();
        return h >= w ? THUMB_SIZE : Math.max(1, THUMB_SIZE * h / Math.max(1, w));
    }
}
