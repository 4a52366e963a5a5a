package com.dalvetec.painter.psd.parser;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the big-endian values of a PSD file and counts the bytes read, so that a section can be
 * skipped to its end from the length it gives.
 */
public class PsdInputStream extends InputStream {

    private final InputStream in;
    private int pos;

    public PsdInputStream(InputStream in) {
        this.in = in;
        pos = 0;
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b >= 0) pos++;
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = in.read(buffer, offset, length);
        if (n > 0) pos += n;
        return n;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    public void readFully(byte[] buffer) throws IOException {
        int done = 0;
        while (done < buffer.length) {
            int n = read(buffer, done, buffer.length - done);
            if (n < 0) throw new EOFException();
            done += n;
        }
    }

    public int readUnsignedByte() throws IOException {
        int b = read();
        if (b < 0) throw new EOFException();
        return b;
    }

    public byte readByte() throws IOException {
        return (byte) readUnsignedByte();
    }

    public int readUnsignedShort() throws IOException {
        int hi = readUnsignedByte();
        return (hi << 8) | readUnsignedByte();
    }

    public short readShort() throws IOException {
        return (short) readUnsignedShort();
    }

    public int readInt() throws IOException {
        int hi = readUnsignedShort();
        return (hi << 16) | readUnsignedShort();
    }

    /**
     * Reads length bytes as a Latin-1 string, as PSD writes its signatures and keys.
     */
    public String readString(int length) throws IOException {
        byte[] bytes = new byte[length];
        readFully(bytes);
        return new String(bytes, "ISO-8859-1");
    }

    /**
     * Reads a string of one length byte and its characters, padded so that the whole takes a
     * multiple of padding bytes.
     */
    public String readPascalString(int padding) throws IOException {
        int length = readUnsignedByte();
        String s = readString(length);
        int size = length + 1;
        if (size % padding != 0) skipBytes(padding - size % padding);
        return s;
    }

    public int skipBytes(int n) throws IOException {
        int left = n;
        while (left > 0) {
            long skipped = in.skip(left);
            if (skipped <= 0) {
                if (in.read() < 0) throw new EOFException();
                skipped = 1;
            }
            left -= skipped;
            pos += skipped;
        }
        return n;
    }

    public int getPos() {
        return pos;
    }

}
