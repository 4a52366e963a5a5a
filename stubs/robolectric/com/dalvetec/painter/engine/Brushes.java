package com.dalvetec.painter.engine;

import com.dalvetec.infinitestudio.FileManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Part of the stand-in for the native painting engine (see Engine): the brush library. The current
 * brush's settings are the engine's values whose names start with "Brush"; a created brush is
 * saved as JSON of those values in the created brushes folder, named after the brush, and an
 * imported one is kept in the downloaded brushes folder.
 */
public class Brushes {
    private static final String[] KEPT = {"BrushType", "BrushCustomName", "BrushDisplayName"};

    /** A built-in brush is known by its type, a created one by its own name. */
    public static String name(int type, String customName) {
        return customName != null && !customName.isEmpty() ? customName : "Brush " + type;
    }

    public static String displayName(Engine e, int type, String customName) {
        boolean current = type == e.getInt("BrushType") && name(type, customName).equals(name(e.getInt("BrushType"), e.getString("BrushCustomName")));
        return current && !e.getString("BrushDisplayName").isEmpty() ? e.getString("BrushDisplayName") : name(type, customName);
    }

    private static File file(Engine e, String name) {
        return new File(e.projects.storagePath(FileManager.getCreatedBrushesPath()), name + ".json");
    }

    /** A new brush starts from the current brush's settings, under its own name. */
    public static void create(Engine e, String name) {
        e.set("BrushType", 0);
        e.set("BrushCustomName", name);
        e.set("BrushDisplayName", name);
    }

    public static void save(Engine e) {
        String name = e.getString("BrushCustomName");
        if (name.isEmpty()) return;
        try {
            JSONObject json = new JSONObject();
            for (String key : e.keys()) if (key.startsWith("Brush")) json.put(key, e.value(key));
            File file = file(e, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException ex) {
            throw new IllegalStateException("cannot save brush " + name, ex);
        }
    }

    /** The current brush's preview, next to its file; nothing is drawn, so it is blank. */
    public static void savePreview(Engine e) {
        String name = name(e.getInt("BrushType"), e.getString("BrushCustomName"));
        File file = new File(file(e, name).getParentFile(), "preview_" + name);
        file.getParentFile().mkdirs();
        try {
            Projects.writeBlankPng(file, 128, 128, 128, 0);
        } catch (IOException ex) {
            throw new IllegalStateException("cannot save preview of " + name, ex);
        }
    }

    /** Writes the brush's file to path: a created brush's own file, else the current settings. */
    public static boolean export(Engine e, int id, String path) {
        File out = new File(path);
        File created = file(e, e.getString("BrushCustomName"));
        if (id == 0 && id == e.getInt("BrushType") && created.isFile()) {
            Projects.copyFile(created, out);
            return true;
        }
        try {
            JSONObject json = new JSONObject();
            for (String key : e.keys()) if (key.startsWith("Brush")) json.put(key, e.value(key));
            json.put("BrushType", id);
            out.getParentFile().mkdirs();
            Files.write(out.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | JSONException ex) {
            return false;
        }
    }

    public static void delete(Engine e, int id, String name) {
        file(e, name(id, name)).delete();
    }

    /** Puts the brush's settings back to the defaults when it is the current brush. */
    public static void reset(Engine e, int id, String name) {
        if (id != e.getInt("BrushType") || !name(id, name).equals(name(id, e.getString("BrushCustomName")))) return;
        for (String key : e.keys()) {
            if (key.startsWith("Brush") && !Arrays.asList(KEPT).contains(key)) e.clear(key);
        }
    }

    /**
     * Adds a brush file (a community brush or one shared to the app) to the downloaded brushes,
     * under its file name, where the brush library's Downloads folder and the community brushes
     * screen look for it. A file that is not a brush file (JSON of a brush's settings) adds nothing.
     */
    public static void importFile(Engine e, String path) {
        File from = new File(path);
        try {
            new JSONObject(new String(Files.readAllBytes(from.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException ex) {
            return;
        }
        String name = from.getName().replaceFirst("\\.[^.]*$", "");
        Projects.copyFile(from, new File(e.projects.storagePath(FileManager.getDownloadBrushesPath()), name + ".json"));
    }
}
