/*
 * Defines the folder that groups blending brushes. init names the folder, sets its icon and, only
 * on first use, seeds seven default blender presets. The first two are unlocked and the rest are
 * locked. Membership is decided by the brush's icon id and not by that list, so any brush whose
 * icon is the blender icon belongs here.
 */
package com.dalvetec.painter.brushfolders;

import android.content.Context;

import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.blenders.Blick;
import com.dalvetec.painter.brushes.blenders.Chamois;
import com.dalvetec.painter.brushes.blenders.Melange;
import com.dalvetec.painter.brushes.blenders.Mizu;
import com.dalvetec.painter.brushes.blenders.Oster;
import com.dalvetec.painter.brushes.blenders.Ross;
import com.dalvetec.painter.brushes.blenders.Shel;

import java.io.IOException;

import org.json.JSONException;
import com.dalvetec.bristle.brushes.HeadManager;

public class BlendFolder extends BrushFolder {
	
	public BlendFolder(Context context) {
		super(context);
	}
	
	@Override
	public void init() {
		// The name is assigned before super.init() so that it is already in place while the base
		// initialisation runs.
		name = "Blend";
		super.init();
		// Set after super.init(), so this icon replaces any value the base initialisation may have
		// assigned.
		iconId = R.drawable.brush_icon_blender;
		
		// Filling only an empty list keeps repeated init calls from adding the presets twice.
		if(defaultBrushes.isEmpty()) {
			// The third argument is the locked flag, so Oster and Melange stay unlocked.
			defaultBrushes.add(new Brush(this, new Oster(), false));
			defaultBrushes.add(new Brush(this, new Melange(), false));
			defaultBrushes.add(new Brush(this, new Ross(), true));
			defaultBrushes.add(new Brush(this, new Blick(), true));
			defaultBrushes.add(new Brush(this, new Chamois(), true));
			defaultBrushes.add(new Brush(this, new Mizu(), true));
			defaultBrushes.add(new Brush(this, new Shel(), true));
		}
	}

	@Override
	protected boolean isInFolder(Brush b) {
		// A brush is matched by its icon id, so a custom brush built on a blender head lands here
		// too.
		return b.getBrush().iconId == HeadManager.ICON_BLENDER;
	}

	@Override
	public void load() throws IOException, JSONException {
		
	}

	@Override
	public void save() throws JSONException, IOException {

	}

}
