/*
 * Batches brush dabs into a fixed block of 60 point-sprite particles, ten floats each, and draws
 * the block in one call. drawHead writes each dab through setup, for the first dab after a flush,
 * or through update, and flushes with finishDrawing once all slots are filled. getProgram decides
 * beforehand whether this path is used; when useStandard is set, drawHead defers to the superclass
 * and finishDrawing does nothing.
 */
package com.dalvetec.bristle.brushes;

import com.dalvetec.bristle.GLInfo;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ParticleStandard extends RealParticlesBrush{

	/**
	 * Next free particle slot; drawHead flushes and resets it to 0 on reaching 60, so it stays
	 * below getNumberOfParticles.
	 */
	protected int index = 0;

	@Override
	public void init(GL10 gl) {
		super.init(gl);
		fullscreen = false;
		overrideDraw = false;
	}

	/**
	 * Writes the dab into slot 0 and overwrites every other slot so that no data left from the
	 * previous batch renders. Each particle holds x, y, premultiplied r, g, b, alpha, size, angle,
	 * tLength and a dryout rotation; for example, color (1, 0.5, 0, 0.5) is stored as 0.5, 0.25,
	 * 0, 0.5.
	 */
	public void setup(float x, float y, float[] color, float size, float angle, float tLength){
		index = 0;
		float r,g,b,a,s;
		for(int i=0; i < getNumberOfParticles(); i++){
			float[] c = color;
			if(metallicity > 0) c = getMetallicColor(color);
			if(i == 0){
				a = c[3];
				r = c[0]*a;
				g = c[1]*a;
				b = c[2]*a;
				s = size;
			}
			else{
				// Only the first particle is visible; the rest are hidden with zero size and alpha
				x = -1;
				y = 1;
				s = 0;
				a = 0;
				r = g = b = 0;
			}

			fVertices[getParticleLength()*i + 0] = x;
			fVertices[getParticleLength()*i + 1] = y;

			fVertices[getParticleLength()*i + 2] = r;
			fVertices[getParticleLength()*i + 3] = g;
			fVertices[getParticleLength()*i + 4] = b;
			fVertices[getParticleLength()*i + 5] = a;

			fVertices[getParticleLength()*i + 6] = s;

			fVertices[getParticleLength()*i + 7] = angle;

			fVertices[getParticleLength()*i + 8] = tLength;

			// A random rotation between 0 and 2π is used only when a dryout texture exists and
			// dryoutRate is positive; otherwise the value is 0.
			fVertices[getParticleLength()*i + 9] = dryoutTexture.exists() && dryoutRate > 0 ?
					UsefulMethods.rand(0, 6.2831855f) : 0;
		}
	}

	/**
	 * Uses the same layout as setup but writes only slot index; slot 3 covers fVertices[30] to
	 * fVertices[39].
	 */
	public void update(float x, float y, float[] color, float size, float angle, float tLength){
		float b,g,r,a;
		float[] c = color;
		if(metallicity > 0) c = getMetallicColor(color);
		a = c[3];		
		r = c[0]*a;
		g = c[1]*a;
		b = c[2]*a;

		int i = index;
		fVertices[getParticleLength()*i + 0] = x;
		fVertices[getParticleLength()*i + 1] = y;

		fVertices[getParticleLength()*i + 2] = r;
		fVertices[getParticleLength()*i + 3] = g;
		fVertices[getParticleLength()*i + 4] = b;
		fVertices[getParticleLength()*i + 5] = a;

		fVertices[getParticleLength()*i + 6] = size;

		fVertices[getParticleLength()*i + 7] = angle;

		fVertices[getParticleLength()*i + 8] = tLength;

		fVertices[getParticleLength()*i + 9] = dryoutTexture.exists() && dryoutRate > 0 ?
				UsefulMethods.rand(0, 6.2831855f) : 0;
	}

	@Override
	public void drawHead(GL10 gl, float x, float y, float size, float angle, float tilt, float[] color, float taper, boolean instant, boolean noise){
		if(useStandard){
			super.drawHead(gl, x, y, size, angle, tilt, color, taper, instant, noise);
		}
		else{
			// Angle turns from degrees to radians here, so 90 becomes about 1.5708.
			if(setup){
				setup(x, y, color, size*TEXTURE_SIZE, (float)Math.toRadians(angle), taper);
				setup = false;
			}
			else update(x, y, color, size*TEXTURE_SIZE, (float)Math.toRadians(angle), taper);
			index++;

			// Flushes at 60 dabs; index is reset here because finishDrawing leaves it unchanged.
			if(index >= getNumberOfParticles()){
				finishDrawing(gl, false);
				index = 0;
			}
		}
	}

	@Override
	public FloatBuffer getBatchBuffer(GL10 gl, List<GLBrush.HeadPoint> headStore) {
		// Sized to the stored points rather than to 60 slots, at 4 bytes per float in native byte
		// order.
		float[] fVertices = new float[headStore.size()*getParticleLength()];
		FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(fVertices.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();

		GLBrush.HeadPoint p;
		float x,y,a,r,g,b;
		float[] color;
		for(int i=0; i < headStore.size(); i++){
			p = headStore.get(i);
			x = p.x;
			y = p.y;
			color = p.color;
			a = color[3];
			r = color[0]*a;
			g = color[1]*a;
			b = color[2]*a;
			fVertices[getParticleLength()*i + 0] = x;
			fVertices[getParticleLength()*i + 1] = y;

			fVertices[getParticleLength()*i + 2] = r;
			fVertices[getParticleLength()*i + 3] = g;
			fVertices[getParticleLength()*i + 4] = b;
			fVertices[getParticleLength()*i + 5] = a;

			fVertices[getParticleLength()*i + 6] = p.scale*TEXTURE_SIZE;

			fVertices[getParticleLength()*i + 7] = (float)Math.toRadians(p.angle);

			fVertices[getParticleLength()*i + 8] = p.tLength;

			// Batched points get no dryout rotation and no metallic color, unlike setup and
			// update.
			fVertices[getParticleLength()*i + 9] = 0;
		}

		((Buffer) vertexBuffer).rewind();
		((Buffer) vertexBuffer.put(fVertices)).position(0);

		return vertexBuffer;
	}

	@Override
	public void finishDrawing(GL10 gl, boolean instant) {
		if(useStandard) return;

		// With no dab written since the last reset there is nothing to draw.
		if(index < 1) return;
		((Buffer) tempBuffer).rewind();
		((Buffer) tempBuffer.put(fVertices)).position(0);
		// The filled buffer becomes vertexBuffer for drawParticles, and the old one becomes the
		// next staging buffer.
		FloatBuffer swap = vertexBuffer;
		vertexBuffer = tempBuffer;
		tempBuffer = swap;

		drawParticles(gl);
		// Zeroed color and alpha leave every slot transparent until setup or update writes it
		// again.
		for(int i=0; i < getNumberOfParticles(); i++){
			fVertices[getParticleLength()*i + 2] = 0;
			fVertices[getParticleLength()*i + 3] = 0;
			fVertices[getParticleLength()*i + 4] = 0;
			fVertices[getParticleLength()*i + 5] = 0;
		}
		setup = true;
	}

	@Override
	public GLProgram getProgram(boolean int16Bit){
		float strokeSize = PaintManager.width*strokeSettings.maximumSize;
		// Uses the standard path when the stroke cannot be one point sprite (above
		// GLInfo.maxPointSize or below 5), when either screen side is under 1024, or when point
		// sprites are off; for example, width 100 times maximumSize 0.04 gives 4.
		useStandard = (
				strokeSize > GLInfo.maxPointSize
				|| strokeSize < 5
				|| Camera.screen_w < 1024
				|| Camera.screen_h < 1024
				|| !GLInfo.pointSpriteEnabled
				);

		if(isBlending()) useStandard = true;

		return super.getProgram(int16Bit);
	}

	@Override
	public int getNumberOfParticles(){
		return 60;
	}

	@Override
	public int getParticleLength(){
		return 10;
	}

}
