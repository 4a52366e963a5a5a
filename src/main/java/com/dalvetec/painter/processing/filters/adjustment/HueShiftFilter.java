/*
 * Rotates each pixel's hue by converting RGB to YIQ, turning the (I, Q) vector by an angle derived
 * from value, and converting back. getVariables declares the six conversion rows with vec4
 * initialiser strings, alongside the scalars and vectors that the generated body fills in. getMain
 * writes only the shift angle into the source, so the rows stay fixed while the angle follows
 * value. Y' is carried through unchanged, and alpha is kept by copying color into newColor first
 * and writing back only rgb.
 */
package com.dalvetec.painter.processing.filters.adjustment;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class HueShiftFilter extends GLFilter {
	
	/**
	 * Value 0 gives a zero angle, so a new filter leaves hue unchanged.
	 */
	public HueShiftFilter(){
		value = 0f;
	}
	
	@Override
	public void populateProgram(List<ProgramSection> programSections) {
		programSections.add(new ProgramSection() {

			@Override
			public boolean meetsCondition() {
				return true;
			}
			
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				// Each row ends in 0.0, so the dot products with the vec4 colour ignore alpha. The
				// yIQ vector also carries 0.0 in its last slot for the same reason.
				variables.add(new ProgramVariable("kRGBToYPrime", 4, 3, "vec4 (0.299, 0.587, 0.114, 0.0)"));
				variables.add(new ProgramVariable("kRGBToI", 4, 3, "vec4 (0.596, -0.275, -0.321, 0.0)"));
				variables.add(new ProgramVariable("kRGBToQ", 4, 3, "vec4 (0.212, -0.523, 0.311, 0.0)"));

				variables.add(new ProgramVariable("kYIQToR", 4, 3, "vec4 (1.0, 0.956, 0.621, 0.0)"));
				variables.add(new ProgramVariable("kYIQToG", 4, 3, "vec4 (1.0, -0.272, -0.647, 0.0)"));
				variables.add(new ProgramVariable("kYIQToB", 4, 3, "vec4 (1.0, -1.107, 1.704, 0.0)"));
				variables.add(new ProgramVariable("color", 4, 0));
				variables.add(new ProgramVariable("newColor", 4, 0));
				variables.add(new ProgramVariable("YPrime", 1, 0));
				variables.add(new ProgramVariable("I", 1, 0));
				variables.add(new ProgramVariable("Q", 1, 0));
				variables.add(new ProgramVariable("hue", 1, 0));
				variables.add(new ProgramVariable("chroma", 1, 0));
				variables.add(new ProgramVariable("yIQ", 4, 0));
				return variables;
			}

			@Override
			public String getMain() {
				// value is a fraction of a full turn: 0.25 adds about 1.5708 radians, and 1.0 adds
				// a full 2π turn that returns to the starting hue.
				float shift = (float) (value * 2 * Math.PI);
				StringBuilder sb = new StringBuilder();

				ProgramConstructor.addLine(sb, "newColor = color;");
				//Convert RGB to YIQ
				ProgramConstructor.addLine(sb, "YPrime = dot (color, kRGBToYPrime);");
				ProgramConstructor.addLine(sb, "I = dot (color, kRGBToI);");
				ProgramConstructor.addLine(sb, "Q = dot (color, kRGBToQ);");
				//Find the hue and chroma
				ProgramConstructor.addLine(sb, "hue = atan (Q, I);");
				ProgramConstructor.addLine(sb, "chroma  = sqrt (I * I + Q * Q);");
				//Shift the hue
				ProgramConstructor.addLine(sb, "hue += " + shift + ";");
				//Calculate the Q and I
				ProgramConstructor.addLine(sb, "Q = chroma * sin (hue);");
				ProgramConstructor.addLine(sb, "I = chroma * cos (hue);");
				//Convert the YIQ back to RGB
				ProgramConstructor.addLine(sb, "yIQ = vec4 (YPrime, I, Q, 0.0);");
				ProgramConstructor.addLine(sb, "newColor.r = dot (yIQ, kYIQToR);");
				ProgramConstructor.addLine(sb, "newColor.g = dot (yIQ, kYIQToG);");
				ProgramConstructor.addLine(sb, "newColor.b = dot (yIQ, kYIQToB);");
				ProgramConstructor.addLine(sb, "color = newColor;");

				return sb.toString();
			}
		});
	}

}
