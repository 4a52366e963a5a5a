/*
 * Robolectric shadows that answer the native methods of the painter's and the app's native-object
 * classes from the in-process Engine. Each method resolves the long handle it gets through
 * Engine.object, or reads and writes a named key through the Engine's getters and setters, and
 * hands back nested objects as handles from Engine.handle. Guide, perspective, symmetry, head,
 * special-effect, fill and liquify values are kept as named keys, so these methods ignore the
 * handle and every handle of those types sees the same values. Several methods return fixed values
 * or do nothing.
 */
package com.dalvetec.painter.engine;

import android.graphics.Bitmap;

import com.dalvetec.painter.nativeobjs.GuideManagerNative;
import com.dalvetec.painter.nativeobjs.HashNative;
import com.dalvetec.painter.nativeobjs.MeasurementNative;
import com.dalvetec.painter.nativeobjs.PerspectiveManagerNative;
import com.dalvetec.painter.nativeobjs.ProjectNative;
import com.dalvetec.painter.nativeobjs.ReferenceManagerNative;
import com.dalvetec.painter.nativeobjs.SymmetryManagerNative;
import com.dalvetec.painter.nativeobjs.brushes.settings.HeadSettingsNative;
import com.dalvetec.painter.nativeobjs.brushes.settings.SpecialEffectsSettingsNative;
import com.dalvetec.painter.nativeobjs.color.PaletteNative;
import com.dalvetec.painter.nativeobjs.color.PaletteStoreNative;
import com.dalvetec.painter.nativeobjs.data.DimensionPresetNative;
import com.dalvetec.painter.nativeobjs.data.DimensionPresetSetNative;
import com.dalvetec.painter.nativeobjs.data.DimensionPresetSetsNative;
import com.dalvetec.painter.nativeobjs.tools.FillToolNative;
import com.dalvetec.painter.nativeobjs.tools.LiquifyToolNative;
import com.dalvetec.painter.nativeobjs.tools.ToolManagerNative;
import com.fenvidor.app.ui.Dropdown;
import com.fenvidor.app.ui.Slider;
import com.fenvidor.app.ui.TextField;
import com.fenvidor.app.ui.Toggle;
import com.fenvidor.app.ui.UIComponent;
import com.fenvidor.app.ui.interactions.BoolChangeInteraction;
import com.fenvidor.app.ui.interactions.ClickInteraction;
import com.fenvidor.app.ui.interactions.FloatChangeInteraction;
import com.fenvidor.app.ui.interactions.LongpressInteraction;
import com.fenvidor.app.ui.interactions.SelectItemInteraction;
import com.fenvidor.app.ui.interactions.TextChangeInteraction;
import com.fenvidor.app.ui.settings.Setting;
import com.fenvidor.app.ui.settings.SettingsFactory;
import com.fenvidor.core.color.ColorUtilsNative;
import com.fenvidor.core.observe.ObserveFloatNative;
import com.fenvidor.core.observe.ObserveIntNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native painting engine (see Engine): under Robolectric these shadows answer
 * the native methods of the engine's objects (painter.nativeobjs, com.fenvidor, PainterApp) and of
 * the program's own native views, from the Engine. The handle each method gets says which of
 * the Engine's objects it works on.
 */
public class NativeObjectShadows {
    static Engine engine() {
        return Engine.get();
    }

    static <T> T object(long pointer) {
        return Engine.get().object(pointer);
    }

    // painter.nativeobjs

    @Implements(ProjectNative.class)
    public static class ShadowProjectNative {
        private static Projects.Settings settings(long pointer) { return object(pointer); }

