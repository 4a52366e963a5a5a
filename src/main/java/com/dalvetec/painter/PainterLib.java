/*
 * Declares the Java entry points of the native painting engine: a static initializer loads the
 * library, and each method after it is a static native call, grouped by area from object handles,
 * input and tools through colours, brushes, layers, masks, history, canvas and projects to
 * renderer requests and app settings. Callers pass plain values and get back primitives, strings,
 * arrays or long handles, and a handle becomes an object through a wrapper, as in new
 * HeadSettingsNative(getBrushHeadSettings()). PainterGraphicsRenderer drives the renderer group on
 * its GL thread: surface callbacks, then per frame the queued requests, setScreenFramebuffer,
 * setSurfaceTransform and draw.
 */
package com.dalvetec.painter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

/**
 * The Java side of the painting engine, the native library libpainter. Every member is a native
 * static method; the long handles it returns are wrapped by the classes in painter.nativeobjs,
 * painter.app and com.fenvidor.
 */
public class PainterLib {
    static {
        // Loaded when the class initialises, so the native methods below are bound before any call
        // to them can run.
        System.loadLibrary("painter");
    }

    // Native handles of the engine's objects, wrapped by the classes in painter.nativeobjs, painter.app and com.fenvidor

    public static native long getApp();
    /**
     * OpacityControl keeps no wrapper for this handle: for each read or write of flow or softness
     * it calls this again and wraps the result in a new HeadSettingsNative.
     */
    public static native long getBrushHeadSettings();
    public static native long getBrushSizeObserver();
    public static native long getBrushSpecialEffectsSettings();
    public static native long getDeveloperSetting(int index);
    public static native int getDeveloperSettingsCount();
    /**
     * The three global profile handles sit beside the boolean switches getGlobalPressure,
     * getGlobalTilt and getGlobalVelocity in the input group, each of which has its own setter
     * there.
     */
    public static native long getGlobalPressureProfile();
    public static native long getGlobalTiltProfile();
    public static native long getGlobalVelocityProfile();
    public static native long getGuideManager();
    public static native long getPaintColorObserver();
    public static native long getPerspectiveManager();
    public static native long getReferenceManager();
    public static native long getSymmetryManager();
    public static native long getToolManager();
    public static native long getUserSession();

    // Input: pointer, stylus hover and two-finger events in canvas coordinates

    public static native void cancel();
    public static native boolean doubleTap(float x, float y);
    /**
     * down, move and up take the same seven values in the same order (position, pressure, tilt,
     * orientation, event time, finger flag), so a caller forwarding a touch stream can pass one
     * argument set to whichever matches the action; predict takes only position and pressure.
     */
    public static native void down(float x, float y, float pressure, float tilt, float orientation, long time, boolean isFinger);
    public static native int getDrawingToolType();
    public static native int getFingerMode();
    public static native boolean getGlobalPressure();
    public static native boolean getGlobalTilt();
    public static native boolean getGlobalVelocity();
    public static native boolean getNavigationLock();
    public static native boolean handlesHover();
    /**
     * hoverEnter and hoverMove share one parameter list in which distance stands where the stroke
     * events put pressure, with no time; hoverExit takes nothing, and handlesHover is a separate
     * boolean query.
     */
    public static native void hoverEnter(float x, float y, float distance, float tilt, float orientation);
    public static native void hoverExit();
    public static native void hoverMove(float x, float y, float distance, float tilt, float orientation);
    public static native void move(float x, float y, float pressure, float tilt, float orientation, long time, boolean isFinger);
    public static native void predict(float x, float y, float pressure);
    public static native void setFingerMode(int value);
    public static native void setGlobalPressure(boolean value);
    public static native void setGlobalTilt(boolean value);
    public static native void setGlobalVelocity(boolean value);
    public static native void setNavigating(boolean value);
    public static native void setTiltSmoothMin(float value);
    /**
     * twoDown, twoMove and twoUp take both pointers' coordinates in one call, x1 and y1 first,
     * then x2 and y2; of the three, only twoDown returns a value.
     */
    public static native boolean twoDown(float x1, float y1, float x2, float y2);
    public static native void twoMove(float x1, float y1, float x2, float y2);
    public static native void twoUp();
    public static native void up(float x, float y, float pressure, float tilt, float orientation, long time, boolean isFinger);

    // Tools and paint modes

