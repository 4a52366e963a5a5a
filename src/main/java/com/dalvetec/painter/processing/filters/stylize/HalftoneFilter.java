/*
 * Renders the image as a halftone dot screen in one of three styles chosen by type, and adds a
 * control tile that cycles the style. getVariables and getMain both branch on type when they run,
 * and only for CMYK_DOTS do they declare and write the extra CMYK variables, so the two must keep
 * the same condition. The shader compares a smoothed luminance against a rotated sine grid. The
 * grid's spacing and placement depend on value, angle and stretch, all of which are written into
 * the GLSL as literals.
 */
package com.dalvetec.painter.processing.filters.stylize;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.processing.GLFilter;
import com.dalvetec.painter.ui.SimpleUI;

import java.util.ArrayList;
import java.util.List;

public class HalftoneFilter extends GLFilter {

    /**
     * These are the three style codes. The tile's click handler cycles type through them by
     * number, and its labels i, ii and iii follow this order.
     */
    public static final int BLACK_DOTS = 0;
    public static final int BLACK_AND_WHITE = 1;
    public static final int CMYK_DOTS = 2;

    int type = BLACK_DOTS;
    /**
     * Screen rotation in degrees, converted to radians in getMain.
     */
    public float angle = 0;
    /**
     * Shifts the grid origin by avg * stretch of the texture size, so brighter areas move the
     * pattern further.
     */
    public float stretch = 0;

    public HalftoneFilter(){
        value = 0.5f;
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {

        sections.add( new ProgramConstructor.ProgramSection(){
            public boolean meetsCondition(){
                return true;
            }
            public List<ProgramConstructor.ProgramVariable> getVariables(){
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<ProgramConstructor.ProgramVariable>();
                list.add( new ProgramConstructor.ProgramVariable("v_TexCoordinate",2, 2) );
                list.add( new ProgramConstructor.ProgramVariable("color",4, 0) );
                list.add( new ProgramConstructor.ProgramVariable("avg",1, 0) );
                list.add( new ProgramConstructor.ProgramVariable("s",1, 0) );
                list.add( new ProgramConstructor.ProgramVariable("c",1, 0) );
                list.add( new ProgramConstructor.ProgramVariable("tex",2, 0) );
                list.add( new ProgramConstructor.ProgramVariable("point",2, 0) );
                list.add( new ProgramConstructor.ProgramVariable("pattern",1, 0) );

                if( HalftoneFilter.this.type == CMYK_DOTS ){
                    list.add( new ProgramConstructor.ProgramVariable("patternC",1, 0) );
                    list.add( new ProgramConstructor.ProgramVariable("patternM",1, 0) );
                    list.add( new ProgramConstructor.ProgramVariable("patternK",1, 0) );
                    list.add( new ProgramConstructor.ProgramVariable("cmy",3, 0) );
                    list.add( new ProgramConstructor.ProgramVariable("k",1, 0) );
                }

                list.add( new ProgramConstructor.ProgramVariable("halftone",4, 0) );
                return list;
            }
            public String getMain(){
                // The Java s is the dot-size value written into the shader. It is unrelated to the
                // GLSL variable s, which holds a sine.
                float s = HalftoneFilter.this.value / 1f;
                float ang = (float)Math.toRadians(HalftoneFilter.this.angle);

                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb,"avg = (color.r + color.g + color.b) / 3.0;");
                // Luminance below 0.2 maps to 0 and above 0.8 maps to 1, with a smooth ramp in
                // between.
                ProgramConstructor.addLine(sb,"avg = smoothstep(.2, .8, avg);");
                ProgramConstructor.addLine(sb,"s = sin("+ang+");");
                ProgramConstructor.addLine(sb,"c = cos("+ang+");");
                ProgramConstructor.addLine(sb,"tex = v_TexCoordinate * u_TextureSize - u_TextureSize * (.5 + avg * "+HalftoneFilter.this.stretch+");");
                // Rotates the offset by the screen angle and scales it by 1 - value. Larger values
                // therefore lower the sine frequency and enlarge the dots; at value 1 every point
                // is 0 and the pattern is flat.
                ProgramConstructor.addLine(sb,"point = vec2(c * tex.x - s * tex.y, s * tex.x + c * tex.y) * (1.0 - "+s+");");
                // The product of two sines forms a grid of alternating bumps ranging from -4 to 4.
                ProgramConstructor.addLine(sb,"pattern = (sin(point.x) * sin(point.y)) * 4.0;");

                // Each extra CMYK channel gets its own grid by adding a fixed radian offset to the
                // base angle. The third cmy channel reuses the base pattern instead.
                if( HalftoneFilter.this.type == CMYK_DOTS ){
                    ProgramConstructor.addLine(sb,"s = sin("+(ang+0.26179f)+");");
                    ProgramConstructor.addLine(sb,"c = cos("+(ang+0.26179f)+");");
                    ProgramConstructor.addLine(sb,"point = vec2(c * tex.x - s * tex.y, s * tex.x + c * tex.y) * (1.0 - "+s+");");
                    ProgramConstructor.addLine(sb,"patternC = (sin(point.x) * sin(point.y)) * 4.0;");

                    ProgramConstructor.addLine(sb,"s = sin("+(ang+1.30899f)+");");
                    ProgramConstructor.addLine(sb,"c = cos("+(ang+1.30899f)+");");
                    ProgramConstructor.addLine(sb,"point = vec2(c * tex.x - s * tex.y, s * tex.x + c * tex.y) * (1.0 - "+s+");");
                    ProgramConstructor.addLine(sb,"patternM = (sin(point.x) * sin(point.y)) * 4.0;");

                    ProgramConstructor.addLine(sb,"s = sin("+(ang+0.78539f)+");");
                    ProgramConstructor.addLine(sb,"c = cos("+(ang+0.78539f)+");");
                    ProgramConstructor.addLine(sb,"point = vec2(c * tex.x - s * tex.y, s * tex.x + c * tex.y) * (1.0 - "+s+");");
                    ProgramConstructor.addLine(sb,"patternK = (sin(point.x) * sin(point.y)) * 4.0;");
                }

                // With avg 0 the value is at most -1 and with avg 1 it is at least 1, so only mid
                // tones show the dot pattern. At avg 0.5 the value equals pattern.
                ProgramConstructor.addLine(sb,"halftone = vec4(vec3(avg * 10.0 - 5.0 + pattern), color.a);");

                switch( HalftoneFilter.this.type ){
                    case BLACK_DOTS:
                        // Keeps the original color where halftone.r is 1 or more and takes the
                        // halftone value where it is 0 or less.
                        ProgramConstructor.addLine(sb,"color = mix(halftone, color, clamp(halftone.r, 0.0, 1.0));");
                        break;
                    case BLACK_AND_WHITE:
                        // The unclamped halftone value is used directly for red, green and blue,
                        // while the source alpha is kept.
                        ProgramConstructor.addLine(sb,"color = vec4(halftone.rgb, color.a);");
                        break;
                    case CMYK_DOTS:
                        // cmy is the inverse of rgb and k is its smallest component; dividing by 1
                        // - k removes the shared part. step adds 1 to the divisor once k reaches
                        // 1, so pure black gives (0 - 0) / 1 instead of a division by zero.
                        ProgramConstructor.addLine(sb,"cmy = 1.0 - color.rgb;");
                        ProgramConstructor.addLine(sb,"k = min(cmy.x, min(cmy.y, cmy.z));");
                        ProgramConstructor.addLine(sb,"cmy = (cmy - k) / (1.0 - k + step(1.0, k));");
                        // Each ink is thresholded against its own grid and clamped to 0..1. The
                        // final color subtracts the inks and k from white.
                        ProgramConstructor.addLine(sb,"cmy = clamp(cmy * 10.0 - 3.0 + vec3(patternC, patternM, pattern), 0.0, 1.0);");
                        ProgramConstructor.addLine(sb,"k = clamp(k * 10.0 - 5.0 + patternK, 0.0, 1.0);");
                        ProgramConstructor.addLine(sb,"color = vec4(1.0 - cmy - k, color.a);");
                        break;
                }

                return sb.toString();
            }
        });

    }

