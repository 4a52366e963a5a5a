/*
 * Draws edges as opaque black on a transparent background. drawProgram first runs an inner
 * BlurFilter at half this filter's value with the same buffers and textures. It then clears the
 * color buffer and swaps in this filter's program between a save and a restore of
 * PainterProgramManager. Finally it sends the textures and draws the surface. The shader section
 * applies a Laplacian-style 3x3 kernel, whose sample spacing grows with value, and thresholds the
 * averaged response into an alpha mask.
 */
package com.dalvetec.painter.processing.filters.stylize;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.processing.filters.photography.BlurFilter;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class EdgeFilter extends GLFilter {

    /**
     * The blur is created once and reused on every draw; its value is overwritten each time.
     */
    protected GLFilter blurFilter;

    public EdgeFilter(){
        blurFilter = new BlurFilter();
        value = 0;
    }

    @Override
    public void drawProgram(GL10 gl, GLDrawable surface, GLFramebuffer adjustmentBuffer, GLTexture adjustmentTexture, GLFramebuffer tempBuffer, GLTexture tempTexture, GLTexture targetTexture) {
        float tempValue = value;
        // For example, value 0.6 runs the blur at 0.3.
        blurFilter.value = tempValue * 0.5f;
        blurFilter.drawProgram(gl, surface, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, targetTexture);

        // The clear comes after the blur pass, so whatever that pass left in the bound color
        // buffer is wiped before this filter draws.
        GL.glClearColor(0, 0, 0, 0);
        GL.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // save comes before set so that restore puts back whichever program was active before this
        // pass.
        PainterProgramManager.save();
        PainterProgramManager.set( getProgram() );

        sendDataToProgram(adjustmentTexture, targetTexture);

        surface.draw(gl);

        PainterProgramManager.restore();
    }


    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {

        sections.add( new ProgramConstructor.ProgramSection(){
            public boolean meetsCondition(){
                return true;
            }
            public List<ProgramConstructor.ProgramVariable> getVariables(){

                // Sample spacing in texels is 1 + value, for example 1.5 texels at value 0.5. It
                // is baked into the variable expressions, so it follows value only when
                // getVariables runs again.
                float s = 1 + EdgeFilter.this.value * 1;

                List<ProgramConstructor.ProgramVariable> list = new ArrayList<ProgramConstructor.ProgramVariable>();
                list.add( new ProgramConstructor.ProgramVariable("u_StrokeTexture",6, 1) );
                list.add( new ProgramConstructor.ProgramVariable("u_TextureSize",2, 1) );
                list.add( new ProgramConstructor.ProgramVariable("v_TexCoordinate",2, 2) );
                list.add( new ProgramConstructor.ProgramVariable("color",4, 0) );
                list.add( new ProgramConstructor.ProgramVariable("newColor",4, 0) );

                list.add( new ProgramConstructor.ProgramVariable("step_w",1, 0,s+" / u_TextureSize.x") );
                list.add( new ProgramConstructor.ProgramVariable("step_h",1, 0,s+" / u_TextureSize.y") );

                list.add( new ProgramConstructor.ProgramVariable("sum",4, 0) );
                return list;
            }
            public String getMain(){

                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "newColor = color;");

                ProgramConstructor.addLine(sb,"sum = vec4(0.0);");
                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(-step_w, -step_h)) * 1.0;");
                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(0.0, -step_h)) * 1.0;");
                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(step_w, -step_h)) * 1.0;");

                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(-step_w, 0.0)) * 1.0;");
                // The eight neighbours weigh 1 and the centre -8, so the weights sum to zero and a
                // uniform area gives a response of 0.
                ProgramConstructor.addLine(sb,"sum += newColor * -8.0;");
                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(step_w, 0.0)) * 1.0;");

                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(-step_w, step_h)) * 1.0;");
                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(0.0, step_h)) * 1.0;");
                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(step_w, step_h)) * 1.0;");



                // The response is averaged over red, green and blue and copied into all four
                // components, so sum.a holds that average.
                ProgramConstructor.addLine(sb,"sum = vec4((sum.r + sum.g + sum.b) / 3.0);");
                // step returns 1 where the average is at least 0.2. Only fragments noticeably
                // darker than their neighbours become opaque black; brighter ones give negative
                // responses and stay transparent.
                ProgramConstructor.addLine(sb,"sum = vec4(0.0, 0.0, 0.0, step(0.2, sum.a));");

                ProgramConstructor.addLine(sb,"newColor = sum;");

                ProgramConstructor.addLine(sb,"color = newColor;");
                return sb.toString();
            }
        });

    }


    protected boolean usesOpacity(){
        return true;
    }

}
