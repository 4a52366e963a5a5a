package com.dalvetec.infinitestudio.ui.layout;

/**
 * How many items of a section share a row. The plain span is a fixed count (one by default);
 * subclasses work it out from the width.
 */
public class Span {

    private final int span;

    public Span() {
        this(1);
    }

    public Span(int span) {
        this.span = span;
    }

    /** The number of items in a row of that width. */
    public int totalSpan(int width) {
        return span;
    }
}
