/*
 * User-editable folder stored under the custom folders path, whose name serves as both the file
 * key and the starting display name.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.painter.R;

public class CustomBrushFolder extends BrushFolder {

    public CustomBrushFolder(Context context, String displayName) {
        super(context, displayName);
        iconId = R.drawable.custom;
    }

    public boolean isCustom(){
        return true;
    }

    public void deleteBrush(Brush b){
        if(brushes.contains(b)) {
            brushes.remove(b);
            gridAdapter.notifyDataSetChanged();
        }
    }

    public String getFolderLocation(){
        return FileManager.getCustomBrushFoldersPath();
    }

    /**
     * Changes only the in-memory name; it persists through the name field that save writes and
     * load reads back, since init skips preferences for custom folders.
     */
    public void rename(String name){
        this.displayName = name;
    }
}
