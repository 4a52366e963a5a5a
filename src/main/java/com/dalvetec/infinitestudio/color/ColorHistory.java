/*
 * Keeps one list of recently used colours for the whole process: add reorders and trims it, save
 * writes it to the open project's temporary folder, and load replaces it with what that folder
 * holds. The list is static, so every caller shares it, and load clears it before reading.
 */
package com.dalvetec.infinitestudio.color;

import com.dalvetec.infinitestudio.FileManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The colours last painted with, newest first, kept with the open project in
 * color-history.json: {"colors":[int, ...]}.
 */
public class ColorHistory {

    public static final int MAX_COLORS = 32;
    public static final String FILE_NAME = "color-history.json";

    private static final List<Integer> colors = new ArrayList<>();

    /**
     * Puts the colour first; an earlier use of it is dropped.
     */
    public static void add(int color) {
        // The Integer cast picks remove(Object), which removes by value; an int would pick
        // remove(int) and remove by index instead. Example: [A, B, C] then add(B) gives [B, A, C].
        colors.remove((Integer) color);
        colors.add(0, color);
        while (colors.size() > MAX_COLORS) colors.remove(colors.size() - 1);
    }

    public static void save() throws JSONException, IOException {
        JSONArray array = new JSONArray();
        for (int color : colors) array.put(color);
        JSONObject json = new JSONObject();
        json.put("colors", array);
        try (OutputStream out = FileManager.getFileOutputStream(FileManager.getTempProjectPath(), FILE_NAME)) {
            // A null stream throws rather than silently skipping the write.
            if (out == null) throw new IOException("Cannot write " + FILE_NAME);
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Reads the project's history; a project without one starts empty.
     */
    public static void load() throws JSONException, IOException {
        // Cleared first, so anything collected by add before load is lost.
        colors.clear();
        if (!FileManager.fileExists(FileManager.getTempProjectPath(), FILE_NAME)) return;
        try (InputStream in = FileManager.getFileInputStream(FileManager.getTempProjectPath(), FILE_NAME)) {
            if (in == null) return;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            FileManager.copyStreams(in, bytes);
            JSONArray array = new JSONObject(bytes.toString("UTF-8")).getJSONArray("colors");
            // At most MAX_COLORS entries are read, even from a longer file.
            for (int i = 0; i < array.length() && i < MAX_COLORS; i++) colors.add(array.getInt(i));
        }
    }
}
