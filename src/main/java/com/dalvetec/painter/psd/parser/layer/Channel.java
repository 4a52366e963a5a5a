package com.dalvetec.painter.psd.parser.layer;

/**
 * One channel of a layer: its id (0 red or grey, 1 green, 2 blue, -1 transparency, -2 the
 * layer mask), the byte length that the record gives, and the pixels once they are read.
 */
public class Channel {

    public static final int ALPHA = -1;
    public static final int RED = 0;
    public static final int GREEN = 1;
    public static final int BLUE = 2;
    public static final int MASK = -2;

    private final int id;
    private final int dataLength;
    private byte[] data;

    public Channel(int id, int dataLength) {
        this.id = id;
        this.dataLength = dataLength;
    }

    public int getId() {
        return id;
    }

    public int getDataLength() {
        return dataLength;
    }

    /**
     * One byte a pixel, row by row; null until the image section has been read.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
