/*
 * Particle brush that emits fading particles from the pointer and packs each into 8 floats of
 * fVertices for GL drawing. setup must run first: it creates 60 dead particles and loads their
 * zeroed vertices. Each update advances live particles, respawns at most one dead one at the
 * pointer, then copies the array into the spare buffer and swaps it in. Velocity starts along the
 * stroke angle and gains a small random drift each step.
 */
package com.dalvetec.painter.brushes.particles.fractal;

import com.dalvetec.bristle.brushes.RealParticlesBrush;
import com.dalvetec.infinitestudio.geometry.Point;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Grass extends RealParticlesBrush {
	/**
	 * Slot i owns fVertices[i*8] through [i*8+7].
	 */
	Particle[] particles;

	public void init(GL10 gl) {
		super.init(gl);
		overrideDraw = false;
	}

	public void setup(float x, float y, float[] color, float size, float angle) {
		//create particles
		particles = new Particle[getNumberOfParticles()];
		for(int i=0;i<getNumberOfParticles();i++) {
			Particle p = new Particle();
			particles[i] = p;
			// Alpha 0 marks a particle dead, so the first update respawns slot 0.
			p.a = 0;
			fVertices[i*getParticleLength()+0] = p.x;
			fVertices[i*getParticleLength()+1] = p.y;
			// Colour is stored multiplied by alpha, so fading also darkens it.
			fVertices[i*getParticleLength()+2] = p.r*p.a;
			fVertices[i*getParticleLength()+3] = p.g*p.a;
			fVertices[i*getParticleLength()+4] = p.b*p.a;
			fVertices[i*getParticleLength()+5] = p.a;
			fVertices[i*getParticleLength()+6] = p.size;
			fVertices[i*getParticleLength()+7] = p.angle;
		}
		vertexBuffer.rewind();
		vertexBuffer.put(fVertices).position(0);
	}

	public void update(float posX, float posY, float[] color, float pressure, float angle) {
		Point mouse = new Point(posX, posY);
		//loop through particles
		boolean done = false;
		// Live slots before the first dead one are advanced; the first dead slot is respawned and
		// the loop stops, so later slots wait for the next call.
		for(int i=0;i<getNumberOfParticles();i++) {
			float[] c = color;
			if(metallicity>0) c = getMetallicColor(color);
			Particle p = particles[i];
			//check alpha
			if(p.a>0) {
				p.update();
				fVertices[i*getParticleLength()+0] = p.x;
				fVertices[i*getParticleLength()+1] = p.y;
				fVertices[i*getParticleLength()+2] = p.r*p.a;
				fVertices[i*getParticleLength()+3] = p.g*p.a;
				fVertices[i*getParticleLength()+4] = p.b*p.a;
				fVertices[i*getParticleLength()+5] = p.a;
				// Slots 0 to 6 only; the angle slot keeps the value written at spawn.
				fVertices[i*getParticleLength()+6] = p.size;
			} else {
				p.x = posX;
				p.y = posY;
				p.r = c[0];
				p.g = c[1];
				p.b = c[2];
				p.a = 1;
				p.s = pressure;
				// Size runs from 1 up to 1+20*pressure, e.g. pressure .5 gives 1 to 11.
				p.size = (float)(1+Math.random()*20*pressure);
				p.angle = 0;
				p.xm = (float)Math.cos(angle);
				p.ym = (float)Math.sin(angle);
				// Drift of 0 to .01 per step is added to xm and ym, bending the path toward
				// positive x and y.
				p.cx = (float)(.01f*Math.random());
				p.cy = (float)(.01f*Math.random());
				fVertices[i*getParticleLength()+0] = p.x;
				fVertices[i*getParticleLength()+1] = p.y;
				fVertices[i*getParticleLength()+2] = p.r*p.a;
				fVertices[i*getParticleLength()+3] = p.g*p.a;
				fVertices[i*getParticleLength()+4] = p.b*p.a;
				fVertices[i*getParticleLength()+5] = p.a;
				fVertices[i*getParticleLength()+6] = p.size;
				fVertices[i*getParticleLength()+7] = p.angle;
				done = true;
			}
			float alpha = c[3];
			if(done) break;
		}
		// The swap leaves this frame in vertexBuffer and the previous one as the next scratch
		// buffer.
		tempBuffer.rewind();
		tempBuffer.put(fVertices).position(0);
		FloatBuffer tempBuff = vertexBuffer;
		vertexBuffer = tempBuffer;
		tempBuffer = tempBuff;
	}

	protected class Particle {
		float x, y;
		float xm, ym;
		float cx, cy;
		float angle;
		float size;
		float a;
		float r;
		float g;
		float b;
		float s;
		public void update() {
			xm+=cx;
			ym+=cy;
			if(size<1) a = 0;

			x+=xm;
			y+=ym;
			
			float kill = .01f;
			// Fade per step is .01+.01*(1-s): pressure 1 lasts 100 steps, .5 about 67, 0 lasts 50.
			kill+=.01f*(1-s);
			a-=kill;
			if(a<0) a = 0;
		}
	}

	public int getHeadId() {
		return 3;
	}

	public String getDefaultName() {
		return "Grass";
	}

	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		headSettings.rotator.angle = 270;
		jitterSettings.jitterStepAngle = .2f;
		jitterSettings.jitterStepNormal = 1.0f;
		jitterSettings.jitterStepHue = .1f;
		jitterSettings.jitterStepSaturation = .1f;
		jitterSettings.jitterStepBrightness = .1f;
		headSettings.spacing = .04f;
	}
	
	public int getBrushId() {
		return 1502;
	}

	public int getNumberOfParticles() {
		return 60;
	}
	
	public int getParticleLength() {
		return 8;
	}

}
