/*
 * Receives the values of one layer record, one callback per value, as that record is parsed.
 * Bounds arrive as four edge coordinates, channels as a list, and flags as five separate booleans.
 * Mask and blending ranges arrive as objects.
 */
package com.dalvetec.painter.psd.parser.layer;

import com.dalvetec.painter.psd.parser.BlendMode;

import java.util.List;

public interface LayerHandler {

    void clippingLoaded(boolean clipping);

    void boundsLoaded(int left, int top, int right, int bottom);

    void nameLoaded(String name);

    void opacityLoaded(int opacity);

    void blendModeLoaded(BlendMode blendMode);

    void channelsLoaded(List<Channel> channelList);

    void blendingRangesLoaded(BlendingRanges blendingRanges);

    void maskLoaded(Mask mask);

    void flagsLoaded(boolean transparencyProtected, boolean visible, boolean obsolete, boolean hasUsefulInfo, boolean pixelDataIrrelevant);

}
