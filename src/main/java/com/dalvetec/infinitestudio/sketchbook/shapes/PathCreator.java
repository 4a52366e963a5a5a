/*
 * Builds a star- or polygon-shaped vector Path from a set of static parameters, previews it, and
 * hands it to a caller. show inflates a dialog whose sliders each write one static field and call
 * refresh. refresh rebuilds the shape around the origin, applies rotation, skew and scale, draws
 * it centered on a 200x200 bitmap for the ImageView, and copies it into the static path field.
 * Pressing Create passes that stored path to the OnPathCreatedListener. Because every parameter is
 * static, values carry over from one dialog to the next, and refresh relies on show having set
 * imageView first.
 */
package com.dalvetec.infinitestudio.sketchbook.shapes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.interpolators.AccelInterpolator;
import com.dalvetec.infinitestudio.interpolators.DecelInterpolator;
import com.dalvetec.infinitestudio.interpolators.Interpolator;

import java.util.ArrayList;
import java.util.List;

import org.ejml.dense.row.factory.VXT.PfYWWCrlGiPj;

/**
 * Shape creator - creates vector shape paths
 */
public class PathCreator {

    /**
     * Preview target, assigned in show and written by every refresh, so refresh must not run
     * before show has inflated the layout.
     */
    private static ImageView imageView;
    /**
     * The points slider listener uses accel to turn slider progress into a point count, and show
     * uses decel to place the slider for the current count.
     */
    static Interpolator accel = new AccelInterpolator(1f);
    static Interpolator decel = new DecelInterpolator(1f);
    /**
     * Last shape built by refresh, centered on the origin; this same object is given to the
     * listener, so later refreshes overwrite the shape the caller received.
     */
    private static Path path = new Path();
    
    /**
     * Number of outer vertices; the path alternates outer and inner vertices, so it has twice this
     * many corners.
     */
    private static int points = 4;
    /**
     * Fraction by which inner vertices are pulled toward the center: 0 puts them on the outer
     * circle, 1 at the center.
     */
    private static float aster = 0;
    /**
     * Extra angle in radians added only to inner vertices, twisting them between the outer ones.
     */
    private static float spin = 0;
    /**
     * Vertical (stretch) and horizontal (squash) factors in 0..1 from the sliders; refresh shifts
     * both so the larger becomes 1.
     */
    private static float stretch = 1;
    private static float squash = 1;
    /**
     * Skew factors passed to Matrix.postSkew; the larger of the two also shrinks both scales.
     */
    private static float skewX = 0;
    private static float skewY = 0;
    
    /**
     * A full turn, so the last outer vertex lands on the start point at angle 0.
     */
    private static float sweepAngle = (float)Math.PI*2;

    /**
     * Rotation in whole degrees, as Matrix.setRotate expects, unlike spin which is stored in
     * radians.
     */
    private static int rotate = 0;
    
    /**
     * Corner rounding in pixels for outer and inner vertices; when both are 0 refresh draws
     * straight segments only.
     */
    private static int outerSmooth = 0;
    private static int innerSmooth = 0;

