/*
 * Pen head that draws several thin strokes per stamp, all tilted at the fixed slant, each centred
 * at a random point within a disc of radius 50·scale around the stamp position. Defaults come from
 * loadDefaultSettings, and the strokes use the line shader from getHeadProgram.
 */
package com.dalvetec.painter.brushes.particles;

import com.dalvetec.bristle.brushes.ParticleBrush;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import javax.microedition.khronos.opengles.GL10;

public class GraphicPen extends ParticleBrush{
	
	/**
	 * Tilt of every stroke in radians, independent of the stroke direction; π/4 gives 45°.
	 */
	public float slant = (float)Math.PI / 4;

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();

		headSettings.spacing = 0.2f;

		particles = 5;
		particleSize = 50;// px
		jitter = 8;// px
	}

	@Override
	public void drawHead(GL10 gl, float x, float y, float scale, float angle,
			float velocity, float[] color, float elapsed, boolean savePoint, boolean local) {

		for (int i = 0; i < particles; i++) {
			float a = (float)((float)Math.random() * 2 * Math.PI);
			float size = scale * UsefulMethods.rand(particleSize - jitter, particleSize + jitter);
			float distance = (float)(50 * scale * Math.random());

			float dX = (float)(distance * Math.cos(a));
			float dY = (float)(distance * Math.sin(a));
			// Endpoints sit size units either side of the centre along slant, so each stroke is
			// 2·size long; with size 50 and slant π/4 they are offset by about ±35.4 in both x and
			// y.
			float dX1 = (float)(dX - size * Math.cos(slant));
			float dY1 = (float)(dY - size * Math.sin(slant));
			float dX2 = (float)(dX + size * Math.cos(slant));
			float dY2 = (float)(dY + size * Math.sin(slant));

			if(metallicity > 0) color = getMetallicColor(color);
			drawLine(gl, x + dX1, y + dY1, x + dX2, y + dY2, 1f, color);
		}

	}

	@Override
	public String getDefaultName() {
		return "Graphic Pen";
	}

	@Override
	public int getBrushId() {
		return 510;
	}
	
	@Override
	public ProgramConstructor.ProgramSection getHeadProgram() {
		return getLineShader(true, 1.2f);
	}

}