    public static native void applyTool(boolean apply);
    public static native void cancelTool();
    public static native void debugPerspective(boolean value);
    public static native boolean editColorStop();
    public static native boolean getDebugPerspective();
    public static native int getEditColorStop();
    public static native int getEditCurvesBottom();
    public static native boolean getEditCurvesControlPointActive(int index);
    public static native float getEditCurvesControlPointX(int index);
    public static native float getEditCurvesControlPointY(int index);
    public static native int getEditCurvesLeft();
    public static native float[] getEditCurvesPathData();
    public static native int getEditCurvesRight();
    public static native int getEditCurvesTop();
    public static native int getEyedropperColor();
    public static native int getEyedropperPrevColor();
    public static native boolean getEyedropperSampleAllLayers();
    public static native int getEyedropperSampleSize();
    public static native float getEyedropperX();
    public static native float getEyedropperY();
    public static native int getFillColorPoint(int index);
    public static native int getFillStrictType();
    /**
     * getFilterName, getFilterPreviewName and getFilterUIBindingKey take the same int filter id
     * that setFilter takes.
     */
    public static native String getFilterName(int filter);
    public static native String getFilterPreviewName(int filter);
    public static native String getFilterUIBindingKey(int filter);
    public static native boolean getGuideControlPointActive(int index);
    public static native float getGuideControlPointAngle(int index);
    public static native String getGuideControlPointIcon(int index);
    public static native float getGuideControlPointX(int index);
    public static native float getGuideControlPointY(int index);
    public static native float[] getGuidePathData();
    public static native int getGuideType();
    public static native float getLiquifySize();
    /**
     * The on-canvas control kinds share one shape: a getNumberOf...Controls count, per-index
     * getters for the active flag and x and y, and a float array from the matching PathData
     * method. Guide, perspective, symmetry and tool controls also have angle and icon getters;
     * edit-curves controls have neither.
     */
    public static native int getNumberOfEditCurvesControls();
    public static native int getNumberOfGuideControls();
    public static native int getNumberOfPerspectiveControls();
    public static native int getNumberOfSymmetryControls();
    public static native int getNumberOfToolControls();
    public static native int getPaintMode();
    public static native boolean getPerspectiveControlPointActive(int index);
    public static native float getPerspectiveControlPointAngle(int index);
    public static native String getPerspectiveControlPointIcon(int index);
    public static native float getPerspectiveControlPointX(int index);
    public static native float getPerspectiveControlPointY(int index);
    public static native float[] getPerspectivePathData();
    public static native int getPerspectiveType();
    public static native int getPreviewSegmentsStyle();
    public static native int getPreviousToolType();
    public static native float getSmudgeAmount();
    public static native float getSmudgeOpacity();
    public static native float getSmudgeStrength();
    public static native boolean getSymmetryControlPointActive(int index);
    public static native float getSymmetryControlPointAngle(int index);
    public static native String getSymmetryControlPointIcon(int index);
    public static native float getSymmetryControlPointX(int index);
    public static native float getSymmetryControlPointY(int index);
    public static native int getSymmetryType();
    public static native boolean getToolControlPointActive(int index);
    public static native float getToolControlPointAngle(int index);
    public static native String getToolControlPointIcon(int index);
    public static native float getToolControlPointX(int index);
    public static native float getToolControlPointY(int index);
    public static native float[] getToolPathData();
    public static native int getToolType();
    public static native float getUIControlSize();
    public static native boolean inShapeMode();
    public static native boolean isBlending();
    public static native boolean isCanvasPreviewShowing();
    public static native boolean isCloning();
    public static native boolean isErasing();
    public static native boolean isEyedropper();
    public static native boolean isLazyActive();
    public static native boolean isLoading();
    public static native void resetSymmetry();
    public static native void setAdjustingFilterValue(boolean value);
    public static native void setBlend(boolean value);
    public static native void setChangingValue(boolean value);
    public static native void setCloning(boolean value);
    public static native void setErase(boolean value);
    /**
     * Overloaded: one form takes an extra int target and the other only the flag. The native side
     * tells the two apart by signature, so changing either parameter list here must be matched in
     * the library.
     */
    public static native void setEyedropper(boolean enabled, int target);
    public static native void setEyedropper(boolean enabled);
    public static native void setEyedropperSampleAllLayers(boolean layerId);
    public static native void setEyedropperSampleSize(int value);
    public static native void setFilter(int filter);
    public static native void setPreviewSegmentsStyle(int value);
    public static native void setSmudgeAmount(float value);
    public static native void setSmudgeOpacity(float value);
    public static native void setSmudgeStrength(float value);
    public static native void setTool(int tool);
    /**
     * Takes the bounds in the order left, top, right, bottom, the same four values that
     * getEditCurvesLeft, getEditCurvesTop, getEditCurvesRight and getEditCurvesBottom read back.
     */
    public static native void setupEditCurvesTool(int left, int top, int right, int bottom);
    public static native boolean showToolBar();
    public static native void stampShape();