    @Override
    public void populateControls(final Activity activity, ViewGroup container, final SimpleUI ui) {

        // The type tile is added before the base class adds its controls.
        container.addView( getHalftoneTypeTile(activity) );

        super.populateControls(activity, container, ui);

    }

    View getHalftoneTypeTile(Activity activity){

        // The view is inflated without a parent; populateControls attaches it to the container.
        View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile, null);
        final TextView text = (TextView)v.findViewById(R.id.text);
        switch (type){
            case BLACK_DOTS:
                text.setText("i");
                break;
            case BLACK_AND_WHITE:
                text.setText("ii");
                break;
            case CMYK_DOTS:
                text.setText("iii");
                break;
        }
        ImageView image = (ImageView)v.findViewById(R.id.adjustment_image);
        image.setColorFilter( ThemeManager.getIconColor() );
        ((TextView)v.findViewById(R.id.description)).setText("Type");
        UIManager.setPressAction(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cycles 0, 1, 2 and back; from CMYK_DOTS (2), 3 % 3 gives BLACK_DOTS.
                // getVariables and getMain read type when they run, so the new style reaches the
                // shader only once they are called again.
                type++;
                type %= 3;
                starting = true;
                Main.handler.sendEmptyMessage(2);

                switch (type){
                    case 0:
                        text.setText("i");
                        break;
                    case 1:
                        text.setText("ii");
                        break;
                    case 2:
                        text.setText("iii");
                        break;
                }

            }
        });
        return v;
    }

    /**
     * Labels the value control, which sets dot size through the 1 - value scaling in getMain.
     */
    public String getValueName(){
        return "Size";
    }

    protected boolean usesOpacity(){
        return true;
    }

}
