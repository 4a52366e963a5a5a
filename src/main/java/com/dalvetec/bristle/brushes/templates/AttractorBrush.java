/*
 * A particle brush whose 100 particles chase 8 attractor points scattered around the stroke
 * position. setup must run before update: it creates the attractors at random angles and radius
 * fractions, puts each particle on a random attractor, and fills vertexBuffer. Each update
 * re-places the attractors around the new position and rotation and pulls every particle part of
 * the way toward a newly chosen attractor. It then writes the frame into tempBuffer and swaps the
 * two buffers.
 */
package com.dalvetec.bristle.brushes.templates;

import com.dalvetec.bristle.brushes.RealParticlesBrush;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class AttractorBrush extends RealParticlesBrush {
	public Attractor[] attractors;
	public Particle[] particles;
	
	@Override
	public void setup(float x, float y, float[] color, float size, float rotation) {
		
		// Array sizes come from the getters; update uses these arrays without checking, so it
		// fails if setup has not run.
		attractors = new Attractor[getNumberOfAttractors()];
		particles = new Particle[getNumberOfParticles()];
		for(int i=0; i<attractors.length; i++) {
			// Angle is in [0, 2π) radians; the radius fraction is in [0, 1) and is scaled by
			// textureSize when the attractor is projected.
			attractors[i] = new Attractor((float)(Math.PI*Math.random()*2), (float)(Math.random()));
		}
		float textureSize = size*TEXTURE_SIZE;
		Point point = new Point(x, y);
		for(int i=0; i<attractors.length; i++) {
			Attractor attractor = attractors[i];
			Point p = Line.project(point, attractor.r*textureSize, attractor.a+rotation);
			attractor.x = p.x;
			attractor.y = p.y;
		}
		for(int i=0; i<getNumberOfParticles(); i++) {
			Particle p = new Particle();
			particles[i] = p;
			p.attractor = attractors[(int)(Math.random()*attractors.length)];
			float[] c = color;
			if(metallicity>0) c=getMetallicColor(color);
			p.x = p.attractor.x;
			p.y = p.attractor.y;
			p.r = c[0];
			p.g = c[1];
			p.b = c[2];
			p.a = c[3];
			// textureSize/TEXTURE_SIZE equals size, so with size 2 a particle gets a size from 1
			// up to just under 19.
			p.size = (float) (1+Math.random()*9*textureSize/ TEXTURE_SIZE);
			p.angle = 0;
			
			// Eight floats per particle, matching getParticleLength: position, colour
			// premultiplied by alpha, alpha, size and angle.
			fVertices[getParticleLength()*i+0] = p.x;
			fVertices[getParticleLength()*i+1] = p.y;
			fVertices[getParticleLength()*i+2] = p.r*p.a;
			fVertices[getParticleLength()*i+3] = p.g*p.a;
			fVertices[getParticleLength()*i+4] = p.b*p.a;
			fVertices[getParticleLength()*i+5] = p.a;
			fVertices[getParticleLength()*i+6] = p.size;
			fVertices[getParticleLength()*i+7] = p.angle;
		}
		
		((Buffer) vertexBuffer).rewind();
		((Buffer) vertexBuffer.put( fVertices )).position(0);
	}
	
	@Override
	public void update(float x, float y, float[] color, float size, float rotation) {
		float textureSize = size*TEXTURE_SIZE;
		Point point = new Point(x, y);
		for(int i=0; i<attractors.length; i++) {
			Attractor attractor = attractors[i];
			Point p = Line.project(point, attractor.r*textureSize, attractor.a+rotation);
			attractor.x = p.x;
			attractor.y = p.y;
		}
		for(int i=0; i<getNumberOfParticles(); i++) {
			float[] c = color;
			if(metallicity>0) c=getMetallicColor(color);
			Particle p = particles[i];
			
			p.attractor = attractors[(int)(Math.random()*attractors.length)];
			float dist = (float) Math.sqrt(Math.pow(p.attractor.x-p.x,2)+Math.pow(p.attractor.y-p.y,2));
			float ang = (float) Math.atan2(p.attractor.y-p.y, p.attractor.x-p.x);
			float rand = (float) (Math.random()*2);
			// rand lies in [0, 2), so each step covers 0 to just under the full distance. With
			// dist 10 and rand 1.6 the particle moves 8 units and never passes its attractor.
			p.x += (float) (Math.cos(ang)*dist*0.5*rand);
			p.y += (float) (Math.sin(ang)*dist*0.5*rand);
			
			
			float a = c[3];
			fVertices[getParticleLength()*i+0] = p.x;
			fVertices[getParticleLength()*i+1] = p.y;
			fVertices[getParticleLength()*i+2] = c[0]*a;
			fVertices[getParticleLength()*i+3] = c[1]*a;
			fVertices[getParticleLength()*i+4] = c[2]*a;
			fVertices[getParticleLength()*i+5] = c[3];
			fVertices[getParticleLength()*i+6] = p.size;
			fVertices[getParticleLength()*i+7] = p.angle;
		}
		((Buffer) tempBuffer).rewind();
		((Buffer) tempBuffer.put( fVertices )).position(0);
		
		// After the swap, vertexBuffer holds the fully written new frame, and the old buffer
		// becomes the next scratch buffer.
		FloatBuffer temp = vertexBuffer;
		vertexBuffer = tempBuffer;
		tempBuffer = temp;
	}

	@Override
	public int getNumberOfParticles() {
		return 100;
	}

	@Override
	public int getParticleLength() {
		return 8;
	}
	
	public int getNumberOfAttractors() {
		return 8;
	}
	
	public class Particle {
		public float x,y,r,g,b,a,size,angle;
		public Attractor attractor;
	}
	
	public class Attractor {
		public float a, r;
		public float x, y;
		
		public Attractor(float a, float r) {
			this.a = a;
			this.r = r;
		}
	}

}
