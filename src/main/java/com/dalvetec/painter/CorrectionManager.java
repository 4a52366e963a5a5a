/*
 * Gives painting layers undo and redo on an OpenGL canvas, in one of two modes that init picks
 * from the screen size. In tile mode, saveLastLayer snapshots the layer before a stroke. save then
 * compares the layer with that snapshot on the GPU, shrinks the difference to one pixel per tile,
 * and copies each changed square into a ring of tile textures. In whole-layer mode, save copies
 * the snapshot into a ring of ten full-size textures. undo and redo move Correction entries
 * between the corrections and redos lists and restore pixels from those rings. Changed tiles are
 * also queued and written as PNG files under names with a negative layer id, which are renamed
 * once the queue drains.
 */
package com.dalvetec.painter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.OpenGLUtils;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.sketchbook.ActionManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.Utils;
import com.dalvetec.painter.programs.PainterProgramManager;
import com.dalvetec.painter.ui.SimpleUI;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Tracks and performs corrections (undo/redo) on layers,
 * either as changed tiles or as whole-layer copies
 */
public class CorrectionManager {

	/**
	 * Set by init: true when the shorter screen side exceeds 1024, which selects tile mode;
	 * otherwise whole-layer copies are used.
	 */
	static boolean useTiles;
	/**
	 * Side in pixels of one correction tile; init recomputes it from the canvas size.
	 */
	public static int TILE_SIZE = 64;
	/**
	 * Ring size: the number of tile slots in tile mode, or the number of whole-layer states (10)
	 * otherwise.
	 */
	public static int TILES = 2048;

	/**
	 * Undoable entries, oldest first; undo takes the last one and redo appends it back.
	 */
	public static List<Correction> corrections = new ArrayList<Correction>();
	/**
	 * Entries undone since the last new stroke; save clears it in tile mode.
	 */
	public static List<Correction> redos = new ArrayList<Correction>();
	
	/**
	 * One undo step: either a stroke (actionType 0) with the tile rectangles it changed, or
	 * another action given a non-zero type.
	 */
	private static class Correction{
		
		/**
		 * Zero marks a stroke; undo, redo and the trimming in save restore tiles or count ring
		 * slots only for zero.
		 */
		int actionType = 0;
		
		//Texture
		GLLayer layer;
		ActionManager.Action action;
		List<Rect> rects;
		/**
		 * First and last ring slots (inclusive) used by this stroke; end may be below start when
		 * the ring wrapped.
		 */
		int start;
		int end;
		
		public Correction(ActionManager.Action action){
			this.action = action;
			actionType = 1;
		}
		
		public Correction(GLLayer layer, ActionManager.Action action, List<Rect> rects, int start, int end){
			this.layer = layer;
			this.action = action;
			this.rects = rects;
			this.start = start;
			this.end = end;
		}
		
	}
	
	//The tiles hold the layer state before a stroke, the redo tiles the state after it
	public static GLTexture[] tiles = new GLTexture[TILES];
	/**
	 * Filled by undo with the layer's content before it is rolled back, so that redo can put that
	 * content back into the same slots.
	 */
	public static GLTexture[] redoTiles = new GLTexture[TILES];
	
	/**
	 * One TILE_SIZE render target; each tile is drawn here before being read back for writing to
	 * disk.
	 */
	public static GLTexture saveTexture = new GLTexture("CM Save Texture");
	public static GLFramebuffer saveBuffer = new GLFramebuffer();
	
	//Used when tiles are disabled
	public static GLLayer focusedLayer;
	/**
	 * Optional action that the next save wraps into its stroke action, so both are undone and
	 * redone together; save then clears it.
	 */
	public static ActionManager.Action queueAction;
	public static GLTexture[] textures;
	public static GLFramebuffer[] buffers;
	/**
	 * Whole-layer mode: index modulo TILES is the ring slot for the next save, count is the number
	 * of steps that can be undone, and redoCount is the number of steps that can be redone.
	 */
	private static int index = 0;
	private static int count = 0;//The number of undo steps available
	private static int redoCount = 0;//The number of redo steps available
	
	/**
	 * Canvas-sized quad; drawn with a negative translation, it copies one tile's region of a full
	 * texture into a tile-sized target.
	 */
	public static GLDrawable surface;
	public static GLDrawable tileSurface;
	private static GLFramebuffer tileBuffer = new GLFramebuffer();
	/**
	 * Next free slot in the tile ring; it wraps to 0 at tiles.length.
	 */
	private static int tileIndex = 0;
	/**
	 * Opaque texture drawn in erase mode to clear a tile's area before a stored tile is drawn over
	 * it.
	 */
	private static GLTexture fillTile = new GLTexture("CM Fill Texture");
	public static GLProgram program;
	
