/*
 * Sends undo and redo either to a separate pair of transform stacks or to ActionManager.
 * getUndoList and getRedoList return the transform lists only while GraphicsRenderer.transform is
 * on and PainterGraphicsRenderer.transformApply is off. Otherwise they return null, and callers
 * fall back to ActionManager. The size and emptiness queries follow the same routing, so they
 * describe whichever history undo or redo would act on.
 */
package com.dalvetec.painter;

import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.sketchbook.ActionManager;
import com.dalvetec.infinitestudio.sketchbook.ActionManager.Action;

import java.util.ArrayList;
import java.util.List;

public class UndoManager {

    /**
     * Transform history stacks. The last element is the top.
     */
    public static List<Action> transformUndos = new ArrayList<Action>();
    public static List<Action> transformRedos = new ArrayList<Action>();

    /**
     * Pops the top action and moves it onto the redo stack before running its undo. An empty
     * transform stack does nothing and does not fall through to ActionManager.
     */
    public static void undo() {
        List<Action> undos = getUndoList();
        if (undos == null)
            ActionManager.undo();
        else {
            List<Action> redos = getRedoList();
            if (!undos.isEmpty()) {
                Action action = undos.remove(undos.size() - 1);
                redos.add(action);
                action.undo();
            }
        }
    }

    public static void redo() {
        List<Action> redos = getRedoList();
        if (redos == null)
            ActionManager.redo();
        else {
            List<Action> undos = getUndoList();
            if (!redos.isEmpty()) {
                Action action = redos.remove(redos.size() - 1);
                undos.add(action);
                action.redo();
            }
        }
    }

    /**
     * Always pushes onto the transform stack, whatever the current mode. Recording a new action
     * drops the redo history, as with any branching edit.
     */
    public static void addTransformAction(Action action) {
        List<Action> undos = UndoManager.transformUndos;
        List<Action> redos = UndoManager.transformRedos;

        if (!redos.isEmpty()) redos.clear();

        undos.add(action);

        // notify the main handler that the undo stack changed
        Main.handler.sendEmptyMessage(10);
    }

    /**
     * Clears both the ActionManager history and the transform stacks.
     */
    public static void destroy() {
        ActionManager.destroy();
        transformUndos.clear();
        transformRedos.clear();
    }

    /**
     * Example: in transform mode (not yet applied) with 2 transform undos, this returns 2, however
     * many ActionManager holds.
     */
    public static int getUndoSize() {
        List<Action> undos = getUndoList();
        if (undos == null)
            undos = ActionManager.undos;
        return undos.size();
    }

    public static int getRedoSize() {
        List<Action> redos = getRedoList();
        if (redos == null)
            redos = ActionManager.redos;
        return redos.size();
    }

    /**
     * A null return signals that the ActionManager history is in effect.
     */
    public static List<Action> getUndoList() {
        if (GraphicsRenderer.transform) {
            if (!PainterGraphicsRenderer.transformApply)
                return transformUndos;
        }
        return null;
    }

    public static List<Action> getRedoList() {
        if (GraphicsRenderer.transform) {
            if (!PainterGraphicsRenderer.transformApply)
                return transformRedos;
        }
        return null;
    }

    /**
     * Clears only the transform stacks and leaves the ActionManager history as it is.
     */
    public static void clearTransformStack(){
        transformUndos.clear();
        transformRedos.clear();
    }

    public static boolean undosIsEmpty() {
        return UndoManager.getUndoSize() == 0;
    }

    public static boolean redosIsEmpty() {
        return UndoManager.getRedoSize() == 0;
    }

}
