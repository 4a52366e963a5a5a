/*
 * Keeps global, static state for drawing guides: paths sampled into snap points, the paints used
 * to draw them, and one guide object per guide type, of which at most one is active. Touch input
 * goes through onDown, onMove and onUp; the active guide handles it first, and only when it
 * declines is the point pulled toward the nearest snap point within RANGE and then passed to the
 * guide's own snap. init must run before load, save or setGuide, because it creates the guide
 * instances those methods use. Guide settings are saved to and read from guides.json in the temp
 * project folder as one JSON object. snap, snapToCurrentMap, draw and clear all lock on the class.
 */
package com.dalvetec.infinitestudio.sketchbook;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.DecelInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.infinitestudio.interpolators.LinearInterpolator;
import com.dalvetec.infinitestudio.sketchbook.guides.CurvilinearPerspectiveGuide;
import com.dalvetec.infinitestudio.sketchbook.guides.EllipticalGuide;
import com.dalvetec.infinitestudio.sketchbook.guides.FocalGuide;
import com.dalvetec.infinitestudio.sketchbook.guides.Guide;
import com.dalvetec.infinitestudio.sketchbook.guides.IsometricGuide;
import com.dalvetec.infinitestudio.sketchbook.guides.LinearGuide;
import com.dalvetec.infinitestudio.sketchbook.guides.OnePointPerspectiveGuide;
import com.dalvetec.infinitestudio.sketchbook.guides.PenGuide;
import com.dalvetec.infinitestudio.sketchbook.guides.ThreePointPerspectiveGuide;
import com.dalvetec.infinitestudio.sketchbook.guides.TwoPointPerspectiveGuide;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GuideLines {
    /**
     * Drawn by draw and sampled by buildSnapMap; null entries are skipped in both places.
     */
    public static List<Path> paths = new ArrayList<>();
    /**
     * Points taken every 5 units along each path by buildSnapMap, then searched by getSnap and
     * snap.
     */
    private static List<Point> snapMap = new ArrayList<>();
    /**
     * Searched only by snapToCurrentMap, which ignores its last ten entries.
     */
    private static List<Point> currentMap = new ArrayList<>();
    public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static Paint snapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static int SNAP_DISTANCE = 50;
    /**
     * Replaced by 20dp in init.
     */
    public static float TOUCH_SIZE = 40;
    public static boolean snap = true;
    /**
     * Replaced by setGravity.
     */
    public static Interpolator interp = new AccelInterpolator(0.2f);
    /**
     * Set true only when onDown was not consumed by the active guide; onMove snaps only while it
     * is true.
     */
    public static boolean forceSnap = false;
    /**
     * Works out how far snap and snapToCurrentMap move a point toward its nearest snap point.
     */
    public static Interpolator gravitator = new AccelInterpolator(0.5f);
    /**
     * Half-width of the square searched around a point, and the distance a snap point must be
     * under to count.
     */
    public static int RANGE = 50;

    public static final String JSON_LINEAR_GUIDE = "linear-guide";
    public static final String JSON_ELLIPTICAL_GUIDE = "elliptical-guide";
    public static final String JSON_FOCAL_GUIDE = "focal-guide";
    public static final String JSON_QUICK_CURVE_GUIDE = "quick curve-guide";
    public static final String JSON_ONE_POINT_PERSPECTIVE_GUIDE = "1 point perspective-guide";
    public static final String JSON_TWO_POINT_PERSPECTIVE_GUIDE = "2 point perspective-guide";
    public static final String JSON_THREE_POINT_PERSPECTIVE_GUIDE = "3 point perspective-guide";
    public static final String JSON_CURVILINEAR_PERSPECTIVE_GUIDE = "curvilinear perspective-guide";

    /**
     * The values setType accepts; isPerspectiveGuide treats 5 to 9 as perspective types.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_LINEAR = 1;
    public static final int TYPE_ELLIPTICAL = 2;
    public static final int TYPE_FOCAL = 3;
    public static final int TYPE_QUICK_CURVE = 4;
    public static final int TYPE_ONE_POINT_PERSPECTIVE = 5;
    public static final int TYPE_TWO_POINT_PERSPECTIVE = 6;
    public static final int TYPE_THREE_POINT_PERSPECTIVE = 7;
    public static final int TYPE_CURVILINEAR_PERSPECTIVE = 8;
    public static final int TYPE_ISOMETRIC_PERSPECTIVE = 9;

    /**
     * Active guide, or null; it gets touches, snapping, transforms and drawing.
     */
    public static Guide guide = null;
    public static int type = TYPE_NONE;

    /**
     * Built once by init. setGuide reuses them for most types, so their state carries over when
     * switching, but quick curve and isometric get a new guide each time.
     */
    public static LinearGuide linearGuide;
    public static EllipticalGuide ellipticalGuide;
    public static FocalGuide focalGuide;
    public static PenGuide quickCurveGuide;
    public static OnePointPerspectiveGuide onePointPerspectiveGuide;
    public static TwoPointPerspectiveGuide twoPointPerspectiveGuide;
    public static ThreePointPerspectiveGuide threePointPerspectiveGuide;
    public static CurvilinearPerspectiveGuide curvilinearPerspectiveGuide;

    /**
     * Returns 1 whatever coordinates are passed.
     */
    public static float applyPerspectiveFactor(float x, float y, float z) {
        return 1;
    }

    /**
     * Reads guides.json into one string and gives each guide its named sub-object. Any failure,
     * such as a missing file, a missing key (getJSONObject throws) or guides that are still null
     * before init, is printed and swallowed. Guides loaded before the failing key keep their new
     * settings, and the rest keep their defaults.
     */
    public static void load() {
        try (InputStream in = FileManager.getFileInputStream(FileManager.getTempProjectPath(), "guides.json");
                BufferedReader reader = new BufferedReader(new InputStreamReader(in))
            ){
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks; JSON allows that between tokens.
                sb.append(line);
            }
            // Throws ClassCastException if the top-level value is not an object; the catch below
            // handles it.
            JSONObject base = (JSONObject) new JSONTokener(sb.toString()).nextValue();

            linearGuide.load(base.getJSONObject(JSON_LINEAR_GUIDE));
            ellipticalGuide.load(base.getJSONObject(JSON_ELLIPTICAL_GUIDE));
            focalGuide.load(base.getJSONObject(JSON_FOCAL_GUIDE));
            onePointPerspectiveGuide.load(base.getJSONObject(JSON_ONE_POINT_PERSPECTIVE_GUIDE));
            twoPointPerspectiveGuide.load(base.getJSONObject(JSON_TWO_POINT_PERSPECTIVE_GUIDE));
            threePointPerspectiveGuide.load(base.getJSONObject(JSON_THREE_POINT_PERSPECTIVE_GUIDE));
            curvilinearPerspectiveGuide.load(base.getJSONObject(JSON_CURVILINEAR_PERSPECTIVE_GUIDE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites guides.json with getJSON's output. Errors are printed and not passed on.
     */
    public static void save() {
        try {
            FileOutputStream out = FileManager.getFileOutputStream(FileManager.getTempProjectPath(), "guides.json");
            OutputStreamWriter writer = new OutputStreamWriter(out);
            writer.write(getJSON().toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one entry per non-null guide, up to seven, so before init the result is an empty
     * object. Keys match the ones load reads.
     */
    public static JSONObject getJSON() throws JSONException {
        JSONObject object = new JSONObject();

        if (linearGuide != null) {
            object.put(JSON_LINEAR_GUIDE, linearGuide.getJSON());
        }
        if (ellipticalGuide != null) {
            object.put(JSON_ELLIPTICAL_GUIDE, ellipticalGuide.getJSON());
        }
        if (focalGuide != null) {
            object.put(JSON_FOCAL_GUIDE, focalGuide.getJSON());
        }
        if (onePointPerspectiveGuide != null) {
            object.put(JSON_ONE_POINT_PERSPECTIVE_GUIDE, onePointPerspectiveGuide.getJSON());
        }
        if (twoPointPerspectiveGuide != null) {
            object.put(JSON_TWO_POINT_PERSPECTIVE_GUIDE, twoPointPerspectiveGuide.getJSON());
        }
        if (threePointPerspectiveGuide != null) {
            object.put(JSON_THREE_POINT_PERSPECTIVE_GUIDE, threePointPerspectiveGuide.getJSON());
        }
        if (curvilinearPerspectiveGuide != null) {
            object.put(JSON_CURVILINEAR_PERSPECTIVE_GUIDE, curvilinearPerspectiveGuide.getJSON());
        }
        return object;
    }

    public GuideLines() {

    }

    /**
     * Must be called again after paths changes, because snapping reads only the sampled points.
     * For example, a path 12 units long is sampled at 0, 5 and 10; the point at the very end is
     * not included.
     */
    public static void buildSnapMap() {
        snapMap.clear();
        for (Path path : paths) {
            if (path == null) continue;
            PathMeasure measure = new PathMeasure(path, false);
            float length = measure.getLength();
            float[] pos = new float[2];
            for (int i = 0; i < length; i += 5) {
                measure.getPosTan(i, pos, null);
                Point point = new Point(pos[0], pos[1]);
                snapMap.add(point);
            }
        }
    }

    boolean showGrid = false;

    /**
     * forceSnap is reset first, so a down the guide consumes turns off snapping for the moves that
     * follow.
     */
    public static void onDown(float x, float y) {
        forceSnap = false;
        if (guide != null && guide.onDown(x, y)) {
            return;
        }
        snap(new Point(x, y));
        forceSnap = true;
    }

    /**
     * Falls back to snapping only when the matching onDown enabled it.
     */
    public static void onMove(float x, float y) {
        if (guide != null && guide.onMove(x, y)) {
            return;
        }
        Point point = new Point(x, y);
        if (forceSnap) snap(point);
    }

    /**
     * Only notifies the active guide; the canvas is not used.
     */
    public static void onUp(Canvas canvas) {
        if (guide != null) guide.onUp();
    }

    public static boolean isPerspectiveGuide() {
        return type == TYPE_ONE_POINT_PERSPECTIVE ||
                type == TYPE_TWO_POINT_PERSPECTIVE ||
                type == TYPE_THREE_POINT_PERSPECTIVE ||
                type == TYPE_CURVILINEAR_PERSPECTIVE ||
                type == TYPE_ISOMETRIC_PERSPECTIVE;
    }

    /**
     * Sizes are converted from dp so strokes and the touch area scale with screen density.
     */
    public static void init() {
        float stroke = ResourceHelper.dp(3);
        TOUCH_SIZE = ResourceHelper.dp(20);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        paint.setAlpha(100);

        // The shadow copies paint, then becomes darker, more opaque and 1.5 times as wide, so 3dp
        // becomes 4.5dp.
        shadowPaint.set(paint);
        shadowPaint.setColor(Colors.DARK);
        shadowPaint.setStrokeWidth(stroke * 1.5f);
        shadowPaint.setAlpha(200);

        fill.setStyle(Paint.Style.FILL);
        fill.setColor(paint.getColor());
        // Only clears the active guide; type keeps its value until setType or setGuide runs.
        clear();
        snapPaint.set(paint);
        // Dashes 5 units long with gaps of 10.
        DashPathEffect effect = new DashPathEffect(new float[]{5, 10, 5, 10}, 0);
        snapPaint.setPathEffect(effect);

        linearGuide = new LinearGuide();
        ellipticalGuide = new EllipticalGuide();
        focalGuide = new FocalGuide();
        quickCurveGuide = new PenGuide();
        onePointPerspectiveGuide = new OnePointPerspectiveGuide();
        twoPointPerspectiveGuide = new TwoPointPerspectiveGuide();
        threePointPerspectiveGuide = new ThreePointPerspectiveGuide();
        curvilinearPerspectiveGuide = new CurvilinearPerspectiveGuide();

        // Must come after the guides above are created, because load calls into each of them.
        load();

    }

    /**
     * Returns the closest snap point inside the square around the point, or null. Unlike snap, the
     * first point found is taken even if it is RANGE or more away. With RANGE 50, a point offset
     * by (40, 40) is about 56.6 away but still inside the square, so it can be returned.
     */
    public static Point getSnap(Point point) {
        float min = RANGE;
        Point closest = null;
        RectF rect = new RectF(point.x - RANGE, point.y - RANGE, point.x + RANGE, point.y + RANGE);
        for (Point p : snapMap) {
            if (rect.contains(p.x, p.y)) {
                float dist = UsefulMethods.dist(point.x, point.y, p.x, p.y);
                if (dist < min || closest == null) {
                    closest = p;
                    min = dist;
                }
            }
        }
        return closest;
    }

    /**
     * Changes the point in place. Only snap points strictly closer than RANGE count. The point
     * moves toward the closest one along the line's angle by an amount gravitator derives from
     * that distance and RANGE, and then the active guide adjusts it.
     */
    public static void snap(Point point) {
        synchronized (GuideLines.class) {
            float min = RANGE;
            Point closest = null;
            RectF rect = new RectF(point.x - RANGE, point.y - RANGE, point.x + RANGE, point.y + RANGE);
            for (Point p : snapMap) {
                if (rect.contains(p.x, p.y)) {
                    float dist = UsefulMethods.dist(point.x, point.y, p.x, p.y);
                    if (dist < min) {
                        closest = p;
                        min = dist;
                    }
                }
            }
            if (closest != null) {
                Line line = new Line(point.x, point.y, closest.x, closest.y);
                float len = line.getLength();
                float a = line.getAngle();
                float scalar = gravitator.interpolate(len, RANGE - len, RANGE);
                point.x += scalar * Math.cos(a);
                point.y += scalar * Math.sin(a);
            }
            // The guide runs after the gravity pull, so its adjustment is applied last.
            if (guide != null) guide.snap(point);
        }
    }

    /**
     * Same pull as snap but over currentMap, with no guide step. If currentMap has ten or fewer
     * points, the loop never runs and the point stays where it was.
     */
    public static void snapToCurrentMap(Point point) {
        synchronized (GuideLines.class) {
            float min = RANGE;
            Point closest = null;
            RectF rect = new RectF(point.x - RANGE, point.y - RANGE, point.x + RANGE, point.y + RANGE);
            for (int i = 0; i < currentMap.size() - 10; i++) {
                Point p = currentMap.get(i);
                if (rect.contains(p.x, p.y)) {
                    float dist = UsefulMethods.dist(point.x, point.y, p.x, p.y);
                    if (dist < min) {
                        closest = p;
                        min = dist;
                    }
                }
            }
            if (closest != null) {
                Line line = new Line(point.x, point.y, closest.x, closest.y);
                float len = line.getLength();
                float a = line.getAngle();
                float scalar = gravitator.interpolate(len, RANGE - len, RANGE);
                point.x += scalar * Math.cos(a);
                point.y += scalar * Math.sin(a);
            }
        }
    }

    /**
     * setGuide has no default case, so an unknown type leaves the previous guide active.
     */
    public static void setType(int type) {
        GuideLines.type = type;
        setGuide();
    }

    /**
     * Maps type to a guide object; TYPE_NONE turns guides off.
     */
    public static void setGuide() {
        switch (type) {
            case TYPE_NONE:
                guide = null;
                break;
            case TYPE_LINEAR:
                guide = linearGuide;
                break;
            case TYPE_ELLIPTICAL:
                guide = ellipticalGuide;
                break;
            case TYPE_FOCAL:
                guide = focalGuide;
                break;
            case TYPE_QUICK_CURVE:
                guide = new PenGuide();
                break;
            case TYPE_ONE_POINT_PERSPECTIVE:
                guide = onePointPerspectiveGuide;
                break;
            case TYPE_TWO_POINT_PERSPECTIVE:
                guide = twoPointPerspectiveGuide;
                break;
            case TYPE_THREE_POINT_PERSPECTIVE:
                guide = threePointPerspectiveGuide;
                break;
            case TYPE_CURVILINEAR_PERSPECTIVE:
                guide = curvilinearPerspectiveGuide;
                break;
            case TYPE_ISOMETRIC_PERSPECTIVE:
                guide = new IsometricGuide();
                break;
        }
    }

    /**
     * Only the active guide is transformed; paths and snapMap are left as they are.
     */
    public static void transform(Matrix matrix) {
        if (guide != null) guide.transform(matrix);
    }

    /**
     * Paths are drawn first so the guide appears on top. fill takes paint's colour each frame so a
     * colour change reaches both.
     */
    public static void draw(Canvas canvas) {
        synchronized (GuideLines.class) {
            fill.setColor(paint.getColor());
            for (Path path : paths) {
                if (path == null) continue;
                canvas.drawPath(path, paint);
            }
            if (guide != null) guide.draw(canvas);
        }
    }

    /**
     * Leaves type, paths and snapMap unchanged.
     */
    public static void clear() {
        synchronized (GuideLines.class) {
            guide = null;
        }
    }

    /**
     * stren is a percentage. 20 gives AccelInterpolator(3), 50 gives linear, and 80 gives
     * DecelInterpolator(3); the extremes 0 and 100 give a factor of 5.
     */
    public static void setGravity(int stren) {
        float strength = ((float) stren) / 100;
        if (strength < 0.5f) {
            interp = new AccelInterpolator((0.5f - strength) * 10f);
        } else if (strength == 0.5f) {
            interp = new LinearInterpolator();
        } else {
            interp = new DecelInterpolator((strength - 0.5f) * 10f);
        }
    }
}
