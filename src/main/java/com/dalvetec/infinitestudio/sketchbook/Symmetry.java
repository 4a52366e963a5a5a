/*
 * Holds the drawing-symmetry state (a horizontal, vertical or angled mirror line, a radial fan or
 * a kaleidoscope) in static fields, and turns it into the list of Matrix copies that each stroke
 * is repeated through. A long press near a guide starts an adjust gesture: onMove and the
 * multi-touch methods then drag the pivot or line, widen the fan or turn the kaleidoscope, and
 * onUp records the change for undo. drawControls paints the guides in screen pixels, transform and
 * center keep the guides in step with the camera, and save/load keep pivot, plane and fan settings
 * in a JSON file.
 */
package com.dalvetec.infinitestudio.sketchbook;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Symmetry {

    /**
     * Symmetry modes stored in type; getSymmetries and getClippingPlane branch on these values.
     */
    public static final int NONE = 0, X = 1, Y = 2, ANGULAR = 3, RADIAL = 4, KALEIDOSCOPIC = 5;
    /**
     * Current mode, one of the constants above; NONE yields only the identity matrix.
     */
    public static int type = NONE;
    /**
     * Number of rotated kaleidoscope copies; getSymmetries adds as many mirrored copies again, so
     * 2 planes give 4 matrices.
     */
    public static int planes = 2;
    /**
     * Number of radial copies; getSymmetries builds exactly rCount rotations for any rCount of one
     * or more.
     */
    public static int rCount = 6;
    /**
     * Total angle the radial fan spans, in radians; the gap between copies is sweep / rCount, so
     * the default 2π with 6 copies gives 60°.
     */
    public static float sweep = (float) Math.PI * 2;
    /**
     * Pivot of the X, Y, radial and kaleidoscope modes in canvas units; X uses only py and Y only
     * px.
     */
    public static float x, y;
    /**
     * Saved pivot while the multi-touch methods borrow px/py for screen-space values; they are
     * copied back at the end of each call.
     */
    public static float px, py;
    public static float ppx, ppy;
    /**
     * Pivot as it was when the long press began, used as the undo value in onUp.
     */
    private static float oldPX, oldPY;
    /**
     * Last touch point, updated by onDown, onMove and longpress so onMove can drag by the delta;
     * prevAngle and pAngle hold the kaleidoscope angle and finger angle at the start of a
     * two-finger turn.
     */
    public static float prevX, prevY, prevAngle, pAngle;
    /**
     * True while a long press has grabbed a guide; onMove and the multi-touch methods change
     * nothing unless it is set.
     */
    private static boolean adjust;
    /**
     * Set only while a radial two-finger gesture is under way, so drawControls shows the fan
     * preview.
     */
    private static boolean drawFan;
    public static boolean prevMerge;
    /**
     * Hit radius in screen pixels; longpress divides it by the zoom so the grab area stays the
     * same size on screen.
     */
    public static final int TOUCH_SIZE = 20;
    public static boolean connect = false;

    public static boolean draw, drawBrushes;
    /**
     * Kaleidoscope rotation in radians, added to every ray and mirror.
     */
    public static float angle;
    public static boolean drawAngle;
    public static float downX, downY;

    public static boolean assist = false;
    /**
     * Mirror line for ANGULAR, kept stretched from the top of the screen (y = 0) to its bottom (y
     * = screen_h).
     */
    public static Line symLine = new Line(0, 0, 0, 0), kLine = new Line(0, 0, 0, 0);

    /**
     * Dashed light-grey stroke for the guides; set up by init.
     */
    public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static Paint cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Replaced with a new Timer after every cancel, because a cancelled java.util.Timer cannot
     * schedule tasks again.
     */
    private static Timer longTimer = new Timer();
    public static boolean longpressing = false;

    /**
     * When false, getClippingPlane always returns plane 0.
     */
    public static boolean clip = true;
    /**
     * When true, longpress never grabs a guide.
     */
    public static boolean lock = false;

    /**
     * Configures both paints; transform calls it again after changing the mode.
     */
    public static void init() {
        paint.setColor(Color.LTGRAY);
        paint.setDither(true);
        // Dashed guide lines.
        DashPathEffect dashPath = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paint.setPathEffect(dashPath);
        paint.setStyle(Style.STROKE);
        paint.setStrokeJoin(Join.ROUND);
        paint.setStrokeCap(Cap.ROUND);
        paint.setStrokeWidth(2);

        cPaint.setColor(Color.DKGRAY);
        cPaint.setDither(true);
        cPaint.setStyle(Style.STROKE);
        cPaint.setStrokeJoin(Join.ROUND);
        cPaint.setStrokeCap(Cap.ROUND);
        cPaint.setStrokeWidth(1);
        cPaint.setShadowLayer(1, 1, 1, Color.LTGRAY);
    }

    /**
     * Records the touch start so the first onMove measures its delta from here.
     */
    public static void onDown(float x, float y) {
        prevX = x;
        prevY = y;
    }

    /**
     * Moves the grabbed guide: X follows the finger's y, Y its x, RADIAL and KALEIDOSCOPIC move
     * the pivot to the finger, and ANGULAR shifts the whole line by the drag since the last event.
     */
    public static void onMove(float x, float y) {
        if (adjust) {
            if (type == X) {
                py = y;
            } else if (type == Y) {
                px = x;
            } else if (type == ANGULAR) {
                // Delta since the previous event; prevX/prevY are updated at the end of every
                // call, adjusting or not.
                float xi = x - prevX;
                float yi = y - prevY;
                Line line = new Line(symLine.x1 + xi, symLine.y1 + yi,
                        symLine.x2 + xi, symLine.y2 + yi);
                symLine = line;
                // Re-extend the shifted line so its ends lie on y = 0 and y = screen_h again,
                // keeping the guide spanning the screen.
                float x1 = symLine.getXfromY(0);
                float y1 = symLine.getYfromX(x1);
                float x2 = symLine.getXfromY(Camera.screen_h);
                float y2 = symLine.getYfromX(x2);
                symLine.init(x1, y1, x2, y2);
                py = symLine.b;
            } else if (type == RADIAL) {
                py = y;
                px = x;
            } else if (type == KALEIDOSCOPIC) {
                py = y;
                px = x;
            }
        }
        prevX = x;
        prevY = y;
    }

    /**
     * Ends a single-finger adjust by pushing an undo action that swaps between the pivot from
     * longpress (oldPX/oldPY) and the current one, for X, Y, RADIAL and KALEIDOSCOPIC; adjust is
     * cleared in every case.
     */
    public static void onUp(Canvas canvas) {
        if (adjust) {
            if (type == X) {
                // The values are copied into locals so the action keeps them after later gestures
                // change the static fields.
                float temp1 = py;
                float temp2 = oldPY;
                ActionManager.add(new ActionManager.Action(0) {
                    @Override
                    public void redo() {
                        py = temp1;
                    }

                    @Override
                    public void undo() {
                        py = temp2;
                    }
                });
            } else if (type == Y) {
                float temp1 = px;
                float temp2 = oldPX;
                ActionManager.add(new ActionManager.Action(0) {
                    @Override
                    public void redo() {
                        px = temp1;
                    }

                    @Override
                    public void undo() {
                        px = temp2;
                    }
                });
            } else if (type == RADIAL) {
                float temp1 = py;
                float temp2 = oldPY;
                float temp3 = px;
                float temp4 = oldPX;
                ActionManager.add(new ActionManager.Action(0) {
                    @Override
                    public void redo() {
                        py = temp1;
                        px = temp3;
                    }

                    @Override
                    public void undo() {
                        py = temp2;
                        px = temp4;
                    }
                });
            } else if (type == KALEIDOSCOPIC) {
                float temp1 = py;
                float temp2 = oldPY;
                float temp3 = px;
                float temp4 = oldPX;
                ActionManager.add(new ActionManager.Action(0) {
                    @Override
                    public void redo() {
                        py = temp1;
                        px = temp3;
                    }

                    @Override
                    public void undo() {
                        py = temp2;
                        px = temp4;
                    }
                });
            }
        }
        adjust = false;
    }

    /**
     * Starts a two-finger gesture: any pending long press is cancelled and, while adjusting,
     * RADIAL turns on the fan preview and KALEIDOSCOPIC records the starting finger angle.
     */
    public static void onMultiDown(float x1, float y1, float x2, float y2) {
        longpressing = false;
        longTimer.cancel();
        longTimer.purge();
        longTimer = new Timer();
        ppy = py;
        ppx = px;
        // The pivot is moved to screen space as (p + t) * zoom for this call only and restored
        // from ppx/ppy below.
        px = px * Camera.getZoom() + Camera.tx * Camera.getZoom();
        py = py * Camera.getZoom() + Camera.ty * Camera.getZoom();
        if (type == RADIAL && adjust) {
            drawFan = true;
        } else if (type == KALEIDOSCOPIC && adjust) {
            // Angle of the line from the pivot to the second finger; onMultiMove measures the turn
            // against it.
            Line pLine = new Line(px, py, x2, y2);
            pAngle = pLine.getAngle();
            prevAngle = angle;
        }
        py = ppy;
        px = ppx;
    }

    /**
     * Applies a two-finger adjust: ANGULAR sets the line through both fingers, RADIAL sets the fan
     * width from the finger spread, KALEIDOSCOPIC turns by how far the second finger circled the
     * pivot.
     */
    public static void onMultiMove(float x1, float y1, float x2, float y2) {
        ppy = py;
        ppx = px;
        px = px * Camera.getZoom() + Camera.tx * Camera.getZoom();
        py = py * Camera.getZoom() + Camera.ty * Camera.getZoom();
        if (adjust && type == ANGULAR) {
            // The line through both touches is re-cut at y = 0 and y = screen_h, as in onMove.
            symLine.init(x1, y1, x2, y2);
            float x = symLine.getXfromY(0);
            float y = symLine.getYfromX(x);
            float xn = symLine.getXfromY(Camera.screen_h);
            float yn = symLine.getYfromX(xn);
            symLine.init(x, y, xn, yn);
        } else if (adjust && type == RADIAL) {
            Line line = new Line(x1, y1, x2, y2);
            // A spread under 200 px counts as 200, giving the full 2π; wider spreads shrink the
            // fan quickly, as length * (length/200)^(length/200): at 400 px this is 400 * 2² =
            // 1600, so sweep = 400 / 1600 * π = π/4.
            float length = line.getLength();
            if (length < 200) {
                length = 200;
            }
            length = (float) ((length) * Math.pow(length / 200, length / 200));
            sweep = (float) (400f / length * PI);
        } else if (adjust && type == KALEIDOSCOPIC) {
            Line pLine = new Line(px, py, x2, y2);
            // Example: the finger started at 30° and is now at 50°, so angle becomes prevAngle
            // plus 20° in radians.
            float da = pLine.getAngle() - pAngle;
            angle = prevAngle + da;
        }
        py = ppy;
        px = ppx;
    }

    /**
     * Hides the fan preview once the radial gesture ends.
     */
    public static void onMultiUp() {
        if (type == RADIAL && adjust) {
            drawFan = false;
        }
    }

    /**
     * Paints the guides in screen pixels: the canvas matrix is set to identity and each
     * canvas-space point goes through Camera.globalMatrix and then the camera matrix.
     */
    public static void drawControls(Canvas canvas) {
        synchronized (Symmetry.class) {
            canvas.save();
            canvas.setMatrix(new Matrix());
            Point p = new Point(px, py);
            p.transform(Camera.globalMatrix);
            p.transform(Camera.getMatrix());
            // These locals hide the static pivot, which is why the X and Y branches name
            // Symmetry.px and Symmetry.py.
            float px = p.x;
            float py = p.y;
            Point sp1 = new Point(symLine.x1, symLine.y1);
            Point sp2 = new Point(symLine.x2, symLine.y2);
            sp1.transform(Camera.globalMatrix);
            sp2.transform(Camera.globalMatrix);
            sp1.transform(Camera.getMatrix());
            sp2.transform(Camera.getMatrix());
            Line symLine = new Line(sp1, sp2);
            // Fan preview: a line from the pivot to the last touch, then rCount 200 px spokes
            // spaced sweep / rCount, starting at 3π/2, which points straight up because screen y
            // grows downward.
            if (drawFan) {
                canvas.drawLine(px, py, prevX, prevY, paint);
                Line pLine = new Line(prevX, prevY, px, py);
                float a = sweep / rCount;
                float angle = (float) (3 * PI / 2);
                float x, y;
                float mag = 200;
                for (int i = 0; i < rCount; i++) {
                    x = (float) (px + mag * cos(i * a + angle));
                    y = (float) (py + mag * sin(i * a + angle));
                    canvas.drawLine(px, py, x, y, paint);
                }
            }
            // X and Y build their guide from the canvas-space pivot across the full screen width
            // or height, then map it like the pivot.
            if (type == X) {
                Point a = new Point(0, Symmetry.py);
                Point b = new Point(Camera.screen_w, Symmetry.py);
                a.transform(Camera.globalMatrix);
                b.transform(Camera.globalMatrix);
                a.transform(Camera.getMatrix());
                b.transform(Camera.getMatrix());
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            } else if (type == Y) {
                Point a = new Point(Symmetry.px, 0);
                Point b = new Point(Symmetry.px, Camera.screen_h);
                a.transform(Camera.globalMatrix);
                b.transform(Camera.globalMatrix);
                a.transform(Camera.getMatrix());
                b.transform(Camera.getMatrix());
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            } else if (type == ANGULAR) {
                canvas.drawLine(symLine.x1, symLine.y1, symLine.x2, symLine.y2, paint);
            } else if (type == RADIAL) {
                // Radial pivot marker: a 20 px cross inside a circle of radius TOUCH_SIZE.
                canvas.drawLine(px - 10, py, px + 10, py, paint);
                canvas.drawLine(px, py - 10, px, py + 10, paint);
                canvas.drawCircle(px, py, TOUCH_SIZE, paint);
            } else if (type == KALEIDOSCOPIC) {
                // Kaleidoscope guide: for each plane, a ray at i * 2π/planes and a second one half
                // a plane further, both turned by angle plus the camera rotation; twice the screen
                // height long so they reach past every edge.
                float an = (float) (2 * Math.PI / planes);
                for (int i = 0; i < planes; i++) {
                    float x = (float) (px + Camera.screen_h * 2 * cos(i * an + angle + Camera.getRotationInRadians()));
                    float y = (float) (py + Camera.screen_h * 2 * sin(i * an + angle + Camera.getRotationInRadians()));
                    canvas.drawLine(px, py, x, y, paint);
                    x = (float) (px + Camera.screen_h * 2 * cos(i * an + an / 2 + angle + Camera.getRotationInRadians()));
                    y = (float) (py + Camera.screen_h * 2 * sin(i * an + an / 2 + angle + Camera.getRotationInRadians()));
                    canvas.drawLine(px, py, x, y, paint);
                }
            }
            canvas.restore();
        }
    }


    /**
     * Takes the given line as the ANGULAR mirror, re-cut to span y = 0 to y = screen_h, and copies
     * its b into py.
     */
    public static void setAngleSymmetry(Line sym) {
        symLine = sym;
        float x1 = symLine.getXfromY(0);
        float y1 = symLine.getYfromX(x1);
        float x2 = symLine.getXfromY(Camera.screen_h);
        float y2 = symLine.getYfromX(x2);
        symLine.init(x1, y1, x2, y2);
        py = symLine.b;
    }

    /**
     * Applies a matrix to the guides. RADIAL and KALEIDOSCOPIC map the pivot (truncated to whole
     * units) and KALEIDOSCOPIC also turns by Camera.deg; the line modes map the line and then
     * choose the mode from its new angle.
     */
    public static void transform(Matrix matrix) {
        if (type == NONE) {
            return;
        }
        if (type == RADIAL) {
            float[] points = new float[]{px, py};
            matrix.mapPoints(points);
            px = (int) points[0];
            py = (int) points[1];
        } else if (type == KALEIDOSCOPIC) {
            float[] points = new float[]{px, py};
            matrix.mapPoints(points);
            px = (int) points[0];
            py = (int) points[1];
            angle += Math.toRadians(Camera.deg);
        } else {
            if (type == X) {
                // X and Y have no stored line, so one is built from the pivot across the screen
                // before mapping.
                symLine = new Line(0, py, Camera.screen_w, py);
            } else if (type == Y) {
                symLine = new Line(px, 0, px, Camera.screen_h);
            }
            float[] points = new float[]{symLine.x1, symLine.y1,
                    symLine.x2, symLine.y2};
            matrix.mapPoints(points);
            Line line = new Line(points[0], points[1], points[2], points[3]);
            float ang = (float) Math.toDegrees(line.getAngle());
            // A horizontal result becomes X and a vertical one Y, using the line's first point as
            // the pivot; any other angle becomes ANGULAR.
            if (ang == 0 || ang == 180) {
                type = X;
                py = (int) line.y1;
            } else if (ang == 90 || ang == 270) {
                type = Y;
                px = (int) line.x1;
            } else {
                type = ANGULAR;
                setAngleSymmetry(line);
            }
            init();
        }
    }

    /**
     * Moves the pivot to the screen centre expressed in canvas units, and maps the line ends
     * through the same reverse camera matrix.
     */
    public static void center() {
        Point p = new Point(Camera.screen_w / 2, Camera.screen_h / 2);
        p.transform(Camera.getReverseMatrix());
        px = (int) p.x;
        py = (int) p.y;
        Point a = new Point(symLine.x1, symLine.y1);
        a.transform(Camera.getReverseMatrix());
        Point b = new Point(symLine.x2, symLine.y2);
        b.transform(Camera.getReverseMatrix());
        symLine = new Line(a, b);
    }

    /**
     * Cancels any scheduled long-press task and gets a fresh timer for the next one.
     */
    public static void destroy() {
        synchronized (Symmetry.class) {
            longTimer.cancel();
            longTimer.purge();
            longTimer = new Timer();
        }
    }

    /**
     * Builds one Matrix per copy of a stroke. With transform true the pivot and line are first
     * mapped from screen to canvas through the camera's reverse matrix, and the kaleidoscope does
     * not add the global rotation.
     */
    public static List<Matrix> getSymmetries(boolean transform) {
        List<Matrix> matrices = new ArrayList<Matrix>();
        float[] vals = new float[]{
                px, py, symLine.x1, symLine.y1, symLine.x2, symLine.y2
        };
        if (transform) {
            Camera.getReverseMatrix().mapPoints(vals);
        }
        float tpx = vals[0],
                tpy = vals[1];
        Line tSymline = new Line(vals[2], vals[3], vals[4], vals[5]);
        // X: identity plus a vertical flip about the pivot, mirroring across the horizontal line
        // through it; Y does the same horizontally.
        if (type == X) {
            matrices.add(new Matrix());
            Matrix sym = new Matrix();
            sym.setScale(1, -1, tpx, tpy);
            matrices.add(sym);
        } else if (type == Y) {
            matrices.add(new Matrix());
            Matrix sym = new Matrix();
            sym.setScale(-1, 1, tpx, tpy);
            matrices.add(sym);
        } else if (type == ANGULAR) {
            matrices.add(new Matrix());
            float angle = tSymline.getAngle();
            Matrix sym = new Matrix();
            Point a = new Point(tSymline.x1, tSymline.y1);
            Point b = new Point(tSymline.x2, tSymline.y2);
            Point c1 = new Point((float) (tSymline.x2 + 1000.0 * cos(angle + PI / 2)),
                    (float) (tSymline.y2 + 1000.0 * sin(angle + PI / 2)));
            Point c2 = new Point((float) (tSymline.x2 + 1000.0 * cos(angle - PI / 2)),
                    (float) (tSymline.y2 + 1000.0 * sin(angle - PI / 2)));
            Point d1 = new Point((float) (tSymline.x1 + 1000.0 * cos(angle + PI / 2)),
                    (float) (tSymline.y1 + 1000.0 * sin(angle + PI / 2)));
            Point d2 = new Point((float) (tSymline.x1 + 1000.0 * cos(angle - PI / 2)),
                    (float) (tSymline.y1 + 1000.0 * sin(angle - PI / 2)));
            sym.setPolyToPoly(new float[]{
                    a.x, a.y, b.x, b.y, c1.x, c1.y, d1.x, d1.y
            }, 0, new float[]{
                    a.x, a.y, b.x, b.y, c2.x, c2.y, d2.x, d2.y
            }, 0, 4);
            matrices.add(sym);
        } else if (type == RADIAL) {
            float angle = sweep / rCount;
            float f = (int) sqrt(pow(prevX - tpx, 2) + pow(prevY - tpy, 2));
            float mAngle = 0;
            int size = rCount;
            for (int i = 0; i < size / 2 + 1; i++) {
                float ang = (mAngle + i * angle);
                Matrix sym = new Matrix();
                sym.setRotate((float) Math.toDegrees(ang), tpx, tpy);
                matrices.add(sym);
            }
            int max = size / 2;
            if (size % 2 != 0) {
                max++;
            }
            for (int i = 1; i < max; i++) {
                float ang = (mAngle - i * angle);
                Matrix sym = new Matrix();
                sym.setRotate((float) Math.toDegrees(ang), tpx, tpy);
                matrices.add(sym);
            }
        } else if (type == KALEIDOSCOPIC) {
            float angle = (float) (Symmetry.angle + (transform ? 0 : Math.toRadians(Camera.getGlobalRotate())));
            float sweepAngle = (float) (2 * Math.PI / planes);
            // For an even plane count the mirror direction is turned a further quarter of a plane.
            if (planes % 2 == 0) {
                angle += sweepAngle / 4f;
            }
            float pAngle = 0;
            for (int i = 0; i < planes; i++) {
                float ang = (pAngle + i * sweepAngle);
                Matrix sym = new Matrix();
                sym.setRotate((float) Math.toDegrees(ang), tpx, tpy);
                matrices.add(sym);
            }
            Line mLine = null;
            // With pAngle at 0 the i = 0 test holds, so mLine is built on the first pass, pointing
            // at sweepAngle + angle from the pivot.
            for (int i = 0; i < planes + 1; i++) {
                if ((pAngle >= i * sweepAngle - sweepAngle / 2f)
                        && (pAngle < i * sweepAngle + sweepAngle / 2f)) {
                    float x2 = (float) (tpx + 1000 * cos(sweepAngle + angle));
                    float y2 = (float) (tpy + 1000 * sin(sweepAngle + angle));
                    mLine = new Line(tpx, tpy, x2, y2);
                    break;
                }
            }
            float offset = sweepAngle / 2f;
            if (mLine != null) {
                // pAngle is reused here as the mirror base angle, the direction Line reports for
                // mLine plus angle.
                pAngle = mLine.getAngle() - pAngle + angle;
                // Mirrored copies between the rotated planes.
                for (int i = planes; i < planes * 2; i++) {
                    // Each mirror is turned a further half plane so it falls between two rotated
                    // copies.
                    float ang = (i * sweepAngle + pAngle + offset);
                    Matrix sym = new Matrix();
                    sym.setScale(-1, 1, tpx, tpy);
                    sym.postRotate((float) Math.toDegrees(ang), tpx, tpy);
                    matrices.add(sym);
                }
            }
        } else {
            matrices.add(new Matrix());
        }
        return matrices;
    }

    /**
     * Same matrices as getSymmetries, but from the pivot, line, counts and sweep stored in the
     * given attributes, with no camera mapping and a kaleidoscope angle of 0.
     */
    public static List<Matrix> getMatricesFromAttributes(SymmetryAttributes attributes) {
        List<Matrix> matrices = new ArrayList<Matrix>();

        int type = attributes.symmetry;
        float px = attributes.px,
                py = attributes.py;
        Line symLine = attributes.symLine;
        int planes = attributes.planes;
        int rCount = attributes.rCount;
        float sweep = attributes.sweep;

        float[] vals = new float[]{
                px, py, symLine.x1, symLine.y1, symLine.x2, symLine.y2
        };

        float tpx = vals[0],
                tpy = vals[1];
        Line tSymline = new Line(vals[2], vals[3], vals[4], vals[5]);
        if (type == X) {
            matrices.add(new Matrix());
            Matrix sym = new Matrix();
            sym.setScale(1, -1, tpx, tpy);
            matrices.add(sym);
        } else if (type == Y) {
            matrices.add(new Matrix());
            Matrix sym = new Matrix();
            sym.setScale(-1, 1, tpx, tpy);
            matrices.add(sym);
        } else if (type == ANGULAR) {
            matrices.add(new Matrix());
            float angle = tSymline.getAngle();
            Matrix sym = new Matrix();
            Point a = new Point(tSymline.x1, tSymline.y1);
            Point b = new Point(tSymline.x2, tSymline.y2);
            Point c1 = new Point((float) (tSymline.x2 + 1000.0 * cos(angle + PI / 2)),
                    (float) (tSymline.y2 + 1000.0 * sin(angle + PI / 2)));
            Point c2 = new Point((float) (tSymline.x2 + 1000.0 * cos(angle - PI / 2)),
                    (float) (tSymline.y2 + 1000.0 * sin(angle - PI / 2)));
            Point d1 = new Point((float) (tSymline.x1 + 1000.0 * cos(angle + PI / 2)),
                    (float) (tSymline.y1 + 1000.0 * sin(angle + PI / 2)));
            Point d2 = new Point((float) (tSymline.x1 + 1000.0 * cos(angle - PI / 2)),
                    (float) (tSymline.y1 + 1000.0 * sin(angle - PI / 2)));
            sym.setPolyToPoly(new float[]{
                    a.x, a.y, b.x, b.y, c1.x, c1.y, d1.x, d1.y
            }, 0, new float[]{
                    a.x, a.y, b.x, b.y, c2.x, c2.y, d2.x, d2.y
            }, 0, 4);
            matrices.add(sym);
        } else if (type == RADIAL) {
            float angle = sweep / rCount;
            float f = (int) sqrt(pow(prevX - tpx, 2) + pow(prevY - tpy, 2));
            float mAngle = 0;
            int size = rCount;
            for (int i = 0; i < size / 2 + 1; i++) {
                float ang = (mAngle + i * angle);
                Matrix sym = new Matrix();
                sym.setRotate((float) Math.toDegrees(ang), tpx, tpy);
                matrices.add(sym);
            }
            int max = size / 2;
            if (size % 2 != 0) {
                max++;
            }
            for (int i = 1; i < max; i++) {
                float ang = (mAngle - i * angle);
                Matrix sym = new Matrix();
                sym.setRotate((float) Math.toDegrees(ang), tpx, tpy);
                matrices.add(sym);
            }
        } else if (type == KALEIDOSCOPIC) {
            // The kaleidoscope starts at 0 here rather than at Symmetry.angle.
            float angle = (float) (0);
            float sweepAngle = (float) (2 * Math.PI / planes);
            if (planes % 2 == 0) {
                angle += sweepAngle / 4f;
            }
            float pAngle = 0;
            for (int i = 0; i < planes; i++) {
                float ang = (pAngle + i * sweepAngle);
                Matrix sym = new Matrix();
                sym.setRotate((float) Math.toDegrees(ang), tpx, tpy);
                matrices.add(sym);
            }
            Line mLine = null;
            for (int i = 0; i < planes + 1; i++) {
                if ((pAngle >= i * sweepAngle - sweepAngle / 2f)
                        && (pAngle < i * sweepAngle + sweepAngle / 2f)) {
                    float x2 = (float) (tpx + 1000 * cos(sweepAngle + angle));
                    float y2 = (float) (tpy + 1000 * sin(sweepAngle + angle));
                    mLine = new Line(tpx, tpy, x2, y2);
                    break;
                }
            }
            float offset = sweepAngle / 2f;
            if (mLine != null) {
                pAngle = mLine.getAngle() - pAngle + angle;
                // Mirrored copies between the rotated planes.
                for (int i = planes; i < planes * 2; i++) {
                    float ang = (i * sweepAngle + pAngle + offset);
                    Matrix sym = new Matrix();
                    sym.setScale(-1, 1, tpx, tpy);
                    sym.postRotate((float) Math.toDegrees(ang), tpx, tpy);
                    matrices.add(sym);
                }
            }
        } else {
            matrices.add(new Matrix());
        }
        return matrices;
    }

    /**
     * Cancels a long press and clears every draw and adjust flag, so no gesture is left half done.
     */
    public static void forceUp() {
        longpressing = false;
        longTimer.cancel();
        longTimer.purge();
        longTimer = new Timer();

        draw = false;
        drawBrushes = false;
        if (drawAngle) {
            drawAngle = false;
        }

        adjust = false;
    }

    /**
     * Starts a possible adjust: records the touch and the current pivot (kept in oldPX/oldPY for
     * undo), then returns true and sets adjust only if the touch is within TOUCH_SIZE / zoom of
     * the current guide and lock is off.
     */
    public static boolean longpress(float x, float y) {
        prevX = x;
        prevY = y;
        downX = x;
        downY = y;
        ppy = py;
        ppx = px;
        oldPX = px;
        oldPY = py;
        if (type != ANGULAR) {
            drawAngle = false;
        }
        if (!lock) {
            if (!drawAngle) {
                if (type == X) {
                    // At zoom 2 the band is 10 canvas units either side of the guide, still 20
                    // screen pixels.
                    if (y < py + TOUCH_SIZE / Camera.getZoom()
                            && y > py - TOUCH_SIZE / Camera.getZoom()) {
                        adjust = true;
                        return true;
                    }
                } else if (type == Y) {
                    if (x < px + TOUCH_SIZE / Camera.getZoom()
                            && x > px - TOUCH_SIZE / Camera.getZoom()) {
                        adjust = true;
                        return true;
                    }
                } else if (type == ANGULAR) {
                    float x1 = symLine.x1,
                            y1 = symLine.y1,
                            x2 = symLine.x2,
                            y2 = symLine.y2,
                            x3 = x,
                            y3 = y;

                    // Distance from the touch point to the symmetry line.
                    float ux = x2 - x1, uy = y2 - y1, vx = x3 - x1, vy = y3 - y1;
                    // a - dot²/b is the squared distance from the touch to the line through
                    // symLine; for a line (0,0)-(10,0) and a touch at (5,3): a = 34, dot = 50, b =
                    // 100, so dist = √9 = 3.
                    float dot = ux * vx + uy * vy;
                    float a = (float) (pow(vx, 2) + pow(vy, 2));
                    float b = (float) (pow(ux, 2) + pow(uy, 2));
                    float dist = (float) sqrt(a - pow(dot, 2) / b);
                    if (dist < TOUCH_SIZE / Camera.getZoom()) {
                        adjust = true;
                        return true;
                    }
                } else if (type == RADIAL) {
                    // RADIAL and KALEIDOSCOPIC use a square of half-width TOUCH_SIZE / zoom around
                    // the pivot.
                    if (y < py + TOUCH_SIZE / Camera.getZoom()
                            && y > py - TOUCH_SIZE / Camera.getZoom()
                            && x < px + TOUCH_SIZE / Camera.getZoom()
                            && x > px - TOUCH_SIZE / Camera.getZoom()) {
                        adjust = true;
                        return true;
                    }
                } else if (type == KALEIDOSCOPIC) {
                    if (y < py + TOUCH_SIZE / Camera.getZoom()
                            && y > py - TOUCH_SIZE / Camera.getZoom()
                            && x < px + TOUCH_SIZE / Camera.getZoom()
                            && x > px - TOUCH_SIZE / Camera.getZoom()) {
                        adjust = true;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isAdjusting() {
        return adjust;
    }

    /**
     * Tells which side of the guides a point lies on. X gives 0 below the pivot (larger y) and 1
     * above, Y gives 0 right of it and 1 left, the kaleidoscope gives a sector number, and every
     * other case gives 0.
     */
    public static int getClippingPlane(float x, float y, float startAngle) {
        int plane = 0;
        if (clip) {
            if (type == X) {
                float dy = (y - py);
                plane = dy > 0 ? 0 : 1;
            } else if (type == Y) {
                float dx = (x - px);
                plane = dx > 0 ? 0 : 1;
            } else if (type == ANGULAR) {
            } else if (type == RADIAL) {
            } else if (type == KALEIDOSCOPIC) {
                // Each kaleidoscope sector spans 360 / (2 * planes) degrees; with 3 planes it is
                // 60°, so a point at 130° from the pivot is in sector 2.
                float angle = (float) (2 * Math.PI / (planes * 2));

                Line line = new Line(px, py, x, y);

                float d = (float) (abs(Math.toDegrees(line.getAngle() - 0)) % 360);

                plane = (int) (d / Math.toDegrees(angle));
            }
        }

        return plane;
    }

    /**
     * Writes getJSON to symmetry.json in the temp project folder, closing the writer even if the
     * write fails.
     */
    public static void save() throws org.json.JSONException, IOException {
        JSONObject json = getJSON();
        Writer writer = null;
        try {
            OutputStream outputStream = FileManager.getFileOutputStream(FileManager.getTempProjectPath(), "symmetry.json");
            writer = new OutputStreamWriter(outputStream);
            writer.write(json.toString());
        } finally {
            if (null != writer) {
                writer.close();
            }
        }
    }

    public static final String JSON_PIVOT_X = "pivot-x";
    public static final String JSON_PIVOT_Y = "pivot-y";
    public static final String JSON_PLANES = "planes";
    public static final String JSON_STEMS = "stems";
    public static final String JSON_SWEEP = "sweep";


    /**
     * Only the pivot, plane count, radial count and sweep are stored; type, angle and the line are
     * not.
     */
    public static JSONObject getJSON() throws org.json.JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_PIVOT_X, px);
        json.put(JSON_PIVOT_Y, py);
        json.put(JSON_PLANES, planes);
        json.put(JSON_STEMS, rCount);
        json.put(JSON_SWEEP, sweep);
        return json;
    }

    /**
     * Reads symmetry.json back into the static fields; a null stream or a missing file leaves the
     * current values.
     */
    public static void load() throws IOException, org.json.JSONException {
        BufferedReader reader = null;
        try {
            InputStream inputStream = FileManager.getFile(FileManager.getTempProjectPath(), "symmetry.json");
            if (null == inputStream) {
                return;
            }
            reader = new BufferedReader(
                    new InputStreamReader(inputStream));
            final StringBuilder jsonString = new StringBuilder();
            String line;
            // Lines are joined without separators, enough for the single-line JSON that save
            // writes.
            while ((line = reader.readLine()) != null) {
                jsonString.append(line);
            }
            // getDouble and getInt throw JSONException when a key is absent.
            final JSONObject json = (JSONObject) new JSONTokener(jsonString.toString()).nextValue();
            px = (float) json.getDouble(JSON_PIVOT_X);
            py = (float) json.getDouble(JSON_PIVOT_Y);
            planes = json.getInt(JSON_PLANES);
            rCount = json.getInt(JSON_STEMS);
            sweep = (float) json.getDouble(JSON_SWEEP);
        } catch (final FileNotFoundException e) {
            // No saved symmetry; keep the current values.
        } finally {
            if (null != reader) {
                reader.close();
            }
        }
    }

}
