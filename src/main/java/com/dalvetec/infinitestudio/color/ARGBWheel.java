/*
 * Draws and drives a touch colour picker: a hue ring around the centre and three 112-degree slider
 * bands outside it, for saturation, brightness and opacity. Touches set the inherited hue, sat and
 * bright fields, or this class's alpha, each in 0..1. onDraw calls updatePaints first, so every
 * frame rebuilds the gradient shaders from those values before drawing. On touch up, the chosen
 * colour and alpha go to PaintManager, and to the listener when the press began in the centre.
 */
package com.dalvetec.infinitestudio.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalvetec.infinitestudio.geometry.Line;

public class ARGBWheel extends RGBWheel {

    /**
     * Codes for the region a touch began in, kept in the in field; NONE marks no active touch.
     */
    private static final int NONE = -1, CENTER = 0, COLORS = 1, SATURATES = 2, BRIGHTNESS = 3, ALPHA = 4;
    
    /**
     * Has no shader, so it draws the opacity band in the Paint default colour (opaque black) under
     * the transparent-to-colour gradient.
     */
    private Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fills the disc of radius r + w/16 after the three wedges, hiding their inner parts so only
     * the outer slider bands stay visible.
     */
    private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int[] mAlphaColors = new int[2];
    private int[] mSatColors = new int[2];
    private int[] mWheelColors = new int[7];
    private int[] mBWColors = new int[3];
    /**
     * The seven fully saturated hues from red back to red, so the hue index 0..1 wraps with
     * matching colours at both ends.
     */
    private final int[] mTrueColors;
    private Paint mAlphaPaint;
    private Paint mColorPaint;
    private Paint mCenterPaint;
    private Paint mSatPaint;
    private Paint mBWPaint;
    private Paint mStrokePaint;

    /**
     * 0.31111 of a full sweep is about 112 degrees, so each gradient ends exactly where its wedge
     * ends when drawn on a canvas rotated to the wedge start.
     */
    private final float alphaPeriods[] = {0.0f, 0.31111f};
    private final float satPeriods[] = {0.0f, 0.31111f};
    private final float bwPeriods[] = {0.0f, 0.15555f, 0.31111f};
    private float alpha;
    private float r;
    /**
     * Reused for every touch event to measure distance and angle from the view centre without a
     * new allocation.
     */
    private Line line = new Line(0,0,0,0);
    private int in = -1;
    
    private int rgb;
    private int satColor;
    private int trueColor;
    private int paintColor;
    private int backColor;
    
    private Paint whiteTextPaint;
    private Paint blackTextPaint;
    
    private boolean mTrackingCenter;
    private boolean mHighlightCenter;
    
    private boolean inCenter;
    
