/*
 * Draws a palette as a bar of color tabs with rounded ends and lets the user pick one by pressing
 * and dragging along it. A press maps its position, measured from the view's center, to a progress
 * value clamped to 0..1. A drag shifts progress by the distance from the press point. Progress
 * times the color count picks the color index. On press the Delegate adds a floating preview view,
 * each move updates that preview and reports the color, and release reports the final color and
 * removes the preview. onDraw and touchesBegan read palette and delegate without checks, so both
 * are set before the view is drawn or pressed.
 */
package com.dalvetec.infinitestudio.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvetec.infinitestudio.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

import static com.dalvetec.infinitestudio.color.SwatchSlider.SwatchSliderDirection.ABOVE;
import static com.dalvetec.infinitestudio.color.SwatchSlider.SwatchSliderDirection.BELOW;
import static com.dalvetec.infinitestudio.color.SwatchSlider.SwatchSliderDirection.LEFT_SIDE;
import static com.dalvetec.infinitestudio.color.SwatchSlider.SwatchSliderDirection.RIGHT_SIDE;

public class SwatchSlider extends View {

    /**
     * Reused for the rounded outline of each end tab, so onDraw builds no new Path per tab.
     */
    private Path colorPath = new Path();
    private Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF colorRect = new RectF();
    /**
     * Eight radii, an x and y pair per corner in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect expects.
     */
    private float[] colorPathCorners = new float[8];
    private ColorProvider palette;
    /**
     * True from touchesBegan until release or cancel; while it is set, onDraw enlarges the
     * selected tab.
     */
    private boolean down;
    /**
     * Progress and touch coordinates at the press; touchesMoved adds the drag distance to
     * downProgress instead of remapping the absolute position.
     */
    private float downProgress, downX, downY;
    /**
     * Preview view returned by the delegate; null whenever no press is in progress.
     */
    private View colorView = null;
    /**
     * Position along the bar, kept in 0..1 by the touch handlers; getSelectedColor and onDraw
     * multiply it by the color count.
     */
    private float progress;
    private Delegate delegate;
    /**
     * LEFT_SIDE and RIGHT_SIDE stack tabs vertically, ABOVE and BELOW lay them out horizontally.
     */
    private SwatchSliderDirection direction = LEFT_SIDE;
    /**
     * Thickness of the bar across its axis, in pixels.
     */
    private int colorStripSize = (int) ResourceHelper.dp(7);

    public enum SwatchSliderDirection{
        LEFT_SIDE, ABOVE, RIGHT_SIDE, BELOW
    }

    /**
     * colorAt is read for indices 0 to colorCount() - 1; getDisplayColor maps a palette color to
     * the one painted, while the delegate receives the raw colorAt value.
     */
    public interface ColorProvider {
        int colorCount();

        int colorAt(int index);

        int getDisplayColor(int color);
    }

    /**
     * addColorView receives an offset chosen in touchesBegan; updateColorView receives window
     * coordinates of the finger.
     */
    public interface Delegate {
        View addColorView(float offsetX, float offsetY);

        void updateColorView(View colorView, int color, float centerX, float centerY);

        void removeColorView(View colorView);

        void onColorChanged(int color);
    }

    private void setup() {
        shadowPaint.setShadowLayer(ResourceHelper.dp(4), 0, 0, Color.BLACK);
    }

    public SwatchSlider(Context context) {
        super(context);

        setup();
    }

