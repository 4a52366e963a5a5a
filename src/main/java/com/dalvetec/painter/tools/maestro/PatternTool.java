/*
 * Base class for the pattern tools. Subclasses draw, handle single touches and build their own
 * controls, while this class handles two-finger gestures. A tap flips the static transforming
 * flag. The flag's value at multi-down decides whether the whole gesture goes to Hand or edits the
 * protected matrix. In transform mode the touch points pass through the camera's reverse matrix,
 * and each move post-concatenates the rotation, scale and pan since the last event onto matrix.
 * getValueTile builds an adjustment tile whose radial seek, and a popup slider opened by clicking
 * it, report to a caller's listener.
 */
package com.dalvetec.painter.tools.maestro;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.tools.Hand;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.RadialSeek;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;

import javax.microedition.khronos.opengles.GL10;

public abstract class PatternTool {

    public static final int MAX_COPIES = 32;
    public boolean redraw = true;
    /**
     * Accumulated pattern transform. This class only appends to it, one rotate, scale and
     * translate step per transform-mode move, so it holds the sum of every pinch so far.
     */
    protected Matrix matrix = new Matrix();
    private Line transform = new Line(0, 0, 0, 0);
    private float prevCenterX;
    private float prevCenterY;
    private float prevAngle;
    private ValueAnimator animator;
    /**
     * Static, so a tap on any tool switches the mode for every PatternTool instance.
     */
    public static boolean transforming = false;
    /**
     * Captured at multi-down, so a tap during a gesture cannot move a half-finished gesture
     * between Hand and the matrix.
     */
    private boolean useHand;
    /**
     * Distance between the two transformed touches at the previous event, used as the divisor for
     * the zoom factor.
     */
    private float pZoom = 1;
    private float zoom = 1;
    private float angleDelta;
    private float translateX;
    private float translateY;
    private Point[] points;

    public abstract void draw(Canvas canvas);

    public abstract void draw(GL10 gl, GLDrawable drawable, GLTexture texture);

    public abstract void onDown(float x, float y);

    public abstract void onMove(float x, float y);

    public abstract void onUp();

    public abstract boolean isHeavy();

    public void onMultiDown(float x1, float y1, float x2, float y2) {
        useHand = !transforming;
        Point xy1 = new Point(x1, y1);
        Point xy2 = new Point(x2, y2);
        // Points go through the camera's reverse matrix, so length, centre and angle are measured
        // with the camera undone. Hand instead receives the raw x and y values.
        Matrix m = Camera.getReverseMatrix();
        xy1.transform(m);
        xy2.transform(m);
        if(useHand) {
            Hand.onMultiDown(x1, y1, x2, y2);
            redraw = true;
        } else {
            // Only records the starting length, centre and angle. The matrix is not touched until
            // the first move, so holding still causes no jump.
            transform.init(xy1.x, xy1.y, xy2.x, xy2.y);
            pZoom = transform.getLength();
            Point center = transform.getCenter();
            prevCenterX = center.x;
            prevCenterY = center.y;
            prevAngle = transform.getAngle();
        }
    }

    public void onMultiMove(float x1, float y1, float x2, float y2) {
        if(useHand) {
            Hand.onMultiMove(x1, y1, x2, y2);
        } else {
            Point xy1 = new Point(x1, y1);
            Point xy2 = new Point(x2, y2);
            Matrix m = Camera.getReverseMatrix();
            xy1.transform(m);
            xy2.transform(m);
            transform.init(xy1.x, xy1.y, xy2.x, xy2.y);
            Point center = transform.getCenter();
            // The pan is the centre's movement since the last event; a centre moving from (40,60)
            // to (45,58) gives (5,-2).
            translateX = (center.x - prevCenterX);
            translateY = (center.y - prevCenterY);
            prevCenterX = center.x;
            prevCenterY = center.y;
            float length = transform.getLength();
            // The factor is new length / old length, so going from 100 to 110 gives 1.1.
            zoom = length / pZoom;
            pZoom = length;
            float ang = transform.getAngle();
            // The delta is turned into degrees with Math.toDegrees below, because Matrix.setRotate
            // takes degrees.
            angleDelta = ang - prevAngle;
            prevAngle = ang;
            Matrix mtx = new Matrix();
            mtx.reset();
            // prevCenter already holds the new centre, so rotation and scale pivot on the current
            // midpoint of the fingers. The order is rotate, then scale, then pan, and each
            // postConcat applies after what matrix already holds.
            mtx.setRotate((float) Math.toDegrees(angleDelta), prevCenterX, prevCenterY);
            matrix.postConcat(mtx);
            mtx.setScale(zoom, zoom, prevCenterX, prevCenterY);
            matrix.postConcat(mtx);
            mtx.setTranslate(translateX, translateY);
            matrix.postConcat(mtx);
            pZoom = transform.getLength();
            prevCenterX = center.x;
            prevCenterY = center.y;
            prevAngle = transform.getAngle();
            redraw = true;
        }
    }

