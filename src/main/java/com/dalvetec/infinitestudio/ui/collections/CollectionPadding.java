/*
 * Builds the two side paddings a collection delegate can return; each call makes a new Padding
 * whose get ignores the width.
 */
package com.dalvetec.infinitestudio.ui.collections;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.ui.layout.Padding;

/**
 * The side paddings of the collections.
 */
public class CollectionPadding {

    public static Padding NormalPadding() {
        return new Padding(ResourceHelper.dp(16));
    }

    public static Padding ThinPadding() {
        return new Padding(ResourceHelper.dp(4));
    }
}
