package com.dalvetec.painter.brushes.brushfolders;

import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.painter.PainterLib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a brush folder: the engine's brush type and, for named presets (-1), created (0)
 * and downloaded brushes, its name. Numbered types are told apart by type alone: their name is
 * only the engine's label, and the engine selects them with an empty name.
 */
public class Brush {

    public final static String JSON_NAME = "name";
    public final static String JSON_ID = "id";

    public BrushFolder folder;
    public boolean locked = false;
    private final int id;
    private final String name;

    public Brush(BrushFolder folder, int id, String name) {
        this.folder = folder;
        this.id = id;
        this.name = name == null ? "" : name;
    }

    /**
     * A preset of the Java brush engine, known by its type and name. locked marks the presets the
     * folder offers only to buyers.
     */
    public Brush(BrushFolder folder, GLBrush brush, boolean locked) {
        this(folder, brush.getBrushId(), brush.getName());
        this.locked = locked;
    }

    /**
     * Reads the keys that getJSON writes.
     */
    public Brush(BrushFolder folder, JSONObject json) throws JSONException {
        this(folder, json.getInt(JSON_ID), json.getString(JSON_NAME));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The name the engine selects this brush by.
     */
    public String getEngineName() {
        return id > 0 ? "" : name;
    }

    public String getDisplayName() {
        return PainterLib.getBrushDisplayName(id, getEngineName());
    }

    /**
     * Brushes the user made or downloaded, as opposed to the bundled ones.
     */
    public boolean isCustom() {
        return id == 0;
    }

    public JSONObject getJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_NAME, name);
        json.put(JSON_ID, id);
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Brush)) return false;
        Brush other = (Brush) o;
        return other.id == id && (id > 0 || other.name.equals(name));
    }

    @Override
    public int hashCode() {
        return id > 0 ? id : id * 31 + name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
