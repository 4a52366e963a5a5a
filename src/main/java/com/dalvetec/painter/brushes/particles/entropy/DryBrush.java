/*
 * Ink-flow brush with a fixed pool of particles, each bound to one of a set of attractor points
 * placed randomly around the brush position. setup must run before update because it creates both
 * arrays, puts every particle on its attractor and fills the vertex buffer. Each update moves the
 * attractors to the new position and angle and pulls every particle part of the way toward its
 * attractor, which leaves trailing streaks.
 */
package com.dalvetec.painter.brushes.particles.entropy;

import com.dalvetec.bristle.brushes.templates.AttractorBrush;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class DryBrush extends AttractorBrush{

	public DryBrush() {
		super();
	}
	
	@Override
	public void setup(float x, float y, float[] color, float scale, float angle) {
		
		particles = new Particle[getNumberOfParticles()];

		attractors = new Attractor[getNumberOfAttractors()];
		// attractor whiskers
		for (int i = 0; i < attractors.length; i++)
			attractors[i] = new Attractor((float)(Math.PI * Math.random() * 2),(float)Math.random());

		float size = scale * TEXTURE_SIZE;
		
		Point xy = new Point(x,y);

		for (int i = 0; i < attractors.length; i++) {
			Attractor a = attractors[i];
			// attractor whiskers
			Point pt = Line.project(xy, size * a.r, a.a + angle);
			a.x = pt.x;
			a.y = pt.y;
		}

		for(int i = 0; i < getNumberOfParticles(); i ++) {
			// create new particle
			Particle p = new Particle();
			particles[i] = p;
			p.attractor = attractors[(int)(Math.random() * attractors.length)];
			
			float[] c = color;
			if(metallicity > 0) c = getMetallicColor(color);

			// set up particle data
			p.x = p.attractor.x;
			p.y = p.attractor.y;
			p.r = c[0];
			p.g = c[1];
			p.b = c[2];
			p.a = c[3];
			// size/TEXTURE_SIZE equals scale, so particle sizes run from 4 to just under 4 +
			// 26·scale.
			p.size = (float)(4 + Math.random() * 26 * (size / TEXTURE_SIZE));
			p.angle = 0;
			
			// initial vertex data
			fVertices[i * getParticleLength() + 0] = p.x;
			fVertices[i * getParticleLength() + 1] = p.y;
			fVertices[i * getParticleLength() + 2] = p.r * p.a;
			fVertices[i * getParticleLength() + 3] = p.g * p.a;
			fVertices[i * getParticleLength() + 4] = p.b * p.a;
			fVertices[i * getParticleLength() + 5] = p.a;
			fVertices[i * getParticleLength() + 6] = p.size;
			fVertices[i * getParticleLength() + 7] = p.angle;
			fVertices[i * getParticleLength() + 8] = 0;// shader constant
		}
		((Buffer) vertexBuffer).rewind();
		((Buffer) vertexBuffer.put(fVertices)).position(0);
	}

	@Override
	public void update(float x, float y, float[] color, float scale, float angle) {
		float size = scale * TEXTURE_SIZE;
		
		Point xy = new Point(x,y);

		for (int i = 0; i < attractors.length; i++) {
			Attractor a = attractors[i];
			// attractor whiskers
			Point pt = Line.project(xy, size * a.r, a.a + angle);
			a.x = pt.x;
			a.y = pt.y;
		}
		
		for(int i = 0; i < getNumberOfParticles(); i ++) {
			float[] c = color;
			if(metallicity > 0) c = getMetallicColor(color);

			// update particle position to represent ink flow
			Particle p = particles[i];
			float d = (float)Math.sqrt(Math.pow(p.attractor.x - p.x, 2) + Math.pow(p.attractor.y - p.y, 2));
			float a = (float)Math.atan2(p.attractor.y - p.y, p.attractor.x - p.x);
			// s lies in [0, 2), so the step d·0.5·s is less than d: with d 10 and s 1.5 the
			// particle moves 7.5 toward its attractor and never passes it.
			float s = (float)(Math.random() * 2);
			p.x += Math.cos(a) * d * 0.5 * s;
			p.y += Math.sin(a) * d * 0.5 * s;

			float alpha = c[3];
			fVertices[i * getParticleLength() + 0] = p.x;
			fVertices[i * getParticleLength() + 1] = p.y;
			// Colour comes from the current color argument, not from the values stored on the
			// particle at setup.
			fVertices[i * getParticleLength() + 2] = c[0] * alpha;
			fVertices[i * getParticleLength() + 3] = c[1] * alpha;
			fVertices[i * getParticleLength() + 4] = c[2] * alpha;
			fVertices[i * getParticleLength() + 5] = c[3];
			fVertices[i * getParticleLength() + 6] = p.size;
			fVertices[i * getParticleLength() + 7] = p.angle;
			fVertices[i * getParticleLength() + 8] = 0;// shader constant
		}
		((Buffer) tempBuffer).rewind();
		((Buffer) tempBuffer.put(fVertices)).position(0);
		// The new data goes into tempBuffer and the two buffers are then swapped, so vertexBuffer
		// holds this frame and the old buffer is refilled on the next update.
		FloatBuffer fb = vertexBuffer;
		vertexBuffer = tempBuffer;
		tempBuffer = fb;
	}

	
	@Override
	public int getHeadId() { return 3; }

	@Override
	public int getNumberOfParticles() { return 500; }
	
	@Override
	public int getParticleLength() { return 9; }

	@Override
	public int getNumberOfAttractors() { return 50; }

}
