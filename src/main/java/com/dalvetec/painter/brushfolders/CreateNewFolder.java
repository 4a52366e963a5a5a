/*
 * Entry that stands for creating a folder; its init sets only a fixed name and icon, skipping load
 * and preferences.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.painter.R;

public class CreateNewFolder extends BrushFolder {

    public CreateNewFolder(Context context) {
        super(context);
    }

    public void init(){
        name = "New Folder";
        iconId = R.drawable.add;
    }
}
