/*
 * Renders a stroke as one textured ribbon made of a triangle strip, not as stamped dabs. drawHead
 * turns each head sample into a KeyPoint that carries a texture u-coordinate along the stroke.
 * finishDrawing widens each KeyPoint into a cross-section and builds position, texcoord,
 * premultiplied-colour and index arrays. It then passes them to createModel, draws them, and keeps
 * the batch's last KeyPoint so the next batch continues the ribbon. The keyPoints list and the
 * last cross-section carry state between batches until destroy resets them.
 */
package com.dalvetec.bristle.brushes;

import android.graphics.Rect;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class TaperedTexturePen extends Standard {
	
	/**
	 * Samples waiting to be meshed; after each finishDrawing it holds only the previous batch's
	 * final point.
	 */
	ArrayList<KeyPoint> keyPoints = new ArrayList<KeyPoint>();
	
	private FloatBuffer mVerticesBuffer;
	private ShortBuffer mIndicesBuffer;
	private FloatBuffer mTextureCoordinatesBuffer;
	private FloatBuffer mColorBuffer;
	
	/**
	 * Most recent texture u-coordinate along the stroke, kept within 0..1.
	 */
	private float addedLength;
	private boolean starting = true;
	
	/**
	 * cap is the fraction of the texture at the start that is used once; warp stretches the
	 * texture along the stroke, so a larger warp makes u advance more slowly; mirror flips every
	 * other repeat of the middle band.
	 */
	public float cap = 0.3f;
	public float warp = 1;
	public boolean mirror = true;
	
	@Override
	public void drawHead(GL10 gl, float x, float y, float scale, float angle, float tilt, float[] color, float tLength, float length, boolean apply, boolean end) {
		// A warp of zero would divide by zero below, so no point is recorded in that case.
		if(warp != 0) {
			float pointAngle = angle;
			
			float capTest = (length) / TEXTURE_SIZE;
			addedLength = (length) / (TEXTURE_SIZE * warp);
			
			// Past the start cap, u is mapped into the middle band [cap, 1-cap] and repeated. With
			// cap 0.3, warp 1 and a length of 1.5 texture widths: 1.5 - 0.3 = 1.2, so repeat 1 and
			// fraction 0.2, giving u = 0.3 + 0.4 * 0.2 = 0.38. Repeat 1 is odd, so with mirror on
			// u becomes 0.62.
			if(capTest > cap) {
				//Should be starting to overlap this position
				addedLength += (cap * warp - cap);
				addedLength -= cap;
				int multuple = (int) addedLength;
				addedLength -= multuple;
				addedLength = cap + (1 - 2 * cap) * addedLength;
				if(mirror) if(multuple % 2 != 0) addedLength = 1 - addedLength;
			} else {
				// Inside the cap, u grows directly with length, so at 0.3 texture widths u is 0.3,
				// which matches where the band above begins.
				addedLength = capTest;
			}
     
    		// When apply is false, addedLength is still computed but no sample is stored.
    		if(apply) keyPoints.add(new KeyPoint(x, y, scale, pointAngle, color, addedLength));
		}
	}
	
	@Override
	public void load(GL10 gl) {
		super.load(gl);
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// Clearing the samples and the previous cross-section makes the next stroke start a fresh
		// ribbon instead of joining this one.
		keyPoints = new ArrayList<KeyPoint>();
		lastPoint = null;
		last = null;
		addedLength = 0;
	}
	
	private KeyPoint lastPoint;
	/**
	 * Cross-section of the most recently emitted vertex pair, kept across batches so a new batch's
	 * first point is joined to it.
	 */
	private Line last;
	@Override
	public void finishDrawing(GL10 gl, boolean end) {
		
		if(!keyPoints.isEmpty()) {
			ArrayList<Vertex> topRow = new ArrayList<Vertex>();
			ArrayList<Vertex> bottomRow = new ArrayList<Vertex>();
			
			KeyPoint p;
			Line line;
			Point top, bottom;
			for(int i = 0; i < keyPoints.size(); i++) {
				p = keyPoints.get(i);
				// Each cross-section is perpendicular to the head angle (in degrees) and extends
				// half the head width, scale * TEXTURE_SIZE / 2, to each side.
				top = Line.project(p, p.scale * TEXTURE_SIZE / 2f, (float) ((float) Math.toRadians(p.angle) + Math.PI / 2));
				bottom = Line.project(p, p.scale * TEXTURE_SIZE / 2f, (float) ((float) Math.toRadians(p.angle) - Math.PI / 2));
				
				line = new Line(top, bottom);
				
				// Interior points add a vertex pair only when the direction has turned more than
				// 20 degrees since the last kept cross-section, which thins the mesh. The first
				// point, the last point and any point with no previous cross-section go through
				// the else branch and are always added.
				if(last != null && i != 0 && i != keyPoints.size() - 1) {
					float dif = getDifferenceAngle(Math.toDegrees(last.getAngle()), Math.toDegrees(line.getAngle()));
					
					if(Math.abs(dif) > 20) {
						// When the new cross-section crosses the previous one on a sharp turn, the
						// endpoint on the inside of the turn is pinned to the previous endpoint so
						// the strip does not fold over itself. The sign of dif picks which side.
						if(line.intersectSegments(last)) {
							if(dif > 0) {
								top = new Point(last.x1, last.y1);
							} else {
								bottom = new Point(last.x2, last.y2);
							}
						}
						line = new Line(top, bottom);
						
						// Texture v is 0 along the top edge and 1 along the bottom; u is the
						// point's tLength.
						topRow.add(new Vertex(top, new Point(p.tLength, 0.0f), p.color));
						bottomRow.add(new Vertex(bottom, new Point(p.tLength, 1.0f), p.color));
						
						last = line;
						
					}
					
				} else {
					
					line = new Line(top, bottom);
					if(last != null) {
						float dif = getDifferenceAngle(Math.toDegrees(last.getAngle()), Math.toDegrees(line.getAngle()));
						if(line.intersectSegments(last)) {
							if(dif > 0) {
								top = new Point(last.x1, last.y1);
							} else {
								bottom = new Point(last.x2, last.y2);
							}
							line = new Line(top, bottom);
						}
					}
					
					topRow.add(new Vertex(top, new Point(p.tLength, 0.0f), p.color));
					bottomRow.add(new Vertex(bottom, new Point(p.tLength, 1.0f), p.color));
					
					last = line;
				}
			}
			
			// The mesh is a grid two vertices tall, stored row-major: row 0 is bottomRow and row 1
			// is topRow.
			int width = topRow.size();
			int height = 2;
			int indexes = width * 2 * (height - 1);
			
			float[] coords = new float[width * height * 2];
			short[] icoords = new short[indexes];
			
			float[] tcoords = new float[width * height * 2];
			float[] colors = new float[width * height * 4];
			
			for(int w = 0; w < width; w++) {
				for(int h = 0; h < height; h++) {
					Vertex v = (h % 2 == 0) ? bottomRow.get(w) : topRow.get(w);
					int index = (h * width + w) * 2;
					coords[index] = v.pos.x;
					tcoords[index] = v.tex.x;
					coords[index + 1] = v.pos.y;
					tcoords[index + 1] = v.tex.y;
					index = (h * width + w) * 4;
					
					// Premultiplied alpha
					float a = v.color[3];
					colors[index] = v.color[0] * a;
					colors[index + 1] = v.color[1] * a;
					colors[index + 2] = v.color[2] * a;
					colors[index + 3] = a;
				}
			}
			
			// Indices zig-zag bottom, top, bottom, top along the ribbon; with width 3 they are
			// 0,3,1,4,2,5. The odd-y branch reverses direction for later rows, but with height 2
			// only y = 0 runs.
			int index = 0;
			for(int y = 0; y < height - 1; y++) {
				for(int x = 0; x < width * 2; x++) {
					icoords[index] = (short) ((x % 2 == 0) ? ((x / 2 + y * width)) : ((x / 2) + (y + 1) * width));
					if(y % 2 != 0) icoords[index] = (short) ((x % 2 == 0) ? ((width - x / 2 + y * width) - 1) : ((width - x / 2) + (y + 1) * width) - 1);
					index++;
				}
			}
			
			// The index count, 2 * width, becomes the element count passed to glDrawElements.
			createModel(coords, tcoords, icoords, colors, indexes);
			
			draw(gl);
			
			// Keeping the final point seeds the next batch, so consecutive batches share an edge.
			lastPoint = keyPoints.get(keyPoints.size() - 1);
			keyPoints.clear();
			keyPoints.add(lastPoint);
		}
	}
	
	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		iconId = HeadManager.ICON_PAINTBRUSH;
		headSettings.spacing = 0.2f;
		headSettings.rotator.rotation = 1.0f;
	}
	
	public void createModel(float[] coords, float[] tcoords, short[] icoords, float[] colors, int vertexes) {
		// verticeCount holds the number of indices to draw, not the number of vertices.
		verticeCount = vertexes;
		mVerticesBuffer = makeFloatBuffer(coords);
		mIndicesBuffer = makeShortBuffer(icoords);
		mTextureCoordinatesBuffer = makeFloatBuffer(tcoords);
		mColorBuffer = makeFloatBuffer(colors);
	}
	
	private int verticeCount;
	public FloatBuffer makeFloatBuffer(float[] arr) {
		// Direct buffers in native byte order are what the GL attribute pointers read from.
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}
	
	protected ShortBuffer makeShortBuffer(short[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
		bb.order(ByteOrder.nativeOrder());
		ShortBuffer ib = bb.asShortBuffer();
		ib.put(arr);
		ib.position(0);
		return ib;
	}
	
	public void draw(GL10 gl) {
		
		sendDataToProgram(gl);
		// sendDataToProgram must run first so the attributes point at the current buffers before
		// the strip is drawn.
		GL.glDrawElements(GL10.GL_TRIANGLE_STRIP, verticeCount, GL10.GL_UNSIGNED_SHORT, mIndicesBuffer);
	}
	
	private void sendDataToProgram(GL10 gl) {
		// Set the active texture unit to texture unit 0.
        GL.glActiveTexture(GL10.GL_TEXTURE0);
        // Bind the texture to this unit.
        GL.glBindTexture(GL10.GL_TEXTURE_2D, baseTexture.id);
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        ProgramManager.setUniform1i("u_Texture0", 0);
		
		ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, false, GLMatrix.getMVPMatrix(), 0);
		
		// Each buffer is rewound because the attribute pointer reads from the buffer's current
		// position. The component counts 2, 2 and 4 match the per-vertex layout built in
		// finishDrawing.
		mVerticesBuffer.position(0);
		ProgramManager.setVertexAttribPointer("a_Position", 2, GL10.GL_FLOAT, false, 0, mVerticesBuffer);
		
		mTextureCoordinatesBuffer.position(0);
		ProgramManager.setVertexAttribPointer("a_TexCoordinate", 2, GL10.GL_FLOAT, false, 0, mTextureCoordinatesBuffer);
		
		mColorBuffer.position(0);
		ProgramManager.setVertexAttribPointer("a_Color", 4, GL10.GL_FLOAT, false, 0, mColorBuffer);
	}
	
	/**
	 * Wraps the signed difference into -180..180; for example, from 170 to -170 gives -340, which
	 * becomes +20.
	 */
	private float getDifferenceAngle(double from, double to) {
		double difference = to - from;
		while(difference < -180) difference += 360;
		while(difference > 180) difference -= 360;
		return (float) difference;
	}
	
	@Override
	protected GLProgram getProgram(boolean preview) {
		// The fragment shader is built from two sections. The head section declares the inputs and
		// copies v_Color into headAndColor, and the second writes headAndColor to gl_FragColor.
		List<ProgramConstructor.ProgramSection> frag = new ArrayList<ProgramConstructor.ProgramSection>();
		List<ProgramConstructor.ProgramSection> vert = new ArrayList<ProgramConstructor.ProgramSection>();
		
		frag.add(getHeadProgram());
		frag.add(new ProgramConstructor.ProgramSection() {

			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> v = new ArrayList<ProgramConstructor.ProgramVariable>();
				v.add(new ProgramConstructor.ProgramVariable("headAndColor", 4, 0));
				return v;
			}

			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				ProgramConstructor.addLine(sb, "gl_FragColor = headAndColor;");
				return sb.toString();
			}
			
		});
		
		// Both programs are shared, and their fragment shader is replaced on every call.
		if(preview) {
			ProgramManager.brushPreviewProgram.setFragmentShader(ProgramConstructor.constructShader(frag));
			return ProgramManager.brushPreviewProgram;
		} else {
			ProgramManager.brushProgram.setFragmentShader(ProgramConstructor.constructShader(frag));
			return ProgramManager.brushProgram;
		}
	}
	
	@Override
	public ProgramConstructor.ProgramSection getHeadProgram() {
		return new ProgramConstructor.ProgramSection() {

			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> v = new ArrayList<ProgramConstructor.ProgramVariable>();
				v.add(new ProgramConstructor.ProgramVariable("u_Texture0", 6, 1));
				v.add(new ProgramConstructor.ProgramVariable("v_Color", 4, 2));
				v.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
				v.add(new ProgramConstructor.ProgramVariable("headAndColor", 4, 0));
				return v;
			}

			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				ProgramConstructor.addLine(sb, "headAndColor = v_Color;");
				return sb.toString();
			}
			
		};
	}
	
	@Override
	public void release(GL10 gl) {
		super.release(gl);
	}
	
	@Override
	public void drawDot(GL10 gl) {
	}
	
	private class Vertex {
		Point pos = new Point(0,0);
		Point tex = new Point(0,0);
		float[] color = new float[4];
		
		public Vertex(Point pos, Point tex, float[] color) {
			this.pos = pos;
			this.tex = tex;
			this.color = color;
		}
	}
	
	/**
	 * A sampled head position with its width scale, angle in degrees, colour and texture
	 * u-coordinate.
	 */
	private class KeyPoint extends Point {
		float scale;
		float angle;
		float[] color;
		float tLength;
		
		public KeyPoint(float x, float y) {
			super(x, y);
		}
		
		public KeyPoint(float x, float y, float scale, float angle, float[] color, float tLength) {
			super(x, y);
			this.scale = scale;
			this.angle = angle;
			this.color = color;
			this.tLength = tLength;
		}
	}
	
	@Override
	public Rect getDirtyRect() {
		// Reuses the shared dirtyRect and reports the whole camera view rather than the ribbon's
		// bounds.
		Rect dirty = dirtyRect;
		dirty.setEmpty();
		dirty.left = 0;
		dirty.top = 0;
		dirty.right = Camera.w;
		dirty.bottom = Camera.h;
		return dirty;
	}
	
}
