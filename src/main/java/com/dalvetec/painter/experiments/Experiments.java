/*
 * Holds string settings that can be replaced at run time, each a Value with a key, a fallback and
 * a current value, and turns them into a drawable and a colour. values lists both settings so a
 * caller can set them all in one pass.
 */
package com.dalvetec.painter.experiments;

import android.graphics.Color;

import com.dalvetec.painter.R;

/**
 * Values that remote configuration may set. Each holds the default given here until a provider
 * sets it.
 */
public class Experiments {

    public static class Value {
        public final String key;
        public final String defaultValue;
        /**
         * Starts as defaultValue and never becomes null while defaultValue is non-null, because
         * set puts the default in place of null.
         */
        private String value;

        public Value(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public String get() {
            return value;
        }

        public void set(String value) {
            // null restores the default. Any other string is kept as it is, even one that
            // Color.parseColor cannot read.
            this.value = value == null ? defaultValue : value;
        }
    }

    /** The mark on paid features: "lock" or "star". */
    public static final Value proIndicator = new Value("pro_indicator", "lock");
    public static final Value proIndicatorColor = new Value("pro_indicator_color", "#FFC107");

    public static final Value[] values = {proIndicator, proIndicatorColor};

    public static int getProIndicatorDrawable() {
        // Only the exact string star picks the star drawable. Anything else, including the default
        // lock, gives the lock drawable.
        return "star".equals(proIndicator.get()) ? R.drawable.star : R.drawable.lock;
    }

    public static int getProIndicatorColor() {
        // If the stored string is not a colour that Color.parseColor understands, the default
        // string is parsed instead, so an unreadable value still gives the default colour.
        try {
            return Color.parseColor(proIndicatorColor.get());
        } catch (IllegalArgumentException e) {
            return Color.parseColor(proIndicatorColor.defaultValue);
        }
    }
}