	/**
	 * Holds the GPU comparison of the layer with previousTexture, produced in getMarked.
	 */
	private static GLTexture differenceTexture = new GLTexture("CM Difference Texture");
	private static GLFramebuffer differenceBuffer = new GLFramebuffer();
	
	/**
	 * Snapshot of the layer taken by saveLastLayer before a stroke; in whole-layer mode, undo also
	 * uses it to keep the newest state for redo.
	 */
	protected static GLTexture previousTexture = new GLTexture("CM Previous Texture");
	protected static GLFramebuffer previousBuffer = new GLFramebuffer();
	
	/**
	 * Chain of progressively halved render targets; the last one has one pixel per tile, which
	 * getMarked reads back.
	 */
	private static GLTexture[] samplers;
	public static GLTexture[] getSamplerTextures(){ return samplers; }
	private static GLFramebuffer[] samplerBuffers;
	public static GLFramebuffer[] getSamplerBuffers(){ return samplerBuffers; }
	private static GLDrawable[] samplerSurfaces;
	public static GLDrawable[] getSamplerSurfaces(){ return samplerSurfaces; }
	
	public static void init(GL10 gl, GLFramebuffer difBuffer, GLFramebuffer prevBuffer){
		// Example: a 1080x1920 screen has a shorter side of 1080, which is above 1024, so tiles
		// are used.
		useTiles = Math.min(Camera.screen_w, Camera.screen_h) > 1024;
		
		//Make the tiles larger so less of them are wasted on a stroke less than the TILE_SIZE
		TILE_SIZE = Utils.nextPowerOf2((int)(Math.max(Camera.w, Camera.h)*64/(float)2048));
		if(TILE_SIZE < 64) TILE_SIZE = 64;
		
		needsSave = false;
		renameTiles = false;
		
		index = 0;
		count = 0;
		redoCount = 0;
		
		tileIndex = 0;
		
		if(useTiles){
			
			// Twice as many slots as whole tiles cover the canvas; partial tiles are dropped by
			// integer division. For example, 2048x1536 with 64-pixel tiles gives 32*24*2 = 1536.
			TILES = Camera.w/TILE_SIZE*(int)(Camera.h/(float)TILE_SIZE)*2;
			tiles = new GLTexture[TILES];
			redoTiles = new GLTexture[TILES];
			
			int newW = Camera.w;
			int newH = Camera.h;
			int ratio = TILE_SIZE;
			float halfSize = Math.max(Camera.w, Camera.h);
			float halfFactor = halfSize/(float)ratio;
			int times = 0;
			float sw = Camera.w;
			float sh = Camera.h;
			// Counts the halvings needed to take the larger side down to side/TILE_SIZE. For
			// example, a 2048 side with 64-pixel tiles stops after 6 steps at 32, so sw and sh end
			// as the tile counts per axis, rounded up.
			while(halfSize > halfFactor){
				halfSize /= 2f;
				sw /= 2f;
				sh /= 2f;
				times++;
			}
			sw = (int)Math.ceil(sw);
			sh = (int)Math.ceil(sh);
			
			surface = new GLDrawable(gl, newW, newH, false);
			surface.flipModel(false);
			surface.setBounds(0, 0, newW, newH);
			// Rounds the size up to whole tiles, so that the last halving leaves exactly one
			// sampler pixel per tile.
			newW = (int)(TILE_SIZE*sw);
			newH = (int)(TILE_SIZE*sh);
			
			samplers = new GLTexture[times];
			samplerBuffers = new GLFramebuffer[times];
			samplerSurfaces = new GLDrawable[times];
			int i;
			sw = newW;
			sh = newH;
			// Each level is half of the one before. For example, 2048x1536 gives 1024x768 down to
			// 32x24 after six levels.
			for(i = 0; i < samplers.length; i++){
				sw /= 2;
				sh /= 2;
				int nsw = (int)Math.ceil(sw);
				int nsh = (int)Math.ceil(sh);
				samplers[i] = new GLTexture("CM Sampler Texture");
				samplers[i].create(gl, nsw, nsh);
				samplerBuffers[i] = new GLFramebuffer();
				samplerBuffers[i].create(gl, samplers[i]);
				float nnsw = sw;
				float nnsh = sh;
				// The first pass samples the full difference texture, so its quad covers half of
				// the actual canvas rather than half of the rounded size.
				if(i == 0){
					nnsw = Camera.w/2f;
					nnsh = Camera.h/2f;
				}
				samplerSurfaces[i] = new GLDrawable(gl, nnsw, nnsh, false);
				samplerSurfaces[i].setBounds(0, 0, nnsw, nnsh);
				samplerSurfaces[i].flipModel(false);
			}
			
			tileSurface = new GLDrawable(gl, TILE_SIZE, TILE_SIZE, false);
			tileSurface.flipModel(false);
			tileSurface.setBounds(0, 0, TILE_SIZE, TILE_SIZE);
			
			fillTile.create(gl, BitmapFactory.decodeResource(Main.res, R.drawable.solid), GL10.GL_NEAREST, GL10.GL_CLAMP_TO_EDGE);
			
			program = PainterProgramManager.simpleProgram;
			
			//Now create the texture buffers
			for(i = 0; i < tiles.length; i++){
				tiles[i] = new GLTexture("CM Tile Texture");
				tiles[i].create(gl, TILE_SIZE, TILE_SIZE);
				redoTiles[i] = new GLTexture("CM RedoTile Texture");
				redoTiles[i].create(gl, TILE_SIZE, TILE_SIZE);
			}
			saveTexture.create(gl, TILE_SIZE, TILE_SIZE);
			
			saveBuffer.create(gl, saveTexture);
			
			// Created with the first tile attached; save, undo and createTiles swap the texture
			// attached to it for each tile.
			tileBuffer.create(gl, tiles[0]);
			
			differenceTexture.create(gl, Camera.w, Camera.h);
			differenceBuffer.create(gl, differenceTexture);
			
			previousTexture.create(gl, Camera.w, Camera.h, GL10.GL_NEAREST, GL10.GL_CLAMP_TO_EDGE);
			previousBuffer.create(gl, previousTexture);
			
		}else{
			
			TILES = 10;//Number of whole-layer undo states
			
			buffers = new GLFramebuffer[TILES];
			textures = new GLTexture[TILES];
			
			surface = new GLDrawable(gl, Camera.w, Camera.h, false);
			surface.flipModel(false);
			surface.setBounds(0, 0, Camera.w, Camera.h);
			program = ProgramManager.simpleProgram;
			
			for(int i = 0; i < TILES; i++){
				textures[i] = new GLTexture("CM Textures Texture");
				buffers[i] = new GLFramebuffer();
				textures[i].create(gl, Camera.w, Camera.h, GL10.GL_NEAREST, GL10.GL_CLAMP_TO_EDGE);
				buffers[i].create(gl, textures[i]);
			}
			previousTexture.create(gl, Camera.w, Camera.h, GL10.GL_NEAREST, GL10.GL_CLAMP_TO_EDGE);
			previousBuffer.create(gl, previousTexture);
			
		}
	}

