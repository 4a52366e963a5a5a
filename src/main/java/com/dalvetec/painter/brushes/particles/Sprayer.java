/*
 * Spray head that scatters particles at random points within 50 units of the stamp position. Each
 * particle is drawn as a filled circle, or, when particleType is LINES, as a zero-width line in a
 * random direction. The defaults stamp one particle per head with wide size jitter, and
 * getHeadProgram supplies the circle shader.
 */
package com.dalvetec.painter.brushes.particles;

import com.dalvetec.bristle.brushes.ParticleBrush;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import javax.microedition.khronos.opengles.GL10;
import com.dalvetec.bristle.brushes.HeadManager;

public class Sprayer extends ParticleBrush{

	public static final int DOTS = 0;
	public static final int LINES = 1;
	
	/**
	 * Selects the particle shape in drawHead; values other than DOTS or LINES draw nothing.
	 */
	public int particleType = DOTS;

	
	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		iconId = HeadManager.ICON_SPRAYER;

		headSettings.spacing = 0.8f;

		jitterSettings.jitterStepAngle = 0.5f;
		
        particles = 1;
        particleSize = 20;// px
        jitter = 18;// px
        
        metallicity = 0.0f;
	}

	@Override
	public void drawHead(GL10 gl, float x, float y, float scale, float angle,
			float velocity, float[] color, float elapsed, boolean savePoint, boolean local) {

		float _a = (float)Math.toRadians(angle);

		for (int i = 0; i < particles; i++) {
			float a = (float)((float)Math.random() * 2 * Math.PI);
			// With the defaults the bounds passed are 2 and 38, multiplied by scale.
			float size = scale * UsefulMethods.rand(particleSize - jitter, particleSize + jitter);
			// The scatter radius is not multiplied by scale, so the spread stays within 50 units
			// and only particle size follows the brush scale.
			float distance = (float)(50 * Math.random());

			float dX = (float)(distance * Math.cos(a));
			float dY = (float)(distance * Math.sin(a));
			
			if(metallicity > 0) color = getMetallicColor(color);

			if(particleType == DOTS) {
				drawCircle(gl, x + dX, y + dY, size, color);
			} else if(particleType == LINES) {
				float na = (float)(Math.random() * 2 * Math.PI);
				float dX2 = (float)(dX + size * Math.cos(na));
				float dY2 = (float)(dY + size * Math.sin(na));
				drawLine(gl, x + dX, y + dY, x + dX2, y + dY2, 0, color);
			}
			
		}

	}

	@Override
	public String getDefaultName() {
		return "Haze";
	}

	@Override
	public int getBrushId() {
		return 455;
	}
	
	@Override
	public ProgramConstructor.ProgramSection getHeadProgram() {
		return getCircleShader(true);
	}

}
