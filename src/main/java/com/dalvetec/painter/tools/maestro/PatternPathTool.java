/*
 * Repeats a texture as a series of stamps along a user-drawn path. In free mode a drag records a
 * point each time the finger moves more than TOUCH_SIZE from the last one; otherwise taps add
 * control points or pick the nearest one, and a drag moves it. After each change the points become
 * a smooth cubic Bézier path through all of them, solved per axis in computeControlPoints. The GL
 * draw walks that path every spread units and draws the surface at each sample, rotated with the
 * tangent and optionally reflected, jittered and tapered, but only while the redraw flag is set.
 * The sliders change spacing and jitter and set that flag.
 */
package com.dalvetec.painter.tools.maestro;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.brushes.Randomizer;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PatternPathTool extends PatternTool {

    /**
     * Radius, in touch-coordinate units, for grabbing an existing control point. It is also the
     * minimum distance between recorded points in free mode.
     */
    public final int TOUCH_SIZE = 40;
    public final int NONE = 0;
    public final int MOVE = 1;
    public final int PRESSURE = 2;

    Randomizer random = new Randomizer();

    /**
     * Either NONE or MOVE; MOVE means onMove drags the point held in adjust.
     */
    private int editCase;
    /**
     * Position of the touch-down, and in free mode of the last recorded point, used for the
     * spacing test in onMove.
     */
    private float downX, downY;

    public List<Point> points;
    public Point adjust;
    public Paint stroke;
    /**
     * Distance along the path between stamps; the spacing slider keeps it at 20 or more.
     */
    public float spread = 50;
    private Path path;

    /**
     * True records a freehand stroke; false edits discrete control points shown as knobs.
     */
    private boolean free = true;
    private boolean reflectX = false;
    private boolean reflectY = false;
    private float jitterScale = 0.0f;
    private float jitterAngle = 0.0f;
    private float jitterPosition = 0.0f;
    private boolean taperOut = true;

    private Drawable control;
    private Drawable controlPressed;

    public PatternPathTool() {
        points = new ArrayList<Point>();
        stroke = new Paint(Paint.ANTI_ALIAS_FLAG);

        points.clear();
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setColor(0xFF000000);
        stroke.setStrokeWidth(2);
        stroke.setAlpha(200);

        control = Main.res.getDrawable(R.drawable.knob);
        // Bounds are centred on the origin, so translating the canvas to a point centres the knob
        // on it.
        control.setBounds(-20, -20, 20, 20);

        controlPressed = Main.res.getDrawable(R.drawable.knob);
        controlPressed.setBounds(-20, -20, 20, 20);
    }

    public void onDown(float x, float y) {
        // A free-mode touch discards the previous stroke and starts a new one. The path itself is
        // rebuilt only once onMove records a second point.
        editCase = NONE;
        if (free) {
            points.clear();
            points.add(new Point(x, y));
        } else {
            // The first touch adds two coincident points and grabs the second, so the drag pulls
            // out the first segment.
            if (points.isEmpty()) {
                Point p = new Point(x, y);
                points.add(p);
                p = new Point(x, y);
                points.add(p);
                adjust = p;
                editCase = MOVE;
            } else {
                // Otherwise the nearest point within TOUCH_SIZE is grabbed, or a new point is
                // appended to the end of the path and grabbed.
                Point closest = null;
                float dist = -1;
                for (Point p : points) {
                    float d = UsefulMethods.dist(x, y, p.x, p.y);
                    if (closest == null || d < dist) {
                        dist = d;
                        closest = p;
                    }
                }
                if (dist < TOUCH_SIZE) {
                    adjust = closest;
                    editCase = MOVE;
                } else {
                    Point p = new Point(x, y);
                    adjust = p;
                    editCase = MOVE;
                    points.add(p);
                    redraw = true;
                }
            }
        }
        downX = x;
        downY = y;
    }

    public void onMove(float x, float y) {
        switch (editCase) {
            case MOVE:
                adjust.x = x;
                adjust.y = y;
                redraw = true;
                path = getPath();
                break;
            default:
                if (free) {
                    // A point is recorded only after the finger moves more than TOUCH_SIZE from
                    // the last one: from (0,0), a move to (30,30) is about 42.4 away and is
                    // recorded, while (20,20) is not.
                    if (UsefulMethods.dist(downX, downY, x, y) > TOUCH_SIZE) {
                        points.add(new Point(x, y));
                        path = getPath();
                        redraw = true;
                        downX = x;
                        downY = y;
                    }
                }
                break;
        }
    }

    public void onUp() {
        editCase = NONE;
    }

    public void draw(Canvas canvas) {
        Matrix canvasMat = Camera.getMatrix();

        if (path != null) {
            // The stored path stays in its own coordinates; a copy is transformed by the camera
            // matrix for display.
            Path temp = new Path();
            temp.set(path);
            temp.transform(canvasMat);
            canvas.drawPath(temp, stroke);
        }

        if (!free) {
            for (Point p : points) {
                Point temp = new Point(p.x, p.y);
                temp.transform(canvasMat);
                canvas.save();
                canvas.translate(temp.x, temp.y);
                // The pressed knob marks the point currently being dragged.
                if (editCase == MOVE && p == adjust) {
                    controlPressed.draw(canvas);
                } else {
                    control.draw(canvas);
                }
                canvas.restore();
            }
        }
    }

    @Override
    public void draw(GL10 gl, GLDrawable surface, GLTexture texture) {
        // Stamps are regenerated only when something has set redraw, and the target is cleared to
        // transparent first so earlier stamps do not remain.
        if (path != null && redraw) {
            redraw = false;
            GL.glClearColor(0f, 0f, 0f, 0f);
            GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
            random.reset();
            PathMeasure pm = new PathMeasure(path, false);
            float length = pm.getLength();
            float distance = 0;
            Matrix matrix = new Matrix();
            float[] pos = new float[2];
            float[] tan = new float[2];
            int n = 0;
            pm.getPosTan(0, pos, tan);
            // a is the angle, in degrees, of a line from the start point toward a point 100000
            // times the unit tangent, which approximates the start tangent's direction. Later
            // stamps rotate by their own tangent angle minus a, so the first stamp is unrotated.
            float a = (float) Math.toDegrees(new Line(pos[0], pos[1], tan[0] * 100000, tan[1] * 100000).getAngle());
            float x = pos[0];
            float y = pos[1];
            // Samples from 0 to length inclusive, every spread units.
            for (; distance <= length; distance += spread) {
                pm.getPosTan(distance, pos, tan);
                matrix.reset();
                // Offset of the sample from the path start, so an image placed at the start is
                // carried to each sample.
                float dx = pos[0] - x;
                float dy = pos[1] - y;
                if (jitterPosition > 0.0f) {
                    // Position jitter is a fraction of spread, e.g. jitterPosition 0.5 with spread
                    // 50 moves each axis by up to 25.
                    dx += random.random(-jitterPosition, jitterPosition) * spread;
                    dy += random.random(-jitterPosition, jitterPosition) * spread;
                }
                // With reflectX every odd stamp is flipped horizontally, so mirrored and plain
                // copies alternate.
                float scaleX = ((n % 2) != 0 && reflectX) ? -1 : 1;
                float scaleY = 1;
                if (jitterScale > 0.0f) {
                    float scale = random.random(-jitterScale, jitterScale);
                    scaleX += scale;
                    scaleY += scale;
                }
                if (taperOut) {
                    // Shrinks stamps toward the end: halfway along, the scale is 0.5^0.25, about
                    // 0.84, and at the final sample it is 0.
                    float scale = (float) Math.pow(1.0f - distance / length, .25f);
                    scaleX *= scale;
                    scaleY *= scale;
                }
                float ja = 0;
                if (jitterAngle > 0.0f) {
                    // jitterAngle is a fraction of a full turn, e.g. 0.5 allows up to ±180
                    // degrees.
                    ja += random.random(-jitterAngle, jitterAngle) * 360;
                }
                // The stamp is moved to the sample, then scaled and rotated about the sample
                // point; preConcat applies the tool's own matrix before all of these.
                matrix.setTranslate(dx, dy);
                Line rotate = new Line(pos[0], pos[1], tan[0] * 100000, tan[1] * 100000);
                matrix.postScale(scaleX, scaleY, pos[0], pos[1]);
                matrix.postRotate((float) Math.toDegrees(rotate.getAngle()) - a + ja, pos[0], pos[1]);
                matrix.preConcat(this.matrix);
                GLMatrix.save(gl);
                GraphicsRenderer.applyMatrix(gl, matrix);
                surface.draw(gl, texture);
                GLMatrix.restore(gl);
                // reflectY adds a second copy with the same transform but flipped vertically about
                // the sample point.
                if (reflectY) {
                    matrix.setTranslate(dx, dy);
                    matrix.postScale(scaleX, -scaleY, pos[0], pos[1]);
                    matrix.postRotate((float) Math.toDegrees(rotate.getAngle()) - a + ja, pos[0], pos[1]);
                    matrix.preConcat(this.matrix);
                    GLMatrix.save(gl);
                    GraphicsRenderer.applyMatrix(gl, matrix);
                    surface.draw(gl, texture);
                    GLMatrix.restore(gl);
                }
                n++;
            }
        }
    }

    private Point getPressurePoint(Point p, float[] tan) {
        return new Point(0, 0);
    }

    private Path getPath() {
        Path path = new Path();
        knotSmooth(points, path);
        return path;
    }

    /**
     * Builds one cubic segment between each pair of consecutive points, using the control points
     * solved per axis, so n points give n − 1 segments that pass through every point.
     */
    private void knotSmooth(List<Point> points, Path path) {
        Path temp = new Path();
        int n = points.size();
        float[] x = new float[n];
        float[] y = new float[n];
        for (int i = 0; i < n; i++) {
            Point point = points.get(i);
            x[i] = point.x;
            y[i] = point.y;
        }
        List<float[]> lpX = computeControlPoints(x);
        List<float[]> lpY = computeControlPoints(y);
        temp.moveTo(x[0], y[0]);
        float[] px = lpX.get(0);
        float[] py = lpY.get(0);
        float[] tx = lpX.get(1);
        float[] ty = lpY.get(1);
        for (int i = 0; i < n - 1; i++) {
            temp.cubicTo(px[i], py[i], tx[i], ty[i], x[i + 1], y[i + 1]);
        }
        path.set(temp);
    }

    /**
     * Solves for the first control point of each segment on one axis with the tridiagonal (Thomas)
     * algorithm. Interior rows p1[i−1] + 4p1[i] + p1[i+1] = 4K[i] + 2K[i+1] keep first and second
     * derivatives continuous at each knot, and the first and last rows set the end conditions. For
     * K = 0, 3, 6 this gives p1 = 1, 4 and p2 = 2, 5, so the segments are 0,1,2,3 and 3,4,5,6, a
     * straight, evenly paced line.
     */
    private List<float[]> computeControlPoints(float[] K) {
        int n = K.length - 1;
        float[] p1 = new float[n];
        float[] p2 = new float[n];

        // Set up the tridiagonal equation system
        float[] a = new float[n];
        float[] b = new float[n];
        float[] c = new float[n];
        float[] r = new float[n];

        a[0] = 0;
        b[0] = 2;
        c[0] = 1;
        r[0] = K[0] + 2 * K[1];

        for (int i = 1; i < n - 1; i++) {
            a[i] = 1;
            b[i] = 4;
            c[i] = 1;
            r[i] = 4 * K[i] + 2 * K[i + 1];
        }

        a[n - 1] = 2;
        b[n - 1] = 7;
        c[n - 1] = 0;
        r[n - 1] = 8 * K[n - 1] + K[n];

        // Forward elimination removes the sub-diagonal a, leaving an upper bidiagonal system in b
        // and c.
        for (int i = 1; i < n; i++) {
            float m = a[i] / b[i - 1];
            b[i] = b[i] - m * c[i - 1];
            r[i] = r[i] - m * r[i - 1];
        }

        p1[n - 1] = r[n - 1] / b[n - 1];
        // Back substitution, starting from the last unknown.
        for (int i = n - 2; i >= 0; i--) {
            p1[i] = (r[i] - c[i] * p1[i + 1]) / b[i];
        }

        // Each second control point mirrors the next segment's first control point across their
        // shared knot, which gives matching tangents there.
        for (int i = 0; i < n - 1; i++) {
            p2[i] = 2 * K[i + 1] - p1[i + 1];
        }
        // The last segment's second control point is the midpoint of its end knot and its first
        // control point.
        p2[n - 1] = (float) ((K[n] + p1[n - 1]) * 0.5);

        List<float[]> result = new ArrayList<float[]>();
        result.add(p1);
        result.add(p2);
        return result;
    }

    @Override
    public boolean isHeavy() {
        PathMeasure pm = new PathMeasure(path, false);
        float length = pm.getLength();
        // More than 32 stamps counts as heavy, e.g. a path of length 2000 at spread 50 needs 40.
        return length / spread > 32;
    }

    @Override
    public void populateControls(Activity context, ViewGroup root, SimpleUI ui) {
        // Slider position maps to spacing as progress·4 + 20. The initial position truncates, so a
        // spread of 50 shows as 7 and reads back as 48.
        root.addView(getValueTile(context, ui, Strings.get(R.string.spacing), (int) ((spread - 20) / 4f), new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                spread = progress * 4 + 20;
                redraw = true;
                Main.handler.sendEmptyMessage(2);
            }
        }));
        root.addView(getValueTile(context, ui, Strings.get(R.string.angle), (int) (jitterAngle * 100),
                new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The angle and size sliders store progress / 100 as the jitter fraction, e.g.
                    // 25 gives 0.25.
                    jitterAngle = progress / 100f;
                    redraw = true;
                    Main.handler.sendEmptyMessage(2);
                }
            }));
        root.addView(getValueTile(context, ui, Strings.get(R.string.size), (int) (jitterScale * 100),
                new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                jitterScale = progress / 100f;
                redraw = true;
                Main.handler.sendEmptyMessage(2);
            }
        }));

    }
}
