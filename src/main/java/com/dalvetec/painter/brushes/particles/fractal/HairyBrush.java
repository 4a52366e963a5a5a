/*
 * Particle brush that emits fading particles from the pointer and packs each into 8 floats of
 * fVertices for GL drawing. setup must run first and leaves all 60 particles dead with zeroed
 * vertices. Each update advances live particles, respawns at most one dead one at the pointer,
 * then fills the spare buffer and swaps it in. Particles wander because every step adds a random
 * kick to their velocity, clamped per axis.
 */
package com.dalvetec.painter.brushes.particles.fractal;

import com.dalvetec.bristle.brushes.RealParticlesBrush;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class HairyBrush extends RealParticlesBrush {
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
		// Slots before the first dead one are advanced; that dead slot is respawned and the loop
		// breaks, so at most one particle spawns per call.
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
				// The angle slot is left as written at spawn.
				fVertices[i*getParticleLength()+6] = p.size;
			} else {
				p.x = posX;
				p.y = posY;
				p.r = c[0];
				p.g = c[1];
				p.b = c[2];
				// xm and ym are not reset, so a respawned particle keeps the velocity it died
				// with, or zero if it is new.
				p.a = 1;
				p.s = pressure;
				// Size runs from 1 up to 1+20*pressure, e.g. pressure .5 gives 1 to 11.
				p.size = (float)(1+Math.random()*20*pressure);
				p.angle = 0;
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
			float min = .1f;
			float max = .1f;
			// Both bounds are .1+.1*s, e.g. s=.5 gives rand(-.15, .15).
			min+=.1f*s;
			max+=.1f*s;
			xm+= UsefulMethods.rand(-min, max);
			ym+= UsefulMethods.rand(-min, max);
			// Clamping keeps each velocity component within -1 to 1.
			if(xm>1)xm=1;
			else if(xm<-1) xm = -1;
			if(ym>1)ym=1;
			else if(ym<-1) ym = -1;
			if(size<1) a = 0;
			x+=xm;
			y+=ym;
			float kill = .01f;
			// Fade per step is .01+.01*(1-s): pressure 1 lasts 100 steps, pressure 0 lasts 50.
			kill+=.01f*(1-s);
			a-=kill;
			if(a<0) a = 0;
		}
	}
	public int getHeadId() {
		return 3;
	}

	public String getDefaultName() {
		return "Thorns";
	}

	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		headSettings.rotator.angle = 1;
		jitterSettings.jitterStepAngle = .2f;
		jitterSettings.jitterStepNormal = 0.5f;
		headSettings.spacing = .04f;
	}
	
	public int getBrushId() {
		return 1501;
	}

	public int getNumberOfParticles() {
		return 60;
	}
	
	public int getParticleLength() {
		return 8;
	}
}
