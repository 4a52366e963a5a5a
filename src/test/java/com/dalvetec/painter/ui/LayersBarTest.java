package com.dalvetec.painter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
        assertNotNull(editor.binding.layersPanel.layersAddGroupButton.findViewById(R.id.pro_feature));

        editor.binding.layersPanel.layersAddGroupButton.performClick();
        editor.settle();
        assertEquals(layers, PainterLib.numberOfLayers());

        EditorHost.setPaid(true);
        editor.binding.layersPanel.layersAddGroupButton.performClick();
        editor.settle();
        assertEquals(layers + 1, PainterLib.numberOfLayers());
        assertTrue(PainterLib.isLayerGroup(PainterLib.selectedLayerId()));
    }

    @Test
    public void aLayerIsAddedMovedHiddenAndDeletedFromThePanel() {
        EditorHost editor = new EditorHost();
        editor.binding.layerButton.performClick();
        int layers = PainterLib.numberOfLayers();

        editor.binding.layersPanel.layersAddButton.performClick();
        editor.settle();
        editor.layout();
        assertEquals(layers + 1, PainterLib.numberOfLayers());
        RecyclerView list = editor.binding.layersPanel.container;
        assertEquals(layers + 1, list.getAdapter().getItemCount());

        // A drag of the top row one down swaps the two top layers.
        int top = PainterLib.getLayerId(layers), below = PainterLib.getLayerId(layers - 1);
        ((LayersBar.LayersAdapter) list.getAdapter()).onItemMoved(0, 1);
        assertEquals(below, PainterLib.getLayerId(layers));
        assertEquals(top, PainterLib.getLayerId(layers - 1));
        editor.settle();
        editor.layout();

        row(list, 1).itemView.findViewById(R.id.visibility_dot).performClick();
        assertFalse(PainterLib.getLayerVisibility(top));
        assertTrue(PainterLib.getLayerVisibility(below));

        // The first tap selects the layer, the second opens its options.
        editor.layout();
        row(list, 1).itemView.performClick();
        assertEquals(top, PainterLib.selectedLayerId());
        editor.layout();
        row(list, 1).itemView.performClick();
        editor.popup().findViewById(R.id.delete_button).performClick();
        editor.settle();
        assertEquals(layers, PainterLib.numberOfLayers());
        for (int i = 0; i < layers; i++) assertTrue(PainterLib.getLayerId(i) != top);
    }
}
