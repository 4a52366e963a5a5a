package com.dalvetec.painter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvetec.infinitestudio.ResourceHelper;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.host.StartProgram;
import com.dalvetec.painter.ui.SimpleUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityMainTest {

    /**
     * The first start opens a blank canvas in the editor; back saves it and leaves the editor for
     * the home screen, where the canvas is a recent project.
     */
    /** The first start: the editor opens a blank canvas, and the help over it is left. */
    private static ActivityMain openFirstCanvas() throws Exception {
        StartProgram.prepareDevice();
        ActivityStartup launcher = Robolectric.buildActivity(ActivityStartup.class, StartProgram.launcherIntent()).setup().get();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        StartProgram.settle(main);
        shadowOf(main).getNextStartedActivity();
        StartProgram.settle(main);
        return main;
    }

    @Test
    public void backLeavesTheEditorForHome() throws Exception {
        ActivityMain main = openFirstCanvas();
        SimpleUI ui = ReflectionHelpers.getField(main, "ui");
        assertTrue(PainterLib.hasCurrentProject());
        assertFalse(ui.isHomeScreenShowing());

        StartProgram.pressBack(main);
        StartProgram.settle(main);

        assertTrue(ui.isHomeScreenShowing());
        assertFalse(main.isFinishing());
    }

    /** A component tapped starts its tool; the next frame shows the tool's bar. */
    @Test
    public void aToolStartedByItsComponentShowsItsBar() throws Exception {
        ActivityMain main = (ActivityMain) StartProgram.startProgram(StartProgram.launcherIntent());
        SimpleUI ui = ReflectionHelpers.getField(main, "ui");

        ui.performClickOnComponent("transform_modes_basic");
        StartProgram.settle(main);

        assertEquals(1, PainterLib.getToolType());
        assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.accept_image).getParent()).getVisibility());
    }

    /**
     * A finger drawn across the open canvas is one stroke, one step to undo; the toolbar's undo
     * takes it back.
     */
    @Test
    public void aFingerStrokeOnTheCanvasIsUndoneFromTheToolbar() throws Exception {
        ActivityMain main = openFirstCanvas();
        assertEquals(0, PainterLib.getUndoCount());
        View canvas = ((PainterGraphicsRenderer.RenderView) ReflectionHelpers.getField(main, "inkingCanvas")).getView();

        long time = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int i = 1; i <= 5; i++) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE, 100 + 30 * i, 200 + 10 * i, 0));
        }
        canvas.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 250, 250, 0));
        StartProgram.settle(main);
        assertEquals(1, PainterLib.getUndoCount());

        main.findViewById(R.id.undo_button).performClick();
        StartProgram.settle(main);
        assertEquals(0, PainterLib.getUndoCount());
    }

    /**
     * The "/" key locks the selected layer's transparency and unlocks it; the undo button's long
     * press, once confirmed, clears the selected layer (its view is redrawn), one step to undo.
     */
    @Test
    public void theSlashKeyAndTheUndoButtonsLongPressActOnTheSelectedLayer() throws Exception {
        ActivityMain main = openFirstCanvas();
        int layer = PainterLib.selectedLayerId();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SLASH));
        assertTrue(PainterLib.getLayerLockAlpha(layer));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SLASH));
        assertFalse(PainterLib.getLayerLockAlpha(layer));

        PainterLib.refreshLayerView(0);
        main.findViewById(R.id.undo_button).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartProgram.settle(main);
        assertTrue(PainterLib.refreshLayerView(0));
        assertEquals(1, PainterLib.getUndoCount());
    }

    /**
     * The tools button opens the tools panel over the canvas, laid out with its pages and tabs; the
     * creative page's tool buttons stand apart in their rows, and a tap on one starts its tool.
     */
    @Test
    public void theToolsButtonOpensTheToolsPanel() throws Exception {
        ActivityMain main = openFirstCanvas();
        SimpleUI ui = ReflectionHelpers.getField(main, "ui");

        main.findViewById(R.id.creative_tools_button).performClick();
        StartProgram.settle(main);

        assertTrue(ui.isPopupShowing());
        ViewGroup hover = main.findViewById(R.id.hover_container);
        View panel = ((ViewGroup) hover.getChildAt(hover.getChildCount() - 1)).getChildAt(0);
        assertTrue(panel.getWidth() > 0 && panel.findViewById(R.id.pager).getHeight() > 0);
        assertTrue(panel.findViewById(R.id.title_strip).isShown());

        Rect fill = screenRect(panel.findViewById(R.id.fill_button));
        Rect symX = screenRect(panel.findViewById(R.id.sym_x_button));
        Rect guide = screenRect(panel.findViewById(R.id.guide_linear_button));
        assertFalse(fill.isEmpty() || symX.isEmpty() || guide.isEmpty());
        assertFalse(Rect.intersects(fill, symX) || Rect.intersects(fill, guide) || Rect.intersects(symX, guide));
        assertTrue(fill.top < symX.top && symX.top < guide.top);

        panel.findViewById(R.id.fill_button).performClick();
        StartProgram.settle(main);
        assertEquals(3, PainterLib.getToolType());
    }

    /**
     * The creative tools' reset fits a zoomed and turned view back to the canvas, which the first
     * start makes the screen's size; their flip mirrors the view.
     */
    @Test
    public void theCreativeToolsResetAndFlipTheView() throws Exception {
        ActivityMain main = openFirstCanvas();
        // A pinch's zoom and turn, unmirrored (Camera's statics outlive the other tests).
        Matrix turned = new Matrix();
        turned.setRotate(40);
        turned.postScale(3, 3);
        Camera.setMatrix(turned);

        clickCreativeTool(main, R.id.reset_button);
        assertEquals(0, Camera.getRotation(), 0.01);
        assertEquals(1, Camera.getZoom(), 0.01);

        clickCreativeTool(main, R.id.flip_button);
        assertTrue(Camera.isFlipped());
    }

    private static void clickCreativeTool(ActivityMain main, int id) throws Exception {
        main.findViewById(R.id.creative_tools_button).performClick();
        StartProgram.settle(main);
        ViewGroup hover = main.findViewById(R.id.hover_container);
        hover.getChildAt(hover.getChildCount() - 1).findViewById(id).performClick();
        StartProgram.settle(main);
    }

    /**
     * The options button opens the options panel, its buttons one under another; its save saves
     * the canvas on the render thread and says so over the editor.
     */
    @Test
    public void theOptionsPanelSavesTheCanvas() throws Exception {
        ActivityMain main = openFirstCanvas();
        main.findViewById(R.id.options_button).performClick();
        StartProgram.settle(main);

        ViewGroup hover = main.findViewById(R.id.hover_container);
        View panel = hover.getChildAt(hover.getChildCount() - 1);
        Rect open = screenRect(panel.findViewById(R.id.open_button));
        Rect save = screenRect(panel.findViewById(R.id.save_button));
        assertFalse(open.isEmpty() || save.isEmpty() || Rect.intersects(open, save));

        panel.findViewById(R.id.save_button).performClick();
        StartProgram.settle(main);
        assertEquals(main.getString(R.string.project_saved), ((TextView) main.findViewById(R.id.message_view)).getText().toString());
    }

    private static Rect screenRect(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /**
     * A later resize that the system delivers in the configuration object it delivered before
     * still hands the renderer the new size.
     */
    @Test
    public void aResizeInTheReusedConfigurationReachesTheRenderer() throws Exception {
        ActivityMain main = openFirstCanvas();
        Configuration config = new Configuration(main.getResources().getConfiguration());
        main.onConfigurationChanged(config);
        config.screenWidthDp = config.screenHeightDp;
        config.screenHeightDp = 411;
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;

        main.onConfigurationChanged(config);

        assertEquals((int) ResourceHelper.dp(config.screenWidthDp), PainterGraphicsRenderer.newConfigWidth);
    }
}
