/*
 * Chalk brush head that stamps a few circles scattered along a short line perpendicular to the
 * stroke direction. drawHead reads particles, particleSize, jitter and metallicity as set by
 * loadDefaultSettings, and draws through the circle shader from getHeadProgram.
 */
package com.dalvetec.painter.brushes.particles;

import com.dalvetec.bristle.brushes.ParticleBrush;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import javax.microedition.khronos.opengles.GL10;
import com.dalvetec.bristle.brushes.HeadManager;

public class Chalk extends ParticleBrush{

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		iconId = HeadManager.ICON_CHALK;

		headSettings.spacing = 0.1f;
		headSettings.rotator.rotation = 1.0f;

		particles = 3;
		particleSize = 10;// px
		jitter = 8;// px

		metallicity = 0.0f;
	}

	@Override
	public void drawHead(GL10 gl, float x, float y, float scale, float angle,
			float velocity, float[] color, float elapsed, boolean savePoint, boolean local) {

		// Adding π/2 turns the stroke angle into its perpendicular, so at angle 0 the dots spread
		// along the y axis.
		float _a = (float)((float)Math.toRadians(angle) + Math.PI / 2);

		for (int i = 0; i < particles; i++) {
			float mp = -1;
			if(Math.random() >= 0.5f) mp = 1;
			if(metallicity > 0) color = getMetallicColor(color);
			float size = scale * UsefulMethods.rand(particleSize - jitter, particleSize + jitter);
			// Signed offset within ±50·scale: with scale 1, mp -1 and Math.random() 0.4, the dot
			// lands 20 px on the negative side.
			float dist = mp * scale * 50 * (float)Math.random();
			float dX = (float)(dist * Math.cos(_a));
			float dY = (float)(dist * Math.sin(_a));
			drawCircle(gl, x + dX, y + dY, size, color);
		}

	}

	@Override
	public String getDefaultName() {
		return "Durian";
	}

	@Override
	public int getBrushId() {
		return 357;
	}
	
	@Override
	public ProgramConstructor.ProgramSection getHeadProgram() {
		return getCircleShader(true);
	}

}
