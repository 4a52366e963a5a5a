/*
 * Builds the brush folder listed under the localized abstract-brushes name. It sets the folder's
 * label and icon, then fills its default brush list with ten brushes taken from the misc, particle
 * and fractal brush packages, each created with this folder as its owner.
 */
package com.dalvetec.painter.brushes.brushfolders;

import android.content.Context;

import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.misc.Cirrus;
import com.dalvetec.painter.brushes.misc.Felix;
import com.dalvetec.painter.brushes.misc.Gunny;
import com.dalvetec.painter.brushes.misc.Mario;
import com.dalvetec.painter.brushes.misc.Ocelo;
import com.dalvetec.painter.brushes.misc.Poe;
import com.dalvetec.painter.brushes.particles.Chalk;
import com.dalvetec.painter.brushes.particles.Fur;
import com.dalvetec.painter.brushes.particles.fractal.Grass;
import com.dalvetec.painter.brushes.particles.fractal.HairyBrush;

public class AbstractFolder extends BrushFolder {
	
	public AbstractFolder(Context context) {
		super(context);
	}
	
	@Override
	public void init() {
		// name is assigned before super.init() and iconId after it, so any iconId the base call
		// sets is replaced here.
		name = Strings.get(R.string.brushes_abstract);
		super.init();
		iconId = R.drawable.custom;
		
		// The emptiness check keeps a repeated init() from adding the ten defaults a second time.
		if(defaultBrushes.isEmpty()) {
			defaultBrushes.add(new Brush(this, new Cirrus(), false));
			defaultBrushes.add(new Brush(this, new Poe(), true));
			defaultBrushes.add(new Brush(this, new Felix(), true));
			defaultBrushes.add(new Brush(this, new Gunny(), false));
			defaultBrushes.add(new Brush(this, new Ocelo(), true));
			defaultBrushes.add(new Brush(this, new Mario(), true));
			defaultBrushes.add(new Brush(this, new Fur(), true));
			defaultBrushes.add(new Brush(this, new Chalk(), true));
			defaultBrushes.add(new Brush(this, new HairyBrush(), false));
			defaultBrushes.add(new Brush(this, new Grass(), false));
		}
	}
	
}
