/*
 * Sawyer calligraphy brush: the unchanged calligraphy template defaults, head id 20 and brush id
 * 405.
 */
package com.dalvetec.painter.brushes.calligraphy;

import com.dalvetec.bristle.brushes.templates.Calligraphy;

public class Sawyer extends Calligraphy {

	@Override
	public String getDefaultName() {
		return "Sawyer";
	}

	@Override
	public int getHeadId() {
		return 20;
	}

	@Override
	public int getBrushId() {
		return 405;
	}

}
