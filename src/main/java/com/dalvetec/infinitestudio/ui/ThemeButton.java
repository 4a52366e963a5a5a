/*
 * Custom view that paints a swatch for one theme: a rounded card in the screen colour, a panel
 * strip across its lower half holding the icon and accent colours as two dots, and an outline in
 * the highlight colour when the theme's id equals the current theme id.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalvetec.infinitestudio.ResourceHelper;

/**
 * A choice of theme: a small picture of the theme's colours (screen, panel, icon and accent),
 * ringed when it is the current theme.
 */
public class ThemeButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ThemeManager.Theme theme;

    public ThemeButton(Context context) {
        this(context, null);
    }

    public ThemeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so it takes touches and clicks without a layout attribute.
        setClickable(true);
    }

    public void setTheme(ThemeManager.Theme theme) {
        this.theme = theme;
        invalidate();
    }

    public ThemeManager.Theme getTheme() {
        return theme;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no theme set, nothing is drawn.
        if (theme == null) return;
        float pad = ResourceHelper.dp(4);
        float corner = ResourceHelper.dp(8);
        rect.set(pad, pad, getWidth() - pad, getHeight() - pad);
        // The style is reset on each draw because the ring at the end leaves the shared paint on
        // STROKE.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(theme.screenBackground);
        canvas.drawRoundRect(rect, corner, corner, paint);
        RectF panel = new RectF(rect.left + pad, rect.centerY(), rect.right - pad, rect.bottom - pad);
        paint.setColor(theme.foreground);
        canvas.drawRoundRect(panel, corner / 2, corner / 2, paint);
        // For a 64 by 64 dp view the card spans 4 to 60, the panel 8 to 56 across and 32 to 56
        // down, so the dot radius is 6 dp and the dots sit at 24 and 40.
        float r = Math.min(panel.height(), panel.width()) / 4f;
        paint.setColor(theme.icon);
        canvas.drawCircle(panel.left + panel.width() / 3f, panel.centerY(), r, paint);
        paint.setColor(theme.active);
        canvas.drawCircle(panel.left + 2 * panel.width() / 3f, panel.centerY(), r, paint);
        if (theme.id == ThemeManager.theme) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ResourceHelper.dp(2));
            paint.setColor(ThemeManager.getHighlightColor());
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
    }
}