	/**
	 * Saves the changed regions of the given layer as a correction
	 * 
	 * @param gl
	 * @param layer
	 * @param hint
	 */
	public static void save(GL10 gl, final GLLayer layer, RectF hint){
		// A null layer is ignored; no correction or action is recorded.
		if(layer == null) return;
		SimpleUI.showHistoryBar = false;
		
		List<Rect> rects = new ArrayList<Rect>();
		
		int start = tileIndex;
		int end = start;
		
		if(useTiles){
			redos.clear();
			// An empty list means nothing differs from the snapshot; the stroke is then dropped
			// and the snapshot flag reset.
			rects = getMarked(gl, layer, hint);
			int size = rects.size();
			
			if(size == 0){
				needsSave = false;
				return;
			}
			
			PainterGraphicsRenderer.refreshLayerThumb = true;
			Main.handler.sendEmptyMessage(2);
			PainterCanvasView.sampleRects = rects;
			Main.handler.sendEmptyMessage(2);

			GraphicsRenderer.setFrameBuffer(gl, tileBuffer);
			for(int i = 0; i < size; i++){
				Rect r = rects.get(i);
				
				// Queues the layer's new content at this spot for writing to disk.
				addTile(layer, r.left, r.top);
				GraphicsRenderer.setFrameBufferTexture(gl, tiles[tileIndex]);
				
				GL.glClearColor(0, 0, 0, 0);//clear all colors
				GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
				GLMatrix.save(gl);
				GLMatrix.translate(gl, -r.left, -r.top);
				surface.draw(gl, layer.bufferTexture);
				GLMatrix.restore(gl);
				
				// The tile slot is cleared again and filled from previousTexture, so the slot
				// keeps the state from before the stroke.
				GL.glClearColor(0, 0, 0, 0);//clear all colors
				GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
				GLMatrix.save(gl);
				GLMatrix.translate(gl, -r.left, -r.top);
				surface.draw(gl, previousTexture);
				GLMatrix.restore(gl);
				
				// end records the last slot written; tileIndex wraps at tiles.length, so a long
				// stroke can overwrite the oldest slots.
				end = tileIndex;
				tileIndex = (tileIndex+1);
				if(tileIndex == tiles.length) tileIndex = 0;
			}
		}else{
			PainterGraphicsRenderer.refreshLayerThumb = true;
			Main.handler.sendEmptyMessage(2);
			
			// Copies the snapshot into slot index%TILES. For example, the third stroke writes slot
			// 2, then index becomes 3.
			start = getIndex();
			end = start;
			GraphicsRenderer.clear(gl, buffers[getIndex()]);
			surface.draw(gl, previousTexture);
			
			// A new stroke discards any steps that could still be redone.
			redoCount = 0;
			count++;
			index++;
		}
		
		//Add an action to notify when layers are changed
		
		final ActionManager.Action qAction = queueAction;
		queueAction = null;
		
		// The action itself does not change pixels: it runs the queued action, points focusedLayer
		// at this layer in whole-layer mode, and raises renderer flags and counters, then sends
		// message 2 to the handler.
		ActionManager.Action action = new ActionManager.Action(0){

			@Override
			public void redo() {
				if(qAction != null) qAction.redo();
				if(!useTiles) focusedLayer = layer;
				PainterGraphicsRenderer.redo = true;
				PainterGraphicsRenderer.redoTimes++;
				Main.handler.sendEmptyMessage(2);
			}

			@Override
			public void undo() {
				if(qAction != null) qAction.undo();
				if(!useTiles) focusedLayer = layer;
				PainterGraphicsRenderer.undo = true;
				PainterGraphicsRenderer.undoTimes++;
				Main.handler.sendEmptyMessage(2);
			}
			
		};
		corrections.add(new Correction(layer, action, rects, start, end));
		
		//Remove the oldest for space for the next addition
		int totalTiles = 0;
		List<Correction> removals = new ArrayList<Correction>();
		
		List<Correction> uniqueActions = new ArrayList<Correction>();
		for(int i = corrections.size()-1; i >= 0; i--){
			Correction c = corrections.get(i);
			if(c.actionType != 0){
				uniqueActions.add(c);
				continue;
			}
			int s = c.start;
			int e = c.end;
			// A wrapped range is unwrapped. For example, start 1530 and end 5 with TILES 1536 span
			// 5+1536-1530+1 = 12 slots.
			if(e < s) e += TILES;
			totalTiles += e-s+1;
			if(totalTiles > TILES){
				removals.add(c);
				if(!uniqueActions.isEmpty()) for(Correction u : uniqueActions) removals.add(u);
			}
		}
		//need to remove all neighbors and below
		int index = -1;
		for(Correction c : removals){
			corrections.remove(c);
			index = Math.max(ActionManager.undos.indexOf(c.action), index);
		}
		// Drops the oldest ActionManager undos up to the newest removed action, so its action list
		// stays in step with corrections.
		if(index >= 0) for(int i = 0; i <= index; i++){
			ActionManager.undos.remove(0);
		}
		
		ActionManager.add(action);
		needsSave = false;
	}
	
