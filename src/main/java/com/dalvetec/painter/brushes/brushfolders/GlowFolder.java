/*
 * Glow brush folder: takes its name from the glow filter string and sets its icon, seeds ten
 * name-only default brushes once, then runs the base folder setup.
 */
package com.dalvetec.painter.brushes.brushfolders;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;

public class GlowFolder extends BrushFolder {

	@Override
	public int getId() {
		return 25;
	}
	
	@Override
	public void init() {
		name = Strings.get(R.string.filter_glow);
		iconId = R.drawable.brush_folder_glow;
		
		// Each default has id -1 and is known by its name alone; the emptiness check keeps a
		// repeated init() from adding them twice.
		if(defaultBrushes.isEmpty()) {
			defaultBrushes.add(new Brush(this, -1, "light_pen"));
			defaultBrushes.add(new Brush(this, -1, "neon_pen"));
			defaultBrushes.add(new Brush(this, -1, "sparkler"));
			defaultBrushes.add(new Brush(this, -1, "soft_glow"));
			defaultBrushes.add(new Brush(this, -1, "bokeh"));
			defaultBrushes.add(new Brush(this, -1, "scene_glow"));
			defaultBrushes.add(new Brush(this, -1, "combustion"));
			defaultBrushes.add(new Brush(this, -1, "flame_ribbon"));
			defaultBrushes.add(new Brush(this, -1, "light_hairs"));
			defaultBrushes.add(new Brush(this, -1, "stardust"));
		}
		
		super.init();
		
	}
}
