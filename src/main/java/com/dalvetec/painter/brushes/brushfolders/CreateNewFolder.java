package com.dalvetec.painter.brushes.brushfolders;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;

/**
 * The last row of the folder list: a button that makes a new folder. It holds no brushes and
 * loads nothing.
 */
public class CreateNewFolder extends BrushFolder {

    @Override
    public int getId() {
        return 103;
    }

    @Override
    public void init() {
        name = Strings.get(R.string.new_folder);
        displayName = name;
        iconId = R.drawable.add;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public boolean canDropInBrushes() {
        return false;
    }

    @Override
    public void save() {
    }
}
