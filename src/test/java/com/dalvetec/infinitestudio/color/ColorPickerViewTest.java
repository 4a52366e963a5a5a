/*
 * Checks, under Robolectric with native graphics, that the circle-and-square colour picker turns a
 * drag across its inner square into saturation and brightness and reports each change to its
 * listener. The test lays the view out at 280 by 280, sets red, draws it once, then drags a finger
 * and compares the final colour and the listener log.
 */
package com.dalvetec.infinitestudio.color;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerViewTest {

    @Test
    public void touchingTheSquarePicksSaturationAndBrightness() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The picker type is a static setting, so it is set before getColorPickerView is called;
        // the test relies on it to get the circle-and-square picker.
        ColorPickerManager.type = ColorPickerManager.CIRCLE_SQUARE;
        ColorPickerView picker = ColorPickerManager.getColorPickerView(activity);
        picker.layout(0, 0, 280, 280);
        picker.update(Color.RED);
        // The picker is drawn once onto an offscreen bitmap of its own size before any touch, and
        // red is expected back unchanged after that draw.
        picker.draw(new Canvas(Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888)));
        assertEquals(Color.RED, picker.getColor());

        List<String> heard = new ArrayList<>();
        picker.setOnColorChangeListener((color, fromUser) -> heard.add(Integer.toHexString(color) + " " + fromUser));
        long t = SystemClock.uptimeMillis();
        // The inner square spans 70..210; its bottom-left corner is black, its top-left white.
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 70, 210, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 70, 70, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 70, 70, 0));

        assertEquals(Color.WHITE, picker.getColor());
        // Three entries are expected: black with fromUser false for the down at the bottom-left,
        // white false for the move to the top-left, and white true for the release, so only the up
        // carries true.
        assertEquals("[ff000000 false, ffffffff false, ffffffff true]", heard.toString());
    }
}
