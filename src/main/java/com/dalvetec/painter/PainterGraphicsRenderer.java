package com.dalvetec.painter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.brushes.PainterBrushTypes;
import com.dalvetec.painter.brushes.brushfolders.Brush;
import com.dalvetec.painter.nativeobjs.color.PaletteNative;
import com.dalvetec.painter.ui.CanvasView;

import java.io.File;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The canvas renderer. The engine (PainterLib) draws the canvas; this class runs on the GL thread
 * of its RenderView, carries out the requests that the UI leaves in the static fields below on the
 * next frame, draws the overlays and keeps frames coming while something changes.
 */
public class PainterGraphicsRenderer implements GLSurfaceView.Renderer {

    /**
     * The view that shows the canvas: ui.MainView (a GLSurfaceView) or ui.MainViewX
     * (front-buffered rendering).
     */
    public interface RenderView {
        View getView();
        int getSurfaceWidth();
        int getSurfaceHeight();
        void queueEvent(Runnable runnable);
        void requestRender();
        void startAnimation();
        void stopAnimation();
        void onPause();
        void onResume();
        boolean post(Runnable action);
        void setOpacityControl(OpacityControl opacityControl);
        void setScreenRotation(int rotation);
        void setSharedMessageHandler(SharedMessageHandler handler);
        void registerContentReceiver();
    }

    public interface PaletteListener {
        void onPaletteCreated(PaletteNative palette);
    }

    static {
        // The Java brush engine (bristle.GraphicsRenderer, StrokeTracker, LayersManager's brushes)
        // builds the painter's presets by their ids.
        GraphicsRenderer.brushTypes = new PainterBrushTypes();
    }

    /** Frames drawn after the last request, so that animations and late changes show. */
    private static final int FRAMES_AFTER_REQUEST = 4;

    // Requests, set on the UI thread and cleared by the frame that carries them out.
    public static boolean handleNewConfig;
    public static int newConfigWidth, newConfigHeight;
    public static boolean createProject;
    public static Runnable newProjectListener;
    public static String loadProject;
    public static Runnable loadProjectListener;
    public static Uri importImage;
    public static int importType;
    public static String importReference;
    public static boolean createPaletteFromProject;
    public static PaletteListener paletteListener;
    /** Set by the older filter screen before a palette or histogram filter opens. */
    public static boolean updatePalette, updateHistogram;
    public static boolean needsSaveProject;
    public static Runnable saveListener;
    public static boolean saveBrushPreview;
    public static ImageView updateBrushPreview, updateBrushPreviewFixed;
    public static Activity shareActivity;
    public static Brush shareBrush;
    public static boolean loadPattern;
    public static String patternResourceName, patternCustomName;
    public static boolean selectionClip, selectionClipBrush;
    /** The name of a brush that the older brush creator has just saved. */
    public static String createBrush;
    /** Requests of the older Java tools (painter.tools): selection and lasso fills, history, patterns. */
    public static boolean fillArea, fillAreaStrict, fillSelect, fillDelete, fillMask, fillStrict;
    public static boolean undo, redo, rewind, transformApply;
    public static boolean savePattern;
    public static String saveName;
    /** The clone source's look (CloneSource), the canvas size the resize dialog picks, a PSD to import. */
    public static float cloneOpacity = 1f;
    public static boolean cloneVisible = true;
    public static int newCanvasWidth, newCanvasHeight;
    public static String loadPSD;
    /**
     * Flags of the older Java GL canvas (LayersManager, GLLayer, CorrectionManager, PainterCanvasView
     * and the tools that draw into its layers): the active tool, pattern mode and the layer work
     * they ask of the frame. The engine's own flags stay on bristle.GraphicsRenderer.
     */
    public static boolean pattern, postSym, liquify, fillMode, fillLasso, strict, scissors, selectRect, selectLasso, warp, text;
    public static boolean compress, clearLayer, saveLayer, savePreview, needsSaveLayer, refreshLayerThumb;
    public static boolean cropProjectBounds, computeLayerBounds, loadSource, resize, resizeApply, startAutoPaint;
    public static boolean rubImage, below;
    public static float rubOpacity = 1f;
    public static GLLayer layer, selectionLayer;
    public static int undoTimes, redoTimes;

    // State of the open project, published after each frame for the UI.
    public static Bitmap paperTextureImage;
    public static int background;
    public static boolean backgroundVisible;

    /** Set after a stroke ends: the next frame refreshes the layer thumbnails. */
    public boolean needsUpdate;

    private final RenderView view;
    private final Context context;
    private final CanvasView canvasView;
    private SharedMessageHandler handler;
    private final float[] surfaceTransform = new float[9];
    private int countdown;
    private boolean drawnOnce;

    public PainterGraphicsRenderer(RenderView view) {
        this.view = view;
        this.context = view.getView().getContext();
        this.canvasView = new CanvasView(context, context.getResources());
        new Matrix().getValues(surfaceTransform);
    }

    public void setSharedMessageHandler(SharedMessageHandler handler) {
        this.handler = handler;
    }

    public void setTransformSurfaceMatrix(Matrix matrix) {
        matrix.getValues(surfaceTransform);
    }

    /**
     * Asks for frames until FRAMES_AFTER_REQUEST frames have been drawn without a new request.
     */
    public void startAnimation() {
        resetCountdown();
        view.startAnimation();
    }

    public void resetCountdown() {
        countdown = FRAMES_AFTER_REQUEST;
    }

    public boolean isAnimating() {
        return countdown > 0;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        PainterLib.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Camera.screen_w = width;
        Camera.screen_h = height;
        PainterLib.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        draw(false, false);
    }

