/*
 * Stretches the red, green and blue channels separately between the per-channel minimum and
 * maximum that HistogramManager reports, then blends with the original by value. drawProgram fills
 * minValues and maxValues before getProgram and the draw. getMain writes those numbers into the
 * shader text through stretchChannel, so both arrays, which start null, must be filled first.
 */
package com.dalvetec.painter.processing.filters.adjustment;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.processing.HistogramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class EqualizeRGBFilter extends GLFilter {

	/**
	 * Index 0 is red, 1 green and 2 blue, matching the order drawProgram fills them and the order
	 * getMain passes to stretchChannel.
	 */
	float[] minValues = null;
	float[] maxValues = null;
	
	float sampleSize = 0;

	public EqualizeRGBFilter() {
		super();
		value = 0;
	}
	
	public void drawProgram(final GL10 gl, GLDrawable surface, GLFramebuffer buffer, GLTexture texture, final GLFramebuffer backgroundBuffer, final GLTexture backgroundTexture, final GLTexture canvasTexture) {
		minValues = new float[] { HistogramManager.getMinRed(), HistogramManager.getMinGreen(), HistogramManager.getMinBlue() };
		maxValues = new float[] { HistogramManager.getMaxRed(), HistogramManager.getMaxGreen(), HistogramManager.getMaxBlue() };
		ProgramManager.save();
		ProgramManager.set(getProgram());
		sendDataToProgram(texture, canvasTexture);
		surface.draw(gl);
		ProgramManager.restore();
	}
	
	public void populateProgram(List<ProgramSection> program) {
		program.add(new ProgramSection() {
			
			@Override
			public boolean meetsCondition() {
				return true;
			}
			
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> vars = new ArrayList<>();
				vars.add(new ProgramVariable("color", 4, 0));
				vars.add(new ProgramVariable("newColor", 4, 0));
				return vars;
			}
			
			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				ProgramConstructor.addLine(builder, "newColor = color;");
				ProgramConstructor.addLine(builder, "vec3 mx = vec3("+maxValues[0]+", "+maxValues[1]+", "+maxValues[2]+");");
				ProgramConstructor.addLine(builder, "vec3 mn = vec3("+minValues[0]+", "+minValues[1]+", "+minValues[2]+");");
				// Stretch each channel between its histogram min and max; a constant channel is kept as is
				ProgramConstructor.addLine(builder, "newColor = vec4(vec3("+stretchChannel(0, "r")+", "+stretchChannel(1, "g")+", "+stretchChannel(2, "b")+"), color.a);");
				// value 0 keeps the input color and 1 the stretched one; alpha comes from color in
				// both.
				ProgramConstructor.addLine(builder, "newColor = mix(color, newColor, "+value+");");
				ProgramConstructor.addLine(builder, "color = newColor;");
				return builder.toString();
			}
		});
	}
	
	/**
	 * Returns GLSL text for one channel: bounds 0.1 and 0.9 for r give smoothstep(0.1, 0.9,
	 * color.r), while equal bounds return the bare channel, since GLSL leaves smoothstep undefined
	 * when its edges are equal.
	 */
	private String stretchChannel(int i, String channel) {
		if (minValues[i] == maxValues[i]) {
			return "color." + channel;
		}
		return "smoothstep(" + minValues[i] + ", " + maxValues[i] + ", color." + channel + ")";
	}
	
	protected boolean usesOpacity() {
		return true;
	}

}
