/*
 * Keeps a shared pressure value for the current touch: onDown starts a stroke and picks pen or
 * finger mode, onMove recomputes pressure from the pointer when type is SCREEN, and onUp resets it
 * to 0. All state is static, and prevX and prevY hold the last pointer position truncated to whole
 * pixels.
 */
package com.drabelio.sketch;

import custom.utils.Line;

public class Pressure
{
	public static final int NONE = 0;
	public static final int SCREEN = 1;
	public static final int SPEED = 2;

	public static final int MODE_FINGER = 0;
	public static final int MODE_PEN = 1;

	public static int type;
	public static float pressure;
	public static float intensity = 1.0f;

	public static int mode = MODE_FINGER;

	public static boolean on = false;

	public static int x, y;
	public static int prevX, prevY;

	public static int mul = 1;
	public static int amp = 1;

	private static Pointer pointer;
	private static boolean auto = true;

	public static void init(int type, float intensity)
	{
		Pressure.type = type;
		Pressure.intensity = intensity;
	}

	/**
	 * auto is true and this class never changes it, so mode is chosen on each down: a reading
	 * below 0.4 counts as pen. Pressure starts at 0 when on is set, else at 1.
	 */
	public static void onDown(Pointer pointer)
	{
		Pressure.pointer = pointer;
		pressure = on ? 0 : 1;
		if(auto)
		{
			if(pointer.pressure < 0.4f)
				mode = Pressure.MODE_PEN;
			else
				mode = Pressure.MODE_FINGER;
		}

		prevX = (int) pointer.x;
		prevY = (int) pointer.y;
	}

	public static void onMove(Pointer pointer)
	{
		new Line(prevX, prevY, pointer.x, pointer.y);
		if(type == SCREEN)
		{
			// With on set, the reading is raised to the power amp, scaled by mul and clamped to
			// 0.1..1.4; with amp 1 and mul 1, 0.5 stays 0.5 and 0.05 becomes 0.1. With on clear,
			// pressure is fixed at 1.
			pressure = on ? (float) Math.pow(pointer.pressure, amp)*  (mode==MODE_FINGER ? mul : mul) : 1;
			if(pressure < 0.1f)
				pressure = 0.1f;
			if(pressure > 1.4f)
				pressure = 1.4f;
		}

		prevX = (int) pointer.x;
		prevY = (int) pointer.y;
	}

	public static void onUp()
	{
		pressure = 0;
	}
}