        @Implementation protected void setup(long p, String name, int width, int height) { settings(p).setup(name, width, height); }
        @Implementation protected String getDisplayName(long p) { return settings(p).displayName; }
        @Implementation protected void setDisplayName(long p, String name) { settings(p).displayName = name; }
        @Implementation protected long getWidthMeasurement(long p) { return engine().handle(settings(p).width); }
        @Implementation protected long getHeightMeasurement(long p) { return engine().handle(settings(p).height); }
        @Implementation protected void setPixelDimensions(long p, int width, int height) {
            settings(p).width.pixels = width;
            settings(p).height.pixels = height;
        }
        @Implementation protected void setIsPattern(long p, boolean isPattern) { settings(p).isPattern = isPattern; }
        @Implementation protected boolean isPaperVisible(long p) { return settings(p).paperVisible; }
        @Implementation protected void setPaperIsVisible(long p, boolean visible) { settings(p).paperVisible = visible; }
        @Implementation protected int getPaperColor(long p) { return settings(p).paperColor; }
        @Implementation protected void setPaperColor(long p, int color) { settings(p).paperColor = color; }
        @Implementation protected boolean hasPaperTexture(long p) { return !settings(p).paperTexture.isEmpty(); }
        @Implementation protected String getPaperTextureName(long p) { return settings(p).paperTexture; }
        @Implementation protected boolean isPaperTextureCustom(long p) { return settings(p).paperTextureCustom; }
        @Implementation protected void setPaperTexture(long p, String name, boolean custom) {
            settings(p).paperTexture = name;
            settings(p).paperTextureCustom = custom;
        }
        @Implementation protected int getColorProfile(long p) { return settings(p).colorProfile; }
        @Implementation protected void setColorProfile(long p, int profile) { settings(p).colorProfile = profile; }
        @Implementation protected boolean usesGammaCorrection(long p) { return settings(p).gammaCorrection; }
        @Implementation protected void setUsesGammaCorrection(long p, boolean enabled) { settings(p).gammaCorrection = enabled; }
        @Implementation protected boolean isTimelapseEnabled(long p) { return settings(p).timelapse; }
        @Implementation protected void setTimelapseEnabled(long p, boolean enabled) { settings(p).timelapse = enabled; }
        @Implementation protected int getTimelapseQuality(long p) { return settings(p).timelapseQuality; }
        @Implementation protected void setTimelapseQuality(long p, int quality) { settings(p).timelapseQuality = quality; }
        @Implementation protected boolean getTimelapseShowsUserNavigation(long p) { return settings(p).timelapseShowsNavigation; }
        @Implementation protected void setTimelapseShowsUserNavigation(long p, boolean shows) { settings(p).timelapseShowsNavigation = shows; }
        @Implementation protected void setTimelapseDimens(long p, int width, int height) {
            settings(p).timelapseWidth = width;
            settings(p).timelapseHeight = height;
        }
    }

    @Implements(MeasurementNative.class)
    public static class ShadowMeasurementNative {
        private static Projects.Measurement measurement(long pointer) { return object(pointer); }

        @Implementation protected float getValue(long p) { return measurement(p).getValue(); }
        @Implementation protected void setValue(long p, float value) { measurement(p).setValue(value); }
        @Implementation protected int inPixels(long p) { return measurement(p).pixels; }
        @Implementation protected void setPixels(long p, int pixels) { measurement(p).pixels = pixels; }
        @Implementation protected int getDPI(long p) { return measurement(p).dpi; }
        @Implementation protected void setDPI(long p, int dpi) { measurement(p).dpi = dpi; }
        @Implementation protected int getType(long p) { return measurement(p).type; }
        @Implementation protected void setType(long p, int type) { measurement(p).type = type; }
        @Implementation protected String abbreviation(long p) { return measurement(p).abbreviation(); }
    }

    @Implements(GuideManagerNative.class)
    public static class ShadowGuideManagerNative {
        @Implementation protected int getType(long p) { return engine().getInt("GuideType"); }
    }

    /** A type that is already on turns off; any other replaces it. */
    static void toggleOrSet(String key, int type) {
        engine().set(key, engine().getInt(key) == type ? 0 : type);
    }

    @Implements(PerspectiveManagerNative.class)
    public static class ShadowPerspectiveManagerNative {
        @Implementation protected int getType(long p) { return engine().getInt("PerspectiveType"); }
        @Implementation protected void toggleOrSetPerspective(long p, int type) { toggleOrSet("PerspectiveType", type); }
        @Implementation protected boolean getSnap(long p) { return engine().getBoolean("PerspectiveSnap"); }
        @Implementation protected void setSnap(long p, boolean snap) { engine().set("PerspectiveSnap", snap); }
        @Implementation protected boolean getGrid(long p) { return engine().getBoolean("PerspectiveGrid"); }
        @Implementation protected void setGrid(long p, boolean grid) { engine().set("PerspectiveGrid", grid); }
    }

