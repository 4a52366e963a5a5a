/*
 * update resets tile to 0 and clears the flag, so it acts only once.
 */
package com.dalvetec.painter;

import javax.microedition.khronos.opengles.GL10;

public class TimeLapse {
	
	private static int tile = 0;
	private static boolean update = true;
	
	public static void update(GL10 gl) {
		if(update) {
			update = false;
			tile = 0;
		}
	}

}
