/*
 * Tests of the exports screen. The first one goes from the editor's "export saved" dialog to the
 * exports grid and from a tap on an item to a share chooser. The second checks that a file whose
 * name has no dot still appears in the grid. Both tests write a small file into FileManager's
 * export folder, build ExportedItemsActivity and lay it out with EditorHost. They also fire a
 * global layout so that the grid works out its columns before its children are read.
 */
package com.dalvetec.painter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.activities.ExportedItemsActivity;
import com.dalvetec.painter.R;
import com.dalvetec.painter.host.StartProgram;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExportedItemsActivityTest {

    @Test
    public void anExportOpenedInTheExportsScreenIsShared() throws Exception {
        ActivityMain main = (ActivityMain) StartProgram.startProgram(StartProgram.launcherIntent());
        // The file's three bytes only need to exist; the screen lists it by name and never reads
        // it as an image.
        File export = new File(FileManager.getFilePath(FileManager.getExportPath(), "art.png"));
        export.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(export)) {
            out.write(new byte[]{1, 2, 3});
        }

        // The editor tells where an export was saved and offers to manage the exports.
        main.onLaunchExport(export.getPath(), 0, 0);
        // onLaunchExport shows the saved dialog as the latest one; its neutral button opens the
        // exports screen.
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        saved.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        StartProgram.settle(main);
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ExportedItemsActivity.class.getName(), opened.getComponent().getClassName());

        // Robolectric records the started intent without running it, so the screen is built from
        // that intent by hand.
        ExportedItemsActivity exports = Robolectric.buildActivity(ExportedItemsActivity.class, opened).setup().get();
        EditorHost.layout(exports);
        GridView grid = exports.findViewById(R.id.grid);
        // The grid sizes its columns once it has been laid out.
        grid.getViewTreeObserver().dispatchOnGlobalLayout();
        // A spacer row under the title bar comes first; the export follows it, shown in the grid.
        EditorHost.layout(exports);
        // The spacer row comes first, so the only export is the last child of the grid.
        TextView shown = grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.small_name);
        assertEquals("art.png", shown.getText().toString());
        // The export is the adapter's last item. performItemClick is given a null view because
        // only the position and id are used to pick the file.
        int position = grid.getAdapter().getCount() - 1;
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));

        Intent chooser = Shadows.shadowOf(exports).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; the file itself travels as
        // EXTRA_STREAM on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("art.png", shared.getLastPathSegment());
    }

    @Test
    public void anExportWithoutADotIsListed() throws Exception {
        // A name with no extension, so the screen cannot derive a file type from it.
        File export = new File(FileManager.getFilePath(FileManager.getExportPath(), "notes"));
        export.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(export)) {
            out.write(new byte[]{1, 2, 3});
        }

        // No intent is passed; the screen lists the export folder without any extras.
        ExportedItemsActivity exports = Robolectric.buildActivity(ExportedItemsActivity.class).setup().get();
        EditorHost.layout(exports);
        GridView grid = exports.findViewById(R.id.grid);
        grid.getViewTreeObserver().dispatchOnGlobalLayout();
        EditorHost.layout(exports);
        // The grid binds every export, the one with no type too.
        boolean shown = false;
        // Every bound child is checked for the name, so the result does not depend on where the
        // spacer or the sort places the file.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.small_name);
            shown |= name != null && "notes".contentEquals(name.getText());
        }
        assertTrue(shown);
    }
}
