package com.dalvetec.painter;

import com.dalvetec.infinitestudio.ui.spinners.SpinnerItem;
import com.dalvetec.infinitestudio.ui.spinners.SpinnerLabelItem;
import com.dalvetec.painter.nativeobjs.ProjectNative;

/**
 * The colour profiles a canvas can be painted in. The dropdown items return the profile's id, the
 * value that ProjectNative keeps.
 */
public class ColorProfiles {

	public static final int SRGB = 0;
	public static final int DISPLAY_P3 = 1;

	public static SpinnerItem[] getSpinnerItems() {
		return new SpinnerItem[] {
				new SpinnerLabelItem("sRGB", SRGB),
				new SpinnerLabelItem("Display P3", DISPLAY_P3)
		};
	}

	/**
	 * The profile of the open project; with none open (the home screen's settings), that of the
	 * next new canvas.
	 */
	public static int getCurrentColorProfile() {
		return project().getColorProfile();
	}

	public static void setColorProfile(int colorProfile) {
		project().setColorProfile(colorProfile);
	}

	private static ProjectNative project() {
		return new ProjectNative(PainterLib.hasCurrentProject() ? PainterLib.getCurrentProject() : PainterLib.getNewProject());
	}
}