    @Implements(SymmetryManagerNative.class)
    public static class ShadowSymmetryManagerNative {
        @Implementation protected int getType(long p) { return engine().getInt("SymmetryType"); }
        @Implementation protected void setType(long p, int type) { engine().set("SymmetryType", type); }
        @Implementation protected void toggleOrSetSymmetry(long p, int type) { toggleOrSet("SymmetryType", type); }
        @Implementation protected boolean getLock(long p) { return engine().getBoolean("SymmetryLock"); }
        @Implementation protected void setLock(long p, boolean lock) { engine().set("SymmetryLock", lock); }
        @Implementation protected boolean getClip(long p) { return engine().getBoolean("SymmetryClip"); }
        @Implementation protected void setClip(long p, boolean clip) { engine().set("SymmetryClip", clip); }
        @Implementation protected int getPlanes(long p) { return engine().getInt("SymmetryPlanes"); }
        @Implementation protected void setPlanes(long p, int planes) { engine().set("SymmetryPlanes", planes); }
        @Implementation protected float getFan(long p) { return engine().getFloat("SymmetryFan"); }
        @Implementation protected void setFan(long p, float fan) { engine().set("SymmetryFan", fan); }
    }

    /** The reference images of the open project are the image files in its Resources folder. */
    @Implements(ReferenceManagerNative.class)
    public static class ShadowReferenceManagerNative {
        private static List<File> references() {
            List<File> images = new ArrayList<>();
            if (!engine().projects.hasCurrent()) return images;
            File[] files = new File(engine().projects.currentLocation(), "Resources").listFiles();
            if (files == null) return images;
            Arrays.sort(files);
            for (File file : files) if (file.isFile()) images.add(file);
            return images;
        }

        @Implementation protected int numberOfReferences(long p) { return references().size(); }
        @Implementation protected String referenceLocation(long p, int index) { return references().get(index).getPath(); }
        @Implementation protected boolean isReferenceVisible(long p, int index) {
            return !engine().getBoolean("ReferenceHidden:" + references().get(index).getName());
        }
        @Implementation protected void setReferenceVisible(long p, int index, boolean visible) {
            engine().set("ReferenceHidden:" + references().get(index).getName(), !visible);
        }
        @Implementation protected void deleteReferenceImage(long p, int index) {
            references().get(index).delete();
            engine().changed();
        }
    }

