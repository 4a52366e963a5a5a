/*
 * Eliot calligraphy brush: the unchanged calligraphy template defaults, head id 14 and brush id
 * 407.
 */
package com.dalvetec.painter.brushes.calligraphy;

import com.dalvetec.bristle.brushes.templates.Calligraphy;

public class Eliot extends Calligraphy {

	@Override
	public String getDefaultName() {
		return "Eliot";
	}

	@Override
	public int getHeadId() {
		return 14;
	}

	@Override
	public int getBrushId() {
		return 407;
	}

}
