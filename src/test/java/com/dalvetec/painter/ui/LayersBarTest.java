/*
 * Robolectric tests drive the layers panel of an EditorHost with clicks and synthetic touch
 * events, then check the outcome through PainterLib's layer queries: adding a plain layer and a
 * paid-only group, reordering, hiding, selecting, opacity, deleting, sliding the panel open, and
 * selecting below the bottom layer. Each test first clicks the layer button and then measures
 * changes against the engine's layer count. The paid flag is set through a static EditorHost
 * method, so the @After method puts it back to unpaid for whatever test runs next.
 */
package com.dalvetec.painter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayersBarTest {

    /**
     * The row of the list, which shows the top layer first.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // RecyclerView returns null here when no view holder is bound at that position, so callers
        // lay the editor out first. Row p shows engine index n-1-p: with 4 layers, row 0 is index
        // 3 and row 1 is index 2.
        return list.findViewHolderForAdapterPosition(position);
    }

    @After
    public void unpaid() {
        EditorHost.setPaid(false);
    }

    /** A group is a feature of the full version: marked so, it is added only once bought. */
    @Test
    public void aGroupIsAddedFromThePanelOnceTheAppIsBought() {
        EditorHost editor = new EditorHost();
        editor.binding.layerButton.performClick();
        int layers = PainterLib.numberOfLayers();
        // While unpaid, the group button carries a pro_feature marker view inside it.
        assertNotNull(editor.binding.layersPanel.layersAddGroupButton.findViewById(R.id.pro_feature));

        editor.binding.layersPanel.layersAddGroupButton.performClick();
        editor.settle();
        // The unpaid click leaves the engine's layer count as it was.
        assertEquals(layers, PainterLib.numberOfLayers());

        EditorHost.setPaid(true);
        editor.binding.layersPanel.layersAddGroupButton.performClick();
        editor.settle();
        assertEquals(layers + 1, PainterLib.numberOfLayers());
        // The group just added becomes the selected layer.
        assertTrue(PainterLib.isLayerGroup(PainterLib.selectedLayerId()));
    }

    @Test
    public void aLayerIsAddedMovedHiddenAndDeletedFromThePanel() {
        EditorHost editor = new EditorHost();
        editor.binding.layerButton.performClick();
        int layers = PainterLib.numberOfLayers();

        editor.binding.layersPanel.layersAddButton.performClick();
        editor.settle();
        // Laying out binds the rows so row() can find their view holders.
        editor.layout();
        assertEquals(layers + 1, PainterLib.numberOfLayers());
        RecyclerView list = editor.binding.layersPanel.container;
        assertEquals(layers + 1, list.getAdapter().getItemCount());

        // A drag of the top row one down swaps the two top layers.
        int top = PainterLib.getLayerId(layers), below = PainterLib.getLayerId(layers - 1);
        ((LayersBar.LayersAdapter) list.getAdapter()).onItemMoved(0, 1);
        // With layers+1 layers, row 0 is engine index layers and row 1 is index layers-1, so
        // moving row 0 to 1 swaps those two ids.
        assertEquals(below, PainterLib.getLayerId(layers));
        assertEquals(top, PainterLib.getLayerId(layers - 1));
        editor.settle();
        editor.layout();

        // After the swap, row 1 holds top, so its dot hides top and leaves below visible.
        row(list, 1).itemView.findViewById(R.id.visibility_dot).performClick();
        assertFalse(PainterLib.getLayerVisibility(top));
        assertTrue(PainterLib.getLayerVisibility(below));

        // The first tap selects the layer, the second opens its options.
        editor.layout();
        // Row 1 still holds top, so this tap selects it.
        row(list, 1).itemView.performClick();
        assertEquals(top, PainterLib.selectedLayerId());
        editor.layout();
        row(list, 1).itemView.performClick();
        // The options' opacity slider can be touched: a tap a quarter along it sets the opacity.
        View options = editor.popup(), slider = options.findViewById(R.id.opacity_slider);
        editor.layout();
        int[] at = new int[2], origin = new int[2];
        slider.getLocationInWindow(at);
        options.getLocationInWindow(origin);
        // The point is in the popup root's coordinates: the slider's window position minus the
        // popup's, plus a quarter of its width and half its height.
        float x = at[0] - origin[0] + slider.getWidth() / 4f, y = at[1] - origin[1] + slider.getHeight() / 2f;
        options.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        options.dispatchTouchEvent(MotionEvent.obtain(0, 16, MotionEvent.ACTION_UP, x, y, 0));
        // A tap a quarter along the slider gives an opacity under one half.
        assertTrue(PainterLib.getLayerOpacity(top) < 0.5f);
        options.findViewById(R.id.delete_button).performClick();
        editor.settle();
        assertEquals(layers, PainterLib.numberOfLayers());
        // The delete removed top, so no remaining index holds its id.
        for (int i = 0; i < layers; i++) assertTrue(PainterLib.getLayerId(i) != top);

        // The panel starts collapsed, as narrow as its thumbnails. Slid open to the left, it
        // names each layer beside its eye, which hides and shows that layer.
        View panel = editor.binding.layersPanel.getRoot();
        assertEquals(editor.activity.getResources().getDimensionPixelSize(R.dimen.layer_panel_collapsed_width), panel.getWidth());
        y = panel.getHeight() / 2f;
        // The drag runs from 10 px inside the right edge, through the middle, to 10 px from the
        // left edge, a leftward swipe nearly the full panel width.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, panel.getWidth() - 10, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 16, MotionEvent.ACTION_MOVE, panel.getWidth() / 2f, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 32, MotionEvent.ACTION_MOVE, 10, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 48, MotionEvent.ACTION_UP, 10, y, 0));
        editor.layout();
        View row = row(list, 0).itemView;
        // After the delete the count is back to layers, so the top layer, index layers-1, is row
        // 0.
        int id = PainterLib.getLayerId(layers - 1);
        TextView name = row.findViewById(R.id.name_label);
        assertTrue(name.isShown());
        assertEquals(PainterLib.getLayerName(id), name.getText().toString());
        row.findViewById(R.id.visibility_button).performClick();
        assertFalse(PainterLib.getLayerVisibility(id));
        editor.layout();
        // Row 0 is looked up again after the layout, and its second tap shows the layer again.
        row(list, 0).itemView.findViewById(R.id.visibility_button).performClick();
        assertTrue(PainterLib.getLayerVisibility(id));
    }

    /** Layers added while the panel is closed: from the bottom layer there is none below. */
    @Test
    public void belowTheBottomLayerNothingIsSelectedAfterLayersAreAddedWithThePanelClosed() {
        EditorHost editor = new EditorHost();
        editor.binding.layerButton.performClick();
        editor.settle();
        // Clicking the layer button a second time, after settle(), leaves the panel closed, as
        // this test needs.
        editor.binding.layerButton.performClick();
        int bottom = PainterLib.getLayerId(0);
        // The layer is added and the bottom one selected straight through PainterLib, not through
        // the panel.
        PainterLib.duplicateLayer(bottom);
        PainterLib.selectLayer(bottom);
        editor.settle();

        editor.ui.selectLayerBelow();
        // The bottom layer is index 0, so selecting below it leaves it selected.
        assertEquals(bottom, PainterLib.selectedLayerId());
    }
}
