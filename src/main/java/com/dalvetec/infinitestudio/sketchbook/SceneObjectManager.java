package com.dalvetec.infinitestudio.sketchbook;

import com.dalvetec.infinitestudio.R;

/**
 * The stickers a scene object can show, by the number a project keeps for them. The app ships
 * one plain sticker; a number it does not know shows that one.
 */
public class SceneObjectManager {

	private static final int[] objects = {R.drawable.scene_object};

	/**
	 * The drawable resource of the sticker.
	 */
	public static int getObject(int id) {
		return id >= 0 && id < objects.length ? objects[id] : objects[0];
	}
}
