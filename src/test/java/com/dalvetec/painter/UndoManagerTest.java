/*
 * Tests that UndoManager keeps transform steps on their own stack apart from the global
 * ActionManager history. Each action built here appends its name to a shared log when undone or
 * redone, so the test can check the exact order of calls. UndoManager and the transform flags are
 * static, so setUp and tearDown clear them around every test so no state leaks into the next one.
 */
package com.dalvetec.painter;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.sketchbook.ActionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UndoManagerTest {

    /**
     * JUnit creates a new instance for each test method, so every test starts with an empty log.
     */
    private final List<String> log = new ArrayList<>();

    private ActionManager.Action action(final String name) {
        return new ActionManager.Action(0) {
            @Override
            public void undo() { log.add("undo " + name); }

            @Override
            public void redo() { log.add("redo " + name); }
        };
    }

    @Before
    public void setUp() {
        // The handler is pointed at the main looper before any UndoManager call in the test.
        Main.handler = new Handler(Looper.getMainLooper());
        UndoManager.destroy();
    }

    @After
    public void tearDown() {
        GraphicsRenderer.transform = false;
        PainterGraphicsRenderer.transformApply = false;
        UndoManager.destroy();
    }

    @Test
    public void transformStepsKeepTheirOwnStackUntilApplied() {
        // The stroke enters the global history before the transform starts.
        ActionManager.add(action("stroke"));
        GraphicsRenderer.transform = true;

        // While the transform flag is set, the step goes onto the transform stack: one to undo,
        // nothing to redo.
        UndoManager.addTransformAction(action("move"));
        assertEquals(1, UndoManager.getUndoSize());
        UndoManager.undo();
        assertEquals(0, UndoManager.getUndoSize());
        assertEquals(1, UndoManager.getRedoSize());
        UndoManager.redo();
        // The log now reads undo move, redo move, undo move; adding a step below calls neither
        // method.
        UndoManager.undo();
        // a new step drops what could be redone
        UndoManager.addTransformAction(action("scale"));
        assertEquals(0, UndoManager.getRedoSize());
        assertEquals("[undo move, redo move, undo move]", log.toString());

        // while the transform is applied, undo goes to the global history
        PainterGraphicsRenderer.transformApply = true;
        UndoManager.undo();
        assertEquals("undo stroke", log.get(log.size() - 1));
        assertEquals(1, UndoManager.getRedoSize());
        assertEquals(1, UndoManager.transformUndos.size());
    }
}
