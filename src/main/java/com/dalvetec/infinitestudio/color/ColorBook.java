/*
 * Keeps a process-wide list of favourite colours in the static colors list and moves colours
 * between that list, JSON files and ColourLovers.Palette objects. load() and save() read and write
 * the list through color-book.json in the temp project path, and load() falls back to a 24-colour
 * default set when nothing loads. save(name) and load(filename) use the palettes folder, and
 * loading returns a Palette with equal widths. saveGradient and loadGradient use the gradients
 * folder with explicit per-colour widths. Each file is one JSON object holding a colors array of
 * ARGB ints, plus a widths array for gradients.
 */
package com.dalvetec.infinitestudio.color;

import android.graphics.Color;
import android.view.View;

import com.dalvetec.infinitestudio.FileManager;
import com.google.firebase.installations.interop.asq.rIebzivwV;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Contains colors saved as favorites to palettes
 */
public class ColorBook {

    /**
     * Key of the JSON array of ARGB colour ints, shared by the book, palette and gradient files.
     */
    public static final String JSON_COLORS = "colors";
    /**
     * Key of the parallel array of per-colour widths, written and read only for gradients.
     */
    public static final String JSON_WIDTHS = "widths";

    /**
     * Shared mutable state: load, populateDefaultPalette and setColor change it, while save and
     * toJSON() read it.
     */
    public static List<Integer> colors = new ArrayList<>();

    public static View.OnClickListener listener = null;

    /**
     * Puts the colour in the given slot of the book; a slot past the end is added at the end.
     */
    public static void setColor(int color, int index) {
        // Any index at or past the end appends, so index 30 on a 24-entry book adds a 25th colour;
        // a negative index reaches set and throws IndexOutOfBoundsException.
        if (index < colors.size()) colors.set(index, color);
        else colors.add(color);
    }

    private static JSONArray getColorsJSON() {
        JSONArray jsonArray = new JSONArray();
        for (Integer color : colors) {
            jsonArray.put(color);
        }
        return jsonArray;
    }

