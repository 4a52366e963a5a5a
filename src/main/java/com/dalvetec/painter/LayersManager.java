/*
 * Holds one shared stack of paint layers and composites it on the GL side by generating a fragment
 * shader for the current arrangement of layers. Index 0 is drawn first, and `selected` splits the
 * stack into the layers below the active one and the layers above it. For each side, the longest
 * run of plain normal-blend layers is pre-flattened into bottomLayersTexture or topLayersTexture.
 * getProgram and sendData then walk the stack in the same order and must give every layer, stroke
 * and flattened run the same texture unit. Layer edits change `layers` under its lock, post a
 * snapshot to the UI adapter and send handler messages. Project save and load read and write
 * separate JSON files in the temp project folder, each in its own try block.
 */
package com.dalvetec.painter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLInfo;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramMethod;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.ProjectZip;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.color.ColorBook;
import com.dalvetec.infinitestudio.color.ColorHistory;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.sketchbook.ActionManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.sketchbook.Layer;
import com.dalvetec.infinitestudio.sketchbook.ReferenceImage;
import com.dalvetec.infinitestudio.sketchbook.Sketchbook;
import com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry;
import com.dalvetec.infinitestudio.sketchbook.tools.TransformFrame;
import com.dalvetec.infinitestudio.utils.Debugger;
import com.dalvetec.painter.activities.ActivityMain;
import com.dalvetec.painter.programs.PainterProgramManager;
import com.dalvetec.painter.psd.parser.BlendMode;
import com.dalvetec.painter.tools.WarpTool;
import com.dalvetec.painter.ui.ProjectStats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every member is static, so the whole app shares one layer stack. Methods that take a GL10 issue
 * GL calls, so they need the caller's current GL context.
 */
public class LayersManager {
	
	/**
	 * These keys are shared by the get*JSON writers and the parse and load readers, so renaming
	 * one makes files written under the old key unreadable by the loaders.
	 */
	public static final String JSON_CAMERA = "camera";
	public static final String JSON_DATA = "data";
	public static final String JSON_BACKGROUND = "background";
	public static final String JSON_COLOR = "color";
	public static final String JSON_PAPER_TYPE = "paper-type";
	public static final String JSON_PAPER_DEPTH = "paper-depth";
	public static final String JSON_PAPER_OPACITY = "paper-opacity";
	public static final String JSON_PAPER_SCALE = "paper-scale";
	public static final String JSON_BOUNDS = "bounds";
	public static final String JSON_CANVAS_WIDTH = "canvas-width";
	public static final String JSON_CANVAS_HEIGHT = "canvas-height";
	public static final String JSON_WIDTH = "width";
	public static final String JSON_HEIGHT = "height";
	public static final String JSON_CROP_LEFT = "crop-left";
	public static final String JSON_CROP_RIGHT = "crop-right";
	public static final String JSON_CROP_TOP = "crop-top";
	public static final String JSON_CROP_BOTTOM = "crop-bottom";
	public static final String JSON_SELECTED_LAYER = "selected-layer";
	public static final String JSON_PAINT_BRUSH = "paint-brush";
	public static final String JSON_BLEND_BRUSH = "blend-brush";
	public static final String JSON_ERASER_BRUSH = "eraser-brush";
	public static final String JSON_ID = "id";
	public static final String JSON_NAME = "name";
	public static final String JSON_LAYERS = "layers";
	public static final String JSON_REFERENCES = "references";
	public static final String JSON_SOURCES = "sources";
	
	/**
	 * The list adapter is backed by adapterList rather than by layers. It only sees changes after
	 * notifyAdapter copies them over on the handler thread.
	 */
	public static ArrayAdapter<GLLayer> adapter;
	
	/**
	 * Composite order runs from index 0 upward: each layer is blended over the result of all lower
	 * indices. Most mutators lock on this list, and some also hold the class lock.
	 */
	public static List<GLLayer> layers = new ArrayList<GLLayer>();
	/**
	 * Snapshot of layers for the adapter, rebuilt wholesale by notifyAdapter on the handler
	 * thread.
	 */
	public static List<GLLayer> adapterList = new ArrayList<GLLayer>();
	/**
	 * Index of the active layer in layers. It can go out of range after edits or a JSON load;
	 * getSelected clamps it back into range when it is read.
	 */
	public static int selected = 0;

	/**
	 * The render target that holds the flattened run of normal layers below the selected one.
	 * sendData binds its texture in place of that whole run.
	 */
	public static GLFramebuffer bottomLayersBuffer = new GLFramebuffer();
	public static GLTexture bottomLayersTexture = new GLTexture("LM BottomLayers Texture");
	/**
	 * Same role as the bottom pair, but for the flattened run above the selected layer.
	 * compressLayers(gl, list, ...) also passes topLayersTexture to surface.draw.
	 */
	public static GLFramebuffer topLayersBuffer = new GLFramebuffer();
	public static GLTexture topLayersTexture = new GLTexture("LM TopLayers Texture");
	
	/**
	 * A layer removed by mergeDown but kept alive, so that the merge's undo action can reinsert
	 * it. deleteMergeLayer releases it, and then undo can no longer restore it.
	 */
	private static GLLayer mergeLayer;
	
	/**
	 * A full-canvas quad of size Camera.w by Camera.h, used for every composite draw in this
	 * class. It is rebuilt by init and resize.
	 */
	public static GLDrawable surface;
	/**
	 * The cached compositing program used by drawLayers. getProgram regenerates it whenever the
	 * stack, selection or background changes.
	 */
	private static GLProgram program;
	
	/**
	 * Values stored in GLLayer.blendMode. getBlendString turns each one into shader code, and the
	 * PSD helpers at the end map them to and from PSD modes.
	 */
	public static final int BLEND_MODE_NORMAL = 0;
	public static final int BLEND_MODE_OVERLAY = 1;
	public static final int BLEND_MODE_DARKEN = 2;
	public static final int BLEND_MODE_MULTIPLY = 3;
	public static final int BLEND_MODE_COLOR_BURN = 4;
	public static final int BLEND_MODE_LINEAR_BURN = 5;
	public static final int BLEND_MODE_DARKER_COLOR = 6;
	public static final int BLEND_MODE_LIGHTEN = 7;
	public static final int BLEND_MODE_SCREEN = 8;
	public static final int BLEND_MODE_COLOR_DODGE = 9;
	public static final int BLEND_MODE_LINEAR_DODGE = 10;
	public static final int BLEND_MODE_LIGHTER_COLOR = 11;
	public static final int BLEND_MODE_SOFT_LIGHT = 12;
	public static final int BLEND_MODE_NORMAL_LIGHT = 13;
	public static final int BLEND_MODE_HARD_LIGHT = 14;
	public static final int BLEND_MODE_VIVID_LIGHT = 15;
	public static final int BLEND_MODE_LINEAR_LIGHT = 16;
	public static final int BLEND_MODE_PIN_LIGHT = 17;
	public static final int BLEND_MODE_HARD_MIX = 18;
	public static final int BLEND_MODE_DIFFERENCE = 19;
	public static final int BLEND_MODE_EXCLUSION = 20;
	public static final int BLEND_MODE_NEGATION = 21;
	public static final int BLEND_MODE_DIVIDE = 22;
	public static final int BLEND_MODE_AVERAGE = 23;
	public static final int BLEND_MODE_GLOW = 24;
	public static final int BLEND_MODE_HUE = 25;
	public static final int BLEND_MODE_SATURATION = 26;
	public static final int BLEND_MODE_COLOR = 27;
	public static final int BLEND_MODE_LUMINOSITY = 28;
	
	/**
	 * Only BLEND_CHANNEL_ALL is tested here: a layer with any other channel is never pre-flattened
	 * into a compressed run.
	 */
	public static final int BLEND_CHANNEL_ALL = 0;
	public static final int BLEND_CHANNEL_HUE = 1;
	public static final int BLEND_CHANNEL_SATURATION = 2;
	public static final int BLEND_CHANNEL_LUMINOSITY = 3;
	public static final int BLEND_CHANNEL_COLOR = 4;
	
	public static float traceOpacity = 1;
	
	/**
	 * Layers already removed from the stack whose GL objects still need releasing. Methods without
	 * a GL10 queue them here, and clean(gl) releases them later.
	 */
	public static List<GLLayer> dirtyLayers = new ArrayList<GLLayer>();
	
	/**
	 * One-shot override read by loadPattern: when set, pattern mode starts on even if no
	 * pattern.json exists. loadPattern resets it to false.
	 */
	public static boolean forcePattern = false;
	
	/**
	 * When true, blend modes are evaluated against a background-filled base, and only runs of
	 * normal layers are pre-flattened below the selection. When false, every layer below the
	 * selection is flattened, and getProgram starts from transparent black.
	 */
	private static boolean blendModesConsiderBackground = true;
	
	/**
	 * Rebuilds the compositing surface and both run textures at the current Camera size, and
	 * resets the stack to one empty layer. Camera.w and Camera.h must already hold the canvas
	 * size.
	 */
	public static void init(GL10 gl) {
		// Dropping the reference first means clear()'s deleteMergeLayer finds nothing, so a
		// previously held merge layer is not released here.
		mergeLayer = null;
		clear(gl);
		
		surface = new GLDrawable(gl, Camera.w, Camera.h, false);
		surface.flipModel(false);
		surface.setBounds(0, 0, Camera.w, Camera.h);
		
		// A placeholder until the first compressLayers(gl) or drawLayers call replaces it with a
		// generated program.
		program = PainterProgramManager.simpleProgram;
		
		// Each texture is created before its framebuffer, because the framebuffer is built around
		// that texture.
		bottomLayersTexture.create(gl, Camera.w, Camera.h);
		bottomLayersBuffer.create(gl, bottomLayersTexture);
		
		topLayersTexture.create(gl, Camera.w, Camera.h);
		topLayersBuffer.create(gl, topLayersTexture);
		
		// Starts the bottom run empty, then resets the framebuffer to null so that later drawing
		// is not captured by the run buffer.
		GraphicsRenderer.clear(gl, bottomLayersBuffer);
		GraphicsRenderer.setFrameBuffer(gl, null);
	}
	
