/*
 * Static holder for the pattern overlay: the ColourLovers pattern list, the chosen bitmap and its
 * texture handle, overlay settings such as hue, saturation, opacity and scale, and a transform
 * matrix with its reverse. destroy deletes the texture, while cleanStart only forgets it.
 */
package com.dalvetec.bristle;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.dalvetec.infinitestudio.color.ColourLovers;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PatternManager {

	public static List<ColourLovers.Pattern> patterns = new ArrayList<ColourLovers.Pattern>();
	public static Bitmap selectedPattern;

	public static int patternTexture;
	public static int patternColor;
	public static int textureWidth;
	public static int textureHeight;
	public static int width, height;

	//Overlay Settings
	public static boolean sample = false;
	public static float artistic = 1f;
	public static float hue = 0;
	public static float sat = 0.5f;
	public static float bright = 0.2f;
	public static float angle = 0;
	public static float scale = 1;
	public static boolean colorize = false;
	public static float opacity = 0.5f;

	//Transformation Matrix
	public static int color;
	public static Matrix matrix = new Matrix();
	public static Matrix reverseMatrix = new Matrix();


	public static void init(){

	}

	/**
	 * Zeroing the handle after the delete keeps a stale id from being reused.
	 */
	public static void destroy(GL10 gl){
		int[] textures = new int[1];
		textures[0] = patternTexture;
		GL.glDeleteTextures(1, textures, 0);
		patternTexture = 0;
	}

	/**
	 * Unlike destroy, drops the bitmap and handle without issuing a delete.
	 */
	public static void cleanStart(){
		selectedPattern = null;

		patternTexture = 0;
	}

}