    // Colours: the paint colour slots, colour spaces and palettes

    public static native long createNewColorPalette(String name);
    /**
     * PainterGraphicsRenderer reads this and isBackgroundVisible after each frame that is not
     * front-buffered and copies them into its static background fields for the UI.
     */
    public static native int getBackgroundColor();
    /**
     * The colour-space converters come in pairs, getXFromColor returning a float array and
     * getColorFromX taking one, for CMYK, HSB and Lab, while colours themselves travel as ints.
     */
    public static native float[] getCmykFromColor(int color);
    /**
     * getColor and setColor each have a form with an int target and a form without; setColor takes
     * separate float channels, while getColor returns one int.
     */
    public static native int getColor(int target);
    public static native int getColor();
    public static native float getColorChannelValue(int target, int channel);
    public static native int getColorFromCmyk(float[] cmyk);
    public static native int getColorFromHsb(float[] hsb);
    public static native int getColorFromLab(float[] lab);
    public static native long getColorHistoryPalette(boolean full);
    public static native float[] getHsbFromColor(int color);
    public static native float[] getLabFromColor(int color);
    public static native long getPaletteStore(int index);
    /**
     * Returns an array of palette handles, where the other palette getters here each return a
     * single long.
     */
    public static native long[] getSystemPalettes();
    public static native int getToneLockedColor(int tone, int color);
    public static native void importPaletteFile(String path);
    public static native void importPaletteImage(String name, byte[] pixels);
    public static native boolean isBackgroundVisible();
    public static native void savePalette(String path, String name);
    public static native void setColor(int target, float r, float g, float b);
    public static native void setColor(float r, float g, float b);
    public static native void setColorChannelValue(int target, int channel, float value);
    public static native void setColorPalette(int[] colors);
    public static native void setColorSpace(int target, int colorSpace);
    public static native void setDeskColor(float r, float g, float b);
    /**
     * PainterGraphicsRenderer checks this after creating or loading a project: when false it keeps
     * no paper texture, and when true it has drawPaperTexture fill a new 64 by 64 ARGB_8888
     * bitmap.
     */
    public static native boolean usePaperTexture();

    // The current brush and the brush library

