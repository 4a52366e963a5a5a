/*
 * Tapered vector brush that inherits every default setting from VectorTaperedBrush and supplies
 * only its name and brush id 310.
 */
package com.dalvetec.painter.brushes.vector;

import com.dalvetec.bristle.brushes.VectorTaperedBrush;

public class Alexis extends VectorTaperedBrush {

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();

	}

    @Override
    public String getDefaultName() {
        return "Alexis";
    }

    @Override
    public int getBrushId() {
        return 310;
    }

}
