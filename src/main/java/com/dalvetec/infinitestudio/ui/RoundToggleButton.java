package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * A round on/off button: a ring that fills with the active colour when it is on. It is a
 * CustomSwitch drawn round, so the layouts that bind a CustomSwitch can hold it.
 */
public class RoundToggleButton extends CustomSwitch {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundToggleButton(Context context) {
        this(context, null);
    }

    public RoundToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ResourceHelper.dp(2);
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        if (isChecked()) {
            paint.setColor(ThemeManager.getActiveColor());
            canvas.drawCircle(cx, cy, r, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(isChecked() ? ThemeManager.getActiveColor() : ThemeManager.getInactiveColor());
        canvas.drawCircle(cx, cy, r, paint);
    }
}
