/*
 * Implements a liquify brush that warps the painting by bending a grid mesh along the touch
 * stroke. Touch events feed a spline. draw walks the part of that path not yet processed. At each
 * step it pushes the vertices near the mesh centre with the enabled bloat, swirl, ripple and move
 * effects, copies the canvas square under the step into an offscreen buffer, and draws that copy
 * back through the bent mesh. All state is static and shared: init must run before draw to build
 * the mesh, the textures and activePoints, and release frees the GL objects. The rest builds the
 * size slider and settings popup that write the same fields, draws the size cursor and builds a
 * pass-through shader.
 */
package com.dalvetec.painter.tools;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLDrawableMesh;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.brushes.SplineConstructor;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.DecelInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.infinitestudio.interpolators.LinearInterpolator;
import com.dalvetec.infinitestudio.sketchbook.ActionManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.sketchbook.Pressure;
import com.dalvetec.infinitestudio.sketchbook.tools.Mesh;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class LiquifyTool {

    /**
     * Grid resolution: init builds the Mesh with QUALITY - 1 divisions per side, while getGLMesh
     * describes the drawable mesh as QUALITY by QUALITY.
     */
    public static final int QUALITY = 20;

    /**
     * Position handed to Rewinder.update by undo().
     */
    public static int undoIndex = 0;

    /**
     * Side length of the square mesh and of the offscreen buffer texture; init reads it, so a
     * change only takes effect after the next init.
     */
    public static float SIZE = 256;

    /**
     * Vertex points of the mesh; the MagneticPoint entries in activePoints wrap these Point
     * objects, so the effects change them in place before draw passes them back to the mesh with
     * setFromPoints.
     */
    static List<Point> vertices = new ArrayList<Point>();

    private static Mesh mesh;
    /**
     * Vertices inside the brush circle around the mesh centre, each paired with its influence
     * weight; draw rebuilds this list after every mesh reset.
     */
    private static List<MagneticPoint> activePoints;

    public static float moveIntensity = 0.8f;
    /**
     * For bloat and swirl 0.5 is neutral: those effects scale by (intensity - 0.5), so values
     * above and below push in opposite directions.
     */
    public static float bloatIntensity = 0.5f;
    public static float swirlIntensity = 0.5f;
    public static float rippleIntensity = 0;
    public static boolean mix = true;
    public static boolean pressureEffectsIntensity = true;

    public static boolean pressureEffectsSize = true;
    public static boolean scaleWithSize = false;
    /**
     * Falloff shape read by getCurve: 0 picks a linear interpolator, a negative value a
     * decelerating one and a positive value an accelerating one.
     */
    public static float curve = 1.5f;

    public static boolean move = true;
    public static boolean bloat = true;
    public static boolean swirl = true;
    public static boolean ripple = true;

    /**
     * Alpha of the erase and add passes in draw.
     */
    public static float opacity = 1f;

    /**
     * Brush scale factor, where 1 means a SIZE-wide area; the size slider sets it as progress /
     * 100.
     */
    public static float radius = 1;

    /**
     * Offscreen target that receives the canvas square sampled at each step; init attaches it to
     * bufferTexture.
     */
    public static GLFramebuffer buffer = new GLFramebuffer();
    public static GLTexture bufferTexture = new GLTexture("Liquify Buffer Texture");
    /**
     * Path distance already processed in the current stroke, so each draw call only handles the
     * newly added tail.
     */
    public static float position = 0;

    /**
     * Point on the path where the previous draw call ended; draw spreads the move offset from here
     * across its steps.
     */
    private static float prevX, prevY;

    /**
     * Texture drawn in erase mode to clear the patch before the warped copy is added.
     */
    private static GLTexture solidTexture = new GLTexture("Liquify Solid Texture");


    /**
     * Order matters: the buffer texture must exist before the framebuffer is attached to it, and
     * activePoints can only be gathered once vertices holds the new mesh's points.
     */
    public static void init(GL10 unused) {
        mesh = new Mesh((int) SIZE, (int) SIZE, QUALITY - 1, QUALITY - 1);
        vertices = mesh.getPoints();

        bufferTexture.create(unused, (int) SIZE, (int) SIZE);
        buffer.create(unused, bufferTexture);

        solidTexture.create(unused, BitmapFactory.decodeResource(Main.res, R.drawable.solid),
                GL10.GL_LINEAR, GL10.GL_REPEAT);

        activePoints = getNeighboringPoints(SIZE / 2, SIZE / 2);

        position = 0;
    }

    public static void release(GL10 unused) {
        buffer.recycle(unused);
        bufferTexture.recycle(unused);

        solidTexture.recycle(unused);
    }

    /**
     * Collects the touch points of the current stroke into the path that draw measures.
     */
    private static SplineConstructor constructor = new SplineConstructor();

    /**
     * Starts a stroke: clears the spline and the processed distance, so the next draw begins at
     * distance 0.
     */
    public static void onDown(float x, float y) {
        position = 0;
        constructor.reset();
        constructor.add(new Point(x, y));
        prevX = x;
        prevY = y;
    }

    public static void onMove(float x, float y) {
        constructor.add(new Point(x, y));
    }

    public static void onUp() {
        constructor.reset();
        position = 0;
    }

    public static void draw(GL10 unused, GLDrawable surface, GLFramebuffer frameBuffer, GLTexture backBuffer) {
        float[] pos = new float[2];
        PathMeasure pm = new PathMeasure(constructor.getPath(), false);
        float length = pm.getLength();

        if(length <= 0) return;

        float mesh_half = SIZE / 2;
        float spacing = SIZE * 0.1f;

        // Traced with radius 1, SIZE 256 and 100 new units of path: the step length is 256 * 0.12
        // = 30.72, so n = 3 and inc = 33.3, which exceeds the 25.6 minimum spacing. A short tail
        // rounds n to 0, so it is clamped to 1 to keep the divisions below valid.
        int n = (int) ((length - position) / (SIZE * radius * 0.12f));
        if (n < 1) n = 1;
        float inc = (length - position) / (float) n;
        // The minimum spacing keeps a small radius from producing many tiny steps.
        if (inc < spacing) inc = spacing;

        int count = 0;
        for (float i = position; i <= length; i += inc) {
            pm.getPosTan(i, pos, null);

            // At the start of a stroke there is no earlier end point, so the first sample becomes
            // it and gives zero movement.
            if (i == 0) {
                prevX = pos[0];
                prevY = pos[1];
            }

            // Move offset per step: the distance since the last draw call, split into n equal
            // parts.
            float tx = (pos[0] - prevX) * (1 / (float) n);
            float ty = (pos[1] - prevY) * (1 / (float) n);

            // The patch centre advances count parts of n from the previous end point, rather than
            // sitting on the raw path sample.
            float nx = prevX + (pos[0] - prevX) * count / (float) n;
            float ny = prevY + (pos[1] - prevY) * count / (float) n;

            // The effects act in mesh-local space around the mesh centre. move runs last, scaled
            // by pressure (when enabled) and moveIntensity.
            if (bloat) bloat(SIZE / 2, SIZE / 2);
            if (swirl) swirl(SIZE / 2, SIZE / 2);
            if (ripple) ripple(SIZE / 2, SIZE / 2);
            if (move) {
                tx *= pressureEffectsIntensity ? Pressure.pressure : 1f;
                ty *= pressureEffectsIntensity ? Pressure.pressure : 1f;
                move(tx * moveIntensity, ty * moveIntensity);
            }

            // Canvas square of side SIZE centred on the step point; its top-left corner becomes
            // the buffer origin.
            Rect rect = new Rect((int) (nx - mesh_half),
                    (int) (ny - mesh_half),
                    (int) (nx + mesh_half),
                    (int) (ny + mesh_half));

            mesh.setFromPoints(vertices);

            // Copies the canvas under the square into the offscreen buffer. With scaleWithSize,
            // the extra 1/radius scale about the square's centre packs a larger area into the same
            // buffer; for example, radius 2 fits 512 units into 256.
            GraphicsRenderer.clear(unused, buffer);
            GLMatrix.save(unused);
            Matrix m = new Matrix();
            m.setTranslate(-rect.left, -rect.top);
            if (scaleWithSize) m.preScale(1f / radius, 1f / radius, rect.exactCenterX(), rect.exactCenterY());
            GraphicsRenderer.applyMatrix(unused, m);
            surface.draw(unused, backBuffer);
            GLMatrix.restore(unused);

            // Sends output back to the caller's frame buffer for the warped redraw.
            GraphicsRenderer.setFrameBuffer(unused, frameBuffer);

            GLDrawableMesh meshSurface = getGLMesh();
            GLMatrix.save(unused);
            Matrix rm = new Matrix();
            // The inverse matrix maps the mesh's buffer coordinates back onto the canvas square
            // the copy came from.
            m.invert(rm);
            GraphicsRenderer.applyMatrix(unused, rm);
            // Two passes: the solid texture in erase mode clears the patch at the chosen opacity,
            // then the buffer copy is added through the deformed mesh. erase is switched off
            // before the add pass so the two blend modes stay separate.
            meshSurface.alpha = opacity;
            meshSurface.erase = true;
            meshSurface.draw(unused, solidTexture);
            meshSurface.erase = false;
            meshSurface.add = true;
            meshSurface.draw(unused, bufferTexture);
            meshSurface.add = false;
            meshSurface.alpha = 1f;
            GLMatrix.restore(unused);

            // The mesh is restored after every step, so displacement does not build up from step
            // to step. activePoints is rebuilt from the new vertices list, which also picks up the
            // current pressure for the brush size.
            mesh.reset();
            vertices = mesh.getPoints();
            activePoints = getNeighboringPoints(SIZE / 2, SIZE / 2);

            // Limits one call to 11 steps; whatever path remains is not stepped through, because
            // position then jumps to length.
            if (++count > 10) break;
        }

        // Marks the whole path as handled and keeps the last sampled point as the start for the
        // next call.
        position = length;
        prevX = pos[0];
        prevY = pos[1];
    }

    /**
     * Supplies the uniforms read by the shader from getProgram: the camera size, which normalises
     * gl_FragCoord, and the texture bound on unit 1 as u_LayerTexture.
     */
    private static void sendDataToProgram(int activeTexture) {
        ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);

        GL.glActiveTexture(GL10.GL_TEXTURE1);
        GL.glBindTexture(GL10.GL_TEXTURE_2D, activeTexture);
        ProgramManager.setUniform1i("u_LayerTexture", 1);
    }

    /**
     * Jitters each active vertex by a random offset, with separate random draws for x and y. At
     * full intensity and pressure with SIZE 256, each component is at most 32 * 0.1 = 3.2 units,
     * then scaled by the vertex's influence.
     */
    private static void ripple(float x, float y) {
        Point t = new Point(x, y);
        for (MagneticPoint p : activePoints) {
            Line line = new Line(t, p.point);
            float s = SIZE / 8f;
            float tx = (float) ((pressureEffectsIntensity ? Pressure.pressure : 1f) * s * rippleIntensity * 0.1f * Math.cos((Math.random() * (2 * Math.PI) * 2f)));
            float ty = (float) ((pressureEffectsIntensity ? Pressure.pressure : 1f) * s * rippleIntensity * 0.1f * Math.sin((Math.random() * (2 * Math.PI) * 2f)));
            p.move(tx, ty);
        }
    }

    /**
     * Pushes each vertex along the line from the centre to it. With SIZE 256, bloatIntensity 1 and
     * pressure 1 the offset is 128 * 0.5 * 0.1 = 6.4 units times influence; values below 0.5 flip
     * the sign.
     */
    private static void bloat(float x, float y) {
        Point t = new Point(x, y);
        for (MagneticPoint p : activePoints) {
            Line line = new Line(t, p.point);
            float angle = line.getAngle();
            float s = SIZE / 2f;
            float tx = (float) ((pressureEffectsIntensity ? Pressure.pressure : 1f) * s * (bloatIntensity - 0.5f) * 0.1f * Math.cos(angle));
            float ty = (float) ((pressureEffectsIntensity ? Pressure.pressure : 1f) * s * (bloatIntensity - 0.5f) * 0.1f * Math.sin(angle));
            p.move(tx, ty);
        }
    }

    /**
     * Shifts every active vertex by the same offset, weighted by its influence.
     */
    private static void move(float tx, float ty) {
        for (MagneticPoint p : activePoints) {
            p.move(tx, ty);
        }
    }

    /**
     * Moves each vertex at a right angle (angle + 1.5 pi) to its direction from the centre, with
     * size 10 * (swirlIntensity - 0.5), e.g. 5 units at intensity 1 and pressure 1; the sign sets
     * the turning direction.
     */
    private static void swirl(float x, float y) {
        Point t = new Point(x, y);
        for (MagneticPoint p : activePoints) {
            Line line = new Line(t, p.point);
            float angle = line.getAngle();
            float tx = (float) ((pressureEffectsIntensity ? Pressure.pressure : 1f) * 10 * (swirlIntensity - 0.5f) * Math.cos(angle + Math.PI * 1.5f));
            float ty = (float) ((pressureEffectsIntensity ? Pressure.pressure : 1f) * 10 * (swirlIntensity - 0.5f) * Math.sin(angle + Math.PI * 1.5f));
            p.move(tx, ty);
        }
    }

    /**
     * Collects the vertices within distance d of (x, y), each weighted 1 minus the curve-shaped
     * ratio dist / d. With SIZE 256, radius 1 and pressure 1, d = 128. radius is left out under
     * scaleWithSize because draw then scales the captured area instead. The square test rejects
     * far points before the distance is computed, and points at distance d or more get no entry.
     */
    private static List<MagneticPoint> getNeighboringPoints(float x, float y) {
        List<MagneticPoint> points = new ArrayList<MagneticPoint>();
        float d = SIZE / 2 * (pressureEffectsSize ? Pressure.pressure : 1f) * (scaleWithSize ? 1 : radius);
        RectF r = new RectF(x - d, y - d, x + d, y + d);
        for (Point p : vertices) {
            if (r.contains(p.x, p.y)) {
                float dist = UsefulMethods.dist(x, y, p.x, p.y);
                float i = dist / d;
                if (i < 1) {
                    i = getCurve().interpolate(1, i, 1);
                    points.add(new MagneticPoint(p, 1f - i));
                }
            }
        }
        return points;
    }

    /**
     * Builds a new interpolator each call from the sign of curve, using its magnitude as the
     * strength.
     */
    public static Interpolator getCurve() {
        Interpolator interp = null;
        if (curve == 0) {
            interp = new LinearInterpolator();
        } else if (curve < 0) {
            interp = new DecelInterpolator(Math.abs(curve));
        } else {
            interp = new AccelInterpolator(curve);
        }
        return interp;
    }

    /**
     * Mirror of getCurve: same magnitude, with the accelerating and decelerating cases swapped.
     */
    public static Interpolator getReverseCurve() {
        Interpolator interp = null;
        if (curve == 0) {
            interp = new LinearInterpolator();
        } else if (curve < 0) {
            interp = new AccelInterpolator(Math.abs(curve));
        } else {
            interp = new DecelInterpolator(curve);
        }
        return interp;
    }

    /**
     * Wraps the current vertex positions in a new drawable on every call.
     */
    public static GLDrawableMesh getGLMesh() {
        return new GLDrawableMesh(mesh.getWidth(), mesh.getHeight(), QUALITY, QUALITY, mesh.getVertices());
    }

    /**
     * Pairs a mesh vertex with a weight that scales every move: 0 leaves the vertex still, 1 moves
     * it by the full offset.
     */
    private static class MagneticPoint {
        Point point;
        private float influence;
        public MagneticPoint(Point point, float influence) {
            super();
            this.point = point;
            this.influence = influence;
        }

        public void move(float tx, float ty) {
            point.x += influence * tx;
            point.y += influence * ty;
        }
    }

    /**
     * Adds the brush-size slider and the options tile. The slider's progress divided by 100
     * becomes radius (progress 100 gives radius 1), and each change posts message 2 to the main
     * handler.
     */
    public static void populateControls(final Activity activity, ViewGroup container, final SimpleUI ui) {
        CustomSeekBar seek = new CustomSeekBar(activity);
        UIManager.setSliderControl(activity, seek, new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radius = (progress / 100f);
                Main.handler.sendEmptyMessage(2);
            }
        });
        seek.setProgress((int) (radius * 100));
        container.addView(seek, new LinearLayout.LayoutParams(Main.res.getDimensionPixelSize(R.dimen.dialog_inner_width), ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        container.addView(getOptionsTile(activity, ui));
    }

    /**
     * Builds the options tile with its label hidden; tapping the icon opens the liquify settings
     * in a popup anchored to the icon and then wires its controls.
     */
    private static View getOptionsTile(final Activity activity, final SimpleUI ui) {
        View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
        TextView text = (TextView) v.findViewById(R.id.text);
        text.setVisibility(View.GONE);
        final ImageView image = (ImageView) v.findViewById(R.id.adjustment_image);
        image.setColorFilter(ThemeManager.getIconColor());
        image.setImageResource(R.drawable.selection_options);
        TextView description = (TextView) v.findViewById(R.id.description);
        description.setText(Strings.get(R.string.options));
        UIManager.setPressAction(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View view = activity.getLayoutInflater().inflate(R.layout.settings_liquify, null);
                ui.popup(activity, view, v);
                handleLiquifySettings(activity, view);
            }
        });
        return v;
    }


    /**
     * Wires each settings slider to its static field and value label, then sets the slider from
     * the current value. The sliders given a middle pivot are curve, bloat and swirl, whose
     * neutral value lies mid-range.
     */
    private static void handleLiquifySettings(final Activity activity, View v) {
        final TextView tipValue = (TextView) v.findViewById(R.id.liquify_tip_value);
        final CustomSeekBar tipSeek = (CustomSeekBar) v.findViewById(R.id.liquify_tip_seek);
        tipSeek.setMiddlePivot(true);
        UIManager.setSliderControl(activity, tipSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to curve: 50 gives 0 (linear), 0 gives -2 and 100 gives 2.
                curve = (progress - 50) / 25f;
                tipValue.setText("" + progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Inverse of the mapping above; the default curve 1.5 gives 87.5, truncated to 87.
        tipSeek.setProgress((int) ((LiquifyTool.curve + 2) * 25));

        final TextView moveValue = (TextView) v.findViewById(R.id.liquify_move_value);
        final CustomSeekBar moveSeek = (CustomSeekBar) v.findViewById(R.id.liquify_move_seek);
        UIManager.setSliderControl(activity, moveSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                moveIntensity = (progress / 100f);
                moveValue.setText("" + progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        moveSeek.setProgress((int) (LiquifyTool.moveIntensity * 100));

        final TextView pinchBloatValue = (TextView) v.findViewById(R.id.liquify_pinch_bloat_value);
        final CustomSeekBar pinchBloatSeek = (CustomSeekBar) v.findViewById(R.id.liquify_pinch_bloat_seek);
        pinchBloatSeek.setMiddlePivot(true);
        UIManager.setSliderControl(activity, pinchBloatSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bloatIntensity = (progress / 100f);
                pinchBloatValue.setText("" + progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        pinchBloatSeek.setProgress((int) (bloatIntensity * 100));

        final TextView swirlValue = (TextView) v.findViewById(R.id.liquify_swirl_value);
        final CustomSeekBar swirlSeek = (CustomSeekBar) v.findViewById(R.id.liquify_swirl_seek);
        swirlSeek.setMiddlePivot(true);
        UIManager.setSliderControl(activity, swirlSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                swirlIntensity = (progress / 100f);
                swirlValue.setText("" + progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        swirlSeek.setProgress((int) (swirlIntensity * 100));

        final TextView rippleValue = (TextView) v.findViewById(R.id.liquify_ripple_value);
        final CustomSeekBar rippleSeek = (CustomSeekBar) v.findViewById(R.id.liquify_ripple_seek);
        UIManager.setSliderControl(activity, rippleSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                rippleIntensity = (progress / 100f);
                rippleValue.setText("" + progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        rippleSeek.setProgress((int) (rippleIntensity * 100));

        final TextView opacityValue = (TextView) v.findViewById(R.id.liquify_opacity_value);
        final CustomSeekBar opacitySeek = (CustomSeekBar) v.findViewById(R.id.liquify_opacity_seek);
        UIManager.setSliderControl(activity, opacitySeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacity = (progress / 100f);
                opacityValue.setText("" + progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        opacitySeek.setProgress((int) (opacity * 100));
    }

    /**
     * Draws the brush outline as a circle; radius 1, SIZE 256 and zoom 1 give a radius of 128
     * pixels, half the brush square.
     */
    public static void drawCursor(Canvas canvas, float x, float y) {
        Point p = new Point(x, y);
        float x1 = p.x, y1 = p.y;
        float s = radius * SIZE * Camera.getZoom() * 0.5f;
        canvas.drawCircle(x1, y1, s, GuideLines.paint);
    }


    public static void cancel() {

    }

    /**
     * Builds a fragment shader that writes out the layer texture pixel under each fragment. It
     * installs the shader on ProgramManager.adjustmentProgram and returns that program rather than
     * a new one.
     */
    protected static GLProgram getProgram() {
        List<ProgramConstructor.ProgramSection> fragmentSections = new ArrayList<ProgramConstructor.ProgramSection>();
        List<ProgramConstructor.ProgramSection> vertexSections = new ArrayList<ProgramConstructor.ProgramSection>();

        fragmentSections.add(new ProgramConstructor.ProgramSection() {
            public boolean meetsCondition() {
                return true;
            }
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
                variables.add(new ProgramConstructor.ProgramVariable("u_LayerTexture", 6, 1));
                variables.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
                variables.add(new ProgramConstructor.ProgramVariable("headAndColor", 4, 0));
                return variables;
            }
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                // gl_FragCoord is in pixels, so dividing by u_TextureSize gives the 0..1 texture
                // coordinate.
                ProgramConstructor.addLine(sb, "headAndColor = texture2D(u_LayerTexture, gl_FragCoord.xy / u_TextureSize);");
                return sb.toString();
            }
        });
        fragmentSections.add(new ProgramConstructor.ProgramSection() {
            public boolean meetsCondition() {
                return true;
            }
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
                variables.add(new ProgramConstructor.ProgramVariable("headAndColor", 4, 0));
                return variables;
            }
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "gl_FragColor = headAndColor;");
                return sb.toString();
            }
        });

        ProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(fragmentSections));
        ProgramManager.adjustmentProgram.setVertexShader(R.raw._fragment_shader);
        return ProgramManager.adjustmentProgram;
    }

    /**
     * Resets Rewinder with the current number of undo entries, moves it to undoIndex, then raises
     * the renderer's rewind flag and posts message 2 to the main handler.
     */
    public static void undo() {
        Rewinder.reset(ActionManager.undos.size());
        Rewinder.update(LiquifyTool.undoIndex);
        PainterGraphicsRenderer.rewind = true;
        Main.handler.sendEmptyMessage(2);
    }
}
