/*
 * End-to-end Robolectric test of ActivityImageSearch against the ServerRule server. It opens and
 * closes the filter dialog, searches for "tree", and taps the first result once the grid has one.
 * It then waits for the activity to finish and reads the saved file path from the default
 * preferences. Finally it imports that file into the editor as a layer and draws a frame with a
 * stub RenderView, checking that the layer count grows by one.
 */
package com.dalvetec.infinitestudio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvetec.infinitestudio.R;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.server.ServerRule;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityImageSearchTest {
    /**
     * The JUnit rule runs around each test; its waitFor is used below to poll until a condition
     * holds.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Depth-first search for the first TextView whose text, as a String, equals the given text;
     * null if there is none.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Returns the first of the grid's first 20 positions holding a non-null item, or -1. An
     * IndexOutOfBoundsException means the adapter has fewer items than that position and no
     * earlier one was found, so it also gives -1.
     */
    private static int firstImage(GridView grid) {
        for (int position = 0; grid.getAdapter() != null && position < 20; position++) {
            try {
                if (grid.getAdapter().getItem(position) != null) return position;
            } catch (IndexOutOfBoundsException e) {
                return -1;
            }
        }
        return -1;
    }

    @Test
    public void aFoundImageIsDownloadedAndImportedAsALayer() throws Exception {
        EditorHost editor = new EditorHost();
        ActivityImageSearch search = Robolectric.buildActivity(ActivityImageSearch.class).setup().get();
        ViewGroup titleBar = search.findViewById(R.id.title_bar_content);
        // The filter button opens the search's filters, whose editors' choice toggle is set up.
        titleBar.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.image_search_editors_choice_toggle).isClickable());
        ShadowDialog.getLatestDialog().dismiss();
        EditText text = (EditText) titleBar.getChildAt(0);
        text.setText("tree");
        // Pressing Enter in the title bar's text field runs the search.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        GridView grid = search.findViewById(R.id.grid);
        // Results arrive asynchronously, so the test polls until the grid has an item before
        // tapping it.
        ServerRule.waitFor(() -> firstImage(grid) >= 0);
        int position = firstImage(grid);
        grid.performItemClick(null, position, position);
        // Tapping a result downloads it, and the activity finishes once the file is saved.
        ServerRule.waitFor(search::isFinishing);

        // The downloaded file's path is read back from the default preferences under "FILE_PATH".
        String path = PreferenceManager.getDefaultSharedPreferences(search).getString("FILE_PATH", null);
        Bitmap downloaded;
        try (FileInputStream in = new FileInputStream(path)) {
            downloaded = BitmapFactory.decodeStream(in);
        }
        // 400 by 640 is the size of the image the test server returns for this search.
        assertEquals(400, downloaded.getWidth());
        assertEquals(640, downloaded.getHeight());

        // Into the open project, as the editor imports an image: as a layer, on the next frame.
        int layers = PainterLib.numberOfLayers();
        editor.ui.showImageImportOptionsForProject(editor.activity, Uri.fromFile(new File(path)));
        View option = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Strings.get(R.string.layer));
        while (!option.hasOnClickListeners()) option = (View) option.getParent();
        option.performClick();
        // A dynamic proxy stands in for the RenderView interface. getView returns a plain View and
        // every other method returns null.
        PainterGraphicsRenderer.RenderView view = (PainterGraphicsRenderer.RenderView) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PainterGraphicsRenderer.RenderView.class},
                (proxy, method, args) -> method.getName().equals("getView") ? new View(editor.activity) : null);
        // Drawing one frame runs the import queued by the layer option; the gl argument is null.
        new PainterGraphicsRenderer(view).onDrawFrame(null);
        assertEquals(layers + 1, PainterLib.numberOfLayers());
    }
}
