/*
 * Harmony brush folder: sets its localized name and icon, seeds nine name-only default brushes the
 * first time it is initialized, then runs the base folder setup.
 */
package com.dalvetec.painter.brushes.brushfolders;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;

public class HarmonyFolder extends BrushFolder {

	@Override
	public int getId() {
		// This folder id is a constant; the other folders in this package return 1, 23 to 27 and
		// 102.
		return 15;
	}
	
	@Override
	public void init() {
		name = Strings.get(R.string.brushes_harmony);
		iconId = R.drawable.brush_folder_harmony;
		
		if(defaultBrushes.isEmpty()) {
			defaultBrushes.add(new Brush(this, -1, "sketchy"));
			defaultBrushes.add(new Brush(this, -1, "shaded"));
			defaultBrushes.add(new Brush(this, -1, "long_fur"));
			defaultBrushes.add(new Brush(this, -1, "short_fur"));
			defaultBrushes.add(new Brush(this, -1, "ribbons"));
			defaultBrushes.add(new Brush(this, -1, "curvy"));
			defaultBrushes.add(new Brush(this, -1, "grid"));
			defaultBrushes.add(new Brush(this, -1, "circles"));
			defaultBrushes.add(new Brush(this, -1, "squares"));
		}
		
		super.init();
		
	}
}
