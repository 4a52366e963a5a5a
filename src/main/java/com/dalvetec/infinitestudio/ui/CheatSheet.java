/*
 * Shows a short toast next to a view when the view is long-pressed. The toast goes just above the
 * view, or just below it when the view is too close to the top of the screen. The three setup
 * overloads install a long-click listener that gets its text from the view's content description,
 * a string resource or a fixed sequence, and then calls show, which does the placement.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class CheatSheet {

	/**
	 * Rough toast height, used both to choose above or below and as the upward offset.
	 */
	private static final int ESTIMATED_TOAST_HEIGHT_DIPS = 48;

	public static void setup(final View view) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Returning show's result consumes the long press only when a toast actually
				// appears, so a view with no content description is not consumed.
				return show(view, view.getContentDescription());
			}
		});
	}

	public static void setup(final View view, final int textResId) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// The resource is resolved at each long press, not when setup runs.
				return show(view, view.getContext().getString(textResId));
			}
		});
	}

	public static void setup(final View view, final CharSequence text) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return show(view, text);
			}
		});
	}

	/**
	 * Clears whatever long-click listener the view has, not only one installed here.
	 */
	public static void remove(View view) {
		view.setOnLongClickListener(null);
	}

	public static boolean show(View anchor, CharSequence text) {
		// Null or empty text shows nothing and returns false.
		if (TextUtils.isEmpty(text)) {
			return false;
		}

		final int[] screenPos = new int[2]; // origin is device display
		final Rect displayFrame = new Rect(); // includes decorations (e.g. status bar)
		anchor.getLocationOnScreen(screenPos);
		anchor.getWindowVisibleDisplayFrame(displayFrame);

		final Context context = anchor.getContext();
		final int width = anchor.getWidth();
		final int height = anchor.getHeight();
		// Horizontal centre of the anchor in screen pixels.
		final int midx = screenPos[0] + width / 2;
		final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		// Converted to pixels by density, e.g. density 2.0 gives 96.
		final int estimatedToastHeight = (int) (ESTIMATED_TOAST_HEIGHT_DIPS
				* context.getResources().getDisplayMetrics().density);

		Toast cheatSheet = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// With 96 pixels, an anchor whose top is at y=50 gets the toast below it, and one at y=300
		// gets it above.
		final boolean showBelow = screenPos[1] < estimatedToastHeight;

		// The x offset moves the toast from screen centre to the anchor's centre, e.g. screen 1080
		// and midx 200 give -340.
		if (showBelow) {
			// Show below
			// Offsets are after decorations (e.g. status bar) are factored in
			cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
					midx - screenWidth / 2, screenPos[1] - displayFrame.top + height);
		} else {
			// Show above
			cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
					midx - screenWidth / 2, screenPos[1] - displayFrame.top - estimatedToastHeight);
		}
		cheatSheet.show();
		return true;
	}
}
