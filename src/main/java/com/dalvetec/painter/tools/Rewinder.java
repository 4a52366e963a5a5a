/*
 * Keeps a target position in the undo history and, on the GL thread, replays the gap as undo or
 * redo steps through UndoManager. reset aligns both indices, update moves only the target, and
 * apply consumes the difference.
 */
package com.dalvetec.painter.tools;

import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.UndoManager;

import javax.microedition.khronos.opengles.GL10;

public class Rewinder
{
	private static int prevIndex;
	private static int nextIndex;
	
	public static void reset(int index)
	{
		prevIndex = index;
		nextIndex = index;
	}
	
	public static void update(int index)
	{
		nextIndex = index;
	}
		
	public static void apply(GL10 gl)
	{
		// Skipped while the renderer has its own undo or redo pending; the indices stay unchanged
		// so a later call catches up.
		if(PainterGraphicsRenderer.undo || PainterGraphicsRenderer.redo) return;
		
		// For example, prev 5 and next 2 give three undos. Steps stop silently once the stack is
		// empty, but prevIndex still takes the target.
		int diff = nextIndex - prevIndex;
		
		prevIndex = nextIndex;
		
		int abs = Math.abs(diff);
		
		if(diff < 0)
		{
			for(int i = 0; i < abs; i++)
			{
				if(!UndoManager.undosIsEmpty())
					UndoManager.undo();
			}
		}
		else if(diff > 0)
		{
			for(int i = 0; i < abs; i++)
			{
				if(!UndoManager.redosIsEmpty())
					UndoManager.redo();
			}
		}
	}
}
