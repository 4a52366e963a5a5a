/*
 * Autofit text view that defaults to a single line and applies a typeface from the layout
 * attributes, except in the layout editor preview.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;

public class AutofitTypefaceTextView extends AutofitTextView {

	/**
	 * Has no initialiser, so a setLines call made during the superclass constructor stays recorded
	 * and the one-line default does not override it.
	 */
	private boolean setLines;

	public AutofitTypefaceTextView(Context context) {
		super(context);
	}

	public AutofitTypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!setLines)
			setLines(1);
		if (!isInEditMode())
			TypefaceManager.setTypeface(attrs, this);
	}

	public AutofitTypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!setLines)
			setLines(1);
		if (!isInEditMode())
			TypefaceManager.setTypeface(attrs, this);
	}

	@Override
	public void setLines(int lines) {
		super.setLines(lines);
		setLines = true;
	}

}
