package com.dalvetec.painter.engine;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.painter.server.Art;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Iterator;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stand-in for the native painting engine (see Engine): projects and their files, the
 * settings of the project being set up, and where the engine keeps things on disk.
 *
 * A project is a folder in the user projects directory: project.json (its settings, beside the
 * keys the program keeps there, such as whether it is a template), preview and
 * preview_full (PNG images of the blank canvas in the paper colour), a Resources folder and a
 * history folder with one folder per last save. A shared project is that folder zipped (.pntr).
 */
public class Projects {
    public static final int PIXELS = 0, INCHES = 1, MILLIMETERS = 2, CENTIMETERS = 3;
    private static final String[] UNIT_NAMES = {"px", "inches", "millimeters", "centimeters"};
    private static final float[] UNITS_PER_INCH = {0, 1, 25.4f, 2.54f};
    private static final int PREVIEW_SIZE = 256, FULL_PREVIEW_SIZE = 1024;

    /** A side of the canvas: a number of pixels, shown in a unit at a DPI. */
    public static class Measurement {
        public int pixels, dpi = 300, type = PIXELS;

        Measurement(int pixels) { this.pixels = pixels; }

        public float getValue() {
            return type == PIXELS ? pixels : pixels * UNITS_PER_INCH[type] / dpi;
        }

        public void setValue(float value) {
            pixels = Math.round(type == PIXELS ? value : value * dpi / UNITS_PER_INCH[type]);
        }

        /** The name of the unit's string resource. */
        public String abbreviation() {
            return UNIT_NAMES[type];
        }
    }

    /** What ProjectNative reads and sets. */
    public static class Settings {
        public String displayName = "";
        public final Measurement width = new Measurement(0), height = new Measurement(0);
        public boolean isPattern, paperVisible = true, paperTextureCustom, gammaCorrection;
        public int paperColor = 0xFFFFFFFF, colorProfile = 0;
        public String paperTexture = "", challenge = "";
        public int challengeType = 0;
        public boolean timelapse = true, timelapseShowsNavigation = false;
        public int timelapseQuality = 1080, timelapseWidth, timelapseHeight;

        public void setup(String name, int w, int h) {
            displayName = name;
            width.pixels = w;
            height.pixels = h;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("name", displayName).put("width", width.pixels)
                    .put("height", height.pixels).put("dpi", width.dpi).put("pattern", isPattern)
                    .put("paperVisible", paperVisible).put("paperColor", paperColor)
                    .put("paperTexture", paperTexture).put("paperTextureCustom", paperTextureCustom)
                    .put("colorProfile", colorProfile).put("gammaCorrection", gammaCorrection)
                    .put("timelapse", timelapse).put("timelapseQuality", timelapseQuality)
                    .put("timelapseShowsNavigation", timelapseShowsNavigation)
                    .put("timelapseWidth", timelapseWidth).put("timelapseHeight", timelapseHeight)
                    .put("challenge", challenge);
        }

        static Settings fromJson(JSONObject json) {
            Settings s = new Settings();
            s.setup(json.optString("name"), json.optInt("width"), json.optInt("height"));
            s.width.dpi = s.height.dpi = json.optInt("dpi", 300);
            s.isPattern = json.optBoolean("pattern");
            s.paperVisible = json.optBoolean("paperVisible", true);
            s.paperColor = json.optInt("paperColor", 0xFFFFFFFF);
            s.paperTexture = json.optString("paperTexture");
            s.paperTextureCustom = json.optBoolean("paperTextureCustom");
            s.colorProfile = json.optInt("colorProfile");
            s.gammaCorrection = json.optBoolean("gammaCorrection");
            s.timelapse = json.optBoolean("timelapse", true);
            s.timelapseQuality = json.optInt("timelapseQuality", 1080);
            s.timelapseShowsNavigation = json.optBoolean("timelapseShowsNavigation");
            s.timelapseWidth = json.optInt("timelapseWidth");
            s.timelapseHeight = json.optInt("timelapseHeight");
            s.challenge = json.optString("challenge");
            return s;
        }
    }

    private final Engine engine;
    private File storage;
    private String appName = FileManager.PAINTER_ROOT;
    private Settings newProject = new Settings();
    private Settings current;
    private File currentFolder;
    private boolean needsSaving = false;