	/**
	 * Posts the copy to Main.handler, so the adapter list is only touched on the handler's thread.
	 * It locks layers during the copy so that a concurrent edit cannot change the list
	 * mid-iteration. With no adapter set, nothing is posted.
	 */
	private static void notifyAdapter() {
		if(adapter != null) {
			Main.handler.post(new Runnable() {
				public void run() {
					synchronized(layers) {
						adapterList.clear();
						for(GLLayer layer : layers) {
							adapterList.add(layer);
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	/**
	 * Returns null only for an empty stack. Otherwise it clamps `selected` into 0..size-1 and
	 * stores the clamped value. For example, with 3 layers and selected 5, selected becomes 2 and
	 * the top layer is returned.
	 */
	public synchronized static GLLayer getSelected() {
		synchronized(layers) {
			if(layers.isEmpty()) {
				return null;
			} else {
				if(selected >= layers.size()) {
					selected = layers.size()-1;
				}
				if(selected < 0) {
					selected = 0;
				}
				return layers.get(selected);
			}
		}
	}
		
	/**
	 * Commits a finished stroke into the given layer, at the current paint alpha. For example,
	 * alpha 204 gives opacity 0.8, and a rub opacity of 0.5 in clone-rub mode lowers that to 0.4.
	 */
	public static void add(GL10 gl, GLLayer selectedLayer, GLBrush brush, GLTexture strokeTexture, boolean forceEraser) {
		float opacity = PaintManager.alpha / 255f;
		if(GraphicsRenderer.clone && PainterGraphicsRenderer.rubImage) {
			opacity *= PainterGraphicsRenderer.rubOpacity;
		}

		// The flags, such as painting below and locked transparency, come straight from renderer
		// state and the layer, so the commit uses the same rules as the live preview built in
		// getProgram.
		selectedLayer.add(gl, opacity, PainterGraphicsRenderer.below, selectedLayer.lockTransparency, forceEraser, strokeTexture);
		// A new stroke ends the chance to undo a pending mergeDown, so the held layer is released
		// and the correction history is cleared.
		deleteMergeLayer(gl);
	}
	
	/**
	 * Re-flattens both runs around the current selection and regenerates the main program. It must
	 * run after any change to the stack, the selection, a layer's blend mode or its clip flag,
	 * because sendData binds the run textures in place of their layers.
	 */
	public static void compressLayers(GL10 gl) {
		GraphicsRenderer.clear(gl, bottomLayersBuffer);
		// The bottom run is composited with the generated blend shader and no background, so its
		// alpha stays usable when it is later blended over the background in getProgram.
		compressLayers(gl, getBottomLayersList(), false);
		
		GraphicsRenderer.clear(gl, topLayersBuffer);
		compressTopLayers(gl);
		
		// compressLayers(gl, list, ...) overwrote mainProgram's fragment shader with a flattening
		// shader, so the compositing shader has to be regenerated afterwards.
		program = getProgram(gl);
	}
	
	/**
	 * Finds the longest run, of at least 2 layers below the selection, whose layers are all normal
	 * mode, all channels and unclipped. Returns null when no such run exists. For example, with
	 * selected = 4 and layers 0..3 being Normal, Normal, Normal, Multiply, it returns layers 0 to
	 * 2. In a tie, the earlier run wins because the comparison is strict.
	 */
	private static synchronized ArrayList<GLLayer> getBottomLayersList() {
		synchronized(layers) {
			if(blendModesConsiderBackground) {
				int size = selected;
				ArrayList<GLLayer> currentStack = new ArrayList<GLLayer>();
				ArrayList<GLLayer> maxStack = null;
				int max = 0;
				
				boolean clipped = false;
				for(int i = 0; i < size; i++) {
					GLLayer layer = layers.get(i);
					// The loop only reaches indices below `selected`, so this test never matches
					// and `clipped` stays false; clipped layers therefore always break a run here.
					if(i == selected+1) {
						clipped = layer.clip;
					}
					// Any layer that fails the test ends the current run. The run is kept only if
					// it has more than one layer and is longer than the best run so far.
					if(layer.blendMode == BLEND_MODE_NORMAL && layer.blendChannel == BLEND_CHANNEL_ALL && layer.clip == clipped) {
						currentStack.add(layer);
					} else {
						int s = currentStack.size();
						if(s > 1 && s > max) {
							max = s;
							maxStack = currentStack;
						}
						currentStack = new ArrayList<GLLayer>();
					}
				}
				
				int s = currentStack.size();
				// This checks the run that reaches the selection, which no failing layer closed.
				if(s > 1 && s > max) {
					maxStack = currentStack;
				}
				
				return maxStack;
			} else {
				// Without background-aware blending, every layer below the selection is flattened
				// as one stack, whatever its mode. The result may be empty, but never null.
				ArrayList<GLLayer> stack = new ArrayList<GLLayer>();
				for(int i = 0; i < selected; i++) {
					GLLayer layer = layers.get(i);
					stack.add(layer);
				}
				return stack;
			}
		}
	}
	
	/**
	 * Same search as the bottom list, over the layers above the selection. The clip flag that run
	 * members must share is taken from the layer directly above the selection. For example, with
	 * layers above of N, N, Multiply, N, N, N, the two runs have lengths 2 and 3, and the run of 3
	 * is returned.
	 */
	private static synchronized ArrayList<GLLayer> getTopLayersList() {
		synchronized(layers) {
			int size = layers.size();
			ArrayList<GLLayer> currentStack = new ArrayList<GLLayer>();
			ArrayList<GLLayer> maxStack = null;
			int max = 0;
			
			boolean clipped = false;
			for(int i = selected+1; i < size; i++) {
				GLLayer layer = layers.get(i);
				if(i == selected+1) {
					clipped = layer.clip;
				}
				if(layer.blendMode == BLEND_MODE_NORMAL && layer.blendChannel == BLEND_CHANNEL_ALL && layer.clip == clipped) {
					currentStack.add(layer);
				} else {
					int s = currentStack.size();
					if(s > 1 && s > max) {
						max = s;
						maxStack = currentStack;
					}
					currentStack = new ArrayList<GLLayer>();
				}
			}
			
			int s = currentStack.size();
			if(s > 1 && s > max) {
				maxStack = currentStack;
			}
			
			return maxStack;
		}
	}
	
	/**
	 * Draws the active layer with the layer's own draw into whatever framebuffer is current, and
	 * draws nothing when the stack is empty.
	 */
	public static void drawSelectedLayer(GL10 gl) {
		GLLayer selectedLayer = getSelected();
		if(selectedLayer != null) {
			selectedLayer.draw(gl);
		}
	}
	
	/**
	 * Unlike the bottom run, the top run is flattened by drawing each layer with its own draw, in
	 * stack order, rather than with the generated blend shader.
	 */
	private static void compressTopLayers(GL10 gl) {
		ArrayList<GLLayer> stack = getTopLayersList();
		if(stack != null) {
			for(int i = 0, size = stack.size(); i < size; i++) {
				GLLayer layer = stack.get(i);
				layer.draw(gl);
			}
		}
	}
	
	/**
	 * Overlays the flattened top run, but only when at least one layer lies above the selection;
	 * otherwise topLayersTexture may hold stale content.
	 */
	public static synchronized void drawTopLayers(GL10 gl) {
		synchronized(layers) {
			if(selected < layers.size()-1) {
				GLDrawable surface = getSurface();
				surface.draw(gl, topLayersTexture);
			}
		}
	}
	
	/**
	 * Inserts a fresh empty layer directly above the selection and selects it. When the stack is
	 * at the texture-unit limit, it only sends message 242.
	 */
	public static synchronized void addLayer(final GL10 gl) {
		synchronized(layers) {
			if(atMaxLayers()) {
				Main.handler.sendEmptyMessage(242);
			} else {
				GLLayer layer = new GLLayer(gl, getNextLayerId());
				//Layers above a clipped layer need clipping as well
				if(selected > 0) {
					GLLayer l = getSelected();
					if(l.clip) {
						layer.clip = true;
					}
				}
				//Layers below a clipped layer need clipping as well
				if(selected < layers.size()-1) {
					GLLayer l = layers.get(selected+1);
					if(l.clip) {
						layer.clip = true;
					}
				}
				
				// Inserting at selected + 1 and then incrementing keeps the new layer selected.
				// This matches duplicate, paste and addImageLayer.
				layers.add(selected + 1, layer);
				selected++;
				notifyAdapter();
				CorrectionManager.clear();
				Main.handler.sendEmptyMessage(2);
				Main.handler.sendEmptyMessage(11);
			}
		}
	}
	
	/**
	 * Caps the layer count one below the GPU's texture-unit count. For example, with
	 * maxTextureUnits 16, adding is refused once 15 layers exist.
	 */
	private static boolean atMaxLayers() {
		return layers.size() >= GLInfo.maxTextureUnits-1;
	}
	
	/**
	 * With starting set, it loads the image into the current layer, sizes the canvas to the
	 * renderer resolution and flattens once. Otherwise it loads into a new layer, or into the
	 * selected one unless add is set, and puts the editor into transform mode so the image can be
	 * placed.
	 */
	public static synchronized void addImageLayer(final GL10 gl, final String location, boolean starting, boolean add) {
		synchronized(layers) {
			// The starting path assumes a layer exists and does not check the layer limit, because
			// it only replaces the selected layer's content.
			if(starting) {
				PainterCanvasView.width = GraphicsRenderer.resolutionWidth;
				PainterCanvasView.height = GraphicsRenderer.resolutionHeight;
				PainterCanvasView.resetCropRect();
				
				GLLayer layer = getSelected();
				layer.load(gl, location);
				CorrectionManager.createTiles(gl, layer);
				compressLayers(gl);
				PainterGraphicsRenderer.cropProjectBounds = true;
				
				Main.handler.sendEmptyMessage(2);
			} else {
				// The return skips the trailing messages 11 and 10, so a refused import changes
				// nothing but the 242 notice.
				if(atMaxLayers()) {
					Main.handler.sendEmptyMessage(242);
					return;
				} else {
					GLLayer layer = getSelected();
					// A null selection, meaning an empty stack, also forces a new layer, since
					// there is nothing to load into.
					if(layer == null || add) {
						layer = new GLLayer(gl, getNextLayerId());
						layer.load(gl, location);

						layers.add(selected + 1, layer);
						selected++;
						notifyAdapter();
						compressLayers(gl);
					} else {
						layer.load(gl, location);
					}
					// Tiles are created after loading, so the correction system sees the imported
					// pixels as the layer's starting content.
					CorrectionManager.createTiles(gl, layer);
					// Entering transform mode with an empty frame and a reset warp lets the
					// renderer compute the frame from the new layer's bounds, once
					// computeLayerBounds is set.
					GraphicsRenderer.transform = true;
					TransformFrame.reset(new RectF());
					WarpTool.init();
					PainterGraphicsRenderer.computeLayerBounds = true;
					Main.handler.sendEmptyMessage(2);
					CorrectionManager.clear();
				}
			}
			Main.handler.sendEmptyMessage(11);
			Main.handler.sendEmptyMessage(10);
		}
	}
	
	/**
	 * Empties the active layer's pixels and its stored tiles, then drops the undo history, since
	 * earlier steps would refer to the wiped content.
	 */
	public static synchronized void clearLayer(GL10 gl) {
		synchronized(layers) {
			GLLayer layer = LayersManager.getSelected();
			if(layer != null) {
				CorrectionManager.clearLayerTiles(gl, layer);
				layer.clear(gl);
				CorrectionManager.clear();
				Main.handler.sendEmptyMessage(2);
				Main.handler.sendEmptyMessage(11);
				Main.handler.sendEmptyMessage(10);
			}
		}
	}
	
	/**
	 * Copies the active layer into a new layer placed directly above it and selects the copy.
	 */
	public static synchronized void duplicate(GL10 gl) {
		synchronized(layers) {
			if(atMaxLayers()) {
				Main.handler.sendEmptyMessage(242);
			} else {
				GLLayer layer = getSelected();
				if(layer != null) {
					// All tiles are saved first so that duplicateTiles copies up-to-date tile data
					// for the source layer.
					CorrectionManager.saveAllTiles(gl);
					GLLayer duplicateLayer = new GLLayer(gl, getNextLayerId());
					// The source is drawn with its own draw into the new layer's framebuffer. The
					// framebuffer is reset to null before the list is changed.
					GraphicsRenderer.setFrameBuffer(gl, duplicateLayer.buffer);
					layer.draw(gl);
					duplicateLayer.refreshThumb(gl);
					duplicateLayer.duplicateTiles(layer);
					GraphicsRenderer.setFrameBuffer(gl, null);
					
					layers.add(selected + 1, duplicateLayer);
					selected++;
					notifyAdapter();
					CorrectionManager.clear();
					Main.handler.sendEmptyMessage(2);
					Main.handler.sendEmptyMessage(11);
				}
			}
		}
	}
	
	/**
	 * Bakes the selected layer into the one below by rendering the pair and a difference pass
	 * against composites with and without the selected layer. The selected layer is then removed
	 * for good. Unlike mergeDown, it records no undo step and clears the history.
	 */
	public static synchronized void mergeDownBake(GL10 gl, GLFramebuffer tempBuffer, GLTexture tempTexture) {
		synchronized(layers) {
			// A layer at index 0 has nothing below it, so the call does nothing.
			if(selected != 0) {
				final GLLayer layer = getSelected();
				if(layer != null) {
					GLLayer bottomLayer = layers.get(selected-1);
					
					List<GLLayer> lyrs = new ArrayList<GLLayer>();
					lyrs.add(bottomLayer);
					lyrs.add(layer);
					
					// "bottom" is everything under the selection, and "bottomAndSelected" adds the
					// selected layer. Their composites give the scene before and after the layer
					// being merged.
					List<GLLayer> bottom = new ArrayList<GLLayer>();
					for(int i = 0; i < selected; i++) {
						GLLayer l = layers.get(i);
						bottom.add(l);
					}
					List<GLLayer> bottomAndSelected = new ArrayList<GLLayer>();
					for(int i = 0; i <= selected; i++) {
						GLLayer l = layers.get(i);
						bottomAndSelected.add(l);
					}
					
					// The scene below is flattened without background into bottomLayersBuffer, and
					// the scene including the selected layer is flattened with background into
					// topLayersBuffer.
					GraphicsRenderer.clear(gl, bottomLayersBuffer);
					compressLayers(gl, bottom, false);
					
					GraphicsRenderer.clear(gl, topLayersBuffer);
					compressLayers(gl, bottomAndSelected, true);
					
					// Copies the lower layer's current pixels into the caller's temp buffer before
					// that layer's own buffer is cleared and overwritten.
					GraphicsRenderer.clear(gl, tempBuffer);
					surface.draw(gl, bottomLayer.bufferTexture);
					
					// Replaces the lower layer's content with the plain blend of the two layers.
					GraphicsRenderer.clear(gl, bottomLayer.buffer);
					compressLayers(gl, lyrs, false);
					
					// The difference program samples the temp copy plus the two scene composites
					// on units 1 and 2. The previous program is saved first and restored
					// afterwards.
					ProgramManager.save();
					ProgramManager.set(PainterProgramManager.mergeDifferenceProgram);
					
					GL.glActiveTexture(GL10.GL_TEXTURE1);
					GL.glBindTexture(GL10.GL_TEXTURE_2D, bottomLayersTexture.id);
					ProgramManager.setUniform1i("u_Texture1", 1);
					
					GL.glActiveTexture(GL10.GL_TEXTURE2);
					GL.glBindTexture(GL10.GL_TEXTURE_2D, topLayersTexture.id);
					ProgramManager.setUniform1i("u_Texture2", 2);
					
					// surface.lock is held only around this one draw.
					surface.lock = true;
					surface.draw(gl, tempTexture);
					surface.lock = false;
					
					ProgramManager.restore();
					
					bottomLayer.refreshThumb(gl);
					// The merged pixels already carry the lower layer's old opacity, so resetting
					// it to 1 avoids applying that opacity twice.
					bottomLayer.opacity = 1;
					GraphicsRenderer.setFrameBuffer(gl, null);
					compressLayers(gl);
					
					// The post-decrement removes the old selected index and moves the selection
					// onto the merged lower layer. GL release is deferred to clean(gl).
					GLLayer l = layers.remove(selected--);
					notifyAdapter();
					l.delete();
					dirtyLayers.add(l);
					
					CorrectionManager.clear();
					Main.handler.sendEmptyMessage(2);
					Main.handler.sendEmptyMessage(11);
				}
			}
		}
	}
	
	/**
	 * Merges the selected layer into the one below and keeps the removed layer in mergeLayer, so
	 * the recorded undo action can put it back. Does nothing when the bottom layer is selected.
	 */
	public static synchronized void mergeDown(GL10 gl) {
		synchronized(layers) {
			if(selected != 0) {
				final GLLayer layer = getSelected();
				if(layer != null) {
					// Only one merge can be pending undo at a time, so an earlier held layer is
					// released before this merge takes its place.
					deleteMergeLayer(gl);
					GLLayer bottomLayer = layers.get(selected-1);
					
					List<GLLayer> lyrs = new ArrayList<GLLayer>();
					lyrs.add(bottomLayer);
					lyrs.add(layer);
					
					// The two layers are blended without background into bottomLayersBuffer. That
					// buffer is used here as scratch; the compressLayers(gl) call further down
					// re-flattens the real bottom run.
					GraphicsRenderer.clear(gl, bottomLayersBuffer);
					compressLayers(gl, lyrs, false);
					
					// The history is cleared first, then the lower layer's pre-merge pixels are
					// saved, so the only available undo step is this merge.
					CorrectionManager.clear();
					CorrectionManager.saveLastLayer(gl, bottomLayer);
					GraphicsRenderer.clear(gl, bottomLayer.buffer);
					surface.draw(gl, bottomLayersTexture);
					bottomLayer.refreshThumb(gl);
					
					// The action wraps the pixel restore. Undo reinserts the held layer directly
					// above bottomLayer, but only while mergeLayer is still this layer, so a
					// release by deleteMergeLayer makes undo leave the list alone. Redo takes it
					// out again.
					CorrectionManager.queueAction = new ActionManager.Action(0) {
						@Override
						public void undo() {
							if(mergeLayer == layer) {
								layers.add(layers.indexOf(bottomLayer)+1, mergeLayer);
								PainterGraphicsRenderer.compress = true;
								notifyAdapter();
								Main.handler.sendEmptyMessage(2);
								Main.handler.sendEmptyMessage(11);
								mergeLayer = null;
							}
						}
						@Override
						public void redo() {
							// Redo re-arms mergeLayer, so a later undo can reinsert the same
							// object once more.
							mergeLayer = layer;
							layers.remove(mergeLayer);
							PainterGraphicsRenderer.compress = true;
							notifyAdapter();
							Main.handler.sendEmptyMessage(2);
							Main.handler.sendEmptyMessage(11);
						}
					};
					// Records the lower layer's new pixels against the saved state and attaches
					// queueAction to that step.
					CorrectionManager.save(gl, bottomLayer, null);
					CorrectionManager.saveAllTiles(gl);
					
					// The blend already applied the lower layer's opacity, so it is reset to 1 to
					// avoid applying it twice.
					bottomLayer.opacity = 1;
					GraphicsRenderer.setFrameBuffer(gl, null);
					compressLayers(gl);
					// The selection moves down one before the merged layer is removed, so it lands
					// on the merged lower layer.
					selected--;
					
					// The layer is taken out of the list but not released, since undo still needs
					// it.
					mergeLayer = layer;
					layers.remove(mergeLayer);
					notifyAdapter();
					
					Main.handler.sendEmptyMessage(2);
					Main.handler.sendEmptyMessage(11);
				}
			}
		}
	}
	
	/**
	 * Removes a layer and keeps `selected` on a sensible neighbour. GL release waits for
	 * clean(gl). For example, with 4 layers, selected 3, deleting index 3 leaves 3 layers with
	 * selected 2, while deleting index 0 shifts selected to 2 for the same layer.
	 */
	public static synchronized void deleteLayer(GLLayer layer) {
		synchronized(layers) {
			int index = layers.indexOf(layer);
			if(index < selected) {
				selected--;
			}
			// This covers deleting the top layer while it is selected: the selection steps down,
			// unless it is already at 0.
			if(selected > 0 && selected >= layers.size() - 1) {
				selected--;
			}
			layers.remove(layer);
			notifyAdapter();
			// layer.delete() runs here, while the GL-side release is queued in dirtyLayers because
			// no GL10 is available.
			layer.delete();
			dirtyLayers.add(layer);
			CorrectionManager.clear();
			Main.handler.sendEmptyMessage(2);
			Main.handler.sendEmptyMessage(11);
		}
	}
	
	/**
	 * Releases the GL objects of every queued layer and empties the queue. It must run on the GL
	 * thread; it does not lock the list.
	 */
	public static void clean(GL10 gl) {
		for(GLLayer layer : dirtyLayers) {
			layer.release(gl);
		}
		dirtyLayers.clear();
	}
	
	/**
	 * Resets the project to a single empty layer with id 1, releasing every old layer's GL objects
	 * at once rather than queueing them.
	 */
	public static synchronized void clear(GL10 gl) {
		synchronized(layers) {
			// Selection is reset before the held merge layer is dropped, so the list ends with
			// valid index 0.
			selected = 0;
			deleteMergeLayer(gl);
			for(GLLayer layer : layers) {
				layer.release(gl);
			}
			layers.clear();
			// The fixed id 1 means a fresh project's first layer is always 1, and getNextLayerId
			// then continues from 2.
			GLLayer layer = new GLLayer(gl, 1);
			layers.add(layer);
			notifyAdapter();
			Main.handler.sendEmptyMessage(2);
			Main.handler.sendEmptyMessage(11);
			Main.handler.sendEmptyMessage(10);
		}
	}
	
	/**
	 * Places a bitmap on a new layer above the selection, and enters transform mode unless
	 * post-symmetry is active. It sends no message 2, unlike addImageLayer.
	 */
	public static synchronized void pasteClippingToNewLayer(GL10 gl, Bitmap clipping) {
		synchronized(layers) {
			if(atMaxLayers()) {
				Main.handler.sendEmptyMessage(242);
			} else {
				GLLayer layer = new GLLayer(gl, getNextLayerId());
				layer.replace(gl, clipping);
				
				layers.add(selected + 1, layer);
				selected++;
				notifyAdapter();
				compressLayers(gl);
				// With post-symmetry on, the pasted content stays where it is rather than opening
				// a transform frame.
				if(!PainterGraphicsRenderer.postSym) {
					GraphicsRenderer.transform = true;
					TransformFrame.reset(new RectF());
					WarpTool.init();
					PainterGraphicsRenderer.computeLayerBounds = true;
				}
				CorrectionManager.clear();
				Main.handler.sendEmptyMessage(11);
				Main.handler.sendEmptyMessage(10);
			}
		}
	}
	
	/**
	 * Returns one more than the largest id in the stack, or 0 when it is empty. For ids 1, 4, 2 it
	 * returns 5. Deleting the layer with the highest id lets that id be handed out again.
	 */
	public static synchronized int getNextLayerId() {
		synchronized(layers) {
			int id = -1;
			for(GLLayer layer : layers) {
				if(layer.id > id) {
					id = layer.id;
				}
			}
			return id + 1;
		}
	}
	
	/**
	 * Writes every project part into the temp folder. Each part has its own try block, so a
	 * failure in one is only printed and the remaining parts are still written.
	 */
	public static void saveProject() {
		try {
			saveProjectProperties();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		try {
			saveLayerProperties();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			saveReferences();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			saveTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			savePattern();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// GuideLines, ColorBook and ProjectStats are called without a try block, since their save
		// methods are not caught here.
		GuideLines.save();
		
		try {
			Symmetry.save();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			ColorHistory.save();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		ColorBook.save();
		
		try {
			saveBrushes();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		ProjectStats.save();
	}
	
	/**
	 * Loads a project into the temp folder, unless loadLast reuses the temp copy already there,
	 * and then restores every part from it. Each part fails on its own, with a debug message and a
	 * stack trace.
	 */
	public static void loadProject(Context context, GL10 gl, boolean loadLast) {
		CorrectionManager.clear();
		deleteMergeLayer(gl);
		// Tool modes are switched off first, so a mode from the previous project cannot act on the
		// new canvas while it loads.
		GLBrush.blend = false;
		GraphicsRenderer.erase = false;
		GraphicsRenderer.clone = false;
		GraphicsRenderer.masking = false;
		GraphicsRenderer.enhance = false;
		PainterGraphicsRenderer.text = false;
		ActivityMain.selectedSource = null;
		
		// The old temp folder is deleted so that files from another project cannot leak in. A
		// saved folder is copied over; otherwise the project is unpacked from its zip.
		if(!loadLast) {
			//Copy the project into a fresh temp folder
			if(FileManager.directoryExists(FileManager.getProjectsPath(), "temp")) {
				FileManager.deleteRecursive(new File(FileManager.getFilePath(FileManager.getProjectsPath(), "temp")));
			}
			if(FileManager.directoryExists(FileManager.getProjectsPath(), Main.projectName)) {
				try {
					FileManager.copyDirectory(new File(FileManager.getFilePath(FileManager.getProjectsPath(), Main.projectName)), new File(FileManager.getFilePath(FileManager.getProjectsPath(), "temp")));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				ProjectZip.load(Main.projectName);
			}
		}
		
		// A temp folder with the old data.painter2 file and no project.json is read by the
		// line-based legacy loader, and all JSON parts are skipped.
		if(!FileManager.fileExists(FileManager.getTempProjectPath(), "project.json") && FileManager.fileExists(FileManager.getTempProjectPath(), "data.painter2")) {
			try {
				loadOldProject(context);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Layers are loaded before the project properties, because project.json sets
				// `selected` as an index into the rebuilt list.
				loadLayerProperties(gl);
			} catch (JSONException e) {
				Debugger.print("JSON ERROR: Layer Properties");
				e.printStackTrace();
			} catch (IOException e) {
				Debugger.print("JSON ERROR: Layer Properties");
				e.printStackTrace();
			}
			
			try {
				// The camera re-centre runs only when the properties parsed without an exception.
				// Each animation frame posts message 2.
				loadProjectProperties();
				PainterCanvasView.center(true, 1, 0, new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						Main.handler.sendEmptyMessage(2);
					}
				});
				Main.handler.sendEmptyMessage(2);
			} catch (JSONException e) {
				Debugger.print("JSON ERROR: Project Properties");
				e.printStackTrace();
			} catch (IOException e) {
				Debugger.print("JSON ERROR: Project Properties");
				e.printStackTrace();
			}
			
			try {
				loadReferences();
			} catch (JSONException e) {
				Debugger.print("JSON ERROR: Load References");
				e.printStackTrace();
			} catch (IOException e) {
				Debugger.print("JSON ERROR: Load References");
				e.printStackTrace();
			}
			
			try {
				loadTrace();
			} catch (JSONException e) {
				Debugger.print("JSON ERROR: Load Trace");
				e.printStackTrace();
			} catch (IOException e) {
				Debugger.print("JSON ERROR: Load Trace");
				e.printStackTrace();
			}
			
			try {
				loadPattern();
			} catch (JSONException e) {
				Debugger.print("JSON ERROR: Load Pattern");
				e.printStackTrace();
			} catch (IOException e) {
				Debugger.print("JSON ERROR: Load Pattern");
				e.printStackTrace();
			}
			
			GuideLines.load();
			
			try {
				Symmetry.load();
			} catch (JSONException e) {
				Debugger.print("JSON ERROR: Load Symmetry");
				e.printStackTrace();
			} catch (IOException e) {
				Debugger.print("JSON ERROR: Load Symmetry");
				e.printStackTrace();
			}
			
			try {
				ColorHistory.load();
			} catch (JSONException e) {
				Debugger.print("JSON ERROR: Load Color History");
				e.printStackTrace();
			} catch (IOException e) {
				Debugger.print("JSON ERROR: Load Color History");
				e.printStackTrace();
			}
			
			ColorBook.load();
			
			try {
				loadBrushes();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			ProjectStats.load();
			
			// Sent once everything is loaded. The legacy path sends the same message from
			// loadOldProject.
			Main.handler.sendEmptyMessage(216);
		}
	}
	
	/**
	 * Parses the legacy data.painter2 line by line, then swaps the current stack for GLLayers
	 * built from the parsed Layer objects. Reference images are appended to Sketchbook.images.
	 */
	private synchronized static void loadOldProject(final Context context) throws IOException {
		synchronized(LayersManager.layers) {
			List<Layer> layers = new ArrayList<Layer>();
			List<ReferenceImage> images = new ArrayList<ReferenceImage>();
			int selectedLayer = 0;
			
			// A missing file throws FileNotFoundException, which reaches loadProject as an
			// IOException and leaves the current stack untouched.
			InputStream is = new FileInputStream(FileManager.getFilePath(FileManager.getTempProjectPath(), "data.painter2"));
			if (is != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				String line = "";
				boolean render = false;
				try {
					// The loop ends at end of file. LAYER and REFERENCE-IMAGE entries hand the
					// reader to their own load method, which can consume further lines.
					while ( !render ) {
						if(( line = reader.readLine() ) != null) {
							if(line.startsWith("#")) {
								//skip
							} else if(line.startsWith("CAMERA: ")) {
								String[] items = line.split("CAMERA: ");
								if(items.length > 1) {
									items = items[1].trim().split(" ");
									// Camera values need all seven fields and are read but not
									// applied.
									if(items.length > 6) {
										String translateX = items[0].trim();
										String translateY = items[1].trim();
										String scale = items[2].trim();
										String rotation = items[3].trim();
										String oCentX = items[4].trim();
										String oCentY = items[5].trim();
										String scaleW = items[6].trim();
										
										//deprecated, we now use matrices
									}
								}
							} else if(line.startsWith("BACKGROUND-COLOR: ")) {
								String[] items = line.split("BACKGROUND-COLOR: ");
								if(items.length > 1) {
									String color = items[1].trim();
									
									try {
										GraphicsRenderer.background = Integer.parseInt(color);
									} catch(Exception e) {}
								}
							} else if(line.startsWith("SELECTED_LAYER: ")) {
								String[] items = line.split("SELECTED_LAYER: ");
								if(items.length > 1) {
									String index = items[1].trim();
									
									try {
										selectedLayer = Integer.parseInt(index);
									} catch(Exception e) {}
								}
							} else if(line.startsWith("BACKGROUND-PAPER: ")) {
								
								
							} else if(line.startsWith("BOUNDS: ")) {
								String[] items = line.split("BOUNDS: ");
								if(items.length > 1) {
									items = items[1].trim().split(" ");
									if(items.length > 1) {
										String w = items[0].trim();
										String h = items[1].trim();
										
										try {
											int ww = Integer.parseInt(w);
											int hh = Integer.parseInt(h);
											PainterCanvasView.width = ww;
											PainterCanvasView.height = hh;
											PainterCanvasView.resetCropRect();
										} catch(Exception e) {}
									}
								}
							} else if(line.startsWith("LAYER: ")) {
								// Each legacy layer starts with id 0. GLLayer(lyr) decides the
								// final id and content.
								Layer lyr = new Layer(0);
								lyr.load(line, reader);
								layers.add(lyr);
							} else if(line.startsWith("REFERENCE-IMAGE: ")) {
								ReferenceImage layer = new ReferenceImage();
								layer.load(line, reader);
								images.add(layer);
							}
						} else {
							render = true;
						}
					}
				} finally {
					reader.close();
				}
			}
			
			for(int i = 0; i < images.size(); i++) {
				ReferenceImage image = images.get(i);
				Sketchbook.images.add(image);
			}
			
			// The previous layers are queued for release by clean(gl), since no GL10 is available
			// here.
			for(GLLayer image : LayersManager.layers) {
				dirtyLayers.add(image);
			}
			
			LayersManager.layers.clear();
			notifyAdapter();
			
			for(Layer lyr : layers) {
				GLLayer layer = new GLLayer(lyr);
				LayersManager.layers.add(layer);
				notifyAdapter();
			}
			
			// A saved index outside the loaded layers is ignored, and `selected` keeps its
			// previous value, which getSelected clamps later.
			if(selectedLayer >= 0 && selectedLayer < layers.size()) {
				selected = selectedLayer;
			}
			
			Main.handler.sendEmptyMessage(216);
		}
	}
		
	/**
	 * Builds the object written to project.json from camera, background, bounds and selection.
	 * loadProjectProperties reads the same four keys back.
	 */
	public static JSONObject getProjectPropertiesJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(JSON_CAMERA, getCameraJSON());
		json.put(JSON_BACKGROUND, getBackgroundJSON());
		json.put(JSON_BOUNDS, getBoundsJSON());
		json.put(JSON_SELECTED_LAYER, selected);
		return json;
	}
	
	/**
	 * Stores the nine values of the camera matrix, in Matrix.getValues order, after rotating it
	 * about the screen centre by the snapped rotation reduced modulo 360.
	 */
	private static JSONObject getCameraJSON() throws JSONException {
		float angle = Line.snapAngle(Camera.getRotationInDegrees(), 1, 4, 1f);
		float[] matrix = new float[9];
		angle %= 360;
		float x = Camera.screen_w / 2f;
		float y = Camera.screen_h / 2f;
		Matrix m = Camera.getMatrix();
		m.postRotate(angle, x, y);
		m.getValues(matrix);

		JSONObject json = new JSONObject();
		
		JSONArray array = new JSONArray();
		// Each float is boxed and added in index order, and parseCameraJSON reads them back by
		// index 0 to 8.
		for(Float f : matrix) {
			array.put(f);
		}
		json.put(JSON_DATA, array);
		
		return json;
	}
	
	/**
	 * Paper keys are written only while a paper texture is on. parseBackgroundJSON treats the
	 * absence of paper-type as "no paper".
	 */
	private static JSONObject getBackgroundJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(JSON_COLOR, GraphicsRenderer.background);
		if(GraphicsRenderer.usePaperTexture) {
			json.put(JSON_PAPER_TYPE, GraphicsRenderer.paperId);
			json.put(JSON_PAPER_DEPTH, GraphicsRenderer.paperTextureDepth);
			json.put(JSON_PAPER_OPACITY, GraphicsRenderer.paperTextureOpacity);
			json.put(JSON_PAPER_SCALE, GraphicsRenderer.paperTextureScale);
		}
		return json;
	}
	
	/**
	 * Canvas size, document size and crop edges are stored as separate keys, and the crop keys are
	 * read back only when crop-left exists.
	 */
	private static JSONObject getBoundsJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(JSON_CANVAS_WIDTH, Camera.w);
		json.put(JSON_CANVAS_HEIGHT, Camera.h);
		json.put(JSON_WIDTH, PainterCanvasView.width);
		json.put(JSON_HEIGHT, PainterCanvasView.height);
		json.put(JSON_CROP_LEFT, PainterCanvasView.cropLeft);
		json.put(JSON_CROP_TOP, PainterCanvasView.cropTop);
		json.put(JSON_CROP_RIGHT, PainterCanvasView.cropRight);
		json.put(JSON_CROP_BOTTOM, PainterCanvasView.cropBottom);
		return json;
	}
	
	/**
	 * Reads project.json from the temp project folder.
	 */
	public static void loadProjectProperties() throws IOException, JSONException {
		loadProjectProperties(FileManager.getTempProjectPath());
	}
	
	/**
	 * A null stream or FileNotFoundException leaves the current settings untouched. A key that is
	 * absent throws JSONException after the earlier parts have already been applied, in the order
	 * background, bounds, camera, selection.
	 */
	public static void loadProjectProperties(String folder) throws IOException, JSONException {
		BufferedReader reader = null;
		try {
			InputStream in = FileManager.getFile(folder, "project.json");
			if(in != null) {
				reader = new BufferedReader(new InputStreamReader(in));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				String jsonString = sb.toString();
				// Lines are joined without separators before parsing, which is enough for JSON
				// written on one line by toString.
				JSONObject json = (JSONObject) new JSONTokener(jsonString).nextValue();
				parseBackgroundJSON(json.getJSONObject(JSON_BACKGROUND));
				parseBoundsJSON(json.getJSONObject(JSON_BOUNDS));
				parseCameraJSON(json.getJSONObject(JSON_CAMERA));
				// The index is stored without a range check; getSelected clamps it when it is
				// read.
				selected = json.getInt(JSON_SELECTED_LAYER);
			}
		} catch (FileNotFoundException e) {
			//missing file: nothing to load
		} finally {
			if (reader != null) { reader.close(); }
		}
	}
	
	/**
	 * Same parse as loadProjectProperties, but reads project.json straight out of the project's
	 * zip; null bytes mean nothing is applied.
	 */
	public static void loadProjectPropertiesFromZip(String name) throws IOException, JSONException {
		byte[] bytes = ProjectZip.getFile(name, "project.json");
		if(bytes != null) {
			// new String(bytes) decodes with the platform default charset.
			String jsonString = new String(bytes);
			JSONObject json = (JSONObject) new JSONTokener(jsonString).nextValue();
			parseBackgroundJSON(json.getJSONObject(JSON_BACKGROUND));
			parseBoundsJSON(json.getJSONObject(JSON_BOUNDS));
			parseCameraJSON(json.getJSONObject(JSON_CAMERA));
			selected = json.getInt(JSON_SELECTED_LAYER);
		}
	}
		
	/**
	 * Only applies a camera matrix when the data key is present. It expects at least 9 numbers,
	 * and a shorter array throws JSONException.
	 */
	private static void parseCameraJSON(JSONObject json) throws JSONException {
		if(json.has(JSON_DATA)) {
			JSONArray array = json.getJSONArray(JSON_DATA);
			float[] matrix = new float[9];
			for(int i = 0; i < matrix.length; i++) {
				matrix[i] = (float) array.getDouble(i);
			}
			Matrix m = new Matrix();
			m.setValues(matrix);
			Camera.setMatrix(m);
		}
	}
	
	/**
	 * Paper texture is turned off, then on again only if paper-type is present. The texture is
	 * flagged for refresh and a redraw is requested.
	 */
	private static void parseBackgroundJSON(JSONObject json) throws JSONException {
		GraphicsRenderer.background = json.getInt(JSON_COLOR);
		GraphicsRenderer.usePaperTexture = false;
		if(json.has(JSON_PAPER_TYPE)) {
			GraphicsRenderer.usePaperTexture = true;
			GraphicsRenderer.paperId = json.getInt(JSON_PAPER_TYPE);
			GraphicsRenderer.paperTextureDepth = (float) json.getDouble(JSON_PAPER_DEPTH);
			// Paper opacity is optional; when it is absent, the current opacity is kept.
			if(json.has(JSON_PAPER_OPACITY)) { GraphicsRenderer.paperTextureOpacity = (float) json.getDouble(JSON_PAPER_OPACITY); }
			GraphicsRenderer.paperTextureScale = (float) json.getDouble(JSON_PAPER_SCALE);
			GraphicsRenderer.refreshTexture = true;
			Main.handler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Canvas size is optional and is set only as a pair. The document size must exist, and missing
	 * crop keys reset the crop rectangle to the new size.
	 */
	private static void parseBoundsJSON(JSONObject json) throws JSONException {
		if(json.has(JSON_CANVAS_WIDTH)) {
			Camera.w = json.getInt(JSON_CANVAS_WIDTH);
			Camera.h = json.getInt(JSON_CANVAS_HEIGHT);
		}
		PainterCanvasView.width = json.getInt(JSON_WIDTH);
		PainterCanvasView.height = json.getInt(JSON_HEIGHT);
		if(json.has(JSON_CROP_LEFT)) {
			PainterCanvasView.cropLeft = json.getInt(JSON_CROP_LEFT);
			PainterCanvasView.cropTop = json.getInt(JSON_CROP_TOP);
			PainterCanvasView.cropRight = json.getInt(JSON_CROP_RIGHT);
			PainterCanvasView.cropBottom = json.getInt(JSON_CROP_BOTTOM);
		} else {
			PainterCanvasView.resetCropRect();
		}
	}
	
	/**
	 * Nothing is written while either canvas dimension is 0, because the bounds would describe an
	 * unset canvas.
	 */
	public static void saveProjectProperties() throws JSONException, IOException {
		if(Camera.w != 0 && Camera.h != 0) {
			JSONObject json = getProjectPropertiesJSON();
			Writer out = null;
			try {
				OutputStream f = FileManager.getFileOutputStream(FileManager.getTempProjectPath(), "project.json");
				out = new OutputStreamWriter(f);
				out.write(json.toString());
			} finally {
				if (out != null) { out.close(); }
			}
		}
	}
	
	/**
	 * Writes every reference image to references.json as one array.
	 */
	public static void saveReferences() throws JSONException, IOException {
		JSONObject json = getReferencesJSON();
		Writer out = null;
		try {
			OutputStream f = FileManager.getFileOutputStream(FileManager.getTempProjectPath(), "references.json");
			out = new OutputStreamWriter(f);
			out.write(json.toString());
		} finally {
			if (out != null) { out.close(); }
		}
	}
	
	/**
	 * References are cleared up front, so a missing or unreadable file leaves no images from the
	 * previous project.
	 */
	public static void loadReferences() throws JSONException, IOException {
		Sketchbook.images.clear();
		BufferedReader reader = null;
		try {
			InputStream in = FileManager.getFile(FileManager.getTempProjectPath(), "references.json");
			if(in != null) {
				reader = new BufferedReader(new InputStreamReader(in));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				String jsonString = sb.toString();
				JSONObject json = (JSONObject) new JSONTokener(jsonString).nextValue();
				Sketchbook.images.clear();
				JSONArray jsonArray = json.getJSONArray(JSON_REFERENCES);
				for(int i = 0; i < jsonArray.length(); i++) {
					ReferenceImage img = new ReferenceImage();
					img.load(jsonArray.getJSONObject(i));
					// Images that fail to load are dropped rather than added as empty entries.
					if(img.loaded()) {
						Sketchbook.images.add(img);
					}
				}
			}
		} catch (FileNotFoundException e) {
			//missing file: nothing to load
		} finally {
			if (reader != null) { reader.close(); }
		}
	}
	
	/**
	 * Serialises Sketchbook.images in list order under the references key.
	 */
	public static JSONObject getReferencesJSON() throws JSONException {
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		for(ReferenceImage ref : Sketchbook.images) {
			JSONObject json2 = ref.getJSON();
			jsonArray.put(json2);
		}
		json.put(JSON_REFERENCES, jsonArray);
		return json;
	}
	
	/**
	 * With pattern mode off, the file is deleted rather than written, and loadPattern then leaves
	 * pattern mode off.
	 */
	public static void savePattern() throws JSONException, IOException {
		if(!PainterGraphicsRenderer.pattern) {
			FileManager.delete(FileManager.getTempProjectPath(), "pattern.json");
		} else {
			JSONObject json = getPatternJSON();
			Writer out = null;
			try {
				OutputStream f = FileManager.getFileOutputStream(FileManager.getTempProjectPath(), "pattern.json");
				out = new OutputStreamWriter(f);
				out.write(json.toString());
			} finally {
				if (out != null) { out.close(); }
			}
		}
	}
	
	/**
	 * Pattern mode is set from the one-shot forcePattern first. A pattern.json with both width and
	 * height turns it on.
	 */
	public static void loadPattern() throws JSONException, IOException {
		PainterGraphicsRenderer.pattern = forcePattern;
		forcePattern = false;
		BufferedReader reader = null;
		try {
			InputStream in = FileManager.getFile(FileManager.getTempProjectPath(), "pattern.json");
			if(in == null) {
				return;
			}
			reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			String jsonString = sb.toString();
			JSONObject json = (JSONObject) new JSONTokener(jsonString).nextValue();
			// Both values are read only to check that they exist: a missing key throws before
			// pattern mode is turned on.
			json.getInt(JSON_WIDTH);
			json.getInt(JSON_HEIGHT);
			PainterGraphicsRenderer.pattern = true;
		} catch (FileNotFoundException e) {
			//missing file: nothing to load
		} finally {
			if (reader != null) { reader.close(); }
		}
	}
	
	/**
	 * Records the current pattern tile size. loadPattern checks these keys but does not apply
	 * them.
	 */
	public static JSONObject getPatternJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(JSON_WIDTH, PainterGraphicsRenderer.getTileXSize());
		json.put(JSON_HEIGHT, PainterGraphicsRenderer.getTileYSize());
		return json;
	}
	
	/**
	 * With no selected clone source, trace.json is deleted, and loadTrace then leaves the source
	 * null.
	 */
	public static void saveTrace() throws JSONException, IOException {
		if(ActivityMain.selectedSource == null) {
			FileManager.delete(FileManager.getTempProjectPath(), "trace.json");
		} else {
			JSONObject json = getTraceJSON();
			Writer out = null;
			try {
				OutputStream f = FileManager.getFileOutputStream(FileManager.getTempProjectPath(), "trace.json");
				out = new OutputStreamWriter(f);
				out.write(json.toString());
			} finally {
				if (out != null) { out.close(); }
			}
		}
	}
	
	/**
	 * The selected source is reset first, so a missing file means no trace source. When the file
	 * exists, a CloneSource is built from it and loadSource is flagged.
	 */
	public static void loadTrace() throws JSONException, IOException {
		ActivityMain.selectedSource = null;
		BufferedReader reader = null;
		try {
			InputStream in = FileManager.getFile(FileManager.getTempProjectPath(), "trace.json");
			if(in == null) {
				return;
			}
			reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			String jsonString = sb.toString();
			JSONObject json = (JSONObject) new JSONTokener(jsonString).nextValue();
			JSONObject sources = json.getJSONObject(JSON_SOURCES);
			
			CloneSource source = new CloneSource();
			source.load(sources);
			ActivityMain.selectedSource = source;
			PainterGraphicsRenderer.loadSource = true;
		} catch (FileNotFoundException e) {
			//missing file: nothing to load
		} finally {
			if (reader != null) { reader.close(); }
		}
	}
	
	/**
	 * Requires a non-null selected source; saveTrace only calls it after checking.
	 */
	public static JSONObject getTraceJSON() throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject jsonData = ActivityMain.selectedSource.getJSON();
		json.put(JSON_SOURCES, jsonData);
		return json;
	}
	
	/**
	 * Writes the ids and names of the paint, blend and eraser brushes to brushes.json.
	 */
	public static void saveBrushes() throws JSONException, IOException {
		JSONObject json = getBrushesJSON();
		Writer out = null;
		try {
			OutputStream f = FileManager.getFileOutputStream(FileManager.getTempProjectPath(), "brushes.json");
			out = new OutputStreamWriter(f);
			out.write(json.toString());
		} finally {
			if (out != null) { out.close(); }
		}
	}
	
	/**
	 * Missing brushes.json leaves the current brushes. A missing key throws part-way through,
	 * keeping the brushes assigned so far without setting refreshBrushes.
	 */
	public static void loadBrushes() throws JSONException, IOException {
		BufferedReader reader = null;
		try {
			InputStream in = FileManager.getFile(FileManager.getTempProjectPath(), "brushes.json");
			if(in == null) {
				return;
			}
			reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			String jsonString = sb.toString();
			JSONObject json = (JSONObject) new JSONTokener(jsonString).nextValue();
			
			JSONObject paint = (JSONObject) json.get(JSON_PAINT_BRUSH);
			GraphicsRenderer.paintBrushType = paint.getInt(JSON_ID);
			GraphicsRenderer.paintBrushName = paint.getString(JSON_NAME);

			JSONObject blend = (JSONObject) json.get(JSON_BLEND_BRUSH);
			GraphicsRenderer.blendBrushType = blend.getInt(JSON_ID);
			GraphicsRenderer.blendBrushName = blend.getString(JSON_NAME);

			JSONObject eraser = (JSONObject) json.get(JSON_ERASER_BRUSH);
			GraphicsRenderer.eraserBrushType = eraser.getInt(JSON_ID);
			GraphicsRenderer.eraserBrushName = eraser.getString(JSON_NAME);
			
			GraphicsRenderer.refreshBrushes = true;
		} catch (FileNotFoundException e) {
			//missing file: nothing to load
		} finally {
			if (reader != null) { reader.close(); }
		}
	}
	
	/**
	 * The three brush objects share the same id and name keys, which loadBrushes reads back.
	 */
	public static JSONObject getBrushesJSON() throws JSONException {
		JSONObject json = new JSONObject();
		
		JSONObject paint = new JSONObject();
		paint.put(JSON_ID, GraphicsRenderer.paintBrushType);
		paint.put(JSON_NAME, GraphicsRenderer.paintBrushName);
		
		JSONObject blend = new JSONObject();
		blend.put(JSON_ID, GraphicsRenderer.blendBrushType);
		blend.put(JSON_NAME, GraphicsRenderer.blendBrushName);
		
		JSONObject eraser = new JSONObject();
		eraser.put(JSON_ID, GraphicsRenderer.eraserBrushType);
		eraser.put(JSON_NAME, GraphicsRenderer.eraserBrushName);
		
		json.put(JSON_PAINT_BRUSH, paint);
		json.put(JSON_BLEND_BRUSH, blend);
		json.put(JSON_ERASER_BRUSH, eraser);
		
		return json;
	}
	
	/**
	 * Writes the JSON of every layer, in stack order, to layers.json.
	 */
	public static void saveLayerProperties() throws JSONException, IOException {
		JSONObject json = getLayersJSON();
		Writer out = null;
		try {
			OutputStream f = FileManager.getFileOutputStream(FileManager.getTempProjectPath(), "layers.json");
			out = new OutputStreamWriter(f);
			out.write(json.toString());
		} finally {
			if (out != null) { out.close(); }
		}
	}
	
	/**
	 * Rebuilds the stack from layers.json, then adds empty layers for tile or layer files whose id
	 * has no layer, and drops layers whose id is -1.
	 */
	public synchronized static void loadLayerProperties(GL10 gl) throws JSONException, IOException {
		synchronized(layers) {
			BufferedReader reader = null;
			try {
				InputStream in = FileManager.getFile(FileManager.getTempProjectPath(), "layers.json");
				// This return skips the id -1 cleanup after the finally block, so with no
				// layers.json the current stack stays exactly as it was.
				if(in == null) {
					return;
				}
				reader = new BufferedReader(new InputStreamReader(in));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				String jsonString = sb.toString();
				JSONObject json = (JSONObject) new JSONTokener(jsonString).nextValue();
				
				// The old layers are queued and released at once through clean(gl). That also
				// releases anything already waiting in dirtyLayers.
				for(GLLayer image : LayersManager.layers) {
					dirtyLayers.add(image);
				}
				clean(gl);
				layers.clear();
				notifyAdapter();
				Main.handler.sendEmptyMessage(11);
				JSONArray jsonArray = json.getJSONArray(JSON_LAYERS);
				for(int i = 0; i < jsonArray.length(); i++) {
					GLLayer layer = new GLLayer();
					layer.load(jsonArray.getJSONObject(i));
					layers.add(layer);
					notifyAdapter();
					Main.handler.sendEmptyMessage(11);
				}
				
				// The tile scan uses the temp project's tiles folder. When it is empty, the scan
				// falls back to per-layer files in the project folder.
				String[] tiles = FileManager.getFiles(getTilesFolder(true), false);
				if(tiles.length > 0) {
					List<String> badTiles = new ArrayList<String>();
					for(String tile : tiles) {
						try {
							// The id is the text before the first underscore; for example "7_x"
							// gives 7. Names with no underscore or no number throw and are skipped
							// by the empty catch.
							int id = Integer.parseInt(tile.substring(0, tile.indexOf("_")));
							// Tiles with id 9999 are left alone, neither matched to a layer nor
							// deleted.
							if(id == 9999) {
								//ignore
							} else if(id < 0) {
								//Bad tile file, clean it up later
								badTiles.add(tile);
							} else {
								//A tile without a matching layer gets a layer of its own
								boolean found = false;
								for(GLLayer layer : layers) {
									if(layer.id == id) {
										found = true;
									}
								}
								// An unmatched id gets an empty layer appended at the top of the
								// stack, so its tile data can still be loaded into it.
								if(!found) {
									GLLayer layer = new GLLayer();
									layer.id = id;
									layers.add(layer);
									notifyAdapter();
									Main.handler.sendEmptyMessage(11);
								}
							}
						} catch(Exception e) {}
					}
					for(String tile : badTiles) {
						FileManager.delete(getTilesFolder(true), tile);
					}
				} else {
					//A layer file without a matching layer gets a layer of its own
					String[] files = FileManager.getFiles(FileManager.getTempProjectPath(), false);
					List<String> layerFiles = new ArrayList<String>();
					for(int i = 0; i < files.length; i++) {
						String file = files[i];
						// Only names starting with "layer" that are not .json count. The id is
						// read from after "layer_", so "layer_3" gives 3, and names that do not
						// parse are skipped.
						if(file.startsWith("layer") && !file.endsWith(".json")) {
							layerFiles.add(file);
						}
					}
					for(String file : layerFiles) {
						String[] splits = file.split("layer_");
						if(splits != null) {
							if(splits.length > 1) {
								try {
									int id = Integer.parseInt(splits[1]);
									boolean found = false;
									for(GLLayer layer : layers) {
										if(layer.id == id) {
											found = true;
										}
									}
									if(!found) {
										GLLayer layer = new GLLayer();
										layer.id = id;
										layers.add(layer);
										notifyAdapter();
										Main.handler.sendEmptyMessage(11);
									}
								} catch(Exception e) {}
							}
						}
					}
				}
			} catch (FileNotFoundException e) {
				//missing file: nothing to load
			} finally {
				if (reader != null) { reader.close(); }
			}
			// Layers still carrying id -1 after loading are removed from the stack. Removing them
			// in a second pass avoids changing the list while iterating over it.
			List<GLLayer> lye = new ArrayList<GLLayer>();
			for(GLLayer layer : layers) {
				if(layer.id == -1) {
					lye.add(layer);
				}
			}
			for(GLLayer layer : lye) {
				layers.remove(layer);
				notifyAdapter();
			}
		}
	}
	
	/**
	 * Serialises the stack in index order while holding the lock, so the saved order matches the
	 * composite order.
	 */
	public static synchronized JSONObject getLayersJSON() throws JSONException {
		synchronized(layers) {
			JSONObject json = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			for(GLLayer layer : layers) {
				JSONObject json2 = layer.getJSON();
				jsonArray.put(json2);
			}
			json.put(JSON_LAYERS, jsonArray);
			return json;
		}
	}
	
	/**
	 * Adds up to two summary lines, canvas size and layer count, for the named project. The saved
	 * folder is read when it exists; otherwise the lines come from the project's zip.
	 */
	public static void populateInfo(String name, List<String> list) throws JSONException, IOException {
		BufferedReader reader = null;
		try {
			String jsonString = null;
			// The first block reads project.json for the document width and height. A
			// FileNotFoundException adds a "File not found" line instead.
			if(!FileManager.directoryExists(FileManager.getProjectsPath(), name)) {
				byte[] bytes = ProjectZip.getFile(name, "project.json");
				if(bytes != null) {
					jsonString = new String(bytes);
				}
			} else {
				InputStream in = FileManager.getFile(name, "project.json");
				if(in != null) {
					reader = new BufferedReader(new InputStreamReader(in));
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					jsonString = sb.toString();
				}
			}
			if(jsonString != null) {
				JSONObject json = (JSONObject) new JSONTokener(jsonString).nextValue();
				json = json.getJSONObject(JSON_BOUNDS);
				list.add(Strings.get(R.string.canvas_size)+ ":   " + json.getInt(JSON_WIDTH) + " x " + json.getInt(JSON_HEIGHT));
			}
		} catch (FileNotFoundException e) {
			list.add("File not found");
		} finally {
			if (reader != null) { reader.close(); }
		}
		
		reader = null;
		try {
			String jsonString = null;
			if(!FileManager.directoryExists(FileManager.getProjectsPath(), name)) {
				byte[] bytes = ProjectZip.getFile(name, JSON_LAYERS + ".json");
				if(bytes != null) {
					jsonString = new String(bytes);
				}
			} else {
				InputStream in = FileManager.getFile(name, JSON_LAYERS + ".json");
				// Returning here skips the layer-count line, but the finally block still runs; no
				// reader is open at this point.
				if(in == null) {
					return;
				}
				reader = new BufferedReader(new InputStreamReader(in));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				jsonString = sb.toString();
			}
			if(jsonString != null) {
				JSONObject json = (JSONObject) new JSONTokener(jsonString).nextValue();
				JSONArray jsonArray = json.getJSONArray(JSON_LAYERS);
				list.add(Strings.get(R.string.layers) + ":   " + jsonArray.length());
			}
		} catch (FileNotFoundException e) {
			//missing file: nothing to add
		} finally {
			if (reader != null) { reader.close(); }
		}
	}
	
	/**
	 * Loads each layer's pixel data, in stack order, while holding the lock.
	 */
	public synchronized static void loadAllLayers(GL10 gl) {
		synchronized(layers) {
			for(GLLayer layer : layers) {
				layer.load(gl);
			}
		}
	}
	
	/**
	 * The usual compositing program, with blend modes evaluated over the background colour.
	 */
	public static synchronized GLProgram getProgram(GL10 gl) {
		synchronized(layers) {
			return getProgram(gl, true);
		}
	}
	
	/**
	 * Generates mainProgram's fragment shader for the current stack. The shader starts from the
	 * background or transparent black, then blends each visible layer, or each flattened run once,
	 * in index order, with the selected layer composited with its live stroke. Texture units are
	 * numbered from 1 in exactly the order sendData binds them.
	 */
	public static synchronized GLProgram getProgram(GL10 gl, boolean useBackground) {
		synchronized(layers) {
			List<ProgramSection> sections = new ArrayList<ProgramSection>();
			List<ProgramMethod> methods = new ArrayList<ProgramMethod>();
			
			addHSLMethods(methods);
			
			// The background is used only if both the class flag and the caller ask for it.
			boolean bg = true;
			if(!blendModesConsiderBackground) {
				bg = false;
			} else if(!useBackground) {
				bg = false;
			}

			final boolean useBackgroundCopy = bg;
			// The first section declares the shared working variables and seeds `color`. The
			// background colour is written into the shader as a literal, so a new background needs
			// the program regenerated.
			sections.add(new ProgramSection() {
				@Override
				public boolean meetsCondition() {
					return true;
				}
				@Override
				public List<ProgramVariable> getVariables() {
					List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
					vars.add(new ProgramVariable("base", 4, 0));
					vars.add(new ProgramVariable("baseLayer", 4, 0));
					vars.add(new ProgramVariable("clip", 1, 0));
					vars.add(new ProgramVariable("color", 4, 0));
					return vars;
				}
				@Override
				public String getMain() {
					StringBuilder sb = new StringBuilder();
					
					if(!useBackgroundCopy) {
						ProgramConstructor.addLine(sb, "color = vec4(0.0);");
					} else {
						// The alpha is always 1.0, and each channel is scaled to 0..1. For
						// example, a grey of 128 gives 0.5019608 for r, g and b.
						float r = Color.red(GraphicsRenderer.background) / 255f;
						float g = Color.green(GraphicsRenderer.background) / 255f;
						float b = Color.blue(GraphicsRenderer.background) / 255f;
						ProgramConstructor.addLine(sb, "color = vec4(" + r + ", " + g + ", " + b + ", 1.0);");
					}
					
					return sb.toString();
				}
			});
			
			// Unit 0 is left out of the generated shader; layer textures start at unit 1.
			int texture = 1;
			
			
			// The same run that compressLayers flattened into bottomLayersTexture. Its members are
			// replaced by a single section at the run's first layer.
			List<GLLayer> maxMultiplyStack = getBottomLayersList();
			boolean alreadyPasted = false;
			for(int i = 0; i < selected; i++) {
				final int t = texture;
				final GLLayer layer = layers.get(i);
				// A hidden layer gets neither a section nor a unit, and sendData skips it in the
				// same way, so the unit numbers stay in step.
				if(maxMultiplyStack == null || !maxMultiplyStack.contains(layer)) {
					if(layer.isVisible()) {
						sections.add(new ProgramSection() {
							@Override
							public boolean meetsCondition() {
								return true;
							}
							@Override
							public List<ProgramVariable> getVariables() {
								List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
								vars.add(new ProgramVariable("u_Texture" + t, 6, 1));
								vars.add(new ProgramVariable("u_Opacity" + t, 1, 1));
								vars.add(new ProgramVariable("v_TexCoordinate", 2, 2));
								vars.add(new ProgramVariable("layer", 4, 0));
								vars.add(new ProgramVariable("color", 4, 0));
								vars.add(new ProgramVariable("c", 4, 0));
								return vars;
							}
							@Override
							public String getMain() {
								StringBuilder sb = new StringBuilder();
								
								ProgramConstructor.addLine(sb, "layer = texture2D(u_Texture" + t + ", v_TexCoordinate);");
								
								// Clipped layers are additionally masked by `clip`. getBlendString
								// sets `clip` from the alpha of the last unclipped layer blended.
								if(layer.clip) {
									ProgramConstructor.addLine(sb, "layer = mix(vec4(0.0), layer, u_Opacity" + t + " * clip);");
								} else {
									ProgramConstructor.addLine(sb, "layer = mix(vec4(0.0), layer, u_Opacity" + t + ");");
								}
								
								// `c` is the existing colour weighted by what the premultiplied
								// layer leaves uncovered, which is the destination term of
								// source-over.
								ProgramConstructor.addLine(sb, "c = (1.0 - layer.a) * color;");
								ProgramConstructor.addLine(sb, getBlendString(layer, "color", "c", "layer"));
								
								return sb.toString();
							}
						});
						texture++;
					}
				} else {
					if(alreadyPasted == false) {
						//The whole compressed stack is drawn once, at its first layer
						sections.add(new ProgramSection() {
							@Override
							public boolean meetsCondition() {
								return true;
							}
							@Override
							public List<ProgramVariable> getVariables() {
								List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
								vars.add(new ProgramVariable("u_Texture" + t, 6, 1));
								vars.add(new ProgramVariable("v_TexCoordinate", 2, 2));
								vars.add(new ProgramVariable("layer", 4, 0));
								vars.add(new ProgramVariable("color", 4, 0));
								vars.add(new ProgramVariable("c", 4, 0));
								return vars;
							}
							@Override
							public String getMain() {
								StringBuilder sb = new StringBuilder();
								// The flattened run's opacities are already baked in, so this
								// section has no u_Opacity uniform.
								ProgramConstructor.addLine(sb, "layer = texture2D(u_Texture" + t + ", v_TexCoordinate);");
								if(layer.clip) {
									ProgramConstructor.addLine(sb, "layer = mix(vec4(0.0), layer, clip);");
								}
								ProgramConstructor.addLine(sb, "c = (1.0 - layer.a) * color;");
								ProgramConstructor.addLine(sb, getBlendString(layer, "color", "c", "layer"));
								return sb.toString();
							}
						});
						texture++;
						alreadyPasted = true;
					}
				}
			}
			
			// The selected layer takes two units: its own texture at t and the live stroke at t+1.
			// A hidden selected layer takes none, and the stroke is not shown either.
			final GLLayer selectedLayer = getSelected();
			if(selectedLayer != null && selectedLayer.isVisible()) {
				// For a clipped selected layer, `clip` is reloaded from the nearest unclipped
				// layer below, its alpha times its opacity. That layer is the clipping base.
				if(selectedLayer.clip) {
					GLLayer nextLayer = null;
					for(int i = selected-1; i >= 0; i--) {
						GLLayer layer = layers.get(i);
						if(!layer.clip) {
							nextLayer = layer;
							break;
						}
					}
					if(nextLayer != null) {
						final int t = texture;
						sections.add(new ProgramSection() {
							@Override
							public boolean meetsCondition() {
								return true;
							}
							@Override
							public List<ProgramVariable> getVariables() {
								List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
								vars.add(new ProgramVariable("u_Texture" + t, 6, 1));
								vars.add(new ProgramVariable("u_Opacity" + t, 1, 1));
								vars.add(new ProgramVariable("v_TexCoordinate", 2, 2));
								return vars;
							}
							@Override
							public String getMain() {
								StringBuilder sb = new StringBuilder();
								ProgramConstructor.addLine(sb, "clip = texture2D(u_Texture" + t + ", v_TexCoordinate).a * u_Opacity" + t + ";");
								return sb.toString();
							}
						});
					}
					// The unit is counted even when no base layer exists, because sendData
					// advances its counter the same way.
					texture++;
				}
				
				
				// t is the selected layer's unit and t+1 is the stroke's unit.
				final int t = texture;
				
				sections.add(new ProgramSection() {
					@Override
					public boolean meetsCondition() {
						return true;
					}
					@Override
					public List<ProgramVariable> getVariables() {
						List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
						vars.add(new ProgramVariable("u_Texture" + t, 6, 1));
						vars.add(new ProgramVariable("u_Texture" + (t+1), 6, 1));
						vars.add(new ProgramVariable("u_Opacity" + t, 1, 1));
						vars.add(new ProgramVariable("u_Opacity" + (t+1), 1, 1));
						vars.add(new ProgramVariable("v_TexCoordinate", 2, 2));
						vars.add(new ProgramVariable("coord", 2, 0));
						vars.add(new ProgramVariable("layer", 4, 0));
						vars.add(new ProgramVariable("stroke", 4, 0));
						vars.add(new ProgramVariable("color", 4, 0));
						vars.add(new ProgramVariable("c", 4, 0));
						return vars;
					}
					@Override
					public String getMain() {
						StringBuilder sb = new StringBuilder();

						// coord is copied from the varying, so every lookup in this section uses
						// the same coordinate.
						ProgramConstructor.addLine(sb, "coord = v_TexCoordinate;");
						
						ProgramConstructor.addLine(sb, "layer = texture2D(u_Texture" + t + ", coord);");
						// In masking mode the stroke is not composited into the layer, although
						// its unit is still reserved and bound.
						if(!GraphicsRenderer.masking) {
							//Disable masking from modifying layer
							
							ProgramConstructor.addLine(sb, "stroke = texture2D(u_Texture" + (t+1) + ", coord);");
							
							ProgramConstructor.addLine(sb, "stroke = mix(vec4(0.0), stroke, u_Opacity" + (t+1) + ");");
							
							// Erasing removes layer coverage in proportion to stroke alpha. For
							// example, a stroke alpha of 0.25 leaves the layer at 0.75 of its
							// value, and the stroke is then zeroed so it adds nothing.
							if(GraphicsRenderer.isErasing() && !GraphicsRenderer.enhance) {
								ProgramConstructor.addLine(sb, "layer = mix(layer, vec4(0.0), stroke.a);");
								ProgramConstructor.addLine(sb, "stroke = vec4(0.0);");
							} else if(selectedLayer.lockTransparency) {
								ProgramConstructor.addLine(sb, "layer = mix(layer, vec4(0.0), stroke.a) + mix(vec4(0.0), stroke, layer.a);");
								ProgramConstructor.addLine(sb, "stroke = vec4(0.0);");
							}
							
							//alpha compositing
							ProgramConstructor.addLine(sb, "c = (1.0 - stroke.a) * layer;");
							// Premultiplied source-over: the stroke is laid on top of the layer.
							ProgramConstructor.addLine(sb, "layer = c + stroke;");
						}
						
						// The layer opacity is applied after the stroke is merged, so the stroke
						// is faded by the layer opacity as well.
						if(selectedLayer.clip) {
							//Mask out and apply opacity of active
							ProgramConstructor.addLine(sb, "layer = mix(vec4(0.0), layer, u_Opacity" + t + " * clip);");
						} else {
							ProgramConstructor.addLine(sb, "layer = mix(vec4(0.0), layer, u_Opacity" + t + ");");
						}
						
						
						ProgramConstructor.addLine(sb, "c = (1.0 - layer.a) * color;");
						ProgramConstructor.addLine(sb, getBlendString(selectedLayer, "color", "c", "layer"));
						
						return sb.toString();
					}
				});

				// Two increments: one for the layer unit and one for the stroke unit.
				texture++;
				texture++;
			}
			
			// Same treatment as below the selection, using the run that compressTopLayers
			// flattened into topLayersTexture.
			List<GLLayer> multipleStack = getTopLayersList();
			alreadyPasted = false;
			for(int i = selected+1; i < layers.size(); i++) {
				final int t = texture;
				final GLLayer layer = layers.get(i);
				if(multipleStack == null || !multipleStack.contains(layer)) {
					if(layer.isVisible()) {
						sections.add(new ProgramSection() {
							@Override
							public boolean meetsCondition() {
								return true;
							}
							@Override
							public List<ProgramVariable> getVariables() {
								List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
								vars.add(new ProgramVariable("u_Texture" + t, 6, 1));
								vars.add(new ProgramVariable("u_Opacity" + t, 1, 1));
								vars.add(new ProgramVariable("v_TexCoordinate", 2, 2));
								vars.add(new ProgramVariable("layer", 4, 0));
								vars.add(new ProgramVariable("color", 4, 0));
								vars.add(new ProgramVariable("c", 4, 0));
								return vars;
							}
							@Override
							public String getMain() {
								StringBuilder sb = new StringBuilder();
								
								ProgramConstructor.addLine(sb, "layer = texture2D(u_Texture" + t + ", v_TexCoordinate);");
								
								if(layer.clip) {
									ProgramConstructor.addLine(sb, "layer = mix(vec4(0.0), layer, u_Opacity" + t + " * clip);");
								} else {
									ProgramConstructor.addLine(sb, "layer = mix(vec4(0.0), layer, u_Opacity" + t + ");");
								}
								
								ProgramConstructor.addLine(sb, "c = (1.0 - layer.a) * color;");
								ProgramConstructor.addLine(sb, getBlendString(layer, "color", "c", "layer"));
								
								return sb.toString();
							}
						});
						texture++;
					}
				} else {
					if(alreadyPasted == false) {
						//The whole compressed stack is drawn once, at its first layer
						sections.add(new ProgramSection() {
							@Override
							public boolean meetsCondition() {
								return true;
							}
							@Override
							public List<ProgramVariable> getVariables() {
								List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
								vars.add(new ProgramVariable("u_Texture" + t, 6, 1));
								vars.add(new ProgramVariable("v_TexCoordinate", 2, 2));
								vars.add(new ProgramVariable("layer", 4, 0));
								vars.add(new ProgramVariable("color", 4, 0));
								vars.add(new ProgramVariable("c", 4, 0));
								return vars;
							}
							@Override
							public String getMain() {
								StringBuilder sb = new StringBuilder();
								ProgramConstructor.addLine(sb, "layer = texture2D(u_Texture" + t + ", v_TexCoordinate);");
								if(layer.clip) {
									ProgramConstructor.addLine(sb, "layer = mix(vec4(0.0), layer, clip);");
								}
								ProgramConstructor.addLine(sb, "c = (1.0 - layer.a) * color;");
								ProgramConstructor.addLine(sb, getBlendString(layer, "color", "c", "layer"));
								return sb.toString();
							}
						});
						texture++;
						alreadyPasted = true;
					}
				}
			}
			
			// The final section writes the accumulated colour as the fragment output.
			sections.add(new ProgramSection() {
				@Override
				public boolean meetsCondition() {
					return true;
				}
				@Override
				public List<ProgramVariable> getVariables() {
					List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
					vars.add(new ProgramVariable("color", 4, 0));
					vars.add(new ProgramVariable("c", 4, 0));
					return vars;
				}
				@Override
				public String getMain() {
					StringBuilder sb = new StringBuilder();
					ProgramConstructor.addLine(sb, "gl_FragColor = color;");
					return sb.toString();
				}
			});
			
			// mainProgram is shared with compressLayers, which replaces the shader. Callers must
			// regenerate the program after flattening, as compressLayers(gl) does.
			PainterProgramManager.mainProgram.setFragmentShader(ProgramConstructor.constructShader(methods, sections));
			
			return PainterProgramManager.mainProgram;
		}
	}
	
	/**
	 * Binds the textures and sets the uniforms for the shader getProgram built, walking the stack
	 * with the same skips and unit increments. A program built for one stack and fed by sendData
	 * for another would read the wrong units.
	 */
	public static synchronized void sendData(GLTexture layerTexture, GLTexture strokeTexture) {
		synchronized(layers) {
			// Starts at unit 1, matching the first layer section in getProgram.
			int texture = 1;
			List<GLLayer> maxMultiplyStack = getBottomLayersList();
			boolean alreadyPasted = false;
			for(int i = 0; i < selected; i++) {
				GLLayer layer = layers.get(i);
				if(maxMultiplyStack == null || !maxMultiplyStack.contains(layer)) {
					if(layer.isVisible()) {
						GL.glActiveTexture(GL10.GL_TEXTURE0 + texture);
						GL.glBindTexture(GL10.GL_TEXTURE_2D, layer.bufferTexture.id);
						
						ProgramManager.setUniform1i("u_Texture" + (texture), texture);
						ProgramManager.setUniform1f("u_Opacity" + (texture), layer.opacity);
						
						texture++;
					}
				} else {
					// The flattened run is bound once, at its first member. Later members are
					// skipped without using a unit, as in getProgram.
					if(alreadyPasted == false) {
						GL.glActiveTexture(GL10.GL_TEXTURE0 + texture);
						GL.glBindTexture(GL10.GL_TEXTURE_2D, bottomLayersTexture.id);
						
						ProgramManager.setUniform1i("u_Texture" + (texture), texture);
						
						texture++;
						alreadyPasted = true;
					}
					//Skip until last index
				}
			}
			
			GLLayer selectedLayer = getSelected();
			if(selectedLayer != null && selectedLayer.isVisible()) {
				
				// The clip base is bound only if one exists, but the unit is counted either way,
				// keeping later units aligned with the shader.
				if(selectedLayer.clip) {
					GLLayer nextLayer = null;
					for(int i = selected-1; i >= 0; i--) {
						GLLayer layer = layers.get(i);
						if(!layer.clip) {
							nextLayer = layer;
							break;
						}
					}
					if(nextLayer != null) {
						GL.glActiveTexture(GL10.GL_TEXTURE0 + texture);
						GL.glBindTexture(GL10.GL_TEXTURE_2D, nextLayer.bufferTexture.id);
						
						ProgramManager.setUniform1i("u_Texture" + (texture), texture);
						ProgramManager.setUniform1f("u_Opacity" + (texture), nextLayer.opacity);
					}
					// Advanced even when no base layer exists, mirroring the unconditional
					// increment in getProgram.
					texture++;
				}
				
				GL.glActiveTexture(GL10.GL_TEXTURE0 + texture);
				GL.glBindTexture(GL10.GL_TEXTURE_2D, layerTexture.id);
				
				ProgramManager.setUniform1i("u_Texture" + (texture), texture);
				ProgramManager.setUniform1f("u_Opacity" + (texture), selectedLayer.opacity);
				
				texture++;
				
				GL.glActiveTexture(GL10.GL_TEXTURE0 + texture);
				GL.glBindTexture(GL10.GL_TEXTURE_2D, strokeTexture.id);
				
				ProgramManager.setUniform1i("u_Texture" + (texture), texture);
				// The stroke opacity is 1 while enhance-adjusting, and otherwise the paint alpha.
				// For example, alpha 128 gives about 0.502, and clone-rub mode scales it further
				// by the rub opacity.
				float strokeOpacity = (GraphicsRenderer.enhance && GraphicsRenderer.adjust) ? 1 : PaintManager.alpha / 255f;
				if(GraphicsRenderer.clone && PainterGraphicsRenderer.rubImage) {
					strokeOpacity *= PainterGraphicsRenderer.rubOpacity;
				}
				ProgramManager.setUniform1f("u_Opacity" + (texture), strokeOpacity);
				
				texture++;
				// In transform mode the inverse frame matrix and the canvas size are also sent, as
				// u_Matrix and u_TextureSize.
				if(GraphicsRenderer.transform) {
					float[] strokeMatrix = GraphicsRenderer.getGLMatrix(TransformFrame.getReverseMatrix());
					ProgramManager.setUniformMatrix4fv("u_Matrix", 1, false, strokeMatrix, 0);
					
					ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);
				}
			}
			
			// Top-side binding, mirroring the top loop in getProgram.
			List<GLLayer> maxMultipleStack = getTopLayersList();
			alreadyPasted = false;
			for(int i = selected+1; i < layers.size(); i++) {
				GLLayer layer = layers.get(i);
				if(maxMultipleStack == null || !maxMultipleStack.contains(layer)) {
					if(layer.isVisible()) {
						GL.glActiveTexture(GL10.GL_TEXTURE0 + texture);
						GL.glBindTexture(GL10.GL_TEXTURE_2D, layer.bufferTexture.id);
						
						ProgramManager.setUniform1i("u_Texture" + (texture), texture);
						ProgramManager.setUniform1f("u_Opacity" + (texture), layer.opacity);
						
						texture++;
					}
				} else {
					if(alreadyPasted == false) {
						GL.glActiveTexture(GL10.GL_TEXTURE0 + texture);
						GL.glBindTexture(GL10.GL_TEXTURE_2D, topLayersTexture.id);
						
						ProgramManager.setUniform1i("u_Texture" + (texture), texture);
						
						texture++;
						alreadyPasted = true;
					}
					//Skip until last index
				}
			}
		}
	}
	
	/**
	 * Blends the given layers in list order with the same per-layer blend code as getProgram, and
	 * draws the result over the full canvas. It chooses no framebuffer itself; each caller clears
	 * its destination buffer with GraphicsRenderer.clear just before calling. A null or empty list
	 * draws nothing.
	 */
	public synchronized static void compressLayers(GL10 gl, List<GLLayer> lyrs, boolean useBackground) {
		if(lyrs != null) {
			// Locks the list passed in, not `layers`, so the lists built by the get*LayersList
			// helpers are not guarded by the stack lock here.
			synchronized(lyrs) {
				if(!lyrs.isEmpty()) {
					// When the first layer is clipped, the whole group is treated as clipped
					// together: no member is masked by `clip` inside this flatten.
					boolean bottomClipped = lyrs.get(0).clip;
		
					// The current program is saved, because mainProgram's shader is replaced below
					// and restored as the active program at the end.
					PainterProgramManager.save();
					
					List<ProgramSection> sections = new ArrayList<ProgramSection>();
					List<ProgramMethod> methods = new ArrayList<ProgramMethod>();
					
					addHSLMethods(methods);
					
					final boolean useBackgroundCopy = useBackground;
					sections.add(new ProgramSection() {
						@Override
						public boolean meetsCondition() {
							return true;
						}
						@Override
						public List<ProgramVariable> getVariables() {
							List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
							vars.add(new ProgramVariable("base", 4, 0));
							vars.add(new ProgramVariable("baseLayer", 4, 0));
							vars.add(new ProgramVariable("clip", 1, 0));
							vars.add(new ProgramVariable("color", 4, 0));
							return vars;
						}
						@Override
						public String getMain() {
							StringBuilder sb = new StringBuilder();
							
							// A transparent start keeps the flattened alpha, for later blending
							// over the background. A background start produces an opaque scene.
							if(!useBackgroundCopy) {
								ProgramConstructor.addLine(sb, "color = vec4(0.0);");
							} else {
								float r = Color.red(GraphicsRenderer.background) / 255f;
								float g = Color.green(GraphicsRenderer.background) / 255f;
								float b = Color.blue(GraphicsRenderer.background) / 255f;
								ProgramConstructor.addLine(sb, "color = vec4(" + r + ", " + g + ", " + b + ", 1.0);");
							}
							
							return sb.toString();
						}
					});
					
					int texture = 1;
					for(int i = 0; i < lyrs.size(); i++) {
						final int t = texture;
						
						final GLLayer layer = lyrs.get(i);
						if(layer.isVisible()) {
							sections.add(new ProgramSection() {
								@Override
								public boolean meetsCondition() {
									return true;
								}
								@Override
								public List<ProgramVariable> getVariables() {
									List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
									vars.add(new ProgramVariable("u_Texture" + t, 6, 1));
									vars.add(new ProgramVariable("u_Opacity" + t, 1, 1));
									vars.add(new ProgramVariable("v_TexCoordinate", 2, 2));
									vars.add(new ProgramVariable("layer", 4, 0));
									vars.add(new ProgramVariable("color", 4, 0));
									vars.add(new ProgramVariable("c", 4, 0));
									return vars;
								}
								@Override
								public String getMain() {
									StringBuilder sb = new StringBuilder();
									
									ProgramConstructor.addLine(sb, "layer = texture2D(u_Texture" + t + ", v_TexCoordinate);");
									
									// With an unclipped first layer, clipped members are masked by
									// the alpha of the last unclipped member blended before them.
									if(layer.clip && !bottomClipped) {
										ProgramConstructor.addLine(sb, "layer = mix(vec4(0.0), layer, u_Opacity" + t + " * clip);");
									} else {
										ProgramConstructor.addLine(sb, "layer = mix(vec4(0.0), layer, u_Opacity" + t + ");");
									}
									
									ProgramConstructor.addLine(sb, "c = (1.0 - layer.a) * color;");
									ProgramConstructor.addLine(sb, getBlendString(layer, "color", "c", "layer"));
									
									return sb.toString();
								}
							});
							texture++;
						}
					}
					
					sections.add(new ProgramSection() {
						@Override
						public boolean meetsCondition() {
							return true;
						}
						@Override
						public List<ProgramVariable> getVariables() {
							List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
							vars.add(new ProgramVariable("color", 4, 0));
							vars.add(new ProgramVariable("c", 4, 0));
							return vars;
						}
						@Override
						public String getMain() {
							StringBuilder sb = new StringBuilder();
							ProgramConstructor.addLine(sb, "gl_FragColor = color;");
							return sb.toString();
						}
					});
					
					// Overwrites mainProgram's shader, so the compositing program is stale until
					// getProgram runs again.
					PainterProgramManager.mainProgram.setFragmentShader(ProgramConstructor.constructShader(methods, sections));
					GLProgram program = PainterProgramManager.mainProgram;
		
					PainterProgramManager.set(program);
					
					// Units are assigned again, in the same list order and with the same
					// visibility skips, so they match the sections generated above.
					texture = 1;
					for(int i = 0; i < lyrs.size(); i++) {
						GLLayer layer = lyrs.get(i);
						if(layer.isVisible()) {
							//set all the texture data (various layers, strokes etc)
							GL.glActiveTexture(GL10.GL_TEXTURE0 + texture);
							GL.glBindTexture(GL10.GL_TEXTURE_2D, layer.bufferTexture.id);
							ProgramManager.setUniform1i("u_Texture" + texture, texture);
							ProgramManager.setUniform1f("u_Opacity" + texture, layer.opacity);
							texture++;
						}
					}
					
					// The shader declares only units 1 and up, so the texture passed to this draw
					// is not sampled by the generated code.
					surface.draw(gl, topLayersTexture);
					
					PainterProgramManager.restore();
				}
			}
		}
	}
	
	/**
	 * Adds the shader helper functions for HSL-based blend modes. The two conversions are always
	 * added but only emitted when a layer uses one of the four HSL modes. Each Blend* function is
	 * added only when its mode is present.
	 */
	private static void addHSLMethods(List<ProgramMethod> methods) {
		
		boolean hue = false;
		boolean saturation = false;
		boolean color = false;
		boolean luminosity = false;
		// Scans every layer, including hidden ones, so the helpers exist for any layer a generated
		// shader might blend.
		for(GLLayer layer : layers) {
			int mode = layer.blendMode;
			if(mode == BLEND_MODE_HUE) {
				hue = true;
			}
			if(mode == BLEND_MODE_SATURATION) {
				saturation = true;
			}
			if(mode == BLEND_MODE_COLOR) {
				color = true;
			}
			if(mode == BLEND_MODE_LUMINOSITY) {
				luminosity = true;
			}
		}
		
		final boolean needsHSLMethods = hue || saturation || color || luminosity;
		
		// RGBToHSL: hue from a branchless max/min comparison, saturation from max and min. The
		// third channel is the weighted luma 0.3R + 0.59G + 0.11B rather than (max + min) / 2.
		methods.add(new ProgramMethod() {
			@Override
			public boolean meetsCondition() {
				return needsHSLMethods;
			}
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
				vars.add(new ProgramVariable("K", 4, 0));
				vars.add(new ProgramVariable("q", 4, 0));
				vars.add(new ProgramVariable("p", 4, 0));
				vars.add(new ProgramVariable("d", 1, 0));
				vars.add(new ProgramVariable("e", 1, 0));
				return vars;
			}
			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				
				//RGB to HSL
				ProgramConstructor.addLine(sb, "K = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);");
				// p and q order the channels so that q.x holds the largest, q.w and q.y the other
				// two, and q.z a hue offset.
				ProgramConstructor.addLine(sb, "p = mix(vec4(c.bg, K.wz), vec4(c.gb, K.xy), step(c.b, c.g));");
				ProgramConstructor.addLine(sb, "q = mix(vec4(p.xyw, c.r), vec4(c.r, p.yzx), step(p.x, c.r));");
				ProgramConstructor.addLine(sb, "d = q.x - min(q.w, q.y);");
				// The tiny e keeps the hue division finite for greys, where d is 0.
				ProgramConstructor.addLine(sb, "e = 1.0e-10;");
				// q.x is reused as the lightness output once the hue terms are done.
				ProgramConstructor.addLine(sb, "q.x = dot(c, vec3(0.3, 0.59, 0.11));");
				
				ProgramConstructor.addLine(sb, "float mx = max(max(c.r, c.g),c.b);");
				ProgramConstructor.addLine(sb, "float mn = min(min(c.r, c.g),c.b);");
				
				// Saturation uses the HSL formula, switching on whether lightness is above 0.5.
				// For example, max 0.8 and min 0.2 with lightness 0.5 give 0.6 / 1.0 = 0.6.
				ProgramConstructor.addLine(sb, "return vec3(abs(q.z + (q.w - q.y) / (6.0 * d + e)), q.x > 0.5 ? (mx-mn)/(2.0-mx-mn) : (mx-mn)/(mx+mn), q.x);");
				
				return sb.toString();
			}
			@Override
			public String getName() {
				return "RGBToHSL";
			}
			@Override
			public int getReturnType() {
				return 3;
			}
			@Override
			public List<ProgramVariable> getParameters() {
				List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
				vars.add(new ProgramVariable("c", 3));
				return vars;
			}
		});
		
		// HSLToRGB: builds RGB from hue by a triangular wave per channel, mixes it toward white by
		// 1 - saturation, then scales by the third channel.
		methods.add(new ProgramMethod() {
			@Override
			public boolean meetsCondition() {
				return needsHSLMethods;
			}
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
				vars.add(new ProgramVariable("K", 4, 0));
				vars.add(new ProgramVariable("p", 3, 0));
				return vars;
			}
			@Override
			public String getMain() {
				StringBuilder sb = new StringBuilder();
				
				//HSL to RGB
				ProgramConstructor.addLine(sb, "K = vec4(1.0, 2.0 / 3.0, 1.0 / 3.0, 3.0);");
				// For hue 0, the red term is |0 * 6 - 3| - 1 = 2, which is clamped to 1, so red is
				// full.
				ProgramConstructor.addLine(sb, "p = abs(fract(c.xxx + K.xyz) * 6.0 - K.www);");
				
				ProgramConstructor.addLine(sb, "return c.z * mix(K.xxx, clamp(p - K.xxx, 0.0, 1.0), c.y);");
				
				return sb.toString();
			}
			@Override
			public String getName() {
				return "HSLToRGB";
			}
			@Override
			public int getReturnType() {
				return 3;
			}
			@Override
			public List<ProgramVariable> getParameters() {
				List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
				vars.add(new ProgramVariable("c", 3));
				return vars;
			}
		});
		
		// Each Blend* function takes base and blend colours and recombines HSL components: hue,
		// saturation, colour (hue and saturation) or luminosity taken from the blend colour.
		if(hue) {
			methods.add(new ProgramMethod() {
				@Override
				public boolean meetsCondition() {
					return true;
				}
				@Override
				public List<ProgramVariable> getVariables() {
					List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
					vars.add(new ProgramVariable("baseHSL", 3, 0));
					return vars;
				}
				@Override
				public String getMain() {
					StringBuilder sb = new StringBuilder();
					
					ProgramConstructor.addLine(sb, "baseHSL = RGBToHSL(base);");
					
					ProgramConstructor.addLine(sb, "return HSLToRGB(vec3(RGBToHSL(blend).r, baseHSL.g, baseHSL.b));");
					
					return sb.toString();
				}
				@Override
				public String getName() {
					return "BlendHue";
				}
				@Override
				public int getReturnType() {
					return 3;
				}
				@Override
				public List<ProgramVariable> getParameters() {
					List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
					vars.add(new ProgramVariable("base", 3));
					vars.add(new ProgramVariable("blend", 3));
					return vars;
				}
			});
		}
		
		if(saturation) {
			methods.add(new ProgramMethod() {
				@Override
				public boolean meetsCondition() {
					return true;
				}
				@Override
				public List<ProgramVariable> getVariables() {
					List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
					vars.add(new ProgramVariable("baseHSL", 3, 0));
					return vars;
				}
				@Override
				public String getMain() {
					StringBuilder sb = new StringBuilder();
					
					ProgramConstructor.addLine(sb, "baseHSL = RGBToHSL(base);");
					
					ProgramConstructor.addLine(sb, "return HSLToRGB(vec3(baseHSL.r, RGBToHSL(blend).g, baseHSL.b));");
					
					return sb.toString();
				}
				@Override
				public String getName() {
					return "BlendSaturation";
				}
				@Override
				public int getReturnType() {
					return 3;
				}
				@Override
				public List<ProgramVariable> getParameters() {
					List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
					vars.add(new ProgramVariable("base", 3));
					vars.add(new ProgramVariable("blend", 3));
					return vars;
				}
			});
		}
		
		if(color) {
			methods.add(new ProgramMethod() {
				@Override
				public boolean meetsCondition() {
					return true;
				}
				@Override
				public List<ProgramVariable> getVariables() {
					List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
					vars.add(new ProgramVariable("blendHSL", 3, 0));
					return vars;
				}
				@Override
				public String getMain() {
					StringBuilder sb = new StringBuilder();
					
					// The colour mode takes hue and saturation from the blend colour and keeps the
					// base's third channel.
					ProgramConstructor.addLine(sb, "blendHSL = RGBToHSL(blend);");
					
					ProgramConstructor.addLine(sb, "return HSLToRGB(vec3(blendHSL.r, blendHSL.g, RGBToHSL(base).b));");
					
					return sb.toString();
				}
				@Override
				public String getName() {
					return "BlendColor";
				}
				@Override
				public int getReturnType() {
					return 3;
				}
				@Override
				public List<ProgramVariable> getParameters() {
					List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
					vars.add(new ProgramVariable("base", 3));
					vars.add(new ProgramVariable("blend", 3));
					return vars;
				}
			});
		}
		
		if(luminosity) {
			methods.add(new ProgramMethod() {
				@Override
				public boolean meetsCondition() {
					return true;
				}
				@Override
				public List<ProgramVariable> getVariables() {
					List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
					vars.add(new ProgramVariable("baseHSL", 3, 0));
					return vars;
				}
				@Override
				public String getMain() {
					StringBuilder sb = new StringBuilder();
					
					ProgramConstructor.addLine(sb, "baseHSL = RGBToHSL(base);");
					
					ProgramConstructor.addLine(sb, "return HSLToRGB(vec3(baseHSL.r, baseHSL.g, RGBToHSL(blend).b));");
					
					return sb.toString();
				}
				@Override
				public String getName() {
					return "BlendLuminosity";
				}
				@Override
				public int getReturnType() {
					return 3;
				}
				@Override
				public List<ProgramVariable> getParameters() {
					List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
					vars.add(new ProgramVariable("base", 3));
					vars.add(new ProgramVariable("blend", 3));
					return vars;
				}
			});
		}
	}
	
	/**
	 * Returns the shader code that blends the current `layer` onto `color`, where `c` already
	 * holds the uncovered part of the existing colour. The parameter names are not used: the
	 * generated code always refers to color, c and layer.
	 */
	private static String getBlendString(GLLayer layer, String base, String startBlend, String blend) {
		String program = "";

		// An unclipped layer becomes the clipping base: its alpha is stored for any clipped layers
		// blended after it.
		if(!layer.clip) {
			program += "clip = layer.a;";
		}
		
		if(layer.blendMode == BLEND_MODE_NORMAL) {
			
			// Premultiplied source-over. For example, a white base (1,1,1,1) under half-red
			// (0.5,0,0,0.5) gives c = (0.5,0.5,0.5,0.5) and a result of (1,0.5,0.5,1).
			program += "color = c + layer;";
			
		} else {
			
			program += "base = color;";
			program += "baseLayer = layer;";
			
			// Layer colour is un-premultiplied so the mode formulas see true colour values. The
			// copies in base and baseLayer are kept for the final mix.
			program += "layer.rgb /= layer.a;";

			// A mode with no case here, such as BLEND_MODE_NORMAL_LIGHT, leaves color.rgb
			// unchanged, and only the alpha steps below apply.
			switch(layer.blendMode) {
				case BLEND_MODE_OVERLAY:
					program += "color.rgb = vec3(" +
												"(color.r < 0.5 ? (2.0 * color.r * layer.r) : (1.0 - 2.0 * (1.0 - color.r) * (1.0 - layer.r))), " +
												"(color.g < 0.5 ? (2.0 * color.g * layer.g) : (1.0 - 2.0 * (1.0 - color.g) * (1.0 - layer.g))), " +
												"(color.b < 0.5 ? (2.0 * color.b * layer.b) : (1.0 - 2.0 * (1.0 - color.b) * (1.0 - layer.b)))" +
											");";
					break;
				case BLEND_MODE_MULTIPLY:
					program += "color.rgb = (color.rgb * layer.rgb);";
					break;
				case BLEND_MODE_SCREEN:
					program += "color.rgb =  (1.0 - ((1.0 - color.rgb) * (1.0 - layer.rgb)));";
					break;
				case BLEND_MODE_DARKEN:
					program += "color.rgb = min(color.rgb, layer.rgb);";
					break;
				case BLEND_MODE_LIGHTEN:
					program += "color.rgb = max(color.rgb, layer.rgb);";
					break;
				case BLEND_MODE_DARKER_COLOR:
					program += "color.rgb = ((color.r + color.g + color.b) < (layer.r + layer.g + layer.b) ? color.rgb : layer.rgb);";
					break;
				case BLEND_MODE_LIGHTER_COLOR:
					program += "color.rgb = ((color.r + color.g + color.b) > (layer.r + layer.g + layer.b) ? color.rgb : layer.rgb);";
					break;
				case BLEND_MODE_DIFFERENCE:
					program += "color.rgb =  abs(color.rgb - layer.rgb) ;";
					break;
				case BLEND_MODE_EXCLUSION:
					program += "color.rgb =  (color.rgb + layer.rgb - 2.0 * color.rgb * layer.rgb) ;";
					break;
				case BLEND_MODE_DIVIDE:
					program += "color.rgb =  (color.rgb / layer.rgb) ;";
					break;
				case BLEND_MODE_AVERAGE:
					program += "color.rgb =  ((color.rgb + layer.rgb) / 2.0) ;";
					break;
				case BLEND_MODE_NEGATION:
					program += "color.rgb =  (vec3(1.0) - abs(vec3(1.0) - color.rgb - layer.rgb)) ;";
					break;
				case BLEND_MODE_COLOR_DODGE:
					// Colour dodge returns the layer channel when it is exactly 1, avoiding a
					// divide by zero. Otherwise the result is capped at 1.
					program += "color.rgb = vec3(" +
													"(layer.r == 1.0) ? layer.r : min(color.r / (1.0 - layer.r), 1.0), " +
													"(layer.g == 1.0) ? layer.g : min(color.g / (1.0 - layer.g), 1.0), " +
													"(layer.b == 1.0) ? layer.b : min(color.b / (1.0 - layer.b), 1.0)" +
												");";
					break;
				case BLEND_MODE_COLOR_BURN:
					program += "color.rgb = vec3(" +
													"(layer.r == 0.0) ? layer.r : max((1.0 - ((1.0 - color.r) / layer.r)), 0.0), " +
													"(layer.g == 0.0) ? layer.g : max((1.0 - ((1.0 - color.g) / layer.g)), 0.0), " +
													"(layer.b == 0.0) ? layer.b : max((1.0 - ((1.0 - color.b) / layer.b)), 0.0)" +
												");";
					break;
				case BLEND_MODE_LINEAR_DODGE:
					program += "color.rgb = min(color.rgb + layer.rgb, vec3(1.0));";
					break;
				case BLEND_MODE_LINEAR_BURN:
					program += "color.rgb = max(color.rgb + layer.rgb - vec3(1.0), vec3(0.0));";
					break;
				case BLEND_MODE_SOFT_LIGHT:
					program += "color.rgb = vec3(" +
													"((layer.r < 0.5) ? (2.0 * color.r * layer.r + color.r * color.r * (1.0 - 2.0 * layer.r)) : (sqrt(color.r) * (2.0 * layer.r - 1.0) + 2.0 * color.r * (1.0 - layer.r))), " +
													"((layer.g < 0.5) ? (2.0 * color.g * layer.g + color.g * color.g * (1.0 - 2.0 * layer.g)) : (sqrt(color.g) * (2.0 * layer.g - 1.0) + 2.0 * color.g * (1.0 - layer.g))), " +
													"((layer.b < 0.5) ? (2.0 * color.b * layer.b + color.b * color.b * (1.0 - 2.0 * layer.b)) : (sqrt(color.b) * (2.0 * layer.b - 1.0) + 2.0 * color.b * (1.0 - layer.b)))" +
												");";
					break;
				case BLEND_MODE_HARD_LIGHT:
					program += "color.rgb = vec3(" +
													"(layer.r < 0.5 ? (2.0 * color.r * layer.r) : (1.0 - 2.0 * (1.0 - color.r) * (1.0 - layer.r))), " +
													"(layer.g < 0.5 ? (2.0 * color.g * layer.g) : (1.0 - 2.0 * (1.0 - color.g) * (1.0 - layer.g))), " +
													"(layer.b < 0.5 ? (2.0 * color.b * layer.b) : (1.0 - 2.0 * (1.0 - color.b) * (1.0 - layer.b)))" +
												");";
					break;
				case BLEND_MODE_VIVID_LIGHT:
					program += "color.rgb = vec3(" +
												"(layer.r < 0.5 ? ((layer.r == 0.0) ? (2.0 * layer.r) : max((1.0 - ((1.0 - color.r) / (2.0 * layer.r))), 0.0)) : (((2.0 * (layer.r - 0.5)) == 1.0) ? (2.0 * (layer.r - 0.5)) : min(color.r / (1.0 - (2.0 * (layer.r - 0.5))), 1.0))), " +
												"(layer.g < 0.5 ? ((layer.g == 0.0) ? (2.0 * layer.g) : max((1.0 - ((1.0 - color.g) / (2.0 * layer.g))), 0.0)) : (((2.0 * (layer.g - 0.5)) == 1.0) ? (2.0 * (layer.g - 0.5)) : min(color.g / (1.0 - (2.0 * (layer.g - 0.5))), 1.0))), " +
												"(layer.b < 0.5 ? ((layer.b == 0.0) ? (2.0 * layer.b) : max((1.0 - ((1.0 - color.b) / (2.0 * layer.b))), 0.0)) : (((2.0 * (layer.b - 0.5)) == 1.0) ? (2.0 * (layer.b - 0.5)) : min(color.b / (1.0 - (2.0 * (layer.b - 0.5))), 1.0)))" +
											");";
					break;
				case BLEND_MODE_LINEAR_LIGHT:
					program += "color.rgb = vec3(" +
												"(layer.r < 0.5 ? max(color.r + (2.0 * layer.r) - 1.0, 0.0) : min(color.r + (2.0 * (layer.r - 0.5)), 1.0)), " +
												"(layer.g < 0.5 ? max(color.g + (2.0 * layer.g) - 1.0, 0.0) : min(color.g + (2.0 * (layer.g - 0.5)), 1.0)), " +
												"(layer.b < 0.5 ? max(color.b + (2.0 * layer.b) - 1.0, 0.0) : min(color.b + (2.0 * (layer.b - 0.5)), 1.0))" +
											");";
					break;
				case BLEND_MODE_PIN_LIGHT:
					program += "color.rgb = vec3(" +
												"(layer.r < 0.5 ? min(color.r, (2.0 * layer.r)) : max(color.r, (2.0 * (layer.r - 0.5)))), " +
												"(layer.g < 0.5 ? min(color.g, (2.0 * layer.g)) : max(color.g, (2.0 * (layer.g - 0.5)))), " +
												"(layer.b < 0.5 ? min(color.b, (2.0 * layer.b)) : max(color.b, (2.0 * (layer.b - 0.5))))" +
											");";
					break;
				case BLEND_MODE_HARD_MIX:
					program += "color.rgb = vec3(" +
													"(((layer.r < 0.5 ? ((layer.r == 0.0) ? (2.0 * layer.r) : max((1.0 - ((1.0 - color.r) / (2.0 * layer.r))), 0.0)) : (((2.0 * (layer.r - 0.5)) == 1.0) ? (2.0 * (layer.r - 0.5)) : min(color.r / (1.0 - (2.0 * (layer.r - 0.5))), 1.0))) < 0.5) ? 0.0 : 1.0), " +
													"(((layer.g < 0.5 ? ((layer.g == 0.0) ? (2.0 * layer.g) : max((1.0 - ((1.0 - color.g) / (2.0 * layer.g))), 0.0)) : (((2.0 * (layer.g - 0.5)) == 1.0) ? (2.0 * (layer.g - 0.5)) : min(color.g / (1.0 - (2.0 * (layer.g - 0.5))), 1.0))) < 0.5) ? 0.0 : 1.0), " +
													"(((layer.b < 0.5 ? ((layer.b == 0.0) ? (2.0 * layer.b) : max((1.0 - ((1.0 - color.b) / (2.0 * layer.b))), 0.0)) : (((2.0 * (layer.b - 0.5)) == 1.0) ? (2.0 * (layer.b - 0.5)) : min(color.b / (1.0 - (2.0 * (layer.b - 0.5))), 1.0))) < 0.5) ? 0.0 : 1.0)" +
												");";
					break;
				case BLEND_MODE_GLOW:
					program += "color.rgb =  min(vec3(1.0), pow(color.rgb, vec3(2.0)) / (1.0 - layer.rgb)) ;";
					break;
				case BLEND_MODE_HUE:
					program += "color.rgb =  BlendHue(color.rgb, layer.rgb);";
					break;
				case BLEND_MODE_SATURATION:
					program += "color.rgb =  BlendSaturation(color.rgb, layer.rgb);";
					break;
				case BLEND_MODE_COLOR:
					program += "color.rgb =  BlendColor(color.rgb, layer.rgb);";
					break;
				case BLEND_MODE_LUMINOSITY:
					program += "color.rgb =  BlendLuminosity(color.rgb, layer.rgb);";
					break;
			}
			
			// The layer is premultiplied again, the blended colour is weighted by layer alpha, and
			// the result is mixed with the old base by layer alpha. For multiply, a base of 0.8
			// under a half-transparent 0.5 gives 0.4, which becomes (0.2,0.5 alpha), then c +
			// color = 0.6, and the final mix gives 0.7.
			program += "layer.rgb *= layer.a;";
			program += "color = mix(vec4(0.0), color, layer.a);";
			program += "color = mix(base, clamp(c + color, 0.0, 1.0), layer.a);";

			// Unclipped layers composite the blend result over the stored layer copy, filling
			// whatever the result's alpha leaves uncovered.
			if(!layer.clip) {
				program += "color = baseLayer * (1.0 - color.a) + color;";
			}
			
		}
		
		return program;
	}
	
	/**
	 * Draws the full composite with the live stroke. In transform mode the program is regenerated
	 * with background. Without keepBackground it is regenerated without background, and then
	 * regenerated with background again after the draw.
	 */
	public static void drawLayers(GL10 gl, GLTexture layerTexture, GLTexture strokeTexture, boolean keepBackground) {
		if(GraphicsRenderer.transform) {
			program = getProgram(gl);
		} else if(!keepBackground) {
			program = getProgram(gl, false); //get program without a background
		}
		
		GLDrawable surface = getSurface();
		PainterProgramManager.save();
				
		PainterProgramManager.set(program);
		sendData(layerTexture, strokeTexture);
		surface.draw(gl);
		
		PainterProgramManager.restore();
		// Restoring the background program keeps the cached program right for later draws that use
		// it directly.
		if(!keepBackground) {
			program = getProgram(gl); //get original program
		}
	}
	
	/**
	 * Drains the GL error queue, logging each code with the label, until glGetError returns 0.
	 */
	public static void checkGLError(String op) {
        for (int error = GL.glGetError(); error != 0; error = GL.glGetError()) {
            Log.e("Infinite Painter", op + ": " + "glError " + error);
        }
    }
	
	/**
	 * Maps a parsed PSD layer's blend mode onto this class's constants. Any mode without a case
	 * here becomes BLEND_MODE_NORMAL.
	 */
	public static int getBlendModeFromPSDLayer(com.dalvetec.painter.psd.model.Layer layer) {
		int blendmode = LayersManager.BLEND_MODE_NORMAL;
		switch(layer.getBlendMode()) {
			case DARKEN:
				blendmode = LayersManager.BLEND_MODE_DARKEN;
				break;
			case LIGHTEN:
				blendmode = LayersManager.BLEND_MODE_LIGHTEN;
				break;
			case HUE:
				blendmode = LayersManager.BLEND_MODE_HUE;
				break;
			case SATURATION:
				blendmode = LayersManager.BLEND_MODE_SATURATION;
				break;
			case COLOR:
				blendmode = LayersManager.BLEND_MODE_COLOR;
				break;
			case LUMINOSITY:
				blendmode = LayersManager.BLEND_MODE_LUMINOSITY;
				break;
			case MULTIPLY:
				blendmode = LayersManager.BLEND_MODE_MULTIPLY;
				break;
			case SCREEN:
				blendmode = LayersManager.BLEND_MODE_SCREEN;
				break;
			case COLOR_DODGE:
				blendmode = LayersManager.BLEND_MODE_COLOR_DODGE;
				break;
			case COLOR_BURN:
				blendmode = LayersManager.BLEND_MODE_COLOR_BURN;
				break;
			case OVERLAY:
				blendmode = LayersManager.BLEND_MODE_OVERLAY;
				break;
			case SOFT_LIGHT:
				blendmode = LayersManager.BLEND_MODE_SOFT_LIGHT;
				break;
			case HARD_LIGHT:
				blendmode = LayersManager.BLEND_MODE_HARD_LIGHT;
				break;
			case DIFFERENCE:
				blendmode = LayersManager.BLEND_MODE_DIFFERENCE;
				break;
			case EXCLUSION:
				blendmode = LayersManager.BLEND_MODE_EXCLUSION;
				break;
			case LINEAR_DODGE:
				blendmode = LayersManager.BLEND_MODE_LINEAR_DODGE;
				break;
			case LINEAR_BURN:
				blendmode = LayersManager.BLEND_MODE_LINEAR_BURN;
				break;
			case VIVID_LIGHT:
				blendmode = LayersManager.BLEND_MODE_VIVID_LIGHT;
				break;
			case LINEAR_LIGHT:
				blendmode = LayersManager.BLEND_MODE_LINEAR_LIGHT;
				break;
			case PIN_LIGHT:
				blendmode = LayersManager.BLEND_MODE_PIN_LIGHT;
				break;
			case HARD_MIX:
				blendmode = LayersManager.BLEND_MODE_HARD_MIX;
				break;
			default:
				break;
		}
		return blendmode;
	}
	
	/**
	 * Appends a layer at the top without changing the selection and without any GL work.
	 */
	public static synchronized void add(GLLayer layer) {
		synchronized(layers) {
			layers.add(layer);
			notifyAdapter();
		}
	}
	
	/**
	 * Moves the layer at index a to index b and keeps the same layer selected by looking it up
	 * again. For example, with layers A,B,C,D and B selected, moving 0 to 3 gives B,C,D,A with
	 * selected 0.
	 */
	public static synchronized void reorder(int a, int b) {
		synchronized(layers) {
			GLLayer selectedLayer = getSelected();
			GLLayer item = layers.get(a);
			layers.remove(item);
			layers.add(b, item);
			int index = layers.indexOf(selectedLayer);
			selected = index;
			notifyAdapter();
		}
	}

	/**
	 * The one place that reads the shared quad for drawing in this class.
	 */
	private static GLDrawable getSurface() {
		return surface;
	}

	/**
	 * Swaps in new, uncreated run textures and empties the stack without GL calls, so it needs no
	 * context. init must run before compositing again.
	 */
	public static void cleanStart() {
		bottomLayersTexture = new GLTexture("LM BottomLayers Texture");
		topLayersTexture = new GLTexture("LM TopLayers Texture");
		
		layers.clear();
		notifyAdapter();
	}

	/**
	 * Assumes a selected layer exists; getSelected returns null for an empty stack.
	 */
	public static void refreshSelectedThumb(GL10 gl) {
		getSelected().refreshThumb(gl);
		notifyAdapter();
	}
	
	public synchronized static void refreshThumbs(GL10 gl) {
		synchronized(layers) {
			for(GLLayer layer : layers) {
				layer.refreshThumb(gl);
			}
		}
	}

	/**
	 * Rotates every thumbnail to follow the camera, with the snapped angle added to the current
	 * rotation.
	 */
	public synchronized static void rotateThumbs() {
		synchronized(layers) {
			float angle = Camera.getRotationInDegrees();
			float angleSnap = Line.snapAngle(angle, 1, 4, 1f);
			angle += angleSnap;
			
			Matrix tm = new Matrix();
			tm.set(Camera.getMatrix());
			tm.preRotate(-angle, Camera.w / 2f, Camera.h / 2f);
			
			float tmv[] = new float[9];
			tm.getValues(tmv);
			// Only the signs of the matrix scales are kept. A negative x scale is folded into a y
			// flip: for example, -2 and -2 become sx 1 and sy -1.
			float sx = tmv[0] < 0 ? -1 : 1;
			float sy = tmv[4] < 0 ? -1 : 1;
			if(sx == -1) {
				sx = 1;
				sy = -1;
			}
			
			angle = angle % 360;
			for(GLLayer layer : layers) {
				layer.rotateThumb(angle, sx, sy);
			}
			
			notifyAdapter();
		}
	}

	/**
	 * Applies one texture sample mode to the two run textures and to every layer, so flattened and
	 * unflattened layers are filtered the same way.
	 */
	public static synchronized void setFilterMode(GL10 gl, int filter) {
		synchronized(layers) {
			bottomLayersTexture.setSampleMode(gl, filter);
			topLayersTexture.setSampleMode(gl, filter);
			for(GLLayer layer : layers) {
				layer.setFilterMode(gl, filter);
			}
		}
	}
	
	/**
	 * Reverse of getBlendModeFromPSDLayer. Modes with no case here, such as darker colour, divide
	 * or glow, are given the normal mode's name.
	 */
	public static String getPSDBlendModeName(int blendMode) {
		switch(blendMode) {
		case BLEND_MODE_NORMAL: return BlendMode.NORMAL.getName();
		case BLEND_MODE_OVERLAY: return BlendMode.OVERLAY.getName();
		case BLEND_MODE_DARKEN: return BlendMode.DARKEN.getName();
		case BLEND_MODE_MULTIPLY: return BlendMode.MULTIPLY.getName();
		case BLEND_MODE_COLOR_BURN: return BlendMode.COLOR_BURN.getName();
		case BLEND_MODE_LINEAR_BURN: return BlendMode.LINEAR_BURN.getName();
		case BLEND_MODE_LIGHTEN: return BlendMode.LIGHTEN.getName();
		case BLEND_MODE_SCREEN: return BlendMode.SCREEN.getName();
		case BLEND_MODE_COLOR_DODGE: return BlendMode.COLOR_DODGE.getName();
		case BLEND_MODE_LINEAR_DODGE: return BlendMode.LINEAR_DODGE.getName();
		case BLEND_MODE_SOFT_LIGHT: return BlendMode.SOFT_LIGHT.getName();
		case BLEND_MODE_HARD_LIGHT: return BlendMode.HARD_LIGHT.getName();
		case BLEND_MODE_VIVID_LIGHT: return BlendMode.VIVID_LIGHT.getName();
		case BLEND_MODE_LINEAR_LIGHT: return BlendMode.LINEAR_LIGHT.getName();
		case BLEND_MODE_PIN_LIGHT: return BlendMode.PIN_LIGHT.getName();
		case BLEND_MODE_HARD_MIX: return BlendMode.HARD_MIX.getName();
		case BLEND_MODE_DIFFERENCE: return BlendMode.DIFFERENCE.getName();
		case BLEND_MODE_EXCLUSION: return BlendMode.EXCLUSION.getName();
		case BLEND_MODE_HUE: return BlendMode.HUE.getName();
		case BLEND_MODE_SATURATION: return BlendMode.SATURATION.getName();
		case BLEND_MODE_COLOR: return BlendMode.COLOR.getName();
		case BLEND_MODE_LUMINOSITY: return BlendMode.LUMINOSITY.getName();
		}
		return BlendMode.NORMAL.getName();
	}

	/**
	 * The temp flag picks the working copy's tiles folder; otherwise the folder under the saved
	 * project named by Main.projectName is used.
	 */
	public static String getTilesFolder(boolean temp) {
		if(temp) {
			return FileManager.getTempProjectPath() + File.separator + "tiles";
		} else {
			return FileManager.getProjectsPath() + File.separator + Main.projectName + File.separator + "tiles";
		}
	}

	/**
	 * Rebuilds the quad and resizes both run textures and every layer texture to the current
	 * Camera size. Callers set the new Camera.w and Camera.h first.
	 */
	public static void resize(GL10 gl) {
		surface = new GLDrawable(gl, Camera.w, Camera.h, false);
		surface.flipModel(false);
		surface.setBounds(0, 0, Camera.w, Camera.h);

		bottomLayersTexture.resize(gl, Camera.w, Camera.h, false);
		topLayersTexture.resize(gl, Camera.w, Camera.h, false);

		for(GLLayer layer : layers) {
			layer.resizeTexture(gl);
		}
	}

	/**
	 * The field is cleared before release, so a merge undo still queued sees a different
	 * mergeLayer and leaves the stack alone. The undo history is then cleared as well.
	 */
	public static void deleteMergeLayer(GL10 gl) {
		GLLayer layer = mergeLayer;
		if(layer != null) {
			mergeLayer = null;
			layer.delete();
			layer.release(gl);
			CorrectionManager.clear();
		}
	}
}
