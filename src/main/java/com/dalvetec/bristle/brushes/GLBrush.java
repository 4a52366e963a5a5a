/*
 * Turns touch input into a brush stroke drawn with OpenGL ES 2.0 shaders, and stores the brush's
 * settings as JSON. onDown and onMove collect StrokePoints, fold every four buffered points into a
 * quadratic Segment and publish copies into points and segList. draw walks those segments, plus a
 * temporary tail built by getSegments, and places stamps along them, sending each stamp's
 * position, size, angle and color to drawHead. getProgram assembles the fragment shader from
 * condition-tested sections that all work on one headAndColor value, and sendDataToProgram and
 * sendHeadDataToProgram feed its textures and uniforms. While a stroke is down, update samples the
 * layer under the brush into small smudge framebuffers that the mix section reads; its first
 * sample clears refresh, which lets live drawing start, while onDown and onUp reset per-stroke
 * state through destroy.
 */
package com.dalvetec.bristle.brushes;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.OpenGLUtils;
import com.dalvetec.bristle.PatternManager;
import com.dalvetec.bristle.R;
import com.dalvetec.bristle.brushes.settings.BleedSettings;
import com.dalvetec.bristle.brushes.settings.BlendSettings;
import com.dalvetec.bristle.brushes.settings.DynamicsSettings;
import com.dalvetec.bristle.brushes.settings.HeadSettings;
import com.dalvetec.bristle.brushes.settings.JitterSettings;
import com.dalvetec.bristle.brushes.settings.StrokeSettings;
import com.dalvetec.bristle.brushes.settings.TextureSettings;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.color.HSLColor;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.sketchbook.Pressure;
import com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All per-stamp output passes through public hook methods whose bodies are empty in this class:
 * drawHead, finishDrawing, sendExtraDataToProgram, destroy(GL10) and drawBatch. Fields split into
 * per-stroke state, which destroy clears, and GL resources, which load, loadCopy and release
 * manage.
 */
public class GLBrush {

	/**
	 * Keys of the brush JSON written by toJSON and read by loadJSON and handleSourceProperties;
	 * changing a key's text stops files saved under the old key from loading that value.
	 */
	public static final String JSON_NAME = "name";
	public static final String JSON_PARENT = "parent";
	public static final String JSON_ICON = "icon";
	public static final String JSON_SOURCE_PROPERTIES = "source-properties";
	public static final String JSON_STROKE_PROPERTIES = "stroke-properties";
	public static final String JSON_TEXTURE_PROPERTIES = "texture-properties";
	public static final String JSON_HEAD_PROPERTIES = "head-properties";
	public static final String JSON_BLEED_PROPERTIES = "bleed-properties";
	public static final String JSON_BLEND_PROPERTIES = "blend-properties";
	public static final String JSON_JITTER_PROPERTIES = "jitter-properties";
	public static final String JSON_DYNAMICS_PROPERTIES = "dynamics-properties";
	public static final String JSON_IMPASTO = "impasto";
	public static final String JSON_HEAD = "head";
	public static final String JSON_TEXTURE = "stroke texture";
	public static final String JSON_CUSTOM_IMPASTO = "custom-impasto";
	public static final String JSON_CUSTOM_HEAD = "custom-head";
	public static final String JSON_CUSTOM_TEXTURE = "custom-stroke texture";
	/**
	 * Prefix of the shared-preferences key that holds a display name; the full key is this prefix
	 * followed by getName(), as used in getDisplayName, setDisplayName and savePrefs.
	 */
	public static final String PREF_DISPLAY_NAME = "PREF_DISPLAY_NAME";

	/**
	 * Current head texture size and minimum stamp spacing, shared by every brush because they are
	 * static; init rescales both from the defaults for the screen, and cleanStart puts them back.
	 */
	public static int TEXTURE_SIZE = 128;
	public static float MIN_SPACING = 1.5f;
	/**
	 * The texture size of the brush heads. Higher number means more memory required.
	 */
	public static final int DEFAULT_TEXTURE_SIZE = 128;
	public static final float DEFAULT_MIN_SPACING = 1.5f;
	/**
	 * First vertex index passed to glDrawArrays when the unit quad is drawn.
	 */
	private static final int OFFSET_FILL_RECT = 0;
	/**
	 * Unit square as four x,y pairs in triangle-strip order; drawLine, drawRect and drawCircle
	 * move and scale it with the matrix, and the current program's fragment code decides per pixel
	 * what is painted.
	 */
	private static final float BOX_COORDINATES[] = { 0.0f, 0.0f,
													 1.0f, 0.0f,
													 0.0f, 1.0f,
													 1.0f, 1.0f };

	/**
	 * initialized gates the one-time init inside draw; preview records what kind of draw ran last;
	 * move turns true on the first onMove that really changes position and is part of the draw
	 * gate.
	 */
	protected boolean initialized, preview, move = false;
	/**
	 * Set by onDown and cleared by destroy; update samples the layer only while it is true.
	 */
	private boolean down;
	/**
	 * Together with the static isAirbrushing, switches on the airbrush opacity and size factors
	 * and makes getDirtyRect span the whole screen.
	 */
	public boolean isSprayer;
	/**
	 * When set, save returns at once without writing anything.
	 */
	public boolean delete;

	/**
	 * Symmetry plane under the touch-down point; onCanvas rejects stamps that land in any other
	 * plane.
	 */
	protected int clippingPlane;
	/**
	 * Touch-down position and last accepted position; smudge and startBlend sample around
	 * downX/downY on the first update of a stroke, and drawDot and drawCursor use prevX/prevY.
	 */
	protected float downX, downY, prevX, prevY;
	/**
	 * Layer color under the touch-down point, read back by startBlend.
	 */
	protected int startColor;

	/**
	 * Programs returned by getProgram: previewProgram has no mix section, program has it. Both are
	 * the static objects held by ProgramManager, so rebuilding them replaces the shaders for every
	 * brush.
	 */
	protected GLProgram previewProgram, program;

	/**
	 * Curve of the segments already applied; applied draws append to it through Segment.concat,
	 * smudge measures it to find where to sample, and drawDot and destroy reset it.
	 */
	public Path path = new Path();
	/**
	 * segList and points are the snapshots draw reads, touchSegList and touchPoints are what the
	 * touch handlers edit. copySegList and copyPoints replace the snapshot lists instead of
	 * editing them, and draw reads both references once at its start, so a replaced list does not
	 * change under a running draw.
	 */
	protected List<Segment> segList = new ArrayList<>();
	protected List<Segment> touchSegList = new ArrayList<>();
	protected List<StrokePoint> points = new ArrayList<>();
	protected List<StrokePoint> touchPoints = new ArrayList<>();

	/**
	 * Last segment appended to path by an applying draw; fixTaperOut takes its end pressure.
	 */
	private Segment lastSegment = null;

	/**
	 * Float buffer of BOX_COORDINATES made in init; the line, rectangle and circle draws bind it
	 * as a_Position.
	 */
	private FloatBuffer mVertexBuffer;

	/**
	 * Stays true until the first stamp of a stroke, so the stamp-to-stamp offset sent with the
	 * first stamp starts from that stamp itself; destroy sets it again.
	 */
	private boolean refreshMove = true;
	/**
	 * starting makes the next draw rebuild the programs so their sections match the current
	 * settings; refresh stays true until the first update that samples the layer and selects the
	 * first-sample branch in smudge and startBlend.
	 */
	public boolean starting = true, refresh = true;

	/**
	 * Head, stroke texture, impasto and dryout textures. copy and set hand these same objects to
	 * other brushes, and release recycles them for any brush whose index is 0, so they stay valid
	 * only while no index-0 brush holding them has been released.
	 */
	protected GLTexture baseTexture = new GLTexture("Brush Base Texture");
	private GLTexture strokeTexture = new GLTexture("Brush Stroke Texture");
	protected GLTexture impasto = new GLTexture("Brush Impasto Texture"), dryoutTexture = new GLTexture("Brush Dryout Texture");
	/**
	 * 1x1 render target that startBlend reads back to get the color under the touch.
	 */
	protected GLFramebuffer sampleBuffer = new GLFramebuffer();
	private GLTexture sampleTexture = new GLTexture("Brush Sample Texture");
	private GLFramebuffer strokeTextureBuffer = new GLFramebuffer();

	/**
	 * Three TEXTURE_SIZE square buffers per brush, created by both load and loadCopy. The mix
	 * shader section blends smudgeTexture into nextSmudgeTexture by the stamp's position in the
	 * batch, and tempSmudge holds the fresh sample that smudge builds before adding it to the next
	 * one.
	 */
	private GLFramebuffer smudgeBuffer = new GLFramebuffer();
	private GLTexture smudgeTexture = new GLTexture("Brush Smudge Texture");
	private GLFramebuffer nextSmudgeBuffer = new GLFramebuffer();
	private GLTexture nextSmudgeTexture = new GLTexture("Brush Next Smudge Texture");
	protected GLFramebuffer tempSmudgeBuffer = new GLFramebuffer();
	private GLTexture tempSmudgeTexture = new GLTexture("Brush Temp Smudge Texture");

	/**
	 * Strength of the dryout pass; at zero or below the dryout shader section, its uniform and the
	 * dryout method all stay off.
	 */
	protected float dryoutRate = 1.0f;

	/**
	 * Brush color of the current stroke, set once per stroke by randomizeStartColor; alpha comes
	 * from headSettings.flow rather than from the picked color.
	 */
	protected float red = 0.0f, green = 0.0f, blue = 0.0f, alpha = 1.0f;
	/**
	 * Length already applied in this stroke; it is added to the length argument of each stamp.
	 */
	private float strokeLength;
	/**
	 * prevDistance is the batch-relative position of the next stamp, carried across draws so
	 * spacing stays even over batch boundaries; prevHoverX/Y anchor the hover head's direction.
	 */
	private float prevDistance, prevHoverX, prevHoverY;
	private float prevSmudgeSize;
	private float prevLength;
	/**
	 * Paint picked up so far in the stroke, from 0 to at most 1; update grows it, destroy zeroes
	 * it, and it lowers impasto opacity and raises the mix amount.
	 */
	private float mixAccumulation;
	/**
	 * Position of the previous stamp; the difference to the current one goes out as dx,dy with
	 * each stamp.
	 */
	private float px, py;
	/**
	 * Direction of the last hover movement; drawDot aims a tap's dot along it.
	 */
	private float prevTangent = 0.0f;

	private float prevPressure;
	/**
	 * head holds the brush shape and stamps it into the smudge buffers; solidHead has the same
	 * bounds and a solid bitmap and is used to tint and erase those buffers.
	 */
	public GLDrawable head, solidHead;
	/**
	 * Points taken so far in the stroke, used for taper-in; destroy resets it to 0.
	 */
	private int count;
	Randomizer randomizer = new Randomizer();
	/**
	 * Settings groups of this brush; copy gives the new brush copies of them, while set makes two
	 * brushes share the same objects.
	 */
	public StrokeSettings strokeSettings = new StrokeSettings();
	public HeadSettings headSettings = new HeadSettings();
	public TextureSettings strokeTextureSettings = new TextureSettings();
	public BleedSettings bleedSettings = new BleedSettings();
	public BlendSettings blendSettings = new BlendSettings();
	public JitterSettings jitterSettings = new JitterSettings();
	public DynamicsSettings dynamicsSettings = new DynamicsSettings();

	private int brushId = BrushTypes.CUSTOM;
	/**
	 * -1 means no built-in resource for that slot. A custom file path takes precedence over the id
	 * in getHead and the other loaders, and with neither they return null.
	 */
	public int headId = -1, impastoId = -1, textureId = -1, dryoutId = -1, iconId = HeadManager.ICON_PAINTBRUSH;

	/**
	 * Static toggles shared by all brushes: blend turns on blending through isBlending, and
	 * hoverHead lets drawHoverHead actually stamp the head.
	 */
	public static boolean blend = false;
	public static boolean hoverHead = false;

	/**
	 * When true, spacing comes from each segment's own length instead of the size settings, and
	 * setupDialog hides the spacing slider rows.
	 */
	protected boolean elastic = false;
	/**
	 * Stays true until a stamp lands on the canvas; an ending draw that finds it set draws one
	 * dot, and while it holds, getDirtyRect covers the whole screen.
	 */
	public boolean needsDot = true;

	/**
	 * Reused by getDirtyRect, which clears and refills it on every call.
	 */
	public Rect dirtyRect = new Rect();

	public static boolean layerLocked = false;

	/**
	 * displayName is the name displayed to the user. name is the filename.
	 */
	public String name;
	protected String displayName;
	public String customName, customHead, customImpasto, customTexture, customDryout;

	/**
	 * Static color randomization applied once per stroke in randomizeStartColor, where hue is
	 * scaled by .2 and saturation and brightness by .4.
	 */
	public static boolean randomizeColor = true;
	public static float randomizeHue = 0.0f;
	public static float randomizeSaturation = 0.0f;
	public static float randomizeBright = 0.0f;
	/**
	 * Clone-mode pattern offsets drawn once per stroke in onDown.
	 */
	private float downPatternSat = 0.0f, downPatternBright = 0.0f, downPatternHue = 0.0f;

	/**
	 * Sprayer distance and state, read by getAirbrushOpacity and getAirbrushSize; onUp clears
	 * isAirbrushing.
	 */
	public static float airbrushDistance = 0.0f;
	public static boolean isAirbrushing = false;

	/**
	 * 0 marks a brush that loads and later releases the head and textures; other indexes get only
	 * their own smudge buffers from loadCopy.
	 */
	public int index = 0;

	/**
	 * Puts the shared static state back to its starting values when the editor starts again, so
	 * nothing carries over from a previous session. init() sets the sizes again for the screen.
	 */
	public static void cleanStart() {
		TEXTURE_SIZE = DEFAULT_TEXTURE_SIZE;
		MIN_SPACING = DEFAULT_MIN_SPACING;
		blend = false;
		hoverHead = false;
		layerLocked = false;
		airbrushDistance = 0.0f;
		isAirbrushing = false;
	}

	/**
	 * Runs when draw or the replaying draw finds initialized false, on first use or after
	 * reInitialize.
	 */
	public void init(GL10 gl) {
		// Example: a 1080 by 1920 view gives scale 1080 / 2048 = 0.527, so TEXTURE_SIZE becomes
		// (int)(128 · 0.527) = 67 and MIN_SPACING about 0.79.
		float scale = Math.min(Camera.w, Camera.h) / 2048.0f;
		TEXTURE_SIZE = (int) (DEFAULT_TEXTURE_SIZE * scale);
		MIN_SPACING = DEFAULT_MIN_SPACING * scale;

		// Index 0 decodes and creates every texture; any other index makes only its smudge
		// buffers, and head and textures are then whatever copy or set put in the fields.
		if(index == 0) load(gl);
		else loadCopy(gl);

		if(head != null) {
			head.flipModel(true);
			// baseTexture then points at the head's own texture, which release recycles alongside
			// the head for index 0.
			baseTexture = head.getTexture();
		}

		randomizer = new Randomizer();

		// Created after loading so it exists whichever load path ran.
		mVertexBuffer = GLDrawable.makeFloatBuffer(BOX_COORDINATES);

		initialized = true;
	}
	
	/**
	 * Resets every settings group; load(boolean) calls it first, so groups or keys missing from
	 * the JSON keep their defaults.
	 */
	public void loadDefaultSettings() {
		strokeSettings.loadDefaultSettings();
		strokeTextureSettings.loadDefaultSettings();
		headSettings.loadDefaultSettings();
		blendSettings.loadDefaultSettings();
		bleedSettings.loadDefaultSettings();
		jitterSettings.loadDefaultSettings();
		dynamicsSettings.loadDefaultSettings();
	}
	
	/**
	 * Starts a stroke. The order matters: the color is chosen first, destroy then clears the
	 * previous stroke, and only after that is the first point stored and published.
	 */
	public void onDown(float x, float y) {
		clippingPlane = Symmetry.getClippingPlane(x, y);
		// destroy does not touch red, green, blue or alpha, so the color picked here survives the
		// reset below.
		randomizeStartColor();
		
		// destroy also sets count to 0, so the touch-down point is the first step of taper-in.
		destroy();
		
		if(GraphicsRenderer.clone && !GraphicsRenderer.autoPaint) {
			float sat = Math.abs(PatternManager.sat - .5f);
			this.downPatternSat = 1 * randomizer.random(-sat, sat);
			this.downPatternBright = .5f * randomizer.random(-PatternManager.bright, PatternManager.bright);
			this.downPatternHue = 1 * randomizer.random(-PatternManager.hue, PatternManager.hue);
		}
		
		float s = Pressure.pressure;
		
		// Taper-in: taper 40 gives 4 ramp points, and point k is scaled by (k / 4)^1.4, which is
		// 0, 0.14, 0.38 and 0.67 for k = 0..3; from the fifth point on, pressure passes unchanged.
		if(strokeSettings.taper > 0) {
			int taperPoints = (int)(strokeSettings.taper / 10);
			if(count < taperPoints) s = s * (float)Math.pow(count / (float)taperPoints, 1.4f);
			count++;
		}

		// Each point gets its own copy of the jittered color, so later jitter on one point never
		// changes another.
		float[] color = new float[] { red, green, blue, alpha };
		jitterStepColor(color);
		
		// The point also records its random normal, size and angle offsets, drawn at input time.
		touchPoints.add(new StrokePoint(x, y, s, Pressure.prevPointer.tilt, Pressure.getSpeed(), new float[] { color[0], color[1], color[2], color[3] },
									jitterSettings.jitterStepNormal * randomizer.random(), randomizer.random(-jitterSettings.jitterStepSize, jitterSettings.jitterStepSize), 
									randomizer.random(-jitterSettings.jitterStepAngle, jitterSettings.jitterStepAngle) * 180));
		
		// Publishes the buffered points at once so even a tap has something for draw and
		// getDirtyRect to read.
		copyPoints();
		starting = true;
		downX = x;
		downY = y;
		down = true;
		prevX = x;
		prevY = y;
		prevPressure = Pressure.pressure;
	}