    public static native void createBrush(String name);
    /**
     * deleteBrush, resetBrush, exportBrush, setBrushType, getBrushName, getBrushDisplayName and
     * isColorBrush all name a brush by a number and a string together; the renderer's share step
     * gives exportBrush Brush.getId() and Brush.getEngineName().
     */
    public static native void deleteBrush(int id, String name);
    public static native float getBrushAngle();
    public static native float getBrushBleedDryout();
    public static native float getBrushBleedGlaze();
    public static native float getBrushBleedMix();
    public static native float getBrushBleedRate();
    public static native boolean getBrushBleeds();
    public static native boolean getBrushColorHead();
    public static native boolean getBrushColorStrokeTexture();
    public static native String getBrushCustomName();
    public static native float getBrushDilution();
    public static native String getBrushDisplayName(int type, String customName);
    public static native boolean getBrushDrawCursor();
    /**
     * This class has no setter for flow; OpacityControl changes flow, and softness, through
     * HeadSettingsNative on the getBrushHeadSettings handle instead.
     */
    public static native float getBrushFlow();
    public static native boolean getBrushHatching();
    public static native int getBrushHeadConversionFormat();
    public static native String getBrushHeadCustomName();
    public static native String getBrushHeadResourceName();
    public static native float getBrushJitterAngle();
    public static native float getBrushJitterColorBrightness();
    public static native float getBrushJitterColorHue();
    public static native float getBrushJitterColorSaturation();
    public static native float getBrushJitterFlow();
    public static native float getBrushJitterScatter();
    public static native float getBrushJitterSize();
    public static native float getBrushJitterTexturePosition();
    public static native float getBrushJitterTextureScale();
    public static native float getBrushMaxPixelSize();
    public static native float getBrushMixAmount();
    public static native String getBrushName(int type, String customName);
    /**
     * OpacityControl treats this as a fraction and multiplies it by 100 for display, so a result
     * of 1 shows as 100.
     */
    public static native float getBrushOpacity();
    public static native int getBrushParticleAttractors();
    public static native float getBrushParticleMaxSize();
    public static native float getBrushParticleOvershoot();
    public static native int getBrushParticleParticles();
    public static native float getBrushParticleRadius();
    public static native int getBrushPixelAngle();
    public static native int getBrushPixelGridSize();
    public static native boolean getBrushPixelScaleWithSize();
    public static native float getBrushPixelSize();
    public static native boolean getBrushPixelSnap();
    public static native boolean getBrushPressureEffectsFlow();
    public static native boolean getBrushPressureEffectsScatter();
    public static native boolean getBrushPressureEffectsSize();
    public static native boolean getBrushPressureEffectsTextureDepth();
    public static native float getBrushRotation();
    public static native boolean getBrushShapeDetection();
    public static native float getBrushSize();
    public static native float getBrushSpacing();
    public static native String getBrushStrokeTextureCustomName();
    public static native String getBrushStrokeTextureResourceName();
    public static native boolean getBrushTiltEffectsFlow();
    public static native boolean getBrushTiltEffectsScatter();
    public static native boolean getBrushTiltEffectsSize();
    public static native boolean getBrushTiltEffectsTextureDepth();
    public static native float getBrushTiltOffset();
    public static native int getBrushType();
    public static native boolean getBrushUsesParticleSettings();
    public static native boolean getBrushVelocityEffectsFlow();
    public static native boolean getBrushVelocityEffectsScatter();
    public static native boolean getBrushVelocityEffectsSize();
    public static native boolean getBrushVelocityEffectsTextureDepth();
    public static native void importBrushFile(String path);
    public static native boolean isBrushDirtyBlender();
    public static native boolean isBrushWetMix();
    public static native boolean isColorBrush(int type, String customName);
    public static native void resetBrush(int id, String name);
    public static native void saveBrush();
    public static native void setBrushBleedDryout(float value);
    public static native void setBrushBleedGlaze(float value);
    public static native void setBrushBleedMix(float value);
    public static native void setBrushBleedRate(float value);
    public static native void setBrushBleeds(boolean value);
    public static native void setBrushColorHead(boolean value);
    public static native void setBrushColorStrokeTexture(boolean value);
    public static native void setBrushDilution(float value);
    public static native void setBrushDirtyBlending(boolean value);
    public static native void setBrushDrawCursor(boolean value);
    public static native void setBrushHeadConversionFormat(int value);
    public static native void setBrushHeadCustomName(String value);
    public static native void setBrushHeadResourceName(String value);
    public static native void setBrushJitterAngle(float value);
    public static native void setBrushJitterColorBrightness(float value);
    public static native void setBrushJitterColorHue(float value);
    public static native void setBrushJitterColorSaturation(float value);
    public static native void setBrushJitterFlow(float value);
    public static native void setBrushJitterScatter(float value);
    public static native void setBrushJitterSize(float value);
    public static native void setBrushJitterTexturePosition(float value);
    public static native void setBrushJitterTextureScale(float value);
    public static native void setBrushMixAmount(float value);
    /**
     * OpacityControl passes the slider percent divided by 100 here, so 75 becomes 0.75, then reads
     * it back through getBrushOpacity to notify its listeners.
     */
    public static native void setBrushOpacity(float value);
    public static native void setBrushParticleAttractors(int value);
    public static native void setBrushParticleMaxSize(float value);
    public static native void setBrushParticleOvershoot(float value);
    public static native void setBrushParticleParticles(int value);
    public static native void setBrushParticleRadius(float value);
    public static native void setBrushPixelAngle(int value);
    public static native void setBrushPixelGridSize(int value);
    public static native void setBrushPixelScaleWithSize(boolean value);
    public static native void setBrushPixelSnap(boolean value);
    public static native void setBrushPressureEffectsFlow(boolean value);
    public static native void setBrushPressureEffectsScatter(boolean value);
    public static native void setBrushPressureEffectsSize(boolean value);
    public static native void setBrushPressureEffectsTextureDepth(boolean value);
    public static native void setBrushShapeDetection(boolean value);
    public static native void setBrushSize(float value);
    public static native void setBrushStrokeTextureCustomName(String value);
    public static native void setBrushStrokeTextureResourceName(String value);
    public static native void setBrushTiltEffectsFlow(boolean value);
    public static native void setBrushTiltEffectsScatter(boolean value);
    public static native void setBrushTiltEffectsSize(boolean value);
    public static native void setBrushTiltEffectsTextureDepth(boolean value);
    public static native void setBrushTiltOffset(float value);
    public static native void setBrushType(int type, String customName);
    public static native void setBrushVelocityEffectsFlow(boolean value);
    public static native void setBrushVelocityEffectsScatter(boolean value);
    public static native void setBrushVelocityEffectsSize(boolean value);
    public static native void setBrushVelocityEffectsTextureDepth(boolean value);
    public static native void setBrushWetMix(boolean value);
    public static native void setCurrentBrushDisplayName(String value);

