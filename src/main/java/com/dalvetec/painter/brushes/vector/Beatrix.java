/*
 * Fill vector brush that inherits every default setting from VectorFillBrush and supplies only its
 * name and brush id 312.
 */
package com.dalvetec.painter.brushes.vector;

import com.dalvetec.bristle.brushes.VectorFillBrush;

public class Beatrix extends VectorFillBrush {

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
	}

    @Override
    public String getDefaultName() {
        return "Beatrix";
    }

    @Override
    public int getBrushId() {
        return 312;
    }

}