	/**
	 * Picks the stroke color from the current paint color, shifting it in HSL when randomization
	 * is on and any amount is above zero.
	 */
	protected void randomizeStartColor() {
		int c = PaintManager.color;
		if(randomizeColor && (randomizeHue > 0 || randomizeSaturation > 0 || randomizeBright > 0)) {
			float hsl[] = new float[3];
			HSLColor.fromRGB(c, hsl);
			if(randomizeHue > 0) {
				hsl[0] += UsefulMethods.rand(-randomizeHue, randomizeHue) * .2f;
				// Hue is kept in 0..1 by reflecting below zero and subtracting above one: -0.05
				// becomes 0.05 and 1.08 becomes 0.08.
				if(hsl[0] < 0) hsl[0] = 0 - hsl[0];
				if(hsl[0] > 1) hsl[0] = hsl[0] - 1;
			}
			// Saturation is only changed when it is already above zero, so a grey color stays
			// grey.
			if(hsl[1] > 0 && randomizeSaturation > 0) {
				hsl[1] += UsefulMethods.rand(-randomizeSaturation, randomizeSaturation) * .4f;
				if(hsl[1] < 0) hsl[1] = 0;
				if(hsl[1] > 1) hsl[1] = 1;
			}
			if(randomizeBright > 0) {
				hsl[2] += UsefulMethods.rand(-randomizeBright, randomizeBright) * .4f;
				if(hsl[2] < 0) hsl[2] = 0;
				if(hsl[2] > 1) hsl[2] = 1;
			}
			c = HSLColor.toRGB(hsl);
		}
		this.red = Color.red(c) / 255.0f;
		this.green = Color.green(c) / 255.0f;
		this.blue = Color.blue(c) / 255.0f;
		// Opacity is the head flow setting, independent of the picked color.
		this.alpha = headSettings.flow;
	}
	
	/**
	 * Adds a point for each move that changes position and turns every four buffered points into
	 * one smooth segment; a move to the same spot is ignored entirely.
	 */
	public void onMove(float x, float y) {
		if(UsefulMethods.dist(prevX, prevY, x, y) != 0) {
			// On the first real move, the head rotator's start angle is set to the direction from
			// the touch-down point to here.
			if(!move) {
				Line line = new Line(downX, downY, x, y);
				float rangeRotation = line.getAngle();
				headSettings.rotator.startAngle = rangeRotation;
			}
			
			float s = Pressure.pressure;
			
			if(strokeSettings.taper > 0) {
				int taperPoints = (int)(strokeSettings.taper / 10);
				if(count < taperPoints) s = s * (float)Math.pow(count / (float)taperPoints, 1.4f);
				count++;
			}
			
			move = true;
			if(move) {
				float[] color = new float[4];
				color[0] = red;
				color[1] = green;
				color[2] = blue;
				color[3] = alpha;
				jitterStepColor(color);
				
				touchPoints.add(new StrokePoint(x, y, s, Pressure.prevPointer.tilt, Pressure.getSpeed(), new float[] { color[0], color[1], color[2], color[3] },
											jitterSettings.jitterStepNormal * randomizer.random(), randomizer.random(-jitterSettings.jitterStepSize, jitterSettings.jitterStepSize), 
											randomizer.random(-jitterSettings.jitterStepAngle, jitterSettings.jitterStepAngle) * 180));
				
				prevX = x;
				prevY = y;
			}

			// With four buffered points a, b, c, d, b acts as the control point and c is moved to
			// the midpoint of b and d, so each quadratic ends where the next begins. Example: b =
			// (10, 0) and d = (20, 10) move c to (15, 5).
			int size = touchPoints.size();
			if(size == 4) { 
				StrokePoint a = touchPoints.get(0);
				StrokePoint b = touchPoints.get(1);
				StrokePoint c = touchPoints.get(2);
				StrokePoint d = touchPoints.get(3);
				c.x = b.x + (d.x - b.x) * .5f;
				c.y = b.y + (d.y - b.y) * .5f;
				touchSegList.add(new Segment(a, b, c));
				copySegList();
				// Dropping a and b leaves c and d, so the next segment starts at the moved c.
				touchPoints.remove(a);
				touchPoints.remove(b);
			}

			copyPoints();
			
			prevPressure = Pressure.pressure;
		}
	}

	/**
	 * Ends a stroke by clearing all per-stroke state at once, including points not yet segmented.
	 */
	public void onUp() {
		isAirbrushing = false;
		destroy();
	}

	/**
	 * Shallow copy: the list is new but its StrokePoint objects are shared, so moving c in onMove
	 * also shows through points.
	 */
	private void copyPoints() {
		List<StrokePoint> pts = new ArrayList<>(touchPoints.size());
		for(StrokePoint p : touchPoints) pts.add(p);
		points = pts;
	}
	
	/**
	 * Segments marked recycle by an applying draw leave touchSegList here, when the next segment
	 * is added; the rest become the new segList.
	 */
	private void copySegList() {
		List<Segment> recycle = new ArrayList<>(touchSegList.size());
		List<Segment> segs = new ArrayList<>(touchSegList.size());
		for(Segment s : touchSegList) {
			if(s.recycle) recycle.add(s);
			else segs.add(s);
		}
		for(Segment s : recycle) touchSegList.remove(s);
		segList = segs;
	}
	
	public void draw(GL10 gl, boolean apply, boolean end) {
		draw(gl, apply, end, false, null);
	}
	
	public void draw(GL10 gl, boolean apply, boolean end, boolean preview) {
		draw(gl, apply, end, preview, null);
	}
	
	public void draw(GL10 gl, boolean apply, boolean end, List<HeadPoint> headStore) {
		draw(gl, apply, end, false, headStore);
	}
	
	/**
	 * Stamps the stroke. It joins the pending segments with a temporary tail from getSegments,
	 * walks them at the stamp spacing, works out each stamp's position, size, angle and color,
	 * sends its uniforms and calls drawHead. With apply the pending segments are consumed and the
	 * distance carried over; without it the same stretch is drawn again on the next call.
	 */
	public void draw(GL10 gl, boolean apply, boolean end, boolean preview, List<HeadPoint> headStore) {
		// Local references: the touch handlers may swap the fields while this draw runs.
		List<StrokePoint> points = this.points;
		List<Segment> segList = this.segList;
		
		this.preview = preview;
		
		if(!initialized) init(gl);

		// The main program is built only by a non-preview draw, and only that clears starting, so
		// a preview draw leaves the next real draw to rebuild.
		if(starting || previewProgram == null) previewProgram = getProgram(true);
		if(starting && !preview) {
			program = getProgram(false);
			starting = false;
		}

		// Draws only when a final dot is owed, or once the stroke has moved and either this is a
		// preview or update has already sampled the layer; before that first sample, a live stroke
		// draws nothing.
		if((end && needsDot) || ((preview || !refresh) && move)) {

			ProgramManager.save();

			ProgramManager.set(preview ? previewProgram : program);
			sendDataToProgram();
			
			// Glaze passes GL_MAX to glBlendEquation for this pass; every exit below passes
			// GLES20.GL_FUNC_ADD back.
			if(dynamicsSettings.glaze && !isBlending()) {
				GL.glBlendEquation(GL.GL_MAX);
			}
			
			// Local copy so that a pass without apply does not move the stored distance.
			float prevDistance = this.prevDistance;

			// An applying draw marks each pending segment for removal; copySegList drops them from
			// touchSegList when the next segment arrives.
			List<Segment> segs = new ArrayList<>(segList.size());
			for(Segment seg : segList) {
				if(apply) seg.recycle = true;
				segs.add(seg);
			}

			if(!preview) {
				// The temporary tail from the buffered points is added when not applying, or at
				// the end of the stroke; a preview draw never adds it.
				if(!apply || end) {
					if(this.strokeSettings.taper > 0) {
						int size = points.size();
						List<StrokePoint> taperedPoints = new ArrayList<>(points.size());
						int pts = (int)(points.size() * this.strokeSettings.taper / 100f);
						int index = 0;
						for(int i = 0; i < size; i++) {
							StrokePoint p = points.get(i);
							float s = 1;
							// Taper-out: with 10 points and taper 30, pts is 3 and points from
							// index 6 on are scaled by 1 − (k / 3)^1.4 for k = 0..3, giving 1,
							// 0.79, 0.43 and 0.
							if(pts > 0 && i >= size - pts - 1) {
								s = 1 - ((float)Math.pow(index / (float)pts, 1.4f));
								index++;
							}
							
							// New points carry the tapered pressure, so the stored input points
							// keep theirs.
							StrokePoint np = new StrokePoint(p.x, p.y, p.pressure * s, p.tilt, p.speed, p.colors, p.normalRandom, p.sizeRandom, p.angleRandom);
							taperedPoints.add(np);
						}
						for(Segment seg : getSegments(taperedPoints)) segs.add(seg);
					} else {
						for(Segment seg : getSegments(points)) segs.add(seg);
					}
				}
			}

			// Nothing to walk: only an owed dot is drawn, and the program and blend equation are
			// still restored before returning.
			if(segs.isEmpty()) {
				if(end && needsDot) {
					needsDot = false;
					drawDot(gl);
				}
				
				// isPersistant returns true in this class, so this finishDrawing call only runs
				// where it is overridden.
				if(!isPersistant()) finishDrawing(gl, end);
				ProgramManager.restore();
				if(dynamicsSettings.glaze && !isBlending()) GL.glBlendEquation(GLES20.GL_FUNC_ADD);
				return;
			}

			float tangent[] = new float[2];
			float position[] = new float[2];
			float tilt = 0;
			
			// Base distance between stamps is the size factor for the current width, times
			// TEXTURE_SIZE, times the spacing setting. Example: if getSize gives 0.2, TEXTURE_SIZE
			// is 128 and spacing is 0.1, stamps are 2.56 pixels apart; it is never below
			// getMinimumSpacing.
			float spacing = strokeSettings.getSize(PaintManager.width / 100f)  * TEXTURE_SIZE * headSettings.spacing;

			if(spacing < getMinimumSpacing()) spacing = getMinimumSpacing();
			
			float originalSpacing = spacing;

			// i is prevDistance minus the lengths already passed, so a stamp carried over from the
			// last segment or batch lands at the right offset. Example, without spacing jitter:
			// spacing 5 on a 12-pixel segment stamps at 0, 5 and 10, prevDistance reaches 15, and
			// the next segment starts at i = 15 − 12 = 3.
			float length = prevLength, tLength = 0, totalLength = 0, headAngle = 0;
			
			// The total length turns each stamp's place into a 0..1 fraction of the batch,
			// (tLength + i) / totalLength, which the shader uses to blend the two smudge samples.
			for(Segment seg : segs) totalLength += seg.length;
			
			for(Segment seg : segs) {
				// Elastic spacing gives two stamps per segment: a 30-pixel segment uses spacing
				// 15, floored at the minimum spacing.
				if(elastic) {
					spacing = seg.length / 2;
					if(spacing < getMinimumSpacing()) spacing = getMinimumSpacing();
				} else {
					spacing = originalSpacing;
				}
				
				// With spacing jitter, each step is spacing times 1 + random() · 0.2 ·
				// jitterStepSpacing; prevDistance still advances by the plain spacing below.
				for(float i = prevDistance - length; i < seg.length; i+=(jitterSettings.jitterStepSpacing > 0? 1 + randomizer.random() * jitterSettings.jitterStepSpacing * 0.2f: 1) * spacing) {
					// Offsets left before this segment are skipped; the loop still steps forward.
					if(i < 0) continue;
					
					// Fraction along this segment, used to interpolate the end-point pressure,
					// speed, tilt and color.
					float t = i / seg.length;

					float pressure = dynamicsSettings.getAdjustedPressure(seg.getPressure(t));
					float speed = dynamicsSettings.getAdjustedVelocity(seg.getSpeed(t));
					tilt = seg.getTilt(t);
					
					// Position and unit tangent at distance i along this segment's path.
					seg.pathMeasure.getPosTan(i, position, tangent);
					float da = PaintManager.width;
					
					// Width percent with size jitter added, clamped to 1..100 here, while drawDot
					// and drawHoverHead clamp to 0..100.
					float pr = jitterSettings.jitterStepSize;
					if(pr > 0) {
						da = da + randomizer.random(-pr, pr);
						if(da < 1) da = 1;
						else if(da > 100) da = 100;
					}
					
					float w = da;
					
					if(dynamicsSettings.pressureEffectsSize) w *= pressure;
					if(dynamicsSettings.velocityEffectsSize) w *= speed;
					// Spacing scales by w / da, the same factor pressure and speed applied to the
					// width: pressure 0.5 with pressure-driven size halves both.
					if(!elastic && headSettings.sizeEffectsSpacing) {
						spacing = originalSpacing * w / da;
						if(spacing < getMinimumSpacing()) spacing = getMinimumSpacing();
					}
					
					final float f = 100000;
					Line line = new Line(position[0], position[1], tangent[0] * f, tangent[1] * f);
					headSettings.rotator.jitter = jitterSettings.jitterStepAngle;
					headAngle = headSettings.rotator.getAngle(line);
					
					// Moves the stamp by a random amount of up to ±jitterStepNormal times the
					// width, in a direction derived from the head angle.
					if(jitterSettings.jitterStepNormal > 0.0f) {
						float normal = randomizer.random(-jitterSettings.jitterStepNormal, jitterSettings.jitterStepNormal);
						position[0] += normal * w * Math.cos(headAngle + Math.PI / 2);
						position[1] += normal * w * Math.sin(headAngle + Math.PI / 2);
					}
					
					// Width percent as a 0..1 factor: 40 becomes 0.4.
					float diameter = w / 100;

					// getColor returns a new array, so the alpha changes below touch only this
					// stamp.
					float[] color = seg.getColor(t);

					// Alpha is multiplied by pressure and speed when enabled, by blendOpacity when
					// blending or cloning, by the airbrush factor, and then passed through
					// getAlpha. Example: alpha 0.8, pressure 0.5 and airbrush distance 2 give 0.8
					// · 0.5 · 0.5 = 0.2 before getAlpha.
					if(dynamicsSettings.pressureEffectsAlpha) color[3] *= pressure;
					if(dynamicsSettings.velocityEffectsAlpha) color[3] *= speed;
					
					if(isBlending() || (GraphicsRenderer.clone && !GraphicsRenderer.autoPaint)) {
						color[3] *= blendSettings.blendOpacity;
					}
					
					color[3] *= getAirbrushOpacity();
					
					color[3] = strokeSettings.getAlpha(color[3]);
					
					// zHeight drops with each stamp, far faster at high pressure: zh is 2 +
					// zHeight clamped to 0..1, and the drop is zDecay · pressure^8 · zh. Example:
					// zHeight 0 and zDecay 0.1 lose 0.1 at pressure 1 but only about 0.0004 at
					// pressure 0.5.
					float zh = 2 + strokeSettings.zHeight;
					if(zh > 1) zh = 1;
					else if(zh < 0) zh = 0;
					strokeSettings.zHeight -= strokeSettings.zDecay * Math.pow(pressure, 8) * zh;
					
					// On the first stamp, px,py start at the stamp itself, so the first dx,dy is
					// 0.
					if(refreshMove) {
						refreshMove = false;
						px = position[0];
						py = position[1];
					}

					float dryoutAngle = 0.0f;
					// Each stamp gets a fresh random dryout turn between 0 and 2π when dryout is
					// active.
					if(dryoutTexture.exists() && dryoutRate > 0) dryoutAngle = randomizer.random(0, (float)(Math.PI * 2));
					
					// The head angle goes to the shader negated and in radians; the shader rotates
					// the head texture by it.
					sendHeadDataToProgram(position[0], position[1], px - position[0], py - position[1], pressure, (tLength + i) / totalLength, -(float)Math.toRadians(headAngle), dryoutAngle);
					
					px = position[0];
					py = position[1];
					
					// Preview draws skip the canvas test. A stamp that passes clears needsDot, so
					// the ending draw adds no extra dot.
					if(preview || onCanvas(position[0], position[1], strokeSettings.getSize(diameter) * getAirbrushSize())) {
						needsDot = false;
						
						// Records the stamp so draw(gl, headStore, preview) can replay it through
						// HeadPoint.apply.
						if(headStore != null) headStore.add(new HeadPoint(position[0], position[1], strokeSettings.getSize(diameter) * getAirbrushSize(), headAngle, tilt, color, (tLength + i) / totalLength, strokeLength + length + i, apply, end));

						// Blending on a live draw stamps a grey whose level equals the stamp
						// alpha. With the layer locked it draws once with head.lock set; otherwise
						// it draws twice, first with the preview program and head.erase, then with
						// the main program and head.add.
						if(!preview && isBlending()) {
							color[0] = color[3];
							color[1] = color[3];
							color[2] = color[3];
							if(layerLocked) {
								head.lock = true;
								drawHead(gl, position[0], position[1], strokeSettings.getSize(diameter) * getAirbrushSize(), headAngle, tilt, color, (tLength + i) / totalLength, strokeLength + length + i, apply, end);
								head.lock = false;
							} else {
								// The preview program needs its own textures and per-stamp
								// uniforms before this erase stamp, and restore returns to the
								// main program for the add stamp.
								ProgramManager.save();
								ProgramManager.set(previewProgram);
								sendDataToProgram();
								sendHeadDataToProgram(position[0], position[1], px - position[0], py - position[1], pressure, (tLength + i) / totalLength, -(float)Math.toRadians(headAngle), dryoutAngle);
								head.erase = true;
								drawHead(gl, position[0], position[1], strokeSettings.getSize(diameter) * getAirbrushSize(), headAngle, tilt, color, (tLength + i) / totalLength, strokeLength + length + i, apply, end);
								head.erase = false;
								ProgramManager.restore();
								head.add = true;
								drawHead(gl, position[0], position[1], strokeSettings.getSize(diameter) * getAirbrushSize(), headAngle, tilt, color, (tLength + i) / totalLength, strokeLength + length + i, apply, end);
								head.add = false;
							}
						} else {
							drawHead(gl, position[0], position[1], strokeSettings.getSize(diameter) * getAirbrushSize(), headAngle, tilt, color, (tLength + i) / totalLength, strokeLength + length + i, apply, end);
						}
						
					}

					// The stored distance advances only on applying passes, so a draw without
					// apply starts the next call from the same place.
					prevDistance += spacing;
					if(apply) this.prevDistance = prevDistance;

				}
				length += seg.length;
				tLength += seg.length;
			}

			// Applying draws call finishDrawing here and then consume the pending segments.
			if(apply) {
				finishDrawing(gl, end);

				prevLength = length;
				this.strokeLength += length;

				// Subtracting each consumed segment's length makes prevDistance and prevLength
				// relative to the next batch; each segment is also appended to path for smudge and
				// remembered as lastSegment.
				for(Segment seg : segList) {
					float l = seg.length;
					this.prevDistance -= l;
					this.prevLength -= l;
					seg.concat(path);
					lastSegment = seg;
				}

				segList.clear();
			}
			else {
				finishDrawing(gl, end);
			}

			ProgramManager.restore();
			if(dynamicsSettings.glaze && !isBlending()) GL.glBlendEquation(GLES20.GL_FUNC_ADD);
		}
	}
	
