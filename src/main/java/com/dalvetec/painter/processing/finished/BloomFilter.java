/*
 * Gives a glow effect in two steps. A BlurFilter blurs the adjustment layer at half the strength
 * of value. Then a full-screen pass with this filter's program adds the bright parts of the stroke
 * texture on top of the blurred adjustment texture. Both steps read value, so a larger value means
 * both more blur and more added brightness.
 */
package com.dalvetec.painter.processing.finished;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.painter.programs.PainterProgramManager;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BloomFilter extends GLFilter {
	
	protected GLFilter blurFilter = new BlurFilter();
	
	public BloomFilter() {
        value = 0;
	}
	
	@Override
	public void drawProgram(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int targetTexture) {
		
		// Value 1 gives a blur strength of 0.5, and value 0 gives no blur strength.
		blurFilter.value = value * 0.5f;
		blurFilter.drawProgram(gl, surface, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, targetTexture);
		
	    // Clears whichever framebuffer the blur left bound, so the program's output replaces its
	    // contents instead of blending with them.
	    GL.glClearColor(0, 0, 0, 0);
	    GL.glClear(GL.GL_COLOR_BUFFER_BIT);
        
        // The previous program is saved and restored around this pass so later drawing is
        // unaffected.
        PainterProgramManager.save();
        PainterProgramManager.set(getProgram());
        // The adjustment texture passed here is the one the shader reads back as
        // u_AdjustmentTexture.
        sendDataToProgram(adjustmentTexture, targetTexture);
        surface.draw(gl);
        PainterProgramManager.restore();
        
	}
	
	@Override
	public void populateControls(Activity context, ViewGroup target, SimpleUI ui) {
		super.populateControls(context, target, ui);
	}

	@Override
	public void populateProgram(List<ProgramSection> sections) {

		//Adds the bright parts of the stroke texture onto the blurred adjustment texture
		sections.add(new ProgramSection() {
			
			@Override
			public String getMain() {
				
				StringBuilder builder = new StringBuilder();
				addLine(builder, "newColor = color;");
				// newColor is overwritten with the blurred adjustment texture, and color with the
				// stroke texture, before they are combined.
				addLine(builder, "newColor = texture2D(u_AdjustmentTexture, v_TexCoordinate.st);");
				addLine(builder, "color = texture2D(u_StrokeTexture, v_TexCoordinate.st);");
				// Brightness is the channel average passed through smoothstep. An average of 0.2
				// or less adds nothing, 0.5 adds half, and 0.8 or more adds the full color times
				// value.
				addLine(builder, "newColor += color * " + value + " * smoothstep(0.2, 0.8, (color.r + color.g + color.b) / 3.0);");
				// Keeps the sum within 0..1, since adding brightness can push channels above one.
				addLine(builder, "newColor = clamp(newColor, 0.0, 1.0);");
				addLine(builder, "color = newColor;");
				
				return builder.toString();
			}
			
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
				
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
			public boolean meetsCondition() {
				return true;
			}
		});
	}
	
	protected boolean usesOpacity() {
		return true;
	}
	
}
