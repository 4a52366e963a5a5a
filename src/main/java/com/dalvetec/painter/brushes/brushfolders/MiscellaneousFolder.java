/*
 * Miscellaneous brush folder: sets its localized name and icon, seeds thirteen name-only default
 * brushes on the first init, then runs the base folder setup.
 */
package com.dalvetec.painter.brushes.brushfolders;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;

public class MiscellaneousFolder extends BrushFolder {

	@Override
	public int getId() {
		return 27;
	}
	
	@Override
	public void init() {
		name = Strings.get(R.string.brushes_misc);
		iconId = R.drawable.brush_folder_misc;
		
		// Defaults are added only while the list is empty, which keeps init() repeatable; they are
		// stored in the order listed here.
		if(defaultBrushes.isEmpty()) {
			defaultBrushes.add(new Brush(this, -1, "twisty_3d"));
			defaultBrushes.add(new Brush(this, -1, "tube_3d"));
			defaultBrushes.add(new Brush(this, -1, "ribbon_3d"));
			defaultBrushes.add(new Brush(this, -1, "newspaper_transfer"));
			defaultBrushes.add(new Brush(this, -1, "scribble_scrabble"));
			defaultBrushes.add(new Brush(this, -1, "dry_sponge"));
			defaultBrushes.add(new Brush(this, -1, "kitchen_sponge"));
			defaultBrushes.add(new Brush(this, -1, "natural_sponge"));
			defaultBrushes.add(new Brush(this, -1, "smoke"));
			defaultBrushes.add(new Brush(this, -1, "outliner"));
			defaultBrushes.add(new Brush(this, -1, "meatlovers"));
			defaultBrushes.add(new Brush(this, -1, "roses"));
			defaultBrushes.add(new Brush(this, -1, "stars"));
		}
		
		// This call comes last, so the name, icon and defaults are set before the base setup runs.
		super.init();
		
	}
}
