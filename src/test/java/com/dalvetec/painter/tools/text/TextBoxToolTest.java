/*
 * Checks two things for the text box tool. Drawing it lays out its bubble around the text, and the
 * rectangle outline adds padding. Text.breakText should keep a trailing space before a newline and
 * cut a word too long for the box across its own lines. Text keeps static state, so each test
 * calls Text.init first.
 */
package com.dalvetec.painter.tools.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;

import com.dalvetec.painter.tools.text.bubbles.TextBubble;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class TextBoxToolTest {

    @Test
    public void bubbleOutlineWrapsTheTextBoxWithPadding() {
        Text.init();
        Text.setText(new SpannableStringBuilder("one\ntwo\nthree"));
        TextBoxTool tool = new TextBoxTool();
        // The tool is drawn once so it sizes its bubble. A 10x10 bitmap is enough because the test
        // checks only the layout.
        tool.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));

        // three lines of size 100: the box reaches 0.75 sizes above the first baseline (500) and
        // ends at the last one
        TextBubble box = tool.bubble;
        // The second case uses native graphics mode, so measureText gives real widths for the
        // width checks.
        assertEquals(new RectF(500, 425, 1000, 700), new RectF(box));

        Path outline = box.getBubble(TextBubble.RECT).getPath(box);
        RectF bounds = new RectF();
        outline.computeBounds(bounds, true);
        // The outline reaches 20 past the box on every side: 500 - 20 = 480, 425 - 20 = 405, 1000
        // + 20 = 1020 and 700 + 20 = 720.
        assertEquals(new RectF(480, 405, 1020, 720), bounds);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void spaceBeforeNewlineThenAWordTooLongForTheBox() {
        Text.init();
        TextBoxTool tool = new TextBoxTool();
        // Lines are broken at the tool's own width, the same limit the checks below use.
        List<String> lines = Text.breakText(new SpannableStringBuilder("a \nwwwwwwwwwwwwwwwwwwww"), tool.width, Text.getPaint());

        // the long word is cut over lines of its own below the first, each within the box
        assertEquals("a ", lines.get(0));
        // Joined together, the lines after the first give back the whole word, so no letter is
        // lost or repeated.
        assertEquals("wwwwwwwwwwwwwwwwwwww", String.join("", lines.subList(1, lines.size())));
        for (String line : lines) {
            assertTrue(line, Text.getPaint().measureText(line) <= tool.width);
        }
    }
}
