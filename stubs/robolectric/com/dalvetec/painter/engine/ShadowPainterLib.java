/*
 * Answers each PainterLib method from the shared Engine returned by Engine.get(). Plain settings
 * go through its named set/get store, drawing state goes through its canvas, and layers, palettes
 * and projects go through their own members, with objects passed back as long handles. Many
 * methods return fixed values (false, 0, empty arrays or strings) or do nothing, and down, move
 * and up ignore their pressure, tilt, orientation, time and isFinger arguments.
 */
package com.dalvetec.painter.engine;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.painter.PainterLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the native painting engine (see Engine): under Robolectric it answers PainterLib's
 * native methods from the Engine. Plain values are stored and read back under the name their
 * getter and setter share.
 */
@Implements(PainterLib.class)
public class ShadowPainterLib {
    private static Engine engine() {
        return Engine.get();
    }

    @Implementation protected static long getApp() { return engine().handle(engine().app); }
    @Implementation protected static long getBrushHeadSettings() { return engine().named("HeadSettings"); }
    @Implementation protected static long getBrushSizeObserver() { return engine().observer("BrushSize"); }
    @Implementation protected static long getBrushSpecialEffectsSettings() {
        return engine().named("SpecialEffects");
    }
    @Implementation protected static long getDeveloperSetting(int index) {
        return engine().handle(engine().app.settings().get(index));
    }
    @Implementation protected static int getDeveloperSettingsCount() { return engine().app.settings().size(); }
    @Implementation protected static long getGlobalPressureProfile() {
        return engine().named("GlobalPressureProfile");
    }
    @Implementation protected static long getGlobalTiltProfile() { return engine().named("GlobalTiltProfile"); }
    @Implementation protected static long getGlobalVelocityProfile() {
        return engine().named("GlobalVelocityProfile");
    }
    @Implementation protected static long getGuideManager() { return engine().named("GuideManager"); }
    @Implementation protected static long getPaintColorObserver() { return engine().observer("PaintColor"); }
    @Implementation protected static long getPerspectiveManager() { return engine().named("PerspectiveManager"); }
    @Implementation protected static long getReferenceManager() { return engine().named("ReferenceManager"); }
    @Implementation protected static long getSymmetryManager() { return engine().named("SymmetryManager"); }
    @Implementation protected static long getToolManager() { return engine().named("ToolManager"); }
    @Implementation protected static long getUserSession() { return engine().named("UserSession"); }
    @Implementation protected static void cancel() { engine().canvas.cancel(); }
    @Implementation protected static boolean doubleTap(float x, float y) { return false; }
    @Implementation protected static void down(float x, float y, float pressure, float tilt, float orientation, long time, boolean isFinger) {
        engine().canvas.down(x, y);
    }
    @Implementation protected static int getDrawingToolType() { return engine().canvas.getToolType(); }
    @Implementation protected static int getFingerMode() { return engine().getInt("FingerMode"); }
    @Implementation protected static boolean getGlobalPressure() { return engine().getBoolean("GlobalPressure"); }
    @Implementation protected static boolean getGlobalTilt() { return engine().getBoolean("GlobalTilt"); }
    @Implementation protected static boolean getGlobalVelocity() { return engine().getBoolean("GlobalVelocity"); }
    @Implementation protected static boolean getNavigationLock() { return engine().getBoolean("NavigationLock"); }
    @Implementation protected static boolean handlesHover() { return false; }
    @Implementation protected static void hoverEnter(float x, float y, float distance, float tilt, float orientation) {
        
    }
    @Implementation protected static void hoverExit() {}
    @Implementation protected static void hoverMove(float x, float y, float distance, float tilt, float orientation) {
        
    }
    @Implementation protected static void move(float x, float y, float pressure, float tilt, float orientation, long time, boolean isFinger) {
        engine().canvas.move(x, y);
    }
    @Implementation protected static void predict(float x, float y, float pressure) {}
    @Implementation protected static void setFingerMode(int value) { engine().set("FingerMode", value); }
    @Implementation protected static void setGlobalPressure(boolean value) {
        engine().set("GlobalPressure", value);
    }
    @Implementation protected static void setGlobalTilt(boolean value) { engine().set("GlobalTilt", value); }
    @Implementation protected static void setGlobalVelocity(boolean value) {
        engine().set("GlobalVelocity", value);
    }
    @Implementation protected static void setNavigating(boolean value) { engine().set("Navigating", value); }
    @Implementation protected static void setTiltSmoothMin(float value) { engine().set("TiltSmoothMin", value); }
    @Implementation protected static boolean twoDown(float x1, float y1, float x2, float y2) { return false; }
    @Implementation protected static void twoMove(float x1, float y1, float x2, float y2) {}
    @Implementation protected static void twoUp() {}
    @Implementation protected static void up(float x, float y, float pressure, float tilt, float orientation, long time, boolean isFinger) {
        engine().canvas.up(x, y);
    }
    @Implementation protected static void applyTool(boolean apply) { engine().canvas.endTool(apply); }
    @Implementation protected static void cancelTool() { engine().canvas.endTool(false); }
    @Implementation protected static void debugPerspective(boolean value) {
        engine().set("DebugPerspective", value);
    }
    /** Whether a colour stop waits to be edited; asking takes the request. */
    @Implementation protected static boolean editColorStop() {
        boolean edit = engine().getBoolean("EditColorStopRequested");
        if (edit) engine().set("EditColorStopRequested", false);
        return edit;
    }
    @Implementation protected static boolean getDebugPerspective() { return engine().getBoolean("DebugPerspective"); }
    @Implementation protected static int getEditColorStop() { return engine().getInt("EditColorStop"); }
    @Implementation protected static int getEditCurvesBottom() { return engine().getInt("EditCurvesBottom"); }
    @Implementation protected static boolean getEditCurvesControlPointActive(int index) { return false; }
    @Implementation protected static float getEditCurvesControlPointX(int index) { return 0; }
    @Implementation protected static float getEditCurvesControlPointY(int index) { return 0; }
    @Implementation protected static int getEditCurvesLeft() { return engine().getInt("EditCurvesLeft"); }
    @Implementation protected static float[] getEditCurvesPathData() { return new float[0]; }
    @Implementation protected static int getEditCurvesRight() { return engine().getInt("EditCurvesRight"); }
    @Implementation protected static int getEditCurvesTop() { return engine().getInt("EditCurvesTop"); }
    @Implementation protected static int getEyedropperColor() { return engine().canvas.getEyedropperColor(); }
    @Implementation protected static int getEyedropperPrevColor() {
        return engine().canvas.getEyedropperPrevColor();
    }
    @Implementation protected static boolean getEyedropperSampleAllLayers() {
        return engine().getBoolean("EyedropperSampleAllLayers");
    }
    @Implementation protected static int getEyedropperSampleSize() { return engine().getInt("EyedropperSampleSize"); }
    @Implementation protected static float getEyedropperX() { return engine().canvas.getEyedropperX(); }
    @Implementation protected static float getEyedropperY() { return engine().canvas.getEyedropperY(); }
    @Implementation protected static int getFillColorPoint(int index) {
        return engine().canvas.getColor(index + 1);
    }
    @Implementation protected static int getFillStrictType() { return engine().getInt("FillStrictType"); }
    @Implementation protected static String getFilterName(int filter) { return "filter_" + filter; }
    @Implementation protected static String getFilterPreviewName(int filter) {
        return "filter_" + filter + ".jpg";
    }
    @Implementation protected static String getFilterUIBindingKey(int filter) { return "filter_" + filter; }
    @Implementation protected static boolean getGuideControlPointActive(int index) { return false; }
    @Implementation protected static float getGuideControlPointAngle(int index) { return 0; }
    @Implementation protected static String getGuideControlPointIcon(int index) { return ""; }
    @Implementation protected static float getGuideControlPointX(int index) { return 0; }
    @Implementation protected static float getGuideControlPointY(int index) { return 0; }
    @Implementation protected static float[] getGuidePathData() { return new float[0]; }
    @Implementation protected static int getGuideType() { return engine().getInt("GuideType"); }
    @Implementation protected static float getLiquifySize() { return engine().getFloat("LiquifySize"); }
    @Implementation protected static int getNumberOfEditCurvesControls() {
        return engine().getInt("NumberOfEditCurvesControls");
    }
    @Implementation protected static int getNumberOfGuideControls() { return engine().getInt("NumberOfGuideControls"); }
    @Implementation protected static int getNumberOfPerspectiveControls() {
        return engine().getInt("NumberOfPerspectiveControls");
    }
    @Implementation protected static int getNumberOfSymmetryControls() {
        return engine().getInt("NumberOfSymmetryControls");
    }
    @Implementation protected static int getNumberOfToolControls() { return engine().getInt("NumberOfToolControls"); }
    @Implementation protected static int getPaintMode() { return engine().canvas.getPaintMode(); }
    @Implementation protected static boolean getPerspectiveControlPointActive(int index) { return false; }
    @Implementation protected static float getPerspectiveControlPointAngle(int index) { return 0; }
    @Implementation protected static String getPerspectiveControlPointIcon(int index) { return ""; }
    @Implementation protected static float getPerspectiveControlPointX(int index) { return 0; }
    @Implementation protected static float getPerspectiveControlPointY(int index) { return 0; }
    @Implementation protected static float[] getPerspectivePathData() { return new float[0]; }
    @Implementation protected static int getPerspectiveType() { return engine().getInt("PerspectiveType"); }
    @Implementation protected static int getPreviewSegmentsStyle() { return engine().getInt("PreviewSegmentsStyle"); }
    @Implementation protected static int getPreviousToolType() { return engine().canvas.getPreviousToolType(); }
    @Implementation protected static float getSmudgeAmount() { return engine().getFloat("SmudgeAmount"); }
    @Implementation protected static float getSmudgeOpacity() { return engine().getFloat("SmudgeOpacity"); }
    @Implementation protected static float getSmudgeStrength() { return engine().getFloat("SmudgeStrength"); }
    @Implementation protected static boolean getSymmetryControlPointActive(int index) { return false; }
    @Implementation protected static float getSymmetryControlPointAngle(int index) { return 0; }
    @Implementation protected static String getSymmetryControlPointIcon(int index) { return ""; }
    @Implementation protected static float getSymmetryControlPointX(int index) { return 0; }
    @Implementation protected static float getSymmetryControlPointY(int index) { return 0; }
    @Implementation protected static int getSymmetryType() { return engine().getInt("SymmetryType"); }
    @Implementation protected static boolean getToolControlPointActive(int index) { return false; }
    @Implementation protected static float getToolControlPointAngle(int index) { return 0; }
    @Implementation protected static String getToolControlPointIcon(int index) { return ""; }
    @Implementation protected static float getToolControlPointX(int index) { return 0; }
    @Implementation protected static float getToolControlPointY(int index) { return 0; }
    @Implementation protected static float[] getToolPathData() { return new float[0]; }
    @Implementation protected static int getToolType() { return engine().canvas.getToolType(); }
    @Implementation protected static float getUIControlSize() { return engine().getFloat("UIControlSize"); }
    @Implementation protected static boolean inShapeMode() { return false; }
    @Implementation protected static boolean isBlending() {
        return engine().canvas.getPaintMode() == Canvas.BLEND;
    }
    @Implementation protected static boolean isCanvasPreviewShowing() {
        return engine().getBoolean("CanvasPreviewShowing");
    }
    @Implementation protected static boolean isCloning() { return engine().canvas.isCloning(); }
    @Implementation protected static boolean isErasing() { return engine().canvas.getPaintMode() == Canvas.ERASE; }
    @Implementation protected static boolean isEyedropper() { return engine().canvas.isEyedropper(); }
    @Implementation protected static boolean isLazyActive() { return engine().getBoolean("LazyActive"); }
    @Implementation protected static boolean isLoading() { return engine().getBoolean("Loading"); }
    @Implementation protected static void resetSymmetry() {}
    @Implementation protected static void setAdjustingFilterValue(boolean value) {
        engine().set("AdjustingFilterValue", value);
    }
    @Implementation protected static void setBlend(boolean value) {
        engine().canvas.setPaintMode(Canvas.BLEND, value);
    }
    @Implementation protected static void setChangingValue(boolean value) { engine().set("ChangingValue", value); }
    @Implementation protected static void setCloning(boolean value) { engine().canvas.setCloning(value); }
    @Implementation protected static void setErase(boolean value) {
        engine().canvas.setPaintMode(Canvas.ERASE, value);
    }
    @Implementation protected static void setEyedropper(boolean enabled, int target) {
        engine().canvas.setEyedropper(enabled, target);
    }
    @Implementation protected static void setEyedropper(boolean enabled) {
        engine().canvas.setEyedropper(enabled, 0);
    }
    @Implementation protected static void setEyedropperSampleAllLayers(boolean layerId) {
        engine().set("EyedropperSampleAllLayers", layerId);
    }
    @Implementation protected static void setEyedropperSampleSize(int value) {
        engine().set("EyedropperSampleSize", value);
    }
    @Implementation protected static void setFilter(int filter) { engine().set("Filter", filter); }
    @Implementation protected static void setPreviewSegmentsStyle(int value) {
        engine().set("PreviewSegmentsStyle", value);
    }
    @Implementation protected static void setSmudgeAmount(float value) { engine().set("SmudgeAmount", value); }
    @Implementation protected static void setSmudgeOpacity(float value) { engine().set("SmudgeOpacity", value); }
    @Implementation protected static void setSmudgeStrength(float value) { engine().set("SmudgeStrength", value); }
    @Implementation protected static void setTool(int tool) { engine().canvas.setTool(tool); }
    @Implementation protected static void setupEditCurvesTool(int left, int top, int right, int bottom) {
        engine().set("EditCurvesLeft", left);
        engine().set("EditCurvesTop", top);
        engine().set("EditCurvesRight", right);
        engine().set("EditCurvesBottom", bottom);
    }
    @Implementation protected static boolean showToolBar() { return true; }
    @Implementation protected static void stampShape() { engine().canvas.pushUndo(); }
    @Implementation protected static long createNewColorPalette(String name) {
        return engine().handle(engine().palettes.create(name));
    }
    @Implementation protected static int getBackgroundColor() { return engine().projects.getPaperColor(); }
    @Implementation protected static float[] getCmykFromColor(int color) {
        float[] cmyk = ColorMath.toCmyk(color);
        for (int i = 0; i < cmyk.length; i++) cmyk[i] *= 100;
        return cmyk;
    }
    @Implementation protected static int getColor(int target) { return engine().canvas.getColor(target); }
    @Implementation protected static int getColor() { return engine().canvas.getColor(0); }
    @Implementation protected static float getColorChannelValue(int target, int channel) {
        return engine().canvas.getColorChannel(target, channel);
    }
    @Implementation protected static int getColorFromCmyk(float[] cmyk) {
        return ColorMath.fromCmyk(new float[]{cmyk[0] / 100, cmyk[1] / 100, cmyk[2] / 100, cmyk[3] / 100});
    }
    @Implementation protected static int getColorFromHsb(float[] hsb) { return ColorMath.fromHsb(hsb); }
    @Implementation protected static int getColorFromLab(float[] lab) { return ColorMath.fromLab(lab); }
    @Implementation protected static long getColorHistoryPalette(boolean full) {
        return engine().handle(engine().palettes.history(full));
    }
    @Implementation protected static float[] getHsbFromColor(int color) { return ColorMath.toHsb(color); }
    @Implementation protected static float[] getLabFromColor(int color) { return ColorMath.toLab(color); }
    @Implementation protected static long getPaletteStore(int index) {
        return engine().handle(engine().palettes.store(index));
    }
    @Implementation protected static long[] getSystemPalettes() {
        Palettes.Palette[] system = engine().palettes.system();
        long[] handles = new long[system.length];
        for (int i = 0; i < system.length; i++) handles[i] = engine().handle(system[i]);
        return handles;
    }
    @Implementation protected static int getToneLockedColor(int tone, int color) {
        float[] lab = ColorMath.toLab(color);
        lab[0] = ColorMath.toLab(tone)[0];
        return ColorMath.fromLab(lab);
    }
    @Implementation protected static void importPaletteFile(String path) { engine().palettes.importFile(path); }
    @Implementation protected static void importPaletteImage(String name, byte[] pixels) {
        engine().palettes.importImage(name, pixels);
    }
    @Implementation protected static boolean isBackgroundVisible() {
        return !engine().projects.hasCurrent() || engine().projects.getCurrent().paperVisible;
    }
    @Implementation protected static void savePalette(String path, String name) {
        engine().palettes.saveLegacy(path, name);
    }
    @Implementation protected static void setColor(int target, float r, float g, float b) {
        engine().canvas.setColor(target, ColorMath.rgb(r, g, b));
    }
    @Implementation protected static void setColor(float r, float g, float b) {
        engine().canvas.setColor(0, ColorMath.rgb(r, g, b));
    }
    @Implementation protected static void setColorChannelValue(int target, int channel, float value) {
        engine().canvas.setColorChannel(target, channel, value);
    }
    @Implementation protected static void setColorPalette(int[] colors) {
        engine().palettes.setLegacyColors(colors);
    }
    @Implementation protected static void setColorSpace(int target, int colorSpace) {
        engine().canvas.setColorSpace(target, colorSpace);
    }
    @Implementation protected static void setDeskColor(float r, float g, float b) {
        engine().set("DeskColor", ColorMath.rgb(r, g, b));
    }
    @Implementation protected static boolean usePaperTexture() {
        return engine().projects.hasCurrent() && !engine().projects.getCurrent().paperTexture.isEmpty();
    }
    @Implementation protected static void createBrush(String name) { Brushes.create(engine(), name); }
    @Implementation protected static void deleteBrush(int id, String name) { Brushes.delete(engine(), id, name); }
    @Implementation protected static float getBrushAngle() { return engine().getFloat("BrushAngle"); }
    @Implementation protected static float getBrushBleedDryout() { return engine().getFloat("BrushBleedDryout"); }
    @Implementation protected static float getBrushBleedGlaze() { return engine().getFloat("BrushBleedGlaze"); }
    @Implementation protected static float getBrushBleedMix() { return engine().getFloat("BrushBleedMix"); }
    @Implementation protected static float getBrushBleedRate() { return engine().getFloat("BrushBleedRate"); }
    @Implementation protected static boolean getBrushBleeds() { return engine().getBoolean("BrushBleeds"); }
    @Implementation protected static boolean getBrushColorHead() { return engine().getBoolean("BrushColorHead"); }
    @Implementation protected static boolean getBrushColorStrokeTexture() {
        return engine().getBoolean("BrushColorStrokeTexture");
    }
    @Implementation protected static String getBrushCustomName() { return engine().getString("BrushCustomName"); }
    @Implementation protected static float getBrushDilution() { return engine().getFloat("BrushDilution"); }
    @Implementation protected static String getBrushDisplayName(int type, String customName) {
        return Brushes.displayName(engine(), type, customName);
    }
    @Implementation protected static boolean getBrushDrawCursor() { return engine().getBoolean("BrushDrawCursor"); }
    @Implementation protected static float getBrushFlow() { return engine().getFloat("BrushFlow"); }
    @Implementation protected static boolean getBrushHatching() { return engine().getBoolean("BrushHatching"); }
    @Implementation protected static int getBrushHeadConversionFormat() {
        return engine().getInt("BrushHeadConversionFormat");
    }
    @Implementation protected static String getBrushHeadCustomName() { return engine().getString("BrushHeadCustomName"); }
    @Implementation protected static String getBrushHeadResourceName() {
        return engine().getString("BrushHeadResourceName");
    }
    @Implementation protected static float getBrushJitterAngle() { return engine().getFloat("BrushJitterAngle"); }
    @Implementation protected static float getBrushJitterColorBrightness() {
        return engine().getFloat("BrushJitterColorBrightness");
    }
    @Implementation protected static float getBrushJitterColorHue() { return engine().getFloat("BrushJitterColorHue"); }
    @Implementation protected static float getBrushJitterColorSaturation() {
        return engine().getFloat("BrushJitterColorSaturation");
    }
    @Implementation protected static float getBrushJitterFlow() { return engine().getFloat("BrushJitterFlow"); }
    @Implementation protected static float getBrushJitterScatter() { return engine().getFloat("BrushJitterScatter"); }
    @Implementation protected static float getBrushJitterSize() { return engine().getFloat("BrushJitterSize"); }
    @Implementation protected static float getBrushJitterTexturePosition() {
        return engine().getFloat("BrushJitterTexturePosition");
    }
    @Implementation protected static float getBrushJitterTextureScale() {
        return engine().getFloat("BrushJitterTextureScale");
    }
    @Implementation protected static float getBrushMaxPixelSize() { return engine().getFloat("BrushMaxPixelSize"); }
    @Implementation protected static float getBrushMixAmount() { return engine().getFloat("BrushMixAmount"); }
    @Implementation protected static String getBrushName(int type, String customName) {
        return Brushes.name(type, customName);
    }
    @Implementation protected static float getBrushOpacity() { return engine().getFloat("BrushOpacity"); }
    @Implementation protected static int getBrushParticleAttractors() {
        return engine().getInt("BrushParticleAttractors");
    }
    @Implementation protected static float getBrushParticleMaxSize() { return engine().getFloat("BrushParticleMaxSize"); }
    @Implementation protected static float getBrushParticleOvershoot() {
        return engine().getFloat("BrushParticleOvershoot");
    }
    @Implementation protected static int getBrushParticleParticles() {
        return engine().getInt("BrushParticleParticles");
    }
    @Implementation protected static float getBrushParticleRadius() { return engine().getFloat("BrushParticleRadius"); }
    @Implementation protected static int getBrushPixelAngle() { return engine().getInt("BrushPixelAngle"); }
    @Implementation protected static int getBrushPixelGridSize() { return engine().getInt("BrushPixelGridSize"); }
    @Implementation protected static boolean getBrushPixelScaleWithSize() {
        return engine().getBoolean("BrushPixelScaleWithSize");
    }
    @Implementation protected static float getBrushPixelSize() {
        return engine().getFloat("BrushSize") / 100f * engine().getFloat("BrushMaxPixelSize");
    }
    @Implementation protected static boolean getBrushPixelSnap() { return engine().getBoolean("BrushPixelSnap"); }
    @Implementation protected static boolean getBrushPressureEffectsFlow() {
        return engine().getBoolean("BrushPressureEffectsFlow");
    }
    @Implementation protected static boolean getBrushPressureEffectsScatter() {
        return engine().getBoolean("BrushPressureEffectsScatter");
    }
    @Implementation protected static boolean getBrushPressureEffectsSize() {
        return engine().getBoolean("BrushPressureEffectsSize");
    }
    @Implementation protected static boolean getBrushPressureEffectsTextureDepth() {
        return engine().getBoolean("BrushPressureEffectsTextureDepth");
    }
    @Implementation protected static float getBrushRotation() { return engine().getFloat("BrushRotation"); }
    @Implementation protected static boolean getBrushShapeDetection() { return engine().getBoolean("BrushShapeDetection"); }
    @Implementation protected static float getBrushSize() { return engine().getFloat("BrushSize"); }
    @Implementation protected static float getBrushSpacing() { return engine().getFloat("BrushSpacing"); }
    @Implementation protected static String getBrushStrokeTextureCustomName() {
        return engine().getString("BrushStrokeTextureCustomName");
    }
    @Implementation protected static String getBrushStrokeTextureResourceName() {
        return engine().getString("BrushStrokeTextureResourceName");
    }
    @Implementation protected static boolean getBrushTiltEffectsFlow() {
        return engine().getBoolean("BrushTiltEffectsFlow");
    }
    @Implementation protected static boolean getBrushTiltEffectsScatter() {
        return engine().getBoolean("BrushTiltEffectsScatter");
    }
    @Implementation protected static boolean getBrushTiltEffectsSize() {
        return engine().getBoolean("BrushTiltEffectsSize");
    }
    @Implementation protected static boolean getBrushTiltEffectsTextureDepth() {
        return engine().getBoolean("BrushTiltEffectsTextureDepth");
    }
    @Implementation protected static float getBrushTiltOffset() { return engine().getFloat("BrushTiltOffset"); }
    @Implementation protected static int getBrushType() { return engine().getInt("BrushType"); }
    @Implementation protected static boolean getBrushUsesParticleSettings() {
        return engine().getBoolean("BrushUsesParticleSettings");
    }
    @Implementation protected static boolean getBrushVelocityEffectsFlow() {
        return engine().getBoolean("BrushVelocityEffectsFlow");
    }
    @Implementation protected static boolean getBrushVelocityEffectsScatter() {
        return engine().getBoolean("BrushVelocityEffectsScatter");
    }
    @Implementation protected static boolean getBrushVelocityEffectsSize() {
        return engine().getBoolean("BrushVelocityEffectsSize");
    }
    @Implementation protected static boolean getBrushVelocityEffectsTextureDepth() {
        return engine().getBoolean("BrushVelocityEffectsTextureDepth");
    }
    @Implementation protected static void importBrushFile(String path) { Brushes.importFile(engine(), path); }
    @Implementation protected static boolean isBrushDirtyBlender() { return engine().getBoolean("BrushDirtyBlending"); }
    @Implementation protected static boolean isBrushWetMix() { return engine().getBoolean("BrushWetMix"); }
    @Implementation protected static boolean isColorBrush(int type, String customName) { return false; }
    @Implementation protected static void resetBrush(int id, String name) { Brushes.reset(engine(), id, name); }
    @Implementation protected static void saveBrush() { Brushes.save(engine()); }
    @Implementation protected static void setBrushBleedDryout(float value) {
        engine().set("BrushBleedDryout", value);
    }
    @Implementation protected static void setBrushBleedGlaze(float value) {
        engine().set("BrushBleedGlaze", value);
    }
    @Implementation protected static void setBrushBleedMix(float value) { engine().set("BrushBleedMix", value); }
    @Implementation protected static void setBrushBleedRate(float value) { engine().set("BrushBleedRate", value); }
    @Implementation protected static void setBrushBleeds(boolean value) { engine().set("BrushBleeds", value); }
    @Implementation protected static void setBrushColorHead(boolean value) {
        engine().set("BrushColorHead", value);
    }
    @Implementation protected static void setBrushColorStrokeTexture(boolean value) {
        engine().set("BrushColorStrokeTexture", value);
    }
    @Implementation protected static void setBrushDilution(float value) { engine().set("BrushDilution", value); }
    @Implementation protected static void setBrushDirtyBlending(boolean value) {
        engine().set("BrushDirtyBlending", value);
    }
    @Implementation protected static void setBrushDrawCursor(boolean value) {
        engine().set("BrushDrawCursor", value);
    }
    @Implementation protected static void setBrushHeadConversionFormat(int value) {
        engine().set("BrushHeadConversionFormat", value);
    }
    @Implementation protected static void setBrushHeadCustomName(String value) {
        engine().set("BrushHeadCustomName", value);
    }
    @Implementation protected static void setBrushHeadResourceName(String value) {
        engine().set("BrushHeadResourceName", value);
    }
    @Implementation protected static void setBrushJitterAngle(float value) {
        engine().set("BrushJitterAngle", value);
    }
    @Implementation protected static void setBrushJitterColorBrightness(float value) {
        engine().set("BrushJitterColorBrightness", value);
    }
    @Implementation protected static void setBrushJitterColorHue(float value) {
        engine().set("BrushJitterColorHue", value);
    }
    @Implementation protected static void setBrushJitterColorSaturation(float value) {
        engine().set("BrushJitterColorSaturation", value);
    }
    @Implementation protected static void setBrushJitterFlow(float value) {
        engine().set("BrushJitterFlow", value);
    }
    @Implementation protected static void setBrushJitterScatter(float value) {
        engine().set("BrushJitterScatter", value);
    }
    @Implementation protected static void setBrushJitterSize(float value) {
        engine().set("BrushJitterSize", value);
    }
    @Implementation protected static void setBrushJitterTexturePosition(float value) {
        engine().set("BrushJitterTexturePosition", value);
    }
    @Implementation protected static void setBrushJitterTextureScale(float value) {
        engine().set("BrushJitterTextureScale", value);
    }
    @Implementation protected static void setBrushMixAmount(float value) { engine().set("BrushMixAmount", value); }
    @Implementation protected static void setBrushOpacity(float value) { engine().set("BrushOpacity", value); }
    @Implementation protected static void setBrushParticleAttractors(int value) {
        engine().set("BrushParticleAttractors", value);
    }
    @Implementation protected static void setBrushParticleMaxSize(float value) {
        engine().set("BrushParticleMaxSize", value);
    }
    @Implementation protected static void setBrushParticleOvershoot(float value) {
        engine().set("BrushParticleOvershoot", value);
    }
    @Implementation protected static void setBrushParticleParticles(int value) {
        engine().set("BrushParticleParticles", value);
    }
    @Implementation protected static void setBrushParticleRadius(float value) {
        engine().set("BrushParticleRadius", value);
    }
    @Implementation protected static void setBrushPixelAngle(int value) { engine().set("BrushPixelAngle", value); }
    @Implementation protected static void setBrushPixelGridSize(int value) {
        engine().set("BrushPixelGridSize", value);
    }
    @Implementation protected static void setBrushPixelScaleWithSize(boolean value) {
        engine().set("BrushPixelScaleWithSize", value);
    }
    @Implementation protected static void setBrushPixelSnap(boolean value) {
        engine().set("BrushPixelSnap", value);
    }
    @Implementation protected static void setBrushPressureEffectsFlow(boolean value) {
        engine().set("BrushPressureEffectsFlow", value);
    }
    @Implementation protected static void setBrushPressureEffectsScatter(boolean value) {
        engine().set("BrushPressureEffectsScatter", value);
    }
    @Implementation protected static void setBrushPressureEffectsSize(boolean value) {
        engine().set("BrushPressureEffectsSize", value);
    }
    @Implementation protected static void setBrushPressureEffectsTextureDepth(boolean value) {
        engine().set("BrushPressureEffectsTextureDepth", value);
    }
    @Implementation protected static void setBrushShapeDetection(boolean value) {
        engine().set("BrushShapeDetection", value);
    }
    @Implementation protected static void setBrushSize(float value) { engine().set("BrushSize", value); }
    @Implementation protected static void setBrushStrokeTextureCustomName(String value) {
        engine().set("BrushStrokeTextureCustomName", value);
    }
    @Implementation protected static void setBrushStrokeTextureResourceName(String value) {
        engine().set("BrushStrokeTextureResourceName", value);
    }
    @Implementation protected static void setBrushTiltEffectsFlow(boolean value) {
        engine().set("BrushTiltEffectsFlow", value);
    }
    @Implementation protected static void setBrushTiltEffectsScatter(boolean value) {
        engine().set("BrushTiltEffectsScatter", value);
    }
    @Implementation protected static void setBrushTiltEffectsSize(boolean value) {
        engine().set("BrushTiltEffectsSize", value);
    }
    @Implementation protected static void setBrushTiltEffectsTextureDepth(boolean value) {
        engine().set("BrushTiltEffectsTextureDepth", value);
    }
    @Implementation protected static void setBrushTiltOffset(float value) {
        engine().set("BrushTiltOffset", value);
    }
    @Implementation protected static void setBrushType(int type, String customName) {
        engine().set("BrushType", type);
        engine().set("BrushCustomName", customName);
    }
    @Implementation protected static void setBrushVelocityEffectsFlow(boolean value) {
        engine().set("BrushVelocityEffectsFlow", value);
    }
    @Implementation protected static void setBrushVelocityEffectsScatter(boolean value) {
        engine().set("BrushVelocityEffectsScatter", value);
    }
    @Implementation protected static void setBrushVelocityEffectsSize(boolean value) {
        engine().set("BrushVelocityEffectsSize", value);
    }
    @Implementation protected static void setBrushVelocityEffectsTextureDepth(boolean value) {
        engine().set("BrushVelocityEffectsTextureDepth", value);
    }
    @Implementation protected static void setBrushWetMix(boolean value) { engine().set("BrushWetMix", value); }
    @Implementation protected static void setCurrentBrushDisplayName(String value) {
        engine().set("BrushDisplayName", value);
    }
    @Implementation protected static void addLayerMask(int layerId) { engine().layers.addMask(layerId); }
    @Implementation protected static boolean atMaxLayers() {
        return engine().layers.size() >= Layers.maxLayersForSize(engine().projects.getWidth(), engine().projects.getHeight());
    }
    @Implementation protected static void clearLayer(int layerId) { engine().layers.clearContent(layerId); }
    @Implementation protected static void deleteLayer(int layerId) { engine().layers.delete(layerId); }
    @Implementation protected static void duplicateLayer(int layerId) { engine().layers.duplicate(layerId); }
    @Implementation protected static String getAdjustmentLayerIcon(int layerId) { return ""; }
    @Implementation protected static String getBlendModeName(int mode) {
        return engine().layers.blendModeName(mode);
    }
    @Implementation protected static int getLayerBlendingMode(int layerId) {
        return engine().layers.get(layerId).blendMode;
    }
    @Implementation protected static boolean getLayerClippingMask(int layerId) {
        return engine().layers.get(layerId).clippingMask;
    }
    @Implementation protected static int getLayerGroupDepth(int layerId) { return engine().layers.depth(layerId); }
    @Implementation protected static boolean getLayerHideFromPlayback(int layerId) {
        return engine().layers.get(layerId).hideFromPlayback;
    }
    @Implementation protected static int getLayerId(int index) { return engine().layers.idAt(index); }
    @Implementation protected static boolean getLayerLockAlpha(int layerId) {
        return engine().layers.get(layerId).lockAlpha;
    }
    @Implementation protected static int getLayerMaskId(int layerId) {
        return engine().layers.get(layerId).maskId;
    }
    @Implementation protected static String getLayerName(int layerId) { return engine().layers.get(layerId).name; }
    @Implementation protected static float getLayerOpacity(int layerId) {
        return engine().layers.get(layerId).opacity;
    }
    @Implementation protected static boolean getLayerParentVisibility(int layerId) {
        return engine().layers.parentVisible(layerId);
    }
    @Implementation protected static int getLayerRenderingMode() { return engine().layers.getRenderingMode(); }
    @Implementation protected static int[] getLayerThumb(int layerId) {
        return new int[engine().layers.thumbWidth() * engine().layers.thumbHeight()];
    }
    @Implementation protected static int getLayerThumbHeight(int layerId) { return engine().layers.thumbHeight(); }
    @Implementation protected static int getLayerThumbWidth(int layerId) { return engine().layers.thumbWidth(); }
    @Implementation protected static boolean getLayerVisibility(int layerId) {
        return engine().layers.get(layerId).visible;
    }
    @Implementation protected static int getMaxLayersForSize(int width, int height) {
        return Layers.maxLayersForSize(width, height);
    }
    @Implementation protected static boolean getShowLayerChanges() { return engine().getBoolean("ShowLayerChanges"); }
    /** The layer made the target, or else the selected one. */
    @Implementation protected static int getTargetLayerId() {
        int target = engine().getInt("TargetLayer");
        return engine().layers.find(target) != null ? target : engine().layers.getSelected();
    }
    @Implementation protected static void groupLayers(int[] layerIds, int groupId, boolean select) {
        engine().layers.group(layerIds, groupId, select);
    }
    @Implementation protected static boolean hasLayerMask(int layerId) {
        return engine().layers.get(layerId).maskId != 0;
    }
    @Implementation protected static boolean isAdjustmentLayer(int layerId) {
        return engine().layers.get(layerId).adjustment != 0;
    }
    @Implementation protected static boolean isCurvesAdjustmentLayer(int layerId) { return false; }
    @Implementation protected static boolean isLayerGroup(int layerId) {
        return engine().layers.get(layerId).isGroup;
    }
    @Implementation protected static boolean isLayerGroupCollapsed(int layerId) {
        return engine().layers.get(layerId).collapsed;
    }
    @Implementation protected static boolean isLayerGroupSelected(int layerId) {
        return engine().layers.getSelected() == layerId;
    }
    @Implementation protected static boolean isLayerMask(int layerId) { return engine().layers.isMask(layerId); }
    @Implementation protected static boolean isLayerMultiSelected(int layerId) {
        return engine().layers.get(layerId).multiSelected;
    }
    @Implementation protected static boolean isPanelAdjustmentLayer(int layerId) { return false; }
    @Implementation protected static void mergeLayer(int layerId) { engine().layers.mergeDown(layerId); }
    @Implementation protected static void multiSelectLayer(int layerId, boolean selected) {
        engine().layers.get(layerId).multiSelected = selected;
        engine().changed();
    }
    @Implementation protected static int numberOfLayers() { return engine().layers.size(); }
    @Implementation protected static boolean refreshLayerView(int index) {
        return engine().layers.takeChanged(index);
    }
    @Implementation protected static void reorderLayer(int from, int to) { engine().layers.reorder(from, to); }
    @Implementation protected static void selectLayer(int layerId) { engine().layers.select(layerId); }
    @Implementation protected static int selectedLayerId() { return engine().layers.getSelected(); }
    @Implementation protected static void selectionLayerReplace(int layerId) { engine().set("HasMask", true); }
    @Implementation protected static void setLayerClippingMask(int layerId, boolean value) {
        engine().layers.get(layerId).clippingMask = value;
        engine().changed();
    }
    @Implementation protected static void setLayerHideFromPlayback(int layerId, boolean value) {
        engine().layers.get(layerId).hideFromPlayback = value;
        engine().changed();
    }
    @Implementation protected static void setLayerLockAlpha(int layerId, boolean value) {
        engine().layers.get(layerId).lockAlpha = value;
        engine().changed();
    }
    @Implementation protected static void setLayerOpacity(int layerId, float value) {
        engine().layers.get(layerId).opacity = value;
        engine().changed();
    }
    @Implementation protected static void setLayerRenderingMode(Activity activity, int mode) {
        engine().layers.setRenderingMode(mode);
    }
    @Implementation protected static void setLayerVisibility(int layerId, boolean value) {
        engine().layers.get(layerId).visible = value;
        engine().changed();
    }
    @Implementation protected static void setShowLayerChanges(boolean value) {
        engine().set("ShowLayerChanges", value);
    }
    @Implementation protected static int getMaskColor() { return engine().getInt("MaskColor"); }
    @Implementation protected static float getMaskOpacity() { return engine().getFloat("MaskOpacity"); }
    @Implementation protected static int getMaskStyle() { return engine().getInt("MaskStyle"); }
    @Implementation protected static boolean hasMask() { return engine().getBoolean("HasMask"); }
    @Implementation protected static boolean isMaskActive() { return engine().getBoolean("MaskActive"); }
    @Implementation protected static boolean isMasking() { return engine().getBoolean("Masking"); }
    @Implementation protected static void maskingCopy() { engine().layers.addLayer(false); }
    @Implementation protected static void maskingCopyMerged() { engine().layers.addLayer(false); }
    @Implementation protected static void maskingCut() { engine().layers.addLayer(false); }
    @Implementation protected static void maskingDelete() {
        engine().layers.clearContent(engine().layers.getSelected());
    }
    @Implementation protected static void maskingTransform() { engine().canvas.setTool(1); }
    @Implementation protected static void setMaskActive(boolean value) { engine().set("MaskActive", value); }
    @Implementation protected static void setMaskColor(float r, float g, float b) {
        engine().set("MaskColor", ColorMath.rgb(r, g, b));
    }
    @Implementation protected static void setMaskOpacity(float value) { engine().set("MaskOpacity", value); }
    @Implementation protected static void setMaskStyle(int value) { engine().set("MaskStyle", value); }
    @Implementation protected static boolean canRedo() { return engine().canvas.getRedoCount() > 0; }
    @Implementation protected static boolean canUndo() { return engine().canvas.getUndoCount() > 0; }
    @Implementation protected static int getRedoCount() { return engine().canvas.getRedoCount(); }
    @Implementation protected static int getUndoCount() { return engine().canvas.getUndoCount(); }
    @Implementation protected static void setRedo() { engine().canvas.redo(); }
    @Implementation protected static void setUndo() { engine().canvas.undo(); }
    @Implementation protected static void applyCanvasViewOES(int texture, int width, int height) {}
    @Implementation protected static int getCanvasHeight() { return engine().projects.getHeight(); }
    @Implementation protected static int getCanvasWidth() { return engine().projects.getWidth(); }
    @Implementation protected static float getCropBottom() { return engine().canvas.getCrop()[3]; }
    @Implementation protected static float getCropLeft() { return engine().canvas.getCrop()[0]; }
    @Implementation protected static float getCropRight() { return engine().canvas.getCrop()[2]; }
    @Implementation protected static float getCropTop() { return engine().canvas.getCrop()[1]; }
    @Implementation protected static boolean getGammaCorrection() { return engine().getBoolean("GammaCorrection"); }
    @Implementation protected static int getImageHeight() { return engine().projects.getHeight(); }
    @Implementation protected static int getImageWidth() { return engine().projects.getWidth(); }
    @Implementation protected static float getMaxResolution(boolean freeVersion) {
        return freeVersion ? 4096f * 4096f : 8192f * 8192f;
    }
    @Implementation protected static int getMaxTextureSize() { return engine().getInt("MaxTextureSize"); }
    @Implementation protected static int getPlaybackFramerate() { return engine().getInt("PlaybackFramerate"); }
    @Implementation protected static int getPlaybackHeight() {
        return engine().projects.hasCurrent() && engine().projects.getCurrent().timelapseHeight > 0 ? engine().projects.getCurrent().timelapseHeight : engine().projects.getHeight();
    }
    @Implementation protected static int getPlaybackWidth() {
        return engine().projects.hasCurrent() && engine().projects.getCurrent().timelapseWidth > 0 ? engine().projects.getCurrent().timelapseWidth : engine().projects.getWidth();
    }
    @Implementation protected static boolean getUseColorDepth64() { return engine().getBoolean("UseColorDepth64"); }
    @Implementation protected static boolean getUseOldBleed() { return engine().getBoolean("UseOldBleed"); }
    @Implementation protected static int getZeroLatencyDrawingMode() {
        return engine().getInt("ZeroLatencyDrawingMode");
    }
    @Implementation protected static boolean isPatternMode() { return engine().getBoolean("PatternMode"); }
    @Implementation protected static void prepareSingleBufferMode() {}
    @Implementation protected static void setGammaCorrection(boolean value) {
        engine().set("GammaCorrection", value);
    }
    @Implementation protected static void setPatternMode(boolean value) { engine().set("PatternMode", value); }
    @Implementation protected static void setPlaybackNeedsFrame(boolean value) {
        engine().set("PlaybackNeedsFrame", value);
    }
    @Implementation protected static void setScreenFramebuffer(int value) {}
    @Implementation protected static void setUseChromebookLowLtency(boolean value) {
        engine().set("UseChromebookLowLtency", value);
    }
    @Implementation protected static void setUseColorDepth64(boolean value) {
        engine().set("UseColorDepth64", value);
    }
    @Implementation protected static void setUseOldBleed(boolean value) { engine().set("UseOldBleed", value); }
    @Implementation protected static boolean useSingleBufferMode() { return false; }
    @Implementation protected static boolean canRestoreProject(String directory, String name) {
        return engine().projects.canRestore(directory, name);
    }
    @Implementation protected static void createLastSave() { engine().projects.createLastSave(); }
    @Implementation protected static void deleteProject(String directory, String name) {
        engine().projects.delete(directory, name);
    }
    @Implementation protected static void discardProjectChanges() { engine().projects.discardChanges(); }
    @Implementation protected static String duplicateProject(String directory, String name) {
        return engine().projects.duplicate(directory, name, false);
    }
    @Implementation protected static String duplicateProjectTemplate(String directory, String name) {
        return engine().projects.duplicate(directory, name, true);
    }
    @Implementation protected static boolean getChallengeCorrectionsDisabled() {
        return engine().getBoolean("ChallengeCorrectionsDisabled");
    }
    @Implementation protected static String getChallengeProjectsDirectory() {
        return engine().projects.challengeProjectsDirectory();
    }
    @Implementation protected static long getCurrentProject() {
        return engine().handle(engine().projects.getCurrent());
    }
    @Implementation protected static String getCurrentProjectLocation() {
        return engine().projects.currentLocation();
    }
    @Implementation protected static String getCurrentProjectName() { return engine().projects.currentName(); }
    @Implementation protected static int getMaxProjectHistory() { return engine().getInt("MaxProjectHistory"); }
    @Implementation protected static long getNewProject() { return engine().handle(engine().projects.getNewProject()); }
    @Implementation protected static int getNewProjectHeight() {
        return engine().projects.getNewProject().height.pixels;
    }
    @Implementation protected static int getNewProjectWidth() {
        return engine().projects.getNewProject().width.pixels;
    }
    @Implementation protected static String getTimestampFileName() {
        return engine().projects.timestampFileName();
    }
    @Implementation protected static String getUserProjectsDirectory() {
        return engine().projects.userProjectsDirectory();
    }
    @Implementation protected static boolean hasCurrentProject() { return engine().projects.hasCurrent(); }
    /** The engine's folders: the program downloads brushes into the downloaded brushes' folder to import them. */
    @Implementation protected static void initFileManager(String storageDirectory, String appName, AssetManager assets) {
        engine().projects.init(storageDirectory, appName);
        new File(engine().projects.storagePath(FileManager.getDownloadBrushesPath())).mkdirs();
    }
    @Implementation protected static void saveProjectChanges(boolean exit) { engine().projects.save(); }
    @Implementation protected static void setMaxProjectHistory(int value) {
        engine().set("MaxProjectHistory", value);
    }
    @Implementation protected static void setNewProjectChallenge(int type, String prompt) {
        engine().projects.getNewProject().challengeType = type;
        engine().projects.getNewProject().challenge = prompt;
    }
    @Implementation protected static void setNewProjectHeight(int value) {
        engine().projects.getNewProject().height.pixels = value;
    }
    @Implementation protected static void setNewProjectIsPattern(boolean value) {
        engine().projects.getNewProject().isPattern = value;
    }
    @Implementation protected static void setNewProjectWidth(int value) {
        engine().projects.getNewProject().width.pixels = value;
    }
    @Implementation protected static void shareProject(String path, String directory, String name, boolean includeHistory, boolean zip) {
        engine().projects.share(path, directory, name, includeHistory, zip);
    }
    @Implementation protected static void unzipProject(String inputPath, String projectRoot, String outputName, String challenge, boolean open) {
        engine().projects.unzip(inputPath, projectRoot, outputName, challenge, open);
    }
    @Implementation protected static String getDebugInfo() { return engine().getString("DebugInfo"); }
    @Implementation protected static boolean isBetaTesting() { return engine().getBoolean("BetaTesting"); }
    @Implementation protected static boolean isBetaVersion() { return engine().getBoolean("BetaVersion"); }
    @Implementation protected static boolean projectNeedsSaving() { return engine().projects.needsSaving(); }
    @Implementation protected static void setBetaTesting(boolean value) { engine().set("BetaTesting", value); }
    @Implementation protected static boolean showQuickHelp() { return engine().getBoolean("ShowQuickHelp"); }
    @Implementation protected static boolean visualizeQuickHelpCoverage() {
        return engine().getBoolean("VisualizeQuickHelpCoverage");
    }

