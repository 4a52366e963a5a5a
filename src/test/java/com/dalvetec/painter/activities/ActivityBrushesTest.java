/*
 * Runs with native graphics and a local server rule. After program start it opens the brushes
 * screen, waits until the grid shows a card, and taps the first card to download it. It then waits
 * for AsyncTask's pool to go idle, imports a text file saved with a brush extension, and refreshes
 * the Downloads folder. Finally it checks that the card shows the downloaded (inactive) colour and
 * that every Downloads folder holds exactly one brush.
 */
package com.dalvetec.painter.activities;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.brushes.BrushPackManager;
import com.dalvetec.painter.brushes.brushfolders.BrushFolder;
import com.dalvetec.painter.brushes.brushfolders.DownloadFolder;
import com.dalvetec.painter.host.StartProgram;
import com.dalvetec.painter.server.ServerRule;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityBrushesTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Once the program has started, a community brush tapped is downloaded: its card shows it as
     * downloaded, and the brush library's Downloads folder holds it.
     */
    @Test
    public void aCommunityBrushIsDownloadedIntoTheDownloadsFolder() throws Exception {
        StartProgram.startProgram(StartProgram.launcherIntent());
        ActivityBrushes screen = Robolectric.buildActivity(ActivityBrushes.class).setup().visible().get();
        StartProgram.settle(screen);
        RecyclerView grid = screen.findViewById(R.id.grid);
        // Each poll lays the screen out again, so the RecyclerView binds cards for items that
        // arrived from the server since the last pass.
        ServerRule.waitFor(() -> {
            EditorHost.layout(screen);
            return grid.getChildCount() > 0;
        });
        grid.getChildAt(0).performClick();
        // On Android, AsyncTask's shared pool is a ThreadPoolExecutor, so its active count and
        // queue can be read.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The download counts as done only when no task is running and none is waiting.
        ServerRule.waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
        StartProgram.settle(screen);
        // A text file imported as a brush adds none.
        Files.write(Paths.get(FileManager.getFilePath(FileManager.getDownloadBrushesPath(), "notes.prbr")), "shopping list".getBytes());
        ActivityBrushes.download("notes.prbr");
        BrushPackManager.getInstance().refreshDownloadedFolder();

        assertEquals(ThemeManager.getInactiveColor(), ((ColorDrawable) grid.getChildAt(0).findViewById(R.id.brush_card).getBackground()).getColor());
        for (BrushFolder folder : BrushPackManager.getInstance().getFolders()) {
            // One brush means the tapped download is there and the text file is not.
            if (folder instanceof DownloadFolder) assertEquals(1, folder.getBrushes().size());
        }
    }
}
