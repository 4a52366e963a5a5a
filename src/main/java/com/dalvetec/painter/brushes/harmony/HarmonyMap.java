/*
 * Keeps a static spatial index of stroke points for the brushes that call it, splitting the camera
 * view into a 10 by 10 grid of sectors. init must run before add or getClosestPoints, because the
 * sector array is empty until then. Sector bounds come from Camera.w and Camera.h at the moment
 * init runs. Each sector thins its points, so a new point closer than MIN_DISTANCE to stored ones
 * is dropped or swapped in for one of them. The add, query and clear methods synchronize on the
 * class.
 */
package com.dalvetec.painter.brushes.harmony;

import android.graphics.RectF;

import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.List;

public class HarmonyMap {
	
	private static final int QUALITY = 10;//Breaks screen into sections
	/**
	 * Indexed as ix * QUALITY + iy.
	 */
	private static Sector[] sectors = new Sector[QUALITY * QUALITY];
	private static int bufferSize = 10;
	
	public static void init() {
		float dx = Camera.w / (float)QUALITY;
		float dy = Camera.h / (float)QUALITY;
		for (int ix = 0; ix < QUALITY; ix++) {
			for (int iy = 0; iy < QUALITY; iy++) {
				// Example: for a 1000 by 800 camera each sector is 100 by 80, and sector (2, 3)
				// spans x 200–300 and y 240–320.
				sectors[ix * QUALITY + iy] = new Sector(ix * dx, iy * dy, (ix + 1) * dx, (iy + 1) * dy);
			}
		}
	}
	
	public synchronized static void add(Point p) {
		for (int ix = 0; ix < QUALITY; ix++) {
			for (int iy = 0; iy < QUALITY; iy++) {
				Sector sector = sectors[ix * QUALITY + iy];
				// RectF.contains includes the left and top edges but not the right and bottom, so
				// a point lands in at most one sector; points outside the camera area are not
				// stored.
				if (sector.contains(p.x, p.y)) {
					sector.add(p);
				}
			}
		}
	}
	
	/**
	 * Returns the points of all sectors once the given point lies inside a sector,
	 * otherwise an empty list.
	 * @param p
	 * @return
	 */
	public synchronized static List<Point> getClosestPoints(Point p) {
		List<Point> points = new ArrayList<>();
		for (int ix = 0; ix < QUALITY; ix++) {
			for (int iy = 0; iy < QUALITY; iy++) {
				Sector sector = sectors[ix * QUALITY + iy];
				if (sector.contains(p.x, p.y)) {
					List<Sector> sectorList = new ArrayList<>();
					sectorList.add(sector);
					if (ix > 0) {
						if (iy > 0) sectorList.add(sectors[(ix - 1) * QUALITY + (iy - 1)]);
						if (iy < QUALITY - 1) sectorList.add(sectors[(ix - 1) * QUALITY + (iy + 1)]);
					}
					if (ix < QUALITY - 1) {
						if (iy > 0) sectorList.add(sectors[(ix + 1) * QUALITY + (iy - 1)]);
						if (iy < QUALITY - 1) sectorList.add(sectors[(ix + 1) * QUALITY + (iy + 1)]);
					}
					if (iy > 0) sectorList.add(sectors[ix * QUALITY + (iy - 1)]);
					if (iy < QUALITY - 1) sectorList.add(sectors[ix * QUALITY + (iy + 1)]);
					
					for (Sector s : sectors) {
						for (Point _p : s.points) {
							points.add(_p);
						}
					}
					return points;
				}
			}
		}
		// Reached when p lies in no sector, for example off-camera, which gives an empty list.
		return points;
	}
	
	public synchronized static void clear() {
		for(int ix = 0; ix < QUALITY; ix++) {
			for(int iy = 0; iy < QUALITY; iy++) {
				sectors[ix * QUALITY + iy].clear();
			}
		}
	}
	
	/**
	 * Grid cell that keeps its bounds as a RectF, together with the points that fell inside it.
	 */
	private static class Sector extends RectF {
		
		public static final float MIN_DISTANCE = 10f;
		
		public List<Point> points = new ArrayList<>();
		
		public Sector(float left, float top, float right, float bottom) {
			super(left, top, right, bottom);
		}
		
		public synchronized void add(Point p) {
			synchronized (points) {
				boolean add = true;
				List<Point> hitPoints = new ArrayList<>();
				// A coin flip sets the policy for this add: replace collects every stored point
				// within MIN_DISTANCE, otherwise the scan stops at the first such point.
				boolean replace = Math.random() < 0.5 ? true : false;
				for(Point _p : points) {
					float dist = UsefulMethods.dist(p.x, p.y, _p.x, _p.y);
					if(dist < MIN_DISTANCE) {
						add = false;
						if (replace) {
							hitPoints.add(_p);
						} else {
							break;
						}
					}
				}
				
				// Swap a random nearby point for the new one
				if (replace) {
					int size = hitPoints.size();
					if (size > 0) {
						int index = (int) (Math.random() * size);
						Point _p = hitPoints.get(index);
						// Looks the chosen point up again so the new point takes its slot and list
						// order is kept.
						index = points.indexOf(_p);
						points.remove(index);
						points.add(index, p);
					}
				}
				
				// Only points farther than MIN_DISTANCE from every stored point are appended, so
				// after a hit the list keeps its size, with at most one point exchanged.
				if (add) points.add(p);
			}
		}
		
		public synchronized void clear() {
			synchronized (points) {
				points.clear();
			}
		}
	}
}
