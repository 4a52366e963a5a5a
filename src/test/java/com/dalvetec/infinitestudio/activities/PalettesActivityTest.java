/*
 * Robolectric test of the path from the editor's colour panel to PalettesActivity and back. The
 * add button under the panel's last palette starts PalettesActivity. Picking the first preset adds
 * a copy of system palette 0 to palette store 0 and grows the panel by a header and one row per
 * colour. The screen is then opened again with the same intent, and a plain text file is returned
 * to its file request; the store's palette count must stay the same.
 */
package com.dalvetec.infinitestudio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvetec.painter.PainterLib;
import com.dalvetec.painter.R;
import com.dalvetec.painter.nativeobjs.color.PaletteNative;
import com.dalvetec.painter.nativeobjs.color.PaletteStoreNative;
import com.dalvetec.painter.ui.EditorHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PalettesActivityTest {

    @Test
    public void aPalettePickedInThePalettesScreenJoinsTheColourPanel() throws Exception {
        EditorHost editor = new EditorHost();
        // The first colour button in the editor's floating container opens the colour panel as a
        // popup.
        EditorHost.findAll(editor.binding.floatContainer, R.id.color_button).get(0).performClick();
        View panel = editor.popup();
        editor.layout();
        RecyclerView panelList = panel.findViewById(R.id.palette_collection);
        // Panel rows are counted before the pick; the check after it expects a header plus one row
        // per colour.
        int rowsBefore = panelList.getAdapter().getItemCount();
        // Wraps palette store 0, the store the picked palette is expected to join.
        PaletteStoreNative store = new PaletteStoreNative(PainterLib.getPaletteStore(0));
        int palettesBefore = store.size();

        // The add button under the last palette opens the palettes screen.
        panelList.findViewHolderForAdapterPosition(rowsBefore - 1).itemView
                .findViewById(R.id.add_button_image).performClick();
        // The button starts an activity rather than a dialog, so the started intent names
        // PalettesActivity.
        Intent opened = Shadows.shadowOf(editor.activity).getNextStartedActivity();
        assertEquals(PalettesActivity.class.getName(), opened.getComponent().getClassName());

        PalettesActivity screen = Robolectric.buildActivity(PalettesActivity.class, opened).setup().get();
        EditorHost.layout(screen);
        ViewPager2 pager = screen.findViewById(R.id.viewPager);
        // The translucent title bar covers the top of the screen only: the presets start under it.
        int[] bar = new int[2], presetsTop = new int[2];
        screen.findViewById(R.id.title_bar).getLocationOnScreen(bar);
        pager.getLocationOnScreen(presetsTop);
        assertTrue(bar[1] + screen.findViewById(R.id.title_bar).getHeight() <= presetsTop[1]);
        // The pager's child is a RecyclerView whose page 0 is itself a RecyclerView of presets;
        // its first item is the preset tapped next.
        RecyclerView presets = (RecyclerView) ((RecyclerView) pager.getChildAt(0))
                .findViewHolderForAdapterPosition(0).itemView;
        presets.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(screen.isFinishing());
        assertEquals(palettesBefore + 1, store.size());
        // The new palette should match system palette 0 colour for colour, compared index by index
        // below.
        PaletteNative preset = new PaletteNative(PainterLib.getSystemPalettes()[0]);
        PaletteNative added = store.get(store.size() - 1);
        assertEquals(preset.size(), added.size());
        for (int i = 0; i < preset.size(); i++) assertEquals(preset.colorAt(i), added.colorAt(i));
        // The panel shows the new palette: its header and one row a colour.
        editor.layout();
        assertEquals(rowsBefore + 1 + added.size(), panelList.getAdapter().getItemCount());

        // A text file picked under add, Files, in the screen opened again is no palette: it adds none.
        screen = Robolectric.buildActivity(PalettesActivity.class, opened).setup().get();
        ((ViewGroup) screen.findViewById(R.id.title_bar_content)).getChildAt(0).performClick();
        ((ViewGroup) ((ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0)).getChildAt(1).performClick();
        File text = File.createTempFile("notes", ".txt");
        Files.write(text.toPath(), "shopping list".getBytes());
        // Answers that pending request with RESULT_OK and a Uri to a plain text file, as a file
        // picker would.
        Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertTrue(screen.isFinishing());
        // The count stays at palettesBefore + 1, so the text file added no palette.
        assertEquals(palettesBefore + 1, store.size());
    }
}