    /**
     * Returns null when the file is missing or malformed, because every exception is logged and
     * swallowed; the static book is left untouched.
     */
    public static ColourLovers.Palette load(String filename) {
        ColourLovers.Palette p = null;
        try (InputStream inputStream = FileManager.getFileInputStream(FileManager.getColorPalettesPath(), filename);
                BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputStream))) {
            StringBuilder stringbuilder = new StringBuilder();
            String s = null;
            while ((s = bufferedreader.readLine()) != null) {
                stringbuilder.append(s);
            }
            JSONTokener tokener = new JSONTokener(stringbuilder.toString());
            // A top-level value other than an object fails this cast and ends in the catch.
            JSONObject jsonObject = (JSONObject) tokener.nextValue();
            JSONArray jsonArray = jsonObject.getJSONArray(JSON_COLORS);
            // Strips the extension, so "sunset.json" becomes "sunset"; a filename with no dot
            // makes substring throw, which gives null.
            String name = filename.substring(0, filename.lastIndexOf("."));
            name = jsonObject.optString("name", name); // use saved name if available otherwise use file name
            p = new ColourLovers.Palette(name);
            p.imageUrl = null; // no valid image equivalent
            for (int i = 0; i < jsonArray.length(); i++) {
                int color = jsonArray.getInt(i);
                ColourLovers.Colour c = new ColourLovers.Colour("");
                c.set(color);
                p.addColor(c);
                p.addWidth(1f / (jsonArray.length() - 1)); // all equal widths
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return p;
    }

    public static void load() {
        // Clearing first means a failed or empty read leaves the list empty, and the check below
        // turns that into the default palette.
        colors.clear();
        try (InputStream inputStream = FileManager.getFileInputStream(FileManager.getTempProjectPath(), "color-book.json");
             BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputStream))) {
            StringBuilder stringbuilder = new StringBuilder();
            String s = null;
            while ((s = bufferedreader.readLine()) != null) {
                stringbuilder.append(s);
            }
            JSONTokener tokener = new JSONTokener(stringbuilder.toString());
            JSONObject jsonObject = (JSONObject) tokener.nextValue();
            JSONArray jsonArray = jsonObject.getJSONArray(JSON_COLORS);
            for (int i = 0; i < jsonArray.length(); i++) {
                int color = jsonArray.getInt(i);
                colors.add(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also covers a file holding an empty colors array.
        if(colors.isEmpty()) {
            populateDefaultPalette();
        }
    }

    /**
     * Despite the throws clause, read and parse errors are caught here and reported as a null
     * return.
     */
    public static ColourLovers.Palette loadGradient(String filename) throws JSONException, IOException {
        ColourLovers.Palette p = null;
        try (InputStream inputStream = FileManager.getFileInputStream(FileManager.getColorGradientsPath(), filename);
             BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputStream))) {
            StringBuilder stringbuilder = new StringBuilder();
            String s = null;
            while ((s = bufferedreader.readLine()) != null) {
                stringbuilder.append(s);
            }
            JSONTokener tokener = new JSONTokener(stringbuilder.toString());
            JSONObject jsonObject = (JSONObject) tokener.nextValue();
            JSONArray jsonColors = jsonObject.getJSONArray(JSON_COLORS);
            JSONArray jsonWidths = jsonObject.getJSONArray(JSON_WIDTHS);
            String name = filename.substring(0, filename.lastIndexOf("."));
            p = new ColourLovers.Palette(name);
            p.imageUrl = null; // no valid image equivalent
            for (int i = 0; i < jsonColors.length(); i++) {
                int color = jsonColors.getInt(i);
                // Widths are looked up by colour position, so the widths array needs at least as
                // many entries as colors or getDouble throws and the result is null.
                float width = (float)jsonWidths.getDouble(i);
                ColourLovers.Colour c = new ColourLovers.Colour(rIebzivwV.cvUk);
                c.set(color);
                p.addColor(c);
                p.addWidth(width);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return p;
    }

    /**
     * Replaces the book with 16 hues followed by an 8-step grey ramp, 24 entries in all.
     */
    public static void populateDefaultPalette() {
        colors.clear();
        colors.add(Color.rgb(244, 67, 54)); //red 500
        colors.add(Color.rgb(233, 30, 99)); //pink 500
        colors.add(Color.rgb(156, 39, 176)); //purple 500
        colors.add(Color.rgb(103, 58, 183)); //deep purple 500
        colors.add(Color.rgb(63, 81, 181)); // indigo 500
        colors.add(Color.rgb(33, 150, 243)); // blue 500
        colors.add(Color.rgb(3, 169, 244)); // light blue 500
        colors.add(Color.rgb(0, 188, 212)); // cyan 500
        colors.add(Color.rgb(0, 150, 136)); // teal 500
        colors.add(Color.rgb(76, 175, 80)); // green 500
        colors.add(Color.rgb(139, 195, 74));  // light green 500
        colors.add(Color.rgb(205, 220, 57)); // lime 500
        colors.add(Color.rgb(255, 235, 59)); // yellow 500
        colors.add(Color.rgb(255, 193, 7)); // amber 500
        colors.add(Color.rgb(255, 152, 0)); // orange 500
        colors.add(Color.rgb(255, 87, 34)); // deep orange 500
        for (int i = 0; i < 8; i++) {
            // Spreads 0..255 over 8 steps: i=0 gives 0, i=3 gives 109 (3*255/7 = 109.28,
            // truncated), i=7 gives 255.
            int c = (int) (i * 255f / 7f);
            colors.add(Color.rgb(c, c, c));
        }
    }

    /**
     * Overwrites color-book.json in the temp project path, the file load() reads back; failures
     * are only logged.
     */
    public static void save() {
        try (OutputStream outputStream = FileManager.getFileOutputStream(FileManager.getTempProjectPath(), "color-book.json");
             OutputStreamWriter outputstreamwriter = new OutputStreamWriter(outputStream)) {
            outputstreamwriter.write(toJSON().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same colors-only object into the palettes folder as name.json, which
     * load(filename) later reads; no name key is written, so the loader falls back to the file
     * name.
     */
    public static void save(String name) {
        try (OutputStream outputStream = FileManager.getFileOutputStream(FileManager.getColorPalettesPath(), name + ".json");
             OutputStreamWriter outputstreamwriter = new OutputStreamWriter(outputStream)) {
            outputstreamwriter.write(toJSON().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveGradient(String name, ColourLovers.Palette gradient) throws JSONException, IOException {
        try (OutputStream outputStream = FileManager.getFileOutputStream(FileManager.getColorGradientsPath(), name + ".json");
             OutputStreamWriter outputstreamwriter = new OutputStreamWriter(outputStream)) {
            outputstreamwriter.write(toJSON(gradient).toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrows with the original type where possible and wraps any other exception in an
            // IOException, so callers see failures, unlike the palette saves.
            if (e instanceof JSONException) throw (JSONException) e;
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    public static JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(JSON_COLORS, getColorsJSON());
        return object;
    }

    /**
     * Writes the gradient's colour ints and widths as two parallel arrays in list order, the
     * layout loadGradient reads back.
     */
    public static JSONObject toJSON(ColourLovers.Palette gradient) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray colors = new JSONArray();
        for(ColourLovers.Colour c : gradient.colors) {
            colors.put(c.color);
        }
        object.put(JSON_COLORS, colors);
        JSONArray widths = new JSONArray();
        for(Float f : gradient.widths) {
            widths.put(f);
        }
        object.put(JSON_WIDTHS, widths);
        return object;
    }

}