	/**
	 * Set by saveLastLayer and cleared by save; while set, further saveLastLayer calls keep the
	 * first snapshot of the stroke.
	 */
	private static boolean needsSave = false;
	
	private static List<Rect> getMarked(GL10 gl, GLLayer layer, RectF hint){
		// The difference program draws the layer against previousTexture, bound to texture unit 1,
		// after differenceBuffer has been cleared.
		GraphicsRenderer.clear(gl, differenceBuffer);
		
		PainterProgramManager.save();
		PainterProgramManager.set(PainterProgramManager.correctionDifferenceProgram);
		GL.glActiveTexture(GL10.GL_TEXTURE0+1);
		GL.glBindTexture(GL10.GL_TEXTURE_2D,previousTexture.id);
		
		ProgramManager.setUniform1i("u_Texture1", 1);
		ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);
		
		surface.draw(gl, layer.bufferTexture);
		
		PainterProgramManager.restore();
		
		PainterProgramManager.save();
		PainterProgramManager.set(PainterProgramManager.correctionSamplerProgram);
		int w = Camera.w;
		int h = Camera.h;
		// Each pass samples the previous level into the next, smaller one; w and h end as the size
		// of the last level.
		for(int i = 0; i < samplers.length; i++){
			GraphicsRenderer.clear(gl, samplerBuffers[i]);
			samplerSurfaces[i].draw(gl, i == 0 ? differenceTexture : samplers[i-1]);
			w = (int)Math.ceil(samplerSurfaces[i].width);
			h = (int)Math.ceil(samplerSurfaces[i].height);
		}
		
		PainterProgramManager.restore();
		// Reads back the last pass, with one pixel per tile. If samplers is empty, w and h stay at
		// the canvas size.
		Bitmap b = OpenGLUtils.getBitmap(gl, 0, 0, w, h, false);
		
		int[] pixels = new int[w*h];
		
		b.getPixels(pixels, 0, w, 0, 0, w, h);
		
		List<Rect> rects = new ArrayList<Rect>();
		
