/*
 * Turns a container into a button that grows from its focus view into the full panel and shrinks
 * back. The constructor installs one FloatingButtonDrawable as the container's background and
 * wires a click on the focus view to expand. expand shows the other children, measures the
 * container, hides the focus view, scales the container up from the focus view's size, and
 * animates the drawable from the highlight color to the panel color. contract reverses the
 * visibility and animates the drawable back to the highlight color. Both animations write to the
 * same drawable instance and invalidate the container on each frame.
 */
package com.dalvetec.infinitestudio.ui;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.R;

public class FloatingActionButton {
	
	/**
	 * Only background drawable both animations write to; each frame sets its color and its
	 * setRadus value, then the container is invalidated so the change shows.
	 */
	private FloatingButtonDrawable drawable = new FloatingButtonDrawable();
	/**
	 * Color shown in the button state. contract ends on it and expand starts from it. It is read
	 * once from Main.res when the object is built.
	 */
	private int color_6 = Main.res.getColor(R.color.highlight);
	private int panelColor = ThemeManager.getForegroundColor();
	private View focusView;
	private ViewGroup container;
	
	public FloatingActionButton(ViewGroup viewGroup, View focusView) {
		this.container = viewGroup;
		this.focusView = focusView;
		container.setBackgroundDrawable(drawable);
		focusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				expand();
			}
		});
	}
	
	public void contract() {
		int count = container.getChildCount();
		for(int i = 0; i < count; i++) {
			View view = container.getChildAt(i);
			if (view != focusView) view.setVisibility(View.GONE);
		}
		focusView.setVisibility(View.VISIBLE);
		// The value runs from 0 to 1 over 200 ms and is passed straight to setRadus, so contract
		// ends at 1, the value that expand's animation starts from.
		ValueAnimator animator_txt_over = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
		animator_txt_over.setDuration(200);
		animator_txt_over.setInterpolator(new DecelerateInterpolator(2));
		animator_txt_over.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float lerp = (Float) animation.getAnimatedValue();
				drawable.setRadus(lerp);
				float a1 = Color.alpha(panelColor);
				float r1 = Color.red(panelColor);
				float g1 = Color.green(panelColor);
				float b1 = Color.blue(panelColor);
				float a2 = Color.alpha(color_6);
				float r2 = Color.red(color_6);
				float g2 = Color.green(color_6);
				float b2 = Color.blue(color_6);
				// Each ARGB channel is interpolated linearly and truncated to an int. For example,
				// alpha going from 0 to 255 at lerp 0.5 gives (int)127.5 = 127.
				int ca = (int)(a1+(a2-a1)*lerp);
				int cr = (int)(r1+(r2-r1)*lerp);
				int cg = (int)(g1+(g2-g1)*lerp);
				int cb = (int)(b1+(b2-b1)*lerp);
				drawable.setColor(Color.argb(ca, cr, cg, cb));
				container.invalidate();
			}
		});
		animator_txt_over.start();
	}
	
	public void expand() {
		int count = container.getChildCount();
		for(int i = 0; i < count; i++) {
			View view = container.getChildAt(i);
			if (view != focusView) view.setVisibility(View.VISIBLE);
		}
		// UNSPECIFIED specs let the container report its natural size with the newly visible
		// children. That size is the full-scale target of the animation below.
		container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		
		// The focus view's size is read before it is set to GONE, so the start scale is based on
		// its shown size.
		int panel_w = focusView.getWidth();
		int panel_h = focusView.getHeight();
		int total_w = container.getMeasuredWidth();
		int total_h = container.getMeasuredHeight();
		int[] xy = new int[2];
		focusView.getLocationOnScreen(xy);
		focusView.setVisibility(View.GONE);
		
		// Scales from the focus size relative to the full size up to 1, around the container
		// centre. A 56 px button in a 280 px panel starts at 0.2. A measured size of 0 makes the
		// start scale infinite or NaN.
		ScaleAnimation animation = new ScaleAnimation(panel_w/(float)total_w, 1, panel_h/(float)total_h, 1, total_w/2f, total_h/2f);
		animation.setInterpolator(new DecelerateInterpolator(2));
		animation.setDuration(100);
		container.startAnimation(animation);
		
		// Runs 500 ms, against 100 ms for the scale, so the color and setRadus keep changing after
		// the container reaches full size. setRadus gets 1 - lerp, which falls from 1 to 0.
		ValueAnimator animator_txt_over = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1);
		animator_txt_over.setDuration(500);
		animator_txt_over.setInterpolator(new DecelerateInterpolator(2));
		animator_txt_over.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float lerp = (Float) animation.getAnimatedValue();
				drawable.setRadus(1-lerp);
				float a1 = Color.alpha(color_6);
				float r1 = Color.red(color_6);
				float g1 = Color.green(color_6);
				float b1 = Color.blue(color_6);
				float a2 = Color.alpha(panelColor);
				float r2 = Color.red(panelColor);
				float g2 = Color.green(panelColor);
				float b2 = Color.blue(panelColor);
				int ca = (int)(a1+(a2-a1)*lerp);
				int cr = (int)(r1+(r2-r1)*lerp);
				int cg = (int)(g1+(g2-g1)*lerp);
				int cb = (int)(b1+(b2-b1)*lerp);
				drawable.setColor(Color.argb(ca, cr, cg, cb));
				container.invalidate();
			}
		});
		animator_txt_over.start();
	}

}