    /**
     * Transform mode needs no closing step, because matrix was already updated on each move.
     */
    public void onMultiUp() {
        if(useHand) {
            Hand.onMultiUp();
        }
    }

    /**
     * Any tap flips the shared mode wherever it lands; x and y are not read.
     */
    public void tap(float x, float y) {
        transforming = !transforming;
    }

    /**
     * Builds a tile showing name and a number. startValue fills both the text and the radial seek.
     * Each seek change rewrites the text and then forwards to listener, so the caller gets the
     * same callbacks a plain SeekBar gives.
     */
    public View getValueTile(final Activity activity, final SimpleUI ui, String name, int startValue, final SeekBar.OnSeekBarChangeListener listener) {
        View v = activity.getLayoutInflater().inflate(R.layout.adjustment_tile_large, null);

        ImageView image = (ImageView) v.findViewById(R.id.adjustment_image);
        image.setColorFilter(ThemeManager.getIconColor());

        final TextView text = (TextView) v.findViewById(R.id.text);
        text.setText(startValue+"");

        final RadialSeek seek = (RadialSeek) v.findViewById(R.id.adjustment_seek);
        seek.setVisibility(View.VISIBLE);
        seek.setTrackColor(ThemeManager.getTrackColor());
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text.setText(progress+"");
                listener.onProgressChanged(seekBar, progress, fromUser);
                // Events reported for another SeekBar, such as the popup slider that is handed
                // seek's listener, are mirrored onto the radial seek. Events for seek itself are
                // not set back on it.
                if (seekBar != seek) {
                    seek.setProgress(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
        // Runs after the listener is attached, so any callback this makes also updates the text
        // and reaches listener.
        seek.setProgress(startValue);

        seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a fresh slider in a padded container; nothing is kept between
                // popups.
                CustomSeekBar leftSeek = new CustomSeekBar(activity);
                RelativeLayout container = new RelativeLayout(activity);
                container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                leftSeek.setLayoutParams(new RelativeLayout.LayoutParams(Main.res.getDimensionPixelSize(R.dimen.dialog_inner_width), RelativeLayout.LayoutParams.WRAP_CONTENT));
                int padding = Main.res.getDimensionPixelSize(R.dimen.padding_very_large);
                container.setPadding(padding, padding, padding, padding);
                container.addView(leftSeek);
                leftSeek.setThumb(Main.res.getDrawable(R.drawable.indent));
                leftSeek.setProgressDrawable(Main.res.getDrawable(R.drawable.progress));
                // The slider padding is 80 percent of the container's, truncated to an int, so 25
                // px gives 20.
                padding = (int) (padding * 0.8f);
                leftSeek.setPadding(padding, padding, padding, padding);
                leftSeek.setMax(100);
                UIManager.setSliderControl(activity, leftSeek, seek.getOnSeekBarChangeListener());
                // The text only ever holds an integer written from startValue or a progress, so it
                // parses, and the slider opens at the tile's current value.
                leftSeek.setProgress(Integer.valueOf(text.getText().toString()));
                // Here v is the click parameter, the radial seek, not the inflated tile it
                // shadows.
                ui.popup(activity, container, v);
            }
        });

        TextView description = (TextView) v.findViewById(R.id.description);
        description.setText(name);
        description.setVisibility(View.VISIBLE);

        UIManager.setPressAction(image);

        return v;
    }

    public abstract void populateControls(Activity activity, ViewGroup layout, SimpleUI ui);

}
