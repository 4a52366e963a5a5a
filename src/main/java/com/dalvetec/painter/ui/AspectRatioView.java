/*
 * Previews and edits the new project's size held in PainterLib. draw() fits a shadowed rectangle
 * with the project's aspect ratio into the view, and a drag grows or shrinks either the width or
 * the height. getAdjustedWidth and getAdjustedHeight set a minimum of 64 and clamp to maxWidth or
 * maxHeight, which come from maxSize, lock and the maximum texture size. Under a lock they call
 * each other to restore the ratio, and they rescale to maxSize pixels when the area is over that
 * limit. Touches are handled only after setHandler: the handler gets message 0 after each size
 * change and message 1 when a gesture ends, and a tap with no drag calls the click listener.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.paper.PaperSizes;

public class AspectRatioView extends View {

    /**
     * Values for adjustCase: which side the current drag edits.
     */
    private static final int WIDTH = 0;
    private static final int HEIGHT = 1;
    /**
     * Pixels the finger must move before a drag is tied to one axis.
     */
    private static final int MOVE_DISTANCE = 10;

    private Bitmap image;
    private Paint backgroundPaint;
    private Paint shadowPaint;
    private Paint paperPaint;
    /**
     * Compared against width * height in greaterThanMaxSize and passed as the pixel count to
     * getSizeFromRatio; getMaxWidth and getMaxHeight also start from it as a side limit.
     */
    private int maxSize;
    /**
     * Cached limits, refreshed on each ACTION_DOWN and in lock().
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * True while pressed with no drag yet; draw() dims the rectangle while it is set.
     */
    private boolean down;
    private boolean move;
    private float downX;
    private float downY;
    private View.OnClickListener listener;
    private Handler handler;
    private int adjustCase;
    /**
     * Width-to-height ratio that edits must keep; 0 leaves the ratio free. getAdjustedHeight
     * derives width as height * lock, and getAdjustedWidth derives height as width / lock.
     */
    public float lock = 0;

    public AspectRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Software rendering lets the shadow layer on shadowPaint show on drawRect.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        init();
    }

    public AspectRatioView(Context context) {
        super(context);
        init();
    }

    /**
     * Example: with maxSize 4096 and lock 0.5 this gives 2048, and any value is then capped at
     * PainterLib.getMaxTextureSize().
     */
    private int getMaxHeight() {
        int maxHeight = maxSize;
        if (lock > 0) {
            maxHeight = (int) (maxSize * lock);
        }
        //Get the actual physical bounds too
        int maxBound = PainterLib.getMaxTextureSize();
        if (maxHeight > maxBound){
            maxHeight = maxBound;
        }
        return maxHeight;
    }

    /**
     * Same as getMaxHeight but divides by lock: maxSize 4096 with lock 0.5 gives 8192 before the
     * texture-size cap.
     */
    private int getMaxWidth() {
        int maxWidth = maxSize;
        if (lock > 0) {
            maxWidth = (int) (maxSize / lock);
        }
        //Get the actual physical bounds too
        int maxBound = PainterLib.getMaxTextureSize();
        if (maxWidth > maxBound){
            maxWidth = maxBound;
        }
        return maxWidth;
    }

    private void init() {
        paperPaint = null;
        image = null;
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setShadowLayer(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, Main.res.getDisplayMetrics()), 0, 0, Color.BLACK);
    }

    @Override
    public void draw(Canvas canvas) {
        //Find appropriate rect
        int w = getWidth();
        int h = getHeight();
        // Leaves a 10 px margin on each side of the square area the rectangle is fitted into.
        int min = Math.min(w, h);
        min = min - 20;
        // Short side over long side, so it is at most 1. The long side spans min and the short
        // side is scaled by it: a 1920 x 1080 project in a 500 x 500 view gives a 480 x 270
        // centred rectangle.
        float aspectRatio = Math.min(PainterLib.getNewProjectWidth(), PainterLib.getNewProjectHeight()) / (float) Math.max(PainterLib.getNewProjectWidth(), PainterLib.getNewProjectHeight());
        float width = 1;
        float height = 1;
        if (PainterLib.getNewProjectWidth() < PainterLib.getNewProjectHeight()) {
            width = aspectRatio;
        } else {
            height = aspectRatio;
        }
        RectF rect = new RectF(w / 2 - width * (min / 2), h / 2 - height * (min / 2), w / 2 + width * (min / 2), h / 2 + height * (min / 2));

        // Press feedback: all layers draw slightly transparent while the finger is down without
        // dragging.
        if (down) {
            shadowPaint.setAlpha(240);
            backgroundPaint.setAlpha(240);
            if (paperPaint != null) {
                paperPaint.setAlpha(85);
            }
        } else {
            shadowPaint.setAlpha(255);
            backgroundPaint.setAlpha(255);
            if (paperPaint != null) {
                paperPaint.setAlpha(100);
            }
        }
        // Drawn in this order: shadow, then fill colour, then the tiled paper texture, then the
        // image stretched to the rectangle.
        canvas.drawRect(rect, shadowPaint);
        canvas.drawRect(rect, backgroundPaint);
        if (paperPaint != null) {
            canvas.drawRect(rect, paperPaint);
        }
        if (image != null) {
            Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
            canvas.drawBitmap(image, src, rect, null);
        }
    }

    public int getAdjustedHeight(int height) {
        return getAdjustedHeight(height, 0);
    }

    /**
     * counter counts nested calls between the two adjust methods, so a lock that can't be met
     * exactly stops after four rounds.
     */
    public int getAdjustedHeight(int height, int counter) {
        if (height < 64) {
            height = 64;
        }
        // Under a lock, the width is shrunk by the same factor before the height is clamped. For
        // example, maxHeight 2000 with a request of 4000 halves the stored width.
        if (height > maxHeight) {
            if (lock > 0) {
                float ratio = maxHeight / (float) height;
                float newWidth = PainterLib.getNewProjectWidth() * ratio;
                PainterLib.setNewProjectWidth((int) newWidth);
            }
            height = maxHeight;
        }
        PainterLib.setNewProjectHeight(height);
        if (lock > 0) {
            // For example, with lock 1.5 and height 100 the width should be 150. If it isn't, the
            // width is set again through getAdjustedWidth, which may change the height in turn.
            if (PainterLib.getNewProjectWidth() != (int) (height * lock) && counter < 4) {
                int pre = PainterLib.getNewProjectWidth();
                int adjusted = getAdjustedWidth((int) (height * lock), counter + 1);
                if (pre != adjusted) {
                    PainterLib.setNewProjectWidth(adjusted);
                }
                // This path returns early, so the area check below runs only in the innermost
                // nested call.
                return PainterLib.getNewProjectHeight();
            }
        }
        if (greaterThanMaxSize()) {
            // The ratio is scaled by 10000 so getSizeFromRatio keeps four decimals in ints. For
            // example, an unlocked 4000 x 3000 with maxSize 8000000 becomes {13333, 10000}, which
            // gives about 3265 x 2449.
            float aspectRatio = lock == 0 ? (float) PainterLib.getNewProjectWidth() / PainterLib.getNewProjectHeight() : lock;
            int[] size = PaperSizes.getSizeFromRatio(new int[]{(int) (aspectRatio * 10000), 10000}, maxSize);
            PainterLib.setNewProjectWidth(size[0]);
            PainterLib.setNewProjectHeight(size[1]);
        }
        return PainterLib.getNewProjectHeight();
    }

    public int getAdjustedWidth(int width) {
        return getAdjustedWidth(width, 0);
    }

    /**
     * Mirror of getAdjustedHeight with the two axes swapped.
     */
    public int getAdjustedWidth(int width, int counter) {
        if (width < 64) {
            width = 64;
        }
        // Under a lock, the height is shrunk in proportion before the width is clamped to
        // maxWidth.
        if (width > maxWidth) {
            if (lock > 0) {
                float ratio = maxWidth / (float) width;
                float newHeight = PainterLib.getNewProjectHeight() * ratio;
                PainterLib.setNewProjectHeight((int) newHeight);
            }
            width = maxWidth;
        }
        PainterLib.setNewProjectWidth(width);
        if (lock > 0) {
            // Restores height = width / lock through getAdjustedHeight, with the same four-call
            // limit.
            if (PainterLib.getNewProjectHeight() != (int) (width / lock) && counter < 4) {
                int pre = PainterLib.getNewProjectHeight();
                int adjusted = getAdjustedHeight((int) (width / lock), counter + 1);
                if (pre != adjusted) {
                    PainterLib.setNewProjectHeight(adjusted);
                }
                return PainterLib.getNewProjectWidth();
            }
        }
        if (greaterThanMaxSize()) {
            float aspectRatio = lock == 0 ? (float) PainterLib.getNewProjectWidth() / PainterLib.getNewProjectHeight() : lock;
            int[] size = PaperSizes.getSizeFromRatio(new int[]{(int) (aspectRatio * 10000), 10000}, maxSize);
            PainterLib.setNewProjectWidth(size[0]);
            PainterLib.setNewProjectHeight(size[1]);
        }
        return PainterLib.getNewProjectWidth();
    }

    /**
     * Area test against maxSize, done in int arithmetic.
     */
    public boolean greaterThanMaxSize() {
        return PainterLib.getNewProjectWidth() * PainterLib.getNewProjectHeight() > maxSize;
    }

    /**
     * Passing 0 removes the lock. The caps are recomputed at once because both depend on lock.
     */
    public void lock(float ratio) {
        lock = ratio;

        maxWidth = getMaxWidth();
        maxHeight = getMaxHeight();
    }

    /**
     * Sign chosen at drag start so that moving away from the centre grows the side: on the left
     * half (-1), moving left adds to the width.
     */
    float direction = 1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without a handler means the view gets no more events from this gesture.
        if (handler == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        int w = getWidth();
        int h = getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                down = true;
                move = false;
                // Caps are refreshed on each press because setMaxSize may have changed maxSize.
                maxWidth = getMaxWidth();
                maxHeight = getMaxHeight();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // The axis is fixed once per gesture. Width is tested first, so a diagonal move
                // past the threshold on both axes edits the width.
                if (!move) {//Only allow for horizontal or vertical changes
                    if (Math.abs(downX - x) > MOVE_DISTANCE) {
                        if (x < w / 2) {
                            direction = -1;
                        } else {
                            direction = 1;
                        }
                        // Resetting the anchor keeps the 10 px threshold from being added as a
                        // jump in size.
                        downX = x;
                        adjustCase = WIDTH;
                        move = true;
                    } else if (Math.abs(downY - y) > MOVE_DISTANCE) {
                        if (y > h / 2) {
                            direction = -1;
                        } else {
                            direction = 1;
                        }
                        downY = y;
                        adjustCase = HEIGHT;
                        move = true;
                    }
                }
                if (move) {
                    switch (adjustCase) {
                        case WIDTH:
                            // Doubled because the rectangle stays centred, so each edge moves by
                            // the drag distance; a 5 px drag outward adds 10 px of width.
                            getAdjustedWidth((int) (PainterLib.getNewProjectWidth() - (downX - x) * 2 * direction));
                            downX = x;
                            break;
                        case HEIGHT:
                            // Moving up on the top half, or down on the bottom half, increases the
                            // height.
                            getAdjustedHeight((int) (PainterLib.getNewProjectHeight() + (downY - y) * 2 * direction));
                            downY = y;
                            break;
                    }
                    // Sends message 0 after each edit so the handler can react to the new
                    // PainterLib size.
                    handler.sendEmptyMessage(0);
                }
                // Once a drag has started, the press dimming is cleared.
                down = !move;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only an ACTION_UP with no drag counts as a click; a cancelled touch never
                // clicks.
                if (!move && event.getAction() == MotionEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onClick(this);
                    }
                }
                down = false;
                move = false;
                invalidate();
                // Message 1 marks the end of every gesture, including taps and cancels.
                handler.sendEmptyMessage(1);
                break;
        }
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        postInvalidate();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setImage(Bitmap image) {
        this.image = image;
        postInvalidate();
    }

    public void setMaxSize(int size) {
        maxSize = size;
        postInvalidate();
    }

    /**
     * Keeps the listener for onTouchEvent, which calls it on a tap; View's own click handling is
     * not used.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }

    public void setPaper(Bitmap paper) {
        if (paper == null) {
            paperPaint = null;
        } else {
            paperPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The paper bitmap is tiled at half scale and drawn at alpha 100 out of 255 over the
            // fill.
            BitmapShader shader = new BitmapShader(paper, Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);
            Matrix m = new Matrix();
            float scale = 1 / 2f;
            m.setScale(scale, scale);
            shader.setLocalMatrix(m);
            paperPaint.setShader(shader);
            paperPaint.setAlpha(100);
        }
        postInvalidate();
    }

    public void setPaperBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        postInvalidate();
    }

}
