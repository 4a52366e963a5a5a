/*
 * Design brush folder: sets its localized name and icon, seeds six name-only default brushes (id
 * -1) on the first init, then runs the base folder setup.
 */
package com.dalvetec.painter.brushes.brushfolders;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;

public class DesignFolder extends BrushFolder {

	@Override
	public int getId() {
		return 23;
	}
	
	@Override
	public void init() {
		name = Strings.get(R.string.brushes_design);
		iconId = R.drawable.brush_folder_design;
		
		// This guard stops repeated init() calls from adding the defaults twice.
		if(defaultBrushes.isEmpty()) {
			defaultBrushes.add(new Brush(this, -1, "cut_out"));
			defaultBrushes.add(new Brush(this, -1, "long_dashes"));
			defaultBrushes.add(new Brush(this, -1, "doodle_dots"));
			defaultBrushes.add(new Brush(this, -1, "flow_arrow"));
			defaultBrushes.add(new Brush(this, -1, "arrows"));
			defaultBrushes.add(new Brush(this, -1, "arrow_chain"));
		}
		
		super.init();
		
	}
}
