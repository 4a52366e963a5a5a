/*
 * Keeps the brush library in one shared instance: the folder list, the open folder, and the
 * recents, favorites, created and downloaded folders. setupIfNeeded builds the list lazily from
 * the built-in folders plus the user folders named in folders.json, ordered by that file, with the
 * create-folder button always last; many accessors call it first. save writes back the order, the
 * user folder names and the open folder's key. The engine's current brush lives in PainterLib, and
 * getCurrentBrush maps it to the open folder's entry. The nested classes supply the user folder
 * type and the brush grid.
 */
package com.dalvetec.painter.brushes;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.collections.CollectionItemViewHolder;
import com.dalvetec.infinitestudio.ui.collections.CollectionMargins;
import com.dalvetec.infinitestudio.ui.collections.CollectionSection;
import com.dalvetec.infinitestudio.ui.collections.CollectionSpans;
import com.dalvetec.infinitestudio.ui.collections.CollectionViewController;
import com.dalvetec.infinitestudio.ui.layout.Margin;
import com.dalvetec.infinitestudio.ui.layout.Span;
import com.dalvetec.infinitestudio.ui.sectionedrecyclerviewadapter.SectionParameters;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.activities.BrushTextureResourcesActivity;
import com.dalvetec.painter.brushes.brushfolders.Brush;
import com.dalvetec.painter.brushes.brushfolders.BrushFolder;
import com.dalvetec.painter.brushes.brushfolders.CreateNewFolder;
import com.dalvetec.painter.brushes.brushfolders.DesignFolder;
import com.dalvetec.painter.brushes.brushfolders.DownloadFolder;
import com.dalvetec.painter.brushes.brushfolders.FavoritesFolder;
import com.dalvetec.painter.brushes.brushfolders.FillsFolder;
import com.dalvetec.painter.brushes.brushfolders.GlowFolder;
import com.dalvetec.painter.brushes.brushfolders.HarmonyFolder;
import com.dalvetec.painter.brushes.brushfolders.InkFolder;
import com.dalvetec.painter.brushes.brushfolders.LegacyFolder;
import com.dalvetec.painter.brushes.brushfolders.MarkerFolder;
import com.dalvetec.painter.brushes.brushfolders.MiscellaneousFolder;
import com.dalvetec.painter.brushes.brushfolders.PaintFolder;
import com.dalvetec.painter.brushes.brushfolders.RecentsFolder;
import com.dalvetec.painter.brushes.brushfolders.SketchFolder;
import com.dalvetec.painter.brushes.brushfolders.SprayFolder;
import com.dalvetec.painter.brushes.brushfolders.UserCreatedFolder;
import com.dalvetec.painter.brushes.brushfolders.WatercolorFolder;
import com.dalvetec.painter.databinding.BrushPreviewBinding;
import com.dalvetec.painter.ui.viewcontrollers.BrushHeadResourcesViewController;
import com.dalvetec.painter.ui.viewcontrollers.ResourcesViewController;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The brush library: the folders in the user's order, which one is open, the brush in use, the
 * favorites and recents, and the brushes the user created or downloaded. One instance serves the
 * whole app.
 */
public class BrushPackManager {

    /**
     * Lives in the brush folders path and holds the folder order, the user folders and the open
     * folder.
     */
    private static final String FOLDERS_FILE = "folders.json";
    /**
     * In folders.json, order lists folder keys from getKey, custom lists user folder internal
     * names, and selected is the open folder's key.
     */
    private static final String JSON_ORDER = "order", JSON_CUSTOM = "custom", JSON_SELECTED = "selected";

    private static BrushPackManager instance;

    /**
     * Null until setupIfNeeded runs, which is how setup knows it has not been built yet and how
     * save knows there is nothing to write.
     */
    private List<BrushFolder> folders = null;
    /**
     * Read directly by getCurrentBrush, which does not run setup, so there it may still be null.
     */
    private BrushFolder selectedFolder;
    /**
     * These four are kept as fields so they can be refreshed or saved without searching the list.
     */
    private FavoritesFolder favoritesFolder;
    private RecentsFolder recentsFolder;
    private UserCreatedFolder createdFolder;
    private DownloadFolder downloadFolder;

    public static BrushPackManager getInstance() {
        if (instance == null) instance = new BrushPackManager();
        return instance;
    }

