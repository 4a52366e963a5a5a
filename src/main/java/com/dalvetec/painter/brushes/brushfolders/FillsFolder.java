/*
 * Fills brush folder: sets its localized name and icon, seeds six name-only fill brushes on the
 * first init, then runs the base folder setup.
 */
package com.dalvetec.painter.brushes.brushfolders;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;

public class FillsFolder extends BrushFolder {

	@Override
	public int getId() {
		return 24;
	}
	
	@Override
	public void init() {
		name = Strings.get(R.string.brushes_fills);
		iconId = R.drawable.brush_folder_fill;
		
		// Defaults are seeded only while the list is empty, so a second init() does not duplicate
		// them.
		if(defaultBrushes.isEmpty()) {
			defaultBrushes.add(new Brush(this, -1, "solid_fill"));
			defaultBrushes.add(new Brush(this, -1, "screentone_fill"));
			defaultBrushes.add(new Brush(this, -1, "debris_fill"));
			defaultBrushes.add(new Brush(this, -1, "grunge_fill"));
			defaultBrushes.add(new Brush(this, -1, "scratch_fill"));
			defaultBrushes.add(new Brush(this, -1, "checker_fill"));
		}
		
		super.init();
		
	}
}
