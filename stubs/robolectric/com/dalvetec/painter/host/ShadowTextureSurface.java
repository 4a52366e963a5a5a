package com.dalvetec.painter.host;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Part of the start's host (not part of the app): plays the device's Surface of a SurfaceTexture,
 * which Robolectric's native graphics leave without a buffer, so that it counts as released from
 * the start. Such a surface locks a canvas until it is released, as on a device (and as
 * Robolectric's legacy graphics do); what is drawn goes nowhere, since the GL stand-in shows no
 * texture. Other surfaces are Robolectric's.
 */
@Implements(value = Surface.class, isInAndroidSdk = false, shadowPicker = ShadowTextureSurface.Picker.class)
public class ShadowTextureSurface extends ShadowNativeSurface {

    @RealObject private Surface surface;
    /** The canvas of a surface of a SurfaceTexture; null for other surfaces. */
    private Canvas canvas;
    private boolean released;

    @Implementation
    protected void __constructor__(SurfaceTexture texture) {
        Shadow.invokeConstructor(Surface.class, surface, ClassParameter.from(SurfaceTexture.class, texture));
        canvas = new Canvas();
    }

    @Implementation
    protected Canvas lockCanvas(Rect dirty) {
        if (canvas == null) return reflector(SurfaceReflector.class, surface).lockCanvas(dirty);
        if (released) throw new IllegalStateException("Surface has already been released.");
        return canvas;
    }

    @Override
    @Implementation
    protected void unlockCanvasAndPost(Canvas locked) {
        if (canvas == null) super.unlockCanvasAndPost(locked);
    }

    @Override
    @Implementation
    protected void release() {
        released = true;
        super.release();
    }

    @ForType(Surface.class)
    interface SurfaceReflector {
        @Direct
        Canvas lockCanvas(Rect dirty);
    }

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowSurface.class, ShadowTextureSurface.class);
        }
    }
}
