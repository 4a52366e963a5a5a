/*
 * Checks PainterLib's static engine state: the brush size observer, undoing and redoing one
 * stroke, and duplicating, reordering, merging and deleting layers.
 */
package com.dalvetec.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvidor.core.observe.ObserveFloatNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PainterLibTest {

    @Test
    public void brushSizeSetThroughPainterLibFiresItsObserver() {
        List<Float> seen = new ArrayList<>();
        // Wraps the engine's brush size observer and adds each value it reports to seen.
        ObserveFloatNative observer = new ObserveFloatNative(PainterLib.getBrushSizeObserver(), seen::add);
        PainterLib.setBrushSize(40);
        // The second update, with no change in between, adds nothing. seen therefore holds one
        // entry per change: 40, then 12.5.
        observer.update();
        observer.update();
        PainterLib.setBrushSize(12.5f);
        observer.update();
        assertEquals(List.of(40f, 12.5f), seen);
        assertEquals(12.5f, PainterLib.getBrushSize(), 0);
    }

    @Test
    public void aStrokeCanBeUndoneAndRedone() {
        assertFalse(PainterLib.canUndo());
        // Down, move and up from (10, 10) to (30, 30) make one stroke. setUndo takes it back,
        // leaving no undo step and one redo.
        PainterLib.down(10, 10, 1, 0, 0, 0, true);
        PainterLib.move(20, 20, 1, 0, 0, 1, true);
        PainterLib.up(30, 30, 1, 0, 0, 2, true);
        assertTrue(PainterLib.canUndo());
        PainterLib.setUndo();
        assertEquals(0, PainterLib.getUndoCount());
        assertTrue(PainterLib.canRedo());
    }

    @Test
    public void layersAreDuplicatedReorderedMergedAndTheLastOneKept() {
        // Duplicating selects the copy, which lands at index 1 under the original's name with "
        // copy" added.
        int first = PainterLib.selectedLayerId();
        PainterLib.duplicateLayer(first);
        int copy = PainterLib.selectedLayerId();
        assertEquals(2, PainterLib.numberOfLayers());
        assertEquals(copy, PainterLib.getLayerId(1));
        assertEquals(PainterLib.getLayerName(first) + " copy", PainterLib.getLayerName(copy));

        PainterLib.setLayerVisibility(first, false);
        // Moving index 0 to 1 puts the original after the copy, and its hidden state moves with
        // it.
        PainterLib.reorderLayer(0, 1);
        assertEquals(first, PainterLib.getLayerId(1));
        assertFalse(PainterLib.getLayerVisibility(first));

        // Merging the original leaves one layer, the copy, selected. Deleting that last layer
        // keeps the count at 1.
        PainterLib.mergeLayer(first);
        assertEquals(1, PainterLib.numberOfLayers());
        assertEquals(copy, PainterLib.selectedLayerId());
        PainterLib.deleteLayer(copy);
        assertEquals(1, PainterLib.numberOfLayers());
        // These edits leave three undo steps in all.
        assertEquals(3, PainterLib.getUndoCount());
    }
}
