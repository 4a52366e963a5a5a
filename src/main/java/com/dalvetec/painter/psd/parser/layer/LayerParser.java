/*
 * parse reads one layer record and reports its parts in this order: bounds, blend mode, opacity,
 * clipping, flags, mask, blending ranges and name. It also keeps the channel list and the bounds.
 * parseImageSection must come after parse, with the stream at this layer's channel data, because
 * it sizes and decodes each channel from that state and then calls channelsLoaded. With no handler
 * set, everything is still read but nothing is reported.
 */
package com.dalvetec.painter.psd.parser.layer;

import com.dalvetec.painter.psd.parser.BlendMode;
import com.dalvetec.painter.psd.parser.PsdInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one layer record of the layer section and, later, that layer's channel image data, and
 * reports each part to its LayerHandler. Only 8-bit channels are decoded.
 */
public class LayerParser {

    /**
     * May be null; every callback checks it first.
     */
    private LayerHandler handler;
    private final Map<String, LayerAdditionalInformationParser> additionalInformationParsers = new HashMap<String, LayerAdditionalInformationParser>();
    private final List<Channel> channels = new ArrayList<Channel>();
    private int top, left, bottom, right;
    private Mask mask;

    public void setHandler(LayerHandler handler) {
        this.handler = handler;
    }

    /**
     * The parser gets the tagged blocks with this key; blocks with no parser are skipped.
     */
    public void putAdditionalInformationParser(String key, LayerAdditionalInformationParser parser) {
        additionalInformationParsers.put(key, parser);
    }

    public void parse(PsdInputStream stream) throws IOException {
        // The file stores the bounds as top, left, bottom, right; they are handed on as left, top,
        // right, bottom.
        top = stream.readInt();
        left = stream.readInt();
        bottom = stream.readInt();
        right = stream.readInt();
        if (handler != null) handler.boundsLoaded(left, top, right, bottom);

        int channelsCount = stream.readUnsignedShort();
        for (int i = 0; i < channelsCount; i++) {
            // readShort sign-extends, so 0xFFFF gives -1 (alpha) and 0xFFFE gives -2 (mask).
            int id = stream.readShort();
            // The length covers the 2-byte compression field plus the data, and parseImageSection
            // uses it to skip to the channel's end.
            int length = stream.readInt();
            channels.add(new Channel(id, length));
        }

        String signature = stream.readString(4);
        if (!signature.equals("8BIM")) throw new IOException("Bad blend mode signature " + signature);
        // An unknown key becomes NORMAL.
        BlendMode blendMode = BlendMode.getByName(stream.readString(4));
        int opacity = stream.readUnsignedByte();
        int clipping = stream.readUnsignedByte();
        int flags = stream.readUnsignedByte();
        stream.readUnsignedByte(); // filler
        // Flags 3 gives transparencyProtected true and visible false.
        if (handler != null) {
            handler.blendModeLoaded(blendMode);
            handler.opacityLoaded(opacity);
            handler.clippingLoaded(clipping != 0);
            // bit 1 set means hidden
            handler.flagsLoaded((flags & 1) != 0, (flags & 2) == 0, (flags & 4) != 0, (flags & 8) != 0, (flags & 16) != 0);
        }

        // Every part below is bounded by extraEnd: at position 100 with length 40, reading ends at
        // 140 whatever the parts consume.
        int extraLength = stream.readInt();
        int extraEnd = stream.getPos() + extraLength;

        int maskLength = stream.readInt();
        // Only the first 18 bytes (four 4-byte bounds and two flag bytes) are read; a maskLength
        // of 20 skips the last 2.
        if (maskLength > 0) {
            int start = stream.getPos();
            mask = new Mask(stream.readInt(), stream.readInt(), stream.readInt(), stream.readInt(),
                    stream.readUnsignedByte(), stream.readUnsignedByte());
            stream.skipBytes(maskLength - (stream.getPos() - start));
            if (handler != null) handler.maskLoaded(mask);
        }

        // This may be 0 bytes long, which gives an empty array.
        int rangesLength = stream.readInt();
        byte[] ranges = new byte[rangesLength];
        stream.readFully(ranges);
        if (handler != null) handler.blendingRangesLoaded(new BlendingRanges(ranges));

        // A 5-character name takes 6 bytes and gets 2 padding bytes to reach 8.
        String name = stream.readPascalString(4);
        if (handler != null) handler.nameLoaded(name);

        // tagged blocks: signature, key, length, data
        while (extraEnd - stream.getPos() >= 12) {
            // The 4-byte signature is read but not checked. The loop runs while a 12-byte block
            // header still fits before extraEnd.
            stream.readString(4);
            String key = stream.readString(4);
            int length = stream.readInt();
            int start = stream.getPos();
            LayerAdditionalInformationParser parser = additionalInformationParsers.get(key);
            if (parser != null) parser.parse(stream, key, length);
            // The block is skipped to start + length, however much its parser consumed, so a
            // parser cannot shift the next block.
            stream.skipBytes(length - (stream.getPos() - start));
        }
        // This skips any tail shorter than a block header; it skips 0 bytes if the blocks end
        // exactly at extraEnd.
        stream.skipBytes(extraEnd - stream.getPos());
    }

    /**
     * Reads the image data of every channel, in the order of the record, each raw (0) or
     * PackBits run-length encoded (1), then hands the channels to the handler.
     */
    public void parseImageSection(PsdInputStream stream) throws IOException {
        for (Channel channel : channels) {
            int start = stream.getPos();
            int width = right - left;
            int height = bottom - top;
            // The mask channel is sized from the mask bounds instead of the layer bounds.
            if (channel.getId() == Channel.MASK && mask != null) {
                width = mask.getRight() - mask.getLeft();
                height = mask.getBottom() - mask.getTop();
            }
            // A length below 2 cannot hold the compression field, so -1 is used and the data stays
            // null.
            int compression = channel.getDataLength() >= 2 ? stream.readUnsignedShort() : -1;
            if (compression == 0) {
                byte[] data = new byte[width * height];
                stream.readFully(data);
                channel.setData(data);
            } else if (compression == 1) {
                channel.setData(readRle(stream, width, height));
            }
            // Any compression other than 0 or 1 leaves the data null, and this skips the channel's
            // whole body.
            stream.skipBytes(channel.getDataLength() - (stream.getPos() - start));
        }
        if (handler != null) handler.channelsLoaded(channels);
    }

    /**
     * All row byte counts (2 bytes each) are read before any row. Output past a row's width is
     * dropped, and a row that decodes short is left as zeros.
     */
    private static byte[] readRle(PsdInputStream stream, int width, int height) throws IOException {
        int[] rowLengths = new int[height];
        for (int y = 0; y < height; y++) {
            rowLengths[y] = stream.readUnsignedShort();
        }
        byte[] data = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int out = y * width;
            int end = out + width;
            int left = rowLengths[y];
            while (left > 0) {
                // The header byte is signed: 2 means three literal bytes follow, and -3 means the
                // next byte is repeated four times.
                int n = stream.readByte();
                left--;
                if (n >= 0) {
                    // n + 1 literal bytes
                    for (int i = 0; i <= n; i++) {
                        byte b = stream.readByte();
                        if (out < end) data[out++] = b;
                    }
                    // left counts the row's packed bytes, so it drops by the header plus n + 1
                    // literals.
                    left -= n + 1;
                } else if (n != -128) {
                    // one byte repeated 1 - n times
                    byte b = stream.readByte();
                    left--;
                    for (int i = 0; i < 1 - n; i++) {
                        if (out < end) data[out++] = b;
                    }
                }
            }
        }
        return data;
    }
}