    Projects(Engine engine) {
        this.engine = engine;
    }

    // Places on disk

    public void init(String storageDirectory, String appName) {
        storage = new File(storageDirectory);
        this.appName = appName;
    }

    private File storage() {
        return storage != null ? storage : FileManager.getCurrentStorageDirectory();
    }

    /** A path that the program's FileManager gives relative to the storage directory. */
    public String storagePath(String relative) {
        return new File(storage(), relative).getPath();
    }

    private File appFolder() {
        return new File(storage(), FileManager.buildPath(FileManager.studioRoot, appName));
    }

    public String userProjectsDirectory() {
        return new File(appFolder(), "Projects").getPath();
    }

    public String challengeProjectsDirectory() {
        return new File(appFolder(), "Challenges").getPath();
    }

    public File presetsFile() {
        return new File(appFolder(), "presets.json");
    }

    /** A name no project in the user projects directory has yet, from the date and time. */
    public String timestampFileName() {
        String base = FileManager.getDateTimeString(), name = base;
        for (int i = 2; new File(userProjectsDirectory(), name).exists()
                || new File(userProjectsDirectory(), name + ".pntr").exists(); i++) {
            name = base + "_" + i;
        }
        return name;
    }

    // The new project and the open one

    public Settings getNewProject() { return newProject; }

    public Settings getCurrent() { return current; }

    public boolean hasCurrent() { return current != null; }

    public String currentName() { return currentFolder != null ? currentFolder.getName() : ""; }

    public String currentLocation() { return currentFolder != null ? currentFolder.getPath() : ""; }

    public int getWidth() { return current != null ? current.width.pixels : 0; }

    public int getHeight() { return current != null ? current.height.pixels : 0; }

    public int getPaperColor() { return current != null ? current.paperColor : newProject.paperColor; }

    public boolean needsSaving() { return needsSaving; }

    public void togglePaper() {
        if (current == null) return;
        current.paperVisible = !current.paperVisible;
        contentChanged();
        engine.changed();
    }

    public void contentChanged() {
        if (current != null) needsSaving = true;
    }

    /** Makes a project of the new project's settings, opens it and writes it. */
    public String create() {
        File folder = new File(userProjectsDirectory(), timestampFileName());
        current = copy(newProject);
        currentFolder = folder;
        engine.layers.clear();
        engine.canvas.clearHistory();
        save();
        engine.changed();
        return folder.getName();
    }

    /** Opens the project in that folder. */
    public void open(String location) {
        currentFolder = new File(location);
        current = read(currentFolder);
        engine.layers.clear();
        engine.canvas.clearHistory();
        needsSaving = false;
        engine.changed();
    }

    /** A reference image is a copy of the image in the open project's Resources folder. */
    public void importReference(String path) {
        if (current == null) return;
        File from = new File(path);
        copyFile(from, new File(new File(currentFolder, "Resources"), from.getName()));
        engine.changed();
    }

    public void save() {
        if (current == null) return;
        write(currentFolder, current);
        needsSaving = false;
    }

    /** Goes back to the project as it was last saved. */
    public void discardChanges() {
        if (current == null) return;
        open(currentFolder.getPath());
    }

    /** Keeps a copy of the open project's files in its history, the oldest beyond the limit going. */
    public void createLastSave() {
        if (current == null) return;
        save();
        File history = new File(currentFolder, "history");
        File copy = new File(history, FileManager.getDateTimeString());
        copyFolder(currentFolder, copy, "history");
        File[] saves = history.listFiles();
        if (saves != null && saves.length > engine.getInt("MaxProjectHistory")) {
            Arrays.sort(saves);
            for (int i = 0; i < saves.length - engine.getInt("MaxProjectHistory"); i++) deleteAll(saves[i]);
        }
    }

    public boolean canRestore(String directory, String name) {
        String[] saves = new File(new File(directory, name), "history").list();
        return saves != null && saves.length > 0;
    }

    // Project files

