/*
 * Brightens an image by adding the bright parts of one texture onto another after an inner blur
 * pass. drawProgram first runs the blur at half this filter's strength. It then clears the bound
 * framebuffer and draws once with this filter's program, restoring the caller's program
 * afterwards. The shader section adds the stroke color, weighted by its brightness and by value,
 * to the adjustment color.
 */
package com.dalvetec.painter.processing;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.painter.programs.PainterProgramManager;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BloomFilter extends GLFilter {

	/**
	 * Created once in the constructor and always driven at half of value.
	 */
	protected GLFilter blurFilter;
	
	public BloomFilter() {
		super();
		blurFilter = new BlurFilter();
		// With value 0 both the blur and the added glow are zero until a caller raises it.
		value = 0.0f;
	}
	
	@Override
	public void drawProgram(GL10 gl, GLDrawable surface, int sourceBuffer, int sourceTexture, int targetBuffer, int tempTexture, int maskTexture) {
		// Value 0.6 blurs at 0.3.
		blurFilter.value = value * 0.5f;
		blurFilter.drawProgram(gl, surface, sourceBuffer, sourceTexture, targetBuffer, tempTexture, maskTexture);
		
		// Clears whichever framebuffer is bound after the blur pass to transparent before the
		// bloom draw.
		GL.glClearColor(0, 0, 0, 0);
		GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
		PainterProgramManager.save();
		PainterProgramManager.set(getProgram());
		sendDataToProgram(sourceTexture, maskTexture);
		surface.draw(gl);
		PainterProgramManager.restore();
	}
		
	@Override
	public void populateProgram(List<ProgramSection> sections) {
		sections.add(new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}
			
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramVariable("u_AdjustmentTexture", 6, 1));
				variables.add(new ProgramVariable("u_StrokeTexture", 6, 1));
				
				variables.add(new ProgramVariable("u_TextureSize", 2, 1));
				variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				
				variables.add(new ProgramVariable("color", 4, 0));
				variables.add(new ProgramVariable("newColor", 4, 0));
				
				variables.add(new ProgramVariable("step_w", 1, 0, "1.0 / u_TextureSize.x"));
				variables.add(new ProgramVariable("step_h", 1, 0, "1.0 / u_TextureSize.y"));
				
				variables.add(new ProgramVariable("sum", 4, 0));
				
				return variables;
			}
			
			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				ProgramConstructor.addLine(builder, "newColor = color;");
				ProgramConstructor.addLine(builder, "newColor = texture2D(u_AdjustmentTexture, v_TexCoordinate.st);");
				ProgramConstructor.addLine(builder, "color = texture2D(u_StrokeTexture, v_TexCoordinate.st);");
				// Brightness is the channel average; below 0.2 nothing is added and above 0.8 the
				// full weight applies. An average of 0.5 with value 1 adds half the stroke color.
				ProgramConstructor.addLine(builder, "newColor += color * " + value + " * smoothstep(0.2, 0.8, (color.r + color.g + color.b) / 3.0);");
				// The sum can exceed 1, so it is clamped back to the valid color range.
				ProgramConstructor.addLine(builder, "newColor = clamp(newColor, 0.0, 1.0);");
				ProgramConstructor.addLine(builder, "color = newColor;");
				return builder.toString();
			}

		});

	}
	
	@Override
	public void populateControls(Activity activity, ViewGroup container, SimpleUI ui) {
		super.populateControls(activity, container, ui);
	}
	
	protected boolean usesOpacity() {
		return true;
	}
}
