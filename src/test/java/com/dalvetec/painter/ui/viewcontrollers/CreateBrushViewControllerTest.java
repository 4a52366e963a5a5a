/*
 * Checks that pressing Enter in the name field of the brush-creation dialog adds exactly one
 * brush. It counts the .json files in the created-brushes folder, opens the dialog on a new
 * editor, types a name, sends a key down and a key up for Enter, and counts again.
 */
package com.dalvetec.painter.ui.viewcontrollers;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.EditText;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CreateBrushViewControllerTest {

    private static int createdBrushes() {
        // Only names ending in .json count. File.list returns null when the folder does not exist
        // yet, and that is taken as zero.
        String[] files = new File(FileManager.getFilePath(FileManager.getCreatedBrushesPath(), "")).list((dir, name) -> name.endsWith(".json"));
        return files == null ? 0 : files.length;
    }

    @Test
    public void enterOnAKeyboardCreatesOneBrush() {
        EditorHost editor = new EditorHost();
        int before = createdBrushes();
        BrushesViewController.showCreateBrushViewController(editor.activity, null, null, editor.ui);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.edit_name);
        name.setText("Mine");

        // A key press is a down and an up.
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        // The test compares against the count taken before, so brushes already on disk do not
        // matter. A brush made on both the down and the up event would show as before + 2 and
        // fail.
        assertEquals(before + 1, createdBrushes());
    }
}