    // Layers

    public static native void addLayerMask(int layerId);
    public static native boolean atMaxLayers();
    public static native void clearLayer(int layerId);
    public static native void deleteLayer(int layerId);
    public static native void duplicateLayer(int layerId);
    public static native String getAdjustmentLayerIcon(int layerId);
    public static native String getBlendModeName(int mode);
    public static native int getLayerBlendingMode(int layerId);
    public static native boolean getLayerClippingMask(int layerId);
    public static native int getLayerGroupDepth(int layerId);
    public static native boolean getLayerHideFromPlayback(int layerId);
    /**
     * Most layer methods take a layer id, while getLayerId, refreshLayerView and reorderLayer take
     * positions (index, from, to); getLayerId is the bridge from a position to an id, and
     * numberOfLayers gives how many positions there are.
     */
    public static native int getLayerId(int index);
    public static native boolean getLayerLockAlpha(int layerId);
    public static native int getLayerMaskId(int layerId);
    public static native String getLayerName(int layerId);
    public static native float getLayerOpacity(int layerId);
    public static native boolean getLayerParentVisibility(int layerId);
    public static native int getLayerRenderingMode();
    /**
     * The thumbnail comes as an int array, with its width and height from getLayerThumbWidth and
     * getLayerThumbHeight for the same layer id.
     */
    public static native int[] getLayerThumb(int layerId);
    public static native int getLayerThumbHeight(int layerId);
    public static native int getLayerThumbWidth(int layerId);
    public static native boolean getLayerVisibility(int layerId);
    public static native int getMaxLayersForSize(int width, int height);
    public static native boolean getShowLayerChanges();
    public static native int getTargetLayerId();
    /**
     * Takes several layer ids at once in an int array, where the other layer calls take one.
     */
    public static native void groupLayers(int[] layerIds, int groupId, boolean select);
    public static native boolean hasLayerMask(int layerId);
    public static native boolean isAdjustmentLayer(int layerId);
    public static native boolean isCurvesAdjustmentLayer(int layerId);
    public static native boolean isLayerGroup(int layerId);
    public static native boolean isLayerGroupCollapsed(int layerId);
    public static native boolean isLayerGroupSelected(int layerId);
    public static native boolean isLayerMask(int layerId);
    public static native boolean isLayerMultiSelected(int layerId);
    public static native boolean isPanelAdjustmentLayer(int layerId);
    public static native void mergeLayer(int layerId);
    public static native void multiSelectLayer(int layerId, boolean selected);
    public static native int numberOfLayers();
    public static native boolean refreshLayerView(int index);
    public static native void reorderLayer(int from, int to);
    public static native void selectLayer(int layerId);
    public static native int selectedLayerId();
    public static native void selectionLayerReplace(int layerId);
    public static native void setLayerClippingMask(int layerId, boolean value);
    public static native void setLayerHideFromPlayback(int layerId, boolean value);
    public static native void setLayerLockAlpha(int layerId, boolean value);
    public static native void setLayerOpacity(int layerId, float value);
    /**
     * The only layer call that takes an Activity; the others take plain ids and values.
     */
    public static native void setLayerRenderingMode(Activity activity, int mode);
    public static native void setLayerVisibility(int layerId, boolean value);
    public static native void setShowLayerChanges(boolean value);