    // The canvas renderer (PainterGraphicsRenderer). The stand-in draws no frame; it keeps the
    // surface's size, carries out the requests on the projects and layers, and keeps each imported
    // image with its layer.

    @Implementation
    protected static void onSurfaceCreated() {
    }

    @Implementation
    protected static void onSurfaceChanged(int width, int height) {
        engine().set("SurfaceWidth", width);
        engine().set("SurfaceHeight", height);
    }

    @Implementation
    protected static void setSurfaceTransform(float[] values) {
    }

    /** Draws nothing, and a frame changes nothing that the UI shows. */
    @Implementation
    protected static void draw(boolean frontBufferedLayer) {
    }

    @Implementation
    protected static void createProject() {
        engine().projects.create();
    }

    @Implementation
    protected static void loadProject(String location) {
        engine().projects.open(location);
    }

    /** The image becomes a new layer above the selected one, and is selected. */
    @Implementation
    protected static void importImage(Bitmap bitmap, int type) {
        Layers.Layer layer = engine().layers.add(false, engine().layers.getSelected());
        engine().set("LayerImage:" + layer.id, bitmap);
        engine().layers.select(layer.id);
        engine().canvas.pushUndo();
        engine().projects.contentChanged();
    }

    /** The image is already in the project's Resources folder, which holds its references. */
    @Implementation
    protected static void importReference(String path) {
        engine().set("ReferenceHidden:" + new java.io.File(path).getName(), false);
    }

