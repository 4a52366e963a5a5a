/*
 * Stroke vector brush that inherits every default setting from VectorStrokeBrush and supplies only
 * its name and brush id 311.
 */
package com.dalvetec.painter.brushes.vector;

import com.dalvetec.bristle.brushes.VectorStrokeBrush;

public class Jeanette extends VectorStrokeBrush {

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();

	}

    @Override
    public String getDefaultName() {
        return "Jeanette";
    }

    @Override
    public int getBrushId() {
        return 311;
    }

}
