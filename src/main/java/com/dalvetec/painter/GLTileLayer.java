/*
 * Keeps a layer's painted content in a fixed grid of 256-pixel square tiles, each with a render
 * texture created the first time it is painted. apply redraws the layer surface into the tiles hit
 * by the rectangles in PainterCanvasView.rects, through one framebuffer shared by all tiles, and
 * then commits the pending marks so those tiles become drawable. draw builds the grid on first use
 * and composites only marked tiles at their grid offsets. apply indexes the grid directly, so init
 * must have run first, which draw arranges.
 */
package com.dalvetec.painter;

import android.graphics.Rect;
import android.graphics.RectF;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.OpenGLUtils;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GLTileLayer extends GLLayer {
	public static final int TILE_SIZE = 256;

	private GLDrawable tileSurface;
	private GLTile[][] tiles;
	/**
	 * Shared framebuffer, 0 until the first tile paints. That tile creates it around its own
	 * texture, and later tiles only swap the attached texture.
	 */
	private int tileBuffer = 0;

	public class GLTile extends RectF {
		/**
		 * marked means the tile holds content and is drawn. mark is set during an apply pass and
		 * becomes marked only in applyMark, so a tile is painted at most once per pass.
		 */
		private boolean marked = false;
		private boolean mark = false;
		private int bufferTexture = 0;
		
		private GLTile(int l, int t) {
			super(l, t, l + TILE_SIZE, t + TILE_SIZE);
		}
		public void apply(GL10 gl, int texture) {
			mark = true;
			if(bufferTexture == 0) bufferTexture = OpenGLUtils.createTargetTexture(gl, TILE_SIZE, TILE_SIZE);
			if(tileBuffer == 0) {
				tileBuffer = OpenGLUtils.createFrameBuffer(gl, bufferTexture);
			} else {
				GraphicsRenderer.setFrameBufferTexture(gl, bufferTexture);
			}
			GLMatrix.save(gl);
			// Shifts the layer so this tile's region lands at the framebuffer origin; a tile at
			// (256, 512) draws the surface moved 256 left and 512 up.
			GLMatrix.translate(gl, -left, -top);
			surface.draw(gl, texture);
			GLMatrix.restore(gl);
		}
		public void draw(GL10 gl) {
			if(marked) {
				GLMatrix.save(gl);
				GLMatrix.translate(gl, left, top);
				tileSurface.draw(gl, bufferTexture);
				GLMatrix.restore(gl);
			}
		}
		private void mark(RectF r) {
			if(!marked) marked = (contains(r) || intersects(r.left, r.top, r.right, r.bottom));
		}
		private void applyMark() {
			if(mark) marked = true;
			mark = false;
		}
	}
	
	protected void init(GL10 gl) {
		tileSurface = new GLDrawable(gl, TILE_SIZE, TILE_SIZE, false);
		tileSurface.flipModel(false);
		tileSurface.setBounds(0, 0, TILE_SIZE, TILE_SIZE);
		
		// Fixed 16 x 16 grid of tiles
		int width = 16;
		int height = 16;
		
		// Tile at column x and row y starts at pixel (x*256, y*256), so the grid spans 4096 by
		// 4096 pixels.
		tiles = new GLTile[(int) Math.ceil(height)][(int) Math.ceil(width)]; 
		for(int y = 0; y < tiles.length; y++) {
			for(int x = 0; x < tiles[y].length; x++) {
				tiles[y][x] = new GLTile(x * TILE_SIZE, y * TILE_SIZE);
			}
		}
		
		PainterGraphicsRenderer.clear(gl, buffer);
		PainterGraphicsRenderer.clear(gl, thumbBuffer);
		// Rebinds the default framebuffer so that later drawing is not left on the cleared
		// buffers.
		PainterGraphicsRenderer.setFrameBuffer(gl, 0);
		initialized = true;
	}

	public void apply(GL10 gl, int texture) {
		ProgramManager.save();
		ProgramManager.set(ProgramManager.clampAlphaProgram);
		
		if(tileBuffer != 0) PainterGraphicsRenderer.setFrameBuffer(gl, tileBuffer);

			List<Rect> correction = PainterCanvasView.rects;
			for(Rect r : correction) {
				// Integer division picks the tile holding the rectangle's top-left corner, for
				// example left 600 and top 300 select column 2, row 1.
				int xx = (int) (r.left / TILE_SIZE);
				int yy = (int) (r.top / TILE_SIZE);
				GLTile tile = tiles[yy][xx];
				// Skips a tile that an earlier rectangle already painted in this pass.
				if(!tile.mark) tiles[yy][xx].apply(gl, texture);
			}
		// Runs after every rectangle so that each tile painted in this pass becomes marked and its
		// pending flag is cleared.
		for(int y = 0; y < tiles.length; y++) {
			for(int x = 0; x < tiles[y].length; x++) {
				tiles[y][x].applyMark();
			}
		}
		ProgramManager.restore();
		
		refreshCache(gl);
	}
	
	public void draw(GL10 gl) {
		if(!initialized || surface == null) init(gl);
		
		if(visible) {
			PainterProgramManager.save();
			PainterProgramManager.set(PainterProgramManager.simpleProgram);
			// All tiles share one drawable, so opacity is set once here and reset to 1 after the
			// loop.
			tileSurface.alpha = opacity;
			for(int y = 0; y < tiles.length; y++) {
				for(int x = 0; x < tiles[y].length; x++) {
					tiles[y][x].draw(gl);
				}
			}
			
			tileSurface.alpha = 1.0f;
			
			PainterProgramManager.restore();
		}
	}
}