    /** Up to eight colours, sampled on a grid over the images of the layers. */
    @Implementation
    protected static long createPaletteFromProject(String name) {
        Palettes.Palette palette = engine().palettes.create(name);
        Set<Integer> colors = new LinkedHashSet<>();
        for (int i = 0; i < engine().layers.size(); i++) {
            Object image = engine().value("LayerImage:" + engine().layers.idAt(i));
            if (!(image instanceof Bitmap)) continue;
            Bitmap bitmap = (Bitmap) image;
            for (int y = 0; y < 4; y++) {
                for (int x = 0; x < 4 && colors.size() < 8; x++) {
                    colors.add(bitmap.getPixel((2 * x + 1) * bitmap.getWidth() / 8, (2 * y + 1) * bitmap.getHeight() / 8));
                }
            }
        }
        for (int color : colors) palette.add(palette.colors.size(), color);
        return engine().handle(palette);
    }

    @Implementation
    protected static void loadFillPattern(String resourceName, String customName) {
        engine().set("FillPattern", customName != null ? customName : resourceName);
    }

    @Implementation
    protected static void clipSelection() {
        engine().set("SelectionClipped", true);
        engine().canvas.pushUndo();
    }

    @Implementation
    protected static void createBrushFromSelection() {
        Brushes.create(engine(), "Selection");
    }

    @Implementation
    protected static void saveBrushPreview() {
    }

    @Implementation
    protected static void drawBrushPreview(Bitmap bitmap, boolean fixed) {
    }

    @Implementation
    protected static void drawPaperTexture(Bitmap bitmap) {
    }

    /** A brush file names the brush it holds. */
    @Implementation
    protected static boolean exportBrush(int id, String customName, String path) {
        try (FileWriter out = new FileWriter(path)) {
            out.write("{\"id\":" + id + ",\"name\":\"" + customName + "\"}");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected static void setZeroLatencyDrawingMode(int mode) {
        engine().set("ZeroLatencyDrawingMode", mode);
    }
}
