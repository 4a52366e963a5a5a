/*
 * Finds straight lines in the image. A generated shader section turns the picture into a Sobel
 * edge-magnitude image, and drawProgram reads that result back once, shrinks it and feeds it to a
 * HoughTransform. On every call, drawProgram then picks the lines that pass a threshold set by
 * value, stores them in the static PainterCanvasView.lines and posts message 2 to Main.handler.
 * The transform is built from the first frame only and kept in hough.
 */
package com.dalvetec.painter.processing.finished;

import android.graphics.Bitmap;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.OpenGLUtils;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.painter.PainterCanvasView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class HoughTransformFilter extends GLFilter{

    /**
     * Null until the first drawProgram call. Once built it is reused, so later calls only
     * re-threshold the same accumulator.
     */
    HoughTransform hough = null;

    @Override
    public void drawProgram(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int targetTexture){
        super.drawProgram(gl, surface, adjustmentBuffer, adjustmentTexture, tempBuffer, tempTexture, targetTexture);
        if (hough == null){
            // Read after super.drawProgram, so the bitmap holds whatever that call left in the
            // framebuffer over the crop rectangle.
            Bitmap bitmap = OpenGLUtils.getBitmap(gl, CanvasView.cropLeft, CanvasView.cropTop, CanvasView.getCropWidth(), CanvasView.getCropHeight(), false);
            // Quarter size on each side with integer division, so 1202×800 becomes 300×200. The
            // transform is sized to this scaled bitmap, not to the canvas.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, true);
            hough = new HoughTransform(bitmap.getWidth(), bitmap.getHeight());
            hough.addPoints(bitmap);
        }
        // Threshold between 40% and 100% of the strongest accumulator value; higher values keep more lines
        Vector<HoughTransform.HoughLine> lines = hough.getLines((int) ((0.4f + 0.6f * (1.0f - value)) * hough.getHighestValue()));
        // For value 0.5 the cut-off above is 0.7 × the highest value, which is 140 when the
        // highest is 200. The lines pass through a static field before message 2 is posted, so
        // this assignment must come first.
        PainterCanvasView.lines = lines;
        Main.handler.sendEmptyMessage(2);
    }

    @Override
    public void populateProgram(List<ProgramConstructor.ProgramSection> list) {
        list.add(new ProgramConstructor.ProgramSection() {

            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public String getMain() {
                // This local shadows the filter's field, so the edge shader does not change with
                // the slider; value takes effect only through the threshold in drawProgram.
                float value = 0;
                float factor = -2.0f * (value - .5f);
                StringBuilder builder = new StringBuilder();

                // One-texel steps in texture coordinates; at a width of 512, ts is about 0.00195.
                ProgramConstructor.addLine(builder, "float ts = 1.0 / u_TextureSize.x;");
                ProgramConstructor.addLine(builder, "float tsy = 1.0 / u_TextureSize.y;");

                ProgramConstructor.addLine(builder, "vec4 i00   = texture2D(u_StrokeTexture, v_TexCoordinate);");
                // The second index runs against y: m1 samples at +tsy and p1 at -tsy.
                ProgramConstructor.addLine(builder, "vec4 im1m1 = texture2D(u_StrokeTexture, v_TexCoordinate + vec2(-ts, tsy));");
                ProgramConstructor.addLine(builder, "vec4 ip1p1 = texture2D(u_StrokeTexture, v_TexCoordinate + vec2(ts, -tsy));");
                ProgramConstructor.addLine(builder, "vec4 im1p1 = texture2D(u_StrokeTexture, v_TexCoordinate + vec2(-ts, -tsy));");
                ProgramConstructor.addLine(builder, "vec4 ip1m1 = texture2D(u_StrokeTexture, v_TexCoordinate + vec2(ts, tsy));");
                ProgramConstructor.addLine(builder, "vec4 im10 = texture2D(u_StrokeTexture, v_TexCoordinate + vec2(-ts, 0.));");
                ProgramConstructor.addLine(builder, "vec4 ip10 = texture2D(u_StrokeTexture, v_TexCoordinate + vec2(ts, 0.));");
                ProgramConstructor.addLine(builder, "vec4 i0m1 = texture2D(u_StrokeTexture, v_TexCoordinate + vec2(0., tsy));");
                ProgramConstructor.addLine(builder, "vec4 i0p1 = texture2D(u_StrokeTexture, v_TexCoordinate + vec2(0., -tsy));");

                // Blends each neighbour toward white by its alpha, so transparent areas count as
                // white background and a stroke against empty canvas still yields a gradient.
                ProgramConstructor.addLine(builder, "im1m1 = mix(vec4(1.0), im1m1, im1m1.a);");
                ProgramConstructor.addLine(builder, "ip1p1 = mix(vec4(1.0), ip1p1, ip1p1.a);");
                ProgramConstructor.addLine(builder, "im1p1 = mix(vec4(1.0), im1p1, im1p1.a);");
                ProgramConstructor.addLine(builder, "ip1m1 = mix(vec4(1.0), ip1m1, ip1m1.a);");
                ProgramConstructor.addLine(builder, "im10 = mix(vec4(1.0), im10, im10.a);");
                ProgramConstructor.addLine(builder, "ip10 = mix(vec4(1.0), ip10, ip10.a);");
                ProgramConstructor.addLine(builder, "i0m1 = mix(vec4(1.0), i0m1, i0m1.a);");
                ProgramConstructor.addLine(builder, "i0p1 = mix(vec4(1.0), i0p1, i0p1.a);");

                // Brightness is the plain average of r, g and b.
                ProgramConstructor.addLine(builder, "float im1m1B = (im1m1.r + im1m1.g + im1m1.b) / 3.0;");
                ProgramConstructor.addLine(builder, "float ip1p1B = (ip1p1.r + ip1p1.g + ip1p1.b) / 3.0;");
                ProgramConstructor.addLine(builder, "float im1p1B = (im1p1.r + im1p1.g + im1p1.b) / 3.0;");
                ProgramConstructor.addLine(builder, "float ip1m1B = (ip1m1.r + ip1m1.g + ip1m1.b) / 3.0;");
                ProgramConstructor.addLine(builder, "float im10B = (im10.r + im10.g + im10.b) / 3.0;");
                ProgramConstructor.addLine(builder, "float ip10B = (ip10.r + ip10.g + ip10.b) / 3.0;");
                ProgramConstructor.addLine(builder, "float i0m1B = (i0m1.r + i0m1.g + i0m1.b) / 3.0;");
                ProgramConstructor.addLine(builder, "float i0p1B = (i0p1.r + i0p1.g + i0p1.b) / 3.0;");

                // Sobel kernels: h weighs the m1 row against the p1 row, and v weighs the p1
                // column against the m1 column, both with weights 1-2-1. A black-to-white step
                // from left to right gives v = 4, h = 0 and mag 4, while flat areas give 0.
                ProgramConstructor.addLine(builder, "float h = -im1p1B - 2.0 * i0p1B - ip1p1B + im1m1B + 2.0 * i0m1B + ip1m1B;");
                ProgramConstructor.addLine(builder, "float v = -im1m1B - 2.0 * im10B - im1p1B + ip1m1B + 2.0 * ip10B + ip1p1B;");
                ProgramConstructor.addLine(builder, "float mag = length(vec2(h, v));");

                // Writes mag as opaque grey; in a normalized colour target, values above 1 are
                // clamped, so strong edges saturate to white.
                ProgramConstructor.addLine(builder, "color = vec4(vec3(mag),1.0);");
                return builder.toString();
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                // Lists only names the generated lines do not declare themselves. Locals such as
                // ts and h are declared inline in the text with float and vec4.
                List<ProgramConstructor.ProgramVariable> list = new ArrayList<>();
                list.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
                list.add(new ProgramConstructor.ProgramVariable("u_StrokeTexture", 6, 1));
                list.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
                list.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
                return list;
            }
        });
    }

}
