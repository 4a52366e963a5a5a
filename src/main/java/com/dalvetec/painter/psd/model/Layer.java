/*
 * Builds a layer from parser callbacks. The constructor registers the layer as its LayerParser's
 * handler. Each callback then stores one part of the record in a field. channelsLoaded turns the
 * channel bytes into the bitmap, and the getters hand back the result. channelsLoaded sizes the
 * bitmap from the bounds, so it relies on boundsLoaded having run first; with the default 0 bounds
 * it makes a 1x1 transparent bitmap.
 */
package com.dalvetec.painter.psd.model;

import android.graphics.Bitmap;

import com.dalvetec.painter.psd.parser.BlendMode;
import com.dalvetec.painter.psd.parser.layer.BlendingRanges;
import com.dalvetec.painter.psd.parser.layer.Channel;
import com.dalvetec.painter.psd.parser.layer.LayerHandler;
import com.dalvetec.painter.psd.parser.layer.LayerParser;
import com.dalvetec.painter.psd.parser.layer.Mask;

import java.util.List;

/**
 * One layer of a PSD file: its place, name, opacity, blend mode and flags, and its pixels as an
 * ARGB Bitmap of the layer's own size.
 */
public class Layer implements LayerHandler {

    /**
     * Right and bottom are edges one past the last pixel, so left 10 and right 30 give 20 columns.
     */
    private int left, top, right, bottom;
    private String name = "";
    /**
     * These defaults stay in place until the parser reports the matching part; alpha keeps the
     * file's opacity byte unchanged.
     */
    private int alpha = 255;
    private BlendMode blendMode = BlendMode.NORMAL;
    private boolean clipping;
    private boolean transparencyProtected;
    private boolean visible = true;
    /**
     * Null until channelsLoaded runs.
     */
    private Bitmap image;

    /**
     * Until the parser reads this layer's record and image section, every field keeps its default.
     */
    public Layer(LayerParser parser) {
        parser.setHandler(this);
    }

    @Override
    public void clippingLoaded(boolean clipping) {
        this.clipping = clipping;
    }

    @Override
    public void boundsLoaded(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void nameLoaded(String name) {
        this.name = name;
    }

    @Override
    public void opacityLoaded(int opacity) {
        alpha = opacity;
    }

    @Override
    public void blendModeLoaded(BlendMode blendMode) {
        this.blendMode = blendMode;
    }

    /**
     * Builds the image from the red, green, blue and transparency channels. A layer with one
     * colour channel (greyscale) uses it for all three; a layer with no transparency channel is
     * opaque.
     */
    @Override
    public void channelsLoaded(List<Channel> channelList) {
        // Both sizes are clamped to 1 because createBitmap rejects a size of 0. An empty layer
        // (left 5, right 5) still gets a 1x1 bitmap, and the early return below leaves it
        // transparent.
        int width = Math.max(right - left, 1);
        int height = Math.max(bottom - top, 1);
        image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (right - left <= 0 || bottom - top <= 0) return;
        byte[] r = null, g = null, b = null, a = null;
        // A later channel with the same id overwrites an earlier one; the mask channel (-2) and
        // any other id are not matched.
        for (Channel channel : channelList) {
            switch (channel.getId()) {
                case Channel.RED: r = channel.getData(); break;
                case Channel.GREEN: g = channel.getData(); break;
                case Channel.BLUE: b = channel.getData(); break;
                case Channel.ALPHA: a = channel.getData(); break;
            }
        }
        // With no red channel, or with red data that was never decoded (null), the bitmap stays
        // fully transparent.
        if (r == null) return;
        if (g == null) g = r;
        if (b == null) b = r;
        int[] pixels = new int[width * height];
        // Every channel holds one byte per pixel in row order, the same order setPixels takes with
        // a stride of width, so index i is the same pixel in each array. The mask with 0xff undoes
        // sign extension: alpha byte 0x80 with r 0xFF, g 0, b 0 gives 0x80FF0000.
        for (int i = 0; i < pixels.length; i++) {
            int alpha = a == null ? 255 : a[i] & 0xff;
            pixels[i] = (alpha << 24) | ((r[i] & 0xff) << 16) | ((g[i] & 0xff) << 8) | (b[i] & 0xff);
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Override
    public void blendingRangesLoaded(BlendingRanges blendingRanges) {
    }

    @Override
    public void maskLoaded(Mask mask) {
    }

    /**
     * Only the first two flags are kept; visible already arrives as the inverse of the file's
     * hidden bit.
     */
    @Override
    public void flagsLoaded(boolean transparencyProtected, boolean visible, boolean obsolete, boolean hasUsefulInfo, boolean pixelDataIrrelevant) {
        this.transparencyProtected = transparencyProtected;
        this.visible = visible;
    }

    /**
     * The pixels; a layer with no area has one transparent pixel.
     */
    public Bitmap getImage() {
        return image;
    }

    public int getX() {
        return left;
    }

    public int getY() {
        return top;
    }

    /**
     * Width and height come from the bounds, so they can be 0 even though the bitmap is then 1x1.
     */
    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }

    /**
     * The layer's opacity, 0 to 255.
     */
    public int getAlpha() {
        return alpha;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isClipping() {
        return clipping;
    }

    public boolean isTransparencyProtected() {
        return transparencyProtected;
    }

    @Override
    public String toString() {
        return name;
    }
}
