/*
 * Lists the brushes the user created, rebuilt from the .json files in the created-brushes
 * directory. init() calls getBrushes() and then refresh(), which makes one CustomBrush per file
 * name and replaces the folder's list. deleteBrush() removes a brush's json and preview files from
 * both the created and custom directories, then drops it from the list and updates the grid.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.bristle.brushes.BrushPreview;
import com.dalvetec.bristle.brushes.CustomBrush;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UserCreatedFolder extends BrushFolder {

    public UserCreatedFolder(Context context) {
        super(context);
    }

    public void deleteBrush(Brush brush){
        // A brush not in this folder's list is ignored: no files are deleted and no flags change.
        if(brushes.contains(brush) == true){
            String fileName = brush.getName();
            FileManager.delete(FileManager.getCreatedBrushesPath(),"preview_" + fileName);
            FileManager.delete(FileManager.getCreatedBrushesPath(),fileName + ".json");
            FileManager.delete(FileManager.getCustomBrushesPath(),fileName + ".json");
            FileManager.delete(FileManager.getCustomBrushesPath(),"preview_" + fileName);
            PainterGraphicsRenderer.brush.delete = true;
            BrushPreview.previewView = null;
            brushes.remove(brush);
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void init() {
        name = "Created";
        super.init();
        iconId = R.drawable.custom;
        getBrushes();
        refresh();
    }

    @Override
    public void save() throws JSONException, IOException {

    }

    @Override
    public void load() throws IOException, JSONException {

    }

    @Override
    public void refresh(){
        String[] files = FileManager.getFiles(FileManager.getCreatedBrushesPath(),false);
        // Results are collected in temp first, so brushes is cleared only after the directory scan
        // has finished.
        List<Brush> temp = new ArrayList<>();
        for(String file:files){
            // This uses contains() rather than a suffix test, so "a.json.bak" also passes and
            // splits into ["a", ".bak"], giving the name "a". Preview files without .json are
            // skipped.
            if(file.contains(".json")){
                // "ink.json" gives ["ink"], while ".json" gives an empty array because trailing
                // empty strings are dropped, which is why the length is checked.
                String[] name = file.split("\\.json");
                if(name.length > 0){
                    Brush brush = new Brush(this, new CustomBrush(name[0]), false);
                    temp.add(brush);
                }
            }
        }
        brushes.clear();
        for(Brush brush:temp){
            brushes.add(brush);
        }
        super.refresh();
    }
}