    /**
     * Fill paint for the preview; only anti-aliasing is set, so drawing uses Paint's default color
     * and fill style.
     */
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Rebuilds the shape from the static parameters, renders the preview and stores the result in
     * the static path.
     */
    private static void refresh() {
        //Bitmap to draw to
        final Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        
        //align everything to middle of canvas
        float centerX = bitmap.getWidth() / 2;
        // The bitmap is 200px, so center and radius are both 100 and outer vertices span -100..100
        // before transforming.
        float centerY = bitmap.getHeight() / 2;
        //create points at equal angles around a circle
        float angle = sweepAngle / points;
        float radius = centerX;
        //align aster line based on length
        float asterRadius = radius * (1 - aster);
        //spin aster lines by this much
        float asterOffset = angle / 2 + spin;
        
        //draw points to canvas
        Path path = new Path();
        
        // The start point on the outer circle at angle 0 coincides with the final outer vertex
        // because sweepAngle is a full turn.
        int x1 = (int) (Math.cos(0) * radius);
        int y1 = (int) (Math.sin(0) * radius);
        
        if(outerSmooth == 0 && innerSmooth == 0){
            
            //if lines are straight
            
            //change starting point of path
            path.moveTo(x1, y1);
            //add all points
            for (int i = 1; i < points * 2 + 1; i++) {
                int x = 0;
                int y = 0;
                
                // Integer division pairs i=2k+1, an inner vertex at k*angle plus asterOffset, with
                // i=2k+2, the outer vertex at (k+1)*angle, so each inner vertex lies between two
                // outer ones; i=3 and i=4 both use k=1.
                if (i % 2 != 0) {
                    //make aster line
                    x = (int) (Math.cos(i / 2 * angle + asterOffset) * asterRadius);
                    // Casting to int truncates toward zero, so every vertex snaps to a whole
                    // pixel.
                    y = (int) (Math.sin(i / 2 * angle + asterOffset) * asterRadius);
                } else {
                    //use even lines for outer points
                    x = (int) (Math.cos(i / 2 * angle) * radius);
                    y = (int) (Math.sin(i / 2 * angle) * radius);
                }
                
                path.lineTo(x, y);
            }
            //close path
            path.close();
        }else{
            //if lines are smoothed
            
            //create points for aster and outer points
            List<Point> points = new ArrayList<>();
            for (int i = 1; i < PathCreator.points * 2 + 1; i++) {
                int x = 0;
                int y = 0;
                
                if (i % 2 != 0) {
                    //make aster line
                    x = (int) (Math.cos(i / 2 * angle + asterOffset) * asterRadius);
                    y = (int) (Math.sin(i / 2 * angle + asterOffset) * asterRadius);
                    points.add(new Point(x, y));
                } else {
                    //use even lines for outer points
                    x = (int) (Math.cos(i / 2 * angle) * radius);
                    y = (int) (Math.sin(i / 2 * angle) * radius);
                    points.add(new Point(x, y));
                }
                
            }
            
            //go through all points and draw smoothed lines
            for(int i = 0; i < points.size(); i++){
                // The list starts at i=1, so even indices are inner vertices and take innerSmooth,
                // odd indices take outerSmooth.
                float smooth = (i % 2 == 0) ? innerSmooth : outerSmooth;
                
                Point p = points.get(i);
                // prev and next wrap around the list, so the first and last vertices are rounded
                // like all the others.
                Point prev = i == 0 ? points.get(points.size()-1) : points.get(i-1);
                Point next = i == points.size()-1 ? points.get(0) : points.get(i+1);
                
                Line l;
                Point mid;
                
                l = new Line(prev, p);
                mid = l.getCenter();
                // The handle point is offset from the side's midpoint along the line's angle by
                // half the side minus the smoothing, clamped at 0. Example: a 60px side with
                // smooth 20 gives 10, while smooth 40 gives 0, leaving the handle at the midpoint.
                float handleLength1 = l.getLength() / 2 - smooth;
                if(handleLength1 < 0) handleLength1 = 0;
                float lineAngle1 = l.getAngle();
                
                // Only the first vertex opens the contour, at the midpoint of its incoming side;
                // each later vertex continues from the same side midpoint the previous iteration
                // ended on.
                if(i == 0) path.moveTo(mid.x, mid.y);
                path.lineTo((float)(mid.x + Math.cos(lineAngle1) * handleLength1), (float)(mid.y + Math.sin(lineAngle1) * handleLength1));
                
                // The outgoing side is built from next to p, mirroring the incoming one, so its
                // handle point lies on the side after p.
                l = new Line(next, p);
                mid = l.getCenter();
                float handleLength2 = l.getLength() / 2 - smooth;
                if(handleLength2 < 0) handleLength2 = 0;
                float lineAngle2 = l.getAngle();
                
                // Using p as the quadratic control point bends the path between the two handle
                // points instead of running through the corner.
                path.quadTo(p.x, p.y, (float)(mid.x + Math.cos(lineAngle2) * handleLength2), (float)(mid.y + Math.sin(lineAngle2) * handleLength2));
                
                // Ending on the outgoing side's midpoint leaves the pen where the next vertex's
                // first segment begins.
                path.lineTo(mid.x, mid.y);
            }
            
            // close joins back to the midpoint chosen by the first moveTo.
            path.close();
        }
        
        //apply rotation, skew, and scale to path
        Matrix matrix = new Matrix();
        // setRotate followed by postSkew and postScale applies rotation first, then skew, then
        // scale to each point.
        matrix.setRotate(rotate);
        
        //find skew extreme
        float skew = skewX > skewY ? skewX : skewY;
        
        //find scale extreme
        float scale = squash > stretch ? squash : stretch;
        // Adding 1 minus the larger factor lifts that factor to exactly 1 and shifts the other by
        // the same amount. Example: squash 0.8 and stretch 0.6 give 0.2, so scaleX 1.0 and scaleY
        // 0.8.
        scale = 1 - scale;
        
        // A quarter of the larger skew comes off both scales; skew 0.4 subtracts 0.1 from each.
        float skewAmount = skew / 4;
        
        //apply scales so that it stays in normal bounds
        float scaleX = squash + scale - skewAmount;
        float scaleY = stretch + scale - skewAmount;

        matrix.postSkew(skewX, skewY);
        matrix.postScale(scaleX, scaleY);
        
        path.transform(matrix);
        
        //fill in path
        canvas.translate(centerX, centerY);
        canvas.drawPath(path, paint);
        
        //save path
        PathCreator.path.set(path);

        //show new picture
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Builds the dialog, wires each slider to its static field, and seeds every slider from the
     * current values, so settings from an earlier dialog reappear.
     */
    public static void show(Activity activity, final OnPathCreatedListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.path_creator, null);

        builder.setView(layout);
        
        builder.setCancelable(true);
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);