    // Masks and selections

    public static native int getMaskColor();
    public static native float getMaskOpacity();
    public static native int getMaskStyle();
    public static native boolean hasMask();
    public static native boolean isMaskActive();
    public static native boolean isMasking();
    public static native void maskingCopy();
    public static native void maskingCopyMerged();
    public static native void maskingCut();
    public static native void maskingDelete();
    public static native void maskingTransform();
    public static native void setMaskActive(boolean value);
    /**
     * Takes the mask colour as three floats, as setColor does, while getMaskColor returns it as
     * one int.
     */
    public static native void setMaskColor(float r, float g, float b);
    public static native void setMaskOpacity(float value);
    public static native void setMaskStyle(int value);

    // Undo and redo

    public static native boolean canRedo();
    /**
     * canUndo and canRedo return a flag and getUndoCount and getRedoCount a count; setUndo and
     * setRedo take no argument.
     */
    public static native boolean canUndo();
    public static native int getRedoCount();
    public static native int getUndoCount();
    public static native void setRedo();
    public static native void setUndo();

    // The canvas, its crop and rendering

    public static native void applyCanvasViewOES(int texture, int width, int height);
    /**
     * PainterGraphicsRenderer copies getCanvasWidth and getCanvasHeight into Camera.w and Camera.h
     * on each frame that is not front-buffered, after its requests run; getTileXSize and
     * getTileYSize halve them, so a 2048 by 1536 canvas gives a 1024 by 768 tile.
     */
    public static native int getCanvasHeight();
    public static native int getCanvasWidth();
    public static native float getCropBottom();
    public static native float getCropLeft();
    public static native float getCropRight();
    public static native float getCropTop();
    public static native boolean getGammaCorrection();
    public static native int getImageHeight();
    public static native int getImageWidth();
    public static native float getMaxResolution(boolean freeVersion);
    public static native int getMaxTextureSize();
    public static native int getPlaybackFramerate();
    public static native int getPlaybackHeight();
    public static native int getPlaybackWidth();
    public static native boolean getUseColorDepth64();
    public static native boolean getUseOldBleed();
    public static native int getZeroLatencyDrawingMode();
    public static native boolean isPatternMode();
    public static native void prepareSingleBufferMode();
    public static native void setGammaCorrection(boolean value);
    public static native void setPatternMode(boolean value);
    public static native void setPlaybackNeedsFrame(boolean value);
    /**
     * The renderer passes 0 unless its caller says it has already set the framebuffer to draw
     * into; in OpenGL ES, framebuffer 0 is the surface's default one.
     */
    public static native void setScreenFramebuffer(int value);
    public static native void setUseChromebookLowLtency(boolean value);
    public static native void setUseColorDepth64(boolean value);
    public static native void setUseOldBleed(boolean value);
    public static native boolean useSingleBufferMode();

    // Projects and their files

    public static native boolean canRestoreProject(String directory, String name);
    public static native void createLastSave();
    /**
     * canRestoreProject, deleteProject, the duplicate calls and shareProject address a project by
     * directory and name, whereas loadProject in the renderer group takes one location string and
     * getCurrentProjectLocation returns one.
     */
    public static native void deleteProject(String directory, String name);
    public static native void discardProjectChanges();
    public static native String duplicateProject(String directory, String name);
    public static native String duplicateProjectTemplate(String directory, String name);
    public static native boolean getChallengeCorrectionsDisabled();
    public static native String getChallengeProjectsDirectory();
    public static native long getCurrentProject();
    public static native String getCurrentProjectLocation();
    public static native String getCurrentProjectName();
    public static native int getMaxProjectHistory();
    public static native long getNewProject();
    public static native int getNewProjectHeight();
    public static native int getNewProjectWidth();
    public static native String getTimestampFileName();
    public static native String getUserProjectsDirectory();
    public static native boolean hasCurrentProject();
    /**
     * Takes the storage directory, the app name and the AssetManager in one call; AssetManager is
     * the Android object through which native code can read the app's packaged assets.
     */
    public static native void initFileManager(String storageDirectory, String appName, AssetManager assets);
    public static native void saveProjectChanges(boolean exit);
    public static native void setMaxProjectHistory(int value);
    public static native void setNewProjectChallenge(int type, String prompt);
    /**
     * The new-project width, height and pattern flag each have their own setter here, while the
     * renderer's createProject call takes no arguments.
     */
    public static native void setNewProjectHeight(int value);
    public static native void setNewProjectIsPattern(boolean value);
    public static native void setNewProjectWidth(int value);
    public static native void shareProject(String path, String directory, String name, boolean includeHistory, boolean zip);
    public static native void unzipProject(String inputPath, String projectRoot, String outputName, String challenge, boolean open);

