package com.dalvetec.infinitestudio.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A slider whose track shows a colour gradient (update), such as the hues or the tones a colour
 * channel runs through. With a middle pivot the centre of the track is marked, for channels that
 * run from negative to positive.
 */
public class GradientSeek extends SeekBar {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pivotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[]{0xFF000000, 0xFFFFFFFF};
    private boolean middlePivot;

    public GradientSeek(Context context) {
        super(context);
        setup();
    }

    public GradientSeek(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        pivotPaint.setColor(0x80FFFFFF);
        // The gradient is the track; the default progress bar is not drawn.
        setProgressDrawable(null);
    }

    public void setTrackStrokeSize(float size) {
        trackPaint.setStrokeWidth(size);
        invalidate();
    }

    public void setMiddlePivot(boolean middlePivot) {
        this.middlePivot = middlePivot;
        invalidate();
    }

    /**
     * The colours of the track, from start to end.
     */
    public void update(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float y = getHeight() / 2f;
        if (colors.length > 1) {
            trackPaint.setShader(new LinearGradient(left, y, right, y, colors, null, Shader.TileMode.CLAMP));
        } else if (colors.length == 1) {
            trackPaint.setShader(null);
            trackPaint.setColor(colors[0]);
        }
        canvas.drawLine(left, y, right, y, trackPaint);
        if (middlePivot) {
            canvas.drawCircle((left + right) / 2f, y, trackPaint.getStrokeWidth() / 4f, pivotPaint);
        }
        super.onDraw(canvas);
    }
}
