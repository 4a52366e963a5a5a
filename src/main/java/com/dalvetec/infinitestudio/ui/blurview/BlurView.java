package com.dalvetec.infinitestudio.ui.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A frosted panel: it shows what lies behind it in its window blurred, under a tint, with its own
 * children on top. The window's content is drawn small before each frame, blurred and stretched
 * back over the panel.
 */
public class BlurView extends FrameLayout {

    private static final int SCALE = 8;
    private static final int RADIUS = 3;

    private ViewGroup root;
    private int overlayColor;
    private Bitmap blurred, next;
    private boolean capturing;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int[] rootLocation = new int[2];
    private final int[] location = new int[2];

    private final ViewTreeObserver.OnPreDrawListener capture = () -> {
        update();
        return true;
    };

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Blurs what root shows behind this view, under overlayColor. */
    public void setupWith(ViewGroup root, int overlayColor) {
        if (this.root != null) this.root.getViewTreeObserver().removeOnPreDrawListener(capture);
        this.root = root;
        this.overlayColor = overlayColor;
        root.getViewTreeObserver().addOnPreDrawListener(capture);
        invalidate();
    }

    private void update() {
        if (root == null || capturing || getWidth() == 0 || getHeight() == 0) return;
        int w = Math.max(1, getWidth() / SCALE), h = Math.max(1, getHeight() / SCALE);
        if (next == null || next.getWidth() != w || next.getHeight() != h) {
            next = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        next.eraseColor(0);
        root.getLocationInWindow(rootLocation);
        getLocationInWindow(location);
        Canvas canvas = new Canvas(next);
        canvas.scale(1f / SCALE, 1f / SCALE);
        canvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
        capturing = true;
        try {
            root.draw(canvas);
        } finally {
            capturing = false;
        }
        Blur.blur(next, RADIUS);
        // Only a changed blur is redrawn: the invalidate asks for another frame, and so another blur.
        if (blurred != null && next.sameAs(blurred)) return;
        Bitmap shown = blurred;
        blurred = next;
        next = shown;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // While the window is drawn for the blur this view leaves itself out.
        if (capturing) return;
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurred != null) {
            canvas.save();
            canvas.scale(SCALE, SCALE);
            canvas.drawBitmap(blurred, 0, 0, paint);
            canvas.restore();
        }
        canvas.drawColor(overlayColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (root != null) root.getViewTreeObserver().removeOnPreDrawListener(capture);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (root != null) {
            root.getViewTreeObserver().removeOnPreDrawListener(capture);
            root.getViewTreeObserver().addOnPreDrawListener(capture);
        }
    }
}
