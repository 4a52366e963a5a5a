/*
 * Renders each stroke as a cloud of 100 point particles drawn by a particle vertex shader, unless
 * useStandard is set, in which case drawing, dirty rect, shaders and preview are handed to the
 * parent brush. Particle data lives in fVertices and is copied into one of two direct
 * FloatBuffers. The first draw or drawHead after destroy calls setup, which seeds every particle
 * at one point. Later calls go to update, which pulls the particles toward the newest point and
 * swaps the buffers. drawParticles then binds the interleaved attributes and the texture and
 * issues glDrawArrays, using fragment code from getHeadProgram or getCircleProgram.
 */
package com.dalvetec.bristle.brushes;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.R;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Pressure;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RealParticlesBrush extends ParticleBrush {

	/**
	 * Spare buffer that update fills and then swaps with vertexBuffer, so the buffer being drawn
	 * always holds the latest complete frame.
	 */
	protected FloatBuffer tempBuffer;
	/**
	 * True until setup has seeded the particles, and set back by destroy; while it is true
	 * drawParticles(gl) draws nothing.
	 */
	protected boolean setup = true;
	protected FloatBuffer vertexBuffer;

	/**
	 * When false, draw falls back to the parent; when true it also makes isElastic report true.
	 */
	protected boolean overrideDraw = true;
	protected boolean fullscreen = true;
	protected boolean useStandard;

	/**
	 * Primitive passed to glDrawArrays; for anything other than points the line width below is
	 * applied first.
	 */
	protected int type = GL10.GL_POINTS;
	protected boolean glow = false;
	protected float lineWidth = 4;

	/**
	 * Ten floats per particle: x, y, r, g, b, a, size, angle, tLength, dryout angle, matching the
	 * offsets used in drawParticles.
	 */
	protected float[] fVertices;

	public void init(GL10 unused) {
		super.init(unused);
		init();
	}

	public void init() {
		// With 100 particles of 10 floats this is 1000 floats, so each buffer below takes 4000
		// bytes; setup and update index into these, so this must run first.
		fVertices = new float[getNumberOfParticles() * getParticleLength()];
		// A direct buffer in native byte order is what the GL vertex attribute calls read from.
		vertexBuffer = ByteBuffer.allocateDirect(fVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		tempBuffer = ByteBuffer.allocateDirect(fVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	//Setup the particle locations, etc
	public void setup(float x, float y, float[] c, float size, float an) {
		// All particles start on (x, y) with size between 1 and 1 + 10·size (size 0.5 gives 1 to
		// 6), a random full-turn angle added to an, tLength 0 and a random dryout angle.
		for(int i =0; i < getNumberOfParticles(); i++) {
			float[] color = c;
			// With metallicity the color is recomputed for each particle, so particles can differ
			// in shade.
			if(metallicity > 0) {
				color = getMetallicColor(c);
			}
			fVertices[getParticleLength() * i + 0] = x;
			fVertices[getParticleLength() * i + 1] = y;
			fVertices[getParticleLength() * i + 2] = color[0];
			fVertices[getParticleLength() * i + 3] = color[1];
			fVertices[getParticleLength() * i + 4] = color[2];
			fVertices[getParticleLength() * i + 5] = color[3];
			fVertices[getParticleLength() * i + 6] = (float) (1 + Math.random() * 10 * size);
			fVertices[getParticleLength() * i + 7] = (float) (an + Math.random() * Math.PI * 2);
			fVertices[getParticleLength() * i + 8] = 0;
			fVertices[getParticleLength() * i + 9] = UsefulMethods.rand(0, 3.1415927f * 2);
		}
		// Rewinding first makes the put start at index 0; resetting position afterwards lets GL
		// read from the start.
		vertexBuffer.rewind();
		vertexBuffer.put(fVertices).position(0);
	}

	//Update the particle locations, etc
	public void update(float px, float py, float[] c, float s, float an) {
		// Each particle moves along the line to (px, py) by dist·0.5·s1 with s1 random in [0, 4).
		// Example: a particle at (0,0), a point at (10,0) and s1 = 3 move it to (15,0),
		// overshooting. Below s1 = 2 it falls short. Size at index 6 keeps its setup value.
		for(int i = 0; i < getNumberOfParticles(); i++) {
			float[] color = c;
			if(metallicity > 0) {
				color = getMetallicColor(c);
			}
			float x = fVertices[getParticleLength() * i + 0];
			float y = fVertices[getParticleLength() * i + 1];
			float an1 = fVertices[getParticleLength() * i + 7];
			float s1 = (float) (0 + Math.random() * 4);
			// The incoming angle is added every call, so particle angles keep accumulating over
			// the stroke.
			an1 += an;
			float dist = (float) Math.sqrt(Math.pow(x - px, 2) + Math.pow(y - py, 2));
			float ang = (float) Math.atan2(py - y, px - x);
			x += (float) (Math.cos(ang) * dist * 0.5f * s1);
			y += (float) (Math.sin(ang) * dist * 0.5f * s1);
			fVertices[getParticleLength() * i + 0] = x;
			fVertices[getParticleLength() * i + 1] = y;
			fVertices[getParticleLength() * i + 2] = color[0];
			fVertices[getParticleLength() * i + 3] = color[1];
			fVertices[getParticleLength() * i + 4] = color[2];
			fVertices[getParticleLength() * i + 5] = color[3];
			fVertices[getParticleLength() * i + 7] = an1;
			fVertices[getParticleLength() * i + 8] = 0;
			fVertices[getParticleLength() * i + 9] = UsefulMethods.rand(0, 3.1415927f * 2);
		}

		//Fill the spare buffer and swap it with the current one
		tempBuffer.rewind();
		tempBuffer.put(fVertices).position(0);

		// After the swap vertexBuffer holds this frame; the old buffer becomes the spare and is
		// overwritten on the next update.
		FloatBuffer temp = vertexBuffer;
		vertexBuffer = tempBuffer;
		tempBuffer = temp;
	}

	@Override
	public void draw(GL10 gl, boolean apply, boolean end, boolean preview ,List<GLBrush.HeadPoint> headStore) {

		// Both useStandard and a cleared overrideDraw give the parent's stamping behaviour.
		if(useStandard) {
			super.draw(gl, apply, end, preview, headStore);
			return;
		}
		if(!overrideDraw) {
			super.draw(gl, apply, end, preview, headStore);
			return;
		}

		List<StrokePoint> points = this.points;
		// Needs the last two stroke points because the segment between them supplies the rotation
		// angle.
		if((preview || !refresh) && points.size() >= 2) {
			StrokePoint p = points.get(points.size() - 1);
			StrokePoint lp = points.get(points.size() - 2);

			if(path.isEmpty()) path.moveTo(p.x, p.y);
			else path.lineTo(p.x, p.y);

			Line line = new Line(lp, p);
			// Buffers are allocated lazily here, before setup or update can write to them.
			if(!initialized) init(gl);
			if(setup) {
				// Particle size scales with brush width and pressure: width 50 at pressure 0.8
				// gives 0.4, so sizes from 1 to 5. The rotator's degrees are converted to radians.
				setup(p.x, p.y, p.colors, PaintManager.width / 100f * p.pressure, (float) Math.toRadians(headSettings.rotator.getAngle(line)));
				setup = false;
			}
			else {
				update(p.x, p.y, p.colors, PaintManager.width / 100f * p.pressure, (float) Math.toRadians(headSettings.rotator.getAngle(line)));
			}

			this.preview = preview;

			// The main program is rebuilt once at stroke start, and the preview program once when
			// first needed.
			if(starting) {
				program = getProgram(false);
				starting = false;
			}
			if (previewProgram == null) previewProgram = getProgram(true);

			// save/restore around the draw gives the caller back its own program.
			ProgramManager.save();
			ProgramManager.set(preview ? previewProgram : program);
			sendDataToProgram();
			sendHeadDataToProgram(p.x, p.y, p.x - lp.x, p.y - lp.y, p.pressure, 0, 0, (float) (randomizer.random() * Math.PI * 2));

			// Glaze draws with MAX blending unless a blending mode is active; the equation is
			// reset to add afterwards either way.
			if(dynamicsSettings.glaze && !isBlending()) GL.glBlendEquation(GL.GL_MAX);
			drawParticles(gl);
			if(dynamicsSettings.glaze) GL.glBlendEquation(GLES20.GL_FUNC_ADD);

			needsDot = false;

			ProgramManager.restore();
		}

	}

	@Override
	public void drawHead(GL10 gl, float x, float y, float scale, float angle,
						 float tilt, float[] color, float tLength, boolean apply, boolean end) {
		if(useStandard) {
			super.drawHead(gl, x, y, scale, angle, tilt, color, tLength, apply, end);
			return;
		}
		// Same seed-then-update choice as draw, but this path does not call init, so the buffers
		// must already exist.
		if(setup) {
			setup(x, y, color, scale, (float) Math.toRadians(angle));
			setup = false;
		}
		else {
			update(x, y, color, scale, (float) Math.toRadians(angle));
		}
		drawParticles(gl);
	}

	//Build the vertex data for a batch of stored head points with premultiplied colors
	@Override
	public FloatBuffer getBatchBuffer(GL10 gl, List<GLBrush.HeadPoint> headStore) {
		// A fresh buffer is built for each call, with one vertex per stored head point. Size is
		// scale·TEXTURE_SIZE and both tLength and dryout are 0. Example: color (1, 0.5, 0, 0.5) is
		// stored as (0.5, 0.25, 0, 0.5).
		float[] fVertices = new float[headStore.size() * getParticleLength()];
		FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(fVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		for(int i = 0; i < headStore.size(); i++) {
			GLBrush.HeadPoint p = headStore.get(i);
			float[] color = p.color;
			float a = color[3];
			fVertices[getParticleLength() * i + 0] = p.x;
			fVertices[getParticleLength() * i + 1] = p.y;
			fVertices[getParticleLength() * i + 2] = color[0] * a;
			fVertices[getParticleLength() * i + 3] = color[1] * a;
			fVertices[getParticleLength() * i + 4] = color[2] * a;
			fVertices[getParticleLength() * i + 5] = a;
			fVertices[getParticleLength() * i + 6] = p.scale * TEXTURE_SIZE;
			fVertices[getParticleLength() * i + 7] = (float) Math.toRadians(p.angle);
			fVertices[getParticleLength() * i + 8] = 0;
			fVertices[getParticleLength() * i + 9] = 0;
		}
		vertexBuffer.rewind();
		vertexBuffer.put(fVertices).position(0);
		return vertexBuffer;
	}

	protected void drawParticles(GL10 gl) {
		// Nothing is drawn before setup has filled the buffer.
		if(!setup) {
			drawParticles(gl, vertexBuffer, getNumberOfParticles());
		}
	}

	/**
	 * All attributes share one interleaved buffer with a 40-byte stride; the buffer's position is
	 * moved to each attribute's float offset before it is passed.
	 */
	public void drawParticles(GL10 gl, FloatBuffer vertexBuffer, int numberOfParticles) {
		//Model View Projection matrix for the particles
		ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, false, GLMatrix.getMVPMatrix(), 0);
		ProgramManager.setUniform4f("u_Color", 0,0,0, 0.5f);

		vertexBuffer.position(0);

		ProgramManager.setVertexAttribPointer("a_Position", 2, GLES20.GL_FLOAT, false, getParticleLength() * 4, vertexBuffer);
		vertexBuffer.position(2);

		ProgramManager.setVertexAttribPointer("a_Color", 4, GLES20.GL_FLOAT, false, getParticleLength() * 4, vertexBuffer);
		vertexBuffer.position(6);

		ProgramManager.setVertexAttribPointer("a_Size", 1, GLES20.GL_FLOAT, false, getParticleLength() * 4, vertexBuffer);
		vertexBuffer.position(7);

		ProgramManager.setVertexAttribPointer("a_Angle", 1, GLES20.GL_FLOAT, false, getParticleLength() * 4, vertexBuffer);
		vertexBuffer.position(8);

		ProgramManager.setVertexAttribPointer("a_TLength", 1, GLES20.GL_FLOAT, false, getParticleLength() * 4, vertexBuffer);
		vertexBuffer.position(9);

		ProgramManager.setVertexAttribPointer("a_DryoutAngle", 1, GLES20.GL_FLOAT, false, getParticleLength() * 4, vertexBuffer);
		vertexBuffer.position(10);

		ProgramManager.setVertexAttribPointer("a_StartPosition", 2, GLES20.GL_FLOAT, false, getParticleLength() * 4, vertexBuffer);
		//Send any additional data to the program
		sendExtraDataToProgram();

		GL.glActiveTexture(GLES20.GL_TEXTURE0);

		// Bind the texture to this unit.
		GL.glBindTexture(GLES20.GL_TEXTURE_2D, baseTexture.id);

		// Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
		ProgramManager.setUniform1i("u_Texture0", 0);

		// Glow blends additively with source alpha and only brightens. Otherwise ONE /
		// ONE_MINUS_SRC_ALPHA is used, which expects premultiplied colors such as those from
		// getBatchBuffer.
		if(glow) {
			GL.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		}
		else {
			GL.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}

		if(type != GL10.GL_POINTS) {
			GL.glLineWidth(lineWidth);
		}

		// One vertex per particle.
		GL.glDrawArrays(type, 0, numberOfParticles);
	}

	@Override
	public void drawBatch(GL10 gl, FloatBuffer vertexBuffer, int numberOfParticles) {
		// Batches always use the non-preview program, bracketed by save/restore.
		ProgramManager.save();
		ProgramManager.set(getProgram(false));
		sendDataToProgram();
		drawParticles(gl, vertexBuffer, numberOfParticles);
		ProgramManager.restore();
	}

	//Allow for sending additional uniform information to the program
	@Override
	public void sendExtraDataToProgram() {
	}

	@Override
	public void destroy() {
		super.destroy();
		// Clearing the flag here makes the next stroke seed its particles at its own first point
		// instead of continuing the old cloud.
		setup = true;
	}

	public void destroy(GL10 gl) {

	}

	//In fullscreen mode the whole screen is dirty
	public Rect getDirtyRect() {
		// With useStandard, or without fullscreen, the parent's rect is used.
		Rect dirty;
		if(useStandard)
			dirty = super.getDirtyRect();
		else {
			if(!fullscreen) {
				dirty = super.getDirtyRect();
			}
			else {
				// The shared dirtyRect instance is overwritten and returned, covering 0..Camera.w
				// by 0..Camera.h, since particles can overshoot the stroke anywhere.
				dirty = dirtyRect;
				dirty.setEmpty();
				dirty.left = 0;
				dirty.top = 0;
				dirty.right = Camera.w;
				dirty.bottom = Camera.h;
			}
		}
		return dirty;
	}

	@Override
	public ProgramConstructor.ProgramSection getHeadProgram() {
		// The fragment code shifts the point coordinate to centre on 0, rotates it by v_Angle in
		// polar form and shifts it back. It flips y, then samples the head texture tinted by the
		// particle color.
		return useStandard ? super.getHeadProgram() : new ProgramConstructor.ProgramSection() {

			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramConstructor.ProgramVariable("u_Texture0", 6, 1));
				variables.add(new ProgramConstructor.ProgramVariable("u_Color", 4, 1));
				variables.add(new ProgramConstructor.ProgramVariable("v_Color", 4, 2));
				variables.add(new ProgramConstructor.ProgramVariable("v_Angle", 1, 2));
				variables.add(new ProgramConstructor.ProgramVariable("v_TLength", 1, 2));
				variables.add(new ProgramConstructor.ProgramVariable("v_DryoutAngle", 1, 2));
				variables.add(new ProgramConstructor.ProgramVariable("headAndColor", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("u_HeadAngle", 1, 1));
				variables.add(new ProgramConstructor.ProgramVariable("coord", 2, 0, "gl_FragCoord.xy"));
				variables.add(new ProgramConstructor.ProgramVariable("texCoordinate", 2, 0));
				variables.add(new ProgramConstructor.ProgramVariable("theta", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("s", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("c", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("m", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("tLength", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("headAngle", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("dryoutAngle", 1, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				ProgramConstructor.addLine(sb, "texCoordinate = gl_PointCoord;");
				ProgramConstructor.addLine(sb, "headAngle = v_Angle;");
				ProgramConstructor.addLine(sb, "texCoordinate -= .5;");

				ProgramConstructor.addLine(sb, "theta = atan(texCoordinate.y, texCoordinate.x) + v_Angle;");
				ProgramConstructor.addLine(sb, "s = sin(theta);");
				ProgramConstructor.addLine(sb, "c = cos(theta);");
				ProgramConstructor.addLine(sb, "m = length(texCoordinate);");
				ProgramConstructor.addLine(sb, "texCoordinate.x = m * c;");
				ProgramConstructor.addLine(sb, "texCoordinate.y = m * s;");

				ProgramConstructor.addLine(sb, "texCoordinate += .5;");
				ProgramConstructor.addLine(sb, "texCoordinate.y = 1.0 - texCoordinate.y;");
				ProgramConstructor.addLine(sb, "tLength = v_TLength;");
				ProgramConstructor.addLine(sb, "dryoutAngle = v_DryoutAngle;");
				ProgramConstructor.addLine(sb, "headAndColor = v_Color * texture2D(u_Texture0, texCoordinate);");

				return sb.toString();
			}

		};
	}

	@Override
	public ProgramConstructor.ProgramSection getCircleProgram(final float antialiasing) {
		// No texture is sampled: alpha fades with distance m from the point centre. With
		// antialiasing 0.1 the alpha is full up to m = 0.4 and falls to 0 at the edge, m = 0.5.
		return useStandard ? super.getCircleProgram(antialiasing) : new ProgramConstructor.ProgramSection() {

			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramConstructor.ProgramVariable("u_Texture0", 6, 1));
				variables.add(new ProgramConstructor.ProgramVariable("u_Color", 4, 1));
				variables.add(new ProgramConstructor.ProgramVariable("v_Color", 4, 2));
				variables.add(new ProgramConstructor.ProgramVariable("v_Angle", 1, 2));
				variables.add(new ProgramConstructor.ProgramVariable("v_TLength", 1, 2));
				variables.add(new ProgramConstructor.ProgramVariable("v_DryoutAngle", 1, 2));
				variables.add(new ProgramConstructor.ProgramVariable("headAndColor", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("u_HeadAngle", 1, 1));
				variables.add(new ProgramConstructor.ProgramVariable("coord", 2, 0, "gl_FragCoord.xy"));
				variables.add(new ProgramConstructor.ProgramVariable("texCoordinate", 2, 0));
				variables.add(new ProgramConstructor.ProgramVariable("theta", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("s", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("c", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("m", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("tLength", 1, 0));
				variables.add(new ProgramConstructor.ProgramVariable("dryoutAngle", 1, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				ProgramConstructor.addLine(sb, "texCoordinate = gl_PointCoord;");
				ProgramConstructor.addLine(sb, "texCoordinate -= .5;");

				ProgramConstructor.addLine(sb, "m = length(texCoordinate);");
				ProgramConstructor.addLine(sb, "texCoordinate += .5;");
				ProgramConstructor.addLine(sb, "tLength = v_TLength;");
				ProgramConstructor.addLine(sb, "dryoutAngle = v_DryoutAngle;");
				ProgramConstructor.addLine(sb, "headAndColor = v_Color * smoothstep(0.0, " + antialiasing + ", .5 - m);");
				return sb.toString();
			}

		};
	}

	public void drawPreview(GL10 unused, Path path, boolean size, boolean color) {
		if(useStandard) {
			super.drawPreview(unused, path, size, color);
			return;
		}
		// Replays the path as a synthetic stroke: onDown, then onMove at sampled positions and
		// onUp. Pressure rises from 0 to 1 at mid-length and back, shaped by a 0.25 power. Color
		// and width are restored at the end.
		PathMeasure pm = new PathMeasure(path, false);
		float l = pm.getLength();
		// Aims for about 36 samples: a 360-pixel path steps every 10 pixels; paths under 36 pixels
		// step by 1.
		int step = Math.max(1, (int) (l / 36));
		float pos[] = new float[2];
		float accel = 0.25f;
		Pressure.pressure = 0;
		pm.getPosTan(0, pos, null);
		int prevColor = PaintManager.color;
		if(color)
			PaintManager.color = Colors.DARK;

		float prevSize = PaintManager.width;
		if(size) {
			// f is at least 2, so the preview width is at most 25.
			float f = strokeSettings.getSize(100) / 100;
			if (f < 2) f = 2;
			PaintManager.width = 50 / f;
		}
		onDown((int)pos[0], (int)pos[1]);
		draw(unused, true, false, true, null);
		for (int i = 0; i < l; i+=step){
			if(i < l/2)
				Pressure.pressure = (float)Math.pow(i/(l/2), accel);
			else
				Pressure.pressure = (float)Math.pow(1 - ((i-(l/2))/(l/2)), accel);

			pm.getPosTan(i, pos, null);
			if(color) PaintManager.color = Colors.DARK;
			if(size) {
				float f = strokeSettings.getSize(100) / 100;
				if (f < 2) f = 2;
				PaintManager.width = 50 / f;
			}
			onMove((int)pos[0], (int)pos[1]);
			// Only sample offsets divisible by 6 trigger a draw; with step 5 that is 0, 30, 60 and
			// so on.
			if(i % 6 == 0)
				draw(unused, true, false, true, null);
		}
		// The final sample sits exactly at the path end with zero pressure, so the preview tapers
		// to nothing.
		pm.getPosTan(l, pos, null);
		Pressure.pressure = 0;
		onMove((int)pos[0], (int)pos[1]);
		draw(unused, true, true, true, null);
		onUp();
		if(color) PaintManager.color = prevColor;
		if(size) PaintManager.width = prevSize;
	}



	public int getVertexShaderId() {
		return useStandard ? super.getVertexShaderId() : R.raw._vertex_particle_shader;
	}

	/**
	 * Fixed count; init sizes both buffers from it.
	 */
	public int getNumberOfParticles() {
		return 100;
	}

	public int getParticleLength() {
		return 10;
	}

	public boolean isElastic() {
		return elastic || overrideDraw;
	}
}
