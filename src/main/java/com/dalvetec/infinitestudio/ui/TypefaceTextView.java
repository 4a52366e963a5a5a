/*
 * Text view that swaps in the interface font after construction.
 */
package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A translatable text view in the interface font.
 */
public class TypefaceTextView extends TranslationTextView {

    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in layout editor previews, where isInEditMode is true.
        if (!isInEditMode()) TypefaceManager.setTypeface(attrs, this);
    }
}
