/*
 * Marker brush folder: sets its localized name and icon, seeds ten name-only default brushes once,
 * then runs the base folder setup.
 */
package com.dalvetec.painter.brushes.brushfolders;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;

public class MarkerFolder extends BrushFolder {

	@Override
	public int getId() {
		return 26;
	}
	
	@Override
	public void init() {
		name = Strings.get(R.string.brushes_markers);
		iconId = R.drawable.brush_folder_marker;
		
		if(defaultBrushes.isEmpty()) {
			// These brushes are name-only (id -1). "dry_ink_marker" also appears in the favourites
			// fallback list, so one brush name can belong to more than one folder.
			defaultBrushes.add(new Brush(this, -1, "dry_ink_marker"));
			defaultBrushes.add(new Brush(this, -1, "chisel_tip_marker"));
			defaultBrushes.add(new Brush(this, -1, "broad_marker"));
			defaultBrushes.add(new Brush(this, -1, "glazed_marker"));
			defaultBrushes.add(new Brush(this, -1, "wet_marker"));
			defaultBrushes.add(new Brush(this, -1, "colorless_blender"));
			defaultBrushes.add(new Brush(this, -1, "sketch_marker"));
			defaultBrushes.add(new Brush(this, -1, "round_marker"));
			defaultBrushes.add(new Brush(this, -1, "brush_marker"));
			defaultBrushes.add(new Brush(this, -1, "highlighter"));
		}
		
		super.init();
		
	}
}
