package com.dalvetec.painter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvetec.painter.ui.SimpleUI;

/**
 * Zooms a picture of the canvas between a small view of a screen (a project's tile, the new-canvas
 * preview) and the whole window, so that opening and leaving the editor read as one motion. The
 * picture lies over the activity's content while it moves and is removed after.
 */
public class ZoomViewAnimator {

	private static final long DURATION = 300;

	/**
	 * The picture starts over sourceView and grows to the window while the popups over the editor
	 * (home, new canvas) are dismissed, then fades out and leaves the editor in view.
	 */
	public void animateToEditor(Activity activity, SimpleUI ui, View sourceView, ImageView destinationView, int margin) {
		ViewGroup root = activity.findViewById(android.R.id.content);
		addOverSource(root, sourceView, destinationView);
		ui.dismissPopups();
		destinationView.animate()
				.scaleX(1f).scaleY(1f)
				.translationX(0f).translationY(0f)
				.setDuration(DURATION)
				.withEndAction(() -> destinationView.animate()
						.alpha(0f)
						.setDuration(DURATION)
						.withEndAction(() -> root.removeView(destinationView)));
	}

	/**
	 * The picture starts over the whole window, where the editor showed the canvas, and shrinks
	 * onto sourceView.
	 */
	public void animateFromEditor(Activity activity, SimpleUI ui, View sourceView, ImageView destinationView, int margin) {
		ViewGroup root = activity.findViewById(android.R.id.content);
		addOverSource(root, sourceView, destinationView);
		float scaleX = destinationView.getScaleX();
		float scaleY = destinationView.getScaleY();
		float translationX = destinationView.getTranslationX();
		float translationY = destinationView.getTranslationY();
		destinationView.setScaleX(1f);
		destinationView.setScaleY(1f);
		destinationView.setTranslationX(0f);
		destinationView.setTranslationY(0f);
		destinationView.animate()
				.scaleX(scaleX).scaleY(scaleY)
				.translationX(translationX).translationY(translationY)
				.setDuration(DURATION)
				.withEndAction(() -> root.removeView(destinationView));
	}

	/**
	 * Adds the picture at the window's size, scaled and moved so that it covers sourceView.
	 */
	private void addOverSource(ViewGroup root, View sourceView, ImageView picture) {
		int width = Math.max(1, root.getWidth());
		int height = Math.max(1, root.getHeight());
		int[] rootXY = new int[2];
		int[] sourceXY = new int[2];
		root.getLocationInWindow(rootXY);
		sourceView.getLocationInWindow(sourceXY);

		picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		picture.setPivotX(0f);
		picture.setPivotY(0f);
		picture.setScaleX(sourceView.getWidth() / (float) width);
		picture.setScaleY(sourceView.getHeight() / (float) height);
		picture.setTranslationX(sourceXY[0] - rootXY[0]);
		picture.setTranslationY(sourceXY[1] - rootXY[1]);
		root.addView(picture, new FrameLayout.LayoutParams(width, height));
	}
}
