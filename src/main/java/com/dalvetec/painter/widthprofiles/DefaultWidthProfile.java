/*
 * Gives a constant full width of 1 at every stroke position t.
 */
package com.dalvetec.painter.widthprofiles;

public class DefaultWidthProfile extends WidthProfile {

	@Override
	public float getWidth(float t) {
		return 1f;
	}

	@Override
	public WidthProfile copy() {
		return new DefaultWidthProfile();
	}

}
