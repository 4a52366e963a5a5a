/*
 * Backs the Favorites folder with the shared BrushHistory list. The brushes field points at
 * BrushHistory.brushList, so adds, deletes and loads update the history first and then defer to
 * the superclass.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.painter.BrushHistory;
import com.dalvetec.painter.BrushPackManager;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.PainterBrushTypes;

import java.io.IOException;

import org.json.JSONException;

public class RecentFolder extends BrushFolder {

    public RecentFolder(Context context) {
        super(context);
        // The reference is assigned rather than copied, so this folder and BrushHistory work on
        // the same list object.
        brushes = BrushHistory.brushList;
        gridAdapter = new BrushPackManager.BrushAdapter(context, this);
    }

    public void addBrush(Brush brush){
        if(brush.isCustom() == true){
            PainterBrushTypes.customName = brush.getBrush().getDefaultName();
        }
        // customName is assigned before this lookup runs, and the history receives the renderer's
        // brush for this id, not the Brush wrapper passed in.
        BrushHistory.add(PainterGraphicsRenderer.brushTypes.getBrush(null,brush.getId(),0));
        super.addBrush(brush);
    }

    public void deleteBrush(Brush brush){
        BrushHistory.remove(brush.getBrush());
        super.deleteBrush(brush);
    }

    @Override
    public void init() {
        name = "Favorites";
        super.init();
        iconId = R.drawable.favorite;
    }

    @Override
    public void load() throws IOException, JSONException {
        // History is cleared first, so super.load() runs against an empty shared list.
        BrushHistory.clear();
        super.load();
    }

    public void refresh(){
        gridAdapter.notifyDataSetChanged();
    }
}