	/**
	 * Returns the shared MIN_SPACING, which init sets from the screen size.
	 */
	public float getMinimumSpacing() {
		return MIN_SPACING;
	}
	
	/**
	 * Replays stamps recorded by the main draw with freshly sent program data, without walking
	 * segments again.
	 */
	public void draw(GL10 gl, List<HeadPoint> headStore, boolean preview) {
		this.preview = preview;
		
		if(!initialized) init(gl);
		
		// Unlike the main draw, starting is cleared before the preview test, so after a
		// non-preview call the preview program is rebuilt only if it does not exist yet.
		if((starting && !preview)) {
			program = getProgram(false);
			starting = false;
		}

		if(starting || previewProgram == null) previewProgram = getProgram(true);
		
		ProgramManager.save();
		
		ProgramManager.set(preview ? previewProgram : program);
		sendDataToProgram();
		
		for(HeadPoint p : headStore) {
			p.apply(gl);
		}
		
		finishDrawing(gl, false);
		
		ProgramManager.restore();
	}
	
	/**
	 * Draws the head under a hovering pointer with the preview program; drawHead is called only
	 * while the static hoverHead is set, though uniforms are sent either way.
	 */
	public void drawHoverHead(GL10 gl, float x, float y) {
		if(previewProgram == null) previewProgram = getProgram(true);
		
		randomizer.reset();
		
		ProgramManager.save();
		ProgramManager.set(previewProgram);
		sendDataToProgram();
		
		float da = PaintManager.width;
		
		float pr = jitterSettings.jitterStepSize;
		if(pr > 0) {
			da = da + randomizer.random(-pr, pr);
			if(da < 0) da = 0;
			else if(da > 100) da = 100;
		}
		
		float w = da;

		float headAngle = 0;
		 
		// The head points along the line from the anchor to the pointer; the anchor follows only
		// after the pointer moves more than 10 / zoom canvas units, which keeps the direction
		// steady for small movements.
		Line line = new Line(prevHoverX, prevHoverY, x, y);
		headAngle = line.getAngle();
		prevTangent = headAngle;
		
		if(UsefulMethods.dist(prevHoverX, prevHoverY, x, y) > 10f / Camera.zoom) {
			prevHoverX = x;
			prevHoverY = y;
		}
		headSettings.rotator.jitter = jitterSettings.jitterStepAngle;
		headAngle = headSettings.rotator.getAngle(line);
		
		if(jitterSettings.jitterStepNormal > 0.0f) {
			float normal = randomizer.random(-jitterSettings.jitterStepNormal, jitterSettings.jitterStepNormal);
			x += normal * w * Math.cos(headAngle + Math.PI / 2);
			y += normal * w * Math.sin(headAngle + Math.PI / 2);
		}
		
		float diameter = w / 100;

		float a = 1;
		
		float red = Color.red(PaintManager.color) / 255.0f; 
		float green = Color.green(PaintManager.color) / 255.0f; 
		float blue = Color.blue(PaintManager.color) / 255.0f; 
		float[] color = new float[4];
		color[0] = red;
		color[1] = green;
		color[2] = blue;
		color[3] = a;

		color[3] *= getAirbrushOpacity();
		
		color[3] = strokeSettings.getAlpha(color[3]);

		float zh = 2 + strokeSettings.zHeight;

		sendHeadDataToProgram(x, y, 0, 0, 1, 0, 0, 0);
		if(hoverHead) drawHead(gl, x, y, strokeSettings.getSize(diameter) * getAirbrushSize(), headAngle, 0, color, 0, 0, false, false);

		finishDrawing(gl, false);
		
		ProgramManager.restore();
	}
	
	/**
	 * Difference B − A folded into −180..180 degrees: A = 170 and B = −170 give −340, which
	 * becomes 20.
	 */
	private static float getDifferenceAngle(double A, double B) {
		double angle = B - A;
		while (angle < -180) angle += 360;
		while (angle > 180) angle -= 360;
		return (float)angle;
	}

	/**
	 * Called after a batch of stamps and after a dot; its body is empty in this class.
	 */
	public void finishDrawing(GL10 gl, boolean end) {
		
	}
	
	/**
	 * Draws a single stamp at the last position for a tap or a stroke whose stamps never reached
	 * the canvas; it returns at once while blending.
	 */
	public void drawDot(GL10 gl) {
		if(isBlending()) return;
		float x = prevX;
		float y = prevY;
		float pressure = prevPressure;
		
		// Leaves path as a one-pixel diagonal at the dot, so smudge has something to measure.
		path.reset();
		path.moveTo(prevX, prevY);
		path.lineTo(prevX + 1, prevY + 1);
		
		float da = PaintManager.width;
		
		if(jitterSettings.jitterStepSize != 0) {
			da = da + randomizer.random(-jitterSettings.jitterStepSize, jitterSettings.jitterStepSize);
			if(da < 0) da = 0;
			else if(da > 100) da = 100;
		}
		
		float w = da;
		
		if(dynamicsSettings.pressureEffectsSize) {
			w = w * pressure;
		}

		Point p = Line.project(new Point(x, y), 10000, prevTangent);
		Line tangent = new Line(x, y, p.x, p.y);
		
		// The rotator's jitter is widened by the size of its rotation setting for a dot.
		headSettings.rotator.jitter = jitterSettings.jitterStepAngle + Math.abs(headSettings.rotator.rotation);
		float headAngle = headSettings.rotator.getAngle(tangent);
		
		if(jitterSettings.jitterStepNormal > 0.0f) {
			float normal = randomizer.random(-jitterSettings.jitterStepNormal, jitterSettings.jitterStepNormal);
			x += normal * w * Math.cos(headAngle + Math.PI / 2);
			y += normal * w * Math.sin(headAngle + Math.PI / 2);
		}
		
		float diameter = w / 100;
		
		float a = headSettings.flow;
		
		float[] color = new float[4];
		color[0] = red;
		color[1] = green;
		color[2] = blue;
		color[3] = a;
		
		if(dynamicsSettings.pressureEffectsAlpha) {
			color[3] *= pressure;	
		}
		
		if(isBlending()) {
			color[3] *= blendSettings.blendOpacity * .5f;
		}
		
		float zh = 2 + strokeSettings.zHeight;
		if(zh > 1) zh = 1;
		else if(zh < 0) zh = 0;
		strokeSettings.zHeight -= strokeSettings.zDecay * Math.pow(pressure, 8) * zh;

		sendHeadDataToProgram(x, y, 0, 0, pressure, 1, -(float)Math.toRadians(headAngle), 0);
			
		// Unlike the main draw, the dot's size ignores the airbrush factor.
		if(onCanvas(x, y, strokeSettings.getSize(diameter))) {
			needsDot = false;
			drawHead(gl, x, y, strokeSettings.getSize(diameter), headAngle, 0, color, 0, true, true);

			finishDrawing(gl, true);
		}
	}
	