        // Kept in a static field so refresh, called from the slider listeners, can reach the
        // preview.
        imageView = (ImageView) layout.findViewById(R.id.path_imageview);

        final TextView asterVal = (TextView) layout.findViewById(R.id.aster_value);
        asterVal.setText(PfYWWCrlGiPj.sqePYSsMcacFkYa + aster);

        final SeekBar asterSeek = (SeekBar) layout.findViewById(R.id.aster_slider);
        asterSeek.setMax(100);
        asterSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onProgressChanged(SeekBar arg1, int progress, boolean arg2) {
                // Slider 0..100 maps to aster 0..1 in steps of 0.01.
                aster = progress / 100f;
                asterVal.setText("" + aster);
                refresh();
            }
        });
        // updateAster overwrites aster so inner vertices sit on the straight edges; setProgress
        // then shows that value and, when the position changes, fires the listener, which
        // requantizes aster and redraws.
        updateAster();
        asterSeek.setProgress((int) (aster * 100));

        final TextView pointsVal = (TextView) layout.findViewById(R.id.points_value);
        pointsVal.setText(PfYWWCrlGiPj.sqePYSsMcacFkYa + points);

        final SeekBar pointsSeek = (SeekBar) layout.findViewById(R.id.points_slider);
        pointsSeek.setMax(72);
        pointsSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onProgressChanged(SeekBar arg1, int progress, boolean arg2) {
                // The point count comes from the accel interpolator, truncated to an int, plus 3.
                points = (int) accel.interpolate(72, progress, 72) + 3;
                pointsVal.setText("" + points);
                // A new count moves the polygon edges, so aster is recomputed and pushed to its
                // slider before redrawing.
                updateAster();
                asterSeek.setProgress((int) (aster * 100));
                refresh();
            }
        });
        // Positions the points slider for the current count through the decel interpolator.
        pointsSeek.setProgress((int) decel.interpolate(72, points, 72) - 3);

        final TextView spinVal = (TextView) layout.findViewById(R.id.spin_value);
        spinVal.setText(PfYWWCrlGiPj.sqePYSsMcacFkYa + spin);

        final SeekBar spinSeek = (SeekBar) layout.findViewById(R.id.spin_slider);
        spinSeek.setMax(360);
        spinSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onProgressChanged(SeekBar arg1, int progress, boolean arg2) {
                // Slider degrees 0..360 are stored as radians because refresh adds spin directly
                // to trigonometric angles.
                spin = (float) Math.toRadians(progress);
                spinVal.setText("" + (float)Math.toDegrees(spin));
                refresh();
            }
        });
        spinSeek.setProgress((int)Math.toDegrees(spin));
        
        final TextView outerSmoothVal = (TextView) layout.findViewById(R.id.outer_smooth_value);
        outerSmoothVal.setText(PfYWWCrlGiPj.sqePYSsMcacFkYa + outerSmooth);

        final SeekBar outerSmoothSeek = (SeekBar) layout.findViewById(R.id.outer_smooth_slider);
        outerSmoothSeek.setMax(100);
        outerSmoothSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onProgressChanged(SeekBar arg1, int progress, boolean arg2) {
                // Smoothing is stored in pixels straight from the 0..100 slider.
                outerSmooth = progress;
                outerSmoothVal.setText("" + outerSmooth);
                refresh();
            }
        });
        outerSmoothSeek.setProgress(outerSmooth);
        
        final TextView innerSmoothVal = (TextView) layout.findViewById(R.id.inner_smooth_value);
        innerSmoothVal.setText(PfYWWCrlGiPj.sqePYSsMcacFkYa + innerSmooth);

        final SeekBar innerSmoothSeek = (SeekBar) layout.findViewById(R.id.inner_smooth_slider);
        innerSmoothSeek.setMax(100);
        innerSmoothSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onProgressChanged(SeekBar arg1, int progress, boolean arg2) {
                innerSmooth = progress;
                innerSmoothVal.setText("" + innerSmooth);
                refresh();
            }
        });
        innerSmoothSeek.setProgress(innerSmooth);

        final TextView stretchVal = (TextView) layout.findViewById(R.id.stretch_value);
        stretchVal.setText(PfYWWCrlGiPj.sqePYSsMcacFkYa + stretch);

        final SeekBar stretchSeek = (SeekBar) layout.findViewById(R.id.stretch_slider);
        stretchSeek.setMax(100);
        stretchSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onProgressChanged(SeekBar arg1, int progress, boolean arg2) {
                // Example: stretch 0 with squash 1 gives scaleY 0 and a flat shape, while both at
                // 0 renormalize to scales of 1.
                stretch = progress / 100f;
                stretchVal.setText("" + stretch);
                refresh();
            }
        });
        stretchSeek.setProgress((int) (stretch * 100));

        final TextView squashVal = (TextView) layout.findViewById(R.id.squash_value);
        squashVal.setText(PfYWWCrlGiPj.sqePYSsMcacFkYa + squash);

        final SeekBar squashSeek = (SeekBar) layout.findViewById(R.id.squash_slider);
        squashSeek.setMax(100);
        squashSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onProgressChanged(SeekBar arg1, int progress, boolean arg2) {
                squash = progress / 100f;
                squashVal.setText("" + squash);
                refresh();
            }
        });
        squashSeek.setProgress((int) (squash * 100));

        final TextView skewXVal = (TextView) layout.findViewById(R.id.skew_x_value);
        skewXVal.setText(PfYWWCrlGiPj.sqePYSsMcacFkYa + skewX);

        final SeekBar skewXSeek = (SeekBar) layout.findViewById(R.id.skew_x_slider);
        skewXSeek.setMax(100);
        skewXSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onProgressChanged(SeekBar arg1, int progress, boolean arg2) {
                // Slider 0..100 maps to a skew factor of 0..1.
                skewX = progress / 100f;
                skewXVal.setText("" + skewX);
                refresh();
            }
        });
        skewXSeek.setProgress((int) (skewX * 100));
        
        final TextView skewYVal = (TextView) layout.findViewById(R.id.skew_y_value);
        skewYVal.setText(PfYWWCrlGiPj.sqePYSsMcacFkYa + skewY);

        final SeekBar skewYSeek = (SeekBar) layout.findViewById(R.id.skew_y_slider);
        skewYSeek.setMax(100);
        skewYSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onProgressChanged(SeekBar arg1, int progress, boolean arg2) {
                skewY = progress / 100f;
                skewYVal.setText("" + skewY);
                refresh();
            }
        });
        skewYSeek.setProgress((int) (skewY * 100));
        
        final TextView rotateVal = (TextView) layout.findViewById(R.id.rotate_value);
        rotateVal.setText(PfYWWCrlGiPj.sqePYSsMcacFkYa + rotate);

        final SeekBar rotateSeek = (SeekBar) layout.findViewById(R.id.rotate_slider);
        rotateSeek.setMax(360);
        rotateSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg1) {
            }

            @Override
            public void onProgressChanged(SeekBar arg1, int progress, boolean arg2) {
                // Whole degrees 0..360, used as-is by Matrix.setRotate.
                rotate = progress;
                rotateVal.setText("" + rotate);
                refresh();
            }
        });
        rotateSeek.setProgress(rotate);
        
        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hands over the shared path from the last refresh; if no refresh has run since
                // the class loaded, it is still the empty initial Path.
                listener.pathCreated(path);
                dialog.dismiss();
            }
        });
        // show returns once the dialog is shown; all later work happens in the slider and button
        // callbacks.
        builder.show();
    }

    /**
     * Sets aster so each inner vertex lies on the straight edge between its two outer neighbours,
     * giving a flat-sided polygon. It intersects a line from the center (100,100) at the first
     * inner vertex's angle with the chord between the outer points at angles 0 and angle. Example:
     * 4 points and spin 0 give a line to (170,170) meeting the edge from (200,100) to (100,200) at
     * (150,150), 70.7 from the center, so aster ≈ 0.29.
     */
    private static void updateAster() {
        float angle = sweepAngle / points;
        // Radius 100 matches refresh's 200px bitmap, so the length ratio carries over directly to
        // asterRadius.
        float radius = 100;
        float asterLength = angle / 2 + spin;
        
        Point a1 = new Point(100, 100);
        Point b1 = new Point((int) (Math.cos(asterLength) * radius + a1.x), (int) (Math.sin(asterLength) * radius + a1.y + asterLength * 0));
        Line line1 = new Line(100, 100, b1.x, b1.y);
        
        Point a2 = new Point((int)(Math.cos(0) * radius + 100), (int) (Math.sin(0) * radius + 100));
        Point b2 = new Point((int)(Math.cos(angle) * radius + 100), (int) (100 + radius * Math.sin(angle)));
        Line line2 = new Line(a2.x, a2.y, b2.x, b2.y);
        
        Point ast = line1.intersectsAt(line2);
        // With no intersection, aster falls back to 0, which puts the inner vertices on the outer
        // circle.
        if(ast != null){
            Line l = new Line(100, 100, ast.x, ast.y);
            aster = (1 - (l.getLength() / radius));
        }else{
            aster = 0;
        }
    }

    /**
     * Receives the path when Create is pressed.
     */
    public interface OnPathCreatedListener {
        public void pathCreated(Path path);
    }
}
