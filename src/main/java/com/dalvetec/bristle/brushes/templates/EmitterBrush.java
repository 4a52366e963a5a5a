/*
 * Simulates a fixed pool of 60 particles that are spawned at the pointer, steer toward a moving
 * point and fade out, writing each one into an 8-float vertex slot for drawing. setup must run
 * before update, since it creates the pool and fills vertexBuffer with transparent slots. Each
 * update call advances every live particle, emits at most one new particle at the pointer plus any
 * branch children, and swaps the filled tempBuffer with vertexBuffer. A slot counts as free once
 * its particle's alpha is 0, which Particle.update sets when age runs out or size drops below 1.
 * The inner particle classes differ only in updateValues, the step that moves a particle and may
 * change its heading and speed.
 */
package com.dalvetec.bristle.brushes.templates;

import android.graphics.Path;
import android.graphics.PathMeasure;

import com.dalvetec.bristle.brushes.RealParticlesBrush;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class EmitterBrush extends RealParticlesBrush{

    /**
     * Pool indexed like the vertex slots: particles[i] owns fVertices[i * 8] through fVertices[i *
     * 8 + 7].
     */
    Particle[] particles;

    /**
     * When true, young live particles spawn children into free slots during update.
     */
    boolean branches = false;

    /**
     * Half-width of the random offset added to each emitted particle's x and y.
     */
    public float scatter = 0;
    public float sizeJitter = 0;

    /**
     * Number of update calls between pointer emissions; with 2, a particle is emitted on every
     * second call.
     */
    public int emissionRate = 2;

    /**
     * Countdown to the next pointer emission; a particle is emitted only on a call that starts
     * with it at 0.
     */
    public int emissionCounter = 0;

    @Override
    public void init(GL10 gl) {
        super.init(gl);
        overrideDraw = false;
        headSettings.spacing = 0.1f;
    }

    @Override
    public void setup(float x, float y, float[] color, float size, float alpha) {
        // Every particle starts with alpha 0, so all slots are free and draw transparent until
        // update emits into them.
        particles = new Particle[getNumberOfParticles()];

        for(int i = 0; i < getNumberOfParticles(); ++i){
            Particle p = new Particle();
            particles[i] = p;
            p.a = 0;

            // Slot layout: x, y, red, green and blue premultiplied by alpha, alpha, size, then a
            // rotation randomized over a full turn.
            fVertices[i * getParticleLength() + 0] = p.x;
            fVertices[i * getParticleLength() + 1] = p.y;
            fVertices[i * getParticleLength() + 2] = p.r * p.a;
            fVertices[i * getParticleLength() + 3] = p.g * p.a;
            fVertices[i * getParticleLength() + 4] = p.b * p.a;
            fVertices[i * getParticleLength() + 5] = p.a;
            fVertices[i * getParticleLength() + 6] = p.size;
            fVertices[i * getParticleLength() + 7] = p.angle;
            fVertices[i * getParticleLength() + 7] = (float) (p.angle + (Math.PI * 2) * Math.random());
        }
        ((Buffer) vertexBuffer).rewind();
        ((Buffer) vertexBuffer.put(fVertices)).position(0);
    }

    @Override
    public void update(float x, float y, float[] color, float size, float alpha) {
        new Point(x, y);
        boolean done = false;
        // Emission size grows with brush size plus a random share: size 0.5 with a draw of 4 gives
        // 1 + 10 + 2 = 13. Results below 1 are raised to 1 because emit drops particles smaller
        // than 1.
        float size2 = 1 + 20 * size + UsefulMethods.rand(-10f, 10f) * size;

        if(size2 < 1){
            size2 = 1;
        }

        for(int i = 0; i < getNumberOfParticles(); ++i){

            // c is what emit copies into new particles; it is recomputed for each slot when
            // metallicity is positive.
            float[] c = color;
            if(metallicity > 0){
                c = getMetallicColor(color);
            }

            Particle p = particles[i];

            if(p.a > 0){

                // Moves and ages the particle; this can drop its alpha to 0, so the slot written
                // below may already be transparent.
                p.update();

                float a = p.a;

                fVertices[i * getParticleLength() + 0] = p.x;
                fVertices[i * getParticleLength() + 1] = p.y;
                fVertices[i * getParticleLength() + 2] = p.r * a;
                fVertices[i * getParticleLength() + 3] = p.g * a;
                fVertices[i * getParticleLength() + 4] = p.b * a;
                fVertices[i * getParticleLength() + 5] = a;
                fVertices[i * getParticleLength() + 6] = p.size;
                fVertices[i * getParticleLength() + 7] = (float) (p.angle + (Math.PI * 2) * Math.random());

                if(branches){
                    // Every update while p is unbranched and its age is below 0.2 spawns a child,
                    // and a 20% draw decides whether this child is the last. The search starts at
                    // i, so if p died in this update its own slot is reused; otherwise the child
                    // lands at a higher index and is advanced again later in this same loop.
                    if(!p.branched && p.age < 0.2f){
                        p.branched = Math.random() < 0.2f;

                        int index = getNextAvailableIndex(i);

                        if(index > -1){

                            float bx = p.x;
                            float by = p.y;
                            // The child takes the parent's position and size; its heading comes
                            // from the alpha argument, as in every emit call.
                            emit(index, bx, by, c, p.size, alpha);

                            Particle child = particles[index];

                            float childA = child.a;

                            fVertices[index * getParticleLength() + 0] = child.x;
                            fVertices[index * getParticleLength() + 1] = child.y;
                            fVertices[index * getParticleLength() + 2] = child.r * childA;
                            fVertices[index * getParticleLength() + 3] = child.g * childA;
                            fVertices[index * getParticleLength() + 4] = child.b * childA;
                            fVertices[index * getParticleLength() + 5] = childA;
                            fVertices[index * getParticleLength() + 6] = child.size;
                            fVertices[index * getParticleLength() + 7] = (float) (child.angle + (Math.PI * 2) * Math.random());
                        }
                    }
                }

            }else{
                // Only one pointer emission per call, into the lowest dead slot reached while the
                // countdown is 0.
                if(emissionCounter == 0){
                    if(!done){
                        emit(i, x, y, c, size2, alpha);
                        float a = p.a;
                        // Trace with emissionRate 2: the counter goes 0 to 2 here and the
                        // decrement after the loop leaves 1; the next call skips and leaves 0; the
                        // call after that emits again.
                        emissionCounter += emissionRate;
                        done = true;
                    }
                }
            }

            float firstParticleAlpha = c[3];
        }

        ((Buffer) tempBuffer).rewind();
        ((Buffer) tempBuffer.put(fVertices)).position(0);

        // The new frame is written into tempBuffer and swapped in, so the swap hands over a fully
        // written frame and the old buffer becomes the next tempBuffer.
        FloatBuffer swap = vertexBuffer;
        vertexBuffer = tempBuffer;
        tempBuffer = swap;

        // If no slot was free while the counter was 0, it reaches -1 here and wraps to
        // emissionRate - 1, so the next try waits a full cycle.
        --emissionCounter;
        // wrap the counter so a new particle is emitted every emissionRate updates
        if(emissionCounter < 0){
            emissionCounter += emissionRate;
        }
    }

    /**
     * Returns the first index from start onward whose particle has alpha exactly 0, or -1 if none
     * does; slots below start are never checked.
     */
    private int getNextAvailableIndex(int start){
        for(int i = start; i < getNumberOfParticles(); ++i){
            Particle p = particles[i];
            if(p.a == 0){
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the particle at index with a FollowParticle pulled toward prevX/prevY with gravity
     * s * 0.5. When s is below 1 it returns early and the slot keeps its old particle.
     */
    private void emit(int index, float x, float y, float[] color, float s, float alpha){

        float diffA = UsefulMethods.rand(-s, s);
        float diffB = diffA < 0 ? diffA - 50 : diffA + 50;

        if(s < 1){
            return;
        }

        Particle p = new FollowParticle(s * 0.5f);

        particles[index] = p;

        p.x = x + UsefulMethods.rand(-scatter, scatter);
        p.y = y + UsefulMethods.rand(-scatter, scatter);
        p.r = color[0];
        p.g = color[1];
        p.b = color[2];
        p.a = color[3];
        p.size = s;
        p.angle = alpha;
        // Age starts at 1, so a decay between 0.005 and 0.03 per update gives a life of about 34
        // to 200 updates; 0.01 lasts 100.
        p.ageDecay = (float) (0.005f + (Math.random() * 0.025f));
        // Initial speed rises with size, up to 5 plus up to 5 * s, though capMag limits each step
        // to a quarter of the size.
        p.mag = (float) (Math.random() * 5 + (Math.random() * s * 5f));
        p.angle += UsefulMethods.rand(-0.5f, 0.5f);
        // Only updateArray reads this per-particle jitter.
        p.sizeJitter = (float) (Math.random() * 0.5f);

    }

    @Override
    public int getNumberOfParticles() {
        return 60;
    }

    @Override
    public int getParticleLength() {
        return 8;
    }

    /**
     * Base particle: moves in a straight line along angle with a capped step and holds the values
     * copied into its vertex slot.
     */
    protected class Particle{
        private static final float MAX_MAG = 0.25f;
        float angle, mag, x, y, r, g, b, a, size;
        float angleJitter, sizeJitter;
        float magDecay, ageDecay, sizeDecay;
        /**
         * Life left, counted down by ageDecay; magDecay, sizeDecay and angleJitter stay 0 unless
         * set, and emit leaves them unset.
         */
        float age = 1;
        public boolean branched;

        /**
         * updateValues runs first because it may set age to 0; the checks after the decays turn
         * that into alpha 0 in the same call, which frees the slot.
         */
        public void update(){
            updateValues();
            if(angleJitter > 0){
                angle += UsefulMethods.rand(-angleJitter, angleJitter);
            }
            mag -= magDecay;
            age -= ageDecay;
            size -= sizeDecay;
            if(size < 1){
                age = 0;
            }
            if(age <= 0){
                a = 0;
            }
        }

        protected void updateValues(){
            float m = capMag();
            x += m * Math.cos(angle);
            y += m * Math.sin(angle);
        }

        /**
         * Limits the step to a quarter of the size: size 13 caps at 3.25, so a mag of 8 moves 3.25
         * while a mag of 2 moves 2.
         */
        protected float capMag(){
            return mag > size * MAX_MAG ? size * MAX_MAG : mag;
        }

        /**
         * Writes the same 8-float slot layout as update, but jitters size by up to sizeJitter of
         * itself: size 10 with jitter 0.3 gives 7 to 13.
         */
        protected void updateArray(int index){
            fVertices[index * getParticleLength() + 0] = x;
            fVertices[index * getParticleLength() + 1] = y;
            fVertices[index * getParticleLength() + 2] = r * a;
            fVertices[index * getParticleLength() + 3] = g * a;
            fVertices[index * getParticleLength() + 4] = b * a;
            fVertices[index * getParticleLength() + 5] = a;
            fVertices[index * getParticleLength() + 6] = size + UsefulMethods.rand(-sizeJitter, sizeJitter) * size;
            fVertices[index * getParticleLength() + 7] = (float) (angle + (Math.PI * 2) * Math.random());
        }
    }

    /**
     * Follows a Path instead of a heading: each update places the particle at the current distance
     * along it, then advances by the capped mag. Once past the path's length, age is set to 0 and
     * the particle dies in that same update.
     */
    protected class PathParticle extends Particle{
        Path path = new Path();
        float[] pos = new float[2];
        float[] tan = new float[2];
        PathMeasure pm;
        float distance, length;

        public PathParticle(Path path){
            this.path = path;
            pm = new PathMeasure(path, false);
            length = pm.getLength();
        }

        @Override
        protected void updateValues() {
            float m = capMag();
            pm.getPosTan(distance, pos, tan);
            x = pos[0];
            y = pos[1];
            distance += m;
            if(distance > length){
                age = 0;
            }
        }
    }

    /**
     * Moves straight like the base class, then turns by angleIncrement after every step, so a
     * constant increment bends the track into a curve.
     */
    protected class SpiralParticle extends Particle{

        float angleIncrement;

        public SpiralParticle(float angleIncrement){
            this.angleIncrement = angleIncrement;
        }

        @Override
        protected void updateValues() {
            super.updateValues();
            angle += angleIncrement;
        }
    }

    protected class GravityParticle extends Particle{

        float gravity;
        float cx, cy;

        public GravityParticle(float cx, float cy, float gravity){
            this.cx = cx;
            this.cy = cy;
            this.gravity = gravity;
        }

        /**
         * After one straight step, builds the next velocity by summing the offsets from (x, y) of
         * two Line.project results, one along the current heading and one toward (cx, cy); the
         * length and angle of that sum become the new mag and angle. The pull is scaled by
         * capMag()/mag, which is 1 while mag is under the cap; with size 8 (cap 2) and mag 4 it is
         * halved.
         */
        @Override
        protected void updateValues() {
            super.updateValues();
            float m = capMag();
            float gravityMagnitude = (m / mag);
            Point pos = Line.project(new Point(x, y), mag, angle);
            Line gravityLine = new Line(x, y, cx, cy);
            Point projected = Line.project(new Point(x, y), gravity * gravityMagnitude, gravityLine.getAngle());
            pos.x += projected.x - x;
            pos.y += projected.y - y;
            Line iterateLine = new Line(x, y, pos.x, pos.y);
            mag = iterateLine.getLength();
            angle = iterateLine.getAngle();
        }
    }

    /**
     * Gravity particle whose centre is reset to prevX/prevY before every step, so it chases that
     * point as it changes rather than the point at creation.
     */
    protected class FollowParticle extends GravityParticle{

        public FollowParticle(float gravity) {
            super(prevX, prevY, gravity);
            this.gravity = gravity;
        }

        @Override
        protected void updateValues() {
            cx = prevX;
            cy = prevY;
            super.updateValues();
        }

    }

    /**
     * Like GravityParticle, but the centre is the point at distance along pm, and distance moves
     * on by distanceIncrement each update, so the pull follows a target travelling along that
     * path.
     */
    protected class BraidParticle extends Particle{

        PathMeasure pm;
        float[] pos = new float[2];
        float[] tan = new float[2];
        float distance, distanceIncrement, gravity;

        public BraidParticle(float distance, float distanceIncrement, float gravity){
            this.distance = distance;
            this.distanceIncrement = distanceIncrement;
            this.gravity = gravity;
        }

        @Override
        protected void updateValues() {
            super.updateValues();

            pm.getPosTan(distance, pos, tan);

            float cx = pos[0];
            float cy = pos[1];

            float m = capMag();
            float gravityMagnitude = (m / mag);
            Point pos = Line.project(new Point(x, y), mag, angle);
            Line gravityLine = new Line(x, y, cx, cy);
            Point projected = Line.project(new Point(x, y), gravity * gravityMagnitude, gravityLine.getAngle());
            pos.x += projected.x - x;
            pos.y += projected.y - y;
            Line iterateLine = new Line(x, y, pos.x, pos.y);
            mag = iterateLine.getLength();
            angle = iterateLine.getAngle();

            distance += distanceIncrement;
        }
    }
}