    // The canvas renderer (PainterGraphicsRenderer): its surface, its frames and the requests it
    // carries out on the GL thread

    public static native void clipSelection();
    /**
     * clipSelection and createBrushFromSelection run from separate renderer flags, selectionClip
     * and selectionClipBrush, each cleared before the call so that a request runs once.
     */
    public static native void createBrushFromSelection();
    /**
     * The renderer wraps the returned handle in a PaletteNative, passes the app's palette string
     * as the name, and hands the palette to the waiting PaletteListener, if one is set, before
     * clearing it.
     */
    public static native long createPaletteFromProject(String name);
    /**
     * Run by the renderer's createProject request, ahead of loadProject in the same frame, and
     * followed by a fresh paper texture and the new-project listener.
     */
    public static native void createProject();
    /**
     * Called once per frame with the flag the caller chose; for front-buffered frames the renderer
     * skips the requests, the canvas overlay and the background read-back, but still passes the
     * current surface transform first.
     */
    public static native void draw(boolean frontBufferedLayer);
    /**
     * Fills a bitmap that the renderer sizes to the preview view; a null view or one with width or
     * height 0 is skipped and its request dropped. The flag tells apart the two preview slots,
     * updateBrushPreview and updateBrushPreviewFixed.
     */
    public static native void drawBrushPreview(Bitmap bitmap, boolean fixed);
    public static native void drawPaperTexture(Bitmap bitmap);
    /**
     * Returns whether the export worked; the renderer opens the share options for the .prbr file
     * in the cache only when it returns true.
     */
    public static native boolean exportBrush(int id, String customName, String path);
    /**
     * The bitmap comes from BitmapFactory decoding the queued URI on the GL thread, and type is
     * PainterGraphicsRenderer.importType, which the layer option of ImportImageOptions sets to 1.
     * When decoding fails this call is skipped and the renderer shows a toast.
     */
    public static native void importImage(Bitmap bitmap, int type);
    /**
     * Given Uri.getPath() of the picked reference rather than the URI itself; the renderer clears
     * its request after this call rather than before it.
     */
    public static native void importReference(String path);
    public static native void loadFillPattern(String resourceName, String customName);
    /**
     * The renderer calls this with the location the UI queued, then refills its paper texture and
     * runs the load listener, all in one frame and before any queued image import, so an image
     * queued with a project is imported after the load.
     */
    public static native void loadProject(String location);
    /**
     * Called from the renderer's surface callback with the new surface size, after Camera.screen_w
     * and Camera.screen_h are set, and again from a handleNewConfig request with newConfigWidth
     * and newConfigHeight.
     */
    public static native void onSurfaceChanged(int width, int height);
    /**
     * Called from the renderer's onSurfaceCreated, which GLSurfaceView runs each time the GL
     * context is created, including after it is lost, so this can run more than once in a
     * renderer's life.
     */
    public static native void onSurfaceCreated();
    public static native void saveBrushPreview();
    /**
     * Takes the nine values of an android.graphics.Matrix in row-major order, as Matrix.getValues
     * writes them; the renderer starts with the identity, replaces it through
     * setTransformSurfaceMatrix and passes it on every frame.
     */
    public static native void setSurfaceTransform(float[] values);
    /**
     * Pairs with getZeroLatencyDrawingMode in the canvas group, which reads the same int mode.
     */
    public static native void setZeroLatencyDrawingMode(int mode);

    // The app: settings, help and versions

    public static native String getDebugInfo();
    public static native boolean isBetaTesting();
    public static native boolean isBetaVersion();
    public static native boolean projectNeedsSaving();
    /**
     * Pairs with isBetaTesting; isBetaVersion has no setter here.
     */
    public static native void setBetaTesting(boolean value);
    public static native boolean showQuickHelp();
    public static native boolean visualizeQuickHelpCoverage();
}