    public ARGBWheel(Context context, AttributeSet attrs) {
        super(context, attrs); 
        
        clearPaint.setColor(Color.DKGRAY);
        
    	mTrueColors = new int[] {
    			Color.argb(0xff, 0xff, 0x00, 0x00),
    			Color.argb(0xff, 0xff, 0xff, 0x00),
    			Color.argb(0xff, 0x00, 0xff, 0x00),
    			Color.argb(0xff, 0x00, 0xff, 0xff),
    			Color.argb(0xff, 0x00, 0x00, 0xff),
    			Color.argb(0xff, 0xff, 0x00, 0xff),
    			Color.argb(0xff, 0xff, 0x00, 0x00)
    			};
    	hue = 0;
    	sat = 0;
        bright = 0;
        alpha = 0;

        // Two channel levels for the hue wheel: b for the strong channels and c for the weak ones.
        // Example: sat 0, bright 0 gives b = c = 255 (all white); sat 1, bright 0 gives b = 255, c
        // = 0 (pure hues).
        int b = (int) (-128f*sat + 255*(1-bright) + sat*(1-bright)*255f
        		+ sat*128f);
        int c = (int) (-128f*sat + 255*(1-bright) + sat*(1-bright)*255f
        		- sat*127f);
        if(b > 255)
        	b = 255;
        if( c < 0)
        	c = 0;
        // Same channel pattern as mTrueColors, red through magenta and back to red, built from the
        // b/c levels.
        mWheelColors[0] = Color.argb(0xff, b, c, c);
        mWheelColors[1] = Color.argb(0xff, b, b, c);
        mWheelColors[2] = Color.argb(0xff, c, b, c);
        mWheelColors[3] = Color.argb(0xff, c, b, b);
        mWheelColors[4] = Color.argb(0xff, c, c, b);
        mWheelColors[5] = Color.argb(0xff, b, c, b);
        mWheelColors[6] = Color.argb(0xff, b, c, c);
        
        rgb = interpColor(mTrueColors, hue);
        satColor = interpColor(mWheelColors, hue);
        
        // Saturation gradient runs from mid grey to the pure hue.
        mSatColors[0] = Color.argb(0xff, 127, 127, 127);
        mSatColors[1] = Color.argb(Color.alpha(rgb), Color.red(rgb), Color.green(rgb), Color.blue(rgb));
        
        // Brightness gradient runs white, then the hue colour, then black.
        mBWColors[0] = Color.argb(0xff, 255, 255, 255);
        mBWColors[1] = Color.argb(0xff, 
        		Color.red(satColor), 
        		Color.green(satColor), 
        		Color.blue(satColor));
        mBWColors[2] = Color.argb(0xff, 0, 0, 0);
        
        int color = interpColor(mBWColors, bright);
        trueColor = color;
        paintColor = 0xffFF0000;
        backColor = 0xffFF0000;
        
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorPaint.setStyle(Paint.Style.STROKE);

        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterPaint.setColor(color);
        mCenterPaint.setStrokeWidth(5);
        
        mSatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSatPaint.setStyle(Paint.Style.FILL);
        
        mBWPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBWPaint.setStyle(Paint.Style.FILL);
        
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setColor(Color.DKGRAY);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStrokeWidth(2);
        mStrokePaint.setShadowLayer(1,0,0,Color.BLACK);

        mAlphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAlphaPaint.setStyle(Paint.Style.FILL);
        
        setFocusable(true);
        
    }
    @Override
    protected void onDraw(Canvas canvas) {

        w = getWidth();
        h = getHeight();
		// Drawing still goes on below with the zero size; the delayed invalidate only asks for a
		// later frame once the layout is known.
		if(w <= 0 || h <= 0)
			postInvalidateDelayed(50);//request another frame if the size is not known yet, delay is in milliseconds
        
        // Must come before the r calculation, which reads this stroke width back. The hue ring is
        // w/8 thick.
        mColorPaint.setStrokeWidth(w/8);
        updatePaints();
        
        // Example: w = 800 gives stroke 100 and r = 250 - 50 = 200. The ring then covers radii
        // 150..250 (r ± w/16), and the slider bands reach 350 (r + 3w/16).
        r = (w/2)*5/8 - mColorPaint.getStrokeWidth()*.5f;
        
        // Labels use white when bright > 0.5 and black otherwise, to contrast with the darker or
        // lighter bands.
        whiteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//used for text
        whiteTextPaint.setColor(Color.WHITE);
        whiteTextPaint.setTextSize(r/6);
        whiteTextPaint.setTextAlign(Paint.Align.CENTER);
        whiteTextPaint.setAlpha(140);
        
        blackTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//used for text
        blackTextPaint.set(whiteTextPaint);
        blackTextPaint.setColor(Color.BLACK);
        
        canvas.save();
        
        canvas.translate(getWidth()/2, getHeight()/2);
        
        // Slider marker pointing along +y, spanning the band from r + w/16 out to r + 3w/16 + 5; a
        // rotation of the canvas places it.
        Path indent = new Path();
        indent.moveTo(2, r+w/16);
        indent.lineTo(4, r+3*w/16 + 5);
        indent.lineTo(-4, r+3*w/16 + 5);
        indent.lineTo(-2, r+w/16);
        indent.close();
        
        Path brush = new Path();
        brush.addCircle(0, 0, r + w/16, Path.Direction.CW);
        
        Path shadowed = new Path();
        shadowed.addCircle(0, 0, r + w/16, Path.Direction.CCW);
        
        Path saturation = new Path();
        saturation.addCircle(0, 0, r, Path.Direction.CW);
        
        // each slider is a 112 degree arc around the hue ring
        canvas.save();
        
        // Android rotates clockwise and drawArc starts at +x, so this wedge covers 274..386 (26)
        // degrees.
        canvas.rotate(274f);
        
        RectF satRect = new RectF(-r-3*w/16, -r-3*w/16, r+3*w/16, r+3*w/16);
        canvas.drawArc(satRect, 0, 112f, true, mSatPaint);
        canvas.drawArc(satRect, 0, 112f, true, mStrokePaint);

        canvas.restore();
        
        canvas.save();
        canvas.rotate(150f);
        canvas.drawTextOnPath("Saturation", brush, 0, -r/6, 
        		bright > 0.5f ? whiteTextPaint : blackTextPaint);
        canvas.restore();
        
        canvas.save();
        // The marker points along +y, which is 90 degrees, so 184 + 90 puts sat 0 at 274 degrees
        // and sat 1 at 26 degrees, the two ends of the wedge.
        canvas.rotate(184f + sat * 112f);
        canvas.drawPath(indent, mStrokePaint);
        canvas.restore();
        
        canvas.save();
        
        canvas.rotate(154f);
        RectF brightRect = new RectF(-r-3*w/16, -r-3*w/16, r+3*w/16, r+3*w/16);
        canvas.drawArc(brightRect, 0, 112f, true, mBWPaint);
        canvas.drawArc(brightRect, 0, 112f, true, mStrokePaint);

        canvas.restore();

        canvas.save();
        canvas.rotate(30f);
        canvas.drawTextOnPath("Brightness", brush, 0, -r/6, bright > 0.5f ? whiteTextPaint : blackTextPaint);
        canvas.restore();
        
        canvas.save();
        // 64 + 90 = 154, so bright 0 sits at the wedge start and bright 1 at 266 degrees.
        canvas.rotate(64f + bright * 112f);
        canvas.drawPath(indent, mStrokePaint);
        canvas.restore();
        
        canvas.save();
        canvas.rotate(34f);
        
        // The black backing goes down first, then the transparent-to-colour gradient over it, so
        // low opacity shows as dark.
        canvas.drawArc(new RectF(-r-3*w/16, -r-3*w/16, r+3*w/16, r+3*w/16), 
        		0f, 112f, true, alphaPaint);
        canvas.drawArc(new RectF(-r-3*w/16, -r-3*w/16, r+3*w/16, r+3*w/16), 
                0f, 112f, true, mAlphaPaint);
        
        canvas.drawArc(new RectF(-r-3*w/16, -r-3*w/16, r+3*w/16, r+3*w/16), 
        		0f, 112f, true, mStrokePaint);        
        
        // Must come after all three wedges are drawn, or the later wedges would cover the disc and
        // show their inner parts.
        canvas.drawPath(brush, clearPaint);
        
        canvas.restore();
        
        canvas.save();
        canvas.rotate(-90.0f);
        // The counterclockwise copy of the circle makes this label run the opposite way around
        // from the others.
        canvas.drawTextOnPath("Opacity", shadowed, 0, r/6 + r/12,
        		bright > 0.5f ? whiteTextPaint : blackTextPaint);
        canvas.restore();
        
        canvas.save();
        // -56 + 90 = 34, matching the opacity wedge 34..146 degrees.
        canvas.rotate(-56f + alpha * 112f);
        canvas.drawPath(indent, mStrokePaint);
        canvas.restore();
        
        // A stroked oval at radius r with width w/8 forms the hue ring. Its sweep shader starts at
        // +x, so hue 0 lies at 0 degrees.
        canvas.drawOval(new RectF(-r, -r, r, r), mColorPaint);
        
        canvas.drawCircle(0, 0, r + w/16, mStrokePaint);
        canvas.drawCircle(0, 0, r - w/16, mStrokePaint);
        
        Path pointer = new Path();
        pointer.moveTo(2, r-w/16);
        pointer.lineTo(4, r+w/16 + 5);
        pointer.lineTo(-4, r+w/16 + 5);
        pointer.lineTo(-2, r-w/16);
        pointer.close();

        canvas.save();
        canvas.rotate(90f);
        canvas.drawTextOnPath("Hue", saturation, 0, 0,
        		bright > 0.5f ? whiteTextPaint : blackTextPaint);
        canvas.restore();
                
        canvas.save();
        
        // -90 cancels the pointer's +y direction, so the pointer sits at hue * 360 degrees, the
        // same angle the touch code divides by 360.
        canvas.rotate(-90 + hue*360);
        canvas.drawPath(pointer, mStrokePaint);
        
        canvas.restore();
        
        // updatePaints reset this paint to an opaque colour, so the alpha is applied again here.
        // ACTION_UP reads this paint's colour with the alpha included.
        mCenterPaint.setAlpha((int)(alpha*255f));
        
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Only events that mDetector does not handle reach the picker logic.
        if (!mDetector.onTouchEvent(event)) {
        	float x0 = event.getX();
            float y0 = event.getY();
            line.init(w/2, h/2,x0, y0);
            float len0 = line.getLength();

            float angle0 = (float)Math.toDegrees(line.getAngle());

        	switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	requestFocus();
                	inCenter = false;
                	
                	// Radius bands: centre up to w/8, hue ring up to r + 3w/32, and beyond that
                	// the slider picked by angle. The angle ranges here (30/150/270) are wider
                	// than the drawn wedges, and the clamping below closes the gaps.
                	if(len0 <= w/8) {
                        in = CENTER;
                        inCenter = true;
                    } else if(len0 <= r+3*w/32) {
                        in = COLORS;
                    } else if(len0 > r+3*w/32 &&
                    		angle0 >= 150f && angle0 < 270f) {
                        in = BRIGHTNESS;
                    } else if(len0 > r+3*w/32 &&
                    		angle0 >= 30f && angle0 < 150f) {
                        in = ALPHA;
                    } else if(len0 > r+3*w/32 && angle0 >= 270f || angle0 < 30f) {
    	                in = SATURATES;
    	            }
    	            // Any other press falls out of the switch, so the pressed value is updated at
    	            // once, just as on a move.
    	            mTrackingCenter = inCenter;
    	            if(inCenter) {
    	                mHighlightCenter = true;
    	                invalidate();
    	                return true;
    	            }
    	            break;
    	            
                case MotionEvent.ACTION_UP:
                	clearFocus();
                    // Saved on every release, whether or not the colour changed.
                    PaintManager.color = mCenterPaint.getColor();
                	PaintManager.alpha = (int)(alpha*255f);
                    if(mTrackingCenter) {
                        if(inCenter && listener!=null) {
                            listener.colorChanged(mCenterPaint.getColor());
                        }
                        mTrackingCenter=false;
                        invalidate();
                    }
                	inCenter = false;
                    in = NONE;
                    return true;

                case MotionEvent.ACTION_MOVE:
                    break;

                default:
                    return true;
            }

            // While a centre press is tracked, the sliders do not change.
            if(mTrackingCenter) {
                if(mHighlightCenter != inCenter) {
                    mHighlightCenter = inCenter;
                    invalidate();
                }
            } else {
                // clamp the touch angle to the slider's arc before mapping it to 0..1
                if(in == BRIGHTNESS){
                	// Example: a touch at 100 degrees becomes 154, so bright is 0; 300 becomes
                	// 266, so bright is 1; 210 gives (210 - 154) / 112 = 0.5.
                	if(angle0 < 154f && angle0 > 30f)
                		angle0 = 154f;
                	bright = ((angle0 > 266f || angle0 <= 30f ? 266f : angle0) - 154f)/112f;
                } else if(in == SATURATES){
                	if(angle0 < 274f && angle0 > 150f)
                		angle0 = 274f;
                	// Both halves of the test are the same range 26..150; after the clamp above,
                	// only angles just past the wedge end land there and are pinned to 26.
                	float offset = (angle0 > 26f && angle0 < 150f || angle0 <= 150f && angle0 > 26f ? 26f : angle0) - 274f;
                	// Adding 360 handles the wrap past 0 degrees. Example: 330 gives 56 / 112 =
                	// 0.5; 10 gives -264 + 360 = 96, about 0.857; 26 gives 1.
                	sat = (offset < 0f ? offset + 360f : offset)/112f;
                } else if(in == ALPHA){
                	if(angle0 > 146f && angle0 < 270f)
                		angle0 = 146f;
                	// Example: 90 degrees gives (90 - 34) / 112 = 0.5. Angles from 30 up to 34
                	// give 0.
                	alpha = ((angle0 < 34f || angle0 > 270f ? 34f : angle0) - 34f)/112f;
                } else if(in == COLORS){
                	// No clamp is needed here, since any angle maps into 0..1 around the full
                	// ring.
                	hue = angle0/360f;
                }
                // onDraw rebuilds the shaders from the new value through updatePaints.
                invalidate();
            }
        }

