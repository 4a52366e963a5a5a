package com.dalvetec.painter.engine;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the native painting engine (libpainter), which is not in the tree and is served
 * nowhere. It is not the engine: it keeps, in plain Java, the state that the program's Java side
 * sets and reads through PainterLib and the native objects, so that every caller runs, and it
 * draws nothing. The shadows in this package hand the program's native calls to it.
 *
 * This class holds the handles given out for the engine's objects and the plain values (brush,
 * tool and app settings) that are stored and read back under the name of their getter and setter;
 * Canvas, Layers, Palettes, Projects and AppUI hold the rest.
 */
public class Engine {
    private static Engine instance;
    private final Object application = RuntimeEnvironment.getApplication();

    /** The engine of the running app; each test's app gets a new one. */
    public static Engine get() {
        if (instance == null || instance.application != RuntimeEnvironment.getApplication()) instance = new Engine();
        return instance;
    }

    public final Canvas canvas = new Canvas(this);
    public final Layers layers = new Layers(this);
    public final Palettes palettes = new Palettes(this);
    public final Projects projects = new Projects(this);
    public final AppUI app = new AppUI(this);

    // Handles: the long values that stand for the engine's objects on the Java side.

    private final Map<Long, Object> objects = new HashMap<>();
    private final Map<Object, Long> pointers = new IdentityHashMap<>();
    private long nextPointer = 0x1000;

    /** The handle of the object, given out the first time it is asked for; 0 for null. */
    public long handle(Object object) {
        if (object == null) return 0;
        Long pointer = pointers.get(object);
        if (pointer == null) {
            pointer = nextPointer;
            nextPointer += 8;
            pointers.put(object, pointer);
            objects.put(pointer, object);
        }
        return pointer;
    }

    @SuppressWarnings("unchecked")
    public <T> T object(long pointer) {
        Object object = objects.get(pointer);
        if (object == null) throw new IllegalArgumentException("no engine object at " + pointer);
        return (T) object;
    }

    // Values: stored and read back under one key, with the engine's defaults.

    private static final Map<String, Object> DEFAULTS = new HashMap<>();

    static {
        Object[] defaults = {
                "BrushSize", 25f, "BrushOpacity", 1f, "BrushFlow", 1f, "BrushSpacing", 0.1f,
                "BrushType", 100, "BrushCustomName", "", "BrushMaxPixelSize", 500f,
                "BrushHeadResourceName", "", "BrushHeadCustomName", "",
                "BrushStrokeTextureResourceName", "", "BrushStrokeTextureCustomName", "",
                "BrushParticleAttractors", 1, "BrushParticleParticles", 10, "BrushPixelGridSize", 1,
                "BrushPressureEffectsSize", true, "BrushPressureEffectsFlow", true,
                "BrushDrawCursor", false, "BrushShapeDetection", true, "BrushUsesParticleSettings", false,
                "HeadFlow", 1f, "HeadSoftness", 0f, "SpecialEffectsValue", 0.5f,
                "FingerMode", 0, "GlobalPressure", true, "GlobalTilt", true, "GlobalVelocity", true,
                "EyedropperSampleSize", 0, "MaskOpacity", 0.5f, "MaskColor", 0xFFFF0000, "MaskStyle", 0,
                "MaxProjectHistory", 5, "MaxTextureSize", 8192, "UIControlSize", 48f, "LiquifySize", 0.25f,
                "LiquifyIntensity", 0.5f, "FillOpacity", 1f, "SmudgeAmount", 0.5f, "SmudgeOpacity", 1f,
                "SmudgeStrength", 0.5f, "PlaybackFramerate", 30, "ShowLayerChanges", true,
                "ShowQuickHelp", false, "VisualizeQuickHelpCoverage", false, "PreviewSegmentsStyle", 1,
                "SymmetryPlanes", 6, "SymmetryFan", 1f, "PerspectiveSnap", true, "DebugInfo", "",
        };
        for (int i = 0; i < defaults.length; i += 2) DEFAULTS.put((String) defaults[i], defaults[i + 1]);
    }

    private final Map<String, Object> values = new HashMap<>();
    private boolean needsUpdate = true;

    public Object value(String key) {
        Object value = values.get(key);
        return value != null ? value : DEFAULTS.get(key);
    }

    public float getFloat(String key) { Object v = value(key); return v == null ? 0 : ((Number) v).floatValue(); }
    public int getInt(String key) { Object v = value(key); return v == null ? 0 : ((Number) v).intValue(); }
    public boolean getBoolean(String key) { Object v = value(key); return v != null && (Boolean) v; }
    public String getString(String key) { Object v = value(key); return v == null ? "" : (String) v; }

    public void set(String key, Object value) {
        Object old = value(key);
        values.put(key, value);
        if (old == null ? value != null : !old.equals(value)) changed();
    }

    /** The names of all values, set or defaulted. */
    public Set<String> keys() {
        Set<String> keys = new TreeSet<>(DEFAULTS.keySet());
        keys.addAll(values.keySet());
        return keys;
    }

    /** Back to the default. */
    public void clear(String key) {
        values.remove(key);
        changed();
    }

    /** Something the canvas or the UI shows has changed: the next frame redraws and updates. */
    public void changed() {
        needsUpdate = true;
    }

    /** Whether anything changed since the last call. */
    public boolean takeNeedsUpdate() {
        boolean result = needsUpdate;
        needsUpdate = false;
        return result;
    }

    private final Map<String, Object> named = new HashMap<>();

    /**
     * The handle of one of the engine's parts whose state is all plain values (the tool and guide
     * managers, the brush's head settings, ...), by name.
     */
    public long named(String name) {
        Object part = named.get(name);
        if (part == null) named.put(name, part = name);
        return handle(part);
    }

    /** A value that an ObserveFloatNative or ObserveIntNative watches. */
    public static class Observed {
        public final String key;

        Observed(String key) { this.key = key; }
    }

    private final Map<String, Observed> observed = new HashMap<>();

    public long observer(String key) {
        Observed o = observed.get(key);
        if (o == null) observed.put(key, o = new Observed(key));
        return handle(o);
    }

    /** The observed value, as the observer of that handle reads it. */
    public Number observedValue(long pointer) {
        Observed o = object(pointer);
        if (o.key.equals("PaintColor")) return canvas.getColor(0);
        return (Number) value(o.key);
    }
}
