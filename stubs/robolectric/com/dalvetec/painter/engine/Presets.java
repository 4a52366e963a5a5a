package com.dalvetec.painter.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in for the native painting engine (see Engine): the sets of canvas size
 * presets that DimensionPresetSetsNative lists. The built-in sets are made for the screen's size;
 * the user's own presets are kept in the presets file (see Projects).
 */
public class Presets {
    /** A set shows this many presets until it is expanded. */
    private static final int COLLAPSED_SIZE = 4;

    public static class Preset {
        public String name;
        public final int type, dpi;
        public final float width, height;

        Preset(String name, int type, float width, float height, int dpi) {
            this.name = name;
            this.type = type;
            this.width = width;
            this.height = height;
            this.dpi = dpi;
        }

        public String sizeText() {
            Projects.Measurement unit = new Projects.Measurement(0);
            unit.type = type;
            return String.format(Locale.US, type == Projects.PIXELS ? "%.0f x %.0f %s" : "%.2f x %.2f %s",
                    width, height, unit.abbreviation());
        }
    }

    public static class Set {
        public final String name;
        public final List<Preset> presets = new ArrayList<>();
        public boolean expanded;

        Set(String name) { this.name = name; }

        public boolean canExpand() { return presets.size() > COLLAPSED_SIZE; }

        public int size() { return expanded || !canExpand() ? presets.size() : COLLAPSED_SIZE; }
    }

    private final Engine engine;
    public final List<Set> sets = new ArrayList<>();
    private final Set custom = new Set("Custom");

    public Presets(Engine engine) {
        this.engine = engine;
    }

    public void setup(int screenWidth, int screenHeight) {
        sets.clear();
        Set screen = new Set("Screen");
        screen.presets.add(new Preset("Screen", Projects.PIXELS, screenWidth, screenHeight, 300));
        screen.presets.add(new Preset("Screen (rotated)", Projects.PIXELS, screenHeight, screenWidth, 300));
        Set video = new Set("Video");
        video.presets.add(new Preset("720p", Projects.PIXELS, 1280, 720, 300));
        video.presets.add(new Preset("1080p", Projects.PIXELS, 1920, 1080, 300));
        video.presets.add(new Preset("1440p", Projects.PIXELS, 2560, 1440, 300));
        video.presets.add(new Preset("4K", Projects.PIXELS, 3840, 2160, 300));
        video.presets.add(new Preset("Square", Projects.PIXELS, 2048, 2048, 300));
        Set print = new Set("Print");
        print.presets.add(new Preset("Letter", Projects.INCHES, 8.5f, 11f, 300));
        print.presets.add(new Preset("A4", Projects.MILLIMETERS, 210, 297, 300));
        print.presets.add(new Preset("A5", Projects.MILLIMETERS, 148, 210, 300));
        print.presets.add(new Preset("A3", Projects.MILLIMETERS, 297, 420, 300));
        sets.add(screen);
        sets.add(video);
        sets.add(print);
        loadCustom();
        sets.add(custom);
    }

    public void save(String name, int type, float width, float height, int dpi) {
        custom.presets.add(new Preset(name, type, width, height, dpi));
        saveCustom();
    }

    public void rename(Preset preset, String name) {
        preset.name = name;
        saveCustom();
    }

    /** Only the user's own presets can go. */
    public void delete(Preset preset) {
        if (custom.presets.remove(preset)) saveCustom();
    }

    private void loadCustom() {
        custom.presets.clear();
        File file = engine.projects.presetsFile();
        if (!file.exists()) return;
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                custom.presets.add(new Preset(o.getString("name"), o.getInt("type"),
                        (float) o.getDouble("width"), (float) o.getDouble("height"), o.getInt("dpi")));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    private void saveCustom() {
        File file = engine.projects.presetsFile();
        file.getParentFile().mkdirs();
        try {
            JSONArray array = new JSONArray();
            for (Preset p : custom.presets) {
                array.put(new JSONObject().put("name", p.name).put("type", p.type)
                        .put("width", p.width).put("height", p.height).put("dpi", p.dpi));
            }
            Files.write(file.toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }
}
