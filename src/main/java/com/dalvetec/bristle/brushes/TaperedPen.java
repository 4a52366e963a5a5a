/*
 * Tapered pen that draws a stroke as one continuous ribbon instead of stamped heads. drawHead only
 * records one key point per head, with a size that ramps up over the first 50 length units.
 * finishDrawing turns the queued key points into two rows of edge vertices, packs them into direct
 * buffers, draws them as a triangle strip, and keeps the last key point so the next batch joins
 * on. The fragment shader fades the ribbon toward both edges.
 */
package com.dalvetec.bristle.brushes;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class TaperedPen extends Standard {
	
	ArrayList<KeyPoint> keyPoints = new ArrayList<>();
	/**
	 * Stroke length over which the width grows from zero to full size.
	 */
	private float taperLength = 50f;
	private KeyPoint lastPoint;
	/**
	 * Previous cross-section edge; it persists across finishDrawing calls so each batch is checked
	 * against the one before, and destroy clears it.
	 */
	private Line last = null;
	
	private int verticeCount;
	private FloatBuffer mVerticesBuffer;
	private ShortBuffer mIndicesBuffer;
	private FloatBuffer mTextureCoordinatesBuffer;
	private FloatBuffer mColorBuffer;
	
	private class KeyPoint extends Point {
		float scale;
		float angle;
		float[] color;
		float tLength;
		public KeyPoint(float x, float y) {
			super(x, y);
		}
		public KeyPoint(float x, float y, float scale, float angle, float[] color, float tLength) {
			super(x,y);
			this.scale = scale;
			this.angle = angle;
			this.color = color;
			this.tLength = tLength;
		}
	}
	
	@Override
	public void drawDot(GL10 unused) {
	}
	
	@Override
	public void drawHead(GL10 unused, float x, float y, float size, float angle, float tilt, float[] color, float tLength,
			 float length, boolean needsDot, boolean aligned) {
		float scale = size;
		float temp = length;
		// Linear taper at the stroke start: at length 25 the head is half size, and from 50 on it
		// is full size.
		if(temp < taperLength) {
			scale *= (temp / taperLength);
		}
		
		// Forces the caller's color array opaque; the ribbon's fading comes from the shader
		// instead.
		color[3] = 1f;
		// Texture u coordinate along the stroke: length divided by getSize(PaintManager.width) /
		// 100 times 1024.
		keyPoints.add(new KeyPoint(x, y, scale, angle, color, length/(strokeSettings.getSize(PaintManager.width) / 100f * 1024f)));

	}
	
	@Override
	public void load(GL10 gl) {
		super.load(gl);
		elastic = true;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// A fresh list and no remembered edge, so the next stroke does not join onto this one.
		keyPoints = new ArrayList<>();
		lastPoint = null;
		last = null;
	}
	
	@Override
	public void finishDrawing(GL10 unused, boolean end) {
		if(!keyPoints.isEmpty()) {
			ArrayList<Vertex> row1 = new ArrayList<>();
			ArrayList<Vertex> row2 = new ArrayList<>();

			for(int i = 0; i < keyPoints.size(); i++) {
				KeyPoint knot = keyPoints.get(i);
				// Two edge points on either side of the knot, 90 degrees off its angle and half
				// the scaled texture width away.
				Point p1 = Line.project(knot, (knot.scale * TEXTURE_SIZE / 2f), (float) ((float) Math.toRadians(knot.angle) + Math.PI / 2));
				Point p2 = Line.project(knot, (knot.scale * TEXTURE_SIZE / 2f), (float) ((float) Math.toRadians(knot.angle) - Math.PI / 2));
				Line test = new Line(p1, p2);
				if(last != null) {
					// Check for crossover line
					if(test.intersectSegments(last)) {
						float diff = getDifferenceAngle(Math.toDegrees(last.getAngle()), Math.toDegrees(test.getAngle()));
						if(diff > 0) {
							p1 = new Point(last.x1, last.y1);
						}
						else {
							p2 = new Point(last.x2, last.y2);
						}
						test = new Line(p1, p2);
					}
					getDifferenceAngle(Math.toDegrees(last.getAngle()), Math.toDegrees(test.getAngle()));
				}
				Line l = new Line(p1, p2);
				// Texture v is 0 on row1 and 1 on row2, which the shader's edge fade relies on.
				row1.add(new Vertex(p1, new Point(knot.tLength, 0), knot.color));
				row2.add(new Vertex(p2, new Point(knot.tLength, 1), knot.color));
				last = l;
			}

			int columns = row1.size();
			int rows = 2;

			int indiceCount = columns * 2 * (rows - 1);
			float[] vertices = new float[columns * rows * 2];
			short[] indices = new short[indiceCount];
			float[] coordinates = new float[columns * rows * 2];
			float[] colors = new float[columns * rows * 4];

			for (int v = 0; v < columns; v++) {
				for (int h = 0; h < rows; h++) {
					// For h 0 the vertex comes from row2 and for h 1 from row1, so index v is the
					// row2 vertex and columns plus v is the row1 vertex.
					Vertex vertex = row1.get(v);
					if (h % 2 == 0) {
						vertex = row2.get(v);
					}

					int offset = (h * columns + v) * 2;
					vertices[offset] = vertex.pos.x;
					coordinates[offset] = vertex.tex.x;

					vertices[offset + 1] = vertex.pos.y;
					coordinates[offset + 1] = vertex.tex.y;

					offset = (h * columns + v) * 4;
					float alpha = vertex.color[3];
					// Colors are premultiplied by alpha.
					colors[offset] = vertex.color[0] * alpha;
					colors[offset + 1] = vertex.color[1] * alpha;
					colors[offset + 2] = vertex.color[2] * alpha;
					colors[offset + 3] = alpha;
				}
			}
			int a = 0;
			for (int h = 0; h < rows - 1; h++) {
				// Zig-zags between the two rows, e.g. 3 columns give 0, 3, 1, 4, 2, 5; a single
				// column gives two indices and so no triangle.
				for (int v = 0; v < columns * 2; v++) {
					int i = v / 2;
					int o = 0;

					if (h % 2 == 0) {
						if (v % 2 == 0) {
							o = h * columns + i;
						} else {
							o = (h + 1) * columns + i;
						}
					} else {

						if (v % 2 == 0) {
							o = (columns - i) + h * columns - 1;
						} else {
							o = (columns - i) + (h + 1) * columns - 1;
						}
					}
					indices[a] = (short) o;
					a++;
				}
			}

			createModel(vertices, coordinates, indices, colors, indiceCount);
			draw(unused);

			// The last key point stays queued, so the next batch starts on the edge where this one
			// ended.
			lastPoint = keyPoints.get(keyPoints.size() - 1);
			keyPoints.clear();
			keyPoints.add(lastPoint);
		}
	}
	
	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		iconId = HeadManager.ICON_PAINTBRUSH;
		this.strokeSettings.minimumSize = 0f;
		this.headSettings.spacing = .2f;
		// Rotation 1 is the value the settings dialog labels "Tangent".
		this.headSettings.rotator.rotation = 1f;
	}
	
	public void createModel(float[] vertices, float[] textureCoordinates, short[] indices, float[] colors, int verticeCount) {
		// Holds the index count passed in, which draw uses as the element count.
		this.verticeCount = verticeCount;

		mVerticesBuffer = makeFloatBuffer(vertices);
		mIndicesBuffer = makeShortBuffer(indices);

		mTextureCoordinatesBuffer = makeFloatBuffer(textureCoordinates);
		
		mColorBuffer = makeFloatBuffer(colors);
	}
	
	public FloatBuffer makeFloatBuffer(float[] arr) {
		// Direct buffer in native byte order, 4 bytes per float, rewound to 0 before it is
		// returned.
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}
		
	protected ShortBuffer makeShortBuffer(short[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		ShortBuffer ib = bb.asShortBuffer();
		ib.put(arr);
		ib.position(0);
		return ib;
	}
	
	public void draw(GL10 gl) {
		sendDataToProgram(gl);
		GL.glDrawElements(GL10.GL_TRIANGLE_STRIP, verticeCount, GL10.GL_UNSIGNED_SHORT, mIndicesBuffer);
	}
	
	private void sendDataToProgram(GL10 gl) {
		ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, false, GLMatrix.getMVPMatrix(), 0);
		
		// Each buffer is rewound before binding because the attribute pointer starts reading at
		// the buffer's current position.
		mVerticesBuffer.position(0);
		ProgramManager.setVertexAttribPointer("a_Position", 2, GL10.GL_FLOAT, false, 0, mVerticesBuffer);
		mTextureCoordinatesBuffer.position(0);
		ProgramManager.setVertexAttribPointer("a_TexCoordinate", 2, GL10.GL_FLOAT, false, 0, mTextureCoordinatesBuffer);
		mColorBuffer.position(0);
		ProgramManager.setVertexAttribPointer("a_Color", 4, GL10.GL_FLOAT, false, 0, mColorBuffer);
		
	}
	
	private class Vertex {
		Point pos = new Point(0f, 0f);
		Point tex = new Point(0f, 0f);
		float[] color = new float[4];
		public Vertex(Point v, Point t, float[] c) {
			pos = v;
			tex = t;
			color = c;
		}
	}
	
	private float getDifferenceAngle(double ang1, double ang2) {
		// Wraps the difference into -180 to 180, e.g. going from 350 to 10 degrees gives 20, not
		// -340.
		double temp = ang2 - ang1;
		while(temp < -180) temp += 360;
		while(temp > 180) temp -= 360;
		return (float)temp;
	}

	@Override
	protected GLProgram getProgram(boolean preview) {
		// Two sections: the head section computes headAndColor, and the second writes it to
		// gl_FragColor.
		List<ProgramConstructor.ProgramSection> fragment = new ArrayList<>();
		
		fragment.add(this.getHeadProgram());
		fragment.add(new ProgramConstructor.ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> list = new ArrayList<>();

				list.add(new ProgramConstructor.ProgramVariable("headAndColor", 4, 0));

				return list;
			}

			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();

				ProgramConstructor.addLine(builder,"gl_FragColor = headAndColor;");

				return builder.toString();
			}
		});
		
		GLProgram program = null;
		// Installs the shader into the shared preview or main program, replacing whatever fragment
		// shader it had.
		if(preview) {
			ProgramManager.brushPreviewProgram.setFragmentShader(ProgramConstructor.constructShader(fragment));
			program = ProgramManager.brushPreviewProgram;
		}
		else {
			ProgramManager.brushProgram.setFragmentShader(ProgramConstructor.constructShader(fragment));
			program = ProgramManager.brushProgram;
		}
		return program;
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
				List<ProgramConstructor.ProgramVariable> list = new ArrayList<>();

				list.add(new ProgramConstructor.ProgramVariable("v_Color", 4, 2));
				list.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
				list.add(new ProgramConstructor.ProgramVariable("headAndColor", 4, 0));

				return list;
			}

			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();

				ProgramConstructor.addLine(builder, "float a = 1.0;");
				// Alpha ramps up over the outer 0.2 of texture v on each side, e.g. v 0.1 gives
				// 0.5 and v 0.5 gives 1.
				ProgramConstructor.addLine(builder,"a = min(smoothstep(.0, .2, v_TexCoordinate.y), smoothstep(.0, .2, 1.0 - v_TexCoordinate.y));");
				ProgramConstructor.addLine(builder, "headAndColor = v_Color * a;");

				return builder.toString();
			}
		};
	}
}