    /**
     * Builds the folders on first use: the saved order first, then any folder it does not name,
     * and the create-folder button last.
     */
    public void setupIfNeeded() {
        // Setup runs only once per instance, so folders added later go through createNewFolder
        // rather than through this method.
        if (folders != null) return;
        List<BrushFolder> all = new ArrayList<>();
        recentsFolder = init(new RecentsFolder());
        favoritesFolder = init(new FavoritesFolder());
        all.add(recentsFolder);
        all.add(favoritesFolder);
        all.add(new SketchFolder(null));
        all.add(new InkFolder(null));
        all.add(new PaintFolder(null));
        all.add(new SprayFolder(null));
        all.add(new WatercolorFolder(null));
        all.add(init(new HarmonyFolder()));
        all.add(init(new MarkerFolder()));
        all.add(init(new DesignFolder()));
        all.add(init(new GlowFolder()));
        all.add(init(new FillsFolder()));
        all.add(init(new MiscellaneousFolder()));
        all.add(init(new LegacyFolder()));
        createdFolder = init(new UserCreatedFolder());
        downloadFolder = init(new DownloadFolder());
        all.add(createdFolder);
        all.add(downloadFolder);

        folders = new ArrayList<>();
        String selectedKey = null;
        try {
            JSONObject json = readFoldersFile();
            if (json != null) {
                // User folders are added to the pool before the order is read, so order entries
                // such as custom:Trees can resolve to them.
                JSONArray custom = json.optJSONArray(JSON_CUSTOM);
                if (custom != null) {
                    for (int i = 0; i < custom.length(); i++) all.add(init(new CustomFolder(custom.getString(i))));
                }
                JSONArray order = json.optJSONArray(JSON_ORDER);
                if (order != null) {
                    for (int i = 0; i < order.length(); i++) {
                        // A key that names no folder, such as one for a deleted user folder, gives
                        // null and is skipped; a repeated key is added only once.
                        BrushFolder folder = findFolder(all, order.getString(i));
                        if (folder != null && !folders.contains(folder)) folders.add(folder);
                    }
                }
                // If the key is absent, the open folder falls back to the choices below.
                selectedKey = json.optString(JSON_SELECTED, null);
            }
        } catch (Exception e) {
            // A parse or read failure keeps whatever order entries were already added; every other
            // folder is still appended below.
            e.printStackTrace();
        }
        // Folders the saved order does not name are appended in the built-in order, so a folder
        // new to the app appears after the user's ordered ones.
        for (BrushFolder folder : all) {
            if (!folders.contains(folder)) folders.add(folder);
        }
        // The button is never saved, so it is re-added here on each setup and always sits at the
        // end.
        folders.add(init(new CreateNewFolder()));

        // Fallback chain: the saved folder, then the first regular folder holding the engine's
        // brush, then favorites.
        selectedFolder = selectedKey != null ? findFolder(folders, selectedKey) : null;
        // selectedFolder is still null here, so getCurrentBrush returns a fresh brush built from
        // the engine rather than a folder entry.
        if (selectedFolder == null) selectedFolder = findFolderOf(getCurrentBrush());
        if (selectedFolder == null) selectedFolder = favoritesFolder;
    }

    /**
     * Returns its argument typed as passed, so a folder can be created, initialised and assigned
     * to a field in one expression.
     */
    private static <T extends BrushFolder> T init(T folder) {
        folder.init();
        return folder;
    }

    /**
     * Every user folder reports id 200, so those folders are told apart by name instead: an
     * internal name Trees gives the key custom:Trees, while any other folder gives its id as text.
     */
    private static String getKey(BrushFolder folder) {
        return folder.isCustom() ? JSON_CUSTOM + ":" + folder.name : String.valueOf(folder.getId());
    }

    /**
     * Linear search that returns the first match, or null.
     */
    private static BrushFolder findFolder(List<BrushFolder> list, String key) {
        for (BrushFolder folder : list) {
            if (getKey(folder).equals(key)) return folder;
        }
        return null;
    }

    /**
     * Special folders such as recents and favorites are skipped, so the match is a real home
     * folder; the first one in list order wins.
     */
    private BrushFolder findFolderOf(Brush brush) {
        for (BrushFolder folder : folders) {
            if (!folder.isSpecial() && folder.has(brush)) return folder;
        }
        return null;
    }

