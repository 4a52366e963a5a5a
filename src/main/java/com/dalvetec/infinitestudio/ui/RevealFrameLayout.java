package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that holds a view while it is revealed with ViewAnimationUtils; the reveal clips to
 * the frame's bounds.
 */
public class RevealFrameLayout extends FrameLayout {

    public RevealFrameLayout(Context context) {
        this(context, null);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(true);
    }
}
