/*
 * Legacy brush folder: sets a localized name and icon, then on the first init seeds forty-seven
 * default brushes identified by numeric id. Unlike the name-only folders, each brush here gets a
 * real id. Its name is looked up from that same id through PainterLib.getBrushName, so one number
 * drives both fields. The base folder setup runs after seeding.
 */
package com.dalvetec.painter.brushes.brushfolders;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;

public class LegacyFolder extends BrushFolder {

	@Override
	public int getId() {
		// Returns 1, the lowest of the constant folder ids in this package; the others are 15, 23
		// to 27 and 102.
		return 1;
	}

	@Override
	public void init() {
		name = Strings.get(R.string.legacy);
		iconId = R.drawable.brush_folder_legacy;
		
		// Seeding happens only while defaultBrushes is empty, so calling init() again leaves the
		// list unchanged. When editing an entry, keep the two uses of its id in step: once as the
		// Brush id and once passed to getBrushName.
		if(defaultBrushes.isEmpty()) {
            // The first eleven entries interleave ids from the 100s and 350s (100, 102, 350, 101,
            // ...). The list keeps this hand-set order, not numeric order.
            defaultBrushes.add(new Brush(this, 100, PainterLib.getBrushName(100, "")));
            defaultBrushes.add(new Brush(this, 102, PainterLib.getBrushName(102, "")));
            defaultBrushes.add(new Brush(this, 350, PainterLib.getBrushName(350, "")));
            defaultBrushes.add(new Brush(this, 101, PainterLib.getBrushName(101, "")));
            defaultBrushes.add(new Brush(this, 351, PainterLib.getBrushName(351, "")));
            defaultBrushes.add(new Brush(this, 106, PainterLib.getBrushName(106, "")));
            defaultBrushes.add(new Brush(this, 354, PainterLib.getBrushName(354, "")));
            defaultBrushes.add(new Brush(this, 105, PainterLib.getBrushName(105, "")));
            defaultBrushes.add(new Brush(this, 355, PainterLib.getBrushName(355, "")));
            defaultBrushes.add(new Brush(this, 352, PainterLib.getBrushName(352, "")));
            defaultBrushes.add(new Brush(this, 107, PainterLib.getBrushName(107, "")));
            // Next come eight ids from 300 to 312, again unsorted, followed by 402, 406, 404, 407
            // and then 313.
            defaultBrushes.add(new Brush(this, 300, PainterLib.getBrushName(300, "")));
            defaultBrushes.add(new Brush(this, 301, PainterLib.getBrushName(301, "")));
            defaultBrushes.add(new Brush(this, 310, PainterLib.getBrushName(310, "")));
            defaultBrushes.add(new Brush(this, 311, PainterLib.getBrushName(311, "")));
            defaultBrushes.add(new Brush(this, 307, PainterLib.getBrushName(307, "")));
            defaultBrushes.add(new Brush(this, 306, PainterLib.getBrushName(306, "")));
            defaultBrushes.add(new Brush(this, 312, PainterLib.getBrushName(312, "")));
            defaultBrushes.add(new Brush(this, 309, PainterLib.getBrushName(309, "")));
            defaultBrushes.add(new Brush(this, 402, PainterLib.getBrushName(402, "")));
            defaultBrushes.add(new Brush(this, 406, PainterLib.getBrushName(406, "")));
            defaultBrushes.add(new Brush(this, 404, PainterLib.getBrushName(404, "")));
            defaultBrushes.add(new Brush(this, 407, PainterLib.getBrushName(407, "")));
            defaultBrushes.add(new Brush(this, 313, PainterLib.getBrushName(313, "")));
            // Seven ids from the 200s follow, 200 through 207 without 203, in a hand-set order.
            defaultBrushes.add(new Brush(this, 200, PainterLib.getBrushName(200, "")));
            defaultBrushes.add(new Brush(this, 201, PainterLib.getBrushName(201, "")));
            defaultBrushes.add(new Brush(this, 206, PainterLib.getBrushName(206, "")));
            defaultBrushes.add(new Brush(this, 204, PainterLib.getBrushName(204, "")));
            defaultBrushes.add(new Brush(this, 205, PainterLib.getBrushName(205, "")));
            defaultBrushes.add(new Brush(this, 202, PainterLib.getBrushName(202, "")));
            defaultBrushes.add(new Brush(this, 207, PainterLib.getBrushName(207, "")));
            // Eight ids from the 450s follow; 457 is not listed, and 458 comes before 456 and 455.
            defaultBrushes.add(new Brush(this, 450, PainterLib.getBrushName(450, "")));
            defaultBrushes.add(new Brush(this, 451, PainterLib.getBrushName(451, "")));
            defaultBrushes.add(new Brush(this, 452, PainterLib.getBrushName(452, "")));
            defaultBrushes.add(new Brush(this, 453, PainterLib.getBrushName(453, "")));
            defaultBrushes.add(new Brush(this, 454, PainterLib.getBrushName(454, "")));
            defaultBrushes.add(new Brush(this, 458, PainterLib.getBrushName(458, "")));
            defaultBrushes.add(new Brush(this, 456, PainterLib.getBrushName(456, "")));
            defaultBrushes.add(new Brush(this, 455, PainterLib.getBrushName(455, "")));
            // The final eight ids run from 1300 to 1307 in numeric order, which brings the total
            // to forty-seven.
            defaultBrushes.add(new Brush(this, 1300, PainterLib.getBrushName(1300, "")));
            defaultBrushes.add(new Brush(this, 1301, PainterLib.getBrushName(1301, "")));
            defaultBrushes.add(new Brush(this, 1302, PainterLib.getBrushName(1302, "")));
            defaultBrushes.add(new Brush(this, 1303, PainterLib.getBrushName(1303, "")));
            defaultBrushes.add(new Brush(this, 1304, PainterLib.getBrushName(1304, "")));
            defaultBrushes.add(new Brush(this, 1305, PainterLib.getBrushName(1305, "")));
            defaultBrushes.add(new Brush(this, 1306, PainterLib.getBrushName(1306, "")));
            defaultBrushes.add(new Brush(this, 1307, PainterLib.getBrushName(1307, "")));
		}
		
		// The base setup is invoked only after the name, icon and defaults are assigned.
		super.init();
		
	}


}
