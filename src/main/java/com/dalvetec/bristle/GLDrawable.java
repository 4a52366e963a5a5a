package com.dalvetec.bristle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.geometry.Point;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GLDrawable class keeps track of information for a display object
 * and renders it.
 */

public class GLDrawable {

	/* The FloatBuffer representation of the vertices of this GLDrawable */
	private FloatBuffer mVerticesBuffer;

	/* The ShortBuffer representation of the indicies of this GLDrawable */
	private ShortBuffer mIndicesBuffer;

	/* The FloatBuffer representation of the texture coordinates
	 * of this GLDrawable */
	protected FloatBuffer mTextureCoordinatesBuffer;

	/* The number of vertices in this GLDrawable - used for draw calls */
	private int verticeCount = 0;

	/* Whether this GLDrawable uses texture */
	boolean hasTexture = false;

	/* The texture for this GLDrawable */
	private GLTexture texture = new GLTexture("GLDrawable Texture");

	/* The factor to scale the x, y coordinates of the object when moved, rotated, or transformed */
	public float scaleX = 1;
	public float scaleY = 1;
	public float centerX;
	public float centerY;

	/* The opacity of the object (0 is fully transparent, 1 is fully opaque) */
	public float alpha = 1;
	
	/* The values for red, green, blue */
	public float red = 1;
	public float green = 1;
	public float blue = 1;
	
	public boolean premultiplyAlpha = true;

	/* Switches for how draw calls are interpreted by OpenGL,
	 * here to allow multiple GLDrawable objects to use different modes
	 */
	public boolean erase = false;
	public boolean lock = false;
	public boolean below = false;
	public boolean rub = false;
	public boolean add = false;
	public boolean invertRub = false;
	public boolean dryout = false;

	/* Whether to use antialiasing during the render */
	public boolean antiAliasing = false;
	
	/* The primitive type used for draw calls */
	public int drawMode = GLES20.GL_TRIANGLE_FAN;

	/* The number of tiles to use in the values of the texture coordinates */
	private int numberOfTiles = 1;
	
	public float width;
    public float height;

    private boolean padded;
	
	/* Empty constructor for subclasses */
	public GLDrawable() {}
	
	/* Another constructor that uses just a width and height to define the size of the GLDrawable
	 * @param c The current OpenGL context
	 * @param w The width of the rectangular object
	 * @param h The height of the rectangular object
	 * @param p Whether to use texture coordinates containing padding
	 */
	public GLDrawable(GL10 c, float w, float h, boolean p) {
		this.width = w;
		this.height = h;
        this.padded = p;
        if (p) {
            // Insetting by 0.01 keeps linear filtering from picking up texels across the image
            // edge.
            this.createModel(new float[]{0.0F, 0.0F, w, 0.0F, w, h, 0.0F, h}, new float[]{0.01F, 0.99F, 0.99F, 0.99F, 0.99F, 0.01F, 0.01F, 0.01F}, new short[]{0, 1, 2, 3}, 4);
        } else {
		// v runs opposite to y, so vertex (0,0) samples v=1 and the image is flipped vertically
		// against the vertex order.
		createModel(new float[] { 0, 0, w, 0, w, h, 0, h }, new float[] { 0, 1, 1, 1, 1, 0, 0, 0 }, new short[] { 0, 1, 2, 3 }, 4);
        }
		
		this.scaleX = 1;
		this.scaleY = 1;
	}

	/* Create a GLDrawable using a solid color
	 * @param c The current OpenGL context
	 * @param color The color to create the GLDrawable in
	 */
	public GLDrawable(GL10 c, int color) {
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		createFromBitmap(c, bitmap, true, 1, true);
	}

