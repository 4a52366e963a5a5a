/*
 * Models one auto-painted stroke that steps across the canvas, one step per update call, taking an
 * angle, detail level and sampled color each time. The first update fixes a travel direction, the
 * start color and the hue and brightness jitter. Later updates move the point, blend the stroke
 * color toward the new sample, and end the stroke on a sharp turn, a large drift from the start
 * color, or a transparent sample. The count field links update and finished: ending a stroke just
 * sets count to length. Callers then use getAdjustedSize and getAdjustedColor to render it.
 */
package com.dalvetec.bristle.brushes.auto;

import android.graphics.Color;

import com.dalvetec.infinitestudio.color.HSLColor;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import javax.microedition.khronos.opengles.GL10;

public class AutoPaintStroke {
	
	public float x, y;
	public float hue, saturation, brightness;
	public float hueJitter, brightJitter;
	public float angle, size;
	float spacing;
	/**
	 * The count field counts update calls, and the stroke is done once it reaches length.
	 */
	int count, length;
	int color, startColor;
	int minCount = 0;
	private float detail = 1;
	int direction = 1;
	/**
	 * Share of the gap to the sampled color taken each step, for example red 100 toward a sample
	 * of 200 becomes 100 + 100*0.2 = 120.
	 */
	private float mixIn = 0.2f;
	/**
	 * Largest per-channel difference (0-255) allowed between a sample and startColor before the
	 * stroke ends.
	 */
	public int threshold = 120;
	float startX;
	float startY;
	public static float edgeContrast = 1f;
	private float brightnessMultiplier;
	
	public AutoPaintStroke(float x, float y, float size, float angle) {
		this.startX = x;
		this.startY = y;
		this.x = x;
		this.y = y;
		this.size = size;
		this.angle = angle;
		spacing = 0.5f;
		count = 0;
	}
	
	public float getX() {
		return x;
	}
	
	public float getY() {
		return y;
	}
	
	public float getSize() {
		return size;
	}
	
	public float getAngle() {
		return angle;
	}
	
	public boolean finished() {
		return count >= length;
	}
	
	public float getStartX() {
		return startX;
	}
	
	public float getStartY() {
		return startY;
	}
	
	/**
	 * The detail value is squared from its complement, so detail 0.5 gives 0.25, while 0.8 gives
	 * 0.04 and is raised to the 0.1 floor.
	 */
	public void update(GL10 gl, float angle, float detail, int color) {
		float offsetAngle = angle+UsefulMethods.rand(-0.1f, 0.1f);
		// a sharp turn ends the stroke
		if(this.count > 0 && Math.abs(Line.getDifferenceAngle(
				Math.toDegrees(getAdjustedAngle(offsetAngle)), Math.toDegrees(this.angle))) > 120) {
			// Setting count to length, then the increment below, makes finished() true.
			this.count = this.length;
		} else {
			this.detail = (float) Math.pow(1-detail, 2);
			if(this.detail < 0.1f) this.detail = 0.1f;
			if(count > 0) {
				offsetAngle = getAdjustedAngle(offsetAngle);
				this.angle = offsetAngle;
				// Each step advances spacing times half the size, for example 0.5 * (40/2) = 10
				// units.
				Point p = Line.project(new Point(x, y), spacing*(size/2f), this.angle);
				this.x = p.x;
				this.y = p.y;
			}
			if(count == 0) {
				count = 1;
				this.color = color;
				startColor = color;
				if(Math.random() > 0.5) direction = 1;
				else direction = -1;
				this.angle = getAdjustedAngle(offsetAngle);
				if(hueJitter > 0) {
					hue = UsefulMethods.rand(-hueJitter*0.05f, hueJitter*0.05f);
				}
				if(brightJitter > 0) {
					brightness = UsefulMethods.rand(-brightJitter*0.1f, brightJitter*0.1f);
				}
				brightnessMultiplier = 1;
			} else {

				int r = Color.red(this.color);
				int g = Color.green(this.color);
				int b = Color.blue(this.color);
				int a = Color.alpha(this.color);

				int r2 = Color.red(color);
				int g2 = Color.green(color);
				int b2 = Color.blue(color);
				int a2 = Color.alpha(color);

				int r3 = Color.red(startColor);
				int g3 = Color.green(startColor);
				int b3 = Color.blue(startColor);
				int a3 = Color.alpha(startColor);

				// The compound assignment truncates the float result back to int.
				r += (r2 - r)*mixIn;
				g += (g2 - g)*mixIn;
				b += (b2 - b)*mixIn;
				a += (a2 - a)*mixIn;

				this.color = Color.argb(a, r, g, b);
				
				// stop once the sampled color drifts too far from the start color
				r = Math.abs(r3 - r2);
				g = Math.abs(g3 - g2);
				b = Math.abs(b3 - b2);
				a = Math.abs(a3 - a2);
				
				if(r > threshold || g > threshold || b > threshold || a > threshold) {
					// This only ends the stroke after more than minCount steps.
					if(count > minCount) count = length;
				}
				
			}
			if(Color.alpha(color) == 0) {
				count = length;
			}
		}
		count++;
		if(finished()) {
		}
	}
	
	/**
	 * A stroke with direction -1 runs against the given angle by adding pi radians.
	 */
	public float getAdjustedAngle(float angle) {
		if(direction == -1) angle += Math.PI;
		return angle;
	}
	
	public float getAdjustedSize() {
		// The smartSize value blends between the full size (0) and size*detail (1). The result is
		// then mapped as 0.2 + 0.8*s, for example size 10, detail 0.25, smartSize 1 gives 2.5 and
		// then 2.2.
		float s = size + (size*detail - size)*AutoPaintBrush.smartSize;
		float p = 0.2f;
		s = p + s*(1f-p);
		return s;
	}
	
	public int getAdjustedColor() {
		float[] hsl = new float[3];
		HSLColor.fromRGB(this.color, hsl);
		float b = brightness;
		
		// An edgeContrast of 0.5 gives no shift. The further it is from 0.5, the stronger the
		// shift, which pushes light colors lighter and dark colors darker, or the reverse below
		// 0.5.
		float c = Math.abs(edgeContrast - 0.5f)*2f;
		if(hsl[2] > 0.5) brightnessMultiplier = c;
		else brightnessMultiplier = -c;
		if(edgeContrast < 0.5f) brightnessMultiplier *= -1;
		
		b += Math.pow(1-detail, 0.6f)/2.0*brightnessMultiplier*(1-(0.3f+0.7f*PaintManager.width/100f));
		hsl[0] += hue;
		if(hsl[0] < 0) hsl[0] = 1+hsl[0];
		else if(hsl[0] > 1) hsl[0] = hsl[0] - 1f;
		hsl[1] += this.saturation;
		if(hsl[1] < 0) hsl[1] = 0;
		else if(hsl[1] > 1) hsl[1] = 1;
		hsl[1] = (float) Math.pow(hsl[1], 0.8f);
		hsl[2] += b;
		if(hsl[2] < 0) hsl[2] = 0;
		else if(hsl[2] > 1) hsl[2] = 1;
		// Alpha is scaled by 1.5 minus detail squared, so detail 1 halves it and detail 0.1 nearly
		// multiplies it by 1.5, capped at 255.
		int alpha = (int) (Color.alpha(this.color)*(1.5-Math.pow(detail, 2)));
		if(alpha > 255) alpha = 255;
		int color = HSLColor.toRGB(hsl);
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}
	
}