    @Implements(HashNative.class)
    public static class ShadowHashNative {
        /** The SHA-256 of the first length bytes, in hex. */
        @Implementation protected static String generateHashFromData(byte[] data, int length) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(data, 0, length);
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) hex.append(String.format("%02x", b));
                return hex.toString();
            } catch (NoSuchAlgorithmException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    @Implements(HeadSettingsNative.class)
    public static class ShadowHeadSettingsNative {
        @Implementation protected float getFlow(long p) { return engine().getFloat("HeadFlow"); }
        @Implementation protected void setFlow(long p, float flow) { engine().set("HeadFlow", flow); }
        @Implementation protected float getSoftness(long p) { return engine().getFloat("HeadSoftness"); }
        @Implementation protected void setSoftness(long p, float softness) { engine().set("HeadSoftness", softness); }
    }

    /** Effect 0 is none, which paints with the paint colour. */
    @Implements(SpecialEffectsSettingsNative.class)
    public static class ShadowSpecialEffectsSettingsNative {
        @Implementation protected void setEffect(long p, int effect) { engine().set("SpecialEffect", effect); }
        @Implementation protected void setTarget(long p, int target) { engine().set("SpecialEffectsTarget", target); }
        @Implementation protected float getValue(long p) { return engine().getFloat("SpecialEffectsValue"); }
        @Implementation protected void setValue(long p, float value) { engine().set("SpecialEffectsValue", value); }
        @Implementation protected boolean isMiddlePivot(long p) { return false; }
        @Implementation protected boolean getUsesPaintColor(long p) { return engine().getInt("SpecialEffect") == 0; }
    }

    @Implements(PaletteNative.class)
    public static class ShadowPaletteNative {
        private static Palettes.Palette palette(long pointer) { return object(pointer); }

        @Implementation protected String name(long p) { return palette(p).name; }
        @Implementation protected void setName(long p, String name) { palette(p).name = name; }
        @Implementation protected int size(long p) { return palette(p).colors.size(); }
        @Implementation protected int colorAt(long p, int index) { return palette(p).colors.get(index).color; }
        @Implementation protected long colorPointerAt(long p, int index) { return engine().handle(palette(p).colors.get(index)); }
        @Implementation protected int indexOf(long p, long colorPointer) {
            List<Palettes.Entry> colors = palette(p).colors;
            for (int i = 0; i < colors.size(); i++) if (engine().handle(colors.get(i)) == colorPointer) return i;
            return -1;
        }
        @Implementation protected void addColor(long p, int color) { palette(p).add(palette(p).colors.size(), color); }
        @Implementation protected void addColor(long p, int index, int color) { palette(p).add(index, color); }
        @Implementation protected void removeColor(long p, int index) { palette(p).colors.remove(index); }
        @Implementation protected void moveColor(long p, int from, int to) {
            List<Palettes.Entry> colors = palette(p).colors;
            colors.add(to, colors.remove(from));
        }
        @Implementation protected void save(long p, String directory) { engine().palettes.saveInto(palette(p), directory); }
        @Implementation protected void saveAs(long p, String path, String name) { palette(p).save(path, name); }
    }

    @Implements(PaletteStoreNative.class)
    public static class ShadowPaletteStoreNative {
        private static Palettes.Store store(long pointer) { return object(pointer); }

        @Implementation protected int size(long p) { return store(p).palettes.size(); }
        @Implementation protected long get(long p, int index) { return engine().handle(store(p).palettes.get(index)); }
        @Implementation protected int indexOf(long p, long palette) { return store(p).palettes.indexOf(object(palette)); }
        @Implementation protected void add(long p, long palette) { store(p).insert(store(p).palettes.size(), object(palette)); }
        @Implementation protected void insert(long p, int index, long palette) { store(p).insert(index, object(palette)); }
        @Implementation protected void remove(long p, long palette) { store(p).remove(object(palette)); }
        @Implementation protected int getSelected(long p) { return store(p).selected; }
        @Implementation protected void setSelected(long p, int index) { store(p).selected = index; }
        @Implementation protected void registerListener(long p, PaletteStoreNative.OnStoreChangedListener listener) {
            store(p).listeners.add(new Palettes.StoreListener() {
                @Override public void added(int index) { listener.onPaletteAdded(index); }
                @Override public void removed(int index) { listener.onPaletteRemoved(index); }
            });
        }
    }

    @Implements(DimensionPresetNative.class)
    public static class ShadowDimensionPresetNative {
        private static Presets.Preset preset(long pointer) { return object(pointer); }

        @Implementation protected String getName(long p) { return preset(p).name; }
        @Implementation protected float getWidth(long p) { return preset(p).width; }
        @Implementation protected float getHeight(long p) { return preset(p).height; }
        @Implementation protected int getDPI(long p) { return preset(p).dpi; }
        @Implementation protected int getMeasurementType(long p) { return preset(p).type; }
        @Implementation protected String getSizeText(long p) { return preset(p).sizeText(); }
    }

    @Implements(DimensionPresetSetNative.class)
    public static class ShadowDimensionPresetSetNative {
        private static Presets.Set presetSet(long pointer) { return object(pointer); }

        @Implementation protected String getName(long p) { return presetSet(p).name; }
        @Implementation protected int size(long p) { return presetSet(p).size(); }
        @Implementation protected long getPreset(long p, int index) { return engine().handle(presetSet(p).presets.get(index)); }
        @Implementation protected boolean canExpand(long p) { return presetSet(p).canExpand(); }
        @Implementation protected boolean isExpanded(long p) { return presetSet(p).expanded; }
        @Implementation protected void setExpanded(long p, boolean expanded) { presetSet(p).expanded = expanded; }
    }

    @Implements(DimensionPresetSetsNative.class)
    public static class ShadowDimensionPresetSetsNative {
        private static Presets presets(long pointer) { return object(pointer); }

        @Implementation protected static long create() { return engine().handle(new Presets(engine())); }
        @Implementation protected void setup(long p, int screenWidth, int screenHeight) { presets(p).setup(screenWidth, screenHeight); }
        @Implementation protected int numberOfPresets(long p) { return presets(p).sets.size(); }
        @Implementation protected long getPresets(long p, int index) { return engine().handle(presets(p).sets.get(index)); }
        @Implementation protected void savePreset(long p, String name, int type, float width, float height, int dpi) {
            presets(p).save(name, type, width, height, dpi);
        }
        @Implementation protected void renamePreset(long p, long preset, String name) { presets(p).rename(object(preset), name); }
        @Implementation protected void deletePreset(long p, long preset) { presets(p).delete(object(preset)); }
    }

    @Implements(ToolManagerNative.class)
    public static class ShadowToolManagerNative {
        @Implementation protected long getFillTool(long p) { return engine().named("FillTool"); }
        @Implementation protected long getLiquifyTool(long p) { return engine().named("LiquifyTool"); }
        @Implementation protected int getShapeType(long p) { return engine().getInt("ShapeType"); }
    }

    @Implements(FillToolNative.class)
    public static class ShadowFillToolNative {
        @Implementation protected float getFillOpacity(long p) { return engine().getFloat("FillOpacity"); }
        @Implementation protected void setFillOpacity(long p, float opacity) { engine().set("FillOpacity", opacity); }
        @Implementation protected void setFillAdjustColor(long p, float r, float g, float b) {
            engine().set("FillAdjustColor", ColorMath.rgb(r, g, b));
        }
    }

    @Implements(LiquifyToolNative.class)
    public static class ShadowLiquifyToolNative {
        @Implementation protected float getIntensity(long p) { return engine().getFloat("LiquifyIntensity"); }
        @Implementation protected void setIntensity(long p, float intensity) { engine().set("LiquifyIntensity", intensity); }
    }

    // com.fenvidor.core

    @Implements(ColorUtilsNative.class)
    public static class ShadowColorUtilsNative {
        @Implementation protected static int getColorFromHsb(float[] hsb) { return ColorMath.fromHsb(hsb); }
        @Implementation protected static int getColorFromCmyk(float[] cmyk) { return ColorMath.fromCmyk(cmyk); }
        @Implementation protected static int getColorFromLab(float[] lab) { return ColorMath.fromLab(lab); }
    }

    @Implements(ObserveFloatNative.class)
    public static class ShadowObserveFloatNative {
        @Implementation protected float getValue(long p) { return engine().observedValue(p).floatValue(); }
    }

    @Implements(ObserveIntNative.class)
    public static class ShadowObserveIntNative {
        @Implementation protected int getValue(long p) { return engine().observedValue(p).intValue(); }
    }

    // com.fenvidor.app: the UI components of PainterApp (see ShadowPainterApp) and their interactions

    private static AppUI.Component component(long pointer) {
        return object(pointer);
    }

    @Implements(UIComponent.class)
    public static class ShadowUIComponent {
        @Implementation protected long getInteraction(long p, int kind) { return engine().handle(component(p).interaction(kind)); }
    }

    @Implements(ClickInteraction.class)
    public static class ShadowClickInteraction {
        @Implementation protected void onClick(long p, long target, int x, int y) {
            NativeObjectShadows.<AppUI.Interaction>object(p).component.tap(target, x, y);
        }
    }

    @Implements(FloatChangeInteraction.class)
    public static class ShadowFloatChangeInteraction {
        @Implementation protected void onValueChanged(long p, float value, long target) {
            NativeObjectShadows.<AppUI.Interaction>object(p).component.setValue(target, value);
        }
    }

    /** The stand-in's components have no long press or text interactions. */
    @Implements(LongpressInteraction.class)
    public static class ShadowLongpressInteraction {
        @Implementation protected void onLongpress(long p, long target) {}
    }

    @Implements(BoolChangeInteraction.class)
    public static class ShadowBoolChangeInteraction {
        @Implementation protected void onValueChanged(long p, boolean value, long target) {
            NativeObjectShadows.<AppUI.Interaction>object(p).component.setValue(target, value ? 1 : 0);
        }
    }

    @Implements(TextChangeInteraction.class)
    public static class ShadowTextChangeInteraction {
        @Implementation protected void onTextChanged(long p, String text, long target) {}
    }

    @Implements(SelectItemInteraction.class)
    public static class ShadowSelectItemInteraction {
        @Implementation protected void onItemSelected(long p, long item, long target) {
            NativeObjectShadows.<AppUI.Interaction>object(p).component.setValue(target, item);
        }
    }

    @Implements(Slider.class)
    public static class ShadowSlider extends ShadowUIComponent {
        @Implementation protected float getValue(long p, long target) { return component(p).getValue(target); }
        @Implementation protected String getValueText(long p, long target) { return component(p).getValueText(target); }
        @Implementation protected boolean isCentered(long p) { return false; }
    }

    @Implements(Toggle.class)
    public static class ShadowToggle extends ShadowUIComponent {
        @Implementation protected boolean isOn(long p, long target) { return component(p).isOn(target); }
    }

    @Implements(TextField.class)
    public static class ShadowTextField extends ShadowUIComponent {
        @Implementation protected String getText(long p, long target) { return ""; }
    }

    /** A dropdown's item is its index; its items have no icons. */
    @Implements(Dropdown.class)
    public static class ShadowDropdown extends ShadowUIComponent {
        @Implementation protected String getIconName(long iconProcessor, int icon) { return ""; }
        @Implementation protected long getItem(long p, int position) { return position; }
        @Implementation protected int getItemCount(long p) { return component(p).items.length; }
        @Implementation protected int getItemIcon(long p, int position) { return 0; }
        @Implementation protected String getItemName(long p, int position, long labelProcessor) {
            return component(p).items[position];
        }
        @Implementation protected boolean getItemRequiresFullVersion(long p, int position) {
            return component(p).requiresFullVersion(position);
        }
        @Implementation protected long getSelectedItem(long p, long target) { return (long) component(p).getValue(target); }
    }

    // com.fenvidor.app: the developer settings

    private static AppUI.Setting setting(long pointer) {
        return object(pointer);
    }

    @Implements(SettingsFactory.class)
    public static class ShadowSettingsFactory {
        @Implementation protected static int getType(long p) { return setting(p).type; }
    }

    @Implements(Setting.class)
    public static class ShadowSetting {
        @Implementation protected String getName(long p) { return setting(p).name; }
    }

    @Implements(Setting.ToggleSetting.class)
    public static class ShadowToggleSetting extends ShadowSetting {
        @Implementation protected boolean isOn(long p) { return setting(p).isOn(); }
        @Implementation protected void setOn(long p, boolean on) { setting(p).setOn(on); }
    }

    @Implements(Setting.SliderSetting.class)
    public static class ShadowSliderSetting extends ShadowSetting {
        @Implementation protected float getValue(long p) { return setting(p).getValue(); }
        @Implementation protected void setValue(long p, float value) { setting(p).setValue(value); }
        @Implementation protected String getValueText(long p) { return setting(p).getValueText(); }
    }

    @Implements(Setting.DropdownSetting.class)
    public static class ShadowDropdownSetting extends ShadowSetting {
        @Implementation protected int getItemCount(long p) { return setting(p).items.length; }
        @Implementation protected String getItemName(long p, int index) { return setting(p).items[index]; }
        @Implementation protected int getSelectedItem(long p) { return setting(p).getSelected(); }
        @Implementation protected void setSelectedItem(long p, int index) { setting(p).setSelected(index); }
    }

    // The program's own native view

    /** Draws nothing: the orb keeps its image and the puck keeps its shape. */
    @Implements(className = "com.dalvetec.painter.ui.ColorRenderOrbView")
    public static class ShadowColorRenderOrbView extends org.robolectric.shadows.ShadowView {
        @Implementation protected void colorizeBitmap(Bitmap image, int baseColor, int shadowColor, int lightColor, float intensity) {}
        @Implementation protected float calculateEdgeFactor(float p) { return p; }
        @Implementation protected float calculatePuckOffset(float p) { return 0; }
        @Implementation protected float calculatePuckScale(float p) { return 1; }
    }
}