        return true;
    }
    
	@Override
	public void updatePaints() {
		int color = interpColor(mBWColors, bright);	
		rgb = interpColor(mTrueColors, hue);
	    satColor = interpColor(mWheelColors, hue);
	    
	    mSatColors[0] = Color.argb(0xff, 127, 127, 127);
	    mSatColors[1] = Color.argb(Color.alpha(rgb), Color.red(rgb), Color.green(rgb), Color.blue(rgb));
	    
	    // Gradients are built in canvas-local coordinates centred on 0,0, so they turn with each
	    // wedge's canvas rotation.
	    SweepGradient sg2 = new SweepGradient(0, 0, mSatColors, satPeriods);
	    mSatPaint.setShader(sg2);

	    // Same channel formula as the constructor's b and c, recomputed from the current sat and
	    // bright.
	    int e = (int) (-128f*sat + 255*(1-bright) + sat*(1-bright)*255f
        		+ sat*128f);
	    int f = (int) (-128f*sat + 255*(1-bright) + sat*(1-bright)*255f
        		- sat*127f);
        if(e > 255)
        	e = 255;
        if(f < 0)
        	f = 0;
        
	    mWheelColors[0] = Color.argb(0xff, e, f, f);
	    mWheelColors[1] = Color.argb(0xff, e, e, f);
	    mWheelColors[2] = Color.argb(0xff, f, e, f);
	    mWheelColors[3] = Color.argb(0xff, f, e, e);
	    mWheelColors[4] = Color.argb(0xff, f, f, e);
	    mWheelColors[5] = Color.argb(0xff, e, f, e);
	    mWheelColors[6] = Color.argb(0xff, e, f, f);
		
	    // With null positions the seven colours are spread evenly, 60 degrees apart, around the
	    // whole ring.
	    SweepGradient sg3 = new SweepGradient(0, 0, mWheelColors, null);
	    mColorPaint.setShader(sg3);
		
	    mBWColors[0] = Color.argb(0xff, 255, 255, 255);
	    mBWColors[1] = Color.argb(0xff, 
	    		Color.red(satColor), 
	    		Color.green(satColor), 
	    		Color.blue(satColor));
	    mBWColors[2] = Color.argb(0xff, 0, 0, 0);
	    
	    SweepGradient sg = new SweepGradient(0, 0, mBWColors, bwPeriods);
	    mBWPaint.setShader(sg);
	    
	    // Taken after mBWColors holds the current hue colour; this is the value the centre paint
	    // and the alpha gradient use.
	    color = interpColor(mBWColors, bright);
	    
	    mCenterPaint.setColor(color);
	    
	    trueColor = color;
	    paintColor = color;
	    
	    // Opacity gradient runs from the chosen colour at zero alpha to the same colour fully
	    // opaque.
	    mAlphaColors[0] = Color.argb(0,Color.red(paintColor), Color.green(paintColor), Color.blue(paintColor));
		mAlphaColors[1] = paintColor;

	    SweepGradient sg4 = new SweepGradient(0, 0, mAlphaColors, alphaPeriods);
	    mAlphaPaint.setShader(sg4);
	}
}
