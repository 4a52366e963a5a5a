/*
 * Computes a stroke pressure for each touch point and keeps it in static state. `init` must run
 * first to create the stylus and finger `PressureCooker` instances and the `VelocityTracker`. Then
 * `onDown` starts a stroke, each `onMove` updates `pressure` and writes it onto the pointer, and
 * `onUp` ends the stroke. Pressure comes from the device reading, calibrated per input kind and
 * reshaped by the curve, or from drawing speed measured along the stroke path.
 */
package com.dalvetec.infinitestudio.sketchbook;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.VelocityTracker;

import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.DecelInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;
import com.dalvetec.infinitestudio.interpolators.LinearInterpolator;

public class Pressure {
	public static final int NONE = 0;
	public static final int FADE = 1;
	public static final int BOTH = 2;

	public static final int SCREEN = 1;
	public static final int SIZE = 0;
	public static final int SPEED = 2;

	/**
	 * Chooses the pressure source in `onMove`: SCREEN uses the device reading and SPEED uses
	 * measured speed. Any other value, SIZE included, leaves `pressure` unchanged.
	 */
	public static int type = SCREEN;
	public static float intensity = 1;
	public static int mode = NONE;

	public static int mul = 1;

	public static int amp = 1;

	public static int x = 0;
	public static int y = 0;

	public static int prevX = 0;
	public static int prevY = 0;

	public static float pressure;

	public static float buffer;

	public static float prevLength;

	public static float speed;

	public static Pointer prevPointer = new Pointer(0);
	public static long then;
	public static VelocityTracker velocityTracker;

	private static PressureCooker stylusCooker;
	private static PressureCooker fingerCooker;

	public static boolean on = true;

	private static PressureCooker getCooker(Pointer pointer) {
		return pointer.isStylus() ? stylusCooker : fingerCooker;
	}

	private static Path path = new Path();

	private static Interpolator interp = new DecelInterpolator(1);

	public static float curve = 0;

	/**
	 * Zero gives a linear curve, a negative value a decelerating curve of strength |curve|, and a
	 * positive value an accelerating one. `onDown` fetches it once per stroke.
	 */
	public static Interpolator getPressureCurve() {
		return curve == 0 ? new LinearInterpolator() :
			curve < 0 ? new DecelInterpolator(Math.abs(curve)) :
				new AccelInterpolator(curve); 
	}

	/**
	 * The velocities are in pixels per second because `onMove` computes them with units of 1000.
	 * For example, 3000 and -4000 give 7000 / 20000 = 0.35.
	 */
	public static float getSpeed() {
		float xSpeed = velocityTracker.getXVelocity();
		float ySpeed = velocityTracker.getYVelocity();
		return (Math.abs(xSpeed) + Math.abs(ySpeed)) / 20000;
	}

	public static void init(Context context) {
		stylusCooker = new PressureCooker(context, "STYLUS");
		fingerCooker = new PressureCooker(context, "FINGER");
		velocityTracker = VelocityTracker.obtain();
	}

	public static void onDown(Pointer p) {
		velocityTracker.clear();
		if(p.event != null) velocityTracker.addMovement(p.event);
		interp = getPressureCurve();
		// Speed restarts at 0.5 and the path restarts at the down point, so speed sampling covers
		// only this stroke.
		speed = 0.5f;
		then = System.currentTimeMillis();
		prevLength = 0;
		prevPointer = p.copy();
		pressure = on ? p.pressure : 1;
		PressureCooker cooker = getCooker(p);
		pressure = cooker.getAdjustedPressure(pressure, p.isFinger());
		prevPointer.pressure = pressure;
		prevX = (int)p.x;
		prevY = (int)p.y;
		path = new Path();
		path.moveTo(p.x, p.y);
	}

	public static void onMove(Pointer p) {
		if(p.event != null) {
			velocityTracker.addMovement(p.event);
			velocityTracker.computeCurrentVelocity(1000, Float.MAX_VALUE);
		}

		path.lineTo(p.x, p.y);
		float length = new PathMeasure(path, false).getLength();
		float lengthC = length - prevLength;
		// Speed is resampled only after another 100 px of path, in pixels per millisecond scaled
		// by 0.8. For example, 120 px in 60 ms gives 1.6, which SPEED mode then caps at 1.
		if(lengthC > 100) {
			long currentTime = System.currentTimeMillis();
			int dt = (int)(currentTime - then);
			speed = (lengthC / dt) * 0.8f;
			then = currentTime;
			prevLength = length;
		}


		if(on) {
			Line line = new Line(prevX, prevY, p.x, p.y);
			if(type == SCREEN) {
				PressureCooker cooker = getCooker(p);
				pressure = cooker.getAdjustedPressure(p.pressure, p.isFinger());
				pressure = interp.interpolate(1, pressure, 1);
				if(pressure < 0) pressure = 0;
				if(pressure > 1) pressure = 1;
			}
			else if(type == SPEED) {
				pressure = speed;
				// Clamping to 0.2..1 keeps slow strokes at a minimum and fast ones at full
				// pressure.
				if(pressure < 0.2f) pressure = 0.2f;
				if(pressure > 1) pressure = 1;
			}
		}
		else {
			pressure = 1;
		}


		// The outgoing previous pointer keeps the final pressure before it is replaced, and the
		// caller's pointer receives the same value.
		prevPointer.pressure = pressure;
		prevPointer = p.copy();
		p.pressure = pressure;
		prevX = (int)p.x;
		prevY = (int)p.y;
	}

	public static void onUp() {
		path.rewind();

		if(on)
			pressure *= 0.5f;

	}
}
