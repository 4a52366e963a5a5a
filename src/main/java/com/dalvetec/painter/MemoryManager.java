package com.dalvetec.painter;

/**
 * The device memory that the new-canvas and resize dialogs size their limits by.
 */
public class MemoryManager {

	/**
	 * Available memory in bytes (kilobytes times 1000), set by the editor from
	 * ActivityManager.MemoryInfo.
	 */
	public static long availableMemory = 0;

	/**
	 * Whole gigabytes of available memory; 0 until availableMemory is set, so the dialogs fall
	 * back to their screen-size limits.
	 */
	public static int ram() {
		return (int) (availableMemory / 1000000000L);
	}
}
