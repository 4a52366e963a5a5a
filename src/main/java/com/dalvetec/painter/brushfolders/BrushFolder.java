/*
 * Models a named group of brushes shown in a drag-sortable list, saved to a per-folder JSON file,
 * with a display name that shared preferences can override. Each constructor with a context
 * creates the adapter and then calls init, which loads the JSON file into brushes and then applies
 * any stored name. refresh rebuilds brushes from the user-created brush files that isInFolder
 * accepts, followed by defaultBrushes, and notifies the adapter. The selected index is shared by
 * the selection, drag, load and save paths and is clamped when read. Subclasses override init,
 * isInFolder, load, save and the storage location to make fixed folders.
 */
package com.dalvetec.painter.brushfolders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.bristle.brushes.CustomBrush;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.ui.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.dalvetec.painter.BrushPackManager;
import com.dalvetec.painter.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BrushFolder extends Fragment {

    private Context context;
    /**
     * Last view handed in through getView or refreshView; each call replaces it.
     */
    public View view;
    /**
     * name is the internal key used for the JSON file name and the preferences key; displayName is
     * what the UI shows and may come from the JSON file or from preferences.
     */
    public String name = "", displayName = "";
    public int iconId = R.drawable.brush_icon_wet_brush;
    /**
     * Brushes currently shown through the grid adapter; refresh and reorder replace its contents
     * wholesale.
     */
    public List<Brush> brushes = new ArrayList<>();
    /**
     * Built-in brushes appended after the matching created brushes on every refresh.
     */
    public List<Brush> defaultBrushes = new ArrayList<>();
    /**
     * Set only by refreshCustomBrushes and null until that runs, so refresh calls it first.
     */
    protected List<Brush> customBrushes;
    public BrushPackManager.BrushAdapter gridAdapter;
    public DragSortListView grid;
    /**
     * Index into brushes; it can fall out of range after removals or a load, and getSelectedBrush
     * clamps it.
     */
    public int selected = 0;

    private int mImageThumbSize;
    /**
     * Joined with name to form the preferences key that rename writes and init reads.
     */
    private static final String PREF_BRUSH_FOLDER_NAME_ = "PREF_BRUSH_FOLDER_NAME_";

    static final public String
            JSON_BRUSHES = "brushes",
            JSON_SELECTED = "selected",
            JSON_NAME = "name";

    /**
     * Fragment needs a public no-argument constructor; this one leaves gridAdapter null and does
     * not run init.
     */
    public BrushFolder(){}

    public BrushFolder(Context context) {
        this.context = context;
        // The adapter must exist before init, because load calls addBrush, which notifies it.
        gridAdapter = new BrushPackManager.BrushAdapter(context, this);
        init();
    }

    public BrushFolder(Context context, String name) {
        this.context = context;
        gridAdapter = new BrushPackManager.BrushAdapter(context, this);
        this.name = name;
        init();
    }

    /**
     * Order matters: displayName starts as name, load may replace it with the JSON name, and for
     * non-custom folders a preference saved by rename replaces both. Read and parse failures are
     * only logged, leaving whatever brushes load had added by then.
     */
    public void init(){
        mImageThumbSize = Main.res.getDimensionPixelSize(R.dimen.image_thumbnail_size);
        displayName = name;
        try {
            load();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(!isCustom()) {
            if (Main.prefs.contains(PREF_BRUSH_FOLDER_NAME_ + name)) {
                displayName = Main.prefs.getString(PREF_BRUSH_FOLDER_NAME_ + name, name);
            }
        }
    }

    /**
     * Overridden to return true by user-editable folders; a true result makes init ignore the
     * preference-stored name.
     */
    public boolean isCustom(){
        return false;
    }

    public void add(Brush brush) {
        addBrush(brush);
    }

    /**
     * Removes only the saved JSON file; the in-memory lists stay as they are.
     */
    public void delete() {
        //Delete persistence file
        FileManager.delete(getFolderLocation(), getName() + ".json");
    }

    public void deleteBrush(Brush b){

    }

    /**
     * Removes the first brush whose name equals b's name exactly. Brushes without a name are
     * passed over, and nothing is removed when b has no name.
     */
    public void forceDelete(GLBrush b) {
        Brush brush = null;
        for (Brush pb : brushes) {
            if (pb.getName() == null) continue;
            if (b.getName() == null) return;
            if (pb.getName().compareTo(b.getName()) == 0) {
                brush = pb;
                break;
            }
        }
        if (brush != null) brushes.remove(brush);
    }

    /**
     * Name-based lookup that addBrush uses to avoid duplicates; it returns false when the given
     * brush has no name.
     */
    public boolean has(GLBrush brush) {
        boolean bundled = false;
        for (Brush b : brushes) {
            if (b.getName() == null) continue;
            if (brush.getName() == null) break;
            if (b.getName().compareTo(brush.getName()) == 0) {
                bundled = true;
                break;
            }
        }
        return bundled;
    }

    public List<Brush> getBrushes() {
        return brushes;
    }

    public String getFolderLocation(){
        return FileManager.getDefaultBrushFoldersPath();
    }

    /**
     * Clamps selected into range before reading and stores the clamped value back: with three
     * brushes, a selected of 5 becomes 2 and -1 becomes 0. An empty list returns null and leaves
     * selected unchanged.
     */
    public Brush getSelectedBrush() {
        Brush b = null;
        if(brushes.isEmpty()){
            b = null;
        }else {
            if(selected > brushes.size() - 1) selected = brushes.size() - 1;
            if(selected < 0) selected = 0;
            b = brushes.get(selected);
        }
        return b;
    }

    public String getTitle(){
        return displayName;
    }

    private String getName(){
        return name;
    }

    /**
     * Points selected at the first brush with the same name; if no name matches, selected keeps
     * its value.
     */
    public void set(GLBrush brush) {
        for (int i = 0; i < brushes.size(); i++) {
            Brush b = brushes.get(i);
            if (b.getName() == null) continue;
            if (brush.getName() == null) return;
            if (b.getName().compareTo(brush.getName()) == 0) {
                selected = i;
                break;
            }
        }
    }

    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setExpandEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(2);

        return controller;
    }


    /**
     * Builds the folder's entry row. The final refresh also rebuilds brushes from the
     * created-brush files and the defaults, so those files are read each time a row is created.
     */
    public View getView(Activity activity, boolean isSelected, View.OnClickListener listener){
        view = activity.getLayoutInflater().inflate(R.layout.brush_folder_item, null);
        ImageView iv = (ImageView) view.findViewById(R.id.brush_folder_icon);
        iv.setImageResource(iconId);
        TextView tv = (TextView) view.findViewById(R.id.brush_folder_text);
        tv.setText(displayName);
        UIManager.setPressAction(view);
        refreshView(isSelected);
        view.setOnClickListener(listener);
        refresh();
        return view;
    }

    /**
     * Clears brushes, then reads <name>.json from getFolderLocation, joining the lines without
     * separators before parsing. The file must hold an object with a brushes array and a selected
     * int; name is optional and overrides displayName. A missing file, seen as null or as
     * FileNotFoundException, leaves the folder empty; a malformed file throws JSONException to the
     * caller.
     */
    public void load() throws IOException, JSONException {
        brushes.clear();
        BufferedReader reader = null;

        try {
            InputStream in = FileManager.getFile(getFolderLocation(), getName() + ".json");
            if(in != null) {
                reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder jsonString = new StringBuilder();

                String line = "";
                while ((line = reader.readLine()) != null) {
                    jsonString.append(line);
                }

                JSONTokener tokener = new JSONTokener(jsonString.toString());
                JSONObject json = (JSONObject) tokener.nextValue();
                JSONArray brushesJSON = json.getJSONArray(JSON_BRUSHES);
                for (int i = 0; i < brushesJSON.length(); i++) {
                    JSONObject brushJSON = brushesJSON.getJSONObject(i);
                    Brush brush = new Brush(brushJSON);
                    // Going through addBrush skips names already present and stores a copy of each
                    // brush.
                    addBrush(brush);
                }
                // Read after the brushes, so it may point past them; getSelectedBrush clamps it
                // later.
                selected = json.getInt(JSON_SELECTED);
                if(json.has(JSON_NAME)){
                    displayName = json.getString(JSON_NAME);
                }
            }

        } catch (FileNotFoundException e) {
            // No saved folder yet; keep it empty
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Writes toJSON over the same <name>.json that load reads, and closes the writer even when the
     * write fails.
     */
    public void save() throws JSONException, IOException {
        JSONObject json = toJSON();

        Writer writer = null;
        try {
            OutputStream out = FileManager.getFileOutputStream(getFolderLocation(), getName() + ".json");
            writer = new OutputStreamWriter(out);
            writer.write(json.toString());
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Stores the new display name under a key built from the internal name, so init restores it on
     * the next construction; commit writes synchronously.
     */
    public void rename(String name){
        this.displayName = name;
        Main.prefs.edit().putString(PREF_BRUSH_FOLDER_NAME_ + this.name, name).commit();
    }

    /**
     * Uses the same keys that load reads, so a save followed by a load restores the brush list,
     * the selection and the display name.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(JSON_BRUSHES, getBrushesJSON());
        json.put(JSON_SELECTED, selected);
        json.put(JSON_NAME, displayName);
        return json;
    }

    private JSONArray getBrushesJSON() throws JSONException {
        JSONArray json = new JSONArray();
        populateBrushesJSON(json);
        return json;
    }

    private void populateBrushesJSON(JSONArray json) throws JSONException {
        for (Brush brush : brushes)
            json.put(brush.getJSON());
    }

    /**
     * Adds a copy, not the given object, and only when no brush with the same name is present; the
     * adapter is notified either way.
     */
    public void addBrush(Brush b){
        if(!has(b.getBrush()))
            brushes.add(b.copy());
        gridAdapter.notifyDataSetChanged();
    }
    /**
     * Rebuilds brushes as the created brushes that isInFolder accepts, in file-listing order,
     * followed by defaultBrushes, discarding whatever load put there. With the base isInFolder,
     * only the defaults remain.
     */
    public void refresh(){
        refreshCustomBrushes();
        List<Brush> bs = new ArrayList<>();
        for(Brush b : customBrushes){
            if(isInFolder(b)) bs.add(b);
        }

        brushes.clear();
        for(Brush b : bs){
            brushes.add(b);
        }

        for(Brush b : defaultBrushes){
            brushes.add(b);
        }

        gridAdapter.notifyDataSetChanged();
    }

    protected boolean isInFolder(Brush b){
        return false;
    }

    /**
     * Keeps the selection on the same brush rather than the same position: the selected brush is
     * captured first, the row is moved through the adapter, then its new index in brushes is
     * looked up.
     */
    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    Brush b = getSelectedBrush();
                    Brush item = gridAdapter.getItem(from);
                    gridAdapter.remove(item);
                    gridAdapter.insert(item, to);
                    int index = brushes.indexOf(b);
                    selected = index;
                }
            };

    /**
     * Removes by position directly from brushes, without notifying the adapter.
     */
    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    brushes.remove(which);
                }
            };

    /**
     * Connects the grid inside a supplied view to this folder's adapter and to a new drag
     * controller. trashView is the drop target shown while a brush is being dragged.
     */
    public void refreshView(View trashView, View view){
        this.view = view;
        grid = (DragSortListView) view.findViewById(R.id.grid);

        grid.setBackgroundColor(Color.argb(60, 0, 0, 0));
        grid.setAdapter(gridAdapter);

        DragSortController controller = buildController(grid);
        grid.setFloatViewManager(controller);
        grid.setOnTouchListener(controller);
        grid.setDragEnabled(true);
        grid.setRemoveListener(onRemove);
        controller.setRemoveEnabled(false);

        final int inColor = Colors.HOLO_RED;
        final int outColor = Color.argb(100, 0, 0, 0);
        controller.setDragListener(new DragSortController.DragListener() {
            @Override
            public void onDragStart(int position) {
                Brush b = brushes.get(position);
                // Only custom brushes reveal the trash when a drag starts.
                if(b.isCustom()) {
                    trashView.setBackgroundColor(outColor);
                    trashView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDragEnd() {
                trashView.setVisibility(View.GONE);
            }

            @Override
            public void onDragOut(int position) {

            }
        });

        controller.setTrashListener(new DragSortController.TrashListener() {
            @Override
            public void onTrashEnter() {
                trashView.setBackgroundColor(inColor);
            }

            @Override
            public void onTrashExit() {
                trashView.setBackgroundColor(outColor);
            }

            @Override
            public void onTrash(int position) {
                trashView.setVisibility(View.GONE);
                // Deletion goes through a confirmation prompt instead of removing the brush here.
                BrushPackManager.showDeleteBrushPrompt(brushes.get(position));
            }
        });
        controller.setTrashView(trashView);

        grid.setDropListener(onDrop);
    }

    public void refreshView(boolean isSelected){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery, null);
        grid = (DragSortListView) v.findViewById(R.id.grid);
        grid.setBackgroundColor(Color.argb(60, 0, 0, 0));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

            }
        });
        grid.setAdapter(gridAdapter);
        return v;
    }

    /**
     * Rebuilds brushes in orderFolder's order, matching by exact name. Matched entries keep this
     * folder's objects; unmatched orderFolder brushes come next, then unmatched brushes from this
     * folder. For example, this folder [A,B,C] with orderFolder [C,D,A] gives [C,A,D,B].
     */
    public synchronized void reorder(BrushFolder orderFolder){
        synchronized (brushes) {
            List<Brush> oldBrushes = new ArrayList<>();
            for (Brush b : brushes) {
                oldBrushes.add(b);
            }
            List<Brush> newBrushes = new ArrayList<>();
            for (Brush b : orderFolder.brushes) {
                newBrushes.add(b);
            }

            List<Brush> orderBrush = new ArrayList<>();
            for (Brush b : orderFolder.brushes) {
                Brush f = null;
                for (Brush bb : oldBrushes) {
                    if (bb.getName().compareTo(b.getName()) == 0) {
                        f = bb;
                        break;
                    }
                }

                if (f != null) {
                    orderBrush.add(f);
                    // Removing each match from both working copies leaves only unmatched entries
                    // for the two append loops below.
                    oldBrushes.remove(f);
                    newBrushes.remove(b);
                }
            }

            for (Brush b : newBrushes) {
                orderBrush.add(b);
            }
            for (Brush b : oldBrushes) {
                orderBrush.add(b);
            }
            brushes.clear();
            for (Brush b : orderBrush) {
                brushes.add(b);
            }
        }
    }

    /**
     * Lists the created-brushes directory and builds a brush for each file name that contains
     * .json, using the text before it, so Ink.json gives Ink. A file named just .json splits into
     * an empty array and is skipped.
     */
    public void refreshCustomBrushes(){
        String[] files = FileManager.getFiles(FileManager.getCreatedBrushesPath(), false);
        List<Brush> bs = new ArrayList<>();
        for(String s : files){
            if(s.contains(".json")){
                String[] ss = s.split("\\.json");
                if(ss.length > 0){
                    Brush cb = new Brush(this, new CustomBrush(ss[0]), false);
                    bs.add(cb);
                }
            }
        }
        customBrushes = bs;
    }
}
