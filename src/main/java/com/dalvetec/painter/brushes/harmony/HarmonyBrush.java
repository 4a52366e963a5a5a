/*
 * Configures a particle-line brush with the harmony icon, fine spacing, half flow, and a quarter
 * of maximum alpha and size, and it reports the whole cropped canvas as dirty.
 */
package com.dalvetec.painter.brushes.harmony;

import android.graphics.Rect;

import com.dalvetec.bristle.brushes.ParticleLineBrush;
import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.brushes.HeadManager;

public class HarmonyBrush extends ParticleLineBrush {
	
	public HarmonyBrush() {
		super();
		this.elastic = true;
	}

	/**
	 * Covers the whole cropped canvas area.
	 */
	public Rect getDirtyRect() {
		dirtyRect.setEmpty();
		dirtyRect.set(CanvasView.cropLeft, CanvasView.cropTop, 
							CanvasView.cropRight, CanvasView.cropBottom);
		return dirtyRect;
	}
	
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		iconId = HeadManager.ICON_HARMONY;
		headSettings.spacing = 0.05f;
		strokeSettings.maximumAlpha = 0.25f;
		headSettings.flow = 0.5f;
		strokeSettings.maximumSize = 0.25f;
		
		// Set after the superclass defaults so this value takes effect.
		lineWidth = 2f;
	}
	
}
