/*
 * Defines the folder for wet-paint bristle brushes. init sets the folder name and icon and seeds
 * eight default paintbrush presets, but only when the default list is still empty. Leo and Vince
 * come unlocked and the remaining six are locked. Any brush whose icon id equals the paintbrush
 * icon counts as a member, whether or not it is in the defaults.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.paintbrushes.Angelo;
import com.dalvetec.painter.brushes.paintbrushes.Leo;
import com.dalvetec.painter.brushes.paintbrushes.Pablo;
import com.dalvetec.painter.brushes.paintbrushes.Pollock;
import com.dalvetec.painter.brushes.paintbrushes.Remy;
import com.dalvetec.painter.brushes.paintbrushes.Renoir;
import com.dalvetec.painter.brushes.paintbrushes.Vermeer;
import com.dalvetec.painter.brushes.paintbrushes.Vince;

import java.io.IOException;

import org.json.JSONException;
import com.dalvetec.bristle.brushes.HeadManager;

public class BristleFolder extends BrushFolder {

	public BristleFolder(Context context) {
		super(context);
	}

	
	@Override
	public void init() {
		// The folder name has to be set before super.init() so the base initialisation can see it.
		name = "Bristle";
		super.init();
		// Because this comes after super.init(), the folder keeps this icon regardless of the base
		// defaults.
		iconId = R.drawable.brush_icon_wet_brush;
		
		// This guard stops the defaults from being duplicated when init is called more than once.
		if(defaultBrushes.isEmpty()) {
			defaultBrushes.add(new Brush(this, new Leo(), false));
			defaultBrushes.add(new Brush(this, new Vince(), false));
			defaultBrushes.add(new Brush(this, new Remy(), true));
			defaultBrushes.add(new Brush(this, new Vermeer(), true));
			defaultBrushes.add(new Brush(this, new Angelo(), true));
			defaultBrushes.add(new Brush(this, new Pablo(), true));
			defaultBrushes.add(new Brush(this, new Pollock(), true));
			defaultBrushes.add(new Brush(this, new Renoir(), true));
		}
	}

	@Override
	protected boolean isInFolder(Brush b) {
		// Membership is checked by icon id, not by looking the brush up in defaultBrushes.
		return b.getBrush().iconId == HeadManager.ICON_PAINTBRUSH;
	}

	@Override
	public void load() throws IOException, JSONException {
		
	}

	@Override
	public void save() throws JSONException, IOException {

	}

}
