/*
 * Drags the transform element into an empty quick bar and checks that it becomes a visible button
 * that selects a tool. A second EditorHost, built later in the same test, should show the element
 * again and no other. Each drag event carries the dockable element as its local state.
 */
package com.dalvetec.painter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.DragEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class CustomToolbarTest {

    /**
     * Returns what dispatchDragEvent returns, that is, whether the view took the event.
     */
    private static boolean drag(View target, int action, Object element) {
        return target.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(element).build());
    }

    @Test
    public void anElementDraggedIntoTheQuickBarStaysThereAfterARestart() {
        EditorHost editor = new EditorHost();
        View quickBar = editor.binding.quickBar;
        assertEquals(0, editor.binding.quickBar.getChildCount());

        DockableElements.DockableElement transform = DockableElements.getElement(DockableElements.ELEMENT_TRANSFORM);
        // The events follow the order a real drag uses: started, drop, then ended.
        drag(quickBar, DragEvent.ACTION_DRAG_STARTED, transform);
        drag(quickBar, DragEvent.ACTION_DROP, transform);
        drag(quickBar, DragEvent.ACTION_DRAG_ENDED, transform);
        // settle idles the main looper and refreshes the bars, so the dropped element's view
        // exists before the checks.
        editor.settle();

        assertEquals(1, editor.binding.quickBar.getChildCount());
        assertEquals(View.VISIBLE, quickBar.getVisibility());
        assertEquals(DockableElements.ELEMENT_TRANSFORM, quickBar.findViewWithTag(DockableElements.ELEMENT_TRANSFORM).getTag());

        // The element in the bar is the tool's button.
        editor.binding.quickBar.getChildAt(0).performClick();
        // The test expects the button to set the engine's tool type to 1.
        assertEquals(1, com.dalvetec.painter.PainterLib.getToolType());

        // The new host reads the state the first host left behind, so the bar is rebuilt from what
        // was saved.
        EditorHost restarted = new EditorHost();
        assertNotNull(restarted.binding.quickBar.findViewWithTag(DockableElements.ELEMENT_TRANSFORM));
        // A solid fill element was never dropped, so only the transform element should come back.
        assertNull(restarted.binding.quickBar.findViewWithTag(DockableElements.ELEMENT_FILL_SOLID));
    }
}
