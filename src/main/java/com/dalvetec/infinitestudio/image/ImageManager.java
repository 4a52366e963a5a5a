package com.dalvetec.infinitestudio.image;

import android.net.Uri;

/**
 * The image the user last picked or took, for the screen that opened the picker.
 */
public class ImageManager {

	public static Uri imageUri;
}
