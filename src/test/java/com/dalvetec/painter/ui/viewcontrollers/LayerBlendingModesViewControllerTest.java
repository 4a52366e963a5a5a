/*
 * Checks that choosing Multiply in a layer's options sets the blend mode of the selected layer in
 * the engine and changes the button's label. It also checks that the mode is marked with the
 * highlight color when the list opens again. The layer id is read before the panel opens, so the
 * engine is queried for that layer.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayerBlendingModesViewControllerTest {

    @Test
    public void aBlendModePickedFromTheLayersOptionsIsTheLayers() {
        EditorHost editor = new EditorHost();
        int layer = PainterLib.selectedLayerId();
        editor.binding.layerButton.performClick();
        // Settled and laid out before the lookup, because findViewHolderForAdapterPosition returns
        // null for rows that have not been laid out.
        editor.settle();
        editor.layout();
        RecyclerView list = editor.binding.layersPanel.container;
        // A tap on the selected layer opens its options.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Button blendMode = editor.popup().findViewById(R.id.blend_mode_text);
        // The button starts on Normal. After the pick, both the engine value and the label must
        // change.
        assertEquals("Normal", blendMode.getText().toString());

        blendMode.performClick();
        editor.activity.findViewById(R.id.blend_mode_multiply).performClick();
        assertEquals(1, PainterLib.getLayerBlendingMode(layer));
        assertEquals("Multiply", blendMode.getText().toString());
        // Opened again, the list marks the layer's mode.
        blendMode.performClick();
        assertEquals(ThemeManager.getHighlightColor(), ((Button) editor.activity.findViewById(R.id.blend_mode_multiply)).getCurrentTextColor());
    }
}