	/**
	 * Builds the brush fragment shader from sections in order; each section reports through
	 * meetsCondition whether the current settings call for it. All of them read and write
	 * headAndColor, so the order is the compositing order: head, mix (main program only), impasto,
	 * paper, stroke texture, dryout, then the write to gl_FragColor.
	 */
	protected GLProgram getProgram(final boolean preview) {
		List<ProgramSection> fragmentSections = new ArrayList<>();
		final List<ProgramVariable> emptyVariables = new ArrayList<>();

		ProgramSection headProgramSection = getHeadProgram();
		fragmentSections.add(headProgramSection);

		// Mixes paint picked up from the canvas into the head. It rotates the texture coordinate
		// by the head angle (opposite sign when blending), samples both smudge textures there,
		// blends them by tLength, and mixes the result in by mixAmount: 1 when blending or
		// cloning, u_MixAmount for mix-in, else its default 0.0.
		ProgramSection mixProgramSection = new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return !GraphicsRenderer.isErasing() && (isBlending() || blendSettings.mixIn() || (GraphicsRenderer.clone && !GraphicsRenderer.autoPaint));
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<>();
				variables.add(new ProgramVariable("u_SmudgeTexture", 6, 1));
				variables.add(new ProgramVariable("u_SmudgeNextTexture", 6, 1));
				variables.add(new ProgramVariable("u_SmudgeStrength", 1, 1));
				variables.add(new ProgramVariable("u_MixAmount", 1, 1));
				variables.add(new ProgramVariable("texCoordinate", 2, 0));
				variables.add(new ProgramVariable("prevTexCoordinate", 2, 0));
				variables.add(new ProgramVariable("headAndColor", 4, 0));
				variables.add(new ProgramVariable("color", 4, 0));
				variables.add(new ProgramVariable("tLength", 1, 0));
				variables.add(new ProgramVariable("mixAmount", 1, 0, "0.0"));
				variables.add(new ProgramVariable("headAngle", 1, 0));
				variables.add(new ProgramVariable("theta", 1, 0));
				variables.add(new ProgramVariable("s", 1, 0));
				variables.add(new ProgramVariable("c", 1, 0));
				variables.add(new ProgramVariable("m", 1, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder fragmentBlock = new StringBuilder();
				ProgramConstructor.addLine(fragmentBlock, "prevTexCoordinate = texCoordinate;");
				// Rotation about the center: move the coordinate to the origin, add the angle
				// while keeping the radius m, move it back. Example: (1, .5) with an angle of π/2
				// becomes (.5, 1).
				ProgramConstructor.addLine(fragmentBlock, "texCoordinate -= .5;");
				if(isBlending()) {
					ProgramConstructor.addLine(fragmentBlock, "theta = atan(texCoordinate.y, texCoordinate.x) - headAngle;");
				} else {
					ProgramConstructor.addLine(fragmentBlock, "theta = atan(texCoordinate.y, texCoordinate.x) + headAngle;");
				}
				ProgramConstructor.addLine(fragmentBlock, "s = sin(theta);");
				ProgramConstructor.addLine(fragmentBlock, "c = cos(theta);");
				ProgramConstructor.addLine(fragmentBlock, "m = length(texCoordinate);");
				ProgramConstructor.addLine(fragmentBlock, "texCoordinate.x = m * c;");
				ProgramConstructor.addLine(fragmentBlock, "texCoordinate.y = m * s;");
				ProgramConstructor.addLine(fragmentBlock, "texCoordinate += .5;");

				// tLength is the stamp's 0..1 place in the batch, so early stamps show mostly the
				// carried sample and late ones mostly the next one.
				ProgramConstructor.addLine(fragmentBlock, "color = mix(texture2D(u_SmudgeTexture, texCoordinate), texture2D(u_SmudgeNextTexture, texCoordinate), tLength);");

				if (isBlending() || (GraphicsRenderer.clone && !GraphicsRenderer.autoPaint)) {
					ProgramConstructor.addLine(fragmentBlock, "mixAmount = 1.0;");
				} else if (blendSettings.mixIn()) {
					ProgramConstructor.addLine(fragmentBlock, "mixAmount = u_MixAmount;");
				}

				// Scaling the picked-up color by the head's alpha means paint is taken only where
				// the head covers.
				ProgramConstructor.addLine(fragmentBlock, "headAndColor = mix(headAndColor, mix(vec4(0.0), color, headAndColor.a), mixAmount);");
				ProgramConstructor.addLine(fragmentBlock, "texCoordinate = prevTexCoordinate;");

				return fragmentBlock.toString();
			}
		};
		// Preview programs leave out the mix section.
		if(!preview) fragmentSections.add(mixProgramSection);


		// Lays the impasto texture over the head as premultiplied source-over: impasto alpha is
		// scaled by u_ImpastoOpacity and the head alpha, then the result is head · (1 − a) +
		// impasto. Skipped while blending.
		ProgramSection strokeProgramSection = new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return !isBlending() && headSettings.hasImpasto;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<>();
				variables.add(new ProgramVariable("u_ImpastoTexture", 6, 1));
				variables.add(new ProgramVariable("u_ImpastoOpacity", 1, 1));
				variables.add(new ProgramVariable("texCoordinate", 2, 0));
				variables.add(new ProgramVariable("headAndColor", 4, 0));
				variables.add(new ProgramVariable("color", 4, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder fragmentBlock = new StringBuilder();
				ProgramConstructor.addLine(fragmentBlock, "color = texture2D(u_ImpastoTexture, texCoordinate);");
				ProgramConstructor.addLine(fragmentBlock, "color = mix(vec4(0.0), color, u_ImpastoOpacity * headAndColor.a);");
				ProgramConstructor.addLine(fragmentBlock, "headAndColor = headAndColor * (1.0 - color.a) + color;");
				return fragmentBlock.toString();
			}
		};
		fragmentSections.add(strokeProgramSection);

		// Lets the paper grain cut the stamp: grain alpha, floored at .01 and optionally inverted,
		// plus u_ZHeight and clamped to 0..1, multiplies headAndColor. Example: grain .3 with
		// u_ZHeight .5 keeps 80% of the stamp; with u_ZHeight −.5 it keeps none.
		ProgramSection paperTextureProgramSection = new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return GraphicsRenderer.usePaperTexture && strokeSettings.considerPaperTexture && GraphicsRenderer.paperTexture != null;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<>();
				variables.add(new ProgramVariable("u_PaperTexture", 6, 1));
				variables.add(new ProgramVariable("u_PaperOffset", 2, 1));
				variables.add(new ProgramVariable("u_PaperSize", 2, 1));
				variables.add(new ProgramVariable("u_ZHeight", 1, 1));
				variables.add(new ProgramVariable("headAndColor", 4, 0));
				variables.add(new ProgramVariable("newAlpha", 1, 0));
				variables.add(new ProgramVariable("coord", 2, 0, "gl_FragCoord.xy"));
				variables.add(new ProgramVariable("normPaperCoord", 2, 0, "(coord - u_PaperOffset) / u_PaperSize"));
				variables.add(new ProgramVariable("color", 4, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder fragmentBlock = new StringBuilder();
				ProgramConstructor.addLine(fragmentBlock, "color = texture2D(u_PaperTexture, normPaperCoord);");
				ProgramConstructor.addLine(fragmentBlock, "color = vec4(max(color.a, .01));");
				ProgramConstructor.addLine(fragmentBlock, "newAlpha = color.a;");
				if(GraphicsRenderer.invertTexture) ProgramConstructor.addLine(fragmentBlock, "newAlpha = 1.0 - newAlpha;");
				ProgramConstructor.addLine(fragmentBlock, "newAlpha = clamp(u_ZHeight + newAlpha, 0.0, 1.0);"); // ZHeight adjusts the opacity here
				ProgramConstructor.addLine(fragmentBlock, "color = vec4(color.rgb / color.a * newAlpha, newAlpha);");
				ProgramConstructor.addLine(fragmentBlock, "headAndColor *= color;");
				return fragmentBlock.toString();
			}
		};
		fragmentSections.add(paperTextureProgramSection);

		// Same idea with the brush's own texture, looked up in screen space from
		// u_StrokeTextureOffset with tile size u_StrokeTextureSize, and the stamp is faded by the
		// resulting alpha.
		ProgramSection strokeTextureProgramSection = new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return hasTexture();
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<>();
				variables.add(new ProgramVariable("u_StrokeTexture", 6, 1));
				variables.add(new ProgramVariable("u_StrokeTextureOffset", 2, 1));
				variables.add(new ProgramVariable("u_StrokeTextureSize", 2, 1));
				variables.add(new ProgramVariable("u_TextureZHeight", 1, 1));
				variables.add(new ProgramVariable("headAndColor", 4, 0));
				variables.add(new ProgramVariable("newAlpha", 1, 0));
				variables.add(new ProgramVariable("coord", 2, 0, "gl_FragCoord.xy"));
				variables.add(new ProgramVariable("normTextureCoord", 2, 0, "(coord - u_StrokeTextureOffset) / u_StrokeTextureSize"));
				variables.add(new ProgramVariable("color", 4, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder fragmentBlock = new StringBuilder();
				ProgramConstructor.addLine(fragmentBlock, "color = texture2D(u_StrokeTexture, normTextureCoord);");
				ProgramConstructor.addLine(fragmentBlock, "color = vec4(max(color.a, .01));");
				if(strokeTextureSettings.invert) ProgramConstructor.addLine(fragmentBlock, "color.a = 1.0 - color.a;");
				ProgramConstructor.addLine(fragmentBlock, "newAlpha = color.a;");
				// The threshold mixes u_TextureZHeight toward 1 by half the texture pressure
				// setting, and that number is written into the shader source, so a new value takes
				// effect only when the program is rebuilt at stroke start.
				ProgramConstructor.addLine(fragmentBlock, "newAlpha = clamp(mix(u_TextureZHeight, 1.0, " + (.5f * strokeTextureSettings.pressure) + ") + color.a, 0.0, 1.0);");
				ProgramConstructor.addLine(fragmentBlock, "headAndColor = mix(vec4(0.0), headAndColor, newAlpha);");
				return fragmentBlock.toString();
			}
		};
		fragmentSections.add(strokeTextureProgramSection);

		// Cuts the stamp by the texture bound to u_StrokeTexture, sampled at a coordinate turned
		// by the per-stamp dryoutAngle, so each stamp shows the pattern at a different turn.
		ProgramSection dryoutProgramSection = new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return dryoutRate > 0 && dryoutTexture.exists();
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<>();
				variables.add(new ProgramVariable("u_StrokeTexture", 6, 1));
				variables.add(new ProgramVariable("headAndColor", 4, 0));
				variables.add(new ProgramVariable("color", 4, 0));
				variables.add(new ProgramVariable("texCoordinate", 2, 0));
				variables.add(new ProgramVariable("prevTexCoordinate", 2, 0));
				variables.add(new ProgramVariable("dryoutAngle", 1, 0));
				variables.add(new ProgramVariable("theta", 1, 0));
				variables.add(new ProgramVariable("s", 1, 0));
				variables.add(new ProgramVariable("c", 1, 0));
				variables.add(new ProgramVariable("m", 1, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder fragmentBlock = new StringBuilder();
				ProgramConstructor.addLine(fragmentBlock, "prevTexCoordinate = texCoordinate;");
				ProgramConstructor.addLine(fragmentBlock, "texCoordinate -= .5;");
				ProgramConstructor.addLine(fragmentBlock, "theta = atan(texCoordinate.y, texCoordinate.x) - dryoutAngle;");
				ProgramConstructor.addLine(fragmentBlock, "s = sin(theta);");
				ProgramConstructor.addLine(fragmentBlock, "c = cos(theta);");
				ProgramConstructor.addLine(fragmentBlock, "m = length(texCoordinate);");
				ProgramConstructor.addLine(fragmentBlock, "texCoordinate.x = m * c;");
				ProgramConstructor.addLine(fragmentBlock, "texCoordinate.y = m * s;");
				ProgramConstructor.addLine(fragmentBlock, "texCoordinate += .5;");
				ProgramConstructor.addLine(fragmentBlock, "color = texture2D(u_StrokeTexture, texCoordinate);");
				ProgramConstructor.addLine(fragmentBlock, "headAndColor = mix(vec4(0.0), headAndColor, color.a);");
				ProgramConstructor.addLine(fragmentBlock, "texCoordinate = prevTexCoordinate;");
				return fragmentBlock.toString();
			}
		};
		fragmentSections.add(dryoutProgramSection);

		// Always last: writes the composed value to gl_FragColor.
		ProgramSection colorProgramSection = new ProgramSection() {
			@Override
			public boolean meetsCondition() { return true; }

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<>();
				variables.add(new ProgramVariable("headAndColor", 4, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder fragmentBlock = new StringBuilder();
				ProgramConstructor.addLine(fragmentBlock, "gl_FragColor = headAndColor;");
				return fragmentBlock.toString();
			}
		};
		fragmentSections.add(colorProgramSection);
		
		// Either branch overwrites the shaders of a static ProgramManager program and returns that
		// same object.
		if(preview) {
			ProgramManager.brushPreviewProgram.setFragmentShader(ProgramConstructor.constructShader(fragmentSections));
			ProgramManager.brushPreviewProgram.setVertexShader(getVertexShaderId());
			return ProgramManager.brushPreviewProgram;
		} else {
			ProgramManager.brushProgram.setFragmentShader(ProgramConstructor.constructShader(fragmentSections));
			ProgramManager.brushProgram.setVertexShader(getVertexShaderId());
			return ProgramManager.brushProgram;
		}
	}

	public int getVertexShaderId() {
		return R.raw._vertex_shader;
	}

	/**
	 * First section: copies the per-stamp uniforms into locals read by later sections, rotates the
	 * coordinate by u_HeadAngle, and sets headAndColor to u_Color times the head texture.
	 */
	public ProgramSection getHeadProgram() {
		return new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<>();
				variables.add(new ProgramVariable("u_Texture0", 6, 1));
				variables.add(new ProgramVariable("u_Color", 4, 1));
				variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				variables.add(new ProgramVariable("headAndColor", 4, 0));
				variables.add(new ProgramVariable("u_TLength", 1, 1));
				variables.add(new ProgramVariable("u_DryoutAngle", 1, 1));
				variables.add(new ProgramVariable("coord", 2, 0, "gl_FragCoord.xy"));
				variables.add(new ProgramVariable("u_HeadAngle", 1, 1));
				variables.add(new ProgramVariable("headAngle", 1, 0));
				variables.add(new ProgramVariable("texCoordinate", 2, 0));
				variables.add(new ProgramVariable("theta", 1, 0));
				variables.add(new ProgramVariable("s", 1, 0));
				variables.add(new ProgramVariable("c", 1, 0));
				variables.add(new ProgramVariable("m", 1, 0));
				variables.add(new ProgramVariable("tLength", 1, 0));
				variables.add(new ProgramVariable("dryoutAngle", 1, 0));
				return variables;
			}

			@Override
			public String getMain() {
				final StringBuilder headBlock = new StringBuilder();
				ProgramConstructor.addLine(headBlock, "headAngle = u_HeadAngle;");
				ProgramConstructor.addLine(headBlock, "tLength = u_TLength;");
				ProgramConstructor.addLine(headBlock, "dryoutAngle = u_DryoutAngle;");
				ProgramConstructor.addLine(headBlock, "texCoordinate = v_TexCoordinate;");
				ProgramConstructor.addLine(headBlock, "texCoordinate -= .5;");
				ProgramConstructor.addLine(headBlock, "theta = atan(texCoordinate.y, texCoordinate.x) + u_HeadAngle;");
				ProgramConstructor.addLine(headBlock, "s = sin(theta);");
				ProgramConstructor.addLine(headBlock, "c = cos(theta);");
				ProgramConstructor.addLine(headBlock, "m = length(texCoordinate);");
				ProgramConstructor.addLine(headBlock, "texCoordinate.x = m * c;");
				ProgramConstructor.addLine(headBlock, "texCoordinate.y = m * s;");
				ProgramConstructor.addLine(headBlock, "texCoordinate += .5;");
				ProgramConstructor.addLine(headBlock, "headAndColor = u_Color * texture2D(u_Texture0, texCoordinate);");
				return headBlock.toString();
			}
		};
	}

	/**
	 * In scratch mode every stamp passes. Otherwise the stamp must lie in the touch-down symmetry
	 * plane, and its square of half-size s must meet or sit inside the crop rectangle.
	 */
	protected boolean onCanvas(float x, float y, float s) {
		boolean canDraw = false;
		if(GraphicsRenderer.scratch) {
			canDraw = true;
		} else {
			int plane = Symmetry.getClippingPlane(x, y);
			if(clippingPlane == plane) {
				RectF rect = new RectF(x - s, y - s, x + s, y + s);

				RectF crop = new RectF(CanvasView.cropLeft, CanvasView.cropTop, CanvasView.cropRight, CanvasView.cropBottom);
				if(rect.intersects(CanvasView.cropLeft, CanvasView.cropTop, CanvasView.cropRight, CanvasView.cropBottom) || crop.contains(rect)) {
					canDraw = true;
				}
			}
		}
		return canDraw;
	}

	/**
	 * Binds textures and per-program uniforms: paper on unit 1, smudge on 3 and 4, impasto on 5,
	 * stroke texture on 6. Each block is guarded by the settings that select its shader section,
	 * so a uniform is only set when that section can be present.
	 */
	protected void sendDataToProgram() {
		if(GraphicsRenderer.usePaperTexture && strokeSettings.considerPaperTexture && GraphicsRenderer.paperTexture != null) {
			GL.glActiveTexture(GLES20.GL_TEXTURE1);
			GL.glBindTexture(GLES20.GL_TEXTURE_2D, GraphicsRenderer.paperTexture.getTexture().id);
			ProgramManager.setUniform1i("u_PaperTexture", 1);
			// The paper tile spans 256 pixels times the paper scale: scale 2 gives a 512-pixel
			// tile.
			ProgramManager.setUniform2f("u_PaperSize", GraphicsRenderer.paperTextureScale * 256.0f, GraphicsRenderer.paperTextureScale * 256.0f);
			ProgramManager.setUniform2f("u_PaperOffset", GraphicsRenderer.paperX, GraphicsRenderer.paperY);
		}
		if(isBlending() || blendSettings.mixIn() || isSmearing()) {
			GL.glActiveTexture(GLES20.GL_TEXTURE3);
			GL.glBindTexture(GLES20.GL_TEXTURE_2D, smudgeTexture.id);
			ProgramManager.setUniform1i("u_SmudgeTexture", 3);

			GL.glActiveTexture(GLES20.GL_TEXTURE4);
			GL.glBindTexture(GLES20.GL_TEXTURE_2D, nextSmudgeTexture.id);
			ProgramManager.setUniform1i("u_SmudgeNextTexture", 4);

			// Smudge strength drops to 0 while clone sampling is active.
			float blend = (GraphicsRenderer.clone && !GraphicsRenderer.autoPaint && PatternManager.sample)? 0: blendSettings.smudge;
			ProgramManager.setUniform1f("u_SmudgeStrength", blend);
		}

		if(headSettings.hasImpasto) {
			GL.glActiveTexture(GLES20.GL_TEXTURE5);
			GL.glBindTexture(GLES20.GL_TEXTURE_2D, impasto.id);
			ProgramManager.setUniform1i("u_ImpastoTexture", 5);

			// Impasto opacity is blendOpacity when blending, and mix-in multiplies it by 1 −
			// mixAccumulation, so impasto fades as paint is picked up: 0.25 accumulated leaves
			// 75%.
			float impastoOpacity = 1.0f;
			if(isBlending()) impastoOpacity = blendSettings.blendOpacity;
			if(blendSettings.mixIn()) impastoOpacity *= (1 - mixAccumulation);
			ProgramManager.setUniform1f("u_ImpastoOpacity", impastoOpacity);
		}

		if(hasTexture()) {

			GL.glActiveTexture(GLES20.GL_TEXTURE6);
			GL.glBindTexture(GLES20.GL_TEXTURE_2D, strokeTexture.id);
			ProgramManager.setUniform1i("u_StrokeTexture", 6);
			float offsetX = strokeTextureSettings.offsetX;
			float offsetY = strokeTextureSettings.offsetY;
			ProgramManager.setUniform2f("u_StrokeTextureOffset", offsetX, offsetY);
			strokeTextureSettings.update(jitterSettings);
			float jitter = jitterSettings.jitterTextureScale;
			float scaleX = strokeTextureSettings.scale;
			// Scale jitter is even in ratio: r = 0.5 enlarges the tile by 1.5, and r = −0.5
			// shrinks it by the same ratio.
			float r = UsefulMethods.rand(-jitter, jitter);
			if(r < 0) {
				scaleX = scaleX / (-(r - 1));
			} else {
				scaleX = scaleX * (r + 1);
			}
			// The texture tile is twice TEXTURE_SIZE, scaled by the brush size when scaleWithSize
			// is on.
			float s = TEXTURE_SIZE * 2;
			if(strokeTextureSettings.scaleWithSize) s *= strokeSettings.getSize(PaintManager.width / 100f);
			ProgramManager.setUniform2f("u_StrokeTextureSize", s * scaleX, s * scaleX);
		}

		sendExtraDataToProgram();
	}

	public void sendExtraDataToProgram() {}

	/**
	 * Sends the uniforms that change with each stamp; call it after the program is set and before
	 * drawHead.
	 */
	protected void sendHeadDataToProgram(float x, float y, float dx, float dy, float pressure, float tLength, float angle, float dryoutAngle) {

		if(hasTexture() || (GraphicsRenderer.usePaperTexture && strokeSettings.considerPaperTexture && GraphicsRenderer.paperTexture != null)) {
			// Paper threshold rises with pressure: 1.5 · pressure² adds 1.5 at full pressure and
			// 0.375 at half, on top of zHeight minus the paper depth.
			final float z = 1.5f * (float)Math.pow(pressure, 2);
			float deep = 0;
			float newZHeight = strokeSettings.zHeight + (deep - 1 * GraphicsRenderer.paperTextureDepth + z);
			ProgramManager.setUniform1f("u_ZHeight", newZHeight);

			// The stroke texture threshold runs from −1 at no pressure to 0.2 at full pressure.
			final float tz = -1f + 1.2f * (float)Math.pow(pressure, 2);
			float textureZHeight = tz;
			ProgramManager.setUniform1f("u_TextureZHeight", textureZHeight);
		}
		
		if(isBlending() || blendSettings.mixIn() || isSmearing()) {
			ProgramManager.setUniform1f("u_TLength", tLength);

			// u_MixAmount is d + (1 − d) · mixAccumulation with d = √mixDilution: dilution 0.25
			// gives d = 0.5, and with 0.5 accumulated the amount is 0.75.
			float d = (float)Math.pow(blendSettings.mixDilution, .5f);
			ProgramManager.setUniform1f("u_MixAmount", (1 - d) * mixAccumulation + d);
		}

		ProgramManager.setUniform1f("u_HeadAngle", angle);

		// Set only when the dryout section can be in the program.
		if(dryoutTexture.exists() && dryoutRate > 0) ProgramManager.setUniform1f("u_DryoutAngle", dryoutAngle);
	}

	/**
	 * Leaves the color as it is when all four step jitters are zero. Otherwise it moves hue by up
	 * to half the hue jitter, and saturation, lightness and alpha by up to their full jitter,
	 * clamped to 0..1, then converts back to RGB in place.
	 */
	private void jitterStepColor(float[] color) {
		if(jitterSettings.jitterStepHue == 0 && jitterSettings.jitterStepSaturation == 0 && jitterSettings.jitterStepBrightness == 0 && jitterSettings.jitterStepHeadOpacity == 0) return;
		
		float hsl[] = new float[3];
		int c = Color.argb((int)(color[3] * 255), (int)(color[0] * 255), (int)(color[1] * 255), (int)(color[2] * 255));
		HSLColor.fromRGB(c, hsl);
		float hue = hsl[0];
		float sat = hsl[1];
		float bright = hsl[2];
		float alpha = color[3];
		
		if(jitterSettings.jitterStepHue != 0) {
			hue += randomizer.random(-jitterSettings.jitterStepHue, jitterSettings.jitterStepHue) * .5f;
			// Hue wraps around: −0.1 becomes 0.9, and 1.2 becomes 0.2.
			if(hue < 0) hue += 1;
			hue = hue % 1.0f;
		}
		
		if(jitterSettings.jitterStepSaturation != 0) {
			sat += randomizer.random(-jitterSettings.jitterStepSaturation, jitterSettings.jitterStepSaturation);
			if(sat > 1) sat = 1;
			else if(sat < 0) sat = 0;
		}
		
		if(jitterSettings.jitterStepBrightness != 0) {
			bright += randomizer.random(-jitterSettings.jitterStepBrightness, jitterSettings.jitterStepBrightness);
			if(bright > 1) bright = 1;
			else if(bright < 0) bright = 0;
		}
		
		if(jitterSettings.jitterStepHeadOpacity != 0) {
			alpha += randomizer.random(-jitterSettings.jitterStepHeadOpacity, jitterSettings.jitterStepHeadOpacity);
			if(alpha > 1) alpha = 1;
			else if(alpha < 0) alpha = 0;
		}
		
		hsl[0] = hue;
		hsl[1] = sat;
		hsl[2] = bright;
		c = HSLColor.toRGB(hsl);
		
		color[0] = Color.red(c) / 255.0f;
		color[1] = Color.green(c) / 255.0f;
		color[2] = Color.blue(c) / 255.0f;
		color[3] = alpha;		
	}

	/**
	 * The overload with length drops it and forwards; the one without has an empty body in this
	 * class.
	 */
	public void drawHead(GL10 gl, float x, float y, float scale, float angle, float tilt, float[] color, float tLength, float length, boolean apply, boolean end) {
		drawHead(gl, x, y, scale, angle, tilt, color, tLength, apply, end);
	}

	public void drawHead(GL10 gl, float x, float y, float scale, float angle, float tilt, float[] color, float tLength, boolean apply, boolean end) {
	}

	/**
	 * Makes a brush with its own copies of the settings but the same head, texture, impasto,
	 * dryout and stroke texture buffer objects as this one; smudge buffers are not shared and come
	 * from loadCopy when the copy initializes with a non-zero index.
	 */
	public GLBrush copy() {
		GLBrush copy = new GLBrush();
		copy.strokeSettings = strokeSettings.copy();
		copy.strokeTextureSettings = strokeTextureSettings.copy();
		copy.headSettings = headSettings.copy();
		copy.blendSettings = blendSettings.copy();
		copy.bleedSettings = bleedSettings.copy();
		copy.jitterSettings = jitterSettings.copy();
		copy.dynamicsSettings = dynamicsSettings.copy();
		copy.iconId = iconId;
		copy.name = getName();
		copy.displayName = displayName;
		copy.headId = headId;
		copy.impastoId = impastoId;
		copy.textureId = textureId;
		copy.customHead = customHead;
		copy.customImpasto = customImpasto;
		copy.customTexture = customTexture;
		copy.head = head;
		copy.solidHead = solidHead;
		copy.baseTexture = baseTexture;
		copy.strokeTexture = strokeTexture;
		copy.impasto = impasto;
		copy.dryoutTexture = dryoutTexture;
		copy.strokeTextureBuffer = strokeTextureBuffer;
		return copy;
	}

	/**
	 * Clears every per-stroke value (distances, lists, path, mix, stroke length, flags and count)
	 * and restores zHeight to its start; GL resources are untouched.
	 */
	public void destroy() {
		prevDistance = 0;
		prevLength = 0;
		strokeSettings.zHeight = strokeSettings.startZHeight;
		strokeTextureSettings.reset();
		bleedSettings.reset();

		randomizer.reset();
		headSettings.rotator.setRandomizer(randomizer);
		
		touchPoints = new ArrayList<>();
		points = new ArrayList<>();
		touchSegList = new ArrayList<>();
		segList = new ArrayList<>();
		path.rewind();
		refreshMove = true;
		mixAccumulation = 0;
		strokeLength = 0;
		smudgeDelay = 0;
		refresh = true;
		move = false;
		down = false;
		count = 0;
	}

	/**
	 * Builds temporary segments from buffered points. Taking points in pairs after the first, it
	 * ends each curve at the midpoint between the pair's first point and the point two ahead,
	 * averaging all attributes there; at the end it uses a quadratic to the last point, or a
	 * straight line. Example: p0..p4 give p0→p1→mid(p1,p3), then mid(p1,p3)→p3→p4.
	 */
	public List<Segment> getSegments(List<StrokePoint> points) {
		StrokePoint last;
		List<Segment> segs = new ArrayList<>();
		int size = points.size();
		if(size >= 2) {
			last = points.get(0);
			for(int i = 1; i < points.size(); i+=2) {
				// Fewer than two points give an empty list; exactly two give one straight segment.
				if(i + 2 < points.size()) {
					StrokePoint a = points.get(i);
					StrokePoint point = points.get(i + 1);
					StrokePoint c = points.get(i + 2);
					float ap = a.pressure;
					float cp = c.pressure;
					float bp = (ap + cp) / 2f;
					float at = a.tilt;
					float ct = c.tilt;
					float bt = (at + ct) / 2f;
					float as = a.speed;
					float cs = c.speed;
					float bs = (as + cs) / 2f;
					float[] acs = a.colors;
					float[] ccs = c.colors;
					float[] bcs = new float[] { (acs[0] + ccs[0]) / 2f, (acs[1] + ccs[1]) / 2f,  (acs[2] + ccs[2]) / 2f,  (acs[3] + ccs[3]) / 2f };
					float an = a.normalRandom;
					float cn = c.normalRandom;
					float bn = (an + cn) / 2f;
					float az = a.sizeRandom;
					float cz = c.sizeRandom;
					float bz = (az + cz) / 2f;
					float aa = a.angleRandom;
					float ca = c.angleRandom;
					float ba = (aa + ca) / 2f;
					Point center = new Line(a, c).getCenter();
					StrokePoint nb = new StrokePoint(center.x, center.y, bp, bt, bs, bcs, bn, bz, ba);
					segs.add(new Segment(last, a, nb));
					last = nb;
				} else {
					if(i + 1 < points.size()) {
						StrokePoint a = points.get(i);
						StrokePoint b = points.get(i + 1);
						segs.add(new Segment(last, a, b));
						last = b;
					} else {
						StrokePoint a = points.get(i);
						segs.add(new Segment(last, a));
					}
				}
			}
		}
		return segs;
	}

	/**
	 * While a stroke is down and not erasing, once three points exist it samples the layer for
	 * smudge and start color and grows mixAccumulation. Clearing refresh then switches smudge to
	 * its continuing branch and lets live draws start; while erasing, refresh is cleared at once.
	 */
	public void update(GL10 gl, GLDrawable previewTexture, GLTexture layerTexture, GLTexture strokeTexture, GLTexture originalLayerTexture) {
		if(down) {
			if(GraphicsRenderer.isErasing()) refresh = false;
			else if(points.size() >= 3) {
				smudge(gl, previewTexture, layerTexture, strokeTexture, originalLayerTexture);
				startBlend(gl, previewTexture, layerTexture, strokeTexture, originalLayerTexture);
				// Adds half the remaining gap times mixAmount: with mixAmount 0.5 the value goes
				// 0, 0.25, 0.4375, and it is capped at 1.
				mixAccumulation += (0.5 * (1.0 - mixAccumulation) * blendSettings.mixAmount);
				if(mixAccumulation > 1) mixAccumulation = 1;
				refresh = false;
			}
		}
	}
	
	/**
	 * Lag along the path, scaled by mixRate, behind which smudge samples; destroy zeroes it.
	 */
	float smudgeDelay = 0.0f;
	/**
	 * Keeps the smudge buffers full of the paint under the brush. The first call of a stroke
	 * renders the layers around the touch-down point into smudgeBuffer, then copies that through
	 * the head shape into the other two. Later calls move the last next sample into smudgeBuffer,
	 * render a fresh sample into tempSmudgeBuffer, and in nextSmudgeBuffer erase by smudgeStrength
	 * and add the fresh sample at that strength.
	 */
	private void smudge(GL10 gl, GLDrawable previewTexture, GLTexture layerTexture, GLTexture strokeTexture, GLTexture originalLayerTexture) {
		if(!GraphicsRenderer.erase && !GraphicsRenderer.isErasing() && (blendSettings.mixDilution > 0 || isBlending() || blendSettings.mixIn() || (GraphicsRenderer.clone && !GraphicsRenderer.autoPaint))) {
			ProgramManager.save();
			ProgramManager.set(ProgramManager.stepAlphaProgram);

			// First sample at the touch-down point at full size; later ones near the last point.
			float x = refresh? downX: prevX, y = refresh? downY: prevY;
			float pr = dynamicsSettings.pressureEffectsSize ? prevPressure : 1;

			if(refresh) pr = 1;
			float s = strokeSettings.getSize(PaintManager.width * pr / 100f);
			float ps = s;

			List<StrokePoint> points = this.points;
			
			// Continuing samples use the third-from-last point, a little behind the tip, and its
			// pressure for size.
			if(!refresh && points.size() > 2) {
				StrokePoint p = points.get(points.size() - 3);
				x = p.x;
				y = p.y;
				float f = dynamicsSettings.pressureEffectsSize ? p.pressure : 1;
				s = strokeSettings.getSize(PaintManager.width * f / 100f);
			} else {
				s = prevSmudgeSize;
			}
			prevSmudgeSize = s;
			
			// Pulls the sample point 80% plus 20% · smudge of the way toward a spot smudgeDelay ·
			// mixRate back from the end of the applied path.
			if(!path.isEmpty()) {
				PathMeasure pm = new PathMeasure(path, false);
				float[] position = new float[2];
				float length = pm.getLength();
				float i = length - smudgeDelay * blendSettings.mixRate;
				if(i < 0) i = 0;
				pm.getPosTan(i, position, null);
				
				x += (position[0] - x) * (.8f + .2f * blendSettings.smudge);
				y += (position[1] - y) * (.8f + .2f * blendSettings.smudge);
			}
			
			// keep the sampled area inside the crop bounds
			float dx = x - TEXTURE_SIZE * s / 4f - CanvasView.cropLeft;
			// Example: TEXTURE_SIZE 128 and s 0.5 give a 16-pixel margin, so x = 10 with cropLeft
			// 0 moves to 16.
			if(dx < 0) {
				x = x - dx;
			}
			dx = x + TEXTURE_SIZE * s / 4f - CanvasView.cropRight;
			if(dx > 0) {
				x = x - dx;
			}
			float dy = y - TEXTURE_SIZE * s / 4f - CanvasView.cropTop;
			if(dy < 0) {
				y = y - dy;
			}
			dy = y + TEXTURE_SIZE * s / 4f - CanvasView.cropBottom;
			if(dy > 0) {
				y = y - dy;
			}

			// adjust = smudge^0.2 widens the sampled area: at 0 it is head-sized, and toward 1 it
			// stretches toward the whole view. Example: smudge 0.5 gives adjust of about 0.87.
			float adjust = (float)Math.pow(blendSettings.smudge, .2f);
			float smudgeOffset = TEXTURE_SIZE / 2.0f * s * adjust;
			Matrix m = new Matrix();
			m.setTranslate(-x + smudgeOffset, -y + smudgeOffset);
			float scaleX = s * (1 + ((float)Camera.w / TEXTURE_SIZE - 1) * adjust);
			float scaleY = s * (1 + ((float)Camera.h / TEXTURE_SIZE - 1) * adjust);
			
			m.postScale(1.0f / scaleX, 1.0f / scaleY);
			// The first sample replaces that matrix with plain head scale ps, so it covers exactly
			// the head.
			if(refresh) {
				m.setTranslate(-x + TEXTURE_SIZE / 2.0f * ps, -y + TEXTURE_SIZE / 2.0f * ps);
				m.postScale(1.0f / ps, 1.0f / ps);

				GraphicsRenderer.setFrameBuffer(gl, smudgeBuffer);

				// For wet mixing alone, the first sample starts from the brush color instead of
				// transparency.
				if(isWetMixingOnly()) GL.glClearColor(red, green, blue, 1f);
				else GL.glClearColor(0, 0, 0, 0);
				GL.glClear(gl.GL_COLOR_BUFFER_BIT);
				
				GLMatrix.save(gl);
				GraphicsRenderer.applyMatrix(gl, m);
				
				if(originalLayerTexture != null) previewTexture.draw(gl, originalLayerTexture);
				previewTexture.draw(gl, layerTexture);
				if(strokeTexture != null) previewTexture.draw(gl, strokeTexture);
				
				GLMatrix.restore(gl);
				
				GraphicsRenderer.setFrameBuffer(gl, nextSmudgeBuffer);
				GL.glClearColor(0, 0, 0, 0);
				GL.glClear(gl.GL_COLOR_BUFFER_BIT);
				// Drawing through the head gives both buffers a head-shaped copy of the first
				// sample.
				head.draw(gl, smudgeTexture);
				
				GraphicsRenderer.setFrameBuffer(gl, tempSmudgeBuffer);
				GL.glClearColor(0, 0, 0, 0);
				GL.glClear(gl.GL_COLOR_BUFFER_BIT);
				head.draw(gl, smudgeTexture);
			} else {
				GraphicsRenderer.setFrameBuffer(gl, smudgeBuffer);
				GL.glClearColor(0, 0, 0, 0);
				GL.glClear(gl.GL_COLOR_BUFFER_BIT);
				head.draw(gl, nextSmudgeTexture);
				
				GraphicsRenderer.setFrameBuffer(gl, tempSmudgeBuffer);
				GL.glClearColor(0, 0, 0, 0);
				GL.glClear(gl.GL_COLOR_BUFFER_BIT);
				
				GLMatrix.save(gl);
				GraphicsRenderer.applyMatrix(gl, m);
				
				if(originalLayerTexture != null) previewTexture.draw(gl, originalLayerTexture);
				previewTexture.draw(gl, layerTexture);
				if(strokeTexture != null) previewTexture.draw(gl, strokeTexture);
				
				GLMatrix.restore(gl);
				
				// Wet mixing alone tints the fresh sample with the brush color at 1 −
				// mixAccumulation, so the brush color fades out as paint is picked up; solidHead
				// is set back to white and opaque afterwards.
				if(isWetMixingOnly()) {
					float mix = (1 - mixAccumulation);
					solidHead.red = red;
					solidHead.green = green;
					solidHead.blue = blue;
					solidHead.alpha = mix;
					solidHead.draw(gl);
					solidHead.red = 1;
					solidHead.green = 1;
					solidHead.blue = 1;
					solidHead.alpha = 1;
				}
				
				// Erase then add at smudgeStrength: strength 0.3 keeps 70% of the carried sample
				// and adds 30% of the fresh one.
				GraphicsRenderer.setFrameBuffer(gl, nextSmudgeBuffer);
				solidHead.erase = true;
				solidHead.alpha = blendSettings.smudgeStrength;
				solidHead.draw(gl);
				solidHead.alpha = 1;
				solidHead.erase = false;
				
				previewTexture.add = true;
				previewTexture.alpha = blendSettings.smudgeStrength;
				previewTexture.draw(gl, tempSmudgeTexture);
				previewTexture.alpha = 1;
				previewTexture.add = false;
			}

			ProgramManager.restore();
		}
	}
	
	private void blend(GL10 gl, GLDrawable previewTexture, int layerTexture, int strokeTexture, int originalLayerTexture) {
	}
	
	/**
	 * On the first update of a stroke, with the static blend or clone on and not already blending,
	 * it renders the layers shifted so the touch-down point falls at the 1x1 sampleBuffer's origin
	 * and stores that pixel as startColor.
	 */
	private void startBlend(GL10 gl, GLDrawable previewTexture, GLTexture layerTexture, GLTexture strokeTexture, GLTexture originalLayerTexture) {
		if(refresh && !isBlending() && ((blend || GraphicsRenderer.clone) && !GraphicsRenderer.isErasing())) {
			float x = refresh? downX: prevX;
			float y = refresh? downY: prevY;
			
			GraphicsRenderer.setFrameBuffer(gl, sampleBuffer);
			
			GL.glClearColor(0, 0, 0, 0);
			GL.glClear(gl.GL_COLOR_BUFFER_BIT);

			GLMatrix.save(gl);

			float s = 1;
			Matrix m = new Matrix();
			m.setTranslate(-x, -y);
			m.postScale(s, s);
			GraphicsRenderer.applyMatrix(gl, m);
			
			if(originalLayerTexture != null) previewTexture.draw(gl, originalLayerTexture);
			previewTexture.draw(gl, layerTexture);
			if(strokeTexture != null) previewTexture.draw(gl, strokeTexture);
			
			GLMatrix.restore(gl);
			
			// Reads back the single pixel just rendered.
			Bitmap result = OpenGLUtils.getBitmap(gl, 0, 0, 1, 1, true);
			int color = result.getPixel(0, 0);

			float a = Color.alpha(color) / 255.0f;
			float r = Color.red(color) / 255.0f;
			float g = Color.green(color) / 255.0f;
			float b = Color.blue(color) / 255.0f;
			color = Color.argb((int)(a * 255), (int)(r * 255), (int)(g * 255), (int)(b * 255));
			
			startColor = color;
		}
	}
	
	/**
	 * With mix-in on, reads one pixel of the layers near the recent point and mixes it into the
	 * brush color through mixInColor.
	 */
	private void mix(GL10 gl, GLDrawable previewTexture, GLTexture layerTexture, GLTexture strokeTexture, GLTexture originalLayerTexture) {
		if(blendSettings.mixIn()) {
			float x = prevX;
			float y = prevY;
			
			GraphicsRenderer.setFrameBuffer(gl, sampleBuffer);
			
			GL.glClearColor(0, 0, 0, 0);
			GL.glClear(gl.GL_COLOR_BUFFER_BIT);

			GLMatrix.save(gl);

			float s;
			strokeSettings.getSize(prevPressure * PaintManager.width / 100f);
			
			if(!refresh && points.size() > 2) {
				StrokePoint p = points.get(points.size() - 3);
				x = p.x;
				y = p.y;
				s = strokeSettings.getSize(p.pressure * PaintManager.width / 100f);
			} else {
				s = 0;
			}
			
			Matrix m = new Matrix();
			m.setTranslate(-x, -y);
			m.postScale(s, s);
			GraphicsRenderer.applyMatrix(gl, m);
			
			if(originalLayerTexture != null) previewTexture.draw(gl, originalLayerTexture);
			previewTexture.draw(gl, layerTexture);
			if(strokeTexture != null && (!GraphicsRenderer.clone || GraphicsRenderer.autoPaint)) previewTexture.draw(gl, strokeTexture);
			
			GLMatrix.restore(gl);
			
			Bitmap result = OpenGLUtils.getBitmap(gl, 0, 0, 1, 1, true);
			int color = result.getPixel(0, 0);

			float a = Color.alpha(color) / 255.0f;
			float r = Color.red(color) / 255.0f;
			float g = Color.green(color) / 255.0f;
			float b = Color.blue(color) / 255.0f;
			// swap the red and blue channels of the sampled pixel
			float swap = r;
			r = b;
			b = swap;
			// Alpha is divided out only when non-zero, so a fully transparent sample stays black
			// instead of dividing by zero.
			if(a > 0) {
				r = r / a;
				g = g / a;
				b = b / a;
			}
			color = Color.argb((int)(a * 255), (int)(r * 255), (int)(g * 255), (int)(b * 255));
			
			mixInColor(color, blendSettings.mixAmount, 0.01f);
		}
	}
	
	/**
	 * Moves the brush color toward d: RGB by t weighted by d's alpha, and alpha by at. Example:
	 * red 1, a sample with red 0 and alpha 1, and t 0.5 give red 0.5; a sample with alpha 0 leaves
	 * RGB as it was.
	 */
	private void mixInColor(int d, float t, float at) {
		float sa = alpha, sr = red, sg = green, sb = blue;
		float a = Color.alpha(d) / 255.0f, r = Color.red(d) / 255.0f, g = Color.green(d) / 255.0f, b = Color.blue(d) / 255.0f;
		float da = a - sa, dr = r - sr, dg = g - sg, db = b - sb;

		alpha = sa + da * at;
		red = sr + (dr * a) * t;
		green = sg + (dg * a) * t;
		blue = sb + (db * a) * t;
	}
	
	/**
	 * Erases the dryout texture into the stroke texture buffer at dryoutRate, turned by a random
	 * angle and shifted by up to half a texture; the first call of a stroke fills the buffer white
	 * first.
	 */
	private void dryout(GL10 gl) {
		if(!(dryoutRate <= 0 || head == null) && (dryoutTexture.exists())) {
			GraphicsRenderer.setFrameBuffer(gl, strokeTextureBuffer);

			if(refresh) {
				GL.glClearColor(1, 1, 1, 1);
				GL.glClear(gl.GL_COLOR_BUFFER_BIT);
			}

			Matrix m = new Matrix();
			float a = randomizer.random() * 360.0f;
			m.setRotate(a, GLBrush.TEXTURE_SIZE / 2, GLBrush.TEXTURE_SIZE / 2);
			m.postTranslate(UsefulMethods.rand(-GLBrush.TEXTURE_SIZE / 2, GLBrush.TEXTURE_SIZE / 2), UsefulMethods.rand(-GLBrush.TEXTURE_SIZE / 2, GLBrush.TEXTURE_SIZE / 2));

			GLMatrix.save(gl);
			GraphicsRenderer.applyMatrix(gl, m);

			head.erase = true;
			head.alpha = dryoutRate;
			head.draw(gl, dryoutTexture);
			head.alpha = 1;
			head.erase = false;
			
			GLMatrix.restore(gl);
		}
	}
	
	/**
	 * Draws a soft-edged line with the current program: the unit quad is rotated to the line
	 * angle, scaled to twice (half length + half width + blur), and moved to the first endpoint,
	 * while the uniforms give the endpoints, width and blur.
	 */
	public void drawLine(GL10 gl, float x1, float y1, float x2, float y2, float width, float[] color) {
		boolean premultiplyAlpha = true;
		
		GL.glBlendFunc(1, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		float a = color[3];
		float r = color[0];
		float g = color[1];
		float b = color[2];
		
		// Alpha is clamped first, then RGB is premultiplied by it and clamped: (1.2, 0.5, 0) at
		// alpha 0.5 becomes (0.6, 0.25, 0).
		if(a < 0) a = 0;
		if(a > 1) a = 1;
		
		if(premultiplyAlpha) {
			r = r * a;
			g = g * a;
			b = b * a;
		}
			
		if(r < 0) r = 0;
		if(r > 1) r = 1;
		if(g < 0) g = 0;
		if(g > 1) g = 1;
		if(b < 0) b = 0;
		if(b > 1) b = 1;

		float blurRadius = 1.2f;
		// Padding is half the width plus a 1.2-pixel blur band.
		float extra = width / 2f + blurRadius;
		
		Line line = new Line(x1, y1, x2, y2);
		Point center = line.getCenter();
		float radius = line.getLength() / 2f + extra;
		float angle = line.getAngle();
		
		GLMatrix.save(gl);
		Matrix m = new Matrix();
		m.postRotate((float) Math.toDegrees(angle));
		m.postScale(radius * 2, radius * 2);
		m.postTranslate(x1, y1);
		GraphicsRenderer.applyMatrix(gl, m);

		ProgramManager.setUniform4f("u_Color", r, g, b, a);
		ProgramManager.setUniform2f("u_Point1", x1, y1);
		ProgramManager.setUniform2f("u_Point2", x2, y2);
		ProgramManager.setUniform1f("u_Width", width);
		ProgramManager.setUniform1f("u_BlurRadius", blurRadius);
		ProgramManager.setVertexAttribPointer("a_Position", 2, GLES20.GL_FLOAT,false, 0, mVertexBuffer);
		ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, false, GLMatrix.getMVPMatrix(), 0);
        GL.glLineWidth(width);
		GL.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, OFFSET_FILL_RECT, 4);
		
		GLMatrix.restore(gl);
	}
	
	/**
	 * Scales the unit quad to the rectangle from (x1, y1) to (x2, y2) and draws it with
	 * rectProgram, set and restored around the call; here the blur radius is 0, and the overload
	 * without width uses 1.
	 */
	public void drawRect(GL10 gl, float x1, float y1, float x2, float y2, float width, float[] color) {
		ProgramManager.save();
		ProgramManager.set(ProgramManager.rectProgram);
		
		boolean premultiplyAlpha = true;
		
		GL.glBlendFunc(1, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		float a = color[3];
		float r = color[0];
		float g = color[1];
		float b = color[2];
		
		if(a < 0) a = 0;
		if(a > 1) a = 1;
		
		if(premultiplyAlpha) {
			r = r * a;
			g = g * a;
			b = b * a;
		}
			
		if(r < 0) r = 0;
		if(r > 1) r = 1;
		if(g < 0) g = 0;
		if(g > 1) g = 1;
		if(b < 0) b = 0;
		if(b > 1) b = 1;

		float extra = 0;
		
		GL.glLineWidth(width);
		
		GLMatrix.save(gl);
		GLMatrix.translate(gl, x1, y1, 0);
		GLMatrix.scale(gl, x2 - x1, y2 - y1, 1);

		ProgramManager.setUniform4f("u_Color", r, g, b, a);
		ProgramManager.setUniform1f("u_Width", width);
		ProgramManager.setUniform1f("u_BlurRadius", extra);
		ProgramManager.setUniform1i("u_Filled", 0);
		ProgramManager.setVertexAttribPointer("a_Position", 2, GLES20.GL_FLOAT,false, 0, mVertexBuffer);
		ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, false, GLMatrix.getMVPMatrix(), 0);
		GL.glDrawArrays(5, OFFSET_FILL_RECT, 4);
		
		GLMatrix.restore(gl);
		
		ProgramManager.restore();
	}
	
	/**
	 * Same as above without setting u_Width, and with a blur radius of 1.
	 */
	public void drawRect(GL10 gl, float x1, float y1, float x2, float y2, float[] color) {
		ProgramManager.save();
		ProgramManager.set(ProgramManager.rectProgram);
		
		boolean premultiplyAlpha = true;
		
		GL.glBlendFunc(1, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		float a = color[3];
		float r = color[0];
		float g = color[1];
		float b = color[2];
		
		if(a < 0) a = 0;
		if(a > 1) a = 1;
		
		if(premultiplyAlpha) {
			r = r * a;
			g = g * a;
			b = b * a;
		}
			
		if(r < 0) r = 0;
		if(r > 1) r = 1;
		if(g < 0) g = 0;
		if(g > 1) g = 1;
		if(b < 0) b = 0;
		if(b > 1) b = 1;

		float extra = 1;
		
		GLMatrix.save(gl);
		GLMatrix.translate(gl, x1, y1, 0);
		GLMatrix.scale(gl, x2 - x1, y2 - y1, 1);

		ProgramManager.setUniform4f("u_Color", r, g, b, a);
		ProgramManager.setUniform1f("u_BlurRadius", extra);
		ProgramManager.setUniform1i("u_Filled", 0);
		ProgramManager.setVertexAttribPointer("a_Position", 2, GLES20.GL_FLOAT,false, 0, mVertexBuffer);
		ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, false, GLMatrix.getMVPMatrix(), 0);
		GL.glDrawArrays(5, OFFSET_FILL_RECT, 4);
		
		GLMatrix.restore(gl);
		
		ProgramManager.restore();
	}
	
	/**
	 * Premultiplies the color, places the unit quad by the translate and scale below, and gives
	 * the current program the center, radius and a 1-pixel blur.
	 */
	public void drawCircle(GL10 gl, float x, float y, float radius, float[] color) {
		boolean premultiplyAlpha = true;
		
		GL.glBlendFunc(1, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		float a = color[3];
		float r = color[0];
		float g = color[1];
		float b = color[2];
		
		if(a < 0) a = 0;
		if(a > 1) a = 1;
		
		if(premultiplyAlpha) {
			r = r * a;
			g = g * a;
			b = b * a;
		}
			
		if(r < 0) r = 0;
		if(r > 1) r = 1;
		if(g < 0) g = 0;
		if(g > 1) g = 1;
		if(b < 0) b = 0;
		if(b > 1) b = 1;

		float blurRadius = 1;
		float extra = radius + blurRadius;
		
		GLMatrix.save(gl);
		GLMatrix.translate(gl, x - radius - extra, y - radius - extra, 0);
		GLMatrix.scale(gl, extra * 2f + radius, extra * 2f + radius, 1);

		ProgramManager.setUniform4f("u_Color", r, g, b, a);
		ProgramManager.setUniform2f("u_Point", x, y);
		ProgramManager.setUniform1f("u_Radius", radius);
		ProgramManager.setUniform1f("u_BlurRadius", blurRadius);
		ProgramManager.setUniform1i("u_Filled", 0);
		ProgramManager.setVertexAttribPointer("a_Position", 2, GLES20.GL_FLOAT,false, 0, mVertexBuffer);
		ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, false, GLMatrix.getMVPMatrix(), 0);
		GL.glDrawArrays(5, OFFSET_FILL_RECT, 4);
		
		GLMatrix.restore(gl);
	}
	
	/**
	 * Same as above with a ring width: the padding grows by half the width, and u_Width is also
	 * sent.
	 */
	public void drawCircle(GL10 gl, float x, float y, float radius, float width, float[] color) {
		boolean premultiplyAlpha = true;
		
		GL.glBlendFunc(1, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		float a = color[3];
		float r = color[0];
		float g = color[1];
		float b = color[2];
		
		if(a < 0) a = 0;
		if(a > 1) a = 1;
		
		if(premultiplyAlpha) {
			r = r * a;
			g = g * a;
			b = b * a;
		}
			
		if(r < 0) r = 0;
		if(r > 1) r = 1;
		if(g < 0) g = 0;
		if(g > 1) g = 1;
		if(b < 0) b = 0;
		if(b > 1) b = 1;

		float blurRadius = 1;
		float extra = width / 2f + radius + blurRadius;
		
		GLMatrix.save(gl);
		GLMatrix.translate(gl, x - radius - extra, y - radius - extra, 0);
		GLMatrix.scale(gl, extra * 2f + radius, extra * 2f + radius, 1);

		ProgramManager.setUniform4f("u_Color", r, g, b, a);
		ProgramManager.setUniform2f("u_Point", x, y);
		ProgramManager.setUniform1f("u_Radius", radius);
		ProgramManager.setUniform1f("u_Width", width);
		ProgramManager.setUniform1f("u_BlurRadius", blurRadius);
		ProgramManager.setUniform1i("u_Filled", 0);
		ProgramManager.setVertexAttribPointer("a_Position", 2, GLES20.GL_FLOAT,false, 0, mVertexBuffer);
		ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, false, GLMatrix.getMVPMatrix(), 0);
		GL.glDrawArrays(5, OFFSET_FILL_RECT, 4);
		
		GLMatrix.restore(gl);
	}

	public void destroy(GL10 gl) {
	}

    /**
     * A recorded stamp holding everything drawHead needs; the color array is stored by reference.
     */
    public class HeadPoint {

		protected float x, y, scale, angle, tilt;
		protected float[] color;
		protected float tLength, length;
		protected boolean apply, end;

		public HeadPoint(float x, float y, float scale, float angle, float tilt, float[] color, float tLength, float length, boolean apply, boolean end) {
			this.x = x;
			this.y = y;
			this.scale = scale;
			this.angle = angle;
			this.tilt = tilt;
			this.color = color;
			this.tLength = tLength;
			this.length = length;
			this.apply = apply;
			this.end = end;
		}

		/**
		 * The value passed as pressure is 1.2 − paper depth + zHeight rather than a stored
		 * pressure, and dx, dy and the dryout angle are 0.
		 */
		public void apply(GL10 gl) {
			sendHeadDataToProgram(x, y, 0, 0, 0 - 1 * GraphicsRenderer.paperTextureDepth + 1.2f * (float)Math.pow(1, 2) + strokeSettings.zHeight, tLength, -(float)Math.toRadians(angle), 0);
			drawHead(gl, x, y, scale, angle, tilt, color, tLength, length, apply, end);
		}

    }

    /**
     * One piece of the stroke with a PathMeasure over it; pressure, speed, tilt and color at the
     * two ends are interpolated linearly by the fraction t along it.
     */
    public class Segment {

		public float startPressure = 1, endPressure = 1, length = 0;
		public float startTilt = 1, endTilt = 1, startSpeed = 0, endSpeed = 0;
		public float[] startColor, endColor;
		public PathMeasure pathMeasure;
		/**
		 * Two points: start, end
		 * Three points: start, control, end
		 * Four points: start, control1, control2, end
		 */
		public List<StrokePoint> points = new ArrayList<>();
		/**
		 * Set by an applying draw; copySegList then drops the segment from touchSegList.
		 */
		public boolean recycle = false;

		public Segment(StrokePoint a, StrokePoint b) {
			startPressure = a.pressure;
			endPressure = b.pressure;
			startTilt = a.tilt;
			endTilt = b.tilt;
			startColor = a.colors;
			endColor = b.colors;
			startSpeed = a.speed;
			endSpeed = b.speed;

			Path path = new Path();
			path.moveTo(a.x, a.y);
			path.lineTo(b.x, b.y);
			pathMeasure = new PathMeasure(path, false);
			length = pathMeasure.getLength();

			points.add(a);
			points.add(b);
		}

		/**
		 * Quadratic from a through control point b to c, the shape onMove and getSegments build.
		 */
		public Segment(StrokePoint a, StrokePoint b, StrokePoint c) {
			startPressure = a.pressure;
			endPressure = c.pressure;
			startTilt = a.tilt;
			endTilt = c.tilt;
			startColor = a.colors;
			endColor = c.colors;
			startSpeed = a.speed;
			endSpeed = c.speed;

			Path path = new Path();
			path.moveTo(a.x, a.y);
			path.quadTo(b.x, b.y, c.x, c.y);
			pathMeasure = new PathMeasure(path, false);
			length = pathMeasure.getLength();

			points.add(a);
			points.add(b);
			points.add(c);
		}
		
		public Segment(StrokePoint a, StrokePoint b, StrokePoint c, StrokePoint d) {
			startPressure = a.pressure;
			endPressure = d.pressure;
			startTilt = a.tilt;
			endTilt = d.tilt;
			startColor = a.colors;
			endColor = d.colors;
			startSpeed = a.speed;
			endSpeed = d.speed;

			Path path = new Path();
			path.moveTo(a.x, a.y);
			path.cubicTo(b.x, b.y, c.x, c.y, d.x, d.y);
			pathMeasure = new PathMeasure(path, false);
			length = pathMeasure.getLength();

			points.add(a);
			points.add(b);
			points.add(c);
			points.add(d);
		}

		/**
		 * Appends this segment's curve to path, starting with moveTo only when path is empty;
		 * otherwise the curve continues from the path's current point.
		 */
		public void concat(Path path) {
			if(!points.isEmpty()) {
				Point a = points.get(0);
				if(path.isEmpty()) path.moveTo(a.x, a.y);
				int size = points.size();
				if(size == 2) {
					Point b = points.get(1);
					path.lineTo(b.x, b.y);
				}
				else if(size == 3) {
					Point b = points.get(1);
					Point c = points.get(2);
					path.quadTo(b.x, b.y, c.x, c.y);
				}
				else if(size == 4) {
					Point b = points.get(1);
					Point c = points.get(2);
					Point d = points.get(3);
					path.cubicTo(b.x, b.y, c.x, c.y, d.x, d.y);
				}
			}
		}

		/**
		 * Tilt is interpolated and then raised to the sixth power: halfway from 1 to 0.8 gives
		 * 0.9^6, about 0.53.
		 */
		public float getTilt(float t) {
			return (float)Math.pow(startTilt + (endTilt - startTilt) * t, 6);
		}

		public float getPressure(float t) {
			return startPressure + (endPressure - startPressure) * t;
		}
		
		public float getSpeed(float t) {
			return startSpeed + (endSpeed - startSpeed) * t;
		}

		/**
		 * Returns a new array each call, so callers may change it freely.
		 */
		public float[] getColor(float t) {
			float startR = startColor[0];
			float startG = startColor[1];
			float startB = startColor[2];
			float startA = startColor[3];

			float endR = endColor[0];
			float endG = endColor[1];
			float endB = endColor[2];
			float endA = endColor[3];

			float deltaR = endR - startR;
			float deltaG = endG - startG;
			float deltaB = endB - startB;
			float deltaA = endA - startA;

			return new float[] { startR + deltaR * t, startG + deltaG * t, startB + deltaB * t, startA + deltaA * t };
		}

    }

	/**
	 * Returning false makes loadJSON leave iconId as it is.
	 */
	public boolean loadIconId() {
		return false;
	}

	/**
	 * Takes ids from the getters, then loadPrefs reads the saved JSON, which can replace them, and
	 * then decodes the bitmaps and creates the textures. Without a head bitmap, the head is made
	 * from the solid drawable.
	 */
	public void load(GL10 gl) {

		name = getName();
		displayName = getDisplayName();
		brushId = getBrushId();
		headId = getHeadId();
		impastoId = getImpastoId();
		textureId = getTextureId();
		dryoutId = getDryoutId();
		
		loadPrefs();
		
		Bitmap bHead = getHead();
		if(bHead != null) {
			head = new GLDrawable(gl, bHead);
		} else {
			head = new GLDrawable(gl, BitmapFactory.decodeResource(Main.res, R.drawable.solid));
		}
		// The head is centered on the origin, so drawing it at a stamp position centers it there.
		head.setBounds(-TEXTURE_SIZE / 2, -TEXTURE_SIZE / 2, TEXTURE_SIZE / 2, TEXTURE_SIZE / 2);

		solidHead = new GLDrawable(gl, BitmapFactory.decodeResource(Main.res, R.drawable.solid));
		solidHead.setBounds(-TEXTURE_SIZE / 2, -TEXTURE_SIZE / 2, TEXTURE_SIZE / 2, TEXTURE_SIZE / 2);

		smudgeTexture.create(gl, TEXTURE_SIZE, TEXTURE_SIZE);
		smudgeBuffer.create(gl, smudgeTexture);
		nextSmudgeTexture.create(gl, TEXTURE_SIZE, TEXTURE_SIZE);
		nextSmudgeBuffer.create(gl, nextSmudgeTexture);
		tempSmudgeTexture.create(gl, TEXTURE_SIZE, TEXTURE_SIZE);
		tempSmudgeBuffer.create(gl, tempSmudgeTexture);

		sampleTexture.create(gl, 1, 1);
		sampleBuffer.create(gl, sampleTexture);

		Bitmap bImpasto = getImpasto();
		// hasImpasto is set true only here when a bitmap exists; a missing bitmap recycles the
		// texture but leaves the flag as it was.
		if(bImpasto != null) {
			impasto.create(gl, bImpasto);
			headSettings.hasImpasto = true;
		} else {
			impasto.recycle(gl);
		}

		Bitmap bStrokeFullTexture = getDryout();
		if(bStrokeFullTexture != null) {
			dryoutTexture.create(gl, bStrokeFullTexture);
			strokeTexture.create(gl, TEXTURE_SIZE, TEXTURE_SIZE);
			strokeTextureBuffer.create(gl, strokeTexture);
		}
		else {
			dryoutTexture.recycle(gl);
			strokeTexture.recycle(gl);
		}

		Bitmap textureBitmap = getTexture();
		if(textureBitmap != null) {
			// Linear filtering with repeat wrap lets the screen-space lookups in the stroke
			// texture section tile it.
			strokeTexture.create(gl, textureBitmap, GLES20.GL_LINEAR, GLES20.GL_REPEAT);
		} else {
			strokeTexture.recycle(gl);
		}
	}

	/**
	 * Same id and JSON loading as load, but creates only the three smudge buffers; head and
	 * textures come from copy or set.
	 */
	public void loadCopy(GL10 gl) {
		name = getName();
		displayName = getDisplayName();
		brushId = getBrushId();
		headId = getHeadId();
		impastoId = getImpastoId();
		textureId = getTextureId();
		dryoutId = getDryoutId();

		loadPrefs();

		smudgeTexture.create(gl, TEXTURE_SIZE, TEXTURE_SIZE);
		smudgeBuffer.create(gl, smudgeTexture);
		nextSmudgeTexture.create(gl, TEXTURE_SIZE, TEXTURE_SIZE);
		nextSmudgeBuffer.create(gl, nextSmudgeTexture);
		tempSmudgeTexture.create(gl, TEXTURE_SIZE, TEXTURE_SIZE);
		tempSmudgeBuffer.create(gl, tempSmudgeTexture);
	}

	/**
	 * Head, textures and sample buffer are released only by index 0; each brush releases its own
	 * smudge buffers.
	 */
	public void release(GL10 gl) {
		if(index == 0) {
			if(head != null) head.release(gl);
			if(solidHead != null) solidHead.release(gl);
			baseTexture.recycle(gl);
			sampleTexture.recycle(gl);
			strokeTexture.recycle(gl);
			impasto.recycle(gl);
			dryoutTexture.recycle(gl);
			sampleBuffer.recycle(gl);
			strokeTextureBuffer.recycle(gl);
		}
		smudgeTexture.recycle(gl);
		nextSmudgeTexture.recycle(gl);
		tempSmudgeTexture.recycle(gl);
		smudgeBuffer.recycle(gl);
		nextSmudgeBuffer.recycle(gl);
		tempSmudgeBuffer.recycle(gl);
	}

	/**
	 * Bounds of what the next draw may touch: the control points of each pending segment and each
	 * buffered point, padded by half the stamp size plus 2. Example: TEXTURE_SIZE 128, a size of
	 * 0.3 and no normal jitter give r = (int)(19.2 + 2) = 21.
	 */
	public Rect getDirtyRect() {
		Rect dirty = this.dirtyRect;
		dirty.setEmpty();
		
		// While a dot is owed or the sprayer is airbrushing, the whole screen is marked.
		if(!(needsDot || (isSprayer && isAirbrushing))) {
			for(Segment seg : segList) {
				for(StrokePoint p : seg.points) {
					
					int x = (int) p.x;
					int y = (int) p.y;
					float w = p.pressure;
					if(!dynamicsSettings.pressureEffectsSize) w = PaintManager.width / 100f;
					float s = strokeSettings.getSize(w) + jitterSettings.jitterStepNormal;
					int r = (int)(TEXTURE_SIZE * s / 2f + 2);//2 adds a little leeway to width and height to account for rounding
					Rect rect = new Rect(x - r, y - r, x + r, y + r);
					dirty.union(rect);
				}
			}
			
			for(StrokePoint p : points) {
				
				int x = (int) p.x;
				int y = (int) p.y;
				float w = p.pressure;
				if(!dynamicsSettings.pressureEffectsSize) w = PaintManager.width / 100f;
				float s = strokeSettings.getSize(w) + jitterSettings.jitterStepNormal;
				int r = (int)(TEXTURE_SIZE * s / 2f + 2);
				Rect rect = new Rect(x - r, y - r, x + r, y + r);
				dirty.union(rect);
			}
		} else {
			dirty.left = 0;
			dirty.top = 0;
			dirty.right = Camera.w;
			dirty.bottom = Camera.h;
		}

		return dirty;
	}

	public void cleanUp() {
		
	}

	/**
	 * Fills container with the standard settings layout and binds the flow and spacing sliders;
	 * every change sets refreshBrushPreview and sends message 2 to Main.handler.
	 */
	@SuppressWarnings({ "deprecation" })
	public void setupDialog(Activity a, ViewGroup container, View.OnClickListener refresh) {
		LayoutInflater inflater = a.getLayoutInflater();
		container.removeAllViews();
		View items = inflater.inflate(R.layout.settings_brush_standard, null);
		container.addView(items);

		final TextView flowSeekVal = (TextView)items.findViewById(R.id.flow_seek_value);
		flowSeekVal.setText(((int) (headSettings.flow * 100)) + "");
		
		final CustomSeekBar flowSeek = (CustomSeekBar)items.findViewById(R.id.flow_seek);
		flowSeek.setMax(100 - 1);
		UIManager.setSliderControl(a, flowSeek, new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				GraphicsRenderer.refreshBrushPreview = true;
				Main.handler.sendEmptyMessage(2);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Slider 0..99 maps to flow 0.01..1.0, so flow never reaches 0.
				headSettings.flow = (progress + 1) / 100f;
				flowSeekVal.setText(((int) (headSettings.flow * 100)) + "");
				GraphicsRenderer.refreshBrushPreview = true;
				Main.handler.sendEmptyMessage(2);
			}
		});
		flowSeek.setProgress((int) (headSettings.flow * 100 - 1));

		final TextView spacingSeekVal = (TextView)items.findViewById(R.id.spacing_seek_value);
		spacingSeekVal.setText(headSettings.spacing + "");
		
		final AccelerateInterpolator easeIn = new AccelerateInterpolator(2);
		final DecelerateInterpolator easeOut = new DecelerateInterpolator(2);
		final CustomSeekBar spacingSeek = (CustomSeekBar)items.findViewById(R.id.spacing_seek);
		spacingSeek.setMax(100);
		UIManager.setSliderControl(a, spacingSeek, new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				GraphicsRenderer.refreshBrushPreview = true;
				Main.handler.sendEmptyMessage(2);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Slider 0..100 maps to spacing 0.02..2.0: 50 gives 1.01.
				headSettings.spacing = .02f + 1.98f * (progress / 100f);
				spacingSeekVal.setText(headSettings.spacing + "");
				GraphicsRenderer.refreshBrushPreview = true;
				Main.handler.sendEmptyMessage(2);
			}
		});
		spacingSeek.setProgress((int)(((headSettings.spacing - .01f) / 1.98f * 100)));
		
		// Elastic brushes take spacing from segment length, so the spacing rows are hidden.
		int visibility = elastic? View.GONE: View.VISIBLE;
		items.findViewById(R.id.brush_settings_spacing_text_row).setVisibility(visibility);
		items.findViewById(R.id.brush_settings_spacing_seek_row).setVisibility(visibility);
	}

	/**
	 * The texture and bleed groups are written only when the brush has a texture or bleeds;
	 * loadJSON treats those as optional, but needs the source, stroke, head and jitter groups.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(JSON_NAME, displayName);
		json.put(JSON_ICON, iconId);
		json.put(JSON_PARENT, getBrushId());
		json.put(JSON_SOURCE_PROPERTIES, getSourceProperiesJSON());
		json.put(JSON_STROKE_PROPERTIES, getStrokeProperiesJSON());
		json.put(JSON_HEAD_PROPERTIES, getHeadProperiesJSON());
		if(hasTexture()) json.put(JSON_TEXTURE_PROPERTIES, getTextureProperiesJSON());
		if(bleeds()) json.put(JSON_BLEED_PROPERTIES, getBleedProperiesJSON());
		json.put(JSON_DYNAMICS_PROPERTIES, getDynamicsProperiesJSON());
		json.put(JSON_BLEND_PROPERTIES, getBlendProperiesJSON());
		json.put(JSON_JITTER_PROPERTIES, getJitterProperiesJSON());
		return json;
	}

	private JSONObject getSourceProperiesJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(JSON_HEAD, headId);
		json.put(JSON_IMPASTO, impastoId);
		json.put(JSON_TEXTURE, textureId);
		if(customHead != null) json.put(JSON_CUSTOM_HEAD, customHead);
		if(customImpasto != null) json.put(JSON_CUSTOM_IMPASTO, customImpasto);
		if(customTexture != null) json.put(JSON_CUSTOM_TEXTURE, customTexture);
		return json;
	}
	private JSONObject getStrokeProperiesJSON() throws JSONException {
		JSONObject json = new JSONObject();
		strokeSettings.populateStrokePropertiesJSON(json);
		return json;
	}
	private JSONObject getHeadProperiesJSON() throws JSONException {
		JSONObject json = new JSONObject();
		headSettings.populateHeadPropertiesJSON(json);
		return json;
	}
	private JSONObject getTextureProperiesJSON() throws JSONException {
		JSONObject json = new JSONObject();
		strokeTextureSettings.populateTexturePropertiesJSON(json);
		return json;
	}
	private JSONObject getBlendProperiesJSON() throws JSONException {
		JSONObject json = new JSONObject();
		blendSettings.populateBlendPropertiesJSON(json);
		return json;
	}
	private JSONObject getBleedProperiesJSON() throws JSONException {
		JSONObject json = new JSONObject();
		bleedSettings.populateBleedPropertiesJSON(json);
		return json;
	}
	private JSONObject getDynamicsProperiesJSON() throws JSONException {
		JSONObject json = new JSONObject();
		dynamicsSettings.populateDynamicsPropertiesJSON(json);
		return json;
	}
	private JSONObject getJitterProperiesJSON() throws JSONException {
		JSONObject json = new JSONObject();
		jitterSettings.populateJitterPropertiesJSON(json);
		return json;
	}

	/**
	 * Resets settings to defaults, then reads name.json from the brush folder and applies it; with
	 * loadName true only parent, icon and display name are taken. Read and parse errors are
	 * printed and leave defaults, and the returned value is null on every path.
	 */
	public GLBrush load(boolean loadName) throws IOException {
		loadDefaultSettings();
		GLBrush loaded=null;

		BufferedReader reader = null;

		try {
			InputStream is = FileManager.getFile(getBrushFolder(), getName() + ".json");
			if(is == null) {
				loaded = null;
				return loaded;
			}
			reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder jsonBuilder = new StringBuilder();

			for(String line = null; (line = reader.readLine()) != null; ) jsonBuilder.append(line);

			String jsonString = jsonBuilder.toString();
			JSONObject json = (JSONObject) new JSONTokener(jsonString).nextValue();

			loadJSON(json, loadName);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if(reader != null) reader.close();
		}
		
		return loaded;
	}

	/**
	 * A missing required key ends loading at that point: values read before it stay, and later
	 * groups keep their defaults.
	 */
	private void loadJSON(JSONObject json, boolean loadName) {
		try {
			brushId = json.getInt(JSON_PARENT);
			if(loadIconId()) iconId = json.getInt(JSON_ICON);
			displayName = json.getString(JSON_NAME);
			if(!loadName) {
				handleSourceProperties(json.getJSONObject(JSON_SOURCE_PROPERTIES));

				strokeSettings.handleStrokeProperties(json.getJSONObject(JSON_STROKE_PROPERTIES));

				headSettings.handleHeadProperties(json.getJSONObject(JSON_HEAD_PROPERTIES));

				if(json.has(JSON_TEXTURE_PROPERTIES)) strokeTextureSettings.handleTextureProperties(json.getJSONObject(JSON_TEXTURE_PROPERTIES));

				if(json.has(JSON_BLEND_PROPERTIES)) blendSettings.handleBlendProperties(json.getJSONObject(JSON_BLEND_PROPERTIES));
				if(json.has(JSON_BLEED_PROPERTIES)) bleedSettings.handleBleedProperties(json.getJSONObject(JSON_BLEED_PROPERTIES));
				if(json.has(JSON_DYNAMICS_PROPERTIES)) dynamicsSettings.handleDynamicsProperties(json.getJSONObject(JSON_DYNAMICS_PROPERTIES));

				jitterSettings.handleJitterProperties(json.getJSONObject(JSON_JITTER_PROPERTIES));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Head and impasto ids are required; the texture id and custom paths are optional, and an
	 * absent key leaves the current value.
	 */
	public void handleSourceProperties(JSONObject json) throws JSONException {
		headId = json.getInt(JSON_HEAD);
		impastoId = json.getInt(JSON_IMPASTO);
		if(json.has(JSON_TEXTURE)) textureId = json.getInt(JSON_TEXTURE);
		if(json.has(JSON_CUSTOM_HEAD)) customHead = json.getString(JSON_CUSTOM_HEAD);
		if(json.has(JSON_CUSTOM_IMPASTO)) customImpasto = json.getString(JSON_CUSTOM_IMPASTO);
		if(json.has(JSON_CUSTOM_TEXTURE)) customTexture = json.getString(JSON_CUSTOM_TEXTURE);
	}
	
	/**
	 * Writes toJSON to name.json in the created-brushes folder when createNew is set, otherwise in
	 * getBrushFolder(); returns without writing when delete is set or no stream is available.
	 */
	public void save(String name, boolean createNew) throws JSONException, IOException {
		if(delete) return;
		
		JSONObject json = toJSON();
		
		Writer output = null;
		try {
			OutputStream is = FileManager.getFileOutputStream(createNew? FileManager.getCreatedBrushesPath(): getBrushFolder(), name + ".json");
			if(is == null) return;
			output = new OutputStreamWriter(is);
			output.write(json.toString());

		} finally {
			if(output != null) output.close();
		}
	}
	
	public void save(String name) throws JSONException, IOException {
		save(name, false);
	}
	
	public void save() throws JSONException, IOException {
		save(getName());
	}

	public String getName() {
		return customName != null? customName: getDefaultName();
	}
	
	public String getDefaultName() {
		return name;
	}

	public void refreshDisplayName() {
		displayName = null;
	}

	/**
	 * Resolves and caches the display name: the saved preference first, else the name in the brush
	 * JSON through load(true), else getName(). load(true) begins with loadDefaultSettings, so that
	 * path also resets every settings group.
	 */
	public String getDisplayName() {
		if(displayName == null) {
			String pref = PREF_DISPLAY_NAME + getName();
			if(Main.prefs.contains(pref)) displayName = Main.prefs.getString(pref, getName());
			else {
				try {
					load(true);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(displayName == null) displayName = getName();
		return displayName;
	}
	
	/**
	 * Stores the name in preferences, then saves the whole brush JSON.
	 */
	public void setDisplayName(String name) {
		displayName = name;
		Main.prefs.edit().putString(PREF_DISPLAY_NAME + getName(), displayName).commit();
		try {
			save();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public int getBrushId() {
		return brushId;
	}
	
	public boolean isPersistant() {
		return true;
	}

	/**
	 * A custom file path wins over the built-in id; with neither, the result is null.
	 */
	private Bitmap getHead() {
		Bitmap bHead = null;
		
		if(customHead != null) {
			// decodeFile returns null for a file it cannot read, which load treats like having no
			// head.
			bHead = BitmapFactory.decodeFile(customHead);
		}
		else if(headId != -1) {
			bHead = BitmapFactory.decodeResource(Main.res, HeadManager.getResourceId(headId));
		}

		return bHead;
	}
	
	private Bitmap getImpasto() {
		Bitmap bImpasto = null;

		if(customImpasto != null) {
			bImpasto = BitmapFactory.decodeFile(customImpasto);
		}
		else if(impastoId != -1) {
			bImpasto = BitmapFactory.decodeResource(Main.res, HeadManager.getResourceId(impastoId));
		}
		
		return bImpasto;
	}
	
	private Bitmap getTexture() {
		Bitmap bTexture = null;

		if(customTexture != null) {
			bTexture = BitmapFactory.decodeFile(customTexture);
		}
		else if(textureId != -1) {
			bTexture = BitmapFactory.decodeResource(Main.res, HeadManager.getResourceId(textureId));
		}

		return bTexture;
	}

	private Bitmap getDryout() {
		Bitmap bStrokeFullTexture = null;

		if(customDryout != null) {
			bStrokeFullTexture = BitmapFactory.decodeFile(customDryout);
		}
		else if(dryoutId != -1) {
			bStrokeFullTexture = BitmapFactory.decodeResource(Main.res, HeadManager.getResourceId(dryoutId));
		}
		
		return bStrokeFullTexture;
	}


	public int getHeadId() {
		return headId;
	}
	
	public int getImpastoId() {
		return impastoId;
	}
	
	public int getTextureId() {
		return textureId;
	}
	
	public int getDryoutId() {
		return dryoutId;
	}

	public void setupSourceSettings(View v) {}

	public int getIconId() {
		return HeadManager.getIconResourceId(iconId);
	}
	
	public void savePrefs() {
		try {
			this.save();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		SharedPreferences.Editor prefEditor = Main.prefs.edit();
		prefEditor.putString(PREF_DISPLAY_NAME + getName(), displayName);
		prefEditor.commit();
	}

	/**
	 * Loads the full saved settings of this brush, leaving defaults when no file exists.
	 */
	public void loadPrefs() {
		try {
			this.load(false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getBrushFolder() {
		return FileManager.getCustomBrushesPath();
	}

	public boolean hasCustom() {
		return FileManager.fileExists(FileManager.getCustomBrushesPath(), getName() + ".json");
	}

	public boolean needsAntiAliasing() {
		return false;
	}

	/**
	 * Draws the texture five times at alpha .2, once in place and once at each half-pixel diagonal
	 * offset, which spreads edges by half a pixel.
	 */
	public void applyAntiAliasing(GL10 gl, GLDrawable previewTexture, GLTexture strokeFullTexture) {
		float radius = .5f;

		for(int i = 0; i < 5; i++) {
			GLMatrix.save(gl);

			float x = 0;
			float y = 0;
			if (i == 1) {
				x += radius;
				y += radius;
			} else if (i == 2) {
				x += radius;
				y += -radius;
			} else if (i == 3) {
				x += -radius;
				y += radius;
			} else if (i == 4) {
				x += -radius;
				y += -radius;
			}

			GLMatrix.translate(gl, x, y);
			previewTexture.alpha = .2f;
			previewTexture.draw(gl, strokeFullTexture);
			previewTexture.alpha = 1;

			GLMatrix.restore(gl);
		}
	}

	/**
	 * Sets the ids to -1 and then reads them back through the getters, which in this class return
	 * those same fields, and clears the custom paths before restoring default settings.
	 */
	public void reset() {
		headId = impastoId = textureId = -1;
		this.headId = getHeadId();
		this.impastoId = getImpastoId();
		this.textureId = getTextureId();
		customHead = null;
		customImpasto = null;
		customTexture = null;
		loadDefaultSettings();
	}

	/**
	 * Fragment code for a line with round ends: the pixel is projected onto the segment, clamped
	 * to the endpoints, and alpha fades with smoothstep from full at half the width to zero at
	 * half the width plus the blur. Example: width 4 and blur 1.2 are full within 2 pixels and
	 * gone beyond 3.2.
	 */
	public ProgramSection getLineShader(boolean taper, float taperPower) {
		return new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<>();
				variables.add(new ProgramVariable("u_Point1", 2, 1));
				variables.add(new ProgramVariable("u_Point2", 2, 1));
				variables.add(new ProgramVariable("u_Color", 4, 1));
				variables.add(new ProgramVariable("u_Width", 1, 1));
				variables.add(new ProgramVariable("u_BlurRadius", 1, 1));
				variables.add(new ProgramVariable("headAndColor", 4, 0, "u_Color"));
				variables.add(new ProgramVariable("newAlpha", 1, 0));
				variables.add(new ProgramVariable("dist", 1, 0));
				variables.add(new ProgramVariable("radius", 1, 0));
				variables.add(new ProgramVariable("t", 1, 0));
				variables.add(new ProgramVariable("v", 2, 0));
				variables.add(new ProgramVariable("spinePoint", 2, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder fragmentBlock = new StringBuilder();
				ProgramConstructor.addLine(fragmentBlock, "dist = distance(u_Point1, u_Point2);");
				ProgramConstructor.addLine(fragmentBlock, "v = normalize(u_Point2 - u_Point1);");
				ProgramConstructor.addLine(fragmentBlock, "t = dot(v, gl_FragCoord.xy - u_Point1);");

				ProgramConstructor.addLine(fragmentBlock, "if (t > dist) spinePoint = u_Point2;");
				ProgramConstructor.addLine(fragmentBlock, "else if (t > 0.0) spinePoint = u_Point1 + t * v;");
				ProgramConstructor.addLine(fragmentBlock, "else spinePoint = u_Point1;");

				ProgramConstructor.addLine(fragmentBlock, "dist = distance(gl_FragCoord.xy, spinePoint);");

				if(taper) {
					ProgramConstructor.addLine(fragmentBlock, "radius = distance(u_Point1, u_Point2) / 2.0;");
					// Taper grows the distance away from the middle, so the line thins toward its
					// ends: a pixel three quarters of the way from the middle to an end has t = 4,
					// and its alpha and distance are scaled by it; taperPower is written into the
					// source.
					ProgramConstructor.addLine(fragmentBlock, "t = 1.0 / ((radius - distance(gl_FragCoord.xy, (u_Point1 + u_Point2) / 2.0)) / radius);");
					ProgramConstructor.addLine(fragmentBlock, "newAlpha =  clamp(headAndColor.a / t, 0.0, 1.0);");
					ProgramConstructor.addLine(fragmentBlock, "headAndColor = vec4(headAndColor.rgb / headAndColor.a * newAlpha, newAlpha);");
					ProgramConstructor.addLine(fragmentBlock, "dist *= pow(t, " + taperPower + ");");
				}

				// Colors stay premultiplied: RGB is divided by the old alpha and multiplied by the
				// new one.
				ProgramConstructor.addLine(fragmentBlock, "newAlpha = (1.0 - smoothstep(u_Width / 2.0, u_Width / 2.0 + u_BlurRadius, dist)) * headAndColor.a;");
				ProgramConstructor.addLine(fragmentBlock, "headAndColor = vec4(headAndColor.rgb / headAndColor.a * newAlpha, newAlpha);");
				return fragmentBlock.toString();
			}
		};
	}

	/**
	 * Fragment code for a solid disc of radius u_Radius, or, when solid is false, a ring of width
	 * u_Width centered on that radius, each with a smoothstep edge of u_BlurRadius.
	 */
	public ProgramSection getCircleShader(final boolean solid) {

		return new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<>();
				variables.add(new ProgramVariable("u_Point", 2, 1));
				variables.add(new ProgramVariable("u_Color", 4, 1));
				variables.add(new ProgramVariable("u_Radius", 1, 1));
				variables.add(new ProgramVariable("u_BlurRadius", 1, 1));
				variables.add(new ProgramVariable("u_Width", 1, 1));
				variables.add(new ProgramVariable("headAndColor", 4, 0, "u_Color"));
				variables.add(new ProgramVariable("newAlpha", 1, 0));
				variables.add(new ProgramVariable("dist", 1, 0));
				variables.add(new ProgramVariable("width", 1, 0, "u_Radius"));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder fragmentBlock = new StringBuilder();
				ProgramConstructor.addLine(fragmentBlock, "dist = distance(gl_FragCoord.xy, u_Point);");
				if(!solid) {
					// For a ring the distance becomes the gap to the circle: radius 10 and width 4
					// paint a pixel at distance 11 fully, since 1 is inside 2.
					ProgramConstructor.addLine(fragmentBlock, "dist = abs(width - dist);");
					ProgramConstructor.addLine(fragmentBlock, "width = u_Width / 2.0;");
				}
				ProgramConstructor.addLine(fragmentBlock, "newAlpha = 1.0 - smoothstep(width, width + u_BlurRadius, dist);");
				ProgramConstructor.addLine(fragmentBlock, "headAndColor = vec4(headAndColor.rgb / headAndColor.a * newAlpha, newAlpha);");
				return fragmentBlock.toString();
			}
		};
	}

	/**
	 * Only brushes with the watercolor icon bleed.
	 */
	public boolean bleeds() {
		return iconId == HeadManager.ICON_WATERCOLOR;
	}

	public boolean willBleed() {
		return bleeds() && bleedSettings.willBleed();
	}

	public void bleed(GL10 gl, GLDrawable previewTexture, GLFramebuffer strokeBuffer, GLTexture strokeTexture, GLTexture layerTexture, GLFramebuffer strokeFullBuffer, GLTexture strokeFullTexture) {
		if(bleeds()) {
			bleedSettings.bleed(gl, previewTexture, strokeBuffer, strokeFullBuffer, layerTexture, strokeTexture, strokeFullTexture);
		}
	}

	/**
	 * Unlike copy, the two brushes share the settings objects afterwards, so a change through
	 * either shows in both.
	 */
	public void set(GLBrush brush) {
		strokeSettings = brush.strokeSettings;
		strokeTextureSettings = brush.strokeTextureSettings;
		headSettings = brush.headSettings;
		blendSettings = brush.blendSettings;
		bleedSettings = brush.bleedSettings;
		jitterSettings = brush.jitterSettings;
		dynamicsSettings = brush.dynamicsSettings;
		iconId = brush.iconId;
		name = brush.getName();
		displayName = brush.displayName;
		headId = brush.headId;
		impastoId = brush.impastoId;
		textureId = brush.textureId;
		customHead = brush.customHead;
		customImpasto = brush.customImpasto;
		customTexture = brush.customTexture;
		head = brush.head;
		solidHead = brush.solidHead;
		baseTexture = brush.baseTexture;
		strokeTexture = brush.strokeTexture;
		impasto = brush.impasto;
		dryoutTexture = brush.dryoutTexture;
		strokeTextureBuffer = brush.strokeTextureBuffer;
	}
	
	public void dotIfNecessary() {
		if(!needsDot) return;
	}

	/**
	 * Replaces the pending segments and runs a full applying, ending draw.
	 */
	public void redraw(GL10 gl, List<Segment> segs) {
		randomizer.reset();
		segList.clear();
		
		for(Segment s : segs) segList.add(s);
		
		draw(gl, true, true);
	}

	/**
	 * Brushes that paint on a Canvas rather than through GL draw here; a GL brush draws nothing.
	 */
	public void draw(Canvas canvas) {
	}

	/**
	 * Draws a cursor circle at the last point in screen space: the canvas point goes through the
	 * camera matrix, and the radius is half the stamp size times the zoom.
	 */
	public void drawCursor(Canvas c) {
		if(!points.isEmpty()) {
			float cursorX = prevX, cursorY = prevY;
			Point p = new Point(cursorX, cursorY);
			p.transform(Camera.getMatrix());
			cursorX = p.x;
			cursorY = p.y;
			float w = PaintManager.width / 100f * TEXTURE_SIZE;
			if(dynamicsSettings.pressureEffectsSize) w = w * prevPressure;
			float s = strokeSettings.getSize(w) / 2f * Camera.getZoom();
			c.drawCircle(cursorX, cursorY, s, GuideLines.paint);
		}
	}

	/**
	 * Distances below 1 count as 1; opacity is 1 / distance, so distance 4 gives 0.25.
	 */
	public float getAirbrushOpacity() {
		if(isSprayer && isAirbrushing) {
			float airbrushDistance = GLBrush.airbrushDistance;
			if(airbrushDistance < 1) airbrushDistance = 1;
			return 1 / airbrushDistance;
		}
		return 1.0f;
	}

	/**
	 * Size grows by a quarter per unit of distance, so distance 4 gives 2; beyond 10 it is 0.
	 */
	public float getAirbrushSize() {
		if(isSprayer && isAirbrushing) {
			float airbrushDistance = GLBrush.airbrushDistance;
			if(airbrushDistance < 1) return 1;
			else if(airbrushDistance > 10) return 0;
			return 1 + .25f * airbrushDistance;
		}
		return 1.0f;
	}

	public void tap() {
		needsDot = true;
	}

	/**
	 * Once a stamp has landed, sets every buffered point and pending segment to the last applied
	 * segment's end pressure (0 if none), so the rest of the stroke draws at one steady pressure.
	 */
	public void fixTaperOut() {
		if(!needsDot) {
			float startPressure = 0;
			if(lastSegment != null) startPressure = lastSegment.endPressure;
			
			for(StrokePoint p : touchPoints) {
				p.pressure = startPressure;
			}
			for(Segment s : touchSegList) {
				s.startPressure = startPressure;
				s.endPressure = startPressure;
			}
		}
	}

	public void drawBatch(GL10 gl, FloatBuffer vertexBuffer, int numberOfParticles) {
	}

	/**
	 * Round head without a texture: m is the distance from the quad center, and alpha ramps with
	 * smoothstep from 0 at the edge (.5) to full at antialiasing inside it. Example: antialiasing
	 * .05 gives full color within .45.
	 */
	public ProgramSection getCircleProgram(final float antialiasing) {
		return new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}

			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<>();
				variables.add(new ProgramVariable("u_Texture0", 6, 1));
				variables.add(new ProgramVariable("u_Color", 4, 1));
				variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				variables.add(new ProgramVariable("headAndColor", 4, 0));
				variables.add(new ProgramVariable("u_TLength", 1, 1));
				variables.add(new ProgramVariable("u_DryoutAngle", 1, 1));
				variables.add(new ProgramVariable("coord", 2, 0, "gl_FragCoord.xy"));
				variables.add(new ProgramVariable("u_HeadAngle", 1, 1));
				variables.add(new ProgramVariable("headAngle", 1, 0));
				variables.add(new ProgramVariable("texCoordinate", 2, 0));
				variables.add(new ProgramVariable("theta", 1, 0));
				variables.add(new ProgramVariable("s", 1, 0));
				variables.add(new ProgramVariable("c", 1, 0));
				variables.add(new ProgramVariable("m", 1, 0));
				variables.add(new ProgramVariable("tLength", 1, 0));
				variables.add(new ProgramVariable("dryoutAngle", 1, 0));
				return variables;
			}

			@Override
			public String getMain() {
				StringBuilder headBlock = new StringBuilder();

				ProgramConstructor.addLine(headBlock, "tLength = u_TLength;");
				ProgramConstructor.addLine(headBlock, "dryoutAngle = u_DryoutAngle;");
				ProgramConstructor.addLine(headBlock, "headAngle = u_HeadAngle;");
				ProgramConstructor.addLine(headBlock, "texCoordinate = v_TexCoordinate;");
				ProgramConstructor.addLine(headBlock, "texCoordinate -= .5;");
				ProgramConstructor.addLine(headBlock, "m = length(texCoordinate);");
				ProgramConstructor.addLine(headBlock, "texCoordinate += .5;");

				// The antialiasing width is written into the source, so a new value needs a new
				// section.
				ProgramConstructor.addLine(headBlock, "headAndColor = u_Color * smoothstep(0.0, " + (antialiasing) + ", .5 - m);");
				return headBlock.toString();
			}
		};
	}

	/**
	 * Never while erasing; otherwise true if the static blend flag, the brush's forceBlend, the
	 * renderer's forceBlend, or wet mixing is on.
	 */
	public boolean isBlending() {
		return !GraphicsRenderer.isErasing() && (GLBrush.blend || blendSettings.forceBlend || GraphicsRenderer.forceBlend || isWetMixing());
	}

	/**
	 * Wet mixing needs a positive mix amount and the wet setting, and is off for bleeding brushes
	 * and during auto-paint.
	 */
	public boolean isWetMixing() {
		return blendSettings.mixAmount > 0 && blendSettings.isWet && !bleeds() && !GraphicsRenderer.autoPaint;
	}

	/**
	 * Wet mixing with none of the blend flags set.
	 */
	public boolean isWetMixingOnly() {
		return isWetMixing() && !GLBrush.blend && !blendSettings.forceBlend && !GraphicsRenderer.forceBlend;
	}

	/**
	 * Clone mode without auto-paint, and not erasing.
	 */
	public boolean isSmearing() {
		return !GraphicsRenderer.isErasing() && GraphicsRenderer.clone && !GraphicsRenderer.autoPaint;
	}

	/**
	 * Replays a path as a synthetic stroke through onDown, onMove and draw. Pressure rises as (i /
	 * half)^0.25 to 1 at the middle and falls back to 0 at the end; with changeColor or changeSize
	 * the static color and width are overridden and restored afterwards, while Pressure.pressure
	 * is left at 0.
	 */
	public void drawPreview(GL10 gl, Path path, boolean changeSize, boolean changeColor) {
		PathMeasure pathMeasure = new PathMeasure(path, false);
		float length = pathMeasure.getLength();
		// The sample step is length / 36, so a path of 720 pixels gives samples every 20 pixels,
		// about 36 in all.
		int points = Math.max(1, (int)(length / 36f));
		float[] position = new float[2];
		Pressure.pressure = 0;
		pathMeasure.getPosTan(0, position, null);
		int prevColor = PaintManager.color;
		if(changeColor) PaintManager.color = Colors.DARK;
		float prevWidth = PaintManager.width;
		if(changeSize) {
			float ms = strokeSettings.getSize(100) / 100;
			if(ms < 2) ms = 2;
			PaintManager.width = 50f / ms;
		}
		onDown((int) position[0], (int) position[1]);
		draw(gl, true, false, true);
		for(int i = 0; i < length; i+= points) {
			// Example: a quarter of the way along, i / half is 0.5 and the pressure is 0.5^0.25,
			// about 0.84.
			if(i < length / 2f) Pressure.pressure = (float)Math.pow(i / (length / 2f), .25f);
			else Pressure.pressure = (float)Math.pow(1 - (i - length / 2f) / (length / 2f), .25f);
			
			pathMeasure.getPosTan(i, position, null);
			if(changeColor) PaintManager.color = Colors.DARK;
			if(changeSize) {
				float ms = strokeSettings.getSize(100) / 100;
				if(ms < 2) ms = 2;
				PaintManager.width = 50f / ms;
			}
			onMove((int) position[0], (int) position[1]);
		}
		pathMeasure.getPosTan(length, position, null);
		Pressure.pressure = 0;
		onMove((int) position[0], (int) position[1]);
		draw(gl, true, true, true);
		onUp();
		if(changeColor) PaintManager.color = prevColor;
		if(changeSize) PaintManager.width = prevWidth;
	}

	public void handleAdvancedSettings(View v, boolean showAdvanced) {

	}

	public boolean isCustom() {
		return customName != null;
	}
	
	public boolean hasTexture() {
		return textureId != -1 || customTexture != null;
	}

	public boolean isElastic() {
		return elastic;
	}

	public FloatBuffer getBatchBuffer(GL10 gl, List<HeadPoint> headStore) {
		return null;
	}

	public void reInitialize() {
		initialized = false;
	}

	/**
	 * Packs the JSON, the saved preview image and any custom head and texture files into one
	 * archive. It returns false on a JSON error or when the preview file is missing or unreadable;
	 * a missing or unreadable head or texture file is passed on as null.
	 */
	public boolean zip(String filename) {
		byte[] properties;
		try {
			properties = toJSON().toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		byte[] preview;

		File filePreview = new File(FileManager.getFilePath(FileManager.getCustomBrushesPath(), "preview_" + getName()));
		if (filePreview.exists()) {
			try {
				preview = FileManager.read(filePreview);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		else {
			return false;
		}

		byte[] head = null;

		if(customHead != null) {
			File fileHead = new File(customHead);
			if(fileHead.exists()) {
				try {
					head = FileManager.read(fileHead);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		byte[] texture = null;

		if(customTexture != null) {
			File fileTexture = new File(customTexture);
			if(fileTexture.exists()) {
				try {
					texture = FileManager.read(fileTexture);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		BrushZip.save(filename, properties, preview, head, texture);

		return true;
	}

	/**
	 * Reads properties.json, preview, head and texture entries from a downloaded .prbr archive,
	 * naming the brush after the file without .prbr. Extracted head and texture files are written
	 * under that name and replace the custom paths, the preview goes next to the custom brushes,
	 * and the brush is then saved; JSON and write errors are ignored.
	 */
	public void unzip(String filename) {
		name = filename.replace(".prbr", "");
		byte[] properties = BrushZip.getFile(FileManager.getFilePath(FileManager.getDownloadBrushesPath(), filename), "properties.json");
		if(properties != null) {
			try {
				JSONObject json = (JSONObject) new JSONTokener(new String(properties)).nextValue();
				loadJSON(json, false);
				// Head, impasto and texture paths from the archive's JSON are kept only if they
				// resolve inside the app's head and texture folders (impasto uses the head folder).
				// Extracted files then replace them.
				customHead = pathInside(customHead, FileManager.getBrushHeadsPath());
				// Impasto is checked against the heads folder, the same place heads are kept.
				customImpasto = pathInside(customImpasto, FileManager.getBrushHeadsPath());
				customTexture = pathInside(customTexture, FileManager.getBrushTexturesPath());
			} catch (JSONException e) {
			}
		}

		byte[] preview = BrushZip.getFile(FileManager.getFilePath(FileManager.getDownloadBrushesPath(), filename), "preview");
		if(preview != null) {
			// A preview that cannot be written is skipped without affecting the rest.
			try (FileOutputStream fout = FileManager.getFileOutputStream(FileManager.getCustomBrushesPath(), "preview_" + name)) {
				fout.write(preview);
			} catch (IOException e) {
			}
		}

		byte[] head = BrushZip.getFile(FileManager.getFilePath(FileManager.getDownloadBrushesPath(), filename), "head");
		if(head != null) {
			try {
				String path = FileManager.getFilePath(FileManager.getBrushHeadsPath(), name);
				try (FileOutputStream fout = FileManager.getFileOutputStream(path)) {
					fout.write(head);
				}
				customHead = path;
			} catch (IOException e) {
			}
		}

		byte[] texture = BrushZip.getFile(FileManager.getFilePath(FileManager.getDownloadBrushesPath(), filename), "texture");
		if(texture != null) {
			try {
				String path = FileManager.getFilePath(FileManager.getBrushTexturesPath(), name);
				try (FileOutputStream fout = FileManager.getFileOutputStream(path)) {
					fout.write(texture);
				}
				customTexture = path;
			} catch (IOException e) {
			}
		}

		try {
			save();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Canonical paths resolve ".." and links before the prefix test, and the trailing separator
	 * keeps a sibling folder whose name starts with the base name, such as base-other, from
	 * passing. It returns the given path, not the canonical one, and null for null input or an IO
	 * error.
	 */
	private static String pathInside(String path, String base) {
		if(path == null || base == null) return null;
		try {
			String basePath = new File(base).getCanonicalPath();
			String filePath = new File(path).getCanonicalPath();
			// A path equal to the base itself fails this test, since only paths below it start
			// with base plus separator.
			if(filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) return path;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
