/*
 * Robolectric tests of the brush creator. The first test starts the program, builds the creator,
 * and takes the heads-grid intent that the creator fires while it has no texture. It then builds
 * the heads screen from that intent and clicks a cell, expecting the heads screen to finish and
 * the creator's textureId to become that head. The second test feeds the head preview a two-finger
 * gesture (down, a second finger down, a move) and checks that the view reports the move handled.
 */
package com.dalvetec.painter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.dalvetec.painter.R;
import com.dalvetec.painter.host.StartProgram;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ActivityBrushCreatorTest {

    @Test
    public void aHeadPickedInTheHeadsGridBecomesTheBrushTexture() throws Exception {
        // The program is started from the launcher intent before the creator is built.
        StartProgram.startProgram(StartProgram.launcherIntent());
        ActivityBrushCreator creator = Robolectric.buildActivity(ActivityBrushCreator.class).setup().get();

        // With no texture yet, the creator opens the heads grid at once.
        Intent opened = Shadows.shadowOf(creator).getNextStartedActivity();
        // Building it from the captured intent gives it whatever the creator put in that intent.
        ActivityBrushHeads heads = Robolectric.buildActivity(ActivityBrushHeads.class, opened).setup().get();
        // Laying the screen out makes the grid create its cell views; before layout, getChildCount
        // is 0.
        EditorHost.layout(heads);
        GridView grid = heads.findViewById(R.id.grid);
        assertTrue(grid.getChildCount() > 1);
        // The second cell is the built-in head 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        assertTrue(heads.isFinishing());
        // Both activities share one process, so the pick can be read directly from the creator's
        // field.
        assertEquals(1, creator.textureId);
    }

    /** The head preview takes a two-finger drag while no texture is picked yet. */
    @Test
    public void twoFingersOnTheHeadBeforeATextureIsPickedDoNothing() throws Exception {
        StartProgram.startProgram(StartProgram.launcherIntent());
        ActivityBrushCreator creator = Robolectric.buildActivity(ActivityBrushCreator.class).setup().get();
        EditorHost.layout(creator);
        View head = creator.findViewById(R.id.brush_source_head);
        // Two finger pointers with ids 0 and 1, at (20, 20) and (60, 20), all at full pressure.
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 20 + 40 * i;
            at[i].y = 20;
            at[i].pressure = 1;
        }
        long t = SystemClock.uptimeMillis();
        // A pointer count of 1 means this down event carries only the first finger.
        head.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The second finger's index, shifted into the action's index bits, turns
        // ACTION_POINTER_DOWN into 5 | (1 << 8) = 0x105.
        head.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The second finger moves 30 px right, to x = 90, while the first stays put.
        at[1].x += 30;
        assertTrue(head.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0)));
    }
}