    /** Copies the project under a new name and returns that name; a template copy has no history. */
    public String duplicate(String directory, String name, boolean template) {
        File from = new File(directory, name);
        String copyName = timestampFileName() + (name.endsWith(".pntr") ? ".pntr" : "");
        File to = new File(directory, copyName);
        if (from.isDirectory()) copyFolder(from, to, template ? "history" : null);
        else copyFile(from, to);
        // A canvas made from a template is no template itself
        if (template && to.isDirectory()) {
            try {
                JSONObject json = json(to);
                json.remove("template");
                Files.write(new File(to, "project.json").toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot write project " + to, e);
            }
        }
        return copyName;
    }

    public void delete(String directory, String name) {
        deleteAll(new File(directory, name));
        if (new File(directory, name).equals(currentFolder)) {
            current = null;
            currentFolder = null;
        }
    }

    /** Zips the project into the file at path; a zipped project is copied as it is. */
    public void share(String path, String directory, String name, boolean includeHistory, boolean compress) {
        File folder = new File(directory, name);
        File out = new File(path);
        out.getParentFile().mkdirs();
        if (!folder.isDirectory()) {
            copyFile(folder, out);
            return;
        }
        if (folder.equals(currentFolder)) save();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            zip.setLevel(compress ? Deflater.DEFAULT_COMPRESSION : Deflater.NO_COMPRESSION);
            zipFolder(zip, folder, "", includeHistory);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + path, e);
        }
    }

    private void zipFolder(ZipOutputStream zip, File folder, String prefix, boolean includeHistory) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (!includeHistory && prefix.isEmpty() && file.getName().equals("history")) continue;
            if (file.isDirectory()) {
                zipFolder(zip, file, prefix + file.getName() + "/", includeHistory);
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    /** Unzips a shared project into projectRoot/outputName, marked with its challenge. */
    public void unzip(String inputPath, String projectRoot, String outputName, String challenge, boolean open) {
        File folder = new File(projectRoot, outputName);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(inputPath))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) continue;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot unzip " + inputPath, e);
        }
        Settings settings = read(folder);
        settings.challenge = challenge != null ? challenge : "";
        write(folder, settings);
        if (open) open(folder.getPath());
    }

    private static Settings copy(Settings settings) {
        try {
            return Settings.fromJson(settings.toJson());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Settings read(File folder) {
        try {
            return Settings.fromJson(json(folder));
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("not a project: " + folder, e);
        }
    }

    /** The project's project.json; empty when it has none. */
    private static JSONObject json(File folder) throws IOException, JSONException {
        File json = new File(folder, "project.json");
        return json.exists() ? new JSONObject(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
    }

    /** The settings go over those in project.json; keys the engine does not know stay as the program wrote them. */
    private static void write(File folder, Settings settings) {
        new File(folder, "Resources").mkdirs();
        try {
            JSONObject json = json(folder), own = settings.toJson();
            for (Iterator<String> keys = own.keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.put(key, own.get(key));
            }
            Files.write(new File(folder, "project.json").toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            int w = Math.max(1, settings.width.pixels), h = Math.max(1, settings.height.pixels);
            int color = settings.paperVisible ? settings.paperColor : 0;
            writeBlankPng(new File(folder, "preview"), w, h, PREVIEW_SIZE, color);
            writeBlankPng(new File(folder, "preview_full"), w, h, FULL_PREVIEW_SIZE, color);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot write project " + folder, e);
        }
    }

    /** A PNG of one colour, with the canvas's shape and its longer side at most size pixels. */
    static void writeBlankPng(File file, int w, int h, int size, int argb) throws IOException {
        float scale = Math.min(1f, (float) size / Math.max(w, h));
        int width = Math.max(1, Math.round(w * scale)), height = Math.max(1, Math.round(h * scale));
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, argb);
        Files.write(file.toPath(), Art.png(width, height, pixels));
    }

    static void copyFolder(File from, File to, String skip) {
        to.mkdirs();
        File[] files = from.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.getName().equals(skip)) continue;
            if (file.isDirectory()) copyFolder(file, new File(to, file.getName()), null);
            else copyFile(file, new File(to, file.getName()));
        }
    }

    static void copyFile(File from, File to) {
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            in.transferTo(out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot copy " + from, e);
        }
    }

    static void deleteAll(File file) {
        File[] files = file.listFiles();
        if (files != null) for (File f : files) deleteAll(f);
        file.delete();
    }
}
