/*
 * Posterizes the image by adding one shader section that rounds each color channel down to a fixed
 * number of levels. The number of levels is derived from value.
 */
package com.dalvetec.painter.processing.finished;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class BitrateFilter extends GLFilter {
	
	@Override
	public void populateProgram(List<ProgramSection> sections) {
		sections.add(new ProgramSection() {
			
			@Override
			public String getMain() {
				
				// Levels grow exponentially with value. Value 0.5 gives ceil(2^4) = 16, value 1
				// gives 256, and value 0 gives 1, which floors every channel below 1.0 to zero.
				float factor = (float)Math.ceil(Math.pow(2, 8 * value));
				
				StringBuilder builder = new StringBuilder();
				addLine(builder, "newColor = color;");
				// Factor is written into the shader source as a literal when getMain runs, so a
				// later change to value only shows once the source is built again.
				addLine(builder, "newColor = floor(newColor * " + factor + ") / " + factor + ";");
				addLine(builder, "color = newColor;");

				return builder.toString();
			}
			
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
				
				variables.add(new ProgramVariable("color", 4, 0));
				variables.add(new ProgramVariable("newColor", 4, 0));
				variables.add(new ProgramVariable("value", 1, 0));
				
				return variables;
			}
			
			@Override
			public boolean meetsCondition() {
				return true;
			}
		});
	}

}
