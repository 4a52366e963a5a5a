package com.dalvetec.painter.engine;

import com.dalvetec.infinitestudio.FileManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the native painting engine (see Engine): colour palettes, the stores
 * that list them, the colour history and palette files. A palette file is JSON: its name and its
 * colours.
 */
public class Palettes {
    /** A colour of a palette; each has its own handle, so it can be found again after a move. */
    public static class Entry {
        public final int color;

        Entry(int color) { this.color = color; }
    }

    public static class Palette {
        public String name;
        public final List<Entry> colors = new ArrayList<>();

        Palette(String name) { this.name = name; }

        public void add(int index, int color) {
            colors.add(Math.max(0, Math.min(index, colors.size())), new Entry(color));
        }

        JSONObject toJson() throws JSONException {
            JSONArray array = new JSONArray();
            for (Entry entry : colors) array.put(entry.color);
            return new JSONObject().put("name", name).put("colors", array);
        }

        /** Writes the palette to the file at path, under the given name. */
        public void save(String path, String name) {
            this.name = name;
            File file = new File(path);
            file.getParentFile().mkdirs();
            try {
                Files.write(file.toPath(), toJson().toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot write palette " + path, e);
            }
        }
    }

    /** Listeners are the program's PaletteStoreNative.OnStoreChangedListener objects. */
    public interface StoreListener {
        void added(int index);
        void removed(int index);
    }

    public static class Store {
        public final List<Palette> palettes = new ArrayList<>();
        public final List<StoreListener> listeners = new ArrayList<>();
        public int selected = 0;

        public void insert(int index, Palette palette) {
            index = Math.max(0, Math.min(index, palettes.size()));
            palettes.add(index, palette);
            for (StoreListener listener : new ArrayList<>(listeners)) listener.added(index);
        }

        public void remove(Palette palette) {
            int index = palettes.indexOf(palette);
            if (index < 0) return;
            palettes.remove(index);
            if (selected >= palettes.size()) selected = Math.max(0, palettes.size() - 1);
            for (StoreListener listener : new ArrayList<>(listeners)) listener.removed(index);
        }
    }

    private static final int HISTORY_SIZE = 32, SHORT_HISTORY_SIZE = 8;

    private final Engine engine;
    private final Map<Integer, Store> stores = new HashMap<>();
    private final Palette history = new Palette("Recent"), shortHistory = new Palette("Recent");
    private Palette[] system;
    private int[] legacyColors = new int[0];

    Palettes(Engine engine) {
        this.engine = engine;
    }

    public Palette create(String name) {
        return new Palette(name);
    }

    /** A new palette of another palette's colours. */
    public Palette fromColors(String name, Palette colors) {
        Palette palette = new Palette(name);
        for (Entry entry : colors.colors) palette.add(palette.colors.size(), entry.color);
        return palette;
    }

    /** The built-in palettes: one of plain colours. */
    public Palette[] system() {
        if (system == null) {
            Palette basic = new Palette("Basic");
            int[] colors = {0xFF000000, 0xFF808080, 0xFFFFFFFF, 0xFFFF0000, 0xFFFF8000, 0xFFFFFF00,
                    0xFF00C000, 0xFF00C0C0, 0xFF0000FF, 0xFF8000FF, 0xFFFF00FF, 0xFF804000};
            for (int color : colors) basic.add(basic.colors.size(), color);
            system = new Palette[]{basic};
        }
        return system;
    }

    /**
     * Store 0 is the colour panel's. It starts with the palettes saved in the palettes folder, or,
     * when there are none, with a copy of the first built-in palette.
     */
    public Store store(int index) {
        Store store = stores.get(index);
        if (store == null) {
            stores.put(index, store = new Store());
            File[] files = new File(engine.projects.storagePath(FileManager.getColorPalettesPath())).listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) if (file.getName().endsWith(".json")) store.palettes.add(load(file.getPath()));
            }
            if (store.palettes.isEmpty()) {
                Palette copy = new Palette(system()[0].name);
                for (Entry entry : system()[0].colors) copy.add(copy.colors.size(), entry.color);
                store.palettes.add(copy);
            }
        }
        return store;
    }

    public Palette load(String path) {
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            Palette palette = new Palette(json.getString("name"));
            JSONArray colors = json.getJSONArray("colors");
            for (int i = 0; i < colors.length(); i++) palette.add(i, colors.getInt(i));
            return palette;
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("not a palette file: " + path, e);
        }
    }

    /** Saves into the directory, in a file named after the palette. */
    public void saveInto(Palette palette, String directory) {
        palette.save(new File(directory, palette.name + ".json").getPath(), palette.name);
    }

    /** A file that is not a palette file leaves the store as it was. */
    public void importFile(String path) {
        Palette palette;
        try {
            palette = load(path);
        } catch (IllegalArgumentException e) {
            return;
        }
        Store store = store(0);
        store.insert(store.palettes.size(), palette);
    }

    /**
     * Makes a palette of the most common colours of an image, given as RGBA bytes, and adds it to
     * the colour panel's store. Colours are counted at 5 bits a channel, so near shades count as
     * one.
     */
    public void importImage(String name, byte[] rgba) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i + 3 < rgba.length; i += 4) {
            if ((rgba[i + 3] & 0xFF) < 128) continue;
            int key = ((rgba[i] & 0xF8) << 16) | ((rgba[i + 1] & 0xF8) << 8) | (rgba[i + 2] & 0xF8);
            counts.merge(key, 1, Integer::sum);
        }
        List<Map.Entry<Integer, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        Palette palette = new Palette(name);
        for (int i = 0; i < Math.min(16, sorted.size()); i++) palette.add(i, 0xFF000000 | sorted.get(i).getKey());
        Store store = store(0);
        store.insert(store.palettes.size(), palette);
    }

    public Palette history(boolean full) {
        return full ? history : shortHistory;
    }

    /** The latest colour painted with goes first; a colour is listed once. */
    public void addToHistory(int color) {
        add(history, color, HISTORY_SIZE);
        add(shortHistory, color, SHORT_HISTORY_SIZE);
    }

    private static void add(Palette palette, int color, int size) {
        palette.colors.removeIf(entry -> entry.color == color);
        palette.add(0, color);
        while (palette.colors.size() > size) palette.colors.remove(palette.colors.size() - 1);
    }

    /** The colours of the old colour picker's palette, which savePalette writes. */
    public void setLegacyColors(int[] colors) {
        legacyColors = colors.clone();
    }

    public void saveLegacy(String path, String name) {
        Palette palette = new Palette(name);
        for (int color : legacyColors) palette.add(palette.colors.size(), color);
        palette.save(path, name);
    }
}
