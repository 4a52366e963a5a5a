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
    private static Engine e() {
        return Engine.get();
    }

    @Implementation protected static long getApp() { return e().handle(e().app); }
    @Implementation protected static long getBrushHeadSettings() { return e().named("HeadSettings"); }
    @Implementation protected static long getBrushSizeObserver() { return e().observer("BrushSize"); }
    @Implementation protected static long getBrushSpecialEffectsSettings() {
        return e().named("SpecialEffects");
    }
    @Implementation protected static long getDeveloperSetting(int index) {
        return e().handle(e().app.settings().get(index));
    }
    @Implementation protected static int getDeveloperSettingsCount() { return e().app.settings().size(); }
    @Implementation protected static long getGlobalPressureProfile() {
        return e().named("GlobalPressureProfile");
    }
    @Implementation protected static long getGlobalTiltProfile() { return e().named("GlobalTiltProfile"); }
    @Implementation protected static long getGlobalVelocityProfile() {
        return e().named("GlobalVelocityProfile");
    }
    @Implementation protected static long getGuideManager() { return e().named("GuideManager"); }
    @Implementation protected static long getPaintColorObserver() { return e().observer("PaintColor"); }
    @Implementation protected static long getPerspectiveManager() { return e().named("PerspectiveManager"); }
    @Implementation protected static long getReferenceManager() { return e().named("ReferenceManager"); }
    @Implementation protected static long getSymmetryManager() { return e().named("SymmetryManager"); }
    @Implementation protected static long getToolManager() { return e().named("ToolManager"); }
    @Implementation protected static long getUserSession() { return e().named("UserSession"); }
    @Implementation protected static void cancel() { e().canvas.cancel(); }
    @Implementation protected static boolean doubleTap(float x, float y) { return false; }
    @Implementation protected static void down(float x, float y, float pressure, float tilt, float orientation, long time, boolean isFinger) {
        e().canvas.down(x, y);
    }
    @Implementation protected static int getDrawingToolType() { return e().canvas.getToolType(); }
    @Implementation protected static int getFingerMode() { return e().getInt("FingerMode"); }
    @Implementation protected static boolean getGlobalPressure() { return e().getBoolean("GlobalPressure"); }
    @Implementation protected static boolean getGlobalTilt() { return e().getBoolean("GlobalTilt"); }
    @Implementation protected static boolean getGlobalVelocity() { return e().getBoolean("GlobalVelocity"); }
    @Implementation protected static boolean getNavigationLock() { return e().getBoolean("NavigationLock"); }
    @Implementation protected static boolean handlesHover() { return false; }
    @Implementation protected static void hoverEnter(float x, float y, float distance, float tilt, float orientation) {
        
    }
    @Implementation protected static void hoverExit() {}
    @Implementation protected static void hoverMove(float x, float y, float distance, float tilt, float orientation) {
        
    }
    @Implementation protected static void move(float x, float y, float pressure, float tilt, float orientation, long time, boolean isFinger) {
        e().canvas.move(x, y);
    }
    @Implementation protected static void predict(float x, float y, float pressure) {}
    @Implementation protected static void setFingerMode(int value) { e().set("FingerMode", value); }
    @Implementation protected static void setGlobalPressure(boolean value) {
        e().set("GlobalPressure", value);
    }
    @Implementation protected static void setGlobalTilt(boolean value) { e().set("GlobalTilt", value); }
    @Implementation protected static void setGlobalVelocity(boolean value) {
        e().set("GlobalVelocity", value);
    }
    @Implementation protected static void setNavigating(boolean value) { e().set("Navigating", value); }
    @Implementation protected static void setTiltSmoothMin(float value) { e().set("TiltSmoothMin", value); }
    @Implementation protected static boolean twoDown(float x1, float y1, float x2, float y2) { return false; }
    @Implementation protected static void twoMove(float x1, float y1, float x2, float y2) {}
    @Implementation protected static void twoUp() {}
    @Implementation protected static void up(float x, float y, float pressure, float tilt, float orientation, long time, boolean isFinger) {
        e().canvas.up(x, y);
    }
    @Implementation protected static void applyTool(boolean apply) { e().canvas.endTool(apply); }
    @Implementation protected static void cancelTool() { e().canvas.endTool(false); }
    @Implementation protected static void debugPerspective(boolean value) {
        e().set("DebugPerspective", value);
    }
    /** Whether a colour stop waits to be edited; asking takes the request. */
    @Implementation protected static boolean editColorStop() {
        boolean edit = e().getBoolean("EditColorStopRequested");
        if (edit) e().set("EditColorStopRequested", false);
        return edit;
    }
    @Implementation protected static boolean getDebugPerspective() { return e().getBoolean("DebugPerspective"); }
    @Implementation protected static int getEditColorStop() { return e().getInt("EditColorStop"); }
    @Implementation protected static int getEditCurvesBottom() { return e().getInt("EditCurvesBottom"); }
    @Implementation protected static boolean getEditCurvesControlPointActive(int index) { return false; }
    @Implementation protected static float getEditCurvesControlPointX(int index) { return 0; }
    @Implementation protected static float getEditCurvesControlPointY(int index) { return 0; }
    @Implementation protected static int getEditCurvesLeft() { return e().getInt("EditCurvesLeft"); }
    @Implementation protected static float[] getEditCurvesPathData() { return new float[0]; }
    @Implementation protected static int getEditCurvesRight() { return e().getInt("EditCurvesRight"); }
    @Implementation protected static int getEditCurvesTop() { return e().getInt("EditCurvesTop"); }
    @Implementation protected static int getEyedropperColor() { return e().canvas.getEyedropperColor(); }
    @Implementation protected static int getEyedropperPrevColor() {
        return e().canvas.getEyedropperPrevColor();
    }
    @Implementation protected static boolean getEyedropperSampleAllLayers() {
        return e().getBoolean("EyedropperSampleAllLayers");
    }
    @Implementation protected static int getEyedropperSampleSize() { return e().getInt("EyedropperSampleSize"); }
    @Implementation protected static float getEyedropperX() { return e().canvas.getEyedropperX(); }
    @Implementation protected static float getEyedropperY() { return e().canvas.getEyedropperY(); }
    @Implementation protected static int getFillColorPoint(int index) {
        return e().canvas.getColor(index + 1);
    }
    @Implementation protected static int getFillStrictType() { return e().getInt("FillStrictType"); }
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
    @Implementation protected static int getGuideType() { return e().getInt("GuideType"); }
    @Implementation protected static float getLiquifySize() { return e().getFloat("LiquifySize"); }
    @Implementation protected static int getNumberOfEditCurvesControls() {
        return e().getInt("NumberOfEditCurvesControls");
    }
    @Implementation protected static int getNumberOfGuideControls() { return e().getInt("NumberOfGuideControls"); }
    @Implementation protected static int getNumberOfPerspectiveControls() {
        return e().getInt("NumberOfPerspectiveControls");
    }
    @Implementation protected static int getNumberOfSymmetryControls() {
        return e().getInt("NumberOfSymmetryControls");
    }
    @Implementation protected static int getNumberOfToolControls() { return e().getInt("NumberOfToolControls"); }
    @Implementation protected static int getPaintMode() { return e().canvas.getPaintMode(); }
    @Implementation protected static boolean getPerspectiveControlPointActive(int index) { return false; }
    @Implementation protected static float getPerspectiveControlPointAngle(int index) { return 0; }
    @Implementation protected static String getPerspectiveControlPointIcon(int index) { return ""; }
    @Implementation protected static float getPerspectiveControlPointX(int index) { return 0; }
    @Implementation protected static float getPerspectiveControlPointY(int index) { return 0; }
    @Implementation protected static float[] getPerspectivePathData() { return new float[0]; }
    @Implementation protected static int getPerspectiveType() { return e().getInt("PerspectiveType"); }
    @Implementation protected static int getPreviewSegmentsStyle() { return e().getInt("PreviewSegmentsStyle"); }
    @Implementation protected static int getPreviousToolType() { return e().canvas.getPreviousToolType(); }
    @Implementation protected static float getSmudgeAmount() { return e().getFloat("SmudgeAmount"); }
    @Implementation protected static float getSmudgeOpacity() { return e().getFloat("SmudgeOpacity"); }
    @Implementation protected static float getSmudgeStrength() { return e().getFloat("SmudgeStrength"); }
    @Implementation protected static boolean getSymmetryControlPointActive(int index) { return false; }
    @Implementation protected static float getSymmetryControlPointAngle(int index) { return 0; }
    @Implementation protected static String getSymmetryControlPointIcon(int index) { return ""; }
    @Implementation protected static float getSymmetryControlPointX(int index) { return 0; }
    @Implementation protected static float getSymmetryControlPointY(int index) { return 0; }
    @Implementation protected static int getSymmetryType() { return e().getInt("SymmetryType"); }
    @Implementation protected static boolean getToolControlPointActive(int index) { return false; }
    @Implementation protected static float getToolControlPointAngle(int index) { return 0; }
    @Implementation protected static String getToolControlPointIcon(int index) { return ""; }
    @Implementation protected static float getToolControlPointX(int index) { return 0; }
    @Implementation protected static float getToolControlPointY(int index) { return 0; }
    @Implementation protected static float[] getToolPathData() { return new float[0]; }
    @Implementation protected static int getToolType() { return e().canvas.getToolType(); }
    @Implementation protected static float getUIControlSize() { return e().getFloat("UIControlSize"); }
    @Implementation protected static boolean inShapeMode() { return false; }
    @Implementation protected static boolean isBlending() {
        return e().canvas.getPaintMode() == Canvas.BLEND;
    }
    @Implementation protected static boolean isCanvasPreviewShowing() {
        return e().getBoolean("CanvasPreviewShowing");
    }
    @Implementation protected static boolean isCloning() { return e().canvas.isCloning(); }
    @Implementation protected static boolean isErasing() { return e().canvas.getPaintMode() == Canvas.ERASE; }
    @Implementation protected static boolean isEyedropper() { return e().canvas.isEyedropper(); }
    @Implementation protected static boolean isLazyActive() { return e().getBoolean("LazyActive"); }
    @Implementation protected static boolean isLoading() { return e().getBoolean("Loading"); }
    @Implementation protected static void resetSymmetry() {}
    @Implementation protected static void setAdjustingFilterValue(boolean value) {
        e().set("AdjustingFilterValue", value);
    }
    @Implementation protected static void setBlend(boolean value) {
        e().canvas.setPaintMode(Canvas.BLEND, value);
    }
    @Implementation protected static void setChangingValue(boolean value) { e().set("ChangingValue", value); }
    @Implementation protected static void setCloning(boolean value) { e().canvas.setCloning(value); }
    @Implementation protected static void setErase(boolean value) {
        e().canvas.setPaintMode(Canvas.ERASE, value);
    }
    @Implementation protected static void setEyedropper(boolean enabled, int target) {
        e().canvas.setEyedropper(enabled, target);
    }
    @Implementation protected static void setEyedropper(boolean enabled) {
        e().canvas.setEyedropper(enabled, 0);
    }
    @Implementation protected static void setEyedropperSampleAllLayers(boolean layerId) {
        e().set("EyedropperSampleAllLayers", layerId);
    }
    @Implementation protected static void setEyedropperSampleSize(int value) {
        e().set("EyedropperSampleSize", value);
    }
    @Implementation protected static void setFilter(int filter) { e().set("Filter", filter); }
    @Implementation protected static void setPreviewSegmentsStyle(int value) {
        e().set("PreviewSegmentsStyle", value);
    }
    @Implementation protected static void setSmudgeAmount(float value) { e().set("SmudgeAmount", value); }
    @Implementation protected static void setSmudgeOpacity(float value) { e().set("SmudgeOpacity", value); }
    @Implementation protected static void setSmudgeStrength(float value) { e().set("SmudgeStrength", value); }
    @Implementation protected static void setTool(int tool) { e().canvas.setTool(tool); }
    @Implementation protected static void setupEditCurvesTool(int left, int top, int right, int bottom) {
        e().set("EditCurvesLeft", left);
        e().set("EditCurvesTop", top);
        e().set("EditCurvesRight", right);
        e().set("EditCurvesBottom", bottom);
    }
    @Implementation protected static boolean showToolBar() { return true; }
    @Implementation protected static void stampShape() { e().canvas.pushUndo(); }
    @Implementation protected static long createNewColorPalette(String name) {
        return e().handle(e().palettes.create(name));
    }
    @Implementation protected static int getBackgroundColor() { return e().projects.getPaperColor(); }
    @Implementation protected static float[] getCmykFromColor(int color) {
        float[] cmyk = ColorMath.toCmyk(color);
        for (int i = 0; i < cmyk.length; i++) cmyk[i] *= 100;
        return cmyk;
    }
    @Implementation protected static int getColor(int target) { return e().canvas.getColor(target); }
    @Implementation protected static int getColor() { return e().canvas.getColor(0); }
    @Implementation protected static float getColorChannelValue(int target, int channel) {
        return e().canvas.getColorChannel(target, channel);
    }
    @Implementation protected static int getColorFromCmyk(float[] cmyk) {
        return ColorMath.fromCmyk(new float[]{cmyk[0] / 100, cmyk[1] / 100, cmyk[2] / 100, cmyk[3] / 100});
    }
    @Implementation protected static int getColorFromHsb(float[] hsb) { return ColorMath.fromHsb(hsb); }
    @Implementation protected static int getColorFromLab(float[] lab) { return ColorMath.fromLab(lab); }
    @Implementation protected static long getColorHistoryPalette(boolean full) {
        return e().handle(e().palettes.history(full));
    }
    @Implementation protected static float[] getHsbFromColor(int color) { return ColorMath.toHsb(color); }
    @Implementation protected static float[] getLabFromColor(int color) { return ColorMath.toLab(color); }
    @Implementation protected static long getPaletteStore(int index) {
        return e().handle(e().palettes.store(index));
    }
    @Implementation protected static long[] getSystemPalettes() {
        Palettes.Palette[] system = e().palettes.system();
        long[] handles = new long[system.length];
        for (int i = 0; i < system.length; i++) handles[i] = e().handle(system[i]);
        return handles;
    }
    @Implementation protected static int getToneLockedColor(int tone, int color) {
        float[] lab = ColorMath.toLab(color);
        lab[0] = ColorMath.toLab(tone)[0];
        return ColorMath.fromLab(lab);
    }
    @Implementation protected static void importPaletteFile(String path) { e().palettes.importFile(path); }
    @Implementation protected static void importPaletteImage(String name, byte[] pixels) {
        e().palettes.importImage(name, pixels);
    }
    @Implementation protected static boolean isBackgroundVisible() {
        return !e().projects.hasCurrent() || e().projects.getCurrent().paperVisible;
    }
    @Implementation protected static void savePalette(String path, String name) {
        e().palettes.saveLegacy(path, name);
    }
    @Implementation protected static void setColor(int target, float r, float g, float b) {
        e().canvas.setColor(target, ColorMath.rgb(r, g, b));
    }
    @Implementation protected static void setColor(float r, float g, float b) {
        e().canvas.setColor(0, ColorMath.rgb(r, g, b));
    }
    @Implementation protected static void setColorChannelValue(int target, int channel, float value) {
        e().canvas.setColorChannel(target, channel, value);
    }
    @Implementation protected static void setColorPalette(int[] colors) {
        e().palettes.setLegacyColors(colors);
    }
    @Implementation protected static void setColorSpace(int target, int colorSpace) {
        e().canvas.setColorSpace(target, colorSpace);
    }
    @Implementation protected static void setDeskColor(float r, float g, float b) {
        e().set("DeskColor", ColorMath.rgb(r, g, b));
    }
    @Implementation protected static boolean usePaperTexture() {
        return e().projects.hasCurrent() && !e().projects.getCurrent().paperTexture.isEmpty();
    }
    @Implementation protected static void createBrush(String name) { Brushes.create(e(), name); }
    @Implementation protected static void deleteBrush(int id, String name) { Brushes.delete(e(), id, name); }
    @Implementation protected static float getBrushAngle() { return e().getFloat("BrushAngle"); }
    @Implementation protected static float getBrushBleedDryout() { return e().getFloat("BrushBleedDryout"); }
    @Implementation protected static float getBrushBleedGlaze() { return e().getFloat("BrushBleedGlaze"); }
    @Implementation protected static float getBrushBleedMix() { return e().getFloat("BrushBleedMix"); }
    @Implementation protected static float getBrushBleedRate() { return e().getFloat("BrushBleedRate"); }
    @Implementation protected static boolean getBrushBleeds() { return e().getBoolean("BrushBleeds"); }
    @Implementation protected static boolean getBrushColorHead() { return e().getBoolean("BrushColorHead"); }
    @Implementation protected static boolean getBrushColorStrokeTexture() {
        return e().getBoolean("BrushColorStrokeTexture");
    }
    @Implementation protected static String getBrushCustomName() { return e().getString("BrushCustomName"); }
    @Implementation protected static float getBrushDilution() { return e().getFloat("BrushDilution"); }
    @Implementation protected static String getBrushDisplayName(int type, String customName) {
        return Brushes.displayName(e(), type, customName);
    }
    @Implementation protected static boolean getBrushDrawCursor() { return e().getBoolean("BrushDrawCursor"); }
    @Implementation protected static float getBrushFlow() { return e().getFloat("BrushFlow"); }
    @Implementation protected static boolean getBrushHatching() { return e().getBoolean("BrushHatching"); }
    @Implementation protected static int getBrushHeadConversionFormat() {
        return e().getInt("BrushHeadConversionFormat");
    }
    @Implementation protected static String getBrushHeadCustomName() { return e().getString("BrushHeadCustomName"); }
    @Implementation protected static String getBrushHeadResourceName() {
        return e().getString("BrushHeadResourceName");
    }
    @Implementation protected static float getBrushJitterAngle() { return e().getFloat("BrushJitterAngle"); }
    @Implementation protected static float getBrushJitterColorBrightness() {
        return e().getFloat("BrushJitterColorBrightness");
    }
    @Implementation protected static float getBrushJitterColorHue() { return e().getFloat("BrushJitterColorHue"); }
    @Implementation protected static float getBrushJitterColorSaturation() {
        return e().getFloat("BrushJitterColorSaturation");
    }
    @Implementation protected static float getBrushJitterFlow() { return e().getFloat("BrushJitterFlow"); }
    @Implementation protected static float getBrushJitterScatter() { return e().getFloat("BrushJitterScatter"); }
    @Implementation protected static float getBrushJitterSize() { return e().getFloat("BrushJitterSize"); }
    @Implementation protected static float getBrushJitterTexturePosition() {
        return e().getFloat("BrushJitterTexturePosition");
    }
    @Implementation protected static float getBrushJitterTextureScale() {
        return e().getFloat("BrushJitterTextureScale");
    }
    @Implementation protected static float getBrushMaxPixelSize() { return e().getFloat("BrushMaxPixelSize"); }
    @Implementation protected static float getBrushMixAmount() { return e().getFloat("BrushMixAmount"); }
    @Implementation protected static String getBrushName(int type, String customName) {
        return Brushes.name(type, customName);
    }
    @Implementation protected static float getBrushOpacity() { return e().getFloat("BrushOpacity"); }
    @Implementation protected static int getBrushParticleAttractors() {
        return e().getInt("BrushParticleAttractors");
    }
    @Implementation protected static float getBrushParticleMaxSize() { return e().getFloat("BrushParticleMaxSize"); }
    @Implementation protected static float getBrushParticleOvershoot() {
        return e().getFloat("BrushParticleOvershoot");
    }
    @Implementation protected static int getBrushParticleParticles() {
        return e().getInt("BrushParticleParticles");
    }
    @Implementation protected static float getBrushParticleRadius() { return e().getFloat("BrushParticleRadius"); }
    @Implementation protected static int getBrushPixelAngle() { return e().getInt("BrushPixelAngle"); }
    @Implementation protected static int getBrushPixelGridSize() { return e().getInt("BrushPixelGridSize"); }
    @Implementation protected static boolean getBrushPixelScaleWithSize() {
        return e().getBoolean("BrushPixelScaleWithSize");
    }
    @Implementation protected static float getBrushPixelSize() {
        return e().getFloat("BrushSize") / 100f * e().getFloat("BrushMaxPixelSize");
    }
    @Implementation protected static boolean getBrushPixelSnap() { return e().getBoolean("BrushPixelSnap"); }
    @Implementation protected static boolean getBrushPressureEffectsFlow() {
        return e().getBoolean("BrushPressureEffectsFlow");
    }
    @Implementation protected static boolean getBrushPressureEffectsScatter() {
        return e().getBoolean("BrushPressureEffectsScatter");
    }
    @Implementation protected static boolean getBrushPressureEffectsSize() {
        return e().getBoolean("BrushPressureEffectsSize");
    }
    @Implementation protected static boolean getBrushPressureEffectsTextureDepth() {
        return e().getBoolean("BrushPressureEffectsTextureDepth");
    }
    @Implementation protected static float getBrushRotation() { return e().getFloat("BrushRotation"); }
    @Implementation protected static boolean getBrushShapeDetection() { return e().getBoolean("BrushShapeDetection"); }
    @Implementation protected static float getBrushSize() { return e().getFloat("BrushSize"); }
    @Implementation protected static float getBrushSpacing() { return e().getFloat("BrushSpacing"); }
    @Implementation protected static String getBrushStrokeTextureCustomName() {
        return e().getString("BrushStrokeTextureCustomName");
    }
    @Implementation protected static String getBrushStrokeTextureResourceName() {
        return e().getString("BrushStrokeTextureResourceName");
    }
    @Implementation protected static boolean getBrushTiltEffectsFlow() {
        return e().getBoolean("BrushTiltEffectsFlow");
    }
    @Implementation protected static boolean getBrushTiltEffectsScatter() {
        return e().getBoolean("BrushTiltEffectsScatter");
    }
    @Implementation protected static boolean getBrushTiltEffectsSize() {
        return e().getBoolean("BrushTiltEffectsSize");
    }
    @Implementation protected static boolean getBrushTiltEffectsTextureDepth() {
        return e().getBoolean("BrushTiltEffectsTextureDepth");
    }
    @Implementation protected static float getBrushTiltOffset() { return e().getFloat("BrushTiltOffset"); }
    @Implementation protected static int getBrushType() { return e().getInt("BrushType"); }
    @Implementation protected static boolean getBrushUsesParticleSettings() {
        return e().getBoolean("BrushUsesParticleSettings");
    }
    @Implementation protected static boolean getBrushVelocityEffectsFlow() {
        return e().getBoolean("BrushVelocityEffectsFlow");
    }
    @Implementation protected static boolean getBrushVelocityEffectsScatter() {
        return e().getBoolean("BrushVelocityEffectsScatter");
    }
    @Implementation protected static boolean getBrushVelocityEffectsSize() {
        return e().getBoolean("BrushVelocityEffectsSize");
    }
    @Implementation protected static boolean getBrushVelocityEffectsTextureDepth() {
        return e().getBoolean("BrushVelocityEffectsTextureDepth");
    }
    @Implementation protected static void importBrushFile(String path) { Brushes.importFile(e(), path); }
    @Implementation protected static boolean isBrushDirtyBlender() { return e().getBoolean("BrushDirtyBlending"); }
    @Implementation protected static boolean isBrushWetMix() { return e().getBoolean("BrushWetMix"); }
    @Implementation protected static boolean isColorBrush(int type, String customName) { return false; }
    @Implementation protected static void resetBrush(int id, String name) { Brushes.reset(e(), id, name); }
    @Implementation protected static void saveBrush() { Brushes.save(e()); }
    @Implementation protected static void setBrushBleedDryout(float value) {
        e().set("BrushBleedDryout", value);
    }
    @Implementation protected static void setBrushBleedGlaze(float value) {
        e().set("BrushBleedGlaze", value);
    }
    @Implementation protected static void setBrushBleedMix(float value) { e().set("BrushBleedMix", value); }
    @Implementation protected static void setBrushBleedRate(float value) { e().set("BrushBleedRate", value); }
    @Implementation protected static void setBrushBleeds(boolean value) { e().set("BrushBleeds", value); }
    @Implementation protected static void setBrushColorHead(boolean value) {
        e().set("BrushColorHead", value);
    }
    @Implementation protected static void setBrushColorStrokeTexture(boolean value) {
        e().set("BrushColorStrokeTexture", value);
    }
    @Implementation protected static void setBrushDilution(float value) { e().set("BrushDilution", value); }
    @Implementation protected static void setBrushDirtyBlending(boolean value) {
        e().set("BrushDirtyBlending", value);
    }
    @Implementation protected static void setBrushDrawCursor(boolean value) {
        e().set("BrushDrawCursor", value);
    }
    @Implementation protected static void setBrushHeadConversionFormat(int value) {
        e().set("BrushHeadConversionFormat", value);
    }
    @Implementation protected static void setBrushHeadCustomName(String value) {
        e().set("BrushHeadCustomName", value);
    }
    @Implementation protected static void setBrushHeadResourceName(String value) {
        e().set("BrushHeadResourceName", value);
    }
    @Implementation protected static void setBrushJitterAngle(float value) {
        e().set("BrushJitterAngle", value);
    }
    @Implementation protected static void setBrushJitterColorBrightness(float value) {
        e().set("BrushJitterColorBrightness", value);
    }
    @Implementation protected static void setBrushJitterColorHue(float value) {
        e().set("BrushJitterColorHue", value);
    }
    @Implementation protected static void setBrushJitterColorSaturation(float value) {
        e().set("BrushJitterColorSaturation", value);
    }
    @Implementation protected static void setBrushJitterFlow(float value) {
        e().set("BrushJitterFlow", value);
    }
    @Implementation protected static void setBrushJitterScatter(float value) {
        e().set("BrushJitterScatter", value);
    }
    @Implementation protected static void setBrushJitterSize(float value) {
        e().set("BrushJitterSize", value);
    }
    @Implementation protected static void setBrushJitterTexturePosition(float value) {
        e().set("BrushJitterTexturePosition", value);
    }
    @Implementation protected static void setBrushJitterTextureScale(float value) {
        e().set("BrushJitterTextureScale", value);
    }
    @Implementation protected static void setBrushMixAmount(float value) { e().set("BrushMixAmount", value); }
    @Implementation protected static void setBrushOpacity(float value) { e().set("BrushOpacity", value); }
    @Implementation protected static void setBrushParticleAttractors(int value) {
        e().set("BrushParticleAttractors", value);
    }
    @Implementation protected static void setBrushParticleMaxSize(float value) {
        e().set("BrushParticleMaxSize", value);
    }
    @Implementation protected static void setBrushParticleOvershoot(float value) {
        e().set("BrushParticleOvershoot", value);
    }
    @Implementation protected static void setBrushParticleParticles(int value) {
        e().set("BrushParticleParticles", value);
    }
    @Implementation protected static void setBrushParticleRadius(float value) {
        e().set("BrushParticleRadius", value);
    }
    @Implementation protected static void setBrushPixelAngle(int value) { e().set("BrushPixelAngle", value); }
    @Implementation protected static void setBrushPixelGridSize(int value) {
        e().set("BrushPixelGridSize", value);
    }
    @Implementation protected static void setBrushPixelScaleWithSize(boolean value) {
        e().set("BrushPixelScaleWithSize", value);
    }
    @Implementation protected static void setBrushPixelSnap(boolean value) {
        e().set("BrushPixelSnap", value);
    }
    @Implementation protected static void setBrushPressureEffectsFlow(boolean value) {
        e().set("BrushPressureEffectsFlow", value);
    }
    @Implementation protected static void setBrushPressureEffectsScatter(boolean value) {
        e().set("BrushPressureEffectsScatter", value);
    }
    @Implementation protected static void setBrushPressureEffectsSize(boolean value) {
        e().set("BrushPressureEffectsSize", value);
    }
    @Implementation protected static void setBrushPressureEffectsTextureDepth(boolean value) {
        e().set("BrushPressureEffectsTextureDepth", value);
    }
    @Implementation protected static void setBrushShapeDetection(boolean value) {
        e().set("BrushShapeDetection", value);
    }
    @Implementation protected static void setBrushSize(float value) { e().set("BrushSize", value); }
    @Implementation protected static void setBrushStrokeTextureCustomName(String value) {
        e().set("BrushStrokeTextureCustomName", value);
    }
    @Implementation protected static void setBrushStrokeTextureResourceName(String value) {
        e().set("BrushStrokeTextureResourceName", value);
    }
    @Implementation protected static void setBrushTiltEffectsFlow(boolean value) {
        e().set("BrushTiltEffectsFlow", value);
    }
    @Implementation protected static void setBrushTiltEffectsScatter(boolean value) {
        e().set("BrushTiltEffectsScatter", value);
    }
    @Implementation protected static void setBrushTiltEffectsSize(boolean value) {
        e().set("BrushTiltEffectsSize", value);
    }
    @Implementation protected static void setBrushTiltEffectsTextureDepth(boolean value) {
        e().set("BrushTiltEffectsTextureDepth", value);
    }
    @Implementation protected static void setBrushTiltOffset(float value) {
        e().set("BrushTiltOffset", value);
    }
    @Implementation protected static void setBrushType(int type, String customName) {
        e().set("BrushType", type);
        e().set("BrushCustomName", customName);
    }
    @Implementation protected static void setBrushVelocityEffectsFlow(boolean value) {
        e().set("BrushVelocityEffectsFlow", value);
    }
    @Implementation protected static void setBrushVelocityEffectsScatter(boolean value) {
        e().set("BrushVelocityEffectsScatter", value);
    }
    @Implementation protected static void setBrushVelocityEffectsSize(boolean value) {
        e().set("BrushVelocityEffectsSize", value);
    }
    @Implementation protected static void setBrushVelocityEffectsTextureDepth(boolean value) {
        e().set("BrushVelocityEffectsTextureDepth", value);
    }
    @Implementation protected static void setBrushWetMix(boolean value) { e().set("BrushWetMix", value); }
    @Implementation protected static void setCurrentBrushDisplayName(String value) {
        e().set("BrushDisplayName", value);
    }
    @Implementation protected static void addLayerMask(int layerId) { e().layers.addMask(layerId); }
    @Implementation protected static boolean atMaxLayers() {
        return e().layers.size() >= Layers.maxLayersForSize(e().projects.getWidth(), e().projects.getHeight());
    }
    @Implementation protected static void clearLayer(int layerId) { e().layers.clearContent(layerId); }
    @Implementation protected static void deleteLayer(int layerId) { e().layers.delete(layerId); }
    @Implementation protected static void duplicateLayer(int layerId) { e().layers.duplicate(layerId); }
    @Implementation protected static String getAdjustmentLayerIcon(int layerId) { return ""; }
    @Implementation protected static String getBlendModeName(int mode) {
        return e().layers.blendModeName(mode);
    }
    @Implementation protected static int getLayerBlendingMode(int layerId) {
        return e().layers.get(layerId).blendMode;
    }
    @Implementation protected static boolean getLayerClippingMask(int layerId) {
        return e().layers.get(layerId).clippingMask;
    }
    @Implementation protected static int getLayerGroupDepth(int layerId) { return e().layers.depth(layerId); }
    @Implementation protected static boolean getLayerHideFromPlayback(int layerId) {
        return e().layers.get(layerId).hideFromPlayback;
    }
    @Implementation protected static int getLayerId(int index) { return e().layers.idAt(index); }
    @Implementation protected static boolean getLayerLockAlpha(int layerId) {
        return e().layers.get(layerId).lockAlpha;
    }
    @Implementation protected static int getLayerMaskId(int layerId) {
        return e().layers.get(layerId).maskId;
    }
    @Implementation protected static String getLayerName(int layerId) { return e().layers.get(layerId).name; }
    @Implementation protected static float getLayerOpacity(int layerId) {
        return e().layers.get(layerId).opacity;
    }
    @Implementation protected static boolean getLayerParentVisibility(int layerId) {
        return e().layers.parentVisible(layerId);
    }
    @Implementation protected static int getLayerRenderingMode() { return e().layers.getRenderingMode(); }
    @Implementation protected static int[] getLayerThumb(int layerId) {
        return new int[e().layers.thumbWidth() * e().layers.thumbHeight()];
    }
    @Implementation protected static int getLayerThumbHeight(int layerId) { return e().layers.thumbHeight(); }
    @Implementation protected static int getLayerThumbWidth(int layerId) { return e().layers.thumbWidth(); }
    @Implementation protected static boolean getLayerVisibility(int layerId) {
        return e().layers.get(layerId).visible;
    }
    @Implementation protected static int getMaxLayersForSize(int width, int height) {
        return Layers.maxLayersForSize(width, height);
    }
    @Implementation protected static boolean getShowLayerChanges() { return e().getBoolean("ShowLayerChanges"); }
    /** The layer made the target, or else the selected one. */
    @Implementation protected static int getTargetLayerId() {
        int target = e().getInt("TargetLayer");
        return e().layers.find(target) != null ? target : e().layers.getSelected();
    }
    @Implementation protected static void groupLayers(int[] layerIds, int groupId, boolean select) {
        e().layers.group(layerIds, groupId, select);
    }
    @Implementation protected static boolean hasLayerMask(int layerId) {
        return e().layers.get(layerId).maskId != 0;
    }
    @Implementation protected static boolean isAdjustmentLayer(int layerId) {
        return e().layers.get(layerId).adjustment != 0;
    }
    @Implementation protected static boolean isCurvesAdjustmentLayer(int layerId) { return false; }
    @Implementation protected static boolean isLayerGroup(int layerId) {
        return e().layers.get(layerId).isGroup;
    }
    @Implementation protected static boolean isLayerGroupCollapsed(int layerId) {
        return e().layers.get(layerId).collapsed;
    }
    @Implementation protected static boolean isLayerGroupSelected(int layerId) {
        return e().layers.getSelected() == layerId;
    }
    @Implementation protected static boolean isLayerMask(int layerId) { return e().layers.isMask(layerId); }
    @Implementation protected static boolean isLayerMultiSelected(int layerId) {
        return e().layers.get(layerId).multiSelected;
    }
    @Implementation protected static boolean isPanelAdjustmentLayer(int layerId) { return false; }
    @Implementation protected static void mergeLayer(int layerId) { e().layers.mergeDown(layerId); }
    @Implementation protected static void multiSelectLayer(int layerId, boolean selected) {
        e().layers.get(layerId).multiSelected = selected;
        e().changed();
    }
    @Implementation protected static int numberOfLayers() { return e().layers.size(); }
    @Implementation protected static boolean refreshLayerView(int index) {
        return e().layers.takeChanged(index);
    }
    @Implementation protected static void reorderLayer(int from, int to) { e().layers.reorder(from, to); }
    @Implementation protected static void selectLayer(int layerId) { e().layers.select(layerId); }
    @Implementation protected static int selectedLayerId() { return e().layers.getSelected(); }
    @Implementation protected static void selectionLayerReplace(int layerId) { e().set("HasMask", true); }
    @Implementation protected static void setLayerClippingMask(int layerId, boolean value) {
        e().layers.get(layerId).clippingMask = value;
        e().changed();
    }
    @Implementation protected static void setLayerHideFromPlayback(int layerId, boolean value) {
        e().layers.get(layerId).hideFromPlayback = value;
        e().changed();
    }
    @Implementation protected static void setLayerLockAlpha(int layerId, boolean value) {
        e().layers.get(layerId).lockAlpha = value;
        e().changed();
    }
    @Implementation protected static void setLayerOpacity(int layerId, float value) {
        e().layers.get(layerId).opacity = value;
        e().changed();
    }
    @Implementation protected static void setLayerRenderingMode(Activity activity, int mode) {
        e().layers.setRenderingMode(mode);
    }
    @Implementation protected static void setLayerVisibility(int layerId, boolean value) {
        e().layers.get(layerId).visible = value;
        e().changed();
    }
    @Implementation protected static void setShowLayerChanges(boolean value) {
        e().set("ShowLayerChanges", value);
    }
    @Implementation protected static int getMaskColor() { return e().getInt("MaskColor"); }
    @Implementation protected static float getMaskOpacity() { return e().getFloat("MaskOpacity"); }
    @Implementation protected static int getMaskStyle() { return e().getInt("MaskStyle"); }
    @Implementation protected static boolean hasMask() { return e().getBoolean("HasMask"); }
    @Implementation protected static boolean isMaskActive() { return e().getBoolean("MaskActive"); }
    @Implementation protected static boolean isMasking() { return e().getBoolean("Masking"); }
    @Implementation protected static void maskingCopy() { e().layers.addLayer(false); }
    @Implementation protected static void maskingCopyMerged() { e().layers.addLayer(false); }
    @Implementation protected static void maskingCut() { e().layers.addLayer(false); }
    @Implementation protected static void maskingDelete() {
        e().layers.clearContent(e().layers.getSelected());
    }
    @Implementation protected static void maskingTransform() { e().canvas.setTool(1); }
    @Implementation protected static void setMaskActive(boolean value) { e().set("MaskActive", value); }
    @Implementation protected static void setMaskColor(float r, float g, float b) {
        e().set("MaskColor", ColorMath.rgb(r, g, b));
    }
    @Implementation protected static void setMaskOpacity(float value) { e().set("MaskOpacity", value); }
    @Implementation protected static void setMaskStyle(int value) { e().set("MaskStyle", value); }
    @Implementation protected static boolean canRedo() { return e().canvas.getRedoCount() > 0; }
    @Implementation protected static boolean canUndo() { return e().canvas.getUndoCount() > 0; }
    @Implementation protected static int getRedoCount() { return e().canvas.getRedoCount(); }
    @Implementation protected static int getUndoCount() { return e().canvas.getUndoCount(); }
    @Implementation protected static void setRedo() { e().canvas.redo(); }
    @Implementation protected static void setUndo() { e().canvas.undo(); }
    @Implementation protected static void applyCanvasViewOES(int texture, int width, int height) {}
    @Implementation protected static int getCanvasHeight() { return e().projects.getHeight(); }
    @Implementation protected static int getCanvasWidth() { return e().projects.getWidth(); }
    @Implementation protected static float getCropBottom() { return e().canvas.getCrop()[3]; }
    @Implementation protected static float getCropLeft() { return e().canvas.getCrop()[0]; }
    @Implementation protected static float getCropRight() { return e().canvas.getCrop()[2]; }
    @Implementation protected static float getCropTop() { return e().canvas.getCrop()[1]; }
    @Implementation protected static boolean getGammaCorrection() { return e().getBoolean("GammaCorrection"); }
    @Implementation protected static int getImageHeight() { return e().projects.getHeight(); }
    @Implementation protected static int getImageWidth() { return e().projects.getWidth(); }
    @Implementation protected static float getMaxResolution(boolean freeVersion) {
        return freeVersion ? 4096f * 4096f : 8192f * 8192f;
    }
    @Implementation protected static int getMaxTextureSize() { return e().getInt("MaxTextureSize"); }
    @Implementation protected static int getPlaybackFramerate() { return e().getInt("PlaybackFramerate"); }
    @Implementation protected static int getPlaybackHeight() {
        return e().projects.hasCurrent() && e().projects.getCurrent().timelapseHeight > 0 ? e().projects.getCurrent().timelapseHeight : e().projects.getHeight();
    }
    @Implementation protected static int getPlaybackWidth() {
        return e().projects.hasCurrent() && e().projects.getCurrent().timelapseWidth > 0 ? e().projects.getCurrent().timelapseWidth : e().projects.getWidth();
    }
    @Implementation protected static boolean getUseColorDepth64() { return e().getBoolean("UseColorDepth64"); }
    @Implementation protected static boolean getUseOldBleed() { return e().getBoolean("UseOldBleed"); }
    @Implementation protected static int getZeroLatencyDrawingMode() {
        return e().getInt("ZeroLatencyDrawingMode");
    }
    @Implementation protected static boolean isPatternMode() { return e().getBoolean("PatternMode"); }
    @Implementation protected static void prepareSingleBufferMode() {}
    @Implementation protected static void setGammaCorrection(boolean value) {
        e().set("GammaCorrection", value);
    }
    @Implementation protected static void setPatternMode(boolean value) { e().set("PatternMode", value); }
    @Implementation protected static void setPlaybackNeedsFrame(boolean value) {
        e().set("PlaybackNeedsFrame", value);
    }
    @Implementation protected static void setScreenFramebuffer(int value) {}
    @Implementation protected static void setUseChromebookLowLtency(boolean value) {
        e().set("UseChromebookLowLtency", value);
    }
    @Implementation protected static void setUseColorDepth64(boolean value) {
        e().set("UseColorDepth64", value);
    }
    @Implementation protected static void setUseOldBleed(boolean value) { e().set("UseOldBleed", value); }
    @Implementation protected static boolean useSingleBufferMode() { return false; }
    @Implementation protected static boolean canRestoreProject(String directory, String name) {
        return e().projects.canRestore(directory, name);
    }
    @Implementation protected static void createLastSave() { e().projects.createLastSave(); }
    @Implementation protected static void deleteProject(String directory, String name) {
        e().projects.delete(directory, name);
    }
    @Implementation protected static void discardProjectChanges() { e().projects.discardChanges(); }
    @Implementation protected static String duplicateProject(String directory, String name) {
        return e().projects.duplicate(directory, name, false);
    }
    @Implementation protected static String duplicateProjectTemplate(String directory, String name) {
        return e().projects.duplicate(directory, name, true);
    }
    @Implementation protected static boolean getChallengeCorrectionsDisabled() {
        return e().getBoolean("ChallengeCorrectionsDisabled");
    }
    @Implementation protected static String getChallengeProjectsDirectory() {
        return e().projects.challengeProjectsDirectory();
    }
    @Implementation protected static long getCurrentProject() {
        return e().handle(e().projects.getCurrent());
    }
    @Implementation protected static String getCurrentProjectLocation() {
        return e().projects.currentLocation();
    }
    @Implementation protected static String getCurrentProjectName() { return e().projects.currentName(); }
    @Implementation protected static int getMaxProjectHistory() { return e().getInt("MaxProjectHistory"); }
    @Implementation protected static long getNewProject() { return e().handle(e().projects.getNewProject()); }
    @Implementation protected static int getNewProjectHeight() {
        return e().projects.getNewProject().height.pixels;
    }
    @Implementation protected static int getNewProjectWidth() {
        return e().projects.getNewProject().width.pixels;
    }
    @Implementation protected static String getTimestampFileName() {
        return e().projects.timestampFileName();
    }
    @Implementation protected static String getUserProjectsDirectory() {
        return e().projects.userProjectsDirectory();
    }
    @Implementation protected static boolean hasCurrentProject() { return e().projects.hasCurrent(); }
    /** The engine's folders: the program downloads brushes into the downloaded brushes' folder to import them. */
    @Implementation protected static void initFileManager(String storageDirectory, String appName, AssetManager assets) {
        e().projects.init(storageDirectory, appName);
        new File(e().projects.storagePath(FileManager.getDownloadBrushesPath())).mkdirs();
    }
    @Implementation protected static void saveProjectChanges(boolean exit) { e().projects.save(); }
    @Implementation protected static void setMaxProjectHistory(int value) {
        e().set("MaxProjectHistory", value);
    }
    @Implementation protected static void setNewProjectChallenge(int type, String prompt) {
        e().projects.getNewProject().challengeType = type;
        e().projects.getNewProject().challenge = prompt;
    }
    @Implementation protected static void setNewProjectHeight(int value) {
        e().projects.getNewProject().height.pixels = value;
    }
    @Implementation protected static void setNewProjectIsPattern(boolean value) {
        e().projects.getNewProject().isPattern = value;
    }
    @Implementation protected static void setNewProjectWidth(int value) {
        e().projects.getNewProject().width.pixels = value;
    }
    @Implementation protected static void shareProject(String path, String directory, String name, boolean includeHistory, boolean zip) {
        e().projects.share(path, directory, name, includeHistory, zip);
    }
    @Implementation protected static void unzipProject(String inputPath, String projectRoot, String outputName, String challenge, boolean open) {
        e().projects.unzip(inputPath, projectRoot, outputName, challenge, open);
    }
    @Implementation protected static String getDebugInfo() { return e().getString("DebugInfo"); }
    @Implementation protected static boolean isBetaTesting() { return e().getBoolean("BetaTesting"); }
    @Implementation protected static boolean isBetaVersion() { return e().getBoolean("BetaVersion"); }
    @Implementation protected static boolean projectNeedsSaving() { return e().projects.needsSaving(); }
    @Implementation protected static void setBetaTesting(boolean value) { e().set("BetaTesting", value); }
    @Implementation protected static boolean showQuickHelp() { return e().getBoolean("ShowQuickHelp"); }
    @Implementation protected static boolean visualizeQuickHelpCoverage() {
        return e().getBoolean("VisualizeQuickHelpCoverage");
    }

    // The canvas renderer (PainterGraphicsRenderer). The stand-in draws no frame; it keeps the
    // surface's size, carries out the requests on the projects and layers, and keeps each imported
    // image with its layer.

    @Implementation
    protected static void onSurfaceCreated() {
    }

    @Implementation
    protected static void onSurfaceChanged(int width, int height) {
        e().set("SurfaceWidth", width);
        e().set("SurfaceHeight", height);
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
        e().projects.create();
    }

    @Implementation
    protected static void loadProject(String location) {
        e().projects.open(location);
    }

    /** The image becomes a new layer above the selected one, and is selected. */
    @Implementation
    protected static void importImage(Bitmap bitmap, int type) {
        Layers.Layer layer = e().layers.add(false, e().layers.getSelected());
        e().set("LayerImage:" + layer.id, bitmap);
        e().layers.select(layer.id);
        e().canvas.pushUndo();
        e().projects.contentChanged();
    }

    /** The image is already in the project's Resources folder, which holds its references. */
    @Implementation
    protected static void importReference(String path) {
        e().set("ReferenceHidden:" + new java.io.File(path).getName(), false);
    }

    /** Up to eight colours, sampled on a grid over the images of the layers. */
    @Implementation
    protected static long createPaletteFromProject(String name) {
        Palettes.Palette palette = e().palettes.create(name);
        Set<Integer> colors = new LinkedHashSet<>();
        for (int i = 0; i < e().layers.size(); i++) {
            Object image = e().value("LayerImage:" + e().layers.idAt(i));
            if (!(image instanceof Bitmap)) continue;
            Bitmap bitmap = (Bitmap) image;
            for (int y = 0; y < 4; y++) {
                for (int x = 0; x < 4 && colors.size() < 8; x++) {
                    colors.add(bitmap.getPixel((2 * x + 1) * bitmap.getWidth() / 8, (2 * y + 1) * bitmap.getHeight() / 8));
                }
            }
        }
        for (int color : colors) palette.add(palette.colors.size(), color);
        return e().handle(palette);
    }

    @Implementation
    protected static void loadFillPattern(String resourceName, String customName) {
        e().set("FillPattern", customName != null ? customName : resourceName);
    }

    @Implementation
    protected static void clipSelection() {
        e().set("SelectionClipped", true);
        e().canvas.pushUndo();
    }

    @Implementation
    protected static void createBrushFromSelection() {
        Brushes.create(e(), "Selection");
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
        e().set("ZeroLatencyDrawingMode", mode);
    }
}
