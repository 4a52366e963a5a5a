/*
 * Draws the seed pictures for the replacement services from numbers alone: a ground colour with
 * one shape, or bands of a palette. It encodes them as PNG (unfiltered 8-bit RGBA rows deflated
 * into one IDAT chunk), as SVG or as zip bytes.
 */
package com.dalvetec.painter.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the replacement servers (see ReplacementServer): the pictures and files with which the
 * services seed their stores, made from numbers alone: a ground colour with one shape in a second
 * colour, or bands of a palette's colours.
 */
public final class Art {
    static final String[] SHAPES = {"circle", "square", "diamond", "stripes", "ring", "checks"};

    private Art() {
    }

    /** An opaque colour from a hue in degrees and a saturation and value in 0..1. */
    static int hsv(float hue, float saturation, float value) {
        float c = value * saturation, h = (hue % 360) / 60f, x = c * (1 - Math.abs(h % 2 - 1)), m = value - c;
        float[] rgb = h < 1 ? new float[]{c, x, 0} : h < 2 ? new float[]{x, c, 0} : h < 3 ? new float[]{0, c, x}
                : h < 4 ? new float[]{0, x, c} : h < 5 ? new float[]{x, 0, c} : new float[]{c, 0, x};
        return 0xFF000000 | Math.round((rgb[0] + m) * 255) << 16 | Math.round((rgb[1] + m) * 255) << 8
                | Math.round((rgb[2] + m) * 255);
    }

    static String hex(int colour) {
        return String.format("%06X", colour & 0xFFFFFF);
    }

    /** Whether the point (u, v), each in 0..1 across the picture, lies in the shape. */
    static boolean inShape(int shape, float u, float v) {
        float dx = u - 0.5f, dy = v - 0.5f, r = (float) Math.sqrt(dx * dx + dy * dy);
        switch (shape % SHAPES.length) {
            case 0: return r < 0.3f;
            case 1: return Math.abs(dx) < 0.25f && Math.abs(dy) < 0.25f;
            case 2: return Math.abs(dx) + Math.abs(dy) < 0.3f;
            case 3: return (int) (u * 8) % 2 == 0;
            case 4: return r > 0.2f && r < 0.32f;
            default: return ((int) (u * 6) + (int) (v * 6)) % 2 == 0;
        }
    }

    static byte[] picture(int width, int height, int ground, int ink, int shape) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = inShape(shape, (x + 0.5f) / width, (y + 0.5f) / height) ? ink : ground;
            }
        }
        return png(width, height, pixels);
    }

    /** The palette as bands across the picture, one a colour. */
    static byte[] bands(int width, int height, int[] colours) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) pixels[i] = colours[(i % width) * colours.length / width];
        return png(width, height, pixels);
    }

    /** The same picture as an SVG file. */
    static byte[] svg(int width, int height, int ground, int ink, int shape) {
        String figure;
        switch (shape % SHAPES.length) {
            case 1: figure = "<rect x='25%' y='25%' width='50%' height='50%'"; break;
            case 2: figure = "<polygon points='" + width / 2 + "," + height / 5 + " " + width * 4 / 5 + "," + height / 2 + " "
                    + width / 2 + "," + height * 4 / 5 + " " + width / 5 + "," + height / 2 + "'"; break;
            default: figure = "<circle cx='50%' cy='50%' r='" + Math.min(width, height) * 3 / 10 + "'";
        }
        return ("<svg xmlns='http://www.w3.org/2000/svg' width='" + width + "' height='" + height + "'>"
                + "<rect width='100%' height='100%' fill='#" + hex(ground) + "'/>" + figure + " fill='#" + hex(ink) + "'/></svg>")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** A PNG of ARGB pixels, row by row; the engine's stand-in writes its previews with it too. */
    public static byte[] png(int width, int height, int[] pixels) {
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(data)) {
                byte[] row = new byte[1 + width * 4];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int p = pixels[y * width + x];
                        row[1 + x * 4] = (byte) (p >> 16);
                        row[2 + x * 4] = (byte) (p >> 8);
                        row[3 + x * 4] = (byte) p;
                        row[4 + x * 4] = (byte) (p >>> 24);
                    }
                    deflater.write(row);
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream fields = new DataOutputStream(header);
            fields.writeInt(width);
            fields.writeInt(height);
            fields.write(new byte[]{8, 6, 0, 0, 0});
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(file);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", data.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return file.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** A zip of the entries, given as name, bytes, name, bytes, ... */
    static byte[] zip(Object... namesAndData) throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(file)) {
            for (int i = 0; i + 1 < namesAndData.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) namesAndData[i]));
                zip.write((byte[]) namesAndData[i + 1]);
                zip.closeEntry();
            }
        }
        return file.toByteArray();
    }
}
