/*
 * Collects a stroke's line, circle and quad calls into one android.graphics.Path instead of
 * drawing them. Subclasses build their vector strokes from these calls, and the result is read
 * back through getPath and getPaint. getPaint turns the current pressure and stroke settings into
 * a stroke-style Paint. finishDrawing rewinds the path after the superclass finishes, so the next
 * stroke starts from an empty path. drawPreview replays a given path as a down/move/up gesture
 * whose pressure rises and falls, and it restores the shared PaintManager color and width it
 * overrides.
 */
package com.dalvetec.painter.brushes.harmony;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;

import com.dalvetec.bristle.brushes.Vector2Brush;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.sketchbook.Pressure;
import com.dalvetec.bristle.CanvasView;

import javax.microedition.khronos.opengles.GL10;
import com.dalvetec.bristle.brushes.HeadManager;

public class Harmony2Brush extends Vector2Brush {

	/**
	 * Holds every shape call of the current stroke; it is emptied only in finishDrawing.
	 */
	protected Path path = new Path();
	
	/**
	 * Width used by getPaint; the lineWidth parameters of drawLine and drawCircle are not used
	 * here.
	 */
	private float lineWidth = 2f;
	
	public Harmony2Brush() {
		super();
		this.elastic = true;
	}
	
	public boolean isPersistant() {
		return true;
	}
	
	/**
	 * Covers the whole cropped canvas area.
	 */
	public Rect getDirtyRect() {
		dirtyRect.setEmpty();
		dirtyRect.set(CanvasView.cropLeft, CanvasView.cropTop, 
							CanvasView.cropRight, CanvasView.cropBottom);
		return dirtyRect;
	}
	
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		iconId = HeadManager.ICON_HARMONY;
		headSettings.spacing = 0.05f;
		strokeSettings.maximumAlpha = 0.25f;
		headSettings.flow = 0.5f;
		strokeSettings.maximumSize = 0.25f;
		
		lineWidth = 2f;
	}
	
	public Path getPath() {
		return this.path;
	}
	
	public Paint getPaint() {
		// Both factors stay at 1 unless the dynamics settings let pressure drive them, so without
		// pressure dynamics the full width and alpha apply.
		float alphaPressure = 1f;
		float sizePressure = 1f;
		if (dynamicsSettings.pressureEffectsAlpha) alphaPressure = dynamicsSettings.getAdjustedPressure(Pressure.pressure);
		if (dynamicsSettings.pressureEffectsSize) sizePressure = dynamicsSettings.getAdjustedPressure(Pressure.pressure);
		
		paint.setStyle(Paint.Style.STROKE);
		// Example: with lineWidth 2 and full pressure the width is 2 / 100 * TEXTURE_SIZE * 0.5,
		// one percent of TEXTURE_SIZE.
		paint.setStrokeWidth(lineWidth / 100f * TEXTURE_SIZE * 0.5f * sizePressure);
		paint.setColor(getColor());
		// Scales the alpha fraction to Paint's 0–255 range; the cast truncates.
		paint.setAlpha((int)(strokeSettings.getAlpha(alphaPressure) * 255f));
		
		return paint;
	}
	
	@Override
	public void drawLine(GL10 gl, 
			float x1, float y1, float x2, float y2, float lineWidth, float[] color) {
		// Each segment starts its own contour, so consecutive lines are not joined.
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
	}
	
	@Override
	public void drawCircle(GL10 gl, float x, float y, float radius, float lineWidth, float[] color) {

		path.addCircle(x, y, radius, Path.Direction.CW);
		
	}
	
	/**
	 * Appends a closed quadrilateral through the four corners in the given order.
	 */
	public void drawRect(GL10 gl, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float[] color) {
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.lineTo(x4, y4);
		path.close();
	}
	
	@Override
	public void finishDrawing(GL10 gl, boolean createAction) {
		super.finishDrawing(gl, createAction);
		// Runs after the superclass call, so the superclass still sees this stroke's path; rewind
		// then empties it for the next stroke.
		path.rewind();
	}
	
	public void drawPreview(GL10 unused, Path path, boolean useSize, boolean useColor) {
		PathMeasure pm = new PathMeasure(path, false);
		float l = pm.getLength();
		// Sample step along the path, one per 36 units of length and at least 1; a path of length
		// 360 gives a step of 10, so about 36 samples.
		int width = Math.max(1, (int) (l / 36f));
		float[] pos = new float[2];
		Pressure.pressure = 0;
		pm.getPosTan(0, pos, null);
		// Saves the shared color and width so they can be restored once the preview ends.
		int color = PaintManager.color;
		if (useColor) PaintManager.color = Colors.DARK;
		float size = PaintManager.width;
		if (useSize) {
			// The stroke size at full pressure is clamped to at least 2, so the width stays at
			// most 25; a size of 400 gives 4 and a width of 12.5.
			float _size = strokeSettings.getSize(100) / 100f;
			if (_size < 2) _size = 2;
			PaintManager.width = 50f / _size;
		}
		onDown((int) pos[0], (int) pos[1]);
		draw(unused, true, false, true);
		for(int i = 0; i < l; i += width) {
			// Pressure rises towards the middle of the path and falls off again
			if (i < l / 2f) {
				// Example: at i = 100 on a path of length 400 pressure is (100 / 200)^0.25 ≈ 0.84;
				// the 0.25 exponent makes it climb quickly near the ends.
				Pressure.pressure = (float) Math.pow(i / (l / 2f), 0.25f);
			} else {
				Pressure.pressure = (float) Math.pow(1f - (i - l/2f) / (l / 2f), 0.25f);
			}
			pm.getPosTan(i, pos, null);
			if (useColor) PaintManager.color = Colors.DARK;
			if (useSize) {
				float _size = strokeSettings.getSize(100) / 100f;
				if (_size < 2) _size = 2;
				PaintManager.width = 50f / _size;
			}
			onMove((int) pos[0], (int) pos[1]);
			draw(unused, true, false, true);
		}
		// The final move lands exactly on the path end at zero pressure, and only this last draw
		// call passes true as its third flag.
		pm.getPosTan(l, pos, null);
		Pressure.pressure = 0;
		onMove((int) pos[0], (int) pos[1]);
		draw(unused, true, true, true);
		onUp();
		if (useColor) PaintManager.color = color;
		if (useSize) PaintManager.width = size;
	}
}
