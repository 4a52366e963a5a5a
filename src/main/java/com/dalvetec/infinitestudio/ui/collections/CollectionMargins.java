package com.dalvetec.infinitestudio.ui.collections;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.ui.layout.FlexSpan;
import com.dalvetec.infinitestudio.ui.layout.Margin;

/**
 * The margins the collections use between their items.
 */
public class CollectionMargins {

    public static Margin NoMargins() {
        return new Margin(0);
    }

    public static Margin ThinMargins() {
        return new Margin(ResourceHelper.dp(2));
    }

    /** The same margin, in pixels, at any width. */
    public static Margin FixedMargins(float margin) {
        return new Margin(margin);
    }

    /**
     * For a flexible span: margin dp between items and padding dp at the row's ends, the items
     * taking up the rest of the width.
     */
    public static Margin FlexMargins(FlexSpan span, float margin, float padding) {
        return new Margin(ResourceHelper.dp(margin), ResourceHelper.dp(padding));
    }
}