	/* Create a GLDrawable from a resource
	 * @param c The current OpenGL context
	 * @param r The current resources beloning to the application
	 * @param id The integer ID of the resource to be turned into a GLDrawable
	 */
	public GLDrawable(GL10 c, Resources r, int id) {
		InputStream inputStream = r.openRawResource(id); 
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeStream(inputStream);
		} finally {
			try { inputStream.close(); } catch (IOException e) { }
		}
		createFromBitmap(c, bmp, true, 1, false);
	}
	
	/*
	 * Create at scale of 1:1, no tiling, clamp
	 */
	public GLDrawable(GL10 c, Bitmap bmp) {
		createFromBitmap(c, bmp, true, 1, false);
	}
	
	/*
	 * Create at custom scale, no tiling, clamp
	 */
	public GLDrawable(GL10 c, Bitmap bmp, float scale) {
		createFromBitmap(c, bmp, true, scale, false);
	}
	
	/*
	 * Create at custom scale, custom tiling
	 */
	public GLDrawable(GL10 c, Bitmap bmp, float scale, boolean tile) {
		createFromBitmap(c, bmp, true, scale, tile);
	}
	
	/*
	 * Create at custom scale, custom tiling, optionally loading the texture
	 */
	public void createFromBitmap(GL10 c, Bitmap bmp, boolean load, float scale, boolean tile) {
		
		// A 256 px bitmap at scale 2 gives width 128, with texture coordinates 0 to 0.5.
		float textureCoord = 1f / scale;
		
		this.width = (int) (bmp.getWidth() * textureCoord);
		this.height = (int) (bmp.getHeight() * textureCoord);
		
		createModel(new float[] { 0, 0, width, 0, width, height, 0, height }, new float[] { 0, textureCoord, textureCoord, textureCoord, textureCoord, 0, 0, 0 }, new short[] { 0, 1, 2, 3 }, 4);
		
		// Linear magnification is only used when scale is exactly 1; otherwise the texture uses
		// nearest.
		if(load) loadTexture(c, bmp, scale == 1, tile);
		
		this.scaleX = 1;
		this.scaleY = 1;
	}
	
	/** Creates a model from the vertex, texture coordinate and index lists.
	 * @param cordList - list of paired coordinates: x, y
	 * @param texCoordinates - list of paired texture coordinates u, v.
	 * @param indexList - list of vertex indices
	 * @param vertexes - number of vertices to draw
	 */
	public void createModel(float[] cordList, float[] texCoordinates, short[] indexList, int vertexes) {
		this.verticeCount = vertexes;
		mVerticesBuffer = makeFloatBuffer(cordList);
		mIndicesBuffer  = makeShortBuffer(indexList);
		mTextureCoordinatesBuffer = makeFloatBuffer(texCoordinates);
	}
	
	public void setTextureCoordinates(float[] texCoordinates) {
		mTextureCoordinatesBuffer = makeFloatBuffer(texCoordinates);
	}

    public void flipModel(boolean pad) {
        this.flipModel(1, pad);
        // Sets the flag so that setBounds rebuilds the flipped model at the new size.
        this.flip = true;
        this.padded = pad;
    }

	private boolean flip;
	
	public void flipModel(int tiles, boolean pad) {
		float w = this.width;
		float h = this.height;
        this.numberOfTiles = tiles;
        this.flip = true;
		if (pad) {
            // Coordinates running past 1 let the REPEAT wrap draw the image tiles times. The
            // padded form stops at tiles-1+0.99.
            this.createModel(new float[]{0.0F, h, w, h, w, 0.0F, 0.0F, 0.0F}, new float[]{0.01F, ((float) (tiles - 1)) + 0.99F, ((float) (tiles - 1)) + 0.99F, ((float) (tiles - 1)) + 0.99F, ((float) (tiles - 1)) + 0.99F, 0.01F, 0.01F, 0.01F}, new short[]{0, 1, 2, 3}, 4);
        } else {
		this.createModel(new float[] { 0, h, w, h, w, 0, 0, 0 }, new float[] { 0, tiles, tiles, tiles, tiles, 0, 0, 0 }, new short[] { 0, 1, 2, 3 }, 4);
	}
    }
	
	public static FloatBuffer makeFloatBuffer(float[] arr) {
		// GL reads vertex data from a direct buffer in native byte order. Position is reset to 0
		// so reads start at the first value.
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}

	protected static ShortBuffer makeShortBuffer(short[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
		bb.order(ByteOrder.nativeOrder());
		ShortBuffer ib = bb.asShortBuffer();
		ib.put(arr);
		ib.position(0);
		return ib;
	}
	
	public void loadTexture(GL10 c, Bitmap bmp, boolean mag, boolean tile) {
		int mag_ = mag ? GLES20.GL_LINEAR : GLES20.GL_NEAREST;
		int wrap = !tile ? GLES20.GL_CLAMP_TO_EDGE : GLES20.GL_REPEAT;
		
		hasTexture = true;
		texture.create(c, bmp);
		// The bitmap is recycled right after upload, so the caller must not use it afterwards.
		// This includes the one decoded from a resource.
		bmp.recycle();
		
		// The min filter samples mipmaps, so glGenerateMipmap must run on this bound texture
		// before it is drawn.
		GL.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
		GL.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, mag_);
		GL.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
		GL.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
		
		GL.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
	}
	
	public void setBounds(RectF bounds) {
		setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
	}
	
	public void setBounds(float left, float top, float right, float bottom) {
		float width = right - left;
		float height = bottom - top;
		// Computed before width is overwritten, and scaleY follows scaleX so the scaling stays
		// uniform. Old width 100 with bounds 0..200 gives scale 2 and centerX 50; a second call
		// with the same bounds then gives scale 1.
		this.scaleX = width / this.width;
		this.scaleY = this.scaleX;
		float cx = width / 2 + left - this.width / 2;
		float cy = height / 2 + top - this.height / 2;
		this.centerX = cx;
		this.centerY = cy;
		this.width = width;
		this.height = height;
		// Only a flipped model is rebuilt here. Otherwise the vertex buffer keeps its earlier
		// size.
		if(flip) flipModel(numberOfTiles, padded);
	}
	
	public void draw(GL10 c) {
		draw(c, null, false);
	}
	
	public void draw(GL10 c, Matrix m) {
		draw(c, m, false);
	}
	
	public void draw(GL10 c, Matrix m, boolean useDefault) {
		// The first set flag wins. The default assumes premultiplied colour; erase ignores the
		// source colour and scales the destination by 1 - source alpha.
		if(erase) GL.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		else if(lock) GL.glBlendFunc(GLES20.GL_DST_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		else if(below) GL.glBlendFunc(GLES20.GL_ONE_MINUS_DST_ALPHA, GLES20.GL_ONE);
		else if(rub) GL.glBlendFunc(GLES20.GL_DST_ALPHA, GLES20.GL_ZERO);
		else if(invertRub) GL.glBlendFunc(GLES20.GL_ONE_MINUS_DST_ALPHA, GLES20.GL_ZERO);
		else if(dryout) GL.glBlendFunc(GLES20.GL_ZERO,GLES20.GL_SRC_COLOR);
		else if(add) GL.glBlendFunc(GLES20.GL_ONE,GLES20.GL_ONE);
		else GL.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		sendDataToProgram(m, texture.id);
		
		// Always false here unless a subclass overrides it.
		if(useIndices()) {
			GL.glDrawElements(drawMode, verticeCount, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
		}
		else {
			GL.glDrawArrays(drawMode, 0, verticeCount);
		}
		
	}
	
	/* Method to draw this GLDrawable with a different texture than what has been defined
	 * @param c The current OpenGL context
	 * @param texture The GLTexture to use for this draw call
	 */
	public void draw(GL10 c, GLTexture texture) {
		draw(c, null, texture);
	}
	
	/* Method to draw this GLDrawable with a different texture with a given transformation
	 * @param c The current OpenGL context
	 * @param m The matrix to transform this GLDrawable during its render
	 * @param texture The GLTexture to use for this draw call
	 */
	public void draw(GL10 c, Matrix m, GLTexture texture) {
		// The given texture is used for this call only; the stored one is restored afterwards.
		GLTexture own = this.texture;
		this.texture = texture;
		try {
			draw(c, m);
		} finally {
			this.texture = own;
		}
	}

	/**
	 * Sets no blend function, colour or texture; whatever state is already bound is used.
	 */
	public void drawFrame(GL10 c) {
		ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, 
				false, GLMatrix.getMVPMatrix(), 0);
		mVerticesBuffer.position(0);
		ProgramManager.setVertexAttribPointer("a_Position", 2, GLES20.GL_FLOAT, false, 0, mVerticesBuffer);
		mTextureCoordinatesBuffer.position(0);
		ProgramManager.setVertexAttribPointer("a_TexCoordinate", 2, 
				GLES20.GL_FLOAT, false, 0, mTextureCoordinatesBuffer);
		//Use indice drawing if that helps for reduced buffer data
		if(useIndices()) {
			GL.glDrawElements(drawMode, verticeCount, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer);
		}
		else {
			GL.glDrawArrays(drawMode, 0, verticeCount);
		}
	}
	
	private void sendDataToProgram(Matrix m, int texture) {

		// Alpha is clamped before premultiplying and the colours after it. Red 2 with alpha 0.4
		// gives 0.8.
		float alpha = this.alpha;
		float red = this.red;
		float green = this.green;
		float blue = this.blue;
		
		if(alpha < 0) alpha = 0;
		if(alpha > 1) alpha = 1;

		if(premultiplyAlpha) {
			red *= alpha;
			green *= alpha;
			blue *= alpha;
		}
		
		if(red < 0) red = 0;
		if(red > 1) red = 1;
		if(green < 0) green = 0;
		if(green > 1) green = 1;
		if(blue < 0) blue = 0;
		if(blue > 1) blue = 1;

		ProgramManager.setUniform4f("u_Color", 
				red,
				green,
				blue,
				alpha);
		
		ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, 
				false, GLMatrix.getMVPMatrix(), 0);

		//Bind to the texture in our texture unit 0
		GL.glActiveTexture(GLES20.GL_TEXTURE0);
		GL.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	
		//Tell the texture uniform sampler to use this texture in texture unit 0
		ProgramManager.setUniform1i("u_Texture0", 0);
		
		//Pass the vertices, transformed by m if one is given
		if(m != null) {
			mVerticesBuffer.position(0);

			// When m is given, the vertices are transformed on the CPU into a fresh buffer on
			// every call. A trailing odd value is skipped.
			float[] mVertices = new float[mVerticesBuffer.capacity()];
			mVerticesBuffer.get(mVertices);
			List<Point> toTransform = new ArrayList<Point>();

			for(int i = 0; i < mVertices.length - 1; i += 2) {
				toTransform.add(new Point(mVertices[i], mVertices[i + 1]));
			}
			FloatBuffer transformed;
			ByteBuffer bb = ByteBuffer.allocateDirect(4 * 2 * toTransform.size());
			bb.order(ByteOrder.nativeOrder());
			transformed = bb.asFloatBuffer();

			for(Point p : toTransform) {
				p.transform(m);
				transformed.put(p.x);
				transformed.put(p.y);
			}
			transformed.position(0);

			ProgramManager.setVertexAttribPointer("a_Position", 2, 
					GLES20.GL_FLOAT, false, 0, transformed);
		}
		else {
			mVerticesBuffer.position(0);
			ProgramManager.setVertexAttribPointer("a_Position", 2, 
					GLES20.GL_FLOAT, false, 0, mVerticesBuffer);
		}
		mTextureCoordinatesBuffer.position(0);
		ProgramManager.setVertexAttribPointer("a_TexCoordinate", 2, 
				GLES20.GL_FLOAT, false, 0, mTextureCoordinatesBuffer);
	}

	public int getIntrinsicWidth() {
		// Truncated to whole pixels.
		return (int) width;
	}

	public int getIntrinsicHeight() {
		return (int) height;
	}
	
	public GLTexture getTexture() {
		return texture;
	}

	public void release(GL10 c) {
		texture.recycle(c);
	}

	public boolean useIndices() {
		return false;
	}
	
}
