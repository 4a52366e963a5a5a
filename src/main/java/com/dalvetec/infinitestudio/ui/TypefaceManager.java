package com.dalvetec.infinitestudio.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's fonts, loaded once each from the assets.
 */
public class TypefaceManager {

    /** The interface font. */
    static final String DEFAULT_FONT = "roboto.ttf";

    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static Typeface getTypeface(Context context, String asset) {
        Typeface typeface = typefaces.get(asset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
            typefaces.put(asset, typeface);
        }
        return typeface;
    }

    /** Gives the view the interface font, keeping the bold or italic style its layout asks for. */
    public static void setTypeface(AttributeSet attrs, TextView view) {
        int style = view.getTypeface() != null ? view.getTypeface().getStyle() : Typeface.NORMAL;
        view.setTypeface(getTypeface(view.getContext(), DEFAULT_FONT), style);
    }
}
