/*
 * Base for interactive mask tools: subclasses handle touch and on-screen drawing and supply the
 * shader that renders the mask. It holds the knob drawables, an invert flag toggled by tap, and
 * the clear-then-draw order apply uses to render the mask.
 */
package com.dalvetec.painter.tools.masking;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.painter.R;
import com.dalvetec.painter.programs.PainterProgramManager;

import javax.microedition.khronos.opengles.GL10;

public abstract class MaskTool {

	protected Drawable control;
	protected Drawable controlPressed;
	protected boolean invert = false;

	public MaskTool(){
		control = Main.res.getDrawable(R.drawable.knob);
		// Bounds are centred on the origin, so a subclass translates the canvas to a point and the
		// knob draws centred there.
		control.setBounds(-20, -20, 20, 20);
		controlPressed = Main.res.getDrawable(R.drawable.knob);
		controlPressed.setBounds(-20, -20, 20, 20);
	}

	public abstract boolean onDown(float x, float y);

	public abstract boolean onMove(float x, float y);

	public abstract boolean onUp();

	public void tap(MotionEvent e){
		invert = !invert;
	}

	public abstract void draw(Canvas canvas);

	public void apply(GL10 gl, GLDrawable drawable){
		// Clearing to transparent black first leaves every pixel the drawable doesn't cover at a
		// mask value of 0.
		GL.glClearColor(0, 0, 0, 0);
		GL.glClear(GL.GL_COLOR_BUFFER_BIT);
		drawProgram(gl, drawable);
	}

	public void drawProgram(GL10 gl, GLDrawable drawable){
		// The current program is saved and restored around the draw, so the mask shader doesn't
		// stay bound for later drawing.
		PainterProgramManager.save();
		PainterProgramManager.set(getProgram());
		drawable.draw(gl);
		PainterProgramManager.restore();
	}

	public abstract GLProgram getProgram();

	public abstract ProgramSection getValueProgram(String name);

}
