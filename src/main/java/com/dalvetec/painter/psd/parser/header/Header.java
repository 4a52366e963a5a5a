/*
 * Reads and checks the fixed header at the start of a PSD stream. It leaves the stream at the
 * colour mode data length that Psd reads next.
 */
package com.dalvetec.painter.psd.parser.header;

import com.dalvetec.painter.psd.parser.ColorMode;
import com.dalvetec.painter.psd.parser.PsdInputStream;

import java.io.IOException;

/**
 * The file header: size, channels, bit depth and colour mode of the whole image.
 */
public class Header {

    private final int channelsCount;
    private final int height;
    private final int width;
    private final int depth;
    private final ColorMode colorMode;

    /**
     * Reads the 26 header bytes. Only version 1 (PSD, not the large-document PSB) is read.
     */
    public Header(PsdInputStream stream) throws IOException {
        // The signature is checked first, so a file of another kind fails with an IOException
        // before any other field is read.
        String signature = stream.readString(4);
        if (!signature.equals("8BPS")) throw new IOException("Not a PSD file");
        int version = stream.readUnsignedShort();
        if (version != 1) throw new IOException("Unsupported PSD version " + version);
        // These are six reserved bytes, which make the total 4 + 2 + 6 + 2 + 4 + 4 + 2 + 2 = 26.
        stream.skipBytes(6);
        channelsCount = stream.readUnsignedShort();
        // The file stores height before width.
        height = stream.readInt();
        width = stream.readInt();
        depth = stream.readUnsignedShort();
        // The mode is taken as a position in ColorMode's declaration order; a value past the end
        // throws an IOException instead of an array index error.
        int mode = stream.readUnsignedShort();
        ColorMode[] modes = ColorMode.values();
        if (mode >= modes.length) throw new IOException("Unknown colour mode " + mode);
        colorMode = modes[mode];
    }

    public int getChannelsCount() {
        return channelsCount;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getDepth() {
        return depth;
    }

    public ColorMode getColorMode() {
        return colorMode;
    }
}