    /**
     * Returns null when the file does not exist, so a first run has no saved state to read.
     */
    private JSONObject readFoldersFile() throws Exception {
        if (!FileManager.fileExists(FileManager.getBrushFoldersPath(), FOLDERS_FILE)) return null;
        try (InputStream in = FileManager.getFileInputStream(FileManager.getBrushFoldersPath(), FOLDERS_FILE);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) text.append(line);
            return new JSONObject(text.toString());
        }
    }

    /**
     * Keeps the folder order, the user's folders and the open folder.
     */
    public void save() {
        // Without this guard, a save before setup would write an empty custom list and lose the
        // user folders at the next start.
        if (folders == null) return;
        // The whole file is rewritten on each save.
        try (OutputStream out = FileManager.getFileOutputStream(FileManager.getBrushFoldersPath(), FOLDERS_FILE);
             Writer writer = new OutputStreamWriter(out)) {
            JSONObject json = new JSONObject();
            JSONArray order = new JSONArray();
            JSONArray custom = new JSONArray();
            for (BrushFolder folder : folders) {
                if (folder instanceof CreateNewFolder) continue;
                order.put(getKey(folder));
                // User folder names are stored separately so setup can rebuild those folders
                // before it resolves the order.
                if (folder.isCustom()) custom.put(folder.name);
            }
            json.put(JSON_ORDER, order);
            json.put(JSON_CUSTOM, custom);
            // With no open folder, the key is left out and setup falls back at the next start.
            if (selectedFolder != null) json.put(JSON_SELECTED, getKey(selectedFolder));
            writer.write(json.toString());
        } catch (Exception e) {
            // A failed write is only printed; the in-memory state stays as it was.
            e.printStackTrace();
        }
    }

    public List<BrushFolder> getFolders() {
        setupIfNeeded();
        return folders;
    }

    public BrushFolder getSelectedFolder() {
        setupIfNeeded();
        return selectedFolder;
    }

    public boolean isSelectedFolder(BrushFolder folder) {
        // Compares by identity, so it matches only the exact folder object held in the list.
        return getSelectedFolder() == folder;
    }

    /**
     * The folder is refreshed before it is shown and saved, so the next start reopens it.
     */
    public void selectFolder(BrushFolder folder) {
        selectedFolder = folder;
        folder.refresh();
        save();
    }

    public void refreshSelectedFolder() {
        getSelectedFolder().refresh();
    }

    public void refreshRecentsFolder() {
        setupIfNeeded();
        recentsFolder.refresh();
    }

    public void refreshCreatedFolder() {
        setupIfNeeded();
        createdFolder.refresh();
    }

    public void refreshDownloadedFolder() {
        setupIfNeeded();
        // The download folder is reloaded rather than refreshed.
        downloadFolder.load();
    }

    /**
     * The brush the engine paints with, as the entry of the open folder when it holds it.
     */
    public Brush getCurrentBrush() {
        // The lookup matches on the folder's own equality; returning the list entry lets callers
        // compare it with the objects the grid shows.
        Brush current = new Brush(selectedFolder, PainterLib.getBrushType(), PainterLib.getBrushCustomName());
        if (selectedFolder != null) {
            int index = selectedFolder.indexOf(current);
            if (index > -1) return selectedFolder.brushes.get(index);
        }
        return current;
    }

    /**
     * Gives the brush to the engine and puts it first among the recents.
     */
    public void selectBrush(Brush brush) {
        PainterLib.setBrushType(brush.getId(), brush.getEngineName());
        BrushFolder folder = getSelectedFolder();
        int index = folder.indexOf(brush);
        // Remembers the brush's position only when it is in the open folder; otherwise the old
        // position stays.
        if (index > -1) folder.selected = index;
        // When recents is itself the open folder it is saved only once, just below.
        if (folder != recentsFolder) folder.save();
        recentsFolder.add(brush);
        recentsFolder.save();
    }

    /**
     * True once setup has run, because favoritesFolder is only assigned there.
     */
    public boolean showFavorties() {
        return favoritesFolder != null;
    }

    public boolean isFavoriteBrush(Brush brush) {
        setupIfNeeded();
        return favoritesFolder.has(brush);
    }

    public void toggleFavoriteBrush() {
        setupIfNeeded();
        Brush brush = getCurrentBrush();
        if (favoritesFolder.has(brush)) favoritesFolder.remove(brush);
        else favoritesFolder.add(new Brush(favoritesFolder, brush.getId(), brush.getName()));
        favoritesFolder.save();
    }

    public void createNewFolder(String name) {
        setupIfNeeded();
        // The name comes back with .json, and those five characters are cut off: a result of
        // Trees.json gives the internal name Trees.
        String internal = FileManager.getNewFileName(FileManager.getCustomBrushFoldersPath(), name, ".json");
        CustomFolder folder = new CustomFolder(internal.substring(0, internal.length() - 5));
        folder.init();
        // displayName keeps exactly what the user typed, while name is the internal file name,
        // which can differ when the typed name was already taken.
        folder.displayName = name;
        // The folder's own file is written before the list is saved, so the list never names a
        // folder with no file.
        folder.save();
        // before the create-folder button, which stays last
        folders.add(folders.size() - 1, folder);
        save();
    }

    public void deleteFolder(BrushFolder folder) {
        folder.delete();
        folders.remove(folder);
        // If the deleted folder was open, favorites becomes the open folder before the state is
        // saved.
        if (selectedFolder == folder) selectedFolder = favoritesFolder;
        save();
    }

    public void hideFolder(BrushFolder folder) {
        // A hidden folder stays in the list and in the saved order; only its hidden flag changes.
        folder.setHidden(true);
        if (selectedFolder == folder) selectedFolder = favoritesFolder;
        save();
    }

    public boolean hasHiddenFolders() {
        for (BrushFolder folder : getFolders()) {
            if (folder.isHidden()) return true;
        }
        return false;
    }

    public void showAllBrushFolders() {
        for (BrushFolder folder : getFolders()) {
            if (folder.isHidden()) folder.setHidden(false);
        }
    }

    public void restoreFolder(BrushFolder folder) {
        folder.restore();
    }

    public void hideBrush(Brush brush) {
        BrushFolder folder = getSelectedFolder();
        // The folder is saved right after hiding the brush so the change persists.
        folder.hideBrush(brush);
        folder.save();
    }

    public boolean selectedFolderHasBrush(Brush brush) {
        return getSelectedFolder().has(brush);
    }

    public boolean selectedFolderHasDefaultBrush(Brush brush) {
        return getSelectedFolder().isDefaultBrush(brush);
    }

    /**
     * A brush the user put in the open folder, as opposed to one of its defaults.
     */
    public boolean canRemoveBrush(Brush brush) {
        BrushFolder folder = getSelectedFolder();
        return folder.has(brush) && !folder.isDefaultBrush(brush) && !folder.isAutoGenerated();
    }

    public void removeBrush(Brush brush) {
        BrushFolder folder = getSelectedFolder();
        folder.deleteBrush(brush);
        folder.save();
    }

    public boolean isLastBrush(Brush brush) {
        List<Brush> brushes = getSelectedFolder().brushes;
        // True only when the open folder holds exactly one brush and that brush is this one.
        return brushes.size() == 1 && brushes.contains(brush);
    }

    /**
     * Deletes a created brush: its file and its entry in every folder.
     */
    public void deleteBrush(Brush brush) {
        // Special folders are included, so a deleted brush also leaves favorites and recents.
        for (BrushFolder folder : getFolders()) {
            if (!folder.has(brush)) continue;
            folder.deleteBrush(brush);
            folder.save();
        }
        // Only created brushes have files to delete: the settings file and its preview, both named
        // after the brush.
        if (brush.isCustom()) {
            FileManager.delete(FileManager.getCreatedBrushesPath(), brush.getName() + ".json");
            FileManager.delete(FileManager.getCreatedBrushesPath(), "preview_" + brush.getName());
        }
        createdFolder.refresh();
    }

    public void renameBrush(Brush brush, String name) {
        // The engine renames and saves its current brush, so a different brush is selected first,
        // which also puts it in recents.
        if (!brush.equals(getCurrentBrush())) selectBrush(brush);
        PainterLib.setCurrentBrushDisplayName(name);
        PainterLib.saveBrush();
    }

    /**
     * Makes a created copy of the brush with the engine's current settings and puts it after the
     * original in the open folder.
     */
    public void duplicateBrush(Brush brush, View view, Runnable onDuplicated) {
        if (!brush.equals(getCurrentBrush())) selectBrush(brush);
        String name = getNewBrushName(brush.getDisplayName());
        // The copy takes the engine's current settings, so the selection just above decides what
        // is copied.
        PainterLib.createBrush(name);
        PainterLib.saveBrush();
        BrushFolder folder = getSelectedFolder();
        Brush copy = new Brush(folder, 0, name);
        if (!folder.isAutoGenerated()) {
            // If the original is not in the folder, indexOf gives -1 and the copy goes in at
            // position 0.
            folder.insert(copy, folder.indexOf(brush) + 1);
            folder.save();
        }
        createdFolder.refresh();
        if (onDuplicated != null) onDuplicated.run();
    }

    /**
     * The name, or the name with the first free number after it, among the created brushes.
     */
    public String getNewBrushName(String name) {
        // The .json extension is stripped, so a result of Ink.json gives Ink.
        String file = FileManager.getNewFileName(FileManager.getCreatedBrushesPath(), name, ".json");
        return file.substring(0, file.length() - ".json".length());
    }

    /**
     * Sends the folder's list of brushes as text.
     */
    public void shareFolder(Activity activity, View view, BrushFolder folder) {
        // A failure, such as having no app to handle the intent, is only printed.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/json");
            intent.putExtra(Intent.EXTRA_SUBJECT, folder.displayName);
            intent.putExtra(Intent.EXTRA_TEXT, folder.toJSON().toString());
            activity.startActivity(Intent.createChooser(intent, folder.displayName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a brush head in a dialog: a bundled one hands its drawable id on, an imported one its
     * file.
     */
    public void launchBrushHeadResourcesDialog(Activity activity, ResourcesViewController.OnResourceSelectedListener listener) {
        // A one-slot array lets the callback, created before the dialog exists, dismiss it once a
        // resource is picked.
        AlertDialog[] dialog = new AlertDialog[1];
        View view = new BrushHeadResourcesViewController().getView(activity, resource -> {
            listener.resourceSelected(resource);
            dialog[0].dismiss();
        }, null, null);
        dialog[0] = new MaterialAlertDialogBuilder(activity).setView(view).create();
        dialog[0].show();
    }

    public void launchBrushTextureResourcesDialog(Activity activity, ResourcesViewController.OnResourceSelectedListener listener) {
        // The listener is handed over through a static field because an Intent cannot carry it.
        BrushTextureResourcesActivity.listener = listener;
        activity.startActivity(new Intent(activity, BrushTextureResourcesActivity.class));
    }

    /**
     * A folder the user made: kept under the custom folders path by its internal name.
     */
    static class CustomFolder extends BrushFolder {
        CustomFolder(String internalName) {
            name = internalName;
            iconId = R.drawable.folder;
        }

        @Override
        public int getId() {
            // Every user folder returns the same id, so getKey uses the name for these folders.
            return 200;
        }

        @Override
        public boolean isCustom() {
            return true;
        }

        @Override
        public String getFolderLocation() {
            return FileManager.getCustomBrushFoldersPath();
        }
    }

    /**
     * The brush and folder lists ask it which folder is open.
     */
    public static abstract class BrushPackCollectionViewDelegate<T> extends CollectionViewController.CollectionViewControllerDelegate<T> {
        public abstract BrushFolder getCurrentBrushFolder();
    }

    /**
     * The grid of one folder's brushes.
     */
    public static class BrushesSection extends CollectionSection<Brush> {

        public BrushesSection(Resources res, List<Brush> items, CollectionViewController.CollectionViewControllerDelegate<Brush> delegate) {
            // Each brush is laid out with the brush_preview item layout.
            super(res, items, delegate, SectionParameters.builder().itemResourceId(R.layout.brush_preview).build());
        }

        @Override
        protected Margin getDefaultMargin() {
            return CollectionMargins.ThinMargins();
        }

        @Override
        protected Span getDefaultSpan() {
            return CollectionSpans.ItemSpan(res);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new BrushViewHolder(view, delegate);
        }
    }

    static class BrushViewHolder extends CollectionItemViewHolder<Brush> {
        private final BrushPreviewBinding binding;

        /**
         * Taps and long presses on an item are sent to the delegate, and the press effect is set
         * on the item view.
         */
        BrushViewHolder(View itemView, CollectionViewController.CollectionViewControllerDelegate<Brush> delegate) {
            super(itemView, delegate);
            binding = BrushPreviewBinding.bind(itemView);
            setItemClickListener();
            setItemLongClickListener();
            UIManager.setPressAction(itemView);
        }

        /**
         * A created brush shows its saved preview, any other the plain brush icon. The brush in
         * use is outlined in the highlight colour.
         */
        @Override
        public void update(Brush brush) {
            // This is the same preview_ file that deleteBrush removes for a created brush.
            File preview = new File(FileManager.getFilePath(FileManager.getCreatedBrushesPath(), "preview_" + brush.getName()));
            if (brush.isCustom() && preview.exists()) {
                binding.brushPreview.setImageBitmap(BitmapFactory.decodeFile(preview.getPath()));
                binding.brushPreview.setColorFilter(null);
            } else {
                binding.brushPreview.setImageResource(R.drawable.brush);
                binding.brushPreview.setColorFilter(ThemeManager.getIconColor());
            }
            binding.brushPreview.setContentDescription(brush.getDisplayName());
            // getCurrentBrush is called once for each bound item and compared by equals, so the
            // highlight follows the engine's brush.
            boolean current = brush.equals(getInstance().getCurrentBrush());
            binding.brushCard.setBackgroundColor(current ? ThemeManager.getHighlightColor() : ThemeManager.getForegroundColor());
        }
    }
}