    public SwatchSlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup();
    }

    /**
     * Length of one tab along the bar at rest, and the length of the selected tab while pressed.
     */
    private float getColorTabSize(){
        return ResourceHelper.dp(40);
    }

    /**
     * width of color tab when SwatchSlider is vertical
     */
    private float getColorStripSize(){
        return colorStripSize;
    }

    /**
     * Keeps the returned view so moves can update it and removeColorView can hand it back.
     */
    private void addColorView(float offsetX, float offsetY) {
        // Get my location in window
        int loc[] = new int[2];
        getLocationInWindow(loc);

        // Ask the delegate to add the view
        colorView = delegate.addColorView(offsetX, offsetY);
    }

    /**
     * Does nothing when no preview exists, so touchesBegan can call it before adding a new one.
     */
    private void removeColorView() {
        if (colorView != null) {
            delegate.removeColorView(colorView);
            colorView = null;
        }
    }

    /**
     * Example: with 5 colors, progress 0.5 gives index 2; progress 1 gives 5, which is clamped to
     * the last index, 4.
     */
    private int getSelectedColor() {
        int colorCount = palette.colorCount();
        int colorIndex = (int)(progress * colorCount);
        if (colorIndex > (colorCount - 1)) {
            colorIndex = colorCount - 1;
        }
        return palette.colorAt(colorIndex);
    }

    private float getEdgeMargin() {
        return ResourceHelper.dp(8);
    }

    private float getColorViewOffset() {
        return ResourceHelper.dp(96);
    }

    /**
     * If LEFT_SIDE or RIGHT_SIDE, this positions the bar within the view,
     * If ABOVE or BELOW, this positions the bar within the view and sizes/positions the colorTab from within the colorStrip
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();

        float colorStripSize = 0, colorTabSize = 0, y1 = 0, offsetX = 0, offsetY = 0;
        boolean inverse = false;

        // Copies the palette once per frame so the loop below reads a fixed list.
        java.util.List<Integer> colors = new ArrayList<>(palette.colorCount());
        for (int colorIndex = 0; colorIndex < palette.colorCount(); colorIndex++) {
            int color = palette.colorAt(colorIndex);
            colors.add(color);
        }

        int colorCount = colors.size();
        // With fewer than two colors nothing is drawn, so the later division by colorCount - 1
        // never divides by zero.
        if (colorCount <= 1) {
            return;
        }

        // Figure out where the slider is positioned
        int selectedIndex = (int)(progress * colorCount);
        if (selectedIndex > (colorCount - 1)) {
            selectedIndex = colorCount - 1;
        }

        float corner = ResourceHelper.dp(3);
        colorTabSize = getColorTabSize();
        colorStripSize = getColorStripSize();

        float margin = getEdgeMargin();
        // Example with 1 dp as 1 px: height 300, margin 8, 10 colors gives barLength 400, capped
        // to 284, offsetY 8; at rest each tab is 28.4 tall, while pressed the selected tab is 40
        // and the other nine are (284 - 40) / 9, about 27.1.
        if(direction == LEFT_SIDE || direction == RIGHT_SIDE){
            float barLength = colorCount * colorTabSize;
            float maxLength = height - margin * 2;
            if (barLength >= maxLength) {
                barLength = maxLength;
            }
            offsetY = (height - barLength) / 2;
            // Recomputed from offsetY so the bar stays centered when it was not capped.
            barLength = height - offsetY * 2;
            if (!down || colorCount <= 1) {
                // If we're not down tracking the touch then everything's the same width
                colorTabSize = barLength / colorCount;
                selectedIndex = -1;
            } else {
                // If we're down then the selected tab is wider
                colorTabSize = (barLength - getColorTabSize()) / (colorCount - 1);
            }
            // inverse pins the tabs to the right edge instead of the left.
            if(direction == RIGHT_SIDE){
                inverse = true;
            }
        }else if(direction == ABOVE || direction == BELOW){
            // In this branch colorStripSize becomes each tab's length along the width, and
            // colorTabSize is then reset to the bar thickness, so the two names swap roles
            // compared with the vertical layout.
            float barLength = colorCount * colorTabSize;
            float maxLength = width - margin * 2;
            if (barLength >= maxLength) {
                barLength = maxLength;
            }
            offsetX = (width - barLength) / 2;
            barLength = width - offsetX * 2;
            if (!down || colorCount <= 1) {
                // If we're not down tracking the touch then everything's the same width
                colorStripSize = barLength / colorCount;
                selectedIndex = -1;
            } else {
                // If we're down then the selected tab is wider
                colorStripSize = (barLength - getColorTabSize()) / (colorCount - 1);
            }
            // inverse pins the tabs to the bottom edge instead of the top.
            if(direction == ABOVE){
                inverse = true;
            }
            // Across the bar the tabs keep the strip size
            colorTabSize = getColorStripSize();
        }else{
            colorTabSize = 0;
            colorStripSize = 0;
        }

        for (int i = 0; i < colorCount; i++) {
            int inputColor = colors.get(i);
            int color = this.palette.getDisplayColor(inputColor);
            colorPaint.setColor(color);

            // In both layouts size3 ends up as the rectangle's width and size2 as its height.
            float size2 = 0, size3 = 0;
            // The selected tab is 40 dp long along the bar and twice the bar thickness across it,
            // so it sticks out from the others; selectedIndex is -1 when not pressed, so this
            // branch runs only during a press.
            if (i == selectedIndex) {
                if(direction == LEFT_SIDE || direction == RIGHT_SIDE){
                    size2 = getColorTabSize();
                    size3 = colorStripSize * 2;

                }else{
                    size2 = colorTabSize * 2;
                    size3 = getColorTabSize();
                }
            }else{
                size2 = colorTabSize;
                size3 = colorStripSize;
            }

            // offsetX stays 0 in the vertical layout and offsetY stays 0 in the horizontal one, so
            // y1 aligns each tab's far side with the right or bottom edge, and wider selected tabs
            // grow inward.
            if (inverse) {
                if(direction == LEFT_SIDE || direction == RIGHT_SIDE){
                    y1 = width - offsetX - size3;
                }else{
                    y1 = height - offsetY - size2;
                }
            }else{
                y1 = 0;
            }

            // Rounding up to whole pixels and advancing by the rounded size makes each tab start
            // exactly where the previous one ended, leaving no hairline gaps; the bar may run past
            // barLength by under one pixel per tab.
            float newSize2 = (float) Math.ceil(size2);
            float newSize3 = (float) Math.ceil(size3);

            RectF rect = this.colorRect;
            if(direction == LEFT_SIDE || direction == RIGHT_SIDE){
                rect.set(y1, offsetY, y1 + newSize3, offsetY + newSize2);
            }else{
                rect.set(offsetX, y1, offsetX + newSize3, y1 + newSize2);
            }

            // Fill it
            if (colorCount == 1) {
                // The only rectangle, fill rounded
                canvas.drawRoundRect(rect, corner, corner, this.colorPaint);
            } else if (i == 0) {
                // First rectangle, fill top rounded
                if(direction == LEFT_SIDE || direction == RIGHT_SIDE){
                    // Vertical first tab: only the top-left and top-right corners are rounded.
                    this.colorPathCorners[0] = corner;
                    this.colorPathCorners[1] = corner;
                    this.colorPathCorners[2] = corner;
                    this.colorPathCorners[3] = corner;
                    this.colorPathCorners[4] = 0;
                    this.colorPathCorners[5] = 0;
                    this.colorPathCorners[6] = 0;
                    this.colorPathCorners[7] = 0;
                }else{
                    // Horizontal first tab: only the top-left and bottom-left corners are rounded.
                    this.colorPathCorners[0] = corner;
                    this.colorPathCorners[1] = corner;
                    this.colorPathCorners[2] = 0;
                    this.colorPathCorners[3] = 0;
                    this.colorPathCorners[4] = 0;
                    this.colorPathCorners[5] = 0;
                    this.colorPathCorners[6] = corner;
                    this.colorPathCorners[7] = corner;
                }
                // Clears the previous tab's outline before adding this one.
                this.colorPath.reset();
                this.colorPath.addRoundRect(rect, this.colorPathCorners, Path.Direction.CW);
                canvas.drawPath(this.colorPath, this.colorPaint);
            } else if (i == colorCount - 1) {
                // Last rectangle, fill bottom rounded
                if(direction == LEFT_SIDE || direction == RIGHT_SIDE){
                    // Vertical last tab: only the bottom-right and bottom-left corners are
                    // rounded.
                    this.colorPathCorners[0] = 0;
                    this.colorPathCorners[1] = 0;
                    this.colorPathCorners[2] = 0;
                    this.colorPathCorners[3] = 0;
                    this.colorPathCorners[4] = corner;
                    this.colorPathCorners[5] = corner;
                    this.colorPathCorners[6] = corner;
                    this.colorPathCorners[7] = corner;
                }else{
                    // Horizontal last tab: only the top-right and bottom-right corners are
                    // rounded.
                    this.colorPathCorners[0] = 0;
                    this.colorPathCorners[1] = 0;
                    this.colorPathCorners[2] = corner;
                    this.colorPathCorners[3] = corner;
                    this.colorPathCorners[4] = corner;
                    this.colorPathCorners[5] = corner;
                    this.colorPathCorners[6] = 0;
                    this.colorPathCorners[7] = 0;
                }
                this.colorPath.reset();
                this.colorPath.addRoundRect(rect, this.colorPathCorners, Path.Direction.CW);
                canvas.drawPath(this.colorPath, this.colorPaint);
            } else {
                // Middle rectangle, fill square
                canvas.drawRect(rect, this.colorPaint);
            }

            // Move down
            if(direction == LEFT_SIDE || direction == RIGHT_SIDE){
                // Moves the cursor along the bar axis by the rounded tab size.
                offsetY = offsetY + newSize2;
            }else{
                offsetX = offsetX + newSize3;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a palette the touch is not consumed.
        if (this.palette == null) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Declining a press outside the bar means Android sends no further events of that
                // gesture to this view.
                if(!pointInside(x, y)){
                    return false;
                }
                touchesBegan(x, y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.touchesMoved(x, y);
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.touchesEnded();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                this.touchesCancelled();
                break;
            }
        }

        // Every other event is consumed, including moves that wander outside the bar.
        return true;
    }

    /**
     * Uses the same center-relative mapping as touchesBegan but does not clamp, accepting presses
     * up to half a tab beyond either end. Example: 5 colors over a length of 200, a touch 110 past
     * the center gives 110 / 200 + 0.5 = 1.05, times 5 is 5.25, accepted; at 130 past the center
     * it gives 5.75, rejected.
     */
    boolean pointInside(float x, float y){
        int width = this.getWidth();
        int height = this.getHeight();
        float colorTabSize = getColorTabSize();
        float margin = getEdgeMargin();

        boolean handled = false;
        if (this.palette != null) {
            // With fewer than two colors no press is accepted, matching onDraw, which draws
            // nothing then.
            if (this.palette.colorCount() > 1) {
                float myLength = colorTabSize * this.palette.colorCount();
                float maxLength = 0;
                float touchPos = 0;

                //In touch event we use the center of this view as the reference point (aka 0)
                if (direction == LEFT_SIDE || direction == RIGHT_SIDE) {
                    maxLength = height - margin * 2;
                    touchPos = y - (height * 0.5f);
                } else if (this.direction == ABOVE || this.direction == BELOW) {
                    maxLength = width - margin * 2;
                    touchPos = x - (width * 0.5f);
                }
                //Do this so the minimum colorTab size isn't a negative number
                if (myLength >= maxLength) {
                    myLength = maxLength;
                }

                //take the touch position and divide it by my length gives me a percentage
                //we add .5 to that because the 'center' of this view is our reference point
                touchPos = touchPos / myLength;
                touchPos = touchPos + .5f;

                float colorProgress = touchPos * this.palette.colorCount();
                handled = colorProgress >= -0.5f && colorProgress <= (this.palette.colorCount() + 0.5f);
            }
        }
        return handled;
    }

    /**
     * Example: height 300 and 10 colors give myLength 284; a touch at y 221 is 71 below the
     * center, 71 / 284 + 0.5 = 0.75, which selects index 7.
     */
    void touchesBegan(float x, float y) {
        int width = this.getWidth();
        int height = this.getHeight();
        float colorTabSize = getColorTabSize();
        float margin = getEdgeMargin();

        float myLength = colorTabSize * this.palette.colorCount();
        float maxLength = 0;
        float touchPos = 0;

        //In touch event we use the center of this view as the reference point (aka 0)
        if (direction == LEFT_SIDE || direction == RIGHT_SIDE) {
            maxLength = height - margin * 2;
            touchPos = y - (height * 0.5f);
        } else if (this.direction == ABOVE || this.direction == BELOW) {
            maxLength = width - margin * 2;
            touchPos = x - (width * 0.5f);
        }
        //Do this so the minimum colorTab size isn't a negative number
        if (myLength >= maxLength) {
            myLength = maxLength;
        }

        //take the touch position and divide it by my length gives me a percentage
        //we add .5 to that because the 'center' of this view is our reference point
        touchPos = touchPos / myLength;
        touchPos = touchPos + .5f;

        // Set the value
        this.progress = touchPos;

        // Keep the value within the bar
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1) {
            progress = 1;
        }

        this.downProgress = this.progress;
        this.down = true;
        this.downX = x;
        this.downY = y;

        // Offsets are in units of getColorViewOffset: LEFT_SIDE places the preview 96 dp to the
        // right and 24 dp up, RIGHT_SIDE 96 dp to the left and 24 dp up, ABOVE 72 dp up.
        float centerOffX = 0;
        float centerOffY = 0;
        switch (this.direction) {
            case LEFT_SIDE:
                centerOffX = 1;
                centerOffY = -.25f;
                break;
            case RIGHT_SIDE:
                centerOffX = -1;
                centerOffY = -.25f;
                break;
            case BELOW:
                // Falls back to this view's own width when the parent is not a View.
                int parentWidth = getParent() instanceof View ? ((View) getParent()).getWidth() : width;
                // Below the bar, the preview goes toward whichever side of the parent has more
                // room, judged by whether this view's center lies left of the parent's center.
                if(getX() + width / 2 < parentWidth / 2){
                    centerOffX = 1;
                    centerOffY = .25f;
                }else{
                    centerOffX = -1;
                    centerOffY = .25f;
                }
                break;
            case ABOVE:
                centerOffY = -.75f;
                break;
            default:
                break;
        }

        float dist = getColorViewOffset();
        float offsetX = centerOffX * dist;
        float offsetY = centerOffY * dist;

        // Removing first keeps a second press without a release from leaving an earlier preview
        // behind.
        removeColorView();
        addColorView(offsetX, offsetY);

        // Given the left side of this view the view will get drawn at:
        float colorViewCenterX = x;
        float colorViewCenterY = y;

        // The touch point is passed in view coordinates; updateColorView converts it to window
        // coordinates.
        updateColorView(colorViewCenterX, colorViewCenterY);
        // Redraws with the selected tab enlarged now that down is set.
        this.postInvalidate();
    }

    /**
     * Restores even tabs and drops the preview without reporting a color; progress keeps its
     * dragged value.
     */
    void touchesCancelled() {
        this.down = false;
        this.postInvalidate();

        removeColorView();
    }

    /**
     * Color selected
     */
    void touchesEnded() {
        // Cleared before reporting so the redraw that follows shows tabs at even size.
        this.down = false;

        this.delegate.onColorChanged(getSelectedColor());

        this.postInvalidate();

        removeColorView();
    }

    /**
     * The drag is divided by the uncapped length, 40 dp times the color count, not the capped
     * length used on press; with 10 colors that is 400, so a 100 pixel drag moves progress by
     * 0.25, two and a half tabs.
     */
    void touchesMoved(float x, float y) {
        if (direction == LEFT_SIDE || direction == RIGHT_SIDE) {
            this.progress = downProgress + (y - this.downY) / (this.getColorTabSize() * this.palette.colorCount());
        } else if (this.direction == ABOVE || this.direction == BELOW) {
            this.progress = downProgress + (x - this.downX) / (this.getColorTabSize() * this.palette.colorCount());
        }


        if (this.progress < 0) {
            this.progress = 0;
        }
        if (this.progress > 1) {
            this.progress = 1;
        }

        // Reported on every move, even when the selected index has not changed.
        this.delegate.onColorChanged(getSelectedColor());
        this.updateColorView(x, y);
        this.postInvalidate();
    }

    /**
     * Adding the view's window position to the view-local touch gives window coordinates for the
     * delegate; with no preview nothing is sent.
     */
    private void updateColorView(float x, float y) {
        if (this.colorView != null) {
            // Get my location in window
            int loc[] = new int[2];
            this.getLocationInWindow(loc);

            // Delegate should update position and color
            this.delegate.updateColorView(this.colorView, this.getSelectedColor(), loc[0] + x, loc[1] + y);
        }
    }

    public void setDelegate(Delegate delegate){
        this.delegate = delegate;
    }

    public void setPalette(ColorProvider palette){
        this.palette = palette;
    }

    public void setDirection(SwatchSliderDirection direction){
        // Redraws so the tabs switch between vertical and horizontal layout.
        this.direction = direction;
        this.postInvalidate();
    }

    /**
     * In pixels; sets the width of vertical tabs and the height of horizontal ones.
     */
    public void setColorStripSize(int size){
        colorStripSize = size;
        this.postInvalidate();
    }

}
