/*
 * Forwards each project setting to the native project object behind the held pointer: name and
 * pixel size, display name, paper visibility, colour and texture, colour profile, gamma correction
 * and timelapse options. Getters read the native state on every call, and no value is kept in
 * Java. Width and height measurements come back as MeasurementNative wrappers, so their value,
 * unit and DPI are edited through that class.
 */
package com.dalvetec.painter.nativeobjs;

import com.fenvidor.core.NativeObject;

/**
 * The settings of a project: the new project being set up, or the open one.
 */
public class ProjectNative extends NativeObject {
    public ProjectNative(long nativePointer) { super(nativePointer); }

    /**
     * Width and height here are ints, as in setPixelDimensions and MeasurementNative.inPixels, not
     * the float value that a measurement holds in its unit.
     */
    public void setup(String name, int width, int height) { setup(nativePointer, name, width, height); }
    public String getDisplayName() { return getDisplayName(nativePointer); }
    public void setDisplayName(String name) { setDisplayName(nativePointer, name); }
    /**
     * Each call builds a new MeasurementNative around the pointer the native getter returns, so
     * two calls give two distinct Java objects.
     */
    public MeasurementNative getWidthMeasurement() { return new MeasurementNative(getWidthMeasurement(nativePointer)); }
    public MeasurementNative getHeightMeasurement() { return new MeasurementNative(getHeightMeasurement(nativePointer)); }
    public void setPixelDimensions(int width, int height) { setPixelDimensions(nativePointer, width, height); }
    public void setIsPattern(boolean isPattern) { setIsPattern(nativePointer, isPattern); }
    public boolean isPaperVisible() { return isPaperVisible(nativePointer); }
    public void setPaperIsVisible(boolean visible) { setPaperIsVisible(nativePointer, visible); }
    public int getPaperColor() { return getPaperColor(nativePointer); }
    public void setPaperColor(int color) { setPaperColor(nativePointer, color); }
    public boolean hasPaperTexture() { return hasPaperTexture(nativePointer); }
    public String getPaperTextureName() { return getPaperTextureName(nativePointer); }
    public boolean isPaperTextureCustom() { return isPaperTextureCustom(nativePointer); }
    /**
     * The texture name and its custom flag are set together. They are read back separately through
     * getPaperTextureName and isPaperTextureCustom, and hasPaperTexture tells whether there is a
     * texture at all.
     */
    public void setPaperTexture(String name, boolean custom) { setPaperTexture(nativePointer, name, custom); }
    /**
     * The profile is an int code; its values are passed through unchecked.
     */
    public int getColorProfile() { return getColorProfile(nativePointer); }
    public void setColorProfile(int profile) { setColorProfile(nativePointer, profile); }
    public boolean usesGammaCorrection() { return usesGammaCorrection(nativePointer); }
    public void setUsesGammaCorrection(boolean enabled) { setUsesGammaCorrection(nativePointer, enabled); }
    public boolean isTimelapseEnabled() { return isTimelapseEnabled(nativePointer); }
    public void setTimelapseEnabled(boolean enabled) { setTimelapseEnabled(nativePointer, enabled); }
    public int getTimelapseQuality() { return getTimelapseQuality(nativePointer); }
    public void setTimelapseQuality(int quality) { setTimelapseQuality(nativePointer, quality); }
    public boolean getTimelapseShowsUserNavigation() { return getTimelapseShowsUserNavigation(nativePointer); }
    public void setTimelapseShowsUserNavigation(boolean shows) { setTimelapseShowsUserNavigation(nativePointer, shows); }
    /**
     * The timelapse size is set with its own width and height, separate from the pixel size given
     * to setup or setPixelDimensions.
     */
    public void setTimelapseDimens(int width, int height) { setTimelapseDimens(nativePointer, width, height); }

    /**
     * Every native half takes the pointer as its first argument; the public methods above always
     * supply the inherited nativePointer.
     */
    private native void setup(long nativePointer, String name, int width, int height);
    private native String getDisplayName(long nativePointer);
    private native void setDisplayName(long nativePointer, String name);
    private native long getWidthMeasurement(long nativePointer);
    private native long getHeightMeasurement(long nativePointer);
    private native void setPixelDimensions(long nativePointer, int width, int height);
    private native void setIsPattern(long nativePointer, boolean isPattern);
    private native boolean isPaperVisible(long nativePointer);
    private native void setPaperIsVisible(long nativePointer, boolean visible);
    private native int getPaperColor(long nativePointer);
    private native void setPaperColor(long nativePointer, int color);
    private native boolean hasPaperTexture(long nativePointer);
    private native String getPaperTextureName(long nativePointer);
    private native boolean isPaperTextureCustom(long nativePointer);
    private native void setPaperTexture(long nativePointer, String name, boolean custom);
    private native int getColorProfile(long nativePointer);
    private native void setColorProfile(long nativePointer, int profile);
    private native boolean usesGammaCorrection(long nativePointer);
    private native void setUsesGammaCorrection(long nativePointer, boolean enabled);
    private native boolean isTimelapseEnabled(long nativePointer);
    private native void setTimelapseEnabled(long nativePointer, boolean enabled);
    private native int getTimelapseQuality(long nativePointer);
    private native void setTimelapseQuality(long nativePointer, int quality);
    private native boolean getTimelapseShowsUserNavigation(long nativePointer);
    private native void setTimelapseShowsUserNavigation(long nativePointer, boolean shows);
    private native void setTimelapseDimens(long nativePointer, int width, int height);
}