		//Each sampled pixel with any alpha marks a changed tile
		for(int i = 0; i < pixels.length; i++){
			if(Color.alpha(pixels[i]) > 0){
				// Turns the pixel index into tile coordinates. For example, i = 37 with w = 32
				// gives x = 5 and y = 1, so with 64-pixel tiles the rectangle is (320, 64, 384,
				// 128).
				int x = i % (w);
				int y = ((i-x) / w);
				rects.add(new Rect(x*TILE_SIZE, y*TILE_SIZE, (x+1)*TILE_SIZE, (y+1)*TILE_SIZE));
			}
		}
		
		return rects;
	}

	/**
	 * Call before a stroke: it copies the layer into previousTexture once, and repeated calls do
	 * nothing until save resets needsSave.
	 */
	public static void saveLastLayer(final GL10 gl, final GLLayer layer){
		if(!needsSave && layer != null){
			GraphicsRenderer.clear(gl, previousBuffer);
			
			surface.draw(gl, layer.bufferTexture);
			
			needsSave = true;
			PainterGraphicsRenderer.needsSaveLayer = true;
			PainterGraphicsRenderer.needsSaveProject = true;
		}
	}
		
	/**
	 * Rebuilds and saves the tiles of the given layer
	 * 
	 * @param gl
	 * @param layer
	 */
	public static void createTiles(GL10 gl, GLLayer layer){
		if(useTiles){
			
			PainterGraphicsRenderer.needsSaveLayer = true;
			PainterGraphicsRenderer.needsSaveProject = true;
			
			layer.deleteTiles();
			
			// With the snapshot empty, getMarked marks every tile that holds any content, so all
			// of those tiles are queued.
			GraphicsRenderer.clear(gl, previousBuffer);

			List<Rect> rects = getMarked(gl, layer, null);
			
			for(Rect r : rects){
				addTile(layer, r.left, r.top);
			}
			
			// Writes them to disk at once, on this thread.
			saveAllTiles(gl);
		}
	}
	
	public static void undo(GL10 gl, GLLayer layer){
		if(layer == null) return;
		if(useTiles){
			if(!corrections.isEmpty()){
				Correction correction = corrections.get(corrections.size()-1);
				//Set the focused layer to the correction
				focusedLayer = correction.layer;
				if(correction.actionType == 0){
					// First pass: keeps the layer's current content in the redo slots of the same
					// ring positions.
					GraphicsRenderer.setFrameBuffer(gl, tileBuffer);
					int index = correction.start;
					for(int i = 0; i < correction.rects.size(); i++){
						Rect r = correction.rects.get(i);
						GLTexture tile = redoTiles[(index+i)%tiles.length];
						GraphicsRenderer.setFrameBufferTexture(gl, tile);

						GL.glClearColor(0, 0, 0, 0);//clear all colors
						GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
						GLMatrix.save(gl);
						GLMatrix.translate(gl, -r.left, -r.top);
						surface.draw(gl, focusedLayer.bufferTexture);
						GLMatrix.restore(gl);
					}
					// Second pass: each tile area is erased with fillTile, then the stored
					// pre-stroke tile is drawn into it, and the restored tile is queued for disk.
					GraphicsRenderer.setFrameBuffer(gl, focusedLayer.buffer);
					for(int i = 0; i < correction.rects.size(); i++){
						Rect r = correction.rects.get(i);
						GLTexture tile = tiles[(index+i)%tiles.length];
						GLMatrix.save(gl);
						GLMatrix.translate(gl, r.left, r.top);
						tileSurface.erase = true;
						tileSurface.draw(gl, fillTile);
						tileSurface.erase = false;
						tileSurface.draw(gl, tile);
						GLMatrix.restore(gl);
						addTile(focusedLayer, r.left, r.top);
					}
				}
				redos.add(correction);
				corrections.remove(correction);
				// Rewinds the ring, so the next stroke reuses the slots this undo has just freed.
				if(correction.actionType == 0) tileIndex = correction.start;
				
				// Another layer's pixels changed, so the layer stack is recompressed.
				if(focusedLayer != layer) LayersManager.compressLayers(gl);
				
				GraphicsRenderer.setFrameBuffer(gl, null);
			}
		}else{
			// Relies on focusedLayer, which the stroke action sets in this mode. At most TILES
			// steps can be undone in a row.
			if(count > 0 && redoCount < TILES){
				// The first undo in a row keeps the newest state in previousTexture, because redo
				// reads that state when redoCount returns to 0.
				if(redoCount == 0){//Keep the current state so it can be redone
					GraphicsRenderer.clear(gl, previousBuffer);
					surface.draw(gl, focusedLayer.bufferTexture);
				}
				
				index--;
				count--;
				redoCount++;

				GraphicsRenderer.clear(gl, focusedLayer.buffer);
				// Example: after three strokes index is 3; undo makes it 2 and draws slot 2, the
				// state before the third stroke.
				surface.draw(gl, textures[getIndex()]);
				
				if(focusedLayer != layer) LayersManager.compressLayers(gl);
				
				GraphicsRenderer.setFrameBuffer(gl, null);
			}
		}
	}

	/**
	 * Redo the stroke
	 * @param gl
	 * @param layer
	 */
	public static void redo(GL10 gl, GLLayer layer){
		if(layer == null) return;
		if(useTiles){
			if(!redos.isEmpty()){
				Correction correction = redos.get(redos.size()-1);
				focusedLayer = correction.layer;
				if(correction.actionType == 0){
					int index = correction.start;
					GraphicsRenderer.setFrameBuffer(gl, focusedLayer.buffer);
					for(int i = 0; i < correction.rects.size(); i++){
						Rect r = correction.rects.get(i);
						// Draws back the content that undo kept in redoTiles, erasing each area
						// first.
						GLTexture tile = redoTiles[(index+i)%tiles.length];
						GLMatrix.save(gl);
						GLMatrix.translate(gl, r.left, r.top);
						tileSurface.erase = true;
						tileSurface.draw(gl, fillTile);
						tileSurface.erase = false;
						tileSurface.draw(gl, tile);
						GLMatrix.restore(gl);
						addTile(focusedLayer, r.left, r.top);
					}
				}
				corrections.add(correction);
				redos.remove(correction);
				// Moves the ring past this stroke's slots again.
				if(correction.actionType == 0) tileIndex = (correction.end+1)%tiles.length;
				
				if(focusedLayer != layer) LayersManager.compressLayers(gl);
				
				GraphicsRenderer.setFrameBuffer(gl, null);
			}
		}else{
			if(redoCount > 0){
				index++;
				count++;
				redoCount--;

				GraphicsRenderer.clear(gl, focusedLayer.buffer);
				// The last redo in a row restores the newest state kept by undo. Other redos read
				// the slot at the new index: after two undos from 3, redo goes to 2 and draws slot
				// 2.
				if(redoCount == 0) surface.draw(gl, previousTexture);
				else surface.draw(gl, textures[getIndex()]);
				
				if(focusedLayer != layer) LayersManager.compressLayers(gl);
				
				GraphicsRenderer.setFrameBuffer(gl, null);
			}
		}
	}
	
	private static int getIndex(){
		int i;
		i = index%TILES;
		return i;
	}
	
	/**
	 * Clear all correction state to start a new drawing cycle
	 */
	public static void clear(){
		// Resets both modes and the undo manager; the ring textures and the disk save queue are
		// kept.
		index = 0;
		count = 0;
		redoCount = 0;
		UndoManager.destroy();
		corrections.clear();
		redos.clear();
		tileIndex = 0;
		needsSave = false;
		SimpleUI.showHistoryBar = false;
	}
	
	/**
	 * Wraps an action so that undoing or redoing it also raises the renderer flags. The entry has
	 * no rectangles, and its type is stored as actionType.
	 */
	public static void addAction(GLLayer layer, final ActionManager.Action wrapped, int type){
		ActionManager.Action action = new ActionManager.Action(0){

			@Override
			public void redo() {
				wrapped.redo();
				PainterGraphicsRenderer.redo = true;
				PainterGraphicsRenderer.redoTimes++;
				Main.handler.sendEmptyMessage(2);
			}

			@Override
			public void undo() {
				wrapped.undo();
				PainterGraphicsRenderer.undo = true;
				PainterGraphicsRenderer.undoTimes++;
				Main.handler.sendEmptyMessage(2);
			}
			
		};
		Correction correction = new Correction(layer, action, null, 0, 0);
		correction.actionType = type;
		corrections.add(correction);
		ActionManager.add(action);
	}

	/**
	 * Stored with actionType 1 and no layer, so undo and redo only move it between the lists.
	 */
	public static void addAction(ActionManager.Action action){
		corrections.add(new Correction(action));
		ActionManager.add(action);
	}

	/**
	 * Removes entries only from corrections; the matching ActionManager actions stay.
	 */
	public static void clearActions(int type){
		List<Correction> removals = new ArrayList<Correction>();
		for(Correction c : corrections) if(c.actionType == type) removals.add(c);
		for(Correction c : removals) corrections.remove(c);
	}


	/* SAVE TILES STUFF *****************************************************************/
	
	public static class Tile implements Comparable<Tile>{
		
		private boolean isCorrupt = false;
		private GLLayer layer;
		private int left;
		private int top;
		private String filename;
		private int layerId;
		public boolean isCorrupt(){ return isCorrupt; }
		
		public Tile(GLLayer layer, int left, int top){
			this.layer = layer;
			this.left = left;
			this.top = top;
			layerId = layer.id;
			// The negative layer id marks the file as pending. For example, layer 3 at (128, 64)
			// gives "-3_128_64" until renameQFiles strips the sign.
			filename = -layerId+"_"+left+"_"+top;
		}

		/**
		 * Parses a name of the form id_left_top. A part that is missing or not a number sets
		 * isCorrupt.
		 */
		public Tile(String filename){
			this.filename = filename;
			try{
				String[] parts = filename.split("_");
				layerId = Integer.parseInt(parts[0]);
				left = Integer.parseInt(parts[1]);
				top = Integer.parseInt(parts[2]);
			}catch(Exception e){
				isCorrupt = true;
			}
		}
		
		public void applyToCanvas(Canvas canvas){
			try{
				// filename is passed straight to decodeFile as a path; any failure is swallowed.
				Bitmap bitmap = BitmapFactory.decodeFile(filename);
				if(bitmap != null) canvas.drawBitmap(bitmap, left, top, null);
				bitmap.recycle();
			}catch(Exception e){
			}
		}
		
		/**
		 * Uploads the file to a temporary texture, draws it at the tile position with the given
		 * quad, and then recycles the texture.
		 */
		public void applyToTexture(GL10 gl, GLDrawable tileSurface){
			try{
				Bitmap bitmap = BitmapFactory.decodeFile(filename);
				if(bitmap != null){
					GLTexture texture = new GLTexture("CM applyTile Texture");
					texture.create(gl, bitmap, GL10.GL_NEAREST, GL10.GL_CLAMP_TO_EDGE);
					GLMatrix.save(gl);
					GLMatrix.translate(gl, left, top);
					tileSurface.draw(gl, texture);
					GLMatrix.restore(gl);
					texture.recycle(gl);
				}
				bitmap.recycle();
			}catch(Exception e){
			}
		}
		
		@Override
		public int compareTo(Tile another) {
			int d = layerId-another.layerId;
			if(d == 0) d = top-another.top;
			if(d == 0) d = left-another.left;
			return d;
		}

	}
	
	/**
	 * Tiles waiting to be written; saveTiles takes one per call from the front.
	 */
	public static List<Tile> saveQueue = new ArrayList<Tile>();

	/**
	 * Up to four writes may run at the same time; a null slot is free.
	 */
	private static SaveTileTask[] saveTasks = new SaveTileTask[4];
	
	/**
	 * Set by addTile; it makes saveTiles rename pending files once the queue is empty.
	 */
	private static boolean renameTiles = false;
	
	/**
	 * Add the given tile to the save tiles queue, replacing any queued tile at the same spot
	 * @param layer
	 * @param left
	 * @param top
	 */
	public static void addTile(GLLayer layer, int left, int top){
		// Set even for the selection layer, whose tiles are never queued.
		renameTiles = true;
		if(layer == PainterGraphicsRenderer.selectionLayer){ 
			return; 
		}
		// Any tile already queued at the same spot is dropped, so the newest request moves to the
		// back.
		List<Tile> removals = new ArrayList<Tile>();
		for(Tile t : saveQueue){
			if(t.layer == layer && t.left == left && t.top == top) removals.add(t);
		}
		for(Tile t : removals) saveQueue.remove(t);
		saveQueue.add(new Tile(layer, left, top));
	}
	
	/**
	 * Start saving the next queued tile
	 * @param gl
	 */
	public static void saveTiles(GL10 gl){
		//find a free save task slot
		int index = -1;
		for(int i = 0; i < saveTasks.length; i++){
			if(saveTasks[i] == null){
				index = i;
				break;
			}
		}

		// While the renderer rewinds, this call does nothing. With no free slot, it only sends
		// message 2 to the handler.
		if(!PainterGraphicsRenderer.rewind)
		if(index == -1) Main.handler.sendEmptyMessage(2);
		else if(saveQueue.isEmpty()){
			if(renameTiles) renameQFiles();//Rename the pending tile files
		}else{
			Tile tile = saveQueue.remove(0);
			
			SaveTileTask task = new SaveTileTask(tile.filename, index);
			saveTasks[index] = task;
			
			//Now get the bitmap for the given tile
			
			GraphicsRenderer.clear(gl, saveBuffer);
			GLMatrix.save(gl);
			GLMatrix.translate(gl, -tile.left, -tile.top);
			surface.draw(gl, tile.layer.bufferTexture);
			GLMatrix.restore(gl);
			Bitmap bitmap = OpenGLUtils.getBitmap(gl, 0, 0, TILE_SIZE, TILE_SIZE, false);

			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
			GraphicsRenderer.setFrameBuffer(gl, null);
			Main.handler.sendEmptyMessage(2);
		}
	}
	
	//Pending tile files start with a negative layer id; strip the sign
	private static void renameQFiles(){
		renameTiles = false;
		String[] tiles = FileManager.getFiles(LayersManager.getTilesFolder(true), false);
		List<String> renamables = new ArrayList<>();
		if(tiles.length > 0) for(String s : tiles){
			try{
				int id = Integer.parseInt(s.substring(0, s.indexOf("_")));
				if(id < 0) renamables.add(s);
			}catch(Exception e){}
		}
		for(String s : renamables){
			FileManager.rename(LayersManager.getTilesFolder(true), s, s.substring(1));
		}
	}
	
	/**
	 * Immediately saves all queued tiles
	 */
	public static void saveAllTiles(GL10 gl){
		if(saveQueue.isEmpty()){
			renameQFiles();
			return;
		}
		
		GraphicsRenderer.setFrameBuffer(gl, saveBuffer);
		// Each tile is cleared, drawn and read back in turn, and written on this thread before the
		// next one.
		for(Tile tile : saveQueue){
			GL.glClearColor(0, 0, 0, 0);//clear all colors
			GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
			GLMatrix.save(gl);
			GLMatrix.translate(gl, -tile.left, -tile.top);
			surface.draw(gl, tile.layer.bufferTexture);
			GLMatrix.restore(gl);
			Bitmap bitmap = OpenGLUtils.getBitmap(gl, 0, 0, TILE_SIZE, TILE_SIZE, false);
			
			FileOutputStream fileOut = null;
			try {
				fileOut = FileManager.getFileOutputStream(LayersManager.getTilesFolder(true), tile.filename);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(fileOut != null) {
		            try {
		            	fileOut.close();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
			}
			bitmap.recycle();
		}
		
		// The whole queue is cleared after the loop, including tiles whose write failed.
		saveQueue.clear();
		GraphicsRenderer.setFrameBuffer(gl, null);
		renameQFiles();
	}
	
	/**
	 * Clear the layer's tiles from the pending save queue
	 * @param layer
	 */
	public static void clearLayerTiles(GL10 gl, GLLayer layer){
		// Tiles already handed to a save task are not affected.
		List<Tile> removals = new ArrayList<Tile>();
		for(Tile t : saveQueue) if(t.layer == layer) removals.add(t);
		for(Tile t : removals) saveQueue.remove(t);
	}
	
	/**
	 * Clear all tiles to be saved
	 */
	public static void clearSaveTiles(){
		saveQueue.clear();
	}
	
	private static class SaveTileTask extends AsyncTask<Bitmap, Void, Void>{

		String name;
		/**
		 * Slot in saveTasks that onPostExecute frees.
		 */
		int index;
		
		public SaveTileTask(String name, int index){
			this.name = name;
			this.index = index;
		}

		@Override
		protected Void doInBackground(Bitmap... params) {
			FileOutputStream fileOut = null;
			try {
				fileOut = FileManager.getFileOutputStream(LayersManager.getTilesFolder(true), name);
				params[0].compress(Bitmap.CompressFormat.PNG, 100, fileOut);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(fileOut != null) {
		            try {
		            	fileOut.close();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
			}
			// The bitmap is recycled once writing ends, whether it succeeded or not.
			params[0].recycle();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread; it frees the slot and sends message 2 to the handler.
			saveTasks[index] = null;
			Main.handler.sendEmptyMessage(2);
		}
		
	}

	/**
	 * Recycles every texture and framebuffer that the current mode created, then rebuilds
	 * everything with init for the new canvas size.
	 */
	public static void resize(GL10 gl, GLFramebuffer difBuffer, GLFramebuffer prevBuffer){
		List<GLTexture> textures = new ArrayList<GLTexture>();
		List<GLFramebuffer> buffers = new ArrayList<GLFramebuffer>();
		if(useTiles){
			int i;
			for(i = 0; i < samplers.length; i++){
				textures.add(samplers[i]);
				buffers.add(samplerBuffers[i]);
			}
			textures.add(fillTile);
			for(i = 0; i < tiles.length; i++){
				textures.add(tiles[i]);
				textures.add(redoTiles[i]);
			}
			textures.add(saveTexture);
			buffers.add(saveBuffer);
			tileBuffer.create(gl, tiles[0]);
			textures.add(differenceTexture);
			buffers.add(differenceBuffer);
			textures.add(previousTexture);
			buffers.add(previousBuffer);
		}else{
			for(int i = 0; i < TILES; i++){
				textures.add(CorrectionManager.textures[i]);
				buffers.add(CorrectionManager.buffers[i]);
			}
			textures.add(previousTexture);
			buffers.add(previousBuffer);
		}
		// Textures are recycled before framebuffers, and init runs only after both.
		for(GLTexture t : textures) t.recycle(gl);
		for(GLFramebuffer b : buffers) b.recycle(gl);
		init(gl, difBuffer, prevBuffer);
	}
	
	/**
	 * A new context has been made, manage that
	 */
	public static void cleanStart(){
		// Gives these three textures fresh objects, leaving the instances from the old context
		// unused.
		saveTexture = new GLTexture("CM Save Texture");
		differenceTexture = new GLTexture("CM Difference Texture");
		previousTexture = new GLTexture("CM Previous Texture");
		renameTiles = false;
	}
	
}
