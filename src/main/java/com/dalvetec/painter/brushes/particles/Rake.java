/*
 * Bristle head that draws a number of thick line segments per stamp, each starting at a random
 * point on the line perpendicular to the stroke and running along the stroke direction. Two
 * independent coin flips choose which side of the centre the start lies on and whether the segment
 * points forward or backward.
 */
package com.dalvetec.painter.brushes.particles;

import com.dalvetec.bristle.brushes.ParticleBrush;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import javax.microedition.khronos.opengles.GL10;

public class Rake extends ParticleBrush{
	
	public float slant = (float)Math.PI / 4;
	
	
	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();

		headSettings.spacing = 0.1f;
		headSettings.rotator.rotation = 1.0f;

		particles = 10;
		particleSize = 30;// px
		jitter = 5;// px
	}

	@Override
	public void drawHead(GL10 gl, float x, float y, float scale, float angle,
			float velocity, float[] color, float elapsed, boolean savePoint, boolean local) {
		
		float _b = (float)Math.toRadians(angle);
		// _b is the stroke direction and _a its perpendicular: the start point is offset along _a
		// and the segment runs along _b.
		float _a = (float)(_b + Math.PI / 2);

		for (int i = 0; i < particles; i++) {
			float mp1 = -1;
			float mp2 = -1;
			if(Math.random() >= 0.5f) mp1 = 1;
			if(Math.random() >= 0.5f) mp2 = 1;
			
			float size = scale * UsefulMethods.rand(particleSize - jitter, particleSize + jitter);
			float distance = (float)(50 * scale * Math.random());
			
			float dX = (float)(mp1 * distance * Math.cos(_a));
			float dY = (float)(mp1 * distance * Math.sin(_a));
			float dX2 = (float)(dX + mp2 * size * Math.cos(_b));
			float dY2 = (float)(dY + mp2 * size * Math.sin(_b));
			
			if(metallicity > 0) color = getMetallicColor(color);
			
			// Width is 5 plus 20·random^1.2, which gives 5 up to just under 25; the exponent
			// shifts widths toward the thin end.
			drawLine(gl, x + dX, y + dY, x + dX2, y + dY2, (float)(5 + Math.pow(Math.random(), 1.2f) * 20), color);
		}

	}
	
	@Override
	public ProgramConstructor.ProgramSection getHeadProgram() {
		return getLineShader(true, 1.2f);
	}

	@Override
	public String getDefaultName() {
		return "Dry Bristles";
	}

}
