/*
 * Holds a per-object snapshot of symmetry settings. It copies them from the static Symmetry state,
 * keeps them in step when a Matrix transforms the canvas, and round-trips them through JSON.
 * setSymmetry captures the global values. copy makes a duplicate with its own Line. transform maps
 * the stored point or mirror line and may change the type among X, Y and ANGULAR depending on the
 * mapped line's angle. getJSON and loadJSON agree on a fixed six-value data array, plus extra keys
 * for KALEIDOSCOPIC and RADIAL only.
 */
package com.dalvetec.infinitestudio.sketchbook;

import android.graphics.Matrix;

import com.dalvetec.infinitestudio.geometry.Line;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SymmetryAttributes {

	public static final String JSON_TYPE = "type";
	public static final String JSON_DATA = "data";
	public static final String JSON_R_COUNT = "r-count";
	public static final String JSON_SWEEP = "sweep";
	public static final String JSON_PLANES = "planes";
	public static final String JSON_ANGLE = "angle";
	
	public int symmetry = 0;
	public int rCount = 5;	//for radial symmetry
	public int planes = 4;	//for repeat symmetry
	public float sweep = 1; //for radial symmetry
	public float angle;		//for repeat symmetry
	public float px;		//for point:vertical:horizontal:radial
	public float py;		//for point:vertical:horizontal:radial
	public Line symLine = new Line(0, 0, 0, 0);	//for symmetry by angle
	
	public SymmetryAttributes copy(){
		SymmetryAttributes sym = new SymmetryAttributes();
		sym.symmetry = symmetry;
		sym.rCount = rCount;
		sym.planes = planes;
		sym.sweep = sweep;
		sym.angle = angle;
		sym.px = px;
		sym.py = py;
		// A fresh Line keeps the copy independent, since setAngleSymmetry later mutates symLine in
		// place through init.
		sym.symLine = new Line(symLine.x1, symLine.y1, symLine.x2, symLine.y2);
		return sym;
	}
	
	public void setSymmetry(){
		symmetry = Symmetry.type;
		rCount = Symmetry.rCount;
		planes = Symmetry.planes;
		sweep = Symmetry.sweep;
		angle = Symmetry.angle;
		px = Symmetry.px;
		py = Symmetry.py;
		// Copied so that later in-place changes to this symLine never alter the global Symmetry
		// line.
		symLine = Symmetry.symLine.copy();
	}
	
	public void transform(Matrix matrix){
		if(symmetry != Symmetry.NONE){
			//transform points
			if(symmetry == Symmetry.RADIAL){
				float[] points = new float[] { px, py };
				matrix.mapPoints(points);
				// Mapped coordinates are truncated to whole pixels but stored as floats; for
				// example, 12.7 becomes 12.0.
				px = (int) points[0];
				py = (int) points[1];
			}else if(symmetry == Symmetry.KALEIDOSCOPIC){
				float[] points = new float[] { px, py };
				matrix.mapPoints(points);
				px = (int) points[0];
				py = (int) points[1];
				// Camera.deg is converted to radians before being added, so angle is kept in
				// radians; a 90 degree camera turn adds about 1.5708.
				angle += Math.toRadians(Camera.deg);
			}else{
				//transform lines
				switch(symmetry){
					case Symmetry.X:
						symLine = new Line(0, py, Camera.screen_w, py);
						break;
					case Symmetry.Y:
						symLine = new Line(px, 0, px, Camera.screen_h);
						break;
					default:
						break;
				}
				float[] points = new float[] { symLine.x1, symLine.y1, symLine.x2, symLine.y2 };
				matrix.mapPoints(points);
				Line temp = new Line(points[0], points[1], points[2], points[3]);
				
				float angle = (float) Math.toDegrees(temp.getAngle());
				
				// The comparisons are exact, so a mapped line at, say, 89.99 degrees becomes
				// ANGULAR. A 90 degree rotation of an X line yields 90 and turns it into Y.
				if(angle == 0 || angle == 180){
					symmetry = Symmetry.X;
					py = (int) temp.y1;
				}else if(angle == 90 || angle == 270){
					symmetry = Symmetry.Y;
					px = (int) temp.x1;
				}else{
					symmetry = Symmetry.ANGULAR;
					setAngleSymmetry(temp);
				}
			}
		}
	}
	
	private void setAngleSymmetry(Line sym){
		this.symLine = sym;
		//extend the line to cover the entire screen
		int x = (int) symLine.getXfromY(0);
		int y = (int) symLine.getYfromX(x);
		int x1 = (int) symLine.getXfromY(Camera.screen_h);
		int y1 = (int) symLine.getYfromX(x1);
		symLine.init(x, y, x1, y1);
		py = (int) symLine.b;
	}

	public JSONObject getJSON() throws JSONException {
		// Returns null for NONE, so callers must handle a missing object.
		if(symmetry == Symmetry.NONE)return null;
		JSONObject symmetryAttributes = new JSONObject();
		//save  data to json array
		JSONArray dataArray = new JSONArray();
		// The order px, py, x1, y1, x2, y2 must match the indexes 0 to 5 that loadJSON reads.
		dataArray.put(px);
		dataArray.put(py);
		dataArray.put(symLine.x1);
		dataArray.put(symLine.y1);
		dataArray.put(symLine.x2);
		dataArray.put(symLine.y2);
		symmetryAttributes.put(JSON_TYPE, symmetry);
		symmetryAttributes.put(JSON_DATA, dataArray);
		switch(symmetry){
			case Symmetry.KALEIDOSCOPIC:
				symmetryAttributes.put(JSON_PLANES, planes);
				symmetryAttributes.put(JSON_ANGLE, angle);
				break;
			case Symmetry.RADIAL:
				symmetryAttributes.put(JSON_R_COUNT, rCount);
				symmetryAttributes.put(JSON_SWEEP, sweep);
				break;
		}
		return symmetryAttributes;
	}

	public void loadJSON(JSONObject symmetryAttributes) throws JSONException {
		// A missing key or an index out of range throws JSONException. Fields used by other types
		// keep their current values.
		symmetry = symmetryAttributes.getInt(JSON_TYPE);
		JSONArray dataArray = symmetryAttributes.getJSONArray(JSON_DATA);
		px = (float) dataArray.getDouble(0);
		py = (float) dataArray.getDouble(1);
		symLine = new Line((float) dataArray.getDouble(2), (float) dataArray.getDouble(3), (float) dataArray.getDouble(4), (float) dataArray.getDouble(5));
		switch(symmetry){
			case Symmetry.KALEIDOSCOPIC:
				planes = symmetryAttributes.getInt(JSON_PLANES);
				angle = (float) symmetryAttributes.getDouble(JSON_ANGLE);
				break;
			case Symmetry.RADIAL:
				rCount = symmetryAttributes.getInt(JSON_R_COUNT);
				sweep = (float) symmetryAttributes.getDouble(JSON_SWEEP);
				break;
		}
	}
	
}
