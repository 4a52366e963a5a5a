/*
 * Lays out a plain View as a 100 px bar across the full width of an activity. It then draws a
 * BarDrawable for that bar onto a canvas that counts round-rectangle calls, and passes when at
 * least one is made.
 */
package com.dalvetec.infinitestudio.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import com.dalvetec.infinitestudio.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarDrawableTest {

    @Test
    public void aBarAlongTheTopOfTheScreenIsDrawn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static Main.res gets this activity's resources before any BarDrawable is built.
        Main.res = activity.getResources();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        View bar = new View(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(width, 100));
        activity.setContentView(root);
        // Measuring and laying out the root at exactly full width and 1000 px puts the bar at the
        // top, from y 0 to 100.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, 1000);

        BarDrawable background = new BarDrawable(bar);
        background.setBounds(0, 0, width, 100);
        int[] drawn = {0};
        // The anonymous Canvas counts drawRoundRect calls instead of drawing them. The one-element
        // array lets the inner class change the count.
        background.draw(new Canvas(Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                drawn[0]++;
            }
        });
        assertTrue(drawn[0] > 0);
    }
}
