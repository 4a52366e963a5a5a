package com.dalvetec.infinitestudio.color;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The palette view under the name the palette screens use; com.dalvetec.painter.ui.PaletteView
 * draws it.
 */
public class PaletteView extends com.dalvetec.painter.ui.PaletteView {

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
