package com.dalvetec.infinitestudio.sketchbook;

import com.dalvetec.infinitestudio.HandlerTags;
import com.dalvetec.infinitestudio.Main;

import java.util.ArrayList;
import java.util.List;

/**
 * The undo and redo history of the actions done on the canvas.
 */
public class ActionManager {

	/**
	 * Something done that can be undone and done again; type tells the kind.
	 */
	public static abstract class Action {
		public final int type;

		public Action(int type) {
			this.type = type;
		}

		public abstract void undo();

		public abstract void redo();
	}

	public static final List<Action> undos = new ArrayList<>();
	public static final List<Action> redos = new ArrayList<>();

	/**
	 * Records an action that has been done; the redo history is dropped.
	 */
	public static void add(Action action) {
		redos.clear();
		undos.add(action);
		notifyChanged();
	}

	public static void undo() {
		if (undos.isEmpty()) return;
		Action action = undos.remove(undos.size() - 1);
		redos.add(action);
		action.undo();
		notifyChanged();
	}

	public static void redo() {
		if (redos.isEmpty()) return;
		Action action = redos.remove(redos.size() - 1);
		undos.add(action);
		action.redo();
		notifyChanged();
	}

	public static boolean undosIsEmpty() {
		return undos.isEmpty();
	}

	public static boolean redosIsEmpty() {
		return redos.isEmpty();
	}

	public static void destroy() {
		undos.clear();
		redos.clear();
		notifyChanged();
	}

	/**
	 * The history changed: the interface updates its undo and redo buttons.
	 */
	private static void notifyChanged() {
		if (Main.handler != null) Main.handler.sendEmptyMessage(HandlerTags.UPDATE_LAYERS);
	}
}
