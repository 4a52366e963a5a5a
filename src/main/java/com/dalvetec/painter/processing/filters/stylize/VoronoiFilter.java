/*
 * Builds GLSL source as text that tiles the adjustment texture into Voronoi cells, each filled
 * with one color and darkened toward its edges. The main section calls Vorotiles for each
 * fragment. Vorotiles picks a cell density from the filter value and calls VoronoiColor.
 * VoronoiColor stretches coordinates by the screen aspect ratio, calls voronoi for the nearest
 * feature point and the distance to the cell edge, and samples u_AdjustmentTexture at that point.
 * voronoi calls hash for each cell's pseudo-random feature point, and the aspect ratio and density
 * are written into the source as literals when the text is built.
 */
package com.dalvetec.painter.processing.filters.stylize;

import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramMethod;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.processing.GLFilter;

import java.util.ArrayList;
import java.util.List;

public class VoronoiFilter extends GLFilter{

    /**
     * Starts value at 0, which Vorotiles turns into the densest setting of 100 cells per unit of
     * texture height.
     */
    public VoronoiFilter() {
        super();
        value = 0;
    }

    /**
     * Adds the helpers callee first: hash, then voronoi which calls it, then VoronoiColor which
     * calls voronoi, then Vorotiles which calls VoronoiColor.
     */
    @Override
    public void populateProgramMethods(List<ProgramMethod> methods) {
        // hash maps a cell coordinate to a pseudo-random vec2 and is deterministic, so a cell
        // yields the same feature point whichever neighbouring pixel looks it up.
        methods.add(new ProgramMethod() {

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramVariable> getVariables() {
                return new ArrayList<>();
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "p = vec2( dot(p,vec2(127.1,311.7)), dot(p,vec2(269.5,183.3)) );");
                // fract keeps both components in [0,1).
                ProgramConstructor.addLine(sb, "return fract(sin(p)*43758.5453);");
                return sb.toString();
            }

            @Override
            public String getName() {
                return "hash";
            }

            @Override
            public int getReturnType() {
                return 2;
            }

            @Override
            public List<ProgramVariable> getParameters() {
                List<ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramVariable("p", 2, 0));
                return variables;
            }
        });
        // voronoi takes a point x in cell units and returns vec3(edge distance, offset to nearest
        // feature point); the second pass needs the nearest point found by the first.
        methods.add(new ProgramMethod() {

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramVariable> getVariables() {
                List<ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramVariable("n", 2, 0));
                variables.add(new ProgramVariable("f", 2, 0));
                variables.add(new ProgramVariable("mg", 2, 0));
                variables.add(new ProgramVariable("mr", 2, 0));
                variables.add(new ProgramVariable("md", 1, 0));
                variables.add(new ProgramVariable("g", 2, 0));
                variables.add(new ProgramVariable("o", 2, 0));
                variables.add(new ProgramVariable("r", 2, 0));
                variables.add(new ProgramVariable("d", 1, 0));

                return variables;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                // n is the integer cell holding x and f the position inside it; e.g. x=(3.4,-0.2)
                // gives n=(3,-1) and f=(0.4,0.8).
                ProgramConstructor.addLine(sb, "n = floor(x);");
                ProgramConstructor.addLine(sb, "f = fract(x);");
                // Upper bound: each component of r stays within (-2,2], so dot(r,r) cannot exceed
                // 8.
                ProgramConstructor.addLine(sb, "md = 8.0;");
                // Nearest feature point in the surrounding 3x3 cells
                for( int j=-1; j<=1; j++ )
                    for( int i=-1; i<=1; i++ )
                    {
                        // The Java loops unroll this search, emitting nine copies of the block
                        // with i and j written in as literals, so the shader holds no loop here.
                        ProgramConstructor.addLine(sb, "g = vec2(float(" + i + "), float(" + j + "));");
                        ProgramConstructor.addLine(sb, "o = hash( n + g );");
                        // 0.5 + 0.5*sin keeps the feature offset in [0,1] on each axis.
                        ProgramConstructor.addLine(sb, "o = 0.5 + 0.5*sin( 6.2831*o );" );
                        // r points from x to this cell's feature point; the strict < below keeps
                        // the first of equally near points in the emitted j-then-i order.
                        ProgramConstructor.addLine(sb, "r = g + o - f;");
                        ProgramConstructor.addLine(sb, "d = dot(r,r);");

                        ProgramConstructor.addLine(sb, "if( d<md ) {");
                        ProgramConstructor.addLine(sb, "md = d;");
                        ProgramConstructor.addLine(sb, "mr = r;");
                        ProgramConstructor.addLine(sb, "mg = g;");
                        ProgramConstructor.addLine(sb, "}");
                    }

                // Reset for the second pass, where md holds an edge distance rather than a squared
                // distance.
                ProgramConstructor.addLine(sb, "md = 8.0;");
                // Distance to the closest cell border in the surrounding 5x5 cells
                for( int j=-2; j<=2; j++ )
                    for( int i=-2; i<=2; i++ )
                    {
                        // Centred on mg, the cell of the nearest feature point, spanning two cells
                        // each way for 25 emitted blocks.
                        ProgramConstructor.addLine(sb, "g = mg + vec2(float(" + i + "), float(" + j + "));");
                        ProgramConstructor.addLine(sb, "o = hash( n + g );");
                        ProgramConstructor.addLine(sb, "o = 0.5 + 0.5*sin( 6.2831*o );");
                        ProgramConstructor.addLine(sb, "r = g + o - f;");

                        // Skips the nearest point itself, where mr-r is zero and normalize has no
                        // direction; d projects the midpoint of the two points onto their unit
                        // direction, giving x's distance to their bisector, e.g. mr=(0.2,0),
                        // r=(1,0) gives 0.6.
                        ProgramConstructor.addLine(sb, "if( length(mr-r) >= 0.0001 ) {");
                        ProgramConstructor.addLine(sb, "d = dot( 0.5*(mr+r), normalize(r-mr) );");
                        ProgramConstructor.addLine(sb, "md = min( md, d );");
                        ProgramConstructor.addLine(sb, "}");
                    }

                // md is x's distance to its cell's edge and mr the offset to the nearest feature
                // point, both in cell units.
                ProgramConstructor.addLine(sb, "return vec3( md, mr );");
                return sb.toString();
            }

            @Override
            public String getName() {
                return "voronoi";
            }

            @Override
            public int getReturnType() {
                return 3;
            }

            @Override
            public List<ProgramVariable> getParameters() {
                List<ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramVariable("x", 2, 0));
                return variables;
            }
        });
        // VoronoiColor returns the texture color at the feature point of the cell holding uv, so
        // all pixels of one cell share a color.
        methods.add(new ProgramMethod() {

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramVariable> getVariables() {
                List<ProgramVariable> variables = new ArrayList<>();
                // distance2border, featurePt and noTiles are set here and read by Vorotiles after
                // this call without being declared there, so both functions share them.
                variables.add(new ProgramVariable("distance2border", 1, 5));
                variables.add(new ProgramVariable("featurePt", 2, 5));
                variables.add(new ProgramVariable("noTiles", 10, 5));
                variables.add(new ProgramVariable("p", 2, 0));
                variables.add(new ProgramVariable("uvCenter", 2, 0));
                variables.add(new ProgramVariable("v", 3, 0));
                variables.add(new ProgramVariable("clr", 4, 0));
                variables.add(new ProgramVariable("XYRatio", 1, 0));

                return variables;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();
                ProgramConstructor.addLine(sb, "#define MARGIN 0.0");
                // The ratio is evaluated now and written as a float literal, e.g. 1920 by 1080
                // gives 1.7777778; the shader keeps it until the source is rebuilt, and Camera.h
                // must be nonzero.
                ProgramConstructor.addLine(sb, "XYRatio = " + ((float) Camera.w / Camera.h) + ";");
                ProgramConstructor.addLine(sb, "p = uv;");
                // Stretching x by the ratio makes one cell unit span the same screen distance on
                // both axes.
                ProgramConstructor.addLine(sb, "p.x *= XYRatio;");
                ProgramConstructor.addLine(sb, "v = voronoi(density * p);");
                ProgramConstructor.addLine(sb, "distance2border = v.x;");
                ProgramConstructor.addLine(sb, "featurePt = v.yz;");
                // Undoes the density and aspect scaling to turn the offset into texture
                // coordinates; e.g. density 100, ratio 1.5 and v.yz=(0.3,-0.2) give
                // (0.002,-0.002).
                ProgramConstructor.addLine(sb, "featurePt.x /= (density * XYRatio);");
                ProgramConstructor.addLine(sb, "featurePt.y /= density;");
                ProgramConstructor.addLine(sb, "uvCenter = uv;");
                ProgramConstructor.addLine(sb, "uvCenter.x += featurePt.x;");
                ProgramConstructor.addLine(sb, "uvCenter.y += featurePt.y;");
                ProgramConstructor.addLine(sb, "clr = vec4(0.0);");
                // Cells whose feature point lies within MARGIN/density of a texture edge (x
                // distances scaled by XYRatio) keep the pixel's own color and set noTiles, which
                // makes Vorotiles skip edge darkening.
                ProgramConstructor.addLine(sb, "if (abs(uvCenter.x)*XYRatio < MARGIN/density || abs(uvCenter.y) < MARGIN/density || abs(1.0 - uvCenter.x)*XYRatio < MARGIN/density || abs(1.0 - uvCenter.y) < MARGIN/density) {");
                ProgramConstructor.addLine(sb, "clr = texture2D(u_AdjustmentTexture, uv);");
                ProgramConstructor.addLine(sb, "noTiles = true;");
                ProgramConstructor.addLine(sb, "} else {");
                ProgramConstructor.addLine(sb, "clr = texture2D(u_AdjustmentTexture, uvCenter);");
                ProgramConstructor.addLine(sb, "noTiles = false;");
                ProgramConstructor.addLine(sb, "}");
                ProgramConstructor.addLine(sb, "return clr;");
                return sb.toString();
            }

            @Override
            public String getName() {
                return "VoronoiColor";
            }

            @Override
            public int getReturnType() {
                return 4;
            }

            @Override
            public List<ProgramVariable> getParameters() {
                List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
                variables.add(new ProgramVariable("density", 1, 0));
                variables.add(new ProgramVariable("uv", 2, 0));
                return variables;
            }
        });
        // Vorotiles is the per-fragment entry called from the main section; it colors the cell,
        // brightens it and darkens its edges.
        methods.add(new ProgramMethod() {

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramVariable> getVariables() {
                List<ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramVariable("uv", 2, 0));
                variables.add(new ProgramVariable("p", 2, 0));
                variables.add(new ProgramVariable("clr", 4, 0));
                variables.add(new ProgramVariable("density", 1, 0));

                return variables;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();

                ProgramConstructor.addLine(sb, "uv = posSample.xy;");
                ProgramConstructor.addLine(sb, "p = posSample.xy;");
                ProgramConstructor.addLine(sb, "p.x *= " + ((float) Camera.w / Camera.h) + ";");
                ProgramConstructor.addLine(sb, "clr = vec4(0.0);");
                ProgramConstructor.addLine(sb, "distance2border = 0.0;");
                ProgramConstructor.addLine(sb, "featurePt = vec2(0.0,0.0);");
                // Higher filter values give fewer, larger cells
                float density = 10 + (1f - value) * 90f;
                // value 0 gives 100, value 0.5 gives 55 and value 1 gives 10; the float prints
                // with a decimal point, such as 55.0, which GLSL reads as a float literal.
                ProgramConstructor.addLine(sb, "density = " + density + ";");
                ProgramConstructor.addLine(sb, "noTiles = false;");
                ProgramConstructor.addLine(sb, "clr = VoronoiColor(density, uv);");
                // Adds 0.1 to every channel, alpha included, before the edge darkening.
                ProgramConstructor.addLine(sb, "clr += vec4(0.1);");
                boolean hasBorder = true;
                if (hasBorder) {
                    // smoothstep is 0 at the cell edge and 1 from 0.05 cell units inward, so
                    // distance2border 0.025 gives 0.5, a half-darkened pixel.
                    ProgramConstructor.addLine(sb, "if (noTiles == false)");
                    ProgramConstructor.addLine(sb, "clr = mix( vec4(0.0), clr, smoothstep( 0.0, 0.05, distance2border ) );");
                }
                ProgramConstructor.addLine(sb, "return clr;");

                return sb.toString();
            }

            @Override
            public String getName() {
                return "Vorotiles";
            }

            @Override
            public int getReturnType() {
                return 4;
            }

            @Override
            public List<ProgramVariable> getParameters() {
                List<ProgramVariable> variables = new ArrayList<ProgramVariable>();
                variables.add(new ProgramVariable("posSample", 2, 0));
                return variables;
            }
        });
    }

    /**
     * The main section declares the texture and coordinate inputs and writes color for each
     * fragment from Vorotiles.
     */
    @Override
    public void populateProgram(List<ProgramSection> sections) {
        sections.add(new ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramVariable> getVariables() {
                List<ProgramVariable> variables = new ArrayList<>();
                variables.add(new ProgramVariable("u_AdjustmentTexture", 6, 1));
                variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
                variables.add(new ProgramVariable("color", 4, 0));
                variables.add(new ProgramVariable("uv", 2, 0));
                variables.add(new ProgramVariable("ddx", 2, 0));
                variables.add(new ProgramVariable("ddy", 2, 0));
                variables.add(new ProgramVariable("sx", 0, 0));
                variables.add(new ProgramVariable("sy", 0, 0));
                variables.add(new ProgramVariable("st", 2, 0));
                variables.add(new ProgramVariable("no", 3, 0));
                return variables;
            }

            @Override
            public String getMain() {
                StringBuilder sb = new StringBuilder();

                int NB_SAMPLES = 0;
                ProgramConstructor.addLine(sb, "#define SAMPLING_STRENGTH 10000000000.0");
                ProgramConstructor.addLine(sb, "#define NB_SAMPLES " + NB_SAMPLES);

                ProgramConstructor.addLine(sb, "uv = v_TexCoordinate;");

                // NB_SAMPLES is fixed at 0 above, so this branch is taken and each fragment gets
                // one Vorotiles call at its own coordinate.
                if (NB_SAMPLES == 0) {
                    ProgramConstructor.addLine(sb, "color = Vorotiles( uv );");
                } else {
                    // Otherwise the emitted code sizes an sx by sy grid from how fast uv changes
                    // between neighbouring pixels, each side between 1 and NB_SAMPLES; e.g.
                    // NB_SAMPLES 4 and a scaled length(ddx) of 2.7 truncates to 2, giving sx 3.
                    ProgramConstructor.addLine(sb, "ddx = dFdx( uv );");
                    ProgramConstructor.addLine(sb, "ddy = dFdy(uv);");

                    ProgramConstructor.addLine(sb, "sx = 1 + int( clamp( SAMPLING_STRENGTH*length(ddx), 0.0, float(NB_SAMPLES-1) ) );");
                    ProgramConstructor.addLine(sb, "sy = 1 + int( clamp( SAMPLING_STRENGTH*length(ddy), 0.0, float(NB_SAMPLES-1) ) );");
                    ProgramConstructor.addLine(sb, "no = vec3(0.0);");

                    for (int j = 0; j < NB_SAMPLES; j++)
                        for (int i = 0; i < NB_SAMPLES; i++) {
                            ProgramConstructor.addLine(sb, "if( j<sy && i<sx ) {");
                            ProgramConstructor.addLine(sb, "st = vec2( float(" + i + "), float(" + j + ") ) / vec2( float(sx),float(sy) );");
                            ProgramConstructor.addLine(sb, "no += Vorotiles( uv + st.x*ddx + st.y*ddy );");
                            ProgramConstructor.addLine(sb, "}");
                        }

                    // Dividing by sx*sy averages only the samples the guard let through.
                    ProgramConstructor.addLine(sb, "color = no / float(sx*sy);");
                }

                return sb.toString();
            }
        });
    }

}
