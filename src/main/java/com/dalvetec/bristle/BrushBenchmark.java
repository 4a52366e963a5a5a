package com.dalvetec.bristle;

import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Pressure;

import javax.microedition.khronos.opengles.GL10;

/**
 * The BrushBenchmark runs a fixed spiral stroke through a brush, which helps
 * test the brush for correctness of behavior as well as performance.
 */

public class BrushBenchmark {
	
	public static void benchmarkBrush(GL10 unused, GLBrush brush) {
		for(int i = 0; i < 100; i++) {
			
			// Radius grows by 10 and the angle by a tenth of pi per step, so 100 steps make five
			// full turns out to a radius of 990.
			float r = i * 1000 / 100.0f;
			float a = (float) (Math.PI * i / 10.0);
			
			Point p = Line.project(new Point(Camera.w / 2.0f, Camera.h / 2.0f), r, a);
			
			Pressure.pressure = 1f;
			if(i == 0) {
				brush.onDown(p.x, p.y);
				brush.refresh = false;
			}
			else {
				brush.onMove(p.x, p.y);
			}
		}
		// Drawn once, after every point has been fed, so the whole spiral is rendered by a single
		// call before the stroke ends.
		brush.draw(unused, true, true);
		brush.onUp();
	}

}
