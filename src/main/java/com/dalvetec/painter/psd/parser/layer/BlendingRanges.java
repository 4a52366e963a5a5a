package com.dalvetec.painter.psd.parser.layer;

/**
 * A layer's blending ranges, kept as the file stores them: pairs of 4-byte source and
 * destination ranges, the grey pair first, then one pair a channel.
 */
public class BlendingRanges {

    private final byte[] data;

    public BlendingRanges(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
