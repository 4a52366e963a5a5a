/*
 * Holds one shared instance of each shader program in static fields and tracks which one is
 * current. Drawing code can then switch programs and set uniforms and attributes without holding
 * references. init must run first with a Context. set makes a program current and calls its run(),
 * skipping that call when the program is already current with an unchanged handle. save and
 * restore keep a stack of current programs for nested switches. Every uniform and attribute
 * wrapper forwards to the current program and does nothing when none has been set.
 */
package com.dalvetec.bristle.program;

import android.content.Context;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public class ProgramManager {

	/**
	 * Each of these fields is null until init creates it.
	 */
	public static SimpleProgram simpleProgram;
	public static SimpleOESProgram simpleOESProgram;
	public static BleedProgram bleedProgram;
	public static ClampAlphaProgram clampAlphaProgram;
	public static StepAlphaProgram stepAlphaProgram;
	/**
	 * There are two separate BrushProgram instances, so each can be given its own shader sources
	 * through ConstructableProgram's setters.
	 */
	public static BrushProgram brushProgram;
	public static BrushProgram brushPreviewProgram;
	public static MainProgram mainProgram;
	public static RectProgram rectProgram;
	public static CorrectionDifferenceProgram correctionDifferenceProgram;
	public static CorrectionSamplerProgram correctionSamplerProgram;
    public static PrepareReadPixelsProgram prepareReadPixelsProgram;
	/**
	 * These are two distinct AdjustmentProgram objects, so the sources set on one do not affect
	 * the other.
	 */
	public static AdjustmentProgram adjustmentProgram, autoPaintProgram;
	public static SolidProgram solidProgram;
	public static BlurProgram blurProgram;
    /**
     * This field is declared as GLProgram, but init fills it with a BackgroundColorProgram.
     */
    public static GLProgram cropFrameProgram;

	/**
	 * The program most recently made current by set; it stays null after init until set is called.
	 */
	public static GLProgram currentProgram;

	/**
	 * The handle cached when currentProgram was set. set compares against it to notice that the
	 * same object now reports a different handle.
	 */
	public static int currentProgramHandle;

	/**
	 * The stack of saved current programs; an entry is null if save ran while no program was
	 * current.
	 */
	public static List<GLProgram> programStack = new ArrayList<GLProgram>();

	/**
	 * Clears the current program and the stack before creating fresh instances, so calling init
	 * again drops every reference to the old objects. It does not make any program current.
	 */
	public static void init(Context con) {
		currentProgram = null;
		currentProgramHandle = 0;
		programStack.clear();
		simpleProgram = new SimpleProgram(con);
		simpleOESProgram = new SimpleOESProgram(con);
		bleedProgram = new BleedProgram(con);
		clampAlphaProgram = new ClampAlphaProgram(con);
		stepAlphaProgram = new StepAlphaProgram(con);
		mainProgram = new MainProgram(con);
		brushProgram = new BrushProgram(con);
		brushPreviewProgram = new BrushProgram(con);
		rectProgram = new RectProgram(con);
		correctionDifferenceProgram = new CorrectionDifferenceProgram(con);
		correctionSamplerProgram = new CorrectionSamplerProgram(con);
		adjustmentProgram = new AdjustmentProgram(con);
		autoPaintProgram = new AdjustmentProgram(con);
        prepareReadPixelsProgram = new PrepareReadPixelsProgram(con);
		solidProgram = new SolidProgram(con);
		blurProgram = new BlurProgram(con);
        cropFrameProgram = new BackgroundColorProgram(con);
	}

	/**
	 * A null argument is ignored and leaves the current program as it was. A switch happens when a
	 * different object is passed, or when the same object reports a handle other than the cached
	 * one. For example, calling set(simpleProgram) twice with an unchanged handle calls run() only
	 * once.
	 */
	public static void set(GLProgram program) {
		if (program != null
				&& (currentProgram != program || program.getHandle() != currentProgramHandle)) {
			currentProgram = program;
			currentProgramHandle = program.getHandle();
			if (currentProgram != null) {
				currentProgram.run();
			}
		}
	}
	
	/**
	 * Pushes the current program, which may be null. Each save must be matched by exactly one
	 * restore.
	 */
	public static void save()
	{
		programStack.add(currentProgram);
	}
	
	/**
	 * Pops the last saved entry and passes it to set, so restoring the program that is already
	 * current does not call run() again. Restoring a null entry leaves the current program in
	 * place. Calling restore on an empty stack throws IndexOutOfBoundsException from
	 * ArrayList.remove(-1).
	 */
	public static void restore()
	{
		set(programStack.remove(programStack.size()-1));
	}

	/**
	 * Reads the handle live from the current program instead of returning currentProgramHandle, so
	 * the two can differ if the handle changed after set. Returns 0 when nothing is current.
	 */
	public static int getCurrentProgramHandle() {
		return currentProgram == null ? 0 : currentProgram.getHandle();
	}

	//Uniforms

	public static void setUniform1f(String name, float x) {
		// Uniforms belong to a program, so the intended program must be made current with set
		// before its uniforms are written. When none is current, the value is dropped without
		// error.
		if (currentProgram != null)
			currentProgram.setUniform1f(name, x);
	}

	/**
	 * The array overloads pass count, the array and offset through unchanged.
	 */
	public static void setUniform1fv(String name, int count, float[] v,
			int offset) {
		if (currentProgram != null)
			currentProgram.setUniform1fv(name, count, v, offset);
	}

	public static void setUniform1fv(String name, int count, FloatBuffer v) {
		if (currentProgram != null)
			currentProgram.setUniform1fv(name, count, v);
	}

	/**
	 * For a sampler uniform, the int is the texture unit index, as in GL.
	 */
	public static void setUniform1i(String name, int x) {
		if (currentProgram != null)
			currentProgram.setUniform1i(name, x);
	}

	public static void setUniform1iv(String name, int count, int[] v,
			int offset) {
		if (currentProgram != null)
			currentProgram.setUniform1iv(name, count, v, offset);
	}

	public static void setUniform1iv(String name, int count, IntBuffer v) {
		if (currentProgram != null)
			currentProgram.setUniform1iv(name, count, v);
	}

	/**
	 * The two- to four-component wrappers follow the same pattern, so a call made before set has
	 * no effect.
	 */
	public static void setUniform2f(String name, float x, float y) {
		if (currentProgram != null)
			currentProgram.setUniform2f(name, x, y);
	}

	public static void setUniform2fv(String name, int count, float[] v,
			int offset) {
		if (currentProgram != null)
			currentProgram.setUniform2fv(name, count, v, offset);
	}

	public static void setUniform2fv(String name, int count, FloatBuffer v) {
		if (currentProgram != null)
			currentProgram.setUniform2fv(name, count, v);
	}

	public static void setUniform2i(String name, int x, int y) {
		if (currentProgram != null)
			currentProgram.setUniform2i(name, x, y);
	}

	public static void setUniform2iv(String name, int count, int[] v,
			int offset) {
		if (currentProgram != null)
			currentProgram.setUniform2iv(name, count, v, offset);
	}

	public static void setUniform2iv(String name, int count, IntBuffer v) {
		if (currentProgram != null)
			currentProgram.setUniform2iv(name, count, v);
	}

	public static void setUniform3f(String name, float x, float y, float z) {
		if (currentProgram != null)
			currentProgram.setUniform3f(name, x, y, z);
	}

	public static void setUniform3fv(String name, int count, float[] v,
			int offset) {
		if (currentProgram != null)
			currentProgram.setUniform3fv(name, count, v, offset);
	}

	public static void setUniform3fv(String name, int count, FloatBuffer v) {
		if (currentProgram != null)
			currentProgram.setUniform3fv(name, count, v);
	}

	public static void setUniform3i(String name, int x, int y, int z) {
		if (currentProgram != null)
			currentProgram.setUniform3i(name, x, y, z);
	}

	public static void setUniform3iv(String name, int count, int[] v,
			int offset) {
		if (currentProgram != null)
			currentProgram.setUniform3iv(name, count, v, offset);
	}

	public static void setUniform3iv(String name, int count, IntBuffer v) {
		if (currentProgram != null)
			currentProgram.setUniform3iv(name, count, v);
	}

	public static void setUniform4f(String name, float x, float y, float z,
			float w) {
		if (currentProgram != null)
			currentProgram.setUniform4f(name, x, y, z, w);
	}

	public static void setUniform4fv(String name, int count, float[] v,
			int offset) {
		if (currentProgram != null)
			currentProgram.setUniform4fv(name, count, v, offset);
	}

	public static void setUniform4fv(String name, int count, FloatBuffer v) {
		if (currentProgram != null)
			currentProgram.setUniform4fv(name, count, v);
	}

	public static void setUniform4i(String name, int x, int y, int z, int w) {
		if (currentProgram != null)
			currentProgram.setUniform4i(name, x, y, z, w);
	}

	public static void setUniform4iv(String name, int count, int[] v,
			int offset) {
		if (currentProgram != null)
			currentProgram.setUniform4iv(name, count, v, offset);
	}

	public static void setUniform4iv(String name, int count, IntBuffer v) {
		if (currentProgram != null)
			currentProgram.setUniform4iv(name, count, v);
	}

	/**
	 * The matrix wrappers forward the transpose flag and data unchanged to the current program.
	 */
	public static void setUniformMatrix2fv(String name, int count,
			boolean transpose, float[] value, int offset) {
		if (currentProgram != null)
			currentProgram.setUniformMatrix2fv(name, count, transpose, value,
					offset);
	}

	public static void setUniformMatrix2fv(String name, int count,
			boolean transpose, FloatBuffer value) {
		if (currentProgram != null)
			currentProgram.setUniformMatrix2fv(name, count, transpose, value);
	}

	public static void setUniformMatrix3fv(String name, int count,
			boolean transpose, float[] value, int offset) {
		if (currentProgram != null)
			currentProgram.setUniformMatrix3fv(name, count, transpose, value,
					offset);
	}

	public static void setUniformMatrix3fv(String name, int count,
			boolean transpose, FloatBuffer value) {
		if (currentProgram != null)
			currentProgram.setUniformMatrix3fv(name, count, transpose, value);
	}

	public static void setUniformMatrix4fv(String name, int count,
			boolean transpose, float[] value, int offset) {
		if (currentProgram != null)
			currentProgram.setUniformMatrix4fv(name, count, transpose, value,
					offset);
	}

	public static void setUniformMatrix4fv(String name, int count,
			boolean transpose, FloatBuffer value) {
		if (currentProgram != null)
			currentProgram.setUniformMatrix4fv(name, count, transpose, value);
	}

	//Vertex Attributes

	public static void glVertexAttrib1f(String attribute, float x) {
		// These wrappers are named after the GL calls but forward to the current program's
		// setVertexAttrib methods by attribute name. Like the uniform wrappers, they do nothing
		// when no program is current.
		if (currentProgram != null)
			currentProgram.setVertexAttrib1f(attribute, x);
	}

	public static void glVertexAttrib1fv(String attribute, float[] v,
			int offset) {
		if (currentProgram != null)
			currentProgram.setVertexAttrib1fv(attribute, v, offset);
	}

	public static void glVertexAttrib1fv(String attribute, FloatBuffer v) {
		if (currentProgram != null)
			currentProgram.setVertexAttrib1fv(attribute, v);
	}

	public static void glVertexAttrib2f(String attribute, float x, float y) {
		if (currentProgram != null)
			currentProgram.setVertexAttrib2f(attribute, x, y);
	}

	public static void glVertexAttrib2fv(String attribute, float[] v,
			int offset) {
		if (currentProgram != null)
			currentProgram.setVertexAttrib2fv(attribute, v, offset);
	}

	public static void glVertexAttrib2fv(String attribute, FloatBuffer v) {
		if (currentProgram != null)
			currentProgram.setVertexAttrib2fv(attribute, v);
	}

	public static void glVertexAttrib3f(String attribute, float x, float y,
			float z) {
		if (currentProgram != null)
			currentProgram.setVertexAttrib3f(attribute, x, y, z);
	}

	public static void glVertexAttrib3fv(String attribute, float[] v, int offset) {
		if (currentProgram != null)
			currentProgram.setVertexAttrib3fv(attribute, v, offset);
	}

	public static void glVertexAttrib3fv(String attribute, FloatBuffer v) {
		if (currentProgram != null)
			currentProgram.setVertexAttrib3fv(attribute, v);
	}

	public static void glVertexAttrib4f(String attribute, float x, float y,
			float z, float w) {
		if (currentProgram != null)
			currentProgram.setVertexAttrib4f(attribute, x, y, z, w);
	}

	public static void glVertexAttrib4fv(String attribute, float[] v, int offset) {
		if (currentProgram != null)
			currentProgram.setVertexAttrib4fv(attribute, v, offset);
	}

	public static void glVertexAttrib4fv(String attribute, FloatBuffer v) {
		if (currentProgram != null)
			currentProgram.setVertexAttrib4fv(attribute, v);
	}

	/**
	 * This variant takes an int offset in place of a FloatBuffer. Its FloatBuffer counterpart
	 * below is named setVertexAttribPointer, not glVertexAttribPointer.
	 */
	public static void glVertexAttribPointer(String attribute, int size,
			int type, boolean normalized, int stride, int offset) {
		if (currentProgram != null)
			currentProgram.setVertexAttribPointer(attribute, size, type, normalized,
					stride, offset);
	}

	/**
	 * Both pointer variants forward size, type, normalized and stride unchanged.
	 */
	public static void setVertexAttribPointer(String attribute, int size,
			int type, boolean normalized, int stride, FloatBuffer ptr) {
		if (currentProgram != null)
			currentProgram.setVertexAttribPointer(attribute, size, type, normalized,
					stride, ptr);
	}
}
