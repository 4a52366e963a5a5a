/*
 * Tracks stroke timing in static state: startStroke records the start time, and endStroke then
 * stores the elapsed milliseconds and counts the stroke.
 */
package com.dalvetec.painter;

public class ProjectStats {
	
	private static long downTime;
	private static boolean down;
	private static long time;
	private static int strokes;
	
	public static void endStroke() {
		if (down) {
			time = System.currentTimeMillis() - downTime;
			strokes++;
		}
	}

	public static void load() {
		
	}
	
	public static void save() {
		
	}
	
	public static void startStroke() {
		downTime = System.currentTimeMillis();
		down = true;
	}
}
