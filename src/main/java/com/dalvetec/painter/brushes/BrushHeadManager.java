package com.dalvetec.painter.brushes;

import android.graphics.Bitmap;

/**
 * The brush head that the low-latency ink stamps. While none is set, the ink draws circles.
 */
public class BrushHeadManager {

    public static Bitmap head;
}