    /**
     * @param screenFramebuffer the caller has set the framebuffer to draw into
     * @param frontBufferedLayer draw only the stroke in progress, on the front buffer
     */
    public void draw(boolean screenFramebuffer, boolean frontBufferedLayer) {
        if (!frontBufferedLayer) {
            // The requests are static: while an activity is recreated, two renderers may be
            // running, and each request is carried out once.
            synchronized (PainterGraphicsRenderer.class) {
                handleRequests();
            }
            // The canvas's size, whose corners the view's fit and flip move (Camera.animateTo).
            Camera.w = PainterLib.getCanvasWidth();
            Camera.h = PainterLib.getCanvasHeight();
        }
        if (!screenFramebuffer) {
            PainterLib.setScreenFramebuffer(0);
        }
        PainterLib.setSurfaceTransform(surfaceTransform);
        PainterLib.draw(frontBufferedLayer);
        if (!frontBufferedLayer) {
            canvasView.render(null);
            background = PainterLib.getBackgroundColor();
            backgroundVisible = PainterLib.isBackgroundVisible();
            // The splash screen covers the canvas until it has drawn once.
            if (!drawnOnce && handler != null) {
                drawnOnce = true;
                handler.hideSplashScreen();
            }
        }
        if (countdown > 0) {
            countdown--;
            if (countdown == 0) {
                view.stopAnimation();
            }
        }
    }

    /**
     * Carries out the waiting requests in the order in which one may lead to the next: a new or
     * loaded project first, then what is imported into it, then saving.
     */
    private void handleRequests() {
        if (handleNewConfig) {
            handleNewConfig = false;
            PainterLib.onSurfaceChanged(newConfigWidth, newConfigHeight);
        }
        if (createProject) {
            createProject = false;
            PainterLib.createProject();
            paperTextureImage = readPaperTexture();
            run(takeNewProjectListener());
        }
        String location = loadProject;
        if (location != null) {
            loadProject = null;
            PainterLib.loadProject(location);
            paperTextureImage = readPaperTexture();
            Runnable listener = loadProjectListener;
            loadProjectListener = null;
            run(listener);
        }
        Uri uri = importImage;
        if (uri != null) {
            importImage = null;
            Bitmap bitmap = decode(uri);
            if (bitmap != null) {
                PainterLib.importImage(bitmap, importType);
            } else {
                view.post(() -> Toast.makeText(context, "The image could not be opened.", Toast.LENGTH_LONG).show());
            }
        }
        String reference = importReference;
        if (reference != null) {
            PainterLib.importReference(reference);
            importReference = null;
        }
        if (createPaletteFromProject) {
            createPaletteFromProject = false;
            PaletteNative palette = new PaletteNative(PainterLib.createPaletteFromProject(Strings.get(R.string.palette)));
            if (paletteListener != null) {
                paletteListener.onPaletteCreated(palette);
            }
            paletteListener = null;
        }
        if (loadPattern) {
            loadPattern = false;
            PainterLib.loadFillPattern(patternResourceName, patternCustomName);
        }
        if (selectionClip) {
            selectionClip = false;
            PainterLib.clipSelection();
        }
        if (selectionClipBrush) {
            selectionClipBrush = false;
            PainterLib.createBrushFromSelection();
        }
        if (saveBrushPreview) {
            saveBrushPreview = false;
            PainterLib.saveBrushPreview();
        }
        updateBrushPreview = drawBrushPreview(updateBrushPreview, false);
        updateBrushPreviewFixed = drawBrushPreview(updateBrushPreviewFixed, true);
        if (shareBrush != null) {
            shareBrush();
        }
        if (needsSaveProject) {
            needsSaveProject = false;
            Runnable listener = saveListener;
            saveListener = null;
            run(listener);
        }
        if (needsUpdate) {
            needsUpdate = false;
            if (handler != null) handler.updateLayers();
        }
    }

    /** The repeating tile of a pattern project: the middle half of the canvas on each axis. */
    public static int getTileXSize() {
        return Camera.w / 2;
    }

    public static int getTileYSize() {
        return Camera.h / 2;
    }

    private static Runnable takeNewProjectListener() {
        Runnable listener = newProjectListener;
        newProjectListener = null;
        return listener;
    }

    private static void run(Runnable listener) {
        if (listener != null) listener.run();
    }

    private Bitmap decode(Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) Log.w("PainterGraphicsRenderer", "Cannot decode image " + uri);
            return bitmap;
        } catch (Exception e) {
            Log.e("PainterGraphicsRenderer", "Cannot open image " + uri, e);
            return null;
        }
    }

    private static Bitmap readPaperTexture() {
        if (!PainterLib.usePaperTexture()) return null;
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        PainterLib.drawPaperTexture(bitmap);
        return bitmap;
    }

    /**
     * Draws the current brush into a bitmap the size of the view and hands it to the view on the
     * main thread. Returns null, the request being done.
     */
    private static ImageView drawBrushPreview(ImageView preview, boolean fixed) {
        if (preview == null || preview.getWidth() == 0 || preview.getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        PainterLib.drawBrushPreview(bitmap, fixed);
        preview.post(() -> preview.setImageBitmap(bitmap));
        return null;
    }

    /**
     * Writes the brush to a file in the cache and opens the share options for it.
     */
    private static void shareBrush() {
        Activity activity = shareActivity;
        Brush brush = shareBrush;
        shareActivity = null;
        shareBrush = null;
        FileManager.createDirectory(FileManager.getCachePath(), "");
        File file = new File(FileManager.getFilePath(FileManager.getCachePath(), brush.getDisplayName() + ".prbr"));
        if (PainterLib.exportBrush(brush.getId(), brush.getEngineName(), file.getPath())) {
            activity.runOnUiThread(() -> ShareManager.launchShareOptions(activity, file));
        }
    }
}
