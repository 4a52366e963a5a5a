/*
 * Maps each pixel to the nearest colour in a prefix of ColorBook.colors, unrolled into shader
 * code. There is one comparison per palette entry, so the program text grows with value and with
 * the palette size.
 */
package com.dalvetec.painter.processing.finished;

import android.graphics.Color;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.color.ColorBook;

import java.util.ArrayList;
import java.util.List;

public class QuantizeFilter extends GLFilter {

	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
		sections.add(new ProgramConstructor.ProgramSection() {
			@Override
			public String getMain() {
				int from = 2;
				// The two from terms cancel, leaving value * palette size truncated, e.g. 0.5 with
				// 40 colours gives 20. At value 0 no entries are emitted and closest keeps the
				// pixel's own rgb.
				int numberOfColors = (int) (from + value * ColorBook.colors.size() - from);
				StringBuilder builder = new StringBuilder();
				ProgramConstructor.addLine(builder, "newColor = color;");
				ProgramConstructor.addLine(builder, "closest = color.rgb;");
				for(int i = 0; i < numberOfColors; i++) {
					int color = ColorBook.colors.get(i);
					// Channels go from 0-255 to the 0-1 range the shader uses for colour.
					float r = Color.red(color) / 255f;
					float g = Color.green(color) / 255f;
					float b = Color.blue(color) / 255f;
					String vector = "vec3(" + r + "," + g + "," + b + ")";
					// The first entry replaces closest outright. Later ones win only when strictly
					// nearer, so on a tie the earlier entry stays.
					if(i == 0) {
						ProgramConstructor.addLine(builder, "closest = " + vector + ";");
					}
					else {
						ProgramConstructor.addLine(builder, "if (distance(color.rgb, " + vector + ") < distance(color.rgb, closest)) closest = " + vector + ";");
					}
				}
				// Outputs closest scaled by the pixel's alpha, with alpha unchanged, i.e.
				// premultiplied.
				ProgramConstructor.addLine(builder, "color = mix(vec4(0.0), vec4(closest, 1.0), color.a);");
				return builder.toString();
			}
			
			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("closest", 3, 0));
				variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("value", 1, 0));
				return variables;
			}
			
			@Override
			public boolean meetsCondition() {
				return true;
			}
		});
	}
}
