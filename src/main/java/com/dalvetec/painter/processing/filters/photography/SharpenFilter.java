/*
 * Sharpens the image with a 3x3 convolution in one always-active shader section. getVariables
 * declares the texture, texel-step and scratch variables the section needs. getMain turns the
 * current value into kernel weights that are written straight into the GLSL text, so a change to
 * value reaches the shader only when getMain runs again. The result is then blended back over the
 * incoming color using the same value.
 */
package com.dalvetec.painter.processing.filters.photography;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class SharpenFilter extends GLFilter {

    /**
     * At value 0 the weights become -0.0 and 1.0 and the final mix factor is 0, so the output
     * equals the input color.
     */
    public SharpenFilter(){
        value = 0;
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {

        sections.add( new ProgramConstructor.ProgramSection(){
            public boolean meetsCondition(){
                return true;
            }
            public List<ProgramConstructor.ProgramVariable> getVariables(){
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<ProgramConstructor.ProgramVariable>();
                list.add( new ProgramConstructor.ProgramVariable("u_StrokeTexture",6, 1) );
                list.add( new ProgramConstructor.ProgramVariable("u_TextureSize",2, 1) );
                list.add( new ProgramConstructor.ProgramVariable("v_TexCoordinate",2, 2) );
                list.add( new ProgramConstructor.ProgramVariable("color",4, 0) );
                list.add( new ProgramConstructor.ProgramVariable("newColor",4, 0) );
                // step_w and step_h are one texel's width and height in texture coordinates, which
                // is the offset to each neighbour sample.
                list.add( new ProgramConstructor.ProgramVariable("step_w",1, 0,"1.0 / u_TextureSize.x") );
                list.add( new ProgramConstructor.ProgramVariable("step_h",1, 0,"1.0 / u_TextureSize.y") );
                list.add( new ProgramConstructor.ProgramVariable("sum",4, 0) );
                return list;
            }
            public String getMain(){

                // The eight neighbour weights and the centre weight always sum to 1 (8 * -v + 1 +
                // 8v), so flat areas keep their brightness. For value 0.5, low is -0.5 and hi is
                // 5.0.
                float low = -1 * SharpenFilter.this.value;
                float hi = 1 + 8 * SharpenFilter.this.value;

                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb,"newColor = color;");

                ProgramConstructor.addLine(sb,"sum = vec4(0.0);");
                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(-step_w, -step_h)) * "+low+";");
                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(0.0, -step_h)) * "+low+";");
                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(step_w, -step_h)) * "+low+";");

                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(-step_w, 0.0)) * "+low+";");
                // The centre tap uses the color already in the pipeline, not a fresh texture
                // sample.
                ProgramConstructor.addLine(sb, "sum += newColor * "+hi+";");
                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(step_w, 0.0)) * "+low+";");

                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(-step_w, step_h)) * "+low+";");
                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(0.0, step_h)) * "+low+";");
                ProgramConstructor.addLine(sb, "sum += texture2D(u_StrokeTexture, v_TexCoordinate.st + vec2(step_w, step_h)) * "+low+";");

                ProgramConstructor.addLine(sb,"newColor = sum;");

                // Value also sets the mix factor, so the change from the input grows with value
                // squared. Value 0.5 gives a quarter of the change that value 1 gives.
                ProgramConstructor.addLine(sb,"color = mix(color, newColor, "+SharpenFilter.this.value+");");
                return sb.toString();
            }
        });

    }

    protected boolean usesOpacity(){
        return true;
    }

}
