package com.dalvetec.infinitestudio;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of sources to import from, shown at an anchor view.
 */
public class ImportOptions {

	public static void showOptions(Activity activity, View anchor, ImportIntentLaunchers launchers, ImportIntentLaunchers.OnImportListener listener) {
		showOptions(activity, anchor, null, launchers, listener);
	}

	/**
	 * @param extra an option added after the system sources, or null
	 */
	public static void showOptions(Activity activity, View anchor, MenuOption extra, ImportIntentLaunchers launchers, ImportIntentLaunchers.OnImportListener listener) {
		List<MenuOption> options = new ArrayList<>();
		options.add(new MenuOption(Strings.get(R.string.gallery), R.drawable.gallery, () -> launchers.pickImage(listener)));
		options.add(new MenuOption(Strings.get(R.string.camera), R.drawable.camera_2, () -> launchers.takePicture(listener)));
		options.add(new MenuOption(Strings.get(R.string.files), R.drawable.folder, () -> launchers.pickFile(listener)));
		if (extra != null) options.add(extra);
		new CustomDialog(activity).showDropDown(activity, anchor, options);
	}
}
